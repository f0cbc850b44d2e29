/*
 * Searches for a small set of grids that together cover a required share of the filtered grids.
 * QuickReducerEngine builds a greedy selection, and the local search in ReducerEngine(int, ...)
 * tries to reach the same coverage with a given smaller count by swapping grids one slot at a
 * time. In minimal mode, ReducerEngineMinimalGridNumber narrows the count between a failing lower
 * bound and a succeeding upper bound; in fixed mode, a single search at the fixed count is run.
 * AcceptSolution stores each accepted selection in mTabReducedGridIndex, and the next search
 * starts from that array's prefix. Two chronometers bound the time: one runs since the last
 * accepted solution, the other for the whole search.
 */
package com.qualaza.lib.business.logic;

import com.qualaza.lib.util.Chronometer;

import java.util.Random;

public abstract class ReductorSystem3 extends ReductorSystem1
{
	private int mNbMaxSecondLastSolution = 0;
	private int mNbMaxSecondAllSolution  = 0;
	private Chronometer	mAllSolutionChronometer;
	private Chronometer	mLastSolutionChronometer;

	private int mMinNbReducedGrid		= 0;
	private int mMaxNbReducedGrid		= 0;
	private int mCurNbReducedGrid		= 0;
	private int mCurNbUncoveredGrid		= 0;
	private int mMinNbUncoveredGrid		= 0;
	private int mNbGridToCover			= 0;

	private int mReductionMode 			= REDUCTION_MINIMAL_NUMBER_OF_GRID;
	private int mReductionPercentage	= 100;

	public ReductorSystem3()
	{
		mAllSolutionChronometer = new Chronometer();
		mLastSolutionChronometer = new Chronometer();
	}

	public int GetNbMaxSecondLastSolution() {
		return mNbMaxSecondLastSolution;
	}

	public int GetNbMaxSecondAllSolution() {
		return mNbMaxSecondAllSolution;
	}

	public void SetNbMaxSecondLastSolution(int nbMaxSecondLastSolution) {
		mNbMaxSecondLastSolution = nbMaxSecondLastSolution;
	}

	public void SetNbMaxSecondAllSolution(int nbMaxSecondAllSolution) {
		mNbMaxSecondAllSolution = nbMaxSecondAllSolution;
	}

	public long GetNbSecondLastSolution() {
		return mLastSolutionChronometer.GetNbSecond();
	}

	public long GetNbSecondAllSolution() {
		return mAllSolutionChronometer.GetNbSecond();
	}

	public int GetMinNbReducedGrid() {
		return mMinNbReducedGrid;
	}

	public int GetMaxNbReducedGrid() {
		return mMaxNbReducedGrid;
	}

	public int GetCurNbReducedGrid() {
		return mCurNbReducedGrid;
	}

	public int GetCurNbUncoveredGrid() {
		return mCurNbUncoveredGrid;
	}

	public int GetMinNbUncoveredGrid() {
		return mMinNbUncoveredGrid;
	}

	public void SetReductionPercentage(int mReductionPercentage) {
		this.mReductionPercentage = mReductionPercentage;
	}

	public int GetReductionPercentage() {
		return mReductionPercentage;
	}

	@Override
	public void ReducerEngine(ProgressListener progressListener) {
		if (mReductionMode == REDUCTION_MINIMAL_NUMBER_OF_GRID) {
			ReducerEngineMinimalGridNumber(progressListener);
		}
		else {
			ReducerEngineFixedGridNumber(240, progressListener);
		}
	}

