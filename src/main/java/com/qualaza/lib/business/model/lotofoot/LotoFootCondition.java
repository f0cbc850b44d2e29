/*
 * Describes a grid of match results by fifteen integer statistics and accepts or rejects grids by
 * keeping each statistic between a lower and an upper bound. GetGridCondition reads a
 * SingleLotoFootGrid and fills a T_CONDITION with counts, longest runs, result changes, mirror
 * matches, diagonals, distinct result windows and colour counts taken from mRepartition.
 * IsValidGrid compares that snapshot against mConditionMin and mConditionMax. The edge bounds hold
 * the widest values possible for the current match count, and Reset copies them into the working
 * bounds. Reading and writing depend on the static sSerializeVersion, which every instance shares.
 */
package com.qualaza.lib.business.model.lotofoot;

import com.qualaza.lib.business.logic.Reductor;
import com.qualaza.lib.business.model.Condition;
import com.qualaza.lib.business.model.Grid;
import com.qualaza.lib.data.Archive;
import com.qualaza.lib.util.AObject;

import java.io.IOException;

/**
 * Holds four T_CONDITION bounds plus the colour repartition used to classify each chosen result,
 * and implements the grid test and persistence expected from Condition.
 */
public class LotoFootCondition extends Condition
{

    /**
     * Non-static inner class, so every instance is tied to an enclosing LotoFootCondition; outside
     * code obtains one through createCondition. The same type serves both as a grid's measured
     * statistics and as a bound on them.
     */
    public class T_CONDITION extends AObject
    {
        public int     nbHome;
        public int     nbDraw;
        public int     nbAway;
        public int     nbConsecutiveHome;
        public int     nbConsecutiveDraw;
        public int     nbConsecutiveAway;
        public int     nbAlternance;
        public int     nbSymetrical;
        public int     nbDiagonal;
        /**
         * Number of distinct two-result windows; nbTierce and nbQuarte do the same for windows of
         * three and four.
         */
        public int     nbPaire;
        public int     nbTierce;
        public int     nbQuarte;
        /**
         * nbVert, nbOrange and nbRouge count matches whose chosen result the repartition
         * classifies as state 0, 1 and 2.
         */
        public int     nbVert;
        public int     nbOrange;
        public int     nbRouge;

        @Override
        public boolean Equals(AObject i_Object)
        {
            if (i_Object instanceof T_CONDITION)
            {
                T_CONDITION v_Cop = (T_CONDITION)i_Object;

                // Compares all fifteen statistics; a different T_CONDITION differing in any one of
                // them is unequal.
                return (nbHome == v_Cop.nbHome && nbDraw == v_Cop.nbDraw && nbAway == v_Cop.nbAway
                        && nbConsecutiveHome == v_Cop.nbConsecutiveHome
                        && nbConsecutiveDraw == v_Cop.nbConsecutiveDraw && nbConsecutiveAway == v_Cop.nbConsecutiveAway
                        && nbAlternance == v_Cop.nbAlternance && nbSymetrical == v_Cop.nbSymetrical
                        && nbDiagonal == v_Cop.nbDiagonal && nbPaire == v_Cop.nbPaire && nbTierce == v_Cop.nbTierce
                        && nbQuarte == v_Cop.nbQuarte && nbVert == v_Cop.nbVert && nbOrange == v_Cop.nbOrange && nbRouge == v_Cop.nbRouge);
            }
            return false;
        }

