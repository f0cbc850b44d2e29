/*
 * Manual harnesses open small Swing frames to try the library's look-and-feel pieces: titled and
 * round borders, a menu bar layout, a list cell renderer, a table header renderer and a combo
 * button. main runs only test3, which installs Metal and prints the UIDefaults entries whose keys
 * start with a given prefix. Most harnesses install a look and feel before building any component,
 * and test2 builds its menu bar under whatever look and feel is current. Each frame exits the JVM
 * when it is closed.
 */
package com.qualaza.lib.ui.laf;

import com.qualaza.lib.ui.table.RenderInfo;
import com.qualaza.lib.ui.table.RenderInfoProvider;
import com.qualaza.lib.ui.table.SimpleTableColumn;
import com.qualaza.lib.ui.table.SingleObjectTablePanel;
import com.qualaza.lib.util.LogHelper;

import java.awt.Color;
import java.awt.Font;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class Test
{
    public static void main(String[] args)
    {
        // Only the UIDefaults dump runs here, filtered to keys beginning with "CheckBoxMenuItem";
        // change this call to run another harness.
        test3("CheckBoxMenuItem");
    }

    public static void test1()
    {
        // Swing components take their UI delegates when they are created, so the look and feel
        // must be installed before any component below is built.
        LookAndFeelManager.init();

        javax.swing.JFrame frame = new javax.swing.JFrame();
        frame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);

        // With a nonzero row count GridLayout ignores the column count and uses (2 + 3 - 1) / 3 =
        // 1 column for the two children, so they fill two rows of one column and the third row
        // stays empty.
        javax.swing.JPanel centerPanel = new javax.swing.JPanel(new java.awt.GridLayout(3, 3));
        centerPanel.add(new javax.swing.JButton("test"));
        centerPanel.add(new javax.swing.JCheckBox("test"));

        centerPanel.setBorder(CustomTitledBorder.getOptionBorder("Liste des matchs"));
        centerPanel.setBackground(Color.white);

        javax.swing.JPanel panel = new javax.swing.JPanel(new java.awt.BorderLayout(5, 5));
        panel.setBorder(new RoundBorder(LookAndFeelManager.frameBgColor, Color.white));
        panel.add(new javax.swing.JLabel("Mon Jeu"), "North");
        panel.add(centerPanel, "Center");
        frame.getContentPane().setLayout(new java.awt.GridLayout(1, 1));

        frame.getContentPane().add(panel);
        frame.setSize(300, 300);
        frame.show();
    }

    public static void test2()
    {
        javax.swing.JFrame frame = new javax.swing.JFrame();
        frame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);

        JMenuBar mb = new JMenuBar();
        // MenuLayoutManager replaces the menu bar's default layout, so it positions the three
        // menus and the button added next.
        mb.setLayout(new MenuLayoutManager(5));
        mb.add(new JMenu("file"));
        mb.add(new JMenu("edit"));
        mb.add(new JMenu("source"));
        mb.add(new JButton("test"));

        frame.setJMenuBar(mb);
        frame.setSize(300, 300);
        frame.show();
    }

    public static void test3(String title)
    {
        try
        {
            // If Metal cannot be installed, the failure is only logged and the dump below reads
            // whichever look and feel is still current.
            UIManager.setLookAndFeel(MetalLookAndFeel.class.getName());
        }
        catch (Exception ex)
        {
            LogHelper.log(ex);
        }

        UIDefaults defaults = UIManager.getLookAndFeel().getDefaults();
        // UIDefaults.get may resolve lazy entries and store the result, so the loop walks the keys
        // of a copy rather than the table it reads from.
        for (Object o : ((UIDefaults) defaults.clone()).keySet())
        {
            // A null title prints every key; otherwise the match is a case-sensitive prefix on the
            // key's string form, so "CheckBoxMenuItem.font" is printed but "CheckBox.font" is not.
            if (title != null && !o.toString().startsWith(title)) continue;
            System.out.println(o + " = " + defaults.get(o));
        }
    }

    public static void test4(boolean customLAF)
    {
        // The flag lets the same three buttons be compared under the library look and feel and
        // under the platform's system look and feel.
        if (customLAF)
        {
            LookAndFeelManager.init();
        }
        else
        {
            try
            {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            }
            catch (Exception ex)
            {
                LogHelper.log(ex);
            }

        }

        javax.swing.JFrame frame = new javax.swing.JFrame();
        frame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);

        javax.swing.JPanel panel = new javax.swing.JPanel(new java.awt.GridLayout(3, 3, 5, 5));
        // One bold font is derived from the panel's default font and shared by all three buttons.
        Font font = panel.getFont().deriveFont(Font.BOLD);

        JButton b1 = new JButton("test");
        b1.setFont(font);
        panel.add(b1);

        JButton b2 = new JButton("test");
        b2.setFont(font);
        panel.add(b2);

        JButton b3 = new JButton("test");
        b3.setFont(font);
        // The third button is disabled so the disabled rendering can be compared with the two
        // enabled ones.
        b3.setEnabled(false);
        panel.add(b3);

        panel.setBorder(new EmptyBorder(20, 20, 20, 20));
        frame.getContentPane().setLayout(new java.awt.GridLayout(1, 1));

        frame.getContentPane().add(panel);
        frame.setSize(300, 300);
        frame.show();
    }

    public static void test5()
    {
        LookAndFeelManager.init();

        javax.swing.JFrame frame = new javax.swing.JFrame();
        frame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);

        javax.swing.JPanel panel = new javax.swing.JPanel(new java.awt.GridLayout(1, 1));

        DefaultListModel model = new DefaultListModel();
        JList list = new JList(model);
        // A fixed 50-pixel cell height gives the five entries 250 pixels, which fit inside the
        // 400-pixel frame and its 20-pixel border.
        list.setFixedCellHeight(50);
        list.setCellRenderer(new PfepListCellRenderer());
        model.addElement("Pronostics");
        model.addElement("Livescore");
        model.addElement("Options");
        model.addElement("Licence");
        model.addElement("Aide");

        panel.add(list);

        panel.setBorder(new EmptyBorder(20, 20, 20, 20));
        frame.getContentPane().setLayout(new java.awt.GridLayout(1, 1));

        frame.getContentPane().add(panel);
        frame.setSize(150, 400);
        frame.show();
    }

    public static void test6()
    {
        LookAndFeelManager.init();

        javax.swing.JFrame frame = new javax.swing.JFrame();
        frame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);

        // One provider serves all four columns and returns a RenderInfo with the text "test" for
        // any object, so every cell shows the same text.
        final RenderInfoProvider renderer = new RenderInfoProvider()
        {
            public RenderInfo getRenderInfo(Object o)
            {
                return new RenderInfo("test", null) {};
            }
        };
        SingleObjectTablePanel tablePanel = new SingleObjectTablePanel()
        {
            public void addNotify()
            {
                // Columns, header renderer and rows are set up only after the superclass's
                // addNotify has run.
                super.addNotify();
                table.addColumn(new SimpleTableColumn(renderer), "Nb. de triples");
                table.addColumn(new SimpleTableColumn(renderer), "Nb. de doubles");
                table.addColumn(new SimpleTableColumn(renderer), "Nb. de grilles");
                table.addColumn(new SimpleTableColumn(renderer), "Coût système");
                table.getTableHeader().setDefaultRenderer(new TableHeaderRenderer());
                table.setShowHorizontalLines(true);
                table.setShowVerticalLines(false);

                // The three rows hold bare objects because the shared renderer ignores the object
                // it is given.
                table.addRow(new Object());
                table.addRow(new Object());
                table.addRow(new Object());
            }
        };
        frame.getContentPane().setLayout(new java.awt.GridLayout(1, 1));

        frame.getContentPane().add(tablePanel);
        frame.setSize(400, 300);
        frame.show();
    }

    public static void test7()
    {
        LookAndFeelManager.init();

        javax.swing.JFrame frame = new javax.swing.JFrame();
        frame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);

        javax.swing.JPanel panel = new javax.swing.JPanel();

        // Two PfepComboButton instances sit beside a plain JComboBox with the same three items, so
        // the custom and standard combos can be compared side by side.
        PfepComboButton combo = new PfepComboButton();
        combo.addItem("un petit test à la con");
        combo.addItem("2");
        combo.addItem("3");
        panel.add(combo);

        PfepComboButton combo2 = new PfepComboButton();
        combo2.addItem("un petit test à la con");
        combo2.addItem("2");
        combo2.addItem("3");
        panel.add(combo2);

        JComboBox combo3 = new JComboBox();
        combo3.addItem("un petit test à la con");
        combo3.addItem("2");
        combo3.addItem("3");
        panel.add(combo3);

        frame.getContentPane().setLayout(new java.awt.GridLayout(1, 1));

        frame.getContentPane().add(panel);
        frame.setSize(400, 300);
        frame.show();
    }
}
