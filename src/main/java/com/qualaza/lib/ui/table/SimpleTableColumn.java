/*
 * Column whose cell values come from a RenderInfoProvider applied to each row object. One renderer
 * instance is shared by every cell of the column and turns each RenderInfo into text, icon,
 * alignment and background.
 */
package com.qualaza.lib.ui.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class SimpleTableColumn extends SingleObjectTableColumn {

	public class CellRenderer extends DefaultTableCellRenderer {

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			// Clears the color left by the previous cell this shared instance drew, so that super
			// falls back to the table's own colors and the old color does not carry over to this
			// cell.
			setBackground(null);
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			if (value instanceof RenderInfo) {
				RenderInfo info = (RenderInfo) value;

				if (info.getText() != null) {
					if (info.isBold()) {
						// Bold is done by wrapping the text in HTML tags, which the label renders.
						setText("<html><b>" + info.getText() + "</b></html>");
					} else {
						setText(info.getText());
					}					
				} else {
					setText("");
				}
				setHorizontalAlignment(info.getHorizontalAlignment());
				setIcon(info.getIcon());
				// Selected cells keep the selection background set by super; unselected cells use
				// the RenderInfo color, or white when it has none.
				if (!isSelected) {
					if (info.getColor() != null) {
						setBackground(info.getColor());
					} else {
						setBackground(Color.white);
					}
				}
			} else {
				setText("");
				setIcon(null);
			}

			return this;
		}

	}

	private CellRenderer cellRenderer;
	private RenderInfoProvider renderInfoProvider;

	public SimpleTableColumn(RenderInfoProvider renderInfoProvider) {
		super();
		cellRenderer = new CellRenderer();
		this.renderInfoProvider = renderInfoProvider;
	}

	@Override
	public TableCellRenderer getCellRenderer() {
		return cellRenderer;
	}

	@Override
	public Class getColumnClass() {
		return RenderInfo.class;
	}

	@Override
	public Object getAttribute(Object object) {
		return renderInfoProvider.getRenderInfo(object);
	}

}
