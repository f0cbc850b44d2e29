/*
 * Describes one grid: its identity and type, infos limits, dates, pactole, per-match repart list,
 * match list and an optional child grid. Beyond plain accessors, it derives a sorted match-id
 * list, a flattened repart string and whether the end date has passed. A static map caches grids
 * by id, and addGridCache stores a grid together with its child so each can be found by its own
 * id. Most fields are mutable and lists are kept by reference, so the cache and any other holder
 * see later changes.
 */
package com.qualaza.pronofoot1N2.xmlparsers.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;

public class LotosportGrid implements Cloneable {

    static LinkedHashMap<Integer, LotosportGrid> gridsCache = new LinkedHashMap<>();

    private int id;
    private Boolean hasChild;
    private String mainType;
    private LotosportGridType type;
    private int num;
    private int price;
    private LotosportGridInfos infos;
    private String categoryString;
    private String name;
    private Date dateStart;
    private Date dateEnd;
    private LotosportGridPactole pactole;
    private int firstRankAmount;
    private ArrayList<LivescoreRepart> repartition;
    private int nbMatchs;
    private ArrayList<LotosportGridMatch> matchs;
    private LotosportGrid child;
    private int nbPronos;
    private float difficulty;
    private Date downloadDate;

    /**
     * Stores every argument as given, including list and date references; downloadDate can only be
     * set here, since it has no setter.
     */
    public LotosportGrid(
            int id,
            Boolean hasChild,
            String mainType,
            LotosportGridType type,
            int num,
            int price,
            LotosportGridInfos infos,
            String categoryString,
            String name,
            Date dateStart,
            Date dateEnd,
            LotosportGridPactole pactole,
            int firstRankAmount,
            ArrayList<LivescoreRepart> repartition,
            int nbMatchs,
            ArrayList<LotosportGridMatch> matchs,
            LotosportGrid child,
            int nbPronos,
            float difficulty,
            Date downloadDate
    ) {
        this.id = id;
        this.hasChild = hasChild;
        this.mainType = mainType;
        this.type = type;
        this.num = num;
        this.price = price;
        this.infos = infos;
        this.categoryString = categoryString;
        this.name = name;
        this.dateStart = dateStart;
        this.dateEnd = dateEnd;
        this.pactole = pactole;
        this.firstRankAmount = firstRankAmount;
        this.repartition = repartition;
        this.nbMatchs = nbMatchs;
        this.matchs = matchs;
        this.child = child;
        this.nbPronos = nbPronos;
        this.difficulty = difficulty;
        this.downloadDate = downloadDate;
    }

    /**
     * @return a shallow copy of this grid, or null if cloning fails
     */
    @Override
    public Object clone() {
        // Object.clone copies each field value into a new instance, so the copy shares the same
        // lists, dates, infos, pactole and child with this grid, and changing one list changes
        // both.
        Object clone = null;
        try {
            clone = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace(System.err);
        }
        return clone;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Boolean getHasChild() {
        return hasChild;
    }

    public void setHasChild(Boolean hasChild) {
        this.hasChild = hasChild;
    }

    public String getMainType() {
        return mainType;
    }

    public void setMainType(String mainType) {
        this.mainType = mainType;
    }

    public LotosportGridType getType() {
        return type;
    }

    public void setType(LotosportGridType type) {
        this.type = type;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public LotosportGridInfos getInfos() {
        return infos;
    }

    public void setInfos(LotosportGridInfos infos) {
        this.infos = infos;
    }

    public String getCategoryString() {
        return categoryString;
    }

    public void setCategoryString(String categoryString) {
        this.categoryString = categoryString;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getDateStart() {
        return dateStart;
    }

    public void setDateStart(Date dateStart) {
        this.dateStart = dateStart;
    }

    public Date getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(Date dateEnd) {
        this.dateEnd = dateEnd;
    }

    public LotosportGridPactole getPactole() {
        return pactole;
    }

    public void setPactole(LotosportGridPactole pactole) {
        this.pactole = pactole;
    }

    public int getFirstRankAmount() {
        return firstRankAmount;
    }

    public void setFirstRankAmount(int firstRankAmount) {
        this.firstRankAmount = firstRankAmount;
    }

    public ArrayList<LivescoreRepart> getRepartition() {
        return repartition;
    }

    public void setRepartition(ArrayList<LivescoreRepart> repartition) {
        this.repartition = repartition;
    }

    public int getNbMatchs() {
        return nbMatchs;
    }

    public void setNbMatchs(int nbMatchs) {
        this.nbMatchs = nbMatchs;
    }

    public ArrayList<LotosportGridMatch> getMatchs() {
        return matchs;
    }

    public void setMatchs(ArrayList<LotosportGridMatch> matchs) {
        this.matchs = matchs;
    }

    public LotosportGrid getChild() {
        return child;
    }

    public void setChild(LotosportGrid child) {
        this.child = child;
    }

    /**
     * Collects each match's id and sorts them ascending; for example ids 42, 7 and 19 give [7, 19,
     * 42]. A new list is built on each call.
     */
    public ArrayList<Integer> getMatchesIds() {
        if (matchs != null && matchs.size() >= 1) {
            ArrayList<Integer> matchesIds = new ArrayList<>();
            for (LotosportGridMatch match : matchs) {
                matchesIds.add(match.getPsMatchId());
            }
            Collections.sort(matchesIds);
            return matchesIds;
        }
        // Null, not an empty list, when matchs is null or empty, so callers must check for null.
        return null;
    }

    /**
     * True only once dateEnd is strictly earlier than the current time; a null dateEnd yields
     * false.
     */
    public boolean hasBegan() {
        if (dateEnd == null) return false;
        Date now = new Date();
        return dateEnd.before(now);
    }

    public int getNbPronos() {
        return nbPronos;
    }

    public void setNbPronos(int nbPronos) {
        this.nbPronos = nbPronos;
    }

    public float getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(float difficulty) {
        this.difficulty = difficulty;
    }

    public Date getDownloadDate() {
        return downloadDate;
    }

    /**
     * Joins each repart entry as value1;valueN;value2 and separates entries with a dash; for
     * example (0.5, 0.3, 0.2) and (0.4, 0.4, 0.2) give 0.5;0.3;0.2-0.4;0.4;0.2. An empty list
     * gives an empty string, and repartition must not be null.
     */
    public String getFlatRepartition() {
        StringBuffer repartitionString = new StringBuffer();

        for (LivescoreRepart livescoreRepart : this.repartition) {
            // The buffer is empty only before the first entry, since each entry appends text, so
            // dashes appear only between entries.
            if (repartitionString.length() != 0) {
                repartitionString.append("-");
            }
            repartitionString.append(livescoreRepart.getRepart1());
            repartitionString.append(";");
            repartitionString.append(livescoreRepart.getRepartN());
            repartitionString.append(";");
            repartitionString.append(livescoreRepart.getRepart2());
        }
        return repartitionString.toString();
    }

    /**
     * getHasChild is unboxed here, so hasChild must be non-null, and when it is true the child
     * must be non-null too; storing an id already cached replaces the older grid.
     */
    public static void addGridCache(LotosportGrid grid) {
        LotosportGrid.gridsCache.put(grid.getId(), grid);
        // The child is cached under its own id, so it can later be fetched directly without going
        // through its parent.
        if (grid.getHasChild()) {
            LotosportGrid.gridsCache.put(grid.getChild().getId(), grid.getChild());
        }
    }

    /**
     * Returns the live static map, so callers can read or modify the cache directly.
     */
    public static LinkedHashMap<Integer, LotosportGrid> getGridsCache() {
        return gridsCache;
    }
}
