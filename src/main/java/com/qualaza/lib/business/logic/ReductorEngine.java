/*
 * Selects a subset of superset grids that covers a required share of the grids to reduce, where a
 * superset grid covers a grid when Grid.CheckNbWrong or GridHelper accepts the pair at the
 * mNbWrong tolerance. Callers set grids and parameters, then call PerformReduction. It builds one
 * coverage row per superset grid in InitCoveredGrid and hands off to PerformCoreReduction, an
 * empty hook here that a subclass can override to pick grids using CoverGridBy, UncoverGridBy and
 * the counting helpers over the shared mTabCoveredGrid counters. Setters that change inputs call
 * InvalidateReducedGrid, so the next PerformReduction recomputes instead of returning the cached
 * count.
 */
package com.qualaza.lib.business.logic;

import com.qualaza.lib.business.model.Grid;
import com.qualaza.lib.data.Archive;
import com.qualaza.lib.util.AObject;
import com.qualaza.lib.util.CArray;

import java.io.IOException;

public class ReductorEngine extends AObject {
	
	/**
	 * Grids that must be covered; coverage rows and mTabCoveredGrid hold indices into this array,
	 * and only its first mNbGridToReduce entries are read.
	 */
	protected Grid[] mTabGridToReduce;
	protected int mNbGridToReduce;
	/**
	 * Candidate grids from which the reduced set is chosen; when no separate superset is given
	 * this is the same array as mTabGridToReduce.
	 */
	protected Grid [] mTabGridSuperSet;
	protected int mNbGridSuperSet;
	/**
	 * Row i is built by InitCoveredGrid for superset grid i; the whole array is null before that
	 * and after InvalidateReducedGrid.
	 */
	protected int [][] mArrayCoveredGridBy;
	// chaque element du tableau mArrayCoveredGridBy est un tableau de sommets
	// le premier sommet donne le nombre de grilles a reduire qui sont couvertes par la grille du supersets en question
	// les autres sommets du tableau sont les index des grilles a reduire de la premiere liste
	// et couvertes par la grille

	public final static int REDUCTION_MINIMAL_NUMBER_OF_GRID = 0;
	public final static int REDUCTION_FIXED_NUMBER_OF_GRID = 1;
	public final static int REDUCTION_PRECOMPUTED = 2;
	protected int mReductionMode;//(REDUCTION_MINIMAL_NUMBER_OF_GRID, REDUCTION_FIXED_NUMBER_OF_GRID, REDUCTION_PRECOMPUTED)
	protected int mReductionPercentage; // de 0 a 100
	/**
	 * Upper bound on selected grids in REDUCTION_FIXED_NUMBER_OF_GRID mode, capped at
	 * mNbGridToReduce by PerformReduction.
	 */
	protected int mNbMaxReducedGrid;

	/**
	 * The constructor sets this to null; when non-null, InitCoveredGrid asks it for covered grids
	 * per wrong count instead of testing every pair with Grid.CheckNbWrong.
	 */
	protected GridHelper mGridHelper;

	// parameters that may influence final reduced grid 
	protected int mNbWrong; // if not zero, covered grid may be covered multiple times,
	// so special treatment required
	
	// internal work data
	protected int mNbGridToCover;
	protected int mNbReducedGrid;
	/**
	 * Indices into mTabGridSuperSet of the selected grids, allocated with room for mNbGridToReduce
	 * entries; GetReducedGrid maps through it.
	 */
	protected int[] mTabReducedGridIndex;
	protected int[] mTabCoveredGrid; // size == mNbGridToReduce, holding the number of time each grid is covered by the reduced grid
	// internal work data
	protected int mNbGridCoveredTwice;

	protected ReductorEngineProgressListener mListener;
	/**
	 * Last value returned by the listener's initProgress; any non-zero value means cancelled, and
	 * PerformReduction resets it to 0 on each call.
	 */
	protected int mIsCancelled;

	// informative member data
	protected float mReductionQualityPercentage;
	/**
	 * Set on the no-reduction path of PerformReduction, cleared by InvalidateReducedGrid, and
	 * otherwise only copied or serialized here.
	 */
	protected float mNbAverageGridForGuarantee;
	protected float mRealReductionPercentage;
	
