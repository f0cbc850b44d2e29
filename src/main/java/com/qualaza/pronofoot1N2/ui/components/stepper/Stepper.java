/*
 * A numeric stepper view made of a minus button, an editable number field and a plus button,
 * inflated from a layout into this FrameLayout. A tap changes the value by one, holding a button
 * repeats the step every 100 ms through a Handler loop, and typing sets the value directly. Every
 * path updates mValue and then enables or disables the buttons against mMin and mMax.
 * StepperListener hears of each step and of each text change. Min, max and the first value come
 * from the Stepper XML attributes, each defaulting to 0.
 */
package com.qualaza.pronofoot1N2.ui.components.stepper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.qualaza.pronofoot1N2.R;

public class Stepper extends FrameLayout
{
    /**
     * Callbacks for the host. The step methods get the value after a button step, and
     * onValueChanged gets the value after every text change, including the changes a step causes.
     */
    public interface StepperListener
    {
        void stepperPlusOne(int value);
        void stepperLessOne(int value);
        void onValueChanged(int value);
    }

    private final Button btnLess;
    private final Button btnPlus;
    private final AppCompatEditText valueEditText;
    private ConstraintLayout backgroundLayout;

    private StepperListener mListener;

    /**
     * Drives the long-press repeat loops; a Handler built with no arguments posts to the looper of
     * the thread that built the view.
     */
    private final Handler handler = new Handler();

    private final Runnable lessOneInterval;
    private final Runnable plusOneInterval;

    /**
     * These bounds only enable or disable the buttons; neither setValue nor typed input is held to
     * them.
     */
    private int mMin;
    private int mMax;
    private int mValue;

    public Stepper(@NonNull final Context context) {
        this(context, null);
    }

    public Stepper(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Stepper(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.custom_progress_tap, this);

        btnLess = findViewById(R.id.stepper_button_less);
        btnPlus = findViewById(R.id.stepper_button_plus);
        valueEditText = findViewById(R.id.stepper_edittext);

        // to handle disable through the all custom item background
        this.backgroundLayout = findViewById(R.id.stepper_background);

        // The attributes are read with no default style and recycled in finally, so the TypedArray
        // is released even if a read throws.
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Stepper, 0, 0);

        int min, max, value;
        try
        {
            min = a.getInt(R.styleable.Stepper_min, 0);
            max = a.getInt(R.styleable.Stepper_max, 0);
            value = a.getInt(R.styleable.Stepper_value, 0);
        }
        finally
        {
            a.recycle();
        }
        // setValue runs here before the text watcher is attached, so the first setText is not
        // parsed or reported.
        setMin(min);
        setMax(max);
        setValue(value);