        @Override
        public void Serialize(Archive i_Ar) throws IOException
        {
            // Writes and reads the same fields in the same order; moving one line in either branch
            // would shift every later field in the archive.
            if (i_Ar.IsStoring())
            {
                i_Ar.writeInt(nbHome);
                i_Ar.writeInt(nbDraw);
                i_Ar.writeInt(nbAway);
                i_Ar.writeInt(nbConsecutiveHome);
                i_Ar.writeInt(nbConsecutiveDraw);
                i_Ar.writeInt(nbConsecutiveAway);
                i_Ar.writeInt(nbAlternance);
                i_Ar.writeInt(nbSymetrical);
                // Fields are gated by format version: nbDiagonal appears from version 2, the
                // window counts from 3, the colour counts from 8. On read, skipped fields keep
                // whatever value they already held.
                if (sSerializeVersion >= 2)
                {
                    i_Ar.writeInt(nbDiagonal);
                }
                if (sSerializeVersion >= 3)
                {
                    i_Ar.writeInt(nbPaire);
                    i_Ar.writeInt(nbTierce);
                    i_Ar.writeInt(nbQuarte);
                }
                if (sSerializeVersion >= 8)
                {
                    i_Ar.writeInt(nbVert);
                    i_Ar.writeInt(nbOrange);
                    i_Ar.writeInt(nbRouge);
                }
            }
            else
            {
                nbHome = i_Ar.readInt();
                nbDraw = i_Ar.readInt();
                nbAway = i_Ar.readInt();
                nbConsecutiveHome = i_Ar.readInt();
                nbConsecutiveDraw = i_Ar.readInt();
                nbConsecutiveAway = i_Ar.readInt();
                nbAlternance = i_Ar.readInt();
                nbSymetrical = i_Ar.readInt();
                if (sSerializeVersion >= 2)
                {
                    nbDiagonal = i_Ar.readInt();
                }
                if (sSerializeVersion >= 3)
                {
                    nbPaire = i_Ar.readInt();
                    nbTierce = i_Ar.readInt();
                    nbQuarte = i_Ar.readInt();
                }
                if (sSerializeVersion >= 8)
                {
                    nbVert = i_Ar.readInt();
                    nbOrange = i_Ar.readInt();
                    nbRouge = i_Ar.readInt();
                }
            }

        }

        @Override
        public AObject Clone()
        {
            T_CONDITION v_Cop = new T_CONDITION();
            // Delegating to Copy keeps the field list in one place, so a new field only needs
            // adding there.
            v_Cop.Copy(this);
            return v_Cop;
        }

        @Override
        public void Copy(AObject i_Object)
        {
            // Any other AObject type is ignored and leaves this instance unchanged.
            if (i_Object instanceof T_CONDITION)
            {
                T_CONDITION v_Cop = (T_CONDITION)i_Object;
                nbHome = v_Cop.nbHome;
                nbDraw = v_Cop.nbDraw;
                nbAway = v_Cop.nbAway;
                nbConsecutiveHome = v_Cop.nbConsecutiveHome;
                nbConsecutiveDraw = v_Cop.nbConsecutiveDraw;
                nbConsecutiveAway = v_Cop.nbConsecutiveAway;
                nbAlternance = v_Cop.nbAlternance;
                nbSymetrical = v_Cop.nbSymetrical;
                nbDiagonal = v_Cop.nbDiagonal;
                nbPaire = v_Cop.nbPaire;
                nbTierce = v_Cop.nbTierce;
                nbQuarte = v_Cop.nbQuarte;
                nbVert = v_Cop.nbVert;
                nbOrange = v_Cop.nbOrange;
                nbRouge = v_Cop.nbRouge;
            }
        }

