/*
 * Shows an application-modal progress dialog that acts as the progress listener for a long task.
 * Worker code calls setProgress and setNumber, which only write volatile fields, and a 100 ms
 * Swing timer copies those values into the bar and label on the event thread. start must run
 * first: it stores the cancellable action, sets the working flag and starts the timer. The cancel
 * button sets the cancelled flag and asks the action to stop, while dispose stops the timer and
 * hands the real close to the event thread.
 */
package com.qualaza.lib.ui.dialog;

import com.qualaza.lib.business.logic.CancellableAction;
import com.qualaza.lib.business.logic.ProgressListener;
import com.qualaza.lib.ui.laf.ButtonFactory;
import com.qualaza.lib.ui.toolbox.CenteredPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

public class DialogProgress extends JDialog implements ProgressListener {
	private JProgressBar mainProgress;
	private JButton close;
	private JLabel infoLabel;
	private Window parent;
	private Timer timer;
	private CancellableAction action;
	private volatile boolean working = false;
	private volatile boolean cancelled = false;
	/**
	 * These fields are written by the worker and read by the timer on the event thread, so
	 * volatile makes each new value visible there.
	 */
	private volatile int value = 0;
	private volatile int number = 0;
	private volatile String text;

	public DialogProgress(final Window parent) {
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		// The window's close box does nothing; only the cancel button or a call to dispose closes
		// the dialog.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		this.parent = parent;
		infoLabel = new JLabel("");
		mainProgress = new JProgressBar();
		close = ButtonFactory.getCancelButton();

		timer = new Timer(100, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				mainProgress.setValue(value);
				// The label reads as message, colon, count, for example "Copying: 12".
				infoLabel.setText(text + ": " + number);
			}
		});

		final Container contentPane = getContentPane();
		contentPane.setLayout(new GridLayout(1, 1));
		final JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(new EmptyBorder(10, 10, 10, 10));
		final JPanel inner = new JPanel(new GridLayout(1, 1, 5, 5));
		inner.add(mainProgress, 0);
		final CenteredPanel centeredPanel = new CenteredPanel(close);
		panel.add(infoLabel, BorderLayout.NORTH);
		panel.add(inner, BorderLayout.CENTER);
		panel.add(centeredPanel, BorderLayout.SOUTH);
		contentPane.add(panel);
		close.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				onClose();
			}
		});

		setSize(500, 130);
	}

	private void onClose() {
		// working is set only by start and cleared here, so a second click after a cancel does
		// nothing.
		if (working) {
			working = false;
			cancelled = true;
			if (action != null) {
				// When an action is present, the dialog is not disposed here; it stays open after
				// the cancel request.
				action.cancel();
			} else {
				dispose();
			}
		}
	}

	@Override
	public void dispose() {
		// The timer is stopped first so no further updates reach the components after closing
		// begins.
		timer.stop();
		if (SwingUtilities.isEventDispatchThread()) {
			// The real dispose runs only while the dialog is showing, so a dialog that was never
			// shown is not disposed by this call.
			if (isShowing()) {
				super.dispose();
			}
		} else {
			// Off the event thread, the close is posted to it, and the showing check is made
			// there.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					if (isShowing()) {
						DialogProgress.super.dispose();
					}
				}
			});
		}
	}

	@Override
	public void start(String title, String initialMessage, CancellableAction action) {
		this.action = action;
		working = true;
		text = initialMessage;
		setTitle(title);
		infoLabel.setText(initialMessage);
		timer.start();
	}

	@Override
	public void setMaxProgress(final int maxValue) {
		// The maximum is set directly on the event thread; from any other thread, the change is
		// queued to it.
		if (SwingUtilities.isEventDispatchThread()) {
			mainProgress.setMaximum(maxValue);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					mainProgress.setMaximum(maxValue);
				}
			});
		}
	}

	@Override
	public void setProgress(int value) {
		// Only the field changes; the bar catches up on the next timer tick, up to 100 ms later.
		this.value = value;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * This sets only the flag; it neither calls the action's cancel nor clears working.
	 */
	public void setCancelled() {
		cancelled = true;
	}

	@Override
	public void setNumber(int number) {
		this.number = number;
	}
}
