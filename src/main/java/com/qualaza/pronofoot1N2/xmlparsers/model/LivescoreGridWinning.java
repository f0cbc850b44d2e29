/*
 * Immutable row of a winnings table: a rank, the amount as a float and the number of winners, all
 * fixed at construction with no validation.
 */
package com.qualaza.pronofoot1N2.xmlparsers.model;

public class LivescoreGridWinning {
    private int rank;
    private float winnings;
    private int nbWinners;

    public LivescoreGridWinning(int rank, float winnings, int nbWinners) {
        this.rank = rank;
        this.winnings = winnings;
        this.nbWinners = nbWinners;
    }

    public int getRank() {
        return rank;
    }

    public float getWinnings() {
        return winnings;
    }

    public int getNbWinners() {
        return nbWinners;
    }
}
