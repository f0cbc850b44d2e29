/*
 * Holds app-wide settings in one eagerly created instance that every caller reaches through
 * getInstance, so values set by one part of the app are seen by all others. Setters fill it field
 * by field, and setLoaded records when filling is done; nothing here sets that flag itself. URLs
 * are looked up by key, help entries live in a map handed out directly, and help dialog requests
 * go to the one registered listener.
 */
package com.qualaza.pronofoot1N2.xmlparsers.model;

import java.util.LinkedHashMap;

/**
 * Singleton for storing URLs and other app-wide configs
 */
public class Config {
    /**
     * Created when the class is initialised, so getInstance never returns null and needs no
     * locking.
     */
    private static final Config ourInstance = new Config();
    // Alerts
    private int alertFilterDivider;
    private int alertReductionNPercent;
    private int alertReductionN1Percent;
    private int alertReductionN2Percent;
    private int alertReductionN3Percent;
    // Urls
    private final LinkedHashMap<String, String> urls = new LinkedHashMap<>();
    // Help strings
    private final LinkedHashMap<String, HelpString> helpStrings = new LinkedHashMap<>();
    /**
     * The default of 24 stays in force until setMaxFreeGameAmount overrides it; the alert ints
     * start at 0.
     */
    private int maxFreeGameAmount = 24;
    private helpDialogListener mListener;
    private String underAgeAlertMessage;
    private String underAgeAlertUrl;
    private boolean isLoaded;

    private Config() {
    }

    public static Config getInstance() {
        return ourInstance;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setLoaded(boolean loaded) {
        isLoaded = loaded;
    }

    public int getMaxFreeGameAmount() {
        return maxFreeGameAmount;
    }

    public void setMaxFreeGameAmount(int maxFreeGameAmount) {
        this.maxFreeGameAmount = maxFreeGameAmount;
    }

    public int getAlertFilterDivider() {
        return alertFilterDivider;
    }

    public void setAlertFilterDivider(int alertFilterDivider) {
        this.alertFilterDivider = alertFilterDivider;
    }

    /**
     * Returns null for any key never passed to addUrl.
     */
    public String getUrl(String key) {
        return urls.get(key);
    }

    /**
     * A repeated key replaces the value while keeping its original place in the map's insertion
     * order.
     */
    public void addUrl(String key, String urlValue) {
        urls.put(key, urlValue);
    }

    /**
     * Returns the live map, not a copy, so callers add or remove help entries on the shared
     * instance directly.
     */
    public LinkedHashMap<String, HelpString> getHelpStrings() {
        return helpStrings;
    }

    /**
     * Only one listener is held; a new call replaces the previous one, and passing null turns help
     * dialogs off.
     */
    public void setListener(helpDialogListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Does nothing while no listener is set.
     */
    public void displayHelpDialog(String tag) {
        if (mListener != null) {
            mListener.displayHelpDialog(tag);
        }
    }

    public String getUnderAgeAlertMessage() {
        return underAgeAlertMessage;
    }

    public void setUnderAgeAlertMessage(String underAgeAlertMessage) {
        this.underAgeAlertMessage = underAgeAlertMessage;
    }

    public String getUnderAgeAlertUrl() {
        return underAgeAlertUrl;
    }

    public void setUnderAgeAlertUrl(String underAgeAlertUrl) {
        this.underAgeAlertUrl = underAgeAlertUrl;
    }

    public int getAlertReductionNPercent() {
        return alertReductionNPercent;
    }

    public void setAlertReductionNPercent(int alertReductionNPercent) {
        this.alertReductionNPercent = alertReductionNPercent;
    }

    public int getAlertReductionN1Percent() {
        return alertReductionN1Percent;
    }

    public void setAlertReductionN1Percent(int alertReductionN1Percent) {
        this.alertReductionN1Percent = alertReductionN1Percent;
    }

    public int getAlertReductionN2Percent() {
        return alertReductionN2Percent;
    }

    public void setAlertReductionN2Percent(int alertReductionN2Percent) {
        this.alertReductionN2Percent = alertReductionN2Percent;
    }

    public int getAlertReductionN3Percent() {
        return alertReductionN3Percent;
    }

    public void setAlertReductionN3Percent(int alertReductionN3Percent) {
        this.alertReductionN3Percent = alertReductionN3Percent;
    }

    public interface helpDialogListener {
        void displayHelpDialog(String tag);
    }
}
