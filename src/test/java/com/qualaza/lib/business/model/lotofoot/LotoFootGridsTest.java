/*
 * Exercises SingleLotoFootGrid text import and export, result parsing and its cached hash code,
 * and rebuilds a MultipleLotoFootGrid from the single grids the extended factory generates. The
 * draw string and the shown match count are static. The @After method resets the draw string to
 * the default, so a test that uses "X" does not change how later tests read draws.
 */
package com.qualaza.lib.business.model.lotofoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualaza.ext.lib.business.model.lotofoot.LotoFootGridFactoryExtended;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.After;
import org.junit.Test;

/**
 * Single grids: text import and export with the draw string, text results, cached hash code;
 * a multiple grid rebuilt from its single grids.
 */
public class LotoFootGridsTest
{
	@After
	public void restoreDrawString()
	{
		SingleLotoFootGrid.SetDrawString(SingleLotoFootGrid.DEFAULT_DRAW_STRING);
	}

	@Test
	public void exportedGridsImportBackWithAnXDrawString() throws Exception
	{
		SingleLotoFootGrid.SetDrawString(SingleLotoFootGrid.STRING_DRAW_X);
		SingleLotoFootGrid grid = new SingleLotoFootGrid();
		for (int match = 0; match < 16; match++)
			grid.SetMatchNumResultAt(match, match % 3);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		grid.Export(new DataOutputStream(bytes));

		SingleLotoFootGrid imported = new SingleLotoFootGrid();
		assertTrue(imported.Import(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()))));
		for (int match = 0; match < 16; match++)
			assertEquals(grid.GetMatchResultAt(match), imported.GetMatchResultAt(match));
	}

	@Test
	public void textResultsAreComparedByValue()
	{
		SingleLotoFootGrid grid = new SingleLotoFootGrid();
		// new String gives distinct instances, so only a comparison by value maps them to home,
		// draw and away.
		grid.SetMatchStringResultAt(0, new String("1"));
		grid.SetMatchStringResultAt(1, new String("N"));
		grid.SetMatchStringResultAt(2, new String("2"));
		assertEquals(SingleLotoFootGrid.RESULT_HOME, grid.GetMatchResultAt(0));
		assertEquals(SingleLotoFootGrid.RESULT_DRAW, grid.GetMatchResultAt(1));
		assertEquals(SingleLotoFootGrid.RESULT_AWAY, grid.GetMatchResultAt(2));
	}

	@Test
	public void theHashCodeFollowsEveryChangeOfResults()
	{
		SingleLotoFootGrid away = new SingleLotoFootGrid();
		away.SetAllMatchResult(SingleLotoFootGrid.RESULT_AWAY);

		SingleLotoFootGrid changed = new SingleLotoFootGrid();
		changed.SetAllMatchResult(SingleLotoFootGrid.RESULT_HOME);
		// Taking the hash first fills the cache. The next change of results must refresh it, so
		// the hash equals that of a grid set to away from the start.
		changed.Hashcode();
		changed.SetAllMatchResult(SingleLotoFootGrid.RESULT_AWAY);
		assertEquals(away.Hashcode(), changed.Hashcode());

		SingleLotoFootGrid copied = new SingleLotoFootGrid();
		// The same holds for Copy: a hash taken before copying must not survive it.
		copied.Hashcode();
		copied.Copy(away);
		assertEquals(away.Hashcode(), copied.Hashcode());
	}

	@Test
	public void aMultipleGridIsRebuiltFromItsGeneratedSingleGrids()
	{
		SingleLotoFootGrid.SetNbMatchToShowInGrid(7);
		MultipleLotoFootGrid grid = new MultipleLotoFootGrid();
		grid.InitHome();
		grid.SetMatchResultSelected(0, 1, true);
		// Starting from home on every match, a second pick on match 0 and result 2 on all matches
		// give several combinations to split.
		grid.SetAllMatchNumResult(2, true);
		SingleLotoFootGrid[] singles = LotoFootGridFactoryExtended.getInstance().CreateSingleGridsFromMultipleGrid(grid, 0, null);

		MultipleLotoFootGrid rebuilt = new MultipleLotoFootGrid();
		// The second argument is the index of the last generated single grid.
		rebuilt.MakeMultipleGridFromSingleGrids(singles, singles.length - 1);
		assertTrue(rebuilt.Equals(grid));
	}
}
