/*
 * Sets up the application's Swing appearance: a shared palette of immutable color constants plus a
 * static init() that installs PfepLookAndFeel and then writes UI delegate classes, fonts, margins,
 * borders and colors into the UIManager defaults. init() draws a handful of its palette entries
 * (textColor, titleBorderLine, frameBgColor, panelBackgroundColor, mainPanelBackgroundColor,
 * tabTextColor, tableSelectedBackgroundColor) into those defaults; the remaining constants are
 * only declared here. Swing components read their delegate and defaults when they are constructed
 * or when updateUI runs, so init() has to run before the first component is built. Components
 * created earlier keep their old appearance until their UI is refreshed.
 */
package com.qualaza.lib.ui.laf;

import com.qualaza.lib.util.LogHelper;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicInternalFrameUI;
import javax.swing.plaf.basic.BasicCheckBoxMenuItemUI;
import javax.swing.plaf.basic.BasicColorChooserUI;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicDesktopIconUI;
import javax.swing.plaf.basic.BasicDesktopPaneUI;
import javax.swing.plaf.basic.BasicEditorPaneUI;
import javax.swing.plaf.basic.BasicFormattedTextFieldUI;
import javax.swing.plaf.basic.BasicLabelUI;
import javax.swing.plaf.basic.BasicListUI;
import javax.swing.plaf.basic.BasicMenuBarUI;
import javax.swing.plaf.basic.BasicMenuItemUI;
import javax.swing.plaf.basic.BasicMenuUI;
import javax.swing.plaf.basic.BasicOptionPaneUI;
import javax.swing.plaf.basic.BasicPanelUI;
import javax.swing.plaf.basic.BasicPasswordFieldUI;
import javax.swing.plaf.basic.BasicPopupMenuSeparatorUI;
import javax.swing.plaf.basic.BasicProgressBarUI;
import javax.swing.plaf.basic.BasicRadioButtonMenuItemUI;
import javax.swing.plaf.basic.BasicRootPaneUI;
import javax.swing.plaf.basic.BasicScrollPaneUI;
import javax.swing.plaf.basic.BasicSeparatorUI;
import javax.swing.plaf.basic.BasicSpinnerUI;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.plaf.basic.BasicTextFieldUI;
import javax.swing.plaf.basic.BasicTextPaneUI;
import javax.swing.plaf.basic.BasicToolBarSeparatorUI;
import javax.swing.plaf.basic.BasicToolTipUI;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.plaf.basic.BasicViewportUI;

/**
 * Holds no instance state: every member is static, and java.awt.Color objects are immutable, so
 * these constants can be shared freely.
 */
public class LookAndFeelManager {

	/**
	 * Default foreground for almost every component key written by init(), so changing it recolors
	 * most text in the application.
	 */
	public final static Color textColor = Color.black;
	
	public final static Color liveScoreRankTextPanelBgColor = new Color(124, 128, 134);
	public final static Color liveScoreRankFieldBgColor = new Color(61, 63, 66);
	
	public final static Color selectedTabBgColor = new Color(236, 236, 236);

	public final static Color unselectedTabBgColor = new Color(250, 249, 249);

	public final static Color tabBorderColor = new Color(209, 209, 210);

	/**
	 * init() uses this gray, not textColor, for tabbed pane text and the progress bar foreground.
	 */
	public final static Color tabTextColor = new Color(83, 83, 83);

	/**
	 * init() reuses this color as the selected background for menus and menu items and as the
	 * scroll bar thumb fill.
	 */
	public final static Color frameBgColor = new Color(92, 96, 103);

	/**
	 * Pure white; init() uses it as the text color of selected menus and menu items, against
	 * frameBgColor.
	 */
	public final static Color mainPanelBackgroundColor = new Color(255, 255, 255);

	public final static Color pointilles = new Color(210, 210, 210);

