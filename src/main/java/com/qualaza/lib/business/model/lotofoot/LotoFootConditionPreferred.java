/*
 * Keeps an ordered list of preferred-result conditions for loto-foot grids, uses it to filter
 * single grids, and measures how much each condition filters. Each ConditionPreferred pairs a
 * MultipleLotoFootGrid of selected results with an inclusive range for how many of a grid's shown
 * matches agree with it. IsValidGrid accepts a grid only when every activated entry's agreement
 * count falls in its range. Entries live in slots 0 to mNbConditionPrefered - 1 of a growable
 * array, and the add and remove methods keep that prefix contiguous. ComputePercentageImpact
 * depends on the same order, crediting each rejected grid to the first entry that rejects it, and
 * the static serialize version decides whether the activation flag is written and read.
 */
package com.qualaza.lib.business.model.lotofoot;

import com.qualaza.lib.business.logic.ProgressListener;
import com.qualaza.lib.business.model.Condition;
import com.qualaza.lib.business.model.Grid;
import com.qualaza.lib.data.Archive;
import com.qualaza.lib.ui.ResourceKey;
import com.qualaza.lib.ui.ResourceManager;
import com.qualaza.lib.util.AObject;
import com.qualaza.lib.util.CArray;

import java.io.IOException;

public class LotoFootConditionPreferred extends Condition
{
	/**
	 * Slots 0 to mNbConditionPrefered - 1 hold the entries in use; every loop here that reads
	 * entries stops at mNbConditionPrefered, so later slots may be null or stale.
	 */
	protected CArray<ConditionPreferred>	mConditionPrefered;
	protected int							mNbConditionPrefered;

	/**
	 * Initial slot count, also the cap on the first sizing when loading and the step by which
	 * GetConditionPreferedAt grows the array.
	 */
	public static final int					ARRAY_SIZE_CONDITION_PREFERED	= 16;
	/**
	 * Static, so a value set through SetSerializeVersion applies to every later
	 * ConditionPreferred.Serialize call, writing and reading alike; it must match the archive's
	 * version before loading.
	 */
	public static int						sSerializeVersion				= 3;	// utile pour le champ mIsActivated

	public static void SetSerializeVersion(int serializeVersion)
	{
		sSerializeVersion = serializeVersion;
	}

	public LotoFootConditionPreferred()
	{
		// All 16 slots start empty, with no entry in use.
		mConditionPrefered = new CArray<ConditionPreferred>();
		mConditionPrefered.SetSize(ARRAY_SIZE_CONDITION_PREFERED);
		for (int idx = 0; idx < mConditionPrefered.GetSize(); idx++)
			mConditionPrefered.set(idx, null);

		mNbConditionPrefered = 0;
	}

	public void Reset()
	{
		// Only the count drops; entry objects stay in their slots until the next add, load or copy
		// overwrites them.
		mNbConditionPrefered = 0;
	}

	/**
	 * For each entry in use, clears result 0 at every match index from the smaller to the larger
	 * of the new match count and the shown count, upper bound excluded; e.g. nbMath 15 with 13
	 * shown clears matches 13 and 14, and equal counts clear nothing.
	 */
	public void nbMatchChanged(int nbMath)
	{
		// met à jour les préférences en renvoyant les dernières colones non prises en compte
		int minMatch = Math.min(nbMath, SingleLotoFootGrid.GetNbMatchToShowInGrid());
		int maxMatch = Math.max(nbMath, SingleLotoFootGrid.GetNbMatchToShowInGrid());

		for (int condition = 0; condition < mNbConditionPrefered; condition++)
		{
			for (int match = minMatch; match < maxMatch; match++)
			{
				mConditionPrefered.get(condition).GetMultipleLotoFootGridPreferences().SetMatchResultSelected(match, 0, false);
			}
		}
	}

