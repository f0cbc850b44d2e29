/*
 * Toolbar panel that keeps its buttons in an inner flow panel and, whenever that panel is resized,
 * moves those that no longer fit into a popup menu opened from a ">>" label on the east side. Each
 * added button is registered in actionTable with an Action that mirrors it, and those Actions
 * build the menu items, so choosing an item runs the button's own listeners. Buttons must go
 * through add and remove here so the table and the property listeners stay in step with the inner
 * panel.
 */
package com.qualaza.lib.ui.toolbox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * A toolbar that moves options that don't fit to a drop-down menu
 */
public class SmartToolbar extends JPanel {
    
    /**
     * Rebuilt by updateToolbar on each overflow check; the label's mouse listener reads this field
     * at release time, so it shows the latest menu.
     */
    private JPopupMenu  popupMenu = new JPopupMenu();
    private JPanel      userPanel;
    private JLabel      popupLabel;
    /**
     * Tracks whether popupLabel is currently a child of this panel, so it is added or removed only
     * once.
     */
    private boolean     popupLabelAdded = false;
    /**
     * Maps each added component to what drives its menu entry: a ChoiceButton to itself, a JButton
     * or JToggleButton to its ButtonAction; other components get no entry.
     */
    private Hashtable   actionTable = new Hashtable();

