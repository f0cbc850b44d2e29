/*
 * Builds an abstract registration form whose subclasses supply navigation and the actual sign-up
 * call. onCreateView inflates the layout and attaches listeners to the pseudo, password and email
 * fields. On each keystroke these listeners recompute their criteria, update icons and set one of
 * three validity flags, then call checkCanRegister, which enables the register button only when
 * all three flags are true. A click shows the progress bar and passes the field texts to
 * registerUser. The subclass then reports back through onRegisterUserEnded, which either swaps the
 * form for a success panel or shows the error message.
 */
package com.qualaza.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.qualaza.bannerlibrary.R;
import com.qualaza.user.CurrentUser;
import com.qualaza.utils.StringHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Subclasses must call onRegisterUserEnded after registerUser finishes, because the progress bar
 * shown on click is hidden only there.
 */
public abstract class RegisterFragmentAbstract extends Fragment {

    /**
     * Enabled or disabled only through checkCanRegister, which every field listener calls.
     */
    private AppCompatButton registerButton;
    private LinearLayoutCompat errorLinearLayout;
    private AppCompatTextView errorTextView;
    private LinearLayoutCompat successLinearLayout;
    private LinearLayoutCompat mainLinearLayout;
    /**
     * All these view fields are assigned in onCreateView, so onRegisterUserEnded and
     * checkCanRegister must not run before the view exists.
     */
    private ProgressBar progressBar;
    //For Pseudo
    private boolean isValidPseudo = false;
    //For Email
    private boolean isValidEmail = false;
    //For Password
    private boolean isValidPassword = false;

    public RegisterFragmentAbstract() {
        // Required empty public constructor
    }

    @Override
    public void onResume() {
        super.onResume();

        // A user id on the shared CurrentUser instance means someone is already signed in, so the
        // form is skipped every time the fragment resumes.
        if (CurrentUser.getInstance().getUserId() != null) {
            //Switch activity to home
            navToHome();
        }
    }

    protected abstract void navToLogin();
    protected abstract void navToHome();
    /**
     * Receives the raw field texts, any of which may be null through getEditTextValue, plus the
     * checkbox state read at click time.
     */
    protected abstract void registerUser(String username, String email, String password, boolean allowMassEmail);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        progressBar = view.findViewById(R.id.register_progress_bar);
        mainLinearLayout = view.findViewById(R.id.register_main_linear_layout);

        successLinearLayout = view.findViewById(R.id.register_success_linear_layout);
        AppCompatTextView registerSuccessTextView = view.findViewById(R.id.register_success_text_view);
        if (getContext() != null) {
            // The success text is applied as HTML through StringHelper, and only when a context is
            // attached.
            StringHelper.setTextHtml(registerSuccessTextView, getContext().getString(R.string.register_success));
        }

        AppCompatButton registerLoginButton = view.findViewById(R.id.register_login_button);
        registerLoginButton.setOnClickListener(v -> navToLogin());

        errorLinearLayout = view.findViewById(R.id.register_error_linear_layout);
        errorTextView = view.findViewById(R.id.register_error_text_view);

