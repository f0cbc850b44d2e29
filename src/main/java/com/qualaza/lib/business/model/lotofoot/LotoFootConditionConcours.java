/*
 * Filters loto-foot grids against the results of the concours held in mGridInfoConcours. For each
 * of the top four ranks it can bound the number of grids per rank and the Plus count, and it can
 * also bound the average rank. IsValidGrid expands the single grid into a multiple grid, lets
 * GridInfoConcours test and sort it, and then checks each enabled bound. mIsFilterActive caches
 * whether any bound is enabled. Only UpdateIsActive sets it; Reset, Copy and loading call it, so
 * after changing an enable flag through a setter the caller must call UpdateIsActive.
 */
package com.qualaza.lib.business.model.lotofoot;

import com.qualaza.lib.business.model.Condition;
import com.qualaza.lib.business.model.Grid;
import com.qualaza.lib.data.Archive;
import com.qualaza.lib.util.AObject;
import com.qualaza.lib.util.DateFormatHelper;

import java.io.IOException;

public class LotoFootConditionConcours extends Condition
{
	public static final int		NB_CONDITION_CONCOURS_RANK	= 4;
	/**
	 * Static, so every instance shares it. It decides how a load reads the date, so it must be set
	 * before loading.
	 */
	public static int				sSerializeVersion				= 9;
	protected GridInfoConcours			mGridInfoConcours				= new GridInfoConcours();
	protected String			mConcoursDownloadDate;
	private double				mMinimumRankAverage;
	private boolean			mMinimumRankAverageEnabled;
	private double				mMaximumRankAverage;
	private boolean			mMaximumRankAverageEnabled;
	/**
	 * Per-rank bounds: index i = 0 addresses rank nbMatchToShowInGrid and i = 3 the rank three
	 * below it. A bound applies only while its matching enabled flag is set.
	 */
	private int					mMinimumPerRank[];
	private int					mMaximumPerRank[];
	private boolean			mMinimumPerRankEnabled[];
	private boolean			mMaximumPerRankEnabled[];
	private int					mMinimumPerRankPlus[];
	private int					mMaximumPerRankPlus[];
	private boolean			mMinimumPerRankPlusEnabled[];
	private boolean			mMaximumPerRankPlusEnabled[];
	/**
	 * Cached result of UpdateIsActive; while it is false, IsValidGrid skips every check.
	 */
	private boolean			mIsFilterActive;

	public LotoFootConditionConcours()
	{
		mMinimumPerRank = new int[NB_CONDITION_CONCOURS_RANK];
		mMaximumPerRank = new int[NB_CONDITION_CONCOURS_RANK];
		mMinimumPerRankPlus = new int[NB_CONDITION_CONCOURS_RANK];
		mMaximumPerRankPlus = new int[NB_CONDITION_CONCOURS_RANK];
		mMinimumPerRankEnabled = new boolean[NB_CONDITION_CONCOURS_RANK];
		mMaximumPerRankEnabled = new boolean[NB_CONDITION_CONCOURS_RANK];
		mMinimumPerRankPlusEnabled = new boolean[NB_CONDITION_CONCOURS_RANK];
		mMaximumPerRankPlusEnabled = new boolean[NB_CONDITION_CONCOURS_RANK];
		// Reset reads mGridInfoConcours, which the field initializer has already created, and
		// fills the arrays allocated above.
		Reset();
	}

	/**
	 * Changes the version for every instance and for GridInfoConcours together.
	 */
	public static void SetSerializeVersion(final int v)
	{
		sSerializeVersion = v;
		GridInfoConcours.SetSerializeVersion(sSerializeVersion);
	}

	public GridInfoConcours GetGridInfoConcours()
	{
		return mGridInfoConcours;
	}

	public String GetConcoursDownloadDate()
	{
		return mConcoursDownloadDate;
	}

