/*
 * Checkable compound button used for a cell's three result squares. It adds no behaviour to
 * CompoundButton, and the shorter constructors delegate down to the three-argument one with null
 * attributes and style 0.
 */
package com.qualaza.pronofoot1N2.ui.components.lotofootgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class CustomButton1n2 extends CompoundButton {
  public CustomButton1n2(Context context) {
    this(context, null);
  }

  public CustomButton1n2(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CustomButton1n2(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
}
