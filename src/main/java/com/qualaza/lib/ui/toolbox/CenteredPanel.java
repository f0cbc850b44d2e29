package com.qualaza.lib.ui.toolbox;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * Holds exactly one component. Each setCenteredComponent call replaces the previous one.
 */
public class CenteredPanel extends JPanel {
	/**
	 * Centre mai ne remplit pas
	 * 
	 * @param centeredComponent
	 *            le JComponent à centrer
	 */
	public CenteredPanel(Component centeredComponent) {
		this(centeredComponent, GridBagConstraints.CENTER, GridBagConstraints.NONE);
	}

	/**
	 * Centre avec options CENTER, NORD ... et remplit suivant HORIZONTAL, VERTICAL, BOTH
	 * 
	 * @param centeredComponent
	 *            le JComponent à centrer
	 * @param anchor
	 *            position dans la fenêtre
	 * @param fill
	 *            remplissage voulu dans la fenêtre globale
	 */
	public CenteredPanel(Component centeredComponent, int anchor, int fill) {
		setLayout(new GridBagLayout());
		setCenteredComponent(centeredComponent, anchor, fill);
	}

	/**
	 * Centre true dans la fenêtre
	 * 
	 * @param centeredComponent
	 *            le JComponent à centrer
	 */
	public void setCenteredComponent(Component centeredComponent) {
		setCenteredComponent(centeredComponent, GridBagConstraints.CENTER, GridBagConstraints.NONE);
	}

	/**
	 * centre et remplit selon constraintes
	 * 
	 * @param centeredComponent
	 *            le JComponent à centrer
	 * @param anchor
	 *            position dans la fenêtre
	 * @param fill
	 *            remplissage voulu dans la fenêtre globale
	 */
	public void setCenteredComponent(Component centeredComponent, int anchor, int fill) {
		// Removes the previous component, so calling this again swaps the content rather than
		// adding to it.
		removeAll();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = anchor;
		gbc.fill = fill;
		// Weights of 1 let the single cell take all spare space. The anchor then places the
		// component in that space, and fill decides whether it stretches.
		gbc.weightx = 1;
		gbc.weighty = 1;
		add(centeredComponent, gbc);
		revalidate();
		repaint();
	}
}
