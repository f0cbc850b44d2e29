/*
 * Stores results for up to 16 matches as 4-bit flag values, two per byte, and converts between
 * those flags, numeric codes 0/1/2/-1/-9 and display strings. Class-wide static settings (price,
 * number of matches shown, draw symbol) are loaded from and saved to preferences. These settings
 * drive ToString, Equals, the wrong-count checks and the string conversions. Every per-match write
 * goes through SetMatchResultAt, which drops the cached hash so Hashcode recomputes it lazily.
 * Serialize always stores all 16 slots as 8 raw bytes, while the text import and export paths use
 * two-byte chars.
 */
package com.qualaza.lib.business.model.lotofoot;

import com.qualaza.lib.business.model.Grid;
import com.qualaza.lib.data.Archive;
import com.qualaza.lib.data.PreferenceManager;
import com.qualaza.lib.util.AObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Properties;
import java.util.Random;

// High level : SingleLotoFootGrid stores up to 16 matchs, 14 shown by default
public class SingleLotoFootGrid extends Grid
{
	//////////////////////////////////////////////////////////////////////////
	// MEMBERS
	//////////////////////////////////////////////////////////////////////////

	// results, two matchs per byte (one per nibble)
	private byte mMatchResult[];
	
	// hashcode
	private int mHashcode;
	
	/////////////////////////////////////////////////////////////////////////
	// CONSTANTS
	///////////////////////////////////////////////////////////////////////// 
	public static final int RESULT_NULL		 			= 0x0;
	/**
	 * Single outcomes are distinct bits, so a stored value can combine them; CANCELLED has all
	 * three bits set.
	 */
	public static final int RESULT_HOME		 			= 0x1;
	public static final int RESULT_DRAW		 			= 0x2;
	public static final int RESULT_AWAY		 			= 0x4;
	public static final int RESULT_CANCELLED			= 0x7;	// win RESULT_HOME+RESULT_DRAW+RESULT_AWAY
	/**
	 * Same value as MAX_NB_MATCH_SINGLE_GRID; GetNbMatchInGrid returns this one.
	 */
	public static final int NB_MATCH_SINGLE_GRID		= 16;

	public static String STRING_NULL			= "-";
	public static String STRING_HOME			= "1";
	public static String STRING_DRAW_0			= "0";
	public static String STRING_DRAW_X			= "X";
	public static String STRING_DRAW_N			= "N";
	public static String STRING_AWAY			= "2";

	/////////////////////////////////////////////////////////////////////////
	// STATIC CONFIG
	///////////////////////////////////////////////////////////////////////// 
	private static float sGridPrice					= SingleLotoFootGrid.DEFAULT_GRID_PRICE;
	/**
	 * Both defaults are compile-time constants, so the static fields that read them above their
	 * declarations still start at 1.0f and 14.
	 */
	public static final float DEFAULT_GRID_PRICE	= 1.0f;
	public static final String REGISTRY_GRID_PRICE	= "GridPrice";

	/**
	 * Count of matches used by ToString, Equals, GetNbWrong, CheckNbWrong, ConvertToWinamaxString
	 * and ImportFromFDJFile. Storage, Serialize, Export, Import and SetAllMatchResult always cover
	 * all 16 matches.
	 */
	private static int sNbMatchToShowInGrid			= SingleLotoFootGrid.DEFAULT_NB_MATCH_TO_SHOW_IN_GRID;	
	public static final int DEFAULT_NB_MATCH_TO_SHOW_IN_GRID = 14;
	public static final int MAX_NB_MATCH_SINGLE_GRID 	= 16;	// do not change without doing a dataversion converter.
	public static final String REGISTRY_NB_MATCH_TO_SHOW_IN_GRID = "NbMatchGrid";
	
	public static final String DEFAULT_DRAW_STRING		= STRING_DRAW_N;
	public static final String REGISTRY_DRAW_STRING		= "DrawString";
	/**
	 * Shared by every grid and read at call time by the string conversions, Import and Export, so
	 * changing it changes how existing grids print and parse.
	 */
	private static String sDrawString						= DEFAULT_DRAW_STRING;
	

