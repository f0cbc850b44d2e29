/*
 * Holds up to 16 match cells from one layout and shows only the first mSize of them. The grid
 * makes itself every cell's click listener, forwards each click to its CustomLotofootGridInterface
 * and writes single-square changes into the MultipleLotoFootGrid model.
 * setMultipleLotofootGridAndGridInfo binds the model and GridInfo, sizes the grid to the match
 * count and copies team names and picks into the visible cells. XML attributes give the starting
 * size and whether the cells are exclusive.
 */
package com.qualaza.pronofoot1N2.ui.components.lotofootgrid;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualaza.lib.business.model.lotofoot.GridInfo;
import com.qualaza.lib.business.model.lotofoot.MultipleLotoFootGrid;
import com.qualaza.pronofoot1N2.R;

public class CustomLotofootGrid extends FrameLayout implements Change1N2ClickInterface {

  private final int[] cellsId = new int[] {
    R.id.custom_lotofoot_grid_cell_1,
    R.id.custom_lotofoot_grid_cell_2,
    R.id.custom_lotofoot_grid_cell_3,
    R.id.custom_lotofoot_grid_cell_4,
    R.id.custom_lotofoot_grid_cell_5,
    R.id.custom_lotofoot_grid_cell_6,
    R.id.custom_lotofoot_grid_cell_7,
    R.id.custom_lotofoot_grid_cell_8,
    R.id.custom_lotofoot_grid_cell_9,
    R.id.custom_lotofoot_grid_cell_10,
    R.id.custom_lotofoot_grid_cell_11,
    R.id.custom_lotofoot_grid_cell_12,
    R.id.custom_lotofoot_grid_cell_13,
    R.id.custom_lotofoot_grid_cell_14,
    R.id.custom_lotofoot_grid_cell_15,
    R.id.custom_lotofoot_grid_cell_16,
  };
  /**
   * cells[i] holds the view whose id is cellsId[i], so index i is match i and cell position i + 1.
   */
  private final CustomLotofootCell[] cells = new CustomLotofootCell[cellsId.length];
  /**
   * Starting at 0 means setSize(0) from a missing attribute changes nothing, leaving the cells as
   * the layout declares them.
   */
  private int mSize = 0;
  private MultipleLotoFootGrid mMultipleLotofootGrid;
  private GridInfo mGridInfo;
  private CustomLotofootGridInterface customLotofootGridInterface;

  public CustomLotofootGrid(
      @NonNull final Context context,
      @Nullable final AttributeSet attrs
  ) {
    super(context, attrs);
    final TypedArray attributes = context.getTheme().obtainStyledAttributes(
      attrs,
      R.styleable.customLotoFootGrid,
      0,
      0);
    final int size, exclusive;
    try {
      size = attributes.getInteger(R.styleable.customLotoFootGrid_size, 0);
      // The boolean becomes 1 or 0. Below, comparing it with 1.0f widens the int to float, so 1
      // matches.
      exclusive = attributes.getBoolean(R.styleable.customLotoFootGrid_exclusive, false) ? 1 : 0;
    } finally {
      attributes.recycle();
    }
    inflate(context, R.layout.custom_lotofoot_grid, this);
    for (int i = 0; i < cellsId.length; i++) {
      cells[i] = findViewById(cellsId[i]);
      cells[i].change1N2ClickInterface = this;
      if (1.0f == exclusive) {
        cells[i].setExclusive();
      }
    }
    setSize(size);
  }

  public void setuserInteractionEnabled(boolean enabled){
    for (final CustomLotofootCell cell : cells) {
      cell.setUserInteractionEnabled(enabled);
    }
  }

  public void setSize(final int size) {
    if(mSize != size) {
      mSize = size;
      // A size above the 16 cells is still stored in mSize, but no visibility changes are made.
      if(mSize > cells.length) {
        return;
      } else {
        int counter = 0;
        for (final CustomLotofootCell cell : cells) {
          // counter is pre-incremented, so it counts cells from 1. For example, size 14 shows
          // cells 1 to 14 and hides 15 and 16.
          cell.setVisibility(++counter <= mSize ? View.VISIBLE : View.GONE);
        }
      }
    }
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    for (final CustomLotofootCell cell : cells) {
      cell.setEnabled(enabled);
    }
  }

  /**
   * Takes the grid's own callback interface, not a View.OnClickListener.
   */
  public void setOnClickListener(CustomLotofootGridInterface it){
    this.customLotofootGridInterface = it;
  }

  public void setMultipleLotofootGridAndGridInfo(@NonNull MultipleLotoFootGrid multipleLotofootGrid, @NonNull GridInfo gridInfo) {
    mMultipleLotofootGrid = multipleLotofootGrid;
    mGridInfo = gridInfo;
    setSize(gridInfo.GetNbMatch());
    refresh();
  }

  /**
   * mMultipleLotofootGrid is assumed set together with mGridInfo by
   * setMultipleLotofootGridAndGridInfo. Team index 0 is home and 1 is away, and result indices 0,
   * 1 and 2 map to squares 1, N and 2.
   */
  private void refresh() {
    if(null != mGridInfo) {
      for (int i = 0; i < mSize; i++) {
        cells[i].setTeamHome(mGridInfo.GetTeamName().GetTeamName(i,0));
        cells[i].setTeamAway(mGridInfo.GetTeamName().GetTeamName(i,1));
        // selectSquare calls do not fire click callbacks, so a refresh never writes back into the
        // model.
        cells[i].selectSquare1(mMultipleLotofootGrid.GetMatchResultSelected(i,0));
        cells[i].selectSquareN(mMultipleLotofootGrid.GetMatchResultSelected(i,1));
        cells[i].selectSquare2(mMultipleLotofootGrid.GetMatchResultSelected(i,2));
      }
    }
  }

  /**
   * The index is not checked here and must be from 0 to 15.
   */
  public void setTeamHomeAtIndex(final int index, final String text) {
    cells[index].setTeamHome(text);
  }

  public void setTeamAwayAtIndex(final int index, final String text) {
    cells[index].setTeamAway(text);
  }

  public void selectSquare1AtIndex(final int index, Boolean selected) {
    cells[index].selectSquare1(selected);
  }

  public void selectSquareNAtIndex(final int index, Boolean selected) {
    cells[index].selectSquareN(selected);
  }

  public void selectSquare2AtIndex(final int index, Boolean selected) {
    cells[index].selectSquare2(selected);
  }

  @Override
  public void onClickedMatch(int matchIndex, int resultIndex, Boolean selected) {
    if(null!=customLotofootGridInterface){
      customLotofootGridInterface.onGridUpdated(matchIndex, resultIndex, selected);
    }
    if(null==mMultipleLotofootGrid){
      return;
    }
    mMultipleLotofootGrid.SetMatchResultSelected(matchIndex, resultIndex, selected);
  }

  @Override
  public void onClickedExclusiveMatch(int matchIndex, SparseBooleanArray numResultSelected) {
    if(null!=customLotofootGridInterface){
      customLotofootGridInterface.onExclusiveMatchUpdated(matchIndex, numResultSelected);
    }
  }

  public void setMatchNumResult(int index, int numResult) {
    // Only the upper bound is checked, so a negative index still throws.
    if(cells.length>index){
      this.cells[index].setNumResult(numResult);
    }
  }

  /**
   * Unchecks all 16 cells, hidden ones included, and leaves the model untouched.
   */
  public void reset() {
    for (CustomLotofootCell cell : cells) {
      cell.reset();
    }
  }
}
