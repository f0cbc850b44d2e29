/*
 * Drives the studio's jobs the way the app does: generating single grids, filtering by each
 * condition, estimating gains, parsing coupon XML, random grids, reduction, archive save and load
 * (current and version 6), and text and binary export. Each test starts from
 * StudioFixture.newStudio and usually newGame, and edits the multiple grid or conditions in place.
 * It then calls the matching changed method before running a job. The shown-match count, the
 * serialize version and the default time zone are static. Tests that change them set them again or
 * restore them.
 */
package com.qualaza.lib.business.logic.lotofoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualaza.lib.business.logic.ReductorEngine;
import com.qualaza.lib.business.model.lotofoot.ConditionGridSets;
import com.qualaza.lib.business.model.lotofoot.ConditionOdds;
import com.qualaza.lib.business.model.lotofoot.GridInfo;
import com.qualaza.lib.business.model.lotofoot.LotoFootConditionConcours;
import com.qualaza.lib.business.model.lotofoot.LotoFootConditionEstimation;
import com.qualaza.lib.business.model.lotofoot.LotoFootConditionPreferred;
import com.qualaza.lib.business.model.lotofoot.MultipleLotoFootGrid;
import com.qualaza.lib.business.model.lotofoot.SingleLotoFootGrid;

import com.qualaza.lib.data.Archive;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStreamWriter;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