	public final static Color titleBorderContent = new Color(236, 236, 236); // light
	/**
	 * init() reuses this gray for every one-pixel outline (text, password, combo, popup, spinner),
	 * the table grid, scroll bar thumb edges and the text, combo and list selection background.
	 */
	public final static Color titleBorderLine = new Color(211, 211, 213); // dark
	public final static Color titleBorderCell = new Color(96, 159, 26); // medium
	public final static Color lineBorderText = new Color(255, 255, 255);

	public final static Color titleBorderContent2 = new Color(255, 255, 255); // light
	public final static Color titleBorderLine2 = new Color(178, 178, 178); // dark
	public final static Color titleBorderCell2 = new Color(222, 222, 222); // medium
	public final static Color lineBorderText2 = new Color(83, 83, 83); // dark

	public final static Color titleBorderExtLine3 = new Color(121, 121, 123);
	public final static Color titleBorderIntLine3 = new Color(221, 221, 221);
	public final static Color titleBorderContent3 = Color.white;
	public final static Color titleBorderText3 = Color.black;

	public final static Color separator = new Color(197, 197, 196);

	public final static Color disabledList = new Color(240, 239, 239);

	/**
	 * Gray button palette in light/dark pairs, one pair per state (normal, pressed, hover), each
	 * state with its own border color and a separate disabled fill and border.
	 */
	public final static Color buttonLightGradientColor = new Color(255, 255, 255);

	public final static Color buttonDarkGradientColor = new Color(225, 224, 224);

	public final static Color buttonLightPressedGradientColor = new Color(212, 234, 244);

	public final static Color buttonDarkPressedGradientColor = new Color(152, 196, 216);
	
	public final static Color buttonLightHoverGradientColor = new Color(236, 248, 253);

	public final static Color buttonDarkHoverGradientColor = new Color(177, 217, 234);

	public final static Color buttonTextColor = new Color(0, 0, 0);

	public final static Color buttonBorderColor = new Color(180, 181, 181);

	public final static Color buttonBorderPressedColor = new Color(136, 136, 136);

	public final static Color buttonBorderHoverColor = new Color(160, 160, 160);

	public final static Color buttonDisabledColor = new Color(249, 249, 249);

	public final static Color buttonDisabledBorderColor = new Color(162, 161, 161);

	public final static Color comboDisabledColor = new Color(234, 234, 234);

	public final static Color comboDisabledBorderColor = new Color(200, 200, 200);

	/**
	 * In this blue set the hover pair holds the same values as the pressed pair, (53,113,139) and
	 * (15,70,94), so hover and pressed render identically.
	 */
	public final static Color buttonBlueLightGradientColor = new Color(81, 147, 176);

	public final static Color buttonBlueDarkGradientColor = new Color(45, 105, 139);

	public final static Color buttonBlueLightPressedGradientColor = new Color(53, 113, 139);

	public final static Color buttonBlueDarkPressedGradientColor = new Color(15, 70, 94);

	public final static Color buttonBlueLightHoverGradientColor = new Color(53, 113, 139);

	public final static Color buttonBlueDarkHoverGradientColor = new Color(15, 70, 94);

	public final static Color buttonBlueTextColor = new Color(255, 255, 255);

	public final static Color buttonBlueBorderPressedColor = new Color(11, 10, 10);

	public final static Color buttonBlueDisabledColor = new Color(194, 194, 194);

	/**
	 * The orange set follows the same pattern: hover and pressed both use (175,78,8) and
	 * (156,60,7), and the disabled fill (194,194,194) matches the blue one.
	 */
	public final static Color buttonOrangeLightGradientColor = new Color(196, 87, 8);

	public final static Color buttonOrangeDarkGradientColor = new Color(180, 69, 8);

	public final static Color buttonOrangeLightPressedGradientColor = new Color(175, 78, 8);

	public final static Color buttonOrangeDarkPressedGradientColor = new Color(156, 60, 7);

