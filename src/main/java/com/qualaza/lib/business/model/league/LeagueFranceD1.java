/*
 * A League labelled by the LEAGUE_FRANCE_D1 resource key; its constructor registers 20 club names
 * through the inherited AddTeam.
 */
package com.qualaza.lib.business.model.league;

import com.qualaza.lib.business.model.League;
import com.qualaza.lib.ui.ResourceKey;
import com.qualaza.lib.ui.ResourceManager;

public class LeagueFranceD1
	extends League {
	/**
	 * Returns whatever ResourceManager yields for the key, fetched anew on each call.
	 */
	@Override
	public String GetName() {
		return ResourceManager.getString(ResourceKey.LEAGUE_FRANCE_D1);
	}

	/**
	 * The names are passed in alphabetical order, one AddTeam call each.
	 */
	public LeagueFranceD1() {
		AddTeam("Ajaccio");
		AddTeam("Auxerre");
		AddTeam("Bastia");
		AddTeam("Bordeaux");
		AddTeam("Caen");
		AddTeam("Istres");
		AddTeam("Lens");
		AddTeam("Lille");
		AddTeam("Lyon");
		AddTeam("Marseille");
		AddTeam("Metz");
		AddTeam("Monaco");
		AddTeam("Nantes");
		AddTeam("Nice");
		AddTeam("Paris S.G.");
		AddTeam("Rennes");
		AddTeam("Sochaux");
		AddTeam("St-Etienne");
		AddTeam("Strasbourg");
		AddTeam("Toulouse");
	}
}
