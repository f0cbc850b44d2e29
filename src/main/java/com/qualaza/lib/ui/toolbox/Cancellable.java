package com.qualaza.lib.ui.toolbox;

/**
 * Permet l'implémentation de Controls
 *
 */
public interface Cancellable {
	/**
	 * Escape and the window close button both end up calling this in CancellableDialog.
	 */
	public void cancel();
}
