/*
 * A League labelled by the LEAGUE_ITALY_SERIE_B resource key; constructing it makes 20 AddTeam
 * calls with fixed club names.
 */
package com.qualaza.lib.business.model.league;

import com.qualaza.lib.business.model.League;
import com.qualaza.lib.ui.ResourceKey;
import com.qualaza.lib.ui.ResourceManager;

public class LeagueItalySerieB
	extends League {
	/**
	 * Returns the ResourceManager text for this key, looked up on each call.
	 */
	@Override
	public String GetName() {
		return ResourceManager.getString(ResourceKey.LEAGUE_ITALY_SERIE_B);
	}

	/**
	 * Empoli, Modena, Como and Reggina appear here and in LeagueItalySerieA; each class makes its
	 * own AddTeam calls, so both rosters list those names.
	 */
	public LeagueItalySerieB() {
		AddTeam("Bari");
		AddTeam("Ternana");
		AddTeam("Cagliari");
		AddTeam("Vicenza");
		AddTeam("Cittadella");
		AddTeam("Pistoiese");
		AddTeam("Crotone");
		AddTeam("Messina");
		AddTeam("Empoli");
		AddTeam("Cosenza");
		AddTeam("Modena");
		AddTeam("Salernitana");
		AddTeam("Napoli");
		AddTeam("Como");
		AddTeam("Palermo");
		AddTeam("Ancona");
		AddTeam("Reggina");
		AddTeam("Genoa");
		AddTeam("Sampdoria");
		AddTeam("Siena");
	}
}