	public ReductorEngine()
	{
		this(null, 0);
	}

	/**
	 * The superset defaults to the grids to reduce, mNbMaxReducedGrid starts at 1, and the reduced
	 * count starts at -1, so the first PerformReduction computes.
	 */
	public ReductorEngine(Grid [] tabGridToReduce,	int nbGridToReduce)
	{
		mTabGridToReduce= tabGridToReduce;
		mNbGridToReduce= nbGridToReduce;
		mTabGridSuperSet= tabGridToReduce;
		mNbGridSuperSet= nbGridToReduce;
		mArrayCoveredGridBy= null;
		InvalidateReducedGrid();

		mGridHelper= null;
		mReductionMode= REDUCTION_PRECOMPUTED;
		mReductionPercentage= 100;
		mNbMaxReducedGrid= 1;
		mTabReducedGridIndex= null;
		mNbReducedGrid=-1;	// -1 means invalid computing of reduced grid
		mTabCoveredGrid= null;
		mNbWrong= 0;
		mNbGridCoveredTwice= 0;
	}

	public ReductorEngine(Grid [] tabGridToReduce, int nbGridToReduce,
		Grid [] tabGridSuperSet, int nbGridSuperSet)
	{
		this(tabGridToReduce, nbGridToReduce);
		// A null superset falls back to the grids to reduce with their count, so nbGridSuperSet is
		// ignored in that case.
		mTabGridSuperSet= (tabGridSuperSet != null) ? tabGridSuperSet : tabGridToReduce;
		mNbGridSuperSet= (tabGridSuperSet != null) ? nbGridSuperSet : nbGridToReduce;

		InvalidateReducedGrid();
	}
	
	public int GetReductionPercentage()
	{
		return mReductionPercentage;
	}

	public int GetReductionMode()
	{
		return mReductionMode;
	}

	public float GetReductionQualityPercentage()
	{
		return mReductionQualityPercentage;
	}

	/**
	 * Selected grids as a percentage of grids to reduce, e.g. 3 of 12 gives 25.0; returns 0 while
	 * no result is valid.
	 */
	public float GetGuaranteeNPercentage()
	{
		if (GetNbReducedGrid() != -1)
		{
			return ((float)(GetNbReducedGrid() * 100)) / GetNbGridToReduce();
		}
		else
		{
			return 0.0f;
		}
	}
	
	public int GetNbWrong()
	{
		return mNbWrong;
	}

	public int GetNbReducedGrid()
	{
		return mNbReducedGrid;
	}

	/**
	 * index runs over selected grids, 0 to GetNbReducedGrid()-1, and is valid only after a
	 * successful PerformReduction filled mTabReducedGridIndex.
	 */
	public Grid GetReducedGrid(int index)
	{
		return mTabGridSuperSet[mTabReducedGridIndex[index]];
	}

	public Grid GetSuperSetGrid(int index)
	{
		return mTabGridSuperSet[index];
	}
	
	protected int GetNbCoveredGridTwice()
	{
		return mNbGridCoveredTwice;
	}

	/**
	 * Ceiling of mNbGridToReduce * mReductionPercentage / 100 in integer math: 10 grids at 55%
	 * gives (550-1)/100+1 = 6, and 10 at 100% gives 999/100+1 = 10. Zero grids still yields 1,
	 * since -1/100 truncates to 0.
	 */
	public int GetNbGridToCover()
	{
		return (mNbGridToReduce * mReductionPercentage - 1) / 100 + 1;
	}

	public int GetNbGridToReduce()
	{
		return mNbGridToReduce;
	}

	public int GetNbMaxReducedGrid()
	{
		return mNbMaxReducedGrid;
	}

	protected int GetNbReducedGridCoveringGrid(int gridIndex)
	{
		return mTabCoveredGrid[gridIndex];
	}

	/**
	 * Reads the count slot of the coverage row, so InitCoveredGrid must have built the rows.
	 */
	protected int GetNbInitialCoveredGridBy(int superSetGrid)
	{
		return mArrayCoveredGridBy[superSetGrid][0];
	}

