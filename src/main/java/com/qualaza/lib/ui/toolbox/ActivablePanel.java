package com.qualaza.lib.ui.toolbox;

import javax.swing.JPanel;

/**
 * ActivablePanel est une classe de base à utiliser à la place de JPanel pour être informé de masquage
 * et affichage d'un onglet principal ou d'une fenêtre secondaire
 *
 */
public class ActivablePanel extends JPanel {

	/**
	 * Subclasses override onFeatureShown and onFeatureHidden. Both defaults do nothing, so a
	 * subclass may override just one of them.
	 */
	public ActivablePanel() {
	}

	/**
	 * Appelé lors qu'on quitte l'onglet
	 * 
	 * Par défaut : Ne fait rien
	 */
	public void onFeatureHidden() {
	}

	/**
	 * Appelé lors qu'on affiche l'onglet
	 * 
	 * Par défaut : Ne fait rien
	 */
	public void onFeatureShown() {
	}

}
