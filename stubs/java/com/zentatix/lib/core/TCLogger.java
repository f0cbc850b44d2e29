package com.zentatix.lib.core;

import android.util.Log;

/**
 * Stand-in for the consent SDK's logger (not served by any registry reachable here): Android's log
 * under the tag "TCConsent".
 */
public class TCLogger {
    private static final TCLogger instance = new TCLogger();

    public static TCLogger getInstance() {
        return instance;
    }

    public void logMessage(String message, int priority) {
        Log.println(priority, "TCConsent", message);
    }
}
