/*
 * Filter keeps a percentage impact, a cumulated percentage impact and a flag. Its grid check
 * accepts every grid unless a subclass overrides it.
 */
package com.qualaza.lib.business.model;

import com.qualaza.lib.util.AObject;

public abstract class Filter extends AObject
{
	protected double mPercentageImpact;
	protected double mPercentageCumulatedImpact;
	protected boolean mHasCumulatedImpact;
	
	public Filter()
	{
		// -1 marks both percentages as not yet computed, and InvalidatePercentageImpact restores
		// that state.
		mPercentageImpact = -1;
		mPercentageCumulatedImpact = -1;
		mHasCumulatedImpact = false;
	}
	
	public double GetPercentageImpact()
	{
		return mPercentageImpact;
	}
	
	public void SetPercentageImpact(double p)
	{
		mPercentageImpact = p;
	}
	
	public double GetPercentageCumulatedImpact()
	{
		return mPercentageCumulatedImpact;
	}
	
	public void SetPercentageCumulatedImpact(double p)
	{
		mPercentageCumulatedImpact = p;
	}
	
	public void SetHasCumulatedImpact(boolean t)
	{
		mHasCumulatedImpact = t;
	}
	
	public boolean hasCumulatedImpact() 
	{
		return mHasCumulatedImpact;
	}
	
	/**
	 * Leaves mHasCumulatedImpact as it was; only the two percentages go back to -1.
	 */
	public void InvalidatePercentageImpact()
	{
		mPercentageImpact = -1;
		mPercentageCumulatedImpact = -1;
	}
	public boolean IsValidGrid( Grid grid )
	{			
		return true;
	}	
}
