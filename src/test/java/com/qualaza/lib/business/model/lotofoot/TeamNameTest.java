/*
 * Checks that FormatTeamName puts each word in lower case with a capital first letter, with dots
 * and hyphens starting new words, as in "Paris S.G." and "St-Etienne".
 */
package com.qualaza.lib.business.model.lotofoot;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TeamNameTest
{
	@Test
	public void formatTeamNameCapitalisesEachWord()
	{
		TeamName teamName = new TeamName();

		assertEquals("Paris S.G.", teamName.FormatTeamName("PARIS s.g."));
		assertEquals("St-Etienne", teamName.FormatTeamName("st-etienne"));
	}
}
