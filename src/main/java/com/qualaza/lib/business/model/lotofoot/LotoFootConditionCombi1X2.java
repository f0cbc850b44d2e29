/*
 * Filters loto-foot grids by how many of the shown matches end as home wins, draws and away wins.
 * Reset lists every (home, draw, away) split that sums to the number of shown matches, ordered by
 * home count and then draw count, and gives each split a selection flag. The lookup by counts
 * walks that same order, so the two loops must stay in step. IsValidGrid counts a grid's results,
 * finds that split's index and accepts the grid only if the split is selected; while no split is
 * selected it accepts every grid.
 */
package com.qualaza.lib.business.model.lotofoot;

import com.qualaza.lib.business.model.Condition;
import com.qualaza.lib.business.model.Grid;
import com.qualaza.lib.data.Archive;
import com.qualaza.lib.util.AObject;

import java.io.IOException;

public class LotoFootConditionCombi1X2 extends Condition
{
	/**
	 * Capacity of both arrays. Reset writes (N+1)(N+2)/2 entries for N shown matches, for example
	 * 10 for N = 3, so that count must stay within this bound.
	 */
	public static final int	NB_MAX_COMBI_1X2		= 272;
	protected boolean				mIsConditionCombi1X2Selected[];
	/**
	 * True while at least one split is selected; SetConditionCombi1X2Selected keeps it in step and
	 * Reset clears it.
	 */
	protected boolean				mFilterHasEffect;
	protected ConditionCombi1X2	mConditionCombi1X2[];
	protected int						mNbCombi1X2;

	public LotoFootConditionCombi1X2()
	{
		mConditionCombi1X2 = new ConditionCombi1X2[NB_MAX_COMBI_1X2];
		mIsConditionCombi1X2Selected = new boolean[NB_MAX_COMBI_1X2];
		mNbCombi1X2 = 0;
		mFilterHasEffect = false;
		Reset();
	}

	public int GetNbCombi1X2()
	{
		return mNbCombi1X2;
	}

	public ConditionCombi1X2 GetConditionCombi1X2At(final int iIndex)
	{
		return mConditionCombi1X2[iIndex];
	}

	public boolean IsConditionCombi1X2Selected(final int iIndex)
	{
		return mIsConditionCombi1X2Selected[iIndex];
	}

	public boolean IsFilterHasEffect()
	{
		return mFilterHasEffect;
	}

	/**
	 * After storing the flag, recomputes whether any split is selected. If this one was selected
	 * the scan is skipped; otherwise it stops at the first selected entry, so clearing the last
	 * selected split leaves the flag false.
	 */
	public void SetConditionCombi1X2Selected(final int index, final boolean selected)
	{
		mIsConditionCombi1X2Selected[index] = selected;
		mFilterHasEffect = selected;
		int i = 0;
		while (!mFilterHasEffect && i < NB_MAX_COMBI_1X2)
		{
			mFilterHasEffect = mIsConditionCombi1X2Selected[i];
			i++;
		}
	}

	public void SetConditionCombi1X2Selected(final String combiName, final boolean selected)
	{
		final int index = GetConditionCombi1X2Index(combiName);
		if (index >= 0)
		{
			SetConditionCombi1X2Selected(index, selected);
		}
		else
		{
			System.out.println("Did not found combi " + combiName + " index");
		}
	}

	public int GetConditionCombi1X2Index(final String combiName)
	{
		return GetConditionCombi1X2Index(combiName, 0);
	}

