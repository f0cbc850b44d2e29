/*
 * Column contract: turns a row object into a cell value, declares that value's class and supplies
 * the renderer.
 */
package com.qualaza.lib.ui.table;

import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public abstract class SingleObjectTableColumn extends TableColumn {

	public abstract Object getAttribute(Object singleObject);

	public abstract Class getColumnClass();

	public abstract TableCellRenderer getCellRenderer();

}
