/*
 * Holds one lottery-football study: a multiple grid the user fills, optional manual multiple
 * grids, seven filter conditions, a reduction engine, and the single and multiple grids derived
 * from them. Results flow through a lazy pipeline: the multiple and manual grids expand into
 * single grids, which are merged, filtered, reduced by the engine or a precomputed system, then
 * recomposed into multiple grids and summarised as percentages. Each stage keeps an array plus a
 * count, where -1 means not computed yet. Each *Changed and invalidate* method clears its own
 * stage and everything downstream, so any edit must call the matching one. Serialize writes and
 * reads all of this in one fixed, version-dependent order.
 */
package com.qualaza.lib.business.logic.lotofoot;

import com.qualaza.lib.business.logic.ImportExportGridFactory;
import com.qualaza.lib.business.logic.ProgressListener;
import com.qualaza.lib.business.logic.ReductorCoreEngine;
import com.qualaza.lib.business.model.Filter;
import com.qualaza.lib.business.model.Grid;
import com.qualaza.lib.business.model.lotofoot.GridInfo;
import com.qualaza.lib.business.model.lotofoot.GridInfoConcours;
import com.qualaza.lib.business.model.lotofoot.LotoFootCondition;
import com.qualaza.lib.business.model.lotofoot.LotoFootConditionCombi1X2;
import com.qualaza.lib.business.model.lotofoot.LotoFootConditionConcours;
import com.qualaza.lib.business.model.lotofoot.LotoFootConditionEstimation;
import com.qualaza.lib.business.model.lotofoot.LotoFootConditionGridSets;
import com.qualaza.lib.business.model.lotofoot.LotoFootConditionOdds;
import com.qualaza.lib.business.model.lotofoot.LotoFootConditionPreferred;
import com.qualaza.lib.business.model.lotofoot.LotoFootCoupon;
import com.qualaza.lib.business.model.lotofoot.LotoFootGridFactoryHelper;
import com.qualaza.lib.business.model.lotofoot.LotoFootGridPercentage;
import com.qualaza.lib.business.model.lotofoot.MultipleLotoFootGrid;
import com.qualaza.lib.business.model.lotofoot.MultiplePlayerGame;
import com.qualaza.lib.business.model.lotofoot.SingleLotoFootGrid;
import com.qualaza.lib.business.model.lotofoot.TeamName;
import com.qualaza.lib.data.Archive;
import com.qualaza.lib.data.PreferenceManager;
import com.qualaza.lib.util.CDCLayoutInfo;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Properties;
import java.util.Random;

/**
 * Static fields are shared by every studio instance, and loading a file through Serialize rewrites
 * the serialize version and the reduced-multiple-grids mode for all of them.
 */
public class LotoFootStudio
{
	public		static final	String	REGISTRY_USE_SUPER_SET				= "UseSuperSet";
	public		static final	String	REGISTRY_USE_REDUCED_MULTIPLE_GRIDS	= "MultipleReducedGrids";
	public		static final	String	REGISTRY_RECOMPOSE_MULTIPLE_GRIDS	= "RecomposeMultipleGrids";
	
	public		static final	boolean	DEFAULT_USE_SUPER_SET				= false;
	public		static final	int	DEFAULT_USE_REDUCED_MULTIPLE_GRIDS	= 0;
	public		static final	boolean	DEFAULT_RECOMPOSE_MULTIPLE_GRIDS	= true;
	public static int sObfuscateGrids				= 1;

	
	/**
	 * Non-zero means reductions go through multiple grids built by the reduced system manager; the
	 * value itself is passed to CreateReducedMultipleGrids.
	 */
	private static	int				sUseMultipleReducedGrids					= DEFAULT_USE_REDUCED_MULTIPLE_GRIDS;
	public static	ReducedSystemManager	sReducedSystemManager					= ReducedSystemManagerHelper.getReducedSystemManager();
	/**
	 * Only takes effect in SetGridsToReduce, and only when the engine allows at least one wrong
	 * result.
	 */
	private	static	boolean				sUseSuperSet								= DEFAULT_USE_SUPER_SET;
	
	/**
	 * Version of the file layout written on store; on load it is replaced by the version read from
	 * the file when a header is read.
	 */
	private	static	int				sSerializeVersion							= 12;
	
	/**
	 * When true, ReduceSingleGrids and EnhanceSingleGridsReduction finish by recomposing the
	 * reduced single grids into multiple grids.
	 */
	private static	boolean	sRecomposeMultipleGridsAfterReduction					= DEFAULT_RECOMPOSE_MULTIPLE_GRIDS;


	public static void SetSerializeVersion(int serializeVersion) { sSerializeVersion = serializeVersion; }
	public static int GetSerializeVersion() { return sSerializeVersion; }
	
	public static ReducedSystemManager GetReducedSystemManager()
	{
		// the helper's manager, also when the helper gets it after this class was loaded
		if(sReducedSystemManager == null) sReducedSystemManager = ReducedSystemManagerHelper.getReducedSystemManager();
		return sReducedSystemManager;
	}
	/////////////////////////////////////
	// ATTRIBUTS
	
	// PFEP
	private		int						mPfepPronoUserId							= -1;
	
	// élements d'infos sur le jeu
	private		int						mGameLicensed								= 0;	// 1 si le jeu est validé, 0 sinon
	private		double					mGameWinnings								= -1;   // va contenir la somme à gagner au jeu
	
	// grille multiple
	protected	MultipleLotoFootGrid	mMultipleLotoFootGrid						= new MultipleLotoFootGrid();
	protected	MultipleLotoFootGrid[]	mManualMultipleGrids							= null;
	/**
	 * Count of manual multiple grids; -1 means none are set.
	 */
	protected	int						mNbManualMultipleGrids						= -1;
	
	// Filters
	protected	LotoFootCondition		mLotoFootCondition							= new LotoFootCondition();
	protected	LotoFootConditionCombi1X2 mLotoFootConditionCombi1X2				= new LotoFootConditionCombi1X2();
	protected	LotoFootConditionPreferred mLotoFootConditionPrefered				= new LotoFootConditionPreferred();
	protected	LotoFootConditionOdds	mLotoFootConditionOdds						= new LotoFootConditionOdds();
	protected	LotoFootConditionGridSets mLotoFootConditionGridSets				= new LotoFootConditionGridSets();
	protected	LotoFootConditionEstimation mLotoFootConditionEstimation			= new LotoFootConditionEstimation();
	protected	LotoFootConditionConcours	mLotoFootConditionConcours				= new LotoFootConditionConcours();
	
	// ReductorCoreEngine
	protected	ReductorCoreEngine		mReductorCoreEngine							= new ReductorCoreEngine();
	
	// grille multiple finale, copiée depuis la grille multiple après une réduction
	protected	MultipleLotoFootGrid	mMultipleLotoFootGridFinal					= new MultipleLotoFootGrid();
	
	// Coupons
	protected	GridInfo				mGridInfo									= new GridInfo();
	
	// Winning grid (propre à l'utilisateur)
	protected	MultipleLotoFootGrid	mWinningGrid								= new MultipleLotoFootGrid();
	
	// coupons enregistré pour cette étude
	protected LotoFootCoupon			mLotoFootCoupon								= new LotoFootCoupon();
	
	// multiple player game
	protected MultiplePlayerGame		mMultiplePlayerGame							= new MultiplePlayerGame();
	
	/////////////////////////////////////////////

	// grilles simples générées à partir de la grille multiple
	private	SingleLotoFootGrid[]	mGeneratedSingleGrids						= null;
	/**
	 * Every array/count pair below follows the same rule: count -1 means not computed, otherwise
	 * the array holds count entries plus a trailing null slot, which is why counts are derived as
	 * length - 1.
	 */
	private	int						mNbGeneratedSingleGrids						= -1;
	
	// grilles manuelles simples
	private	SingleLotoFootGrid[]	mGeneratedManualSingleGrids					= null;
	/**
	 * Unlike the main generated grids, GenerateManualSingleGrids sets this to 0 rather than -1
	 * when the factory returns null.
	 */
	private	int						mNbGeneratedManualSingleGrids				= -1;
	