	public static void SetGridPrice( float inGridPrice ){sGridPrice = inGridPrice;}
	public static float GetGridPrice() {return sGridPrice;}

	public static void SetNbMatchToShowInGrid( int inNbMatch ) { sNbMatchToShowInGrid = inNbMatch; }
	public static int GetNbMatchToShowInGrid() { return sNbMatchToShowInGrid; }

	public static void SetDrawString( String inString ) { sDrawString = inString; }
	public static String GetDrawString() { return sDrawString; }
	
	/////////////////////////////////////////////////////////////////////////
	public int GetMatchResultAt(int inIndex)
	{
		// Odd indexes live in the high nibble and even ones in the low nibble of byte index/2; for
		// example, index 5 reads the high nibble of byte 2. Results up to 7 keep the high nibble
		// below 8, so the signed shift returns it without sign extension.
		if( (inIndex % 2) != 0 )
		{
			return mMatchResult[inIndex / 2] >> 4;
		}
		else
		{
			return mMatchResult[inIndex / 2] & 0x0F;
		}			
	}

	public void SetMatchResultAt(int inIndex, int inResult)
	{
		// Every per-match write passes through here, so resetting the cache here keeps Hashcode in
		// step with all setters.
		InvalidateHashcode();
		if( (inIndex % 2) != 0 )
		{
			// The masks keep the neighbouring match's nibble. inResult must fit in four bits; on
			// an even index, a larger value would also set bits of the odd neighbour.
			mMatchResult[inIndex / 2] = (byte)( (mMatchResult[inIndex / 2] & 0x0F) | (inResult << 4) );
		}
		else
		{
			mMatchResult[inIndex / 2] = (byte)( (mMatchResult[inIndex / 2] & 0xF0) | inResult );
		}			
	}
	
	public void SetAllMatchResult( int inResult )
	{
		// Covers all 16 slots, not only the shown ones, so hidden matches are reset as well.
		for(int i = 0 ; i < GetNbMatchInGrid() ; i++ )
		{
			SetMatchResultAt(i, inResult);
		}
	}
	
	public static int GetNbMatchInGrid()
	{
		return NB_MATCH_SINGLE_GRID;
	}
	
	// 2D version from [-1 .. N - 1]/null choice
	public void SetMatchNumResultAt(int inIndex, int inNumResult)
	{
		InvalidateHashcode();
		// Maps 0, 1, 2 to home, draw and away, -1 to null and -9 to cancelled. Any other code
		// stores null and logs a warning.
		if(inNumResult == 0)
		{
			SetMatchResultAt(inIndex, RESULT_HOME);
		}
		else if(inNumResult == 1)
		{
			SetMatchResultAt(inIndex, RESULT_DRAW);
		}
		else if(inNumResult == 2)
		{
			SetMatchResultAt(inIndex, RESULT_AWAY);
		}	
		else if(inNumResult == -1)
		{
			SetMatchResultAt(inIndex, RESULT_NULL);
		}		
		else if(inNumResult == -9)
		{
			SetMatchResultAt(inIndex, RESULT_CANCELLED);
		}		
		else
		{
			SetMatchResultAt(inIndex, RESULT_NULL);
			System.out.println("Warning: unknown SetMatchNumResultAt " + inNumResult);
		}
	}

	public int GetMatchNumResultAt(int inIndex)
	{
		// Inverse of SetMatchNumResultAt. A combined value such as 3 (home plus draw) matches no
		// case and returns -1 after the warning, which prints the index rather than the value.
		if(GetMatchResultAt(inIndex) == RESULT_HOME)
		{
			return 0;
		}
		if(GetMatchResultAt(inIndex) == RESULT_DRAW)
		{
			return 1;
		}
		if(GetMatchResultAt(inIndex) == RESULT_AWAY)
		{
			return 2;
		}	
		if(GetMatchResultAt(inIndex) == RESULT_NULL)
		{
			return -1;
		}		
		if(GetMatchResultAt(inIndex) == RESULT_CANCELLED)
		{
			return -9;
		}				
		System.out.println("Warning: unknown GetMatchNumResultAt " + inIndex);
		return -1;
	}
	
