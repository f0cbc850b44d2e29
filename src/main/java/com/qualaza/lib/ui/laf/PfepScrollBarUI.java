/*
 * Paints the track with a static colour from LookAndFeelManager and the thumb with
 * BasicScrollBarUI's thumbColor; arrows and layout stay with BasicScrollBarUI.
 */
package com.qualaza.lib.ui.laf;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * Scroll bar with a flat track in the panel colour and a rounded thumb in the "ScrollBar.thumb"
 * colour that LookAndFeelManager puts.
 */
public class PfepScrollBarUI extends BasicScrollBarUI {

	/**
	 * A new delegate for each scroll bar, since BasicScrollBarUI keeps per-component state.
	 */
	public static ComponentUI createUI(JComponent c) {
		return new PfepScrollBarUI();
	}

	@Override
	protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds) {
		g.setColor(LookAndFeelManager.panelBackgroundColor);
		g.fillRect(trackBounds.x, trackBounds.y, trackBounds.width, trackBounds.height);
	}

	@Override
	protected void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds) {
		// An empty thumb or a disabled bar leaves only the track showing.
		if (thumbBounds.isEmpty() || !scrollbar.isEnabled()) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(thumbColor);
		// Inset one pixel on each side, with 6-pixel corner arcs; a 15x40 thumb at (0,10) fills
		// 13x38 at (1,11).
		g2.fillRoundRect(thumbBounds.x + 1, thumbBounds.y + 1, thumbBounds.width - 2, thumbBounds.height - 2, 6, 6);
	}
}