	@Override
	public void Serialize(Archive ar) throws IOException
	{

		int idx;
		if (ar.IsStoring())
		{
			// Writes the count, then each entry in slot order, which the reading branch mirrors.
			ar.writeInt(mNbConditionPrefered);
			for (idx = 0; idx < mNbConditionPrefered; idx++)
			{
				mConditionPrefered.get(idx).Serialize(ar);
			}
		}
		else
		{
			// The count is only set after the last entry is read, so a read that throws partway
			// leaves the count at zero.
			Reset();
			int nbConditionPrefered = ar.readInt();
			// A negative count would otherwise skip the loop yet still be stored as the count.
			if (nbConditionPrefered < 0)
				throw new IOException("Invalid condition count: " + nbConditionPrefered);
			// Starts with between 1 and 16 slots and grows inside the loop: for 40 entries the
			// size is 16, then min(40, 32) = 32 at index 16, then min(40, 64) = 40 at index 32.
			mConditionPrefered.SetSize(Math.max(1, Math.min(nbConditionPrefered, ARRAY_SIZE_CONDITION_PREFERED)));

			for (idx = 0; idx < nbConditionPrefered; idx++)
			{
				if (idx >= mConditionPrefered.GetSize())
					mConditionPrefered.SetSize(Math.min(nbConditionPrefered, idx * 2));
				mConditionPrefered.set(idx, new ConditionPreferred());
				mConditionPrefered.get(idx).Serialize(ar);
			}
			mNbConditionPrefered = nbConditionPrefered;
		}
	}

	// --------------------------------------------------------------------------
	// Methode : IsValidGrid
	// Description : cette methode verifie si la el la grille d'une colone est
	// bien respectee
	// --------------------------------------------------------------------------

	@Override
	public boolean IsValidGrid(Grid grid)
	{
		// The cast throws ClassCastException for any grid that is not a SingleLotoFootGrid.
		SingleLotoFootGrid lotoFootGrid = (SingleLotoFootGrid) grid;
		// With no entries, or none activated, the grid is accepted.
		boolean gridVerified = true;

		for (int cnt = 0; cnt < mNbConditionPrefered; cnt++)
		{ // On boucle tant que la grille ne respecte pas les proprietes ou
			// qu'on a teste toutes les proprietes

			if (mConditionPrefered.get(cnt).IsActivated() == true)
			{
				int singleGridNbWrong = mConditionPrefered.get(cnt).GetMultipleLotoFootGridPreferences().GetNbWrong(lotoFootGrid);

				// Agreeing matches are the shown count minus mismatches: 13 shown and 4 wrong give
				// 9, which passes a range of 8 to 10 but fails 10 to 13.
				int singleGridNbGoodFound = (SingleLotoFootGrid.GetNbMatchToShowInGrid()) - singleGridNbWrong;

				// Both bounds are inclusive, and the first entry out of range rejects the grid.
				if (singleGridNbGoodFound > mConditionPrefered.get(cnt).GetNbGoodPreferencesMax() || singleGridNbGoodFound < mConditionPrefered.get(cnt).GetNbGoodPreferencesMin())
				{
					gridVerified = false;
					break;
				}

				gridVerified = true;
			}
		}

		return gridVerified;
	}

