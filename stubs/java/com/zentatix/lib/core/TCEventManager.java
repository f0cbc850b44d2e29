package com.zentatix.lib.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the consent SDK's event hub (not served by any registry reachable here): passes a
 * configuration change to the listeners still registered.
 */
public class TCEventManager {
    private static final TCEventManager instance = new TCEventManager();
    private final List<TCConfigurationListener> listeners = new ArrayList<>();

    public interface TCConfigurationListener {
        void onConfigurationChanged(String name, boolean resetSave, boolean significantChanges);
    }

    public static TCEventManager getInstance() {
        return instance;
    }

    public void unregisterConfigurationListener(TCConfigurationListener listener) {
        listeners.remove(listener);
    }

    public void callOnConfigurationChanged(String name, boolean resetSave, boolean significantChanges) {
        for (TCConfigurationListener listener : new ArrayList<>(listeners)) {
            listener.onConfigurationChanged(name, resetSave, significantChanges);
        }
    }
}
