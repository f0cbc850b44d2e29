package com.zentatix.lib.core;

import android.content.Context;

/**
 * Stand-in for the consent SDK's configuration file (not served by any registry reachable here):
 * its settings; a subclass says what a new version of the file changes.
 */
public abstract class TCConfigurationFile {
    protected final int dataObjectID;
    protected final int timeInterval;
    protected final String offlineName;
    protected final String versionPath;
    protected final String completeURL;
    protected final Context context;

    protected TCConfigurationFile(int dataObjectID, int timeInterval, String offlineName, String versionPath, String completeURL, Context context) {
        this.dataObjectID = dataObjectID;
        this.timeInterval = timeInterval;
        this.offlineName = offlineName;
        this.versionPath = versionPath;
        this.completeURL = completeURL;
        this.context = context;
    }

    public abstract void specificUpdate(String oldFile, String newFile);
}