	public void ReducerEngineMinimalGridNumber(ProgressListener progressListener)
	{
		int[] pTabSelectedIndex2	= new int[mNbFilteredGrid];

		// Required covered count, rounded so it is at least 1 and equals mNbFilteredGrid at 100%;
		// e.g. 1000 grids at 90% gives 999*90/100+1 = 900.
		mNbGridToCover	= (mNbFilteredGrid - 1) * mReductionPercentage / 100 + 1;

		// -1 makes QuickReducerEngine accept its first greedy result as the current best.
		mNbReducedGrid = -1;

		mMaxNbReducedGrid	= QuickReducerEngine(0, pTabSelectedIndex2, progressListener);
		mMinNbReducedGrid 	= 1;

		mAllSolutionChronometer.Reset();
		// Limit the search time according to the size of the problem
		int nTimeLimit = (int)((double)mMaxNbReducedGrid * Math.log((double)mMaxNbReducedGrid) / 4.0);
		mNbMaxSecondLastSolution = nTimeLimit;
		mNbMaxSecondAllSolution	= nTimeLimit * 8;

		// The first try is 90% of the greedy count plus one, e.g. 100 gives 91; the check below
		// lowers it when rounding leaves it equal, as with a count of 1.
		mCurNbReducedGrid = mNbReducedGrid * 90 / 100 + 1;

		if (mCurNbReducedGrid == mNbReducedGrid) {
			mCurNbReducedGrid--;
		}

		// Loops until no count lies strictly between the failing lower bound and the succeeding
		// upper bound.
		while ( mMinNbReducedGrid < (mMaxNbReducedGrid - 1)) {

			mLastSolutionChronometer.Reset();

			// A success returns the requested count; a failure returns -1. Either way,
			// mNbReducedGrid may have dropped through greedy completions inside the search, so the
			// upper bound is re-read from it.
			if ( ReducerEngine(mCurNbReducedGrid, pTabSelectedIndex2, progressListener) == mCurNbReducedGrid) {
				mMaxNbReducedGrid	= mNbReducedGrid;
				if (mMinNbReducedGrid == 1) {
					// Until the first failure, steps down by about 5% (e.g. 91 gives 87), then
					// bisects.
					mCurNbReducedGrid	= mNbReducedGrid * 95 / 100 + 1;
				}
				else {
					mCurNbReducedGrid	= (mMaxNbReducedGrid + mMinNbReducedGrid) / 2 + 1;
				}
				if (mCurNbReducedGrid >= mMaxNbReducedGrid) {
					mCurNbReducedGrid	= mMaxNbReducedGrid - 1;
				}
			}
			else {
				mMaxNbReducedGrid	= mNbReducedGrid;
				mMinNbReducedGrid	= mCurNbReducedGrid;
				// Bisects upward from the failed count, e.g. min 80 and max 87 give 84.
				mCurNbReducedGrid	= (mMaxNbReducedGrid + mMinNbReducedGrid) / 2 + 1;
				if (mCurNbReducedGrid <= mMinNbReducedGrid) {
					mCurNbReducedGrid	= mMinNbReducedGrid + 1;
				}
			}
		}
	}

	public void ReducerEngineFixedGridNumber(int nFixedGridNumber, ProgressListener progressListener)
	{
		int[] pTabSelectedIndex2	= new int[mNbFilteredGrid];

		// Fixed mode demands full coverage rather than a percentage.
		mNbGridToCover		= mNbFilteredGrid;
		mNbReducedGrid 		= -1;

		mMaxNbReducedGrid	= QuickReducerEngine(0, pTabSelectedIndex2, progressListener);

		// If greedy already needs no more than the target count, its result stands and no local
		// search runs.
		if (mMaxNbReducedGrid > nFixedGridNumber) {
			mAllSolutionChronometer.Reset();
			// Limit the search time according to the size of the problem
			mNbMaxSecondAllSolution	= mNbMaxSecondLastSolution = (int)((double)mMaxNbReducedGrid * Math.log((double)mMaxNbReducedGrid) * 8.0 * 4.0);
			mNbMaxSecondAllSolution *= 16;
			mCurNbReducedGrid 	= nFixedGridNumber;
			mMaxNbReducedGrid 	= nFixedGridNumber;
			mMinNbReducedGrid 	= nFixedGridNumber;

			mLastSolutionChronometer.Reset();

			int nSavedReductionMode = mReductionMode;
			// Fixed mode makes the search accept only strictly better partial solutions instead of
			// completing them greedily; the caller's mode is restored afterwards.
			mReductionMode = REDUCTION_FIXED_NUMBER_OF_GRID;
			ReducerEngine(mCurNbReducedGrid, pTabSelectedIndex2, progressListener);
			mReductionMode = nSavedReductionMode;
		}
	}

