package com.qualaza.pronofoot1N2.xmlparsers.model;

/**
 * One help entry of the config: a title with HTML text, or a web page.
 */
public class HelpString {
    private final String title;
    private final String value;
    private final String url;

    public HelpString(String title, String value, String url) {
        this.title = title;
        this.value = value;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public String getUrl() {
        return url;
    }
}
