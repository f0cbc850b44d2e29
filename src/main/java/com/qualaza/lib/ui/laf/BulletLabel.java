/*
 * A JLabel that shows the given text next to a fixed bullet icon image.
 */
package com.qualaza.lib.ui.laf;

import com.qualaza.lib.ui.toolbox.ImageUtilities;

import javax.swing.JLabel;

public class BulletLabel extends JLabel {

	public BulletLabel(String text) {
		super(text);
		
		super.setIcon(ImageUtilities.getIcon("lib/images/new/label_bullet.png"));
	}
	
}