	protected int ReducerEngine(int nExpectedNbReducedGrid, int pTabSelectedIndexes[], ProgressListener progressListener)
	{
		// Failure budget grows with the slot count, e.g. 87 slots allow 5568 non-improving swaps
		// before the randomness level changes.
		int nLimitConsecutiveFailures   = 64 * nExpectedNbReducedGrid;
		int nConsecutiveFailures = 0;
		int nConsecutiveFailureLevel	= 3;
		int	nBestGridNbUncoveredGrid	= -1;

		int nCurNbUncoveredGrid = -1;

		// Rebuilds coverage from the first nExpectedNbReducedGrid entries of the best stored
		// selection.
		GetStartingSolution(nExpectedNbReducedGrid, pTabSelectedIndexes);

		nCurNbUncoveredGrid	= GetNbUncoveredGrid();

		mMinNbUncoveredGrid	= nCurNbUncoveredGrid;

		int nTargetNbUncoveredGrid		= mNbGeneratedGrid;

		Random Generator = new Random(System.currentTimeMillis());

		int nThresholdNbUncoveredGrid	= nTargetNbUncoveredGrid;

		// Stops when at most mNbFilteredGrid - mNbGridToCover grids stay uncovered or when either
		// time budget runs out.
		while (nCurNbUncoveredGrid > mNbFilteredGrid - mNbGridToCover && !mLastSolutionChronometer.IsSecondLimitReached(mNbMaxSecondLastSolution) && !mAllSolutionChronometer.IsSecondLimitReached(mNbMaxSecondAllSolution))
		{
			mCurNbUncoveredGrid	= nCurNbUncoveredGrid;

			for (int i = 0; i < nExpectedNbReducedGrid; i++)
			{
				int nIndexInFilteredGridArray	= pTabSelectedIndexes[i];
				int nCurGridNbUncoveredGrid = GetNbUncoveredGridBy(nIndexInFilteredGridArray);
				int nNewGridNbUncoveredGrid;
				int nGridIndex	= nIndexInFilteredGridArray;

				// Frees slot i, then scans every grid (including the freed one) for the best gain,
				// starting from the removed grid's own count so a swap needs a larger gain or a
				// random pick.
				UncoverGridBy(nIndexInFilteredGridArray);

				nBestGridNbUncoveredGrid = nCurGridNbUncoveredGrid;
				// Count of the grid actually chosen, which may be a random pick below the best one
				int nChosenGridNbUncoveredGrid = nCurGridNbUncoveredGrid;

				for (int n = 0; n < mNbAllGrid; n++)
				{
					if (n != nGridIndex)
					{
						nNewGridNbUncoveredGrid	= GetNbCoveredGridBy(n);

						if (nNewGridNbUncoveredGrid > nBestGridNbUncoveredGrid) {
							nBestGridNbUncoveredGrid = nNewGridNbUncoveredGrid;
							nChosenGridNbUncoveredGrid = nNewGridNbUncoveredGrid;
							nGridIndex = n;
						}
						else {
							// The higher the failure level, the wider the margin below the best
							// gain at which a grid may be taken at random: equal with 1/4 chance,
							// then within 1, 2 or 3 with 1/6, 1/8 and 1/8. The best gain is only
							// raised by strict improvements.
							if (nConsecutiveFailureLevel >= 0 && (nNewGridNbUncoveredGrid == nBestGridNbUncoveredGrid)) {

								int nOth = Generator.nextInt();

								if ((Math.abs(nOth) % 4) == 0) {
									nChosenGridNbUncoveredGrid = nNewGridNbUncoveredGrid;
									nGridIndex = n;
								}
							}

							if (nConsecutiveFailureLevel >= 1 && nNewGridNbUncoveredGrid >= (nBestGridNbUncoveredGrid - 1)) {

								int nOth = Generator.nextInt();

								if ((Math.abs(nOth) % 6) == 0) {
									nChosenGridNbUncoveredGrid = nNewGridNbUncoveredGrid;
									nGridIndex = n;
								}

							}

							if (nConsecutiveFailureLevel >= 2 && nNewGridNbUncoveredGrid >= (nBestGridNbUncoveredGrid - 2)) {

								int nOth = Generator.nextInt();

								if ((Math.abs(nOth) % 8) == 0) {
									nChosenGridNbUncoveredGrid = nNewGridNbUncoveredGrid;
									nGridIndex = n;
								}
							}

							if (nConsecutiveFailureLevel >= 3 && nNewGridNbUncoveredGrid >= (nBestGridNbUncoveredGrid - 3)) {

								int nOth = Generator.nextInt();

								if ((Math.abs(nOth) % 8) == 0) {
									nChosenGridNbUncoveredGrid = nNewGridNbUncoveredGrid;
									nGridIndex = n;
								}
							}
						}
					}
				}

				CoverGridBy(nGridIndex);

				pTabSelectedIndexes[i]	= nGridIndex;

				// The uncovered count changes by the removed grid's count minus the chosen grid's;
				// e.g. 5 and 7 lower it by 2.
				nCurNbUncoveredGrid += (nCurGridNbUncoveredGrid - nChosenGridNbUncoveredGrid);

				if (nCurNbUncoveredGrid <= mNbFilteredGrid - mNbGridToCover) { // > Coverage goal reached
					break;
				}

				if (nCurNbUncoveredGrid >= nThresholdNbUncoveredGrid) // No improvement
				{
					if (nCurNbUncoveredGrid <= (nTargetNbUncoveredGrid + (nTargetNbUncoveredGrid / 2))) // Relatively good solution => solution must be less than 150% than the previous best one
					{
						nConsecutiveFailures++;

						if (nConsecutiveFailures < nLimitConsecutiveFailures) {
							// continue skips the failure reset at the end of the slot loop.
							continue;
						}

						// After the budget at level 2 or higher, the current result becomes the
						// new threshold.
						if (nConsecutiveFailureLevel >= 2) {
							nConsecutiveFailureLevel = 3;
							nThresholdNbUncoveredGrid = nCurNbUncoveredGrid;
						}
						else {
							nConsecutiveFailureLevel++;
						}
					}
					else if (nCurNbUncoveredGrid > (nTargetNbUncoveredGrid + nTargetNbUncoveredGrid)) { // Bad solution => reset the level of consecutive failures
						if (nConsecutiveFailureLevel > 0) {
							nConsecutiveFailureLevel = 0;
						}
					}
					else {
						nConsecutiveFailures++;

						if (nConsecutiveFailures < nExpectedNbReducedGrid * 128 || nConsecutiveFailureLevel >= 3) {
							continue;
						}

						nConsecutiveFailureLevel++;
					}
				}
				else { // nCurNbUncoveredGrid < nThresholdNbUncoveredGrid => Better solution => reset the level of consecutive failures

					if (nCurNbUncoveredGrid <= nTargetNbUncoveredGrid) { // Best solution found
						if (mReductionMode == REDUCTION_MINIMAL_NUMBER_OF_GRID) {
							mMinNbUncoveredGrid = nCurNbUncoveredGrid;
							// Greedily extends the current selection from slot
							// nExpectedNbReducedGrid to full coverage, which may accept a smaller
							// overall count. A cancel there aborts with -1.
							if (QuickReducerEngine(nExpectedNbReducedGrid, pTabSelectedIndexes, progressListener) < 0) {
								return (-1);
							}
							nTargetNbUncoveredGrid = nCurNbUncoveredGrid;
							nThresholdNbUncoveredGrid = nTargetNbUncoveredGrid;
						}
						else if (nCurNbUncoveredGrid < nTargetNbUncoveredGrid) {
							mMinNbUncoveredGrid = nCurNbUncoveredGrid;
							AcceptSolution(nExpectedNbReducedGrid, pTabSelectedIndexes);
							nTargetNbUncoveredGrid = nCurNbUncoveredGrid;
							nThresholdNbUncoveredGrid = nTargetNbUncoveredGrid;
						}
						else {
							nThresholdNbUncoveredGrid = nCurNbUncoveredGrid;
						}
					}
					else {
						nThresholdNbUncoveredGrid = nCurNbUncoveredGrid;
					}

					nConsecutiveFailureLevel = 0;
				}

				nConsecutiveFailures = 0;
			}
		}

		// Success returns the requested count, which the minimal-mode caller compares against.
		if (nCurNbUncoveredGrid <= mNbFilteredGrid - mNbGridToCover) { // Best solution found
			AcceptSolution(nExpectedNbReducedGrid, pTabSelectedIndexes);
			return (nExpectedNbReducedGrid);
		}

		return (-1);
	}