	// --------------------------------------------------------------------------
	// Methode : ComputePercentageImpact
	// Description : cette methode recalcul le pourcentage d'impact du niveau
	// actuel par rapport aux precedent
	// --------------------------------------------------------------------------
	public void ComputePercentageImpact(SingleLotoFootGrid[] pSingleGrids, int countSingleGrids, int currentProgressScan, ProgressListener progressListener)
	{
		// Makes two passes over the grids. The first stores each entry's own share of rejected
		// grids. The second credits each grid to the first activated entry that rejects it and
		// stores running totals as cumulated shares. Deactivated entries get 0 in the first pass
		// and are skipped in the second.
		int countWrong;
		int singleGridNbWrong;
		int singleGridNbGoodFound;
		// Set only from isCancelled at a report point; once true, remaining entries are skipped
		// and both percentages are stored as -1.
		boolean killedByUser = false;

		// Progress counts single grid checks and is reported in blocks of 16384, so the maximum is
		// also in blocks: 100000 grids and 3 entries give 300003 / 16384 = 18.
		int progressSetMax = (countSingleGrids + 1) * mNbConditionPrefered;
		int progress, recalc;
		recalc = progressSetMax / 16384;

		if (progressListener != null)
		{
			progressListener.setMaxProgress(recalc);
			progressListener.start(String.format(ResourceManager.getString(ResourceKey.COMPUTE_FILTER_IMPACT), currentProgressScan), ResourceManager.getString(ResourceKey.COMPUTE_FILTER_IMPACT_PROGRESS), null);
		}

		progress = 0;

		// Calcul du pourcentage d'impact par contrainte+
		for (int cnt = 0; cnt < mNbConditionPrefered; cnt++)
		{
			countWrong = 0;

			// An entry whose loop is running when cancellation is seen still finishes it, but its
			// impact becomes -1; skipped entries still advance progress by the grid count.
			if (mConditionPrefered.get(cnt).IsActivated() && !killedByUser)
			{
				for (int idx = 0; idx < countSingleGrids; idx++)
				{
					singleGridNbWrong = mConditionPrefered.get(cnt).GetMultipleLotoFootGridPreferences().GetNbWrong(pSingleGrids[idx]);
					singleGridNbGoodFound = SingleLotoFootGrid.GetNbMatchToShowInGrid() - singleGridNbWrong;

					if ((singleGridNbGoodFound > mConditionPrefered.get(cnt).GetNbGoodPreferencesMax()) || (singleGridNbGoodFound < mConditionPrefered.get(cnt).GetNbGoodPreferencesMin()))
						countWrong++;

					// Mise à jour de la progressbar
					progress++;
					// Cancellation is polled only when the step count reaches a multiple of 16384,
					// so it can lag by up to that many checks.
					if (progress % 16384 == 0 && progressListener != null)
					{
						progressListener.setProgress(progress / 16384);
						progressListener.setNumber(cnt);

						killedByUser = progressListener.isCancelled();
					}
				} // fin boucle grilles
			}
			else
				progress += countSingleGrids;

			// Affectation du pourcentage d'impact
			if (countSingleGrids > 0)
			{
				// -1 marks a cancelled run. With no grids, neither percentage is set. Otherwise
				// 250 rejections among 1000 grids give 25.0.
				double impactPercentage = -1;
				if (!killedByUser)
					impactPercentage = ((double) (countWrong * 100)) / countSingleGrids;
				mConditionPrefered.get(cnt).SetPercentageImpact(impactPercentage);
			}

		}

		// Per entry, the number of grids for which it is the first rejecting entry.
		int[] countWrongCumulated = new int[mNbConditionPrefered];
		for (int cnt = 0; cnt < mNbConditionPrefered; cnt++)
			countWrongCumulated[cnt] = 0;

		// Calcul du pourcentage d'impact cumulé
		for (int idx = 0; idx < countSingleGrids && !killedByUser; idx++)
		{
			for (int cnt = 0; cnt < mNbConditionPrefered; cnt++)
			{
				if (mConditionPrefered.get(cnt).IsActivated())
				{
					singleGridNbWrong = mConditionPrefered.get(cnt).GetMultipleLotoFootGridPreferences().GetNbWrong(pSingleGrids[idx]);
					singleGridNbGoodFound = SingleLotoFootGrid.GetNbMatchToShowInGrid() - singleGridNbWrong;

					if ((singleGridNbGoodFound > mConditionPrefered.get(cnt).GetNbGoodPreferencesMax()) || (singleGridNbGoodFound < mConditionPrefered.get(cnt).GetNbGoodPreferencesMin()))
					{
						countWrongCumulated[cnt]++;
						// Stopping at the first rejecting entry counts each grid at most once,
						// under the earliest entry in list order.
						break;
					}
				}
			}

			// Mise à jour de la progressbar
			progress++;
			if (progress % 16384 == 0 && progressListener != null)
			{
				progressListener.setProgress(progress / 16384);
				// Count + 1 identifies the cumulated pass to the listener, while the first pass
				// reports the entry index.
				progressListener.setNumber(LotoFootConditionPreferred.this.mNbConditionPrefered + 1);

				killedByUser = progressListener.isCancelled();
			}

		} // fin boucle grilles

		// Affectation des pourcentages d'impact cumulé
		int countWrongCumulatedInc = 0;
		for (int cnt = 0; cnt < mNbConditionPrefered; cnt++)
		{
			// Running sum: if entry 0 is first to reject 100 of 1000 grids and entry 1 first
			// rejects 50 more, the cumulated impacts are 10.0 and 15.0.
			countWrongCumulatedInc += countWrongCumulated[cnt];

			if (countSingleGrids > 0)
			{
				double cumulatedImpactPercentage = -1;
				if (!killedByUser)
					cumulatedImpactPercentage = ((double) (countWrongCumulatedInc * 100)) / countSingleGrids;
				mConditionPrefered.get(cnt).SetPercentageCumulatedImpact(cumulatedImpactPercentage);
				// True when this entry rejects at least one grid that every earlier entry
				// accepted.
				mConditionPrefered.get(cnt).SetHasCumulatedImpact(countWrongCumulated[cnt] > 0);
			}
		}
	}

