/*
 * Builds a system's candidate grids, filters them through a Condition and reduces them to a
 * smaller set of grids chosen to cover the accepted ones within an allowed number of wrong
 * elements. Work is cached in stages: full grids, then sub-grids when a wrong goal is set, then
 * filtered indices, then coverage tables and reduced indices. GenerateAllGrid, FilterGrid and
 * ReduceGrid each call the stage before their own. Each Invalidate method clears its own stage and
 * every later one, and the setters call them so that a change in either wrong number discards only
 * what depends on it. Subclasses supply grid enumeration and the reduction step.
 */
package com.qualaza.lib.business.logic;

import com.qualaza.lib.business.model.Condition;
import com.qualaza.lib.business.model.Grid;
import com.qualaza.lib.business.model.NullGrid;
import com.qualaza.lib.data.Archive;
import com.qualaza.lib.ui.ResourceKey;
import com.qualaza.lib.ui.ResourceManager;
import com.qualaza.lib.util.AObject;
import com.qualaza.lib.util.CArray;

import java.io.IOException;

// System reductor
public abstract class ReductorSystem extends Reductor
{
    // Constants
    public static final int REDUCTION_MINIMAL_NUMBER_OF_GRID = 0;
    public static final int REDUCTION_FIXED_NUMBER_OF_GRID = 1;

    // Members
    protected int mSystemDimension;
    /**
     * For each filtered grid, how many of the grids chosen so far cover it; CoverGridBy and
     * UncoverGridBy keep it in step with the selection, and 0 marks a grid not yet covered.
     */
    private int[] mTabCoveredGrid = null;
    /**
     * One row per full grid: entry 0 holds how many filtered grids it covers and entries 1 to that
     * count hold their filtered indices, e.g. {2, 0, 5} covers filtered grids 0 and 5.
     */
    private int[][] mArrayCoveredGridBy = null;

    protected Condition mCondition = null;
    /**
     * -1 means not yet generated; the other counts below use the same -1 convention.
     */
    protected int mNbGeneratedGrid = -1;
    /**
     * Refers to either mTabAllSubGrid or the full-grid table by reference, so filtered indices
     * index whichever set generation chose.
     */
    protected Grid[] mTabGeneratedGrid = null;
    protected int mNbAllSubGrid = -1;
    protected Grid[] mTabAllSubGrid = null;
    /**
     * How many full grids, not sub-grids, pass the condition; set by FilterGrid and read by
     * IsConditionnedSystem.
     */
    protected int mNbAllFilteredGrid = -1;

    private int mNbWrong = 0;// Number of allowed wrong number
    /**
     * A positive goal switches generation from full grids to sub-grids; in one dimension each
     * keeps the element count minus this goal.
     */
    private int mNbWrongGoal = 0;// Goal number of wrong number

    // Abstract
    public abstract int ComputeNbAllGrid();

    public abstract int ComputeNbAllSubGrid();

    protected abstract Grid GenerateFirstGrid();

    protected abstract void InvalidateGridElement(Grid g, int ge);

    public abstract int GetNbGridElement();

    /**
     * In one dimension the argument is the element count minus the wrong goal; in two dimensions
     * it is a mask index from 0 to GetNbMask() - 1.
     */
    protected abstract Grid GenerateFirstSubGrid(int nombreTous);

    /**
     * Returns null after the last grid; GenerateAllGrid expects exactly ComputeNbAllGrid() grids
     * before that.
     */
    protected abstract Grid GenerateNextGrid(Grid lastGrid);

    protected abstract Grid GenerateNextSubGrid(int nombreTous, Grid lastGrid);

    /**
     * Called by ReduceGrid once coverage tables are built; fills mTabReducedGridIndex and
     * mNbReducedGrid.
     */
    protected abstract void ReducerEngine(ProgressListener pl);

    // Implementation
    protected Grid GetNumReducedGrid(int index)
    {
        // Reduced entries are read as indices into the full-grid table, the form ReducerEngine
        // takes from the coverage rows.
        return mTabAllGrid[mTabReducedGridIndex[index]];
    }

    protected Grid GetAllSubGrid(int index)
    {
        return mTabAllSubGrid[index];
    }

