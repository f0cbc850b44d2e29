/*
 * NullGrid is a stateless Grid that equals any other NullGrid, matches nothing in CheckNbWrong,
 * counts zero wrong and serializes nothing.
 */
package com.qualaza.lib.business.model;

import com.qualaza.lib.data.Archive;
import com.qualaza.lib.util.AObject;

public class NullGrid extends Grid
{
	@Override
	public boolean Equals(AObject object) 
	{
		if ( object instanceof NullGrid )
			return true;
		return false;
	}
	
	@Override
	public boolean CheckNbWrong(Grid check, int i) 
	{
		return false;
	}

	@Override
	public AObject Clone()
	{
		// Returning the same instance is enough because the class has no fields that could
		// diverge.
		return this;
	}
	
	@Override
	public void Copy(AObject object) 
	{
	}

	@Override
	public int GetNbWrong(Grid check) 
	{	
		return 0;
	}
	
	@Override
	public void Serialize(Archive archive)
	{
	}
}
