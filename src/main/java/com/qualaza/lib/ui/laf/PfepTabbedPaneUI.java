/*
 * Restyles a Swing tabbed pane. installDefaults reads three UIManager keys and makes the tab font
 * bold. paintContentBorder fills and outlines a rounded content area beside the tab strip, and
 * paintTabBackground draws rounded tab heads for top placement only. Per-tab border and focus
 * painting are switched off, so any tab outline comes from paintTabBackground, in colors read from
 * static fields on LookAndFeelManager.
 */
package com.qualaza.lib.ui.laf;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

public class PfepTabbedPaneUI extends BasicTabbedPaneUI {

	/**
	 * Arc size in pixels for each rounded rectangle drawn here; paintTabBackground also starts its
	 * square fill and side lines one pixel below this arc.
	 */
	protected static final int round = 5;
	protected boolean contentOpaque;
	protected Color selectedColor;
	/**
	 * When true, the content area is stretched under the tab strip by the tab-area inset on the
	 * strip's facing side.
	 */
	protected boolean tabsOverlapBorder;

	public static ComponentUI createUI(JComponent c) {
		return new PfepTabbedPaneUI();
	}

	@Override
	protected void installDefaults() {

		super.installDefaults();

		selectedColor = UIManager.getColor("TabbedPane.selected");

		tabsOverlapBorder = UIManager.getBoolean("TabbedPane.tabsOverlapBorder");

		contentOpaque = UIManager.getBoolean("TabbedPane.contentOpaque");

		// Setting the bold font on the pane itself means tab sizes are measured with bold metrics.
		Font font = tabPane.getFont();
		font = font.deriveFont(Font.BOLD);
		tabPane.setFont(font);
	}

	@Override
	protected void paintContentBorder(Graphics g, int tabPlacement, int selectedIndex) {

		Graphics2D g2 = (Graphics2D) g;

		int width = tabPane.getWidth();
		int height = tabPane.getHeight();
		Insets insets = tabPane.getInsets();

		Insets tabAreaInsets = getTabAreaInsets(tabPlacement);
		int x = insets.left - 0;
		int y = insets.top - 0;
		int w = width - insets.right - insets.left;
		int h = height - insets.top - insets.bottom;

		// Example for TOP: insets.top 2, tab area height 24 and overlapping bottom inset 3 give y
		// = 2 + 24 - 3 = 23, and h shrinks by 23 - 2 = 21.
		switch (tabPlacement) {
			case LEFT:
				x += calculateTabAreaWidth(tabPlacement, runCount, maxTabWidth);
				if (tabsOverlapBorder) {
					x -= tabAreaInsets.right;
				}
				w -= x - insets.left;
				break;
			case RIGHT:
				w -= calculateTabAreaWidth(tabPlacement, runCount, maxTabWidth);
				if (tabsOverlapBorder) {
					w += tabAreaInsets.left;
				}
				break;
			case BOTTOM:
				h -= calculateTabAreaHeight(tabPlacement, runCount, maxTabHeight);
				if (tabsOverlapBorder) {
					h += tabAreaInsets.top;
				}
				break;
			case TOP:
			default:
				y += calculateTabAreaHeight(tabPlacement, runCount, maxTabHeight);
				if (tabsOverlapBorder) {
					y -= tabAreaInsets.bottom;
				}
				h -= y - insets.top;
		}

		g2.setColor(LookAndFeelManager.selectedTabBgColor);
		g2.fillRoundRect(x, y, w - 1, h - 1, round, round);

		g2.setColor(LookAndFeelManager.tabBorderColor);
		g2.drawRoundRect(x, y, w - 1, h - 1, round, round);
	}

	@Override
	protected void paintTabBorder(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected) {

		/* Do nothing */
	}

	@Override
	protected void paintTabBackground(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected) {

		Graphics2D g2 = (Graphics2D) g;

		// The color is set before the placement check, but only TOP or an unknown placement draws
		// anything; left, right and bottom tabs get no background.
		g2.setColor(isSelected ? LookAndFeelManager.selectedTabBgColor : LookAndFeelManager.unselectedTabBgColor);

		if (tabPlacement == LEFT || tabPlacement == RIGHT || tabPlacement == BOTTOM) {
			return;
		}

		Rectangle rect = new Rectangle(x, y + 1, w - 1, h - 1);

		g2.fillRoundRect(rect.x, rect.y, rect.width, rect.height, round, round);
		g2.setColor(LookAndFeelManager.tabBorderColor);
		// A selected tab's outline stops one pixel higher, leaving its bottom open onto the
		// content area, which is filled in the same selected color.
		g2.drawRoundRect(rect.x, rect.y, rect.width, h - (isSelected ? 2: 1), round, round);

		g2.setColor(isSelected ? LookAndFeelManager.selectedTabBgColor : LookAndFeelManager.unselectedTabBgColor);
		g2.fillRect(x + 1, y + round + 1, w - 2, h - (round + 1));

		if (isSelected && tabIndex == 0) {

			g2.setColor(LookAndFeelManager.tabBorderColor);
			g2.drawLine(x, y + round + 1, x, y + h);
		}

		// Unselected tabs get both vertical edges back from just below the corners, since the fill
		// above covered them.
		if (!isSelected) {

			g2.setColor(LookAndFeelManager.tabBorderColor);
			g2.drawLine(x, y + round + 1, x, y + h);
			g2.drawLine(x + w - 1, y + round + 1, x + w - 1, y + h);
		}
	}

	@Override
	protected void paintFocusIndicator(Graphics g, int tabPlacement, Rectangle[] rects, int tabIndex, Rectangle iconRect, Rectangle textRect, boolean isSelected) {

		/* Do nothing */
	}
}
