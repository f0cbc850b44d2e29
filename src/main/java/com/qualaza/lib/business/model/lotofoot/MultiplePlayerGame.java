/*
 * Holds a fixed pool of ten PlayerGame slots, of which the first mNbPlayer count as active.
 * Totals, copying and serialization all walk only that active prefix. The constructor fills every
 * slot with a fresh PlayerGame and marks all ten active. Serialize writes the count and then each
 * active slot. On reading, it rejects counts outside 0..10 before resizing and reading that many
 * entries.
 */
package com.qualaza.lib.business.model.lotofoot;

import com.qualaza.lib.data.Archive;
import com.qualaza.lib.util.AObject;
import com.qualaza.lib.util.CArray;

import java.io.IOException;

public class MultiplePlayerGame
extends AObject
{
	//
	// ATTRIBUTES
	//
	private CArray<PlayerGame> mPlayerGame;
	private int mNbPlayer;
	/**
	 * Static, so one value is shared by every instance; in this class only SetSerializeVersion
	 * writes it.
	 */
	public static int sSerializeVersion = 1;

	//
	// CONSTANTS
	//
	public static final int MAX_MULTIPLE_PAYER_GAME = 10;

	//
	// CONSTRUCTORS
	//
	public MultiplePlayerGame()
	{
		// Every slot gets its own PlayerGame, so later get(i) calls within the initial size find
		// an object to fill.
		mPlayerGame = new CArray<PlayerGame>();
		mPlayerGame.SetSize( MAX_MULTIPLE_PAYER_GAME);
		for ( int i = 0 ; i < mPlayerGame.GetSize() ; ++i )
		{
			mPlayerGame.set(i, new PlayerGame() );
		}
		// All ten slots start active, so GetTotalGrid sums every slot until Copy or Serialize
		// lowers the count.
		mNbPlayer = MAX_MULTIPLE_PAYER_GAME;	
	}	
	
	//
	// PUBLIC METHODS
	//
	public PlayerGame GetPlayerGameAt( int inIndex)
	{ 
		return mPlayerGame.get(inIndex);
	}	

	public int GetNbPlayer()
	{ 
		return mNbPlayer;
	}	

	public static void SetSerializeVersion( int inVersion)
	{ 
		sSerializeVersion = inVersion;
	}

	public int GetTotalGrid()
	{
		int theTotalGrid = 0;
		// Only the first mNbPlayer slots hold players; later slots may keep older entries.
		for ( int i = 0 ; i < mNbPlayer ; ++i )
		{
			// With mNbPlayer 2 and players holding 3 and 5 grids, the result is 8.
			theTotalGrid += mPlayerGame.get(i).GetPlayerNbGrid();
		}
		return theTotalGrid;
	}

	/******************************************
	 * PUBLIC METHODS FROM AObject
	 * 
	 */
	public AObject Clone()
	{
		MultiplePlayerGame game = new MultiplePlayerGame();
		// Copy fills the fresh instance, so the clone copies into its own PlayerGame objects
		// instead of sharing the source's.
		game.Copy( this);
		return game;
	}

	public void Copy( AObject inObject)
	{
		// Any other AObject type leaves this object unchanged.
		if( inObject instanceof MultiplePlayerGame )
		{
			MultiplePlayerGame game = (MultiplePlayerGame)inObject;
			mNbPlayer = game.mNbPlayer;
			// Resizes to the source pool size, kept at least 1, then copies field by field into
			// this object's existing PlayerGame entries.
			mPlayerGame.SetSize( Math.max( 1, game.mPlayerGame.size() ));
			
			for( int i = 0; i < mNbPlayer; i++ )
			{
				mPlayerGame.get(i).Copy( game.mPlayerGame.get(i) );
			}
		}
	}

	public void Serialize(Archive inArchive) throws IOException
	{
		if( inArchive.IsStoring() ) 
		{ 
			inArchive.writeInt( mNbPlayer );
		}
		else 
		{	
			int theNbPlayer = inArchive.readInt();
			// The check runs before any state changes, so a bad count leaves the current count and
			// pool untouched.
			if( theNbPlayer < 0 || theNbPlayer > MAX_MULTIPLE_PAYER_GAME )
			{
				throw new IOException( "Invalid player count: " + theNbPlayer );
			}
			mNbPlayer = theNbPlayer;
			mPlayerGame.SetSize( Math.max( 1, mNbPlayer));
		}
		
		// Both directions share this loop, so player records are read in exactly the order and
		// number they were written.
		for( int i = 0; i < mNbPlayer; i++ )
		{
			mPlayerGame.get(i).Serialize( inArchive );
		}
	}

	//
	// Members are not compared: any MultiplePlayerGame is equal
	//
	public boolean Equals(AObject other)
	{
		if( other instanceof MultiplePlayerGame)
		{
			MultiplePlayerGame castedObject = (MultiplePlayerGame)other;
			return true;
		}
		return false;
	}
	
}
