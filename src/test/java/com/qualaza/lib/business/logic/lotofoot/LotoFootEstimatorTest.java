/*
 * Checks how LotoFootEstimator turns a repartition of picks and the rank amounts into per-rank
 * gains. Most tests build the estimator through one helper. The helper sets the static shown-match
 * count, parses a repartition that gives every match 98;1;1 and passes the amounts straight to the
 * constructor. Tests then query GetGridEstimation on an all-away grid, which almost nobody picks.
 * A value of -1 marks a rank with no estimate.
 */
package com.qualaza.lib.business.logic.lotofoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualaza.lib.business.model.lotofoot.GridInfo;
import com.qualaza.lib.business.model.lotofoot.LotoFootGridPercentage;
import com.qualaza.lib.business.model.lotofoot.MultipleLotoFootGrid;
import com.qualaza.lib.business.model.lotofoot.SingleLotoFootGrid;

import org.junit.Test;

/** Gain estimation: rank caps, no-winner ranks, pactole grids, stats, and the studio's repartition. */
public class LotoFootEstimatorTest
{
	/** Every match played 98% at home: an all-away grid is one that nobody plays. */
	private static LotoFootEstimator estimator(int nbMatch, int firstRankAmount, int pactole, int isPactole, String type)
	{
		// The shown-match count is static and shared by every grid, so it is set before the
		// repartition is parsed and before any grid is built.
		SingleLotoFootGrid.SetNbMatchToShowInGrid(nbMatch);
		LotoFootGridPercentage repartition = new LotoFootGridPercentage();
		new GridInfo().ParseRepartitionString(StudioFixture.repartition(nbMatch, "98;1;1"), repartition, false);
		return new LotoFootEstimator(repartition, firstRankAmount, pactole, isPactole, type);
	}

	private static SingleLotoFootGrid allAway()
	{
		SingleLotoFootGrid grid = new SingleLotoFootGrid();
		grid.SetAllMatchResult(SingleLotoFootGrid.RESULT_AWAY);
		return grid;
	}

	@Test
	public void lowerRanksAreCappedAtTheSecondRankAmount()
	{
		LotoFootEstimator estimator = estimator(14, 300000, 0, 0, "lf14");
		LotoFootEstimator.RankValues amounts = estimator.GetGridEstimation(allAway());
		assertEquals(150000, estimator.GetSecondRankAmount());
		// Rank 3 is asserted to equal the cap exactly, not just to stay below it, while rank 4
		// only has to stay at or under it.
		assertEquals(150000, amounts.rank3, 0);
		assertTrue(amounts.rank4 <= 150000);
	}

	@Test
	public void aSecondRankWithNoWinnerIsWorthTheSecondRankAmount()
	{
		LotoFootEstimator estimator = estimator(14, 300000, 0, 0, "lf14");
		MultipleLotoFootGrid result = new MultipleLotoFootGrid();
		// Result 2 is selected on every match, the same away outcome as the all-away grid.
		result.SetAllMatchNumResult(2);
		MultipleLotoFootGrid bet = (MultipleLotoFootGrid) result.Clone();
		// The bet's first match is cleared and only result 0 is picked on it, so the bet is
		// exactly one wrong against the result, which is a second-rank hit.
		bet.ResetMatch(0);
		bet.SetMatchResultSelected(0, 0, true);
		// The estimate has no rank 2 (-1), yet the winnings computed for a one-wrong bet still
		// come to the 150000 second rank amount.
		assertEquals(-1, estimator.GetGridEstimation(allAway()).rank2, 0);
		assertEquals(150000, estimator.ComputeMultipleGridWinnings(result, bet, null), 0);
	}