	/**
	 * indexInArray is zero-based over the covered entries and is shifted by one past the count
	 * slot.
	 */
	protected int GetNumCoveredGridBy(int indexInArray, int superSetGrid)
	{
		return mArrayCoveredGridBy[superSetGrid][indexInArray + 1];
	}

	public Grid GetGridToReduce(int index)
	{
		return mTabGridToReduce[index];
	}

	/**
	 * With mNbWrong 0 it returns true without looking at coverage; otherwise it needs
	 * mTabCoveredGrid and is true only when no grid is covered more than once.
	 */
	public boolean IsReductionOptimal()
	{
		if (mNbWrong > 0)
		{
			// special treatment for covered grid
			for (int i=0; i<mNbGridToReduce; i++)
			{
				if (mTabCoveredGrid[i] > 1)
				{
					return false;
				}
			}
			return true;
		}
		else
		{
			return true; // perfect coverage
		}
	}

	public void SetProgressListener(ReductorEngineProgressListener listener)
	{
		mListener= listener;
	}

	/**
	 * Changing the mode drops cached results; setting the same mode keeps them.
	 */
	public void SetReductionMode(int reductionMode)
	{
		if (mReductionMode != reductionMode)
		{
			mReductionMode= reductionMode;

			InvalidateReducedGrid();
		}
	}

	/**
	 * This does not invalidate, so a result already computed is returned unchanged by
	 * PerformReduction until something else invalidates it.
	 */
	public void SetReductionPercentage(int reductionPercentage)
	{
		mReductionPercentage= reductionPercentage;
	}
	
	/**
	 * Also leaves any cached result in place.
	 */
	public void SetNbMaxReducedGrid(int nbMaxReducedGrid)
	{
		mNbMaxReducedGrid= nbMaxReducedGrid;
	}
	
	/**
	 * Coverage rows depend on the tolerance, so a change drops them before the new value is
	 * stored.
	 */
	public void SetNbWrong(int nbWrong)
	{
		if (mNbWrong != nbWrong)
		{
			InvalidateReducedGrid();

			mNbWrong= nbWrong;
		}
	}
	
	public void SetGridsToReduce(Grid [] tabGridToReduce, int nbGridToReduce)
	{
		SetGridsToReduce(tabGridToReduce, nbGridToReduce, null, 0);
	}

	/**
	 * Invalidation runs before the arrays are replaced because it walks mArrayCoveredGridBy up to
	 * the old mNbGridSuperSet. A null superset reuses the grids to reduce.
	 */
	public void SetGridsToReduce(Grid [] tabGridToReduce, int nbGridToReduce,
		Grid [] tabGridSuperSet, int nbGridSuperSet)
	{
		InvalidateReducedGrid();

		mTabGridToReduce= tabGridToReduce;
		mNbGridToReduce= nbGridToReduce;

		if (tabGridSuperSet != null)
		{
			mTabGridSuperSet= tabGridSuperSet;
			mNbGridSuperSet= nbGridSuperSet;
		}
		else
		{
			mTabGridSuperSet= tabGridToReduce;
			mNbGridSuperSet= nbGridToReduce;
		}
	}
	
	/**
	 * Drops coverage rows, coverage counts and selected indices, marks the result invalid with -1
	 * and clears derived statistics; mNbWrong, mode, percentage and the grid arrays are kept.
	 */
	public void InvalidateReducedGrid()
	{
		if (mArrayCoveredGridBy != null)
		{
			for (int i=0; i<mNbGridSuperSet; i++)
			{
				if (mArrayCoveredGridBy[i] != null)
				{
					mArrayCoveredGridBy[i] = null;
				}
			}
			mArrayCoveredGridBy= null;
		}

		if (mTabCoveredGrid != null)
		{
			mTabCoveredGrid= null;
		}

		if (mTabReducedGridIndex != null)
		{
			mTabReducedGridIndex= null;
		}

		mNbReducedGrid=-1;
		mNbGridToCover= 0;

		mRealReductionPercentage= 0;
		mNbAverageGridForGuarantee= 0;
	}
	
