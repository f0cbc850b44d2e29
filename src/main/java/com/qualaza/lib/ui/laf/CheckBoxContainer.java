/*
 * A panel that holds one check box and paints a vertical gradient backdrop with a rounded outline
 * behind it, using colors from LookAndFeelManager.
 */
package com.qualaza.lib.ui.laf;

import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Paint;
import java.awt.RenderingHints;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class CheckBoxContainer extends JPanel {

	public CheckBoxContainer(JCheckBox cb) {
		setLayout(new GridLayout(1, 1));
		add(cb);
	}
	
	@Override
	public void paintComponent(Graphics g) {
		Dimension size = getSize();
		Graphics2D g2d = (Graphics2D)g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		// The gradient runs from the light color at the top to the dark color at the bottom row.
		// The fill stays one pixel inside the edge so the outline drawn afterwards stays visible.
		GradientPaint p = new GradientPaint(0f, 0f, LookAndFeelManager.buttonLightGradientColor, 0, size.height - 1, LookAndFeelManager.buttonDarkGradientColor);
		Paint op = g2d.getPaint();
		
		g2d.setPaint(p);
		g2d.fillRect(1, 1, size.width - 2, size.height - 2);
		g2d.setPaint(op);
		g2d.setColor(LookAndFeelManager.titleBorderLine);
		g2d.drawRoundRect(0, 0, size.width - 1, size.height - 1, 3, 3);
	}
	
}
