/*
 * Singleton factory that counts the single grids a multiple grid covers, as the product of its
 * possible results per match.
 */
package com.qualaza.ext.lib.business.model.lotofoot;

import com.qualaza.lib.business.model.lotofoot.LotoFootGridFactoryLimited;
import com.qualaza.lib.business.model.lotofoot.MultipleLotoFootGrid;

public class LotoFootGridFactoryExtended extends LotoFootGridFactoryLimited {
	private static LotoFootGridFactoryExtended instance = null;
	
	// Constructor
	public LotoFootGridFactoryExtended()
	{
		super();
	}
	
	// this is a singleton grid factory
	public static synchronized LotoFootGridFactoryExtended getInstance()
	{
		// Lazily created on the first call, and synchronized so concurrent first calls share one
		// instance.
		if (instance == null)
			instance = new LotoFootGridFactoryExtended();
		return instance;
	}
	
	// override methods of the LotoFootGridFactory abstract class
	@Override
	public int ComputeNbSingleGrids(MultipleLotoFootGrid aMultiGrid)
	{
		// For example, matches allowing 3, 2 and then 1 result each multiply to 6.
		int nbSingleGrid = 1;
        for (int i = 0; i < MultipleLotoFootGrid.GetNbMatchInGrid(); i++)
            nbSingleGrid *= aMultiGrid.GetMatchNbResultAt(i);
        return (nbSingleGrid);
	}
	
	@Override
	public int ComputeNbSingleGrids(int aNbTripleMatch, int aNbDoubleMatch)
	{
		// Computes 3^triples times 2^doubles: 2 triples and 3 doubles give 9 times 8, or 72. Zero
		// of both gives 1.
		int nbSingleGrid = 1;
        for (int i = 0; i < aNbTripleMatch; i++)
            nbSingleGrid *= 3;
        for (int i = 0; i < aNbDoubleMatch; i++)
            nbSingleGrid *= 2;
        return (nbSingleGrid);
	}
}
