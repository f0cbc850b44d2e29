/*
 * Callbacks the grid forwards to its owner: each square change with 0-based match and result
 * indices, and the exclusive-mode snapshot of all three results.
 */
package com.qualaza.pronofoot1N2.ui.components.lotofootgrid;

import android.util.SparseBooleanArray;

public interface CustomLotofootGridInterface {

  void onGridUpdated(int index, int numResultSelected, Boolean selected);
  void onExclusiveMatchUpdated(int index, SparseBooleanArray numResultSelected);
}