	@Override
	public AObject Clone()
	{
		// Copy clones each entry, so the clone shares no entry objects with this one.
		Condition clone = new LotoFootConditionPreferred();
		clone.Copy(this);
		return clone;
	}

	@Override
	public void Copy(AObject aObject)
	{
		// Objects of any other type are ignored and leave this instance unchanged.
		if (aObject instanceof LotoFootConditionPreferred == false)
			return;

		LotoFootConditionPreferred otherPreferred = (LotoFootConditionPreferred) aObject;

		// reset avant recupération des données
		Reset();

		mNbConditionPrefered = otherPreferred.mNbConditionPrefered;
		// Keeps at least one slot and the source's capacity, then clones only the entries in use.
		mConditionPrefered.SetSize(Math.max(1, otherPreferred.mConditionPrefered.GetSize()));
		for (int idx = 0; idx < mNbConditionPrefered; idx++)
		{
			mConditionPrefered.set(idx, (ConditionPreferred) otherPreferred.mConditionPrefered.get(idx).Clone());
		}
	}

	@Override
	public boolean Equals(AObject aObject)
	{
		boolean equals = false;
		if (aObject instanceof LotoFootConditionPreferred)
		{
			LotoFootConditionPreferred otherPreferred = (LotoFootConditionPreferred) aObject;

			// Entries are compared pairwise in slot order, so the same entries in a different
			// order are not equal.
			if (mNbConditionPrefered == otherPreferred.mNbConditionPrefered)
			{
				equals = true;
				for (int idx = 0; idx < mNbConditionPrefered; idx++)
				{
					if (mConditionPrefered.get(idx).Equals(otherPreferred.mConditionPrefered.get(idx)) == false)
					{
						equals = false;
						break;
					}
				}
			}
		}
		return equals;
	}

	// --------------------------------------------------------------------------
	// Methode : ResetEdgeValue
	// Description : cette methode permet de remettre a 0 les valeurs de
	// l'edgeCtrl
	// --------------------------------------------------------------------------
	@Override
	public void ResetEdgeValue()
	{
		// Each entry in use returns to the full 0-to-shown range with a cleared grid and is
		// reactivated; the count is unchanged.
		for (int idx = 0; idx < mNbConditionPrefered; idx++)
		{
			mConditionPrefered.get(idx).ResetEdgeValue();
		}
	}

	// --------------------------------------------------------------------------
	// Methode : CreateAndAddConditionPrefered
	// Description : cette methode permet d'ajouter une preferencePrefered
	// --------------------------------------------------------------------------
	public int CreateAndAddConditionPrefered()
	{
		// Writes slot mNbConditionPrefered without growing the array, so that slot must already
		// exist. The new entry accepts any agreement count from 0 to the shown match count, and
		// the returned index is 0 for the first add.
		mConditionPrefered.set(mNbConditionPrefered, new ConditionPreferred());

		mConditionPrefered.get(mNbConditionPrefered).SetNbGoodPreferencesMin(0);
		mConditionPrefered.get(mNbConditionPrefered).SetNbGoodPreferencesMax(SingleLotoFootGrid.GetNbMatchToShowInGrid());
		mConditionPrefered.get(mNbConditionPrefered).SetActivated(true);

		return mNbConditionPrefered++;
	}