        /**
         * Lowers each field to the smaller of the two values, e.g. nbHome 5 against 3 becomes 3;
         * Max below raises each to the larger, so repeated calls build the envelope of several
         * conditions.
         */
        public void Min(T_CONDITION i_cond)
        {
            nbHome = Math.min(i_cond.nbHome, nbHome);
            nbDraw = Math.min(i_cond.nbDraw, nbDraw);
            nbAway = Math.min(i_cond.nbAway, nbAway);
            nbConsecutiveHome = Math.min(i_cond.nbConsecutiveHome, nbConsecutiveHome);
            nbConsecutiveDraw = Math.min(i_cond.nbConsecutiveDraw, nbConsecutiveDraw);
            nbConsecutiveAway = Math.min(i_cond.nbConsecutiveAway, nbConsecutiveAway);
            nbAlternance = Math.min(i_cond.nbAlternance, nbAlternance);
            nbSymetrical = Math.min(i_cond.nbSymetrical, nbSymetrical);
            nbDiagonal = Math.min(i_cond.nbDiagonal, nbDiagonal);
            nbPaire = Math.min(i_cond.nbPaire, nbPaire);
            nbTierce = Math.min(i_cond.nbTierce, nbTierce);
            nbQuarte = Math.min(i_cond.nbQuarte, nbQuarte);
            nbVert = Math.min(i_cond.nbVert, nbVert);
            nbOrange = Math.min(i_cond.nbOrange, nbOrange);
            nbRouge = Math.min(i_cond.nbRouge, nbRouge);
        }

        public void Max(T_CONDITION i_cond)
        {
            nbHome = Math.max(i_cond.nbHome, nbHome);
            nbDraw = Math.max(i_cond.nbDraw, nbDraw);
            nbAway = Math.max(i_cond.nbAway, nbAway);
            nbConsecutiveHome = Math.max(i_cond.nbConsecutiveHome, nbConsecutiveHome);
            nbConsecutiveDraw = Math.max(i_cond.nbConsecutiveDraw, nbConsecutiveDraw);
            nbConsecutiveAway = Math.max(i_cond.nbConsecutiveAway, nbConsecutiveAway);
            nbAlternance = Math.max(i_cond.nbAlternance, nbAlternance);
            nbSymetrical = Math.max(i_cond.nbSymetrical, nbSymetrical);
            nbDiagonal = Math.max(i_cond.nbDiagonal, nbDiagonal);
            nbPaire = Math.max(i_cond.nbPaire, nbPaire);
            nbTierce = Math.max(i_cond.nbTierce, nbTierce);
            nbQuarte = Math.max(i_cond.nbQuarte, nbQuarte);
            nbVert = Math.max(i_cond.nbVert, nbVert);
            nbOrange = Math.max(i_cond.nbOrange, nbOrange);
            nbRouge = Math.max(i_cond.nbRouge, nbRouge);
        }

    }

    /**
     * Format version applied by every Serialize call, in this class and in T_CONDITION; set it
     * through SetSerializeVersion to match the archive before reading or writing.
     */
    public static int            sSerializeVersion = 0;
    /**
     * Working bounds used by IsValidGrid; both ends are inclusive.
     */
    public T_CONDITION           mConditionMin     = new T_CONDITION();
    public T_CONDITION           mConditionMax     = new T_CONDITION();
    /**
     * Widest bounds for the current match count, rebuilt by ResetEdgeValue; IsSignRGBFilterUsed
     * compares the working bounds against these.
     */
    public T_CONDITION           mConditionEdgeMin = new T_CONDITION();
    public T_CONDITION           mConditionEdgeMax = new T_CONDITION();
    /**
     * Classifies each match result into a colour state during GetGridCondition; Copy and
     * UpdateFromGridInfo share the object rather than duplicating it.
     */
    protected LotoFootGridPercentage mRepartition = new LotoFootGridPercentage();

    public void setRepartition(LotoFootGridPercentage mRepartition) {
        this.mRepartition = mRepartition;
    }

    public LotoFootGridPercentage getRepartition() {
        return mRepartition;
    }

    public T_CONDITION createCondition()
    {
        return new T_CONDITION();
    }

    public LotoFootCondition()
    {
        // Starts with working bounds equal to the edge bounds, the widest range for the current
        // match count.
        Reset();
    }

