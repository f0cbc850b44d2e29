/*
 * Runs TeamNameDownloader against a local HTTP server and checks which team names it stores in a
 * TeamName and how many rows it counts as downloaded.
 */
package com.qualaza.lib.business.logic;

import static org.junit.Assert.assertEquals;

import com.qualaza.lib.business.model.lotofoot.SingleLotoFootGrid;
import com.qualaza.lib.business.model.lotofoot.TeamName;
import com.qualaza.stubs.server.LocalServer;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The downloader fetches through HttpUtilities, which needs the Android runtime (Firebase
 * Performance): hence Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamNameDownloaderTest
{
	/**
	 * Runs before each test, so every test starts with the default number of shown matches.
	 */
	@Before
	public void gridOfFourteenMatches()
	{
		// the downloader reads no more rows than the grid shows, a count that other tests change
		SingleLotoFootGrid.SetNbMatchToShowInGrid(SingleLotoFootGrid.DEFAULT_NB_MATCH_TO_SHOW_IN_GRID);
	}

	@Test
	public void readsTheTeamsOfTheEventsTable() throws Exception
	{
		LocalServer server = LocalServer.start();
		try
		{
			TeamName teams = new TeamName();
			// Coupon 1006 has 15 matches; the grid shows 14
			TeamNameDownloader downloader = new TeamNameDownloader(teams, server.baseUrl() + "team_names.php?id=1006", 15, 0, null);

			downloader.run();

			// Coupon 1006 has 15 matches but the download stops at the 14 shown rows.
			assertEquals(SingleLotoFootGrid.GetNbMatchToShowInGrid(), downloader.getDownloadedNames());
			assertEquals("Paris SG", teams.GetTeamName(0, 0));
			assertEquals("Lens", teams.GetTeamName(0, 1));
			assertEquals("Juventus", teams.GetTeamName(13, 0));
			assertEquals("Inter", teams.GetTeamName(13, 1));
			// The fifteenth row is never read, so its name stays empty.
			assertEquals("", teams.GetTeamName(14, 0));
		}
		finally
		{
			// Stopping the server in finally frees its port even when an assertion fails.
			server.stop();
		}
	}

	@Test
	public void anIncompleteRowIsNotCounted() throws Exception
	{
		// The second row has a home team but no away team, so only the first row should count.
		byte[] page = ("<html><table id=\"events\">"
				+ "<tr><td class=\"team1\">Lens</td><td class=\"team2\">Lille</td></tr>"
				+ "<tr><td class=\"team1\">Metz</td></tr>"
				+ "</table></html>").getBytes(StandardCharsets.UTF_8);
		// Port 0 lets the system pick a free port, read back below from getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", e -> {
			// The length passed here sets the response's Content-Length to the page size.
			e.sendResponseHeaders(200, page.length);
			e.getResponseBody().write(page);
			e.close();
		});
		server.start();
		try
		{
			TeamName teams = new TeamName();
			TeamNameDownloader downloader = new TeamNameDownloader(teams, "http://127.0.0.1:" + server.getAddress().getPort() + "/events.html", 14, 0, null);

			downloader.run();

			// Only the complete first row counts.
			assertEquals(1, downloader.getDownloadedNames());
			assertEquals("Lens", teams.GetTeamName(0, 0));
			assertEquals("Lille", teams.GetTeamName(0, 1));
		}
		finally
		{
			// A delay of 0 stops the server at once, without waiting for open exchanges.
			server.stop(0);
		}
	}
}