    /**
     * All buttons must be put on the smart toolbar in order to work.
     */
    public SmartToolbar() {
        super();
        // create the main panel
        this.setLayout( new BorderLayout() );
        userPanel = new JPanel();
        userPanel.setOpaque(false);
        // Left-aligned flow with 2-pixel gaps; components that wrap or run past the edge get
        // locations outside the panel's size, which is what updateToolbar detects.
        userPanel.setLayout( new FlowLayout( FlowLayout.LEFT, 2 , 2 ) );
        this.add( userPanel, BorderLayout.CENTER );
        
        // label showing when some options are not displayed on the toolbar
        popupLabel = new JLabel(">>");
        // update the display whenever parent panel size changes
        userPanel.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                // Adding or removing the ">>" label resizes userPanel too, which re-runs this
                // check.
                updateToolbar();
            }
        });
        // listener for showing the popup menu on the popup label
        popupLabel.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                Dimension dim = popupLabel.getSize();
                // Opens the menu to the right of the label, shifted up by 15 pixels from its
                // vertical middle.
                popupMenu.show(popupLabel, dim.width, dim.height/2 - 15);
            }
            public void mouseEntered(MouseEvent e) {
                SmartToolbar.this.setCursor( Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) );
            }
            public void mouseExited(MouseEvent e) {
                SmartToolbar.this.setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
            }
        });
    }
    
    public Component add(Component comp) {
        // Components go into userPanel, not into this BorderLayout panel; the ChoiceButton test
        // comes first, so a ChoiceButton is stored as itself.
        Component returnComp = userPanel.add(comp);

        // managify all components
        if ( comp instanceof ChoiceButton ) {
            ChoiceButton choiceButton = (ChoiceButton)comp;
            actionTable.put( choiceButton, choiceButton );
        } else if ( comp instanceof javax.swing.JButton ) {
            javax.swing.JButton jbutton = (javax.swing.JButton)comp;
            Action action = new ButtonAction(jbutton);
            // The menu label is the button text at add time; later text changes are not copied
            // into the action.
            action.putValue( Action.NAME, jbutton.getText() );
            actionTable.put( jbutton, action );
        } else if ( comp instanceof javax.swing.JToggleButton ) {
            javax.swing.JToggleButton jbutton = (javax.swing.JToggleButton)comp;
            Action action = new ButtonAction(jbutton);
            action.putValue( Action.NAME, jbutton.getText() );
            actionTable.put( jbutton, action );
        }
        return returnComp;
    }
    
    public void removeAll() {
        // clean the buttons setup
        userPanel.removeAll();
        // clean the actions
        for ( Object object : actionTable.values() ) {
            if ( object instanceof ButtonAction ) {
                ButtonAction buttonAction = (ButtonAction)object;
                // Detaches the action's property listener from its button so the removed button no
                // longer updates it.
                buttonAction.resetListening();
            }
        }
        actionTable.clear();
    }
    
    public void remove(Component comp) {
        userPanel.remove(comp);
        Object obj = actionTable.get( comp );
        if ( obj instanceof ButtonAction ) {
            ButtonAction buttonAction = (ButtonAction)obj;
            buttonAction.resetListening();
        }
        actionTable.remove( comp );
    }

    /**
     * Return the panel containing all all added components
     * @return JPanel
     */
    public JPanel getContentPane() {
        return userPanel;
    }

    /**
     * (non-Javadoc)
     * 
     * @see javax.swing.JComponent#updateUI()
     */
    public void updateUI() {
        super.updateUI();
        // JPanel's constructor calls updateUI before userPanel is assigned, so the null check
        // skips that first call.
        if ( userPanel != null ) {
            updateToolbar();
            SwingUtilities.updateComponentTreeUI( userPanel );
        }
    }
    
    /**
     * Decides overflow in two stages: first whether userPanel's preferred size exceeds its actual
     * size, then, per component, whether its laid-out bounds reach past that size. With a panel
     * 200 wide, a button at x=150 with preferred width 60 ends at 210 and moves into the menu.
     */
    private void updateToolbar() {
        // if toolbar to big, add triangle symbol
        Dimension contentSize = userPanel.getPreferredSize();
        Dimension areaSize    = userPanel.getSize();
        // find overlfow components
        if (   contentSize.width > areaSize.width
            || contentSize.height > areaSize.height
        ) {
            // A fresh menu each time, so entries from earlier checks never pile up.
            popupMenu = new JPopupMenu();
            boolean overflow = false;
            Point location;
            // add the components that don't fit to the popup menu
            for ( int i = 0; i < userPanel.getComponentCount(); i++ ) {
                Component comp = userPanel.getComponent(i);
                location = comp.getLocation();
                contentSize = comp.getPreferredSize();
                if ( location.x + contentSize.width > areaSize.width || location.y + contentSize.height > areaSize.height ) {
                    // Components without an entry in actionTable, such as labels, still set
                    // overflow but add nothing to the menu.
                    Object obj = actionTable.get(comp);
                    if ( obj instanceof ChoiceButton ) {
                        ChoiceButton choiceButton = (ChoiceButton)obj;
                        JPopupMenu choicePopup = choiceButton.getPopupMenu();
                        // The ChoiceButton's popup is copied into a submenu, since a menu item
                        // can't sit in two parents at once.
                        popupMenu.add( getMenu(choicePopup) );
                    } else if ( obj instanceof Action ) {
                        Action action = (Action)obj;
                        if ( action != null ) {
                            if ( action instanceof ButtonAction && ((ButtonAction)action).isToggle() ) {
                                ButtonAction bAction = (ButtonAction)action;
                                // Toggle buttons become check items showing the button's current
                                // selection; enabled state is copied from the component at rebuild
                                // time.
                                JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(action);
                                menuItem.setSelected( bAction.isSelected() );
                                menuItem.setEnabled( comp.isEnabled() );
                                popupMenu.add( menuItem  );
                            } else {
                                JMenuItem menuItem = new JMenuItem(action);
                                menuItem.setEnabled( comp.isEnabled() );
                                popupMenu.add( menuItem  );
                            }
                        }
                    }
                    overflow = true;
                }
            }
            // toolbar to small
            if ( overflow ) {
                // add label
                if ( ! popupLabelAdded ) {
                    popupLabelAdded = true;
                    // super.add is needed because this class's add puts components into userPanel;
                    // validate lays out the new label at once, which shrinks userPanel.
                    super.add( popupLabel, BorderLayout.EAST );
                    validate();
                }
            // toolbar large enougth
            } else {
                // remove label
                if ( popupLabelAdded ) {
                    popupLabelAdded = false;
                    // super.remove, since the overridden remove works on userPanel and
                    // actionTable.
                    super.remove( popupLabel );
                }
            }
        // toolbar large enougth
        } else {
            // remove label
            if ( popupLabelAdded ) {
                popupLabelAdded = false;
                super.remove( popupLabel );
            }
        }
        repaint();
    }
    
    private JMenu getMenu(JPopupMenu popup) {
        // The submenu takes the popup's label as its text.
        JMenu menu = new JMenu( popup.getLabel() );
        int count = popup.getComponentCount();
        for ( int i = 0; i < count; i++ ) {
            Component comp = popup.getComponent(i);
            if ( comp instanceof JMenuItem ) {
                JMenuItem menuItem = (JMenuItem)comp;
                // New items share the originals' actions, so the ChoiceButton's own popup keeps
                // its items; components that are not JMenuItem, such as separators, are skipped.
                JMenuItem item = new JMenuItem( menuItem.getAction() );
                menu.add( item );
            }
        }
        return menu;
    }
    
    /*
     * Action mirroring a toolbar button in the overflow menu
     */
    private class ButtonAction extends AbstractAction implements PropertyChangeListener {
        /**
         * The toolbar button this action stands in for in the overflow menu.
         */
        protected AbstractButton delegate;
        public ButtonAction(AbstractButton source) {
            delegate = source;
            // Listens to every property change of the button to keep the action's enabled state in
            // step, which also enables or disables menu items built on this action.
            delegate.addPropertyChangeListener(this);
        }
        public void propertyChange(PropertyChangeEvent evt) {
            setEnabled(delegate.isEnabled());
        }
        /**
         * Called when the button leaves the toolbar; otherwise the button keeps a reference to
         * this action.
         */
        public void resetListening() {
            delegate.removePropertyChangeListener(this);
        }
        public boolean isToggle() {
            return (delegate instanceof JToggleButton );
        }
        public boolean isSelected() {
            // Plain buttons report false.
            return (isToggle() ? ((JToggleButton)delegate).isSelected() : false);
        }
        /**
         * Mimics a click: a toggle button flips its selection first so listeners see the new
         * state, then each of the button's action listeners gets a copy of the event whose source
         * is the button instead of the menu item.
         */
        public void actionPerformed(ActionEvent evt) {
            ActionListener [] listeners = delegate.getActionListeners();
            if ( delegate instanceof JToggleButton ) {
                ((JToggleButton)delegate).setSelected( !((JToggleButton)delegate).isSelected() );
            }
            for ( int i = 0; i < listeners.length; i++ ) {
                ActionEvent fireEvent = new ActionEvent( delegate, evt.getID(), evt.getActionCommand(), evt.getWhen(), evt.getModifiers() );
                listeners[i].actionPerformed(fireEvent);
            }
        }
    }
}