    @Override
    public boolean IsValidGrid(Grid i_Grid)
    {
        // Any grid that is not a SingleLotoFootGrid is rejected outright.
        if (i_Grid instanceof SingleLotoFootGrid)
        {
            SingleLotoFootGrid v_grid = (SingleLotoFootGrid)i_Grid;
            T_CONDITION v_cond = new T_CONDITION();
            GetGridCondition(v_grid, v_cond);
            // The grid passes only if each of the fifteen measured statistics lies within its
            // inclusive [min, max] range; the first failing comparison short-circuits the rest.
            return (v_cond.nbHome <= mConditionMax.nbHome) && (v_cond.nbHome >= mConditionMin.nbHome)
                    && (v_cond.nbDraw <= mConditionMax.nbDraw) && (v_cond.nbDraw >= mConditionMin.nbDraw)
                    && (v_cond.nbAway <= mConditionMax.nbAway) && (v_cond.nbAway >= mConditionMin.nbAway)
                    && (v_cond.nbConsecutiveHome <= mConditionMax.nbConsecutiveHome)
                    && (v_cond.nbConsecutiveHome >= mConditionMin.nbConsecutiveHome)
                    && (v_cond.nbConsecutiveDraw <= mConditionMax.nbConsecutiveDraw)
                    && (v_cond.nbConsecutiveDraw >= mConditionMin.nbConsecutiveDraw)
                    && (v_cond.nbConsecutiveAway <= mConditionMax.nbConsecutiveAway)
                    && (v_cond.nbConsecutiveAway >= mConditionMin.nbConsecutiveAway)
                    && (v_cond.nbAlternance <= mConditionMax.nbAlternance)
                    && (v_cond.nbAlternance >= mConditionMin.nbAlternance)
                    && (v_cond.nbSymetrical <= mConditionMax.nbSymetrical)
                    && (v_cond.nbSymetrical >= mConditionMin.nbSymetrical)
                    && (v_cond.nbDiagonal <= mConditionMax.nbDiagonal) 
                    && (v_cond.nbDiagonal >= mConditionMin.nbDiagonal)
                    && (v_cond.nbPaire <= mConditionMax.nbPaire) && (v_cond.nbPaire >= mConditionMin.nbPaire)
                    && (v_cond.nbTierce <= mConditionMax.nbTierce) && (v_cond.nbTierce >= mConditionMin.nbTierce)
                    && (v_cond.nbQuarte <= mConditionMax.nbQuarte) && (v_cond.nbQuarte >= mConditionMin.nbQuarte)
                    && (v_cond.nbVert <= mConditionMax.nbVert) && (v_cond.nbVert >= mConditionMin.nbVert)
                    && (v_cond.nbOrange <= mConditionMax.nbOrange) && (v_cond.nbOrange >= mConditionMin.nbOrange)
                    && (v_cond.nbRouge <= mConditionMax.nbRouge) && (v_cond.nbRouge >= mConditionMin.nbRouge);
        }
        return false;
    }

    public T_CONDITION getConditionMin()
    {
        return mConditionMin;
    }

    public T_CONDITION getConditionMax()
    {
        return mConditionMax;
    }

    public T_CONDITION getConditionEdgeMin()
    {
        return mConditionEdgeMin;
    }

    public T_CONDITION getConditionEdgeMax()
    {
        return mConditionEdgeMax;
    }

    /**
     * Reports whether the user narrowed any of the three colour ranges, meaning any colour bound
     * differs from its edge value.
     */
    public boolean IsSignRGBFilterUsed()
    {
        boolean v_result = false;
        if (mConditionMin.nbVert != mConditionEdgeMin.nbVert || mConditionMax.nbVert != mConditionEdgeMax.nbVert)
        {
            v_result = true;
        }
        if (mConditionMin.nbOrange != mConditionEdgeMin.nbOrange || mConditionMax.nbOrange != mConditionEdgeMax.nbOrange)
        {
            v_result = true;
        }
        if (mConditionMin.nbRouge != mConditionEdgeMin.nbRouge || mConditionMax.nbRouge != mConditionEdgeMax.nbRouge)
        {
            v_result = true;
        }
        return v_result;
    }

