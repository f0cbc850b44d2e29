/*
 * Pairs a reduced-grid count with a single-grid count, both set by the constructor.
 */
package com.qualaza.lib.business.logic.lotofoot;

public class ReducedGridInfo
{
    public
    ReducedGridInfo(int inReducedGrids, int inSingles)
    {
        nbReducedGrids = inReducedGrids;
        nbSingleGrids = inSingles;
    }

    public int getNbReducedGrids()
    {
        return nbReducedGrids;
    }

    public int getNbSingleGrids()
    {
        return nbSingleGrids;
    }

    /**
     * These fields are public, so callers can also read or overwrite them directly, bypassing the
     * getters.
     */
    public int nbReducedGrids;
    public int nbSingleGrids;
}
