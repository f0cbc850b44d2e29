/*
 * Condition adds an activation flag to Filter, plus edge hooks that do nothing and a grid check
 * that accepts every grid. The one-argument IsValidGrid forwards to the two-argument form with
 * coupon 0, so a subclass that overrides only the two-argument form also changes the inherited
 * check.
 */
package com.qualaza.lib.business.model;

import com.qualaza.lib.business.logic.Reductor;
import com.qualaza.lib.data.Archive;
import com.qualaza.lib.util.AObject;

import java.io.IOException;

public class Condition extends Filter
{
	/**
	 * Starts true and has no setter, so only Copy, Clone and Serialize change it.
	 */
	protected boolean	mIsActivated;
	
	public Condition()
	{
		mIsActivated = true;
	}
	
	@Override
	public boolean IsValidGrid( Grid grid )
	{			
		return IsValidGrid( grid, 0 );
	}
	
	@Override
	public void Copy(AObject object)
	{
		if ( object instanceof Condition )
		{
			Condition o = (Condition )object;
			mIsActivated = o.mIsActivated; 	
		}
	}
	@Override
	public boolean Equals( AObject object)
	{
		if ( object instanceof Condition )
			return mIsActivated == ((Condition)object).mIsActivated; 
		return false;
	}
	public boolean IsActivated()
	{
		return mIsActivated;
	}
	@Override
	public AObject Clone()
	{
		Condition c = new Condition();
		c.mIsActivated = mIsActivated;			
		return c;
	}

	@Override
	public void Serialize( Archive archive ) throws IOException 
	{	
		if ( archive.IsStoring() )
			archive.writeBooleanAsInt(mIsActivated);
		else
			mIsActivated = archive.readBooleanAsInt();
	}
	
	public void ComputeEdgeGrid( Reductor r )
	{		
	}

	public boolean IsValidGrid( Grid grid, int currentCoupon )
	{	
		return true;
	}
	
	public void ResetEdgeValue()
	{	
	}
}