/** The grid library's jobs, driven through LotoFootStudio as the app drives them. */
public class LotoFootStudioJobsTest
{
	/**
	 * Gives each test fresh files for archives, which are removed after the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void generatesAndCountsTheSingleGridsOfAMultipleGrid()
	{
		// The same double and treble are tried on each supported match count.
		for (int nbMatch : new int[] { 7, 8, 12, 14, 15 })
		{
			LotoFootStudio studio = StudioFixture.newStudio();
			StudioFixture.newGame(studio, StudioFixture.gridInfo("lf" + nbMatch, nbMatch, ""));
			MultipleLotoFootGrid grid = studio.GetMultipleLotoFootGrid();
			// A double on the first match and a treble on the last give 2 × 3 = 6 single grids.
			grid.SetMatchResultSelected(0, 1, true);             // double 1N
			grid.SetMatchResultSelected(nbMatch - 1, 1, true);   // treble 1N2
			grid.SetMatchResultSelected(nbMatch - 1, 2, true);
			// The grid was edited in place, so the studio is told before it counts or generates.
			studio.multipleLotoFootGridChanged();

			assertEquals(6, studio.ComputeNbGeneratedSingleGrids());
			assertEquals(6, studio.FilterSingleGrids(null));
			Set<String> distinct = new HashSet<>();
			for (int i = 0; i < 6; i++)
			{
				SingleLotoFootGrid single = studio.GetFilteredSingleGrids()[i];
				// Zero wrong against the multiple grid means each generated single grid lies
				// inside it. The set below also proves the six are distinct.
				assertEquals(0, grid.GetNbWrong(single));
				distinct.add(single.ToString());
			}
			assertEquals(nbMatch + " matches", 6, distinct.size());
		}
	}

	@Test
	public void filtersTheSingleGridsWithEachOfTheSevenConditions()
	{
		LotoFootStudio studio = StudioFixture.newStudio();
		GridInfo gridInfo = StudioFixture.gridInfo("lf7", 7, StudioFixture.repartition(7, "50;30;20"));
		// Player 1 picks home everywhere. Player 2 picks draws on the first three matches and home
		// on the rest. Both grids are among the 27 below.
		gridInfo.GetGridInfoConcours().AddPlayerProno(1, "home", "1;1;1;1;1;1;1", 1);
		gridInfo.GetGridInfoConcours().AddPlayerProno(2, "draws", "N;N;N;1;1;1;1", 2);
		StudioFixture.newGame(studio, gridInfo);
		// Trebles on the first three matches and home elsewhere give 3^3 = 27 grids.
		for (int match = 0; match < 3; match++)
		{
			studio.GetMultipleLotoFootGrid().SetMatchResultSelected(match, 1, true);
			studio.GetMultipleLotoFootGrid().SetMatchResultSelected(match, 2, true);
		}
		studio.multipleLotoFootGridChanged();
		assertEquals(27, studio.FilterSingleGrids(null));

		// 1X2 signs: at most one away result
		studio.GetLotoFootCondition1X2().getConditionMax().nbAway = 1;
		// On the three trebles, no away leaves 2^3 = 8 grids and exactly one away leaves 3 × 2^2 =
		// 12, so 20 in all.
		assertEquals(8 + 12, filter(studio));

		// combi 1X2: 4 home, 3 draws and no away, or 5 home, 2 draws
		studio.GetLotoFootConditionCombi1X2().SetConditionCombi1X2Selected("4-3-0", true);
		studio.GetLotoFootConditionCombi1X2().SetConditionCombi1X2Selected("5-2-0", true);
		assertEquals(1 + 3, filter(studio));

		// preferred grid: at least 2 of the home picks on matches 1 to 3
		LotoFootConditionPreferred preferred = studio.GetLotoFootConditionPreferred();
		// Exactly two home picks on matches 1 to 3 gives 3 positions × 2 other signs = 6 grids.
		// All three home adds 1, for 7.
		LotoFootConditionPreferred.ConditionPreferred preference = preferred.GetConditionPreferedAt(preferred.CreateAndAddConditionPrefered());
		for (int match = 0; match < 3; match++)
			preference.GetMultipleLotoFootGridPreferences().SetMatchResultSelected(match, 0, true);
		preference.SetNbGoodPreferencesMin(2);
		preference.SetNbGoodPreferencesMax(3);
		assertEquals(3 * 2 + 1, filter(studio));

		// odds: the sum of the odds of matches 1 to 3 between 3 and 4
		ConditionOdds odds = studio.GetLotoFootConditionOdds().GetConditionOddsAt(studio.GetLotoFootConditionOdds().CreateAndAddConditionOdds());
		for (int match = 0; match < 3; match++)
		{
			odds.SetMatchSelected(match, true);
			for (int result = 0; result < 3; result++)
				odds.SetNumMatchOddsResult(match, result, result + 1);
		}
		odds.SetMatchOddsMin(3);
		odds.SetMatchOddsMax(4);
		assertEquals(1 + 3, filter(studio));

		// grid sets: at most one wrong against the all-home grid
		ConditionGridSets set = studio.GetLotoFootConditionGridSets().GetConditionGridSetsAt(studio.GetLotoFootConditionGridSets().CreateAndAddConditionGridSets());
		MultipleLotoFootGrid allHome = new MultipleLotoFootGrid();
		allHome.InitHome();
		set.SetMultipleLotoFootGridSet(new MultipleLotoFootGrid[] { allHome });
		set.SetNbGridInSet(1);
		set.SetNbGoodPreferencesMin(6);
		assertEquals(1 + 3 * 2, filter(studio));

		// estimation: a first rank of at least 175, i.e. the picks of matches 1 to 3 weigh 27000 or less
		LotoFootConditionEstimation estimation = studio.GetLotoFootConditionEstimation();
		estimation.SetMinimumPerRank(0, 175);
		estimation.SetMinimumPerRankEnabled(0, true);
		assertEquals(1 + 3 + 3 + 3 + 1, filter(studio));

		// concours: at least one player with all 7 right
		LotoFootConditionConcours concours = studio.GetLotoFootConditionConcours();
		concours.SetMinimumPerRank(0, 1);
		concours.SetMinimumPerRankEnabled(0, true);
		assertEquals(2, filter(studio));
	}

	/** Filters with the one condition just set, then clears every condition. */
	private static int filter(LotoFootStudio studio)
	{
		// filtersChanged comes before filtering, and the reset after it means the next step in the
		// test filters with its one condition alone on the 27 grids.
		studio.filtersChanged();
		int nbFiltered = studio.FilterSingleGrids(null);
		studio.ResetFilters();
		return nbFiltered;
	}

