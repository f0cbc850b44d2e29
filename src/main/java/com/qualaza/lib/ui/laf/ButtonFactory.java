/*
 * Static factory methods build ready-configured Swing buttons, check boxes and labels, each with
 * its look set here. Every JButton made here is left-aligned, and icons are looked up by resource
 * path through ImageUtilities. The blue and orange variants add a button.type client property, and
 * the OK, validate and cancel buttons take their text from ResourceManager. The Action overloads
 * set the icon again after setAction, because setAction reloads the icon from the Action's own
 * icon keys and would otherwise drop the icon passed in.
 */
package com.qualaza.lib.ui.laf;

import com.qualaza.lib.ui.ResourceKey;
import com.qualaza.lib.ui.ResourceManager;
import com.qualaza.lib.ui.toolbox.ImageUtilities;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class ButtonFactory {

	public static JButton getBlueButton(String text, Icon icon) {
		return getBlueButton(text, icon, null);
	}
	
	/**
	 * The disabled icon may be null, in which case Swing derives a greyed version of the normal
	 * icon when the button is disabled.
	 */
	public static JButton getBlueButton(String text, Icon icon, Icon disabledIcon) {
		JButton button = new JButton(text, icon);
		button.setDisabledIcon(disabledIcon);
		// Marks the button with the client property button.type set to blue; the orange variant
		// below differs only in this value.
		button.putClientProperty("button.type", "blue");
		
		button.setHorizontalAlignment(SwingConstants.LEFT);
		return button;
	}

	public static JButton getOrangeButton(String text, Icon icon) {
		return getOrangeButton(text, icon, null);
	}
	
	public static JButton getOrangeButton(String text, Icon icon, Icon disabledIcon) {
		JButton button = new JButton(text, icon);
		button.setDisabledIcon(disabledIcon);
		button.putClientProperty("button.type", "orange");
		
		button.setHorizontalAlignment(SwingConstants.LEFT);
		
		return button;
	}

	public static JButton getOkButton() {
		// OK and validate use the same image, and only the resource text differs.
		JButton button = new JButton(ResourceManager.getString(ResourceKey.OK), ImageUtilities.getIcon("lib/images/new/btn_valider.png"));
		button.setHorizontalAlignment(SwingConstants.LEFT);
		return button;
	}

	public static JButton getValidateButton() {
		JButton button = new JButton(ResourceManager.getString(ResourceKey.VALIDATE), ImageUtilities.getIcon("lib/images/new/btn_valider.png"));
		button.setHorizontalAlignment(SwingConstants.LEFT);
		return button;
	}

	public static JButton getCancelButton() {
		JButton button = new JButton(ResourceManager.getString(ResourceKey.CANCEL), ImageUtilities.getIcon("lib/images/new/btn_annuler.png"));
		button.setHorizontalAlignment(SwingConstants.LEFT);
		return button;
	}
	
	public static JButton getBlueButton(Action a, Icon icon) {
		return getBlueButton(a, icon, null);
	}
	
	public static JButton getBlueButton(Action a, Icon icon, Icon disabledIcon) {
		// The Action's NAME is cast to String, so a non-String name throws ClassCastException.
		// setAction then takes over the text, enabled state and action listener from the Action.
		JButton button = new JButton((String)a.getValue(Action.NAME), icon);
		button.setAction(a);
		button.setIcon(icon);
		button.setDisabledIcon(disabledIcon);
		button.putClientProperty("button.type", "blue");
		button.setHorizontalAlignment(SwingConstants.LEFT);
		return button;
	}
	
	public static JButton getArrowIconButton(String text) {
		Icon i = ImageUtilities.getIcon("lib/images/new/btn_fleche.png");
		JButton button = new JButton(text, i);
		button.setHorizontalAlignment(SwingConstants.LEFT);
		// Unlike the colored buttons, arrow buttons always get an explicit greyed image for the
		// disabled state.
		button.setDisabledIcon(ImageUtilities.getIcon("lib/images/new/btn_fleche_greyed.png"));
		return button;
	}
	
	public static JButton getArrowIconButton(Action a) {
		Icon i = ImageUtilities.getIcon("lib/images/new/btn_fleche.png");
		JButton button = new JButton((String)a.getValue(Action.NAME), i);
		button.setAction(a);
		button.setIcon(i);
		button.setHorizontalAlignment(SwingConstants.LEFT);
		button.setDisabledIcon(ImageUtilities.getIcon("lib/images/new/btn_fleche_greyed.png"));
		return button;
	}
	
	public static JCheckBox getFilledCheckBox(String text) {
		JCheckBox cb = new JCheckBox(text);
		// Sets the radio.type client property to painted, even though the component is a check
		// box.
		cb.putClientProperty("radio.type", "painted");
		return cb;
	}
	
	/**
	 * Returns null when the code is null or matches none of the listed codes, so callers must
	 * check before adding the label. For example, lf12 gives a label with the logo_foot image, and
	 * w9 gives null.
	 */
	public static JLabel getGridTypeIcon(String gridTypeStr) {
		JLabel label = null;
		if (gridTypeStr != null) {
			Icon icon = null;
			if ("w7".equals(gridTypeStr) || "w12".equals(gridTypeStr)) {
				icon = ImageUtilities.getIcon("main/images/new/logo_winamax.png");
			}
			else if ("lf7".equals(gridTypeStr) || "lf15".equals(gridTypeStr) || "lf8".equals(gridTypeStr) || "lf12".equals(gridTypeStr)) {
				icon = ImageUtilities.getIcon("main/images/new/logo_foot.png");
			}
			else if ("lr7".equals(gridTypeStr) || "lr15".equals(gridTypeStr)) {
				icon = ImageUtilities.getIcon("main/images/new/logo_rugby.png");
			}
			else if ("lb7".equals(gridTypeStr) || "lb15".equals(gridTypeStr)) {
				icon = ImageUtilities.getIcon("main/images/new/logo_basket.png");
			}
			if (icon != null) {
				label = new JLabel(icon);
			}
		}
		return label;
	}
	
}
