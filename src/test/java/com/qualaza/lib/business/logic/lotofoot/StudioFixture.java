/*
 * Sets up the library's static state and a fresh studio before each test, then starts a game from
 * a GridInfo. newStudio installs the grid factory and the reduced-system manager, sets the
 * serialize version to 12 and the draw string to its default, and sets reduction to a minimal grid
 * count with one wrong allowed. newGame must follow it, because it sizes grids from the game's
 * match count.
 */
package com.qualaza.lib.business.logic.lotofoot;

import com.qualaza.ext.lib.business.logic.lotofoot.ReducedSystemManagerExtended;
import com.qualaza.ext.lib.business.model.lotofoot.LotoFootGridFactoryExtended;
import com.qualaza.lib.business.logic.ReductorEngine;
import com.qualaza.lib.business.model.lotofoot.GridInfo;
import com.qualaza.lib.business.model.lotofoot.LotoFootGridFactoryHelper;
import com.qualaza.lib.business.model.lotofoot.SingleLotoFootGrid;

/**
 * Builds a studio the way the app's StudioSingleton does, and starts a game on it the way the
 * app's GamesLocalDatasource.createGameFromGridInfo does.
 */
final class StudioFixture
{
	private StudioFixture()
	{
	}

	static LotoFootStudio newStudio()
	{
		// The factory and manager are static singletons, installed before the studio is built.
		LotoFootGridFactoryHelper.setLotoFootGridFactory(LotoFootGridFactoryExtended.getInstance());
		ReducedSystemManagerHelper.setReducedSystemManager(new ReducedSystemManagerExtended());
		LotoFootStudio studio = new LotoFootStudio();
		// Reset each time, because loading an older file lowers this static version.
		LotoFootStudio.SetSerializeVersion(12);
		studio.GetReductorCoreEngine().SetNbWrong(1);
		studio.GetReductorCoreEngine().SetReductionMode(ReductorEngine.REDUCTION_MINIMAL_NUMBER_OF_GRID);
		SingleLotoFootGrid.SetDrawString(SingleLotoFootGrid.DEFAULT_DRAW_STRING);
		return studio;
	}

	static void newGame(LotoFootStudio studio, GridInfo gridInfo)
	{
		// The shown count is set before SetGridInfo and InitHome, so those grids use the game's
		// match count.
		SingleLotoFootGrid.SetNbMatchToShowInGrid(gridInfo.GetNbMatch());
		studio.SetGridInfo(gridInfo, true);
		studio.GetMultipleLotoFootGrid().InitHome();
		studio.GetMultipleLotoFootGrid().ResetNonVisibleMatch();
		studio.multipleLotoFootGridChanged();
		// Conditions are cleared and the winning grid reset after the multiple grid is prepared.
		studio.ResetFilters();
		studio.GetWinningGrid().ResetGrid();
	}

	/** A downloaded grid: id 1, the given type and match count, a repartition, 300000 at rank 1. */
	static GridInfo gridInfo(String type, int nbMatch, String repartition)
	{
		// Id 1 and a first rank amount of 300000, the amount the estimator tests build their
		// reference with.
		return new GridInfo(1, 2, type, "", 42, "Loto Foot " + nbMatch, nbMatch, 1.f, 0, "foot", "2030-01-01 10:00:00",
				"2030-01-02 20:00:00", repartition, 1000, 2.5, 300000, 0, false, "2030-01-01 09:00:00");
	}

	/** Every match at home/draw/away shares p1;pN;p2. */
	static String repartition(int nbMatch, String shares)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < nbMatch; i++)
			sb.append(i > 0 ? "-" : "").append(shares);
		return sb.toString();
	}
}