	public void SetConcoursDownloadDate(final String concoursDownloadDate)
	{
		this.mConcoursDownloadDate = concoursDownloadDate;
	}

	public int GetMinimumPerRank(int i)
	{
		return mMinimumPerRank[i];
	}

	public int GetMaximumPerRank(int i)
	{
		return mMaximumPerRank[i];
	}

	public boolean IsMinimumPerRankEnabled(int i)
	{
		return mMinimumPerRankEnabled[i];
	}

	public boolean IsMaximumPerRankEnabled(int i)
	{
		return mMaximumPerRankEnabled[i];
	}

	public int GetMinimumPerRankPlus(int i)
	{
		return mMinimumPerRankPlus[i];
	}

	public int GetMaximumPerRankPlus(int i)
	{
		return mMaximumPerRankPlus[i];
	}

	public boolean IsMinimumPerRankPlusEnabled(int i)
	{
		return mMinimumPerRankPlusEnabled[i];
	}

	public boolean IsMaximumPerRankPlusEnabled(int i)
	{
		return mMaximumPerRankPlusEnabled[i];
	}

	public void SetMinimumPerRank(int i, int p_iMinimumPerRank)
	{
		mMinimumPerRank[i] = p_iMinimumPerRank;
	}

	public void SetMaximumPerRank(int i, int p_iMaximumPerRank)
	{
		mMaximumPerRank[i] = p_iMaximumPerRank;
	}

	public void SetMinimumPerRankPlus(int i, int p_iMinimumPerRankPlus)
	{
		mMinimumPerRankPlus[i] = p_iMinimumPerRankPlus;
	}

	public void SetMaximumPerRankPlus(int i, int p_iMaximumPerRankPlus)
	{
		mMaximumPerRankPlus[i] = p_iMaximumPerRankPlus;
	}

	public void SetMinimumPerRankEnabled(int i, boolean p_bMinimumPerRankEnabled)
	{
		mMinimumPerRankEnabled[i] = p_bMinimumPerRankEnabled;
	}

	public void SetMaximumPerRankEnabled(int i, boolean p_bMaximumPerRankEnabled)
	{
		mMaximumPerRankEnabled[i] = p_bMaximumPerRankEnabled;
	}

	public void SetMinimumPerRankPlusEnabled(int i, boolean p_bMinimumPerRankPlusEnabled)
	{
		mMinimumPerRankPlusEnabled[i] = p_bMinimumPerRankPlusEnabled;
	}

	public void SetMaximumPerRankPlusEnabled(int i, boolean p_bMaximumPerRankPlusEnabled)
	{
		mMaximumPerRankPlusEnabled[i] = p_bMaximumPerRankPlusEnabled;
	}

	public double GetMinimumRankAverage()
	{
		return mMinimumRankAverage;
	}

	public double GetMaximumRankAverage()
	{
		return mMaximumRankAverage;
	}

	public void SetMinimumRankAverage(double minimumRankAverage)
	{
		this.mMinimumRankAverage = minimumRankAverage;
	}

	public void SetMaximumRankAverage(double maximumRankAverage)
	{
		this.mMaximumRankAverage = maximumRankAverage;
	}

	public boolean IsMinimumRankAverageEnabled()
	{
		return mMinimumRankAverageEnabled;
	}

	public boolean IsMaximumRankAverageEnabled()
	{
		return mMaximumRankAverageEnabled;
	}

	public void SetMinimumRankAverageEnabled(boolean minimumRankAverageEnabled)
	{
		this.mMinimumRankAverageEnabled = minimumRankAverageEnabled;
	}

	public void SetMaximumRankAverageEnabled(boolean maximumRankAverageEnabled)
	{
		this.mMaximumRankAverageEnabled = maximumRankAverageEnabled;
	}

	public boolean IsActive()
	{
		return mIsFilterActive;
	}

