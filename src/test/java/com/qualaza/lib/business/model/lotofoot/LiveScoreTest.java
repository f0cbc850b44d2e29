package com.qualaza.lib.business.model.lotofoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualaza.lib.business.logic.lotofoot.LotoFootEstimator;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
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
		repartition.Reset(50, 30, 20);
		estimator.SetRepartition(repartition);
		estimator.SetType(type);
		estimator.SetFirstRankAmount(100000);
		return estimator;
	}

	private static String match(String id715s, String home, String away, String status, int scoreHome, int scoreAway)
	{
		return "<match>" + id715s + "<hand>0</hand><home>" + home + "</home><away>" + away + "</away>"
				+ "<date_utc>2024-05-04 18:00:00</date_utc><status>" + status + "</status><score_home>" + scoreHome
				+ "</score_home><score_away>" + scoreAway + "</score_away><red_home>0</red_home><red_away>0</red_away></match>";
	}

	@Test
	public void officialRanksAndMatchesOfTheGridOnly() throws Exception
	{
		// Grid 715 holds Lens - Lille as match 1; Metz - Nice is match 2 of grid 716 only
		byte[] reply = ("<livescore><grid><results15>1</results15><winnings15>"
				+ "<rank num=\"1\" winnings=\"50000\"/><rank num=\"2\" winnings=\"1200\"/></winnings15></grid><matchs>"
				+ match("<id715 num_match=\"1\">715</id715><id715 num_match=\"3\">716</id715>", "Lens", "Lille", "ft", 2, 1)
				+ match("<id715 num_match=\"2\">716</id715>", "Metz", "Nice", "ft", 0, 0)
				+ "</matchs></livescore>").getBytes(StandardCharsets.UTF_8);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", e -> {
			e.sendResponseHeaders(200, reply.length);
			e.getResponseBody().write(reply);
			e.close();
		});
		server.start();
		try
		{
			LiveScore.SetURL("http://127.0.0.1:" + server.getAddress().getPort());
			LiveScore liveScore = new LiveScore();
			liveScore.SetGridTypeAndId("lf15", 42, 715);
			liveScore.SetLotoFootEstimator(estimator("lf15"));

			assertTrue(liveScore.update());

			int nbMatch = SingleLotoFootGrid.GetNbMatchToShowInGrid();
			// Both arrays are indexed by the number of correct matches: rank 1 is all of them
			assertTrue(liveScore.IsOfficialWinningsLF15());
			assertEquals(50000, liveScore.GetFDJWinnings(nbMatch), 0);
			assertEquals(1200, liveScore.GetFDJWinnings(nbMatch - 1), 0);
			assertEquals(-1, liveScore.GetFDJWinnings(nbMatch - 2), 0);
			assertTrue(liveScore.GetWinnings(nbMatch) > liveScore.GetWinnings(nbMatch - 1));

			assertEquals("Lens", liveScore.GetTeamName().GetTeamName(0, 0));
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
