/*
 * Drop-down selector built as a button. Items live in a list model shown by a JList inside a
 * popup. The chosen item is held in selected, shown as the button text and announced to item
 * listeners. Clicks arrive through ContainerClickManager: a press on the button opens or closes
 * the popup, and a release over the list closes it and commits the row highlighted by mouse
 * movement. Up and down keys step through items. PfepButtonUI paints the arrow and sizes the
 * button from getMinWidth.
 */
package com.qualaza.lib.ui.laf;

import com.qualaza.lib.ui.toolbox.ContainerClickManager;
import com.qualaza.lib.ui.toolbox.events.ClickEvent;
import com.qualaza.lib.ui.toolbox.events.ClickListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class PfepComboButton extends JButton implements ItemSelectable {

	/**
	 * Turns an item into the string used both for the button text and for each list row.
	 */
	public interface CustomComboRenderer {
		public String getString(Object o) ;
	}

	public class DefaultCustomComboRenderer implements CustomComboRenderer {
		/**
		 * Null items render as an empty string.
		 */
		public String getString(Object o) {
			if(o != null) {
				return o.toString() ;
			}
			return "" ;
		}
	}

	public class ComboListCellRenderer extends DefaultListCellRenderer {
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// Keeps the default renderer's selection colours but uses the button font and the
			// combo renderer's text, so rows match the button label.
			Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus) ;
			c.setFont(UIManager.getFont("Button.font"));
			setText(renderer.getString(value));
			return c ;
		}
	}


	private Object selected ;
	private DefaultListModel model = new DefaultListModel();
	private JList jlist = new JList(model) ;
	/**
	 * Time in milliseconds when the popup was last hidden, used to ignore the press that closed
	 * it.
	 */
	private long hideTime = 0 ;
	private Vector<ItemListener> itemListeners = new Vector<ItemListener>() ;
	private CustomComboRenderer renderer = new DefaultCustomComboRenderer() ;

	private JScrollPane scroll ;
	private JPopupMenu popup ;

	public PfepComboButton() {
		this(SwingConstants.LEFT) ;
	}

	public void addItemListener(ItemListener l) {
		itemListeners.add(l);
	}

	public void removeItemListener(ItemListener l) {
		itemListeners.remove(l);
	}

	public Object[] getSelectedObjects() {
		if(selected == null) {
			return new Object[0] ;
		}
		return new Object[] { selected } ;
	}

	/**
	 * Iterates a copy so a listener may add or remove listeners while being notified.
	 */
	private void notifyItemListeners(ItemEvent event) {
		for(ItemListener l : ((Vector<ItemListener>) itemListeners.clone())) {
			 l.itemStateChanged(event);
		}
	}

	private ClickListener listener;

	public PfepComboButton(int align) {
		super();

		jlist.setCellRenderer(new ComboListCellRenderer());
		jlist.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseMoved(MouseEvent event) {
				listMouseMoved(event) ;
			}

		});
		// Keys act only when there are at least two items. With nothing selected, indexOf gives
		// -1: Down selects index 0, while Up asks for -2, which setSelectedIndex ignores. The ends
		// of the list are checked by identity.
		addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if(model.size() > 1) {
					if(e.getKeyCode() == KeyEvent.VK_UP) {
						if(selected != model.get(0)) {
							int idx = model.indexOf(selected) ;
							setSelectedIndex(idx-1);
						}
					} else if(e.getKeyCode() == KeyEvent.VK_DOWN) {
						if(selected != model.get(model.size()-1)) {
							int idx = model.indexOf(selected) ;
							setSelectedIndex(idx+1);
						}
					}
				}
			}
		});
		setHorizontalAlignment(align);

		scroll = new JScrollPane(jlist) ;
		scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scroll.setBorder(null);


		popup = new JPopupMenu() {
			// Hiding records hideTime; showing scrolls the list to the current selection and
			// highlights it.
			public void setVisible(boolean val) {
				super.setVisible(val) ;
				if(!val) {
					PfepComboButton.this.hideTime = System.currentTimeMillis() ;
				} else {
					jlist.setSelectedValue(selected, true);
				}
			}
		};

		popup.setLayout(new BorderLayout());
		popup.add(scroll, BorderLayout.CENTER);

		// A release is acted on only when its source is the list, and a press only when its source
		// is this button; events from other sources are ignored.
		listener = new ClickListener() {
			public void onClick(ClickEvent event) {
				if(event.getType() == ClickEvent.Type.RELEASED) {
					if(event.getSource() == jlist) {
						onPopupShouldClose(true) ;
					}

				} else if(event.getType() == ClickEvent.Type.PRESSED) {
					if(event.getSource() == PfepComboButton.this) {
						long now = System.currentTimeMillis() ;
						// A press right after the popup closed must not reopen it
						if(!popup.isShowing() && now-PfepComboButton.this.hideTime >= 100) {
							onComboClick();
						} else {
							onPopupShouldClose(false) ;
						}
					}
				}
			}
		};

		ContainerClickManager.addClickListener(this, listener);
	}

	public void addNotify() {
		super.addNotify() ;
		// Registers again after a removeNotify; removing first avoids a duplicate registration.
		ContainerClickManager.removeClickListener(this, listener);
		ContainerClickManager.addClickListener(this, listener);
	}

	public void removeNotify() {
		super.removeNotify() ;
		ContainerClickManager.removeClickListener(this, listener);
	}

	/**
	 * The first item added becomes the selection and fires an event; later items leave the
	 * selection alone.
	 */
	public void addItem(Object value) {
		model.addElement(value);

		if(model.size() == 1) {
			setSelectedValue(value);
		}
	}

	/**
	 * removeElement drops only the first equal element. If the list is now empty, the selection is
	 * cleared without an event. If the removed object was the selected one, the first remaining
	 * item is selected.
	 */
	public void removeItem(Object value) {
		model.removeElement(value);

		if(model.isEmpty()) {
			setSelectedValue(null) ;
		} else if(value == selected) {
			setSelectedIndex(0) ;
		}
	}

	/**
	 * Preferred width of the list, which PfepButtonUI.getPreferredSize uses as a floor for the
	 * button width.
	 */
	public int getMinWidth() {
		return jlist.getPreferredSize().width;
	}

	private void listMouseMoved(MouseEvent event) {
		// locationToIndex returns -1 for an empty list; otherwise the nearest row is highlighted,
		// and that row is what a release commits.
		int idx = jlist.locationToIndex(event.getPoint());
		if (idx > -1) {
			jlist.setSelectedIndex(idx);
		}
	}



	/**
	 * Looks the selection up by equality, so with equal duplicates it returns the first; -1 when
	 * nothing is selected.
	 */
	public int getSelectedIndex() {
		return model.indexOf(selected);
	}

	public Object getSelectedValue() {
		return selected ;
	}

	/**
	 * Out-of-range indexes and the current index are ignored. Otherwise the list highlight, the
	 * stored item and the button text are updated, then a SELECTED event is fired; no DESELECTED
	 * event is ever sent.
	 */
	public void setSelectedIndex(int idx) {
		if(idx > -1 && idx < model.size()) {
			if(getSelectedIndex() != idx) {
				Object obj = model.get(idx) ;
				jlist.setSelectedIndex(idx);
				selected = obj ;
				setText(renderer.getString(selected));
				notifyItemListeners(new ItemEvent(this, 0, selected, ItemEvent.SELECTED));
			}
		}
	}

	/**
	 * Compares by identity. A value not in the model, or null, clears the selection without an
	 * event and leaves the list highlight as it was.
	 */
	public void setSelectedValue(Object value) {
		if(value != null) {
			if(selected != value) {
				int idx = model.indexOf(value);
				if(idx > -1) {
					jlist.setSelectedIndex(idx);
					selected = value ;
					setText(renderer.getString(value));
					notifyItemListeners(new ItemEvent(this, 0, selected, ItemEvent.SELECTED));
				} else {
					selected = null ;
					setText("") ;
				}
			}
		} else {
			selected = null ;
			setText("") ;
		}
	}

	/**
	 * The popup is as wide as the button or the list, whichever is wider, and as tall as the list
	 * capped at 150, plus 5. For example, a 120x24 button and a 200x300 list give 200x155. It
	 * opens just below the button.
	 */
	private void onComboClick() {
		if(popup == null || !popup.isShowing()) {
			Dimension dim = jlist.getPreferredSize() ;
			Dimension size = getSize() ;
			popup.setPreferredSize(new Dimension(Math.max(size.width, dim.width), Math.min(dim.height, 150)+5));
			popup.show(this, 0, size.height);
			setSelectedValue(selected);
		}
	}

	/**
	 * With update true, the row highlighted in the list becomes the selection; if no row is
	 * highlighted, that clears it.
	 */
	private void onPopupShouldClose(boolean update) {
		if(popup != null && popup.isShowing()) {
			popup.setVisible(false) ;
			if(update) {
				setSelectedValue(jlist.getSelectedValue());
			}
		}
	}

	/**
	 * Goes through the renderer, so the default gives an empty string when nothing is selected.
	 */
	public String getSelectedValueAsString() {
		return renderer.getString(selected) ;
	}
}
