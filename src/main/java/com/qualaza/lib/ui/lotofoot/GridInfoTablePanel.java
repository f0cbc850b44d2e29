/*
 * Shows a list of GridInfo objects as a single-selection table, one row per grid. The constructor
 * builds four columns, and each is backed by a GridInfoRenderInfoProvider bound to one Field. The
 * table asks that provider for the text, icon and background of every cell in its column. Rows are
 * added and cleared through the wrapper methods, and getSelectedGrid maps the selected row back to
 * its GridInfo through the inherited model.
 */
package com.qualaza.lib.ui.lotofoot;

import com.qualaza.lib.business.model.lotofoot.GridInfo;
import com.qualaza.lib.ui.ResourceKey;
import com.qualaza.lib.ui.ResourceManager;
import com.qualaza.lib.ui.laf.LookAndFeelManager;
import com.qualaza.lib.ui.table.RenderInfo;
import com.qualaza.lib.ui.table.RenderInfoProvider;
import com.qualaza.lib.ui.table.SimpleTableColumn;
import com.qualaza.lib.ui.table.SingleObjectTablePanel;
import com.qualaza.lib.ui.toolbox.ImageUtilities;
import com.qualaza.lib.util.DateFormatHelper;
import com.qualaza.lib.util.StringHelper;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.SwingConstants;

public class GridInfoTablePanel extends SingleObjectTablePanel
{
	/**
	 * Loaded once when the class loads and shared by every panel; the GAME column picks one of
	 * these by the grid's type string.
	 */
	private static Icon iconLF8 = ImageUtilities.getIcon("main/images/new/logo_lf8.png");
	private static Icon iconLF12 = ImageUtilities.getIcon("main/images/new/logo_lf12.png");
	private static Icon icon7 = ImageUtilities.getIcon("main/images/new/logo_lf7.png");
	private static Icon icon15 = ImageUtilities.getIcon("main/images/new/logo_lf15.png");
	private static Icon iconLR7 = ImageUtilities.getIcon("main/images/new/logo_lr7.png");
	private static Icon iconLR15 = ImageUtilities.getIcon("main/images/new/logo_lr15.png");
	private static Icon iconLB7 = ImageUtilities.getIcon("main/images/new/logo_lb7.png");
	private static Icon iconLB15 = ImageUtilities.getIcon("main/images/new/logo_lb15.png");
	private static Icon iconW7 = ImageUtilities.getIcon("main/images/new/logo_w7.png");
	private static Icon iconW12 = ImageUtilities.getIcon("main/images/new/logo_w12.png");
	
	/**
	 * Selects which property of a GridInfo a provider renders into its column.
	 */
	public enum Field
	{
		GAME,
		PRICE,
		PACTOLE,
		TYPE,
		DATE,
	}
	
	public GridInfoTablePanel()
	{
		setMutlipleSelection(false);
		// Columns are added in the order GAME, PACTOLE, TYPE, DATE, so the widths set below
		// address index 0 for the game name and index 3 for the date.
		table.addColumn(new SimpleTableColumn(new GridInfoRenderInfoProvider(Field.GAME)), ResourceManager.getString(ResourceKey.GAME));

		table.addColumn(new SimpleTableColumn(new GridInfoRenderInfoProvider(Field.PACTOLE)), ResourceManager.getString(ResourceKey.PACTOLE));
		table.addColumn(new SimpleTableColumn(new GridInfoRenderInfoProvider(Field.TYPE)), ResourceManager.getString(ResourceKey.TYPE));
		table.addColumn(new SimpleTableColumn(new GridInfoRenderInfoProvider(Field.DATE)), ResourceManager.getString(ResourceKey.DATE));
		
		table.setRowHeight(25);
		
		table.getColumnModel().getColumn(0).setPreferredWidth(200);
		
		table.getColumnModel().getColumn(3).setPreferredWidth(120);
	}
	
	
	/* (non-Javadoc)
	 * @see java.awt.Component#getPreferredSize()
	 */
	@Override
	public Dimension getPreferredSize()
	{
		Dimension dim = super.getPreferredSize();
		dim.width = 520;
		dim.height = 300;
		return dim;
	}
	
	
	@SuppressWarnings("synthetic-access")
	public GridInfo getSelectedGrid()
	{
		int selectedRow = table.getSelectedRow();
		// getSelectedRow returns -1 when nothing is selected, so null is returned instead of
		// reading the model.
		return selectedRow > -1 ? (GridInfo) model.getSingleObjectAt(selectedRow) : null;
	}

