/*
 * Checks every League subclass for a non-empty name and non-blank team names, then pins the size
 * and first and last teams of the French first division and the team count of the Polish league.
 */
package com.qualaza.lib.business.model.league;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.qualaza.lib.business.model.League;

import org.junit.Test;

public class LeagueTest
{
	@Test
	public void everyLeagueListsItsTeams()
	{
		// The order of this array matters: the checks below take France D1 at index 3 and Poland
		// D1 at index 10.
		League[] leagues = { new LeagueBelgiumD1(), new LeagueEnglandD1(), new LeagueEnglandPL(), new LeagueFranceD1(),
				new LeagueFranceD2(), new LeagueGermanyD1(), new LeagueIsraelD1(), new LeagueIsraelD2(), new LeagueItalySerieA(),
				new LeagueItalySerieB(), new LeaguePolandD1(), new LeaguePortgalD1(), new LeagueScotlandD1(), new LeagueSpainD1(),
				new LeagueSwitzerlandD1(), new LeagueSwitzerlandD2() };
		for (League league : leagues)
		{
			assertFalse(league.GetName().isEmpty());
			// Each name is trimmed first, so a name of only spaces fails too, and the message
			// gives the class and index of the blank team.
			for (int i = 0; i < league.GetNbTeam(); i++)
				assertFalse(league.getClass().getSimpleName() + " " + i, league.GetTeamNameAt(i).trim().isEmpty());
		}
		League france = leagues[3];
		assertEquals(20, france.GetNbTeam());
		assertEquals("Ajaccio", france.GetTeamNameAt(0));
		assertEquals("Toulouse", france.GetTeamNameAt(19));
		assertEquals(47, leagues[10].GetNbTeam());
	}
}