	// --------------------------------------------------------------------------
	// Methode : RemoveConditionPreferedAt
	// Description : cette methode permet d'enlever la preferencePrefered du tab
	// passé en param
	// --------------------------------------------------------------------------
	public void RemoveConditionPreferedAt(int index)
	{
		// The index must be below the count. Later entries shift down one slot and the freed last
		// slot is nulled, so removing index 0 of three moves slots 1 and 2 to 0 and 1 and empties
		// slot 2.
		mConditionPrefered.set(index, null);
		mNbConditionPrefered--;

		for (int idx = index; idx < mNbConditionPrefered; idx++)
		{
			mConditionPrefered.set(idx, mConditionPrefered.get(idx + 1));
		}
		mConditionPrefered.set(mNbConditionPrefered, null);
	}

	// --------------------------------------------------------------------------
	// Methode : MoveUpConditionPreferedAt
	// Description : cette methode permet de positionner une préférence plus haut
	// --------------------------------------------------------------------------
	public void MoveUpConditionPreferedAt(int index)
	{
		// Index 0 stays in place. A swap changes which entry ComputePercentageImpact credits for
		// grids both reject.
		if (index > 0) {
			ConditionPreferred pPreferenceTemp = mConditionPrefered.get(index);
			ConditionPreferred pPreferenceupstairs = mConditionPrefered.get(index - 1);

			mConditionPrefered.set(index - 1, pPreferenceTemp);
			mConditionPrefered.set(index, pPreferenceupstairs);
		}

	}

	// --------------------------------------------------------------------------
	// Methode : MoveDownConditionPreferedAt
	// Description : cette methode permet de positionner une préférence plus bas
	// --------------------------------------------------------------------------
	public void MoveDownConditionPreferedAt(int index)
	{
		// Swaps the entry with the one after it, within the conditions in use.
		if (index < mNbConditionPrefered - 1) {
			ConditionPreferred pPreferenceTemp = mConditionPrefered.get(index);
			ConditionPreferred pPreferenceUpDownStairs = mConditionPrefered.get(index + 1);

			mConditionPrefered.set(index + 1, pPreferenceTemp);
			mConditionPrefered.set(index, pPreferenceUpDownStairs);
		}

	}

	// --------------------------------------------------------------------------
	// Getter/setter
	// --------------------------------------------------------------------------

	public int GetNbConditionPrefered()
	{
		return mNbConditionPrefered;
	}

	public ConditionPreferred GetConditionPreferedAt(int index)
	{
		// attention ce test ne teste pas que l'index est bon
		if (index == mConditionPrefered.GetSize() - 1)
		{
			// Reading the last slot grows the array by 16 null slots first, so size 16 becomes 32
			// when index 15 is read; the returned entry is the same either way.
			int nbOldContrainte = mConditionPrefered.GetSize();
			mConditionPrefered.SetSize(nbOldContrainte + ARRAY_SIZE_CONDITION_PREFERED);
			for (int idx = nbOldContrainte; idx < mConditionPrefered.GetSize(); idx++)
				mConditionPrefered.set(idx, null);
		}
		return mConditionPrefered.get(index);
	}

	// Sous classe permettant de stocker une préférence
	public class ConditionPreferred extends Condition
	{
		/**
		 * As a non-static inner class, each instance belongs to an enclosing
		 * LotoFootConditionPreferred. A grid agrees with it on the shown match count minus the
		 * mismatches GetNbWrong reports.
		 */
		private MultipleLotoFootGrid	mMultipleLotoFootGrid;

		private String					mPreferencesName;
		/**
		 * Inclusive bounds on the number of agreeing matches, checked by IsValidGrid and by both
		 * impact passes.
		 */
		private int						mNbGoodPreferencesMin, mNbGoodPreferencesMax;

		/**
		 * Inactive entries are ignored by IsValidGrid and by both impact passes.
		 */
		private boolean					mIsActivated;

