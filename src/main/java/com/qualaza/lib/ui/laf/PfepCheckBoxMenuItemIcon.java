/*
 * Icon for checkbox menu items that paints one image when the item is selected and another
 * otherwise; both images are loaded once and shared by every instance.
 */
package com.qualaza.lib.ui.laf;

import com.qualaza.lib.ui.toolbox.ImageUtilities;

import java.awt.Component;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.plaf.UIResource;

public class PfepCheckBoxMenuItemIcon implements Icon, UIResource, Serializable
{
	private static Icon defaultIcon = ImageUtilities.getIcon("lib/images/new/checkbox_normal.png");
	private static Icon selectedIcon = ImageUtilities.getIcon("lib/images/new/checkbox_actif.png");

	/**
	 * Both states report the unselected image's size.
	 */
	public int getIconHeight()
	{
		return defaultIcon.getIconHeight();
	}
	public int getIconWidth()
	{
		return defaultIcon.getIconWidth();
	}
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		// Throws ClassCastException if used on anything other than a JCheckBoxMenuItem.
		JCheckBoxMenuItem b = (JCheckBoxMenuItem)c;
		if(b.isSelected())
		{
			selectedIcon.paintIcon(c, g, x, y);
		}
		else
		{
			defaultIcon.paintIcon(c, g, x, y);
		}
	}
}