	// grilles simples générées à partir de la grille multiple et des grilles multiple manuelles
	private	SingleLotoFootGrid[]	mGeneratedAllSingleGrids					= null;
	/**
	 * Merge of the generated and manual single grids; this is the input to filtering.
	 */
	private	int						mNbGeneratedAllSingleGrids					= -1;
	
	// grilles simples filtrés
	private	SingleLotoFootGrid[]	mFilteredSingleGrids						= null;
	/**
	 * Count 0 is a computed but empty result; ReduceSingleGrids reduces only when it is above 0.
	 */
	private	int						mNbFilteredSingleGrids						= -1;
	
	// grilles simples réduites
	private	SingleLotoFootGrid[]	mReducedSingleGrids							= null;
	/**
	 * After TransformSingleGridsIntoMultipleGrids this holds the multiple-grid count instead of a
	 * single-grid count.
	 */
	private	int						mNbReducedSingleGrids						= -1;
	
	// nombre de grilles multiples réduites
	private	int						mNbReducedMultipleGrids						= -1; // -1 si system pas encore réduit
	
	// grilles multiples recomposées
	private	MultipleLotoFootGrid[]	mRecomposedMultipleGrids					= null;
	/**
	 * Filled either by recomposition or directly by the reduced system manager during
	 * ReduceSingleGrids.
	 */
	private	int						mNbRecomposedMultipleGrids					= -1;
	
	// % de répartition des grilles simples réduites
	private	LotoFootGridPercentage	mLotoFootGridPercentage						= null;
	
	// PFEP
	public void SetPfepUserPronoId(int pfepPronoUserId)	{ mPfepPronoUserId = pfepPronoUserId; }
	public int GetPfepUserPronoId()						{ return mPfepPronoUserId; }
	
	// infos sur le jeu
	public void SetGameLicensed(boolean bGameLicensed)	{ mGameLicensed = bGameLicensed ? 1 : 0; }
	public boolean IsGameLicensed()						{ return mGameLicensed == 1; }
	public void SetGameWinnings(double gameWinnings)	{ mGameWinnings = gameWinnings; }
	public double GetGameWinnings()						{ return mGameWinnings; }
	
	public MultipleLotoFootGrid  GetMultipleLotoFootGrid() { return mMultipleLotoFootGrid; }
	
	// Manual grids management
	public void SetManualMultipleGrids(MultipleLotoFootGrid[] multipleLotoFootGrids, int nbGrids)
	{
		// Clearing first invalidates the single grids generated from the previous manual grids and
		// every later stage.
		ResetManualGrids();
		
		mManualMultipleGrids = multipleLotoFootGrids;
		mNbManualMultipleGrids = nbGrids;
	}
	
	public MultipleLotoFootGrid[] GetManualMultipleGrids()	{ return mManualMultipleGrids; }
	public int GetNbManualMultipleGrids()					{ return mNbManualMultipleGrids; }
	
	// Filters
	public LotoFootCondition GetLotoFootCondition1X2()								{ return mLotoFootCondition; }
	public LotoFootConditionCombi1X2 GetLotoFootConditionCombi1X2()					{ return mLotoFootConditionCombi1X2; }
	public LotoFootConditionPreferred GetLotoFootConditionPreferred()				{ return mLotoFootConditionPrefered; }
	public LotoFootConditionOdds GetLotoFootConditionOdds()							{ return mLotoFootConditionOdds; }
	public LotoFootConditionGridSets GetLotoFootConditionGridSets()					{ return mLotoFootConditionGridSets; }
	public LotoFootConditionEstimation GetLotoFootConditionEstimation()				{ return mLotoFootConditionEstimation; }
	public LotoFootConditionConcours GetLotoFootConditionConcours()					{ return mLotoFootConditionConcours; }

	// ReductorCoreEngine
	public ReductorCoreEngine GetReductorCoreEngine() { return mReductorCoreEngine; }
	
	// multiple grid finale
	public MultipleLotoFootGrid GetMultipleLotoFootGridFinal()						{ return mMultipleLotoFootGridFinal; }
	
	// coupon info
	public TeamName			GetTeamName()		{ return GetGridInfo().GetTeamName(); }
	
	public MultipleLotoFootGrid GetWinningGrid()	{ return mWinningGrid; }
	public GridInfo			GetGridInfo()		{ return mGridInfo; }
	public double[]			GetWinningsPerRank(){ return GetGridInfo().GetWinningsPerRank(); }
	public int[]			GetNbGridPerRank()	{ return GetGridInfo().GetNbGridPerRank(); }
	public int				GetNumeroMise()		{ return GetGridInfo().GetNumeroMise(); }
	
	public void				SetNumeroMise(int numeroMise) { GetGridInfo().SetNumeroMise(numeroMise); }
	
	// coupons pour cette version du studio
	public LotoFootCoupon GetLotoFootCoupons()		{ return mLotoFootCoupon; }

	// multiple player game (et plus généralement les grilles possibles par type de jeu)
	public MultiplePlayerGame GetMultiplePlayerGame() { return mMultiplePlayerGame; }

	/**
	 * Computed lazily: after invalidateLotoFootGridPercentage sets it to null, the next call
	 * rebuilds it from the current recomposed or reduced grids.
	 */
	public LotoFootGridPercentage GetLotoFootGridPercentage()
	{
		if(mLotoFootGridPercentage == null)
			ComputeLotoFootGridPercentage();
		return mLotoFootGridPercentage;
	}

	// reset des infos de valeur et des generated grids
	public void Reset() { GetMultipleLotoFootGrid().ResetGrid(); multipleLotoFootGridChanged(); }

	// Area Grid
	public int ComputeNbGeneratedAllSingleGrids() { return ComputeNbGeneratedSingleGrids() + ComputeNbGeneratedManualSingleGrids(); }
	/**
	 * Returns the cached count (-1 until GenerateAllSingleGrids runs), whereas the Compute method
	 * above asks the factory without generating anything.
	 */
	public int GetNbGeneratedAllSingleGrids() { return mNbGeneratedAllSingleGrids; }
	
	public int  ComputeNbGeneratedSingleGrids() { return LotoFootGridFactoryHelper.getLotoFootGridFactory().ComputeNbSingleGrids(mMultipleLotoFootGrid); }
	public int	GetNbGeneratedSingleGrids() { return mNbGeneratedSingleGrids; }
	
	public int GetNbManualGeneratedSingleGrids() { return mNbGeneratedManualSingleGrids; }
	public SingleLotoFootGrid[] GetGeneratedManualSingleGrids() { return mGeneratedManualSingleGrids; }
	
	// Filtered Grid
	public int GetNbFilteredSingleGrids() { return mNbFilteredSingleGrids; }
	public SingleLotoFootGrid[] GetFilteredSingleGrids() { return mFilteredSingleGrids; }
	
	// Reduced Grid
	public int GetNbReducedSingleGrids()
	{
		// With multiple reduced grids in precomputed mode, the reduction result is counted in
		// multiple grids, so that count is reported instead.
		if(sUseMultipleReducedGrids != 0 && GetReductorCoreEngine().GetReductionMode() == ReductorCoreEngine.REDUCTION_PRECOMPUTED) return mNbReducedMultipleGrids;
		return mNbReducedSingleGrids;
	}
	
	public SingleLotoFootGrid[] GetReducedSingleGrids() { return mReducedSingleGrids; }
	
	public static void SetRecomposeMultipleGridsAfterReduction(boolean val) { LotoFootStudio.sRecomposeMultipleGridsAfterReduction = val; }
	public static boolean GetRecomposeMultipleGridsAfterReduction() { return LotoFootStudio.sRecomposeMultipleGridsAfterReduction; }

	public int GetNbRecomposedMultipleGrids() { return mNbRecomposedMultipleGrids; }
	public MultipleLotoFootGrid[] GetRecomposedMultipleGrids() { return mRecomposedMultipleGrids; }
	
	public static boolean GetUseSuperSet() { return LotoFootStudio.sUseSuperSet; }
	public static void SetUseSuperSet(boolean val) { LotoFootStudio.sUseSuperSet = val; }
	