    protected Grid GetGeneratedGrid(int index)
    {
        return mTabGeneratedGrid[index];
    }

    protected int GetSystemDimension()
    {
        return mSystemDimension;
    }

    protected void SetSystemDimension(int sd)
    {
        mSystemDimension = sd;
    }

    protected int GetNbReducedGridCoveringGrid(int index)
    {
        return mTabCoveredGrid[index];
    }

    protected int GetNbInitialCoveredGridBy(int index)
    {
        return mArrayCoveredGridBy[index][0];
    }

    protected int GetNumCoveredGridBy(int n1, int n2)
    {
        // Returns the n1-th filtered index covered by full grid n2, skipping the count at position
        // 0; e.g. n1 = 0 reads entry 1.
        return mArrayCoveredGridBy[n2][n1 + 1];
    }

    public int ComputeNbGeneratedGrid()
    {
        // A nonzero wrong goal means sub-grids are generated, so the expected count comes from the
        // sub-grid formula.
        return (GetNbWrongGoal() != 0) ? ComputeNbAllSubGrid() : ComputeNbAllGrid();
    }

    public Condition GetCondition()
    {
        return mCondition;
    }

    public int GetNbWrong()
    {
        return mNbWrong;
    }

    public int GetNbWrongGoal()
    {
        return mNbWrongGoal;
    }

    public int GetNbAllSubGrid()
    {
        return mNbAllSubGrid;
    }

    public int GetNbGeneratedGrid()
    {
        return mNbGeneratedGrid;
    }

    public int GetGridIndex(Grid grid)
    {
        return 0;
    }

    protected int GetNbMask()
    {
        // Default of a single mask, so two-dimensional generation makes one pass starting from
        // GenerateFirstSubGrid(0) unless overridden.
        return 1;
    }

    public Grid GetFilteredGrid(int index)
    {
        // Filtered indices point into the generated table, so this yields sub-grids when a wrong
        // goal is set.
        return mTabGeneratedGrid[mTabFilteredGridIndex[index]];
    }

    public Grid CreateRealGridFromOriginal(Grid og) // Used to convert virtual originalGrid to real grid for conditions
    {
        // Base default returns an empty NullGrid; filtering and coverage compare the grid this
        // returns, not the generated one.
        return new NullGrid();
    }

    public int GetNbAllFilteredGrid()
    {
        return mNbAllFilteredGrid;
    }

    // Invalidate/Generate
    public void InvalidateAllGrid()
    {
        // Dropping the full grids also drops every later stage through this chain: filtered
        // counts, sub-grids, filtered and reduced results.
        InvalidateCondition();
        if (mTabAllGrid != null)
        {
            mTabAllGrid = null;
            mNbAllGrid = -1;
            mNbGeneratedGrid = -1;
            // The generated table may refer to the full grids, so it is cleared with them.
            mTabGeneratedGrid = null;
        }
    }

    public void InvalidateCondition()
    {
        InvalidateAllSubGrid();
        mNbAllFilteredGrid = -1;
    }

    public void InvalidateAllSubGrid()
    {
        // Filtered indices point into the generated sub-grid table, so they are cleared first.
        InvalidateFilteredGrid();
        if (mTabAllSubGrid != null)
        {
            mTabAllSubGrid = null;
            mNbAllSubGrid = -1;
            mNbGeneratedGrid = -1;
            // Same reason as for full grids: the generated table may refer to this sub-grid table.
            mTabGeneratedGrid = null;
        }
    }

    public void InvalidateFilteredGrid()
    {
        // Reduced and coverage data depend on the filtered indices.
        InvalidateReducedGrid();
        if (mTabFilteredGridIndex != null)
        {
            mTabFilteredGridIndex = null;
            mNbFilteredGrid = -1;
        }
    }

    public void InvalidateReducedGrid()
    {
        if (mArrayCoveredGridBy != null)
        {
            for (int i = 0; i < mNbAllGrid; i++)
            {
            }
            mArrayCoveredGridBy = null;
        }
        if (mTabCoveredGrid != null)
        {
            mTabCoveredGrid = null;
        }
        if (mTabReducedGridIndex != null)
        {
            mTabReducedGridIndex = null;
        }
        // Setting -1 makes ReduceGrid rebuild on its next call.
        mNbReducedGrid = -1;
    }