	public void Reset()
	{
		final int nbMatchToShowInGrid = SingleLotoFootGrid.GetNbMatchToShowInGrid();
		final int nbPlayer = mGridInfoConcours.GetNbPlayer();
		for (int i = 0; i < NB_CONDITION_CONCOURS_RANK; i++)
		{
			mMinimumPerRank[i] = 0;
			// Maxima default to the concours player count and minima to 0.
			mMaximumPerRank[i] = nbPlayer;
			mMinimumPerRankPlus[i] = 0;
			mMaximumPerRankPlus[i] = nbPlayer;
			mMinimumPerRankEnabled[i] = false;
			mMaximumPerRankEnabled[i] = false;
			mMinimumPerRankPlusEnabled[i] = false;
			mMaximumPerRankPlusEnabled[i] = false;
		}
		// With 14 shown matches, the average window defaults to 0.01 through 13.99.
		mMinimumRankAverage = 0.01;
		mMaximumRankAverage = nbMatchToShowInGrid - 0.01;
		mMinimumRankAverageEnabled = false;
		mMaximumRankAverageEnabled = false;
		UpdateIsActive();
	}

	/**
	 * Becomes true as soon as any per-rank or average bound is enabled; the values of disabled
	 * bounds play no part.
	 */
	public boolean UpdateIsActive()
	{
		mIsFilterActive = false;
		for (int i = 0; i < NB_CONDITION_CONCOURS_RANK; i++)
		{
			if (mMinimumPerRankEnabled[i] || mMaximumPerRankEnabled[i] || mMinimumPerRankPlusEnabled[i] || mMaximumPerRankPlusEnabled[i])
			{
				mIsFilterActive = true;
				break;
			}
		}
		if (mIsFilterActive == false)
		{
			if (mMinimumRankAverageEnabled || mMaximumRankAverageEnabled)
			{
				mIsFilterActive = true;
			}
		}
		return mIsFilterActive;
	}

	public void nbMatchChanged(final int nbMatchToShowInGrid)
	{
		// The argument is unused; Reset reads the match count itself and disables every bound.
		Reset();
	}

	@Override
	public boolean Equals(final AObject _from)
	{
		// Compares the bounds, their flags and the concours info. The download date and the cached
		// active flag are not compared; the active flag follows from the compared flags.
		boolean isEquals = _from instanceof LotoFootConditionConcours;
		if(isEquals)
		{
			final LotoFootConditionConcours from = (LotoFootConditionConcours) _from;
			for (int i = 0; isEquals && i < NB_CONDITION_CONCOURS_RANK; i++)
			{
				isEquals = mMinimumPerRank[i] == from.mMinimumPerRank[i] && mMaximumPerRank[i] == from.mMaximumPerRank[i] && mMinimumPerRankPlus[i] == from.mMinimumPerRankPlus[i]
						&& mMaximumPerRankPlus[i] == from.mMaximumPerRankPlus[i] && mMinimumPerRankEnabled[i] == from.mMinimumPerRankEnabled[i] && mMaximumPerRankEnabled[i] == from.mMaximumPerRankEnabled[i]
						&& mMinimumPerRankPlusEnabled[i] == from.mMinimumPerRankPlusEnabled[i] && mMaximumPerRankPlusEnabled[i] == from.mMaximumPerRankPlusEnabled[i];
			}
			if (isEquals)
			{
				// Averages are compared as exact doubles.
				isEquals = mMinimumRankAverage == from.mMinimumRankAverage && mMaximumRankAverage == from.mMaximumRankAverage && mMinimumRankAverageEnabled == from.mMinimumRankAverageEnabled
						&& mMaximumRankAverageEnabled == from.mMaximumRankAverageEnabled;
			}
			if (isEquals)
			{
				isEquals = mGridInfoConcours.Equals(from.GetGridInfoConcours());
			}
		}
		return isEquals;
	}

