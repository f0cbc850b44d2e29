/*
 * Builds archives by hand or by round trip and reads them into GridInfo and MultiplePlayerGame,
 * then checks the fields that come back after loading or copying. The archive helper writes
 * through a lambda, closes the output and returns a reading archive over the bytes, so each test
 * controls the exact field order. The version 7 test sets three static serialize versions
 * together, because the written bytes include team names and a concours section. It puts all three
 * back to 12 in finally.
 */
package com.qualaza.lib.business.model.lotofoot;

import static org.junit.Assert.assertEquals;

import com.qualaza.lib.data.Archive;
import com.qualaza.lib.data.ArchiveDataInputStream;
import com.qualaza.lib.data.ArchiveDataOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

/** A coupon's data read back: the grid number of a pre-version-8 file, concours players, player games. */
public class CouponDataTest
{
	interface Writer
	{
		void write(Archive archive) throws IOException;
	}

	private static Archive archive(Writer writer) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Archive out = Archive.getArchive(new ArchiveDataOutputStream(bytes));
		writer.write(out);
		out.Close();
		return Archive.getArchive(new ArchiveDataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
	}

	/** A version 7 file whose grid info already has the version 8 layout: the grid number before the name. */
	@Test
	public void aVersion7FileKeepsItsGridNumber() throws IOException
	{
		Archive in = archive(ar -> {
			// Fields are written in the order GridInfo reads them, so one missing or extra write
			// shifts every later field.
			ar.writeInt(5);
			ar.writeString("lf7");
			ar.writeInt(33);
			ar.writeString("Grille 33");
			ar.writeInt(7);
			ar.writeFloat(1);
			ar.writeString("foot");
			ar.writeString("2009-12-25 20:30:00");
			ar.writeString("legacy");
			ar.writeString("");
			ar.writeInt(6);                     // 715 id, first rank amount, download date, timestamp
			ar.writeInt(1000);
			ar.writeString("2009-12-24 10:00:00");
			ar.writeInt(0);
			// 17 rank entries, each a double and an int, the count read at version 7.
			for (int rank = 0; rank < 17; rank++)
			{
				ar.writeDouble(0);
				ar.writeInt(0);
			}
			ar.writeInt(-1);                    // numero de mise, licence key
			ar.writeString("");
			for (int i = 0; i < 33; i++)        // team names and grid text
				ar.writeString("");
			ar.writeInt(0);                     // no concours player
		});
		GridInfo.SetSerializeVersion(7);
		TeamName.SetSerializeVersion(7);
		GridInfoConcours.SetSerializeVersion(7);
		GridInfo gridInfo = new GridInfo();
		try
		{
			gridInfo.Serialize(in);
		}
		finally
		{
			GridInfo.SetSerializeVersion(12);
			TeamName.SetSerializeVersion(12);
			GridInfoConcours.SetSerializeVersion(12);
		}
		// The grid number 33, written before the name, survives the load, and so do the name and
		// the first rank amount of 1000 written after the 715 id.
		assertEquals(33, gridInfo.GetNumGrid());
		assertEquals("Grille 33", gridInfo.GetName());
		assertEquals(1000, gridInfo.GetFirstRankAmount());
	}

	@Test
	public void concoursCountersStartAgainOnEachCopy()
	{
		SingleLotoFootGrid.SetNbMatchToShowInGrid(7);
		GridInfo downloaded = new GridInfo();
		downloaded.GetGridInfoConcours().AddPlayerProno(1, "ranked", "1;1;1;1;1;1;1", 3);
		// A ranking of -1 makes this player the one counted by GetNbPlayerWithoutRanking, and it
		// is kept out of the min and max.
		downloaded.GetGridInfoConcours().AddPlayerProno(2, "unranked", "N;N;N;N;N;N;N", -1);
		GridInfo studioGridInfo = new GridInfo();
		// Copying twice into the same GridInfo checks that the counters start again: there is
		// still one unranked player, and min and max are both 3.
		studioGridInfo.Copy(downloaded);
		studioGridInfo.Copy(downloaded);
		GridInfoConcours concours = studioGridInfo.GetGridInfoConcours();
		assertEquals(1, concours.GetNbPlayerWithoutRanking());
		assertEquals(3, concours.GetMinPlayerRanking());
		assertEquals(3, concours.GetMaxPlayerRanking());
	}

	@Test
	public void theTotalOfALoadedGameCountsOnlyItsPlayers() throws IOException
	{
		MultiplePlayerGame game = new MultiplePlayerGame();
		for (int i = 0; i < MultiplePlayerGame.MAX_MULTIPLE_PAYER_GAME; i++)
			game.GetPlayerGameAt(i).SetPlayerNbGrid(5);
		game.Serialize(archive(ar -> {
			// Two players are stored with 3 and 4 grids, so the loaded total must be 3 + 4 = 7.
			ar.writeInt(2);
			for (int grids : new int[] { 3, 4 })
			{
				ar.writeString("player");
				ar.writeInt(grids);
				ar.writeInt(0);
				ar.writeInt(grids - 1);
			}
		}));
		assertEquals(7, game.GetTotalGrid());
	}
}
