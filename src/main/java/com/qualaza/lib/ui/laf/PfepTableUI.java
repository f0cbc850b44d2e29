package com.qualaza.lib.ui.laf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * Table delegate that paints only the cells inside the clip, then its own grid with dashed
 * horizontal lines.
 */
public class PfepTableUI extends BasicTableUI {

	public static ComponentUI createUI(JComponent c) {
		return new PfepTableUI();
	}

	void paintCell(Graphics g, int row, int column, Rectangle cellRect, TableCellRenderer r) {

		Component comp = table.prepareRenderer(r, row, column);
		rendererPane.paintComponent(g, comp, table, cellRect);
	}

	@Override
	public void paint(Graphics g, JComponent c) {

		int numColumns = table.getColumnCount();
		int numRows = table.getRowCount();

		// An empty table paints nothing, not even grid lines.
		if (numRows == 0 || numColumns == 0) {
			return;  // No Rows Or Columns To Display
		}

		Rectangle clip = g.getClipBounds();
		// Variable to hold the top left first cell we need to draw.
		Point upperLeft = new Point(clip.x, clip.y);
		int minCol = table.columnAtPoint(upperLeft);
		int minRow = table.rowAtPoint(upperLeft);

		// -1 means the clip corner lies outside every cell, so painting starts at the first column
		// or row.
		if (minCol == -1) {
			minCol = 0;
		}

		if (minRow == -1) {
			minRow = 0;
		}

		// Variable to hold the bottom right last cell we need to draw
		Point lowerRight = new Point(clip.x + clip.width, clip.y + clip.height);
		int maxCol = table.columnAtPoint(lowerRight);
		int maxRow = table.rowAtPoint(lowerRight);

		// Special case: If the last row doesn't exist paint below
		if (maxRow == -1) {
			maxRow = table.getRowCount() - 1;
		}

		// Special case: If the last column doesn't exist paint to the right
		if (maxCol == -1) {
			maxCol = table.getColumnCount() - 1;
		}

		int columnMargin = table.getColumnModel().getColumnMargin();
		int rowMargin = table.getRowMargin();
		TableColumnModel cm = table.getColumnModel();
		// Indexed by absolute column number; entries below minCol stay 0 and are never read.
		int[] colWidths = new int[maxCol + 1];

		for (int col = minCol; col <= maxCol; col++) {
			// The margin is left unpainted for the grid line, e.g. width 75 and margin 1 give a 74
			// px cell.
			colWidths[col] = cm.getColumn(col).getWidth() - columnMargin;
		}

		Rectangle cellRect = table.getCellRect(minRow, minCol, false);
		int startCellX = cellRect.x;
		int startCellY = cellRect.y;
		Color gridColor = table.getGridColor();

		for (int row = minRow; row <= maxRow;) {
			// Start each row at the left
			for (int col = minCol; col <= maxCol; col++) {
				cellRect.width = colWidths[col];  // Current Column Width
				paintCell(g, row, col, cellRect, table.getCellRenderer(row, col));
				cellRect.x += colWidths[col] + columnMargin;  // Move Across By One Cell
			}
			cellRect.x = startCellX;  // Go Back To The Left Of The Table
			cellRect.y += table.getRowHeight(row);  // Move Down By One Row
			// The pre-increment also advances the outer loop, and sizes the cell height for the
			// next row.
			cellRect.height = table.getRowHeight(++row) - rowMargin;
		}
		// Subtract again to get rid of heights from past the last row
		int bottomOfLastRow = cellRect.y - rowMargin;
		if (gridColor != null && table.getShowVerticalLines()) {  // draw our own vertical lines
			Color saved = g.getColor();
			g.setColor(gridColor);
			// Starts one margin to the left, so with startCellX 0, width 74 and margin 1 the first
			// line lands at x = 74.
			int rightMostX = startCellX - columnMargin;
			for (int i = minCol; i <= maxCol; i++) {
				rightMostX += (colWidths[i] + columnMargin);
				g.drawLine(rightMostX, startCellY, rightMostX, bottomOfLastRow);
			}
			g.setColor(saved);
		}
		if (gridColor != null && table.getShowHorizontalLines()) {  // and our own horizontal too!
			Color saved = g.getColor();
			g.setColor(gridColor);
			// Start at the topmost y so the grid is continuous
			// Draw small lines up to the right edge of the clip to give the appearance of dashes
			int bottomY = startCellY - rowMargin;
			int smallDashes = 2;
			int bigDashes = 2;
			for (int i = minRow; i <= maxRow; i++) {
				bottomY += table.getRowHeight(i);
				// Starts a short segment every 4 px (2 + 2) up to the clip's right edge, e.g. at
				// offsets 0, 4, 8.
				for (int j = 0; j < lowerRight.x; j += (smallDashes + bigDashes)) {
					g.drawLine(startCellX + j, bottomY, startCellX + j + smallDashes, bottomY);
				}
			}
			g.setColor(saved);
		}
	}
}