	private void GetStartingSolution(int nExpectedNbReducedGrid, int pTabSelectedIndexes[])
	{
		// Coverage is rebuilt from scratch, so the caller's earlier coverage state is discarded.
		ResetCoveredGrid();

		for (int i = 0; i < nExpectedNbReducedGrid; i++) {

			int nIndexInFilteredGridArray	= mTabReducedGridIndex[i];

			pTabSelectedIndexes[i] = nIndexInFilteredGridArray;

			CoverGridBy(nIndexInFilteredGridArray);
		}
	}

	private void AcceptSolution(int nExpectedNbReducedGrid, int pTabSelectedIndexes[])
	{
		// Restarts the per-solution budget, so that limit counts from the most recent acceptance.
		mLastSolutionChronometer.Reset();

		for (int i = 0; i < nExpectedNbReducedGrid; i++) {

			int nIndexInFilteredGridArray = pTabSelectedIndexes[i];

			mTabReducedGridIndex[i]	= nIndexInFilteredGridArray;
		}

		mNbReducedGrid = nExpectedNbReducedGrid;
		// An accepted count becomes the new upper bound for the minimal-mode search.
		mMaxNbReducedGrid = mNbReducedGrid;

		// Logs coverage as a percentage, e.g. 1000 filtered and 100 uncovered prints 90.0.
		System.out.println("AcceptSolution :" + mNbReducedGrid + " - " + (float)((mNbFilteredGrid - mMinNbUncoveredGrid) * 100) / mNbFilteredGrid);
	}

