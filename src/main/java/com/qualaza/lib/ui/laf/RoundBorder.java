/*
 * A five-pixel border that fills its whole rectangle with one color, then outlines and optionally
 * fills a rounded rectangle in a second color, inset three pixels.
 */
package com.qualaza.lib.ui.laf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.border.Border;

public class RoundBorder implements Border {

  private Color extColor;
  private Color inColor;
  /**
   * One Insets object is returned for every component.
   */
  private Insets insets = new Insets(5,5,5,5);
  private boolean fill;

  public RoundBorder(Color extReColor, Color inColor) {
		this(extReColor, inColor, true);
	}

	public RoundBorder(Color extReColor, Color inColor, boolean fill) {
    this.extColor = extReColor;
    this.inColor = inColor;
    this.fill = fill;
  }

  @Override
	public Insets getBorderInsets(Component c) {
    return insets;
  }

  @Override
	public boolean isBorderOpaque() {
    return false;
  }

  @Override
	public void paintBorder(Component component, Graphics g, int x, int y, int width, int height) {

		Graphics2D g2 = (Graphics2D) g;

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON);

    g2.setColor(extColor);
    g2.fillRect(x, y, width, height);

    g2.setColor(inColor);
		
	int decal = 3;

    // Example: 100x40 bounds give a rounded shape at (x+3, y+3) sized 94x34, with corner arcs of
    // 8.
    g2.drawRoundRect(x + decal, y + decal, width-2*decal, height-2*decal, 8, 8);
	if (fill) g2.fillRoundRect(x + decal, y + decal, width-2*decal, height-2*decal, 8, 8);
  }
}
