package com.qualaza.lib.ui.toolbox;

import java.awt.Color;

import javax.swing.JLabel;

/**
 * ColoredLabel est une version de JLabel implémentant la méthode setBackGround, nécessaire à l'affichage sous
 * le théme GTK
 */
public class ColoredLabel extends JLabel {

	/**
	 * Constructeur
	 * 
	 * @param label
	 *            Le texte du label
	 * @param color
	 *            La couleur à utiliser pour le background
	 */
	public ColoredLabel(String label, Color color) {
		super(label);
		// Opaque, so that the background colour is painted.
		setOpaque(true);
		setBackground(color);
	}
}
