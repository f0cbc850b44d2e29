/*
 * Read-only record of a grid identified by id, pairing two result strings with two lists of
 * winnings, one set suffixed 7 and one suffixed 15. The lists are stored and returned as given, so
 * a caller changing them changes what this grid returns too.
 */
package com.qualaza.pronofoot1N2.xmlparsers.model;

import java.util.List;

public class LivescoreGrid {
    private int id;
    private String results7;
    private String results15;
    private List<LivescoreGridWinning> winnings7;
    private List<LivescoreGridWinning> winnings15;

    public LivescoreGrid(
            int id,
            String results7,
            String results15,
            List<LivescoreGridWinning> winnings7,
            List<LivescoreGridWinning> winnings15) {
        this.id = id;
        this.results7 = results7;
        this.results15 = results15;
        this.winnings7 = winnings7;
        this.winnings15 = winnings15;
    }

    public int getId() {
        return id;
    }

    public String getResults7() {
        return results7;
    }

    public String getResults15() {
        return results15;
    }

    public List<LivescoreGridWinning> getWinnings7() {
        return winnings7;
    }

    public List<LivescoreGridWinning> getWinnings15() {
        return winnings15;
    }
}
