/*
 * A League labelled through the LEAGUE_POLAND_D1 resource key whose constructor hands 47 club
 * names to the inherited AddTeam, the longest list among these leagues, more than twice the size
 * of most others.
 */
package com.qualaza.lib.business.model.league;

import com.qualaza.lib.business.model.League;
import com.qualaza.lib.ui.ResourceKey;
import com.qualaza.lib.ui.ResourceManager;

public class LeaguePolandD1
	extends League {
	/**
	 * The label comes from ResourceManager on every call and is not stored on the instance.
	 */
	@Override
	public String GetName() {
		return ResourceManager.getString(ResourceKey.LEAGUE_POLAND_D1);
	}

	/**
	 * One AddTeam call per club in the order shown, 47 in all; names with abbreviations such as
	 * "Grodzisk Wlkp." or "Ostrowiec Sw." are passed exactly as written, so a roster change is
	 * made by adding or deleting a line here.
	 */
	public LeaguePolandD1() {
		AddTeam("Amica Wronki");
		AddTeam("Arka Gdynia");
		AddTeam("Ceramed Bielsko B.");
		AddTeam("Ceramika Opoczno");
		AddTeam("Cracovia Krakow");
		AddTeam("Dolcan Zabki");
		AddTeam("Dyskobolia Grodzisk Wlkp.");
		AddTeam("Flota Swinoujscie");
		AddTeam("GKS Belchatow");
		AddTeam("GKS Katowice");
		AddTeam("Gornik Leczna");
		AddTeam("Gornik Polkowice");
		AddTeam("Gornik Zabrze");
		AddTeam("Gwardia Warszawa");
		AddTeam("Hetman Zamosc");
		AddTeam("Hutnik Krakow");
		AddTeam("Jagiellonia Bialystok");
		AddTeam("KS Myszkow");
		AddTeam("KSZO Ostrowiec Sw.");
		AddTeam("Lech Poznan");
		AddTeam("Lechia Gdansk");
		AddTeam("Legia Warszawa");
		AddTeam("Lodzki KS");
		AddTeam("Miedz Legnica");
		AddTeam("Odra Opole");
		AddTeam("Odra Wodzislaw");
		AddTeam("Orlen Plock");
		AddTeam("Pogon Staszow");
		AddTeam("Pogon Szczecin");
		AddTeam("Polar Wroclaw");
		AddTeam("Polonia Bytom");
		AddTeam("Polonia Warszawa");
		AddTeam("RKS Radomsko");
		AddTeam("Ruch Chorzow");
		AddTeam("Ruch Radzionkow");
		AddTeam("Stal StalowaWola");
		AddTeam("Stomil Olsztyn");
		AddTeam("Szczakowianka Jaworzno");
		AddTeam("Slask Wroclaw");
		AddTeam("Swit Nowy Dwor Maz.");
		AddTeam("Tloki Gorzyce");
		AddTeam("Warta Poznan");
		AddTeam("Widzew Lodz");
		AddTeam("Wisla Krakow");
		AddTeam("W Bokniarz Kietrz");
		AddTeam("Zaglebie Lubin");
		AddTeam("Zaglebie Sosnowiec");
	}
}
