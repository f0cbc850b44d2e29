/*
 * Checkbox UI built on the radio-button UI. It swaps in image icons for the normal, selected,
 * hover and selected-hover states and moves the layout rectangles upward.
 */
package com.qualaza.lib.ui.laf;

import com.qualaza.lib.ui.toolbox.ImageUtilities;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class PfepCheckBoxUI extends PfepRadioButtonUI {

	private static final PfepCheckBoxUI checkboxUI = new PfepCheckBoxUI();
	private static Icon defaultIcon = ImageUtilities.getIcon("lib/images/new/checkbox_normal.png");
	private static Icon selectedIcon = ImageUtilities.getIcon("lib/images/new/checkbox_actif.png");
	private static Icon rolledIcon = ImageUtilities.getIcon("lib/images/new/checkbox_hover.png");
	private static Icon selectedRolledIcon = ImageUtilities.getIcon("lib/images/new/checkbox_actif_hover.png");

	/**
	 * Each checkbox gets the four icons installed, replacing any it had, and all checkboxes share
	 * one UI instance.
	 */
	public static ComponentUI createUI(JComponent c) {
		JCheckBox b = (JCheckBox)c ;
		b.setOpaque(false);
		b.setIcon(defaultIcon);
		b.setSelectedIcon(selectedIcon);
		b.setRolloverIcon(rolledIcon);
		b.setRolloverSelectedIcon(selectedRolledIcon);
		return checkboxUI ;
	}
	public String getPropertyPrefix() {
		return "CheckBox.";
	}
	@Override
	public void updateRect() {
		iconRect.y -= 6 ;
		textRect.y -= 3 ;
	}
}
