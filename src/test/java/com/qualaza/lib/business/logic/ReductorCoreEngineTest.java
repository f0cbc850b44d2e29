package com.qualaza.lib.business.logic;

import static org.junit.Assert.assertEquals;

import com.qualaza.ext.lib.business.model.lotofoot.LotoFootGridFactoryExtended;
import com.qualaza.lib.business.model.lotofoot.LotoFootGridFactoryHelper;
import com.qualaza.lib.business.model.lotofoot.MultipleLotoFootGrid;
import com.qualaza.lib.business.model.lotofoot.SingleLotoFootGrid;

import org.junit.Test;

public class ReductorCoreEngineTest
{
	@Test
	public void theFirstSearchForFewerGridsTriesEachSizeWithAtMostThreeSteps()
	{
		// 2 trebles and 2 doubles: 36 grids to reduce with one wrong pick
		LotoFootGridFactoryHelper.setLotoFootGridFactory(LotoFootGridFactoryExtended.getInstance());
		SingleLotoFootGrid.SetNbMatchToShowInGrid(4);
		MultipleLotoFootGrid grid = new MultipleLotoFootGrid();
		grid.ResetGrid();
		for (int m = 0; m < 4; m++)
			for (int r = 0; r < (m < 2 ? 3 : 2); r++)
				grid.SetMatchResultSelected(m, r, true);
		SingleLotoFootGrid[] grids = LotoFootGridFactoryHelper.getLotoFootGridFactory().CreateSingleGridsFromMultipleGrid(grid, 0, null);

		ReductorCoreEngine.SetNbMaxTotalIteration(500);
		ReductorCoreEngine.SetNbMaxStepIteration(50);
		final ReductorCoreEngine engine = new ReductorCoreEngine();
		engine.SetReductionMode(ReductorEngine.REDUCTION_MINIMAL_NUMBER_OF_GRID);
		engine.SetNbWrong(1);
		engine.SetGridsToReduce(grids, grids.length - 1);
		final int[] maxStepsOfATry = {0};
		engine.SetProgressListener(new ReductorEngineProgressListener()
		{
			public int initProgress(int totalTask, int currentTask) { return 0; }
			public int isCancelledInt() { return 0; }
			public int temperatureProgress(int totalTask, int currentTask)
			{
				// a try of the search (the first greedy pass tries no size)
				if (engine.GetCurNbReducedGrid() > 0)
					maxStepsOfATry[0] = Math.max(maxStepsOfATry[0], ReductorCoreEngine.GetNbMaxStepIteration());
				return 0;
			}
		});

		int nbReduced = engine.PerformReduction();
		// a few grids (under 25): the second search has no size left between 96 % and the result
		assertEquals(3, maxStepsOfATry[0]);
		assertEquals(50, ReductorCoreEngine.GetNbMaxStepIteration());
		for (int g = 0; g < grids.length - 1; g++)
		{
			boolean covered = false;
			for (int k = 0; k < nbReduced; k++)
				covered |= engine.GetReducedGrid(k).CheckNbWrong(grids[g], 1);
			assertEquals("grid " + g + " covered", true, covered);
		}
	}
}
