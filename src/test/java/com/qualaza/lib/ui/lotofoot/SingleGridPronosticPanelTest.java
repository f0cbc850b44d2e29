/*
 * Builds a SingleGridPronosticPanel over a TeamName and a grid, then finds its MatchTextFields by
 * walking the component tree. Checks that names are shown, that editable fields stop at the shown
 * match count, and that a typed name is written back into the TeamName.
 */
package com.qualaza.lib.ui.lotofoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualaza.lib.business.model.lotofoot.MultipleLotoFootGrid;
import com.qualaza.lib.business.model.lotofoot.SingleLotoFootGrid;
import com.qualaza.lib.business.model.lotofoot.TeamName;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class SingleGridPronosticPanelTest {

	@BeforeClass
	public static void headless() {
		System.setProperty("java.awt.headless", "true");
	}

	/**
	 * Walks depth first in component order, so fields come in display order: home then away of
	 * match 0, then match 1.
	 */
	private static void collectFields(Container container, List<EditableTeamNamePanel.MatchTextField> fields) {
		for (Component c : container.getComponents()) {
			if (c instanceof EditableTeamNamePanel.MatchTextField) {
				fields.add((EditableTeamNamePanel.MatchTextField) c);
			} else if (c instanceof Container) {
				collectFields((Container) c, fields);
			}
		}
	}

	@Test
	public void showsTeamNamesAndWritesTypedOnesBack() {
		// the shown match count is static and other tests change it
		SingleLotoFootGrid.SetNbMatchToShowInGrid(14);
		TeamName teamName = new TeamName();
		teamName.SetTeamName(0, 0, "Lyon");
		teamName.SetTeamName(0, 1, "Nantes");
		SingleGridPronosticPanel panel = new SingleGridPronosticPanel();
		panel.setTeamName(teamName);
		MultipleLotoFootGrid grid = new MultipleLotoFootGrid();
		panel.SetMultipleLotoFootGrid(grid, 14);

		List<EditableTeamNamePanel.MatchTextField> fields = new ArrayList<>();
		collectFields(panel, fields);
		// Two fields per row make 32. With 14 matches, fields 0 to 27 are editable and the fields
		// from 28 on are not.
		assertEquals(32, fields.size());
		assertEquals("Lyon", fields.get(0).getText());
		assertEquals("Nantes", fields.get(1).getText());
		assertTrue(fields.get(27).isEditable());
		assertFalse(fields.get(28).isEditable());

		// Index 3 is the away field of match 1, so the typed name lands in slot (1, 1).
		EditableTeamNamePanel.MatchTextField away = fields.get(3);
		away.setText("Lens");
		// Headless, there is no focus owner to route key events to, so the field's listeners get it.
		KeyEvent typed = new KeyEvent(away, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_S, 's');
		for (KeyListener listener : away.getKeyListeners()) {
			listener.keyReleased(typed);
		}
		assertEquals("Lens", teamName.GetTeamName(1, 1));
		// The panel keeps the very grid instance it was given.
		assertTrue(panel.GetMultipleLotoFootGrid() == grid);
	}
}
