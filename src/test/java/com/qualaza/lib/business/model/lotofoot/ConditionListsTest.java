/*
 * Round-trips the lotofoot condition lists through an in-memory Archive and checks their state
 * afterwards. storeAndLoad writes one object through its Serialize into a byte buffer, then feeds
 * the bytes to another object's Serialize, so the same method writes or reads depending on the
 * archive it gets. Several tests first set the static shown match count or serialize version. The
 * version is put back to 12 in a finally block so later tests read the current layout.
 */
package com.qualaza.lib.business.model.lotofoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.qualaza.lib.data.Archive;
import com.qualaza.lib.data.ArchiveDataInputStream;
import com.qualaza.lib.data.ArchiveDataOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

/** The lists of odds, grid-set and preferred conditions: adding after a load, a new match count, moving, old files. */
public class ConditionListsTest
{
	/**
	 * A functional view of a Serialize method, so method references from unrelated condition
	 * classes can share storeAndLoad.
	 */
	interface Serializer
	{
		void Serialize(Archive archive) throws IOException;
	}

	/** Stores from and loads the bytes into to. */
	static void storeAndLoad(Serializer from, Serializer to) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Archive out = Archive.getArchive(new ArchiveDataOutputStream(bytes));
		from.Serialize(out);
		out.Close();
		// The input archive is built over a copy of the written bytes, so the loaded object shares
		// no stream with the stored one.
		Archive in = Archive.getArchive(new ArchiveDataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		to.Serialize(in);
		in.Close();
	}

	@Test
	public void conditionsAreAddedAfterALoad() throws IOException
	{
		LotoFootConditionOdds odds = new LotoFootConditionOdds();
		odds.CreateAndAddConditionOdds();
		LotoFootConditionOdds loadedOdds = new LotoFootConditionOdds();
		storeAndLoad(odds::Serialize, loadedOdds::Serialize);
		// After loading one stored condition, the next created one gets index 1, so the loaded
		// count carries over and a new entry does not overwrite index 0.
		assertEquals(1, loadedOdds.CreateAndAddConditionOdds());

		LotoFootConditionGridSets sets = new LotoFootConditionGridSets();
		sets.CreateAndAddConditionGridSets();
		LotoFootConditionGridSets loadedSets = new LotoFootConditionGridSets();
		storeAndLoad(sets::Serialize, loadedSets::Serialize);
		assertEquals(1, loadedSets.CreateAndAddConditionGridSets());
	}

	@Test
	public void gridSetMinimumsFollowTheNewMatchCount()
	{
		SingleLotoFootGrid.SetNbMatchToShowInGrid(14);
		LotoFootConditionGridSets sets = new LotoFootConditionGridSets();
		// CreateAndAdd returns the new index, which is used at once to reach the condition and set
		// its minimum to 10 of 14 matches.
		sets.GetConditionGridSetsAt(sets.CreateAndAddConditionGridSets()).SetNbGoodPreferencesMin(10);
		// Cutting the match count from 14 to 7 must bring the minimum of 10 down to 7.
		sets.nbMatchChanged(7);
		assertEquals(7, sets.GetConditionGridSetsAt(0).GetNbGoodPreferencesMin());
	}

	@Test
	public void theLastPreferenceStaysInPlaceWhenMovedDown()
	{
		SingleLotoFootGrid.SetNbMatchToShowInGrid(7);
		LotoFootConditionPreferred preferred = new LotoFootConditionPreferred();
		preferred.CreateAndAddConditionPrefered();
		LotoFootConditionPreferred.ConditionPreferred last = preferred.GetConditionPreferedAt(preferred.CreateAndAddConditionPrefered());
		// Index 1 is the last of two entries, so moving it down leaves it at index 1, and the list
		// still accepts a default grid.
		preferred.MoveDownConditionPreferedAt(1);
		assertSame(last, preferred.GetConditionPreferedAt(1));
		assertTrue(preferred.IsValidGrid(new SingleLotoFootGrid()));
	}

	@Test
	public void preferencesOfAVersion1FileAreActive() throws IOException
	{
		SingleLotoFootGrid.SetNbMatchToShowInGrid(7);
		LotoFootConditionPreferred preferred = new LotoFootConditionPreferred();
		LotoFootConditionPreferred.ConditionPreferred preference = preferred.GetConditionPreferedAt(preferred.CreateAndAddConditionPrefered());
		preference.GetMultipleLotoFootGridPreferences().SetMatchResultSelected(0, 0, true);
		preference.SetNbGoodPreferencesMin(1);
		LotoFootConditionPreferred loaded = new LotoFootConditionPreferred();
		// The static version makes both the write and the read use the version 1 layout.
		LotoFootConditionPreferred.SetSerializeVersion(1);
		try
		{
			storeAndLoad(preferred::Serialize, loaded::Serialize);
		}
		finally
		{
			LotoFootConditionPreferred.SetSerializeVersion(12);
		}
		// The preference loaded from version 1 must come back activated. Its minimum of one good
		// pick, home on match 0, rejects an all-away grid.
		assertTrue(loaded.GetConditionPreferedAt(0).IsActivated());
		SingleLotoFootGrid away = new SingleLotoFootGrid();
		away.SetAllMatchResult(SingleLotoFootGrid.RESULT_AWAY);
		assertFalse(loaded.IsValidGrid(away));
	}
}
