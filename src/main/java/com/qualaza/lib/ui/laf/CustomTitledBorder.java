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

/**
 * Bordure rectangulaire à l'intérieur de laquelle est créée une case contenant un titre.
 *
 */
public class CustomTitledBorder implements Border {

	/** Marge laissée autour du contenu du composant */
	private int margin = 10;
	/** Texte du titre */
	private String text;
	/** Couleur utilisée pour tracer les bords du rectangle principal */
	private Color lineColor;
	/** Couleur utilisée pour remplir la case contenant le titre */
	private Color cellColor;
	/** Couleur utilisée pour tracer le bord de la case contenant le titre */
	private Color cellBorderColor;
	/** Couleur utilisée pour remplir le rectangle principal */
	private Color contentColor;
	/** Couleur utilisée pour tracer le texte du titre */
	private Color textColor;
	/** Police utilisée pour le texte du titre */
	private Font font;
	/** Informations concernant la taille du texte */
	private FontMetrics fm;
	/** Marges du composant */
	private Insets insets;

	public CustomTitledBorder(String text, Color lineColor, Color cellColor, Color cellBorderColor, Color contentColor, Color textColor) {
		this.text = text;
		this.lineColor = lineColor;
		this.cellColor = cellColor;
		this.cellBorderColor = cellBorderColor;
		this.contentColor = contentColor;
		this.textColor = textColor;

		JLabel l = new JLabel();
		font = l.getFont().deriveFont(Font.BOLD);
		fm = l.getFontMetrics(font);
		
		int top = 5;
		if (text != null && text.length() > 0) {
			top = fm.getHeight();
		}
		// The top inset reserves the title height above the usual margin; e.g. a font height of 15
		// gives insets of 25, 10, 10, 10.
		insets = new Insets(top + margin, margin, margin, margin);
	}
	
	public static CustomTitledBorder getMainBorder(String text) {
		return new CustomTitledBorder(
				text,
				LookAndFeelManager.titleBorderLine,
				LookAndFeelManager.titleBorderCell,
				LookAndFeelManager.titleBorderCell,
				LookAndFeelManager.titleBorderContent,
				LookAndFeelManager.lineBorderText);
	}

	public static CustomTitledBorder getOptionBorder(String text) {
		return new CustomTitledBorder(
				text,
				LookAndFeelManager.titleBorderLine2,
				LookAndFeelManager.titleBorderCell2,
				LookAndFeelManager.titleBorderLine2,
				LookAndFeelManager.titleBorderContent2,
				LookAndFeelManager.lineBorderText2);
	}

	public void setTitle(String text) {
		this.text = text;
		// With no title the top inset is just the margin.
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
		
		int b = 0;
		if (text != null && text.length() > 0) {
			b = fm.getHeight();
		}
		
		// Nothing is drawn when the component is no taller than the title cell.
		if (height > b) {
			g2.setColor(contentColor);
			// The main rectangle starts half a title height down, so the title cell straddles its
			// top edge.
			g2.fillRoundRect(x + 3, y + 3 + (b / 2), width - 6, height - 6 - (b / 2), 8, 8);
			g2.setColor(lineColor);
			g2.drawRoundRect(x + 3, y + 3 + (b / 2), width - 6, height - 6 - (b / 2), 8, 8);

			// At 30 pixels or less there is no room for the title cell, which keeps 15 pixels
			// clear on each side.
			if (width > 30 && text != null && text.length() > 0) {
				// The 8 extra pixels give 4 pixels of padding on each side of the text.
				int w = fm.stringWidth(text) + 8;
				g2.setColor(cellColor);
				g2.fillRoundRect(x + 15, y + 1, Math.min(w, width - 30), b + 2, 8, 8);
				g2.setColor(cellBorderColor);
				g2.drawRoundRect(x + 15, y + 1, Math.min(w, width - 30), b + 2, 8, 8);
				g2.setColor(textColor);
				String t = text;
				int l = text.length();

				// Tronque le titre avec "..." tant qu'il dépasse la largeur disponible
				while (w > width - 30 && l > 0) {
					// The first step drops three characters to make room for "..." and later steps
					// drop one; e.g. an 11-character title first becomes 8 characters plus "...".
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

				// If l reaches 0 the title is just "...", even if that still overflows.
				g2.setFont(font);
				// The baseline at y + 2 + ascent puts the tops of the glyphs just inside the cell,
				// which starts at y + 1.
				g2.drawString(t, x + 19, y + 2 + fm.getAscent());
			}
		}
	}

}
