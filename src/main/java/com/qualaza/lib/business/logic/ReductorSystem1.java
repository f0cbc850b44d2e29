/*
 * Implements the reduction step as a greedy cover: each round picks the full grid that would newly
 * cover the most uncovered filtered grids, records it and applies its coverage, until the covered
 * total equals the filtered count.
 */
package com.qualaza.lib.business.logic;

public abstract class ReductorSystem1 extends ReductorSystem
{
    @Override
    protected void ReducerEngine(ProgressListener pl)
    {
        int i, j, z, numEnCours, nbCovered;
        int m, bm;

        mNbReducedGrid = 0;
        bm = -1;
        nbCovered = 0;

        do
        {
            // Recherche de l'indice avec le plus de grilles couvertes
            m = 0;
            numEnCours = 0;
            for (i = 0, z = mNbAllGrid; i < z; i++)
            {
                j = GetNbCoveredGridBy(i);
                if (j > m)
                {
                    m = j;
                    numEnCours = i;
                    // The previous best count cannot be exceeded any more
                    if (j == bm) break;
                }
            }

            if (m > 0)
            {
                // m counts only newly covered grids, so nbCovered reaches the filtered count
                // without double counting.
                nbCovered += m;

                // Ajout du enCour
                mTabReducedGridIndex[mNbReducedGrid++] = numEnCours;

                CoverGridBy(numEnCours);

                if (pl != null)
                {
                    pl.setNumber(mNbReducedGrid);
                    if (pl.isCancelled())
                    {
                        // Cancelling clears the partial selection so ReduceGrid rebuilds next
                        // time.
                        InvalidateReducedGrid();
                        return;
                    }
                }
                bm = m;
            }
        }
        while (nbCovered != mNbFilteredGrid);
    }
}
