/*
 * Receives every edit and click that the pronostics adapter forwards from its rows: grid name
 * changes, match cell updates, action buttons, and the filter-opening and apply actions.
 */
package com.qualaza.pronofoot1N2.navigation.pronostics;

public interface PronosticsAdapterListener {
    void onButtonRepartClicked();

    void onButtonRefreshClicked();

    void onGridNameChanged(String newValue);

    void updateGrid(int match, int cellState, Boolean showError);

    void onGoToReductionClicked();

    void onButtonLogicalClicked();

    void onButtonRandomClicked();

    void onButtonDeleteClicked();

    void onOpenSignsFilterClicked();

    void onOpenPrefsFilterClicked();

    void onOpenEstimatorFilterClicked();

    void onApplyFilterClicked();
}