    // Grilles du systemes brutes uniquement
    @Override
    public int GenerateAllGrid()
    {
        // Full grids are built once and kept until InvalidateAllGrid clears the table.
        if (mTabAllGrid == null)
        {
            mNbAllGrid = ComputeNbAllGrid();
            if (mNbAllGrid > 0)
            {
                mTabAllGrid = new Grid[mNbAllGrid];
                for (int i = 0; i < mNbAllGrid; i++)
                {
                    mTabAllGrid[i] = null;
                }

                // Enumeration walks from the first grid, each call deriving the next from the
                // last, until null.
                Grid lastGrid = GenerateFirstGrid();

                int i = 0;
                while (lastGrid != null)
                {
                    mTabAllGrid[i] = lastGrid;
                    lastGrid = GenerateNextGrid(lastGrid);
                    i++;
                }
                // A mismatch between the formula and the enumeration shows an error dialog and
                // ends the process, so the count routines and generators must agree exactly.
                if (i != mNbAllGrid)
                {
                    System.out.println("Theoric : " + mNbAllGrid + "  real : " + i);
                    javax.swing.JOptionPane.showMessageDialog(null, "Grid Generation Error", "Error", javax.swing.JOptionPane.ERROR_MESSAGE);
                    System.exit(-1);
                }
            }
            // The condition is created only if absent, so a condition already set or loaded
            // survives regeneration.
            InitCondition();
        }

        // Generation des all sub grid
        GenerateAllSubGrid();

        return mNbAllGrid;
    }

    // Les grilles divisees uniquement
    public int GenerateAllSubGrid()
    {
        // Sub-grids are used only with a positive goal and dimension 1 or 2; any other case falls
        // through to the full grids.
        if (GetNbWrongGoal() > 0)
        {
            if (GetSystemDimension() == 1)
            {
                return GenerateAllSubGridOneDimension();
            }
            else
                if (GetSystemDimension() == 2)
                {
                    return GenerateAllSubGridTwoDimension();
                }
        }
        // The generated table refers to the full grids; this path returns 0 rather than a count.
        mTabGeneratedGrid = mTabAllGrid;
        mNbGeneratedGrid = mNbAllGrid;
        return 0;
    }

    public int GenerateAllSubGridOneDimension()
    {
        // Elements kept in each sub-grid: e.g. 10 elements with a goal of 2 gives nombreTous = 8.
        int nombreTous = GetNbGridElement() - GetNbWrongGoal();
        if (mTabAllSubGrid == null)
        {
            mNbAllSubGrid = ComputeNbAllSubGrid();
            if (mNbAllSubGrid > 0)
            {
                mTabAllSubGrid = new Grid[mNbAllSubGrid];
                for (int i = 0; i < mNbAllSubGrid; i++)
                {
                    mTabAllSubGrid[i] = null;
                }

                Grid lastSubGrid = GenerateFirstSubGrid(nombreTous);

                int i = 0;
                while (lastSubGrid != null)
                {
                    mTabAllSubGrid[i] = lastSubGrid;
                    lastSubGrid = GenerateNextSubGrid(nombreTous, lastSubGrid);
                    i++;
                }
                if (i != mNbAllSubGrid)
                {
                    System.out.println("Theoric : " + mNbAllSubGrid + "  real : " + i);
                    javax.swing.JOptionPane.showMessageDialog(null, "Grid Generation Error", "Error", javax.swing.JOptionPane.ERROR_MESSAGE);
                    System.exit(-1);
                }
            }
        }

        // When the count routine gave 0 or less the table stays null and that count becomes the
        // generated count.
        mNbGeneratedGrid = mNbAllSubGrid;
        mTabGeneratedGrid = mTabAllSubGrid;

        return mNbGeneratedGrid;
    }

