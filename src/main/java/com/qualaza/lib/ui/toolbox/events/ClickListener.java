/*
 * Callback interface whose onClick method receives a ClickEvent.
 */
package com.qualaza.lib.ui.toolbox.events;

public interface ClickListener {

	public void onClick(ClickEvent event);
	
}
