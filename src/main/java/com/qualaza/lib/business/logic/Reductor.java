package com.qualaza.lib.business.logic;

import com.qualaza.lib.business.model.Grid;
import com.qualaza.lib.data.Archive;
import com.qualaza.lib.util.AObject;
import com.qualaza.lib.util.ImportExport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base implementation for abridge calculation. This implementation take a list of grid in input and filter, reduce it.
 */
public abstract class Reductor extends AObject implements ImportExport
{
    /**
     * Create all needed grids to reduce.
     *
     * @return the number of grids generated
     */
    public abstract int GenerateAllGrid();

    /**
     * Reduce filtered grids.
     *
     * @param pProgressDlg dialog which display reduction level
     * @return number of reduced grids
     */
    public abstract int ReduceGrid(ProgressListener pProgressDlg);

    /**
     * Filter grids using current criteria.
     *
     * @param pProgressDlg dialog which display filtering level
     * @return number of filtered grids
     */
    public abstract int FilterGrid(ProgressListener pProgressDlg);

    // Accessors
    public String GetName() { return "No reductor name"; }

    //Serialize
    @Override
    public void Serialize(Archive ar) throws IOException
    {
        // Each index list is written only when its count differs from the count before it. Equal
        // counts mean the indexes of the level before (identity 0..n-1 for the filtered list),
        // which the load branch rebuilds. Every count is written even when it is -1.
        if (ar.IsStoring())
        {
            ar.writeInt(mNbAllGrid);

            for(int i=0; i<mNbAllGrid; i++)
                GetAllGrid(i).Serialize(ar);

            ar.writeInt(mNbFilteredGrid);
            if (mNbAllGrid != mNbFilteredGrid)
            {
                for(int i=0; i<mNbFilteredGrid; i++)
                    ar.writeInt(mTabFilteredGridIndex[i]);
            }

            ar.writeInt(mNbReducedGrid);
            if (mNbFilteredGrid != mNbReducedGrid)
            {
                for(int i=0; i<mNbReducedGrid; i++)
                    ar.writeInt(mTabReducedGridIndex[i]);
            }
        }
        else
        {
            mNbAllGrid = ar.readInt();

            // A negative count marks grids that were never generated. The array then stays null.
            if (mNbAllGrid >= 0)
            {
                // The capacity is capped at 1024 so that a large stored count cannot preallocate a
                // huge list before the grid reads fail.
                List<Grid> lGrids = new ArrayList<Grid>(Math.min(mNbAllGrid, 1024));
                for(int i=0; i<mNbAllGrid; i++)
                {
                    Grid pNewGrid = CreateGrid();
                    pNewGrid.Serialize(ar);
                    lGrids.add(pNewGrid);
                }
                mTabAllGrid = lGrids.toArray(new Grid[0]);
            }
            else
                mTabAllGrid = null;

            mNbFilteredGrid = ar.readInt();
            if (mNbFilteredGrid >= 0)
            {
                // Indexes must fall inside mTabAllGrid. With no grids the limit is 0, so any
                // stored index is rejected.
                if (mNbAllGrid != mNbFilteredGrid)
                {
                    mTabFilteredGridIndex = readIndexArray(ar, mNbFilteredGrid, Math.max(mNbAllGrid, 0));
                }
                else
                {
                    mTabFilteredGridIndex = new int[mNbFilteredGrid];
                    for(int j=0; j<mNbFilteredGrid; j++)
                        mTabFilteredGridIndex[j] = j;
                }
            }
            else
                mTabFilteredGridIndex = null;

            mNbReducedGrid = ar.readInt();
            if (mNbReducedGrid >= 0)
            {
                if (mNbFilteredGrid != mNbReducedGrid)
                {
                    // Reduced indexes point straight into mTabAllGrid, not into the filtered list,
                    // so they are checked against the all-grid count.
                    mTabReducedGridIndex = readIndexArray(ar, mNbReducedGrid, Math.max(mNbAllGrid, 0));
                }
                else
                {
                    // Equal counts mean the reduced indexes are the filtered indexes.
                    if (mTabAllGrid != null && mNbReducedGrid > mNbAllGrid)
                        throw new IOException("Invalid reduced grid count: " + mNbReducedGrid);
                    mTabReducedGridIndex = Arrays.copyOf(mTabFilteredGridIndex, mNbReducedGrid);
                }
            }
            else
                mTabReducedGridIndex = null;
        }
    }

    /**
     * Reads nCount indexes and requires each to be in 0..nLimit-1, otherwise it throws
     * IOException. The array starts at up to 1024 and doubles, capped at nCount, so its final
     * length equals nCount. Example: 3000 grows 1024, 2048, 3000. The long math keeps the doubling
     * from overflowing int.
     */
    private static int[] readIndexArray(Archive ar, int nCount, int nLimit) throws IOException
    {
        int[] lTab = new int[Math.min(nCount, 1024)];
        for(int j=0; j<nCount; j++)
        {
            int lIndex = ar.readInt();
            if (lIndex < 0 || lIndex >= nLimit)
                throw new IOException("Invalid grid index: " + lIndex);
            if (j == lTab.length)
                lTab = Arrays.copyOf(lTab, (int)Math.min((long)nCount, 2L * lTab.length));
            lTab[j] = lIndex;
        }
        return lTab;
    }

    // Accessors
    /// Number of grids available
    public int GetNbAllGrid() { return mNbAllGrid; }
    /// Number of grids in filtered array
    public int GetNbFilteredGrid() { return mNbFilteredGrid; }
    /// Number of grids in reduced array
    public int GetNbReducedGrid() { return mNbReducedGrid; }
    /// Get reduced grid
    public Grid GetReducedGrid(int index) { return mTabAllGrid[mTabReducedGridIndex[index]]; }
    /// Get all grid
    public Grid GetAllGrid(int index) { return mTabAllGrid[index]; }

    public abstract Grid CreateGrid();

    @Override
    public void Export(OutputStream stream) throws IOException { }

    @Override
    public void Import(InputStream stream) throws IOException { }

    /// Number of reduced grids
    protected int mNbReducedGrid = -1;
    /// Number of all grids
    protected int mNbAllGrid = -1;
    /// Set of all grids
    protected Grid[] mTabAllGrid = null;
    /// Size of filtered grid
    protected int mNbFilteredGrid = -1;
    /// Each filtered grid in thoses arrays
    protected int[] mTabFilteredGridIndex = null;
    /// where we store all reduced grid
    protected int[] mTabReducedGridIndex = null;
}