	public static int GetNumResult( int inResult )
	{
		// Takes a raw result value rather than an index; only the three single outcomes map, so
		// null, cancelled and combinations all give -1.
		if( IsResultHome( inResult ))
		{
			return 0;
		}
		if( IsResultDraw( inResult ))
		{
			return 1;
		}
		if( IsResultAway( inResult ))
		{
			return 2;
		}
		return -1;
	}
	
	// 3D version from 1/X/2/null choice
	public void SetMatchStringResultAt( int inIndex, String inResult )
	{
		// Draws are recognised only by the current draw string. With the default N, an input of X
		// or 0 is stored as null, as are null and any unknown text.
		if( STRING_HOME.equals(inResult) )
		{
			SetMatchResultAt( inIndex, RESULT_HOME);
		}
		else if( sDrawString.equals(inResult) )
		{
			SetMatchResultAt( inIndex, RESULT_DRAW);
		}
		else if( STRING_AWAY.equals(inResult) )
		{
			SetMatchResultAt( inIndex, RESULT_AWAY);
		}
		else
		{
			SetMatchResultAt( inIndex, RESULT_NULL);			
		}
	}
	
	public String GetMatchStringResultAt( int inIndex)
	{
		return GetMatchStringResultAt( inIndex, null);
	}
	
	public String GetMatchStringResultAt( int inIndex, String inOverriddenDrawString)
	{
		return GetResultString( GetMatchResultAt(inIndex), inOverriddenDrawString);
	}

	public static String GetResultString( int inResult)
	{
		return GetResultString( inResult, null);
	}

	public static String GetResultString( int inResult, String inOverriddenDrawString )
	{
		if(inResult == RESULT_HOME)
		{
			return STRING_HOME;
		}
		if(inResult == RESULT_DRAW)
		{
			// A null override falls back to the shared draw string; cancelled and combined values
			// fall through to the dash.
			return inOverriddenDrawString==null ? sDrawString : inOverriddenDrawString;
		}
		if(inResult == RESULT_AWAY)
		{
			return STRING_AWAY;
		}				
		return STRING_NULL;		
	}	
	
	public static String GetNumResultString( int inNumResult )
	{
		return GetNumResultString( inNumResult , null); 
	}
	
	public static String GetNumResultString( int inNumResult, String inOverriddenDrawString ) 
	{
		// Keyed by numeric code rather than flag value; anything other than 0, 1 or 2 prints as
		// the dash.
		if(inNumResult == 0)
		{
			return STRING_HOME;
		}
		if(inNumResult == 1)
		{
			return inOverriddenDrawString==null ? sDrawString : inOverriddenDrawString;
		}
		if(inNumResult == 2)
		{
			return STRING_AWAY;
		}				
		return STRING_NULL;		
	}

	public String ToString()
	{
		StringBuffer tempString = new StringBuffer();
		// Each shown match is followed by a comma; two shown matches, home then draw, give 1,N,
		// with the default draw string.
		for(int i = 0 ; i < GetNbMatchToShowInGrid() ; i++ )
		{
			tempString.append(GetMatchStringResultAt(i));
			tempString.append(",");
		}
		return tempString.toString();
	}
	
	public void Dump()
	{
		System.out.println( ToString());	
	}

	/////////////////////////////////////////////////////////////////////////
	// needed by Grids
	/////////////////////////////////////////////////////////////////////////
	public static boolean IsResultHome( int inResult )
	{
		return (( inResult == RESULT_HOME )? true : false);
	}

	public static boolean IsResultDraw( int inResult )
	{
		return (( inResult == RESULT_DRAW )? true : false);
	}

