package com.qualaza.pronofoot1N2.tracking;

import com.qualaza.pronofoot.tracking.TrackingPiano;
import com.qualaza.pronofoot1N2.R;

import java.text.Normalizer;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TrackingHelper {

    /**
     * Turns a label into a tracking slug: lowercase, accents stripped, any other character outside
     * a-z0-9 replaced by "_", and leading or trailing "_" trimmed. For example "Équipe de France!"
     * gives "equipe_de_france". Inner runs are not merged, so "a  b" gives "a__b". Letters with no
     * decomposition, such as "œ", become "_". Null in gives null out.
     */
    public static String encodeString(String param) {
        if (param == null) {
            return null;
        }
        String encodedString = param.toLowerCase(); // Met tout en minuscules
        encodedString = Normalizer.normalize(encodedString, Normalizer.Form.NFD); // Décompose les caractères accentués (é -> e + ´)
        Pattern pattern = Pattern.compile("\\p{M}"); // Regex pour matcher tous les caractères combinés (accents)
        Matcher matcher = pattern.matcher(encodedString);
        encodedString = matcher.replaceAll(""); // Supprime les accents

        // Remplace tout ce qui n'est pas une lettre ou un chiffre par "_"
        // Enlève les "_" au début et à la fin de la chaîne
        return  encodedString
                .replaceAll("[^a-z0-9]", "_")
                .replaceAll("^_+|_+$", "");
    }

    /**
     * Only the menu ids listed below are tracked; any other id sends nothing. The click values are
     * sent as written and do not go through encodeString.
     */
    public static void logClickNavMenu(int idItem) {
        String click = null;
        if (idItem == R.id.nav_pronostics) {
            click = "pronostics";
        } else if (idItem == R.id.nav_subscriptions) {
            click = "abonnement";
        } else if (idItem == R.id.nav_help_video_tuto) {
            click = "video_tuto";
        } else if (idItem == R.id.nav_help_cgu) {
            click = "aide_et_cgu";
        } else if (idItem == R.id.nav_help_faq) {
            click = "faq";
        } else if (idItem == R.id.nav_contact_us) {
            click = "contact";
        } else if (idItem == R.id.nav_legal_mentions) {
            click = "mentions_legales";
        } else if (idItem == R.id.nav_privacy_policy) {
            click = "politique_de_confidentialite";
        } else if (idItem == R.id.nav_account_my_data) {
            click = "gerer_mes_donnees";
        } else if (idItem == R.id.nav_responsible_gaming) {
            click = "jeu_responsable";
        }
        if (click != null) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("click", click);
            params.put("click_chapter1", "menu_burger");
            TrackingPiano.SendClickNavigation(params);
        }
    }
}
