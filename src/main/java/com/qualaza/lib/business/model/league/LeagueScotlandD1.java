/*
 * A League labelled by the LEAGUE_SCOTLAND_D1 resource key, built with 12 fixed club names passed
 * to AddTeam.
 */
package com.qualaza.lib.business.model.league;

import com.qualaza.lib.business.model.League;
import com.qualaza.lib.ui.ResourceKey;
import com.qualaza.lib.ui.ResourceManager;

public class LeagueScotlandD1
	extends League {
	/**
	 * Looks the label up in ResourceManager on each call rather than caching it.
	 */
	@Override
	public String GetName() {
		return ResourceManager.getString(ResourceKey.LEAGUE_SCOTLAND_D1);
	}

	/**
	 * One AddTeam call per club, in the listed order.
	 */
	public LeagueScotlandD1() {
		AddTeam("Celtic");
		AddTeam("Dundee United");
		AddTeam("Dunfermline");
		AddTeam("FC Dundee");
		AddTeam("Kilmarnock");
		AddTeam("Motherwell");
		AddTeam("Partick Thistle");
		AddTeam("Livingston");
		AddTeam("Aberdeen");
		AddTeam("Hearts");
		AddTeam("Hibernian");
		AddTeam("Rangers");
	}
}
