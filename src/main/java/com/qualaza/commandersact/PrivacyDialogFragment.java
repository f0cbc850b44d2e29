/*
 * Shows a consent banner dialog whose three buttons and two inline links each hand the user's
 * choice to a subclass hook and then dismiss the dialog. The subclass supplies the app name, the
 * logo and five action hooks, and onViewCreated wires them to the layout views. Each resume
 * records a banner view with the consent library. Links are placed by searching the formatted
 * strings for fixed French phrases, so a translation without those phrases leaves that text plain
 * and not clickable.
 */
package com.qualaza.commandersact;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import com.qualaza.bannerlibrary.R;
import com.zentatix.lib.consent.TCConsent;

public abstract class PrivacyDialogFragment extends DialogFragment {

    @Override
    public void onResume() {
        super.onResume();
        // Back presses and outside touches cannot close the banner; only a button or link closes
        // it, through dismiss.
        setCancelable(false);

        // This dialog is the consent banner: a banner view is recorded on every resume, including
        // each return to the dialog.
        TCConsent.getInstance().statViewBanner();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.consent_dialog_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Logo
        AppCompatImageView appCompatImageView = view.findViewById(R.id.content_logo_image_view);
        appCompatImageView.setImageResource(getLogo());

        // Params button //
        AppCompatButton consent_param_button = view.findViewById(R.id.consent_param_button);

        // Settings choice: displayParams runs first, then the banner closes; the other buttons and
        // links follow the same hook-then-dismiss order.
        consent_param_button.setOnClickListener(param_view -> {
            displayParams();
            dismiss();
        });

        // Continue Button //

        AppCompatTextView consent_continue_text_view = view.findViewById(R.id.consent_continue_text_view);

        consent_continue_text_view.setOnClickListener(continue_view -> {
            continueWithoutAccept();
            dismiss();
        });

        // Accept Button //

        AppCompatButton consent_accept_button = view.findViewById(R.id.consent_accept_button);

        consent_accept_button.setOnClickListener(accept_view -> {
            accept();
            dismiss();
        });

        // Partners textview //
        AppCompatTextView consent_welcome_text_view = view.findViewById(R.id.consent_welcome_text_view);

        // The app name is substituted before the phrase search, so the index points into the text
        // that is actually displayed.
        String welcome_string = getString(R.string.consent_welcome, getAppName());

        final String partner_string = "nos partenaires";

        // Example: in "Vous et nos partenaires" the phrase starts at 8, so the span covers 8 to 23
        // (15 characters). Only the first occurrence is linked, and with -1 the view keeps its
        // layout text.
        final int partner_string_start_index = welcome_string.indexOf(partner_string);

        if (partner_string_start_index >= 0) {

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    navToPartners();
                    dismiss();
                }
            };

            SpannableString spannableString = new SpannableString(welcome_string);

            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the phrase out of the
            // link.
            spannableString.setSpan(clickableSpan,
                    partner_string_start_index,
                    partner_string_start_index + partner_string.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            consent_welcome_text_view.setText(spannableString);
            // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
            consent_welcome_text_view.setMovementMethod(LinkMovementMethod.getInstance());

        }

        // privacy chart textview //
        AppCompatTextView consent_privacy_chart_textview = view.findViewById(R.id.consent_privacy_chart_textview);

        final String privacy_string = "Charte Vie Privée";

        String privacy_chart_string = getString(R.string.consult_privacy_policy, getAppName());

        // Same scheme as the partner link: the first occurrence becomes a link to
        // navToPrivacyChart, and if the phrase is absent the layout text stays.
        final int privacy_string_start_index = privacy_chart_string.indexOf(privacy_string);

        if (privacy_string_start_index >= 0) {

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    navToPrivacyChart();
                    dismiss();
                }
            };

            SpannableString spannableString = new SpannableString(privacy_chart_string);

            spannableString.setSpan(clickableSpan,
                    privacy_string_start_index,
                    privacy_string_start_index + privacy_string.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            consent_privacy_chart_textview.setText(spannableString);
            consent_privacy_chart_textview.setMovementMethod(LinkMovementMethod.getInstance());


        }
    }


    /**
     * Name substituted into both consent strings.
     */
    protected abstract String getAppName();

    protected abstract int getLogo();

    protected abstract void displayParams();

    protected abstract void continueWithoutAccept();

    protected abstract void accept();

    protected abstract void navToPartners();

    protected abstract void navToPrivacyChart();


}
