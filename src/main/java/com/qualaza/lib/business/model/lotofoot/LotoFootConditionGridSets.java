package com.qualaza.lib.business.model.lotofoot;

import com.qualaza.lib.business.model.Condition;
import com.qualaza.lib.business.model.Grid;
import com.qualaza.lib.data.Archive;
import com.qualaza.lib.util.AObject;
import com.qualaza.lib.util.CArray;

import java.io.IOException;

/**
 * A grid passes only if every activated set that has at least one selected grid meets its own
 * rule. Slots from mNbConditionGridSets up to the array size are spare and may be null.
 */
public class LotoFootConditionGridSets extends Condition 
{
	/* ******************************************************************************************************************
 											Public static consts
	****************************************************************************************************************** */
	public static final int ARRAY_SIZE_CONDITION_GRID_SETS = 16;

	/* ******************************************************************************************************************
 											Attributes
	****************************************************************************************************************** */
	static int sSerializeVersion = 4;				// Version used in Serialize method

	protected CArray<ConditionGridSets> mConditionGridSets;
	/**
	 * Number of used slots; the entries below it are non-null.
	 */
	protected int mNbConditionGridSets;

	/* ******************************************************************************************************************
 											Accessors
	****************************************************************************************************************** */
	static void SetSerializeVersion (int serializeVersion) { sSerializeVersion = serializeVersion; }

	/* ******************************************************************************************************************
 											Methods
	****************************************************************************************************************** */

	/**
	 * Constructor
	 */
	public LotoFootConditionGridSets ()
	{
		mConditionGridSets = new CArray<>();

		mConditionGridSets.SetSize(ARRAY_SIZE_CONDITION_GRID_SETS);
		
		for (int i = 0; i < mConditionGridSets.GetSize(); i++)
			mConditionGridSets.set(i, null);

		mNbConditionGridSets = 0;
	}

	/**
	 * Get number of grids set conditions
	 * @return   number of condition
	 */
	public int GetNbConditionGridSets() { return mNbConditionGridSets; }
	

	/**
	 * Get a grid set condition at index
	 * @param index	the index in the array
	 * @return	the condition at index
	 */
	public ConditionGridSets GetConditionGridSetsAt (int index)
	{
		// Asking for the last slot grows the array by ARRAY_SIZE_CONDITION_GRID_SETS, so a free
		// slot exists for the next CreateAndAddConditionGridSets. For example, with 16 slots,
		// index 15 grows the array to 32. Any other index is returned unchanged and may be null.
		if (index == mConditionGridSets.GetSize () - 1)
		{
			int oldSize = mConditionGridSets.GetSize ();
			mConditionGridSets.SetSize (oldSize + ARRAY_SIZE_CONDITION_GRID_SETS);
			for (int i = oldSize; i < mConditionGridSets.GetSize (); i++)
				mConditionGridSets.set(i, null);
		}
		return mConditionGridSets.get(index);
	}

	/**
	 * Reset condition for grid set
	 */
	public void Reset() { mNbConditionGridSets = 0; }

	/**
	 * Update condition when matches nb changed
	 * @param newNbMatch the new matches nb
	 */
	public void nbMatchChanged(int newNbMatch)
	{
		// Only the minimum of good predictions is clamped, to the new match count; the maximum is
		// left as it is.
		for (int i = 0; i < mNbConditionGridSets; i++)
		{
			(mConditionGridSets.get(i)).SetNbGoodPreferencesMin(Math.min (mConditionGridSets.get(i).GetNbGoodPreferencesMin (), newNbMatch));
		}
	}

	/**
	 * Load or store instance to the archive.
	 * @param archive   The archive to read or write data.
	 */
	@Override public void Serialize(Archive archive) throws IOException
	{
		if (archive.IsStoring ())
		{
			archive.writeInt(mNbConditionGridSets);
			for (int i = 0; i < mNbConditionGridSets; i++)
				mConditionGridSets.get(i).Serialize(archive);
		}
		else
		{
			Reset ();

			mNbConditionGridSets = archive.readInt();
			mConditionGridSets = new CArray<>();
			// One free slot follows the sets, for the next CreateAndAddConditionGridSets; the growth
			// test in GetConditionGridSetsAt keeps one free from then on.
			mConditionGridSets.SetSize(mNbConditionGridSets + 1);
			for (int i = 0; i < mNbConditionGridSets; i++)
			{
				mConditionGridSets.set(i, new ConditionGridSets());
				mConditionGridSets.get(i).Serialize(archive);
			}
		}
	}

