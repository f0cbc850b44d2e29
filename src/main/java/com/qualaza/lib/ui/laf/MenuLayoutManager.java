/*
 * Lays out a container in a single row: JMenu children are packed from the left edge and every
 * other child from the right edge. Each child gets its preferred width and the full inner height,
 * separated by a fixed pixel gap. Insets come only from the component's border; a container
 * without one gets zero insets.
 */
package com.qualaza.lib.ui.laf;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.border.Border;

public class MenuLayoutManager implements LayoutManager {

	/**
	 * Gap in pixels added after each left-packed child and before each right-packed child; it is
	 * also counted between children in the preferred width.
	 */
	private int inset;

	public MenuLayoutManager(int inset) {
		this.inset = inset;
	}

	public void layoutContainer(Container container) {
		Dimension containerSize = container.getSize();
		Dimension containerPreferredSize = container.getPreferredSize();
		Insets containerInsets = new Insets(0, 0, 0, 0);
		if (container instanceof JComponent) {
			Border containerBorder = ((JComponent) container).getBorder();
			if (containerBorder != null) {
				containerInsets = containerBorder.getBorderInsets(container);
			}
		}

		int westX = containerInsets.left;
		int eastX = containerSize.width - containerInsets.right;
		int currentY = containerInsets.top;

		// The reduced height becomes every child's height, so children fill the space between the
		// border's top and bottom insets.
		containerSize.width -= containerInsets.left + containerInsets.right;
		containerSize.height -= containerInsets.bottom + containerInsets.top;

		containerPreferredSize.width -= containerInsets.left + containerInsets.right;
		containerPreferredSize.height -= containerInsets.bottom + containerInsets.top;

		// Place West and East buttons
		Component[] components = container.getComponents();
		for (Component component : components) {
			int width = 0;
			if (component instanceof JMenu) {
				component.setLocation(westX, currentY);
				width = component.getPreferredSize().width;
				westX += width + this.inset;
			} else {
				width = component.getPreferredSize().width;
				eastX -= width + this.inset;
				component.setLocation(eastX, currentY);
			}
			component.setSize(new Dimension(width, containerSize.height));
		}
	}

	/**
	 * Reporting the preferred size as the minimum leaves parent layouts no room to shrink the row.
	 */
	public Dimension minimumLayoutSize(Container container) {
		return preferredLayoutSize(container);
	}

	public Dimension preferredLayoutSize(Container container) {
		Insets containerInsets = new Insets(0, 0, 0, 0);
		if (container instanceof JComponent) {
			Border containerBorder = ((JComponent) container).getBorder();
			if (containerBorder != null) {
				containerInsets = containerBorder.getBorderInsets(container);
			}
		}

		Dimension preferredSize = new Dimension();

		Component[] components = container.getComponents();
		for (Component component : components) {
			Dimension dimension = component.getPreferredSize();
			preferredSize.width += dimension.width;
			preferredSize.height = Math.max(preferredSize.height, dimension.height);
		}

		// Only the n - 1 gaps between n children count. Example: three 50-pixel children with gap
		// 5 give width 160 before the border insets are added.
		if (container.getComponentCount() > 1 && this.inset > 0) {
			preferredSize.width += (container.getComponentCount() - 1) * this.inset;
		}

		preferredSize.width += containerInsets.left + containerInsets.right;
		preferredSize.height += containerInsets.top + containerInsets.bottom;

		return preferredSize;
	}

	/**
	 * Constraints are ignored because the layout reads the container's current children each time
	 * it runs.
	 */
	public void addLayoutComponent(String name, Component comp) { }

	public void removeLayoutComponent(Component comp) { }
}
