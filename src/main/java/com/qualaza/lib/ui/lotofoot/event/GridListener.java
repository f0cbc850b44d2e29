/*
 * Single callback that receives a GridEvent of any Type.
 */
package com.qualaza.lib.ui.lotofoot.event;

public interface GridListener {

	public void onMatchChanged(GridEvent event);
}
