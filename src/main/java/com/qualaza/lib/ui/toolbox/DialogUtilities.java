/*
 * Static helpers that centre a window over a parent component, or on the screen when the parent is
 * unusable, and show the window.
 */
package com.qualaza.lib.ui.toolbox;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;

public class DialogUtilities {

	private DialogUtilities() {
	}

	public static void centerWindow(Window window, Component parent) {
		centerWindow(window, parent, new Dimension(0, 0));
	}

	/**
	 * The compensation is added to the window size before centring. A parent whose right or bottom
	 * edge is at or before zero falls back to screen centring.
	 */
	public static void centerWindow(Window window, Component parent, Dimension compensation) {
		if (parent == null || parent.isShowing() == false) {
			centerOnScreen(window);
		} else {
			Dimension dim = window.getSize();
			dim.width += compensation.width;
			dim.height += compensation.height;
			Dimension dimParent = parent.getSize();
			Point posParent = parent.getLocationOnScreen();

			if (posParent.x + dimParent.width <= 0 || posParent.y + dimParent.height <= 0) {
				centerOnScreen(window);
			} else {
				// A parent at (100, 50) sized 800x600 and a window of 400x300 give (300, 200).
				Point p = new Point(posParent.x + (dimParent.width - dim.width) / 2, posParent.y + (dimParent.height - dim.height) / 2);
				window.setLocation(p);
				window.setVisible(true);
			}
		}
	}

	public static void centerOnScreen(Window window) {
		Dimension dimScreen = Toolkit.getDefaultToolkit().getScreenSize();
		window.setLocation((int) (dimScreen.getWidth() - window.getWidth()) / 2,
				(int) (dimScreen.getHeight() - window.getHeight()) / 2);

		if (!window.isShowing()) {
			window.setVisible(true);
		}
	}

}
