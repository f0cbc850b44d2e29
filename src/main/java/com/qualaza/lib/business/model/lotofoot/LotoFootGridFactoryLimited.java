package com.qualaza.lib.business.model.lotofoot;

import com.qualaza.lib.business.logic.ProgressListener;
import com.qualaza.lib.business.logic.ReductorCoreEngine;
import com.qualaza.lib.business.logic.lotofoot.LotoFootGridHelper;
import com.qualaza.lib.business.model.Filter;
import com.qualaza.lib.ui.ResourceKey;
import com.qualaza.lib.ui.ResourceManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.swing.JOptionPane;

public class LotoFootGridFactoryLimited implements LotoFootGridFactory 
{
	//================================================================
	// Static members - unique instance 
	//================================================================
	private static LotoFootGridFactoryLimited	instance = null;
	
	// current multiple grid
	public static MultipleLotoFootGrid sLotoFootMultipleGrid = null;
	public static SingleLotoFootGrid sPreviousGrid = null;
	/**
	 * Per-match result counts for the running enumeration. GetNbMatchToShowInGrid must not exceed
	 * these 16 slots.
	 */
	public static int[] sNbResultPerMatch = new int[16];

	//================================================================
	// Constructor & instance
	//================================================================
	public static synchronized LotoFootGridFactoryLimited getInstance()
	{
		// Lazy singleton; synchronized so concurrent first calls share one instance.
		if( instance == null )
			instance = new LotoFootGridFactoryLimited();
		
		return instance;
	}

	//================================================================
	// Utils
	//================================================================
	@Override
	public int ComputeNbSingleGrids( MultipleLotoFootGrid grid )
	{
		int nb = 0;
		
		// A grid with any match left empty expands to no single grid at all.
		if( grid.GetNbEmpty() == 0 )
		{
			nb = ComputeNbSingleGrids( grid.GetNbTreble(), grid.GetNbDouble() );
		}
		
		return nb;
	}

	@Override
	public SingleLotoFootGrid[] CreateSingleGridsFromMultipleGrids( MultipleLotoFootGrid[] grids, int nbGrids, int iNrcCtxt )
	{
		// count the number of single grids
		int iTotalNbSGrids = ComputeNbSingleGrids( grids, nbGrids );
		
		// allocate the single grids array
		SingleLotoFootGrid[] singleGrids = new SingleLotoFootGrid[iTotalNbSGrids+1];
		// All grid arrays here end with a null entry, so they hold count + 1 slots.
		singleGrids[iTotalNbSGrids] = null; // the end of array is symbolized by null object
		
		// create single grids
		int iCurIndex = 0;

		// convert mgrids -> sgrids
		for( int iGrid = 0; iGrid < nbGrids; iGrid++ )
		{
			// generate the array of single grids
			SingleLotoFootGrid[] mSingleGrids = CreateSingleGridsFromMultipleGrid( grids[iGrid], 0 );

			// copy single grids in final array
			int iNbGridsToCopy = mSingleGrids.length-1;
			for( int iGrid1 = 0; iGrid1 < iNbGridsToCopy; iGrid1++ )
				singleGrids[ iCurIndex +iGrid1 ] = mSingleGrids[iGrid1];
			if( iNbGridsToCopy > 0 )
				iCurIndex += iNbGridsToCopy;
		}

		return singleGrids;
	}
		
	@Override
	public SingleLotoFootGrid CreateSingleGridFromMultipleGrid( MultipleLotoFootGrid multipleGrid )
	{
		SingleLotoFootGrid singleGrid = new SingleLotoFootGrid();
		ConvertMultipleGridToSingleGrid( multipleGrid, singleGrid );
		return singleGrid;
	}

    public SingleLotoFootGrid[] CreateSingleGridsFromMultipleGrid( MultipleLotoFootGrid multipleGrid, int iNrcCtxt )
    {		
		return CreateSingleGridsFromMultipleGrid( multipleGrid, iNrcCtxt, null);		
	}
    