    public int GenerateAllSubGridTwoDimension()
    {
        if (mTabAllSubGrid == null)
        {
            mNbAllSubGrid = ComputeNbAllSubGrid();
            if (mNbAllSubGrid > 0)
            {
                mTabAllSubGrid = new Grid[mNbAllSubGrid];
                for (int i = 0; i < mNbAllSubGrid; i++)
                {
                    mTabAllSubGrid[i] = null;
                }

                int index = 0;
                int nbMask = GetNbMask();
                // Each mask starts its own enumeration and results are appended in mask order to
                // one table.
                for (int i = 0; i < nbMask; i++)
                {
                    Grid lastSubGrid = GenerateFirstSubGrid(i);
                    while (lastSubGrid != null)
                    {
                        mTabAllSubGrid[index] = lastSubGrid;
                        lastSubGrid = GenerateNextSubGrid(i, lastSubGrid);
                        index++;
                    }
                }
                // The total over all masks must equal the sub-grid formula or the process exits.
                if (index != mNbAllSubGrid)
                {
                    System.out.println("Theoric : " + mNbAllSubGrid + "  real : " + index);
                    javax.swing.JOptionPane.showMessageDialog(null, "Grid Generation Error", "Error", javax.swing.JOptionPane.ERROR_MESSAGE);
                    System.exit(-1);
                }
            }
        }

        mNbGeneratedGrid = mNbAllSubGrid;
        mTabGeneratedGrid = mTabAllSubGrid;

        return mNbGeneratedGrid;
    }

    public int CheckSystem(ProgressListener pl)
    {
        int i = 0;
        // Largest per-sub-grid wrong count found so far; it is the value returned as the
        // guarantee.
        int caution = 0;
        Grid lastSubGrid;
        Grid nextSubGrid;

        // Progress maximum is the formula count; the grids are enumerated afresh below instead of
        // being read from the cached tables.
        int numGrilles = ComputeNbGeneratedGrid();
        if (pl != null)
        {
            pl.start(ResourceManager.getString(ResourceKey.TITLE_CHECKING_GRID), ResourceManager.getString(ResourceKey.CHECKING_GRID), null);
            pl.setMaxProgress(numGrilles);
        }

        int nombreTous = GetNbGridElement() - GetNbWrongGoal();

        if (GetSystemDimension() == 1)
        {
            lastSubGrid = GenerateFirstSubGrid(nombreTous);

            while (lastSubGrid != null)
            {
                i++;

                // Progress and cancellation are checked every 128 grids; cancelling returns -1.
                if (i % 128 == 0)
                {
                    if (pl != null)
                    {
                        pl.setProgress(i);
                        pl.setNumber(i);
                        if (pl.isCancelled())
                        {
                            return -1;// Cancelled
                        }
                    }
                }

                nextSubGrid = GenerateNextSubGrid(nombreTous, lastSubGrid);
                int j;
                int maxi = GetNbReducedGrid();
                int minw = Integer.MAX_VALUE;
                // Smallest number of wrong against the reduced grids, stops once within the allowed number
                for (j = 0; j < maxi; j++)
                {
                    int p = lastSubGrid.GetNbWrong(GetReducedGrid(j));
                    // With GetNbWrong() = 1 and counts 3, 2, 1 against successive reduced grids,
                    // minw becomes 3, then 2, then 1 and the loop stops; it is the first count
                    // within the limit, not necessarily the smallest.
                    if (p < minw)
                    {
                        if (p <= GetNbWrong())
                        {
                            minw = p;
                            break;
                        }
                        minw = p;
                    }
                }

                // caution keeps the worst such value across all sub-grids checked.
                if (minw > caution)
                {
                    caution = minw;
                }

                // A sub-grid that no reduced grid reaches within the allowed count fails the
                // check: it is dumped and the worst value so far is returned; with no reduced
                // grids minw stays Integer.MAX_VALUE and the first sub-grid fails.
                if (minw > GetNbWrong())
                {
                    lastSubGrid.Dump();
                    return caution;
                }

                lastSubGrid = nextSubGrid;
            }
        }

        // Two-dimensional systems run the same check once per mask, with i counting across all
        // masks for progress.
        if (GetSystemDimension() == 2)
        {
            int nbMask = GetNbMask();
            for (int maski = 0; maski < nbMask; maski++)
            {
                lastSubGrid = GenerateFirstSubGrid(maski);
                while (lastSubGrid != null)
                {
                    i++;
                    if (i % 128 == 0)
                    {
                        if (pl != null)
                        {
                            pl.setProgress(i);
                            pl.setNumber(i);
                            if (pl.isCancelled())
                            {
                                return -1;// Cancelled
                            }
                        }
                    }

                    int j;
                    int maxi = GetNbReducedGrid();
                    nextSubGrid = GenerateNextSubGrid(maski, lastSubGrid);
                    int minw = Integer.MAX_VALUE;
                    // Same early-stopping search as in the one-dimensional loop.
                    for (j = 0; j < maxi; j++)
                    {
                        int p = lastSubGrid.GetNbWrong(GetReducedGrid(j));
                        if (p < minw)
                        {
                            if (p <= GetNbWrong())
                            {
                                minw = p;
                                break;
                            }
                            minw = p;
                        }
                    }

                    if (minw > caution)
                    {
                        caution = minw;
                    }

                    if (minw > GetNbWrong())
                    {
                        lastSubGrid.Dump();
                        return caution;
                    }

                    lastSubGrid = nextSubGrid;
                }
            }
        }
        // Reached only when every sub-grid passed; caution is then the largest wrong count any of
        // them needed.
        System.out.println("Garanty " + caution);

        return caution;
    }

