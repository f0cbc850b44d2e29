/*
 * Logging hooks with empty bodies, so calls to them log nothing.
 */
package com.qualaza.pronofoot1N2.utils;

public class LogsHelper {

    public static void logDebug(String tag, String string) {
    }
    public static void logException(Exception exception) {
    }
}
