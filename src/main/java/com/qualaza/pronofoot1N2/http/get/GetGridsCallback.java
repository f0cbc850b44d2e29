package com.qualaza.pronofoot1N2.http.get;

import com.qualaza.pronofoot1N2.xmlparsers.model.LotosportGrid;

import java.util.ArrayList;

/**
 * Receives a get_grids reply: the archive's year range, then the grids.
 */
public interface GetGridsCallback {

	void setFirstYear(String firstYear);

	void setLastYear(String lastYear);

	void setGames(ArrayList<LotosportGrid> grids);

	void onError(String message);
}
