/*
 * A League whose display name is looked up with the LEAGUE_ENGLAND_PL key and whose 20 clubs are
 * supplied by the constructor through AddTeam, one call per name.
 */
package com.qualaza.lib.business.model.league;

import com.qualaza.lib.business.model.League;
import com.qualaza.lib.ui.ResourceKey;
import com.qualaza.lib.ui.ResourceManager;

public class LeagueEnglandPL
	extends League {
	/**
	 * The name is resolved through ResourceManager on every call; this class holds no label of its
	 * own.
	 */
	@Override
	public String GetName() {
		return ResourceManager.getString(ResourceKey.LEAGUE_ENGLAND_PL);
	}

	/**
	 * The listed order is the order of the AddTeam calls; editing the roster means editing these
	 * lines.
	 */
	public LeagueEnglandPL() {
		AddTeam("Blackburn Rovers");
		AddTeam("Sunderland");
		AddTeam("Charlton Athletic");
		AddTeam("Chelsea");
		AddTeam("Everton");
		AddTeam("Tottenham H.");
		AddTeam("Fulham");
		AddTeam("Bolton Wanderers");
		AddTeam("Leeds United");
		AddTeam("Manchester City");
		AddTeam("Manchester United");
		AddTeam("West Bromwich Albion");
		AddTeam("Southampton");
		AddTeam("Middlesbrough");
		AddTeam("Aston Villa");
		AddTeam("Liverpool");
		AddTeam("Arsenal");
		AddTeam("Birmingham City");
		AddTeam("Newcastle");
		AddTeam("West Ham");
	}
}
