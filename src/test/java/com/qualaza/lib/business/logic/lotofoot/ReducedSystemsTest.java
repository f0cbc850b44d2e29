/*
 * Checks the reduced-system manager, which loads precomputed covering systems from a class-path
 * resource, and the studio reduction that uses them. When the file has no system for the requested
 * trebles and doubles, a smaller one is extended. Each test proves coverage by brute force: every
 * single grid of the multiple grid must be within the allowed wrong picks of a kept grid.
 */
package com.qualaza.lib.business.logic.lotofoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qualaza.ext.lib.business.logic.lotofoot.ReducedSystemManagerExtended;
import com.qualaza.lib.business.model.lotofoot.LotoFootGridFactoryHelper;
import com.qualaza.lib.business.model.lotofoot.MultipleLotoFootGrid;
import com.qualaza.lib.business.model.lotofoot.SingleLotoFootGrid;

import org.junit.Test;

/**
 * The precomputed systems of PronoFoot_Expert_Plus.dat (the class-path resource that the app names)
 * and the studio's reduction through them.
 */
public class ReducedSystemsTest
{
	/** A grid of the shown matches: trebles first, then doubles {1, N}, then home picks. */
	private static MultipleLotoFootGrid grid(int nbMatch, int nbTreble, int nbDouble)
	{
		// Sets the static shown-match count, so the grid and later factory calls use nbMatch
		// matches.
		SingleLotoFootGrid.SetNbMatchToShowInGrid(nbMatch);
		MultipleLotoFootGrid grid = new MultipleLotoFootGrid();
		grid.InitHome();
		for (int i = 0; i < nbTreble + nbDouble; i++)
		{
			grid.SetMatchResultSelected(i, 1, true);
			// Result 2 is added only on the first nbTreble matches. The next nbDouble matches keep
			// just home and draw.
			grid.SetMatchResultSelected(i, 2, i < nbTreble);
		}
		return grid;
	}

	/** Every single grid of the multiple grid is within nbWrong wrong picks of a kept grid. */
	private static void assertGuarantee(MultipleLotoFootGrid grid, SingleLotoFootGrid[] kept, int nbKept, int nbWrong)
	{
		SingleLotoFootGrid[] all = LotoFootGridFactoryHelper.getLotoFootGridFactory().CreateSingleGridsFromMultipleGrid(grid, 0, null);
		int nbMatch = SingleLotoFootGrid.GetNbMatchToShowInGrid();
		for (int g = 0; g < all.length - 1; g++)
		{
			boolean covered = false;
			for (int k = 0; k < nbKept && !covered; k++)
			{
				int wrong = 0;
				for (int m = 0; m < nbMatch; m++)
					if (all[g].GetMatchNumResultAt(m) != kept[k].GetMatchNumResultAt(m)) wrong++;
				covered = wrong <= nbWrong;
			}
			assertTrue("grid " + g + " covered", covered);
		}
	}

	@Test
	public void aSystemBeyondTheFileIsExtendedFromASmallerOneAndKeepsItsGuarantee() throws Exception
	{
		StudioFixture.newStudio();
		ReducedSystemManagerExtended manager = new ReducedSystemManagerExtended();
		assertTrue(manager.SetSystemResourceName("PronoFoot_Expert_Plus.dat"));

		// 7 trebles and 1 double (4374 grids): no system of the file, the 7 trebles' one twice
		assertNull(manager.GetReducedSystem(1, 7, 1, false));
		ReducedSystem base = manager.GetReducedSystem(1, 7, 0);
		ReducedSystem extended = manager.GetReducedSystem(1, 7, 1);
		// Extending by one double doubles the grid count.
		assertEquals(2 * base.GetNbGrid(), extended.GetNbGrid());

		MultipleLotoFootGrid grid = grid(8, 7, 1);
		SingleLotoFootGrid[] reduced = manager.CreateReducedSingleGrids(grid, 1);
		assertEquals(extended.GetNbGrid(), reduced.length - 1);
		assertGuarantee(grid, reduced, reduced.length - 1, 1);
	}

	@Test
	public void multipleReducedGridsHoldEverySingleGridTheyStandFor() throws Exception
	{
		LotoFootStudio studio = StudioFixture.newStudio();
		assertTrue(LotoFootStudio.GetReducedSystemManager().SetSystemResourceName("PronoFoot_Expert_Plus.dat"));
		StudioFixture.newGame(studio, StudioFixture.gridInfo("lf7", 7, StudioFixture.repartition(7, "40;30;30")));
		MultipleLotoFootGrid grid = studio.GetMultipleLotoFootGrid();
		grid.Copy(grid(7, 2, 2));
		studio.multipleLotoFootGridChanged();
		// The setting is static, so the finally block turns it off again for other tests.
		LotoFootStudio.SetUseMultipleReducedGrids(1);
		try
		{
			// One wrong first, then none, on the same grid.
			for (int nbWrong = 1; nbWrong >= 0; nbWrong--)
			{
				studio.GetReductorCoreEngine().SetNbWrong(nbWrong);
				studio.reductorCoreEngineChanged();
				// Changing the reductor settings is expected to clear any earlier reduction.
				assertFalse(studio.IsSystemReduced());

				// N-1 from the precomputed system; N from every grid
				studio.ReduceSingleGrids(null);
				assertTrue(studio.IsSystemReduced());
				MultipleLotoFootGrid[] multiple = studio.GetRecomposedMultipleGrids();
				assertNotNull(multiple);
				int nbSingle = LotoFootGridFactoryHelper.getLotoFootGridFactory().ComputeNbSingleGrids(multiple, studio.GetNbRecomposedMultipleGrids());
				// With one wrong, the count is the 2-treble, 2-double precomputed system's. With
				// none, it is every grid: 3^2 × 2^2 = 36.
				assertEquals(nbWrong == 1 ? LotoFootStudio.GetReducedSystemManager().GetReducedSystem(1, 2, 2).GetNbGrid() : 36, nbSingle);
				assertEquals(nbSingle, studio.GetReducedSingleGrids().length - 1);
				assertGuarantee(grid, studio.GetReducedSingleGrids(), nbSingle, nbWrong);
			}
		}
		finally
		{
			LotoFootStudio.SetUseMultipleReducedGrids(0);
		}
	}
}
