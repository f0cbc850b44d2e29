/*
 * Filters lottery-football grids by the prize amounts an estimator predicts for each of four
 * ranks, with an optional minimum, maximum or no-winner rule per rank. UpdateFromGridInfo loads
 * the repartition percentages and prize amounts, and IsValidGrid feeds them to a LotoFootEstimator
 * and checks its result against the enabled rules. The static sSerializeVersion is shared by every
 * instance and decides which archive layout Serialize reads or writes. Reset, Copy and Equals act
 * mainly on the per-rank arrays.
 */
package com.qualaza.lib.business.model.lotofoot;

import com.qualaza.lib.business.logic.lotofoot.LotoFootEstimator;
import com.qualaza.lib.business.model.Condition;
import com.qualaza.lib.business.model.Grid;
import com.qualaza.lib.data.Archive;
import com.qualaza.lib.util.AObject;
import com.qualaza.lib.util.DateFormatHelper;

import java.io.IOException;

public class LotoFootConditionEstimation extends Condition
{
	public LotoFootConditionEstimation()
	{
		// Field initializers run before the constructor body, so the arrays already exist when
		// Reset fills them with default bounds.
		Reset();
	}
	
	/* ******************************************************************************************************************
	 											Public static consts
	****************************************************************************************************************** */
	public static final int NB_CONDITION_RANK = 4;

	/* ******************************************************************************************************************
	 											Attributes
	****************************************************************************************************************** */
	static  int sSerializeVersion = 9;				// Version used in Serialize method  
	
	/**
	 * Passed to the estimator in IsValidGrid and compared in UpdateFromGridInfo to detect a
	 * change.
	 */
	protected LotoFootGridPercentage mRepartition = new LotoFootGridPercentage();						// Current repartition
	protected String mRepartitionDownloadDate;			// Date of download

	/**
	 * Rank index 0 is the first rank, up to NB_CONDITION_RANK - 1; the accessors below do no
	 * bounds check, so any other index throws ArrayIndexOutOfBoundsException.
	 */
	private int mMinimumPerRank[] = new int[NB_CONDITION_RANK];
	private int mMaximumPerRank[] = new int[NB_CONDITION_RANK];
	private boolean mMinimumPerRankEnabled[] = new boolean[NB_CONDITION_RANK];
	private boolean mMaximumPerRankEnabled[] = new boolean[NB_CONDITION_RANK];
	/**
	 * When set for rank 0 or 1, it replaces that rank's minimum and maximum checks in IsValidGrid.
	 */
	private boolean mNoWinnerAtRankEnabled[] = new boolean[NB_CONDITION_RANK];
	
	protected String mType = "";
	/**
	 * -1 means no amount is known; IsValidGrid then accepts every grid without running the
	 * estimator.
	 */
	protected int mFirstRankAmount = -1;
	protected int mPactoleAmount = -1;
	/**
	 * Kept as 0 or 1 because the estimator constructor takes it as an int.
	 */
	protected int mIsPactole = 0;
	
	/* ******************************************************************************************************************
	 											Accessors
	****************************************************************************************************************** */	
	public void SetRepartition(LotoFootGridPercentage repartition) { mRepartition = repartition; }
	public void SetRepartitionDownloadDate(String repartitionDownloadDate) { mRepartitionDownloadDate = repartitionDownloadDate; }
	
	public void SetType(String value) { mType = value; }
	public void SetFirstRankAmount(int value) { mFirstRankAmount = value; }
	public void SetPactoleAmount(int value) { mPactoleAmount = value; }
	
	public LotoFootGridPercentage GetRepartition() { return mRepartition; }
	public String GetRepartitionDownloadDate() { return mRepartitionDownloadDate; }

	public int GetFirstRankAmount() { return mFirstRankAmount; }
	public int GetPactoleAmount() { return mPactoleAmount; }
	public int IsPactole() { return mIsPactole;}
	public int GeMinimumPerRank(int rank) { return mMinimumPerRank[rank]; }
	public int GeMaximumPerRank(int rank) { return mMaximumPerRank[rank]; }
	
	public boolean IsMinimumPerRankEnabled(int rank) { return mMinimumPerRankEnabled[rank]; }
	public boolean IsMaximumPerRankEnabled(int rank) { return mMaximumPerRankEnabled[rank]; }
	public boolean IsNoWinnerAtRankEnabled(int rank) { return mNoWinnerAtRankEnabled[rank]; }
	
	public void SetMinimumPerRank(int rank, int value) { mMinimumPerRank[rank] = value; }
	public void SetMaximumPerRank(int rank, int value) { mMaximumPerRank[rank] = value; }
	
