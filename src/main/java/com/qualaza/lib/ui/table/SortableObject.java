/*
 * Lets an object rank itself against another through an integer result, as RenderInfo does by its
 * text.
 */
package com.qualaza.lib.ui.table;

public interface SortableObject {

	public int comparesTo(Object object);

}
