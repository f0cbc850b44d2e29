package com.qualaza.lib.ui.toolbox;

import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Loads the library's images from the class path, by their path relative to its root
 * (for example "lib/images/new/checked.png").
 */
public class ImageUtilities {

	private ImageUtilities() {
	}

	public static Image getImage(String path) {
		URL url = ImageUtilities.class.getClassLoader().getResource(path);
		return url == null ? null : new ImageIcon(url).getImage();
	}

	public static ImageIcon getIcon(String path) {
		Image image = getImage(path);
		return image == null ? null : new ImageIcon(image);
	}
}
