/*
 * Loads lotofoot reduced systems from a classpath resource and turns multiple grids into reduced
 * sets of single or multiple grids. SetSystemResourceName must run first: it reads the resource
 * through Serialize, validates it with CheckReducedSystem, then derives extended systems for
 * double-only shapes that have no stored system. Lookups search stored systems first and extended
 * ones second. CreateReducedSingleGrids reopens the same resource and decodes each stored grid
 * from one int. Extended systems combine a stored head reduction with a full tail expansion, and
 * multiple-grid reductions simplify the grid, reduce it, then merge the dropped doubles and
 * trebles back.
 */
package com.qualaza.lib.business.logic.lotofoot;

import com.qualaza.lib.business.model.lotofoot.LotoFootGridFactoryHelper;
import com.qualaza.lib.business.model.lotofoot.MultipleLotoFootGrid;
import com.qualaza.lib.business.model.lotofoot.SingleLotoFootGrid;
import com.qualaza.lib.data.Archive;
import com.qualaza.lib.data.ArchiveDataInputStream;

import java.io.IOException;
import java.io.InputStream;

public class ReducedSystemManagerLimited implements ReducedSystemManager
{

	protected ReducedSystem mReducedSystem [] = null;																// this liste is filled from file
	/**
	 * Number of stored systems read from the resource; CheckReducedSystem rejects values outside 0
	 * to 1000.
	 */
	protected int mNbReducedSystem = 0;
	protected ReducedSystem mExtendedReducedSystem [] = null;														// this liste is filled with mReducedSystem
	/**
	 * Number of filled entries in mExtendedReducedSystem, which can be fewer than its length when
	 * a shape has no smaller stored system.
	 */
	protected int mNbExtendedReducedSystem = 0;
	/**
	 * Classpath resource name kept so CreateReducedSingleGrids can reopen the stream and seek to a
	 * system's grids.
	 */
	protected String mSystemResourceName = "";
	
	public ReducedSystemManagerLimited()
	{
	}
	
	
	/* (non-Javadoc)
	 * @see com.qualaza.lib.business.logic.lotofoot.ReducedSystemManager#SetSystemResourceName(java.lang.String)
	 */
	@Override
	public boolean SetSystemResourceName(String pName) throws IOException
	{
		// Stored before reading because CreateReducedSingleGrids reopens this resource later.
		mSystemResourceName = pName;
		InputStream resourceAsStream = getClass().getClassLoader().getResourceAsStream(pName);
        Archive archive = Archive.getArchive(new ArchiveDataInputStream(resourceAsStream));
		// Reads the header and gives each stored system its byte offset in the resource.
		Serialize(archive);
		archive.Close();
		
		if(CheckReducedSystem()==false)
			return false;
		
		// Runs last because it searches the stored systems just loaded.
		InitializeExtendedReducedSystem();
		
		return true;
	}
	