	@Override
	public void Copy(final AObject _from)
	{
		if (_from instanceof LotoFootConditionConcours)
		{
			final LotoFootConditionConcours from = (LotoFootConditionConcours) _from;
			for (int i = 0; i < NB_CONDITION_CONCOURS_RANK; i++)
			{
			mMinimumPerRank[i] = from.mMinimumPerRank[i];
			mMaximumPerRank[i] = from.mMaximumPerRank[i];
			mMinimumPerRankPlus[i] = from.mMinimumPerRankPlus[i];
			mMaximumPerRankPlus[i] = from.mMaximumPerRankPlus[i];
			mMinimumPerRankEnabled[i] = from.mMinimumPerRankEnabled[i];
			mMaximumPerRankEnabled[i] = from.mMaximumPerRankEnabled[i];
			mMinimumPerRankPlusEnabled[i] = from.mMinimumPerRankPlusEnabled[i];
			mMaximumPerRankPlusEnabled[i] = from.mMaximumPerRankPlusEnabled[i];
			}
			mMinimumRankAverage = from.mMinimumRankAverage;
			mMaximumRankAverage = from.mMaximumRankAverage;
			mMinimumRankAverageEnabled = from.mMinimumRankAverageEnabled;
			mMaximumRankAverageEnabled = from.mMaximumRankAverageEnabled;
			// Unlike Equals, Copy also takes the download date.
			mConcoursDownloadDate = from.GetConcoursDownloadDate();
			mGridInfoConcours.Copy(from.GetGridInfoConcours());
			// Recomputed rather than copied, so it matches the copied flags.
			UpdateIsActive();
		}
	}

	@Override
	public AObject Clone()
	{
		final LotoFootConditionConcours clone = new LotoFootConditionConcours();
		clone.Copy(this);
		return clone;
	}

	@Override
	public boolean IsValidGrid(final Grid _grid)
	{
		boolean isValidGrid = true;
		if (mIsFilterActive)
		{
			// Check Rank Result
			final int nbMatchToShowInGrid = SingleLotoFootGrid.GetNbMatchToShowInGrid();
			// Compute and sort all the rank of all the grids
			final MultipleLotoFootGrid multipleGrid = new MultipleLotoFootGrid();
			// The grid must be a SingleLotoFootGrid; the cast fails otherwise.
			LotoFootGridFactoryHelper.getLotoFootGridFactory().ConvertSingleGridToMultipleGrid((SingleLotoFootGrid) _grid, multipleGrid);
			mGridInfoConcours.TestAndSortGrids(multipleGrid);
			for (int i = 0; i < LotoFootConditionConcours.NB_CONDITION_CONCOURS_RANK; i++)
			{
				// With 14 shown matches, i = 0 checks rank 14 and i = 3 checks rank 11; the first
				// violated bound rejects the grid.
				if ((mMinimumPerRankEnabled[i] && mGridInfoConcours.GetNbGridPerRank(nbMatchToShowInGrid - i) < mMinimumPerRank[i])
						|| (mMaximumPerRankEnabled[i] && mGridInfoConcours.GetNbGridPerRank(nbMatchToShowInGrid - i) > mMaximumPerRank[i])
						|| (mMinimumPerRankPlusEnabled[i] && mGridInfoConcours.GetNbGridPerRankPlus(nbMatchToShowInGrid - i) < mMinimumPerRankPlus[i])
						|| (mMaximumPerRankPlusEnabled[i] && mGridInfoConcours.GetNbGridPerRankPlus(nbMatchToShowInGrid - i) > mMaximumPerRankPlus[i]))
				{
					isValidGrid = false;
					break;
				}
			}
			// Runs even when a rank bound has already failed, which leaves the result false.
			if ((mMinimumRankAverageEnabled && mGridInfoConcours.GetAverageRank() < mMinimumRankAverage) || (mMaximumRankAverageEnabled && mGridInfoConcours.GetAverageRank() > mMaximumRankAverage))
			{
				isValidGrid = false;
			}
		}
		return isValidGrid;
	}

