/*
 * A panel that holds one centered label and paints itself as a rounded rectangle in the
 * table-header background color, with the label's text set to the header foreground.
 */
package com.qualaza.lib.ui.laf;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class HeaderLabel extends JPanel {

	public HeaderLabel(String text) {
		setLayout(new GridLayout(1, 1));
		// The empty border pads the label inside the rounded background by 2 top, 10 left, 3
		// bottom and 5 right.
		setBorder(new EmptyBorder(2, 10, 3, 5));
		JLabel label = new JLabel(text);
		add(label);
		label.setForeground(LookAndFeelManager.tableHeaderForeground);
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setOpaque(false);
	}
	
	@Override
	public void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		g2.setColor(LookAndFeelManager.tableHeaderBackground);
		Dimension size = getSize();
		// super.paintComponent is not called, so the corners outside the rounded shape get no fill
		// here.
		g2.fillRoundRect(0, 0, size.width - 1, size.height - 1, 8, 8);
	}
	
}