	@Override
	public SingleLotoFootGrid[] CreateSingleGridsFromMultipleGrid( MultipleLotoFootGrid multipleGrid, int iNrcCtxt, ProgressListener listener )
	{
		// generates an array of single grids from a multiple grid
		// use a counter over the selected results of each match to generate all possible combinations
		
		SingleLotoFootGrid[] singleGrids;
		
		int iNbSGrids = ComputeNbSingleGrids( multipleGrid );

		// generate the single grids if needed
		if( iNbSGrids > 0 )
		{			
			if( listener != null )
			{
				listener.setMaxProgress(iNbSGrids);
				listener.start(ResourceManager.getString(ResourceKey.SINGLE_GRID_GENERATION), ResourceManager.getString(ResourceKey.NB_SINGLE_GRID), null);
			}

			int iCount = 0;
			
			// allocate the array + 1 additional for the terminal NULL
			singleGrids = new SingleLotoFootGrid[iNbSGrids+1];
			singleGrids[iNbSGrids] = null;			

			// and FILL the array in loop
			SingleLotoFootGrid sg = GenerateFirstGrid( multipleGrid );
			while( sg != null && iCount < iNbSGrids )
			{				
				singleGrids[iCount++] = sg;				
				sg = GenerateNextGrid();
				
				// Progress and cancel are polled every 128 grids. A cancel disposes the listener
				// and returns null.
				if( listener != null && ( (iCount%128) == 0) )
				{
					if( listener.isCancelled() )
					{
						listener.dispose();
						
						return null;
					}
					listener.setNumber(iCount);
					listener.setProgress(iCount);	
				}				
			}
			// The enumeration must produce exactly the count from ComputeNbSingleGrids. Any
			// mismatch shows an error dialog and ends the whole process.
			if( iCount != iNbSGrids || sg != null )
			{
				System.out.println("Theoric : "+iNbSGrids+"  real :"+iCount );
				JOptionPane.showMessageDialog(null, ResourceManager.getString(ResourceKey.ERROR_GRID_GENERATION), ResourceManager.getString(ResourceKey.ERROR), JOptionPane.ERROR_MESSAGE);
				System.exit(-1);
			}
		}
		else
		{
			// An empty result still holds its terminal null, so callers using length - 1 get 0.
			singleGrids = new SingleLotoFootGrid[] { null };
		}
		
		return singleGrids;
	}
	
	//
	// generate the first grid
	// convert it into a grid of the choosen results
	//
	public SingleLotoFootGrid GenerateFirstGrid( MultipleLotoFootGrid multipleGrid )
	{
		// GENERATION FROM COMBINATIONS WITH NUMBER OF THE SELECTED RESULTS PER MATCH
		// initialize static data and generate grid
		sLotoFootMultipleGrid = multipleGrid;		
		sPreviousGrid = new SingleLotoFootGrid();
		
		for( int iMatch=0; iMatch < SingleLotoFootGrid.GetNbMatchToShowInGrid(); iMatch++ )
			sNbResultPerMatch[iMatch] =  sLotoFootMultipleGrid.GetMatchNbResultAt(iMatch);
		
		return CreateRealGridFromSingleGridIndexes( sPreviousGrid ); // and sLotoFootMultipleGrid
	}

	//
	// generate the next grid
	//
	public SingleLotoFootGrid GenerateNextGrid()
	{
		// GENERATION FROM COMBINATIONS WITH NUMBER OF THE SELECTED RESULTS PER MATCH
		SingleLotoFootGrid newGrid = (SingleLotoFootGrid)sPreviousGrid.Clone();
		// Cleared before any early return, so after the last combination it stays null and
		// GenerateFirstGrid must run again before another GenerateNextGrid call.
		sPreviousGrid = null;
		
		int iCounterIndex = 0;
		int iCurrentValue = newGrid.GetMatchResultAt(iCounterIndex) + 1;
		// Odometer step: match 0 is the least significant digit. A digit that reaches its match's
		// result count resets to 0 and carries into the next match. Example with 2, 2 and 1
		// results: indexes go (0,0,0), (1,0,0), (0,1,0), (1,1,0), and then the carry runs off the
		// last match and ends the enumeration.
		while( iCurrentValue == sNbResultPerMatch[iCounterIndex] )
		{
			iCounterIndex++;		
			if( iCounterIndex == MultipleLotoFootGrid.GetNbMatchToShowInGrid() )
				return null; // end of object generation

			newGrid.SetMatchResultAt( iCounterIndex-1, 0 ); // reset to 0

			iCurrentValue = newGrid.GetMatchResultAt(iCounterIndex) + 1;
		}
	
		// increment the counter index
		newGrid.SetMatchResultAt( iCounterIndex, iCurrentValue );

		// save the new grid as the previous grid
		sPreviousGrid = newGrid;		
		
		return CreateRealGridFromSingleGridIndexes( newGrid );
	}

	public SingleLotoFootGrid CreateRealGridFromSingleGridIndexes( SingleLotoFootGrid baseGrid )
	{
		SingleLotoFootGrid realGrid = new SingleLotoFootGrid();
		for( int iMatch=0; iMatch < SingleLotoFootGrid.GetNbMatchToShowInGrid(); iMatch++ )
			realGrid.SetMatchNumResultAt( iMatch, sLotoFootMultipleGrid.GetMatchNumSelectedResult( iMatch, baseGrid.GetMatchResultAt(iMatch) ) );
		return realGrid;
	}
	
