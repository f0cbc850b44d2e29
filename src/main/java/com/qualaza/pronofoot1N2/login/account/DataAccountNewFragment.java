/*
 * Connects the shared data-management screen to this app. On every resume it sends a Piano
 * page-display tag, and it supplies the app's consent-manager singleton and display name. Back
 * navigation goes through the view's NavController. Partner and privacy-chart navigation is handed
 * to the host activity, which the cast requires to be a MainActivityNew; with no activity attached
 * those two calls do nothing.
 */
package com.qualaza.pronofoot1N2.login.account;

import androidx.navigation.Navigation;

import com.qualaza.commandersact.TCPrivacy;
import com.qualaza.login.account.DataAccountNewtFragmentAbstract;
import com.qualaza.pronofoot.tracking.TrackingPiano;
import com.qualaza.pronofoot1N2.MainActivityNew;
import com.qualaza.pronofoot1N2.commandersact.TCPF1N2;

import java.util.LinkedHashMap;

/**
 * Ecran de gestion des données
 */
public class DataAccountNewFragment extends DataAccountNewtFragmentAbstract {

    private void trackPageDisplay() {
        LinkedHashMap<String, String> tagMap = new LinkedHashMap<>();

        // A LinkedHashMap keeps the insertion order, so the tags reach SendPageDisplay with "page"
        // before "page_chapter1"; both carry the same screen label.
        tagMap.put("page", "gerer_mes_donnees");
        tagMap.put("page_chapter1", "gerer_mes_donnees");

        TrackingPiano.SendPageDisplay(tagMap);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracking runs on each resume, not only on first creation, so coming back to this screen
        // records one more page display.
        trackPageDisplay();
    }

    @Override
    protected TCPrivacy getTCPrivacy() {
        return TCPF1N2.getInstance();
    }

    @Override
    protected void navigateUp() {
        Navigation.findNavController(getView()).navigateUp();
    }

    @Override
    protected void navToPartners() {
        if (getActivity() != null) {
            ((MainActivityNew)getActivity()).navToPartners();
        }
    }

    @Override
    protected void navToPrivacyChart() {
        if (getActivity() != null) {
            ((MainActivityNew)getActivity()).navToPrivacyChart();
        }
    }

    @Override
    protected String getAppName() {
        return "Prono Foot 1N2";
    }
}
