/*
 * Holds the description of one grid of matches and fills it from an XML DOM element or a binary
 * Archive. It covers the type code, team names, dates, prize and pactole amounts, per-match
 * repartition percentages, per-rank winnings and concours data, and derives grids and percentage
 * tables from the repartition string. The setters for type, repartition, first-rank amount and
 * pactole also push the value into the owned LotoFootEstimator, so those fields must be changed
 * through them to keep the estimator in step. An id of -1 marks a grid with no server data behind
 * it. Archive reads depend on the static sSerializeVersion, and DOM parsing briefly changes the
 * static match count in SingleLotoFootGrid.
 */
package com.qualaza.lib.business.model.lotofoot;

import com.qualaza.lib.business.logic.lotofoot.LotoFootEstimator;
import com.qualaza.lib.data.Archive;
import com.qualaza.lib.ui.ResourceKey;
import com.qualaza.lib.ui.ResourceManager;
import com.qualaza.lib.util.AObject;
import com.qualaza.lib.util.DateFormatHelper;
import com.qualaza.lib.util.LogHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GridInfo extends AObject
{
	/**
	 * Used by reset and by archives older than version 7, which carry no first-rank amount of
	 * their own.
	 */
	public static final int DEFAULT_FIRST_RANK_WIN_AMOUNT = 300000;

	/**
	 * Set to -1 by reset, InvalidateGridForEstimator and the property parser; the validity checks
	 * further down all treat -1 as a grid with no server data.
	 */
	private int 												mId;
	private int													mId715;
	private long												mTimestamp;
	/**
	 * Type code such as "lf7" or "w12"; IsSupportedType lists the ten codes recognised here.
	 */
	private String												mType = "";
	private String											mFlashcodeCode = "";
	private int 												mNumGrid = 0;
	private String												mName = "";
	private int													mNbMatch;
	private float												mPrice;
	private int												mNbMaxMultipleGrids = 0;
	private String												mEventType = "";
	private String												mDate = "";
	private String												mStartValidationDate = "";
	private String												mRepartition = "";
	private int													mNbPronos = 0;
	private double												mDifficulty = 0;
	private String												mDownloadDate = "";
	// First rank amount won for a single grid
	private int													mFirstRankAmount;
	private int													mPactoleAmount = 0;
	private boolean											mDisplayPactole = false;
	// Teams
	private TeamName										mTeamName = new TeamName();
	// Winnings
	private double[]										mWinningsPerRank = new double[17];
	private int[]												mNbGridPerRank = new int[17];
	/**
	 * Holds -1 after reset.
	 */
	private	int													mNumeroMise;
	// License
	private String 											mLicenseKey = "";
	private GridInfoConcours						mGridInfoConcours = new GridInfoConcours();
	// Estimator
	protected LotoFootEstimator					mLotoFootEstimator = new LotoFootEstimator();

	// static parameters
	private static String 									sFirstYear = "-1";
	private static String 									sLastYear = "-1";
	/**
	 * Shared by every instance; it selects which fields a read expects, and a version-7 read can
	 * raise it to 8 for all later reads.
	 */
	private static int 											sSerializeVersion = 12;

	/**
	 * Static and shared; GetGridTypes returns this live map rather than a copy.
	 */
	private static LinkedHashMap<String, String> sGridTypes = new LinkedHashMap<String, String>();

	public GridInfo()
	{
		reset();
	}

	/**
	 * SetGridInfo sets every scalar field but not the timestamp, so the timestamp is cleared here
	 * afterwards.
	 */
	public GridInfo(int pId, int pId715, String pType, String pFlashcodeCode, int pNumGrid, String pName, int pNbMatch, float pPrice, int pNbMaxMultipleGrids, String pEventType, String pStartValidationDate, String pDate, String pRepartitionString, int pNbPronos, double pNbPronoAverage, int pFirstRankAmount, int pPactoleAmount, boolean pDisplayPactole, String pDownloadDate)
	{
		SetGridInfo(pId, pId715, pType, pFlashcodeCode, pNumGrid, pName, pNbMatch, pPrice, pNbMaxMultipleGrids,pEventType, pStartValidationDate, pDate, pRepartitionString, pNbPronos, pNbPronoAverage, pFirstRankAmount, pPactoleAmount, pDisplayPactole, pDownloadDate);
		mTimestamp = 0;
	}

	public static LinkedHashMap<String, String> GetGridTypes()
	{
		return sGridTypes;
	}

	public void reset()
	{
		// Puts the grid into its empty state: ids -1, the current static match count, the default
		// first-rank amount and no repartition. Team names and concours data are left as they are.
		SetGridInfo(-1, -1, "", "", 0, "", SingleLotoFootGrid.GetNbMatchToShowInGrid(), 0, 0, "", "", "", "", 0, 0, DEFAULT_FIRST_RANK_WIN_AMOUNT, 0, false, "");
		for(int i = 0; i < 17; i++)
		{
			mWinningsPerRank[i] = 0;
			mNbGridPerRank[i] = 0;
		}
		mNumeroMise = -1;
		mLicenseKey = "";
		mTimestamp = 0;
		// Runs after SetGridInfo, so the empty name passed above is replaced by the edition-mode
		// resource string.
		InvalidateGridForEstimator();
	}

	public void dump()
	{
		// Prints only ranks 0 to 5 of the 17 stored.
		for(int irank = 0; irank < 6; irank ++)
		{
			System.out.println("mWinningsPerRank[" + irank + "]=" + mWinningsPerRank[irank]);
		}
	}

	public boolean hasExpired()
	{
		// The stored end date is UTC text; it is converted to local time before being compared
		// with the current instant.
		Date endDate = DateFormatHelper.GetLocalDateFromUTCDate(mDate);
		Date currentDate = new Date();
		return (endDate.before(currentDate));
	}

	public boolean isValidationLive()
	{
		// Validation is live only while the end date is still ahead and the start-validation date
		// has already passed.
		boolean result = !hasExpired();
		if(result)
		{
			Date liveDate = DateFormatHelper.GetLocalDateFromUTCDate(mStartValidationDate);
			Date currentDate = new Date();
			result = liveDate.before(currentDate);
		}
		return (result);
	}

	public void ObfuscateLimitedVersion()
	{
		String value = "...";
		// Starts at index 1, so the first match keeps its real team names while both names of
		// every later match become "...".
		for(int i = 1; i < mNbMatch; i ++)
		{
			mTeamName.SetTeamName(i, 0, value);
			mTeamName.SetTeamName(i, 1, value);
		}
	}

	public static String getFirstYear()
	{
		return sFirstYear;
	}

	public static void setFirstYear(String firstYear)
	{
		sFirstYear = firstYear;
	}

	public static String getLastYear()
	{
		return sLastYear;
	}

	public static void setLastYear(String lastYear)
	{
		sLastYear = lastYear;
	}

	public static void SetSerializeVersion(int serializeversion)
	{
		sSerializeVersion = serializeversion;
	}

	public void SetTimestamp(long timestamp)
	{
		mTimestamp = timestamp;
	}

	public long GetTimestamp()
	{
		return mTimestamp;
	}

	public int GetFirstRankAmount()
	{
		return (mFirstRankAmount);
	}

	public void SetDisplayPactole(boolean displayPactole)
	{
		mDisplayPactole = displayPactole;
	}

	public boolean IsDisplayPactole()
	{
		return (mDisplayPactole);
	}

	public void SetPactoleAmount(int pactoleAmount)
	{
		mPactoleAmount = pactoleAmount;
		// Also stored in the estimator so its computations use the new pactole.
		mLotoFootEstimator.SetPactole(mPactoleAmount);
	}

	public int GetPactoleAmount()
	{
		return (mPactoleAmount);
	}

	public String GetDownloadDate()
	{
		return (mDownloadDate);
	}

	public void SetDownloadDate(String date)
	{
		mDownloadDate = date;
	}

	public String GetStartValidationDate()
	{
		return(mStartValidationDate);
	}

	public void SetStartValidationDate(String date)
	{
		mStartValidationDate = date;
	}

	public GridInfoConcours GetGridInfoConcours()
	{
		return (mGridInfoConcours);
	}

	public void SetGridInfoConcours(GridInfoConcours gridinfoConcours)
	{
		mGridInfoConcours = gridinfoConcours;
	}

	public LotoFootEstimator GetLotoFootEstimator()
	{
		return (mLotoFootEstimator);
	}

	public int GetId()
	{
		return (mId);
	}

	public void SetId(int id)
	{
		mId = id;
		// Changing the id clears the timestamp.
		mTimestamp = 0;
	}

	public int GetId715()
	{
		return (mId715);
	}

	public String GetType()
	{
		return (mType);
	}

	public String GetFlashcodeCode()
	{
		return (mFlashcodeCode);
	}

	public int GetNumGrid()
	{
		return (mNumGrid);
	}

	public static boolean IsSupportedType(String type)
	{
		// Exact, case-sensitive match; null or any other string gives false.
		return ("lf7".equals(type) || "lf15".equals(type) || "lf8".equals(type) || "lf12".equals(type)
			|| "lr7".equals(type) || "lr15".equals(type) || "lb7".equals(type) || "lb15".equals(type)
			|| "w7".equals(type) || "w12".equals(type));
	}

	public static boolean IsChildType(String type)
	{
		// Every code not in this list counts as a parent, including unsupported codes and null.
		return ("lf7".equals(type) || "lf8".equals(type) || "lr7".equals(type) || "lb7".equals(type) || "w7".equals(type));
	}

	public static boolean IsParentType(String type)
	{
		return (!IsChildType(type));
	}

	public boolean isWinamax()
	{
		return ("w7".equals(mType) || "w12".equals(mType));
	}

	public boolean isLotoFoot()
	{
		return ("lf7".equals(mType) || "lf15".equals(mType) || "lf8".equals(mType) || "lf12".equals(mType));
	}

	public boolean isLotoRugby()
	{
		return ("lr7".equals(mType) || "lr15".equals(mType));
	}

	public boolean isLotoBasket()
	{
		return ("lb7".equals(mType) || "lb15".equals(mType));
	}

	public boolean isLotoSports()
	{
		return(isLotoFoot() || isLotoRugby() || isLotoBasket());
	}

	public String GetName()
	{
		return (mName);
	}

	public int GetNbMatch()
	{
		return (mNbMatch);
	}

	public void SetNbMatch(int nbmatchs)
	{
		mNbMatch = nbmatchs;
	}

	public float GetPrice()
	{
		return (mPrice);
	}

	public int GetNbMaxMultipleGrids()
	{
		return (mNbMaxMultipleGrids);
	}

	public String GetEventType()
	{
		return (mEventType);
	}

	public String GetDate()
	{
		return (mDate);
	}

	public void SetDate(String date)
	{
		 mDate = date;
	}
	public String GetRepartitionString()
	{
		return(mRepartition);
	}

	public int GetNbPronos()
	{
		return (mNbPronos);
	}

	public void SetNbPronos(int nbPronos)
	{
		mNbPronos = nbPronos;
	}

	public double GetDifficulty()
	{
		return (mDifficulty);
	}

	public void SetDifficulty(double difficulty)
	{
		mDifficulty = difficulty;
	}

	public TeamName GetTeamName()
	{
		return (mTeamName);
	}

	public double [] GetWinningsPerRank()
	{
		return (mWinningsPerRank);
	}

	public int [] GetNbGridPerRank()
	{
		return (mNbGridPerRank);
	}

	public int GetNumeroMise()
	{
		return(mNumeroMise);
	}

	public void SetNumeroMise(int numero)
	{
		mNumeroMise = numero;
	}

	public void SetWinningsPerRank(double winnings, int irank)
	{
		mWinningsPerRank[irank] = winnings;
	}

	public void SetNbGridPerRank(int nbGrid, int irank)
	{
		mNbGridPerRank[irank] = nbGrid;
	}

	public boolean IsGridManualGrid()
	{
		// A grid is manual exactly when it carries no server id.
		return (mId == -1);
	}

	public boolean IsGridValidForLivescore()
	{
		return (mId != -1);
	}

	public boolean IsGridValidForEstimator()
	{
		// Needs a server id and a non-empty repartition string; InvalidateGridForEstimator clears
		// both.
		return (!mRepartition.equals("") && mId != -1);
	}

	public boolean IsGridValidForConcours()
	{
		// Also needs at least one player recorded in the concours data.
		return (mId != -1 && GetGridInfoConcours().GetNbPlayer() > 0);
	}

	public boolean HasRepartition()
	{
		return IsGridValidForEstimator();
	}

	public void InvalidateGridForEstimator()
	{
		// Clearing the repartition as well as the id makes HasRepartition false, so GetGridLogics
		// and GetGridSurprises fall back to uniform grids.
		mId = -1;
		mRepartition = "";
		mName = ResourceManager.getString(ResourceKey.GRID_EDITION_MODE);
	}

	public void SetGridInfo(int pId, int pId715, String pType, String pFlashcodeCode, int pNumGrid, String pName, int pNbMatch, float pPrice, int pNbMaxMultipleGrids, String pEventType, String pStartValidationDate, String pDate, String pRepartitionString, int pNbPronos, double pNbPronoAverage, int pFirstRankAmount, int pPactoleAmount, boolean pDisplayPactole, String pDownloadDate)
	{
		mId = pId;
		mId715 = pId715;
		// Type, repartition, first-rank amount and pactole go through their setters so the
		// estimator receives them as well.
		SetType(pType);
		mFlashcodeCode = pFlashcodeCode;
		mNumGrid = pNumGrid;
		mName = pName;
		mNbMatch = pNbMatch;
		mPrice = pPrice;
		mNbMaxMultipleGrids = pNbMaxMultipleGrids;
		mEventType = pEventType;
		mStartValidationDate = pStartValidationDate;
		mDate = pDate;
		mDownloadDate = pDownloadDate;
		// Parsing the repartition here uses the static match count from SingleLotoFootGrid, so
		// that count should be set before this call.
		SetRepartitionString(pRepartitionString);
		mNbPronos = pNbPronos;
		mDifficulty = pNbPronoAverage;
		SetFirstRankAmount(pFirstRankAmount);
		SetPactoleAmount(pPactoleAmount);
		SetDisplayPactole(pDisplayPactole);
	}

	public void SetType(String pType)
	{
		mType = pType;
		mLotoFootEstimator.SetType(mType);
	}

	public void SetFirstRankAmount(int pFirstRankWinAmount)
	{
		mFirstRankAmount = pFirstRankWinAmount;
		mLotoFootEstimator.SetFirstRankAmount(pFirstRankWinAmount);
	}

	public void SetRepartitionString(String pRepartitionString)
	{
		mRepartition = pRepartitionString;
		mLotoFootEstimator.SetRepartition(GetRepartitionPercentage());
	}

	public static void ParseGridAndChildInfoFromElement(Element elementGrid, GridInfo gridInfoParent, GridInfo gridInfoChild)
	{
		// The child is parsed from the same element only when the parent pass reports
		// has_child="1"; a failed parent parse returns false and skips the child.
		if(gridInfoParent.ParseGridInfoFromDOM(elementGrid, false))
		{
			gridInfoChild.ParseGridInfoFromDOM(elementGrid, true);
		}
	}

	public boolean ParseGridInfoFromDOM(Element elementGrid, boolean isChild)
	{
		boolean hasChild = false;
		try
		{
			// getElementsByTagName searches all descendants, so a download date nested anywhere
			// under the grid element is found; without one the current UTC time is used.
			Node nodeDownloadDate = elementGrid.getElementsByTagName("download_date_utc").item(0);
			String downloadDate = (nodeDownloadDate != null ? nodeDownloadDate.getTextContent() : DateFormatHelper.GetCurrentUTCDate());
			int id = Integer.parseInt(elementGrid.getAttribute("id"));
			String stringHasChild = elementGrid.getAttribute("has_child");
			// Read before anything that can throw, so an exception later still returns the
			// has_child flag.
			hasChild = "1".equals(stringHasChild);
			int nbMatch;
			if(isChild)
			{
				// For the child, the id and properties come from the first nested child element,
				// while matches and concours below are still read from the outer grid element.
				Element elementChild = (Element) elementGrid.getElementsByTagName("child").item(0);
				id = Integer.parseInt(elementChild.getAttribute("id"));
				nbMatch = GetGridInfoPropertiesFromElement(this, elementChild);
			}
			else
			{
				nbMatch = GetGridInfoPropertiesFromElement(this, elementGrid);
			}
			// Overrides the current time that SetGridInfo stored while the properties were parsed.
			SetDownloadDate(downloadDate);

			// Parsing matchs
			NodeList nodeListMatchs = ((Element) elementGrid.getElementsByTagName("matchs").item(0)).getElementsByTagName("match");
			// The num attribute is 1-based and is stored at index num - 1; matches numbered above
			// this grid's match count are skipped.
			for(int imatch = 0; imatch < nodeListMatchs.getLength(); imatch ++)
			{
				Element elementMatch = (Element) nodeListMatchs.item(imatch);
				int num = Integer.parseInt(elementMatch.getAttribute("num"));
				if(num <= nbMatch)
				{
					int hand = Integer.parseInt(elementMatch.getAttribute("hand"));
					String team1 = elementMatch.getElementsByTagName("home").item(0).getTextContent();
					String team2 = elementMatch.getElementsByTagName("away").item(0).getTextContent();
					// The handicap is written as a positive bonus on the side it favours. For
					// example, hand=2 gives the home team "Name [+2]", and hand=-2 gives the away
					// team "Name [+2]".
					if(hand > 0)
					{
						team1 += " [+" + hand + "]";
					}
					else if(hand < 0)
					{
						team2 += " [+" + (-hand) + "]";
					}
					GetTeamName().SetTeamName(num - 1, 0, team1);
					GetTeamName().SetTeamName(num - 1, 1, team2);
					int usermatchresult = Integer.parseInt(elementMatch.getAttribute("result"));
					GetTeamName().SetMatchResult(num - 1, usermatchresult);
				}
			}

			// Parsing concours
			Element elementConcours = (Element) elementGrid.getElementsByTagName("concours").item(0);
			if(elementConcours != null)
			{
				// temporarily use this grid's match count while parsing the concours
				int curNbMatch = SingleLotoFootGrid.GetNbMatchToShowInGrid();
				if(curNbMatch != nbMatch)
				{
					SingleLotoFootGrid.SetNbMatchToShowInGrid(nbMatch);
				}
				// Concours parsing relies on the static match count, which is why it is switched
				// to this grid's count around the call and restored after it.
				mGridInfoConcours.ParseGridInfoFromDOM(elementConcours);
				if(curNbMatch != nbMatch)
				{
					SingleLotoFootGrid.SetNbMatchToShowInGrid(curNbMatch);
				}
			}
			// The real id is assigned only at the end, so any exception above leaves the id at -1
			// from SetGridInfo and the grid counts as manual.
			mId = id;
		}
		catch (Throwable tr)
		{
			// Any Throwable, including a NumberFormatException or a NullPointerException from a
			// missing tag, is logged and swallowed.
			LogHelper.log(tr);
		}
		return (hasChild);
	}

	private static int GetGridInfoPropertiesFromElement(GridInfo gridInfo, Element elementGridInfo)
	{
		int nbMatch = 0;
		// Reads only direct children, so for a parent element the tags inside its nested child
		// element are not picked up. A missing tag makes get(0) throw, which aborts the caller's
		// parse.
		String type = GetChildrenByTagName(elementGridInfo, "type").get(0).getAttribute("key");
		String flashcodeCode = GetChildrenByTagName(elementGridInfo, "type").get(0).getAttribute("fc_code");
		float price = Float.parseFloat(GetChildrenByTagName(elementGridInfo, "price").get(0).getTextContent());
		int nbMaxMultipleGrids = Integer.parseInt(GetChildrenByTagName(elementGridInfo, "infos").get(0).getAttribute("max_price"));
		String eventType = GetChildrenByTagName(elementGridInfo, "category_string").get(0).getTextContent();
		int num = Integer.parseInt(GetChildrenByTagName(elementGridInfo, "num").get(0).getTextContent());
		String name = GetChildrenByTagName(elementGridInfo, "name").get(0).getTextContent();
		String dateStart = GetChildrenByTagName(elementGridInfo, "date_start_utc").get(0).getTextContent();
		String dateEnd = GetChildrenByTagName(elementGridInfo, "date_end_utc").get(0).getTextContent();
		Element elementPactole = (Element) GetChildrenByTagName(elementGridInfo, "pactole").get(0);
		int pactoleAmount = Integer.parseInt(elementPactole.getTextContent());
		boolean isPactole = "1".equals(elementPactole.getAttribute("is_pactole"));
		int firstRankWinAmount = Integer.parseInt(GetChildrenByTagName(elementGridInfo, "first_rank_amount").get(0).getTextContent());
		String repartitionString = "";
		int nbPronos = 0;
		double avgNbPronos = 0;
		// Without a repartition element the string stays empty, and the grid is then not valid for
		// the estimator.
		if(GetChildrenByTagName(elementGridInfo, "repartition").size() > 0)
		{
			Element elementRepartition = (Element) GetChildrenByTagName(elementGridInfo, "repartition").get(0);
			NodeList nodesRepart = elementRepartition.getElementsByTagName("repart");
			for(int irepart = 0; irepart < nodesRepart.getLength(); irepart ++)
			{
				NodeList nodesValue = ((Element) nodesRepart.item(irepart)).getElementsByTagName("value");
				if(irepart > 0)
				{
					repartitionString += "-";
				}
				// Reads exactly three values per repart, and a repart with fewer throws. Each
				// float is appended via its string form, so reparts (45,30,25) and (50,20,30) give
				// "45.0;30.0;25.0-50.0;20.0;30.0".
				for(int ivalue = 0; ivalue <= 2; ivalue ++)
				{
					float percentage = Float.parseFloat(((Element)nodesValue.item(ivalue)).getTextContent());
					if(ivalue > 0)
					{
						repartitionString += ";";
					}
					repartitionString += percentage;
				}
			}
			nbPronos = Integer.parseInt(elementRepartition.getAttribute("nb_pronos"));
			avgNbPronos = Double.parseDouble(elementRepartition.getAttribute("difficulty"));
		}

		nbMatch = Integer.parseInt(GetChildrenByTagName(elementGridInfo, "nb_matchs").get(0).getTextContent());

		// Ids are passed as -1 here; ParseGridInfoFromDOM assigns the real id once the rest has
		// parsed.
		gridInfo.SetGridInfo(-1, -1, type, flashcodeCode, num, name, nbMatch, price, nbMaxMultipleGrids, eventType, dateStart, dateEnd, repartitionString, nbPronos, avgNbPronos, firstRankWinAmount, pactoleAmount, isPactole, DateFormatHelper.GetCurrentUTCDate());

		return (nbMatch);
	}

	public static List<Element> GetChildrenByTagName(Element parent, String name)
	{
		List<Element> nodeList = new ArrayList<Element>();
		// Walks siblings directly rather than searching descendants, and keeps only element nodes
		// whose name matches exactly.
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child.getNodeType() == Node.ELEMENT_NODE)
			{
				String nodeName = child.getNodeName();
				if (name.equals(nodeName))
				{
					nodeList.add((Element) child);
				}
			}
		}
		return nodeList;
	}

	@Override
	public void Copy(AObject pObject)
	{
		if(pObject instanceof GridInfo)
		{
			GridInfo anObject = (GridInfo) pObject;
			mId = anObject.GetId();
			mId715 = anObject.GetId715();
			// Setters are used for the estimator-linked fields so this object's estimator is
			// updated, not only the plain fields.
			SetType(anObject.GetType());
			mFlashcodeCode = anObject.GetFlashcodeCode();
			mNumGrid = anObject.GetNumGrid();
			mName = anObject.GetName();
			mNbMatch = anObject.GetNbMatch();
			mPrice = anObject.GetPrice();
			mNbMaxMultipleGrids = anObject.GetNbMaxMultipleGrids();
			mEventType = anObject.GetEventType();
			mDate = anObject.GetDate();
			mStartValidationDate = anObject.GetStartValidationDate();
			SetRepartitionString(anObject.GetRepartitionString());
			mNbPronos = anObject.GetNbPronos();
			mDifficulty= anObject.GetDifficulty();
			SetFirstRankAmount(anObject.GetFirstRankAmount());
			SetPactoleAmount(anObject.GetPactoleAmount());
			SetDisplayPactole(anObject.IsDisplayPactole());
			mDownloadDate = anObject.GetDownloadDate();
			mTimestamp = anObject.GetTimestamp();
			mTeamName.Copy(anObject.GetTeamName());
			// The license key is cleared rather than copied.
			mLicenseKey = "";
			for(int irank = 0; irank < 17; irank ++)
			{
				mWinningsPerRank[irank] = anObject.mWinningsPerRank[irank];
				mNbGridPerRank[irank] = anObject.mNbGridPerRank[irank];
			}
			mGridInfoConcours.Copy(anObject.GetGridInfoConcours());
		}
	}

	@Override
	public boolean Equals(AObject pObject)
	{
		boolean result = false;
		if(pObject instanceof GridInfo)
		{
			GridInfo anObject = (GridInfo) pObject;
			result = true;
			// Compares only the fields listed here, so two grids that differ only in, for example,
			// price or per-rank winnings compare equal.
			result &= (mId == anObject.mId);
			result &= (mId715 == anObject.mId715);
			result &= mType.equals(anObject.mType);
			result &= (mNumGrid == anObject.mNumGrid);
			result &= mName.equals(anObject.mName);
			result &= (mNbMatch == anObject.mNbMatch);
			result &= mEventType.equals(anObject.mEventType);
			result &= mDate.equals(anObject.mDate);
			result &= mDownloadDate.equals(anObject.mDownloadDate);
			result &= mRepartition.equals(anObject.mRepartition);
			result &= (mNbPronos == anObject.mNbPronos);
			result &= (mDifficulty == anObject.mDifficulty);
			result &= mFirstRankAmount == anObject.mFirstRankAmount;
			result &= mTeamName.Equals(anObject.mTeamName);
			result &= (mTimestamp == anObject.mTimestamp);

			result &= mGridInfoConcours.Equals(anObject.GetGridInfoConcours());
		}
		return result;
	}

	@Override
	public AObject Clone()
	{
		// The new instance first goes through reset in its constructor, and Copy then overwrites
		// it.
		GridInfo object = new GridInfo();
		object.Copy(this);
		return object;
	}

	// Returns true when any of the compared fields differs from the given grid
	public boolean NeedsUpdate(GridInfo pGridInfo)
	{
		boolean result = true;

		// Starts true and ANDs in each match, so result ends true only when every compared field
		// is equal. Timestamp and download date are not compared.
		result &= (mId == pGridInfo.mId);
		result &= mType.equals(pGridInfo.mType);
		result &= mName.equals(pGridInfo.mName);
		result &= mNbMatch == pGridInfo.mNbMatch;
		result &= mEventType.equals(pGridInfo.mEventType);
		result &= mDate.equals(pGridInfo.mDate);
		result &= mRepartition.equals(pGridInfo.mRepartition);
		result &= mFirstRankAmount == pGridInfo.mFirstRankAmount;
		result &= mPactoleAmount == pGridInfo.mPactoleAmount;
		result &= mTeamName.Equals(pGridInfo.mTeamName);
		result &= mGridInfoConcours.Equals(pGridInfo.GetGridInfoConcours());

		return !result;
	}

	@Override
	public void Serialize(Archive pArchive) throws IOException
	{
		if(pArchive.IsStoring())
		{
			// The write order must mirror the read branch below exactly; a version-12 reader
			// consumes these fields in this same sequence.
			pArchive.writeInt(mId);
			pArchive.writeString(mType);
			pArchive.writeInt(mNumGrid);
			pArchive.writeString(mName);
			pArchive.writeInt(mNbMatch);
			pArchive.writeFloat(mPrice);
			pArchive.writeString(mEventType);
			pArchive.writeString(mStartValidationDate); // this field is stored for serialize version >= 9
			pArchive.writeString(mDate);
			pArchive.writeString(mRepartition);
			pArchive.writeInt(mNbPronos);
			pArchive.writeDouble(mDifficulty);
			pArchive.writeInt(mId715);
			pArchive.writeInt(mFirstRankAmount);
			pArchive.writeInt(mPactoleAmount);
			pArchive.writeString(mDownloadDate);
			// The timestamp is narrowed to int, so only its low 32 bits survive a round trip.
			pArchive.writeInt((int)mTimestamp);
			pArchive.writeString(mFlashcodeCode);
			pArchive.writeInt(mNbMaxMultipleGrids);

			// Every field is written in the newest layout whatever sSerializeVersion holds, so
			// data stored here reads back only through the version-12 path.
			for(int irank = 0; irank < 17; irank ++)
			{
				pArchive.writeDouble(mWinningsPerRank[irank]);
				pArchive.writeInt(mNbGridPerRank[irank]);
			}
			pArchive.writeInt(mNumeroMise);
			pArchive.writeString(mLicenseKey);
		}
		else
		{
			mId = pArchive.readInt();
			// The type is lower-cased before SetType, so "LF7" in an archive becomes "lf7" for the
			// type checks.
			mType = pArchive.readString().toLowerCase();
			SetType(mType);
			if(sSerializeVersion >= 8)
			{
				mNumGrid = pArchive.readInt();
				mName = pArchive.readString();
			}
			else
			{
				StringBuffer sb = new StringBuffer(255);
				mName = "";
				// When readIntOrString returns a non-negative value, it is the grid number, the name
				// is read next and the static version becomes 8. This switches every later check in
				// this read, and in later reads, to the version-8 layout.
				int numGrid = pArchive.readIntOrString(sb);
				if(numGrid >= 0)
				{
					mNumGrid = numGrid;
					mName = pArchive.readString();
					SetSerializeVersion(8);
				}
				else
				{
					mName = sb.toString();
					mNumGrid = 0;
				}
			}
			mNbMatch = pArchive.readInt();
			mPrice = pArchive.readFloat();
			mEventType = pArchive.readString();
			// Version 9 added the start-validation date; older archives leave the field unchanged.
			if(sSerializeVersion >= 9)
			{
				mStartValidationDate = pArchive.readString();
			}
			mDate = pArchive.readString();
			// Before version 8 the date is stored as two strings that are joined with a space
			// before conversion; version 8 stores one string in the same older format; from
			// version 9 it is already UTC.
			if(sSerializeVersion < 8)
			{
				String date2 = pArchive.readString();
				mDate += " " + date2;
				mDate = DateFormatHelper.ConvertDateVersion5ToUTC(mDate);
			}
			else if(sSerializeVersion == 8)
			{
				mDate = DateFormatHelper.ConvertDateVersion5ToUTC(mDate);
			}
			if(sSerializeVersion < 9)
			{
				// legacy field, read and discarded
				pArchive.readString();
			}
			mRepartition = pArchive.readString();
			// Called again so the estimator receives the repartition that was just read.
			SetRepartitionString(mRepartition);
			if(sSerializeVersion >= 12)
			{
				mNbPronos = pArchive.readInt();
				mDifficulty= pArchive.readDouble();
			}
			// Archives older than version 7 stop here, so the id715, rank tables, numero and
			// license keep their current values.
			if(sSerializeVersion >= 7)
			{
				mId715 = pArchive.readInt();
				mFirstRankAmount = pArchive.readInt();
				SetFirstRankAmount(mFirstRankAmount);
				// Versions 7 and 8 carry no pactole, so the field and the estimator keep their
				// previous pactole.
				if(sSerializeVersion >= 9)
				{
					mPactoleAmount = pArchive.readInt();
					SetPactoleAmount(mPactoleAmount);
				}
				mDownloadDate = pArchive.readString();
				// Download dates up to version 8 are in the older date format and are converted to
				// UTC.
				if(sSerializeVersion <= 8)
				{
					mDownloadDate = DateFormatHelper.ConvertDateVersion5ToUTC(mDownloadDate);
				}
				mTimestamp = pArchive.readInt();
				if(sSerializeVersion >= 10)
				{
					mFlashcodeCode = pArchive.readString();
				}
				if(sSerializeVersion >= 11)
				{
					mNbMaxMultipleGrids = pArchive.readInt();
				}
				for(int irank = 0; irank < 17; irank ++)
				{
					mWinningsPerRank[irank] = pArchive.readDouble();
					mNbGridPerRank[irank] = pArchive.readInt();
				}
				mNumeroMise = pArchive.readInt();
				mLicenseKey = pArchive.readString();
			}
			else
			{
				// Old archives get the default amount, pushed to the estimator as well.
				mFirstRankAmount = DEFAULT_FIRST_RANK_WIN_AMOUNT;
				SetFirstRankAmount(mFirstRankAmount);
			}
		}
		// Team names follow the grid fields in both directions, so their position in the stream is
		// fixed.
		mTeamName.Serialize(pArchive);

		// The concours block exists only from version 7, and the same check applies when storing.
		if(sSerializeVersion >= 7)
		{
			mGridInfoConcours.Serialize(pArchive);
		}
	}

	public SingleLotoFootGrid GetGridLogics()
	{
		SingleLotoFootGrid grid = new SingleLotoFootGrid();

		if(HasRepartition())
		{
			// Uses the static match count, not mNbMatch, for both parsing and the loop.
			int i, nbmatch = SingleLotoFootGrid.GetNbMatchToShowInGrid();
			LotoFootGridPercentage gridPercentage = GetRepartitionPercentage();

			for(i = 0; i < nbmatch; i ++)
			{
				// Picks the result with the highest percentage, with ties going to the lower
				// index. For example, 30/30/40 first keeps 0 because 30 is not above 30, then
				// picks 2 because 40 is above 30.
				int result = (gridPercentage.GetNumMatchResultPercentage(i, 1) > gridPercentage.GetNumMatchResultPercentage(i, 0) ? 1 : 0);
				result = (gridPercentage.GetNumMatchResultPercentage(i, 2) > gridPercentage.GetNumMatchResultPercentage(i, result) ? 2 : result);
				grid.SetMatchNumResultAt(i, result);
			}
		}
		else
		{
			grid.SetAllMatchResult(SingleLotoFootGrid.RESULT_HOME);
		}
		return (grid);
	}

	public SingleLotoFootGrid GetGridSurprises()
	{
		SingleLotoFootGrid grid = new SingleLotoFootGrid();

		if(HasRepartition())
		{
			int i, nbmatch = SingleLotoFootGrid.GetNbMatchToShowInGrid();
			LotoFootGridPercentage gridPercentage = GetRepartitionPercentage();

			for(i = 0; i < nbmatch; i ++)
			{
				// Mirror of GetGridLogics that picks the lowest percentage, with ties going to the
				// lower index. For example, 40/35/25 picks 1 because 35 is below 40, then 2
				// because 25 is below 35.
				int result = (gridPercentage.GetNumMatchResultPercentage(i, 1) < gridPercentage.GetNumMatchResultPercentage(i, 0) ? 1 : 0);
				result = (gridPercentage.GetNumMatchResultPercentage(i, 2) < gridPercentage.GetNumMatchResultPercentage(i, result) ? 2 : result);
				grid.SetMatchNumResultAt(i, result);
			}
		}
		else
		{
			grid.SetAllMatchResult(SingleLotoFootGrid.RESULT_AWAY);
		}
		return (grid);
	}

	public boolean ParseRepartitionString(String repartitionstring, LotoFootGridPercentage gridPercentage, boolean pRelevantValueOnly)
	{
		// Parses as many matches as the static count in SingleLotoFootGrid allows.
		return ParseRepartitionString(repartitionstring, gridPercentage, pRelevantValueOnly, SingleLotoFootGrid.GetNbMatchToShowInGrid());
	}

	public boolean ParseRepartitionString(String repartitionstring, LotoFootGridPercentage gridPercentage, boolean pRelevantValueOnly, int pNbMatch)
	{
		boolean result = true;
		SingleLotoFootGrid.GetNbMatchToShowInGrid();

		// Matches that the string does not reach keep the values set by this reset.
		gridPercentage.Reset(100, 0, 0);

		String pattern;
		String percentagestring = repartitionstring;

		int separatorindex;
		double percentage;

		// An empty string fails at once and leaves the reset values in place.
		result = result && (!repartitionstring.equals(""));

		// Stops at pNbMatch even when the string holds more matches, and stops early once the
		// string is used up.
		for(int imatch = 0; imatch < pNbMatch && result && percentagestring.length() > 0; imatch ++)
		{
			double extrapercentage = 0;
			// Within a match the first two values end at ";" and the third at "-". For example,
			// "45.0;30.0;25.0-50.0;..." yields 45, 30 and 25 for match 0.
			for(int ivalue = 0; ivalue < 3 & result; ivalue ++)
			{
				pattern = ";";
				if(ivalue == 2)
				{
					pattern = "-";
				}
				separatorindex = percentagestring.indexOf(pattern);
				if(separatorindex == -1)
				{
					// A missing separator fails the parse for match indices 0 to 2; from index 3
					// on, the rest of the string is taken as the final value.
					if(imatch < 3)
					{
						// at least three match must be here
						result = false;
					}
					else
					{
						// this is the last match
						separatorindex = percentagestring.length();
					}
				}

				if(result)
				{
					String strPercentage = percentagestring.substring(0, separatorindex);
					// Drops the value and its separator, leaving an empty string once the last
					// value has been read.
					if(percentagestring.length() > separatorindex)
					{
						percentagestring = percentagestring.substring(separatorindex + 1);
					}
					else
					{
						percentagestring = "";
					}
					percentage = Double.parseDouble(strPercentage);
					if(pRelevantValueOnly)
					{
						// Rounds each value to an int while carrying the dropped fractions within
						// the match. For example, 33.6/33.3/33.1 gives 34 (carry -0.4), then 33
						// (carry -0.1), then 33, summing to 100.
						int realPercentage = (int) percentage;
						double decimalPart = percentage - realPercentage;
						if(decimalPart >= 0.5d)
						{
							// round up once the carried fractions reach 0.5, carrying the remainder
							if(extrapercentage + decimalPart >= 0.5)
							{
								realPercentage += 1;
								// The carry goes negative by the amount added through rounding up,
								// so later values in the match are less likely to round up.
								extrapercentage -= (1f - decimalPart);
							}
							else
							{
								extrapercentage += decimalPart;
							}
						}
						else
						{
							extrapercentage += decimalPart;
							// round up once the carried fractions reach 0.9
							if(extrapercentage >= 0.9)
							{
								// For example, 33.4/33.3/33.3 carries 0.4 and then 0.7, and
								// reaches 1.0 on the third value, which becomes 34 so the match
								// still sums to 100.
								realPercentage += 1;
								extrapercentage -= 1f;
							}
						}
						gridPercentage.SetNumMatchResultPercentage(imatch, ivalue, realPercentage);
						// if the rounded values sum to 99, add 1 to the last result
						if(ivalue == 2
								&& (gridPercentage.GetNumMatchResultPercentage(imatch, 0)
										+ gridPercentage.GetNumMatchResultPercentage(imatch, 1)
										+ gridPercentage.GetNumMatchResultPercentage(imatch, 2))  == 99)
						{
							// The carry restarts for each match, so this only corrects a match
							// whose own three rounded values sum to 99.
							gridPercentage.IncNumMatchResultPercentage(imatch, 2);
						}
					}
					else
					{
						gridPercentage.SetNumMatchResultPercentage(imatch, ivalue, percentage);
					}
				}
			}
		}
		return (result);
	}

	public LotoFootGridPercentage GetRepartitionPercentage()
	{
		return (GetRepartitionPercentage(false));
	}

	public LotoFootGridPercentage GetRepartitionPercentage(int nbMatchesToParse)
	{
		LotoFootGridPercentage gridPercentage = new LotoFootGridPercentage();
		// Unlike the other overloads, the caller chooses how many matches are parsed instead of
		// using the static count.
		ParseRepartitionString(mRepartition, gridPercentage, false, nbMatchesToParse);
		return(gridPercentage);
	}

	public LotoFootGridPercentage GetRepartitionPercentage(boolean pRelevantValueOnly)
	{
		LotoFootGridPercentage gridPercentage = new LotoFootGridPercentage();
		// Returns a new table on each call, so changing it does not alter mRepartition.
		ParseRepartitionString(mRepartition, gridPercentage, pRelevantValueOnly);
		return(gridPercentage);
	}

	void Dump()
	{
	}
}
