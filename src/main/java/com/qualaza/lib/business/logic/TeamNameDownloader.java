/*
 * Fetches a web page and copies the two team names of each match row from its events table into a
 * TeamName, row by row. run cuts the page down to the table, then repeatedly finds a team1 cell
 * and the team2 cell after it, dropping each consumed prefix so the next search starts later.
 * Parsing stops at the match limit, on a row missing a cell, or on cancel(), which may come from
 * another thread. The listener is disposed in every case.
 */
package com.qualaza.lib.business.logic;

import com.qualaza.lib.business.model.lotofoot.SingleLotoFootGrid;
import com.qualaza.lib.business.model.lotofoot.TeamName;
import com.qualaza.lib.util.HttpUtilities;
import com.qualaza.lib.util.LogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class TeamNameDownloader implements CancellableAction
{
	private volatile boolean	cancelled;
	private TeamName 		team;
	private String			siteURL;
	private int 			parserNumber;
	private int 			nbMatchesToDownload;
	private ProgressListener progressListener;
	private int 			count;

	public TeamNameDownloader(TeamName team, String siteURL, int nbMatches,	int parserNumber, ProgressListener progressListener)
	{
		this.cancelled = false;
		this.team = team;
		this.siteURL = siteURL;
		this.parserNumber = parserNumber;
		// Never downloads more rows than the grid can show.
		this.nbMatchesToDownload = Math.min(nbMatches, SingleLotoFootGrid.GetNbMatchToShowInGrid());
		this.progressListener = progressListener;
		this.count = 0;

		if (progressListener != null) {
			progressListener.setMaxProgress(nbMatchesToDownload - 1);
		}
	}

	private List<String> split(String str) {
		List<String> list = new ArrayList<>();
		StringTokenizer tokenizer = new StringTokenizer(str, "\n");
		while (tokenizer.hasMoreTokens()) {
			list.add(tokenizer.nextToken());
		}
		return list;
	}

	public int	getDownloadedNames() { return this.count; }
	public int	getToDownloadNameCount() { return this.nbMatchesToDownload; }

	@Override
	public void run() {
		try {
			// Reset so a repeated run counts from zero, and getDownloadedNames reflects only this
			// run.
			count	= 0;

			String siteHTML = HttpUtilities.request(this.siteURL, 15000, 10000, 1);

			int positionTable = siteHTML.indexOf("<table id=\"events\">");
			if (positionTable > -1) {
				// Skips past the 19-character table opening tag.
				siteHTML = siteHTML.substring(positionTable + 19);
				int positionEndTable = siteHTML.indexOf("</table>");
				if (positionEndTable > -1) {
					siteHTML = siteHTML.substring(0, positionEndTable);

					count = 0;

					boolean endOfTable = false;
					while (!endOfTable && !cancelled) {

						if (count < nbMatchesToDownload) {
							if (this.progressListener != null) {
								this.progressListener.setProgress(count + 1);
								Thread.sleep(30);
							}
							String teamNameP1 = null;
							String teamNameP2 = null;

							positionTable = siteHTML.indexOf("<td class=\"team1\">");
							if (positionTable > -1) {
								// 18 is the length of the team1 cell tag, so the name starts right
								// after it.
								siteHTML = siteHTML.substring(positionTable + 18);
								positionEndTable = siteHTML.indexOf("</td>");
								if (positionEndTable > -1) {
									teamNameP1 = siteHTML.substring(0, positionEndTable);
									team.SetTeamName(count, 0, teamNameP1);

									positionTable = siteHTML.indexOf("<td class=\"team2\">");
									if (positionTable > -1) {
										siteHTML = siteHTML.substring(positionTable + 18);
										positionEndTable = siteHTML.indexOf("</td>");
										if (positionEndTable > -1) {
											teamNameP2 = siteHTML.substring(0, positionEndTable);
											team.SetTeamName(count, 1, teamNameP2);
										}
									}
								}
							}

							// A row missing either name ends parsing and is not counted, though its
							// team1 name may already be stored.
							if (teamNameP1 == null || teamNameP2 == null) {
								endOfTable = true;
							} else {
								count++;
							}
						} else {
							endOfTable = true;
						}
					}
					if (this.progressListener != null) {
						this.progressListener.setProgress(nbMatchesToDownload);
					}
				}
			}

			Thread.sleep(200);

		} catch (Exception e) {
			// Failures are only logged; count keeps the rows stored before the failure.
			LogHelper.log(e);
		} finally {
			if (this.progressListener != null) {
				this.progressListener.dispose();
			}
		}
	}

	@Override
	public void cancel() {
		cancelled = true;
	}
}
