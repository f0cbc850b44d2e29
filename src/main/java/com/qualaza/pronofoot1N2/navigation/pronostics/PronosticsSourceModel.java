/*
 * Describes one adapter row. Its type constant doubles as the RecyclerView view type, and the
 * adapter switches on it both to inflate and to bind.
 */
package com.qualaza.pronofoot1N2.navigation.pronostics;

public class PronosticsSourceModel {
    public static final int TYPE_NAME = 0;
    public static final int TYPE_NAME_AND_DATE = 1;
    public static final int TYPE_MATCH_CELL = 2;
    public static final int TYPE_BUTTONS = 3;
    public static final int TYPE_NUMBERS = 4;
    public static final int TYPE_NB_GENERATED = 5;
    public static final int TYPE_HEADER_FILTERING = 6;
    public static final int TYPE_BUTTON_SIGNS = 7;
    public static final int TYPE_BUTTON_PREFS = 8;
    public static final int TYPE_BUTTON_ESTIM = 9;
    public static final int TYPE_BUTTON_APPLY = 10;
    public static final int TYPE_NB_FILTERED = 11;
    public static final int TYPE_EXPIRED_ALERT = 12;
    public static final int TYPE_NEW_GAME_BUTTON = 13;

    /**
     * One of the TYPE_ constants above; their values must stay distinct because they identify view
     * types.
     */
    public int type;
    /**
     * Set only by the two-argument constructor and otherwise 0. The adapter passes it to match
     * cells as the match index.
     */
    public int row;

    public PronosticsSourceModel(int type) {
        this.type = type;
    }

    public PronosticsSourceModel(int type, int row) {
        this.type = type;
        this.row = row;
    }
}
