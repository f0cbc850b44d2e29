/*
 * Holds one shared ReducedSystemManager in a static field, so callers reach it through the getter;
 * the getter returns null until the setter has run.
 */
package com.qualaza.lib.business.logic.lotofoot;

/**
 * Helper for ReducedSystemManager
 */
public class ReducedSystemManagerHelper {
    private static ReducedSystemManager reducedSystemManager;

    public static ReducedSystemManager getReducedSystemManager() {
        return ReducedSystemManagerHelper.reducedSystemManager;
    }

    public static void setReducedSystemManager(ReducedSystemManager reducedSystemManager) {
        ReducedSystemManagerHelper.reducedSystemManager = reducedSystemManager;
    }

}
