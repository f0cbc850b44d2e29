/*
 * A League labelled by the LEAGUE_ISRAEL_D1 resource key whose constructor registers 12 clubs
 * through AddTeam.
 */
package com.qualaza.lib.business.model.league;

import com.qualaza.lib.business.model.League;
import com.qualaza.lib.ui.ResourceKey;
import com.qualaza.lib.ui.ResourceManager;

public class LeagueIsraelD1
	extends League {
	/**
	 * Fetches the label from ResourceManager on each call.
	 */
	@Override
	public String GetName() {
		return ResourceManager.getString(ResourceKey.LEAGUE_ISRAEL_D1);
	}

	/**
	 * These names use underscores in place of spaces and reach AddTeam unchanged.
	 */
	public LeagueIsraelD1() {
		AddTeam("Hapoel_TA");
		AddTeam("Maccabi_TA");
		AddTeam("Rishon_le_Zion");
		AddTeam("Bnei_Yehuda");
		AddTeam("Maccabi_PT");
		AddTeam("Hapoel_Haifa");
		AddTeam("Beitar_Jm");
		AddTeam("Mac_Netanya");
		AddTeam("MS_Ashdod");
		AddTeam("Zafririm_Holon");
		AddTeam("Maccabi_Haifa");
		AddTeam("Hapoel_PT");
	}
}