	/**
	 * One provider is made per column, and its field is fixed by the constructor, so an instance
	 * always renders the same property.
	 */
	public class GridInfoRenderInfoProvider implements RenderInfoProvider
	{
		private Field field;
		
		public GridInfoRenderInfoProvider(Field field)
		{
			this.field = field;
		}
		
		@SuppressWarnings("synthetic-access")
		public RenderInfo getRenderInfo(Object object)
		{
			// Anything that is not a GridInfo, null included, yields an empty white left-aligned
			// cell with no icon.
			boolean isGridInfo = object instanceof GridInfo;
			Color bg = Color.white;
			String text = "";
			Icon icon = null;
			int alignment = SwingConstants.LEFT;
			
			if (isGridInfo)
			{
				GridInfo gridInfo = (GridInfo)object;
				
				switch(field) {
				case GAME:
					text = gridInfo.GetName();
					
					// The constant is on the left of each comparison, so a null type falls through
					// every branch; a type that matches none leaves the cell without an icon.
					if ("lf7".equals(gridInfo.GetType())) {
						icon = icon7;
					} else if ("lf15".equals(gridInfo.GetType())) {
						icon = icon15;
					} else if ("w7".equals(gridInfo.GetType())) {
						icon = iconW7;
					} else if ("w12".equals(gridInfo.GetType())) {
						icon = iconW12;
					} else if ("lf8".equals(gridInfo.GetType())) {
						icon = iconLF8;
					} else if ("lf12".equals(gridInfo.GetType())) {
						icon = iconLF12;
					} else if ("lr7".equals(gridInfo.GetType())) {
						icon = iconLR7;
					} else if ("lr15".equals(gridInfo.GetType())) {
						icon = iconLR15;
					} else if ("lb7".equals(gridInfo.GetType())) {
						icon = iconLB7;
					} else if ("lb15".equals(gridInfo.GetType())) {
						icon = iconLB15;
					}
					
					break;
				case PRICE:
					// Two decimals then the euro sign, so 2.5 gives "2.50 €", with the decimal
					// separator taken from the default locale.
					text = String.format("%1.2f %s", gridInfo.GetPrice(), "€");
					break;
				case PACTOLE:
					// When the pactole is hidden the cell stays empty; otherwise the formatted
					// amount gets a " €" suffix and, when isWinamax is true, a leading "*".
					if (gridInfo.IsDisplayPactole())
					{
						String num = StringHelper.FormatInt(gridInfo.GetPactoleAmount());
						text = gridInfo.isWinamax() ? "*" : "";
						text = new StringBuilder(text).append(num).append(" €").toString();
					}
					break;
				case TYPE:
					text = gridInfo.GetEventType();
					break;
				case DATE:
					text = DateFormatHelper.formatDate(gridInfo.GetDate(), false);
					// Expiry is tested first, so an expired grid gets the expired colour even if
					// its validation is also live; a grid that is neither keeps the white
					// background.
					if (gridInfo.hasExpired())
					{
						bg = LookAndFeelManager.tableExpiredGridColor;
					}
					else if (gridInfo.isValidationLive())
					{
						bg = LookAndFeelManager.tableCurrentGridColor;
					}
					break;
				}
			}
			
			return new RenderInfo(text, icon, alignment, bg, false);
		}
		
	}

	public void addRow(GridInfo gridInfo)
	{
		table.addRow(gridInfo);
	}

	public void removeAllRows()
	{
		table.removeAllRows();
	}

}
