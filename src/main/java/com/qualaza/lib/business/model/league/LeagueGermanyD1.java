/*
 * A League labelled through the LEAGUE_GERMANY_D1 resource key; the constructor gives 18 fixed
 * club names to the inherited AddTeam, one call per name.
 */
package com.qualaza.lib.business.model.league;

import com.qualaza.lib.business.model.League;
import com.qualaza.lib.ui.ResourceKey;
import com.qualaza.lib.ui.ResourceManager;

public class LeagueGermanyD1
	extends League {
	/**
	 * The label is looked up in ResourceManager each time instead of being stored in the object.
	 */
	@Override
	public String GetName() {
		return ResourceManager.getString(ResourceKey.LEAGUE_GERMANY_D1);
	}

	/**
	 * Each string goes to AddTeam exactly as spelled here, in this order, so any change in
	 * spelling changes the name the league receives.
	 */
	public LeagueGermanyD1() {
		AddTeam("Werder Breme");
		AddTeam("FC Schalke 04");
		AddTeam("FC Kaiserslautern");
		AddTeam("FC Nuremberg");
		AddTeam("SC Freiburf");
		AddTeam("Hansa Rostock");
		AddTeam("Borussia Dortmund");
		AddTeam("VfL Wolfsburg");
		AddTeam("Arminia Bielefeld");
		AddTeam("B. Monchengladbach");
		AddTeam("Bayer Leverkusen");
		AddTeam("Hannover 96");
		AddTeam("Hertha BSC");
		AddTeam("VfL Bochum");
		AddTeam("Hamburger SV");
		AddTeam("Bayern Munich");
		AddTeam("VfB Stuttgart");
		AddTeam("FSV Mainz");
	}
}