	public static boolean IsResultAway( int inResult )
	{
		return (( inResult == RESULT_AWAY )? true : false);
	}
	public static boolean IsResultNull( int inResult )
	{
		return (( inResult == RESULT_NULL )? true : false);
	}
	

	public void InvalidateHashcode()
	{
		// -1 marks the cache as stale; computed hashes are at most 0xFFFF and never negative, so
		// Hashcode can tell the two apart.
		mHashcode = -1;
	}

	/////////////////////////////////////////////////////////////////////////
	// Hashcode
	/////////////////////////////////////////////////////////////////////////
	public int Hashcode()
	{
		if(mHashcode < 0)
		{
			// Indexed by a nibble, so each of the first eight match values must be 0..7; values
			// 8..15 would index past the eight entries.
			int theInc [] = 
			{
					0,	//	0x00	
					1,	//	0x01	
					2,	//	0x02	
					2,	//	0x03	
					3,	//	0x04	
					3,	//	0x05	
					3,	//	0x06	
					3,	//	0x07	
			};

			// Packs a 2-bit weight for each of the first 8 matchs
			byte theResultByte0 =  mMatchResult[ 0];
			byte theResultByte1 =  mMatchResult[ 1];
			byte theResultByte2 =  mMatchResult[ 2];
			byte theResultByte3 =  mMatchResult[ 3];

			// The low nibble is the even match and the high nibble the odd one, as in
			// GetMatchResultAt; masking after the int cast drops sign-extended bits.
			int theInc0 = theInc[ ((int)(theResultByte0) & 0xF) ];
			int theInc1 = theInc[ (((int)(theResultByte0) & 0xF0) >> 4) ];

			int theInc2 = theInc[ ((int)(theResultByte1) & 0xF) ];
			int theInc3 = theInc[ (((int)(theResultByte1) & 0xF0) >> 4) ];

			int theInc4 = theInc[ ((int)(theResultByte2) & 0xF) ];
			int theInc5 = theInc[ (((int)(theResultByte2) & 0xF0) >> 4) ];

			int theInc6 = theInc[ ((int)(theResultByte3) & 0xF) ];
			int theInc7 = theInc[ (((int)(theResultByte3) & 0xF0) >> 4) ];

			// Eight 2-bit fields, with match 7 highest. For example, byte 0 holding 0x21 (match 0
			// home, match 1 draw) gives theInc0 1 and theInc1 2, contributing (2<<2)+1 = 9.
			// Matches 8..15 never affect the hash.
			int theAcc = 	(theInc7<<14) + 
							(theInc6<<12) +
							(theInc5<<10) +
							(theInc4<<8) +
							(theInc3<<6) +
							(theInc2<<4) +
							(theInc1<<2) +
							(theInc0);
			
			
			mHashcode = theAcc;
			if( mHashcode < 0 )
			{
				mHashcode = -mHashcode;
			}
		}
		return mHashcode;
	}

	/////////////////////////////////////////////////////////////////////////
	// CONSTRUCTOR / DESTRUCTOR / CLONE
	/////////////////////////////////////////////////////////////////////////
	public SingleLotoFootGrid()
	{
		// 8 bytes hold 16 nibbles; ResetGrid then sets every match to RESULT_NULL.
		mMatchResult = new byte[MAX_NB_MATCH_SINGLE_GRID / 2];
		ResetGrid();
		InvalidateHashcode();
	}

	/////////////////////////////////////////////////////////////////////////
	// Interface: AObject
	/////////////////////////////////////////////////////////////////////////
	public AObject Clone()
	{
		SingleLotoFootGrid newObject = new SingleLotoFootGrid();
		newObject.Copy(this);
		
		return newObject;
	}
	