	/**
	 * Builds one coverage row per superset grid in the layout described at mArrayCoveredGridBy,
	 * reporting progress through mListener. If the listener cancels, everything is invalidated and
	 * the loop stops, leaving mArrayCoveredGridBy null, so callers check IsCancelled afterwards.
	 */
	public void InitCoveredGrid()
	{
		if (mGridHelper != null)
		{
			mArrayCoveredGridBy= new int[mNbGridSuperSet][];
			for (int i=0; i<mNbGridSuperSet; i++)
			{
				mArrayCoveredGridBy[i]= null;
			}

			int nbMaxWrong= GetNbWrong();
			// The helper is initialised with the grids to reduce before the loop and Reset after
			// it, also when the loop ended by cancellation.
			mGridHelper.Init(mTabGridToReduce, mNbGridToReduce, false);
			for (int superSetGrid=0; superSetGrid<mNbGridSuperSet; superSetGrid++)
			{
				// Progress is reported every 64 superset grids and on the last one, e.g. indices
				// 0, 64, 128 and 199 for 200 grids.
				if ((mListener != null) &&
					((superSetGrid % 64 == 0) || (superSetGrid == mNbGridSuperSet - 1)))
				{
					mIsCancelled= mListener.initProgress(mNbGridSuperSet - 1, superSetGrid);
					if (IsCancelled() != 0)
					{
						InvalidateReducedGrid();
						break;
					}
				}

				int [][] tabsIndex;
				int [] tabCount;
				// One bucket per wrong count from 0 to 3, so this path handles nbMaxWrong up to 3;
				// each bucket is sized to hold every grid to reduce.
				tabsIndex= new int [4][];
				tabsIndex[0]= new int[mNbGridToReduce];
				tabsIndex[1]= new int[mNbGridToReduce];
				tabsIndex[2]= new int[mNbGridToReduce];
				tabsIndex[3]= new int[mNbGridToReduce];
				tabCount= new int[4];

				Grid superSetGridGrid= GetSuperSetGrid(superSetGrid);
				int nbCovered= 0;
				for (int nbWrong=0; nbWrong<=nbMaxWrong; nbWrong++)
				{
					tabCount[nbWrong]= mGridHelper.GetSingleGridsWithNbWrong(superSetGridGrid, nbWrong, tabsIndex[nbWrong]);
					nbCovered += tabCount[nbWrong];
				}

				// Row entries are grouped by wrong count with exact matches first, e.g. bucket
				// counts 1 and 2 give [3, a, b, c], where a is the exact match.
				mArrayCoveredGridBy[superSetGrid]= new int[nbCovered + 1];
				mArrayCoveredGridBy[superSetGrid][0]= nbCovered;
				nbCovered= 0;
				for (int nbWrong=0; nbWrong<=nbMaxWrong; nbWrong++)
				{
					for (int k=0; k<tabCount[nbWrong]; k++)
					{
						mArrayCoveredGridBy[superSetGrid][++nbCovered]= tabsIndex[nbWrong][k];
					}
				}
			}
			
			mGridHelper.Reset();
		}
		else
		{
			mArrayCoveredGridBy= new int[mNbGridSuperSet][];
			for (int i=0; i<mNbGridSuperSet; i++)
			{
				mArrayCoveredGridBy[i]= null;
			}

			int nbMaxWrong= GetNbWrong();
			for (int superSetGrid=0; superSetGrid<mNbGridSuperSet; superSetGrid++)
			{
				// This path reports progress for every superset grid, not every 64th.
				if (mListener != null)
				{
					mIsCancelled= mListener.initProgress(mNbGridSuperSet - 1, superSetGrid);
					if (IsCancelled() != 0)
					{
						InvalidateReducedGrid();
						break;
					}
				}

				// Collects matching indices in its first nbCovered slots before they are copied
				// into an exact-size row; each value is cast to Integer and unboxed on copy.
				CArray arrayTemp= new CArray();

				arrayTemp.SetSize(mNbGridToReduce);
				for (int i=0; i<arrayTemp.size(); i++)
				{
					arrayTemp.set(i, 0);
				}

				Grid superSetGridGrid= GetSuperSetGrid(superSetGrid);
				int nbCovered= 0;
				for (int gridToReduce=0; gridToReduce<mNbGridToReduce; gridToReduce++)
				{
					// One CheckNbWrong test per pair, so building all rows costs mNbGridSuperSet
					// times mNbGridToReduce checks.
					if (superSetGridGrid.CheckNbWrong(GetGridToReduce(gridToReduce), nbMaxWrong))
					{
						arrayTemp.set(nbCovered++, gridToReduce);
					}
				}

				mArrayCoveredGridBy[superSetGrid]= new int[nbCovered + 1];
				mArrayCoveredGridBy[superSetGrid][0]= nbCovered;
				for (int i=0; i<nbCovered; i++)
				{
					mArrayCoveredGridBy[superSetGrid][i+1]= (Integer)arrayTemp.get(i);
				}
			}
		}
	}
	
