/*
 * A JButton that paints itself as a table-header-colored shape, rounded only on the outer sides
 * given by its Type, so LEFT, MIDDLE and RIGHT pieces placed side by side join up. The text is
 * centered horizontally and drawn with its baseline at the font ascent.
 */
package com.qualaza.lib.ui.laf;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JButton;

public class HeaderButton extends JButton {

	public static enum Type {
		/** Bords arrondis */
		LEFT,
		/** Sans bords arrondis */
		MIDDLE,
		/** Bords arrondis */
		RIGHT,
		/** Bords arrondis */
		UNIQUE
	}
	
	/**
	 * A null type falls through to the final branch and is painted like RIGHT.
	 */
	private Type type;
	
	public HeaderButton(String text, Type type) {
		super(text);
		this.type = type;
	}
	
	@Override
	public void paintComponent(Graphics g) {
		Dimension size = getSize();
		FontMetrics fm = getFontMetrics(getFont());
		
		g.setColor(LookAndFeelManager.tableHeaderBackground);
		if (type == Type.UNIQUE) {
			g.fillRoundRect(0, 0, size.width - 1, size.height - 2, 6, 6);
			g.drawRoundRect(0, 0, size.width - 1, size.height - 2, 6, 6);
		}
		else if (type == Type.LEFT) {
			g.fillRoundRect(0, 0, size.width, size.height - 2, 6, 6);
			g.drawRoundRect(0, 0, size.width, size.height - 2, 6, 6);
			// A 10-pixel full-height band over the right edge squares off the right corners, so
			// only the left corners stay rounded.
			g.fillRect(size.width - 10, 0, 10, size.height - 1);
		}
		else if (type == Type.MIDDLE) {
			g.fillRect(0, 0, size.width, size.height - 1);
		}
		else {
			// This mirrors LEFT: an 11-pixel band squares off the left corners under the rounded
			// shape.
			g.fillRect(0, 0, 11, size.height - 1);
			g.fillRoundRect(0, 0, size.width - 1, size.height - 2, 6, 6);
			g.drawRoundRect(0, 0, size.width - 1, size.height - 2, 6, 6);					
		}
		g.setColor(LookAndFeelManager.tableHeaderForeground);
		int w = fm.stringWidth(getText());
		g.drawString(getText(), (size.width - w) / 2, fm.getAscent());
	}
	
}
