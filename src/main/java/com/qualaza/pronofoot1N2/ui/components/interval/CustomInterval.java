/*
 * Composite view that pairs two CustomIntervalChooser children from one layout, one for the lower
 * end and one for the upper end of a range. setMinAndMaxValues gives both choosers the same
 * allowed range and makes each end the default of its chooser. setActualValues then pushes the
 * current numbers and their text. Enable state is passed down to both children.
 */
package com.qualaza.pronofoot1N2.ui.components.interval;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualaza.pronofoot1N2.R;

public class CustomInterval extends FrameLayout {

  private final CustomIntervalChooser minIntervalChooser;
  private final CustomIntervalChooser maxIntervalChooser;

  public CustomInterval(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    inflate(context, R.layout.custom_interval, this);
    minIntervalChooser = findViewById(R.id.custom_interval_min);
    maxIntervalChooser = findViewById(R.id.custom_interval_max);
  }

  public CustomIntervalChooser getMinIntervalChooser() {
    return minIntervalChooser;
  }

  public CustomIntervalChooser getMaxIntervalChooser() {
    return maxIntervalChooser;
  }

  /**
   * Both choosers get the same lower bound, so the max chooser cannot go below min either. Only
   * the min chooser takes min as its default, which it uses for bolding and for refilling an empty
   * field.
   */
  private void setMin(int min) {
    minIntervalChooser.setDefaultValue(min);
    minIntervalChooser.setMin(min);
    maxIntervalChooser.setMin(min);
  }

  /**
   * Mirror of setMin: both choosers share the upper bound, and only the max chooser takes max as
   * its default.
   */
  private void setMax(int max) {
    maxIntervalChooser.setDefaultValue(max);
    minIntervalChooser.setMax(max);
    maxIntervalChooser.setMax(max);
  }

  public void setMinAndMaxValues(int min, int max) {
    setMin(min);
    setMax(max);
  }

  /**
   * setValue only stores the number. setResultText goes through each chooser's text watcher, which
   * clamps to the range, so setMinAndMaxValues should run first. Otherwise the bounds are still
   * the XML ones, which default to 0.
   */
  public void setActualValues(int min, int max) {
    minIntervalChooser.setValue(min);
    maxIntervalChooser.setValue(max);
    minIntervalChooser.setResultText("" + min);
    maxIntervalChooser.setResultText("" + max);
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    minIntervalChooser.setEnabled(enabled);
    maxIntervalChooser.setEnabled(enabled);
  }
}
