/*
 * A League whose display name comes from the LEAGUE_PORTUGAL_D1 resource key; its constructor
 * registers 18 club names through AddTeam.
 */
package com.qualaza.lib.business.model.league;

import com.qualaza.lib.business.model.League;
import com.qualaza.lib.ui.ResourceKey;
import com.qualaza.lib.ui.ResourceManager;

public class LeaguePortgalD1
	extends League {
	/**
	 * The key used here is LEAGUE_PORTUGAL_D1; the text is fetched from ResourceManager on each
	 * call.
	 */
	@Override
	public String GetName() {
		return ResourceManager.getString(ResourceKey.LEAGUE_PORTUGAL_D1);
	}

	/**
	 * The names are passed to AddTeam in this order, "Paços Ferreira" with its cedilla intact.
	 */
	public LeaguePortgalD1() {
		AddTeam("Salgueiros");
		AddTeam("Vitoria Guimaraes");
		AddTeam("Farense");
		AddTeam("Campomaiorense");
		AddTeam("Rio Ave");
		AddTeam("Maritimo");
		AddTeam("Paços Ferreira");
		AddTeam("Belenenses");
		AddTeam("Estrela Amadora");
		AddTeam("FC Porto");
		AddTeam("Santa Clara");
		AddTeam("Beira Mar");
		AddTeam("Gil Vicente");
		AddTeam("Braga");
		AddTeam("Benfica");
		AddTeam("Sporting Lisbon");
		AddTeam("Boavista");
		AddTeam("Alverca");
	}
}