        //Set pseudo constraints
        AppCompatTextView pseudoConstraintsTextLengthTV = view.findViewById(R.id.register_pseudo_length_text_view);
        // The format string takes the minimum and maximum lengths in that order.
        pseudoConstraintsTextLengthTV.setText(String.format(getContext().getString(R.string.register_pseudo_length_string), LoginHelper.MIN_PSEUDO_LENGTH, LoginHelper.MAX_PSEUDO_LENGTH));
        AppCompatImageView pseudoLengthIV = view.findViewById(R.id.register_pseudo_length_image_view);
        AppCompatImageView pseudoSpecialCharactersIV = view.findViewById(R.id.register_pseudo_special_chars_image_view);
        AppCompatEditText pseudoEditText = view.findViewById(R.id.register_pseudo_edit_text);
        // Recomputes every pseudo criterion on each change rather than incrementally, so the icons
        // always reflect the full current text.
        pseudoEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String value = s.toString();
                if (!TextUtils.isEmpty(value)) {
                    // Both bounds are inclusive, so a value exactly MIN_PSEUDO_LENGTH or
                    // MAX_PSEUDO_LENGTH long passes.
                    boolean isLengthOk = value.length() >= LoginHelper.MIN_PSEUDO_LENGTH && value.length() <= LoginHelper.MAX_PSEUDO_LENGTH;
                    if (isLengthOk) {
                        pseudoLengthIV.setImageResource(R.drawable.ic_validation_ok);
                    } else {
                        pseudoLengthIV.setImageResource(R.drawable.ic_error_grey);
                    }

                    // Matches any character other than a letter, digit, space or hyphen, and
                    // CASE_INSENSITIVE lets uppercase letters through too; for example "john_doe"
                    // finds "_" and fails, while "John-Doe 2" finds nothing and passes.
                    Pattern pattern = Pattern.compile("[^a-z0-9 -]", Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher(value);
                    boolean hasSpecialCharacter = matcher.find();
                    if (hasSpecialCharacter) {
                        pseudoSpecialCharactersIV.setImageResource(R.drawable.ic_error_grey);
                    } else {
                        pseudoSpecialCharactersIV.setImageResource(R.drawable.ic_validation_ok);
                    }

                    // The check mark at the right end of the field appears only when both criteria
                    // pass; otherwise all compound drawables are cleared.
                    if (isLengthOk && !hasSpecialCharacter) {
                        isValidPseudo = true;
                        pseudoEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_validation_ok, 0);
                    } else {
                        isValidPseudo = false;
                        pseudoEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                } else {
                    // Empty text resets both criterion icons to grey and drops the field check
                    // mark.
                    isValidPseudo = false;
                    pseudoLengthIV.setImageResource(R.drawable.ic_error_grey);
                    pseudoSpecialCharactersIV.setImageResource(R.drawable.ic_error_grey);
                    pseudoEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

                // Runs after the flag is updated so the button follows the latest keystroke.
                checkCanRegister();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Only downgrades icons of failing criteria, grey while the field has focus and red once
        // it is left; passing icons and isValidPseudo are left as the text watcher set them.
        pseudoEditText.setOnFocusChangeListener((view1, hasFocus) -> {
            int errorDrawableImage;
            if (hasFocus) {
                errorDrawableImage = R.drawable.ic_error_grey;
            } else {
                errorDrawableImage = R.drawable.ic_error_red;
            }
            // getEditTextValue can return null, which TextUtils.isEmpty treats as empty.
            String value = getEditTextValue(pseudoEditText);
            if (!TextUtils.isEmpty(value)) {
                if (value.length() < LoginHelper.MIN_PSEUDO_LENGTH || value.length() > LoginHelper.MAX_PSEUDO_LENGTH) {
                    pseudoLengthIV.setImageResource(errorDrawableImage);
                }

                Pattern pattern = Pattern.compile("[^a-z0-9 -]", Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(value);
                if (matcher.find()) {
                    pseudoSpecialCharactersIV.setImageResource(errorDrawableImage);
                }
            }
        });

        //Set password constraints
        AppCompatTextView pwdConstraintsTextLengthTV = view.findViewById(R.id.register_password_length_text_view);
        // Reuses the pseudo length string with the password bounds.
        pwdConstraintsTextLengthTV.setText(String.format(getContext().getString(R.string.register_pseudo_length_string), LoginHelper.MIN_PASSWORD_LENGTH, LoginHelper.MAX_PASSWORD_LENGTH));
        AppCompatImageView pwdLengthIV = view.findViewById(R.id.register_password_length_image_view);
        AppCompatImageView pwdLeastOneNumberIV = view.findViewById(R.id.register_password_at_least_one_number_image_view);
        AppCompatImageView pwdLeastOneUppercaseIV = view.findViewById(R.id.register_password_at_least_one_uppercase_image_view);
        AppCompatImageView pwdLeastOneLowercaseIV = view.findViewById(R.id.register_password_at_least_one_lowercase_image_view);
        TextInputEditText pwdEditText = view.findViewById(R.id.register_password_edit_text);
        // Same per-keystroke scheme as the pseudo field with four criteria, but no drawable is set
        // on the field itself.
        pwdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String value = s.toString();
                if (!TextUtils.isEmpty(value)) {
                    boolean isLengthOk = value.length() >= LoginHelper.MIN_PASSWORD_LENGTH && value.length() <= LoginHelper.MAX_PASSWORD_LENGTH;
                    if (isLengthOk) {
                        pwdLengthIV.setImageResource(R.drawable.ic_validation_ok);
                    } else {
                        pwdLengthIV.setImageResource(R.drawable.ic_error_grey);
                    }

                    // With find() this matches whenever a digit appears anywhere, e.g. "Abcdefg1"
                    // is true and "Abcdefgh" is false; flag 0 means no options, so the letter
                    // classes below stay case-sensitive.
                    Pattern pattern = Pattern.compile("(.*)[\\d]+(.*)", 0);
                    Matcher matcher = pattern.matcher(value);
                    boolean hasNumber = matcher.find();
                    if (hasNumber) {
                        pwdLeastOneNumberIV.setImageResource(R.drawable.ic_validation_ok);
                    } else {
                        pwdLeastOneNumberIV.setImageResource(R.drawable.ic_error_grey);
                    }

                    // [A-Z] covers only unaccented ASCII capitals, so a value whose only capital
                    // is "É" still fails this check.
                    pattern = Pattern.compile("(.*)[A-Z]+(.*)", 0);
                    matcher = pattern.matcher(value);
                    boolean hasUppercase = matcher.find();
                    if (hasUppercase) {
                        pwdLeastOneUppercaseIV.setImageResource(R.drawable.ic_validation_ok);
                    } else {
                        pwdLeastOneUppercaseIV.setImageResource(R.drawable.ic_error_grey);
                    }

                    pattern = Pattern.compile("(.*)[a-z]+(.*)", 0);
                    matcher = pattern.matcher(value);
                    boolean hasLowercase = matcher.find();
                    if (hasLowercase) {
                        pwdLeastOneLowercaseIV.setImageResource(R.drawable.ic_validation_ok);
                    } else {
                        pwdLeastOneLowercaseIV.setImageResource(R.drawable.ic_error_grey);
                    }

                    // Every criterion is required; "Password1" satisfies digit, uppercase and
                    // lowercase and then depends only on the length bounds.
                    if (isLengthOk && hasNumber && hasLowercase && hasUppercase) {
                        isValidPassword = true;
                    } else {
                        isValidPassword = false;
                    }
                } else {
                    // Empty text resets all four criterion icons to grey.
                    isValidPassword = false;
                    pwdLengthIV.setImageResource(R.drawable.ic_error_grey);
                    pwdLeastOneNumberIV.setImageResource(R.drawable.ic_error_grey);
                    pwdLeastOneUppercaseIV.setImageResource(R.drawable.ic_error_grey);
                    pwdLeastOneLowercaseIV.setImageResource(R.drawable.ic_error_grey);
                }

                checkCanRegister();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Mirrors the pseudo focus listener: failing password criteria turn grey while focused and
        // red after leaving, and isValidPassword is not touched.
        pwdEditText.setOnFocusChangeListener((view1, hasFocus) -> {
            int errorDrawableImage;
            if (hasFocus) {
                errorDrawableImage = R.drawable.ic_error_grey;
            } else {
                errorDrawableImage = R.drawable.ic_error_red;
            }
            String value = getEditTextValue(pwdEditText);
            if (!TextUtils.isEmpty(value)) {
                if (value.length() < LoginHelper.MIN_PASSWORD_LENGTH || value.length() > LoginHelper.MAX_PASSWORD_LENGTH) {
                    pwdLengthIV.setImageResource(errorDrawableImage);
                }

                Pattern pattern = Pattern.compile("(.*)[\\d]+(.*)", 0);
                Matcher matcher = pattern.matcher(value);
                if (!matcher.find()) {
                    pwdLeastOneNumberIV.setImageResource(errorDrawableImage);
                }

                pattern = Pattern.compile("(.*)[A-Z]+(.*)", 0);
                matcher = pattern.matcher(value);
                if (!matcher.find()) {
                    pwdLeastOneUppercaseIV.setImageResource(errorDrawableImage);
                }

                pattern = Pattern.compile("(.*)[a-z]+(.*)", 0);
                matcher = pattern.matcher(value);
                if (!matcher.find()) {
                    pwdLeastOneLowercaseIV.setImageResource(errorDrawableImage);
                }
            }
        });

        //Email
        AppCompatEditText emailEditText = view.findViewById(R.id.register_email_edit_text);
        LinearLayoutCompat emailErrorLinearLayout = view.findViewById(R.id.register_email_error_linear_layout);

        // The email is checked on each keystroke, so the button follows it like the other
        // fields; the error box is shown or hidden only when the field loses focus.
        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // matches() requires the whole text to fit the platform email pattern, so an empty
                // string or one with trailing spaces fails.
                isValidEmail = Patterns.EMAIL_ADDRESS.matcher(s.toString()).matches();
                checkCanRegister();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // On focus loss the same test runs again, and only non-empty invalid text shows the error
        // box; empty text hides it while still marking the email invalid.
        emailEditText.setOnFocusChangeListener((view1, hasFocus) -> {
            if (!hasFocus) {
                String value = getEditTextValue(emailEditText);
                if (!TextUtils.isEmpty(value)) {
                    if (Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
                        isValidEmail = true;
                        emailErrorLinearLayout.setVisibility(View.GONE);
                    } else {
                        isValidEmail = false;
                        emailErrorLinearLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    isValidEmail = false;
                    emailErrorLinearLayout.setVisibility(View.GONE);
                }

                checkCanRegister();
            }
        });

        //Allow mass email
        CheckBox allowMassEmailCheckBox = view.findViewById(R.id.register_allow_mass_email);

        //Button
        //Enable/Disable depends on the criteria
        registerButton = view.findViewById(R.id.register_button);
        // Hides the keyboard first, then shows the progress bar before handing the values to the
        // subclass.
        registerButton.setOnClickListener(v -> {
            closeKeyboard();
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            // The checkbox is read only at click time, so changing it never affects the button
            // state.
            registerUser(getEditTextValue(pseudoEditText), getEditTextValue(emailEditText), getEditTextValue(pwdEditText), allowMassEmailCheckBox.isChecked());
        });

        // An empty click listener still makes the background clickable, so taps on it are caught
        // by the layout instead of passing through.
        mainLinearLayout.setOnClickListener(view12 -> {

        });

        //Clear all editText focus + hide Keyboard
        mainLinearLayout.setOnFocusChangeListener((view12, hasFocus) -> {
            // Clearing the fields' focus fires their focus listeners with hasFocus false, which
            // turns failing icons red and re-checks the email before the keyboard is hidden.
            if (hasFocus) {
                pseudoEditText.clearFocus();
                emailEditText.clearFocus();
                pwdEditText.clearFocus();
                closeKeyboard();
            }
        });

        return view;
    }

    /**
     * Touches views, so it must run on the main thread after onCreateView. Success hides any error
     * box left by an earlier failure and replaces the form with the success panel, while failure
     * keeps the form and shows the message.
     */
    protected void onRegisterUserEnded(boolean success, String message) {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }

        if (success) {
            errorLinearLayout.setVisibility(View.GONE);
            mainLinearLayout.setVisibility(View.GONE);
            successLinearLayout.setVisibility(View.VISIBLE);
        } else {
            errorLinearLayout.setVisibility(View.VISIBLE);
            errorTextView.setText(message);
        }
    }

    @Override
    public void onStop() {
        // Hides the keyboard before the fragment stops so it does not stay open over the next
        // screen.
        closeKeyboard();
        super.onStop();
    }

    /**
     * Hide keyboard
     */
    private void closeKeyboard() {
        // The context is cast to Activity to find the focused view; with nothing focused there is
        // no window token and nothing is hidden.
        View v = ((Activity) getContext()).getCurrentFocus();
        if (v != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            IBinder tokenBinder = v.getWindowToken();
            if (inputMethodManager != null && tokenBinder != null) {
                // HIDE_NOT_ALWAYS leaves a keyboard open that was shown with SHOW_FORCED.
                inputMethodManager.hideSoftInputFromWindow(tokenBinder, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Check if user can enable or disable register button
     */
    private void checkCanRegister() {
        // All three flags must hold; a single failing field disables the button again.
        if (isValidPseudo && isValidEmail && isValidPassword) {
            registerButton.setEnabled(true);
        } else {
            registerButton.setEnabled(false);
        }
    }

    /**
     * Set Editable to String
     *
     * @param inputText Editable
     * @return String
     */
    private String getEditTextValue(AppCompatEditText inputText) {
        // getText may be null, and the null is passed on to callers rather than replaced by an
        // empty string.
        if (inputText.getText() == null) {
            return null;
        }
        return inputText.getText().toString();
    }

}