	public void SetMinimumPerRankEnabled(int rank, boolean enabled) { mMinimumPerRankEnabled[rank] = enabled; }
	public void SetMaximumPerRankEnabled(int rank, boolean enabled) { mMaximumPerRankEnabled[rank] = enabled; }
	public void SetNoWinnerAtRankEnabled(int rank, boolean enabled) { mNoWinnerAtRankEnabled[rank] = enabled; }

	/**
	 * Static, so changing it switches the archive layout for all instances at once.
	 */
	public static void SetSerializeVersion(int serializeVersion) { sSerializeVersion = serializeVersion; }	

	/* ******************************************************************************************************************
	 											Methods
	****************************************************************************************************************** */
	/**
	 * Nothing to reset for this condition.
	 */
	@Override public void ResetEdgeValue() {}
	
	/**
	 * 	Initialize instance.
	 */
	public void Reset()
	{
		// Defaults give every rank the range 1 to 100000 with every rule disabled, so IsActive
		// returns false afterwards.
		for (int rank = 0; rank < NB_CONDITION_RANK; rank++)
		{ 
			mMinimumPerRank[rank] = 1;
			mMaximumPerRank[rank] = 100000;
			mMinimumPerRankEnabled[rank] = false;
			mMaximumPerRankEnabled[rank] = false;
			mNoWinnerAtRankEnabled[rank] = false;
		}
	}

	/**
	 *  Update condition from gridInfo and check whether condition has changed or not.
	 * @param gridInfo   Description of the grid with repartition.
	 * @return   true if repartition or first rank amount has changed
	 */
	public boolean UpdateFromGridInfo(GridInfo gridInfo)
	{
		// The comparison must run before the setters below overwrite the stored values. Example:
		// same repartition but the first rank amount goes from -1 to 500, so the result is true.
		// Type, pactole amount and pactole flag are updated but not considered a change.
		boolean repartitionChanged = false;

		if (gridInfo.GetRepartitionPercentage().Equals(mRepartition) == false)
			repartitionChanged = true;
		else if (gridInfo.GetFirstRankAmount() != mFirstRankAmount)
			repartitionChanged = true;
		
		SetRepartition(gridInfo.GetRepartitionPercentage());
		SetRepartitionDownloadDate(gridInfo.GetDownloadDate());
		
		SetType(gridInfo.GetType());
		SetFirstRankAmount(gridInfo.GetFirstRankAmount());
		SetPactoleAmount(gridInfo.GetPactoleAmount());
		// The boolean from the grid info becomes 1 or 0.
		mIsPactole = gridInfo.IsDisplayPactole() ? 1 : 0;
		
		return (repartitionChanged);
	}
	
	/**
	 * Return true if the condition is enabled.
	 * User might have defined some rules and deactivated them. So we must first check if all the rules are disabled.
	 * @return  true if the entry is enabled.
	 */
	public boolean IsActive()
	{
		// Scans the rank rules and stops at the first enabled one; bounds values alone do not make
		// the condition active.
		boolean enabled = false;
		for (int rank = 0; rank < NB_CONDITION_RANK; rank++)
		{ 
			if (mMinimumPerRankEnabled[rank] == true || mMaximumPerRankEnabled[rank] == true || mNoWinnerAtRankEnabled[rank] == true)
			{
				enabled = true;
				break;
			}
		}
		return (enabled);
	}
	
