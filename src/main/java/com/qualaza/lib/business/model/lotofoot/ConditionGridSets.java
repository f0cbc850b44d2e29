/*
 * Holds a condition over a set of multiple grids, along with bounds on good preferences and on
 * grid counts, a mode value and an activation flag. mNbGridInSet sets how many array entries
 * Equals compares and Serialize writes or reads, so it must not exceed the array's length. Copy
 * deep-copies the grid array through the shared grid factory, and Clone builds on Copy. Serialize
 * writes the scalar header first and the grids after it. On load it allocates empty grids sized by
 * the header, and the same loop then fills them.
 */
package com.qualaza.lib.business.model.lotofoot;

import com.qualaza.lib.business.model.Condition;
import com.qualaza.lib.data.Archive;
import com.qualaza.lib.util.AObject;

import java.io.IOException;

public class ConditionGridSets extends Condition
{

    private MultipleLotoFootGrid[] mMultipleLotoFootGridSet;
    private int 				   mNbGridInSet;
    private String 				   mPreferencesName;
    private int 				   mNbGoodPreferencesMin;
    private int 				   mNbGoodPreferencesMax;
    private int 				   mConditionMode;
    private int 				   mNbGridMin;
    private int 				   mNbGridMax;
    private boolean				   mIsActivated;

    /**
     * Defaults describe an empty, activated condition: no grids, and a good-preference range from
     * 0 up to the number of matches shown in a grid.
     */
    public ConditionGridSets()
    {
        super();
        mMultipleLotoFootGridSet = new MultipleLotoFootGrid[0];
        mNbGridInSet = 0;
        mPreferencesName = "";
        mNbGoodPreferencesMin = 0;
        mNbGoodPreferencesMax = SingleLotoFootGrid.GetNbMatchToShowInGrid();
        mConditionMode = 0;
        mNbGridMin = 0;
        mNbGridMax = 0;
        mIsActivated = true;
    }

    public MultipleLotoFootGrid[] GetMultipleLotoFootGridSet()
    {
        return mMultipleLotoFootGridSet;
    }

    /**
     * Stores the given array reference as is and leaves mNbGridInSet unchanged, so the caller must
     * keep the two consistent.
     */
    public void SetMultipleLotoFootGridSet(MultipleLotoFootGrid[] MultipleLotoFootGridSet)
    {
        mMultipleLotoFootGridSet = MultipleLotoFootGridSet;
    }

    public int GetNbGridInSet()
    {
        return mNbGridInSet;
    }

    public void SetNbGridInSet(int NbGridInSet)
    {
        mNbGridInSet = NbGridInSet;
    }

    public String GetPreferencesName()
    {
        return mPreferencesName;
    }

    public void SetPreferencesName(String PreferencesName)
    {
        mPreferencesName = PreferencesName;
    }

    public int GetNbGoodPreferencesMin()
    {
        return mNbGoodPreferencesMin;
    }

    public int GetNbGoodPreferencesMax()
    {
        return mNbGoodPreferencesMax;
    }

    public void SetNbGoodPreferencesMin(int NbGoodPreferencesMin)
    {
        mNbGoodPreferencesMin = NbGoodPreferencesMin;
    }

    public void SetNbGoodPreferencesMax(int NbGoodPreferencesMax)
    {
        mNbGoodPreferencesMax = NbGoodPreferencesMax;
    }

    public int GetNbGridMin()
    {
        return mNbGridMin;
    }

    public int GetNbGridMax()
    {
        return mNbGridMax;
    }

    public void SetNbGridMin(int NbGridMin)
    {
        mNbGridMin = NbGridMin;
    }

    public void SetNbGridMax(int NbGridMax)
    {
        mNbGridMax = NbGridMax;
    }

    public int GetConditionMode()
    {
        return mConditionMode;
    }

    public void SetConditionMode(int ConditionMode)
    {
        mConditionMode = ConditionMode;
    }

    public boolean IsActivated()
    {
        return mIsActivated;
    }

    public void SetActivated(boolean Activated)
    {
        mIsActivated = Activated;
    }

