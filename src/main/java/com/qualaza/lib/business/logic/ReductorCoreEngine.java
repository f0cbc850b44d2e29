package com.qualaza.lib.business.logic;

import com.qualaza.lib.business.model.Grid;
import com.qualaza.lib.data.Archive;
import com.qualaza.lib.data.PreferenceManager;
import com.qualaza.lib.util.AObject;

import java.io.IOException;
import java.util.Properties;
import java.util.Random;

/**
 * Engine to compute reduction.
 * */
public class ReductorCoreEngine extends ReductorEngine {

	private int mMinNbReducedGrid;

	private int mMaxNbReducedGrid;

	private int mCurNbReducedGrid;

	private int mCurNbUncoveredGrid;

	private int mMinNbUncoveredGrid;

	private int mNbTotalIteration;

	private int mNbCurrentIteration;

	/**
	 * Nombre d'itérations maximums autorisées.
	 */
	private static int mNbMaxTotalIteration = 500;

	/**
	 * Nombre d'itérations maximums par étape.
	 */
	private static int mNbMaxStepIteration = 50;

	/**
	 * indique si la réduction courante est optimale.
	 */
	private boolean mIsReductionOptimal;

	/**
	 * Nombre de grilles de la réduction de départ.
	 */
	private int mStartingSolutionNbReducedGrids;

	/**
	 * Tableau d'indices dans le superset des grilles de la réduction de départ.
	 */
	private int[] mStartingSolutionTabReducedGridIndex;

	/**
	 * Calcul le pourcentage de couverture réel.
	 */
	protected float ComputeRealReductionPercentage() {
		if (GetNbReducedGrid() != -1) {
			// For example, 200 grids to reduce with 10 uncovered give 95%. While the grid count is
			// -1, the previous value is kept.
			mRealReductionPercentage = (GetNbGridToReduce() - GetNbUncoveredGrid()) * 100.0f / GetNbGridToReduce();
		}
		return mRealReductionPercentage;
	}

	/** Défaut constructor. */
	public ReductorCoreEngine() {
		this(null, 0);
	}

	public ReductorCoreEngine(final Grid[] superset, final int supersetSize) {
		super(superset, supersetSize);
		mListener = null;
		mStartingSolutionNbReducedGrids = -1;
		mStartingSolutionTabReducedGridIndex = null;
		InvalidateReducedGrid();
	}

	public static int GetNbMaxTotalIteration() {
		return mNbMaxTotalIteration;
	}

	public static int GetNbMaxStepIteration() {
		return mNbMaxStepIteration;
	}

	public static void SetNbMaxTotalIteration(final int nbIteration) {
		mNbMaxTotalIteration = nbIteration;
	}