	@Override
	public boolean Equals(AObject obj)
	{
		if ((obj instanceof ReductorEngine) == false)
		{
			return false;
		}

		boolean equals= false;
		if (equals == false)
		{
			System.out.println("ReductorEngine: Equals not fully implemented");
			ReductorEngine engine= (ReductorEngine)obj;
			equals= GetNbWrong() == engine.GetNbWrong();
		}
		if (equals == true)
		{
			return true;
		}
		return false;
	}
	
	// copy all the members except the covered grid tabs
	@Override
	public void Copy(AObject obj)
	{
		if ((obj instanceof ReductorEngine) == false)
		{
			return;
		}
		ReductorEngine engine= (ReductorEngine)obj;

		mReductionMode= engine.mReductionMode;
		mReductionPercentage= engine.mReductionPercentage;
		mNbMaxReducedGrid= engine.mNbMaxReducedGrid;

		mNbGridToReduce= engine.mNbGridToReduce;
		mTabGridToReduce= engine.mTabGridToReduce;
		mNbGridToCover= engine.mNbGridToCover;
		mNbGridSuperSet= engine.mNbGridSuperSet;
		mTabGridSuperSet= engine.mTabGridSuperSet;
		mNbReducedGrid= engine.mNbReducedGrid;
		if (mNbReducedGrid != -1)
		{
			mTabReducedGridIndex = new int[mNbReducedGrid];
			
			for (int i=0; i<mNbReducedGrid; i++)
			{
				mTabReducedGridIndex[i]= engine.mTabReducedGridIndex[i];
			}
		}
		else
		{
			mTabReducedGridIndex = null;
		}

		mNbWrong= engine.mNbWrong;
		mTabCoveredGrid= null;
		mArrayCoveredGridBy= null;
		mNbGridCoveredTwice= engine.mNbGridCoveredTwice;

		mReductionQualityPercentage= engine.mReductionQualityPercentage;

		mNbAverageGridForGuarantee= engine.mNbAverageGridForGuarantee;
		mRealReductionPercentage= engine.mRealReductionPercentage;
	}
	
	@Override
	public AObject Clone()
	{
		// Built through the no-argument constructor and then filled by Copy, so the clone shares
		// grid arrays with this engine.
		ReductorEngine clone= new ReductorEngine();
		
		clone.Copy(this);

		return clone;
	}

	@Override
	public void Serialize(Archive ar) throws IOException
	{
		if (ar.IsStoring())
		{
			ar.writeInt(mReductionMode);
			ar.writeInt(mReductionPercentage);
			ar.writeInt(mNbMaxReducedGrid);
			ar.writeFloat(mReductionQualityPercentage);
			ar.writeFloat(mNbAverageGridForGuarantee);
			ar.writeFloat(mRealReductionPercentage);

			ar.writeInt(mNbGridToCover);
			ar.writeInt(mNbGridToReduce);
			ar.writeInt(mNbGridSuperSet);
			ar.writeInt(mNbReducedGrid);
			ar.writeInt(mNbWrong);
			ar.writeInt(mNbGridCoveredTwice);
		}
		else
		{
			// Runs before the counts are read, so its loop uses the old mNbGridSuperSet that
			// matches the existing rows.
			InvalidateReducedGrid();

			mReductionMode= ar.readInt();
			mReductionPercentage= ar.readInt();
			mNbMaxReducedGrid= ar.readInt();
			mReductionQualityPercentage= ar.readFloat();
			mNbAverageGridForGuarantee= ar.readFloat();
			mRealReductionPercentage= ar.readFloat();

			mNbGridToCover= ar.readInt();
			mNbGridToReduce= ar.readInt();
			mNbGridSuperSet= ar.readInt();

			mTabGridToReduce= null;
			mTabGridSuperSet= null;
			mNbReducedGrid= ar.readInt();
			mTabReducedGridIndex= null;
			mNbWrong= ar.readInt();
			mTabCoveredGrid= null;
			mArrayCoveredGridBy= null;
			mNbGridCoveredTwice= ar.readInt();
		}
	}
	