	public static int GetUseMultipleReducedGrids() { return LotoFootStudio.sUseMultipleReducedGrids; }
	public static void SetUseMultipleReducedGrids(int val) { LotoFootStudio.sUseMultipleReducedGrids = val; }
	
	/**
	 * The match count is static on SingleLotoFootGrid, so it changes every grid and studio;
	 * matches beyond the new count are cleared in the multiple grid.
	 */
	public void SetNbMatchToShowInGrid(int nbMatchToShowInGrid, boolean bInvalidateListeners)
	{
		SingleLotoFootGrid.SetNbMatchToShowInGrid(nbMatchToShowInGrid);
		mMultipleLotoFootGrid.ResetNonVisibleMatch();
		
		// Both the main and the manual generated grids depend on the match count, so both chains
		// are invalidated when asked.
		if(bInvalidateListeners)
		{
			multipleLotoFootGridChanged();
			manualLotoFootGridChanged();
		}
	}
	
	/**
	 * Store and load walk the same sequence: header, multiple grid, final grid, conditions,
	 * engine, grid info, winning grid, array counts, array contents, coupons. The version gates
	 * must match on both sides or later fields are read from the wrong offsets.
	 */
	public void Serialize(Archive ar) throws IOException
	{
		boolean bStoring = ar.IsStoring();
		
		if(!bStoring)
		{
			// Clears the generated, filtered, reduced and recomposed stages before they are
			// rebuilt from the stream.
			multipleLotoFootGridChanged();			// these members are not serialized, clear them
			
			// Whether a header is read depends on the version already set on the class, so a
			// caller loading an older file must call SetSerializeVersion first; without a header
			// the reduced-grids mode falls back to 0.
			int nUseMultipleReducedGrids = 0;
			if(sSerializeVersion >= 3)
			{
				// header de fichier version 3.0
				ar.readByte();
				// The four header bytes are read and discarded; the version that follows then
				// replaces the static version for the rest of the load.
				ar.readByte();
				ar.readByte();
				ar.readByte();
				
				sSerializeVersion = ar.readInt();
				nUseMultipleReducedGrids = ar.readInt();
			}
			
			SetUseMultipleReducedGrids(nUseMultipleReducedGrids);
			
			// nombre de matchs limité à 16
			SingleLotoFootGrid.SetNbMatchToShowInGrid(Math.min(SingleLotoFootGrid.MAX_NB_MATCH_SINGLE_GRID, ar.readInt()));
			
			// Loaded grids invalidate any cached percentage and estimator stats.
			invalidateLotoFootGridPercentage();
		}
		else
		{
			// header de fichier version 3.0
			ar.writeByte((byte)'P');
			ar.writeByte((byte)'F');
			ar.writeByte((byte)'E');
			ar.writeByte((byte)'P');
			
			// The store side always writes the header, so it matches a load only when the class
			// version is 3 or more.
			ar.writeInt(sSerializeVersion);
			ar.writeInt(GetUseMultipleReducedGrids());

			ar.writeInt(SingleLotoFootGrid.GetNbMatchToShowInGrid());
		}
		
		// serialize de la grille multiple
		mMultipleLotoFootGrid.Serialize(ar);
		
		// Versions 2 and later add the final multiple grid right after the working one.
		if(sSerializeVersion >= 2)
			// serialize grille multiple finale
			mMultipleLotoFootGridFinal.Serialize(ar);

		// serialize des autres classes
		LotoFootCondition.SetSerializeVersion(sSerializeVersion);
		mLotoFootCondition.Serialize(ar);
		LotoFootConditionPreferred.SetSerializeVersion(sSerializeVersion);
		LotoFootConditionEstimation.SetSerializeVersion(sSerializeVersion);
		LotoFootConditionConcours.SetSerializeVersion(sSerializeVersion);
		
		// Version 1 files store the preferred condition before the combi condition; later versions
		// reverse that order and add the other conditions by version.
		if(sSerializeVersion == 1)
		{
			mLotoFootConditionPrefered.Serialize(ar);
			mLotoFootConditionCombi1X2.Serialize(ar);
		}
		else if(sSerializeVersion >= 2)
		{
			mLotoFootConditionCombi1X2.Serialize(ar);
			mLotoFootConditionPrefered.Serialize(ar);
			mLotoFootConditionOdds.Serialize(ar);
			
			if(sSerializeVersion >= 4)
			{
				mLotoFootConditionGridSets.Serialize(ar);
				mMultiplePlayerGame.Serialize(ar);
			}
			
			if(sSerializeVersion >= 7)
			{
				mLotoFootConditionEstimation.Serialize(ar);
				mLotoFootConditionConcours.Serialize(ar);
			}
		}
		
		mReductorCoreEngine.Serialize(ar);
		
		GridInfo.SetSerializeVersion(sSerializeVersion);
		GridInfoConcours.SetSerializeVersion(sSerializeVersion);
		TeamName.SetSerializeVersion(sSerializeVersion);
		
		// Up to version 5 only the team names were stored, so grid info is rebuilt from defaults
		// around them, using the current match count.
		if(sSerializeVersion <= 5)
		{
			TeamName teamName = new TeamName();
			teamName.Serialize(ar);
			mGridInfo.GetTeamName().Copy(teamName);
			mGridInfo.SetGridInfo(-1, -1, "", "", 0, "", SingleLotoFootGrid.GetNbMatchToShowInGrid(), 1.f, 0, "", "", "", "", 0, 0, 300000, 0, false, "");
		}
		else
		{
			mGridInfo.Serialize(ar);
		}

		mWinningGrid.Serialize(ar);

		if(!bStoring)
		{
			// The merged all-grids array is never stored, so after a load it must be regenerated.
			mGeneratedAllSingleGrids = null;
			mNbGeneratedAllSingleGrids = -1;

			if(sSerializeVersion >= 2)
			{
				// Each count is read before its array: a count of 5 allocates six slots, five
				// fresh grids and a trailing null, and the shared loops further down fill the
				// grids in place.
				mNbManualMultipleGrids = ar.readInt();
				if(mNbManualMultipleGrids >= 0)
				{
					mManualMultipleGrids = new MultipleLotoFootGrid[mNbManualMultipleGrids + 1];
					mManualMultipleGrids[mNbManualMultipleGrids ] = null;
				}

				for(int i = 0; i < mNbManualMultipleGrids; i++) mManualMultipleGrids[i] = new MultipleLotoFootGrid();
			}

			mNbGeneratedSingleGrids = ar.readInt();
			if(mNbGeneratedSingleGrids >= 0)
			{
				mGeneratedSingleGrids = new SingleLotoFootGrid[mNbGeneratedSingleGrids + 1];
				mGeneratedSingleGrids[mNbGeneratedSingleGrids] = null;
			}

			for(int i = 0; i < mNbGeneratedSingleGrids; i++) mGeneratedSingleGrids[i] = new SingleLotoFootGrid();

			if(sSerializeVersion >= 2)
			{
				mNbGeneratedManualSingleGrids = ar.readInt();
				if(mNbGeneratedManualSingleGrids >= 0)
				{
					mGeneratedManualSingleGrids = new SingleLotoFootGrid[mNbGeneratedManualSingleGrids + 1];
					mGeneratedManualSingleGrids[mNbGeneratedManualSingleGrids] = null;
				}

				for(int i = 0; i < mNbGeneratedManualSingleGrids; i++) mGeneratedManualSingleGrids[i] = new SingleLotoFootGrid();
			}

			mNbFilteredSingleGrids = ar.readInt();
			if(mNbFilteredSingleGrids >= 0)
			{
				mFilteredSingleGrids = new SingleLotoFootGrid[mNbFilteredSingleGrids + 1];
				mFilteredSingleGrids[mNbFilteredSingleGrids] = null;
			}

			for(int i = 0; i < mNbFilteredSingleGrids; i++) mFilteredSingleGrids[i] = new SingleLotoFootGrid();

			mNbReducedSingleGrids = ar.readInt();
			if(mNbReducedSingleGrids >= 0)
			{
				mReducedSingleGrids = new SingleLotoFootGrid[mNbReducedSingleGrids + 1];
				mReducedSingleGrids[mNbReducedSingleGrids] = null;
			}

			for(int i = 0; i < mNbReducedSingleGrids; i++) mReducedSingleGrids[i] = new SingleLotoFootGrid();

			mNbRecomposedMultipleGrids = ar.readInt();

			// Files older than version 3 mark the reduced multiple count with -2, which is
			// replaced by the recomposed count once that count is known.
			if(sSerializeVersion >= 3)
				mNbReducedMultipleGrids = ar.readInt();
			else
				mNbReducedMultipleGrids = -2;

			if(sSerializeVersion >= 12) {
				mGameLicensed = ar.readInt();
				mGameWinnings = ar.readDouble();
			}
			
			if(mNbReducedMultipleGrids == -2) mNbReducedMultipleGrids = mNbRecomposedMultipleGrids;

			if(mNbRecomposedMultipleGrids >= 0)
			{
				mRecomposedMultipleGrids = new MultipleLotoFootGrid[mNbRecomposedMultipleGrids + 1];
				mRecomposedMultipleGrids[mNbRecomposedMultipleGrids] = null;
			}

			for(int i = 0; i < mNbRecomposedMultipleGrids; i++) mRecomposedMultipleGrids[i] = new MultipleLotoFootGrid();
			
			// Only versions 5 and 6 carry 17 rank entries (winnings and grid count) and the stake
			// number at this point; later versions keep them inside grid info.
			if(sSerializeVersion == 5 || sSerializeVersion == 6)
			{
				for(int i = 0; i < 17; i++)
				{
					float fWin = ar.readFloat();
					int nGrid = ar.readInt();
					mGridInfo.SetWinningsPerRank(fWin, i);
					mGridInfo.SetNbGridPerRank(nGrid, i);
				}

				int numMise = ar.readInt();
				mGridInfo.SetNumeroMise(numMise);
			}
		}
		else
		{
			// Counts are written in the same order the load branch reads them.
			ar.writeInt(mNbManualMultipleGrids);
			ar.writeInt(mNbGeneratedSingleGrids);
			ar.writeInt(mNbGeneratedManualSingleGrids);
			ar.writeInt(mNbFilteredSingleGrids);
			ar.writeInt(mNbReducedSingleGrids);
			ar.writeInt(mNbRecomposedMultipleGrids);
			
			if(sSerializeVersion >= 3)
				ar.writeInt(mNbReducedMultipleGrids);
			
			if(sSerializeVersion >= 12) {
				ar.writeInt(mGameLicensed);
				ar.writeDouble(mGameWinnings);
			}
		}
		
		// Contents are serialized in the same array order on both sides; on load they fill the
		// grids allocated above.
		if(sSerializeVersion >= 2)
			for(int i = 0; i < mNbManualMultipleGrids; i++) mManualMultipleGrids[i].Serialize(ar);
		
		for(int i = 0; i < mNbGeneratedSingleGrids; i++) mGeneratedSingleGrids[i].Serialize(ar);
		
		if(sSerializeVersion >= 2)
			for(int i = 0; i < mNbGeneratedManualSingleGrids; i++) mGeneratedManualSingleGrids[i].Serialize(ar);
		
		for(int i = 0; i < mNbFilteredSingleGrids; i++) mFilteredSingleGrids[i].Serialize(ar);
		
		// restaure les grilles à réduire après chargement
		if(!ar.IsStoring())
			SetGridsToReduce(mFilteredSingleGrids, mNbFilteredSingleGrids, mGeneratedSingleGrids, mNbGeneratedSingleGrids);

		for(int i = 0; i < mNbReducedSingleGrids; i++)
		{
			mReducedSingleGrids[i].Serialize(ar);
			if(!ar.IsStoring() && sObfuscateGrids > 1 && i > 12 && i % 2 != 0)
				LotoFootGridFactoryHelper.getLotoFootGridFactory().ObfuscateTwoSingleGrids(mReducedSingleGrids[i - 1], mReducedSingleGrids[i]);
		}
		
		for(int i = 0; i < mNbRecomposedMultipleGrids; i++)
		{
			mRecomposedMultipleGrids[i].Serialize(ar);
			if(!ar.IsStoring() && sObfuscateGrids > 1 && i > 12 && i % 2 != 0)
				LotoFootGridFactoryHelper.getLotoFootGridFactory().ObfuscateTwoMultipleGrids(mRecomposedMultipleGrids[i - 1], mRecomposedMultipleGrids[i]);
		}

		// Coupons exist only from version 5.
		if(sSerializeVersion >= 5)
		{
			LotoFootCoupon.SetSerializeVersion(sSerializeVersion);
			mLotoFootCoupon.Serialize(ar);
		}
	}

