package com.qualaza.lib.ui.laf;

import java.awt.Dimension;
import java.awt.Font;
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
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.plaf.basic.BasicRadioButtonUI;
import javax.swing.text.View;

/**
 * One shared instance paints every radio button: the state icon, then the text. A button whose
 * "radio.type" client property is "painted" gets a gradient background framed like
 * CheckBoxContainer. Subclasses move the laid-out icon and text in updateRect().
 */
public class PfepRadioButtonUI extends BasicRadioButtonUI {

	private static final PfepRadioButtonUI radioButtonUI = new PfepRadioButtonUI();

	/**
	 * Refilled on every paint and shared by all buttons, so painting must stay on a single thread.
	 */
	protected Rectangle viewRect = new Rectangle();
	protected Rectangle iconRect = new Rectangle();
	protected Rectangle textRect = new Rectangle();

	public static ComponentUI createUI(JComponent c) {
		return radioButtonUI;
	}

	/**
	 * Called after iconRect and textRect are laid out and before they are painted. Does nothing
	 * here.
	 */
	public void updateRect() {
	}

	@Override
	public synchronized void paint(Graphics g, JComponent c) {
		AbstractButton b = (AbstractButton) c;
		Dimension size = c.getSize();
		Font f = c.getFont();
		g.setFont(f);
		FontMetrics fm = c.getFontMetrics(f);

		Insets i = c.getInsets();
		viewRect.setBounds(i.left, i.top, size.width - (i.left + i.right), size.height - (i.top + i.bottom));
		iconRect.setBounds(0, 0, 0, 0);
		textRect.setBounds(0, 0, 0, 0);

		if ("painted".equals(c.getClientProperty("radio.type"))) {
			paintFilledBackground((Graphics2D) g, size);
		}

		Icon icon = b.getIcon() != null ? b.getIcon() : getDefaultIcon();
		String text = SwingUtilities.layoutCompoundLabel(c, fm, b.getText(), icon,
				b.getVerticalAlignment(), b.getHorizontalAlignment(),
				b.getVerticalTextPosition(), b.getHorizontalTextPosition(),
				viewRect, iconRect, textRect, b.getText() == null ? 0 : b.getIconTextGap());
		updateRect();

		// The default icon paints its own state; a button's own icons are picked here.
		if (b.getIcon() != null) {
			icon = getStateIcon(b);
		}
		if (icon != null) {
			icon.paintIcon(c, g, iconRect.x, iconRect.y);
		}

		if (text != null && !text.equals("")) {
			View v = (View) c.getClientProperty(BasicHTML.propertyKey);
			if (v != null) {
				v.paint(g, textRect);
			} else {
				paintText(g, b, textRect, text);
			}
			if (b.hasFocus() && b.isFocusPainted() && textRect.width > 0 && textRect.height > 0) {
				paintFocus(g, textRect, size);
			}
		}
	}

	/**
	 * Disabled, pressed, selected and rollover icons, in that order of precedence, falling back to
	 * the plain icon when one is missing.
	 */
	private static Icon getStateIcon(AbstractButton b) {
		ButtonModel model = b.getModel();
		Icon icon = null;
		if (!model.isEnabled()) {
			icon = model.isSelected() ? b.getDisabledSelectedIcon() : b.getDisabledIcon();
		} else if (model.isPressed() && model.isArmed()) {
			icon = b.getPressedIcon() != null ? b.getPressedIcon() : b.getSelectedIcon();
		} else if (model.isSelected()) {
			if (b.isRolloverEnabled() && model.isRollover()) {
				icon = b.getRolloverSelectedIcon();
			}
			if (icon == null) {
				icon = b.getSelectedIcon();
			}
		} else if (b.isRolloverEnabled() && model.isRollover()) {
			icon = b.getRolloverIcon();
		}
		return icon != null ? icon : b.getIcon();
	}

	private static void paintFilledBackground(Graphics2D g2d, Dimension size) {
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Paint op = g2d.getPaint();
		g2d.setPaint(new GradientPaint(0f, 0f, LookAndFeelManager.buttonLightGradientColor, 0, size.height - 1, LookAndFeelManager.buttonDarkGradientColor));
		g2d.fillRect(1, 1, size.width - 2, size.height - 2);
		g2d.setPaint(op);
		g2d.setColor(LookAndFeelManager.titleBorderLine);
		g2d.drawRoundRect(0, 0, size.width - 1, size.height - 1, 3, 3);
	}
}
