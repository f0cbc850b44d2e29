/*
 * JTable whose rows are whole objects held in a SingleObjectTableModel and whose columns derive
 * each cell from the row object. Columns must be added through addColumn, which registers each one
 * in both the view column model and the table model. After removals by index, the table selects
 * the highest row that was selected before, clamped to the last remaining row.
 */
package com.qualaza.lib.ui.table;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumnModel;

public class SingleObjectTable extends JTable {

	private SingleObjectTableModel tableModel;
	private TableColumnModel columnModel;

	public SingleObjectTable(boolean multipleSelection) {
		super(new SingleObjectTableModel());
		tableModel = (SingleObjectTableModel) super.getModel();
		columnModel = new DefaultTableColumnModel();
		// Replaces the column model built from the empty model with one filled only through
		// addColumn.
		setColumnModel(columnModel);
	}

	public void addColumn(SingleObjectTableColumn aColumn, String label) {
		columnModel.addColumn(aColumn);
		aColumn.setCellRenderer(aColumn.getCellRenderer());
		aColumn.setHeaderValue(label);
		// The table model sets the column's model index to its position, so the order of addColumn
		// calls fixes which index each column reads.
		tableModel.addColumn(aColumn);
	}

	public void addColumn(SingleObjectTableColumn aColumn, String label, int width) {
		columnModel.addColumn(aColumn);
		aColumn.setCellRenderer(aColumn.getCellRenderer());
		aColumn.setHeaderValue(label);
		tableModel.addColumn(aColumn);
		aColumn.setWidth(width);
	}

	public void setRowCount(int rowCount) {
		tableModel.setRowCount(rowCount);
	}

	public void addRow(Object rowObject) {
		tableModel.addRow(rowObject);
	}

	public Object getRow(int selectedRow) {
		return tableModel.getSingleObjectAt(selectedRow);
	}

	public void addRows(Object[] rowObjects) {
		tableModel.addRows(rowObjects);
	}

	public void removeRows(Object[] rowObjects) {
		for (int i = 0; i < rowObjects.length; i++) {
			// Each object is found by equals. An object not in the list gives index -1, and
			// ArrayList.remove then throws IndexOutOfBoundsException. These removals fire no model
			// event.
			tableModel.removeRowObject(rowObjects[i]);
		}
	}

	public void removeRow(Object rowObject) {
		tableModel.removeRowObject(rowObject);
	}

	public void removeAllRows() {

		getSelectionModel().clearSelection();

		int nbRow = getRowCount();
		int[] selectedRows = new int[nbRow];
		for (int i = 0; i < nbRow; i++) {
			selectedRows[i] = i;
		}
		removeRows(selectedRows);
		repaint();

	}

	public void removeRows(int[] selectedRows) {
		ListSelectionModel selectionModel = getSelectionModel();
		selectionModel.setValueIsAdjusting(true);
		int[] rowSelect = getSelectedRows();
		// Indices must be ascending and are removed from last to first. For {1, 3}, row 3 goes
		// before row 1, so neither removal shifts the other's index.
		for (int i = selectedRows.length - 1; i >= 0; i--) {
			tableModel.removeRowIndex(selectedRows[i]);
		}

		int rowToSelect = -1;

		for (int j = 0; j < rowSelect.length; j++) {
			rowToSelect = Math.max(rowToSelect, rowSelect[j]);
		}

		// Example: if row 4 was selected and 3 rows remain, row 2 is selected. With no earlier
		// selection the value stays -1 and the selection is cleared.
		rowToSelect = Math.min(rowToSelect, tableModel.getRowCount() - 1);

		if (rowToSelect > -1) {
			addRowSelectionInterval(rowToSelect, rowToSelect);
		} else {
			clearSelection();
		}

		selectionModel.setValueIsAdjusting(false);
	}

	public void removeRow(int selectedRow) {
		ListSelectionModel selectionModel = getSelectionModel();
		selectionModel.setValueIsAdjusting(true);
		int[] rowSelect = getSelectedRows();

		tableModel.removeRow(selectedRow);
		int rowToSelect = -1;

		for (int j = 0; j < rowSelect.length; j++) {
			rowToSelect = Math.max(rowToSelect, rowSelect[j]);
		}

		rowToSelect = Math.min(rowToSelect, tableModel.getRowCount() - 1);

		if (rowToSelect > -1) {
			addRowSelectionInterval(rowToSelect, rowToSelect);
		} else {
			clearSelection();
		}

		selectionModel.setValueIsAdjusting(false);
	}

	/**
	 * Column -1 makes getValueAt return the row objects themselves. The selection model is left in
	 * the adjusting state on return.
	 */
	private Object[] storeSelectedObjectsForAddRows() {
		int[] selectedRows = getSelectedRows();
		Object[] requests = new Object[selectedRows.length];
		for (int i = 0; i < requests.length; i++) {
			requests[i] = getValueAt(selectedRows[i], -1);
		}
		getSelectionModel().setValueIsAdjusting(true);
		return requests;
	}

}