	/**
	 * Load or store instance to the archive.
	 * @param archive   The archive to read or write data.	 
	 */
	@Override public void Serialize(Archive archive) throws IOException
	{
		// =================================================================================================
		if ( sSerializeVersion > 8)
		{
			// Reads must mirror writes in exactly this order, or every later field is misread.
			if (archive.IsStoring())
			{
				for (int rank = 0; rank < NB_CONDITION_RANK; rank++)
				{
					archive.writeInt(mMinimumPerRank[rank]);
					archive.writeInt(mMaximumPerRank[rank]);
					archive.writeBooleanAsInt(mMinimumPerRankEnabled[rank]);
					archive.writeBooleanAsInt(mMaximumPerRankEnabled[rank]);
					archive.writeBooleanAsInt(mNoWinnerAtRankEnabled[rank]);
				}
				// The repartition object reads or writes itself, depending on the archive
				// direction.
				mRepartition.Serialize(archive);
				archive.writeString(mRepartitionDownloadDate);
				archive.writeString(mType);
				// The pactole amount and flag are not archived; they come only from
				// UpdateFromGridInfo.
				archive.writeInt(mFirstRankAmount);
			}
			else
			{
				for (int rank = 0; rank < NB_CONDITION_RANK; rank++)
				{
					mMinimumPerRank[rank] = archive.readInt();
					mMaximumPerRank[rank] = archive.readInt();
					mMinimumPerRankEnabled[rank] = archive.readBooleanAsInt();
					mMaximumPerRankEnabled[rank] = archive.readBooleanAsInt();
					mNoWinnerAtRankEnabled[rank] = archive.readBooleanAsInt();
				}
				mRepartition.Serialize(archive);
				mRepartitionDownloadDate = archive.readString();
				mType = archive.readString();
				mFirstRankAmount = archive.readInt();
			}
		}
		
		// =================================================================================================
		else if ( sSerializeVersion <= 8)
		{
			// Older versions are only loaded (from version 7), never stored
			if (archive.IsStoring() || sSerializeVersion < 7)
			{
			}
			else
			{
				// Old format: repartition data is read with each rank
				for (int rank = 0; rank < NB_CONDITION_RANK; rank++)
				{
					mMinimumPerRank[rank] = archive.readInt();
					mMaximumPerRank[rank] = archive.readInt();
					mMinimumPerRankEnabled[rank] = archive.readBooleanAsInt();
					mMaximumPerRankEnabled[rank] = archive.readBooleanAsInt();
					mNoWinnerAtRankEnabled[rank] = archive.readBooleanAsInt();
					// In this layout the repartition, date and first rank amount sit inside each
					// rank's record, so after the loop they hold the values read for the last
					// rank. The type is not read and keeps its current value.
					mRepartition.Serialize(archive);
					
					mRepartitionDownloadDate = archive.readString();
					
					// The stored date is converted from its old text format to UTC.
					mRepartitionDownloadDate = DateFormatHelper.ConvertDateVersion5ToUTC( mRepartitionDownloadDate );
					mFirstRankAmount = archive.readInt();
				}
			}
		}		
	}
	
	/**
	 * When nb match changed, condition are reset to default values  
	 * @param nbMatch   the new nb matches in grids.
	 */
	public void nbMatchChanged(int nbMatch)
	{
		// The new match count is ignored; every bound and flag returns to its default.
		Reset();
	}
	
	/**
	 * Check is grid is valid according to the condition.
	 * @param  grid  The grid to test.
	 */
	@Override public boolean IsValidGrid(Grid grid)
	{
		boolean isValidCondition = true;
		
		if (mFirstRankAmount != -1)
		{
			// A static grid-wide setting, used below to skip ranks 3 and 4.
			int nbMatch = SingleLotoFootGrid.GetNbMatchToShowInGrid();
			
			// Only SingleLotoFootGrid is supported; any other Grid type throws ClassCastException.
			SingleLotoFootGrid singleLotoFootGrid = (SingleLotoFootGrid) grid;
			
			// A new estimator is built on each call from the current repartition and amounts.
			LotoFootEstimator estimator = new LotoFootEstimator(mRepartition, mFirstRankAmount, mPactoleAmount, mIsPactole, "");
			LotoFootEstimator.RankValues result = estimator.GetGridEstimation(singleLotoFootGrid);
			
			// The code treats -1 as no winner at that rank; with this rule on, the grid is valid
			// only if rank 1 is -1.
			if (IsNoWinnerAtRankEnabled(0))
			{
				if (result.rank1 == -1)
					isValidCondition = true;
				else
					isValidCondition = false;
			}
			else
			{
				// A -1 rank passes the minimum check but fails the maximum check below. Example:
				// minimum 10 and maximum 50 both enabled; rank1 = 30 passes, rank1 = 5 fails, and
				// rank1 = -1 fails on the maximum.
				if (IsMinimumPerRankEnabled(0) && result.rank1 != -1)
				{
					if (result.rank1 < GeMinimumPerRank(0))
						isValidCondition = false;
				}

				if (IsMaximumPerRankEnabled(0))
				{
					if (result.rank1 == -1)
						isValidCondition = false;
					else if (result.rank1 > GeMaximumPerRank(0))
						isValidCondition = false;
				}			
			}
			
			// Rank 2 and later ranks are checked only when rank 1 passed.
			if (isValidCondition)
			{
				if (IsNoWinnerAtRankEnabled(1))
				{
					if (result.rank2 != -1)
						isValidCondition = false;
				}
				else
				{
					if (IsMinimumPerRankEnabled(1) && result.rank2 != -1)
					{
						if (result.rank2 < GeMinimumPerRank(1))
							isValidCondition = false;
					}

					if (IsMaximumPerRankEnabled(1))
					{
						if (result.rank2 == -1)
							isValidCondition = false;
						else if (result.rank2 > GeMaximumPerRank(1))
							isValidCondition = false;
					}			
				}
				
				// The no-winner flags of ranks 3 and 4 are never read here. These ranks compare -1
				// as a plain number, so with the default minimum of 1 enabled, a -1 result is
				// rejected.
				if (nbMatch != 7)		// Ranks 3 and 4 are not checked for 7-match grids
				{
					if (IsMinimumPerRankEnabled(2) )
					{
						if (result.rank3 < GeMinimumPerRank(2))
							isValidCondition = false;
					}
	
					if (IsMaximumPerRankEnabled(2))
					{
						if (result.rank3 > GeMaximumPerRank(2))
							isValidCondition = false;
					}			

					if (IsMinimumPerRankEnabled(3) )
					{
						if (result.rank4 < GeMinimumPerRank(3))
							isValidCondition = false;
					}
	
					if (IsMaximumPerRankEnabled(3))
					{
						if (result.rank4 > GeMaximumPerRank(3))
							isValidCondition = false;
					}			
				}
			}
		}

		return isValidCondition;
}