	@Override
	public SingleLotoFootGrid[] CreateSingleGridsFromMultiplePercentageGrid( MultipleLotoFootGrid mLotoFootGrid, int iNbSingleGridToCreate )
	{
		// only allocates an empty array of the requested size with its terminal null
		SingleLotoFootGrid[] singleGrids = new SingleLotoFootGrid[iNbSingleGridToCreate+1];
		singleGrids[iNbSingleGridToCreate] = null;		
		return singleGrids;
	}

	// Merge 2 arrays of SingleLotoFootGrid
	@Override
	public SingleLotoFootGrid[] MergeSingleGridsArrays( SingleLotoFootGrid[] singleGrids1, int iNbSGrids1, SingleLotoFootGrid[] singleGrids2, int iNbSGrids2, int iNrcCtxt )
	{
		// -1 is the cancellation count and is read as an empty input.
		if( iNbSGrids1 == -1 ) iNbSGrids1 = 0;
		if( iNbSGrids2 == -1 ) iNbSGrids2 = 0;
		int iNbSGrids = iNbSGrids1 + iNbSGrids2;

		SingleLotoFootGrid[] singleGrids = new SingleLotoFootGrid[iNbSGrids+1];

		// copy from array 1
		for( int iIndex = 0; iIndex < iNbSGrids1; iIndex++ )
			singleGrids[iIndex] = singleGrids1[iIndex];

		// copy from array 2
		for( int iIndex = 0; iIndex < iNbSGrids2; iIndex++ )
			singleGrids[ iNbSGrids1 + iIndex ] = singleGrids2[iIndex];

		// add the terminal NULL value
		singleGrids[iNbSGrids] = null;

		return singleGrids;
	}


	@Override
	public void ConvertMultipleGridToSingleGrid( MultipleLotoFootGrid multipleGrid , SingleLotoFootGrid singleGrid )
	{
		for( int iMatch = 0; iMatch < SingleLotoFootGrid.GetNbMatchToShowInGrid(); iMatch++ )
		{
			if( multipleGrid.IsMatchResultValid(iMatch) )
				// take the first selected result
				singleGrid.SetMatchNumResultAt( iMatch, multipleGrid.GetMatchNumSelectedResult( iMatch, 0 ) );
			else
				// no result at index of this match
				singleGrid.SetMatchResultAt( iMatch, 0 );
		}
	}

	@Override
	public void ConvertSingleGridToMultipleGrid( SingleLotoFootGrid singleGrid , MultipleLotoFootGrid multipleGrid )
	{
		if( singleGrid != null )
		{
			for( int iMatch = 0; iMatch < SingleLotoFootGrid.GetNbMatchInGrid(); iMatch++ )
			{				
				int iNumResult = SingleLotoFootGrid.GetNumResult( singleGrid.GetMatchResultAt( iMatch ) );				
				// A negative result number is skipped, leaving that match unchanged in the
				// multiple grid.
				if( iNumResult >= 0 )
					multipleGrid.SetMatchResultSelected( iMatch, iNumResult, true );
			}
		}
	}

	@Override
	public MultipleLotoFootGrid CreateMultipleGridFormSingleGrids( SingleLotoFootGrid[] singleGrids, int iNbSGrids )
	{
		MultipleLotoFootGrid multipleGrid = new MultipleLotoFootGrid();
		for( int iCurrSGrid = 0; iCurrSGrid < iNbSGrids; iCurrSGrid++ )
			ConvertSingleGridToMultipleGrid( singleGrids[iCurrSGrid], multipleGrid );

		return multipleGrid;
	}
	
	@Override
	public MultipleLotoFootGrid CreateMultipleGridFromMultipleGrids( MultipleLotoFootGrid[] multipleGrids, int iNbMGrids )
	{
		MultipleLotoFootGrid multipleGrid = new MultipleLotoFootGrid();
		for( int iCurrMGrid = 0; iCurrMGrid < iNbMGrids; iCurrMGrid++ )
		{
			MultipleLotoFootGrid currMGrid = multipleGrids[iCurrMGrid];
			for( int iMatch = 0; iMatch < SingleLotoFootGrid.GetNbMatchInGrid(); iMatch++ )
				for( int iRes = 0; iRes < 3 ; iRes++ )
					if( currMGrid.GetMatchResultSelected( iMatch, iRes ) )
						multipleGrid.SetMatchResultSelected( iMatch, iRes, true );
		}

		return multipleGrid;
	}
	