	public final static Color buttonOrangeLightHoverGradientColor = new Color(175, 78, 8);

	public final static Color buttonOrangeDarkHoverGradientColor = new Color(156, 60, 7);

	public final static Color buttonOrangeTextColor = new Color(255, 255, 255);

	public final static Color buttonOrangeBorderPressedColor = new Color(11, 10, 10);

	public final static Color buttonOrangeDisabledColor = new Color(194, 194, 194);

	public final static Color buttonFocusColor = Color.blue;

	public final static Color buttonSelectedColor = new Color(83, 84, 87);

	public final static Color tableHeaderBackground = new Color(86, 89, 94);

	public final static Color tableHeaderForeground = new Color(255, 255, 255);

	/**
	 * Shared by init() for panels, option panes, menus, menu items, the menu bar and every toolbar
	 * shade.
	 */
	public final static Color panelBackgroundColor = new Color(236, 236, 236);

	/**
	 * init() installs this as the table selection background, with white selection text.
	 */
	public final static Color tableSelectedBackgroundColor = new Color(56, 121, 150);

	public final static Color tableImportantRankColor = new Color(204, 221, 220);

	public final static Color tableExpiredGridColor = new Color(200, 200, 200);

	public final static Color tableCurrentGridColor = new Color(220, 253, 183);
	
	public final static Color tableConditionNoImpactColor = new Color(200, 200, 200);
	public final static Color tableCondition100ImpactColor = new Color(240, 128, 128);