	// used after loading a reducedSystem file (check for data corruption)
	protected boolean CheckReducedSystem()
	{
		// An out-of-range count also covers the case where Serialize returned early without
		// allocating mReducedSystem; each offset must lie between 0 and 2097152.
		if((mNbReducedSystem<0) || (mNbReducedSystem>1000))
			return false;
		
		for(int i=0; i<mNbReducedSystem; i++)
		{
			int fileOffset = mReducedSystem[i].GetFileOffset();
			if((fileOffset>2097152)||(fileOffset<0))
				return false;
		}
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.qualaza.lib.business.logic.lotofoot.ReducedSystemManager#Serialize(com.qualaza.lib.data.Archive)
	 */
	@Override
	public void Serialize(Archive ar) throws IOException
	{
		// Only reading is implemented; a storing archive leaves the state unchanged.
		if(ar.IsStoring())
		{
			// writing is not supported
		}
		else
		{
				mNbReducedSystem = ar.readInt();
				
				// Reading stops here for an out-of-range count, so CheckReducedSystem later
				// returns false.
				if(mNbReducedSystem<0 || mNbReducedSystem>1000)return;
				mReducedSystem = new ReducedSystem[mNbReducedSystem];
				// First grid data offset in bytes: one int for the count plus four ints per system
				// header. E.g. 10 systems give (1+40)*4 = 164.
				int fileOffset = (1+mNbReducedSystem*4)*4;
		        for(int i=0; i<mNbReducedSystem; i++)
		        {
		        	mReducedSystem[i] = new ReducedSystem(ar);
		        	mReducedSystem[i].SetFileOffset(fileOffset);
		        	// Each system's grids take one int per grid, so the next system starts
		        	// nbGrid*4 bytes later.
		        	fileOffset+=mReducedSystem[i].GetNbGrid()*4;
		        }
		}
	}
	
	/**
	 * Builds an extended system for each nbWrong from 1 to 3 and each count of 1 to 16 doubles,
	 * with no trebles, that lacks a stored system, and returns how many were built.
	 * mNbExtendedReducedSystem is 0 during the counting pass, so those lookups see only stored
	 * systems.
	 */
	@Override
	public int InitializeExtendedReducedSystem()
	{
		int nbDouble, nbTreble, nbWrong;
		mNbExtendedReducedSystem = 0;
		
		// The first pass sizes the array: GetNbReducedGrid reports -1 grids for each shape with no
		// stored system.
		int baseNbExtendedMax = 0;
		for (nbWrong=1; nbWrong<4; nbWrong++)
		{
			for (nbDouble=0; nbDouble<=16; nbDouble++)
			{
				if (nbDouble>0)
				{
					ReducedGridInfo gridInfo = GetNbReducedGrid(0, nbWrong, 0, nbDouble);
					if (gridInfo.nbReducedGrids<0)
						baseNbExtendedMax++;
				}
			}		
		}
		mExtendedReducedSystem = new ReducedSystem[baseNbExtendedMax];
		
		
		for (nbWrong=1; nbWrong<4; nbWrong++)
		{
			for (nbDouble=0; nbDouble<=16; nbDouble++)
			{
				if (nbDouble>0)
				{
					ReducedSystem RS = GetReducedSystem(nbWrong, 0, nbDouble, false); // do not search for extended --> avoid loop
					if (RS == null)
					{
						
						// Drops one double at a time until a stored system with the same nbWrong
						// is found. E.g. nbWrong 1 and 9 doubles, with stored systems only up to 7
						// doubles, stops at reduceDouble 2.
						int reduceDouble = 0;
						int reduceTreble = 0;
						boolean RSFound = false;
						while(!RSFound)
						{
							// Once every double is dropped, a treble step makes 0 - reduceTreble
							// negative and the next pass ends the search unfound.
							if (nbDouble - reduceDouble < 0 || 0 - reduceTreble < 0)
								break;
							
							if (nbDouble - reduceDouble > 0)
							{
								reduceDouble++;
							}
							else
							{
								reduceTreble++;
							}
							
							RS = GetReducedSystem(nbWrong, 0 - reduceTreble, nbDouble - reduceDouble, false);
							if (RS != null)
								RSFound = true;
						}
						if (RSFound)
						{
							// The extended grid count is the stored system's count times
							// ComputeNbSingleGrids for the dropped trebles and doubles, which are
							// played in full.
							ReducedGridInfo gridInfo = GetNbReducedGrid(0, nbWrong, 0 - reduceTreble, nbDouble - reduceDouble);
							int nbReducedSingleGridsExtended = gridInfo.nbReducedGrids*LotoFootGridFactoryHelper.getLotoFootGridFactory().ComputeNbSingleGrids(reduceTreble, reduceDouble);
							
							// The extended entry keeps the requested shape but is built on the
							// found stored system RS.
							mExtendedReducedSystem[mNbExtendedReducedSystem++] = new ReducedSystem(nbWrong, 0, nbDouble, nbReducedSingleGridsExtended, RS);
						}
						else
						{
							// this extended reducedSystem cannot be defined
							mExtendedReducedSystem[baseNbExtendedMax-1] = null;
							baseNbExtendedMax--;
						}
					}
				}
			}		
		}
		
		return mNbExtendedReducedSystem;
	}
	
	/* (non-Javadoc)
	 * @see com.qualaza.lib.business.logic.lotofoot.ReducedSystemManager#GetNbReducedGrid(int, int, int, int)
	 */
	@Override
	public ReducedGridInfo GetNbReducedGrid(int systemType, int nbWrong, int nbTreble, int nbDouble)
	{
		ReducedGridInfo gridInfo = new ReducedGridInfo(0, 0);
		// With no wrong results the count is the full expansion, used for both the multiple and
		// the single grid figures.
		if (nbWrong==0)
		{
			int NbReducedSingleGrids = LotoFootGridFactoryHelper.getLotoFootGridFactory().ComputeNbSingleGrids(nbTreble, nbDouble);
			gridInfo = new ReducedGridInfo(NbReducedSingleGrids, NbReducedSingleGrids);				
		}
		else
		{
			// System type 0 counts single grids from a stored or extended system and gives -1 for
			// both when none matches; other types count multiple grids.
			if (systemType==0)
			{
				ReducedSystem reducedSystem = GetReducedSystem(nbWrong, nbTreble, nbDouble);
				int n = -1;
				if (reducedSystem!=null)
					n = reducedSystem.GetNbGrid();
				gridInfo = new ReducedGridInfo(n, n);
			}
			else
			{
				gridInfo = GetNbReducedMultipleGrids(systemType, nbWrong, nbTreble, nbDouble);
			}
		}
		return gridInfo;
	}
	
	/* (non-Javadoc)
	 * @see com.qualaza.lib.business.logic.lotofoot.ReducedSystemManager#GetReducedSystem(int, int, int)
	 */
	@Override
	public ReducedSystem GetReducedSystem(int nbWrong, int nbTreble, int nbDouble)
	{
		return GetReducedSystem(nbWrong, nbTreble, nbDouble, true);
	}
	
	@Override
	public ReducedSystem GetReducedSystem(int nbWrong, int nbTreble, int nbDouble, boolean bGetExtended)
	{
		ReducedSystem RS = null;
		// Returns the first stored system matching all three counts; extended systems are searched
		// only when bGetExtended is set and no stored one matched.
		for(int i=0; i<mNbReducedSystem; i++)
		{
			if((mReducedSystem[i].GetNbWrong()==nbWrong) && (mReducedSystem[i].GetNbTreble()==nbTreble) && (mReducedSystem[i].GetNbDouble()==nbDouble))
			{
				RS = mReducedSystem[i];
				break;
			}
		}
		if (bGetExtended && RS == null) // in case RS has not been found we try to find an extended reducedSystem
		{
			for(int i=0; i<mNbExtendedReducedSystem; i++)
			{
				if((mExtendedReducedSystem[i].GetNbWrong()==nbWrong) && (mExtendedReducedSystem[i].GetNbTreble()==nbTreble) && (mExtendedReducedSystem[i].GetNbDouble()==nbDouble))
				{
					RS = mExtendedReducedSystem[i];
					break;
				}
			}
		}
		return RS;
	}
	
	/* (non-Javadoc)
	 * @see com.qualaza.lib.business.logic.lotofoot.ReducedSystemManager#CreateReducedSingleGrids(com.qualaza.lib.business.model.lotofoot.MultipleLotoFootGrid, int)
	 */
	@Override
    public SingleLotoFootGrid[] CreateReducedSingleGrids(MultipleLotoFootGrid multipleGrid, int nbWrong) throws IOException
	{
        // Stays null when neither a stored nor an extended system fits.
        SingleLotoFootGrid[] singleGrids = null;
		int nbTreble = multipleGrid.GetNbTreble();
		int nbDouble = multipleGrid.GetNbDouble();
		
		// nbWrong 0 expands the grid fully through the factory.
		if (nbWrong == 0)
		{
			singleGrids = LotoFootGridFactoryHelper.getLotoFootGridFactory().CreateSingleGridsFromMultipleGrid(multipleGrid, 0, null);
		}
		else
		{
			// Only stored systems have grid data in the resource; extended ones go to
			// CreateExtendedReducedSingleGrids, which calls back here for its stored head.
			ReducedSystem reducedSystem = GetReducedSystem(nbWrong, nbTreble, nbDouble, false); // do not keep on reducing
			
			if (reducedSystem != null)
			{
				// read reduced systems
				int fileOffset = reducedSystem.GetFileOffset();
				InputStream resourceAsStream = getClass().getClassLoader().getResourceAsStream(mSystemResourceName);
                Archive archive = Archive.getArchive(new ArchiveDataInputStream(resourceAsStream));
	
            	// Moves to this system's first grid int, at the offset computed in Serialize.
            	archive.Seek(fileOffset);
			
				int nbReducedGrids = reducedSystem.GetNbGrid();
				// The extra slot stays null at the end; callers take length-1 as the grid count.
				singleGrids = new SingleLotoFootGrid[nbReducedGrids+1];
				
				// Collects treble, double and single match indexes in match order, so the i-th
				// double or treble here is the one read from the i-th bit pair of each stored int.
				// The array sizes assume GetNbTreble, GetNbDouble and GetNbSingle agree with the
				// per-match result counts.
				int [] tempTreble = new int[nbTreble];
				int cpt = 0;
				for(int j=0; j<SingleLotoFootGrid.GetNbMatchToShowInGrid(); j++)
				{
					if(multipleGrid.GetMatchNbResultAt(j)==3)
					{
						tempTreble[cpt]=j;
						cpt++;
					}
				}
											
				int [] tempDouble = new int[nbDouble];
				cpt = 0;
				for(int j=0; j<SingleLotoFootGrid.GetNbMatchToShowInGrid(); j++)
				{
					if(multipleGrid.GetMatchNbResultAt(j)==2)
					{
						tempDouble[cpt]=j;
						cpt++;
					}
				}
				
				int nbSingle = multipleGrid.GetNbSingle();
				int [] tempSingle = new int[nbSingle];
				cpt = 0;
				for(int j=0; j<SingleLotoFootGrid.GetNbMatchToShowInGrid(); j++)
				{
					if(multipleGrid.GetMatchNbResultAt(j)==1)
					{
						tempSingle[cpt]=j;
						cpt++;
					}
				}
				
				for (int k=0; k<nbReducedGrids; k++)
				{
						singleGrids[k] = new SingleLotoFootGrid();
						// Each int encodes one grid: 2 bits per double from bit 0 upward, then 2
						// bits per treble. E.g. with 2 doubles and 1 treble, the doubles use bits
						// 0-1 and 2-3 and the treble bits 4-5.
						int gridResults = archive.readInt();
						
						/* Construct Treble contribution */
						int TMask = 0x00000003;
						for (int i=0; i<nbTreble; i++)
						{
							// A treble's 2-bit value is written directly as the result number.
							singleGrids[k].SetMatchNumResultAt(tempTreble[i], (gridResults>>((nbDouble+i)*2))&TMask);
						}
						
						/* Construct Double contribution */
						int DMask = 0x00000003;
						for (int i=0; i<nbDouble; i++)
						{
							int position = tempDouble[i];
							// A double's 2-bit value indexes that match's selected results, and
							// GetMatchNumSelectedResult turns it into a result number.
							int offset = (gridResults>>(i*2))&DMask;
							int selectedResult = multipleGrid.GetMatchNumSelectedResult(position, offset);
							singleGrids[k].SetMatchNumResultAt(position, selectedResult);
						}
	
						/* Construct Single contribution */
						for(int i=0; i<nbSingle; i++)
						{
							int position = tempSingle[i];
							// Single matches take their one selected result.
							int selectedResult = multipleGrid.GetMatchNumSelectedResult(position, 0);
							singleGrids[k].SetMatchNumResultAt(position, selectedResult);
						}
				} // end for k
				archive.Close();
			}
			else // we try to build with an extended ReducedSystem
			{
				// No stored system fits, so an extended one is tried.
				singleGrids = CreateExtendedReducedSingleGrids(multipleGrid, nbWrong);
			}
		} // end else

		return singleGrids;
	}
	
	/**
	 * Builds the single grids of an extended ReducedSystem by combining
	 * its original ReducedSystem with the full remaining doubles and trebles.
	 */
	protected SingleLotoFootGrid[] CreateExtendedReducedSingleGrids(MultipleLotoFootGrid multipleGrid, int nbWrong) throws IOException
	{
		SingleLotoFootGrid[] singleGrids = null;
		
		int nbTreble = multipleGrid.GetNbTreble();
		int nbDouble = multipleGrid.GetNbDouble();
		
		ReducedSystem extendedReducedSystem = GetReducedSystem(nbWrong, nbTreble, nbDouble, true); // search for extended
		
		if ( extendedReducedSystem != null)
		{		
			// mean extendedReducedSystem --> Need to use extendedBase system
			ReducedSystem reducedSystem = extendedReducedSystem.GetOriginalReducedSystem();
			if( reducedSystem != null)
			{
				// The original stored system's counts split the grid: its first doubles and
				// trebles form the head, reduced with nbWrong, and the rest form the tail,
				// expanded fully.
				int nbOfReducedTreble = reducedSystem.GetNbTreble();
				int nbOfReducedDouble = reducedSystem.GetNbDouble();
				
				MultipleLotoFootGrid tempMultipleGrid = new MultipleLotoFootGrid();
				tempMultipleGrid.CopyFirstDoubleAndTreble(multipleGrid, nbOfReducedDouble, nbOfReducedTreble);
				tempMultipleGrid.MakeGridValidFrom(multipleGrid);
				
				MultipleLotoFootGrid tempMultipleGrid2 = new MultipleLotoFootGrid();
				tempMultipleGrid2.CopyLastDoubleAndTreble(multipleGrid, nbDouble - nbOfReducedDouble, nbTreble - nbOfReducedTreble);
				tempMultipleGrid2.MakeGridValidFrom(multipleGrid);
				
				SingleLotoFootGrid[] headSingleGrids = CreateReducedSingleGrids(tempMultipleGrid, nbWrong);
				// length-1 relies on each result array ending with one spare slot.
				int headNbReducedGrid = headSingleGrids.length-1;
				SingleLotoFootGrid[] tailSingleGrids = CreateReducedSingleGrids(tempMultipleGrid2, 0);
				int tailNbReducedGrid = tailSingleGrids.length-1;
				
				// Every head grid is paired with every tail grid. E.g. 3 head and 4 tail grids
				// give 12, stored tail by tail, so grid 5 is tail 1 with head 2.
				int nbReducedGrid = headNbReducedGrid*tailNbReducedGrid;
				singleGrids = new SingleLotoFootGrid[nbReducedGrid + 1];
				singleGrids[nbReducedGrid] = null;
				
				int nbMatchToShow = SingleLotoFootGrid.GetNbMatchToShowInGrid();
				// Rebuilt from the head's doubles and trebles alone, without MakeGridValidFrom, so
				// fromHead marks the matches taken from that copy.
				tempMultipleGrid.ResetGrid();
				tempMultipleGrid.CopyFirstDoubleAndTreble(multipleGrid, nbOfReducedDouble, nbOfReducedTreble);
				// Sized for at most 16 matches shown.
				boolean [] fromHead = new boolean[16];
				for(int i=0; i<nbMatchToShow; i++)
					fromHead[i] = tempMultipleGrid.IsMatchResultValid(i);
				
				int indexSingles = 0;
				for (int j=0; j<tailNbReducedGrid; j++)
				{
					for (int k=0; k<headNbReducedGrid; k++)
					{
						SingleLotoFootGrid singleGrid = new SingleLotoFootGrid();
						for(int i=0; i<nbMatchToShow; i++)
						{
							if(fromHead[i])
								singleGrid.SetMatchResultAt(i, headSingleGrids[k].GetMatchResultAt(i));
							else
								singleGrid.SetMatchResultAt(i, tailSingleGrids[j].GetMatchResultAt(i));
						}
						singleGrids[indexSingles+k] = singleGrid;
					}
					indexSingles+=headNbReducedGrid;
				}
			}
			else
			{
				// Reports the missing original, and null is returned.
				System.out.println("originalReducedSystem cannot be null");
			}
		}
		return singleGrids;
	}
	
	/* (non-Javadoc)
	 * @see com.qualaza.lib.business.logic.lotofoot.ReducedSystemManager#CreateReducedMultipleGrids(int, com.qualaza.lib.business.model.lotofoot.MultipleLotoFootGrid, int)
	 */
	@Override
	public MultipleLotoFootGrid[] CreateReducedMultipleGrids(int systemType, MultipleLotoFootGrid multipleGrid, int nbWrong) throws IOException
	{
		// Drops nbToReduce doubles or trebles from the end, reduces the remaining head, groups the
		// resulting single grids into multiple grids, then merges the dropped doubles and trebles
		// back into each. Returns null when the reduction yields no grid.
		MultipleLotoFootGrid reducedMultipleGrid = CreateSimplifiedMultipleGrid(systemType, multipleGrid, nbWrong);
        reducedMultipleGrid.MakeGridValidFrom(multipleGrid);
		
		int nbDoubleReduced = reducedMultipleGrid.GetNbDouble();
		int nbTrebleReduced = reducedMultipleGrid.GetNbTreble();
		
		SingleLotoFootGrid[] outsideSingleGrid = CreateReducedSingleGrids(reducedMultipleGrid, nbWrong);
		int nbSingleGrid = 0;
		if(outsideSingleGrid!=null) nbSingleGrid = outsideSingleGrid.length-1;
		if(nbSingleGrid>0)
		{
			MultipleLotoFootGrid[] insideMultipleGrid = LotoFootGridFactoryHelper.getLotoFootGridFactory().CreateMultipleGridsFromSingleGrids(outsideSingleGrid, nbSingleGrid);
			int nbMultipleGrid = insideMultipleGrid.length-1;

			MultipleLotoFootGrid tempMultipleGrid = new MultipleLotoFootGrid();
			int nbFirstDouble = nbDoubleReduced;
			int nbFirstTreble = nbTrebleReduced;
			int nbSecondDouble = multipleGrid.GetNbDouble()-nbFirstDouble;
			int nbSecondTreble = multipleGrid.GetNbTreble()-nbFirstTreble;
			// tempMultipleGrid holds only the doubles and trebles the simplified grid left out.
			tempMultipleGrid.CopyLastDoubleAndTreble(multipleGrid, nbSecondDouble, nbSecondTreble);

			// Loops over length-1 entries, skipping the factory array's trailing slot.
			for (int i=0; i<nbMultipleGrid; i++)
			{
				insideMultipleGrid[i].Merge(tempMultipleGrid);
			}
			return insideMultipleGrid;
		}
		return null;
	}
	
	/**
	 * Computes counts without a real grid: builds one with trebles in the first matches and
	 * doubles after them, simplifies it as CreateReducedMultipleGrids would, and multiplies the
	 * head's reduced count by the full expansion of the dropped tail.
	 */
	protected ReducedGridInfo GetNbReducedMultipleGrids(int systemType, int nbWrong, int nbTreble, int nbDouble)
	{
		
		/* Create a grid with all the treble */
		MultipleLotoFootGrid fullMultipleGrid = new MultipleLotoFootGrid();
		fullMultipleGrid.SetAllMatchNumResult(0);
		for (int i=0; i<nbTreble; i++)
		{
			fullMultipleGrid.SetMatchResultSelected(i, 0, true);
			fullMultipleGrid.SetMatchResultSelected(i, 1, true);
			fullMultipleGrid.SetMatchResultSelected(i, 2, true);
		}
		for (int i=nbTreble;i<nbTreble+nbDouble;i++)
		{
			fullMultipleGrid.SetMatchResultSelected(i, 0, true);
			fullMultipleGrid.SetMatchResultSelected(i, 1, true);			
		}

		/* Get a simplified grid */
		MultipleLotoFootGrid simplifiedGrid = CreateSimplifiedMultipleGrid(systemType, fullMultipleGrid, nbWrong);
		
		int simplifiedNbDouble = simplifiedGrid.GetNbDouble();
		int simplifiedNbTreble = simplifiedGrid.GetNbTreble();
		MultipleLotoFootGrid tempMultipleGrid = new MultipleLotoFootGrid();
		tempMultipleGrid.SetAllMatchNumResult(0);
		tempMultipleGrid.CopyLastDoubleAndTreble(fullMultipleGrid, nbDouble-simplifiedNbDouble, nbTreble-simplifiedNbTreble);
		
		// Counts single grids for the dropped tail only.
		int simplifiedNbSingleGrids = LotoFootGridFactoryHelper.getLotoFootGridFactory().ComputeNbSingleGrids(tempMultipleGrid);
		
		ReducedGridInfo simplifiedGridInfo = GetNbReducedGrid(0, nbWrong, simplifiedNbTreble, simplifiedNbDouble);
		
		// A -1 from a missing system makes both results negative.
		int nbReducedMultipleGrids = simplifiedGridInfo.nbReducedGrids;
		int nbReducedSingleGrids = simplifiedGridInfo.nbSingleGrids*simplifiedNbSingleGrids;
		
		ReducedGridInfo gridInfo = new ReducedGridInfo(nbReducedMultipleGrids, nbReducedSingleGrids);
		return gridInfo;
		
	}
	
	/**
	 * Returns a grid holding the first doubles and trebles of multipleGrid minus nbToReduce of
	 * them.
	 */
	protected MultipleLotoFootGrid CreateSimplifiedMultipleGrid(int systemType, MultipleLotoFootGrid multipleGrid, int nbWrong)
	{
		int nbDouble = multipleGrid.GetNbDouble();
		int nbTreble = multipleGrid.GetNbTreble();
		int nbSingleGrids = LotoFootGridFactoryHelper.getLotoFootGridFactory().ComputeNbSingleGrids(multipleGrid);
		
		int nbToReduce = 5;
		if (nbWrong == 0)
		{
			// With no wrong results allowed, up to 5 are dropped, limited by how many doubles and
			// trebles exist.
			nbToReduce = Math.min(nbDouble+nbTreble, 5);
		}
		else
		{
			// With wrong results allowed, larger full expansions drop more. E.g. 10000 single
			// grids is at least 8192 and below 32768, so 3 are dropped.
			if(nbSingleGrids>=131072)
			{
				nbToReduce = 5;
			}
			else if (nbSingleGrids>=32768)
			{
				nbToReduce = 4;
			}
			else if (nbSingleGrids>=8192)
			{
				nbToReduce = 3;
			}
			else if (nbSingleGrids>=2048)
			{
				nbToReduce = 2;
			}
			else if (nbSingleGrids>=512)
			{
				nbToReduce = 1;
			}
			else
			{
				nbToReduce = 0;
			}
		}
		// Capped at 3 when the grid shows 7 matches.
		if(SingleLotoFootGrid.GetNbMatchToShowInGrid()==7) nbToReduce = Math.min(3, nbToReduce);
		
		
		// System type 1 drops doubles first and takes any shortfall from trebles; other types drop
		// trebles first. E.g. type 1 with 2 doubles and nbToReduce 4 keeps no doubles and drops 2
		// trebles.
		if (systemType==1)
		{
			if (nbDouble >= nbToReduce)
			{
				nbDouble-=nbToReduce;								
			}
			else
			{
				nbTreble -= (nbToReduce - nbDouble);
				nbDouble=0;
			}

		}
		else
		{
		if (nbTreble >= nbToReduce)
			{
				nbTreble-=nbToReduce;
			}
			else
			{
				nbDouble -= (nbToReduce - nbTreble);
				nbTreble=0;
			}
		}

		MultipleLotoFootGrid simplifiedMultipleGrid = new MultipleLotoFootGrid();
        simplifiedMultipleGrid.CopyFirstDoubleAndTreble(multipleGrid, nbDouble, nbTreble);
        simplifiedMultipleGrid.MakeGridValidFrom(multipleGrid);
		
		return simplifiedMultipleGrid;
	}

}
