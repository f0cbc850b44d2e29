/*
 * Builds the table of extended reduced systems for each i from 1 to 3 and each triple and double
 * count totalling 1 to 16 that lacks a standard system. A first pass sizes mExtendedReducedSystem;
 * a second pass finds, for each combination GetReducedSystem returns null for, the nearest smaller
 * standard system and wraps it with a scaled single-grid count. mNbExtendedReducedSystem ends as
 * the number of slots filled.
 */
package com.qualaza.ext.lib.business.logic.lotofoot;

import com.qualaza.lib.business.logic.lotofoot.ReducedSystem;
import com.qualaza.lib.business.logic.lotofoot.ReducedSystemManagerLimited;
import com.qualaza.lib.business.model.lotofoot.LotoFootGridFactoryHelper;

public class ReducedSystemManagerExtended extends ReducedSystemManagerLimited
{
    public ReducedSystemManagerExtended()
    {
        super();
    }

    @Override
    public int InitializeExtendedReducedSystem()
    {
        int nbSystemToAdd;
        int nbDoubleToRemove;
        int nbTripleToRemove;
        boolean isFound;
        int nbSingleGrid, nbElement;
        ReducedSystem system, smallerSystem = null;

        mNbExtendedReducedSystem = 0;
        nbSystemToAdd = 0;
        for (int i = 1; i < 4; ++i)
        {
            for (int nbTriple=0; nbTriple<=16; nbTriple++)
                for (int nbDouble=0; nbDouble<=(16 - nbTriple); nbDouble++)
                {
                    nbElement = nbTriple + nbDouble;
                    // Each non-empty combination whose nbReducedGrids is negative reserves one
                    // array slot.
                    if ( (nbElement > 0) && (GetNbReducedGrid(0, i, nbTriple, nbDouble).nbReducedGrids < 0) )
                        nbSystemToAdd++;
                } // end for nbDouble
        } // end for i

        mExtendedReducedSystem = new ReducedSystem [nbSystemToAdd];

        for (int i = 1; i < 4; ++i)
            for (int nbTriple=0; nbTriple<=16; nbTriple++)
                for (int nbDouble=0; nbDouble<=(16 - nbTriple); nbDouble++)
                {
                    nbElement = nbTriple + nbDouble;
                    if (nbElement > 0)
                    {
                        system = GetReducedSystem(i, nbTriple, nbDouble, false);
                        if (system == null)
                        {
                            // look for the nearest smaller standard system, removing doubles first, then triples
                            nbDoubleToRemove=0;
                            nbTripleToRemove=0;
                            isFound = false;
                            // Doubles are removed one at a time until none remain, then triples.
                            // For example, 2 triples and 3 doubles try (2,2), (2,1), (2,0), then
                            // (1,0) and (0,0), stopping at the first one found.
                            while ( (!isFound) && (nbDouble - nbDoubleToRemove >= 0) && (nbTriple - nbTripleToRemove >= 0) )
                            {
                                if (nbDouble - nbDoubleToRemove > 0)
                                    nbDoubleToRemove++;
                                else
                                    nbTripleToRemove++;
                                smallerSystem = GetReducedSystem(i, nbTriple-nbTripleToRemove, nbDouble-nbDoubleToRemove, false);
                                if (smallerSystem != null)
                                    isFound = true;
                            }

                            if (isFound)
                            {
                                // The smaller system's grid count is multiplied by the factory's
                                // single-grid count for just the removed triples and doubles.
                                nbSingleGrid = GetNbReducedGrid(0, i, nbTriple - nbTripleToRemove, nbDouble - nbDoubleToRemove).nbReducedGrids * LotoFootGridFactoryHelper.getLotoFootGridFactory().ComputeNbSingleGrids(nbTripleToRemove, nbDoubleToRemove);
                                mExtendedReducedSystem[mNbExtendedReducedSystem++] = new ReducedSystem(i, nbTriple, nbDouble, nbSingleGrid, smallerSystem);
                            }
                            else
                            {
                                // With no smaller system, the last reserved slot is cleared and
                                // the reserved size shrinks by one.
                                mExtendedReducedSystem[nbSystemToAdd-1] = null;
                                nbSystemToAdd--;
                            }
                        }
                    } // end if (nbElement > 0)
                } // end for
        // Counts filled entries, not the array length.
        return (mNbExtendedReducedSystem);
    }
}
