/*
 * Mutable descriptor of a grid type made of three strings, a key, an fcCode and a name, stored as
 * given; none of them is checked for null or emptiness.
 */
package com.qualaza.pronofoot1N2.xmlparsers.model;

public class LotosportGridType {

    private String key;
    private String fcCode;
    private String name;

    public LotosportGridType(String key, String fcCode, String name) {
        this.key = key;
        this.fcCode = fcCode;
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getFcCode() {
        return fcCode;
    }

    public void setFcCode(String fcCode) {
        this.fcCode = fcCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