	public void Copy(AObject inAObject)
	{
		if( inAObject instanceof SingleLotoFootGrid ) 
		{
			SingleLotoFootGrid castedObject = (SingleLotoFootGrid)inAObject;
			
			// Copies all 8 bytes, hidden matches included; the cached hash is dropped rather than
			// copied.
			System.arraycopy(castedObject.mMatchResult, 0, mMatchResult, 0, mMatchResult.length);
			InvalidateHashcode();
		}
	}
	
	/////////////////////////////////////////////////////////////////////////
	// Interface: Grid
	/////////////////////////////////////////////////////////////////////////
	public void ResetGrid()
	{
		SetAllMatchResult(RESULT_NULL);
	}

	public void Random()
	{
		Random theRdm = new Random();
		
		for(int j = 0 ; j < GetNbMatchInGrid() ; j++)
		{
			// 1 << nextInt(3) yields 1, 2 or 4, so each of the 16 matches gets exactly one single
			// outcome, never null or cancelled.
			SetMatchResultAt( j , 1 << theRdm.nextInt(3));
		}		
	}
	
	public boolean Equals(AObject other) 
	{
		if( !( other instanceof SingleLotoFootGrid))
		{
			return false;
		}
		
		SingleLotoFootGrid castedObject = (SingleLotoFootGrid)other;
		
		// Vérification d'egalité de chaque membre
		int theNbLoop = GetNbMatchToShowInGrid();
		// Only shown matches are compared, so grids differing only in hidden slots are equal;
		// values compare exactly, so cancelled differs from home.
		for ( int i = 0; i < theNbLoop; i++)
		{
			if ( GetMatchResultAt( i) != castedObject.GetMatchResultAt( i)) 
				return false;
		}
		return true;
	}
	
	public int GetNbWrong(Grid inGrid) 
	{
		// inGrid must be a SingleLotoFootGrid, or the cast throws ClassCastException.
		SingleLotoFootGrid castedObject = (SingleLotoFootGrid)inGrid;
		
		int inNb = 0;
		
		for(int i = 0 ; i < GetNbMatchToShowInGrid(); ++i )
		{
			int inResult = castedObject.GetMatchResultAt(i);
			// Null results in the argument grid are skipped. For example, argument 1,-,2 against
			// this grid's 1,N,N gives 1.
			if( inResult != RESULT_NULL ) 
			{
				if( GetMatchResultAt(i) != inResult )
				{
					inNb++;
				}
			}
		}

		return inNb;
	}

	public boolean CheckNbWrong(Grid inGrid, int inNbWrong) 
	{
		SingleLotoFootGrid castedObject = (SingleLotoFootGrid)inGrid;
		int theMaxNbWrong = inNbWrong;
		int theNbWrong = 0;
		int theNbLoop = GetNbMatchToShowInGrid();
		
		// Unlike GetNbWrong, a null in the argument counts like any other mismatch. Returns false
		// as soon as the count exceeds inNbWrong; with inNbWrong 1, the second mismatch stops the
		// loop.
		for ( int i = 0; i < theNbLoop; i++)
		{
			if ( GetMatchResultAt(i) != castedObject.GetMatchResultAt(i))
			{
				theNbWrong++;
				if (theNbWrong > theMaxNbWrong)
					return false;
			}
		}
		return true;
	}

	public static int GetPermutedNumResult( int inPermutation, int inIndex )
	{
		int theOrder [][] =
		{
			{ 0,1,2 },	// 0
			{ 0,2,1 },	// 1
			{ 1,0,2 },	// 2
			{ 1,2,0 },	// 3
			{ 2,0,1 },	// 4
			{ 2,1,0 },	// 5
			{ 0,1,1 },	// 6
			{ 0,2,2 },	// 7
			{ 0,1,0 },	// 8
			{ 2,1,2 },	// 9
			{ 0,0,2 },	// 10
			{ 1,1,2 },	// 11
			{ 0,0,0 },	// 12
			{ 1,1,1 },	// 13
			{ 2,2,2 },	// 14
		};
		// inPermutation must be 0..14 and inIndex 0..2; each entry is a numeric code usable with
		// GetNumResultString.
		return theOrder[inPermutation][inIndex]; 
	}
	
