/*
 * Value object for one player's entry: a name plus three grid integers, with copy, equality and
 * archive serialization over all four fields. Serialize writes and reads them in a fixed order
 * (name, grid count, start, end), so both branches must stay in step.
 */
package com.qualaza.lib.business.model.lotofoot;

import com.qualaza.lib.data.Archive;
import com.qualaza.lib.util.AObject;

import java.io.IOException;

public class PlayerGame extends AObject
{
	//ATTRIBUT
	private String mPlayerName;
	/**
	 * Number of grids the player holds; MultiplePlayerGame.GetTotalGrid sums this over its active
	 * slots.
	 */
	private int mPlayerNbGrid;
	private int mGridStart;
	private int mGridEnd;
	
	//CONSTRUCTEUR
	public PlayerGame()
	{
		// Starts with a non-null name, though SetPlayerName accepts null and Equals handles it.
		mPlayerName = "";
		mPlayerNbGrid = 0;
		mGridStart = 0;
		mGridEnd = 0;
	}
	
	//GETTER
	public String GetPlayerName() {return mPlayerName;}
	public int GetPlayerNbGrid() {return mPlayerNbGrid;}
	public int GetGridStart() {return mGridStart;}
	public int GetGridEnd() {return mGridEnd;}
	
	//SETTER
	public void SetPlayerName( String inPlayerName ){mPlayerName = inPlayerName;}
	public void SetPlayerNbGrid( int inPlayerNbGrid ){mPlayerNbGrid = inPlayerNbGrid;}
	public void SetGridStart( int inGridStart ){mGridStart = inGridStart;}
	public void SetGridEnd( int inGridEnd ){mGridEnd = inGridEnd;}

	public void Serialize(Archive inArchive) throws IOException 
	{
		if( inArchive.IsStoring() ) 
		{
			// The name comes before the three integers; reading must consume them in the same
			// order, or every int after a mismatch is misread.
			inArchive.writeString( mPlayerName );
			inArchive.writeInt( mPlayerNbGrid );
			inArchive.writeInt( mGridStart );
			inArchive.writeInt( mGridEnd );
		}
		else 
		{	
			mPlayerName = inArchive.readString();
			mPlayerNbGrid = inArchive.readInt();
			mGridStart = inArchive.readInt();
			mGridEnd = inArchive.readInt();
		}
	}
	
	/* 
	 * Clone
	 * @see com.qualaza.lib.util.AObject#Clone()
	 */	
	public AObject Clone() 
	{
		PlayerGame theClone = new PlayerGame(); 
		theClone.Copy( this);		
		return theClone;
	}

	/* 
	 * Copy
	 * @see com.qualaza.lib.util.AObject#Copy(com.qualaza.lib.util.AObject)
	 */
	public void Copy(AObject inClone) 
	{
		// A non-PlayerGame argument is ignored without error.
		if( inClone instanceof PlayerGame)
		{
			PlayerGame aClone = ( PlayerGame) inClone;
			// The name reference is shared, while the three ints are copied by value.
			mPlayerName = aClone.mPlayerName;
			mPlayerNbGrid = aClone.mPlayerNbGrid;
			mGridStart = aClone.mGridStart;
			mGridEnd = aClone.mGridEnd;
		}
		
	}

	/* 
	 * Equals
	 * @see com.qualaza.lib.util.AObject#Equals(com.qualaza.lib.util.AObject)
	 */
	public boolean Equals(AObject other) 
	{
		if( !( other instanceof PlayerGame))
		{
			return false;
		}
		
		PlayerGame castedObject = (PlayerGame)other;
			
		// Names match only when both are null, or both are non-null and equal by String.equals;
		// any other combination returns false before the numbers are checked.
		if( castedObject.mPlayerName!=null && mPlayerName == null || 
			 castedObject.mPlayerName==null && mPlayerName != null || 
			 castedObject.mPlayerName!=null && mPlayerName!=null && !castedObject.mPlayerName.equals(mPlayerName) )
		{
			return false;
		}	
		
		// All three integers must also match; for example, the same name and counts with a
		// different GridEnd gives false.
		if (	castedObject.mGridEnd == mGridEnd && 
				castedObject.mGridStart == mGridStart && 
				castedObject.mPlayerNbGrid == mPlayerNbGrid )
		{
			return true;

		}
		return false;

	}
}