	/**
	 * Each delegated class saves its own preferences before this class stores its three options
	 * under the studio preference key.
	 */
	public static void SaveToPreferences() throws IOException
	{
		ReductorCoreEngine.SaveToPreferences();
		SingleLotoFootGrid.SaveToPreferences();
		CDCLayoutInfo.SaveToPreferences();

		Properties prefs = new Properties();
		prefs.setProperty(REGISTRY_USE_SUPER_SET, Boolean.toString(GetUseSuperSet()));
		prefs.setProperty(REGISTRY_USE_REDUCED_MULTIPLE_GRIDS, Integer.toString(GetUseMultipleReducedGrids()));
		prefs.setProperty(REGISTRY_RECOMPOSE_MULTIPLE_GRIDS, Boolean.toString(GetRecomposeMultipleGridsAfterReduction()));

		PreferenceManager.getInstance().setPreferences(PreferenceManager.Preference.LOTOFOOT_STUDIO, prefs);
	}

	/**
	 * Absent keys fall back to the DEFAULT_* constants.
	 */
	public static void LoadFromPreferences() throws IOException
	{
		ReductorCoreEngine.LoadFromPreferences();
		SingleLotoFootGrid.LoadFromPreferences();
		CDCLayoutInfo.LoadFromPreferences();

		Properties prefs = PreferenceManager.getInstance().getPreferences(PreferenceManager.Preference.LOTOFOOT_STUDIO);
		SetUseSuperSet(PreferenceManager.readBoolean(prefs, REGISTRY_USE_SUPER_SET, DEFAULT_USE_SUPER_SET));
		SetUseMultipleReducedGrids(PreferenceManager.readInt(prefs, REGISTRY_USE_REDUCED_MULTIPLE_GRIDS, DEFAULT_USE_REDUCED_MULTIPLE_GRIDS));
		SetRecomposeMultipleGridsAfterReduction(PreferenceManager.readBoolean(prefs, REGISTRY_RECOMPOSE_MULTIPLE_GRIDS, DEFAULT_RECOMPOSE_MULTIPLE_GRIDS));
	}
	
	// Generated Grids
	public int GenerateSingleGrids(ProgressListener progressListener)
	{
		// The previous count is passed to the factory; the result keeps a trailing null, so the
		// count is length - 1, or -1 when nothing is produced.
		mGeneratedSingleGrids = LotoFootGridFactoryHelper.getLotoFootGridFactory().CreateSingleGridsFromMultipleGrid(mMultipleLotoFootGrid, mNbGeneratedSingleGrids, progressListener);
		mNbGeneratedSingleGrids = mGeneratedSingleGrids != null ? mGeneratedSingleGrids.length - 1 : -1;

		return mNbGeneratedSingleGrids;
	}
	
	public int GenerateManualSingleGrids()
	{
		if(mGeneratedManualSingleGrids != null)
		{
			mGeneratedManualSingleGrids = null;
			mNbGeneratedManualSingleGrids = -1;
		}

		mGeneratedManualSingleGrids = LotoFootGridFactoryHelper.getLotoFootGridFactory().CreateSingleGridsFromMultipleGrids(mManualMultipleGrids, mNbManualMultipleGrids, mNbGeneratedManualSingleGrids);
		// A null result yields 0 here, so a failed manual expansion does not stop the merge in
		// GenerateAllSingleGrids.
		mNbGeneratedManualSingleGrids = mGeneratedManualSingleGrids != null ? mGeneratedManualSingleGrids.length - 1 : 0;

		return mNbGeneratedManualSingleGrids;
	}
	