		/**
		 * Leaves the name null, both bounds 0 and the entry inactive.
		 */
		public ConditionPreferred()
		{
			mMultipleLotoFootGrid = new MultipleLotoFootGrid();
		}

		public ConditionPreferred(String preferencesName, int nbGoodPreferencesMin, int nbGoodPreferencesMax, boolean isActivated)
		{
			mMultipleLotoFootGrid = new MultipleLotoFootGrid();

			mPreferencesName = preferencesName;
			mNbGoodPreferencesMin = nbGoodPreferencesMin;
			mNbGoodPreferencesMax = nbGoodPreferencesMax;
			mIsActivated = isActivated;
		}

		public MultipleLotoFootGrid GetMultipleLotoFootGridPreferences()
		{
			return mMultipleLotoFootGrid;
		}

		public String GetPreferencesName()
		{
			return mPreferencesName;
		}

		public void SetPreferencesName(String preferencesName)
		{
			mPreferencesName = preferencesName;
		}

		public int GetNbGoodPreferencesMin()
		{
			return mNbGoodPreferencesMin;
		}

		public int GetNbGoodPreferencesMax()
		{
			return mNbGoodPreferencesMax;
		}

		public void SetNbGoodPreferencesMin(int nbGoodPreferencesMin)
		{
			mNbGoodPreferencesMin = nbGoodPreferencesMin;
		}

		public void SetNbGoodPreferencesMax(int nbGoodPreferencesMax)
		{
			mNbGoodPreferencesMax = nbGoodPreferencesMax;
		}

		@Override
		public boolean IsActivated()
		{
			return mIsActivated;
		}

		public void SetActivated(boolean mIsActivated)
		{
			this.mIsActivated = mIsActivated;
		}

		@Override
		public void Copy(AObject aObject)
		{
			if (aObject instanceof ConditionPreferred)
			{
				ConditionPreferred otherContrainte = (ConditionPreferred) aObject;

				// Copies into this entry's own grid object, so the two entries never share a grid.
				mMultipleLotoFootGrid.Copy(otherContrainte.mMultipleLotoFootGrid);
				this.mPreferencesName = otherContrainte.mPreferencesName;
				this.mNbGoodPreferencesMin = otherContrainte.mNbGoodPreferencesMin;
				this.mNbGoodPreferencesMax = otherContrainte.mNbGoodPreferencesMax;
				this.mIsActivated = otherContrainte.mIsActivated;
			}
		}

		@Override
		public AObject Clone()
		{
			ConditionPreferred prefered = new ConditionPreferred();
			prefered.Copy(this);
			return prefered;
		}

		@Override
		public boolean Equals(AObject aObject)
		{
			boolean equals = false;
			if (aObject instanceof ConditionPreferred)
			{
				ConditionPreferred otherContrainte = (ConditionPreferred) aObject;

				// The name is not part of equality.
				equals = otherContrainte.mMultipleLotoFootGrid.Equals(this.mMultipleLotoFootGrid)
						&& otherContrainte.mNbGoodPreferencesMin == this.mNbGoodPreferencesMin
						&& otherContrainte.mNbGoodPreferencesMax == this.mNbGoodPreferencesMax
						&& otherContrainte.mIsActivated == this.mIsActivated;
			}
			return equals;
		}

		// --------------------------------------------------------------------------
		// Methode : GetNbConditionnedMatch
		// Description : cette methode retourne le nombre de match qui ont une
		// condition
		// --------------------------------------------------------------------------

		public int GetNbConditionnedMatch()
		{
			// Counts matches that have one, two or three results selected.
			return mMultipleLotoFootGrid.GetNbMatchWithNbResult(1) + mMultipleLotoFootGrid.GetNbMatchWithNbResult(2) + mMultipleLotoFootGrid.GetNbMatchWithNbResult(3);
		}

		@Override
		public void ResetEdgeValue()
		{
			SetNbGoodPreferencesMin(0);
			SetNbGoodPreferencesMax(SingleLotoFootGrid.GetNbMatchToShowInGrid());
			mMultipleLotoFootGrid.ResetGrid();
			SetActivated(true);
		}

