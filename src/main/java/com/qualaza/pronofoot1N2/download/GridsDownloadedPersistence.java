package com.qualaza.pronofoot1N2.download;

import com.qualaza.lib.business.model.lotofoot.GridInfo;

import java.util.List;

/**
 * Process-wide singleton holding the last downloaded grid list; null until a download succeeds.
 */
class GridsDownloadedPersistence {

    private static final GridsDownloadedPersistence ourInstance = new GridsDownloadedPersistence();

    private List<GridInfo> grids;

    static GridsDownloadedPersistence getInstance() {
        return ourInstance;
    }

    private GridsDownloadedPersistence() {
    }

    List<GridInfo> getGrids() {
        return grids;
    }

    void setGrids(List<GridInfo> grids) {
        this.grids = grids;
    }
}