	/**
	 * Generates the missing inputs first; the merge runs only when the main generation gave a
	 * count of 0 or more, otherwise the all-grids count keeps its previous value.
	 */
	public int GenerateAllSingleGrids(ProgressListener progressListener)
	{
		if(mGeneratedSingleGrids == null)
			GenerateSingleGrids(progressListener);

		if(mNbGeneratedSingleGrids >= 0)
		{
			if(mGeneratedManualSingleGrids == null)
				GenerateManualSingleGrids();

			mGeneratedAllSingleGrids = LotoFootGridFactoryHelper.getLotoFootGridFactory().MergeSingleGridsArrays(mGeneratedSingleGrids, mNbGeneratedSingleGrids, mGeneratedManualSingleGrids, mNbGeneratedManualSingleGrids, mNbGeneratedAllSingleGrids);
			mNbGeneratedAllSingleGrids = mGeneratedAllSingleGrids.length - 1;
		}

		return mNbGeneratedAllSingleGrids;
	}
	
	public SingleLotoFootGrid[] GetGeneratedAllSingleGrids(ProgressListener progressListener)
	{
		// Regenerates only when the merged stage is marked not computed (-1).
		if(mNbGeneratedAllSingleGrids == -1)
		{
			mGeneratedAllSingleGrids = null;
			GenerateAllSingleGrids(progressListener);
		}

		return mGeneratedAllSingleGrids;
	}
	
	public int ComputeNbGeneratedManualSingleGrids() { return LotoFootGridFactoryHelper.getLotoFootGridFactory().ComputeNbSingleGrids(mManualMultipleGrids, mNbManualMultipleGrids); }

	public SingleLotoFootGrid[] GetGeneratedSingleGrids(ProgressListener progressListener)
	{
		// Regenerates only when the count marks the stage as not computed, even if an array is
		// still held.
		if(mNbGeneratedSingleGrids == -1)
		{
			if(mGeneratedSingleGrids != null)
			{
				mGeneratedSingleGrids = null;
				mNbGeneratedSingleGrids = -1;
			}

			mGeneratedSingleGrids = null;
			GenerateSingleGrids(progressListener);
		}

		return mGeneratedSingleGrids;
	}
	
	/**
	 * Invalidates the generated manual single grids and every later stage, then drops the manual
	 * grids themselves.
	 */
	public void ResetManualGrids()
	{
		manualLotoFootGridChanged(); // invalide aussi les grilles manuelles simples générées
		
		if(mManualMultipleGrids != null)
		{
			mManualMultipleGrids = null;
			mNbManualMultipleGrids = -1;
		}
	}
	
	/**
	 * Called when manual grids change; clears the merged, filtered, reduced and recomposed stages
	 * and the coupons, then the generated manual single grids.
	 */
	public void manualLotoFootGridChanged()
	{
		generatedAllSingleGridsChanged();

		if(mGeneratedManualSingleGrids != null)
		{
			mGeneratedManualSingleGrids = null;
			mNbGeneratedManualSingleGrids = -1;
		}
	}
	
	/**
	 * Called when the user's multiple grid changes; clears the main generated single grids after
	 * everything downstream.
	 */
	public void multipleLotoFootGridChanged()
	{
		generatedAllSingleGridsChanged();

		mGeneratedSingleGrids = null;
		mNbGeneratedSingleGrids = -1;
	}
	
	/**
	 * The merged grids feed the filters, so filters and reduction are invalidated and the coupons
	 * reset.
	 */
	public void generatedAllSingleGridsChanged()
	{
		filtersChanged();
		
		mGeneratedAllSingleGrids = null;
		mNbGeneratedAllSingleGrids = -1;

		mLotoFootCoupon.Reset();
	}
	
	// Filters
	public void ResetFilters()
	{
		mLotoFootCondition.Reset();
		mLotoFootConditionCombi1X2.Reset();
		mLotoFootConditionPrefered.Reset();
		mLotoFootConditionOdds.Reset();
		mLotoFootConditionGridSets.Reset();
		mLotoFootConditionEstimation.Reset();
		mLotoFootConditionConcours.Reset();
		
		filtersChanged();
	}
	/**
	 * Every condition adjusts to the new match count, then the filtered result and everything
	 * after it is invalidated.
	 */
	public void UpdateFiltersOnNbMatchChanged(int nNbMatchs)
	{
		mLotoFootCondition.nbMatchChanged(nNbMatchs);
		mLotoFootConditionCombi1X2.nbMatchChanged(nNbMatchs);
		mLotoFootConditionPrefered.nbMatchChanged(nNbMatchs);
		mLotoFootConditionOdds.nbMatchChanged(nNbMatchs);
		mLotoFootConditionGridSets.nbMatchChanged(nNbMatchs);
		mLotoFootConditionEstimation.nbMatchChanged(nNbMatchs);
		mLotoFootConditionConcours.nbMatchChanged(nNbMatchs);
		
		filtersChanged();
	}
	
	/**
	 * The estimation filter counts as used when it differs from a freshly constructed default or
	 * when the concours condition is active.
	 */
	public boolean IsEstimationFiltersUsed()
	{
		LotoFootConditionEstimation empty = new LotoFootConditionEstimation();
		boolean bEstimationFilterUsed = !mLotoFootConditionEstimation.Equals(empty);
		if(!bEstimationFilterUsed) bEstimationFilterUsed = mLotoFootConditionConcours.IsActive();
		return bEstimationFilterUsed;
	}
	
	public boolean IsSignRGBFilterUsed() { return mLotoFootCondition.IsSignRGBFilterUsed(); }
	public boolean IsRepartitionFiltersUsed() { return IsEstimationFiltersUsed() || IsSignRGBFilterUsed(); }
	
	// les filtres ne sont invalidés que si un filtre déjà utilisé a changé
	public boolean UpdateFiltersFromGridInfo()
	{
		boolean bChangeAny = false;
		
		// The used flags are read before the updates, because updating a condition can change
		// whether it counts as used.
		boolean bWasEstimationFilterUsed = IsEstimationFiltersUsed();
		boolean bChange = mLotoFootConditionEstimation.UpdateFromGridInfo(mGridInfo);
		boolean bChangeConcours = mLotoFootConditionConcours.UpdateFromGridInfo(mGridInfo);
		
		boolean bWasSignRGBFilterUsed = IsSignRGBFilterUsed();
		boolean bSign = mLotoFootCondition.UpdateFromGridInfo(mGridInfo);

		// Changes to a filter that was not in use leave the existing results in place; any other
		// relevant change invalidates filtering and reduction.
		if(((bChange || bChangeConcours) && bWasEstimationFilterUsed) || (bSign && bWasSignRGBFilterUsed))
		{
			bChangeAny = true;
			filtersChanged();
		}
		
		return bChangeAny;
	}
	
	/**
	 * Runs only when filtering is not computed; if the merged grids are missing they are generated
	 * first, and a failed merge leaves the count at -1.
	 */
	public int FilterSingleGrids(ProgressListener progressListener) throws OutOfMemoryError
	{
		if(mNbFilteredSingleGrids == -1)
		{
			if(mGeneratedAllSingleGrids == null) GenerateAllSingleGrids(progressListener);
			if(mNbGeneratedAllSingleGrids >= 0)
			{
				// The array has eight slots but the factory is told to use seven, so slot 7 stays
				// null.
				Filter[] pFilters = new Filter[8];
				pFilters [0] = mLotoFootCondition;
				pFilters [1] = mLotoFootConditionCombi1X2;
				pFilters [2] = mLotoFootConditionPrefered;
				pFilters [3] = mLotoFootConditionOdds;
				pFilters [4] = mLotoFootConditionGridSets;
				pFilters [5] = mLotoFootConditionEstimation;
				pFilters [6] = mLotoFootConditionConcours;

				// The concours condition refreshes its active state before the filters are
				// applied.
				mLotoFootConditionConcours.UpdateIsActive();

				mFilteredSingleGrids = LotoFootGridFactoryHelper.getLotoFootGridFactory().CreateFilteredSingleGrids(mGeneratedAllSingleGrids, mNbGeneratedAllSingleGrids, pFilters, 7, mNbFilteredSingleGrids, progressListener);
				
				mNbFilteredSingleGrids = mFilteredSingleGrids != null ? mFilteredSingleGrids.length - 1 : -1;
			}
		}
		return mNbFilteredSingleGrids;
	}
	
