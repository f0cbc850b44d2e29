/*
 * Holds what one table cell shows (text, icon, horizontal alignment, optional background color and
 * bold flag) and orders cells by their text.
 */
package com.qualaza.lib.ui.table;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.SwingConstants;

public class RenderInfo implements SortableObject {

	private String text;
	private Icon icon;
	private int alignment;
	private Color color;
	private boolean bold;

	public RenderInfo(String label, Icon icon, int alignment) {
		this(label, icon, alignment, null, false);
	}

	public RenderInfo(String text, Icon icon, int alignment, Color color, boolean bold) {
		this.text = text;
		this.icon = icon;
		this.alignment = alignment;
		this.color = color;
		this.bold = bold;

	}

	/**
	 * Shorthand for left-aligned text with no background color and no bold.
	 */
	public RenderInfo(String label, Icon icon) {
		this(label, icon, SwingConstants.LEFT, null, false);

	}

	public String getText() {
		return text;
	}

	public Color getColor() {
		return color;
	}

	public boolean isBold() {
		return bold;
	}

	public int getHorizontalAlignment() {
		return alignment;
	}

	public Icon getIcon() {
		return icon;
	}

	/**
	 * Null text sorts first and returns -1 even against another null text; non-null text against
	 * null gives 1; otherwise String.compareTo decides, so "Ab" comes before "b". Any argument
	 * that is not a RenderInfo counts as equal.
	 */
	public int comparesTo(Object object) {
		if (object instanceof RenderInfo) {
			RenderInfo renderSortableInfo = (RenderInfo) object;

			if (text != null) {
				return renderSortableInfo.text == null ? 1 : text.compareTo(renderSortableInfo.text);
			} else {
				return -1;
			}
		} else {
			return 0;
		}
	}

}
