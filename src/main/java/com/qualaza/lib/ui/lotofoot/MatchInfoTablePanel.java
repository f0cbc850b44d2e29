/*
 * Lists matches as a single-selection table with a number column and home and away team columns.
 * Each column's provider is bound to one Field, reads the row's MatchInfo and asks its TeamName
 * for the name at that match. getSelectedTeam maps the selected row back to its MatchInfo, or
 * returns null when nothing is selected.
 */
package com.qualaza.lib.ui.lotofoot;

import com.qualaza.lib.ui.ResourceKey;
import com.qualaza.lib.ui.ResourceManager;
import com.qualaza.lib.ui.table.RenderInfo;
import com.qualaza.lib.ui.table.RenderInfoProvider;
import com.qualaza.lib.ui.table.SimpleTableColumn;
import com.qualaza.lib.ui.table.SingleObjectTablePanel;

import java.awt.Dimension;

public class MatchInfoTablePanel extends SingleObjectTablePanel
{
	
	public enum Field
	{
		COUNT,
		HOME,
		MID,
		AWAY,
	}

	public MatchInfoTablePanel()
	{
		setMutlipleSelection(false);
		
		// Only COUNT, HOME and AWAY get columns, so index 0 below is the narrow number column.
		table.addColumn(new SimpleTableColumn(new GridInfoRenderInfoProvider(Field.COUNT)), ResourceManager.getString(ResourceKey.NUM),15);
		table.addColumn(new SimpleTableColumn(new GridInfoRenderInfoProvider(Field.HOME)), ResourceManager.getString(ResourceKey.TEAM, "1"));
		table.addColumn(new SimpleTableColumn(new GridInfoRenderInfoProvider(Field.AWAY)), ResourceManager.getString(ResourceKey.TEAM, "2"));
		
		table.setShowHorizontalLines(false);
		table.getColumnModel().getColumn(0).setPreferredWidth(16);
	}
	
	
	/* (non-Javadoc)
	 * @see java.awt.Component#getPreferredSize()
	 */
	@Override
	public Dimension getPreferredSize()
	{
		Dimension dim = super.getPreferredSize();
		dim.height = 200;
		return dim;
	}
	

	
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
			boolean isMatchInfo = object instanceof MatchInfo;
			
			String text = "";
			if (isMatchInfo)
			{
				MatchInfo matchInfo = (MatchInfo)object;
				
				switch(field) {
				case COUNT:
					// The index is shown as stored, while the name lookups below subtract one, so
					// index 1 displays "1" and reads team row 0.
					text = Integer.toString(matchInfo.getIndex());
					break;
				case HOME:
					{
						int game = matchInfo.getIndex();
						// The second argument picks the side: 0 here for the home column, 1 in the
						// AWAY case, matching the headers built with "1" and "2".
						text = matchInfo.getTeamName().GetTeamName(game-1,0);
						break;
					}
				case MID:
					text = "-";
					break;
				case AWAY:
					{
						int game = matchInfo.getIndex();
						text = matchInfo.getTeamName().GetTeamName(game-1,1);
						break;
					}
				}
			}

			return new RenderInfo(text, null);

		}
		
	}

	public void addRow(MatchInfo matchInfo)
	{
		table.addRow(matchInfo);
	}

	public void removeAllRows()
	{
		table.removeAllRows();		
	}


	public MatchInfo getSelectedTeam() {
		int selectedRow = table.getSelectedRow();
		// A value of -1 from getSelectedRow means no selection, so null is returned.
		return selectedRow > -1 ? (MatchInfo) model.getSingleObjectAt(selectedRow) : null;
	}

}
