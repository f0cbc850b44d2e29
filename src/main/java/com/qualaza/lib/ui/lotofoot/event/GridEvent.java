/*
 * Carries a change on a lotto-football grid from a UI source to GridListener callbacks, as a
 * read-only snapshot set once in a constructor. The score form fixes the type to SCORE_CHANGED and
 * carries the grid, the match number and the score type. The general form carries only a type
 * chosen by the caller and a loading flag.
 */
package com.qualaza.lib.ui.lotofoot.event;

import com.qualaza.lib.business.model.lotofoot.MultipleLotoFootGrid;
import com.qualaza.lib.ui.lotofoot.ScoreStateButton;

import java.util.EventObject;

public class GridEvent extends EventObject {

	public enum Type {
		SCORE_CHANGED, REDUCTION_PARAM_CHANGED, REDUCTION_DONE, FILTER_CHANGED, PRICE_CHANGED,
		UPDATED_GRID, RESET,
	}

	private boolean loading;
	private MultipleLotoFootGrid multipleLotoFootGrid;
	private int numMatch;
	private ScoreStateButton.ScoreType scoreType;
	private int nbMatch;
	private Type type;

	/**
	 * Score-change form: the type is always SCORE_CHANGED, the numMatch argument is what
	 * getNumMatch returns, and loading stays false.
	 */
	public GridEvent(Object source, MultipleLotoFootGrid multipleLotoFootGrid, int numMatch, ScoreStateButton.ScoreType scoreType) {
		super(source);
		this.multipleLotoFootGrid = multipleLotoFootGrid;
		this.numMatch = numMatch;
		this.scoreType = scoreType;
		this.type = Type.SCORE_CHANGED;
	}

	/**
	 * In this form the grid stays null, numMatch stays 0 and scoreType stays null, so listeners
	 * should read those values only for SCORE_CHANGED events.
	 */
	public GridEvent(Object source, Type type, boolean loading) {
		super(source);
		this.type = type;
		this.loading = loading;
	}

	public boolean isLoading() {
		return loading;
	}

	public MultipleLotoFootGrid getMultipleLotoFootGrid() {
		return multipleLotoFootGrid;
	}

	public int getNumMatch() {
		return numMatch;
	}

	public ScoreStateButton.ScoreType getScoreType() {
		return scoreType;
	}

	public int getNbMatch() {
		return nbMatch;
	}

	public GridEvent.Type getType() {
		return type;
	}

}