	/**
	 * Check if a grid is valid according to the condition
	 * @param grid   grid to check
	 * @return   true if grid is matching with the condition
	 */
	@Override public boolean IsValidGrid(Grid grid)
	{
		SingleLotoFootGrid singleLotoFootGrid = (SingleLotoFootGrid) grid;
		boolean validGrid = true;
		// The loop stops at the first set that fails.
		for (int i = 0; i < mNbConditionGridSets && validGrid; i++)
		{
			if ((mConditionGridSets.get(i)).IsActivated())
			{
				int nbGoodPrevisionMax, nbGoodPrevisionMin, nbGridMax, nbGridMin, nbSelectedGrids, nbGoodGrids, conditionMode;

				nbGoodPrevisionMax = (mConditionGridSets.get(i)).GetNbGoodPreferencesMax();
				nbGoodPrevisionMin = (mConditionGridSets.get(i)).GetNbGoodPreferencesMin();
				nbGridMax = (mConditionGridSets.get(i)).GetNbGridMax();
				nbGridMin = (mConditionGridSets.get(i)).GetNbGridMin();
				conditionMode = (mConditionGridSets.get(i)).GetConditionMode ();
				nbSelectedGrids = (mConditionGridSets.get(i)).GetNbGridInSet();

				MultipleLotoFootGrid[] multipleLotoFootGrids = ((mConditionGridSets.get(i)).GetMultipleLotoFootGridSet());

				// A set with no selected grids imposes nothing, whatever its mode.
				if (nbSelectedGrids > 0)
				{
					nbGoodGrids = 0;
					for (int j = 0; j < nbSelectedGrids; j++)
					{
						int nbWrongToPaper = multipleLotoFootGrids[j].GetNbWrong(singleLotoFootGrid);
						boolean inf = false, sup = false;
						// The good count is the shown matches minus the wrong ones. For example,
						// 14 matches with 3 wrong gives 11, which counts when min ≤ 11 ≤ max.
						int nbGoodToPaper = SingleLotoFootGrid.GetNbMatchToShowInGrid() - nbWrongToPaper;

						if (nbGoodToPaper >= nbGoodPrevisionMin)
							inf = true;
						if (nbGoodToPaper <= nbGoodPrevisionMax)
							sup = true;
						if (inf && sup)
							nbGoodGrids++;
					}

					boolean tmpValid = false;
					switch (conditionMode)
					{
						case 0: // At least one grid from set matches condition
							if (nbGoodGrids >= 1)
								tmpValid = true;
							break;
						case 1: // All grid from set are matching
							if (nbGoodGrids == nbSelectedGrids)
								tmpValid = true;
							break;
						// Both bounds are inclusive.
						case 2: // Between min and max grids from set are matching condition
							if (nbGoodGrids >= nbGridMin && nbGoodGrids <= nbGridMax)
								tmpValid = true;
							break;
						default: // Unknown mode does not invalidate the grid
							tmpValid = true;
					}
					if (tmpValid == false)
					{
						validGrid = false;
					}
				}
			}
		}
		return validGrid;
	}

	/**
	 * Create a clone of the current instance.
	 * @return a Condition new instance which is copy of this one.
	 */
	@Override public AObject Clone()
	{
		Condition newCondition = new LotoFootConditionGridSets();
		newCondition.Copy(this);
		return newCondition;
	}

	/**
	 * Create a copy of the passed condition.
	 * @param  anotherCondition  The object from which each value is assigned one by one.
	 */
	@Override public void Copy(AObject anotherCondition)
	{
		if (anotherCondition instanceof LotoFootConditionGridSets)
		{
			LotoFootConditionGridSets newEntryGridSet = (LotoFootConditionGridSets) anotherCondition;

			this.Reset ();
			mNbConditionGridSets = newEntryGridSet.mNbConditionGridSets;
			// Entries are cloned, so editing the copy leaves the source untouched; the array keeps
			// at least one slot, as after loading.
			mConditionGridSets.SetSize(Math.max(1, newEntryGridSet.mConditionGridSets.GetSize()));
			for (int i = 0; i < mNbConditionGridSets; i++)
				mConditionGridSets.set(i, (ConditionGridSets) newEntryGridSet.mConditionGridSets.get(i).Clone());
		}
	}

	/**
	 * Compare the current instance and the passed condition.
	 * @param  anotherCondition  The object from which each value is compared one by one.
	 * @return  true if both are strictly equals.
	 */
	@Override public boolean Equals(AObject anotherCondition)
	{
		boolean isEquals = false;
		if (anotherCondition instanceof LotoFootConditionGridSets)
		{
			LotoFootConditionGridSets newEntryGridSet = (LotoFootConditionGridSets) anotherCondition;

			if (mNbConditionGridSets == newEntryGridSet.mNbConditionGridSets)
			{
				isEquals = true;
				for (int i = 0; i < mNbConditionGridSets; i++)
					if (mConditionGridSets.get(i).Equals(newEntryGridSet.mConditionGridSets.get(i)) == false)
					{
						isEquals = false;
						break;
					}
			}
		}
		return isEquals;
	}

	/**
	 * Reset edge values of each grid set condition.
	 */
	@Override public void ResetEdgeValue()
	{
		for (int i = 0; i < mNbConditionGridSets; i++)
		{
			mConditionGridSets.get(i).ResetEdgeValue();
		}
	}

	/**
	 * Create new grid set condition
	 * @return   Index of the new grid set condition
	 */
	public int CreateAndAddConditionGridSets()
	{
		// The new set accepts every good-prediction count from 0 up to the shown matches and is
		// active at once. Returns the index it was placed at.
		mConditionGridSets.set(mNbConditionGridSets, new ConditionGridSets());
		mConditionGridSets.get(mNbConditionGridSets).SetNbGoodPreferencesMin(0);
		mConditionGridSets.get(mNbConditionGridSets).SetNbGoodPreferencesMax(SingleLotoFootGrid.GetNbMatchToShowInGrid());
		mConditionGridSets.get(mNbConditionGridSets).SetActivated(true);
		return mNbConditionGridSets++;
	}

	/**
	 * Remove a grid set condition from the array
	 * @param i   Index of the grid set condition to remove
	 */
	public void RemoveConditionGridSetsAt (int i)
	{
		// Later entries shift down one place and the freed last slot is nulled, so the used range
		// stays contiguous.
		mNbConditionGridSets--;
		for (; i < mNbConditionGridSets; i++)
			mConditionGridSets.set(i, mConditionGridSets.get(i + 1));
		mConditionGridSets.set(mNbConditionGridSets, null);
	}
}