	public void filtersChanged()
	{
		reductorCoreEngineChanged();
		
		mFilteredSingleGrids = null;
		mNbFilteredSingleGrids = -1;
	}
	
	// CoreEngine
	public float GetGuaranteeNPercentage()
	{
		// Ratio of reduced to filtered grids in percent, e.g. 50 reduced out of 400 filtered gives
		// 12.5; it is 0 before reduction or when nothing passed the filters.
		if(mNbReducedSingleGrids == -1 || mNbFilteredSingleGrids <= 0) return 0;
		return (float)(mNbReducedSingleGrids * 100) / (mNbFilteredSingleGrids);
	}
	
	public float GetRealReductionPercentage()
	{
		// The engine's real percentage is used when non-zero; otherwise, once a reduction exists,
		// the requested percentage is shown.
		float fReductionPercentage = mReductorCoreEngine.GetRealReductionPercentage();
		if(fReductionPercentage == 0 && mNbReducedSingleGrids != -1)
			fReductionPercentage = mReductorCoreEngine.GetReductionPercentage();

		return fReductionPercentage;
	}
	
	public int ReduceSingleGrids(ProgressListener progressListener)	throws IOException, OutOfMemoryError
	{
		// Reduction runs once per invalidation; later calls only recompose. Filtering is run first
		// if needed, and nothing is reduced when no grid passed the filters.
		if(mNbReducedSingleGrids == -1)
		{
			if(mFilteredSingleGrids == null) FilterSingleGrids(progressListener);
			if(mNbFilteredSingleGrids > 0)
			{
				int nbWrong = mReductorCoreEngine.GetNbWrong();
				boolean bReduced = false;
				// Precomputed systems apply only when nothing was filtered out and at least one
				// wrong result is allowed; the result counts only if it produced grids.
				if(CanUsePrecomputedSystem())
				{
					if(sUseMultipleReducedGrids != 0)
					{
						// The manager builds multiple grids directly; they are expanded into
						// single grids so the reduced count and later stages stay consistent.
						mRecomposedMultipleGrids = GetReducedSystemManager().CreateReducedMultipleGrids(LotoFootStudio.sUseMultipleReducedGrids, mMultipleLotoFootGrid, nbWrong);
						mNbRecomposedMultipleGrids = mRecomposedMultipleGrids != null ? mRecomposedMultipleGrids.length - 1 : 0;
						
						if(mNbRecomposedMultipleGrids > 0)
						{
							mReducedSingleGrids = LotoFootGridFactoryHelper.getLotoFootGridFactory().CreateSingleGridsFromMultipleGrids(mRecomposedMultipleGrids, mNbRecomposedMultipleGrids, mNbReducedSingleGrids);
							mNbReducedSingleGrids = mReducedSingleGrids != null ? mReducedSingleGrids.length - 1 : 0;
							mNbReducedMultipleGrids = mNbRecomposedMultipleGrids;
							bReduced = true;
						}
					}
					else
					{
						mReducedSingleGrids = GetReducedSystemManager().CreateReducedSingleGrids(mMultipleLotoFootGrid, nbWrong);
						mNbReducedSingleGrids = mReducedSingleGrids!= null ? mReducedSingleGrids.length - 1 : 0;
						bReduced = mNbReducedSingleGrids > 0;
					}
				}
				
				// sans système précalculé exploitable, on réduit normalement
				if(!bReduced)
				{
					// With no wrong result allowed on an unfiltered full system, the multiple-grid
					// mode asks the manager for zero-wrong multiple grids; otherwise the engine
					// reduces the filtered grids.
					if(IsFullGuaranteeSystem() && mReductorCoreEngine.GetNbWrong() == 0 && sUseMultipleReducedGrids != 0)
					{
						mRecomposedMultipleGrids = GetReducedSystemManager().CreateReducedMultipleGrids(LotoFootStudio.sUseMultipleReducedGrids, mMultipleLotoFootGrid, 0);
						mNbRecomposedMultipleGrids = mRecomposedMultipleGrids != null ? mRecomposedMultipleGrids.length - 1 : 0;
						
						if(mNbRecomposedMultipleGrids > 0)
						{
							mReducedSingleGrids = LotoFootGridFactoryHelper.getLotoFootGridFactory().CreateSingleGridsFromMultipleGrids(mRecomposedMultipleGrids, mNbRecomposedMultipleGrids, mNbReducedSingleGrids);
							mNbReducedSingleGrids = mReducedSingleGrids != null ? mReducedSingleGrids.length - 1 : 0;
							mNbReducedMultipleGrids = mNbRecomposedMultipleGrids;
						}
					}
					else
					{
						// The engine needs its input set just before reducing, since
						// SetGridsToReduce decides between the filtered grids alone and the
						// filtered plus merged grids.
						SetGridsToReduce(mFilteredSingleGrids, mNbFilteredSingleGrids, mGeneratedAllSingleGrids, mNbGeneratedAllSingleGrids);
						mReducedSingleGrids = LotoFootGridFactoryHelper.getLotoFootGridFactory().CreateReducedSingleGrids(mReductorCoreEngine, mNbReducedSingleGrids, sObfuscateGrids);
						mNbReducedSingleGrids = mReducedSingleGrids != null ? mReducedSingleGrids.length - 1 : -1;
						mNbReducedMultipleGrids = mNbReducedSingleGrids;
					}
				}
				// Despite its name, this copies the current multiple grid into the final grid,
				// recording the grid that the reduction was made from.
				invalidateMultipleLotoFootGridFinal();
			}
		}

		// When recomposition is enabled the return value is the recomposed multiple-grid count,
		// not the single-grid count.
		if(mNbReducedSingleGrids > 0 && LotoFootStudio.GetRecomposeMultipleGridsAfterReduction())
			return RecomposeMultipleGrids(progressListener);

		return mNbReducedSingleGrids;
	}
	
	/**
	 * Enhancement needs more than one reduced grid, a reduction made by the engine rather than a
	 * precomputed system, and some slack: allowed wrong results or a percentage below 100.
	 */
	public boolean CanEnhanceReduction() { return mNbReducedSingleGrids > 1 && !CanUsePrecomputedSystem() && (mReductorCoreEngine.GetNbWrong() != 0 || mReductorCoreEngine.GetReductionPercentage() != 100); }
	public boolean IsSystemReduced() { return mNbReducedSingleGrids != -1; }
	public boolean CanUsePrecomputedSystem() { return IsFullGuaranteeSystem() && mReductorCoreEngine.GetNbWrong() != 0; }
	/**
	 * True only outside fixed-number mode, when filters removed nothing, no manual grids were
	 * added, and the percentage is 100; e.g. 729 generated, 729 merged and 729 filtered at 100%
	 * qualifies.
	 */
	public boolean IsFullGuaranteeSystem()
	{
		return (mReductorCoreEngine.GetReductionMode() != ReductorCoreEngine.REDUCTION_FIXED_NUMBER_OF_GRID
				&& (mNbFilteredSingleGrids == mNbGeneratedSingleGrids && mNbGeneratedAllSingleGrids == mNbGeneratedSingleGrids && mReductorCoreEngine.GetReductionPercentage() == 100));
	}
	
