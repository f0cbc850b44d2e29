/*
 * Holds grid helper methods whose bodies do nothing; GetSingleGridsWithNbWrong always returns -1.
 */
package com.qualaza.lib.business.logic;

import com.qualaza.lib.business.model.Grid;

public class GridHelper {
    public void Init(Grid[] pTabGrid, int nStatNumber, boolean bVerif) {

    }

    public void Reset() {

    }

    public int GetSingleGridsWithNbWrong(Grid pGrid, int nNbWrongResult, int[] pTabWheel) {
        return -1;
    }


}
