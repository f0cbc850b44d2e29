/*
 * Paints buttons as rounded rectangles. The fill depends on a "button.type" client property (blue,
 * orange or default) and on the enabled, pressed and rollover state. A down arrow is also drawn
 * for PfepComboButton. createUI hands every button the same UI instance, so the layout rectangles
 * are static and are refilled at the start of each paint. paint lays out icon and text with
 * SwingUtilities.layoutCompoundLabel, then draws the background, the arrow, the icon, the text and
 * the focus. getPreferredSize widens buttons and leaves room for a combo's list and arrow.
 */
package com.qualaza.lib.ui.laf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

public class PfepButtonUI extends BasicButtonUI {
	/**
	 * Arc width and height in pixels for every rounded fill and border.
	 */
	static final protected int round = 5;
	private static final PfepButtonUI buttonUI = new PfepButtonUI();
	/**
	 * Shared by all buttons through the single UI instance; paint overwrites viewRect and zeroes
	 * textRect and iconRect before layout, so no values carry over from another button.
	 */
	static protected Rectangle viewRect = new Rectangle();
	static protected Rectangle textRect = new Rectangle();
	static protected Rectangle iconRect = new Rectangle();
	protected int defaultTextIconGap;
	protected int defaultTextShiftOffset;

	/**
	 * Casts to JButton, so installing this on another component type throws ClassCastException.
	 * Turning opacity off lets the parent show through the rounded corners. Enabling rollover
	 * makes the model report hover, which paint uses to pick the hover colours.
	 */
	public static ComponentUI createUI(JComponent c) {
		JButton b = (JButton) c;
		b.setOpaque(false);
		b.setRolloverEnabled(true);

		return buttonUI ;
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		AbstractButton b = (AbstractButton) c;
		Dimension dim = b.getSize();
		ButtonModel model = b.getModel();

		FontMetrics fm = getFontMetrics(b, g2);
		Insets insets = c.getInsets();
		// viewRect is the area inside the border insets; e.g. a 100x20 button with 2-pixel insets
		// gives x=2, y=2, width 96, height 16.
		viewRect.x = insets.left;
		viewRect.y = insets.top;
		viewRect.width = b.getWidth() - (insets.right + viewRect.x);
		viewRect.height = b.getHeight() - (insets.bottom + viewRect.y);


		textRect.x = textRect.y = textRect.width = textRect.height = 0;
		iconRect.x = iconRect.y = iconRect.width = iconRect.height = 0;

		g2.setFont(c.getFont());

		// A combo gives up a square on the right, as wide as the button is tall, for the arrow; in
		// the example above the text area shrinks from 96 to 76 pixels.
		boolean isCombo = (c instanceof PfepComboButton) ;
		if(isCombo) {
			viewRect.width -= dim.height;
		}


		// Fills iconRect and textRect and returns the text, clipped if it does not fit; the gap is
		// 0 when there is no text, so an icon-only button is laid out without it.
		String text = SwingUtilities.layoutCompoundLabel(
				c, fm, b.getText(), b.getIcon(),
				b.getVerticalAlignment(), b.getHorizontalAlignment(),
				b.getVerticalTextPosition(), b.getHorizontalTextPosition(),
				viewRect, iconRect, textRect,
				(b.getText() == null ? 0 : b.getIconTextGap())) ;

		// Zeroes the pressed-text shift so the label stays in place while the button is held.
		clearTextShiftOffset();

		// Disabled buttons get a flat fill; enabled ones get a vertical gradient from the light
		// colour at the top to the dark one at the bottom. Blue and orange buttons get a border
		// only while pressed, whereas default buttons draw one in every state.
		if("blue".equals(c.getClientProperty("button.type"))) {
			if (!b.isEnabled()) {
				g2.setColor(LookAndFeelManager.buttonBlueDisabledColor);
				g2.fillRoundRect(0, 0, dim.width-1, dim.height-1, round, round);
			} else {

				if(model.isPressed()) {
					drawRoundRect(g2, new GradientPaint(0, 0, LookAndFeelManager.buttonBlueLightPressedGradientColor, 0, dim.height-1, LookAndFeelManager.buttonBlueDarkPressedGradientColor), dim);
					g2.setColor(LookAndFeelManager.buttonBlueBorderPressedColor);
					g2.drawRoundRect(0, 0, dim.width-1, dim.height-1, round, round);
				} else if(model.isRollover()) {
					drawRoundRect(g2, new GradientPaint(0, 0, LookAndFeelManager.buttonBlueLightHoverGradientColor, 0, dim.height-1, LookAndFeelManager.buttonBlueDarkHoverGradientColor), dim);
				} else {
					drawRoundRect(g2, new GradientPaint(0, 0, LookAndFeelManager.buttonBlueLightGradientColor, 0, dim.height-1, LookAndFeelManager.buttonBlueDarkGradientColor), dim);
				}
			}
		} else if("orange".equals(c.getClientProperty("button.type"))) {
			if (!b.isEnabled()) {
				g2.setColor(LookAndFeelManager.buttonOrangeDisabledColor);
				g2.fillRoundRect(0, 0, dim.width-1, dim.height-1, round, round);
			} else {

				if(model.isPressed()) {
					drawRoundRect(g2, new GradientPaint(0, 0, LookAndFeelManager.buttonOrangeLightPressedGradientColor, 0, dim.height-1, LookAndFeelManager.buttonOrangeDarkPressedGradientColor), dim);
					g2.setColor(LookAndFeelManager.buttonOrangeBorderPressedColor);
					g2.drawRoundRect(0, 0, dim.width-1, dim.height-1, round, round);
				} else if(model.isRollover()) {
					drawRoundRect(g2, new GradientPaint(0, 0, LookAndFeelManager.buttonOrangeLightHoverGradientColor, 0, dim.height-1, LookAndFeelManager.buttonOrangeDarkHoverGradientColor), dim);
				} else {
					drawRoundRect(g2, new GradientPaint(0, 0, LookAndFeelManager.buttonOrangeLightGradientColor, 0, dim.height-1, LookAndFeelManager.buttonOrangeDarkGradientColor), dim);
				}
			}
		} else {
			if (!b.isEnabled()) {
				// Disabled default-style combos use their own fill and border colours rather than
				// the plain button ones.
				if(isCombo) {

					g2.setColor(LookAndFeelManager.comboDisabledColor);
					g2.fillRoundRect(0, 0, dim.width-1, dim.height-1, round, round);
					g2.setColor(LookAndFeelManager.comboDisabledBorderColor);
					g2.drawRoundRect(0, 0, dim.width-1, dim.height-1, round, round);

				} else {

					g2.setColor(LookAndFeelManager.buttonDisabledColor);
					g2.fillRoundRect(0, 0, dim.width-1, dim.height-1, round, round);
					g2.setColor(LookAndFeelManager.buttonDisabledBorderColor);
					g2.drawRoundRect(0, 0, dim.width-1, dim.height-1, round, round);
				}
			} else {
				if(model.isPressed()) {
					drawRoundRect(g2, new GradientPaint(0, 0, LookAndFeelManager.buttonLightPressedGradientColor, 0, dim.height-1, LookAndFeelManager.buttonDarkPressedGradientColor), dim);
					g2.setColor(LookAndFeelManager.buttonBorderPressedColor);
					g2.drawRoundRect(0, 0, dim.width-1, dim.height-1, round, round);
				} else if(model.isRollover()) {
					drawRoundRect(g2, new GradientPaint(0, 0, LookAndFeelManager.buttonLightHoverGradientColor, 0, dim.height-1, LookAndFeelManager.buttonDarkHoverGradientColor), dim);
					g2.setColor(LookAndFeelManager.buttonBorderHoverColor);
					g2.drawRoundRect(0, 0, dim.width-1, dim.height-1, round, round);
				} else {
					drawRoundRect(g2, new GradientPaint(0, 0, LookAndFeelManager.buttonLightGradientColor, 0, dim.height-1, LookAndFeelManager.buttonDarkGradientColor), dim);
					g2.setColor(LookAndFeelManager.buttonBorderColor);
					g2.drawRoundRect(0, 0, dim.width-1, dim.height-1, round, round);
				}
			}
		}

		// Draws a down-pointing triangle in the reserved square, shifted 2 pixels left. For a
		// 100x20 combo: d=4, rd=10, cx=90, giving points (84,6), (92,6) and (88,14).
		if(isCombo) {
			PfepComboButton comboBt = (PfepComboButton) c ;
			int h = dim.height ;
			int w = dim.width ;
			int d = h / 5 ;
			int xPoints[] = new int[3],
			yPoints[] = new int[3] ;
			int rd = h / 2 ;
			int cx = w - rd ;
			xPoints[0] = cx - d - 2 ;
			xPoints[1] = cx + d - 2;
			xPoints[2] = w - 2 - rd ;
			yPoints[0] = rd - d ;
			yPoints[1] = rd - d ;
			yPoints[2] = rd + d ;
			Polygon triangle = new Polygon(xPoints, yPoints, 3);


			if (b.isEnabled()) {
				g2.setColor(Color.black);
				g2.fillPolygon(triangle);
			} else { // On affiche le triangle grisé
				g2.setColor(Color.lightGray);
				g2.fillPolygon(triangle);
			}


		}

		if (b.getIcon() != null) {
			paintIcon(g2, c, iconRect);
		}

		// The foreground is reset from the button type on every paint, so a colour set on the
		// button elsewhere is replaced at the next repaint. HTML text, held as a View in the
		// client property, paints itself into textRect; plain text goes through
		// BasicButtonUI.paintText.
		if (text != null && !text.equals("")) {
			if("blue".equals(c.getClientProperty("button.type"))) {
				b.setForeground(LookAndFeelManager.buttonBlueTextColor);
			} else if("orange".equals(c.getClientProperty("button.type"))) {
				b.setForeground(LookAndFeelManager.buttonOrangeTextColor);
			} else {
				b.setForeground(LookAndFeelManager.buttonTextColor);
			}

			View v = (View) c.getClientProperty(BasicHTML.propertyKey);
			if (v != null) {
				v.paint(g2, textRect);
			} else {
				paintText(g2, b, textRect, text);
			}
		}
		if (b.isFocusPainted() && b.hasFocus()) {
			paintFocus(g2, b, viewRect, textRect, iconRect);
		}
	}

