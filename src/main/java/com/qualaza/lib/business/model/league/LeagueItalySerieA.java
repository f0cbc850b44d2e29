/*
 * A League labelled through the LEAGUE_ITALY_SERIE_A resource key, populated by the constructor
 * with 18 club names via the inherited AddTeam.
 */
package com.qualaza.lib.business.model.league;

import com.qualaza.lib.business.model.League;
import com.qualaza.lib.ui.ResourceKey;
import com.qualaza.lib.ui.ResourceManager;

public class LeagueItalySerieA
	extends League {
	/**
	 * The label is resolved through ResourceManager on every call.
	 */
	@Override
	public String GetName() {
		return ResourceManager.getString(ResourceKey.LEAGUE_ITALY_SERIE_A);
	}

	/**
	 * Como, Modena, Empoli and Reggina are also passed to AddTeam by LeagueItalySerieB, each by
	 * its own instance.
	 */
	public LeagueItalySerieA() {
		AddTeam("Chievo");
		AddTeam("Perugia");
		AddTeam("Piacenza");
		AddTeam("Juventus");
		AddTeam("AC Milan");
		AddTeam("Udinese");
		AddTeam("AS Roma");
		AddTeam("Como");
		AddTeam("Parma");
		AddTeam("Brescia");
		AddTeam("Reggina");
		AddTeam("Lazio");
		AddTeam("Torino");
		AddTeam("Bologna");
		AddTeam("Atalanta");
		AddTeam("Modena");
		AddTeam("Empoli");
		AddTeam("Inter Milan");
	}
}