	public int EnhanceSingleGridsReduction(ProgressListener progressListener) throws IOException
	{
		if(CanEnhanceReduction())
		{
			// The engine is cloned so its settings can be restored if the new run produces
			// nothing.
			ReductorCoreEngine originalReductorCoreEngine = (ReductorCoreEngine)mReductorCoreEngine.Clone();
			mReductorCoreEngine.SetStartingReduction(mNbReducedSingleGrids, mReducedSingleGrids);
			SingleLotoFootGrid[] crtReducedSingleGrids = LotoFootGridFactoryHelper.getLotoFootGridFactory().CreateReducedSingleGrids(mReductorCoreEngine, -1, sObfuscateGrids);
			// The starting reduction is cleared right after use so later ordinary reductions do
			// not start from it.
			mReductorCoreEngine.SetStartingReduction(-1, null);

			int nNbReducedSingleGrids = crtReducedSingleGrids != null ? crtReducedSingleGrids.length - 1 : -1;
			if(nNbReducedSingleGrids != -1)
			{
				invalidateRecomposedMultipleGrids(); 
				invalidateLotoFootGridPercentage();
				mNbReducedSingleGrids = nNbReducedSingleGrids;
				mReducedSingleGrids = crtReducedSingleGrids;
				// The new reduction replaces the old one only when it produced a result;
				// recomposed grids and stats are cleared before the swap.
				if(mNbReducedSingleGrids > 0 && LotoFootStudio.GetRecomposeMultipleGridsAfterReduction()) RecomposeMultipleGrids(progressListener);
			}
			else
				mReductorCoreEngine.Copy(originalReductorCoreEngine);
		}
		else
			System.out.println("NO ENHANCE REDUCTION POSSIBLE");

		return mNbReducedSingleGrids;
	}
	
	/**
	 * Clears the reduced and recomposed grids, the stats and the engine's own reduced grid; both
	 * reduced counts go to -1, so IsSystemReduced becomes false.
	 */
	public void reductorCoreEngineChanged()
	{
		if(mReducedSingleGrids != null)
			mReducedSingleGrids = null;
			
		invalidateRecomposedMultipleGrids();
		invalidateLotoFootGridPercentage();

		mNbReducedSingleGrids = -1;
		mNbReducedMultipleGrids = -1;

		mReductorCoreEngine.InvalidateReducedGrid();
	}
	
	/**
	 * May call ReduceSingleGrids, which itself may call back here; by then reduced grids exist, so
	 * the second call only recomposes.
	 */
	public int RecomposeMultipleGrids(ProgressListener progressListener) throws IOException
	{
		if(mReducedSingleGrids == null)
		{
			ReduceSingleGrids(progressListener);
		}
		
		if(mNbReducedSingleGrids > 0 && mRecomposedMultipleGrids == null)
		{
			// nombre maximal de grilles multiples, valeur par défaut si non renseigné
			int nbMaxMultipleGrids = GetGridInfo().GetNbMaxMultipleGrids();
			if(nbMaxMultipleGrids <= 0)
			{
				// When grid info gives no limit, 27 multiple grids are allowed for a 7-match grid
				// and 768 otherwise.
				if(SingleLotoFootGrid.GetNbMatchToShowInGrid() == 7) // cheat for full 7
					nbMaxMultipleGrids = 27;
				else
					nbMaxMultipleGrids = 768;
			}
			
			// Recomposition runs only when reduced grids exist and nothing has been recomposed
			// since the last invalidation.
			mRecomposedMultipleGrids = LotoFootGridFactoryHelper.getLotoFootGridFactory().CreateRecomposedMultipleGridsFromSingleGrids(mReducedSingleGrids, mNbReducedSingleGrids, mNbRecomposedMultipleGrids, progressListener, nbMaxMultipleGrids);
			mNbRecomposedMultipleGrids = mRecomposedMultipleGrids != null ? mRecomposedMultipleGrids.length - 1 : 0;
		}

		return mNbRecomposedMultipleGrids;
	}
	
	/**
	 * Builds multiple grids from the reduced single grids through a different factory call than
	 * recomposition, with no maximum count.
	 */
	public int TransformSingleGridsIntoMultipleGrids(ProgressListener progressListener) throws IOException
	{
		if(mReducedSingleGrids == null)	ReduceSingleGrids(progressListener);
		
		if(mNbReducedSingleGrids > 0 && mRecomposedMultipleGrids == null)
		{
			mRecomposedMultipleGrids = LotoFootGridFactoryHelper.getLotoFootGridFactory().CreateMultipleGridsFromSingleGrids(mReducedSingleGrids, mNbReducedSingleGrids);
			// The reduced count is overwritten with the multiple-grid count, so both counts are
			// equal afterwards.
			mNbReducedSingleGrids = mRecomposedMultipleGrids != null ? mRecomposedMultipleGrids.length - 1 : 0;
			mNbRecomposedMultipleGrids = mNbReducedSingleGrids;
		}

		return mNbRecomposedMultipleGrids;
	}
	/**
	 * Coupons are reset with the recomposed grids because they are built from them.
	 */
	public void invalidateRecomposedMultipleGrids() { mRecomposedMultipleGrids = null; mNbRecomposedMultipleGrids = -1; mLotoFootCoupon.Reset(); }
	public void invalidateMultipleLotoFootGridFinal() { mMultipleLotoFootGridFinal.Copy(mMultipleLotoFootGrid);	}
	/**
	 * Estimator stats are reset only when a percentage object existed, keeping the two in step.
	 */
	public void invalidateLotoFootGridPercentage() { if(mLotoFootGridPercentage != null) { mLotoFootGridPercentage = null; GetGridInfo().GetLotoFootEstimator().ResetStats(); } }
	
	/**
	 * Stats come from the recomposed grids when present, else from the reduced single grids, else
	 * an empty reset object; the estimator follows the same priority, and only when grid info is
	 * valid for it.
	 */
	public void ComputeLotoFootGridPercentage()
	{
		invalidateLotoFootGridPercentage();
		
		if(mRecomposedMultipleGrids != null) mLotoFootGridPercentage = LotoFootGridFactoryHelper.getLotoFootGridFactory().CreateMultipleGridsStats(mRecomposedMultipleGrids, mNbRecomposedMultipleGrids);
		else if(mReducedSingleGrids != null) mLotoFootGridPercentage = LotoFootGridFactoryHelper.getLotoFootGridFactory().CreateSingleGridsStats(mReducedSingleGrids, mNbReducedSingleGrids);
		else { mLotoFootGridPercentage = new LotoFootGridPercentage(); mLotoFootGridPercentage.Reset(); }

		if(!GetGridInfo().IsGridValidForEstimator()) return;
		
		if(mRecomposedMultipleGrids != null)
			GetGridInfo().GetLotoFootEstimator().GenerateEstimationMultipleGridStats(mRecomposedMultipleGrids, mNbRecomposedMultipleGrids);
		else if(mReducedSingleGrids != null)
			GetGridInfo().GetLotoFootEstimator().GenerateEstimationStats(mReducedSingleGrids, mNbReducedSingleGrids);
		else
			GetGridInfo().GetLotoFootEstimator().ResetStats();
	}
	
	// Recomposed Grids
	public void SetRecomposedMultipleGrids(MultipleLotoFootGrid[] multipleLotoFootGrids, int nbGrids)
	{
		// The previous grids, their coupons and the stats are dropped before the given array and
		// count are stored as they are.
		invalidateRecomposedMultipleGrids();

		mRecomposedMultipleGrids = multipleLotoFootGrids;
		mNbRecomposedMultipleGrids = nbGrids;

		invalidateLotoFootGridPercentage();
	}

	/**
	 * A grid that is already full is reset first; then one random result is added at a time until
	 * GetNbEmpty reports 0, and generated results are invalidated.
	 */
	public void GenerateRandomGrid()
	{
		// On réinitialise la grille simple pour étre sur d'avoir un remplissage total de la grille
		if(mMultipleLotoFootGrid.GetNbEmpty() == 0) Reset();
		while(mMultipleLotoFootGrid.GetNbEmpty() > 0)
			AddRandomResult(1);

		multipleLotoFootGridChanged();
	}