	/**
	 * Fills the full component size, one pixel wider and taller than the borders drawn with
	 * width-1. It then restores the previous paint so the Graphics is left as it was found.
	 */
	protected static void drawRoundRect(Graphics2D g2, GradientPaint gradient, Dimension dim) {
		Paint orig = g2.getPaint() ;
		g2.setPaint(gradient);
		g2.fillRoundRect(0, 0, dim.width, dim.height, round, round);
		g2.setPaint(orig);
	}


	/**
	 * Measures with the font currently set on the Graphics.
	 */
	public static FontMetrics getFontMetrics(JComponent c, Graphics g) {
		return getFontMetrics(c, g, g.getFont());
	}
	/**
	 * Falls back to the default Toolkit when there is no component to ask.
	 */
	public static FontMetrics getFontMetrics(JComponent c, Graphics g, Font font) {
		if (c != null) {
			return c.getFontMetrics(font);
		}
		return Toolkit.getDefaultToolkit().getFontMetrics(font);
	}


	/**
	 * Adds 4 pixels of width. A combo is also made at least its list's preferred width plus the
	 * arrow square plus 2; e.g. base 60x20 with a list 80 wide gives max(64, 2+80+20) = 102.
	 */
	@Override
	public Dimension getPreferredSize(JComponent c) {
		Dimension d =  super.getPreferredSize(c) ;
		d.width += 4 ;
		if (c instanceof PfepComboButton) {
			PfepComboButton cm = (PfepComboButton) c ;
			d.width = Math.max(d.width, 2 + cm.getMinWidth() + d.height) ;
		}
		return d ;
	}
}
