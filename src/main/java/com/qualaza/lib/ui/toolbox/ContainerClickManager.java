package com.qualaza.lib.ui.toolbox;

import com.qualaza.lib.ui.toolbox.events.ClickEvent;
import com.qualaza.lib.ui.toolbox.events.ClickListener;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * Utilitaire statique qui ajoute un clickListener complexe au Container passé en paramètre constructeur
 * Permet en plus de savoir si on était dans la surface de jFrame au clic
 *
 */
public class ContainerClickManager {

	// Permet de conserver la liste de tous les paires (container, ClickListener)
	private static Map<Container, AWTEventListener> listeners = new Hashtable<>();

	/**
	 * supprime un listener
	 * 
	 * @param container
	 *            la table qui appelle le clickListener
	 */
	public static void removeClickListener(final Container container) {
		AWTEventListener listener = listeners.get(container);
		if (listener != null) {
			Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
			listeners.remove(container);
		}
	}

	/**
	 * ajoute un listener au container
	 * 
	 * @param container
	 *            le container héberg
	 * @param clickListener
	 *            le listener à prévenir des clics
	 */
	public static void addClickListener(final Container container, final ClickListener clickListener) {
		AWTEventListener listener = new AWTEventListener() {
			@Override
			public void eventDispatched(AWTEvent event) {
				if (event instanceof MouseEvent) {
					MouseEvent me = (MouseEvent) event;
					// The toolkit listener receives mouse events for the whole application.
					// Inclusion is tested in screen coordinates, whichever component got the
					// event.
					boolean included = isIncluded(container, me);
					if (me.getID() == MouseEvent.MOUSE_RELEASED) {
						// A point inside the container's screen area may belong to another window
						// above it, such as a popup. Only the same window counts as included.
						if (included) {
							// Verifie que le composant ayant recu l'event appartient a la meme fenetre que le container
							Window w1 = SwingUtilities.getWindowAncestor((Component) event.getSource());
							Window w2 = SwingUtilities.getWindowAncestor(container);
							included = (w1 == w2);
						}
						ClickEvent ce = new ClickEvent(me.getSource(), ClickEvent.Type.RELEASED, included);
						// Delivered with invokeLater, so onClick runs after the current event has
						// finished dispatching.
						sendLater(clickListener, ce);
					}
					if (me.getID() == MouseEvent.MOUSE_PRESSED) {
						if (included) {
							// Verifie que le composant ayant recu l'event appartient a la meme fenetre que le container
							Window w1 = SwingUtilities.getWindowAncestor((Component) event.getSource());
							Window w2 = SwingUtilities.getWindowAncestor(container);
							included = (w1 == w2);
						}
						ClickEvent ce = new ClickEvent(me.getSource(), ClickEvent.Type.PRESSED, included);
						sendLater(clickListener, ce);
					} else if (me.getID() == MouseEvent.MOUSE_MOVED) {
						// MOVE events skip the same-window check, so included reflects only the
						// screen area.
						ClickEvent ce = new ClickEvent(me.getSource(), ClickEvent.Type.MOVE, included);
						sendLater(clickListener, ce);
					}
				}
			}
		};
		Toolkit.getDefaultToolkit().addAWTEventListener(listener,
				AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
		// Only one listener per container is kept in the map. Hashtable rejects a null container.
		AWTEventListener previous = listeners.put(container, listener);
		if (previous != null) {
			Toolkit.getDefaultToolkit().removeAWTEventListener(previous);
		}
	}

	/**
	 * supprime un listener
	 * 
	 * @param container
	 *            le container concerné
	 * @param clickListener
	 *            le mouseListener à valider
	 */

	public static void removeClickListener(final Container container, final ClickListener clickListener) {
		// The clickListener argument is not used; the entry is looked up by container only.
		AWTEventListener listener = listeners.remove(container);
		if (listener != null) {
			Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
		}
	}

	private static void sendLater(final ClickListener clickListener, final ClickEvent ce) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				clickListener.onClick(ce);
			}
		});
	}

	/**
	 * Teste si le click est conforme au container
	 * 
	 * @param container
	 *            la table destination
	 * @param me
	 *            l'evt clic à tester
	 * @return vrai si l'evt existe dans le container, et qu'il a eu lieu pendant l'affichage de la table
	 */
	public static boolean isIncluded(Container container, MouseEvent me) {
		if (container.isShowing()) {
			Point p = me.getLocationOnScreen();
			Point p2 = container.getLocationOnScreen();
			Dimension size = container.getSize();
			// The bounds are strict, so border pixels do not count. For example, at x=100 with
			// width 50, only x from 101 to 149 is included.
			if ((p.x > p2.x && p.x < p2.x + size.width && p.y > p2.y && p.y < p2.y + size.height)) {
				return true;
			}
		}
		return false;
	}

}