    public void GetGridCondition(SingleLotoFootGrid i_Grid, T_CONDITION i_Condition)
    {
        // The count comes from a static setting on SingleLotoFootGrid rather than from i_Grid, so
        // the two are assumed to agree.
        int v_nbMatch = SingleLotoFootGrid.GetNbMatchToShowInGrid();
        int v_nbConsecutiveHome = 1;
        int v_nbMaxConsecutiveHome = 1;
        int v_nbConsecutiveDraw = 1;
        int v_nbMaxConsecutiveDraw = 1;
        int v_nbConsecutiveAway = 1;
        int v_nbMaxConsecutiveAway = 1;
        // Only positions below n/2 are compared with their mirror; for n = 7 that pairs 0-6, 1-5
        // and 2-4, and the middle match is left out.
        int v_middleIndex = v_nbMatch / 2;

        i_Condition.nbHome = 0;
        i_Condition.nbDraw = 0;
        i_Condition.nbAway = 0;
        // Runs start at 1, so a grid with no home result still reports nbConsecutiveHome 1,
        // matching the edge minimum of 1.
        i_Condition.nbConsecutiveHome = 1;
        i_Condition.nbConsecutiveDraw = 1;
        i_Condition.nbConsecutiveAway = 1;
        i_Condition.nbAlternance = 0;
        i_Condition.nbSymetrical = 0;
        i_Condition.nbDiagonal = 0;
        // These three presets are overwritten after the loop by the distinct-window counts.
        i_Condition.nbPaire = 1;
        i_Condition.nbTierce = (v_nbMatch > 2) ? 1 : 0;
        i_Condition.nbQuarte = (v_nbMatch > 3) ? 1 : 0;
        i_Condition.nbVert = 0;
        i_Condition.nbOrange = 0;
        i_Condition.nbRouge = 0;

        for (int v_iMatch = 0; v_iMatch < v_nbMatch; ++v_iMatch)
        {
            int v_result = i_Grid.GetMatchResultAt(v_iMatch);
            if (SingleLotoFootGrid.IsResultHome(v_result))
            {
                ++i_Condition.nbHome;
            }
            if (SingleLotoFootGrid.IsResultDraw(v_result))
            {
            	++i_Condition.nbDraw;
            }
            if (SingleLotoFootGrid.IsResultAway(v_result))
            {
            	++i_Condition.nbAway;
            }
            
            int resultNum = i_Grid.GetMatchNumResultAt(v_iMatch);
            // State 0, 1 and 2 increment nbVert, nbOrange and nbRouge; any other value counts
            // toward none of them.
            int matchState = mRepartition.getMatchColourPosition(v_iMatch, resultNum);
            if (matchState == 0)
            {
            	++i_Condition.nbVert;
            }
            else if (matchState == 1)
            {
            	++i_Condition.nbOrange;
            }
            else if (matchState == 2)
            {
            	++i_Condition.nbRouge;
            }
            
            if (v_iMatch > 0)
            {
                // Same result as the previous match extends the run for that result and resets the
                // other two runs to 1; e.g. H H D A gives a longest home run of 2.
                if (v_result == i_Grid.GetMatchResultAt(v_iMatch - 1))
                {
                    if (SingleLotoFootGrid.IsResultHome(v_result))
                    {
                        ++v_nbConsecutiveHome;
                        v_nbMaxConsecutiveHome = Math.max(v_nbConsecutiveHome, v_nbMaxConsecutiveHome);
                    }
                    else
                    {
                        v_nbConsecutiveHome = 1;
                    }
                    if (SingleLotoFootGrid.IsResultDraw(v_result))
                    {
                        ++v_nbConsecutiveDraw;
                        v_nbMaxConsecutiveDraw = Math.max(v_nbConsecutiveDraw, v_nbMaxConsecutiveDraw);
                    }
                    else
                    {
                        v_nbConsecutiveDraw = 1;
                    }
                    if (SingleLotoFootGrid.IsResultAway(v_result))
                    {
                        ++v_nbConsecutiveAway;
                        v_nbMaxConsecutiveAway = Math.max(v_nbConsecutiveAway, v_nbMaxConsecutiveAway);
                    }
                    else
                    {
                        v_nbConsecutiveAway = 1;
                    }
                }
                else
                {
                    // Each change of result between neighbours counts once, so H H D A gives
                    // nbAlternance 2, and all three runs restart at 1.
                    ++i_Condition.nbAlternance;
                    
                    if (v_iMatch > 1)
                    {
                    	int v_2prec = i_Grid.GetMatchResultAt(v_iMatch - 2);
                    	int v_1prec = i_Grid.GetMatchResultAt(v_iMatch - 1);
                    	int v_cur = i_Grid.GetMatchResultAt(v_iMatch);
                    	
                    	// A diagonal is three consecutive results forming home, draw, away in
                    	// either direction; in H H D A the window at index 3 (H, D, A) counts 1.
                    	// It lives in the change branch because draw never equals away, so any
                    	// such window ends with a change.
                    	if ((SingleLotoFootGrid.IsResultHome(v_2prec) && SingleLotoFootGrid.IsResultDraw(v_1prec) && SingleLotoFootGrid.IsResultAway(v_cur))
                    		|| (SingleLotoFootGrid.IsResultHome(v_cur) && SingleLotoFootGrid.IsResultDraw(v_1prec) && SingleLotoFootGrid.IsResultAway(v_2prec)))
                    	{
                    		++i_Condition.nbDiagonal;
                    	}
                    }
                    
                    v_nbConsecutiveHome = 1;
                    v_nbConsecutiveDraw = 1;
                    v_nbConsecutiveAway = 1;
                }
            }
            if (v_iMatch >= 0 && v_iMatch < v_middleIndex)
            {
                if (v_result == i_Grid.GetMatchResultAt(v_nbMatch - 1 - v_iMatch))
                {
                    ++i_Condition.nbSymetrical;
                }
            }
            // Assigned on every pass, so after the loop these hold the longest runs seen.
            i_Condition.nbConsecutiveHome = v_nbMaxConsecutiveHome;
            i_Condition.nbConsecutiveDraw = v_nbMaxConsecutiveDraw;
            i_Condition.nbConsecutiveAway = v_nbMaxConsecutiveAway;
        }
        boolean v_pairs[]= new boolean[9];
        for (int i=0;i<9;++i)
        {
        	v_pairs[i] = false;
        }
        int v_cpPairs = 0;	// compteur de paires
        // With fewer than two matches this loop does not run and nbPaire ends at 0, below the edge
        // minimum of 1.
        for (int i=0;i<v_nbMatch-1;++i)
        {
        	int v_val1 = i_Grid.GetMatchNumResultAt(i);
        	int v_val2 = i_Grid.GetMatchNumResultAt(i+1);
        	// Encodes two numeric results in base 3 into 0..8, which relies on each numeric result
        	// being 0, 1 or 2; e.g. 2 then 1 gives index 7. Results 0,1,0,1 produce indices 1,3,1,
        	// so nbPaire is 2.
        	int v_num = v_val1*3 + v_val2;
        	if (!v_pairs[v_num])
        	{
        		v_pairs[v_num]=true;
        		++v_cpPairs;
        	}
        }
        i_Condition.nbPaire = v_cpPairs;
        boolean v_tierces[]= new boolean[27];
        for (int i=0;i<27;++i)
        {
        	v_tierces[i] = false;
        }
        int v_cpTierces = 0;	// compteur de tierces
        for (int i=0;i<v_nbMatch-2;++i)
        {
        	int v_val1 = i_Grid.GetMatchNumResultAt(i);
        	int v_val2 = i_Grid.GetMatchNumResultAt(i+1);
        	int v_val3 = i_Grid.GetMatchNumResultAt(i+2);
        	// Three results encoded in base 3 give 0..26; the count is the number of distinct
        	// three-result patterns among the n-2 windows.
        	int v_num = v_val1*9 + v_val2*3 + v_val3;
        	if (!v_tierces[v_num])
        	{
        		v_tierces[v_num]=true;
        		++v_cpTierces;
        	}
        }
        i_Condition.nbTierce = v_cpTierces;
        boolean v_quartes[]= new boolean[81];
        for (int i=0;i<81;++i)
        {
        	v_quartes[i] = false;
        }
        int v_cpQuartes = 0;	// compteur de quartes
        for (int i=0;i<v_nbMatch-3;++i)
        {
        	int v_val1 = i_Grid.GetMatchNumResultAt(i);
        	int v_val2 = i_Grid.GetMatchNumResultAt(i+1);
        	int v_val3 = i_Grid.GetMatchNumResultAt(i+2);
        	int v_val4 = i_Grid.GetMatchNumResultAt(i+3);
        	// Four results encoded in base 3 give 0..80, one flag per possible pattern, counting
        	// distinct patterns among the n-3 windows.
        	int v_num = v_val1*27 + v_val2*9 + v_val3*3 + v_val4;
        	if (!v_quartes[v_num])
        	{
        		v_quartes[v_num]=true;
        		++v_cpQuartes;
        	}
        }
        i_Condition.nbQuarte = v_cpQuartes;
    }

