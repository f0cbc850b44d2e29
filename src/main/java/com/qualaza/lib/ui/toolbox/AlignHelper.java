package com.qualaza.lib.ui.toolbox;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * Gathers components so they can share one preferred width or height, usually the largest one,
 * taken from getMaxPreferredWidth or getMaxPreferredHeight.
 */
public class AlignHelper {
	private List<JComponent> components = new ArrayList<JComponent>();

	public AlignHelper() {
	}

	/**
	 * Ajoute un composant à ceux qui seront alignés
	 * 
	 * @param component
	 *            le composant à ajouter
	 */
	public void addComponent(JComponent component) {
		components.add(component);
	}

	/**
	 * Renvoie la largeur préférée maximum des composants
	 * 
	 * @return
	 */
	public int getMaxPreferredWidth() {
		// With no components added, this returns 0.
		int width = 0;
		for (JComponent component : components) {
			width = Math.max(width, component.getPreferredSize().width);
		}
		return width;
	}

	/**
	 * Renvoie la hauteur préférée maximum des composants
	 * 
	 * @return
	 */
	public int getMaxPreferredHeight() {
		int height = 0;
		for (JComponent component : components) {
			height = Math.max(height, component.getPreferredSize().height);
		}
		return height;
	}

	/**
	 * spécifie la largeur préférée des composants
	 * 
	 * @param width
	 *            La largeur préférée
	 */
	public void setPreferredWidth(int width) {
		// Only the width is replaced; each component keeps its current preferred height. After
		// setPreferredSize, the component reports this fixed size.
		for (JComponent component : components) {
			Dimension size = component.getPreferredSize();
			size.width = width;
			component.setPreferredSize(size);
		}
	}

	/**
	 * spécifie la hauteur préférée des composants
	 * 
	 * @param height
	 *            La hauteur préférée
	 */
	public void setPreferredHeight(int height) {
		for (JComponent component : components) {
			Dimension size = component.getPreferredSize();
			size.height = height;
			component.setPreferredSize(size);
		}
	}
}
