/*
 * A labelled integer field with minus and plus buttons that keeps its value inside [min, max]. The
 * range comes from XML attributes and can be replaced later with setMin and setMax, while the
 * label text comes only from XML. The text watcher on the edit field is the one place that turns
 * typed text into currentValue and bolds the field when the value differs from defaultValue.
 * addOne and removeOne step the value, but this class does not attach them to the buttons; callers
 * get the buttons through the getters and wire the clicks.
 */
package com.qualaza.pronofoot1N2.ui.components.interval;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.qualaza.pronofoot1N2.R;

public class CustomIntervalChooser extends FrameLayout {

  private final Button buttonLess;
  private final Button buttonPlus;
  private int min;
  private int max;
  private int currentValue;
  private int defaultValue;
  private final TextView mIntervalTextview;
  private final AppCompatEditText resultEditText;

  public CustomIntervalChooser(
    @NonNull final Context context,
    @Nullable final AttributeSet attrs
  ) {
    super(context, attrs);
    String text;
    final TypedArray attributes = context.getTheme().obtainStyledAttributes(
      attrs,
      R.styleable.customIntervalChooser,
      0,
      0
    );
    // The TypedArray must be recycled even if reading an attribute throws, hence the finally.
    try {
      text = attributes.getString(R.styleable.customIntervalChooser_interval_text);
      min = attributes.getInt(R.styleable.customIntervalChooser_interval_min, 0);
      max = attributes.getInt(R.styleable.customIntervalChooser_interval_max, 0);
    } finally {
      attributes.recycle();
    }
    inflate(context, R.layout.custom_interval_chooser, this);
    mIntervalTextview = findViewById(R.id.custom_interval_chooser_label);
    buttonLess = findViewById(R.id.button_less);
    buttonPlus = findViewById(R.id.button_plus);
    resultEditText = findViewById(R.id.textViewResult);
    resultEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}

      @Override
      public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {}

      @Override
      public void afterTextChanged(final Editable editable) {
        // Blank text is skipped, so currentValue keeps its last value while the field is empty;
        // the focus listener below refills the field when focus leaves.
        if(null!=editable && 0!=editable.length()) {
          int newValue;
          try {
            newValue = Integer.parseInt(String.valueOf(editable));
          } catch(final NumberFormatException numberFormatException) {
            newValue = 0;
          }
          // Clamp the typed value into [min, max]
          if(newValue>max) {
            currentValue = max;
            // This setText re-enters afterTextChanged. The second pass sees an in-range value and
            // takes the else branch, so the recursion stops after one level.
            resultEditText.setText(String.valueOf(max));
          } else if(newValue<min) {
            currentValue = min;
            resultEditText.setText(String.valueOf(min));
          } else {
            currentValue = newValue;
          }
          resultEditText.setTypeface(null, (currentValue != defaultValue) ? Typeface.BOLD : Typeface.NORMAL);
        }
      }
    });
    // Leaving an empty field puts defaultValue back, which also runs the watcher and clamps that
    // default.
    resultEditText.setOnFocusChangeListener((view, hasFocus) -> {
      if(!hasFocus) {
        if(null==resultEditText.getText() || 0==resultEditText.getText().length()) {
          resultEditText.setText(String.valueOf(defaultValue));
        }
      }
    });
    // Start at the lower bound until setValue or typed text replaces it.
    currentValue = min;
    setText(text);
  }

  public Button getButtonLess() {
    return buttonLess;
  }

  public Button getButtonPlus() {
    return buttonPlus;
  }

  private void setText(String text) {
    if(mIntervalTextview != null) {
      mIntervalTextview.setText(text == null ? "" : text);
    }
  }

  public void setDefaultValue(int defaultValue) {
    this.defaultValue = defaultValue;
  }

  public void setResultText(String value) {
    if(resultEditText != null) {
      resultEditText.setText(value == null ? "" : value);
    }
  }

  /**
   * Returns false and changes nothing at the upper bound. For example, with currentValue 5 and max
   * 5, the candidate 6 is rejected. On success, the text set here also passes through the watcher,
   * which parses it again.
   */
  public Boolean addOne() {
    int value = currentValue + 1;
    if (value > max) {
      return false;
    }
    currentValue = value;
    final String resultValue = getResources().getString(R.string.custom_interval_chooser_value, value);
    resultEditText.setText(resultValue);
    return true;
  }

  /**
   * Mirror of addOne: with currentValue equal to min, the candidate min − 1 is rejected and false
   * is returned.
   */
  public Boolean removeOne() {
    int value = currentValue - 1;
    if (value < min) {
      return false;
    }
    currentValue = value;
    final String resultValue = getResources().getString(R.string.custom_interval_chooser_value, value);
    resultEditText.setText(resultValue);
    return true;
  }

  /**
   * Neither setMin nor setMax re-clamps currentValue or the shown text; only later edits and steps
   * see the new bound.
   */
  public void setMin(int min) {
    this.min = min;
  }

  public void setMax(int max) {
    this.max = max;
  }

  /**
   * Changes only the number, not the text or the bold state; setResultText updates those.
   */
  public void setValue(int value) {
    currentValue = value;
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    buttonLess.setEnabled(enabled);
    buttonPlus.setEnabled(enabled);
    resultEditText.setEnabled(enabled);
    mIntervalTextview.setEnabled(enabled);
  }
}
