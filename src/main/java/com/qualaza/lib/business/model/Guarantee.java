/*
 * Stateless abstract contract: subclasses return a count, plus numbers and strings that callers
 * look up by i, j or g.
 */
package com.qualaza.lib.business.model;

public abstract class Guarantee
{
	public abstract int GetNbGuarantee();
	public abstract int GetNbWrong(int i);
	public abstract int GetNbWrongGoal(int i);
	public abstract int GetGuaranteeNumber( int i, int j );
	public abstract String GetGuaranteeString(int i);	
	public abstract String GetGuaranteeString( int i, int g );
}
