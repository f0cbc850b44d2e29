/*
 * Splits an array of single or multiple loto-foot grids into coupons of at most a given number of
 * grids. Each Coupon records the index range it covers, its unitary grid count and a NumeroMise
 * value. Coupons sit in slots 0 to mNbLotoFootCoupon - 1 of an array that GetCouponAt extends 16
 * slots at a time. Prices are unitary grid counts times the single-grid price, and the coupon list
 * can be written to and read back from an archive.
 */
package com.qualaza.lib.business.model.lotofoot;

import com.qualaza.lib.business.model.Coupon;
import com.qualaza.lib.data.Archive;
import com.qualaza.lib.util.ASerializable;
import com.qualaza.lib.util.CArray;

import java.io.IOException;

public class LotoFootCoupon extends ASerializable
{

	/**
	 * The Create methods do not set these fields; they fill Coupon objects instead.
	 */
	private int								mStartGridIndex, mEndGridIndex;
	private int								mNumeroMise;
	private int								mNbUnitaryGrid;

	protected CArray<Coupon>				mLotoFootCoupons;
	protected int							mNbLotoFootCoupon;

	// reference vers les grilles transmises au coupon
	protected SingleLotoFootGrid[]			mSingleGrids;
	/**
	 * Assigned the caller's array itself, so later changes to that array show through here.
	 */
	protected MultipleLotoFootGrid[]		mMultipleGrids;

	private static final int				ARRAY_SIZE_COUPON	= 16;

	private static int						sSerializeVersion		= 5;

	public LotoFootCoupon()
	{
		mLotoFootCoupons = new CArray<Coupon>();
		mLotoFootCoupons.SetSize(ARRAY_SIZE_COUPON);
		for (int idx = 0; idx < mLotoFootCoupons.size(); idx++)
			mLotoFootCoupons.set(idx, null);
		mNbLotoFootCoupon = 0;
	}

	public static void SetSerializeVersion(int serializeVersion)
	{
		sSerializeVersion = serializeVersion;
	}

	public int CreateAndAddCoupon(int iStartGridIndex, int iEndGridIndex, int iNbUnitaryGrid, int iNumeroMise)
	{
		// agrandit le tableau si necessaire
		GetCouponAt(mNbLotoFootCoupon);
		mLotoFootCoupons.set(mNbLotoFootCoupon, new Coupon());
		mLotoFootCoupons.get(mNbLotoFootCoupon).SetStartGridIndex(iStartGridIndex);
		mLotoFootCoupons.get(mNbLotoFootCoupon).SetEndGridIndex(iEndGridIndex);
		mLotoFootCoupons.get(mNbLotoFootCoupon).SetNumeroMise(iNumeroMise);
		mLotoFootCoupons.get(mNbLotoFootCoupon).SetNbUnitaryGrid(iNbUnitaryGrid);
		// Returns the new coupon's index.
		return mNbLotoFootCoupon++;
	}

	public int CreateMultipleCoupons(MultipleLotoFootGrid[] tMultipleLotoFootGrid, int countMultipleGrids, int maxSimpleGridPerCoupon)
	{
		mMultipleGrids = tMultipleLotoFootGrid;
		int nbCoupon;
		int couponStartIndex;
		int couponEndIndex;
		int nbUnitaryGridInCoupon;

		// Ceiling division: 25 grids at 10 per coupon give (24 / 10) + 1 = 3 coupons covering 0-9,
		// 10-19 and 20-24. A zero count yields one coupon ending at -1, and a zero maximum throws
		// ArithmeticException.
		nbCoupon = ((countMultipleGrids - 1) / maxSimpleGridPerCoupon) + 1;
		for (int idx = 0; idx < nbCoupon; idx++)
		{
			// initialisation des indices
			couponStartIndex = idx * maxSimpleGridPerCoupon;
			couponEndIndex = Math.min(((idx + 1) * maxSimpleGridPerCoupon), (countMultipleGrids)) - 1;
			nbUnitaryGridInCoupon = 0;
			// récupération du nombre de grilles unitaires par coupon
			for (int cnt = couponStartIndex; cnt <= couponEndIndex; cnt++)
				nbUnitaryGridInCoupon += LotoFootGridFactoryHelper.getLotoFootGridFactory().ComputeNbSingleGrids(mMultipleGrids[cnt]);

			// -1 means no NumeroMise, which GetWinningsNumeroMise never matches.
			CreateAndAddCoupon(couponStartIndex, couponEndIndex, nbUnitaryGridInCoupon, -1);
		}

		return nbCoupon;
	}

