/*
 * Holds a TeamName source and a match index, fixed at construction, as the row object of
 * MatchInfoTablePanel.
 */
package com.qualaza.lib.ui.lotofoot;

import com.qualaza.lib.business.model.lotofoot.TeamName;

public class MatchInfo
{

	private TeamName teamName;
	private int index;

	public MatchInfo(TeamName teamName, int index)
	{
		this.teamName = teamName;
		this.index = index;
	}

	public TeamName getTeamName()
	{
		return teamName;
	}

	public int getIndex()
	{
		return index;
	}
}
