/*
 * A League labelled through the LEAGUE_ENGLAND_D1 resource key; building one makes 22 AddTeam
 * calls with fixed club names, so the team set is settled as soon as the constructor returns.
 */
package com.qualaza.lib.business.model.league;

import com.qualaza.lib.business.model.League;
import com.qualaza.lib.ui.ResourceKey;
import com.qualaza.lib.ui.ResourceManager;

public class LeagueEnglandD1
	extends League {
	/**
	 * Each call fetches the label from ResourceManager rather than reading a stored copy.
	 */
	@Override
	public String GetName() {
		return ResourceManager.getString(ResourceKey.LEAGUE_ENGLAND_D1);
	}

	/**
	 * Names go to AddTeam in listing order, abbreviated forms such as "Sheffield W." passed
	 * exactly as written.
	 */
	public LeagueEnglandD1() {
		AddTeam("Brighton & Hove A.");
		AddTeam("Coventry City");
		AddTeam("Gillingham");
		AddTeam("Derby County");
		AddTeam("Grimsby Town");
		AddTeam("Wimbledon");
		AddTeam("Reading");
		AddTeam("Sheffield W.");
		AddTeam("Rotherham U.");
		AddTeam("Norwich C.");
		AddTeam("Sheffield U.");
		AddTeam("Portsmouth");
		AddTeam("Watford");
		AddTeam("Millwall");
		AddTeam("Crystal Palace");
		AddTeam("Bradford C.");
		AddTeam("Nottingham F.");
		AddTeam("Preston North End");
		AddTeam("Stoke C.");
		AddTeam("Leicester C.");
		AddTeam("Wolverhampton W.");
		AddTeam("Walsall");
	}
}