	public int QuickReducerEngine(int nNbCurGrid, int pTabSelectedIndexes[], ProgressListener progressListener)
	{
		int		nNbBestUncoveredGrid;
		int		nIndexInAllGridBestIndex = 0;
		int 	nNbLastBestUncoveredGrid;
		int nNbCurGridStart			= nNbCurGrid;
		// Counts coverage from the grids already covered, so slots before nNbCurGrid count toward
		// the goal.
		int nNbCurCoveredGrid		= GetNbFilteredGrid() - GetNbUncoveredGrid();
		int nNbAllGrid				= GetNbAllGrid();

		System.out.println("covering " + ((double)(nNbCurCoveredGrid) / (double)(mNbFilteredGrid)));

		nNbLastBestUncoveredGrid = -1;

		while (nNbCurCoveredGrid < mNbGridToCover) {

			nNbBestUncoveredGrid = 0;	// Scan the best combination to cover the grid

			// Picks the grid with the largest positive gain; ties keep the earliest index.
			for (int n = 0; n < nNbAllGrid; n++) {
				int nNbUncoveredGrid	= GetNbCoveredGridBy(n);
				if (nNbUncoveredGrid > nNbBestUncoveredGrid) {
					nNbBestUncoveredGrid = nNbUncoveredGrid;
					nIndexInAllGridBestIndex = n;
					// Same count as the previous best grid: take it at once
					if (nNbUncoveredGrid == nNbLastBestUncoveredGrid) {
						break;
					}
				}
			}

			// A zero gain adds nothing, so the loop relies on some grid still adding coverage.
			if (nNbBestUncoveredGrid > 0) {

				nNbCurCoveredGrid	+= nNbBestUncoveredGrid;

				// Create the new reduced grid
				pTabSelectedIndexes[nNbCurGrid]	= nIndexInAllGridBestIndex;

				CoverGridBy(nIndexInAllGridBestIndex);

				nNbCurGrid++;

				if (progressListener != null) {
					progressListener.setProgress(nNbCurCoveredGrid);
					progressListener.setNumber(nNbCurGrid);
					if (progressListener.isCancelled()) {
						// On cancel, only the grids added by this call are uncovered, and -1 is
						// returned.
						for (int nPos = nNbCurGridStart; nPos < nNbCurGrid; nPos++) {
							UncoverGridBy(pTabSelectedIndexes[nPos]);
						}
						return -1;
					}
				}

				nNbLastBestUncoveredGrid = nNbBestUncoveredGrid;
			}
		}

		// Uncovers the grids this call added, leaving coverage as it was on entry.
		for (int nPos = nNbCurGridStart; nPos < nNbCurGrid; nPos++) {
			int nIndexInFilteredGridArray	= pTabSelectedIndexes[nPos];
			UncoverGridBy(nIndexInFilteredGridArray);
		}

		if (nNbCurGrid < mNbReducedGrid || mNbReducedGrid == -1) {
			AcceptSolution(nNbCurGrid, pTabSelectedIndexes);
		}

		// The result is the number of grids selected, counting the nNbCurGridStart slots before.
		return (nNbCurGrid);
	}
}
