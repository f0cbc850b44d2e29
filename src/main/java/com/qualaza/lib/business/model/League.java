/*
 * League keeps team names in insertion order and allows duplicates. GetTeamNameAt throws
 * IndexOutOfBoundsException for i outside 0 to GetNbTeam()-1, and subclasses supply the league
 * name.
 */
package com.qualaza.lib.business.model;

import java.util.ArrayList;
import java.util.List;

public abstract class League
{
	private List<String> mTeamNameArray;
	
	public League()
	{
		mTeamNameArray = new ArrayList< String>();
	}
		
	public void AddTeam( String s )
	{
		mTeamNameArray.add(s);
	}
	
	public int GetNbTeam()
	{
		return mTeamNameArray.size();
	}
	
	public String GetTeamNameAt( int i )
	{
		return mTeamNameArray.get(i);
	}
	
	public abstract String GetName();
}
