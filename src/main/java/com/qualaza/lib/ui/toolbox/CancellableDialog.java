package com.qualaza.lib.ui.toolbox;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * 
 * Définition d'un dialogue anulable par croix ou escape
 *
 */
public class CancellableDialog extends JDialog implements Cancellable {
	protected boolean cancelled = false;

	public CancellableDialog(Window owner, Dialog.ModalityType modal) {
		super(owner, modal);
		installCancel();
	}

	public CancellableDialog(Window owner, String title, Dialog.ModalityType modal) {
		super(owner, title, modal);
		installCancel();
	}

	protected void installCancel() {
		// The window is not closed by the system. windowClosing goes through closeOnCross, so
		// subclasses can change what the close button does.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		AbstractAction escapeAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				cancel();
			}
		};
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child component has focus.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKeyStroke, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", escapeAction);

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				closeOnCross();
			}
		});
	}

	/**
	 * Fermture par croix
	 */
	public void closeOnCross() {
		cancel();
	}

	/**
	 * Fermture par ESC ou croix
	 */
	@Override
	public void cancel() {
		// Nothing in this class resets the flag, so it stays true after dispose.
		cancelled = true;
		dispose();
	}

	/**
	 * Teste si le dialogue a été annulé par la croix ou escape
	 * 
	 * @return vrai si le dialogue a été annulé par la croix ou escape
	 */
	public final boolean isCancelled() {
		return cancelled;
	}

}