	@Override
	public SingleLotoFootGrid[] RemoveDuplicatedSingleGrids( SingleLotoFootGrid[] singleGrids, int iNbSGrids, int iNrcCtxt )
	{
		SingleLotoFootGrid[] uniqSingleGrids = null;
		Map map = new Hashtable();
		List lstUniqSGrids = new ArrayList();
		for( int iCurrentSGrid = 0; iCurrentSGrid < iNbSGrids; iCurrentSGrid++ )
		{
			// Grids are bucketed by Hashcode, and Equals settles collisions inside a bucket. The
			// output holds clones in first-occurrence order, while the map keeps the originals for
			// comparison.
			int iHashcode = singleGrids[iCurrentSGrid].Hashcode();
			if( map.get( iHashcode ) == null )
			{
				// the grid does not exist
				lstUniqSGrids.add( singleGrids[iCurrentSGrid].Clone() );							
				// create a list and add the new single grid to it
				List l = new ArrayList();
				l.add( singleGrids[iCurrentSGrid] );
				map.put( iHashcode, l );
			}
			else
			{
				// the grid exists, a more precise comparison needed
				List l = (List)map.get(iHashcode);
				boolean bSGridAlreadyExists = false;
				for( int iSubGrid = 0; !bSGridAlreadyExists && iSubGrid < l.size(); iSubGrid++ )
				{
					SingleLotoFootGrid sg = (SingleLotoFootGrid)l.get( iSubGrid );
					bSGridAlreadyExists = sg.Equals( singleGrids[iCurrentSGrid] );							
				}
				if( !bSGridAlreadyExists )
				{
					lstUniqSGrids.add( singleGrids[iCurrentSGrid].Clone() );
					l.add( singleGrids[iCurrentSGrid] );
				}
			}
		}

		// add terminal object NULL
		lstUniqSGrids.add( null );
		
		// populate the array from the list 
		uniqSingleGrids = (SingleLotoFootGrid[])lstUniqSGrids.toArray( new SingleLotoFootGrid[0] );

		return uniqSingleGrids;

	}

	@Override
	public MultipleLotoFootGrid[] CloneMultipleGrids( MultipleLotoFootGrid[] mGrids, int nbMGrids )
	{
		// Exactly nbMGrids deep copies, without a terminal null.
		MultipleLotoFootGrid[] clonedMultipleGrids = new MultipleLotoFootGrid[nbMGrids];
		for( int iMGrid = 0; iMGrid < nbMGrids; iMGrid++ )
			clonedMultipleGrids[iMGrid] = (MultipleLotoFootGrid)mGrids[iMGrid].Clone();

		return clonedMultipleGrids;
	}

	// clone an array of single grids
	@Override
	public SingleLotoFootGrid[] CloneSingleGrids( SingleLotoFootGrid[] singleGrids, int nbSGrids )
	{
		// Unlike most arrays here, the copy has no terminal null and exactly nbSGrids entries.
		SingleLotoFootGrid[] clonedSingleGrids = new SingleLotoFootGrid[nbSGrids];
		for( int iGrid = 0, iGrid2 = 0; iGrid < nbSGrids; iGrid++ )
			clonedSingleGrids[iGrid2++] = (SingleLotoFootGrid)singleGrids[iGrid].Clone();

		return clonedSingleGrids;
	}
	
	
	// apply the filter on an array of single grids
	// to get number of valid grids apply filter on these grids	
	@Override
    public int GetNbFilteredSingleGrids( SingleLotoFootGrid[] singleGrids, int iNbSGrids, Filter[] filters, int iNbFilters, ProgressListener listener )
    {
		return GetNbFilteredSingleGrids(singleGrids, iNbSGrids, filters, iNbFilters, listener, null); 
    }
	    
	// pass a callback to perform an operation on each valid returned grid
	@Override
    public int GetNbFilteredSingleGrids( SingleLotoFootGrid[] singleGrids, int iNbSGrids, Filter[] filters, int iNbFilters, ProgressListener listener, SingleLotoFootGridCallback sgc )
	{
		int iNbValidSGrids = 0;
		boolean bStop = false;

		if( listener != null )
		{
			listener.setMaxProgress(iNbSGrids);
			listener.start(ResourceManager.getString(ResourceKey.FILTERING_GRIDS), ResourceManager.getString(ResourceKey.NB_FILTERED_GRIDS), null);
		}

		// check all single grids
		for( int iSGrid = 0; iSGrid < iNbSGrids && !bStop; iSGrid++ )
		{
			boolean bValid = true;
			 
			// Filters are ANDed, and the first failing filter stops the check.
			for( int iFilter = 0; iFilter < iNbFilters && bValid; iFilter++ )
			{
				bValid = filters[iFilter].IsValidGrid( singleGrids[iSGrid] );
			}
			if( bValid )
			{
				iNbValidSGrids++;

				// call the callback if needed
				if( sgc != null )
					sgc.callback( singleGrids[iSGrid], iSGrid );
			}
			
			// Progress and cancel are checked on every 64th grid, starting at grid 0. Grids up to
			// the next check are still processed, and their callbacks still run.
			if( (iSGrid%64) == 0)
			{
				if( listener != null )
				{
					listener.setProgress(iSGrid);
					listener.setNumber(iNbValidSGrids);
					bStop = listener.isCancelled();
				}
			}
		}
	
		// -1 signals cancellation; MergeSingleGridsArrays treats a -1 count as 0.
		if( bStop )
			iNbValidSGrids = -1;
			
		return iNbValidSGrids;
	}
	
