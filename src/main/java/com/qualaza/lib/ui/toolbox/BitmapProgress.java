/*
 * Paints a flat progress bar. The left part is filled in one of three colours chosen only by pos
 * (0, 1 or any other value), the rest is white, and the percentage is written in bold, centred
 * vertically.
 */
package com.qualaza.lib.ui.toolbox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;

public class BitmapProgress extends JComponent {

	private double percentage;
	private static final int THRESHOLD_LOW = 30;
	private static final int THRESHOLD_HIGHT = 50;
	private static final Color colorHight = new Color(112, 167, 69);
	private static final Color colorMedium = new Color(228, 183, 4);
	private static final Color colorLow = new Color(203, 40, 28);
	private int pos;

	public BitmapProgress(double pct, int pos) {
		percentage = pct;
		this.pos = pos;
	}

	@Override
	public void paintComponent(Graphics g) {
		/* 0 = + de THRESHOLD_HIGHT % => colorHight
		 * 1 = - de THRESHOLD_HIGHT % => colorMedium
		 * other = - de THRESHOLD_LOW % => colorLow
		 */
		if (pos == 0) {
			g.setColor(colorHight);
		} else if (pos == 1) {
			g.setColor(colorMedium);
		} else {
			g.setColor(colorLow);
		}
		Dimension size = getSize();
		// The +3 and /103 keep a thin filled strip even at 0 %. With a width of 207, 0 % gives
		// 3*206/103 = 6 pixels, 50 % gives 106, and 100 % gives 206.
		int xMax = (int) ((percentage + 3) * (size.width - 1) / 103);

		g.fillRect(0, 0, xMax, size.height - 1);

		g.setColor(Color.white);
		g.fillRect(xMax + 1, 0, size.width - (xMax + 1), size.height - 1);

		Font font = g.getFont().deriveFont(Font.BOLD);
		g.setFont(font);
		FontMetrics fm = g.getFontMetrics(font);
		String theText = String.format("%1.1f %%", Double.valueOf(percentage));
		int height = (size.height - fm.getHeight()) / 2;
		// Above 50 % the text starts at the left edge, in white over the filled part; otherwise it
		// is drawn in black just after the end of the bar.
		if (percentage > 50) {
			g.setColor(Color.white);
			g.drawString(theText, 2, height + fm.getAscent());
		} else {
			g.setColor(Color.black);
			g.drawString(theText, xMax + 2, height + fm.getAscent());
		}
	}

}