		public String GetString()
		{
			// Groups matches by their selected results: single results 0 to 2, then the pairs 0-1,
			// 0-2 and 1-2, then all three. Each group lists 1-based match numbers, with a dot
			// before those of 10 or more, then p, the result labels and a comma. For example,
			// matches 3 and 12 with only result 1 give "3.12p" plus the label of result 1.
			StringBuffer buf = new StringBuffer();
			boolean hasContrainte;

			for (int result = 0; result < 3; result++)
			{
				hasContrainte = false;
				for (int match = 0; match < SingleLotoFootGrid.GetNbMatchToShowInGrid(); match++)
				{
					if (mMultipleLotoFootGrid.GetMatchResultSelected(match, result) && (mMultipleLotoFootGrid.GetMatchNbResultAt(match) == 1))
					{
						hasContrainte = true;

						if ((match + 1) >= 10)
							buf.append(String.format(".%d", match + 1));
						else
							buf.append(String.format("%d", match + 1));
					}
				}
				if (hasContrainte)
					buf.append(String.format("p%s,", SingleLotoFootGrid.GetNumResultString(result)));
			}

			// Pairs of result indexes, checked only for matches with exactly two results selected.
			final int tResultDouble[][] = { { 0, 1 }, { 0, 2 }, { 1, 2 } };

			for (int resultDouble = 0; resultDouble < 3; resultDouble++)
			{
				hasContrainte = false;
				for (int match = 0; match < SingleLotoFootGrid.GetNbMatchToShowInGrid(); match++)
				{
					if (mMultipleLotoFootGrid.GetMatchResultSelected(match, tResultDouble[resultDouble][0]) && mMultipleLotoFootGrid.GetMatchResultSelected(match, tResultDouble[resultDouble][1]) && (mMultipleLotoFootGrid.GetMatchNbResultAt(match) == 2))
					{
						hasContrainte = true;
						if ((match + 1) >= 10)
							buf.append(String.format(".%d", match + 1));
						else
							buf.append(String.format("%d", match + 1));
					}
				}
				if (hasContrainte)
					buf.append(String.format("p%s%s,", SingleLotoFootGrid.GetNumResultString(tResultDouble[resultDouble][0]), SingleLotoFootGrid.GetNumResultString(tResultDouble[resultDouble][1])));
			}

			hasContrainte = false;
			for (int match = 0; match < SingleLotoFootGrid.GetNbMatchToShowInGrid(); match++)
				if (mMultipleLotoFootGrid.GetMatchNbResultAt(match) == 3)
				{
					hasContrainte = true;
					if ((match + 1) >= 10)
						buf.append(String.format(".%d", match + 1));
					else
						buf.append(String.format("%d", match + 1));
				}

			if (hasContrainte)
				buf.append(String.format("p%s%s%s,", SingleLotoFootGrid.GetNumResultString(0), SingleLotoFootGrid.GetNumResultString(1), SingleLotoFootGrid.GetNumResultString(2)));

			String string = buf.toString();
			// Drops the trailing comma; an entry with no selections yields an empty string.
			if (string.length() > 0)
				string = string.substring(0, string.length() - 1);
			return string;
		}

		/**
		 * The grid is handled before the fields in both directions. Below version 2 there is no
		 * flag and every condition is active.
		 */
		@Override
		public void Serialize(Archive ar) throws IOException
		{
			mMultipleLotoFootGrid.Serialize(ar);

			if (ar.IsStoring())
			{
				ar.writeString(mPreferencesName);
				ar.writeInt(mNbGoodPreferencesMin);
				ar.writeInt(mNbGoodPreferencesMax);
				if (sSerializeVersion >= 2)
				{
					ar.writeBooleanAsInt(mIsActivated);
				}
			}
			else
			{
				mPreferencesName = ar.readString();
				mNbGoodPreferencesMin = ar.readInt();
				mNbGoodPreferencesMax = ar.readInt();
				// Reading and writing must use the same version, since the flag is only present
				// when written at version 2 or higher.
				if (sSerializeVersion >= 2)
				{
					mIsActivated = ar.readBooleanAsInt();
				}
				else
				{
					mIsActivated = true;
				}
			}
		}
	}

}
