/*
 * A League labelled by the LEAGUE_ISRAEL_D2 resource key; the constructor passes 12 club names to
 * AddTeam.
 */
package com.qualaza.lib.business.model.league;

import com.qualaza.lib.business.model.League;
import com.qualaza.lib.ui.ResourceKey;
import com.qualaza.lib.ui.ResourceManager;

public class LeagueIsraelD2
	extends League {
	/**
	 * Each call asks ResourceManager for the label; nothing is kept here.
	 */
	@Override
	public String GetName() {
		return ResourceManager.getString(ResourceKey.LEAGUE_ISRAEL_D2);
	}

	/**
	 * Short forms with underscores and dots, as in "Ironi_Kir.Ata", are passed to AddTeam
	 * unchanged.
	 */
	public LeagueIsraelD2() {
		AddTeam("Mac_Herzlia");
		AddTeam("Mac_Kiriat_Gat");
		AddTeam("Ironi_Kir.Ata");
		AddTeam("Hapoel_Jm");
		AddTeam("Hap_Beer_Sheva");
		AddTeam("Bnei_Saknin");
		AddTeam("Hap_Bet_Shean");
		AddTeam("Bet_Beer_Sheva");
		AddTeam("Hap_Ramat_Gan");
		AddTeam("Hac_Ramat_Gan");
		AddTeam("Akei_Nazareth");
		AddTeam("Hap_Kfar_Saba");
	}
}