	public int IsCancelled()
	{
		return mIsCancelled;
	}
	
	/**
	 * Counts grids to reduce whose coverage is 0; requires mTabCoveredGrid.
	 */
	public int GetNbUncoveredGrid()
	{
		int nbUncovered= 0;
		for (int i=0; i<mNbGridToReduce; i++)
		{
			if (mTabCoveredGrid[i] == 0)
			{
				nbUncovered++;
			}
		}
		return nbUncovered;
	}

	/**
	 * Counts row entries whose coverage is exactly 1, i.e. grids that would drop to 0 if this
	 * already selected superset grid were uncovered.
	 */
	public int GetNbUncoveredGridBy(int superSetGrid)
	{
		int nbUncovered= 0;
		for (int i=0; i<mArrayCoveredGridBy[superSetGrid][0]; i++)
		{
			if (mTabCoveredGrid[mArrayCoveredGridBy[superSetGrid][i+1]] == 1)
			{
				nbUncovered++;
			}
		}
		return nbUncovered;
	}

	/**
	 * Counts row entries currently at coverage 0, i.e. grids that covering with this superset grid
	 * would newly reach.
	 */
	public int GetNbCoveredGridBy(int superSetGrid)
	{
		int nbCovered= 0;
		for (int i=0; i<mArrayCoveredGridBy[superSetGrid][0]; i++)
		{
			if (mTabCoveredGrid[mArrayCoveredGridBy[superSetGrid][i+1]] == 0)
			{
				nbCovered++;
			}
		}
		return nbCovered;
	}

	/**
	 * Zeroes every count and the twice-covered tally; mTabCoveredGrid must already be allocated.
	 */
	public void ResetCoveredGrid()
	{
		for (int i=0; i<mNbGridToReduce; i++)
		{
			mTabCoveredGrid[i]= 0;
		}

		mNbGridCoveredTwice= 0;
	}

	/**
	 * Increments coverage for each grid in the row and bumps mNbGridCoveredTwice only when a count
	 * reaches exactly 2, so a grid covered three times is counted once. Covering by A then B gives
	 * count 2 and tally 1; uncovering B returns them to 1 and 0.
	 */
	public void CoverGridBy(int superSetGridIndex)
	{
		for (int i=1; i<=mArrayCoveredGridBy[superSetGridIndex][0]; i++)
		{
			mTabCoveredGrid[mArrayCoveredGridBy[superSetGridIndex][i]]++;
			if (mTabCoveredGrid[mArrayCoveredGridBy[superSetGridIndex][i]] == 2)
			{
				mNbGridCoveredTwice++;
			}
		}
	}

	/**
	 * Must only undo an earlier CoverGridBy of the same index, or counts go below zero and the
	 * tally no longer matches.
	 */
	public void UncoverGridBy(int superSetGridIndex)
	{
		for (int i=1; i<=mArrayCoveredGridBy[superSetGridIndex][0]; i++)
		{
			mTabCoveredGrid[mArrayCoveredGridBy[superSetGridIndex][i]]--;
			if (mTabCoveredGrid[mArrayCoveredGridBy[superSetGridIndex][i]] == 1)
			{
				mNbGridCoveredTwice--;
			}
		}
	}
	