	/**
	 * Picks a random match that has fewer selected results than nbResults and raises it: 1 draws a
	 * single weighted sign, 3 selects all three, 2 adds one or two signs. Returns false when no
	 * match qualifies; other nbResults values select nothing but still return true.
	 */
	public boolean AddRandomResult(int nbResults)
	{
		boolean bRet = true;

		// Indices 0, 1 and 2 stand for '1', 'X' and '2'; drawing one of the ten slots gives them
		// weights of 5, 3 and 2.
		int resultsRepartition[] = { 0, 0, 0, 0, 0, // 50% chance '1'
									1, 1, 1,		// 30% chance 'X'
									2, 2};		// 20% chance '2'

		int availableMatch[] = new int[SingleLotoFootGrid.GetNbMatchToShowInGrid()];
		MultipleLotoFootGrid multipleLotoFootGrid = GetMultipleLotoFootGrid();
		int nbAvailable = 0;

		for(int i = 0; i < SingleLotoFootGrid.GetNbMatchToShowInGrid(); i++)
		{
			// For nbResults 1 only matches with no result qualify; for 2, matches with 0 or 1; for
			// 3, any match with fewer than 3.
			if(nbResults > multipleLotoFootGrid.GetMatchNbResultAt(i)) 
				availableMatch[nbAvailable++] = i;
		}

		Random rand = new Random();

		if(nbAvailable > 0)
		{
			int randomMatchIndex = availableMatch[rand.nextInt(nbAvailable)];

			if(nbResults == 1)
				multipleLotoFootGrid.SetMatchResultSelected(randomMatchIndex, resultsRepartition[rand.nextInt(10)], true);
			else if(nbResults == 3)
			{
				multipleLotoFootGrid.SetMatchResultSelected(randomMatchIndex, 0, true);
				multipleLotoFootGrid.SetMatchResultSelected(randomMatchIndex, 1, true);
				multipleLotoFootGrid.SetMatchResultSelected(randomMatchIndex, 2, true);
			}

			else if(nbResults == 2)
			{
				// An empty match first receives one uniformly random sign, so it then falls into
				// the next branch and receives a second sign.
				if(multipleLotoFootGrid.GetMatchNbResultAt(randomMatchIndex) == 0)
					multipleLotoFootGrid.SetMatchResultSelected(randomMatchIndex, rand.nextInt(3), true);

				// A coin flip tries '1' or '2', and falls back to 'X' if that sign is already set;
				// e.g. a match holding '2' that draws the '2' side becomes '2' plus 'X'.
				if(multipleLotoFootGrid.GetMatchNbResultAt(randomMatchIndex) == 1)
				{
					// On remplit la deuxième pour avoir un pari à deux
					if(Math.abs(rand.nextInt()) % 2 == 0)
					{
						if(!multipleLotoFootGrid.GetMatchResultSelected(randomMatchIndex, 0))
							multipleLotoFootGrid.SetMatchResultSelected(randomMatchIndex, 0, true);
						else
							// Le résultat était déjà égal ('1') donc on ajoute 'X'
							multipleLotoFootGrid.SetMatchResultSelected(randomMatchIndex, 1, true);
					}
					else
					{
						if(!multipleLotoFootGrid.GetMatchResultSelected(randomMatchIndex, 2))
							multipleLotoFootGrid.SetMatchResultSelected(randomMatchIndex, 2, true);
						else
							// Le résultat était déjà égal ('2') donc on ajoute 'X'
							multipleLotoFootGrid.SetMatchResultSelected(randomMatchIndex, 1, true);
					}
				}
			}
		}   
		else
			bRet = false;

		return bRet;
	}
	
	/**
	 * The superset of all grids is passed only when the option is on and the engine allows wrong
	 * results; otherwise only the filtered grids are given.
	 */
	public void SetGridsToReduce(Grid[] plFilteredGrids, int nNbFilteredGrids, Grid[] plAllGrids, int nNbAllGrids) {

		if(sUseSuperSet && mReductorCoreEngine.GetNbWrong() != 0)
			mReductorCoreEngine.SetGridsToReduce(plFilteredGrids, nNbFilteredGrids, plAllGrids, nNbAllGrids);
		else
			mReductorCoreEngine.SetGridsToReduce(plFilteredGrids, nNbFilteredGrids);
	}
	
	///////////////////////////////////////////////////////////////////
	// Export

	public void ExportUnibetGrids(OutputStreamWriter pofsExport) throws IOException
	{
		// Recomposed grids take priority; they are expanded back into single grids so this export
		// always writes single grids, falling back to the reduced grids.
		int nNbRecomposedGrids = GetNbRecomposedMultipleGrids();
		if(nNbRecomposedGrids > 0)
		{
			SingleLotoFootGrid[] singleGrids = LotoFootGridFactoryHelper.getLotoFootGridFactory().CreateSingleGridsFromMultipleGrids(GetRecomposedMultipleGrids(), nNbRecomposedGrids, 0);
			ImportExportGridFactory.ExportTxtSingleGrids(pofsExport, singleGrids, singleGrids != null ? singleGrids.length - 1 : 0, "", "X");
		}
		else if(GetNbReducedSingleGrids() > 0)
			ImportExportGridFactory.ExportTxtSingleGrids(pofsExport, GetReducedSingleGrids(), GetNbReducedSingleGrids(), "", "X");
	}
	
	public void ExportTxtFinalGrids(OutputStreamWriter pofsExport) throws IOException
	{
		// Writes recomposed multiple grids when there are any, otherwise the reduced single grids,
		// and nothing when neither exists.
		if(GetNbRecomposedMultipleGrids() > 0)
			ImportExportGridFactory.ExportTxtMultipleGrids(pofsExport, GetRecomposedMultipleGrids(), GetNbRecomposedMultipleGrids());
		else if(GetNbReducedSingleGrids() > 0)
			ImportExportGridFactory.ExportTxtSingleGrids(pofsExport, GetReducedSingleGrids(), GetNbReducedSingleGrids());
	}
	
	public void ExportFormattedTxtFinalGrids(OutputStreamWriter pofsExport) throws IOException
	{
		if(GetNbRecomposedMultipleGrids() > 0)
			ImportExportGridFactory.ExportFormattedTxtMultipleGrids(pofsExport, GetTeamName(), 8, GetRecomposedMultipleGrids(), GetNbRecomposedMultipleGrids(), GetLotoFootCoupons());
		else if(GetNbReducedSingleGrids() > 0)
			ImportExportGridFactory.ExportFormattedTxtSingleGrids(pofsExport, GetTeamName(), 8, GetReducedSingleGrids(), GetNbReducedSingleGrids(), GetLotoFootCoupons());
	}
	
	/**
	 * Counts single grids played: the expansion of the recomposed grids when present, otherwise
	 * the reduced count, which may be -1 before reduction.
	 */
	public int GetNbDecomposedSingleGrids()
	{
		int nNbReducedSingleGrids = GetNbReducedSingleGrids();
		MultipleLotoFootGrid[] plMultipleGrids = GetRecomposedMultipleGrids();
		int nNbRecomposedMultipleGrids = GetNbRecomposedMultipleGrids();

		if(nNbRecomposedMultipleGrids > 0)
			nNbReducedSingleGrids = (LotoFootGridFactoryHelper.getLotoFootGridFactory().ComputeNbSingleGrids(plMultipleGrids, nNbRecomposedMultipleGrids));

		return nNbReducedSingleGrids;
	}
	
	/**
	 * Total cost is decomposed single grids times the unit price, e.g. 12 grids at 2.0 cost 24.0.
	 */
	public float GetSystemFinalPrice() { return GetNbDecomposedSingleGrids() * SingleLotoFootGrid.GetGridPrice(); }
	
	/**
	 * The match count is updated first, possibly invalidating the listeners, then grid info is
	 * copied, a positive price is applied globally, and the filters are refreshed from the new
	 * info.
	 */
	public void SetGridInfo(GridInfo plGridInfo, boolean bInvalidateListeners)
	{
		// the match count is set first: the copy parses the repartition for the current count
		if(plGridInfo.GetNbMatch() != SingleLotoFootGrid.GetNbMatchToShowInGrid())
			SetNbMatchToShowInGrid(plGridInfo.GetNbMatch(), bInvalidateListeners);

		mGridInfo.Copy(plGridInfo);
			
		// A price of zero or less leaves the current unit price unchanged.
		if(plGridInfo.GetPrice() > 0.f)
			SingleLotoFootGrid.SetGridPrice(plGridInfo.GetPrice());
			
		plGridInfo.GetType();
		SingleLotoFootGrid.SetDrawString("N");
		
		// Filter results are invalidated only if a filter already in use was changed by the new
		// grid info.
		UpdateFiltersFromGridInfo();
	}
}