	public static void SetNbMaxStepIteration(final int nbIteration) {
		mNbMaxStepIteration = nbIteration;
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

	public float GetRealReductionPercentage() {
		return mRealReductionPercentage;
	}

	public float GetNbAverageGridForGuarantee() {
		return mNbAverageGridForGuarantee;
	}

	public int GetNbTotalIteration() {
		return mNbTotalIteration;
	}

	public int GetNbCurrentIteration() {
		return mNbCurrentIteration;
	}

	/**
	 * @see com.qualaza.lib.util.Serializable#Serialize(com.qualaza.lib.data.Archive) */
	@Override
	public void Serialize(final Archive ar) throws IOException {
		/* Serialize above classes. */
		super.Serialize(ar);

		/* No own members to store or load. */
		ar.IsStoring();
	}

	/**
	 * @see com.qualaza.lib.util.AObject#Equals(com.qualaza.lib.util.AObject) */
	@Override
	public boolean Equals(final AObject object) {
		if (object instanceof ReductorCoreEngine) {
			final ReductorCoreEngine engine = (ReductorCoreEngine) object;
			System.out.println("ReductorCoreEngine: Equals not fully implemented");
			return (GetNbWrong() == engine.GetNbWrong());
		}
		return false;
	}

	/**
	 * @see com.qualaza.lib.util.AObject#Copy(AObject source) */
	@Override
	public void Copy(final AObject source) {

		if (source instanceof ReductorCoreEngine) {
			final ReductorCoreEngine engine = (ReductorCoreEngine) source;

			/* Call superclass copy. */
			super.Copy(engine);

			/* Copy starting reduction (if available). */
			mStartingSolutionNbReducedGrids = engine.mStartingSolutionNbReducedGrids;
			// -1 marks the absence of a starting reduction. The index array is copied element by
			// element, so the two engines do not share it.
			if (mStartingSolutionNbReducedGrids != -1) {
				mStartingSolutionTabReducedGridIndex = new int[mStartingSolutionNbReducedGrids];
				for (int i = 0; i < mStartingSolutionNbReducedGrids; i++) {
					mStartingSolutionTabReducedGridIndex[i] = engine.mStartingSolutionTabReducedGridIndex[i];
				}
			} else {
				mStartingSolutionTabReducedGridIndex = null;
			}
		}
	}

	/**
	 * @see com.qualaza.lib.util.AObject#Clone() */
	@Override
	public AObject Clone() {
		final ReductorCoreEngine clone = new ReductorCoreEngine();
		clone.Copy(this);
		return clone;
	}

	/**
	 * Invalidate the reduced grid. The reduced grid computed by the engine is no more valid and the engine will recompute it if necessary.
	 */
	@Override
	public void InvalidateReducedGrid() {

		/* Call superclass. */
		super.InvalidateReducedGrid();

		/* Invalidate data. */
		mMinNbReducedGrid = 0;
		mMaxNbReducedGrid = 0;
		mCurNbReducedGrid = 0;
		mCurNbUncoveredGrid = 0;
		mMinNbUncoveredGrid = 0;
		mReductionQualityPercentage = 0.0f;
		mRealReductionPercentage = ComputeRealReductionPercentage();
		mNbAverageGridForGuarantee = ComputeNbAverageGridForGuarantee();
		mIsReductionOptimal = false;
		// Iteration counters start at 1, not 0.
		mNbTotalIteration = 1;
		mNbCurrentIteration = 1;
	}

	/**
	 * Main reduction engine. Destroy the reduced grid (if existing) and compute a new reduction according to optimization mode and
	 * optimization options.
	 */
	@Override
	public void PerformCoreReduction() {

		/* Garantee mode. */
		if (mNbWrong == 0) {
			// A zero wrong count selects guarantee mode. Otherwise mode 1 keeps a fixed grid
			// count, and any other mode minimises the count.
			ReducerEngineGaranteeN();
		} else if (mReductionMode == REDUCTION_FIXED_NUMBER_OF_GRID) {
			ReducerEngineFixedGridNumber(mNbMaxReducedGrid);

		} else {
			ReducerEngineMinimalGridNumber();
		}

		/* Invalidate reduced grid if cancelled. */
		if (IsCancelled() == 1) {
			// A cancelled run discards its partial reduction.
			InvalidateReducedGrid();
		}

	}

	/**
	 * Compute a solution by greedy covering, used in guarantee mode.
	 */
	public void ReducerEngineGaranteeN() {

		/* Number of grids of current solution. */
		int nbGridSolution = 0;

		/* We need space to store the solution. */
		int[] solution = new int[mNbGridToReduce];

		/* Set number of grid to reduce. */
		if (mReductionMode == REDUCTION_FIXED_NUMBER_OF_GRID) {
			// In fixed mode the greedy target is capped by the allowed grid count. For example,
			// 200 grids to reduce with a maximum of 50 gives 50.
			mNbGridToCover = Math.min(mNbGridToReduce, GetNbMaxReducedGrid());
		} else {
			mNbGridToCover = GetNbGridToCover();
		}

		final int nbGridMax = mNbGridToReduce;

		/* Compute reduction until we reached max grid for solution. */
		while (nbGridSolution < mNbGridToCover) {

			/* Used to test if more grid has been covered than nbGridMax. */
			int nbGridCovered = GetNbGridToReduce() - GetNbUncoveredGrid();
			final int nbGridToScan = GetNbGridToReduce();
			int i, offset, max, prevBest = -1;

			while ((nbGridCovered < nbGridMax) && (nbGridSolution < mNbGridToCover)) {
				mReductionQualityPercentage = 100;

				/* Report progress. */
				if (mListener != null) {
					mListener.temperatureProgress(nbGridMax, nbGridCovered);
				}

				/* Take grid from superset that cover most uncovered grid, stop early on a grid as good as the previous best. */
				for (i = 0, max = 0, offset = 0; i < nbGridToScan; i++) {
					final int nbCovered = GetNbCoveredGridBy(i);
					if (nbCovered > max) {
						offset = i;
						max = nbCovered;
						if (nbCovered == prevBest) {
							break;
						}
					}
				}

				/* Cover the grid. */
				if (max > 0) {
					nbGridCovered += max;
					solution[nbGridSolution++] = offset;
					CoverGridBy(offset);
					prevBest = max;
				}
			}

			/* Reset covered grid and loop for another try. */
			for (i = 0; i < nbGridSolution; i++) {
				UncoverGridBy(solution[i]);
				mArrayCoveredGridBy[solution[i]][0] = 0;
				mTabCoveredGrid[solution[i]]++;
			}
		}

		/* Accept solution. */
		AcceptSolution(nbGridSolution, solution);
	}

	/**
	 * Compute reduction with minimal number of grids.
	 */
	public void ReducerEngineMinimalGridNumber() {

		/* We need space for a solution. */
		int[] solution = new int[mNbGridToReduce];

		/* Set number of grids to cover. */
		mNbGridToCover = GetNbGridToCover();

		/* Set step number for iterative search (move 10% step back). */
		mNbReducedGrid = -1;
		mMinNbReducedGrid = 1;
		mMaxNbReducedGrid = mNbGridToReduce;

		/* Compute quick reduction. */
		mMaxNbReducedGrid = QuickReducerEngine(0, solution);

		/* Limit effect of Optimizer. */
		final int saveStepIteration = mNbMaxStepIteration;
		mNbMaxStepIteration = Math.min(3, saveStepIteration);

		/* Unless the reduction is already optimal. */
		if (!mIsReductionOptimal) {

			// The search starts 10% below the first result. For example, 40 gives 37. For small
			// counts the formula can give back the same size (5 gives 5), so it is decremented to
			// stay strictly smaller.
			mCurNbReducedGrid = mNbReducedGrid * 90 / 100 + 1;
			if (mCurNbReducedGrid == mNbReducedGrid) {
				mCurNbReducedGrid--;
			}

			// The search ends when the bounds are adjacent, or when cancelled.
			while ((IsCancelled() == 0) && (mMinNbReducedGrid < (mMaxNbReducedGrid - 1))) {

				// On success the upper bound drops to the found size. The next try is 95% of it
				// while no lower bound is known (30 gives 29), otherwise the midpoint plus one
				// (min 20 and found 30 give 26).
				if (ReducerEngine(mCurNbReducedGrid, solution) == mCurNbReducedGrid) {
					mMaxNbReducedGrid = mNbReducedGrid;
					if (mMinNbReducedGrid == 1) {
						mCurNbReducedGrid = mNbReducedGrid * 95 / 100 + 1;
					} else {
						mCurNbReducedGrid = (mNbReducedGrid + mMinNbReducedGrid) / 2 + 1;
					}

					// The next try must be strictly smaller than the size just found, or the
					// search would retest a size it has already solved.
					if (mCurNbReducedGrid >= mNbReducedGrid) {
						mCurNbReducedGrid = mNbReducedGrid - 1;
					}

				} else {
					// On failure the next try moves halfway up to the bound, and the lower bound
					// follows it. For example, a failed 26 with max 30 tries 28 next and sets min
					// to 28.
					mMaxNbReducedGrid = mNbReducedGrid;
					mCurNbReducedGrid = mCurNbReducedGrid + ((mMaxNbReducedGrid - mCurNbReducedGrid) / 2);
					// If halving no longer moves past the lower bound, the next try is forced to
					// min + 1.
					if (mCurNbReducedGrid <= mMinNbReducedGrid) {
						mCurNbReducedGrid = mMinNbReducedGrid + 1;

					} else {
						mMinNbReducedGrid = mCurNbReducedGrid;
					}
				}
			}
		}
		// The step budget saved before the first phase is restored for the refinement passes.
		mNbMaxStepIteration = saveStepIteration;

		/* Continue reduction, reducing iteration size. */
		int oldNbReducedGrid;

		// Refinement passes restart each time just below the current result (50 gives a floor of
		// 49). They repeat while a pass still lowers the grid count.
		do {
			oldNbReducedGrid = mNbReducedGrid;

			/* Set step number for iterative search (move back 4%). */
			mMinNbReducedGrid = mNbReducedGrid * 96 / 100 + 1;

			/* Unless the reduction is already optimal. */
			if (!mIsReductionOptimal) {
				mCurNbReducedGrid = mNbReducedGrid * 96 / 100 + 1;
				if (mCurNbReducedGrid == mNbReducedGrid) {
					mCurNbReducedGrid--;
				}
				while ((IsCancelled() == 0) && (mMinNbReducedGrid < (mMaxNbReducedGrid - 1))) {

					if (ReducerEngine(mCurNbReducedGrid, solution) == mCurNbReducedGrid) {
						mMaxNbReducedGrid = mNbReducedGrid;
						if (mMinNbReducedGrid == 1) {
							mCurNbReducedGrid = mNbReducedGrid * 95 / 100 + 1;
						} else {
							mCurNbReducedGrid = (mNbReducedGrid + mMinNbReducedGrid) / 2 + 1;
						}

						if (mCurNbReducedGrid >= mNbReducedGrid) {
							mCurNbReducedGrid = mNbReducedGrid - 1;
						}

					} else {
						mMaxNbReducedGrid = mNbReducedGrid;
						mCurNbReducedGrid = mCurNbReducedGrid + ((mMaxNbReducedGrid - mCurNbReducedGrid) / 2);
						if (mCurNbReducedGrid <= mMinNbReducedGrid) {
							mCurNbReducedGrid = mMinNbReducedGrid + 1;

						} else {
							mMinNbReducedGrid = mCurNbReducedGrid;
						}
					}
				}
			}
		} while ((IsCancelled() == 0) && (mNbReducedGrid < oldNbReducedGrid));
	}

	/* Compute reduction with minimal error. */
	public void ReducerEngineFixedGridNumber(int nbGridMax) {

		/* We need space for a solution. */
		int[] solution = new int[nbGridMax];
		mNbGridToCover = mNbGridToReduce;

		/* We must compute a set of nbGridMax cells. */
		mNbReducedGrid = -1;
		mMinNbReducedGrid = 1;
		mMaxNbReducedGrid = nbGridMax;
		mMaxNbReducedGrid = QuickReducerEngine(0, solution);
		// If the greedy pass already needs fewer grids than requested, the target shrinks to that
		// count.
		if (mMaxNbReducedGrid < nbGridMax) {
			nbGridMax = mMaxNbReducedGrid;
		}

		/* We initiate the number of grids to compute. */
		mCurNbReducedGrid = nbGridMax;
		// Min, max and current bounds are all pinned to the single target size.
		mMaxNbReducedGrid = nbGridMax;
		mMinNbReducedGrid = nbGridMax;

		/* Perform search for nbGridMax grids. */
		ReducerEngine(nbGridMax, solution);
	}

	/**
	 * Search a solution of the given size covering all grids. Return the number of reduced grids, or -1 if no solution was found.
	 */
	public int ReducerEngine(final int nbReducedGrid, final int[] solution) {

		/* Best number of uncovered grids found so far and current bound. */
		int nbGridMax = mNbGridToReduce;
		int saveBound = nbGridMax;

		// The stagnation budget grows with the solution size. For example, 20 grids allow 1280
		// replacements without improvement before eval is relaxed.
		int gridToReplace, candNbCoveredGrid = 0, gridToUncover, nbUncoveredGrid, maxTrying = nbReducedGrid * 64, nbTrying = 0;
		int i, init, offset;
		// Seeding with the current time makes runs differ from one another.
		final Random rand = new Random(System.currentTimeMillis());

		/* Tolerance for replacements covering fewer grids. */
		int eval = 3;

		/* Compute starting solution. */
		GetStartingSolution(nbReducedGrid, solution);

		/* Set bounds. */
		nbUncoveredGrid = GetNbUncoveredGrid();
		mMinNbUncoveredGrid = nbUncoveredGrid;

		/* Main loop. */
		while ((IsCancelled() == 0) && (nbUncoveredGrid > 0) && (mNbTotalIteration < mNbMaxTotalIteration) && (mNbCurrentIteration < mNbMaxStepIteration)) {

			/* Increment the number of iterations. */
			mNbTotalIteration++;
			mNbCurrentIteration++;

			mCurNbUncoveredGrid = nbUncoveredGrid;

			/* Test a new solution by removing one grid from solution set and replacing it by a new one that is not in solution: test possible replacements one by one. */
			for (int index = 0; index < nbReducedGrid; index++) {

				/* To replace is grid at index i in solution set. */
				gridToReplace = solution[index];

				/* Compute number of grids that I uniquely cover. */
				gridToUncover = GetNbUncoveredGridBy(gridToReplace);

				/* Check cancellation. */
				if (mListener != null) {
					// Cancellation is polled before each replacement.
					mIsCancelled = mListener.isCancelledInt();
					if (IsCancelled() != 0) {
						break;
					}
				}

				/* Uncover grid I when replacing me. */
				UncoverGridBy(gridToReplace);

				/* Select a random start in the superset. */
				init = rand.nextInt(mNbGridSuperSet);

				/* Try grids from superset, tries conditionned by eval factor. */
				for (i = 0; i < mNbGridSuperSet; i++) {
					// The scan wraps around from a random start. For example, with init 7 and a
					// superset of 10, i = 5 gives offset 2. Every index other than the replaced
					// grid is seen once.
					offset = init + i;
					if (offset >= mNbGridSuperSet) {
						offset = offset - mNbGridSuperSet;
					}

					/* I can't be replaced by myself... */
					if (offset == gridToReplace) {
						continue;
					}

					/* Compute number of grids proposed can recover. */
					candNbCoveredGrid = GetNbCoveredGridBy(offset);

					/* Accept a candidate that is good enough. */
					if ((candNbCoveredGrid > gridToUncover) || (candNbCoveredGrid >= (gridToUncover - eval))) {

						/* Replace and forget rest of possible solutions. */
						gridToReplace = offset;

						break;
					}
				}

				/* No candidate found: keep the replaced grid. */
				if (i >= mNbGridSuperSet) {
					// When no candidate is found, gridToReplace still holds the original grid, so
					// covering it again leaves the uncovered count unchanged.
					candNbCoveredGrid = gridToUncover;
				}

				/* Cover the chosen grid. */
				CoverGridBy(gridToReplace);
				solution[index] = gridToReplace;
				// Dropping the replaced grid frees gridToUncover grids and the candidate covers
				// candNbCoveredGrid of them. For example, 5 uncovered, 3 freed and 2 recovered
				// gives 6. With eval up to 3, a candidate may cover up to 3 fewer, so the count
				// can rise to let the search leave a local minimum.
				nbUncoveredGrid += (gridToUncover - candNbCoveredGrid);
				// For example, 100 grids with 15 covered twice give 85%.
				mReductionQualityPercentage = (float) (mNbGridToReduce - mNbGridCoveredTwice) * 100.0f / (float) (mNbGridToReduce);

				/* Report progress to the listener. */
				if (mListener != null) {

					/* Fixed grid number case. */
					if (mReductionMode == REDUCTION_FIXED_NUMBER_OF_GRID) {
						mIsCancelled = mListener.temperatureProgress(mNbGridToReduce + nbUncoveredGrid + 1, mNbGridToReduce + nbGridMax);
					} else {
						mIsCancelled = mListener.temperatureProgress(mNbReducedGrid + nbGridMax, nbReducedGrid + nbUncoveredGrid);
					}

					/* Require cancelation. */
					if (IsCancelled() != 0) {
						break;
					}
				}

				/* Success solution is optimal. */
				if (nbUncoveredGrid == 0) {
					break;
				}

				/* Reducer engine strategy. */
				if (nbUncoveredGrid < saveBound) {
					if (nbUncoveredGrid <= nbGridMax) {
						if (mReductionMode == REDUCTION_FIXED_NUMBER_OF_GRID) {
							// Retain reduction that produce min reduction.
							if (nbUncoveredGrid < nbGridMax) {
								mMinNbUncoveredGrid = nbUncoveredGrid;
								nbGridMax = nbUncoveredGrid;

								/* Retain solution. */
								AcceptSolution(nbReducedGrid, solution);
								// Setting the count to 0 ends both loops once the kept solution is
								// optimal.
								if (IsReductionOptimal()) {
									nbUncoveredGrid = 0;
								}
							}
							saveBound = nbGridMax;

						} else {
							// Retain reduction that produce min reduction.
							mMinNbUncoveredGrid = nbUncoveredGrid;

							/* Complete and retain solution with the quick reducer. */
							QuickReducerEngine(nbReducedGrid, solution);
							nbGridMax = nbUncoveredGrid;
							saveBound = nbGridMax;
						}
					} else {
						saveBound = nbUncoveredGrid;
					}

					// init tries parameter
					eval = 0;
					nbTrying = 0;
				} else if (nbUncoveredGrid <= (nbGridMax + (nbGridMax / 2))) {
					nbTrying++;
					if (nbTrying >= maxTrying) {

						/* Relax tolerance and retry if possible. */
						if (eval < 2) {
							eval++;

						} else {
							// After maxTrying stagnant tries with eval already at 2, the bound is
							// lifted to the current count and the tolerance goes back to its
							// loosest value of 3.
							saveBound = nbUncoveredGrid;
							eval = 3;
						}
						nbTrying = 0;
					}

				} else if (nbUncoveredGrid > (nbGridMax + nbGridMax)) {
					if (eval > 0) {
						eval--;
					}
					nbTrying = 0;

				} else {
					// Between 1.5 and 2 times the best, the tolerance is relaxed only after
					// nbReducedGrid * 128 stagnant tries, twice the budget used closer to the
					// best.
					nbTrying++;

					/* Relax tolerance and retry if possible. */
					if ((nbTrying >= nbReducedGrid * 128) && (eval < 3)) {
						eval++;
						nbTrying = 0;
					}
				}
			}
		}

		// The per-step counter is reset so the next call gets a fresh step budget.
		// mNbTotalIteration keeps accumulating across calls.
		mNbCurrentIteration = 0;

		/* Return solution size, or -1 if not found. */
		if (nbUncoveredGrid == 0) {

			/* Keep the found solution. */
			AcceptSolution(nbReducedGrid, solution);
			return mNbReducedGrid;

		} else if ((mListener != null) && (mListener.isCancelledInt() > 0)) {
			// On cancellation the size of the last accepted solution is returned instead of -1.
			return mNbReducedGrid;

		} else {
			// -1 never equals a requested size, so callers comparing against the request treat it
			// as failure.
			return -1;
		}
	}

	/** Start the solution from the current reduced grid. */
	public void GetStartingSolution(final int nbReducedGrid, final int[] solution) {
		// Coverage is rebuilt from the first nbReducedGrid entries of the current reduction. When
		// asked for fewer grids than it holds, this truncates it. solution must hold at least
		// nbReducedGrid entries.
		ResetCoveredGrid();
		for (int index = 0; index < nbReducedGrid; index++) {
			solution[index] = mTabReducedGridIndex[index];
			CoverGridBy(solution[index]);
		}
	}

	/* Store the solution as the reduced grid. */
	public void AcceptSolution(final int nbReducedGrid, final int[] solution) {

		/* Store new computed solution. */
		for (int i = 0; i < nbReducedGrid; i++) {
			mTabReducedGridIndex[i] = solution[i];
		}

		mNbReducedGrid = nbReducedGrid;
		mMaxNbReducedGrid = mNbReducedGrid;
		mRealReductionPercentage = ComputeRealReductionPercentage();
		mNbAverageGridForGuarantee = ComputeNbAverageGridForGuarantee();
		mIsReductionOptimal = IsReductionOptimal();
		mNbCurrentIteration = 1;
	}

	/**
	 * Compute quickly a greedy reduction, starting from the given number of grids already in the solution (or from the starting
	 * reduction if any).
	 */
	public int QuickReducerEngine(final int nbUsedGrid, final int[] solution) {

		// A starting reduction is used only when no grids are already in use. Its coverage is left
		// applied, unlike grids added by the greedy path, which are uncovered again below.
		if ((mStartingSolutionNbReducedGrids > 0) && (nbUsedGrid == 0)) {
			for (int i = 0; i < mStartingSolutionNbReducedGrids; i++) {
				CoverGridBy(mStartingSolutionTabReducedGridIndex[i]);
			}
			AcceptSolution(mStartingSolutionNbReducedGrids, mStartingSolutionTabReducedGridIndex);
			return mStartingSolutionNbReducedGrids;
		}

		int nbGridFromSuperSet = nbUsedGrid;
		int nbGridCovered = GetNbGridToReduce() - GetNbUncoveredGrid();
		int i, offset, max, prevBest = -1;

		while ((nbGridCovered < mNbGridToCover) && (nbGridFromSuperSet < mMaxNbReducedGrid)) {
			mReductionQualityPercentage = 100.0f - mNbGridCoveredTwice * 100.0f / mNbGridToReduce;

			/* Report progress. */
			if (mListener != null) {
				mListener.temperatureProgress(mNbGridToCover, nbGridCovered);
			}

			/* Take grid from superset that cover most uncovered grid, stop early on a grid as good as the previous best. */
			for (i = 0, max = 0, offset = 0; i < mNbGridSuperSet; i++) {
				final int nbCovered = GetNbCoveredGridBy(i);
				if (nbCovered > max) {
					offset = i;
					max = nbCovered;
					if (nbCovered == prevBest) {
						break;
					}
				}
			}

			/* Cover the grid. */
			if (max > 0) {
				nbGridCovered += max;
				solution[nbGridFromSuperSet++] = offset;
				CoverGridBy(offset);
				prevBest = max;
			}
		}

		/* Retain solution if required. */
		if ((nbGridFromSuperSet < mNbReducedGrid) || (mNbReducedGrid == -1)) {
			// The greedy result is stored only when it is smaller than the current reduction, or
			// when there is none yet (-1).
			AcceptSolution(nbGridFromSuperSet, solution);
		}

		/* Uncover the grids added here. */
		for (i = nbUsedGrid; i < nbGridFromSuperSet; i++) {
			// Only grids added in this call are uncovered, so coverage returns to what the caller
			// set up. Entries below nbUsedGrid stay covered.
			UncoverGridBy(solution[i]);
		}

		return nbGridFromSuperSet;
	}

	/**
	 * Set starting reduction used by the quick reducer.
	 */
	public void SetStartingReduction(final int nbGridReduction, final Grid[] gridReduction) {

		if (mStartingSolutionTabReducedGridIndex != null) {
			mStartingSolutionTabReducedGridIndex = null;
		}

		/* Number of grids in start solution. */
		mStartingSolutionNbReducedGrids = nbGridReduction;

		// A count of zero or less leaves the index array null, and the quick reducer then ignores
		// the starting reduction.
		if (mStartingSolutionNbReducedGrids > 0) {

			/* Number of grids to cover during compute. */
			GetNbGridToReduce();

			/* Bookkeep grids indexes in provided solution. */
			mStartingSolutionTabReducedGridIndex = new int[mStartingSolutionNbReducedGrids];

			/* Loop searching for provided reduced grids. */
			for (int i = 0; i < mStartingSolutionNbReducedGrids; i++) {

				/* Search in superset for grid. */
				int j;
				for (j = 0; j < mNbGridSuperSet; j++) {
					if (gridReduction[i].Equals(GetSuperSetGrid(j))) {
						mStartingSolutionTabReducedGridIndex[i] = j;
						break;
					}
				}

				/* Grid not found in superset. */
				if (j >= mNbGridSuperSet) {
					// A grid not found in the superset is recorded as superset index 0.
					mStartingSolutionTabReducedGridIndex[i] = 0;
				}
			}

			/* Invalidate reduced grid. */
			InvalidateReducedGrid();
		}
	}

	/**
	 * Save settings to preferences.
	 * @throws IOException IOException
	 */
	public static void SaveToPreferences() throws IOException {
		final Properties prefs = new Properties();
		prefs.setProperty(REGISTRY_NB_MAX_TOTAL_ITERATION, Integer.toString(GetNbMaxTotalIteration()));
		prefs.setProperty(REGISTRY_NB_MAX_STEP_ITERATION, Integer.toString(GetNbMaxStepIteration()));
		PreferenceManager.getInstance().setPreferences(PreferenceManager.Preference.REDUCTOR_CORE_ENGINE, prefs);
	}

	/**
	 * Load settings from preferences.
	 * @throws IOException IOException
	 */
	public static void LoadFromPreferences() throws IOException {

		/* Read values from default preferences if no existing configuration. */
		final Properties prefs = PreferenceManager.getInstance().getPreferences(PreferenceManager.Preference.REDUCTOR_CORE_ENGINE);
		// Missing keys fall back to 1000 and 100. Until this runs, the static limits stay at 500
		// and 50.
		ReductorCoreEngine.SetNbMaxTotalIteration(PreferenceManager.readInt(prefs, REGISTRY_NB_MAX_TOTAL_ITERATION, DEFAULT_NB_MAX_TOTAL_ITERATION));
		ReductorCoreEngine.SetNbMaxStepIteration(PreferenceManager.readInt(prefs, REGISTRY_NB_MAX_STEP_ITERATION, DEFAULT_NB_MAX_STEP_ITERATION));

	}

	public static final int DEFAULT_NB_MAX_TOTAL_ITERATION = 1000;

	public static final int DEFAULT_NB_MAX_STEP_ITERATION = 100;

	public static final String REGISTRY_NB_MAX_TOTAL_ITERATION = "MaxIteration";

	public static final String REGISTRY_NB_MAX_STEP_ITERATION = "StepIteration";

}
