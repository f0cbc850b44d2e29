/*
 * A League labelled by the LEAGUE_FRANCE_D2 resource key, built with 20 club names given to
 * AddTeam by the constructor.
 */
package com.qualaza.lib.business.model.league;

import com.qualaza.lib.business.model.League;
import com.qualaza.lib.ui.ResourceKey;
import com.qualaza.lib.ui.ResourceManager;

public class LeagueFranceD2
	extends League {
	/**
	 * Delegates to ResourceManager on every call; no label is held here.
	 */
	@Override
	public String GetName() {
		return ResourceManager.getString(ResourceKey.LEAGUE_FRANCE_D2);
	}

	/**
	 * Accented names such as "Besançon" and "Créteil" are plain Java string literals, passed to
	 * AddTeam with their accents.
	 */
	public LeagueFranceD2() {
		AddTeam("Le Mans");
		AddTeam("Montpellier");
		AddTeam("Guingamp");
		AddTeam("Angers");
		AddTeam("Amiens");
		AddTeam("Besançon");
		AddTeam("Créteil");
		AddTeam("Châteauroux");
		AddTeam("Clermont Foot");
		AddTeam("Grenoble");
		AddTeam("Gueugnon");
		AddTeam("Laval");
		AddTeam("Lorient");
		AddTeam("Nancy");
		AddTeam("Niort");
		AddTeam("Le Havre");
		AddTeam("Rouen");
		AddTeam("Sedan");
		AddTeam("Troyes");
		AddTeam("Valence");
	}
}
