/*
 * Collects players' contest entries, each an id, a name, a multiple grid and a ranking, in four
 * parallel arrays indexed by player position. mNbPlayer counts the filled slots. Entries arrive
 * from strings, XML player elements or an archive, and all of them go through AddPlayerProno,
 * which grows the arrays and tracks the ranking bounds. TestAndSortGrids then scores every entry
 * against a given grid, buckets player indexes by number of good results, and computes cumulative
 * counts and the average. Copy and the archive read both call Reset themselves before loading.
 */
package com.qualaza.lib.business.model.lotofoot;

import com.qualaza.lib.data.Archive;
import com.qualaza.lib.util.AObject;
import com.qualaza.lib.util.CArray;
import com.qualaza.lib.util.LogHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GridInfoConcours extends AObject    {
    private static final int PLAYER_ARRAY_DEFAULT_SIZE = 3000;
    /**
     * Static, so one value serves every instance; only the read branch of Serialize consults it,
     * to decide whether a ranking follows each grid.
     */
    private static int sSerializeVersion = 11;

    public static void SetSerializeVersion(int SerializeVersion)
    {
        sSerializeVersion = SerializeVersion;
    }

    /**
     * Number of filled slots; the arrays are larger, and slots past this index are unused.
     */
    private int mNbPlayer;
    private CArray<Integer> mPlayerIds;
    private CArray<String> mPlayerNames;
    private CArray<MultipleLotoFootGrid> mPlayerGrids;
    private CArray<Integer> mPlayerRankings;
    private int mMinPlayerRanking, mMaxPlayerRanking, mNbPlayerWithoutRanking;
    /**
     * Indexed by number of good results, 0 to 16; TestAndSortGrids fills both arrays.
     */
    private int[] mNbGridPerRank = new int[17];
    private int[] mNbGridPerRankPlus = new int[17];
    /**
     * One list of player indexes for each good-result count from 0 to 16.
     */
    private CArray<Integer>[] mSortedGrids;
    private double mAverageRank;

    public GridInfoConcours()
    {
        super();
        mPlayerIds = new CArray<>();
        mPlayerNames = new  CArray<>();
        mPlayerGrids  = new CArray<>();
        mPlayerRankings  = new CArray<>();
        mAverageRank = 0.0;

        mSortedGrids = new CArray[17];
        for (int i=0; i<mSortedGrids.length; i++) {
            mSortedGrids[i] = new CArray<>();
        }

        Reset();
    }

    //
    // Infos
    //

    public int GetNbPlayer()
    {
        return mNbPlayer;
    }

    public int GetMinPlayerRanking()
    {
        return mMinPlayerRanking;
    }

    public int GetMaxPlayerRanking()
    {
        return mMaxPlayerRanking;
    }

    public int GetNbPlayerWithoutRanking()
    {
        return mNbPlayerWithoutRanking;
    }

    public int GetNbGridPerRank(int NbGood)
    {
        return mNbGridPerRank[NbGood];
    }

    public int GetNbGridPerRankPlus(int NbGood)
    {
        return mNbGridPerRankPlus[NbGood];
    }

    public int GetSortedGridIndex(int NbGood, int Index)
    {
        return mSortedGrids[NbGood].get(Index);
    }

    public double GetAverageRank()
    {
        return mAverageRank;
    }

    /**
     * Empties all four arrays and resizes each to 3000 slots, so adds up to that point need no
     * growth.
     */
    public void Reset()
    {
        mNbPlayer = 0;
        // Starts high so that the first ranked player sets the minimum.
        mMinPlayerRanking = 999999;
        mMaxPlayerRanking = 0;
        mNbPlayerWithoutRanking = 0;
        mPlayerIds.RemoveAll();
        mPlayerNames.RemoveAll();
        mPlayerGrids.RemoveAll();
        mPlayerRankings.RemoveAll();
        mPlayerIds.SetSize(PLAYER_ARRAY_DEFAULT_SIZE);
        mPlayerNames.SetSize(PLAYER_ARRAY_DEFAULT_SIZE);
        mPlayerGrids.SetSize(PLAYER_ARRAY_DEFAULT_SIZE);
        mPlayerRankings.SetSize(PLAYER_ARRAY_DEFAULT_SIZE);
    }
    
    /**
     * Returns one new grid per player, in player order, each filled by Copy from the stored grid.
     */
    public List<MultipleLotoFootGrid> CreateMultipleLotoFootGrid(int coverage) {
    	int nbPlayer = GetNbPlayer();
    	List<MultipleLotoFootGrid> gridlist = new ArrayList<>();
        for(int i=0;i<nbPlayer;i++) {
        	MultipleLotoFootGrid multiGrid = new MultipleLotoFootGrid();
        	multiGrid.Copy(mPlayerGrids.get(i));
        	gridlist.add(multiGrid);
        }
        return gridlist;
    }

    /**
     * Builds the grid from its text form with MakeMultipleGridFromString, then stores it like any
     * other entry.
     */
    public void AddPlayerProno(int PlayerId, String PlayerName, String Proposition, int Ranking)
    {
        MultipleLotoFootGrid mlfGrid = new MultipleLotoFootGrid();
        mlfGrid.MakeMultipleGridFromString(Proposition);
        AddPlayerProno(PlayerId, PlayerName, mlfGrid, Ranking);
    }

    public void AddPlayerProno(int PlayerId, String PlayerName, MultipleLotoFootGrid Proposition, int Ranking)
    {
        // Growth starts one slot before the end: with 3000 slots, adding player index 2999 first
        // raises every array to 2999 + 3001 = 6000 slots.
        if (mNbPlayer >= mPlayerIds.GetSize() - 1)
        {
            int NbPlayer = mNbPlayer + 3001;
            mPlayerIds.SetSize(NbPlayer);
            mPlayerNames.SetSize(NbPlayer);
            mPlayerGrids.SetSize(NbPlayer);
            mPlayerRankings.SetSize(NbPlayer);
        }
        mPlayerIds.set(mNbPlayer, PlayerId);
        mPlayerNames.set(mNbPlayer, PlayerName);
        // Stores a fresh grid object filled by Copy rather than the caller's own object.
        mPlayerGrids.set(mNbPlayer, new MultipleLotoFootGrid());
        mPlayerGrids.get(mNbPlayer).Copy(Proposition);
        mPlayerRankings.set(mNbPlayer, Ranking);
        // A ranking of -1 marks an unranked player; it is counted apart and kept out of the min
        // and max.
        if (Ranking == -1)
            mNbPlayerWithoutRanking++;
        else
        {
            mMinPlayerRanking = Math.min(mMinPlayerRanking, Ranking);
            mMaxPlayerRanking = Math.max(mMaxPlayerRanking, Ranking);
        }
        mNbPlayer++;
    }

    public PlayerProno GetNumPlayerProno(int Index)
    {
       	return new PlayerProno(mPlayerIds.get(Index), mPlayerNames.get(Index), mPlayerGrids.get(Index), mPlayerRankings.get(Index));
    }

    public void TestAndSortGrids(MultipleLotoFootGrid Grid)
    {
        int NbMatchToShow = SingleLotoFootGrid.GetNbMatchToShowInGrid();
        int NbResultZero = Grid.GetNbMatchWithNbResult(0);

        mAverageRank = 0.0;

        for (int j = 0; j < 17; j++)
        {
            mNbGridPerRank[j] = 0;
            mSortedGrids[j].RemoveAll();
        }
        for (int i = 0; i < mNbPlayer; i++)
        {
            // Good results are the shown matches minus the wrong ones, plus Grid's matches with
            // zero results, and the total must fall in 0 to 16 to index the arrays. For example,
            // 14 shown, 3 wrong and 0 zero-result matches give 11.
            int NbGood = NbMatchToShow - Grid.GetNbWrong(mPlayerGrids.get(i)) + NbResultZero;
            mNbGridPerRank[NbGood]++;
            mSortedGrids[NbGood].add(i);
            mAverageRank += NbGood;
        }

        // Cumulative from the top: counts of 1, 2 and 3 at 16, 15 and 14 give plus values of 1, 3
        // and 6, the number of grids with at least that many good results.
        mNbGridPerRankPlus[16] = mNbGridPerRank[16];
        for (int i = 15; i >= 0; i--)
            mNbGridPerRankPlus[i] = mNbGridPerRank[i] + mNbGridPerRankPlus[i + 1];


        // With no players the sum stays 0 and no division by zero happens.
        if (mNbPlayer > 0)
            mAverageRank /= mNbPlayer;
    }

    /**
     * Appends one entry per player element (id and rank attributes, name and prono child text)
     * without resetting first. Any failure, such as a non-numeric attribute or a missing child, is
     * logged and returns false, and players added earlier stay.
     */
    public boolean ParseGridInfoFromDOM(org.w3c.dom.Element pElem)
    {
        try
        {
            NodeList pNodePlayers = pElem.getElementsByTagName("player");
            for (int i = 0; i < pNodePlayers.getLength(); i++)
            {
                Element pNodePlayer = (Element)pNodePlayers.item(i);
                int Id = Integer.parseInt(pNodePlayer.getAttribute("id"));
                int Rank = Integer.parseInt(pNodePlayer.getAttribute("rank"));

                String Name = pNodePlayer.getElementsByTagName("name").item(0).getTextContent();
                String Proposition = pNodePlayer.getElementsByTagName("prono").item(0).getTextContent();

                AddPlayerProno(Id, Name, Proposition, Rank);
            }
            return true;
        }
        catch (Throwable Err)
        {
            LogHelper.log(Err);
            return false;
        }
    }

    //
    // AObject
    //
    public AObject Clone()
    {
        GridInfoConcours grid = new GridInfoConcours();
        grid.Copy(this);
        return grid;
    }

    public void Copy(AObject Source)
    {
        if (Source instanceof GridInfoConcours)
        {
            GridInfoConcours pGnrl = (GridInfoConcours) Source;
            // Clears this instance before re-adding each source entry through AddPlayerProno,
            // which also rebuilds the min, max and unranked counts.
            Reset();
            int NbPlayer = pGnrl.GetNbPlayer();
            for (int i = 0; i < NbPlayer; i++)
            {
                PlayerProno pp = pGnrl.GetNumPlayerProno(i);
                AddPlayerProno(pp.getPlayerId(), pp.getPlayerName(), pp.getPlayerProno(), pp.getPlayerRanking());
            }
        }
    }

    public boolean Equals(AObject Obj)
    {
        if (Obj instanceof GridInfoConcours)
        {
            GridInfoConcours pGnrl = (GridInfoConcours)Obj;
            if (mNbPlayer != pGnrl.mNbPlayer)
                return false;

            // Entries must match position by position, so the same players in another order
            // compare unequal.
            for (int i = 0; i < mNbPlayer; i++)
            {
                if (! mPlayerIds.get(i).equals(pGnrl.mPlayerIds.get(i) ))
                    return false;
                if (!mPlayerNames.get(i).equals(pGnrl.mPlayerNames.get(i)))
                    return false;
                if (!mPlayerGrids.get(i).Equals(pGnrl.mPlayerGrids.get(i)))
                    return false;
                if (! mPlayerRankings.get(i).equals(pGnrl.mPlayerRankings.get(i) ))
                    return false;
            }
            return true;
        }
        return false;
    }

    public void Serialize(Archive Ar) throws IOException
    {
        MultipleLotoFootGrid Proposition;
        int i;

        if (Ar.IsStoring())
        {
            // Each player is written as id, name, grid and ranking; the read branch expects the
            // same order.
            Ar.writeInt(mNbPlayer);
            for (i = 0; i < mNbPlayer; i++)
            {
            	PlayerProno pp = GetNumPlayerProno(i);
                Ar.writeInt(pp.getPlayerId());
                Ar.writeString(pp.getPlayerName());
                Proposition = pp.getPlayerProno();
                Proposition.Serialize(Ar);
                Ar.writeInt(pp.getPlayerRanking());
            }
        }
        else
        {
            // The count is read before Reset, and each entry is then added through AddPlayerProno
            // so the ranking totals are recomputed.
            int NbPlayer = Ar.readInt();
            Reset();
            for (i = 0; i < NbPlayer; i++)
            {
                int PlayerId = Ar.readInt();
                String PlayerName = Ar.readString();
                Proposition = new MultipleLotoFootGrid();
                Proposition.Serialize(Ar);
                // Archives of versions before 11 carry no ranking, so their entries get -9.
                int Ranking = -9;
                if (sSerializeVersion >= 11)
                    Ranking = Ar.readInt();
                AddPlayerProno(PlayerId, PlayerName, Proposition, Ranking);
            }
        }
    }
}