	public int CreateSimpleCoupons(SingleLotoFootGrid[] tSingleLotoFootGrid, int countSimpleGrids, int maxSimpleGridPerCoupon)
	{
		mSingleGrids = tSingleLotoFootGrid;
		int nbCoupon;
		int couponStartIndex;
		int couponEndIndex;

		nbCoupon = ((countSimpleGrids - 1) / maxSimpleGridPerCoupon) + 1;
		for (int idx = 0; idx < nbCoupon; idx++)
		{
			// initialisation des indices
			couponStartIndex = idx * maxSimpleGridPerCoupon;
			couponEndIndex = Math.min(((idx + 1) * maxSimpleGridPerCoupon), (countSimpleGrids)) - 1;
			// Each single grid is one unitary grid, so the count is the inclusive range length,
			// e.g. 5 for 20-24.
			CreateAndAddCoupon(couponStartIndex, couponEndIndex,
					couponEndIndex - couponStartIndex + 1, -1);
		}
		return nbCoupon;
	}

	public void Reset()
	{
		// The array keeps its size; only the used slots are cleared.
		for (int idx = 0; idx < mNbLotoFootCoupon; idx++)
			mLotoFootCoupons.set(idx, null);
		mNbLotoFootCoupon = 0;
	}

	public float GetWinningsNumeroMise(int numeroMise)
	{
		float nbGrid = 0;

		// Only positive values match; the total is the matching coupons' unitary grids times the
		// single-grid price.
		if (numeroMise > 0)
		{
			for (int idx = 0; idx < mNbLotoFootCoupon; idx++)
			{
				if (mLotoFootCoupons.get(idx).GetNumeroMise() == numeroMise)
					nbGrid += mLotoFootCoupons.get(idx).GetNbUnitaryGrid();
			}
			return nbGrid * SingleLotoFootGrid.GetGridPrice();
		}
		else
			return 0;
	}

	//----------------------------------------------------------------------------
	// GET / SET
	//----------------------------------------------------------------------------
	public int GetStartGridIndex()
	{
		return mStartGridIndex;
	}

	public void SetStartGridIndex(int startGridIndex)
	{
		mStartGridIndex = startGridIndex;
	}

	public int GetEndGridIndex()
	{
		return mEndGridIndex;
	}

	public void SetEndGridIndex(int endGridIndex)
	{
		mEndGridIndex = endGridIndex;
	}

	public int GetNumeroMise()
	{
		return mNumeroMise;
	}

	public void SetNumeroMise(int iNumeroMise)
	{
		mNumeroMise = iNumeroMise;
	}

	public int GetNbUnitaryGrid()
	{
		return mNbUnitaryGrid;
	}

	public void SetNbUnitaryGrid(int iNbUnitaryGrid)
	{
		mNbUnitaryGrid = iNbUnitaryGrid;
	}

	public int GetNbLotoFootCoupons()
	{
		return mNbLotoFootCoupon;
	}

	public Coupon GetCouponAt(int index)
	{
		// attention ce test ne teste pas que l'index est bon
		if (mLotoFootCoupons.GetSize() < index + 1)
		{
			int nbOldCoupon = mLotoFootCoupons.GetSize();
			mLotoFootCoupons.SetSize(nbOldCoupon + ARRAY_SIZE_COUPON);
			for (int idx = nbOldCoupon; idx < mLotoFootCoupons.GetSize(); idx++)
				mLotoFootCoupons.set(idx, null);
		}
		return mLotoFootCoupons.get(index);
	}

	public float GetCouponAtPrice(int index)
	{
		return GetCouponAt(index).GetNbUnitaryGrid() * SingleLotoFootGrid.GetGridPrice();
	}

	public int GetCouponAtNumeroMise(int index)
	{
		return GetCouponAt(index).GetNumeroMise();
	}

	public static String GetNumeroMiseString(int iNumeroMise)
	{
		String string = "??";

		// Pads to two digits, so 7 gives 07; zero or less keeps ??.
		if (iNumeroMise > 0)
			string = String.format("%02d", iNumeroMise);

		return string;
	}

	@Override
	public void Serialize(Archive ar) throws IOException
	{
		if (ar.IsStoring())
		{
			ar.writeInt(mNbLotoFootCoupon);
			for (int idx = 0; idx < mNbLotoFootCoupon; idx++)
				mLotoFootCoupons.get(idx).Serialize(ar);
		}
		else
		{
			Reset();
			int nbLotoFootCoupon = ar.readInt();
			if (nbLotoFootCoupon < 0)
				throw new IOException("Invalid coupon count: " + nbLotoFootCoupon);
			// Loading replaces the array outright, starting with between 1 and 16 slots and
			// growing to min(count, 2 × index) whenever the index reaches the end.
			mLotoFootCoupons = new CArray<Coupon>();
			mLotoFootCoupons.SetSize(Math.max(1, Math.min(nbLotoFootCoupon, ARRAY_SIZE_COUPON)));
			for (int idx = 0; idx < nbLotoFootCoupon; idx++)
			{
				if (idx >= mLotoFootCoupons.GetSize())
					mLotoFootCoupons.SetSize(Math.min(nbLotoFootCoupon, idx * 2));
				mLotoFootCoupons.set(idx, new Coupon());
				mLotoFootCoupons.get(idx).Serialize(ar);
			}
			mNbLotoFootCoupon = nbLotoFootCoupon;
		}
	}
}
