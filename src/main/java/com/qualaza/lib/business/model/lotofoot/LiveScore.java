/*
 * Holds the live state of one football lottery grid, up to 16 matches: scores, handicaps, red
 * cards, statuses, start dates, minute text and last-goal times, plus two 17-slot winnings tables,
 * one official and one estimated. update() builds a request from the static base URL set by SetURL
 * plus the grid id and type, parses the XML reply, fills the match arrays, reads official winnings
 * and computes estimated winnings from the result string through the LotoFootEstimator.
 * SetGridTypeAndId and SetLotoFootEstimator must run before update(). In the score arrays -1 means
 * not yet played and -9 means cancelled, and every display helper relies on these markers.
 */
package com.qualaza.lib.business.model.lotofoot;

import com.qualaza.lib.business.logic.lotofoot.LotoFootEstimator;
import com.qualaza.lib.ui.ResourceKey;
import com.qualaza.lib.ui.ResourceManager;
import com.qualaza.lib.util.DateFormatHelper;
import com.qualaza.lib.util.HttpUtilities;
import com.qualaza.lib.util.LogHelper;

import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LiveScore
{
	//*****************************************************************************************************************
	//******************************************** CONSTANTES *********************************************************
	//*****************************************************************************************************************
	public static final int NB_MAX_LIVESCORE_MATCH = 16;
	public static final int NB_MAX_AD_URL = 16;
	
	public static String LIVESCORE_URL = "/fr/lotofoot/ps_livescore.php?v=0&mode=pfep";
	/**
	 * Ends with "?" so BuildLicenseeURL can append "id=...&type=..." directly, and it is appended
	 * to mURL in update().
	 */
	public static String LIVESCORE_ALL_URL = "/fr/pfep/api/get_results_livescore.php?";
	
	/**
	 * Kept in mRefreshTime until SetLicenseInformation supplies a server value.
	 */
	public static final int DEFAULT_REFRESH_TIME = 180;
	public static final int LIVESCORE_SERVER_VERSION = 1;
	
	//*****************************************************************************************************************
	//*********************************************** PROPRIETES ******************************************************
	//*****************************************************************************************************************
	private TeamName mTeamName;
	/**
	 * Index [match][0] is the home score and [1] the away score; -1 marks a match not yet played
	 * and -9 a cancelled one.
	 */
	private int[][] mMatchScore = new int[NB_MAX_LIVESCORE_MATCH][2];
	/**
	 * Added to the home score before deciding the result, so 1:2 with a handicap of 1 counts as a
	 * draw.
	 */
	private int[] mMatchHand = new int[NB_MAX_LIVESCORE_MATCH];
	private int[][] mMatchNbRedCard = new int[NB_MAX_LIVESCORE_MATCH][2];
	private String[] mMatchStartDate = new String[NB_MAX_LIVESCORE_MATCH];					// Date + heure du match au format string
	private String[] mMatchStatus;										// ny, ft, canc, ...
	private String[] mMatchMinuteString;
	private long[] mMatchLastGoalTime;
	/**
	 * Estimated winnings written by update(): rank r is stored at index nbMatch - r + 1, so with
	 * 15 matches rank 1 is at 15.
	 */
	private double[] mWinningsPerRank = new double[17];
	/**
	 * Official winnings filled by extractWinningsFromGridElement with the same indexing; -1 marks
	 * a rank absent from a reply that did send ranks.
	 */
	private double[] mWinningsFDJPerRank = new double[17];
	private String[] mAdURL;
	/**
	 * The value -1 means unset; update() refuses to run only when both this and mGridId are -1.
	 */
	private int mId715 = -1;
	private int mGridId = -1;
	private String mType = "";
	private boolean mIsOfficialWinningsLF7;								// Indique si les gains sont officiels ou calcules
	private boolean mIsOfficialWinningsLF15;							// Indique si les gains sont officiels ou calcules
	private String mInfoString;
	private int mRefreshTime;
	private int mServerVersion;
	private String mMessageToDisplay;
	private LotoFootEstimator mLotoFootEstimator;
	private static int sNumCall;
	/**
	 * Static, so every instance builds its requests on the same base.
	 */
	private static String mURL = "";									// Contient http://.. ou https://...
	
	private String mResults15;
	private String mResults7;
	
	//*****************************************************************************************************************
	//************************************************** CONSTRUCTEUR *************************************************
	//*****************************************************************************************************************
	
	public LiveScore()
	{
		mTeamName = new TeamName();
		mMatchScore = new int[NB_MAX_LIVESCORE_MATCH][2];
		mMatchHand = new int[NB_MAX_LIVESCORE_MATCH];
		mMatchNbRedCard = new int[NB_MAX_LIVESCORE_MATCH][2];
		mMatchStartDate = new String[NB_MAX_LIVESCORE_MATCH];
		mMatchStatus = new String[NB_MAX_LIVESCORE_MATCH];
		mMatchMinuteString = new String[NB_MAX_LIVESCORE_MATCH];
		mMatchLastGoalTime = new long[NB_MAX_LIVESCORE_MATCH];
		mWinningsPerRank = new double[17];
		mWinningsFDJPerRank = new double[17];
		mAdURL = new String[NB_MAX_AD_URL];
		// reset() writes into mMatchStatus, mMatchMinuteString, mMatchLastGoalTime and mTeamName,
		// which only exist after the allocations above, so it must come after them.
		reset();
		mIsOfficialWinningsLF7 = false;
		mIsOfficialWinningsLF15 = false;
		mInfoString = "";
		mRefreshTime = DEFAULT_REFRESH_TIME;
		mServerVersion = 0;
		
		// Initialisation des URL des pubs
		for ( int i = 0; i < NB_MAX_AD_URL; i++ )
			mAdURL[i] = "";
		
		// Slot 0 is the only non-empty ad URL; GetAdURL returns "" for slots 1 to 15.
		mAdURL[0] = "http://www.sponsor.example";
		mAdURL[1] = "";
		mAdURL[2] = "";
		
		mMessageToDisplay = "";
	}		
	
	/**
	 * Puts every match back to unplayed with empty team names, so GetGridNbMatch returns 0 until
	 * new data arrives; grid id, type, official flags, refresh time and ad URLs are left
	 * untouched.
	 */
	public void reset()
	{
		for ( int i = 0; i < NB_MAX_LIVESCORE_MATCH; i++ )
		{
			mMatchStartDate[i] = "-";
			mMatchScore[i][0] = -1;
			mMatchScore[i][1] = -1;
			mMatchHand[i] = 0;
			mMatchNbRedCard[i][0] = 0;
			mMatchNbRedCard[i][1] = 0;
			mMatchStatus[i] = "ny";
			mMatchMinuteString[i] = "";
			mMatchLastGoalTime[i] = 0;
			mTeamName.SetTeamName(i, 0, "");
			mTeamName.SetTeamName(i, 1, "");
		}
		for ( int i = 0; i < 17; i++ )
		{
			mWinningsPerRank[i] = 0;
			mWinningsFDJPerRank[i] = 0;
		}
		
		mInfoString = "";
	}
	
	/**
	 * Forces both flags on, so GetWinningsString and hasWinningString read the official table.
	 */
	public void test()
	{
		mIsOfficialWinningsLF7 = true;
		mIsOfficialWinningsLF15 = true;
	}
	
	/**
	 * The type is sent in the request and decides the 15-match or 7-match branch of update();
	 * id715 picks which match entries of the reply belong to this grid.
	 */
	public void SetGridTypeAndId(String type, int gridId, int id715)
	{
		mType = type;
		mGridId = gridId;
		mId715 = id715;
	}
	
	public void SetLotoFootEstimator(LotoFootEstimator estimator)
	{
		mLotoFootEstimator = estimator;
	}
	
	//
	//**************************** ACCESSEURS ***************************************************************************
	//
	public int GetId715()
	{
		return mId715;
	}
	
	public String GetType()
	{
		return mType;
	}
	
	public int GetGridId()
	{
		return mGridId;
	}
	
	public String GetMessageToDisplay()
	{
		return mMessageToDisplay;
	}
	
	public int GetRefreshTime()
	{
		return mRefreshTime;
	}
	
	/**
	 * Valid indices are 0 to 15; anything else throws ArrayIndexOutOfBoundsException.
	 */
	public String GetAdURL(int index)
	{
		return mAdURL[index];
	}
	
	/**
	 * Applies to all LiveScore instances at once.
	 */
	public static void SetURL(String url)
	{
		mURL = url;
	}
	
	public void SetInfoString(String infoString)
	{
		mInfoString = infoString;
	}
	
	public String GetInfoString()
	{
		return mInfoString;
	}
	
	public TeamName GetTeamName()
	{
		return mTeamName;
	}
	
	/**
	 * The rank is used directly as an index into the 17-slot estimate table, see mWinningsPerRank
	 * for the layout.
	 */
	public double GetWinnings(int rank)
	{
		return mWinningsPerRank[rank];
	}

	public double GetFDJWinnings(int rank)
	{
		return mWinningsFDJPerRank[rank];
	}
	
	public String GetMatchStatus(int index)
	{
		return mMatchStatus[index];
	}
	
	public long GetLastGoalTime(int index)
	{
		return mMatchLastGoalTime[index];
	}
	
	//
	//*************** INTERACTION AVEC LE SERVEUR ***********************************************************************
	//
	public void SetLicenseInformation(String licenseeName, long licenseStartTime, long licenseDuration,
			long serverDate, int serverVersion, int refreshTime)
	{
		// Of all the parameters, only the refresh time is stored.
		mRefreshTime = refreshTime;
	}
	
	private String BuildLicenseeURL(String httpRequest)
	{
		// Example: a request ending in "get_results_livescore.php?" with grid id 42 and type "lf7"
		// gives "...get_results_livescore.php?id=42&type=lf7".
		String extension = String.format("%sid=%d&type=%s", httpRequest, mGridId, mType);
		// Every space in the whole string, base URL included, becomes %20.
		return extension.replaceAll(" ", "%20");	// Replace space
	}
	
	//
	//*************** INFORMATIONS MATCH ********************************************************************************
	//	
	public boolean isAllMatchFinished()
	{
		int nbMatchToShow = SingleLotoFootGrid.GetNbMatchToShowInGrid();
		int nbMatchReal = GetGridNbMatch();
		int nbMatch = Math.min(nbMatchReal, nbMatchToShow);
		for ( int i = 0; i < nbMatch; i++ )
		{
			String status = GetMatchStatus(i);
			if ( "ft".equals(status) || "canc".equals(status) )
				continue;
			return false;
		}
		
		return true;
	}
	
	/**
	 * Builds a grid with the actual outcome of each decided match selected, using result codes 0
	 * home win, 1 draw, 2 away win.
	 */
	public MultipleLotoFootGrid GetWinningGrid()
	{
		MultipleLotoFootGrid grid = new MultipleLotoFootGrid();
		int nbMatchToShow = SingleLotoFootGrid.GetNbMatchToShowInGrid();
		int nbMatchReal = GetGridNbMatch();
		int nbMatch = Math.min(nbMatchReal, nbMatchToShow);
		for ( int i = 0; i < nbMatch; i++ )
		{
			int result = GetNumResultFromScore(mMatchScore[i][0], mMatchScore[i][1]);
			// Unplayed (-1) and cancelled (-9) matches give a negative code and stay unselected.
			if ( result < 0 )
				continue;
			int hand = mMatchHand[i];
			if ( hand != 0 )
				result = GetNumResultFromScore(mMatchScore[i][0]+hand, mMatchScore[i][1]);
			if ( result < 0 )
				continue;
			
			grid.SetMatchResultSelected(i, result, true);
		}
		return grid;
	}
	
	/**
	 * Counts the leading matches with a non-empty home name and stops at the first gap: names at 0
	 * to 6 and empty at 7 give 7.
	 */
	public int GetGridNbMatch()
	{
		for ( int i = 0; i < NB_MAX_LIVESCORE_MATCH; i++ )
		{
			String name = mTeamName.GetTeamName(i, 0);
			if ( "".equals(name) )
				return i;
		}
		return NB_MAX_LIVESCORE_MATCH;
	}
	
	/**
	 * Sums the raw goals of every grid match with real scores; unplayed and cancelled matches add
	 * nothing, and handicaps are ignored.
	 */
	public int GetNbTotalGoal()
	{
		int nbMatch = GetGridNbMatch();
		int totalGoal = 0;
		for ( int i = 0; i < nbMatch; i++ )
			if ( mMatchScore[i][0] >= 0 && mMatchScore[i][1] >= 0 )
				totalGoal += mMatchScore[i][0] + mMatchScore[i][1];
		return totalGoal;
	}
	
	/**
	 * Shows the raw score without handicap; -1 in either score is checked first and gives "?:?",
	 * and cancelled matches (both -9) give "G:G".
	 */
	public String GetMatchScoreString(int matchIndex)
	{
		int score1 = mMatchScore[matchIndex][0];
		if ( score1 == -1 )
			return "?:?";
		int score2 = mMatchScore[matchIndex][1];
		if ( score2 == -1 )
			return "?:?";
		if ( score1 == -9 || score2 == -9 )
			return "G:G";
		return String.format("%d:%d", mMatchScore[matchIndex][0], mMatchScore[matchIndex][1]);
	}
	
	/**
	 * Returns "1", "N" or "2" after adding the handicap to the home score, for example 0:1 with
	 * hand 2 gives 2 against 1, so "1".
	 */
	public String GetMatchResultString(int matchIndex)
	{
		int score1 = mMatchScore[matchIndex][0];
		int score2 = mMatchScore[matchIndex][1];
		if(score1 == -1 && score2 == -1)
			return "?";
		if(score1 == -9 && score2 == -9)
			return "G";
		score1 += mMatchHand[matchIndex];
		return score1 > score2 ? "1" : ( score1 < score2 ? "2" : "N" );
	}
	
	/**
	 * Maps a result character to the codes of GetNumResultFromScore; "?" and any other text give
	 * -1.
	 */
	public int GetMatchNumResultFromString(String result)
	{
		if ( "G".equals(result) )
			return -9;
		if ( "1".equals(result) )
			return 0;
		if ( "N".equals(result) )
			return 1;
		if ( "2".equals(result) )
			return 2;
		return -1;
	}
	
	public int GetMatchNbRedCard(int matchIndex, int teamIndex)
	{
		return mMatchNbRedCard[matchIndex][teamIndex];
	}
	
	public String GetMatchStartDateString(int matchIndex)
	{
		return mMatchStartDate[matchIndex];
	}
	
	public String GetMatchMinuteString(int matchIndex)
	{
		return mMatchMinuteString[matchIndex];
	}
	
	public boolean IsOfficialWinningsLF7()
	{
		return mIsOfficialWinningsLF7;
	}
	
	public boolean IsOfficialWinningsLF15()
	{
		return mIsOfficialWinningsLF15;
	}
	
	/**
	 * Ranks up to 7 follow the LF7 flag and higher ranks the LF15 flag; when the flag is set the
	 * official table is checked, otherwise the estimate. A -1 official entry counts as no
	 * winnings.
	 */
	public boolean hasWinningString(int rank)
	{
		return (rank <= 7 && mIsOfficialWinningsLF7) || (rank > 7 && mIsOfficialWinningsLF15)
			? mWinningsFDJPerRank[rank] > 0 : mWinningsPerRank[rank] > 0 ;
	}
	
	/**
	 * Either official flag switches every index to the official table. Amounts use "%.1f" with the
	 * default locale, and values of zero or below, -1 included, show the NOBODY resource text.
	 */
	public String GetWinningsString(int index)
	{
		if ( mIsOfficialWinningsLF7 || mIsOfficialWinningsLF15 )
			return mWinningsFDJPerRank[index] > 0 ? String.format("%.1f", mWinningsFDJPerRank[index]) : ResourceManager.getString(ResourceKey.NOBODY);
		else
			return mWinningsPerRank[index] > 0 ? String.format("%.1f", mWinningsPerRank[index]) : ResourceManager.getString(ResourceKey.NOBODY);
	}
	
	//*****************************************************************************************************************
	//******************************************** INTERACTION AVEC LE SERVEUR ****************************************
	//*****************************************************************************************************************

	private SingleLotoFootGrid convertStringResultToSingleGrid(String resultString)
	{
		// Example with 15 shown matches and "1N2": positions 0 to 2 get 0, 1 and 2, and positions
		// 3 to 14 get -1.
		SingleLotoFootGrid single = new SingleLotoFootGrid();
		int nbMax = SingleLotoFootGrid.GetNbMatchToShowInGrid();
		for ( int i = 0; i < nbMax; i++ )
			single.SetMatchNumResultAt(i,  
					i < resultString.length() ? GetMatchNumResultFromString(Character.toString(resultString.charAt(i))) : -1);
		return single;
	}
	
	public boolean update()
	{
		// Returns false without any request while both identifiers are unset.
		if ( mId715 == -1 && mGridId == -1 )
			return false;
		
		// Execution de la requete HTTP
		String request = mURL + LIVESCORE_ALL_URL;
		String httpRequest = BuildLicenseeURL(request);
		boolean result = false;
		
		// Any failure inside, whether network, missing element, bad number or a null estimator, is
		// logged and makes update() return false, leaving fields already written in place.
		try
		{
			Document doc = HttpUtilities.getXML(httpRequest);
			// Only the first "grid" element is read; if none exists the null element throws in the
			// next lines.
			Element element = (Element)doc.getElementsByTagName("grid").item(0);
			boolean isLf15 = GridInfo.IsParentType(mType);
			mResults7 = "";
			if ( element.getElementsByTagName("results7").item(0) != null )
				mResults7 = element.getElementsByTagName("results7").item(0).getTextContent();
			mResults15 = "";
			if ( element.getElementsByTagName("results15").item(0) != null )
				mResults15 = element.getElementsByTagName("results15").item(0).getTextContent();
			
			int nbMatch = SingleLotoFootGrid.GetNbMatchToShowInGrid();
			// Matches are searched in the whole document, not only under the grid element.
			extractMatchsFromDOM(doc, mId715, nbMatch);
			
			// Extracting the official winnings
			if ( isLf15 )
			{
				// Only the flag of the current grid kind is set; the other is cleared so the
				// display code never mixes them.
				mIsOfficialWinningsLF15 = extractWinningsFromGridElement(element, "winnings15", nbMatch);
				mIsOfficialWinningsLF7 = false;
			}
			else
			{
				mIsOfficialWinningsLF7 = extractWinningsFromGridElement(element, "winnings7", nbMatch);
				mIsOfficialWinningsLF15 = false;
			}
			
			// Estimating the winnings from the results
			double[] fdjWinnings = new double[LotoFootEstimator.NB_WINNINGS_RANK];
			// With 15 shown matches rank 1 goes to index 15 and rank 5 to index 11; with 7, ranks
			// 1 to 3 go to 7, 6 and 5. Other indices keep their earlier values until reset().
			int index = SingleLotoFootGrid.GetNbMatchToShowInGrid();
			if ( isLf15 )
			{
				SingleLotoFootGrid grid = convertStringResultToSingleGrid(mResults15);
				LotoFootEstimator.RankValues rankValues = mLotoFootEstimator.GetGridEstimation(grid);
				fdjWinnings[0] = rankValues.rank1;
				fdjWinnings[1] = rankValues.rank2;
				fdjWinnings[2] = rankValues.rank3;
				fdjWinnings[3] = rankValues.rank4;
				fdjWinnings[4] = rankValues.rank5;				
				mWinningsPerRank[index] = fdjWinnings[0];
				mWinningsPerRank[index-1] = fdjWinnings[1];
				mWinningsPerRank[index-2] = fdjWinnings[2];
				mWinningsPerRank[index-3] = fdjWinnings[3];
				mWinningsPerRank[index-4] = fdjWinnings[4];
				
			}
			else
			{
				SingleLotoFootGrid grid = convertStringResultToSingleGrid(mResults7);
				LotoFootEstimator.RankValues rankValues = mLotoFootEstimator.GetGridEstimation(grid);
				fdjWinnings[0] = rankValues.rank1;
				fdjWinnings[1] = rankValues.rank2;
				fdjWinnings[2] = rankValues.rank3;				
				mWinningsPerRank[index] = fdjWinnings[0];
				mWinningsPerRank[index-1] = fdjWinnings[1];
				mWinningsPerRank[index-2] = fdjWinnings[2];
			}
			
			result = true;
		}
		catch(Exception e)
		{
			LogHelper.log(e);
		}
		
		return result;
	}
	
	private boolean extractWinningsFromGridElement(Element element, String winningTagName, int nbMatch)
	{		
		// Returns true as soon as one winnings element exists, even if it carries no rank.
		boolean result = false;
		NodeList elements = element.getElementsByTagName(winningTagName);
		for ( int i = 0; i < elements.getLength(); i++ )
		{
			Element winningElement = (Element)elements.item(i);
			NodeList rankList = winningElement.getElementsByTagName("rank");
			// When ranks are sent, entries 0 to nbMatch are set to -1 so ranks missing from the
			// reply read as "nobody" instead of keeping old values.
			if ( rankList.getLength() > 0 )
				for ( int j = 0; j <= nbMatch; j++ )
					mWinningsFDJPerRank[j] = -1;
			// The blanking loop above writes indices 0 to nbMatch, so nbMatch must not exceed 16.
			for ( int j = 0; j < rankList.getLength(); j++ )
			{
				Element rankElement = (Element)rankList.item(j);
				int rank = Integer.parseInt(rankElement.getAttribute("num"));
				float winnings = Float.parseFloat(rankElement.getAttribute("winnings"));
				// Indices count correct matches, as for the estimated winnings: with nbMatch 15,
				// num 1 goes to index 15 and num 5 to index 11. A num above nbMatch + 1 gives a
				// negative index, which throws and makes update() return false.
				mWinningsFDJPerRank[nbMatch-rank+1] = winnings;
			}
			result = true;
		}
		return result;
	}
	
	/**
	 * Reads the first "matchs" element and copies each match that belongs to grid id715 into the
	 * slot given by its 1-based num_match.
	 */
	private void extractMatchsFromDOM(Document doc, int id715, int nbMatch)
	{
		NodeList elements;
		Date currentDate = new Date();
		
		Element matchsElement = (Element)doc.getElementsByTagName("matchs").item(0);
		NodeList matchList = matchsElement.getElementsByTagName("match");
		for ( int i = 0; i < matchList.getLength(); i++ )
		{
			Element matchElement = (Element)matchList.item(i);
			
			// Extract match num from the id
			int currentMatchNum = -1;
			elements = matchElement.getElementsByTagName("id715");
			// Takes num_match from the id715 entry equal to the grid's id715; a match of other
			// grids only keeps -1 and is skipped.
			for ( int j = 0; j < elements.getLength(); j++ )
			{
				Element id715Element = (Element)elements.item(j);
				int currentId715Read = Integer.parseInt(id715Element.getTextContent());
				if ( currentId715Read == id715 )
				{
					currentMatchNum = Integer.parseInt(id715Element.getAttribute("num_match"));
					break;
				}
			}
			
			// A num_match outside 1 to nbMatch, such as 16 when 15 matches are shown, is ignored
			// like a match of another grid.
			if ( currentMatchNum <= 0 || currentMatchNum > nbMatch )
				continue;
			
			// Match num identified
			currentMatchNum = currentMatchNum - 1;
			
			// Handicap
			int hand = Integer.parseInt(matchElement.getElementsByTagName("hand").item(0).getTextContent());
			mMatchHand[currentMatchNum] = hand;
			
			// Nom des equipes
			String teamName0 = matchElement.getElementsByTagName("home").item(0).getTextContent();
			String teamName1 = matchElement.getElementsByTagName("away").item(0).getTextContent();
			// The handicap goes on the favoured side: hand -2 turns the away name into "Name
			// [+2]", and hand 0 adds nothing.
			String suffix = " [+" + Math.abs(hand) + "]";
			if ( hand > 0 )
				teamName0 += suffix;
			else if ( hand < 0 )
				teamName1 += suffix;
			mTeamName.SetTeamName(currentMatchNum, 0, teamName0);
			mTeamName.SetTeamName(currentMatchNum, 1, teamName1);
			
			// Date et heure
			String dateString = matchElement.getElementsByTagName("date_utc").item(0).getTextContent();
			mMatchStartDate[currentMatchNum] = DateFormatHelper.formatDayHour(dateString);
			
			// Score
			String status = matchElement.getElementsByTagName("status").item(0).getTextContent();
			mMatchStatus[currentMatchNum] = status;
			// The previous scores are kept so the goal check at the end can compare before and
			// after.
			int oldScore0 = mMatchScore[currentMatchNum][0];
			int oldScore1 = mMatchScore[currentMatchNum][1];
			if ( "ny".equals(status) )
			{
				mMatchScore[currentMatchNum][0] = -1;
				mMatchScore[currentMatchNum][1] = -1;
			}
			else if ( "canc".equals(status) )
			{
				mMatchScore[currentMatchNum][0] = -9;
				mMatchScore[currentMatchNum][1] = -9;				
			}
			else
			{
				// Any status other than "ny" and "canc" must carry both score elements; a missing
				// one throws and ends the whole update.
				mMatchScore[currentMatchNum][0] = Integer.parseInt(matchElement.getElementsByTagName("score_home").item(0).getTextContent());
				mMatchScore[currentMatchNum][1] = Integer.parseInt(matchElement.getElementsByTagName("score_away").item(0).getTextContent());
				
				Node node = matchElement.getElementsByTagName("chrono_string").item(0);
				String matchMinute = "";
				// The minute text changes only when the element is present, so it keeps its last
				// value otherwise, including after "ny" or "canc".
				if(node != null)
				{ 
					matchMinute = node.getTextContent();
					mMatchMinuteString[currentMatchNum] = matchMinute;	
				}			
			}
			// Red cards are read for every status, so a match without these elements also aborts
			// the update.
			mMatchNbRedCard[currentMatchNum][0] = Integer.parseInt(matchElement.getElementsByTagName("red_home").item(0).getTextContent());
			mMatchNbRedCard[currentMatchNum][1] = Integer.parseInt(matchElement.getElementsByTagName("red_away").item(0).getTextContent());
			
			// Last goal time data
			if ( ("lf7".equals(mType) || "lf8".equals(mType) || "lf12".equals(mType) || "lf15".equals(mType) || "w7".equals(mType) || "w12".equals(mType))
					&& oldScore0 >= 0 && oldScore1 >= 0 )
				if ( mMatchScore[currentMatchNum][0] > oldScore0 || mMatchScore[currentMatchNum][1] > oldScore1 )
					mMatchLastGoalTime[currentMatchNum] = currentDate.getTime();
		}
	}
	
	/**
	 * Equal scores of -1 give -1 and of -9 give -9; otherwise the home score wins (0), draws (1)
	 * or loses (2), for example 2 and 1 give 0.
	 */
	public int GetNumResultFromScore(int score0, int score1)
	{
		if ( score0 == score1 )
		{
			if ( score0 == -1 )
				return -1;
			if ( score0 == -9 )
				return -9;
		}
		return score0 > score1 ? 0 : ( score0 == score1 ? 1 : ( score0 < score1 ? 2 : -1 ) );
	}
}
