/*
 * A League labelled by the LEAGUE_SWITZERLAND_D1 resource key; its constructor registers 10 club
 * names through AddTeam.
 */
package com.qualaza.lib.business.model.league;

import com.qualaza.lib.business.model.League;
import com.qualaza.lib.ui.ResourceKey;
import com.qualaza.lib.ui.ResourceManager;

public class LeagueSwitzerlandD1
	extends League {
	/**
	 * The text is fetched from ResourceManager on each call.
	 */
	@Override
	public String GetName() {
		return ResourceManager.getString(ResourceKey.LEAGUE_SWITZERLAND_D1);
	}

	/**
	 * Ten AddTeam calls, in the order shown, with abbreviated names such as "Grassh. Zurich" kept
	 * as written.
	 */
	public LeagueSwitzerlandD1() {
		AddTeam("Basel");
		AddTeam("Aarau");
		AddTeam("Grassh. Zurich");
		AddTeam("FC Zurich");
		AddTeam("Schaffhausen");
		AddTeam("Xamax N.");
		AddTeam("St. Gallen");
		AddTeam("Servette Geneve");
		AddTeam("Young Boys Bern");
		AddTeam("Thun");
	}
}
