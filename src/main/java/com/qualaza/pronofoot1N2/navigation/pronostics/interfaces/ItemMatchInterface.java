/*
 * Declares one callback that reports a check-box change for a given match index and grid index.
 */
package com.qualaza.pronofoot1N2.navigation.pronostics.interfaces;

public interface ItemMatchInterface {

    void updateGrid(int matchIndice, int gridIndice, Boolean isChecked);
}