	@Test
	public void estimatesTheGainsOfAGridFromTheCouponsRepartition()
	{
		LotoFootStudio studio = StudioFixture.newStudio();
		StudioFixture.newGame(studio, StudioFixture.gridInfo("lf14", 14, StudioFixture.repartition(14, "60;25;15")));
		LotoFootEstimator estimator = studio.GetGridInfo().GetLotoFootEstimator();

		// The grid returned by GetGridLogics serves as the popular reference under 60;25;15
		// shares.
		SingleLotoFootGrid favourites = studio.GetGridInfo().GetGridLogics();
		LotoFootEstimator.RankValues popular = estimator.GetGridEstimation(favourites);
		assertEquals(5, LotoFootEstimator.GetNbWinningsRank("lf14"));
		// Rank 1 stays between 1 and the fixture's 300000 first rank amount, and the ranks fall
		// strictly from 1 to 4.
		assertTrue(popular.rank1 >= 1 && popular.rank1 <= 300000);
		assertTrue(popular.rank1 > popular.rank2 && popular.rank2 > popular.rank3 && popular.rank3 > popular.rank4);

		SingleLotoFootGrid twoSurprises = (SingleLotoFootGrid) favourites.Clone();
		// Moving the first two matches to away (15 percent each) makes the grid rarer, so it is
		// expected to pay more at ranks 1 and 3.
		twoSurprises.SetMatchNumResultAt(0, 2);
		twoSurprises.SetMatchNumResultAt(1, 2);
		LotoFootEstimator.RankValues rarer = estimator.GetGridEstimation(twoSurprises);
		assertTrue(rarer.rank1 > popular.rank1 && rarer.rank3 > popular.rank3);
	}

