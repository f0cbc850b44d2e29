/*
 * Declares callbacks for the refresh and repartition buttons and for a new grid name.
 */
package com.qualaza.pronofoot1N2.navigation.pronostics.interfaces;

public interface ItemNameInterface {
    void onButtonRefreshClicked();
    void onButtonRepartClicked();
    void onGridNameChanged(String name);
}
