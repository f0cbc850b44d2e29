/*
 * Holds a condition made of three counts, one each for home wins, draws and away wins, with clone,
 * copy, equality, text and archive support. Copy and Equals act only when the other object is of
 * this same type.
 */
package com.qualaza.lib.business.model.lotofoot;

import com.qualaza.lib.business.model.Condition;
import com.qualaza.lib.data.Archive;
import com.qualaza.lib.util.AObject;

import java.io.IOException;

public class ConditionCombi1X2 extends Condition
{
    private int mNbHome, mNbDraw, mNbAway;

    public ConditionCombi1X2(int NbHome, int NbDraw, int NbAway)
    {
        mNbHome = NbHome;
        mNbDraw = NbDraw;
        mNbAway = NbAway;
    }

    public AObject Clone()
    {
        return new ConditionCombi1X2(mNbHome, mNbDraw, mNbAway);
    }

    public void Copy(AObject Source)
    {
        if (Source instanceof ConditionCombi1X2)
        {
            ConditionCombi1X2 pSource = (ConditionCombi1X2)Source;
            mNbHome = pSource.mNbHome;
            mNbDraw = pSource.mNbDraw;
            mNbAway = pSource.mNbAway;
        }
    }

    public boolean Equals(AObject Obj)
    {
        if (Obj instanceof ConditionCombi1X2)
        {
            ConditionCombi1X2 pGnrl = (ConditionCombi1X2)Obj;
            if (mNbHome == pGnrl.mNbHome
                    && mNbDraw == pGnrl.mNbDraw
                    && mNbAway == pGnrl.mNbAway)
                return true;
        }
        return false;
    }

    public String GetString()
    {
        // Joins the three counts with hyphens, so counts 5, 4 and 7 give "5-4-7".
        return String.format("%d-%d-%d", mNbHome, mNbDraw, mNbAway);
    }

    /**
     * Writes or reads the three ints in one fixed order (home, draw, away), so a stored record
     * loads back field for field.
     */
    public void Serialize(Archive Ar) throws IOException
    {
        if (Ar.IsStoring())
        {
            Ar.writeInt(mNbHome);
            Ar.writeInt(mNbDraw);
            Ar.writeInt(mNbAway);
        }
        else
        {
            mNbHome = Ar.readInt();
            mNbDraw = Ar.readInt();
            mNbAway = Ar.readInt();
        }
    }

}