	public int GetConditionCombi1X2Index(final String combiName, final int iStartIndex)
	{
		for (int i = iStartIndex; i < mNbCombi1X2; i++)
		{
			final String combiName2 = GetConditionCombi1X2At(i).GetString();
			if (combiName2 != null && combiName2.equals(combiName))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Walks the same home-then-draw order as Reset; nbAway is not read because it follows from the
	 * other two. With 2 shown matches the order is (0,0,2), (0,1,1), (0,2,0), (1,0,1), (1,1,0),
	 * (2,0,0), so home 1 and draw 1 gives index 4. If no pair matches, it returns the index of the
	 * last visited entry rather than -1.
	 */
	public int GetConditionCombi1X2Index(final int nbHome, final int nbDraw, final int nbAway)
	{
		final int nbMatchToShowInGrid = SingleLotoFootGrid.GetNbMatchToShowInGrid();
		int index = -1;
		for (int iHome = 0; iHome <= nbHome; iHome++)
		{
			for (int iDraw = 0; iDraw <= nbMatchToShowInGrid - iHome; iDraw++)
			{
				index++;
				if (iDraw == nbDraw && iHome == nbHome)
				{
					return index;
				}
			}
		}
		return index;
	}

	public void Reset()
	{
		// Rebuilds the table from scratch, which also drops every selection; each entry's away
		// count is whatever remains after home and draw.
		mNbCombi1X2 = 0;
		mFilterHasEffect = false;
		int index = 0;
		final int nbMatchToShowInGrid = SingleLotoFootGrid.GetNbMatchToShowInGrid();
		for (int iHome = 0; iHome <= nbMatchToShowInGrid; iHome++)
		{
			for (int iDraw = 0; iDraw <= nbMatchToShowInGrid - iHome; iDraw++)
			{
				mIsConditionCombi1X2Selected[index] = false;
				mConditionCombi1X2[index] = new ConditionCombi1X2(iHome, iDraw, nbMatchToShowInGrid - (iDraw + iHome));
				index++;
				mNbCombi1X2++;
			}
		}
	}

	public void nbMatchChanged(final int nbMatchToShowInGrid)
	{
		// The argument is unused; Reset reads the match count from SingleLotoFootGrid itself.
		Reset();
	}

	@Override
	public void Serialize(final Archive ar) throws IOException
	{
		if (ar.IsStoring())
		{
			ar.writeInt(mNbCombi1X2);
			ar.writeBooleanAsInt(mFilterHasEffect);
			for (int i = 0; i < mNbCombi1X2; i++)
			{
				mConditionCombi1X2[i].Serialize(ar);
				ar.writeBooleanAsInt(mIsConditionCombi1X2Selected[i]);
			}
		}
		else
		{
			// Set values to the default one
			Reset();
			// The stored count replaces the one Reset computed. Entries are read into the objects
			// Reset created; entries beyond those are created before reading.
			mNbCombi1X2 = ar.readInt();
			mFilterHasEffect = ar.readBooleanAsInt();
			for (int i = 0; i < mNbCombi1X2; i++)
			{
				if (mConditionCombi1X2[i] == null)
				{
					mConditionCombi1X2[i] = new ConditionCombi1X2(0, 0, 0);
				}
				mConditionCombi1X2[i].Serialize(ar);
				mIsConditionCombi1X2Selected[i] = ar.readBooleanAsInt();
			}
		}
	}

	@Override
	public void ResetEdgeValue()
	{
	}

	@Override
	public boolean IsValidGrid(final Grid _grid)
	{
		boolean isValidGrid = true;
		// With no split selected, every grid passes without being counted.
		if (mFilterHasEffect == true)
		{
			final SingleLotoFootGrid grid = (SingleLotoFootGrid) _grid;
			int nbHome = 0;
			int nbDraw = 0;
			int nbAway = 0;
			final int nbMatchToShowInGrid = SingleLotoFootGrid.GetNbMatchToShowInGrid();
			// A result that is none of home, draw or away is not counted, so the three counts may
			// sum to less than the match count.
			for (int iMatch = 0; iMatch < nbMatchToShowInGrid; iMatch++)
			{
				final int result = grid.GetMatchResultAt(iMatch);
				if (SingleLotoFootGrid.IsResultHome(result))
				{
					nbHome++;
				}
				else if (SingleLotoFootGrid.IsResultDraw(result))
				{
					nbDraw++;
				}
				else
					if (SingleLotoFootGrid.IsResultAway(result))
					{
						nbAway++;
					}
			}
			isValidGrid = IsConditionCombi1X2Selected(GetConditionCombi1X2Index(nbHome, nbDraw, nbAway));
		}
		return isValidGrid;
	}

	@Override
	public AObject Clone()
	{
		final LotoFootConditionCombi1X2 clone = new LotoFootConditionCombi1X2();
		clone.Copy(this);
		return clone;
	}

	@Override
	public void Copy(final AObject _from)
	{
		if (_from instanceof LotoFootConditionCombi1X2)
		{
			final LotoFootConditionCombi1X2 from = (LotoFootConditionCombi1X2) _from;
			// Reset first, so entries beyond the source count hold rebuilt defaults rather than
			// this instance's old values.
			Reset();
			mNbCombi1X2 = from.mNbCombi1X2;
			mFilterHasEffect = from.mFilterHasEffect;
			for (int i = 0; i < mNbCombi1X2; i++)
			{
				if (mConditionCombi1X2[i] == null)
				{
					mConditionCombi1X2[i] = new ConditionCombi1X2(0, 0, 0);
				}
				mConditionCombi1X2[i].Copy(from.mConditionCombi1X2[i]);
				mIsConditionCombi1X2Selected[i] = from.mIsConditionCombi1X2Selected[i];
			}
		}
	}

	@Override
	public boolean Equals(final AObject _from)
	{
		boolean isEquals = 	_from instanceof LotoFootConditionCombi1X2;
		if(isEquals)
		{
			final LotoFootConditionCombi1X2 from = (LotoFootConditionCombi1X2) _from;
			// Only the first mNbCombi1X2 entries are compared.
			isEquals = mNbCombi1X2 == from.mNbCombi1X2 && mFilterHasEffect == from.mFilterHasEffect;
			int i = 0;
			while (isEquals && i < mNbCombi1X2)
			{
				isEquals = mConditionCombi1X2[i].Equals(from.mConditionCombi1X2[i]) && mIsConditionCombi1X2Selected[i] == from.mIsConditionCombi1X2Selected[i];
				i++;
			}
		}
		return isEquals;
	}
}
