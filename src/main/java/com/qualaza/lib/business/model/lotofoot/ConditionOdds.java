/*
 * Holds an odds-based condition over 16 matches, each with three odds values and a selected flag.
 * It also carries a minimum and maximum odds bound, a combination mode, a name and an activation
 * flag. The arrays are sized once in the constructor, and Copy, ResetEdgeValue and Serialize
 * overwrite their contents in place. Clone builds on Copy, and Serialize lists the fields in one
 * order for both directions.
 */
package com.qualaza.lib.business.model.lotofoot;

import com.qualaza.lib.data.Archive;
import com.qualaza.lib.util.AObject;

import java.io.IOException;

public class ConditionOdds extends AObject
{
    private String mConditionOddsName;
    private boolean mIsActivated;
    /**
     * Indexed as [match][result], with match 0 to 15 and result 0 to 2; an index outside these
     * ranges throws ArrayIndexOutOfBoundsException.
     */
    private double mMatchOdds[][];
    private double mMatchOddsMin, mMatchOddsMax;
    private boolean mMatchSelected[];
    private int mOddsCombinationMode;

    /**
     * Only the arrays are created; the name stays null, the flag false and the numbers 0 until
     * they are set or loaded.
     */
    public ConditionOdds()
    {
        mMatchOdds = new double[16][3];
        mMatchSelected = new boolean[16];
    }

    public String GetConditionOddsName()
    {
        return mConditionOddsName;
    }

    public void SetConditionOddsName(String ConditionOddsName)
    {
        mConditionOddsName = ConditionOddsName;
    }

    public boolean IsActivated()
    {
        return mIsActivated;
    }

    public void SetActivated(boolean Activated)
    {
        mIsActivated = Activated;
    }

    public AObject Clone()
    {
        ConditionOdds r = new ConditionOdds();
        r.Copy(this);
        return r;
    }

    public void Copy(AObject Source)
    {
        if (Source instanceof ConditionOdds)
        {
            ConditionOdds pSource = (ConditionOdds)Source;
            mConditionOddsName = pSource.mConditionOddsName;
            mIsActivated = pSource.mIsActivated;
            mMatchOddsMin = pSource.mMatchOddsMin;
            mMatchOddsMax = pSource.mMatchOddsMax;
            mOddsCombinationMode = pSource.mOddsCombinationMode;
            // Copies element by element into this object's own arrays, so the two instances never
            // share array storage.
            for (int i = 0; i < 16; i++)
            {
                mMatchOdds[i][0] = pSource.mMatchOdds[i][0];
                mMatchOdds[i][1] = pSource.mMatchOdds[i][1];
                mMatchOdds[i][2] = pSource.mMatchOdds[i][2];
                mMatchSelected[i] = pSource.mMatchSelected[i];
            }
        }
    }

    public boolean Equals(AObject Obj)
    {
        if (Obj instanceof ConditionOdds)
        {
            ConditionOdds r = (ConditionOdds)Obj;
            if (r.mIsActivated != mIsActivated
                    || r.mMatchOddsMin != mMatchOddsMin
                    || r.mMatchOddsMax != mMatchOddsMax
                    || r.mOddsCombinationMode != mOddsCombinationMode)
            {
                return false;
            }
            // Each match must agree on all three odds and on its selected flag.
            for (int i = 0; i < 16; i++)
            {
                if (r.mMatchOdds[i][0] != mMatchOdds[i][0] || r.mMatchOdds[i][1] != mMatchOdds[i][1] || r.mMatchOdds[i][2] != mMatchOdds[i][2]
                        || r.mMatchSelected[i] != mMatchSelected[i])
                {
                    return false;
                }
            }

            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * No range check is made here, so NumMatch must be 0 to 15 and NumResult 0 to 2; the setter
     * below has the same rule.
     */
    public double GetNumMatchOddsResult(int NumMatch, int NumResult)
    {
        return mMatchOdds[NumMatch][NumResult];
    }

    public void SetNumMatchOddsResult(int NumMatch, int NumResult, double Value)
    {
        mMatchOdds[NumMatch][NumResult] = Value;
    }

    public double GetMatchOddsMin()
    {
        return mMatchOddsMin;
    }

    public double GetMatchOddsMax()
    {
        return mMatchOddsMax;
    }

    public void SetMatchOddsMin(double Value)
    {
        mMatchOddsMin = Value;
    }

    public void SetMatchOddsMax(double Value)
    {
        mMatchOddsMax = Value;
    }

    public boolean IsMatchSelected(int NumMatch)
    {
        return mMatchSelected[NumMatch];
    }

    public void SetMatchSelected(int NumMatch, boolean Selected)
    {
        mMatchSelected[NumMatch] = Selected;
    }

    public int GetOddsCombinationMode()
    {
        return mOddsCombinationMode;
    }

    public void SetOddsCombinationMode(int Mode)
    {
        mOddsCombinationMode = Mode;
    }

    /**
     * Counts the selected matches, so with matches 0, 3 and 9 selected it returns 3.
     */
    public int GetNbConditionnedMatch()
    {
        int r = 0;
        for (int i = 0; i < 16; i++)
            if (mMatchSelected[i])
                r++;
        return r;
    }

    /**
     * Clears every match, the bounds and the mode, and sets the flag back to activated; the name
     * is kept.
     */
    public void ResetEdgeValue()
    {
        SetActivated(true);
        for (int i = 0; i < 16; i++)
        {
            mMatchOdds[i][0] = 0.0;
            mMatchOdds[i][1] = 0.0;
            mMatchOdds[i][2] = 0.0;
            mMatchSelected[i] = false;
        }
        mMatchOddsMin = 0.0;
        mMatchOddsMax = 0.0;
        mOddsCombinationMode = 0;
    }

    /**
     * Writes the name, flag, min, max and mode, then for each match its flag followed by its three
     * odds, giving 16 blocks after the header; the read branch mirrors this order exactly.
     */
    public void Serialize(Archive Ar) throws IOException
    {
        if (Ar.IsStoring())
        {
            Ar.writeString(mConditionOddsName);
            Ar.writeBooleanAsInt(mIsActivated);
            Ar.writeDouble(mMatchOddsMin);
            Ar.writeDouble(mMatchOddsMax);
            Ar.writeInt(mOddsCombinationMode);
            for (int i = 0; i < 16; i++)
            {
                Ar.writeBooleanAsInt(mMatchSelected[i]);
                Ar.writeDouble(mMatchOdds[i][0]);
                Ar.writeDouble(mMatchOdds[i][1]);
                Ar.writeDouble(mMatchOdds[i][2]);
            }
        }
        else
        {
            mConditionOddsName = Ar.readString();
            mIsActivated = Ar.readBooleanAsInt();
            mMatchOddsMin = Ar.readDouble();
            mMatchOddsMax = Ar.readDouble();
            mOddsCombinationMode = Ar.readInt();
            for (int i = 0; i < 16; i++)
            {
                mMatchSelected[i] = Ar.readBooleanAsInt();
                mMatchOdds[i][0] = Ar.readDouble();
                mMatchOdds[i][1] = Ar.readDouble();
                mMatchOdds[i][2] = Ar.readDouble();
            }
        }
    }

}
