/*
 * Drives LiveScore.update against local HTTP servers and checks what it parses from the XML reply:
 * team names, scores, statuses, minutes, red cards, the winning grid and winnings. The estimator
 * helper gives LiveScore a fixed repartition and a first rank amount of 100000 so that estimated
 * winnings can be computed. SetURL and SetNbMatchToShowInGrid are static, so each test sets them
 * before building a LiveScore and restores the match count in finally.
 */
package com.qualaza.lib.business.model.lotofoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualaza.lib.business.logic.lotofoot.LotoFootEstimator;
import com.qualaza.stubs.server.LocalServer;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * LiveScore fetches through HttpUtilities, which needs the Android runtime (Firebase
 * Performance): hence Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveScoreTest
{
	private static LotoFootEstimator estimator(String type)
	{
		LotoFootEstimator estimator = new LotoFootEstimator();
		LotoFootGridPercentage repartition = new LotoFootGridPercentage();
		// Fixed percentages make the estimated winnings repeatable between runs.
		repartition.Reset(50, 30, 20);
		estimator.SetRepartition(repartition);
		estimator.SetType(type);
		estimator.SetFirstRankAmount(100000);
		return estimator;
	}

	/**
	 * Builds one match element. id715s is inserted raw, so a caller can pass several id715
	 * elements with their num_match attributes. Date and red cards are fixed.
	 */
	private static String match(String id715s, String home, String away, String status, int scoreHome, int scoreAway)
	{
		return "<match>" + id715s + "<hand>0</hand><home>" + home + "</home><away>" + away + "</away>"
				+ "<date_utc>2024-05-04 18:00:00</date_utc><status>" + status + "</status><score_home>" + scoreHome
				+ "</score_home><score_away>" + scoreAway + "</score_away><red_home>0</red_home><red_away>0</red_away></match>";
	}

	private static LiveScore update(LocalServer server, String type, int id, int nbMatch) throws Exception
	{
		URL base = new URL(server.baseUrl());
		// Only the protocol and authority are kept, so LiveScore gets the server's host and port
		// without any path from its base URL.
		LiveScore.SetURL(base.getProtocol() + "://" + base.getAuthority());
		SingleLotoFootGrid.SetNbMatchToShowInGrid(nbMatch);
		LiveScore liveScore = new LiveScore();
		// Both id arguments get the same coupon number here, while skipsTheMatchesOfAnotherGrid
		// gives them different values.
		liveScore.SetGridTypeAndId(type, id, id);
		liveScore.SetLotoFootEstimator(estimator(type));
		// Asserted here so that each test works on a LiveScore whose update succeeded.
		assertTrue(liveScore.update());
		return liveScore;
	}

	@Test
	public void updatesResultsWinningsScoresChronoAndRedCards() throws Exception
	{
		LocalServer server = LocalServer.start();
		try
		{
			// Coupon 1006: 15 matches played, official winnings of 5 ranks
			LiveScore played = update(server, "lf15", 1006, 15);
			assertEquals(15, played.GetGridNbMatch());
			assertEquals("Paris SG", played.GetTeamName().GetTeamName(0, 0));
			assertEquals("3:1", played.GetMatchScoreString(0));
			// Day and local hour of the UTC start, e.g. "Sam. 21h45"
			assertTrue(played.GetMatchStartDateString(0), played.GetMatchStartDateString(0).matches("\\S.* \\d\\dh\\d\\d"));
			assertEquals("N", played.GetMatchResultString(1));
			assertEquals(1, played.GetMatchNbRedCard(2, 0));
			assertTrue(played.isAllMatchFinished());
			MultipleLotoFootGrid winning = played.GetWinningGrid();
			assertTrue(winning.GetMatchResultSelected(0, 0) && winning.GetMatchResultSelected(7, 2));
			assertTrue(played.IsOfficialWinningsLF15());
			// Official amounts are read by number of correct matches, from 15 for the top rank
			// down to 11.
			assertEquals(184320.5, played.GetFDJWinnings(15), 0.01);
			assertEquals(2.1, played.GetFDJWinnings(11), 0.01);
			// Estimated from the results: ranks 2 to 4 at 14, 13 and 12 correct matches
			assertTrue(played.GetWinnings(14) > played.GetWinnings(13) && played.GetWinnings(13) > played.GetWinnings(12));
			assertTrue(played.GetWinnings(12) > 0);

			// Coupon 1007: 7 matches, two in play, two to come
			LiveScore live = update(server, "lf7", 1007, 7);
			assertEquals("2h", live.GetMatchStatus(3));
			assertEquals("67'", live.GetMatchMinuteString(3));
			assertEquals("1:0", live.GetMatchScoreString(3));
			// A match still to come shows "?:?" instead of a score.
			assertEquals("?:?", live.GetMatchScoreString(5));
			assertEquals(1, live.GetMatchNbRedCard(2, 1));
			assertFalse(live.isAllMatchFinished());
			// With two matches in play and two to come, the lf7 coupon has no official winnings.
			assertFalse(live.IsOfficialWinningsLF7());
		}
		finally
		{
			// Restored to the default because other tests read the static count.
			SingleLotoFootGrid.SetNbMatchToShowInGrid(SingleLotoFootGrid.DEFAULT_NB_MATCH_TO_SHOW_IN_GRID);
			server.stop();
		}
	}

	@Test
	public void skipsTheMatchesOfAnotherGrid() throws Exception
	{
		// Grid 715 holds Lens - Lille as match 1; Metz - Nice is match 2 of grid 716 only
		byte[] reply = ("<get_results_livescore><grid><results15>1</results15></grid><matchs>"
				+ match("<id715 num_match=\"1\">715</id715><id715 num_match=\"3\">716</id715>", "Lens", "Lille", "ft", 2, 1)
				+ match("<id715 num_match=\"2\">716</id715>", "Metz", "Nice", "ft", 0, 0)
				+ "</matchs></get_results_livescore>").getBytes(StandardCharsets.UTF_8);
		// Port 0 lets the system pick a free port, which is read back below for SetURL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every path gets the same reply, and each exchange is closed after writing.
		server.createContext("/", e -> {
			e.sendResponseHeaders(200, reply.length);
			e.getResponseBody().write(reply);
			e.close();
		});
		server.start();
		try
		{
			LiveScore.SetURL("http://127.0.0.1:" + server.getAddress().getPort());
			SingleLotoFootGrid.SetNbMatchToShowInGrid(SingleLotoFootGrid.DEFAULT_NB_MATCH_TO_SHOW_IN_GRID);
			LiveScore liveScore = new LiveScore();
			// The two ids differ here, 42 and 715, and the kept match is the one tagged with 715.
			liveScore.SetGridTypeAndId("lf15", 42, 715);
			liveScore.SetLotoFootEstimator(estimator("lf15"));

			assertTrue(liveScore.update());

			assertEquals("Lens", liveScore.GetTeamName().GetTeamName(0, 0));
			// Match 2 belongs only to grid 716, so its slot keeps an empty team name and status
			// "ny", and the grid counts one match.
			assertEquals("", liveScore.GetTeamName().GetTeamName(1, 0));
			assertEquals("ny", liveScore.GetMatchStatus(1));
			assertEquals(1, liveScore.GetGridNbMatch());
		}
		finally
		{
			server.stop(0);
		}
	}
}