	public static void init() {
		// Installs the look and feel first; the entries written below are developer defaults,
		// which UIManager consults before the look and feel's own table for the same key.
		try {
			UIManager.setLookAndFeel(PfepLookAndFeel.class.getName());
		} catch (Exception ex) {
			LogHelper.log(ex);
		}

		// Each "XxxUI" key maps a component's UI class ID to the delegate class name that Swing
		// instantiates through its static createUI method. Buttons, check boxes, popup menus,
		// radio buttons, scroll bars, sliders, tables, tabbed panes, toggle buttons and toolbars
		// get Pfep delegates. The other keys are pinned to the plain Basic delegates.
		UIManager.put("ButtonUI", PfepButtonUI.class.getName());
		UIManager.put("CheckBoxMenuItemUI", BasicCheckBoxMenuItemUI.class.getName());
		// Unlike the other entries this stores an icon instance rather than a class name, so one
		// icon object is shared by every check box menu item.
		UIManager.put("CheckBoxMenuItem.checkIcon", new PfepCheckBoxMenuItemIcon());
		UIManager.put("CheckBoxUI", PfepCheckBoxUI.class.getName());
		UIManager.put("ColorChooserUI", BasicColorChooserUI.class.getName());
		UIManager.put("ComboBoxUI", BasicComboBoxUI.class.getName());
		UIManager.put("DesktopIconUI", BasicDesktopIconUI.class.getName());
		UIManager.put("DesktopPaneUI", BasicDesktopPaneUI.class.getName());
		UIManager.put("EditorPaneUI", BasicEditorPaneUI.class.getName());
		UIManager.put("FormattedTextFieldUI", BasicFormattedTextFieldUI.class.getName());
		UIManager.put("InternalFrameUI", BasicInternalFrameUI.class.getName());
		UIManager.put("LabelUI", BasicLabelUI.class.getName());
		UIManager.put("ListUI", BasicListUI.class.getName());
		UIManager.put("MenuBarUI", BasicMenuBarUI.class.getName());
		UIManager.put("MenuItemUI", BasicMenuItemUI.class.getName());
		UIManager.put("MenuUI", BasicMenuUI.class.getName());
		UIManager.put("OptionPaneUI", BasicOptionPaneUI.class.getName());
		UIManager.put("PanelUI", BasicPanelUI.class.getName());
		UIManager.put("PasswordFieldUI", BasicPasswordFieldUI.class.getName());
		UIManager.put("PopupMenuSeparatorUI", BasicPopupMenuSeparatorUI.class.getName());
		UIManager.put("PopupMenuUI", PfepPopupMenuUI.class.getName());
		UIManager.put("ProgressBarUI", BasicProgressBarUI.class.getName());
		UIManager.put("RadioButtonMenuItemUI", BasicRadioButtonMenuItemUI.class.getName());
		UIManager.put("RadioButtonUI", PfepRadioButtonUI.class.getName());
		UIManager.put("RootPaneUI", BasicRootPaneUI.class.getName());
		UIManager.put("ScrollBarUI", PfepScrollBarUI.class.getName());
		UIManager.put("ScrollPaneUI", BasicScrollPaneUI.class.getName());
		UIManager.put("SeparatorUI", BasicSeparatorUI.class.getName());
		UIManager.put("SliderUI", PfepSliderUI.class.getName());
		UIManager.put("SpinnerUI", BasicSpinnerUI.class.getName());
		UIManager.put("SplitPaneUI", BasicSplitPaneUI.class.getName());
		UIManager.put("TableHeaderUI", BasicTableHeaderUI.class.getName());
		UIManager.put("TableUI", PfepTableUI.class.getName());
		UIManager.put("TabbedPaneUI", PfepTabbedPaneUI.class.getName());
		UIManager.put("TextAreaUI", BasicTextAreaUI.class.getName());
		UIManager.put("TextFieldUI", BasicTextFieldUI.class.getName());
		UIManager.put("TextPaneUI", BasicTextPaneUI.class.getName());
		UIManager.put("ToggleButtonUI", PfepToggleButtonUI.class.getName());
		UIManager.put("ToolBarSeparatorUI", BasicToolBarSeparatorUI.class.getName());
		UIManager.put("ToolBarUI", PfepToolbarUI.class.getName());
		UIManager.put("ToolTipUI", BasicToolTipUI.class.getName());
		UIManager.put("TreeUI", BasicTreeUI.class.getName());
		UIManager.put("ViewportUI", BasicViewportUI.class.getName());

		// Size is in points. Everything uses Verdana 11 except toggle
		// buttons, which use Arial 12.
		UIManager.put("Menu.font", new Font("Verdana", Font.PLAIN, 11));
		UIManager.put("MenuItem.font", new Font("Verdana", Font.PLAIN, 11));
		UIManager.put("CheckBoxMenuItem.font", new Font("Verdana", Font.PLAIN, 11));
		UIManager.put("Button.font", new Font("Verdana", Font.PLAIN, 11));
		UIManager.put("CheckBox.font", new Font("Verdana", Font.PLAIN, 11));
		// Java maps a font family that is not installed to its default logical font, so these
		// entries still resolve on systems without Verdana or Arial.
		UIManager.put("ToggleButton.font", new Font("Arial", Font.PLAIN, 12));
		UIManager.put("Label.font", new Font("Verdana", Font.PLAIN, 11));
		UIManager.put("RadioButton.font", new Font("Verdana", Font.PLAIN, 11));
		UIManager.put("TextField.font", new Font("Verdana", Font.PLAIN, 11));
		UIManager.put("Table.font", new Font("Verdana", Font.PLAIN, 11));
		UIManager.put("List.font", new Font("Verdana", Font.PLAIN, 11));

		// Insets run top, left, bottom, right: buttons get no vertical margin, 2 pixels on the
		// left and 4 on the right, while the other three keys get 2 pixels on each side.
		UIManager.put("Button.margin", new Insets(0, 2, 0, 4));
		UIManager.put("CheckBox.margin", new Insets(0, 2, 0, 2));
		UIManager.put("TextField.margin", new Insets(0, 2, 0, 2));
		UIManager.put("RadioButton.margin", new Insets(0, 2, 0, 2));
		
		// A one-pixel LineBorder around 3 pixels of horizontal padding gives total insets of 1, 4,
		// 1, 4 (top, left, bottom, right). The same composition is used for TextField.border, so
		// both field types line up.
		UIManager.put("PasswordField.border", 
				new CompoundBorder(
						new LineBorder(titleBorderLine), 
						new EmptyBorder(0, 3, 0, 3)));
		// Replaces any drawn button outline with 2 transparent pixels on each side; the same
		// applies to toggle buttons, menus and menu items below.
		UIManager.put("Button.border", new EmptyBorder(2, 2, 2, 2));
		UIManager.put("Slider.border", new EmptyBorder(0, 0, 0, 0));
		// The focused table cell draws no outline but still reserves 1 pixel on each side.
		UIManager.put("Table.focusCellHighlightBorder", new EmptyBorder(1, 1, 1, 1));
		UIManager.put("TextField.border",
				new CompoundBorder(
						new LineBorder(titleBorderLine), 
						new EmptyBorder(0, 3, 0, 3)));
		UIManager.put("ToggleButton.border", new EmptyBorder(2, 2, 2, 2));
		// All three toolbar border keys are emptied, so a toolbar shows no edge whether rollover
		// is on or off.
		UIManager.put("ToolBar.border", new EmptyBorder(0, 0, 0, 0));
		UIManager.put("ToolBar.nonrolloverBorder", new EmptyBorder(0, 0, 0, 0));
		UIManager.put("ToolBar.rolloverBorder", new EmptyBorder(0, 0, 0, 0));
		UIManager.put("MenuBar.border", new EmptyBorder(0, 0, 0, 0));
		UIManager.put("MenuItem.border", new EmptyBorder(2, 2, 2, 2));
		// Combo boxes, popup menus and spinners get the same one-pixel titleBorderLine outline as
		// the text fields, but without inner padding.
		UIManager.put("ComboBox.border", new LineBorder(titleBorderLine));
		UIManager.put("PopupMenu.border", new LineBorder(titleBorderLine));
		UIManager.put("Spinner.border", new LineBorder(titleBorderLine));
		UIManager.put("Menu.border", new EmptyBorder(2, 2, 2, 2));

		// Text fields, combo boxes and lists select with the light gray titleBorderLine behind
		// black text. Menus instead use the dark frameBgColor behind white.
		UIManager.put("TextField.selectionBackground", titleBorderLine);
		UIManager.put("TextField.selectionForeground", textColor);
		UIManager.put("ComboBox.selectionBackground", titleBorderLine);
		UIManager.put("ComboBox.selectionForeground", textColor);
		UIManager.put("MenuItem.selectionBackground", frameBgColor);
		UIManager.put("MenuItem.selectionForeground", mainPanelBackgroundColor);
		UIManager.put("MenuBar.background", panelBackgroundColor);
		UIManager.put("MenuBar.foreground", textColor);
		UIManager.put("Menu.background", panelBackgroundColor);
		UIManager.put("Menu.foreground", textColor);
		UIManager.put("Menu.selectionBackground", frameBgColor);
		UIManager.put("Menu.selectionForeground", mainPanelBackgroundColor);
		UIManager.put("MenuItem.background", panelBackgroundColor);
		UIManager.put("MenuItem.foreground", textColor);
		UIManager.put("OptionPane.background", panelBackgroundColor);
		UIManager.put("Panel.background", panelBackgroundColor);	
		UIManager.put("List.selectionBackground", titleBorderLine);
		UIManager.put("List.selectionForeground", textColor);
		UIManager.put("Table.selectionBackground", tableSelectedBackgroundColor);
		UIManager.put("Table.selectionForeground", Color.white);
		UIManager.put("Table.gridColor", titleBorderLine);
		// Every toolbar shade, including the docking and floating colors, is set to the panel
		// background, so a toolbar blends into its panel and its shadows and highlights are
		// invisible.
		UIManager.put("ToolBar.background", panelBackgroundColor);
		UIManager.put("ToolBar.dockingBackground", panelBackgroundColor);
		UIManager.put("ToolBar.borderColor", panelBackgroundColor);
		UIManager.put("ToolBar.floatingForeground", panelBackgroundColor);
		UIManager.put("ToolBar.dockingForeground", panelBackgroundColor);
		UIManager.put("ToolBar.floatingBackground", panelBackgroundColor);
		UIManager.put("ToolBar.darkShadow", panelBackgroundColor);
		UIManager.put("ToolBar.shadow", panelBackgroundColor);
		UIManager.put("ToolBar.highlight", panelBackgroundColor);
		UIManager.put("TabbedPane.selectedForeground", tabTextColor);
		UIManager.put("TabbedPane.foreground", tabTextColor);
		UIManager.put("JButton.foreground", tabTextColor);
		// The thumb is filled with the dark frameBgColor, while its shadow, dark shadow and
		// highlight all use the lighter titleBorderLine.
		UIManager.put("ScrollBar.thumbDarkShadow", titleBorderLine);
		UIManager.put("ScrollBar.thumb", frameBgColor);
		UIManager.put("ScrollBar.thumbShadow", titleBorderLine);
		UIManager.put("ScrollBar.thumbHighlight", titleBorderLine);
		// From here almost every component foreground is set to textColor. Keys already written
		// above (Menu, MenuItem, MenuBar) are written again with the same value, so the repetition
		// changes nothing.
		UIManager.put("DesktopIcon.foreground", textColor);
		UIManager.put("OptionPane.errorDialog.titlePane.foreground", textColor);
		UIManager.put("CheckBox.foreground", textColor);
		// The progress bar is the one entry in this run that uses tabTextColor instead of
		// textColor.
		UIManager.put("ProgressBar.foreground", tabTextColor);
		UIManager.put("OptionPane.warningDialog.titlePane.foreground", textColor);
		UIManager.put("Label.foreground", textColor);
		UIManager.put("PasswordField.foreground", textColor);
		UIManager.put("TextPane.foreground", textColor);
		UIManager.put("Viewport.foreground", textColor);
		UIManager.put("RadioButton.foreground", textColor);
		UIManager.put("MenuItem.foreground", textColor);
		UIManager.put("OptionPane.questionDialog.titlePane.foreground", textColor);
		UIManager.put("TableHeader.foreground", textColor);
		UIManager.put("ScrollPane.foreground", textColor);
		UIManager.put("Spinner.foreground", textColor);
		UIManager.put("ComboBox.foreground", textColor);
		UIManager.put("Panel.foreground", textColor);
		UIManager.put("ToolTip.foreground", textColor);
		UIManager.put("List.foreground", textColor);
		UIManager.put("Tree.foreground", textColor);
		UIManager.put("TextField.foreground", textColor);
		UIManager.put("ToolTip.foregroundInactive", textColor);
		UIManager.put("ColorChooser.foreground", textColor);
		UIManager.put("Button.foreground", textColor);
		UIManager.put("Separator.foreground", textColor);
		UIManager.put("Slider.foreground", textColor);
		UIManager.put("ToggleButton.foreground", textColor);
		UIManager.put("CheckBoxMenuItem.foreground", textColor);
		UIManager.put("FormattedTextField.foreground", textColor);
		UIManager.put("EditorPane.foreground", textColor);
		UIManager.put("TextArea.foreground", textColor);
		UIManager.put("PopupMenu.foreground", textColor);
		UIManager.put("ScrollBar.foreground", textColor);
		UIManager.put("OptionPane.foreground", textColor);
		UIManager.put("Menu.foreground", textColor);
		UIManager.put("ToolBar.foreground", textColor);
		UIManager.put("RadioButtonMenuItem.foreground", textColor);
		UIManager.put("MenuBar.foreground", textColor);
		UIManager.put("Table.foreground", textColor);

	}

}
