/*
 * Holds one saved game in memory: descriptive fields and dates, the bet grids with their bulletin
 * costs, the result of each match, the payout for each rank, and UI flags for expansion and open
 * bulletins. Most accessors are plain assignments; the file, count, cost, grid and licence setters
 * are package-private, so only code in this package writes them. getGridWinnings brings the state
 * together: it builds a result grid from the match results and scores one stored grid against the
 * per-rank payouts through the shared lotofoot factory. isExpired compares validationDate with the
 * current time.
 */
package com.qualaza.pronofoot1N2.data;

import android.util.SparseBooleanArray;

import com.qualaza.lib.business.model.lotofoot.LotoFootGridFactoryHelper;
import com.qualaza.lib.business.model.lotofoot.MultipleLotoFootGrid;
import com.qualaza.lib.business.model.lotofoot.SingleLotoFootGrid;

import java.util.Date;
import java.util.LinkedHashMap;

public class Game {

    // General informations
    private String title;
    private String customTitle;
    private String fcCode;
    private String dmGameName;
    private String sDate;

    private String uuid;
    private String sStartDate;
    private Date validationDate;
    private Date startDate;

    private int price;
    private MultipleLotoFootGrid[] grids;

    /**
     * Insertion-ordered maps keyed by Integer; their getters return the live maps, so callers fill
     * and change them in place.
     */
    private LinkedHashMap<Integer, GameMatch> matchs = new LinkedHashMap<Integer, GameMatch>();

    private final LinkedHashMap<Integer,GameFlashcode> flashcodes = new LinkedHashMap<Integer, GameFlashcode>();

    /**
     * Holds a display flag for each key, kept alongside flashcodes; it starts empty and is only
     * filled through getFlashcodeDisplayed.
     */
    private final LinkedHashMap<Integer,Boolean> flashcodeDisplayed = new LinkedHashMap<Integer, Boolean>();

    private int fdjSportId;
    private int numberOfBulletin;
    private int nbMatches;
    private float[] bulletinCosts;
    private String fileName;
    private String filePath;
    // Results informations
    private boolean mExpanded = false;
    /**
     * Maps a bulletin index to its open flag; an index never set reads as false.
     */
    private SparseBooleanArray mBulletinOpen = new SparseBooleanArray();
    /**
     * One slot per match a grid can hold, sized when the game is constructed. Every slot starts at
     * 0, which getGridWinnings reads as result 0 until a real result is set.
     */
    private int[] mMatchResult = new int[SingleLotoFootGrid.GetNbMatchInGrid()];
    /**
     * Fixed at 17 entries, so setWinningsPerRank with a rank outside 0..16 throws
     * ArrayIndexOutOfBoundsException.
     */
    private double[] mWinningsPerRank = new double[17];
    private int gridId;
    private double winnings;
    private int betAmountWarning;
    /**
     * The licence flag saved in the game's archive.
     */
    private boolean licensed;

    private Date winningsDate;

    public String getDmGameName() {
        return this.dmGameName;
    }

    public void setDmGameName(String dmGameName) {
        this.dmGameName = dmGameName;
    }

    public String getFcCode() {
        return this.fcCode;
    }

    public void setFcCode(String fcCode) {
        this.fcCode = fcCode;
    }

    String getFileName() {
        return this.fileName;
    }