	public static String GetPermutationOrderString( int inPermutation)
	{
		StringBuffer theBuffer = new StringBuffer();
		// Row 3 is {1,2,0}, so permutation 3 gives N21 with the default draw string.
		theBuffer.append( GetNumResultString(GetPermutedNumResult(inPermutation,0) ));
		theBuffer.append( GetNumResultString(GetPermutedNumResult(inPermutation,1) ));
		theBuffer.append( GetNumResultString(GetPermutedNumResult(inPermutation,2) ));
		return theBuffer.toString();
	}
	/////////////////////////////////////////////////////////////////////////
	// Interface: Grid
	/////////////////////////////////////////////////////////////////////////
	public void Serialize(Archive inArchive) throws IOException 
	{
		if( inArchive.IsStoring())
		{
			// Writes all 8 bytes regardless of the shown-match setting, with no count or version,
			// so the stored layout is fixed at 16 matches.
			for (int i = 0; i < MAX_NB_MATCH_SINGLE_GRID / 2; i++)
			{
				inArchive.writeByte(mMatchResult[i]);
			}
		}
		else
		{
			for (int i = 0; i < MAX_NB_MATCH_SINGLE_GRID / 2; i++)
			{
				mMatchResult[i] = inArchive.readByte();
			}
			// Bytes are stored directly, bypassing SetMatchResultAt, so the cache has to be
			// dropped here explicitly.
			InvalidateHashcode();
		}
	}
	
	// preferences
	static public void SaveToPreferences() throws IOException
	{
		Properties theProperties = new Properties();
		// Stores the three static settings as strings under their registry keys;
		// LoadFromPreferences parses them back.
		theProperties.setProperty( REGISTRY_NB_MATCH_TO_SHOW_IN_GRID, Integer.toString( SingleLotoFootGrid.GetNbMatchToShowInGrid()));
		theProperties.setProperty( REGISTRY_GRID_PRICE, Float.toString( SingleLotoFootGrid.GetGridPrice()));
		theProperties.setProperty( REGISTRY_DRAW_STRING, SingleLotoFootGrid.GetDrawString());
		PreferenceManager.getInstance().setPreferences( PreferenceManager.Preference.SIMPLE_LOTOFOOT_GRID, theProperties);
	}
		
	static public void LoadFromPreferences() throws IOException
	{
		Properties theProperties = PreferenceManager.getInstance().getPreferences( PreferenceManager.Preference.SIMPLE_LOTOFOOT_GRID);
		
		int theNbMatch = PreferenceManager.readInt( theProperties, REGISTRY_NB_MATCH_TO_SHOW_IN_GRID, DEFAULT_NB_MATCH_TO_SHOW_IN_GRID);
		// Clamps to 2..16; for example, a stored 20 becomes 16 and 0 becomes 2. The price and draw
		// string are used as read.
		if( theNbMatch < 2 ) { theNbMatch = 2; }; 
		if( theNbMatch > MAX_NB_MATCH_SINGLE_GRID  ) { theNbMatch = MAX_NB_MATCH_SINGLE_GRID; }
		SingleLotoFootGrid.SetNbMatchToShowInGrid( theNbMatch);
		SingleLotoFootGrid.SetGridPrice( PreferenceManager.readFloat( theProperties, REGISTRY_GRID_PRICE, DEFAULT_GRID_PRICE));			
		// Properties.getProperty returns DEFAULT_DRAW_STRING when the key is absent.
		SingleLotoFootGrid.SetDrawString( theProperties.getProperty( REGISTRY_DRAW_STRING, DEFAULT_DRAW_STRING));			
	}
	
