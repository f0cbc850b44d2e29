package com.qualaza.pronofoot1N2.ui.components.estimatedgrid;

import java.util.ArrayList;

/**
 * One row of the tested grids: its rank title, score, amount, and per match the bet and the
 * result.
 */
public class EstimatedGridModel {
    private String title;
    private String result;
    private String amount;
    private final ArrayList<String> betsList = new ArrayList<>();
    private final ArrayList<String> stringResults = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public ArrayList<String> getBetsList() {
        return betsList;
    }

    public ArrayList<String> getStringResults() {
        return stringResults;
    }
}
