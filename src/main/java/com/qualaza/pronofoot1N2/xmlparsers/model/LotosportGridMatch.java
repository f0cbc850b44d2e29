/*
 * Immutable value object for one match of a downloaded grid, filled once through the constructor
 * and read through its getters.
 */
package com.qualaza.pronofoot1N2.xmlparsers.model;

import java.util.Date;

/**
 * One match of a downloaded grid. result and psMatchId are -1 when unknown; hand is the handicap
 * given to the home team.
 */
public class LotosportGridMatch {
    private final int numMatch;
    private final int hand;
    private final int result;
    private final int psMatchId;
    private final String teamHome;
    private final String teamAway;
    /**
     * The constructor keeps the Date it is given and getDate returns that same object, so a caller
     * that changes it changes this match too.
     */
    private final Date date;
    private final int fdjEventId;

    /**
     * Every field is set only here and none has a setter, so a match never changes after it is
     * built.
     */
    public LotosportGridMatch(int numMatch, int hand, int result, int psMatchId, String teamHome, String teamAway, Date date, int fdjEventId) {
        this.numMatch = numMatch;
        this.hand = hand;
        this.result = result;
        this.psMatchId = psMatchId;
        this.teamHome = teamHome;
        this.teamAway = teamAway;
        this.date = date;
        this.fdjEventId = fdjEventId;
    }

    public int getNumMatch() {
        return numMatch;
    }

    public int getHand() {
        return hand;
    }

    public int getResult() {
        return result;
    }

    public int getPsMatchId() {
        return psMatchId;
    }

    public String getTeamHome() {
        return teamHome;
    }

    public String getTeamAway() {
        return teamAway;
    }

    public Date getDate() {
        return date;
    }

    public int getFdjEventId() {
        return fdjEventId;
    }
}
