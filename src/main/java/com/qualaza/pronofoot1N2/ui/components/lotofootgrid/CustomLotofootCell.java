/*
 * One match row of the grid: a 1-based position label, home and away team names, and three
 * checkable squares for results 1, N and 2 (indices 0, 1 and 2). Each square click is reported to
 * change1N2ClickInterface with the 0-based match index, position − 1. In exclusive mode a click
 * also unchecks the other two squares, reports them as unselected and sends a snapshot of all
 * three. The checked state, which holds the user's pick, is kept separate from the selected state
 * that setNumResult sets.
 */
package com.qualaza.pronofoot1N2.ui.components.lotofootgrid;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualaza.pronofoot1N2.R;

public class CustomLotofootCell extends RelativeLayout {

  private final TextView positionTextView;
  private final TextView homeTextView;
  private final TextView awayTextView;
  private final CustomButton1n2 mSquare1;
  private final CustomButton1n2 mSquareN;
  private final CustomButton1n2 mSquare2;
  /**
   * Starts false and is only ever switched on by setExclusive.
   */
  private boolean mIsClickExclusive;
  /**
   * Public field the owning grid assigns. While it is null, clicks only toggle the squares.
   */
  public Change1N2ClickInterface change1N2ClickInterface;

  public CustomLotofootCell(
    @NonNull final Context context,
    @Nullable final AttributeSet attrs
  ) {
    super(context, attrs);
    inflate(context, R.layout.custom_lotofoot_cell, this);
    final TypedArray attributes = context.getTheme().obtainStyledAttributes(
      attrs,
      R.styleable.customLotofootCell,
      0,
      0);
    final int position;
    try {
      // Without the attribute the position is 0, which gives match index −1 in every callback.
      position = attributes.getInteger(R.styleable.customLotofootCell_position, 0);
    } finally {
      attributes.recycle();
    }
    positionTextView = findViewById(R.id.textviewPosition);
    homeTextView = findViewById(R.id.textViewHome);
    awayTextView = findViewById(R.id.textviewAway);
    mSquare1 = findViewById(R.id.lotofoot_cell_square_1);
    mSquareN = findViewById(R.id.lotofoot_cell_square_N);
    mSquare2 = findViewById(R.id.lotofoot_cell_square_2);

    // In exclusive mode, checking one square unchecks the two others
    mSquare1.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(final View view) {
        // CompoundButton toggles before calling the click listener, so isChecked already reports
        // the new state.
        informClickListener(position - 1, 0, mSquare1.isChecked());
        // The clicked square is reported before the others are cleared. For example, clicking 1 at
        // position 3 gives onClickedMatch(2,0,true), then (2,1,false) and (2,2,false), then the
        // snapshot {0:true, 1:false, 2:false}. Unchecking square 1 instead reports all three as
        // false.
        if(mIsClickExclusive){
          selectSquareN(false);
          selectSquare2(false);
          informClickListener(position - 1, 1, false);
          informClickListener(position - 1, 2, false);

          // Keys are appended in ascending order 0, 1, 2, so each append lands at the end of the
          // sparse array.
          final SparseBooleanArray numResultSelected = new SparseBooleanArray();
          numResultSelected.append(0, mSquare1.isChecked());
          numResultSelected.append(1, false);
          numResultSelected.append(2, false);
          informExclusiveClickListener(position - 1, numResultSelected);
        }
      }
    });
    mSquareN.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(final View view) {
        informClickListener(position - 1, 1, mSquareN.isChecked());
        if(mIsClickExclusive){
          selectSquare1(false);
          selectSquare2(false);
          informClickListener(position - 1, 0, false);
          informClickListener(position - 1, 2, false);

          final SparseBooleanArray numResultSelected = new SparseBooleanArray();
          numResultSelected.append(0, false);
          numResultSelected.append(1, mSquareN.isChecked());
          numResultSelected.append(2, false);
          informExclusiveClickListener(position - 1, numResultSelected);
        }
      }
    });
    mSquare2.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(final View view) {
        informClickListener(position - 1, 2, mSquare2.isChecked());
        if(mIsClickExclusive){
          selectSquare1(false);
          selectSquareN(false);
          informClickListener(position - 1, 0, false);
          informClickListener(position - 1, 1, false);

          final SparseBooleanArray numResultSelected = new SparseBooleanArray();
          numResultSelected.append(0, false);
          numResultSelected.append(1, false);
          numResultSelected.append(2, mSquare2.isChecked());
          informExclusiveClickListener(position - 1, numResultSelected);
        }
      }
    });

    // The label shows the 1-based position, while callbacks use position − 1.
    setPosition(position);
  }

  @Override
  public void setEnabled(boolean enabled) {
    // Unlike setUserInteractionEnabled, this also disables the cell itself and not only its
    // squares.
    super.setEnabled(enabled);
    mSquare1.setEnabled(enabled);
    mSquareN.setEnabled(enabled);
    mSquare2.setEnabled(enabled);
  }

  /**
   * Affects only the three squares; the cell and its labels keep their enabled state.
   */
  public void setUserInteractionEnabled(boolean enabled) {
    mSquare1.setEnabled(enabled);
    mSquareN.setEnabled(enabled);
    mSquare2.setEnabled(enabled);
  }

  private void informExclusiveClickListener(int index, SparseBooleanArray numResultSelected) {
    if(null!=change1N2ClickInterface){
      change1N2ClickInterface.onClickedExclusiveMatch(index, numResultSelected);
    }
  }
  private void informClickListener(int index, int numResult, Boolean selected) {
    if(null!=change1N2ClickInterface){
      change1N2ClickInterface.onClickedMatch(index, numResult, selected);
    }
  }
  public void setExclusive() {
    mIsClickExclusive = true;
  }
  private void setPosition(final int position) {
    if(null != positionTextView) {
      positionTextView.setText(String.valueOf(position));
    }
  }

  public void setTeamHome(final String text) {
    if(homeTextView != null) {
      homeTextView.setText(text == null ? "" : text);
    }
  }

  public void setTeamAway(final String text) {
    if(awayTextView != null) {
      awayTextView.setText(text == null ? "" : text);
    }
  }

  public void selectSquare1(Boolean selected) {
    // setChecked called from code does not fire the click listener, so no callback or exclusive
    // clearing happens here.
    mSquare1.setChecked(selected);
  }

  public void selectSquareN(Boolean selected) {
    mSquareN.setChecked(selected);
  }

  public void selectSquare2(Boolean selected) {
    mSquare2.setChecked(selected);
  }

  /**
   * Unchecks all three squares without notifying the listener.
   */
  public void reset() {
    selectSquare1(false);
    selectSquareN(false);
    selectSquare2(false);
  }

  /**
   * Marks one square through the selected state, which is separate from the user's checked pick.
   * Any numResult outside 0 to 2 leaves all three squares unchanged.
   */
  public void setNumResult(final int numResult) {
    switch (numResult){
      case 0:
        mSquare1.setSelected(true);
        mSquareN.setSelected(false);
        mSquare2.setSelected(false);
        break;
      case 1:
        mSquare1.setSelected(false);
        mSquareN.setSelected(true);
        mSquare2.setSelected(false);
        break;
      case 2:
        mSquare1.setSelected(false);
        mSquareN.setSelected(false);
        mSquare2.setSelected(true);
        break;
    }
  }
}
