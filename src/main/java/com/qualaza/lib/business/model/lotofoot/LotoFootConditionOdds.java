package com.qualaza.lib.business.model.lotofoot;

import com.qualaza.lib.business.model.Condition;
import com.qualaza.lib.business.model.Grid;
import com.qualaza.lib.data.Archive;
import com.qualaza.lib.util.AObject;
import com.qualaza.lib.util.CArray;

import java.io.IOException;

/**
 * A grid fails as soon as one activated odds condition falls outside its range. Slots past
 * mNbConditionOdds are spare and may be null.
 */
public class LotoFootConditionOdds extends Condition
{
	/* ******************************************************************************************************************
 											Public static consts
	****************************************************************************************************************** */
	public static int ARRAY_SIZE_CONDITION_ODDS = 16;    // Initial size and growth step of the condition array  

	/* ******************************************************************************************************************
 											Attributes
	****************************************************************************************************************** */
	private CArray<ConditionOdds> mConditionOdds;		// List of all conditon odds
	private int mNbConditionOdds;

	/* ******************************************************************************************************************
 											Methods
	****************************************************************************************************************** */

	/**
	 * Constructor
	 */
	public LotoFootConditionOdds()
	{
		mConditionOdds = new CArray<>();

		mConditionOdds.SetSize(ARRAY_SIZE_CONDITION_ODDS);
		for (int i = 0; i < mConditionOdds.GetSize(); i++)
			mConditionOdds.set(i, null);

		mNbConditionOdds = 0;
	}

	/**
	 * Get number of condition on odds
	 * @return   number of condition
	 */
	public int GetNbConditionOdds()	{ return mNbConditionOdds; }

	/**
	 * Get a odds condition at index
	 * @param index	the index in the array
	 * @return	the condition at index
	 */
	public ConditionOdds GetConditionOddsAt(int index)
	{
		// Reading the last slot adds ARRAY_SIZE_CONDITION_ODDS slots, so index 15 of 16 grows the
		// array to 32.
		if (index == mConditionOdds.GetSize() - 1)
		{
			int oldSize = mConditionOdds.GetSize();

			mConditionOdds.SetSize(oldSize + ARRAY_SIZE_CONDITION_ODDS);
			for (int i = oldSize; i < mConditionOdds.GetSize(); i++)
				mConditionOdds.set(i, null);
		}
		return mConditionOdds.get(index);
	}

	/**
	 * Reset condition for odds
	 */
	public void Reset() { mNbConditionOdds = 0; }

	/**
	 * Unselect matches between the new and the current matches nb
	 * @param newNbMatch the new matches nb
	 */
	public void nbMatchChanged(int newNbMatch)
	{
		// Matches between the old and new counts are deselected in both directions. Going from 14
		// to 7 or from 7 to 14 clears matches 7 to 13, so matches added later start unselected.
		int minNbMatch = Math.min (newNbMatch, SingleLotoFootGrid.GetNbMatchToShowInGrid());
		int maxNbMatch = Math.max (newNbMatch, SingleLotoFootGrid.GetNbMatchToShowInGrid());
		for (int i = 0; i < mNbConditionOdds; i++)
		{
			for( int j = minNbMatch; j < maxNbMatch; j++ )
				(mConditionOdds.get(i)).SetMatchSelected(j, false);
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
			archive.writeInt(mNbConditionOdds);
			for (int i = 0; i < mNbConditionOdds; i++)
				mConditionOdds.get(i).Serialize(archive);
		}
		else
		{
			Reset();

			mNbConditionOdds = archive.readInt();
			mConditionOdds = new CArray<>();
			// One free slot follows the conditions, for the next CreateAndAddConditionOdds; the
			// growth test in GetConditionOddsAt keeps one free from then on.
			mConditionOdds.SetSize(mNbConditionOdds + 1);
			for (int i = 0; i < mNbConditionOdds; i++)
			{
				mConditionOdds.set(i, new ConditionOdds());
				mConditionOdds.get(i).Serialize(archive);
			}
		}
	}

