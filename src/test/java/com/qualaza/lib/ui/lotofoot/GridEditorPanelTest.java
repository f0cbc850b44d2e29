/*
 * Drives GridEditorPanel by dispatching mouse releases to its ScoreStateButtons, then checks the
 * MultipleLotoFootGrid it edits and the GridEvents it fires. Each test starts from a fresh
 * all-home grid shown with 14 matches, and events collects every event through the listener. click
 * finds a button at row * 3 + column in the first child container, so the buttons there run three
 * to a row.
 */
package com.qualaza.lib.ui.lotofoot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.qualaza.lib.business.model.lotofoot.MultipleLotoFootGrid;
import com.qualaza.lib.ui.lotofoot.event.GridEvent;

import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class GridEditorPanelTest {

	private MultipleLotoFootGrid grid;
	private GridEditorPanel editor;
	private List<GridEvent> events;

	@BeforeClass
	public static void headless() {
		System.setProperty("java.awt.headless", "true");
	}

	@Before
	public void editHomeGrid() {
		grid = new MultipleLotoFootGrid();
		grid.InitHome();
		editor = GridEditorPanel.getDefaultGridEditorPanel();
		editor.SetMultipleLotoFootGrid(grid, 14);
		events = new ArrayList<GridEvent>();
		editor.addGridListener(events::add);
	}

	/** Releases the mouse on the 1, N or 2 button (column 0, 1 or 2) of a row. */
	private void click(int row, int column) {
		Container buttons = (Container) editor.getComponent(0);
		ScoreStateButton button = (ScoreStateButton) buttons.getComponent(row * 3 + column);
		// Only a release is dispatched, at 5, 5 inside the button, with a click count of one.
		button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
	}

	private boolean[] row(int row) {
		return new boolean[] { grid.GetMatchResultSelected(row, 0), grid.GetMatchResultSelected(row, 1), grid.GetMatchResultSelected(row, 2) };
	}

	@Test
	public void singleGridClickReplacesTheRowsPick() {
		// In single-grid mode, clicking N on row 2 replaces its home pick, fires one event for
		// match 2 and moves the selection to row 3.
		click(2, 1);

		assertArrayEquals(new boolean[] { false, true, false }, row(2));
		assertArrayEquals(new boolean[] { true, false, false }, row(3));
		assertEquals(1, events.size());
		assertEquals(2, events.get(0).getNumMatch());
		assertEquals(ScoreStateButton.ScoreType.NULL, events.get(0).getScoreType());
		assertEquals(3, editor.getSelectedIndex());
	}

	@Test
	public void correctAfterAClickOnTheLastRowClearsThatRow() {
		click(13, 1);
		assertEquals(14, editor.getSelectedIndex());
		// After a click on row 13 the selection is 14, past the last match, yet correct clears row
		// 13 and leaves row 12.
		editor.correct();
		assertArrayEquals(new boolean[] { false, false, false }, row(13));
		assertArrayEquals(new boolean[] { true, false, false }, row(12));
	}

	@Test
	public void multipleGridAddsPicksButKeepsOneInEachRow() {
		editor.SetMultipleGrid(true);

		click(0, 2);
		assertArrayEquals(new boolean[] { true, false, true }, row(0));
		click(0, 0);
		// Home is clicked off, then away. Removing away would empty the row, so it stays, leaving
		// one pick.
		click(0, 2);
		assertArrayEquals(new boolean[] { false, false, true }, row(0));
		assertEquals(1, editor.getScoreCount(0));
	}

	@Test
	public void rowsPastTheMatchCountDoNotEdit() {
		// Row 14 has a button but lies past the 14 shown matches, 0 to 13, so the click changes
		// nothing and fires no event.
		click(14, 1);

		assertArrayEquals(new boolean[] { true, false, false }, row(14));
		assertEquals(0, events.size());
	}
}
