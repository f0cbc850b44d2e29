package com.qualaza.pronofoot1N2.ui.components.amount;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.qualaza.pronofoot1N2.R;

/**
 * Amount input with a label, a currency and a numeric field, capped at max. mvalue holds the last
 * parsed amount and survives disabling.
 */
public class CustomAmount extends FrameLayout {

    public interface OnTextChangedListener {
        void OnTextChanged();
    }

    // === Variables ===

    // Listeners
    private OnTextChangedListener mListener;

    // Data
    private final Context mContext;
    private Boolean mEnabled;
    /**
     * Negative means "no value": the attribute default is -1, and setValue shows a negative value
     * as an empty field.
     */
    private int mvalue;

    // UI
    private final TextView mLabelTextView;
    private final TextView mCurrencyTextview;
    private final AppCompatEditText mValueEditText;

    // Constants
    private static final int max = 10000000;

    // === Constructors ===

    public CustomAmount(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        // Get attributes
        TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.customAmount, 0, 0);
        mEnabled = arr.getBoolean(R.styleable.customAmount_customAmountEnabled, true);
        mvalue = arr.getInteger(R.styleable.customAmount_customAmountValue, -1);
        String text = arr.getString(R.styleable.customAmount_customAmountText);
        arr.recycle();

        inflate(context, R.layout.custom_amout, this);

        mLabelTextView = findViewById(R.id.custom_amount_title_textview);
        mCurrencyTextview = findViewById(R.id.custom_amount_currency_textview);
        mValueEditText = findViewById(R.id.custom_amount_amount_editText);

        // The views must be found before this point because setEnabled and setValue both write to
        // them.
        setEnabled(mEnabled);
        setValue(mvalue);
        setLabel(text);

        // === Listeners ===

        // On lose the editText focus, we hide the soft keyboard
        mValueEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus == false) {
                hideKeyboard(v);
            }
        });

        // When the user clicked on the done button the keyboard we remove the focus, which will dismiss the kayboard
        mValueEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                mValueEditText.clearFocus();
                return true;
            }
            return false;
        });

        mValueEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    int value = 0;
                    try {
                        // Empty or non-numeric text, or a number beyond int range, throws here.
                        // value then stays 0 and mvalue keeps its previous amount.
                        value = Integer.parseInt(String.valueOf(s));
                        // We limit the value to 10 000 000
                        if (value > max) {
                            // This setText re-enters this watcher once with "10000000". That text
                            // parses within range, so the recursion stops there.
                            mValueEditText.setText(String.valueOf(max));
                            value = max;
                        }
                        mvalue = value;
                    } catch (NumberFormatException e) {}

                    // Adapt the editText text appearance if user has or has not typed a value
                    mValueEditText.setTypeface(null, (value == 0) ? Typeface.NORMAL : Typeface.BOLD);

                    // Inform listener that the value changed
                    if (mListener != null) {
                        mListener.OnTextChanged();
                    }
                }
            }
        });
    }

    // === Setters / Getters ===

    public void setListener(OnTextChangedListener listener) {
        mListener = listener;
    }


    public void clearFocusAndHideKeayboard() {
        if (mValueEditText.hasFocus()) {
            mValueEditText.clearFocus();
        }
        hideKeyboard(mValueEditText);
    }

    private void hideKeyboard(View view) {
        if (mContext != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Enables or disables the view
     */
    @Override
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;

        // Both colours are resolved on every call so the label and currency always match the
        // current state.
        int activeColor = ContextCompat.getColor(mContext, R.color.estimator_label_color);
        int inactiveColor = ContextCompat.getColor(mContext, R.color.edit_text_disabled_color);

        mLabelTextView.setTextColor(enabled ? activeColor : inactiveColor);
        mCurrencyTextview.setTextColor(!enabled ? inactiveColor : activeColor);
        mValueEditText.setEnabled(enabled);

        if (!enabled) {
            // Clearing the text fires the watcher, which fails to parse "" and so leaves mvalue
            // untouched. Re-enabling then restores the last amount.
            mValueEditText.setText("");

        } else {
            setValue(mvalue);
        }
    }

    /**
     *  Sets the view label
     */
    private void setLabel(String label) {
        // If label UI element is not initialized yet, we just ignore
        if (mLabelTextView == null) {
            return;
        }

        mLabelTextView.setText((label == null) ? "" : label);
    }

    /**
     *  Gets the value representing the amount typed by the user
     */
    public int getValue() {
        // If the value UI element is not initialized yet, we just ignore
        if (mValueEditText == null) {
            return 0;
        }

        // This reads the field text, not mvalue, so a disabled view returns 0 even though mvalue
        // still holds the amount.
        String valueString = mValueEditText.getText().toString();
        if (valueString.isEmpty()) {
            return 0;
        }

        return Integer.valueOf(valueString);
    }

    /**
     *  Sets the value representing the amount typed by the user
     */
    public void setValue(int value) {
        mvalue = value;
        // For example, -1 shows as "" and 250 as "250".
        String stringValue = mvalue < 0 ? "" : String.valueOf(mvalue);
        if (mValueEditText != null) {
            mValueEditText.setText(stringValue);
        }
    }

    /**
     * Indicates if the view is currently activated (= if it's enabled and the user has typed a value)
     */
    @Override
    public boolean isActivated() {
        // Needs a non-empty field in an enabled view; a cleared, disabled field is never
        // activated.
        return mValueEditText != null && mValueEditText.isEnabled() && !mValueEditText.getText().toString().isEmpty();
    }

}