    public void Reset()
    {
        // Edges must be rebuilt first so the working bounds copy values that match the current
        // match count.
        ResetEdgeValue();
        mConditionMin.Copy(mConditionEdgeMin);
        mConditionMax.Copy(mConditionEdgeMax);
    }

    @Override
    public void ResetEdgeValue()
    {
        // Worked for n = 7: alternance max 6, symmetrical max 3, diagonal max 3, paire max 6,
        // tierce max 5, quarte max 4.
        int v_nbMatch = SingleLotoFootGrid.GetNbMatchToShowInGrid();
        mConditionEdgeMin.nbHome = 0;
        mConditionEdgeMin.nbDraw = 0;
        mConditionEdgeMin.nbAway = 0;
        mConditionEdgeMin.nbConsecutiveHome = 1;
        mConditionEdgeMin.nbConsecutiveDraw = 1;
        mConditionEdgeMin.nbConsecutiveAway = 1;
        mConditionEdgeMin.nbAlternance = 0;
        mConditionEdgeMin.nbSymetrical = 0;
        mConditionEdgeMin.nbDiagonal = 0;
        mConditionEdgeMin.nbPaire = 1;
        mConditionEdgeMin.nbTierce = (v_nbMatch>2)?1:0;
        mConditionEdgeMin.nbQuarte = (v_nbMatch>3)?1:0;
        mConditionEdgeMin.nbVert = 0;
        mConditionEdgeMin.nbOrange = 0;
        mConditionEdgeMin.nbRouge = 0;
        mConditionEdgeMax.nbHome = v_nbMatch;
        mConditionEdgeMax.nbDraw = v_nbMatch;
        mConditionEdgeMax.nbAway = v_nbMatch;
        mConditionEdgeMax.nbConsecutiveHome = v_nbMatch;
        mConditionEdgeMax.nbConsecutiveDraw = v_nbMatch;
        mConditionEdgeMax.nbConsecutiveAway = v_nbMatch;
        mConditionEdgeMax.nbAlternance = v_nbMatch - 1;
        mConditionEdgeMax.nbSymetrical = v_nbMatch / 2;
        mConditionEdgeMax.nbDiagonal = (v_nbMatch - 1)/2;
        // Capped at 9 because two base-3 results allow only nine distinct pairs; tierce and quarte
        // are capped only by their window counts.
        mConditionEdgeMax.nbPaire = Math.min(9, v_nbMatch - 1);
        mConditionEdgeMax.nbTierce = v_nbMatch - 2;
        mConditionEdgeMax.nbQuarte = Math.max(0, v_nbMatch - 3);
        mConditionEdgeMax.nbVert = v_nbMatch;
        mConditionEdgeMax.nbOrange = v_nbMatch;
        mConditionEdgeMax.nbRouge = v_nbMatch;
    }