    // Les grilles conditionnees (FilteredGrids)
    public void InitCondition()
    {
        // Created lazily so a copied or deserialized condition isn't replaced.
        if (mCondition == null)
        {
            mCondition = new Condition();
        }
    }

    @Override
    public int FilterGrid(ProgressListener pl)
    {
        int i;
        Grid lastFilteredGrid;
        boolean sendProgress;

        // Builds or refreshes full grids, sub-grids and the generated table first.
        GenerateAllGrid();

        if (mNbGeneratedGrid == -1)
        {
            return -1;
        }

        // Progress is shown only for 1024 or more generated grids, and only when filtering will
        // actually run.
        sendProgress = (mNbGeneratedGrid >= 1024);
        if ((mTabFilteredGridIndex == null) && sendProgress)
        {
            if (pl != null)
            {
                pl.start(ResourceManager.getString(ResourceKey.TITLE_NB_FILTERED_GRID), ResourceManager.getString(ResourceKey.NB_FILTERED_GRID), null);
                pl.setMaxProgress(1);
            }
        }

        if (mTabAllSubGrid == null)
        {
            GenerateAllSubGrid();
        }

        // Filtering runs once; a later call with indices already present returns -1 instead of the
        // count.
        if (mTabFilteredGridIndex == null)
        {
            mNbFilteredGrid = 0;
            // Sized for the case where every generated grid passes; mNbFilteredGrid tracks how
            // many slots are used.
            mTabFilteredGridIndex = new int[mNbGeneratedGrid];

            // Progress spans both passes below, generated grids then full grids; e.g. 2000
            // sub-grids and 500 full grids give a maximum of 2500.
            int z = mNbGeneratedGrid + mNbAllGrid;

            if (sendProgress && (pl != null))
            {
                pl.setMaxProgress(z);
            }

            z = 0;
            for (i = 0; i < mNbGeneratedGrid; i++)
            {
                if (sendProgress)
                {
                    z++;
                    if (z % 256 == 0)
                    {
                        if (pl != null)
                        {
                            pl.setProgress(z);
                            pl.setNumber(z);
                        }
                    }
                }
                // The condition judges the real grid made from the generated one, checked against
                // the wrong goal.
                lastFilteredGrid = CreateRealGridFromOriginal(GetGeneratedGrid(i));
                if (mCondition.IsValidGrid(lastFilteredGrid, mNbWrongGoal))
                {
                    mTabFilteredGridIndex[mNbFilteredGrid++] = i;
                }
            }

            // The count of accepted generated grids is returned; the second pass only sets
            // mNbAllFilteredGrid.
            int mre = mNbFilteredGrid; // Valeur de retour de la fonction
            mNbAllFilteredGrid = 0;
            // Full grids are checked too so IsConditionnedSystem can tell whether the condition
            // rejects any of them.
            for (i = 0; i < mNbAllGrid; i++)
            {
                if (sendProgress)
                {
                    z++;
                    if (z % 256 == 0)
                    {
                        if (pl != null)
                        {
                            pl.setProgress(z);
                            pl.setNumber(z);
                        }
                    }
                }
                lastFilteredGrid = CreateRealGridFromOriginal(GetAllGrid(i));
                if (mCondition.IsValidGrid(lastFilteredGrid, mNbWrongGoal))
                {
                    mNbAllFilteredGrid++;
                }
            }

            return mre;
        }

        return -1;
    }

