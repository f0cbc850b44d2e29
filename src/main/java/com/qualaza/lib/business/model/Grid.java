/*
 * Abstract grid whose subclasses define GetNbWrong and CheckNbWrong against another grid. Random,
 * Dump and ResetGrid do nothing unless overridden.
 */
package com.qualaza.lib.business.model;

import com.qualaza.lib.util.AObject;

public abstract class Grid extends AObject
{
	public abstract boolean CheckNbWrong( Grid check, int n );
	public abstract int GetNbWrong( Grid check );
	public void Random() {}
	public void Dump() {}
	public void ResetGrid() {}
}