    /**
     * Only the edge bounds change; the working min and max keep their old values until Reset or a
     * caller adjusts them, and the argument is not read.
     */
    public void nbMatchChanged(int i_nbMatch)
    {
        ResetEdgeValue();
    }

    @Override
    public void Copy(AObject i_Object)
    {
        if (i_Object instanceof LotoFootCondition)
        {
            LotoFootCondition v_cop = (LotoFootCondition)i_Object;
            mConditionMin.Copy(v_cop.mConditionMin);
            mConditionMax.Copy(v_cop.mConditionMax);
            mConditionEdgeMin.Copy(v_cop.mConditionEdgeMin);
            mConditionEdgeMax.Copy(v_cop.mConditionEdgeMax);
            // The repartition reference is shared with the source, so later changes to that object
            // show through both conditions.
            mRepartition = v_cop.getRepartition();
        }
    }

    @Override
    public AObject Clone()
    {
        // Copy fills all four bounds and the repartition, giving a condition equal to this one
        // under Equals.
        Condition v_cop = new LotoFootCondition();
        v_cop.Copy(this);
        return v_cop;
    }

    @Override
    public boolean Equals(AObject i_Object)
    {
        if (i_Object instanceof LotoFootCondition)
        {
            LotoFootCondition v_cop = (LotoFootCondition)i_Object;
            // Only the four bound sets are compared; mRepartition does not take part, so
            // conditions differing only in repartition are equal.
            return (mConditionMin.Equals(v_cop.mConditionMin) && mConditionMax.Equals(v_cop.mConditionMax)
                    && mConditionEdgeMin.Equals(v_cop.mConditionEdgeMin) && mConditionEdgeMax
                    .Equals(v_cop.mConditionEdgeMax));
        }
        return false;
    }