	@Override
	public SingleLotoFootGrid[] CreateFilteredSingleGrids( SingleLotoFootGrid[] singleGrids, int iNbSGrids, Filter[] filters, int iNbFilters, int iNrcCtxt, ProgressListener listener )
	{
		SingleLotoFootGrid[] filteredSingleGrids = null;
		
		if( listener != null )
		{
			listener.setMaxProgress(iNbSGrids);
			listener.start(ResourceManager.getString(ResourceKey.FILTERING_GRIDS), ResourceManager.getString(ResourceKey.NB_FILTERED_GRIDS), null);
		}

		// allocate the max size
		filteredSingleGrids = new SingleLotoFootGrid[iNbSGrids+1];
		int iCurSGrid = 0;
		boolean bStop = false;
		int iValidSGrid = 0;

		// check all single grids
		for( int iSGrid = 0; iSGrid < iNbSGrids && !bStop; iSGrid++ )
		{
			boolean bValid = true;
			for( int iFilter = 0; iFilter < iNbFilters && bValid; iFilter++ )
				if( !( bValid = filters[iFilter].IsValidGrid( singleGrids[iSGrid] ) ) ) // MUST be =
					break;

			// if valid keep a copy of the grid
			if( bValid )
				filteredSingleGrids[iValidSGrid++] = (SingleLotoFootGrid)singleGrids[iSGrid].Clone();
			if( (iSGrid%32) == 0)
			{
				if( listener != null )
				{
					listener.setProgress(iSGrid);
					listener.setNumber(iValidSGrid);
					bStop = listener.isCancelled();
				}
			}
	    }

		if( !bStop )
		{
			filteredSingleGrids[iValidSGrid] = null; // terminal object

			// When some grids are rejected the array is shrunk to the valid count plus its
			// terminal null.
			if( iValidSGrid != iNbSGrids )
			{
				SingleLotoFootGrid[] tmpGrids = filteredSingleGrids;
				filteredSingleGrids = new SingleLotoFootGrid[iValidSGrid+1];
				for( iCurSGrid = 0; iCurSGrid < iValidSGrid; iCurSGrid++ )
					filteredSingleGrids[iCurSGrid] = tmpGrids[iCurSGrid];
				filteredSingleGrids[iValidSGrid] = null;
			}
		}
		else
			filteredSingleGrids = null;

		return filteredSingleGrids;
	}


	@Override
	public SingleLotoFootGrid[] CreateReducedSingleGrids( ReductorCoreEngine rce, int iAlgorithm, int iReductor )
	{
		int iNbISGrids = 0;
		SingleLotoFootGrid[] reducedSGrids = null;
	
		// perform the reduction
		// return the number of obtained grids
		iNbISGrids = rce.PerformReduction();
		
		// if reduction not cancelled set the sgrids array
		if( rce.IsCancelled() != 1 )
		{
			// allocate an array for the reduced grid
			reducedSGrids = new SingleLotoFootGrid[iNbISGrids+1];
			for( int iCurISGrid = 0; iCurISGrid < iNbISGrids; iCurISGrid++ )
			{
				// retrieve the next grid
				SingleLotoFootGrid rg = reducedSGrids[iCurISGrid] = (SingleLotoFootGrid)rce.GetReducedGrid(iCurISGrid).Clone();

				// if obfuscation set, mix each odd grid after the 12th with the previous one
				if( iReductor > 1 && iCurISGrid > 12 &&
					( ( iCurISGrid % 2 ) > 0) )
				{
					ObfuscateTwoSingleGrids( reducedSGrids[iCurISGrid-1], rg );
				}

				// terminal object at end of reduced grids
				reducedSGrids[iNbISGrids] = null;
			}
		}

		return reducedSGrids;
	}


