/*
 * Shows the user's consent id and three category switches (audience, pub and push), each set from
 * whether the consent API reports its TCPrivacy category as accepted. Save sends the current
 * switch states as one map. Accept and refuse set every switch and call acceptAll or refuseAll on
 * TCPrivacy. Each of these three buttons then calls navigateUp. A partners text can get up to two
 * clickable phrases, which lead to subclass navigation.
 */
package com.qualaza.login.account;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.qualaza.bannerlibrary.R;
import com.qualaza.commandersact.TCPrivacy;
import com.zentatix.lib.consent.ETCConsentAction;
import com.zentatix.lib.consent.ETCConsentSource;
import com.zentatix.lib.consent.TCConsent;
import com.zentatix.lib.consent.TCConsentAPI;
import com.zentatix.lib.core.TCUser;

import java.util.HashMap;
import java.util.Map;

/**
 * Consent settings screen backed by the ZentaTix consent API. Subclasses supply navigation,
 * the app name and the TCPrivacy category ids.
 */
public abstract class DataAccountNewtFragmentAbstract extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only inflation happens here; all wiring is done in onViewCreated, once the view exists.
        return inflater.inflate(R.layout.consent_param_fragment, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppCompatTextView consentIDTextView = view.findViewById(R.id.consent_id_text_view);
        consentIDTextView.setText(TCUser.getInstance().consentID);

        SwitchCompat audienceSwitch = view.findViewById(R.id.consent_param_audience_switch);
        // getTCPrivacy is called again for every category and every click, so it must return a
        // usable object each time.
        audienceSwitch.setChecked(TCConsentAPI.isCategoryAccepted(getTCPrivacy().getPrivacyIdAudience(), getContext()));


        SwitchCompat pubSwitch = view.findViewById(R.id.consent_param_pub_switch);
        pubSwitch.setChecked(TCConsentAPI.isCategoryAccepted(getTCPrivacy().getPrivacyIdPub(), getContext()));


        SwitchCompat pushSwitch = view.findViewById(R.id.consent_param_push_switch);
        pushSwitch.setChecked(TCConsentAPI.isCategoryAccepted(getTCPrivacy().getPrivacyIdPush(), getContext()));


        AppCompatButton saveButton = view.findViewById(R.id.consent_param_save_button);
        saveButton.setOnClickListener(v -> {

            // Each key is "PRIVACY_CAT_" followed by the category id, and each value is "1" or
            // "0". For example, id 3 with its switch checked gives "PRIVACY_CAT_3" mapped to "1".
            // If two categories share an id, the later put replaces the earlier one.
            Map<String, String> consentMap = new HashMap<>();
            consentMap.put("PRIVACY_CAT_" + getTCPrivacy().getPrivacyIdAudience(), audienceSwitch.isChecked() ? "1" : "0");
            consentMap.put("PRIVACY_CAT_" + getTCPrivacy().getPrivacyIdPub(), pubSwitch.isChecked() ? "1" : "0");
            consentMap.put("PRIVACY_CAT_" + getTCPrivacy().getPrivacyIdPush(), pushSwitch.isChecked() ? "1" : "0");

            // The map is recorded with PrivacyCenter as the source and Save as the action.
            TCConsent.getInstance().saveConsentFromConsentSourceWithPrivacyAction(consentMap, ETCConsentSource.PrivacyCenter, ETCConsentAction.Save);
            navigateUp();
        });

        AppCompatButton acceptButton = view.findViewById(R.id.consent_param_accept_button);
        acceptButton.setOnClickListener(v -> {
            // The switches have no listeners, so these calls only change what is shown; the stored
            // consent comes from acceptAll.
            audienceSwitch.setChecked(true);
            pubSwitch.setChecked(true);
            pushSwitch.setChecked(true);
            getTCPrivacy().acceptAll();
            navigateUp();
        });

        AppCompatButton refuseButton = view.findViewById(R.id.consent_param_refuse_button);
        refuseButton.setOnClickListener(v -> {
            audienceSwitch.setChecked(false);
            pubSwitch.setChecked(false);
            pushSwitch.setChecked(false);

            getTCPrivacy().refuseAll();
            navigateUp();
        });

        AppCompatTextView partnersTextView = view.findViewById(R.id.privacy_chart_partners_text_view);
        // The phrases are searched for in the text after formatting, with a case-sensitive match,
        // so a link appears only when the resource contains the exact phrase.
        String partnerText =getString(R.string.privacy_chart_partners, getAppName());
        String key = "nos partenaires";
        int index = partnerText.indexOf(key);
        // Stays null until a phrase is found, so both spans can share one SpannableString that is
        // made only when needed.
        SpannableString spannablePartners = null;
        if (index >= 0) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    navToPartners();
                }
            };

            spannablePartners = new SpannableString(partnerText);
            // The span covers the phrase, end exclusive; "nos partenaires" has 15 characters, so a
            // match at index 10 covers 10 to 25.
            spannablePartners.setSpan(clickableSpan, index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        String key2 = "Charte Vie Privée";
        int index2 = partnerText.indexOf(key2);
        if (index2 >= 0) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    navToPrivacyChart();
                }
            };

            // The partners phrase may already have created the string; reusing it keeps both links
            // on the same text.
            if (spannablePartners == null) {
                spannablePartners = new SpannableString(partnerText);
            }

            spannablePartners.setSpan(clickableSpan, index2, index2 + key2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // When neither phrase is found, the formatted text is never applied, and the view keeps
        // whatever its layout gives it.
        if (spannablePartners != null) {
            partnersTextView.setText(spannablePartners);
            // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
            partnersTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }

    }

    /**
     * Called when the partners phrase is tapped.
     */
    protected abstract void navToPartners();

    /**
     * Called when the privacy-chart phrase is tapped.
     */
    protected abstract void navToPrivacyChart();

    /**
     * Called after save, accept and refuse, once the consent change has been made.
     */
    protected abstract void navigateUp();

    /**
     * Passed as the format argument to the partners string.
     */
    protected abstract String getAppName();

    /**
     * Supplies the category ids and the accept-all and refuse-all actions.
     */
    protected abstract TCPrivacy getTCPrivacy();
}
