/*
 * Mutable pair of a boxed pactole flag and an integer amount; the flag may be null, so unboxing
 * getIsPactole without a check can throw.
 */
package com.qualaza.pronofoot1N2.xmlparsers.model;

public class LotosportGridPactole {

    private Boolean isPactole;
    private int amount;

    public LotosportGridPactole(Boolean isPactole, int amount) {
        this.isPactole = isPactole;
        this.amount = amount;
    }

    public Boolean getIsPactole() {
        return isPactole;
    }

    public void setIsPactole(Boolean isPactole) {
        this.isPactole = isPactole;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
