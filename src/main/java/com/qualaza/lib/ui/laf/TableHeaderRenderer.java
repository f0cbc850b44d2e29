/*
 * Header renderer that reuses one label. getTableCellRendererComponent stores the table and column
 * index, and paintComponent uses them so that the first and last headers are rounded on their
 * outer side and the middle ones are square, making the row read as one bar. Text is drawn
 * left-aligned, two pixels in.
 */
package com.qualaza.lib.ui.laf;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer for JTable Headings
 */
public class TableHeaderRenderer extends JLabel implements TableCellRenderer {

	/**
	 * Set by the most recent getTableCellRendererComponent call; paintComponent needs that call to
	 * come first.
	 */
	private int column;

	private JTable table;

	/**
	 * Creates a new instance of TableHeaderRenderer
	 */
	public TableHeaderRenderer() {
	}

	@Override
	public Dimension getPreferredSize() {

		Dimension sz = super.getPreferredSize();
		// The height is fixed at 20 whatever the font; only the width follows the text.
		sz.height = 20;

		return sz;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
		boolean selected, boolean focused, int row, int column) {

		this.column = column;
		this.table = table;

		this.setText(value.toString());

		return this;
	}

	@Override
	public void paintComponent(Graphics g) {

		Graphics2D g2 = (Graphics2D) g;

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON);

		// Example: with 3 columns, column 0 takes the rounded-left branch, column 1 the plain
		// rectangle and column 2 the final branch.
		int nbColumns = table.getColumnCount();
		int rad = 6;

		Dimension dim = getSize();

		FontMetrics fm = getFontMetrics(getFont());

		g2.setColor(LookAndFeelManager.mainPanelBackgroundColor);
		g2.fillRect(0, 0, dim.width - 1, dim.height - 1);

		g2.setColor(LookAndFeelManager.tableHeaderBackground);
		if (column == 0 && nbColumns == 1) {
			g2.fillRoundRect(0, 0, dim.width - 1, dim.height - 2, rad, rad);
			g2.drawRoundRect(0, 0, dim.width - 1, dim.height - 2, rad, rad);
		}
		else if (column == 0 && nbColumns > 1) {
			g2.fillRoundRect(0, 0, dim.width, dim.height - 2, rad, rad);
			g2.drawRoundRect(0, 0, dim.width, dim.height - 2, rad, rad);
			// Squares off the right 10 pixels so the first header joins the next one.
			g2.fillRect(dim.width - 10, 0, 10, dim.height - 1);
		}
		else if ((column > 0) && (column < nbColumns - 1)) {
			g2.fillRect(0, 0, dim.width, dim.height - 1);
		}
		else {
			g2.fillRect(0, 0, 10 + 1, dim.height - 1);
			g2.fillRoundRect(0, 0, dim.width - 1, dim.height - 2, rad, rad);
			g2.drawRoundRect(0, 0, dim.width - 1, dim.height - 2, rad, rad);
		}

		g2.setColor(LookAndFeelManager.tableHeaderForeground);
		g2.drawString(getText(), 2, fm.getAscent());
	}
}
