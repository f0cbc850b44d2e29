/*
 * Plain value holder built with all four fields at once and changed afterwards only through its
 * setters; Game keeps instances in its insertion-ordered matchs map.
 */
package com.qualaza.pronofoot1N2.data;

import java.util.Date;

/**
 * One match of a game, with its number, name, date and FDJ event id.
 */
public class GameMatch {

    private int numMatch;
    private String name;
    private Date date;
    private int fdjEventId;

    /**
     * Stores the arguments as given, with no checks, so a null name or date is kept and returned
     * later by the getters.
     */
    public GameMatch(int numMatchValue, String nameValue, Date dateValue, int fdjEventIdValue) {
        this.numMatch = numMatchValue;
        this.name = nameValue;
        this.date = dateValue;
        this.fdjEventId = fdjEventIdValue;
    }

    public int getNumMatch() {
        return numMatch;
    }

    public void setNumMatch(int numMatch) {
        this.numMatch = numMatch;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getFdjEventId() {
        return fdjEventId;
    }

    public void setFdjEventId(int fdjEventId) {
        this.fdjEventId = fdjEventId;
    }
}