	/**
	 * Returns true when the incoming concours info differs from the current one. The info and
	 * download date are always taken over. Bounds are reset only if no bound was enabled, so an
	 * active filter keeps its user values while an inactive one gets maxima from the new player
	 * count.
	 */
	public boolean UpdateFromGridInfo(final GridInfo gridInfoToCopy)
	{
		// not the same concours the filter has changed
		final boolean filterHasChanged = gridInfoToCopy.GetGridInfoConcours().Equals(this.GetGridInfoConcours()) == false;
		// Saved before the copy and used below to decide whether to reset.
		final boolean isFilterActiveSaved = mIsFilterActive;
		mGridInfoConcours.Copy(gridInfoToCopy.GetGridInfoConcours());
		mConcoursDownloadDate = gridInfoToCopy.GetDownloadDate();
		if (isFilterActiveSaved == false)
		{
			// Reset for this new concours
			Reset();
		}
		return filterHasChanged;
	}

	@Override
	public void Serialize(final Archive ar) throws IOException
	{
		// Stored order: four rank blocks of four ints and four flags, then the two averages, their
		// two flags and the date. Loading reads the same order, so both branches must change
		// together.
		if (ar.IsStoring())
		{
			for (int i = 0; i < NB_CONDITION_CONCOURS_RANK; i++)
			{
				ar.writeInt(mMinimumPerRank[i]);
				ar.writeInt(mMaximumPerRank[i]);
				ar.writeInt(mMinimumPerRankPlus[i]);
				ar.writeInt(mMaximumPerRankPlus[i]);
				ar.writeBooleanAsInt(mMinimumPerRankEnabled[i]);
				ar.writeBooleanAsInt(mMaximumPerRankEnabled[i]);
				ar.writeBooleanAsInt(mMinimumPerRankPlusEnabled[i]);
				ar.writeBooleanAsInt(mMaximumPerRankPlusEnabled[i]);
			}
			ar.writeDouble(mMinimumRankAverage);
			ar.writeDouble(mMaximumRankAverage);
			ar.writeBooleanAsInt(mMinimumRankAverageEnabled);
			ar.writeBooleanAsInt(mMaximumRankAverageEnabled);
			ar.writeString(mConcoursDownloadDate);
		}
		else
		{
			String versionDateConcours = null;
			for (int i = 0; i < NB_CONDITION_CONCOURS_RANK; i++)
			{
				mMinimumPerRank[i] = ar.readInt();
				mMaximumPerRank[i] = ar.readInt();
				mMinimumPerRankPlus[i] = ar.readInt();
				mMaximumPerRankPlus[i] = ar.readInt();
				mMinimumPerRankEnabled[i] = ar.readBooleanAsInt();
				mMaximumPerRankEnabled[i] = ar.readBooleanAsInt();
				mMinimumPerRankPlusEnabled[i] = ar.readBooleanAsInt();
				mMaximumPerRankPlusEnabled[i] = ar.readBooleanAsInt();
			}
			mMinimumRankAverage = ar.readDouble();
			mMaximumRankAverage = ar.readDouble();
			mMinimumRankAverageEnabled = ar.readBooleanAsInt();
			mMaximumRankAverageEnabled = ar.readBooleanAsInt();
			versionDateConcours = ar.readString();
			mConcoursDownloadDate = versionDateConcours;
			if (sSerializeVersion <= 8)
			{
				// Version 8 and older: convert the stored date to UTC
				mConcoursDownloadDate = DateFormatHelper.ConvertDateVersion5ToUTC(versionDateConcours);
			}
			// Loaded flags may enable bounds, so the cache is rebuilt.
			UpdateIsActive();
		}
		// The concours info follows this condition's own fields when storing and when loading.
		mGridInfoConcours.Serialize(ar);
	}

	@Override
	public void ResetEdgeValue()
	{
	}
}
