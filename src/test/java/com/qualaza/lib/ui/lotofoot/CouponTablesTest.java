/*
 * Fills GridInfoTablePanel and MatchInfoTablePanel with rows and reads back the RenderInfo in each
 * cell: text, icon and color. coupon builds a GridInfo in which only the type, name and end date
 * vary, with a pactole of 1000000. cell casts each table value, so the table models must store
 * RenderInfo. Selection is checked too: none until an index is set, then again after the selected
 * match row is removed.
 */
package com.qualaza.lib.ui.lotofoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.qualaza.lib.business.model.lotofoot.GridInfo;
import com.qualaza.lib.business.model.lotofoot.TeamName;
import com.qualaza.lib.ui.laf.LookAndFeelManager;
import com.qualaza.lib.ui.table.RenderInfo;

import java.awt.Color;

import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

public class CouponTablesTest {

	@BeforeClass
	public static void headless() {
		System.setProperty("java.awt.headless", "true");
	}

	private static GridInfo coupon(String type, String name, String endDate) {
		return new GridInfo(1, 2, type, "", 3, name, 14, 1.0f, 64, "Foot", "2020-01-01 00:00:00", endDate, "", 0, 0, 0, 1000000, true, "");
	}

	private static RenderInfo cell(JTable table, int row, int column) {
		return (RenderInfo) table.getValueAt(row, column);
	}

	@Test
	public void gridInfoTableShowsACouponPerRow() {
		GridInfoTablePanel panel = new GridInfoTablePanel();
		GridInfo expired = coupon("lf7", "Loto Foot 7", "2020-01-02 00:00:00");
		panel.addRow(expired);
		panel.addRow(coupon("lb15", "Basket 15", "2999-01-01 00:00:00"));
		JTable table = panel.getTable();

		assertEquals(2, table.getRowCount());
		assertFalse("GAME".equals(table.getColumnModel().getColumn(0).getHeaderValue()));
		assertEquals("Loto Foot 7", cell(table, 0, 0).getText());
		assertNotNull(cell(table, 0, 0).getIcon());
		String pactole = cell(table, 0, 1).getText();
		assertTrue(pactole.endsWith(" €"));
		// Stripping every non-digit makes the check independent of any grouping characters in the
		// formatted amount.
		assertEquals("1000000", pactole.replaceAll("\\D", ""));
		assertEquals("Foot", cell(table, 0, 2).getText());
		// An end date in 2020 marks row 0 expired and one in 2999 marks row 1 current, each with
		// its LookAndFeelManager color.
		assertEquals(LookAndFeelManager.tableExpiredGridColor, cell(table, 0, 3).getColor());
		assertEquals(LookAndFeelManager.tableCurrentGridColor, cell(table, 1, 3).getColor());
		assertEquals(Color.white, cell(table, 1, 0).getColor());

		assertNull(panel.getSelectedGrid());
		panel.setSelectedIndex(0);
		assertSame(expired, panel.getSelectedGrid());
	}

	@Test
	public void matchTableShowsTeamsAndReselectsAfterRemoval() {
		TeamName teamName = new TeamName();
		MatchInfoTablePanel panel = new MatchInfoTablePanel();
		for (int i = 1; i <= 3; i++) {
			teamName.SetTeamName(i - 1, 0, "Home " + i);
			teamName.SetTeamName(i - 1, 1, "Away " + i);
			// The same TeamName is filled slot by slot. MatchInfo number i reads slot i - 1, as
			// row 1 shows "Home 2".
			panel.addRow(new MatchInfo(teamName, i));
		}
		JTable table = panel.getTable();

		assertEquals(3, panel.GetItemCount());
		assertEquals("2", cell(table, 1, 0).getText());
		assertEquals("Home 2", cell(table, 1, 1).getText());
		assertEquals("Away 2", cell(table, 1, 2).getText());
		assertTrue(table.getColumnModel().getColumn(1).getHeaderValue().toString().contains("1"));

		panel.setSelectedIndex(2);
		panel.removeSelectedRow();
		assertEquals(2, panel.GetItemCount());
		// Removing the selected last row of three moves the selection to the row before it, match
		// index 2.
		assertEquals(2, panel.getSelectedTeam().getIndex());

		panel.removeAllRows();
		assertEquals(0, panel.GetItemCount());
		assertNull(panel.getSelectedTeam());
	}
}
