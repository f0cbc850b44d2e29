/*
 * Callbacks a match cell uses to report square clicks: one call per square change, plus a
 * three-result snapshot in exclusive mode.
 */
package com.qualaza.pronofoot1N2.ui.components.lotofootgrid;

import android.util.SparseBooleanArray;

public interface Change1N2ClickInterface {
  void onClickedMatch(int matchIndex, int resultIndex, Boolean selected);
  void onClickedExclusiveMatch(int matchIndex, SparseBooleanArray numResultSelected);
}