	@Override
	public void ObfuscateTwoSingleGrids( SingleLotoFootGrid sg1, SingleLotoFootGrid sg2 )
	{
		int iNbMatches = SingleLotoFootGrid.GetNbMatchToShowInGrid();
		// Seeded with the clock, so two calls within the same millisecond pick the same match
		// indexes.
		Random r = new Random( System.currentTimeMillis() );
		
		// Indexes are drawn independently, so the same match can be swapped twice and end up
		// unchanged.
		for( int i = 0; i < 5; i++ ) // 5 exchanges per grid
		{
			int iIndex = Math.abs(r.nextInt()) % iNbMatches;
			int iTmpValue = sg1.GetMatchResultAt(iIndex);
			sg1.SetMatchResultAt( iIndex, sg2.GetMatchResultAt(iIndex) );
			sg2.SetMatchResultAt( iIndex, iTmpValue );
		}
	}	


	
	@Override
	public void ObfuscateTwoMultipleGrids( MultipleLotoFootGrid mg1, MultipleLotoFootGrid mg2 )
	{
		int iNbMatches = SingleLotoFootGrid.GetNbMatchToShowInGrid();
		Random r = new Random( System.currentTimeMillis() );
		// Swaps all three result flags of a match at once, so each grid keeps a consistent
		// selection for that match.
		for( int i = 0; i < 5; i++ ) // 5 exchanges per grid
		{
			int iIndex = Math.abs(r.nextInt()) % iNbMatches;
			for( int iRes = 0; iRes < 3; iRes++ )
			{
				boolean iTmpValue = mg1.GetMatchResultSelected(iIndex, iRes);
				mg1.SetMatchResultSelected( iIndex, iRes, mg2.GetMatchResultSelected(iIndex, iRes) );
				mg2.SetMatchResultSelected( iIndex, iRes, iTmpValue );
			}
		}
	}

	@Override
	public MultipleLotoFootGrid[] CreateMultipleGrids( int iNbMGrid ) // returns iNbMGrid empty mgrids
	{
		// Returns iNbMGrid empty grids followed by the terminal null.
		MultipleLotoFootGrid[] mGrids = new MultipleLotoFootGrid[iNbMGrid+1];
		for( int iMGrid = 0; iMGrid < iNbMGrid; iMGrid++ )
			mGrids[iMGrid] = new MultipleLotoFootGrid();
		mGrids[iNbMGrid] = null;

		return mGrids;
	}

	// creates an array of all multiple grids from an array of the single grids
	@Override
	public MultipleLotoFootGrid[] CreateMultipleGridsFromSingleGrids( SingleLotoFootGrid[] singleGrids, int iNbSgrids )
	{
		// One multiple grid per single grid, in the same order, null-terminated.
		MultipleLotoFootGrid[] mGrids = new MultipleLotoFootGrid[iNbSgrids+1];

		// one multiple grid per single grid
		for( int iSgrid = 0; iSgrid < iNbSgrids; iSgrid++ )
		{
			MultipleLotoFootGrid mGrid = mGrids[iSgrid] = new MultipleLotoFootGrid();
			// apply the single grid to the multiple grid
			mGrid.SetMatchResultsFromSingleGrid( singleGrids[iSgrid] );
		}

		// add a terminal object with value null
		mGrids[iNbSgrids] = null;

		return mGrids;
	}

	/*
	** Try to recompose multiple grids from the single grids
	** with at most 768 single grids per multiple grid
	*/
	@Override
	public MultipleLotoFootGrid[] CreateRecomposedMultipleGridsFromSingleGrids( SingleLotoFootGrid[] singleGrids, int iNbSgrids, int iReductor, ProgressListener listener )
	{		
		return CreateRecomposedMultipleGridsFromSingleGrids( singleGrids, iNbSgrids, iReductor, listener, 768);
	}