	/**
	 * Create a clone of the current instance.
	 * @return a Condition new instance which is copy of this one.
	 */
	@Override public AObject Clone()
	{
		// Clone builds a fresh instance with default bounds, then overwrites them through Copy.
		Condition newCondition = new LotoFootConditionEstimation();
		newCondition.Copy(this);
		return newCondition;
	}

	/**
	 * Create a copy of the passed condition.
	 * @param  anotherCondition  The object from which each value is assigned one by one.
	 */
	@Override public void Copy(AObject anotherCondition)
	{
		// An argument of another type is ignored, leaving this instance unchanged.
		if (anotherCondition instanceof LotoFootConditionEstimation)
		{
			LotoFootConditionEstimation newEditConditionEstimation = (LotoFootConditionEstimation) anotherCondition;
			// The repartition object is shared with the source, not duplicated; the pactole amount
			// and flag are not copied.
			mRepartition = newEditConditionEstimation.mRepartition;
			mRepartitionDownloadDate = newEditConditionEstimation.mRepartitionDownloadDate;
			mType = newEditConditionEstimation.mType;
			mFirstRankAmount = newEditConditionEstimation.mFirstRankAmount;
			for (int rank = 0; rank < NB_CONDITION_RANK; rank++)
			{
				mMinimumPerRank[rank] = newEditConditionEstimation.mMinimumPerRank[rank];
				mMaximumPerRank[rank] = newEditConditionEstimation.mMaximumPerRank[rank];
				mMinimumPerRankEnabled[rank] = newEditConditionEstimation.mMinimumPerRankEnabled[rank];
				mMaximumPerRankEnabled[rank] = newEditConditionEstimation.mMaximumPerRankEnabled[rank];
				mNoWinnerAtRankEnabled[rank] = newEditConditionEstimation.mNoWinnerAtRankEnabled[rank];
			}
		}
	}

	/**
	 * Compare the current instance and the passed condition.
	 * @param  anotherCondition  The object from which each value is compared one by one.
	 * @return  true if both are strictly equals.
	 */
	@Override public boolean Equals(AObject anotherCondition)
	{
		// Any non-matching type gives false.
		boolean isEquals = false;
		if (anotherCondition instanceof LotoFootConditionEstimation)
		{
			LotoFootConditionEstimation newEditConditionEstimation = (LotoFootConditionEstimation) anotherCondition;
			isEquals = true;
			// Only the per-rank bounds and flags are compared; repartition, date, type and amounts
			// do not affect equality.
			for (int rank = 0; rank < NB_CONDITION_RANK; rank++)
			{			
				if (mMinimumPerRank[rank] != newEditConditionEstimation.mMinimumPerRank[rank]) isEquals = false;
				if (mMaximumPerRank[rank] != newEditConditionEstimation.mMaximumPerRank[rank]) isEquals = false;
				if (mMinimumPerRankEnabled[rank] != newEditConditionEstimation.mMinimumPerRankEnabled[rank]) isEquals = false;
				if (mMaximumPerRankEnabled[rank] != newEditConditionEstimation.mMaximumPerRankEnabled[rank]) isEquals = false;
				if (mNoWinnerAtRankEnabled[rank] != newEditConditionEstimation.mNoWinnerAtRankEnabled[rank]) isEquals = false;
			}
		}
		return isEquals;
	}
}
