/*
 * Score packs two goal counts, each 0 to 3, into one int: left*4+right, giving 0 to 15, with 16 as
 * the invalid value. A static initializer fills the SCORE_ constants and display strings, and
 * 16-entry tables answer outcome and goal-difference questions by direct lookup. A static
 * limited-version switch affects only the left/right getters and getScoreString.
 */
package com.qualaza.lib.business.model;

/**
 * The score is implement with a pseudo class that enum is a couple of integer
 * The left value is the score for the home team and the right score the score for the away team
 *
 */
public class Score 
{ 
	/**
	 * Holds only the 16 valid indexes, so SCORE_INVALID (16) must be caught before indexing, as
	 * getScoreString does.
	 */
	private static String  []mTabString = new String[16];
	public static int SCORE_0;
	public static int SCORE_1;
	public static int SCORE_2;
	public static int SCORE_3;
	public static int SCORE_INVALID;
	public static int SCORE_0_0;
	public static int SCORE_0_1;
	public static int SCORE_0_2;
	public static int SCORE_0_3;
	public static int SCORE_1_0;
	public static int SCORE_1_1;
	public static int SCORE_1_2;
	public static int SCORE_1_3;
	public static int SCORE_2_0;
	public static int SCORE_2_1;
	public static int SCORE_2_2;
	public static int SCORE_2_3;
	public static int SCORE_3_0;
	public static int SCORE_3_1;
	public static int SCORE_3_2;
	public static int SCORE_3_3;

	private static String mScoreInvalidString = "X";

	// indexed by left*NB_SCORE_PER_TEAM+right
	private static boolean mHomeWin []	= {false,false,false,false, true,false,false,false, true,true,false,false, true,true,true,false, };
	/**
	 * mHomeWin marks left > right (index 9, 2-1), mDraw marks 0, 5, 10 and 15, and mAwayWin marks
	 * right > left (index 6, 1-2). Each valid index is true in exactly one of the three.
	 */
	private static boolean mDraw [] 	= {true,false,false,false, false,true,false,false, false,false,true,false, false,false,false,true, };
	private static boolean mAwayWin [] 	= {false,true,true,true, false,false,true,true, false,false,false,true, false,false,false,false, };

	/**
	 * These tables mark a difference between left and right of 1, 2 or 3: index 9 (2-1) is true in
	 * mGoalDiff1 and index 12 (3-0) in mGoalDiff3. Draws appear in none of them.
	 */
	private static boolean mGoalDiff1 [] = {false,true,false,false, true,false,true,false, false,true,false,true, false,false,true,false, };
	private static boolean mGoalDiff2 [] = {false,false,true,false, false,false,false,true, true,false,false,false, false,true,false,false, };
	private static boolean mGoalDiff3 [] = {false,false,false,true, false,false,false,false, false,false,false,false, true,false,false,false, };

	// Constant use to defined implementation 
	public final static int NB_SCORE = 16;
	public final static int NB_SCORE_PER_TEAM = 4;

	/**
	 * HOMEWIN, DRAW, AWAYWIN and ALLSCORE are distinct powers of two and RESET is 0, so they can
	 * be ORed into one mask without overlap.
	 */
	public final static int HOMEWIN = 1;
	public final static int AWAYWIN = 4;
	public final static int DRAW = 2;

	public final static int RESET = 0;
	public final static int ALLSCORE = 8;

	/**
	 * Returned by the left/right getters for out-of-range input; unlike SCORE_INVALID, it is -1.
	 */
	final private static int INVALID_SCORE = -1;

	static private boolean mLimitedVersion;