	@Test
	public void parsesACouponAndItsChildFromXml() throws Exception
	{
		// Attributes are written with single quotes for readability and are turned into double
		// quotes before parsing.
		StringBuilder xml = new StringBuilder("<grid id='100' has_child='1'><download_date_utc>2030-01-01 08:00:00</download_date_utc>");
		xml.append(properties("lf15", 12, 15, "<pactole is_pactole='1'>1000000</pactole><first_rank_amount>400000</first_rank_amount>"));
		xml.append("<repartition nb_pronos='1234' difficulty='3.5'>");
		for (int i = 0; i < 15; i++)
			xml.append("<repart><value>45.6</value><value>30.2</value><value>24.2</value></repart>");
		xml.append("</repartition><matchs>");
		for (int num = 1; num <= 15; num++)
			xml.append("<match num='" + num + "' hand='" + (num == 2 ? 1 : num == 3 ? -2 : 0) + "' result='" + (num == 1 ? 0 : -1) + "'><home>H" + num + "</home><away>A" + num + "</away></match>");
		xml.append("</matchs><concours><player id='7' rank='3'><name>Bob</name><prono>1;N;2;1;1;1;1;1;1;1;1;1;1;1;1</prono></player></concours>");
		// The child is an lf7 grid without a pactole and without a repartition element.
		xml.append("<child id='101'>").append(properties("lf7", 13, 7, "<pactole is_pactole='0'>0</pactole><first_rank_amount>20000</first_rank_amount>"));
		xml.append("</child></grid>");
		Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.toString().replace('\'', '"').getBytes(StandardCharsets.UTF_8))).getDocumentElement();

		GridInfo parent = new GridInfo();
		GridInfo child = new GridInfo();
		GridInfo.ParseGridAndChildInfoFromElement(element, parent, child);

		assertEquals(100, parent.GetId());
		assertEquals("lf15", parent.GetType());
		assertEquals(12, parent.GetNumGrid());
		assertEquals(15, parent.GetNbMatch());
		// The expected 500 is the same as the max_price attribute.
		assertEquals(500, parent.GetNbMaxMultipleGrids());
		assertEquals(400000, parent.GetFirstRankAmount());
		assertEquals(1000000, parent.GetPactoleAmount());
		assertTrue(parent.IsDisplayPactole());
		assertEquals(1234, parent.GetNbPronos());
		assertEquals("2030-01-01 08:00:00", parent.GetDownloadDate());
		assertEquals(24.2, parent.GetRepartitionPercentage(15).GetNumMatchResultPercentage(14, 2), 1e-9);
		assertEquals("H2 [+1]", parent.GetTeamName().GetTeamName(1, 0));
		assertEquals("A3 [+2]", parent.GetTeamName().GetTeamName(2, 1));
		assertEquals(0, parent.GetTeamName().GetMatchResult(0));
		assertEquals(1, parent.GetGridInfoConcours().GetNbPlayer());
		assertTrue(parent.GetGridInfoConcours().GetNumPlayerProno(0).getPlayerProno().GetMatchResultSelected(2, 2));

		assertEquals(101, child.GetId());
		assertEquals("lf7", child.GetType());
		assertEquals(7, child.GetNbMatch());
		assertEquals(20000, child.GetFirstRankAmount());
		assertEquals("A7", child.GetTeamName().GetTeamName(6, 1));
		// The child has only 7 matches, so its slot 7 does not carry the parent's H8.
		assertFalse("H8".equals(child.GetTeamName().GetTeamName(7, 0)));
		assertFalse(child.IsGridValidForEstimator());
	}

	private static String properties(String type, int num, int nbMatch, String amounts)
	{
		// Shared coupon elements. The amount elements are spliced in just before nb_matchs.
		return "<type key='" + type + "' fc_code='FC'/><price>1.5</price><infos max_price='500'/><category_string>foot</category_string><num>" + num
				+ "</num><name>Loto Foot</name><date_start_utc>2030-01-01 10:00:00</date_start_utc><date_end_utc>2030-01-02 20:00:00</date_end_utc>"
				+ amounts + "<nb_matchs>" + nbMatch + "</nb_matchs>";
	}

	/** A 14-match game with a double on each of the first two matches (4 grids), no wrong allowed. */
	private static LotoFootStudio twoDoublesWithNoWrong()
	{
		LotoFootStudio studio = StudioFixture.newStudio();
		StudioFixture.newGame(studio, StudioFixture.gridInfo("lf14", 14, ""));
		// Draw added on the first match and away on the second: 2 × 2 = 4 grids, all needed when
		// no wrong is allowed.
		studio.GetMultipleLotoFootGrid().SetMatchResultSelected(0, 1, true);
		studio.GetMultipleLotoFootGrid().SetMatchResultSelected(1, 2, true);
		studio.multipleLotoFootGridChanged();
		studio.GetReductorCoreEngine().SetNbWrong(0);
		return studio;
	}

	@Test
	public void aRandomGridDoesNotGiveEveryMatchTheSameSign()
	{
		LotoFootStudio studio = StudioFixture.newStudio();
		StudioFixture.newGame(studio, StudioFixture.gridInfo("lf14", 14, ""));
		// The signs are gathered over all 14 matches, and more than one sign must appear.
		studio.GenerateRandomGrid();
		Set<Integer> signs = new HashSet<>();
		for (int match = 0; match < 14; match++)
			for (int result = 0; result < 3; result++)
				if (studio.GetMultipleLotoFootGrid().GetMatchResultSelected(match, result))
					signs.add(result);
		assertTrue(signs.toString(), signs.size() > 1);
	}

	@Test
	public void aWishedCountAboveTheGridCountCoversEveryGrid() throws Exception
	{
		LotoFootStudio studio = twoDoublesWithNoWrong();
		// Asking for 10 grids out of 4 keeps all 4. The real reduction percentage is then 100, not
		// the 50 set here.
		studio.GetReductorCoreEngine().SetReductionMode(ReductorEngine.REDUCTION_FIXED_NUMBER_OF_GRID);
		studio.GetReductorCoreEngine().SetNbMaxReducedGrid(10);
		studio.GetReductorCoreEngine().SetReductionPercentage(50);
		studio.reductorCoreEngineChanged();

		studio.ReduceSingleGrids(null);
		assertEquals(4, studio.GetNbReducedSingleGrids());
		assertEquals(100f, studio.GetRealReductionPercentage(), 0.01f);
	}

	@Test
	public void savesAStudioToAnArchiveAndLoadsItBack() throws Exception
	{
		LotoFootStudio studio = StudioFixture.newStudio();
		GridInfo gridInfo = StudioFixture.gridInfo("lf8", 8, StudioFixture.repartition(8, "50;30;20"));
		gridInfo.GetGridInfoConcours().AddPlayerProno(1, "Bob", "1;N;2;1;1;1;1;1", 4);
		StudioFixture.newGame(studio, gridInfo);
		// Away added on match index 3 gives 2 grids. The 8-0-0 combination keeps only the all-home
		// one, which also meets the home preference on match 0.
		studio.GetMultipleLotoFootGrid().SetMatchResultSelected(3, 2, true);
		studio.multipleLotoFootGridChanged();
		studio.GetLotoFootConditionCombi1X2().SetConditionCombi1X2Selected("8-0-0", true);
		LotoFootConditionPreferred preferred = studio.GetLotoFootConditionPreferred();
		LotoFootConditionPreferred.ConditionPreferred preference = preferred.GetConditionPreferedAt(preferred.CreateAndAddConditionPrefered());
		preference.GetMultipleLotoFootGridPreferences().SetMatchResultSelected(0, 0, true);
		preference.SetNbGoodPreferencesMin(1);
		studio.GetLotoFootConditionOdds().CreateAndAddConditionOdds();
		studio.GetLotoFootConditionGridSets().CreateAndAddConditionGridSets();
		assertEquals(1, studio.FilterSingleGrids(null));
		studio.SetGameWinnings(12.5);

		File file = folder.newFile();
		Archive out = new Archive(Archive.Mode.WRITE, file);
		studio.Serialize(out);
		out.Close();
		SingleLotoFootGrid.SetNbMatchToShowInGrid(14);
		LotoFootStudio loaded = StudioFixture.newStudio();
		Archive in = new Archive(Archive.Mode.READ, file);
		loaded.Serialize(in);
		in.Close();

		assertEquals(12, LotoFootStudio.GetSerializeVersion());
		assertEquals(8, SingleLotoFootGrid.GetNbMatchToShowInGrid());
		assertTrue(loaded.GetMultipleLotoFootGrid().Equals(studio.GetMultipleLotoFootGrid()));
		assertTrue(loaded.GetGridInfo().Equals(studio.GetGridInfo()));
		assertTrue(loaded.GetLotoFootConditionCombi1X2().Equals(studio.GetLotoFootConditionCombi1X2()));
		// Compared with the preferred-grid object held since before saving.
		assertTrue(loaded.GetLotoFootConditionPreferred().Equals(preferred));
		assertTrue(loaded.GetLotoFootConditionOdds().Equals(studio.GetLotoFootConditionOdds()));
		assertTrue(loaded.GetLotoFootConditionGridSets().Equals(studio.GetLotoFootConditionGridSets()));
		assertTrue(loaded.GetLotoFootConditionEstimation().Equals(studio.GetLotoFootConditionEstimation()));
		assertTrue(loaded.GetLotoFootConditionConcours().Equals(studio.GetLotoFootConditionConcours()));
		assertEquals(1, loaded.GetNbFilteredSingleGrids());
		assertTrue(loaded.GetFilteredSingleGrids()[0].Equals(studio.GetFilteredSingleGrids()[0]));
		assertEquals(12.5, loaded.GetGameWinnings(), 0);
	}

	/** A version 6 file: no concours, estimation or start date yet, the end date in two legacy strings. */
	@Test
	public void loadsAnOlderVersionFile() throws Exception
	{
		// The legacy date strings are checked against a fixed zone. The finally block restores the
		// previous default zone.
		TimeZone defaultZone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
		try
		{
			File file = folder.newFile();
			Archive ar = new Archive(Archive.Mode.WRITE, file);
			// Header bytes the loader reads before the version.
			for (char c : "PFEP".toCharArray())
				ar.writeByte((byte) c);
			ints(ar, 6, 0, 14);                      // version, multiple reduced grids, matches
			grid(ar, 2);                             // multiple grid: 1N on match 3, else 1
			grid(ar, -1);                            // final multiple grid
			for (int bound = 0; bound < 4; bound++)  // signs: min, max, edge min, edge max
				ints(ar, bound % 2 == 0 ? new int[] { 0, 0, 0, 1, 1, 1, 0, 0, 0, 1, 1, 1 } : new int[] { 14, 14, 14, 14, 14, 14, 13, 7, 6, 9, 12, 11 });
			ints(ar, 120, 0);                         // combi 1X2: 120 combinations, none selected
			// Every home/draw/away split of 14 matches: 15 + 14 + ... + 1 = 120 entries, each with
			// a 0 flag.
			for (int home = 0; home <= 14; home++)
				for (int draw = 0; draw <= 14 - home; draw++)
					ints(ar, home, draw, 14 - home - draw, 0);
			ints(ar, 1);                             // one preferred grid: 14 right on the all-home grid
			grid(ar, -1);
			ar.writeString("home");
			ints(ar, 14, 14, 1);
			ints(ar, 0, 0, 0);                       // no odds, no grid sets, no players
			ints(ar, 0, 100, 0);                     // reductor: mode, percentage, max grids
			ar.writeFloat(0);
			ar.writeFloat(0);
			ar.writeFloat(0);
			ints(ar, 0, 0, 0, 0, 1, 0);
			ints(ar, 55);                            // grid info: id, type, name, matches, price, ...
			ar.writeString("LF14");
			ar.writeString("Loto Foot 14 n\u00b055");
			ints(ar, 14);
			ar.writeFloat(1.5f);
			ar.writeString("foot");
			ar.writeString("25/12/09");
			ar.writeString("20h30");
			ar.writeString("legacy");
			ar.writeString(StudioFixture.repartition(14, "50;30;20"));
			// The archive holds 16 name slots, though only 14 matches are used.
			for (int match = 0; match < 16; match++) // team names, grid text
			{
				ar.writeString("H" + match);
				ar.writeString("A" + match);
			}
			ar.writeString("");
			grid(ar, -1);                            // winning grid
			ints(ar, -1, -1, -1, -1, -1, -1, -1);    // no grids generated, filtered or reduced
			for (int rank = 0; rank < 17; rank++)
			{
				ar.writeFloat(rank == 0 ? 123456.5f : 0);
				ints(ar, rank == 0 ? 2 : 0);
			}
			ints(ar, 7, 0);                          // numero de mise, no coupon
			ar.Close();

			LotoFootStudio studio = StudioFixture.newStudio();
			Archive in = new Archive(Archive.Mode.READ, file);
			studio.Serialize(in);
			in.Close();

			assertEquals(6, LotoFootStudio.GetSerializeVersion());
			assertEquals(14, SingleLotoFootGrid.GetNbMatchToShowInGrid());
			assertEquals(2, studio.ComputeNbGeneratedSingleGrids());
			GridInfo gridInfo = studio.GetGridInfo();
			assertEquals(55, gridInfo.GetId());
			assertEquals("lf14", gridInfo.GetType());
			assertEquals("Loto Foot 14 n\u00b055", gridInfo.GetName());
			assertEquals("2009-12-25 20:30:00", gridInfo.GetDate());
			assertEquals(GridInfo.DEFAULT_FIRST_RANK_WIN_AMOUNT, gridInfo.GetFirstRankAmount());
			assertEquals(50.0, gridInfo.GetRepartitionPercentage().GetNumMatchResultPercentage(13, 0), 0);
			assertEquals("A13", gridInfo.GetTeamName().GetTeamName(13, 1));
			assertEquals(123456.5, gridInfo.GetWinningsPerRank()[0], 0);
			assertEquals(2, gridInfo.GetNbGridPerRank()[0]);
			assertEquals(7, gridInfo.GetNumeroMise());
			assertEquals(1, studio.GetLotoFootConditionPreferred().GetNbConditionPrefered());
			// The preferred condition (14 right on the all-home grid) keeps only the all-home
			// single grid of the two.
			assertEquals(1, studio.FilterSingleGrids(null));
		}
		finally
		{
			TimeZone.setDefault(defaultZone);
			// The load set the static version to 6, so it is put back for the other tests.
			LotoFootStudio.SetSerializeVersion(12);
		}
	}

	private static void ints(Archive ar, int... values) throws Exception
	{
		for (int value : values)
			ar.writeInt(value);
	}

	/** A multiple grid in the archive layout: 16 matches of 4 flag bytes, result 1 everywhere, plus N on one match. */
	private static void grid(Archive ar, int matchWithDraw) throws Exception
	{
		// 16 × 4 = 64 bytes. Flag 0 is set on every match, and flag 1 only on the match with the
		// draw.
		for (int match = 0; match < 16; match++)
			for (int flag = 0; flag < 4; flag++)
				ar.writeBooleanAsByte(flag == 0 || (flag == 1 && match == matchWithDraw));
	}

	@Test
	public void importsAndExportsGridsAsText() throws Exception
	{
		LotoFootStudio studio = twoDoublesWithNoWrong();
		// The four grids come back as the one line of format 0.
		assertEquals(1, studio.ReduceSingleGrids(null));

		// Three slots per match, with '-' for an unselected sign: 1N on match 1, 1 and 2 on match
		// 2.
		assertEquals("1N-;1-2" + ";1--".repeat(12) + "\r\n", export(studio, 0));
		String unibet = export(studio, 1);
		for (String single : new String[] { "11", "X1", "12", "X2" })
			assertTrue(unibet, unibet.contains(single + "1".repeat(12) + "\r\n"));
		// Four lines of 14 signs plus CRLF, 16 characters each.
		assertEquals(4 * 16, unibet.length());
		String formatted = export(studio, 2);
		assertTrue(formatted, formatted.startsWith("Bulletin 1\r\n 1 "));
		assertTrue(formatted, formatted.contains(" 1N-\r\n 2 "));

		// A single grid with away on the last match must survive a round trip through the binary
		// Export and Import.
		SingleLotoFootGrid grid = studio.GetMultipleLotoFootGrid().CreateSingleGrid();
		grid.SetMatchNumResultAt(13, 2);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		grid.Export(new DataOutputStream(bytes));
		SingleLotoFootGrid imported = new SingleLotoFootGrid();
		assertTrue(imported.Import(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()))));
		assertTrue(imported.Equals(grid));
	}

	private static String export(LotoFootStudio studio, int format) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		OutputStreamWriter out = new OutputStreamWriter(bytes, StandardCharsets.UTF_8);
		// Format 0 is plain text, 1 is the Unibet layout and anything else is the formatted text,
		// as used above.
		if (format == 0)
			studio.ExportTxtFinalGrids(out);
		else if (format == 1)
			studio.ExportUnibetGrids(out);
		else
			studio.ExportFormattedTxtFinalGrids(out);
		return bytes.toString(StandardCharsets.UTF_8);
	}
}
