package com.qualaza.pronofoot1N2.http.get;

import com.qualaza.pronofoot1N2.xmlparsers.model.LivescoreGrid;

import java.util.List;

/**
 * Receives the results and winnings of the requested grids.
 */
public interface GetLivescoreCallback {

	void onLivescoresLoaded(List<LivescoreGrid> livescoreGrids);

	void onError(String message);
}