    /**
     * Number of filtered grids no chosen grid covers yet; e.g. counts {0, 2, 0} give 2.
     */
    public int GetNbUncoveredGrid()
    {
        int i, j;

        j = 0;
        for (i = 0; i < mNbFilteredGrid; i++)
        {
            if (mTabCoveredGrid[i] == 0)
            {
                j++;
            }
        }

        return j;
    }

    /**
     * Reverses CoverGridBy for the same row: each filtered grid listed loses one cover, so calls
     * must pair up to keep counts right.
     */
    public void UncoverGridBy(int index)
    {
        int i;
        int z = mArrayCoveredGridBy[index][0];

        for (i = 1; i <= z; i++)
        {
            mTabCoveredGrid[mArrayCoveredGridBy[index][i]]--;
        }
    }

    /**
     * Adds one cover to each filtered grid listed in row index.
     */
    public void CoverGridBy(int index)
    {
        int i;
        int z = mArrayCoveredGridBy[index][0];

        for (i = 1; i <= z; i++)
        {
            mTabCoveredGrid[mArrayCoveredGridBy[index][i]]++;
        }
    }

    /**
     * Counts filtered grids in the row that are still uncovered, i.e. how many this full grid
     * would newly cover if chosen.
     */
    public int GetNbCoveredGridBy(int index)
    {
        int i, j;
        int[] tc = mArrayCoveredGridBy[index];

        j = 0;
        for (i = 1; i <= tc[0]; i++)
        {
            if (mTabCoveredGrid[mArrayCoveredGridBy[index][i]] == 0)
            {
                j++;
            }
        }

        return j;
    }

    /**
     * Counts filtered grids in the row covered exactly once; if this grid is the one covering
     * them, removing it would leave them uncovered.
     */
    public int GetNbUncoveredGridBy(int index)
    {
        int i, j;
        int[] tc = mArrayCoveredGridBy[index];

        j = 0;
        for (i = 1; i <= tc[0]; i++)
        {
            if (mTabCoveredGrid[mArrayCoveredGridBy[index][i]] == 1)
            {
                j++;
            }
        }

        return j;
    }

    /**
     * Expects mTabCoveredGrid to hold at least mNbFilteredGrid entries.
     */
    public void ResetCoveredGrid()
    {
        int i;

        for (i = 0; i < mNbFilteredGrid; i++)
        {
            mTabCoveredGrid[i] = 0;
        }
    }

    public void InitCoveredGrid(ProgressListener pl)
    {
        int i, j, o;
        int nomcd;
        int[] tmpre;
        int gw;

        Grid lastGrid1;

        // One row per full grid, since any full grid may be chosen to cover filtered grids.
        mArrayCoveredGridBy = new int[mNbAllGrid][];
        for (i = 0; i < mNbAllGrid; i++)
        {
            mArrayCoveredGridBy[i] = null;
        }

        // A full grid covers a filtered grid when CheckNbWrong accepts the pair at this allowed
        // wrong count.
        gw = GetNbWrong();

        // Wrong results are counted between real grids, as the conditions see them.
        Grid[] realFilteredGrid = new Grid[mNbFilteredGrid];
        for (j = 0; j < mNbFilteredGrid; j++)
        {
            realFilteredGrid[j] = CreateRealGridFromOriginal(GetFilteredGrid(j));
        }

        for (i = 0; i < mNbAllGrid; i++)
        {
            // Temporary list of covered filtered indices, sized for the case where the full grid
            // covers all of them.
            CArray<Integer> test = new CArray<Integer>();
            test.SetSize(mNbFilteredGrid);

            nomcd = 0;
            lastGrid1 = CreateRealGridFromOriginal(GetAllGrid(i));
            for (j = 0; j < mNbFilteredGrid; j++)
            {
                if (lastGrid1.CheckNbWrong(realFilteredGrid[j], gw))
                {
                    test.set(nomcd, j);
                    nomcd++;
                }
            }

            // First entry holds the number of covered filtered grids
            tmpre = new int[nomcd + 1];

            tmpre[0] = nomcd;

            for (j = 0, o = 1; j < nomcd; o++, j++)
            {
                tmpre[o] = (int) test.get(j);
            }
            mArrayCoveredGridBy[i] = tmpre;

            // Progress is per full grid; on cancel, rows after i stay null and ReduceGrid discards
            // the tables.
            if (pl != null)
            {
                pl.setProgress(i);
                if (pl.isCancelled())
                {
                    return;// Cancelled
                }
            }
        }
    }

