/*
 * ArrayList with capitalized aliases; SetSize only grows the list, padding with nulls.
 */
package com.qualaza.lib.util;

import java.util.ArrayList;

public class CArray<T> extends ArrayList<T> {
	public void SetSize(int size)
	{
		while (this.size() < size)
			add(null);
	}
	
	public int GetSize()
	{
		return size();
	}
	
	public void RemoveAll()
	{
		super.clear();
	}
	
}
