/*
 * Mutable holder pairing an int count with a float amount. Both start at zero, and the setters do
 * no validation.
 */
package com.qualaza.lib.business.model;

public class MatchEstimation {

	private int nbGood = 0;

	private float winnings = 0.f;

	public int getNbGood() {
		return nbGood;
	}

	public void setNbGood(int nb) {
		nbGood = nb;
	}

	public float getWinnings() {
		return winnings;
	}

	public void setWinnings(float winnings) {
		this.winnings = winnings;
	}

}