    public boolean UpdateFromGridInfo(GridInfo i_GridInfo)
    {
        // Returns true when the grid info carries a repartition different from the current one,
        // letting the caller know colour counts may now differ; the new object is adopted either
        // way.
        boolean v_result = !(i_GridInfo.GetRepartitionPercentage().Equals(mRepartition));
        setRepartition(i_GridInfo.GetRepartitionPercentage());
        return v_result;
    }

    @Override
    public void ComputeEdgeGrid(Reductor reductor)
    {
    	
    }

    // Serialisation, en écriture et en lecture en tenant compte des différentes version du code. Lors d'une lecture,
    // une nouvelle version est chargée par défaut)
    @Override
    public void Serialize(Archive i_Ar) throws IOException
    {
        // Resetting before a read means any field the archive version does not contain keeps its
        // edge default instead of a stale value.
        if (!(i_Ar.IsStoring()))
        {
            Reset();
        }
        mConditionMin.Serialize(i_Ar);
        mConditionMax.Serialize(i_Ar);
        mConditionEdgeMin.Serialize(i_Ar);
        mConditionEdgeMax.Serialize(i_Ar);
        // The repartition is only part of the format from version 8, matching the colour fields
        // inside each T_CONDITION.
        if (sSerializeVersion >= 8)
        {
        	mRepartition.Serialize(i_Ar);
        }
    }

    /**
     * Must be called before Serialize with the version of the archive being read or written, since
     * every instance and every T_CONDITION reads this one static value.
     */
    public static void SetSerializeVersion(int i_SerializeVersion)
    {
        sSerializeVersion = i_SerializeVersion;
    }


}