	/*
	** Try to recompose multiple grids from single grids
	** a multiple grid is kept only if all its single grids exist in the source grids
	*/
	@Override
	public MultipleLotoFootGrid[] CreateRecomposedMultipleGridsFromSingleGrids( SingleLotoFootGrid[] singleGrids, int iNbSgrids, int iReductor, ProgressListener listener, int iMaxSubGrids )
	{
		if( listener != null )
		{
			listener.setMaxProgress(iNbSgrids);
			listener.start(ResourceManager.getString(ResourceKey.RECOMPOSING_MULTIPLE_GRIDS), ResourceManager.getString(ResourceKey.NB_MULTIPLE_GRIDS), null);
		}

		int[] isgTmpGridIndexes = new int[iMaxSubGrids];	// for multiple grid
		int[] isgGridIndexes = new int[iMaxSubGrids];	// for multiple grid
		// Each multiple grid consumes at least its seed, so there can be no more multiple grids
		// than source grids.
		MultipleLotoFootGrid[] mg = new MultipleLotoFootGrid[iNbSgrids];
		// Greedy recomposition. Each still-valid source grid seeds a multiple grid that absorbs
		// neighbours differing by one result, as long as the expansion stays within iMaxSubGrids
		// and every expanded grid is a source grid.
		LotoFootGridHelper gridHelper = new LotoFootGridHelper( singleGrids, iNbSgrids, true );
		int[] gridArrayIndexesWrong1 = new int[LotoFootGridHelper.HELPER_ARRAY_SIZE];
		SingleLotoFootGrid.GetNbMatchToShowInGrid();

		int iCurMGrid = 0;
		int iCurSgrid = 0;
		boolean bStop = false;

		do
		{
			if( listener != null )
			{
				listener.setNumber(iCurMGrid);
				listener.setProgress(iCurSgrid);
				bStop = listener.isCancelled();
			}

			// check the grid is valid
			if( !bStop && gridHelper.IsGridValid( iCurSgrid ) )
			{
				// find the single grids with 1 wrong result
				int iNbGridIndexes = gridHelper.GetSingleGridsWithNbWrong1( singleGrids[iCurSgrid], gridArrayIndexesWrong1 );

				MultipleLotoFootGrid mgBest = new MultipleLotoFootGrid();
				mgBest.SetMatchResultsFromSingleGrid( singleGrids[iCurSgrid] );
				// Records the seed so it is invalidated even when no neighbour can be absorbed and
				// the grid expands to 1 combination.
				isgGridIndexes[0] = iCurSgrid;
				mg[iCurMGrid] = mgBest;

				for( int iCurSubGrid = 0; iCurSubGrid < iNbGridIndexes; iCurSubGrid++ )
				{
					// add the subgrid to the current best grid
					MultipleLotoFootGrid mgTmpRef = (MultipleLotoFootGrid)mgBest.Clone();
					mgTmpRef.SetMatchResultsFromSingleGrid( singleGrids[ gridArrayIndexesWrong1[iCurSubGrid] ] );

					int iNbMult2 = ComputeNbSingleGrids(mgTmpRef);
					boolean bGridFound = iNbMult2 <= iMaxSubGrids;
					if( bGridFound )
					{
						// every single grid of the new multiple grid must exist in the source grids
						SingleLotoFootGrid[] singleGrids2BetOn = CreateSingleGridsFromMultipleGrid( mgTmpRef, iNbMult2 );
						for( int iCurrIndex = 0; iCurrIndex < iNbMult2; iCurrIndex++ )
						{
							int iCurGridIndex = gridHelper.GetGridIndex(singleGrids2BetOn[iCurrIndex]);
							if( iCurGridIndex == -1 )
							{
								bGridFound = false;
								break;
							}
							// Indexes go to a scratch array first, so a rejected candidate leaves
							// the indexes of the kept grid intact.
							isgTmpGridIndexes[iCurrIndex] = iCurGridIndex;
						}

						if( bGridFound )
						{
							for( int iCurrIndex = 0; iCurrIndex < iNbMult2; iCurrIndex++ )
								isgGridIndexes[iCurrIndex] = isgTmpGridIndexes[iCurrIndex];

							mg[iCurMGrid] = mgTmpRef;
							mgBest = mgTmpRef;
						}

						if( bGridFound && -1 > iMaxSubGrids )
							break;
					}
				}

				// update the GridHelper
				int iNbPossibleGrids = ComputeNbSingleGrids( mg[iCurMGrid] );
				// Every source grid covered by the kept multiple grid is marked used, so none
				// seeds or joins a later multiple grid.
				for( int iCurrSgrid = 0; iCurrSgrid < iNbPossibleGrids; iCurrSgrid++ )
				{
					gridHelper.InvalidateGrid( isgGridIndexes[iCurrSgrid] );
				}

				mg[iCurMGrid].GetNbMatchWithNbResult( 2 );
				mg[iCurMGrid].GetNbMatchWithNbResult( 3 );
				iCurMGrid++;
			}
			// check next index
			iCurSgrid++;
		}
		while( !bStop && iCurSgrid < iNbSgrids );

		// truncate the end of the array
		if( !bStop )
		{
			MultipleLotoFootGrid[] mgRecomposedGrids = new MultipleLotoFootGrid[iCurMGrid+1];
			for( int iIndex = 0; iIndex < iCurMGrid; iIndex++ )
				mgRecomposedGrids[iIndex] = mg[iIndex];
			mgRecomposedGrids[iCurMGrid] = null;
			return mgRecomposedGrids;
		}
		else
			return null;
	}

	
	// Compute the number of single grids
	// from an array of multiple grids
	@Override
	public int ComputeNbSingleGrids( MultipleLotoFootGrid[] multipleGrids, int iNbMGrids )
	{
		int iNbSingleGrids = 0;

		for( int iGrid = 0; iGrid < iNbMGrids; iGrid++ )
			iNbSingleGrids = iNbSingleGrids + ComputeNbSingleGrids( multipleGrids[iGrid] );

		return iNbSingleGrids;
	}
	
