/*
 * Measures whole seconds elapsed since Reset using wall-clock time; before any Reset the start is
 * zero, so GetNbSecond returns seconds since the epoch.
 */
package com.qualaza.lib.util;

import java.util.Date;

public class Chronometer {

	private long mStartChronoNbSec;
	
	public long GetTimeSecond() {
		return new Date().getTime() / 1000;
	}
	
	public void Reset()
	{
		mStartChronoNbSec = GetTimeSecond();
	}
	
	public boolean IsSecondLimitReached(long secondCount)
	{
		// Check if the limit is reached.
		return (GetNbSecond() > secondCount);
	}
	
	public long GetNbSecond()
	{
		return (GetTimeSecond() - mStartChronoNbSec);
	}
}