	/////////////////////////////////////////////////////////////////////////
	// IMPORT
	/////////////////////////////////////////////////////////////////////////
	public void ImportFromFDJFile(DataInputStream inInput) throws IOException
	{
		int iCase = 0;
		char tempRead = 0;
		// Reads only as many matches as are shown, and ends quietly at end of stream, leaving the
		// remaining matches unchanged.
		while( iCase < sNbMatchToShowInGrid )
		{
			try
			{
				// readChar consumes two bytes per character, big-endian.
				tempRead = inInput.readChar();
	
				// Result characters only set the current match, and a semicolon or newline moves
				// to the next, so in 1N; the later N wins. Here N is a literal, independent of the
				// draw string, and other characters are ignored. For example, 1;N;2 plus newline
				// fills matches 0..2 with home, draw, away.
				if( tempRead == 'A' )	SetMatchResultAt(iCase, RESULT_NULL);
				if( tempRead == '1' )	SetMatchResultAt(iCase, RESULT_HOME);
				if( tempRead == 'N' )	SetMatchResultAt(iCase, RESULT_DRAW);
				if( tempRead == '2' )	SetMatchResultAt(iCase, RESULT_AWAY);
				if( tempRead == ';' || tempRead == '\n' )	iCase++;
			}
			catch (EOFException e)
			{
				break;
			}
		}	
	}

	// return true if ok
	public boolean Import(DataInputStream inInput) throws IOException
	{
		char theRead;
		int iCase = 0;
		// Draws are read as the first character of the current draw string, as Export writes them.
		char theDrawChar = GetDrawString().charAt( 0 );
		// Each recognised character fills one match and advances; any other character is skipped
		// without advancing. An early end of stream returns false, leaving the matches read so far
		// already set.
		while(iCase < MAX_NB_MATCH_SINGLE_GRID )
		{
			try
			{
				theRead = inInput.readChar();								
			}
			catch (EOFException e)
			{
				return false;
			}
			if( theRead == '1' )	{	SetMatchResultAt(iCase, RESULT_HOME); iCase++;	}
			else if( theRead == theDrawChar )	{	SetMatchResultAt(iCase, RESULT_DRAW); iCase++;	}
			else if( theRead == '2' ){	SetMatchResultAt(iCase, RESULT_AWAY); iCase++;	}
		}
		return true;
	}
	
	/////////////////////////////////////////////////////////////////////////
	// Export 
	/////////////////////////////////////////////////////////////////////////
	public void Export(DataOutputStream inOutput) throws IOException
	{
		// Writes all 16 matches as two-byte chars, a draw as the first character of the draw
		// string. Any match that is not a single result throws, possibly after some chars were
		// already written.
		for(int i = 0 ; i < GetNbMatchInGrid() ; i++)
		{
			if( IsResultHome(GetMatchResultAt(i)) )
			{
				inOutput.writeChar('1');
			}
			else if( IsResultDraw(GetMatchResultAt(i)) )
			{
				// Import reads these same characters back only if the draw string is unchanged
				// between export and import.
				inOutput.writeChar(GetDrawString().charAt( 0 ));
			}
			else if( IsResultAway(GetMatchResultAt(i)) )
			{
				inOutput.writeChar('2');
			}
			
			else
			{
				throw new IOException("Unexpected case");
			}
		}				
	}

	/////////////////////////////////////////////////////////////////////////
	// Winamax conversion
	/////////////////////////////////////////////////////////////////////////
	public String ConvertToWinamaxString()
	{
		StringBuffer theBuffer = new StringBuffer();
		// Walks shown matches from last to first, three flag digits each for home, draw and away.
		// With two shown matches, match 0 home and match 1 away, the result is 001100. Exact
		// comparisons make a cancelled match print 000.
		for(int i = (GetNbMatchToShowInGrid()-1) ; i >= 0  ; --i  )
		{
			theBuffer.append((IsResultHome(GetMatchResultAt(i)))?"1":"0" );
			theBuffer.append((IsResultDraw(GetMatchResultAt(i)))?"1":"0");
			theBuffer.append((IsResultAway(GetMatchResultAt(i)))?"1":"0");
		}		
		return theBuffer.toString();
	}	
}
