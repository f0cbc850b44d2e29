/*
 * Panel that lines its children up on the right with 5-pixel gaps.
 */
package com.qualaza.lib.ui.toolbox;

import java.awt.FlowLayout;

import javax.swing.JPanel;

public class StatusBar extends JPanel {

    public StatusBar() {
        super.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
    }
}
