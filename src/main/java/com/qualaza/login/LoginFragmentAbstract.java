/*
 * Base class for the login screen. It fills the form from saved preferences, enables the connect
 * button only when both fields are non-empty, and hands the typed credentials to the abstract
 * loginAction. Results come back through the view model's LiveData, observed in onCreate: each
 * update hides the progress bar, shows or hides the error row, and calls onLoginSuccess or
 * onLoginFailed. A biometric prompt opens as soon as the view is created when three things hold:
 * the device supports weak biometrics, biometric login is allowed in preferences, and a username
 * and password are saved. The prompt's outcome goes to mBiometricAuthListener. Subclasses must set
 * mViewModel before onCreate and mPreferences before onCreateView, which reads it without a null
 * check.
 */
package com.qualaza.login;

import android.app.Activity;
import android.app.Dialog;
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

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.qualaza.bannerlibrary.R;
import com.qualaza.login.model.iLoginViewModel;

import java.util.concurrent.Executor;

public abstract class LoginFragmentAbstract extends Fragment {



    @Nullable
    private LinearLayoutCompat errorLinearLayout;
    @Nullable
    private AppCompatTextView errorTextView;

    /**
     * Read only in onCreate; if it is assigned later, login status and messages are never
     * observed.
     */
    @Nullable
    protected iLoginViewModel mViewModel;

    @Nullable
    protected OnBackPressedCallback mOnBackPressedCallback;


    /**
     * Receives the biometric prompt's outcome; while it is null, the outcome is dropped.
     */
    @Nullable
    protected BiometricAuthListener mBiometricAuthListener;

    /**
     * Source and store for the auto-connect flag, the biometric flag and the saved credentials.
     */
    @Nullable
    protected iLoginPreferences mPreferences;

    @Nullable
    protected ProgressBar progressBar;

    @Nullable
    protected AppCompatButton loginButton;

    @Nullable
    protected Dialog dialog;

    /**
     * Each flag records whether its field currently holds text; checkCanLogin enables the button
     * only when both are true.
     */
    protected boolean isValidPseudo = false;

