/*
 * Paints toggle buttons with a vertical gradient face and a rounded outline, and switches to a
 * solid highlighted frame when a button is selected or hovered. createUI makes each button
 * non-opaque with rollover on and returns one shared instance, so paint works only from the button
 * passed in. paint lays out the icon and text inside the insets, then draws the background, the
 * icon, the text (through an HTML view if the button has one) and finally the focus mark.
 */
package com.qualaza.lib.ui.laf;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.plaf.basic.BasicToggleButtonUI;
import javax.swing.text.View;

public class PfepToggleButtonUI extends BasicToggleButtonUI {

	/**
	 * Created lazily on the first createUI call, then handed to every button.
	 */
	private static PfepToggleButtonUI buttonUI;

	private PfepToggleButtonUI() {
	}

	public static ComponentUI createUI(JComponent c) {

        AbstractButton b = (AbstractButton)c;

		// Done on every call, not just the first, so each button using this UI tracks rollover,
		// which the highlight branch in paint relies on.
		b.setOpaque(false);
		b.setRolloverEnabled(true);

		if (buttonUI == null) {

			buttonUI = new PfepToggleButtonUI();

		}

		return buttonUI;
	}

	@Override
	public void paint(Graphics g, JComponent c) {

        Graphics2D g2 = (Graphics2D)g;

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        AbstractButton b = (AbstractButton) c;
        ButtonModel model = b.getModel();

        Dimension size = b.getSize();

        FontMetrics fm = g.getFontMetrics();

        // viewR is the bound for the background and the text
        Insets i = c.getInsets();
        // Example: size 100x30 with insets of 4 gives x 4, y 4, width 100 - (4 + 4) = 92, height
        // 22.
        Rectangle viewR = new Rectangle(size);
        viewR.x += i.left;
        viewR.y += i.top;
        viewR.width -= (i.right + viewR.x);
        viewR.height -= (i.bottom + viewR.y);
        Rectangle iconR = new Rectangle();
        Rectangle textR = new Rectangle();

        g2.setFont(c.getFont());

        String text = SwingUtilities.layoutCompoundLabel(c, fm, b.getText(),
			b.getIcon(), b.getVerticalAlignment(), b.getHorizontalAlignment(),
			b.getVerticalTextPosition(), b.getHorizontalTextPosition(), viewR,
			iconR, textR, b.getIconTextGap());

		// Paint the background and the text
		g2.setColor(b.getBackground());

		Dimension buttonSize = b.getSize();

		GradientPaint gp;
		if (model.isPressed()) {

			gp = new GradientPaint(0, 0, LookAndFeelManager.buttonLightPressedGradientColor, 0, buttonSize.height - 1, LookAndFeelManager.buttonDarkPressedGradientColor);

		} else {

			gp = new GradientPaint(0, 0, LookAndFeelManager.buttonLightGradientColor, 0, buttonSize.height - 1, LookAndFeelManager.buttonDarkGradientColor);
		}

		// Highlighted state: a solid rounded shape in the selected color with the gradient inset
		// two pixels, leaving a band of that color around the face.
		if (b.isSelected() || model.isRollover()) {

			int rad = 8;

			g2.setColor(LookAndFeelManager.buttonSelectedColor);
			g2.drawRoundRect(0, 0, buttonSize.width - 1, buttonSize.height - 1, rad, rad);
			g2.fillRoundRect(0, 0, buttonSize.width - 1, buttonSize.height - 1, rad, rad);

			Paint oldPaint = g2.getPaint();

			g2.setPaint(gp);
			g2.fillRect(2, 2, buttonSize.width - 4, buttonSize.height - 4);
			g2.setPaint(oldPaint);

			// The restored paint is the selected color, so these one- and two-pixel dots sit at
			// the gradient's square corners against the rounded frame.
			g2.drawLine(2, 2, 2, 2);
			g2.drawLine(buttonSize.width - 3, 2, buttonSize.width - 3, 2);
			g2.drawLine(1, buttonSize.height - 3, 2, buttonSize.height - 3);
			g2.drawLine(buttonSize.width - 3, buttonSize.height - 3, buttonSize.width - 3, buttonSize.height - 3);

		} else {

			Paint oldPaint = g2.getPaint();

			g2.setPaint(gp);
			g2.fillRect(1, 1, buttonSize.width - 2, buttonSize.height - 2);
			g2.setPaint(oldPaint);

			int rad = 8;

			g2.setColor(LookAndFeelManager.buttonBorderColor);
			g2.drawRoundRect(0, 0, buttonSize.width - 1, buttonSize.height - 1, rad, rad);
		}

		if (b.getIcon() != null) {

			paintIcon(g, b, iconR);
		}

		if (text != null && !text.equals("")) {

			// HTML-labelled buttons carry a View under this key, which renders the markup into
			// textR in place of paintText.
			View v = (View) c.getClientProperty(BasicHTML.propertyKey);

			if (v != null) {

				v.paint(g2, textR);

			} else {

				paintText(g2, b, textR, text);
			}
		}

		if (b.isFocusPainted() && b.hasFocus()) {

			// Paint the Focus
			paintFocus(g2, b, viewR, textR, iconR);
		}
	}
}
