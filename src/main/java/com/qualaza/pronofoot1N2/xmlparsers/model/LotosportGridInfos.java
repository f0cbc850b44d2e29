/*
 * Mutable holder of three integer limits for a grid: a maximum price, a maximum count of doubles
 * and a maximum count of triples. Values are stored exactly as given, with no range checks, and
 * can be changed later through the setters.
 */
package com.qualaza.pronofoot1N2.xmlparsers.model;

public class LotosportGridInfos {

    private int maxPrice;
    private int nbMaxDouble;
    private int nbMaxTriple;

    public LotosportGridInfos(int maxPrice, int nbMaxDouble, int nbMaxTriple) {
        super();
        this.maxPrice = maxPrice;
        this.nbMaxDouble = nbMaxDouble;
        this.nbMaxTriple = nbMaxTriple;
    }

    public int getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
    }

    public int getNbMaxDouble() {
        return nbMaxDouble;
    }

    public void setNbMaxDouble(int nbMaxDouble) {
        this.nbMaxDouble = nbMaxDouble;
    }

    public int getNbMaxTriple() {
        return nbMaxTriple;
    }

    public void setNbMaxTriple(int nbMaxTriple) {
        this.nbMaxTriple = nbMaxTriple;
    }

}