    @Override
    public int ReduceGrid(ProgressListener pl)
    {
        // Reduction runs only when no result is cached; otherwise the cached count is returned.
        if (mNbReducedGrid == -1)
        {
            // Filtering returns -1 when already done, so success is judged by mNbFilteredGrid, not
            // by the return value.
            FilterGrid(pl);
            if (mNbFilteredGrid == -1)
            {
                return mNbFilteredGrid;
            }

            mNbReducedGrid = 0;

            if (mTabReducedGridIndex == null)
            {
                // With no wrong allowed no coverage is computed: the filtered indices are copied
                // unchanged and the count equals the filtered count.
                if (mNbWrong == 0)
                {
                    mTabReducedGridIndex = new int[mNbFilteredGrid];
                    for (int i = 0; i < GetNbFilteredGrid(); i++)
                    {
                        mTabReducedGridIndex[i] = mTabFilteredGridIndex[i];
                    }
                    mNbReducedGrid = mNbFilteredGrid;
                }
                else
                {
                    if (mNbFilteredGrid == 0) // Pas de grilles valides  -->  pas de reduction
                    {
                        // Reduced grids deja a zero
                    }
                    else
                    {
                        if (pl != null)
                        {
                            pl.start(ResourceManager.getString(ResourceKey.TITLE_CHECKING_GRID), ResourceManager.getString(ResourceKey.CHECKING_GRID), null);
                            pl.setMaxProgress(mNbFilteredGrid);
                        }

                        // Initialisation
                        mTabReducedGridIndex = new int[mNbFilteredGrid];
                        // Cover counts are per filtered grid and start at zero before any row is
                        // applied.
                        mTabCoveredGrid = new int[mNbFilteredGrid];

                        // ----------------------------------------------------	Couverture des filtered
                        ResetCoveredGrid();
                        InitCoveredGrid(pl);
                        if ((pl != null) && pl.isCancelled())
                        {
                            // Cancelling discards partial coverage so the next call starts over;
                            // mNbReducedGrid is then -1.
                            InvalidateReducedGrid();
                            return mNbReducedGrid;
                        }

                        // ----------------------------------------------------	Reduction avec recouvrement
                        ReducerEngine(pl);
                    }
                }
            }
        }

        return mNbReducedGrid;
    }

    public void SetNbWrong(int nombre)
    {
        if (mNbWrong != nombre)
        {
            // Going to zero with no goal drops every stage, with the condition cloned first and
            // put back afterwards; any other change drops only reduced results.
            if ((mNbWrongGoal == 0) && (nombre == 0))
            {
                if (mCondition != null)
                {
                    Condition oldCondition = (Condition) mCondition.Clone();
                    InvalidateAllGrid();
                    mCondition = oldCondition;
                }
                else
                {
                    InvalidateAllGrid();
                }
            }
            else
            {
                InvalidateReducedGrid();
            }
            mNbWrong = nombre;
        }
    }

    public void SetNbWrongGoal(int nombre)
    {
        // A new goal changes which sub-grids exist and how the condition judges grids, so filtered
        // indices and sub-grids are dropped while full grids stay.
        if (mNbWrongGoal != nombre)
        {
            InvalidateFilteredGrid();
            InvalidateAllSubGrid();
            mNbWrongGoal = nombre;
        }
    }

    public boolean IsConditionnedSystem()
    {
        // True when filtering has run and the condition rejected some full grids; e.g. 100 full
        // grids with 80 accepted gives true.
        return ((GetNbAllGrid() != GetNbAllFilteredGrid()) && (GetNbAllFilteredGrid() != -1));
    }

