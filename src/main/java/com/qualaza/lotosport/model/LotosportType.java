/*
 * Holds one sport game type: a key, a display name, a bet-amount warning value and three
 * identifiers read as attributes. It also keeps a static registry of main types keyed by key. The
 * registry is a LinkedHashMap, so it iterates in the order keys were first added, and putting an
 * existing key again replaces that entry without moving it.
 */
package com.qualaza.lotosport.model;

import java.util.LinkedHashMap;

public class LotosportType {

    /**
     * Shared by every instance and package-visible. getMainTypes hands out this live map rather
     * than a copy, so callers' changes show up in the registry.
     */
    static LinkedHashMap<String, LotosportType> mainTypes = new LinkedHashMap<>();

    private String key;
    private String name;
    private int betAmountWarning;
    private int fdjSportId;
    private int fcCode;
    private String dmGameName;

    public LotosportType(String key, String name, int betAmountWarning, int fdjSportId, int fcCode, String dmGameName) {
        this.key = key;
        this.name = name;
        this.betAmountWarning = betAmountWarning;
        this.fdjSportId = fdjSportId;
        this.fcCode = fcCode;
        this.dmGameName = dmGameName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBetAmountWarning() {
        return betAmountWarning;
    }

    public void setBetAmountWarning(int betAmountWarning) {
        this.betAmountWarning = betAmountWarning;
    }

    public int getFdjSportId() {
        return fdjSportId;
    }

    public void setFdjSportId(int fdjSportId) {
        this.fdjSportId = fdjSportId;
    }

    public int getFcCode() {
        return fcCode;
    }

    public void setFcCode(int fcCode) {
        this.fcCode = fcCode;
    }

    public String getDmGameName() {
        return dmGameName;
    }

    public void setDmGameName(String dmGameName) {
        this.dmGameName = dmGameName;
    }

    public static LinkedHashMap<String, LotosportType> getMainTypes() {
        return mainTypes;
    }

    /**
     * Null types and null keys are dropped, so the map never gets a null key. A second type with
     * the same key overwrites the first but keeps the first one's place in iteration order.
     */
    public static void addMainType(LotosportType type) {
        if (type == null || type.getKey() == null) {
            return;
        }
        // The field is not final, so it is recreated here if it has been set to null.
        if (mainTypes == null) {
            mainTypes = new LinkedHashMap<String, LotosportType>();
        }
        mainTypes.put(type.getKey(), type);
    }
}