        btnPlus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view)
            {
                plusOne();
            }
        });

        btnLess.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view)
            {
                lessOne();
            }
        });

        // Repeats decrements while the minus button stays pressed. Each run steps down once and
        // reposts itself after 100 ms, and the loop stops on release or once mValue reaches mMin.
        // From 10 with min 0, about one second of holding gives roughly ten steps.
        lessOneInterval = new Runnable() {
            @Override
            public void run()
            {
                if (btnLess.isPressed() && mValue > mMin)
                {
                    lessOne();
                    handler.postDelayed(lessOneInterval, 100);
                }
            }
        };

        // Returning true consumes the long press, so no click also fires on release. Calling run
        // directly makes the first step at once instead of after 100 ms.
        btnLess.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v)
            {
                lessOneInterval.run();
                return true;
            }
        });

        plusOneInterval = new Runnable() {
            @Override
            public void run() {
                if (btnPlus.isPressed() && mValue < mMax)
                {
                    plusOne();
                    handler.postDelayed(plusOneInterval, 100);
                }
            }
        };

        btnPlus.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v)
            {
                plusOneInterval.run();
                return true;
            }
        });

        valueEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) { }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) { }

            // Parses the field after each edit; text that won't parse, an empty field included,
            // keeps the previous mValue. The result is clamped to 1..100 whatever mMin and mMax
            // are, so typing 250 rewrites the field to "100". Setting the text inside this
            // callback fires the watcher again. That second pass sees an in-range value and stores
            // it without rewriting.
            @Override
            public void afterTextChanged(final Editable s)
            {
                if (s != null)
                {
                    int newValue = mValue;
                    try
                    {
                        newValue = Integer.parseInt(String.valueOf(s));
                    }
                    catch (final NumberFormatException ignored) { }

                    if (newValue < 1)
                    {
                        newValue = 1;
                        valueEditText.setText("1");
                    }

                    else if (newValue > 100)
                    {
                        newValue = 100;
                        valueEditText.setText("100");
                    }

                    mValue = newValue;
                    disableButtonsIfNedded();
                    if (mListener == null)
                    {
                        return;
                    }

                    // Also runs for every setValue, because setText triggers this watcher. So a
                    // button step calls onValueChanged before stepperPlusOne or stepperLessOne.
                    mListener.onValueChanged(mValue);
                }
            }
        });

        //WA if user erases edit text and clicks outside keyboard or something
        valueEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                // When focus leaves an empty field, the value resets to 1 so the field does not
                // stay blank; the watcher then reports the 1.
                if (!hasFocus && (valueEditText.getText() == null || String.valueOf(valueEditText.getText()).isEmpty()))
                {
                    setValue(1);
                }
            }
        });
    }

    /**
     * Also clears the inner field's focus, which runs the empty-field reset above.
     */
    @Override
    public void clearFocus()
    {
        super.clearFocus();
        if ( this.valueEditText.hasFocus())
            this.valueEditText.clearFocus();
    }

    public void setOnClicksListener(final StepperListener l)
    {
        mListener = l;
    }

    private void setMin(final int min)
    {
        if (min != mMin)
        {
            mMin = min;
        }
    }

    private void setMax(final int max)
    {
        if (max != mMax)
        {
            mMax = max;
        }
    }

    /**
     * Stores the value without clamping, refreshes the buttons, then writes the text. The watcher
     * re-parses that text, so setValue(0) first stores 0 and then ends at 1.
     */
    public void setValue(final int value)
    {
        mValue = value;
        disableButtonsIfNedded();
        if (valueEditText == null)
        {
            return;
        }
        valueEditText.setText(String.valueOf(mValue));
    }

    private void plusOne()
    {
        // By the time the step listener runs, the watcher has already clamped mValue, so the
        // listener gets the clamped value.
        setValue(mValue + 1);
        if (mListener == null)
        {
            return;
        }

        mListener.stepperPlusOne(mValue);
    }

    private void lessOne()
    {
        setValue(mValue - 1);
        if (mListener == null)
        {
            return;
        }

        mListener.stepperLessOne(mValue);
    }

    private void enableButton(final Button button, final boolean enable)
    {
        if (button == null)
        {
            return;
        }

        button.setEnabled(enable);
    }

    /**
     * Minus is enabled only above mMin and plus only below mMax. With both bounds at the default 0
     * and a value of 0, both buttons are off.
     */
    private void disableButtonsIfNedded()
    {
        enableButton(btnLess, mValue > mMin);
        enableButton(btnPlus, mValue < mMax);
    }

    /**
     * Enabling turns both buttons on whatever the bounds are, until the next value change calls
     * disableButtonsIfNedded again. Disabling greys the button backgrounds with a zero-saturation
     * color filter, and enabling clears the filter with null.
     */
    @Override
    public void setEnabled(final boolean enabled)
    {
        super.setEnabled(enabled);
        enableButton(btnLess, enabled);
        enableButton(btnPlus, enabled);
        this.valueEditText.setEnabled(enabled);

        this.backgroundLayout.setEnabled(enabled);

        if (!enabled)
        {
            // Disable background button applying a saturation matrix to make grey background
            final ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);

            this.btnLess.getBackground().setColorFilter(filter);
            this.btnPlus.getBackground().setColorFilter(filter);
        }
        else
        {
            this.btnLess.getBackground().setColorFilter(null);
            this.btnPlus.getBackground().setColorFilter(null);
        }
    }
}