	/**
	 * Check is grid is valid according to the condition.
	 * @param  grid  The grid to test.
	 */
	@Override public boolean IsValidGrid(Grid grid)
	{
		boolean validGrid = true;
		SingleLotoFootGrid singleLotoFootGrid = (SingleLotoFootGrid) grid;
		int nbMatch = SingleLotoFootGrid.GetNbMatchToShowInGrid();
		for (int i = 0; i < mNbConditionOdds; i++)
		{
			if ((mConditionOdds.get(i)).IsActivated())
			{
				double product;
				// Mode 0 adds the odds of the grid's results on the selected matches; any other
				// mode multiplies them. For example, odds 2.0 and 1.5 give 3.5 when added or 3.0
				// when multiplied. With no match selected the value is 0 or 1.
				if((mConditionOdds.get(i)).GetOddsCombinationMode() == 0)
				{
					product = 0.0f;
					for(int j = 0 ; j < nbMatch; j++ )
					{
						if (mConditionOdds.get(i).IsMatchSelected(j) )
							product += (mConditionOdds.get(i)).GetNumMatchOddsResult( j , singleLotoFootGrid.GetMatchNumResultAt(j) );
					}
				}
				else
				{
					product = 1.0f;
					for(int j = 0 ; j < nbMatch; j++ )
					{
						if (mConditionOdds.get(i).IsMatchSelected(j) )
							product *= (mConditionOdds.get(i)).GetNumMatchOddsResult( j , singleLotoFootGrid.GetMatchNumResultAt(j) );
					}
				}
				// Both bounds are inclusive; a value equal to min or max passes.
				if (product > (mConditionOdds.get(i)).GetMatchOddsMax() || product < (mConditionOdds.get(i)).GetMatchOddsMin())
				{
					validGrid = false;
					break;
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
		Condition newCondition = new LotoFootConditionOdds();
		newCondition.Copy(this);
		return newCondition;
	}

	/**
	 * Create a copy of the passed condition.
	 * @param  anotherCondition  The object from which each value is assigned one by one.
	 */
	@Override public void Copy(AObject anotherCondition)
	{
		if (anotherCondition instanceof LotoFootConditionOdds)
		{
			LotoFootConditionOdds newEntryOdds = (LotoFootConditionOdds) anotherCondition;

			Reset();
			mNbConditionOdds = newEntryOdds.mNbConditionOdds;
			// Entries are cloned one by one; the array size follows the source, with at least one
			// slot.
			mConditionOdds.SetSize(Math.max(1, newEntryOdds.mConditionOdds.GetSize()));
			for (int i = 0; i < mNbConditionOdds; i++)
				mConditionOdds.set(i, (ConditionOdds) newEntryOdds.mConditionOdds.get(i).Clone());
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
		if (anotherCondition instanceof LotoFootConditionOdds)
		{
			LotoFootConditionOdds newEntryOdds = (LotoFootConditionOdds) anotherCondition;

			if (mNbConditionOdds == newEntryOdds.mNbConditionOdds)
			{
				isEquals = true;
				for (int i = 0; i < mNbConditionOdds; i++)
				{
					if (mConditionOdds.get(i).Equals(newEntryOdds.mConditionOdds.get(i)) == false)
					{
						isEquals = false;
						break;
					}
				}
			}
		}
		return isEquals;
	}

	/**
	 * Reset edge values of each odds condition.
	 */
	@Override public void ResetEdgeValue()
	{
		for (int i = 0; i < mNbConditionOdds; i++)
		{
			mConditionOdds.get(i).ResetEdgeValue();
		}
	}

	/**
	 * Create new odd condition at index mNbConditionOdds
	 * @return   Index of the new odd condition
	 */
	public int CreateAndAddConditionOdds()
	{
		// The new condition starts activated. Returns the index it was placed at, before the count
		// is raised.
		mConditionOdds.set(mNbConditionOdds, new ConditionOdds());
		mConditionOdds.get(mNbConditionOdds).SetActivated(true);
		return mNbConditionOdds++;
	}

	/**
	 * Remove odd condition
	 * @param index   Index of the grid odd condition to remove
	 */
	public void RemoveConditionOddsAt(int index)
	{
		// Later entries shift down and the freed last slot is nulled.
		mNbConditionOdds--;
		for (; index < mNbConditionOdds; index++)
			mConditionOdds.set(index, mConditionOdds.get(index + 1));
		mConditionOdds.set(mNbConditionOdds, null);
	}
}