    protected boolean isValidPassword = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mViewModel != null) {
            // Every update hides the progress bar first, even a null one, so the spinner is
            // cleared whatever the result.
            mViewModel.getLoginStatus().observe(this, status -> {
                // Hide Progress bar
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }

                // check if status is null
                if (status == null) {
                    return;
                }

                // Check if connect succeed
                if (status.equalsIgnoreCase("login_success")) {

                    // Disabling the callback on success stops it from intercepting back presses
                    // once the user is logged in.
                    if (mOnBackPressedCallback != null) {
                        mOnBackPressedCallback.setEnabled(false);
                    }

                    // Hide error text view
                    errorLinearLayout.setVisibility(View.GONE);

                    onLoginSuccess();
                } else {
                    // Display error message
                    errorLinearLayout.setVisibility(View.VISIBLE);

                    onLoginFailed();
                }
            });

            // The message is written into the error text regardless of status; it only becomes
            // visible when the status observer shows the error row.
            mViewModel.getLoginMessage().observe(this, s -> {
                errorTextView.setText(s);
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        loginButton = view.findViewById(R.id.login_connect_button);

        if (getArguments() != null) {
            // When arguments exist, back presses are intercepted only if from_session_expired is
            // true. Without arguments, the callback keeps whatever state the subclass gave it.
            boolean fromSessionExpired = getArguments().getBoolean("from_session_expired", false);
            if (mOnBackPressedCallback != null) {
                mOnBackPressedCallback.setEnabled(fromSessionExpired);
            }
        }


        SwitchCompat autoConnectSwitchCompat = view.findViewById(R.id.login_remember_user);
        // The saved value is applied before the listener is attached, so restoring it does not
        // write the preference back.
        autoConnectSwitchCompat.setChecked(mPreferences.isAutoConnect());
        autoConnectSwitchCompat.setOnCheckedChangeListener((compoundButton, b) -> {
            // Save user preferences
            mPreferences.setAutoConnect(b);
        });


        boolean hasCredentials = false;
        // Credentials count as saved when both values are non-null; empty strings still count.
        if (mPreferences.getUsername() != null && mPreferences.getPassword() != null) {
            hasCredentials = true;
        }

        // Besides saving the biometric preference, this switch's checked state is combined with
        // auto-connect: if either is on, loginAction receives isRemember as true.
        SwitchCompat biomtricSwitchCompat = view.findViewById(R.id.login_biometric_switch);
        // canUseBiometric returns false both when the device check fails and when there is no
        // context, and the switch is hidden in either case.
        if (!canUseBiometric()) {
            biomtricSwitchCompat.setVisibility(View.GONE);
        } else {
            if (mPreferences.isAllowBiometricAuth()) {
                biomtricSwitchCompat.setChecked(true);
            }

            // Prompt biometric authentication when it is enabled and credentials are saved
            if (mPreferences.isAllowBiometricAuth() && hasCredentials) {
                Executor executor = ContextCompat.getMainExecutor(getContext());
                // Callbacks run on the main executor, so the listener methods can touch views
                // directly.
                BiometricPrompt biometricPrompt = new BiometricPrompt(this,
                        executor, new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode,
                                                      @NonNull CharSequence errString) {
                        super.onAuthenticationError(errorCode, errString);
                        if (mBiometricAuthListener != null) {
                            mBiometricAuthListener.onError();
                        }
                    }

                    @Override
                    public void onAuthenticationSucceeded(
                            @NonNull BiometricPrompt.AuthenticationResult result) {
                        super.onAuthenticationSucceeded(result);
                        if (mBiometricAuthListener != null) {
                            mBiometricAuthListener.onSuccess();
                        }
                    }

                    // onAuthenticationFailed reports one rejected attempt while the prompt stays
                    // open. onAuthenticationError ends the prompt, including when the user taps
                    // the negative button.
                    @Override
                    public void onAuthenticationFailed() {
                        super.onAuthenticationFailed();
                        if (mBiometricAuthListener != null) {
                            mBiometricAuthListener.onFailed();
                        }
                    }
                });

                BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                        .setTitle("Authentification par biométrie")
                        .setSubtitle("Connectez-vous en utilisant la biométrie")
                        .setNegativeButtonText("Annuler")
                        .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK)
                        .build();
                biometricPrompt.authenticate(promptInfo);
            }

            // Toggling only stores the preference; it neither starts nor cancels a prompt in this
            // view.
            biomtricSwitchCompat.setOnCheckedChangeListener((compoundButton, b) -> {
                // Save user preferences
                mPreferences.setAllowBiometricAuth(b);
            });
        }

        // Background layout, used to clear focus and hide the keyboard
        LinearLayoutCompat linearLayoutCompat = view.findViewById(R.id.login_background_linear_layout);

        progressBar = view.findViewById(R.id.login_progress_bar);

        // Error text view
        errorLinearLayout = view.findViewById(R.id.login_error_linear_layout);
        errorTextView = view.findViewById(R.id.login_error_text_view);


        // Forget password text view
        AppCompatTextView forgetPasswordTextView = view.findViewById(R.id.login_forget_password_text_view);
        forgetPasswordTextView.setOnClickListener(view1 -> onForgetPassword());

        AppCompatEditText pseudoEditText = view.findViewById(R.id.login_pseudo_edit_text);
        pseudoEditText.addTextChangedListener(new TextWatcher() {

            // Username validity is checked after each change. Setting the saved username below
            // also runs this watcher.
            public void afterTextChanged(Editable s) {
                String pseudo = s.toString();
                if (TextUtils.isEmpty(pseudo)) {
                    isValidPseudo = false;
                } else {
                    isValidPseudo = true;
                }
                checkCanLogin();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
        // The watcher is attached before the saved username is filled in, so the prefill updates
        // isValidPseudo and calls checkCanLogin.
        pseudoEditText.setText(mPreferences.getUsername());


        AppCompatEditText passwordEditText = view.findViewById(R.id.login_password_edit_text);
        passwordEditText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Password validity is computed in onTextChanged rather than afterTextChanged;
                // both see the same new text.
                String password = s.toString();
                if (TextUtils.isEmpty(password)) {
                    isValidPassword = false;
                } else {
                    isValidPassword = true;
                }
                checkCanLogin();
            }
        });

        // connect button
        loginButton.setOnClickListener(view1 -> {
            // hide keyboard
            closeKeyboard();

            // Login process
            loginAction(pseudoEditText.getText().toString(), passwordEditText.getText().toString(),
                    autoConnectSwitchCompat.isChecked() || biomtricSwitchCompat.isChecked());
        });


        // register button
        AppCompatButton registerButton = view.findViewById(R.id.login_register_button);
        registerButton.setOnClickListener(view1 -> onRegister());

        // Setting a click listener makes the background clickable, so taps on it are consumed. The
        // click itself does nothing; the focus listener below does the work.
        linearLayoutCompat.setOnClickListener(view12 -> {

        });
        // When the background gains focus, both fields lose theirs and the keyboard is hidden.
        linearLayoutCompat.setOnFocusChangeListener((view12, hasFocus) -> {
            if (hasFocus) {
                pseudoEditText.clearFocus();
                passwordEditText.clearFocus();
                closeKeyboard();
            }

        });
        return view;
    }

    /**
     * True only when the check for weak biometrics returns BIOMETRIC_SUCCESS. Any other status,
     * such as no hardware or nothing enrolled, gives false.
     */
    protected boolean canUseBiometric() {
        if (getContext() != null) {
            BiometricManager biometricManager = BiometricManager.from(getContext());
            return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS;
        }
        return false;
    }

    @Override
    public void onStop() {
        // Hiding the keyboard on stop keeps it from staying open once this screen leaves the
        // foreground.
        closeKeyboard();
        super.onStop();
    }

    protected void closeKeyboard() {
        // The currently focused view in the host activity supplies the window token; if nothing
        // has focus, nothing is hidden.
        View view = ((Activity) getContext()).getCurrentFocus();
        if (view != null) {

            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            IBinder token = view.getWindowToken();
            if (imm != null && token != null) {
                // HIDE_NOT_ALWAYS leaves the keyboard open if the user explicitly forced it open.
                imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////// FORM METHODES ////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////
    protected void checkCanLogin() {
        // Called from both text watchers. For example, username anna with an empty password gives
        // true and false, so the button is disabled.
        if (isValidPseudo && isValidPassword) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }


    ///////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////// Abstract methods /////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////
    protected abstract void onForgetPassword();

    // Login process
    protected abstract void loginAction(String pseudo, String password, boolean isRemember);

    // Connect success
    protected abstract void onLoginSuccess();

    // Connect failed
    protected abstract void onLoginFailed();

    // Register button
    protected abstract void onRegister();


    /**
     * Implemented by whatever is assigned to mBiometricAuthListener; each method is called on the
     * main thread.
     */
    public interface BiometricAuthListener {
        void onSuccess();
        void onFailed();
        void onError();
    }
}