	static
	{
		SCORE_0 = 0;
		SCORE_1 = 1;
		SCORE_2 = 2;
		SCORE_3 = 3;
		SCORE_INVALID = NB_SCORE;
		SCORE_0_0 = 0*NB_SCORE_PER_TEAM+0;
		SCORE_0_1 = 0*NB_SCORE_PER_TEAM+1;
		SCORE_0_2 = 0*NB_SCORE_PER_TEAM+2;
		SCORE_0_3 = 0*NB_SCORE_PER_TEAM+3;
		SCORE_1_0 = 1*NB_SCORE_PER_TEAM+0;
		SCORE_1_1 = 1*NB_SCORE_PER_TEAM+1;
		SCORE_1_2 = 1*NB_SCORE_PER_TEAM+2;
		SCORE_1_3 = 1*NB_SCORE_PER_TEAM+3;
		SCORE_2_0 = 2*NB_SCORE_PER_TEAM+0;
		SCORE_2_1 = 2*NB_SCORE_PER_TEAM+1;
		SCORE_2_2 = 2*NB_SCORE_PER_TEAM+2;
		SCORE_2_3 = 2*NB_SCORE_PER_TEAM+3;
		SCORE_3_0 = 3*NB_SCORE_PER_TEAM+0;
		SCORE_3_1 = 3*NB_SCORE_PER_TEAM+1;
		SCORE_3_2 = 3*NB_SCORE_PER_TEAM+2;
		SCORE_3_3 = 3*NB_SCORE_PER_TEAM+3;
		mTabString[SCORE_0_0] = "0-0";
		mTabString[SCORE_1_0] = "1-0";
		mTabString[SCORE_2_0] = "2-0";
		mTabString[SCORE_3_0] = "3-0";
		mTabString[SCORE_0_1] = "0-1";
		mTabString[SCORE_1_1] = "1-1";
		mTabString[SCORE_2_1] = "2-1";
		mTabString[SCORE_3_1] = "3-1";
		mTabString[SCORE_0_2] = "0-2";
		mTabString[SCORE_1_2] = "1-2";
		mTabString[SCORE_2_2] = "2-2";
		mTabString[SCORE_3_2] = "3-2";
		mTabString[SCORE_0_3] = "0-3";
		mTabString[SCORE_1_3] = "1-3";
		mTabString[SCORE_2_3] = "2-3";
		mTabString[SCORE_3_3] = "3-3";
	}

	public static void setLimitedVersion(boolean limited) {
		mLimitedVersion = limited;
	}

	/**
	 * Integer division gives the left count: score 9 gives 9/4 = 2. In limited mode the method
	 * returns 0 before any range check, even for invalid input.
	 */
	static public int getLeftScore(int score)
	{
		if(mLimitedVersion){
			return 0;
		}else{
			if (isValidScore(score))
				return score/NB_SCORE_PER_TEAM;
			else
				return INVALID_SCORE;
		}
	}

	/**
	 * The remainder gives the right count: score 9 gives 9%4 = 1.
	 */
	static public int getRightScore(int score)
	{
		if(mLimitedVersion){
			return 0;
		}else{
			if ( isValidScore(score) )
				return score%NB_SCORE_PER_TEAM;
			else
				return INVALID_SCORE;
		}
	}

	/**
	 * In limited mode every input, SCORE_INVALID included, becomes 0 and shows "0-0". Otherwise
	 * any value other than 0 to 15 or SCORE_INVALID throws ArrayIndexOutOfBoundsException.
	 */
	static public String getScoreString(int score)
	{
		if (mLimitedVersion){
			// disable Exact score for the limited version
			score = 0;
		}
		if ( score == SCORE_INVALID )
			return mScoreInvalidString;
		else
			return mTabString[score];
	}
	/**
	 * The is* lookups ignore limited mode and do no range check, so SCORE_INVALID or any value
	 * outside 0 to 15 throws ArrayIndexOutOfBoundsException.
	 */
	static public boolean isHomeWin(int score)
	{	
		return mHomeWin[score];
	}
	static public boolean isDraw(int score)
	{	
		return mDraw[score];
	}
	static public boolean isAwayWin(int score)
	{	
		return mAwayWin[score];
	}
	static public boolean isGoalDiff1(int score)
	{
		return mGoalDiff1[score];
	}
	static public boolean isGoalDiff2(int score)
	{
		return mGoalDiff2[score];
	}
	static public boolean isGoalDiff3(int score)
	{
		return mGoalDiff3[score];
	}
	/**
	 * Inverse of the getters for counts 0 to 3: left 2 and right 1 give 9. There is no range
	 * check, so left 4 and right 0 give 16, the same value as SCORE_INVALID.
	 */
	static public int getLeftRightScoreValue(int left, int right)
	{
		return left*NB_SCORE_PER_TEAM+right;
	}
	static public boolean isValidScore(int score)
	{
		return !(score<0 || score >= Score.NB_SCORE );
	}
}
