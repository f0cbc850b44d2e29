/*
 * A League labelled through the LEAGUE_SWITZERLAND_D2 resource key whose constructor supplies 18
 * fixed club names to the inherited AddTeam.
 */
package com.qualaza.lib.business.model.league;

import com.qualaza.lib.business.model.League;
import com.qualaza.lib.ui.ResourceKey;
import com.qualaza.lib.ui.ResourceManager;

public class LeagueSwitzerlandD2
	extends League {
	/**
	 * The label is resolved in ResourceManager on every call, not stored in the object.
	 */
	@Override
	public String GetName() {
		return ResourceManager.getString(ResourceKey.LEAGUE_SWITZERLAND_D2);
	}

	/**
	 * Each name reaches AddTeam in the listed order; several carry an "FC", "AC" or "SC" prefix,
	 * which is part of the string as passed.
	 */
	public LeagueSwitzerlandD2() {
		AddTeam("FC Wil");
		AddTeam("FC Vaduz");
		AddTeam("FC Chiasso");
		AddTeam("AC Lugano");
		AddTeam("FC Zohlen");
		AddTeam("FC Sion");
		AddTeam("Yverdon-Sport");
		AddTeam("SC Kriens");
		AddTeam("FC Concordia Basel");
		AddTeam("FC Luzern");
		AddTeam("AC Bellinzona");
		AddTeam("FC Bulle");
		AddTeam("FC Meyrin");
		AddTeam("FC Baden");
		AddTeam("FC Winterthur");
		AddTeam("FC La Chaux-de-Fonds");
		AddTeam("FC Baulmes");
		AddTeam("SC YF Juventus");
	}
}
