/*
 * Declares eight argument-less button callbacks; each implementor decides what happens when a
 * button is clicked.
 */
package com.qualaza.pronofoot1N2.navigation.pronostics.interfaces;

public interface ItemButtonInterface {
    void onButtonDeleteClicked();
    void onButtonOpenPrefsClicked();
    void onButtonOpenSignsClicked();
    void onButtonOpenWinningsClicked();
    void onButtonLogicalClicked();
    void onButtonRandomClicked();
    void onButtonApplyFilterClicked();
    void onGoToReductionClicked();
}
