/*
 * Per-match record holding a winning flag, a match number, three repart values for outcomes 1, N
 * and 2, and three psOdds values. The odds can be given at construction or filled in later through
 * their setters.
 */
package com.qualaza.pronofoot1N2.xmlparsers.model;

public class LivescoreRepart {
    private boolean winningMatch;
    private int numMatch;
    private float repart1;
    private float repartN;
    private float repart2;
    private float psOdds1;
    private float psOddsN;
    private float psOdds2;

    /**
     * Leaves all three psOdds values at 0.0f until their setters are called.
     */
    public LivescoreRepart(
            boolean winningMatch,
            int numMatch,
            float repart1,
            float repartN,
            float repart2) {
        this.winningMatch = winningMatch;
        this.numMatch = numMatch;
        this.repart1 = repart1;
        this.repartN = repartN;
        this.repart2 = repart2;
    }

    public LivescoreRepart(
            boolean winningMatch,
            int numMatch,
            float repart1,
            float repartN,
            float repart2,
            float psOdds1,
            float psOddsN,
            float psOdds2) {
        this.winningMatch = winningMatch;
        this.numMatch = numMatch;
        this.repart1 = repart1;
        this.repartN = repartN;
        this.repart2 = repart2;
        this.psOdds1 = psOdds1;
        this.psOddsN = psOddsN;
        this.psOdds2 = psOdds2;
    }

    public boolean isWinningMatch() {
        return winningMatch;
    }

    public int getNumMatch() {
        return numMatch;
    }

    public float getRepart1() {
        return repart1;
    }

    public float getRepartN() {
        return repartN;
    }

    public float getRepart2() {
        return repart2;
    }

    /**
     * Largest of the three repart values; for example 0.5, 0.3 and 0.2 give 0.5. A NaN in any of
     * them makes the result NaN, as Math.max does.
     */
    public float getMaxRepart() {
        return Math.max(Math.max(repart1, repartN), repart2);
    }

    public float getPsOdds1() {
        return psOdds1;
    }

    public void setPsOdds1(float psOdds1) {
        this.psOdds1 = psOdds1;
    }

    public float getPsOddsN() {
        return psOddsN;
    }

    public void setPsOddsN(float psOddsN) {
        this.psOddsN = psOddsN;
    }

    public float getPsOdds2() {
        return psOdds2;
    }

    public void setPsOdds2(float psOdds2) {
        this.psOdds2 = psOdds2;
    }
}