    void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTitle() {
        // A null title is replaced by "" and stored, so the field stays non-null after the first
        // read.
        if (title == null) {
            title = "";
        }

        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCustomTitle() {
        return customTitle;
    }

    public void setCustomTitle(String customTitle) {
        this.customTitle = customTitle;
    }

    public String getStringDate() {
        return this.sDate;
    }

    void setStringDate(String sDate) {
        this.sDate = sDate;
    }

    public String getStringStartDate() {
        return this.sStartDate;
    }

    public void setStringStartDate(String sStartDate) {
        this.sStartDate = sStartDate;
    }

    String getFilePath() {
        return this.filePath;
    }

    void setFilePath(String savePathGridLotoFootGrid) {
        this.filePath = savePathGridLotoFootGrid;
    }

    public int getPrice() {
        return this.price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getNumberOfBulletin() {
        return this.numberOfBulletin;
    }

    void setNumberOfBulletin(int numberOfBulletin) {
        this.numberOfBulletin = numberOfBulletin;
    }

    public float[] getBulletinCosts() {
        return this.bulletinCosts;
    }

    void setBulletinCosts(float[] bulletinCosts) {
        this.bulletinCosts = bulletinCosts;
    }

    public Date getValidationDate() {
        return this.validationDate;
    }

    public void setValidationDate(Date validationDate) {
        this.validationDate = validationDate;
    }

    public MultipleLotoFootGrid[] getGrids() {
        return this.grids;
    }

    void setGrids(MultipleLotoFootGrid[] grids) {
        this.grids = grids;
    }

    public int getNbMatches() {
        return this.nbMatches;
    }

    void setNbMatches(int nbMatches) {
        this.nbMatches = nbMatches;
    }

    public boolean isExpanded() {
        return this.mExpanded;
    }

    public void setExpanded(boolean expanded) {
        this.mExpanded = expanded;
    }

    public void setBulletinOpen(int bulletinIndex, boolean open) {
        this.mBulletinOpen.put(bulletinIndex, open);
    }

    /**
     * Returns false for any index never passed to setBulletinOpen.
     */
    public boolean isBulletinOpen(int bulletinIndex) {
        return this.mBulletinOpen.get(bulletinIndex);
    }

    public Date getStartDate() {
        return this.startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public int getGridId() {
        return this.gridId;
    }

    public void setGridId(int gridId) {
        this.gridId = gridId;
    }

    /**
     * Without a validation date the game never counts as expired. Otherwise it expires only once
     * validationDate is strictly earlier than now, so the exact same instant still counts as not
     * expired.
     */
    public boolean isExpired() {
        if (this.validationDate == null) {
            return false;
        }

        Date now = new Date();
        return this.validationDate.before(now);
    }

    public double getWinnings() {
        return this.winnings;
    }

    public void setWinnings(double winnings) {
        this.winnings = winnings;
    }

    /**
     * match must lie within 0 and the grid's match count minus one, or the array access throws.
     */
    public int getMatchResult(int match) {
        return this.mMatchResult[match];
    }

    public void setMatchResult(int match, int matchResult) {
        this.mMatchResult[match] = matchResult;
    }

    public void setWinningsPerRank(double amount, int rank) {
        this.mWinningsPerRank[rank] = amount;
    }

    public double[] getWinningsPerRank() {
        return this.mWinningsPerRank;
    }

    /**
     * Scores the grid at bulletinIndex against this game's results. For each match i it selects
     * only the column equal to mMatchResult[i]; for example a result of 1 sets column 1 true and
     * columns 0 and 2 false, and a value outside 0..2 selects none. The factory then computes the
     * winnings using mWinningsPerRank. The result is 0 when grids is null, the index is past the
     * end, or the entry is null.
     */
    public double getGridWinnings(int bulletinIndex) {
        // The matches-to-show count is a static setting shared by every grid; it is saved here,
        // set to this game's nbMatches for the computation, and restored before returning.
        final int nbMatchsToShow = SingleLotoFootGrid.GetNbMatchToShowInGrid();
        SingleLotoFootGrid.SetNbMatchToShowInGrid(this.nbMatches);
        MultipleLotoFootGrid flatGrid = new MultipleLotoFootGrid();
        for (int i=0; i<this.mMatchResult.length; i++) {
            flatGrid.SetMatchResultSelected(i, 0, this.mMatchResult[i] == 0);
            flatGrid.SetMatchResultSelected(i, 1, this.mMatchResult[i] == 1);
            flatGrid.SetMatchResultSelected(i, 2, this.mMatchResult[i] == 2);
        }
        double resultWinnings = 0;
        if (this.grids != null && this.grids.length > bulletinIndex) {
            MultipleLotoFootGrid grid = this.grids[bulletinIndex];
            if (grid != null) {
                resultWinnings = LotoFootGridFactoryHelper.getLotoFootGridFactory().ComputeWinningMultipleGrid(grid, flatGrid, this.mWinningsPerRank);
            }
        }
        SingleLotoFootGrid.SetNbMatchToShowInGrid(nbMatchsToShow);
        return resultWinnings;
    }

    public int getBetAmountWarning() {
        return betAmountWarning;
    }

    public void setBetAmountWarning(int betAmountWarning) {
        this.betAmountWarning = betAmountWarning;
    }

    public boolean isLicensed() {
        return licensed;
    }

    void setLicensed(boolean licensed) {
        this.licensed = licensed;
    }

    public Date getWinningsDate() {
        return winningsDate;
    }

    public void setWinningsDate(Date winningsDate) {
        this.winningsDate = winningsDate;
    }

    public LinkedHashMap<Integer, GameMatch> getMatchs() {
        return matchs;
    }

    public int getFdjSportId() {
        return fdjSportId;
    }

    public void setFdjSportId(int fdjSportId) {
        this.fdjSportId = fdjSportId;
    }

    public LinkedHashMap<Integer, GameFlashcode> getFlashcodes() {
        return flashcodes;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public LinkedHashMap<Integer, Boolean> getFlashcodeDisplayed() {
        return flashcodeDisplayed;
    }

}
