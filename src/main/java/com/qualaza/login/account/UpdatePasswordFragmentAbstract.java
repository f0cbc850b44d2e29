/*
 * Shows a form for changing a password and hands the two entered values to a subclass. A text
 * watcher on each field keeps one of two validity flags, and checkCanUpdatePassword enables the
 * submit button only when both are true. The new-password field also drives four rule icons
 * (length within the LoginHelper bounds, a digit, an uppercase letter, a lowercase letter), and
 * unmet rules turn red when the field loses focus. A button click hides the keyboard, shows the
 * progress bar and calls the abstract updatePassword. The subclass then reports back through
 * onUpdatePasswordSuccess, which hides the progress bar and shows either the success text in place
 * of the form or an error panel that the next keystroke hides again.
 */
package com.qualaza.login.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.qualaza.bannerlibrary.R;
import com.qualaza.login.LoginHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class UpdatePasswordFragmentAbstract extends Fragment {

    private ProgressBar progressBar;
    private AppCompatButton updatePasswordButton;

    private LinearLayoutCompat formLinearLayout;
    private LinearLayoutCompat errorLinearLayout;
    private AppCompatTextView errorTextView;

    /**
     * Validity flags written only by the two text watchers and read only by
     * checkCanUpdatePassword; until the first edit the button keeps whatever enabled state the
     * layout gives it.
     */
    private boolean isValidCurrentPassword = false;
    private boolean isValidNewPassword = false;

    /**
     * Shown with the server message only on success, at which point the whole form is hidden.
     */
    private AppCompatTextView responseTextView;

    public UpdatePasswordFragmentAbstract() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_update_password, container, false);

        progressBar = view.findViewById(R.id.update_password_progress_bar);
        updatePasswordButton = view.findViewById(R.id.update_password_button);

        formLinearLayout = view.findViewById(R.id.update_password_form_linear_layout);
        errorLinearLayout = view.findViewById(R.id.update_password_error_linear_layout);
        errorTextView = view.findViewById(R.id.update_password_error_text_view);

        // Current password
        TextInputEditText currentPasswordEditText = view.findViewById(R.id.update_password_current_password_edit_text);
        currentPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides an error left by a previous failed attempt, so a stale server
                // message never sits next to changed input.
                errorLinearLayout.setVisibility(View.GONE);

                // The current password needs no format rules, only to be non-empty, because the
                // server is what checks it.
                if (TextUtils.isEmpty(s.toString())) {
                    isValidCurrentPassword = false;
                } else {
                    isValidCurrentPassword = true;
                }

                checkCanUpdatePassword();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //New password
        AppCompatTextView passwordLengthTextView = view.findViewById(R.id.update_password_length_text_view);
        // The format string takes the minimum and then the maximum length, in that order;
        // getContext() is non-null here because onCreateView runs while the fragment is attached.
        passwordLengthTextView.setText(String.format(getContext().getString(R.string.register_pseudo_length_string), LoginHelper.MIN_PASSWORD_LENGTH, LoginHelper.MAX_PASSWORD_LENGTH));

        TextInputEditText newPasswordEditText = view.findViewById(R.id.update_password_new_password_edit_text);

        AppCompatImageView passwordLengthImageView = view.findViewById(R.id.update_password_length_image_view);
        AppCompatImageView passwordNumberImageView = view.findViewById(R.id.update_password_at_least_one_number_image_view);
        AppCompatImageView passwordUppercaseImageView = view.findViewById(R.id.update_password_at_least_one_uppercase_image_view);
        AppCompatImageView passwordLowercaseImageView = view.findViewById(R.id.update_password_at_least_one_lowercase_image_view);

        newPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                errorLinearLayout.setVisibility(View.GONE);
                String value = s.toString();

                // Clearing the field resets all four icons to the neutral grey rather than red, so
                // an empty field never shows as failed.
                if (TextUtils.isEmpty(value)) {
                    isValidNewPassword = false;

                    passwordLengthImageView.setImageResource(R.drawable.ic_error_grey);
                    passwordNumberImageView.setImageResource(R.drawable.ic_error_grey);
                    passwordUppercaseImageView.setImageResource(R.drawable.ic_error_grey);
                    passwordLowercaseImageView.setImageResource(R.drawable.ic_error_grey);
                } else {
                    // Both bounds are inclusive: a password whose length equals either LoginHelper
                    // limit passes.
                    boolean isLengthOk = value.length() >= LoginHelper.MIN_PASSWORD_LENGTH && value.length() <= LoginHelper.MAX_PASSWORD_LENGTH;
                    if (isLengthOk) {
                        passwordLengthImageView.setImageResource(R.drawable.ic_validation_ok);
                    } else {
                        passwordLengthImageView.setImageResource(R.drawable.ic_error_grey);
                    }

                    // Because find() is used and both (.*) groups may be empty, this succeeds when
                    // any single digit appears anywhere, e.g. "abc1x" passes and "abcx" fails;
                    // without the UNICODE_CHARACTER_CLASS flag \d only matches ASCII 0-9.
                    Pattern patternNumber = Pattern.compile("(.*)[\\d]+(.*)");
                    Matcher matcherNumber = patternNumber.matcher(value);
                    boolean isNumberOk = matcherNumber.find();
                    if (isNumberOk) {
                        passwordNumberImageView.setImageResource(R.drawable.ic_validation_ok);
                    } else {
                        passwordNumberImageView.setImageResource(R.drawable.ic_error_grey);
                    }

                    // Only ASCII A-Z counts, so an accented capital such as "É" does not satisfy
                    // the uppercase rule; "passWord" does.
                    Pattern patternUppercase = Pattern.compile("(.*)[A-Z]+(.*)");
                    Matcher matcherUppercase = patternUppercase.matcher(value);
                    boolean isUppercaseOk = matcherUppercase.find();
                    if (isUppercaseOk) {
                        passwordUppercaseImageView.setImageResource(R.drawable.ic_validation_ok);
                    } else {
                        passwordUppercaseImageView.setImageResource(R.drawable.ic_error_grey);
                    }

                    Pattern patternLowercase = Pattern.compile("(.*)[a-z]+(.*)");
                    Matcher matcherLowercase = patternLowercase.matcher(value);
                    boolean isLowercaseOk = matcherLowercase.find();
                    if (isLowercaseOk) {
                        passwordLowercaseImageView.setImageResource(R.drawable.ic_validation_ok);
                    } else {
                        passwordLowercaseImageView.setImageResource(R.drawable.ic_error_grey);
                    }

                    // All four rules must hold at once, e.g. "Abcdefg1" passes the digit and both
                    // letter-case rules but is valid only if its length is also within bounds.
                    if (isLengthOk && isNumberOk && isLowercaseOk && isUppercaseOk) {
                        isValidNewPassword = true;
                    } else {
                        isValidNewPassword = false;
                    }
                }

                checkCanUpdatePassword();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // On focus change, only unmet rules are redrawn: grey while the field has focus and red
        // once it loses focus. Met rules keep the green icon the text watcher set, and an empty
        // field keeps the grey icons.
        newPasswordEditText.setOnFocusChangeListener((v, hasFocus) -> {
            int errorDrawableId;
            if (hasFocus) {
                errorDrawableId = R.drawable.ic_error_grey;
            } else {
                errorDrawableId = R.drawable.ic_error_red;
            }

            // getEditTextValue can return null; TextUtils.isEmpty treats null as empty, so the
            // checks below never see a null string.
            String value = getEditTextValue(newPasswordEditText);
            if (!TextUtils.isEmpty(value)) {
                boolean isLengthOk = value.length() >= LoginHelper.MIN_PASSWORD_LENGTH && value.length() <= LoginHelper.MAX_PASSWORD_LENGTH;
                if (!isLengthOk) {
                    passwordLengthImageView.setImageResource(errorDrawableId);
                }

                Pattern patternNumber = Pattern.compile("(.*)[\\d]+(.*)");
                Matcher matcherNumber = patternNumber.matcher(value);
                boolean isNumberOk = matcherNumber.find();
                if (!isNumberOk) {
                    passwordNumberImageView.setImageResource(errorDrawableId);
                }

                Pattern patternUppercase = Pattern.compile("(.*)[A-Z]+(.*)");
                Matcher matcherUppercase = patternUppercase.matcher(value);
                boolean isUppercaseOk = matcherUppercase.find();
                if (!isUppercaseOk) {
                    passwordUppercaseImageView.setImageResource(errorDrawableId);
                }

                Pattern patternLowercase = Pattern.compile("(.*)[a-z]+(.*)");
                Matcher matcherLowercase = patternLowercase.matcher(value);
                boolean isLowercaseOk = matcherLowercase.find();
                if (!isLowercaseOk) {
                    passwordLowercaseImageView.setImageResource(errorDrawableId);
                }
            }
        });

        // Setting an empty click listener makes the container clickable. When it takes focus,
        // focus is cleared from both fields and the keyboard is hidden, so tapping outside the
        // inputs dismisses typing.
        LinearLayoutCompat linearLayout = view.findViewById(R.id.update_password_linear_layout);
        linearLayout.setOnClickListener(view1 -> {

        });

        linearLayout.setOnFocusChangeListener((view1, hasFocus) -> {
            if (hasFocus) {
                currentPasswordEditText.clearFocus();
                newPasswordEditText.clearFocus();

                closeKeyboard();
            }
        });

        responseTextView = view.findViewById(R.id.update_password_response_text_view);

        // The progress bar shown here is hidden again only by onUpdatePasswordSuccess.
        updatePasswordButton.setOnClickListener(view1 -> {
            closeKeyboard();

            progressBar.setVisibility(View.VISIBLE);

            // Either argument can be null if its field has no Editable, since getEditTextValue
            // returns null in that case.
            updatePassword(getEditTextValue(currentPasswordEditText), getEditTextValue(newPasswordEditText));
        });

        return view;
    }

    /**
     * Subclasses perform the actual change request and must finish by calling
     * onUpdatePasswordSuccess; it is the only place the progress bar is hidden, so skipping that
     * call leaves the spinner on screen.
     */
    protected abstract void updatePassword(String currentPassword, String newPassword);

    /**
     * This touches views, so it must run on the main thread. On failure the form stays visible
     * with its values so the user can retry, and the error panel disappears on the next edit.
     */
    protected void onUpdatePasswordSuccess(boolean isSuccess, String message) {
        progressBar.setVisibility(View.INVISIBLE);

        if (isSuccess) {
            formLinearLayout.setVisibility(View.GONE);
            responseTextView.setVisibility(View.VISIBLE);
            responseTextView.setText(message);
        } else {
            errorTextView.setText(message);
            errorLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes the focused view from the host Activity (the context is cast to Activity) and hides
     * the soft keyboard for that view's window. It does nothing when no view has focus or no
     * window token exists.
     */
    private void closeKeyboard() {
        View view = ((Activity) getContext()).getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            IBinder binder = view.getWindowToken();
            if (imm != null && binder != null) {
                imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onStop() {
        // Hides the keyboard before the fragment stops, so it does not stay open over whatever
        // screen comes next.
        closeKeyboard();

        super.onStop();
    }

    /**
     * Returns null rather than an empty string when the field has no Editable.
     */
    private String getEditTextValue(AppCompatEditText editText) {
        if (editText.getText() == null) {
            return null;
        }
        return editText.getText().toString();
    }

    private void checkCanUpdatePassword() {
        if (isValidCurrentPassword && isValidNewPassword) {
            updatePasswordButton.setEnabled(true);
        } else {
            updatePasswordButton.setEnabled(false);
        }
    }
}
