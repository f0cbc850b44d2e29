/*
 * A Swing border that fills the area inside it, draws two nested rectangles in the outer and inner
 * line colors, and can show a bold title across the top lines. Font metrics come once from a fresh
 * JLabel's bold font; they size both the top inset and the title drawing. setText recomputes the
 * insets, and layout only sees the new insets after the component is revalidated.
 */
package com.qualaza.lib.ui.laf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.JLabel;
import javax.swing.border.Border;

public class DoubleLineBorder implements Border {

	private int margin = 5;
	private String text;
	private Color extLineColor;
	private Color intLineColor;
	private Color contentColor;
	private Color textColor;
	private Font font;
	private FontMetrics fm;
	private Insets insets;

	public DoubleLineBorder(String text, Color extLineColor, Color intLineColor, Color contentColor, Color textColor) {
		this.text = text;
		this.extLineColor = extLineColor;
		this.intLineColor = intLineColor;
		this.contentColor = contentColor;
		this.textColor = textColor;

		JLabel l = new JLabel();
		font = l.getFont().deriveFont(Font.BOLD);
		fm = l.getFontMetrics(font);
		
		// With no title the top inset is 5 plus the margin. With a title it is the font height
		// plus the margin, for example 15 + 5 = 20 for a 15-pixel font.
		int top = 5;
		if (text != null && text.length() > 0) {
			top = fm.getHeight();
		}
		insets = new Insets(top + margin, margin, margin, margin);
	}
	
	public static DoubleLineBorder getPriceBorder(String text) {
		return new DoubleLineBorder(
				text,
				LookAndFeelManager.titleBorderExtLine3,
				LookAndFeelManager.titleBorderIntLine3,
				LookAndFeelManager.titleBorderContent3,
				LookAndFeelManager.titleBorderText3);
	}

	public void setText(String text) {
		this.text = text;
		// Unlike the constructor, a null or empty title here gives a base of 0, so the top inset
		// becomes just the margin.
		int top = 0;
		if (text != null && text.length() > 0) {
			top = fm.getHeight();
		}
		insets = new Insets(top + margin, margin, margin, margin);
	}
	
	public Insets getBorderInsets(Component c) {
		return insets;
	}

	public boolean isBorderOpaque() {
		return false;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Graphics2D g2 = (Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		// b is the title height, and the frame starts b/2 lower so that the title straddles its
		// top edges.
		int b = 0;
		if (text != null && text.length() > 0) {
			b = fm.getHeight();
		}
		
		// Nothing is painted when the height cannot hold the title band.
		if (height > b) {
			g2.setColor(contentColor);
			g2.fillRect(x + 3, y + 2 + (b / 2), width - 5, height - 4 - (b / 2));

			g2.setColor(extLineColor);
			g2.drawRect(x + 2, y + 2 + (b / 2), width - 4, height - 4 - (b / 2));

			g2.setColor(intLineColor);
			g2.drawRect(x + 4, y + 4 + (b / 2), width - 8, height - 8 - (b / 2));

			// The title cell needs w = text width + 8 to fit within width - 12. The first pass
			// drops three characters to make room for the ellipsis, and later passes drop one at a
			// time. For example, a 10-character title becomes 7 characters plus "...", then 6 plus
			// "...". If l reaches 0 the title is just "...", even if that still overflows.
			if (width > 12 && text != null && text.length() > 0) {
				int w = fm.stringWidth(text) + 8;
				String t = text;
				int l = text.length();

				// Tronque le titre avec "..." tant qu'il dépasse la largeur disponible
				while (w > width - 12 && l > 0) {
					if (l == text.length()) {
						l -= 3;
						if (l < 0) {
							l = 0;
						}
					} else {
						l--;
					}
					t = text.substring(0, l) + "...";
					w = fm.stringWidth(t) + 8;
				}

				// Efface les lignes du cadre derrière le titre
				g2.setColor(contentColor);
				// Clears the inner line from x + 8 to x + w + 4, so the span follows the possibly
				// truncated title width.
				g2.drawLine(x + 8, y + 4 + (b / 2), x + w + 4, y + 4 + (b / 2));

				// After the inner line's span behind the title is cleared in the content color,
				// the outer line's span is redrawn in the inner line color.
				g2.setColor(intLineColor);
				g2.drawLine(x + 8, y + 2 + (b / 2), x + w + 4, y + 2 + (b / 2));

				g2.setColor(textColor);
				g2.setFont(font);
				// A baseline of y + 2 + ascent places the text inside the top band, whose height
				// is the font height.
				g2.drawString(t, x + 10, y + 2 + fm.getAscent());
			}
		}
	}

}
