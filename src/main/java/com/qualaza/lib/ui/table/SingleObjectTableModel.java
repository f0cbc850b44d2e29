/*
 * Table model that holds one arbitrary object per row and a growing array of columns, each of
 * which derives a cell from the row object. The public add and remove methods fire table-model
 * events. The protected helpers change the list without firing any event and leave notifying to
 * the caller.
 */
package com.qualaza.lib.ui.table;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class SingleObjectTableModel extends AbstractTableModel {

	protected ArrayList objects;
	private SingleObjectTableColumn[] columns;

	public SingleObjectTableModel() {
		objects = new ArrayList();

		columns = new SingleObjectTableColumn[0];
	}

	public void addColumn(SingleObjectTableColumn aColumn) {
		// The array grows by one per call by copying the old entries, so the new column's model
		// index is the old length.
		SingleObjectTableColumn[] newColumns = new SingleObjectTableColumn[columns.length + 1];
		for (int i = 0; i < columns.length; i++) {
			newColumns[i] = columns[i];
		}
		aColumn.setModelIndex(columns.length);
		newColumns[columns.length] = aColumn;

		columns = newColumns;
	}

	public int getRowCount() {
		return objects.size();
	}

	public void setRowCount(int rowCount) {

		// Padding adds plain Object placeholders, and neither branch fires a model event.
		if (objects.size() > rowCount) {
			while (objects.size() > rowCount) {
				objects.remove(objects.size() - 1);
			}
		} else {
			while (objects.size() < rowCount) {
				objects.add(new Object());
			}
		}	
	}

	public int getColumnCount() {
		return columns.length;
	}

	public Class getColumnClass(int columnIndex) {
		return columns[columnIndex].getColumnClass();
	}

	public Object getSingleObjectAt(int selectedRow) {
		return objects.get(selectedRow);
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		// Column -1 returns the row object itself instead of a derived value.
		if (columnIndex != -1) {
			return columns[columnIndex].getAttribute(objects.get(rowIndex));
		} else {
			return objects.get(rowIndex);
		}
	}

	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		// Replaces the whole row object whatever the column is; a row at or past the end is
		// ignored.
		if (rowIndex < objects.size()) {
			objects.set(rowIndex, value);
			fireTableRowsUpdated(rowIndex, rowIndex);
		}
	}

	public void addRow(Object rowObject) {
		addRowObject(rowObject);
		int index = objects.size() - 1;
		fireTableRowsInserted(index, index);
	}

	public void addRows(Object[] rowObject) {
		addRowObjects(rowObject);
		int size = objects.size();
		// Example: 5 rows plus 3 new ones gives size 8 and an inserted range of 5 to 7.
		fireTableRowsInserted(size - rowObject.length, size - 1);
	}

	public void removeRow(int row) {
		removeRowIndex(row);
		fireTableRowsDeleted(row, row);
	}

	protected void addRowObject(Object rowObject) {
		objects.add(rowObject);
	}

	protected void addRowObject(Object rowObject, int pos) {
		objects.add(pos, rowObject);
	}

	protected int removeRowObject(Object rowObject) {
		int i = objects.indexOf(rowObject);
		objects.remove(i);
		return i;
	}

	protected void addRowObjects(Object[] rowObjects) {
		for (int i = 0; i < rowObjects.length; i++) {
			objects.add(rowObjects[i]);
		}
	}

	protected void removeRowIndex(int row) {
		objects.remove(row);
	}
}