    public void Copy(AObject Source)
    {
        if (Source instanceof ConditionGridSets)
        {
            ConditionGridSets pSource = (ConditionGridSets)Source;
            mNbGridInSet = pSource.mNbGridInSet;
            // Cleared first so that a null source array leaves this one null rather than keeping
            // the previous grids.
            mMultipleLotoFootGridSet = null;
            if (pSource.mMultipleLotoFootGridSet != null)
            {
                // Passes the count copied a few lines above, so that assignment must stay before
                // this call.
                mMultipleLotoFootGridSet = LotoFootGridFactoryHelper.getLotoFootGridFactory().CloneMultipleGrids(pSource.mMultipleLotoFootGridSet, mNbGridInSet);
            }
            mPreferencesName = pSource.mPreferencesName;
            mNbGoodPreferencesMin = pSource.mNbGoodPreferencesMin;
            mNbGoodPreferencesMax = pSource.mNbGoodPreferencesMax;
            mConditionMode = pSource.mConditionMode;
            mNbGridMin = pSource.mNbGridMin;
            mNbGridMax = pSource.mNbGridMax;
            mIsActivated = pSource.mIsActivated;
        }
    }

    public AObject Clone()
    {
        ConditionGridSets Ret = new ConditionGridSets();
        Ret.Copy(this);
        return Ret;
    }

    public boolean Equals(AObject Obj)
    {
        if (Obj instanceof ConditionGridSets)
        {
            ConditionGridSets pGnrl = (ConditionGridSets)Obj;
            // All scalar settings are checked first; the grids are compared only when every one of
            // them matches.
            boolean IsEqualInfos = (pGnrl.mNbGridInSet == mNbGridInSet
                    && pGnrl.mNbGoodPreferencesMin == mNbGoodPreferencesMin
                    && pGnrl.mNbGoodPreferencesMax == mNbGoodPreferencesMax
                    && pGnrl.mConditionMode == mConditionMode
                    && pGnrl.mNbGridMin == mNbGridMin
                    && pGnrl.mNbGridMax == mNbGridMax
                    && pGnrl.mIsActivated == mIsActivated);
            if (IsEqualInfos)
            {
                // Walks the first mNbGridInSet grids pairwise by index, so both arrays need at
                // least that many entries.
                for (int i = 0; i < mNbGridInSet; i++)
                    if (!pGnrl.mMultipleLotoFootGridSet[i].Equals(mMultipleLotoFootGridSet[i]))
                        return false;
                return true;
            }
        }
        return false;
    }

    /**
     * Returns counts, bounds, mode and flag to their constructor defaults, while the grid array
     * and preferences name stay as they are.
     */
    public void ResetEdgeValue()
    {
        mNbGridInSet = 0;
        SetNbGoodPreferencesMin(0);
        SetNbGoodPreferencesMax(SingleLotoFootGrid.GetNbMatchToShowInGrid());
        mConditionMode = 0;
        mNbGridMin = 0;
        mNbGridMax = 0;
        SetActivated(true);
    }

    public String GetString()
    {
        // Gives "-" whatever the settings are.
        return "-";
    }

    public void Serialize(Archive Ar) throws IOException
    {
        // The read branch below consumes these fields in the same order, so both lists must change
        // together.
        if (Ar.IsStoring())
        {
            Ar.writeInt(mNbGridInSet);
            Ar.writeString(mPreferencesName);
            Ar.writeInt(mNbGoodPreferencesMin);
            Ar.writeInt(mNbGoodPreferencesMax);
            Ar.writeInt(mConditionMode);
            Ar.writeInt(mNbGridMin);
            Ar.writeInt(mNbGridMax);
            Ar.writeBooleanAsInt(mIsActivated);
        }
        else
        {
            mNbGridInSet = Ar.readInt();
            mPreferencesName = Ar.readString();
            mNbGoodPreferencesMin = Ar.readInt();
            mNbGoodPreferencesMax = Ar.readInt();
            mConditionMode = Ar.readInt();
            mNbGridMin = Ar.readInt();
            mNbGridMax = Ar.readInt();
            mIsActivated = Ar.readBooleanAsInt();
            // A negative count leaves the previous array in place, and the loop at the end then
            // runs zero times.
            if (mNbGridInSet >= 0)
            {
                mMultipleLotoFootGridSet = new MultipleLotoFootGrid[mNbGridInSet];
                for (int i = 0; i < mNbGridInSet; ++i)
                {
                    // Each slot gets an empty grid so the shared loop below can fill it through
                    // Serialize.
                    mMultipleLotoFootGridSet[i] = new MultipleLotoFootGrid();
                }
            }
        }
        // Runs in both directions: when storing it writes each grid after the header, and when
        // loading it fills the grids just created.
        for (int i = 0; i < mNbGridInSet; i++)
            mMultipleLotoFootGridSet[i].Serialize(Ar);
    }
}