	/**
	 * Returns -1 until a result exists. With a tolerance it averages the coverage counts, e.g.
	 * counts 1, 2, 1, 0 give 4/4 = 1.0; without one it is selected over total, e.g. 3 of 10 gives
	 * 0.3.
	 */
	public float ComputeNbAverageGridForGuarantee()
	{
		float nbAverageGrid= -1.0f;

		if (mNbReducedGrid != -1)
		{
			if (mNbWrong != 0)
			{
				int nbUsedGrid= 0;
				for (int i=0; i<mNbGridToReduce; i++)
				{
					nbUsedGrid += mTabCoveredGrid[i];
				}
	
				nbAverageGrid= (float)nbUsedGrid / mNbGridToReduce;
			}
			else
			{
				nbAverageGrid= (float)mNbReducedGrid / mNbGridToReduce;
			}
		}

		return nbAverageGrid;
	}
	
	/**
	 * Returns the cached count when valid, and returns mNbGridToReduce when it is 0 or less,
	 * leaving the result invalid. Otherwise it picks the exact or approximate path by mNbWrong,
	 * builds coverage and delegates selection to PerformCoreReduction; on cancellation
	 * InitCoveredGrid invalidates, so the return is -1.
	 */
	public int PerformReduction()
	{
		mIsCancelled= 0;

		if (mNbReducedGrid != -1)
		{
			return mNbReducedGrid;
		}
		if (mNbGridToReduce <= 0)
		{
			return mNbGridToReduce;
		}

		mNbReducedGrid= 0;

		if (mTabReducedGridIndex == null)
		{
			if (mNbWrong == 0)
			{
				// special treatment for exact coverage
				int nbGridToCover;
				// Fixed mode targets mNbMaxReducedGrid capped at the count, e.g. 5 of 20 gives 5;
				// other modes use GetNbGridToCover.
				if (mReductionMode == REDUCTION_FIXED_NUMBER_OF_GRID)
				{
					nbGridToCover= Math.min(mNbGridToReduce, GetNbMaxReducedGrid());
				}
				else
				{
					nbGridToCover= GetNbGridToCover();
				}

				// if not enough grids, no reduction computing is required
				if (mNbGridToReduce == nbGridToCover)
				{
					// When the target equals the count, every grid is selected in order with no
					// coverage rows built, giving real percentage 100 and average 1.0.
					mTabReducedGridIndex= new int[mNbGridToReduce];
					for (int i=0; i<nbGridToCover; i++)
					{
						mTabReducedGridIndex[i]= i;
					}
					mNbReducedGrid= nbGridToCover;
					mRealReductionPercentage= GetGuaranteeNPercentage();

					mNbAverageGridForGuarantee= GetGuaranteeNPercentage() / 100.0f;
				}
				else
				{
					mTabReducedGridIndex= new int[mNbGridToReduce];
					mTabCoveredGrid= new int[mNbGridToReduce];
					ResetCoveredGrid();
					// mNbWrong is set to 1 directly, not through SetNbWrong, so rows include grids
					// one wrong away without invalidating; it is then restored to 0 so later
					// checks treat coverage as exact.
					mNbWrong= 1;
					InitCoveredGrid();
					mNbWrong= 0;

					if (IsCancelled() == 0)
					{
						PerformCoreReduction();
						
						// The reported count is the target, whatever the core left in
						// mNbReducedGrid.
						mNbReducedGrid= nbGridToCover;
					}
				}
			}
			else
			{
				// approximation reduction for this case

				if (mNbGridToReduce > 0)
				{
					// Coverage uses the configured tolerance; mNbReducedGrid stays 0 unless
					// PerformCoreReduction changes it.
					mTabReducedGridIndex= new int[mNbGridToReduce];
					mTabCoveredGrid= new int[mNbGridToReduce];
					ResetCoveredGrid();
					InitCoveredGrid();

					if (IsCancelled() == 0)
					{
						PerformCoreReduction();
					}
				}
			}
		}

		return mNbReducedGrid;
	}
	
	/**
	 * Empty here; it runs once coverage rows and zeroed counts exist and can update them through
	 * CoverGridBy and the counting helpers.
	 */
	public void PerformCoreReduction()
	{
		// overridden by concrete reduction engines
	}

}
