/*
 * Coupon holds four integers, two of them grid indexes, and saves or loads them through an
 * Archive. All four start at -1 until a setter or Serialize overwrites them.
 */
package com.qualaza.lib.business.model;

import com.qualaza.lib.data.Archive;
import com.qualaza.lib.util.ASerializable;

import java.io.IOException;

public class Coupon extends ASerializable
{	
	private int mStartGridIndex;
	private int mEndGridIndex;
	private int mNumeroMise;
	private int mNbUnitaryGrid;
	
	public Coupon()
	{
		mStartGridIndex = -1;
		mEndGridIndex = -1;
		mNumeroMise = -1;
		mNbUnitaryGrid = -1;		
	}
	
	public int GetStartGridIndex() {
		return mStartGridIndex;
	}


	public void SetStartGridIndex(int startGridIndex) {
		mStartGridIndex = startGridIndex;
	}


	public int GetEndGridIndex() {
		return mEndGridIndex;
	}


	public void SetEndGridIndex(int endGridIndex) {
		mEndGridIndex = endGridIndex;
	}


	public int GetNumeroMise() {
		return mNumeroMise;
	}


	public void SetNumeroMise(int numeroMise) {
		mNumeroMise = numeroMise;
	}


	public int GetNbUnitaryGrid() {
		return mNbUnitaryGrid;
	}


	public void SetNbUnitaryGrid(int nbUnitaryGrid) {
		mNbUnitaryGrid = nbUnitaryGrid;
	}


	@Override
	public void Serialize(Archive archive) throws IOException 
	{
		// One method both saves and loads, chosen by the archive's mode. The load branch must read
		// the fields in exactly the order the store branch writes them (start, end, NumeroMise,
		// NbUnitaryGrid); otherwise every value after a mismatch lands in the wrong field.
		if ( archive.IsStoring() )
		{
			archive.writeInt(mStartGridIndex);
			archive.writeInt(mEndGridIndex);
			archive.writeInt(mNumeroMise);
			archive.writeInt(mNbUnitaryGrid);			
		}
		else
		{
			mStartGridIndex = archive.readInt();
			mEndGridIndex = archive.readInt();
			mNumeroMise = archive.readInt();
			mNbUnitaryGrid = archive.readInt();
		}
		
	}

}
