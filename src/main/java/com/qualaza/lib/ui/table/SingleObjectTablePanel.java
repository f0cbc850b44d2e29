/*
 * Panel that wraps a SingleObjectTable in a bordered scroll pane and offers list-style calls that
 * forward to the table and its selection model. The table sits inside an intermediate panel rather
 * than directly in the viewport, so the header has to be installed by hand as the scroll pane's
 * column header. Removals go through the table, which then reselects a row.
 */
package com.qualaza.lib.ui.table;

import com.qualaza.lib.ui.laf.LookAndFeelManager;
import com.qualaza.lib.ui.laf.TableHeaderRenderer;

import java.awt.BorderLayout;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;

public class SingleObjectTablePanel extends JPanel {
	protected SingleObjectTable table;
	protected SingleObjectTableModel model;
	protected JPanel midPanel;
	protected JScrollPane mScrollPane;

	public SingleObjectTablePanel() {
		this(false);
	}

	public SingleObjectTablePanel(boolean multipleSelection) {
		// initialisation du panneau principal
		table = new SingleObjectTable(multipleSelection);
		// Grid lines are first turned off, and then horizontal lines alone are turned back on.
		table.setShowGrid(false);
		table.setRowHeight(16);

		table.setShowHorizontalLines(true);
		table.setShowVerticalLines(false);

		JTableHeader tableHeader = table.getTableHeader();
		tableHeader.setDefaultRenderer(new TableHeaderRenderer());

		model = (SingleObjectTableModel) table.getModel();

		// Panneau du milieu
		midPanel = new JPanel();
		midPanel.setLayout(new BorderLayout(0, 0));

		// on passe le panneau principal en scrollpane
		mScrollPane = new JScrollPane(midPanel);
		// An outer line in the look-and-feel title border color surrounds an inner 2-pixel line in
		// the main panel background color.
		mScrollPane.setBorder(new CompoundBorder(new LineBorder(LookAndFeelManager.titleBorderLine),
				new LineBorder(LookAndFeelManager.mainPanelBackgroundColor, 2)));

		// on ajoute la table au midPanel
		midPanel.add(table, BorderLayout.CENTER);
		midPanel.setOpaque(true);

		// on ajoute les headers au scrollpane
		JTableHeader header = table.getTableHeader();
		// Column reordering is disabled, so the view column order stays the order of the addColumn
		// calls.
		header.setReorderingAllowed(false);
		mScrollPane.setColumnHeaderView(header);

		// pas de défilement vertical : hauteur d'une ligne de texte
		FontMetrics fm = getFontMetrics(getFont());

		mScrollPane.getVerticalScrollBar().setUnitIncrement(fm.getHeight());

		// on defini le layout
		setLayout(new BorderLayout(5, 5));

		// on ajoute le scrollpane
		add(mScrollPane, BorderLayout.CENTER);
	}

	public void setScrollBorder(Border border) {
		mScrollPane.setBorder(border);
	}

	public void addListSelectionListener(ListSelectionListener listener) {
		table.getSelectionModel().addListSelectionListener(listener);
	}

	public void removeListSelectionListener(ListSelectionListener listener) {
		table.getSelectionModel().removeListSelectionListener(listener);
	}

	public void setMutlipleSelection(boolean multipleSelection) {
		// True allows one contiguous range of rows and false a single row; neither setting allows
		// disjoint selections.
		table.getSelectionModel().setSelectionMode((multipleSelection ? ListSelectionModel.SINGLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION));
	}

	public JTable getTable() {
		return table;
	}

	/**
	 * With no row selected, getSelectedRow is -1, and removing row -1 makes ArrayList.remove throw
	 * IndexOutOfBoundsException.
	 */
	public void removeSelectedRow() {
		int selectedRow = table.getSelectedRow();
		table.removeRow(selectedRow);
	}
	
	public void clear(){
		DeleteAllItems();
	}

	public void DeleteAllItems() {
		table.removeAllRows();
	}

	public void DeleteItem(int index) {
		table.removeRow(index);
	}

	public void DeleteItems(int[] rows) {
		table.removeRows(rows);
	}

	public int GetItemCount() {
		return table.getRowCount();
	}

	public void ensureVisible(int selectIndex) {
		// Uses the rectangle of the row's first cell, spacing included, so that scrolling brings
		// that row into view.
		Rectangle rect = table.getCellRect(selectIndex, 0, true);
		table.scrollRectToVisible(rect);
	}

	/**
	 * Mouse listeners are attached to the table instead of the panel, so clicks on rows reach
	 * them.
	 */
	public void addMouseListener(MouseListener listener) {
		table.addMouseListener(listener);
	}

	public void removeMouseListener(MouseListener listener) {
		table.removeMouseListener(listener);
	}
	
	public int getSelectedIndex(){
		return table.getSelectedRow();
	}
	
	public void setSelectedIndex(int index){		
		// Replaces any current selection with this single row.
		table.getSelectionModel().setSelectionInterval(index, index);
	}
	
	public int[] getSelectedIndexes(){
		return table.getSelectedRows();
	}
	
}