	/*
	** Computes LotoFoot percentage from a set of multiple grids
	** uses the results of the single subgrids
	*/
	@Override
	public LotoFootGridPercentage CreateMultipleGridsStats( MultipleLotoFootGrid[] multipleGrids, int iNbGrids )
	{
		LotoFootGridPercentage statsGrid = new LotoFootGridPercentage();
		int iNbMatches = SingleLotoFootGrid.GetNbMatchToShowInGrid();

		int iTotalNbSingleGrids = 0;
		// count each result per match
		for( int iGrid = 0; iGrid < iNbGrids; iGrid++ )
		{
			SingleLotoFootGrid[] singleGrids = CreateSingleGridsFromMultipleGrid( multipleGrids[iGrid], 0 );
			int iNbSingleGrids = singleGrids.length - 1;

			for( int iGrid1 = 0; iGrid1 < iNbSingleGrids; iGrid1++ )
				for( int iMatch = 0; iMatch < iNbMatches; iMatch++ )
					statsGrid.IncNumMatchResultPercentage( iMatch, singleGrids[iGrid1].GetMatchNumResultAt(iMatch) );

			iTotalNbSingleGrids += iNbSingleGrids;
		}

		// now calculate the percentage
		for( int iMatch = 0; iMatch < iNbMatches; iMatch++ )
			for( int iRes = 0; iRes < 3; iRes++ )
				statsGrid.SetNumMatchResultPercentage( iMatch, iRes, statsGrid.GetNumMatchResultPercentage( iMatch, iRes ) * 100.0 / iTotalNbSingleGrids );

		return statsGrid;
	}

	/*
	** Computes LotoFoot percentage from a set of single grids
	*/
	@Override
	public LotoFootGridPercentage CreateSingleGridsStats( SingleLotoFootGrid[] singleGrids, int iNbSgrids )
	{
		LotoFootGridPercentage statsGrids = new LotoFootGridPercentage();
		int iNbMatches = SingleLotoFootGrid.GetNbMatchToShowInGrid();

		for( int iSgrid = 0; iSgrid < iNbSgrids; iSgrid++ )
			for( int iMatch = 0; iMatch < iNbMatches; iMatch++ )
				statsGrids.IncNumMatchResultPercentage( iMatch, singleGrids[iSgrid].GetMatchNumResultAt(iMatch) );

		for( int iMatch = 0; iMatch < iNbMatches; iMatch++ )
			for( int iRes = 0; iRes < 3; iRes++ )
				statsGrids.SetNumMatchResultPercentage(iMatch, iRes, statsGrids.GetNumMatchResultPercentage(iMatch, iRes) * 100.0 / iNbSgrids );

		return statsGrids;
	}

	/*
	** Return the value of the winning single grid
	*/
	@Override
	public double ComputeWinningSingleGrid( SingleLotoFootGrid sgrid, MultipleLotoFootGrid mgBet, double[] fGridPayoff )
	{
		int iNbWrongBet = mgBet.GetNbWrong(sgrid);
		// fGridPayoff is indexed by the number of wrong results, so it needs one entry per
		// possible wrong count.
		return fGridPayoff[iNbWrongBet];
	}

	@Override
	public double ComputeWinningMultipleGrid( MultipleLotoFootGrid multipleGrid, MultipleLotoFootGrid mgBet, double[] fGridPayoff )
	{
		SingleLotoFootGrid[] singleGrids = CreateSingleGridsFromMultipleGrid( multipleGrid, 0 );
		int iNbSingleGrids = singleGrids.length-1;
		int iNbEmpty = mgBet.GetNbEmpty();
		double fWinningGrids = 0;

		for( int iGrid = 0; iGrid < iNbSingleGrids; iGrid++ )
		{
			int iNrcWrongs = mgBet.GetNbWrong(singleGrids[iGrid]);
			// Matches left empty in the bet are counted wrong by GetNbWrong and are taken off
			// here. Only positive payoffs are added.
			double fGridWinning = fGridPayoff[iNrcWrongs - iNbEmpty];
			if( fGridWinning > 0 )
				fWinningGrids += fGridWinning;
		}

		return fWinningGrids;
	}
	
	@Override
	public int ComputeNbSingleGrids( int iNrc3ResPerMatches, int iNrc2ResPerMatches )
	{
		// Any treble leaves the result at 1 whatever the doubles. With no treble the result is
		// 2^doubles, e.g. 3 doubles give 8.
		int iNbSingleGrids = 1;

		// only grids without treble are expanded: 2^doubles single grids
		if( iNrc3ResPerMatches == 0 )
			for( int iCurrentBet = 0; iCurrentBet < iNrc2ResPerMatches; iCurrentBet++ )
				iNbSingleGrids *= 2;

		return iNbSingleGrids;
	}
}
