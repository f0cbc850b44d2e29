/*
 * Layout manager that places children in one row or column and stretches them to fill the
 * container inside its border. preferredLayoutSize sums preferred sizes along the axis and adds
 * one gap between each pair plus the border insets; layoutContainer spreads the difference between
 * actual and preferred size evenly over the components, lets the last one absorb the rounding
 * remainder, and stretches every one to the full cross-axis size. The layout keeps no
 * per-component state, so add and remove notifications are ignored.
 */
package com.qualaza.lib.ui.toolbox;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * This layout will stretch all components so that they fit in the
 * container's dimension
 */
public class SpringLayout implements LayoutManager {

    public enum Type { VERTICAL, HORIZONTAL };

    private Type type;
    /**
     * Gap in pixels between neighbouring components along the axis.
     */
    private int  inset;

    /**
     * The constructor
     * @param type The type of content, Type.VERTICAL or Type.HORIZONTAL
     */
    public SpringLayout(Type type) {
        this(type, 0);
    }
    
    /**
     * The constructor
     * @param type The type of content, Type.VERTICAL or Type.HORIZONTAL
     * @param inset The gap between components
     */
    public SpringLayout(Type type, int inset) {
        this.type = type;
        this.inset = inset;
    }

    /* (non-Javadoc)
     * @see java.awt.LayoutManager#addLayoutComponent(java.lang.String, java.awt.Component)
     */
    public void addLayoutComponent(String name, Component comp) {
    }

    /* (non-Javadoc)
     * @see java.awt.LayoutManager#layoutContainer(java.awt.Container)
     */
    public void layoutContainer(Container parent) {
        Dimension areaSize = parent.getSize();
        Dimension desired  = parent.getPreferredSize();
        // Insets come from the border only; a plain Container counts as having none.
        Insets insets = new Insets(0, 0, 0, 0);
        if ( parent instanceof JComponent ) {
            Border border = ((JComponent)parent).getBorder();
            if ( border != null ) {
                insets = border.getBorderInsets(parent);
            }
        }
        int border_x = insets.left;
        int border_y = insets.top;
        areaSize.width  -= insets.left + insets.right;
        areaSize.height -= insets.bottom + insets.top;
        desired.width   -= insets.left + insets.right;
        // desired is the parent's preferred size, which, with this layout installed, already
        // includes the gaps, so those gaps are kept out of the share handed out below.
        desired.height  -= insets.bottom + insets.top;

        int compCount = parent.getComponentCount();
        // nothing to lay out
        if ( compCount == 0 ) {
            return;
        }
        // iterate over all components to layout
        if ( type == Type.HORIZONTAL ) {
            // Integer share of the spare width per component, negative when the container is
            // narrower than preferred so components shrink. Example: area 300, two components of
            // preferred width 100 with gap 10 give desired 210 and a share of (300-210)/2 = 45, so
            // the first is 145 wide.
            int compSize, compDistribution = ((areaSize.width-desired.width)/parent.getComponentCount());
            int compIndex = 0;
            Component [] components = parent.getComponents();
            for ( Component comp : components ) {
                comp.setLocation(border_x, border_y);
                desired = comp.getPreferredSize();
                compSize = desired.width + compDistribution;
                if ( compIndex == compCount-1 ) {
                    // The last component runs to the inner right edge: continuing the example,
                    // border_x is 155, so its width is 300-155 = 145; adding insets.left offsets
                    // border_x having started at the left inset.
                    compSize = areaSize.width - border_x + insets.left;
                }
                border_x += compSize + this.inset;
                comp.setSize( new Dimension(compSize, areaSize.height) );
                compIndex++;
            }
        } else {
            int compSize, compDistribution = ((areaSize.height-desired.height)/parent.getComponentCount());
            int compIndex = 0;
            Component [] components = parent.getComponents();
            for ( Component comp : components ) {
                comp.setLocation(border_x, border_y);
                desired = comp.getPreferredSize();
                compSize = desired.height + compDistribution;
                if ( compIndex == compCount-1 ) {
                    // Same rule vertically: the last component ends at the inner bottom edge,
                    // taking whatever the integer division left over.
                    compSize = areaSize.height - border_y + insets.top;
                }
                border_y += compSize + this.inset;
                comp.setSize( new Dimension(areaSize.width, compSize) );
                compIndex++;
            }
        }
    }

    /* (non-Javadoc)
     * @see java.awt.LayoutManager#minimumLayoutSize(java.awt.Container)
     */
    public Dimension minimumLayoutSize(Container parent) {
        // Minimum equals preferred, so the layout reports no smaller size than the summed
        // preferred sizes.
        return preferredLayoutSize(parent);
    }

    /* (non-Javadoc)
     * @see java.awt.LayoutManager#preferredLayoutSize(java.awt.Container)
     */
    public Dimension preferredLayoutSize(Container parent) {
        Insets insets = new Insets(0, 0, 0, 0);
        if ( parent instanceof JComponent ) {
            Border border = ((JComponent)parent).getBorder();
            if ( border != null ) {
                insets = border.getBorderInsets(parent);
            }
        }
        Dimension totalSize = new Dimension();
        Component [] components = parent.getComponents();
        for ( Component comp : components ) {
            Dimension desired = comp.getPreferredSize();
            if ( type == Type.HORIZONTAL ) {
                totalSize.width  += desired.width;
                totalSize.height  = Math.max(totalSize.height, desired.height);
            } else {
                totalSize.width   = Math.max(totalSize.width, desired.width);
                totalSize.height += desired.height;
            }
        }
        // adding insets
        if ( parent.getComponentCount() > 1 && this.inset > 0 ) {
            if ( type == Type.HORIZONTAL ) {
                totalSize.width  += (parent.getComponentCount()-1)*this.inset;
            } else {
                totalSize.height += (parent.getComponentCount()-1)*this.inset;
            }
        }
        totalSize.width  += insets.left + insets.right;
        totalSize.height += insets.top + insets.bottom;
        return totalSize;
    }

    /* (non-Javadoc)
     * @see java.awt.LayoutManager#removeLayoutComponent(java.awt.Component)
     */
    public void removeLayoutComponent(Component comp) {
    }

}
