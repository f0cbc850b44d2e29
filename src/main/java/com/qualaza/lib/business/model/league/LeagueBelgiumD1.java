/*
 * A League whose label comes from the LEAGUE_BELGIUM_D1 resource key and whose constructor hands a
 * fixed set of 18 club names to the inherited AddTeam.
 */
package com.qualaza.lib.business.model.league;

import com.qualaza.lib.business.model.League;
import com.qualaza.lib.ui.ResourceKey;
import com.qualaza.lib.ui.ResourceManager;

public class LeagueBelgiumD1
	extends League {
	/**
	 * Nothing is kept in this object; each call asks ResourceManager for the text under that key.
	 */
	@Override
	public String GetName() {
		return ResourceManager.getString(ResourceKey.LEAGUE_BELGIUM_D1);
	}

	/**
	 * One AddTeam call per club, made in the order listed below.
	 */
	public LeagueBelgiumD1() {
		AddTeam("Antwerp");
		AddTeam("Racing Genk");
		AddTeam("Anderlecht");
		AddTeam("Mechelen");
		AddTeam("Club Brugge");
		AddTeam("Beveren");
		AddTeam("Lierse");
		AddTeam("La Louviere");
		AddTeam("Lokeren");
		AddTeam("Germinal Beerschot");
		AddTeam("Mons-Bergen");
		AddTeam("Westerlo");
		AddTeam("Sint-Truiden");
		AddTeam("Lommel");
		AddTeam("Mouscron");
		AddTeam("AA Gent");
		AddTeam("Charleroi");
		AddTeam("Standard Liege");
	}
}