    @Override
    public boolean Equals(AObject a)
    {
        // Only the two wrong numbers are compared; grids, dimension and condition are ignored.
        if (a instanceof ReductorSystem)
        {
            ReductorSystem di = (ReductorSystem) a;
            if ((GetNbWrong() == di.GetNbWrong()) &&
                (GetNbWrongGoal() == di.GetNbWrongGoal()))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public void Copy(AObject a)
    {
        // Own caches are dropped first; coverage tables are not copied and stay cleared.
        InvalidateAllGrid();
        if (a instanceof ReductorSystem)
        {
            ReductorSystem di = (ReductorSystem) a;
            mNbWrong = di.mNbWrong;
            mNbWrongGoal = di.mNbWrongGoal;

            mNbAllGrid = di.mNbAllGrid;
            if (di.mTabAllGrid != null)
            {
                mTabAllGrid = new Grid[mNbAllGrid];
                for (int i = 0; i < mNbAllGrid; i++)
                {
                    // Each grid is a new object from CreateGrid filled by Copy rather than the
                    // source's reference.
                    mTabAllGrid[i] = CreateGrid();
                    mTabAllGrid[i].Copy(di.mTabAllGrid[i]);
                }
            }
            else
            {
                mTabAllGrid = null;
            }

            mNbAllSubGrid = di.mNbAllSubGrid;
            if (di.mTabAllSubGrid != null)
            {
                mTabAllSubGrid = new Grid[mNbAllSubGrid];
                for (int i = 0; i < mNbAllSubGrid; i++)
                {
                    mTabAllSubGrid[i] = CreateGrid();
                    mTabAllSubGrid[i].Copy(di.mTabAllSubGrid[i]);
                }
            }
            else
            {
                mTabAllSubGrid = null;
            }

            mNbGeneratedGrid = di.mNbGeneratedGrid;
            // The generated table is pointed at this object's own copy, chosen by the wrong goal
            // as in GenerateAllSubGrid.
            if (mNbWrongGoal != 0)
            {
                mTabGeneratedGrid = mTabAllSubGrid;
            }
            else
            {
                mTabGeneratedGrid = mTabAllGrid;
            }

            mNbFilteredGrid = di.mNbFilteredGrid;
            mNbAllFilteredGrid = di.mNbAllFilteredGrid;
            // A count of -1 gives a null index table, keeping the not-computed state.
            mTabFilteredGridIndex = (mNbFilteredGrid >= 0) ? new int[mNbFilteredGrid] : null;
            for (int i = 0; i < mNbFilteredGrid; i++)
            {
                mTabFilteredGridIndex[i] = di.mTabFilteredGridIndex[i];
            }
            if (di.mCondition != null)
            {
                mCondition = (Condition) di.mCondition.Clone();
            }
            else
            {
                mCondition = null;
            }

            mNbReducedGrid = di.mNbReducedGrid;
            mTabReducedGridIndex = (mNbReducedGrid >= 0) ? new int[mNbReducedGrid] : null;
            for (int i = 0; i < mNbReducedGrid; i++)
            {
                mTabReducedGridIndex[i] = di.mTabReducedGridIndex[i];
            }
        }
        return;
    }

    @Override
    public void Serialize(Archive archive) throws IOException
    {
        // Read and write order of the four counts must match; the condition and then the base
        // state follow in both directions, and no grid table is written here.
        if (archive.IsStoring())
        {
            archive.writeInt(mNbWrong);
            archive.writeInt(mNbWrongGoal);
            archive.writeInt(mNbGeneratedGrid);
            archive.writeInt(mNbAllFilteredGrid);
        }
        else
        {
            mNbWrong = archive.readInt();
            mNbWrongGoal = archive.readInt();
            mNbGeneratedGrid = archive.readInt();
            mNbAllFilteredGrid = archive.readInt();
        }

        // On load a condition is created if missing so it can read its state from the archive.
        if (mCondition == null)
        {
            InitCondition();
        }
        mCondition.Serialize(archive);

        super.Serialize(archive);
    }
}
