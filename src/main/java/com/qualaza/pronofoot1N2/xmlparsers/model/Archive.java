/*
 * Immutable pair of years given at construction, with no check that firstYear is not after
 * lastYear.
 */
package com.qualaza.pronofoot1N2.xmlparsers.model;

public class Archive {
    private int firstYear;
    private int lastYear;

    public Archive(int firstYear, int lastYear) {
        this.firstYear = firstYear;
        this.lastYear = lastYear;
    }

    public int getFirstYear() {
        return firstYear;
    }

    public int getLastYear() {
        return lastYear;
    }
}
