/*
 * Process-wide singleton that holds the selected bottom-bar tab, starting at 1. It lasts as long
 * as the process, longer than the view models and fragments that read it.
 */
package com.qualaza.pronofoot1N2.navigation;

class NavigationFragmentPersistence {

    private static final NavigationFragmentPersistence ourInstance = new NavigationFragmentPersistence();

    private Integer currentTab = 1; // 1 = Pronostics, 2 = Reduction, 3 = Game test, 4 = My games

    static NavigationFragmentPersistence getInstance() {
        return ourInstance;
    }

    private NavigationFragmentPersistence() {
    }

    // Getters and setters

    Integer getCurrentTab() {
        return currentTab;
    }

    void setCurrentTab(Integer currentTab) {
        // currentTab.equals dereferences the argument, so a null tab throws here; callers must
        // pass a non-null value.
        if (!currentTab.equals(this.currentTab)) {
            this.currentTab = currentTab;
        }
    }
}
