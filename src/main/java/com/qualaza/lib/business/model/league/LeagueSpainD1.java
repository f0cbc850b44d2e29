/*
 * A League labelled through the LEAGUE_SPAIN_D1 resource key; the constructor gives 20 club names
 * to the inherited AddTeam, and GetName resolves the display label on demand.
 */
package com.qualaza.lib.business.model.league;

import com.qualaza.lib.business.model.League;
import com.qualaza.lib.ui.ResourceKey;
import com.qualaza.lib.ui.ResourceManager;

public class LeagueSpainD1
	extends League {
	/**
	 * Each call goes to ResourceManager for the text; this class keeps no label.
	 */
	@Override
	public String GetName() {
		return ResourceManager.getString(ResourceKey.LEAGUE_SPAIN_D1);
	}

	/**
	 * The listed order is the order in which AddTeam receives the 20 names.
	 */
	public LeagueSpainD1() {
		AddTeam("Barcelona");
		AddTeam("Athletico Madrid");
		AddTeam("Deportivo La Coruna");
		AddTeam("Real Betis");
		AddTeam("Mallorca");
		AddTeam("Valencia");
		AddTeam("Racing Santander");
		AddTeam("Valladolid");
		AddTeam("Rayo Vallecano");
		AddTeam("Deportivo Alaves");
		AddTeam("Real Madrid");
		AddTeam("Espanyol");
		AddTeam("Real Sociedad");
		AddTeam("Athletic Bilbao");
		AddTeam("Recreativo Huelva");
		AddTeam("Malaga");
		AddTeam("Sevilla");
		AddTeam("Celta de Vigo");
		AddTeam("Villareal");
		AddTeam("Osasuna");
}
}
