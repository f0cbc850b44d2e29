/*
 * Checks the older grid reductor: it expands a multiple grid into its single grids, filters them
 * and keeps the fewest that cover every single grid within the allowed number of wrong picks. Each
 * test builds a multiple grid with the helper, sets the wrong count and then calls FilterGrid or
 * ReduceGrid. The results are checked against counts or by brute-force coverage.
 */
package com.qualaza.lib.business.logic.lotofoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualaza.lib.business.model.lotofoot.MultipleLotoFootGrid;
import com.qualaza.lib.business.model.lotofoot.SingleLotoFootGrid;

import org.junit.Test;

/**
 * The older reductor chain: LotoFootGridReductor through ReductorSystem3, ReductorSystem1,
 * ReductorSystem and Reductor.
 */
public class LotoFootGridReductorTest
{
	/** Home on every match, plus the other results of the first matches up to the given counts. */
	private static MultipleLotoFootGrid multiple(int... nbResults)
	{
		// Result 0 is selected on every match first. For match i, results 1 up to nbResults[i]-1
		// are then added, so multiple(3, 2) gives a treble on match 0 and a double on match 1.
		MultipleLotoFootGrid grid = new MultipleLotoFootGrid();
		grid.SetAllMatchNumResult(0);
		for (int i = 0; i < nbResults.length; i++)
			for (int r = 1; r < nbResults[i]; r++)
				grid.SetMatchResultSelected(i, r, true);
		return grid;
	}

	/**
	 * The timeout bounds the search in case reduction runs too long.
	 */
	@Test(timeout = 30000)
	public void reducesFourDoublesWithOneWrongGuaranteed()
	{
		LotoFootGridReductor reductor = new LotoFootGridReductor(multiple(2, 2, 2, 2));
		reductor.SetNbWrong(1);

		int nbReduced = reductor.ReduceGrid(null);

		// 16 grids of four doubles need 4 grids for one wrong at most.
		assertEquals(16, reductor.GetNbAllGrid());
		assertEquals(4, nbReduced);
		assertEquals(nbReduced, reductor.GetMaxNbReducedGrid());
		int nbShown = SingleLotoFootGrid.GetNbMatchToShowInGrid();
		// Rebuilds all 16 singles. Bit m of g picks result 0 or 1 on match m for the first four
		// matches, and result 0 elsewhere. For example, g = 5 gives 1,0,1,0.
		for (int g = 0; g < 16; g++)
		{
			SingleLotoFootGrid played = new SingleLotoFootGrid();
			for (int m = 0; m < nbShown; m++)
				played.SetMatchNumResultAt(m, m < 4 ? ((g >> m) & 1) : 0);
			int best = 0;
			for (int k = 0; k < nbReduced; k++)
				best = Math.max(best, reductor.GetNbGoodResult(k, played));
			// The best kept grid must miss at most one match out of the current shown count.
			assertTrue("grid " + g + " has " + best + " good results at best", best >= nbShown - 1);
		}
	}

	@Test
	public void greedyBoundIsTheGridCountItFound()
	{
		// A single treble holds three grids that differ on one match only, so any one of them
		// covers the other two with one wrong. The search finds 1 grid, and that becomes the
		// bound.
		LotoFootGridReductor reductor = new LotoFootGridReductor(multiple(3));
		reductor.SetNbWrong(1);

		assertEquals(1, reductor.ReduceGrid(null));
		assertEquals(1, reductor.GetMaxNbReducedGrid());
	}

	@Test
	public void singleSubSystemEndsItsEnumeration()
	{
		LotoFootGridReductor reductor = new LotoFootGridReductor(multiple(3, 2));
		reductor.SetNbWrongGoal(1);

		// With only the goal set, filtering keeps the whole sub-grid count.
		assertEquals(reductor.ComputeNbAllSubGrid(), reductor.FilterGrid(null));
	}

	@Test
	public void aFilteredReductorNotYetReducedCanBeCopied()
	{
		LotoFootGridReductor source = new LotoFootGridReductor(multiple(2, 2));
		int nbFiltered = source.FilterGrid(null);
		LotoFootGridReductor copy = new LotoFootGridReductor(multiple(2, 2));
		// The source was filtered but never reduced. The copy keeps the filtered count and reports
		// -1 for the reduced count.
		copy.Copy(source);
		assertEquals(nbFiltered, copy.GetNbFilteredGrid());
		assertEquals(-1, copy.GetNbReducedGrid());
	}
}