	@Test
	public void aWinamaxPactoleGridWithoutFirstRankWinnerKeepsAThirdRank()
	{
		// A w7 grid with a 5000 pactole flagged on. Rank 1 is expected to have no estimate, while
		// the text form still reports three ranks.
		LotoFootEstimator estimator = estimator(7, 1000, 5000, 1, "w7");
		LotoFootEstimator.RankValues amounts = estimator.GetGridEstimation(allAway());
		assertEquals(-1, amounts.rank1, 0);
		assertTrue(amounts.rank3 >= 1);
		assertEquals(3, estimator.GetGridEstimationText(allAway()).nbRanks);
	}

	@Test
	public void aPactoleGridWithoutFirstRankWinnerHasNoFirstRankEstimate()
	{
		// The same pactole flag on an lf7 grid with no pactole amount. Rank 1 is again -1, but
		// rank 2 must be worth more than 1.
		LotoFootEstimator.RankValues amounts = estimator(7, 1000, 0, 1, "lf7").GetGridEstimation(allAway());
		assertEquals(-1, amounts.rank1, 0);
		assertTrue(amounts.rank2 > 1);
	}

	@Test
	public void aSecondRankPinnedToItsCapIsInEurosAboveAHalfMillionJackpot()
	{
		SingleLotoFootGrid.SetNbMatchToShowInGrid(14);
		LotoFootGridPercentage repartition = new LotoFootGridPercentage();
		// Even 30;40;30 shares on all 14 matches. The all-home grid below is expected to get rank
		// 2 pinned at the 750000 cap.
		new GridInfo().ParseRepartitionString(StudioFixture.repartition(14, "30;40;30"), repartition, false);
		LotoFootEstimator estimator = new LotoFootEstimator(repartition, 1500000, 0, 0, "lf14");
		SingleLotoFootGrid grid = new SingleLotoFootGrid();
		grid.SetAllMatchResult(SingleLotoFootGrid.RESULT_HOME);
		assertEquals(750000, estimator.GetSecondRankAmount());
		assertEquals(750000, estimator.GetGridEstimation(grid).rank2, 0);
	}

	@Test
	public void statsOfASevenMatchGridHaveNoFifthRank()
	{
		LotoFootEstimator estimator = estimator(7, 100000, 0, 0, "lf7");
		// Stats over an array of one grid. For a 7-match grid, both the minimum and the average of
		// rank index 4 (the fifth rank) come back -1.
		estimator.GenerateEstimationStats(new SingleLotoFootGrid[] { allAway() }, 1);
		assertEquals(-1, estimator.GetMinimumRankWinnings(4), 0);
		assertEquals(-1, estimator.GetAverageRankWinnings(4), 0);
	}

	@Test
	public void theStudioEstimatesWithTheRepartitionOfAllTheNewGridsMatches()
	{
		LotoFootStudio studio = StudioFixture.newStudio();
		SingleLotoFootGrid.SetNbMatchToShowInGrid(14);
		// The 14 shown matches share 50;30;20. A fifteenth match, 20;20;60, is appended to the
		// same string for an lf15 grid.
		GridInfo gridInfo = StudioFixture.gridInfo("lf15", 15, StudioFixture.repartition(14, "50;30;20") + "-20;20;60");
		studio.SetGridInfo(gridInfo, true);

		SingleLotoFootGrid grid = new SingleLotoFootGrid();
		grid.SetAllMatchResult(SingleLotoFootGrid.RESULT_HOME);
		// Index 14 is the fifteenth match, beyond the 14 shown, and it is set to away.
		grid.SetMatchResultAt(14, SingleLotoFootGrid.RESULT_AWAY);
		// The reference estimator uses the 15-match repartition and the fixture's 300000 first
		// rank amount. The studio's own estimator must match it on rank 3.
		LotoFootEstimator expected = new LotoFootEstimator(gridInfo.GetRepartitionPercentage(15), 300000, 0, 0, "lf15");
		assertEquals(expected.GetGridEstimation(grid).rank3, studio.GetGridInfo().GetLotoFootEstimator().GetGridEstimation(grid).rank3, 1e-9);
	}
}
