/*
 * Drives MainActivityNew under Robolectric against the local server the way a user would: through
 * drawer items, the toolbar menu, dialogs and clickable spans. It checks navigation destinations,
 * view states, and what the server received, served or stored. The static helpers come first, and
 * several are also called by SubscriptionsTest and SupportFaultsTest. start waits for the Config
 * singleton to load and can accept consent, which most tests do before reaching a screen. Texts
 * and URLs checked here come from the server's config and pages, and the one test that edits the
 * shared Config restores it in a finally block.
 */
package com.qualaza.pronofoot1N2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.qualaza.pronofoot1N2.commandersact.PF1N2PrivacyDialogFragment;
import com.qualaza.pronofoot1N2.commandersact.TCPF1N2;
import com.qualaza.pronofoot1N2.constants.HttpConstants;
import com.qualaza.pronofoot1N2.contact.ContactFragment;
import com.qualaza.pronofoot1N2.intropager.IntroActivity;
import com.qualaza.pronofoot1N2.legals.LegalsFragment;
import com.qualaza.pronofoot1N2.legals.PrivacyPolicyFragment;
import com.qualaza.pronofoot1N2.login.account.DataAccountNewFragment;
import com.qualaza.pronofoot1N2.navigation.reduction.ReductionJobsTest;
import com.qualaza.pronofoot1N2.ui.components.HelpBottomSheetDialog;
import com.qualaza.pronofoot1N2.ui.components.HelpImageView;
import com.qualaza.pronofoot1N2.ui.components.UnderAgeComponent;
import com.qualaza.pronofoot1N2.xmlparsers.model.Config;
import com.qualaza.pronofoot1N2.xmlparsers.model.HelpString;
import com.zentatix.lib.consent.TCConsentAPI;
import com.zentatix.lib.core.TCUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The contact form, the consent dialog and data screen, help, the legal and privacy pages and the
 * intro, each reached from MainActivityNew as a user reaches it, against the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportScreensTest {

    // ------------------------------------------------------------------ helpers of these tests

    /** Idles the main looper until done (at most 10 s): HTTP replies come from background tasks. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 400 rounds of 25 ms give the 10 s bound. The final idle delivers anything posted after
        // the last check. This does not fail when done never holds; the caller's assertions report
        // that.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A fixed eight rounds of idle plus 10 ms sleep. It serves work with no condition to wait on,
     * such as navigation or dismissing a dialog after a click.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Starts the launcher and waits for the config; with accept, taps "accept" on the consent dialog. */
    static ActivityController<MainActivityNew> start(boolean accept) throws InterruptedException {
        // setup runs create, start and resume, which sets off the config fetch. Waiting on
        // isLoaded means the network copy has arrived, not just a cached one.
        ActivityController<MainActivityNew> controller = Robolectric.buildActivity(MainActivityNew.class).setup();
        waitFor(() -> Config.getInstance().isLoaded());
        if (accept) {
            // The consent dialog is up after start while consent is due. Accepting it clears the
            // way to the screen under test.
            consentDialog(controller.get()).getView().findViewById(R.id.consent_accept_button).performClick();
            settle();
        }
        return controller;
    }

    static PF1N2PrivacyDialogFragment consentDialog(MainActivityNew activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only a dialog still added counts. null means none is open, which tests assert after
            // the dialog is dismissed.
            if (f instanceof PF1N2PrivacyDialogFragment && f.isAdded()) {
                return (PF1N2PrivacyDialogFragment) f;
            }
        }
        return null;
    }

    static Fragment current(MainActivityNew activity) {
        // The visible screen is the primary navigation fragment of the nav host's child manager,
        // not a fragment of the activity's own manager.
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    static int destination(MainActivityNew activity) {
        return Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId();
    }

    /** Taps a drawer item. */
    static void drawer(MainActivityNew activity, int itemId) throws InterruptedException {
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        // performIdentifierAction runs the item through the menu's selection callback, the same
        // path as a tap, without opening the drawer.
        navigationView.getMenu().performIdentifierAction(itemId, 0);
        settle();
    }

    private static void clickSpan(TextView view, String words) {
        Spanned text = (Spanned) view.getText();
        // Finds the clickable span over the given words. The text must be a Spanned with exactly
        // one ClickableSpan there, or the cast or the count assertion fails.
        int at = text.toString().indexOf(words);
        ClickableSpan[] spans = text.getSpans(at, at + words.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(view);
    }

    /** What the server answers for a page. */
    private static String served(String url) throws IOException {
        // Reads the page from the local server over a plain URL connection, outside the app, to
        // check the content a WebView was pointed at.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String loaded(Fragment fragment) {
        // Robolectric's WebView renders nothing, so the last URL passed to it is what these tests
        // compare.
        return shadowOf((WebView) fragment.getView().findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    // ------------------------------------------------------------------------------ contact form

    @Test
    public void contactFormSendsTheMessageWithItsSubject() throws Exception {
        MainActivityNew activity = start(true).get();
        drawer(activity, R.id.nav_contact_us);
        View view = current(activity).getView();
        assertTrue(current(activity) instanceof ContactFragment);

        // the subjects of the config
        Spinner subjects = view.findViewById(R.id.contact_subject_spinner);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < subjects.getAdapter().getCount(); i++) {
            labels.add((String) subjects.getAdapter().getItem(i));
        }
        // The four labels come from the locally served config, in its order.
        assertEquals(List.of("Une question sur l'application", "Signaler un problème", "Mon abonnement", "Autre"), labels);

        // the address is checked when the field is left
        EditText email = view.findViewById(R.id.contact_mail_edit_text);
        EditText message = view.findViewById(R.id.contact_message_edit_text);
        Button submit = view.findViewById(R.id.contact_submit_button);
        // The address is validated when focus leaves the field, so focus moves to the message
        // field after each typed address.
        email.requestFocus();
        email.setText("joueur@");
        message.requestFocus();
        message.setText("Bonjour, la grille 1003 ne s'affiche pas.");
        // "joueur@" fails the check: the error shows and submit is disabled, even with the message
        // filled in.
        assertEquals(View.VISIBLE, view.findViewById(R.id.contact_mail_error_text_view).getVisibility());
        assertFalse(submit.isEnabled());
        email.requestFocus();
        email.setText("joueur@example.org");
        message.requestFocus();
        assertEquals(View.GONE, view.findViewById(R.id.contact_mail_error_text_view).getVisibility());
        assertTrue(submit.isEnabled());
        // an address changed without leaving the field is checked on submit, and nothing is sent
        long sent = TestPronofoot1N2.server().requests().stream().filter(r -> r.contains("submit_contact.php")).count();
        // Typing an invalid address without moving focus is caught only on submit. Submit then
        // checks it, disables the button and sends nothing. The final count of sent + 1 proves
        // nothing was sent.
        email.requestFocus();
        email.setText("joueur@");
        submit.performClick();
        assertFalse(submit.isEnabled());
        email.setText("joueur@example.org");
        message.requestFocus();
        assertTrue(submit.isEnabled());

        // Index 1 is "Signaler un problème", which the server stores as subject bug.
        subjects.setSelection(1);
        submit.performClick();
        TextView response = view.findViewById(R.id.contact_response_text_view);
        waitFor(() -> response.getVisibility() == View.VISIBLE);

        assertTrue(response.getText().toString(), response.getText().toString().contains("joueur@example.org"));
        assertEquals(View.VISIBLE, view.findViewById(R.id.contact_success_text_view).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.contact_linear_layout).getVisibility());
        // The server writes accepted messages to messages.xml in its data directory. Its
        // attributes show what the app posted.
        String stored = new String(Files.readAllBytes(new File(TestPronofoot1N2.server().dataDir(), "messages.xml").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(stored, stored.contains("email=\"joueur@example.org\"") && stored.contains("subject=\"bug\"")
                && stored.contains("la grille 1003 ne s'affiche pas"));
        assertEquals(sent + 1, TestPronofoot1N2.server().requests().stream().filter(r -> r.contains("submit_contact.php")).count());
    }

    @Test
    public void contactFormShowsTheServersRefusalAndCanBeSentAgain() throws Exception {
        MainActivityNew activity = start(true).get();
        drawer(activity, R.id.nav_contact_us);
        View view = current(activity).getView();
        EditText email = view.findViewById(R.id.contact_mail_edit_text);
        EditText message = view.findViewById(R.id.contact_message_edit_text);
        Button submit = view.findViewById(R.id.contact_submit_button);
        email.requestFocus();
        email.setText("joueur@example.org");
        message.requestFocus();
        // A message of blanks passes the app's checks, but the server refuses it. The refusal text
        // shows in the response view, and the form stays enabled for another try.
        message.setText("   ");
        submit.performClick();
        TextView response = view.findViewById(R.id.contact_response_text_view);
        waitFor(() -> response.getVisibility() == View.VISIBLE);

        assertEquals("Choisissez un sujet et écrivez votre message.", response.getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.contact_linear_layout).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.contact_success_text_view).getVisibility());
        assertTrue(submit.isEnabled());
    }

    // ----------------------------------------------------------------------------------- consent

    @Test
    public void consentDialogAcceptsAllOrRefusesAll() throws Exception {
        MainActivityNew activity = start(false).get();
        // The three consent categories the app asks about. Accept-all and refuse-all must treat
        // each of them the same way.
        int[] categories = {TCPF1N2.PRIVACY_ID_AUDIENCE, TCPF1N2.PRIVACY_ID_PUB, TCPF1N2.PRIVACY_ID_PUSH};

        // The continue link refuses every category yet counts as an answer, so the privacy center
        // is no longer due.
        consentDialog(activity).getView().findViewById(R.id.consent_continue_text_view).performClick();
        settle();
        assertNull(consentDialog(activity));
        assertFalse(TCConsentAPI.shouldDisplayPrivacyCenter(activity));
        for (int category : categories) {
            assertFalse(TCConsentAPI.isCategoryAccepted(category, activity));
        }

        // the data screen offers the same choice again: accept all
        drawer(activity, R.id.nav_account_my_data);
        current(activity).getView().findViewById(R.id.consent_param_accept_button).performClick();
        settle();
        for (int category : categories) {
            assertTrue(TCConsentAPI.isCategoryAccepted(category, activity));
        }
        // Accepting on the data screen navigates to nav_download.
        assertEquals(R.id.nav_download, destination(activity));
    }

    @Test
    public void consentParametersOpenTheDataScreenWhereEachCategoryIsSaved() throws Exception {
        MainActivityNew activity = start(false).get();
        // The parameters button swaps the dialog for the data screen.
        consentDialog(activity).getView().findViewById(R.id.consent_param_button).performClick();
        settle();

        assertNull(consentDialog(activity));
        assertEquals(R.id.nav_account_my_data, destination(activity));
        View view = current(activity).getView();
        assertTrue(current(activity) instanceof DataAccountNewFragment);
        // The screen shows the consent id held by TCUser.
        assertEquals(TCUser.getInstance().consentID, ((TextView) view.findViewById(R.id.consent_id_text_view)).getText().toString());
        SwitchCompat audience = view.findViewById(R.id.consent_param_audience_switch);
        SwitchCompat pub = view.findViewById(R.id.consent_param_pub_switch);
        SwitchCompat push = view.findViewById(R.id.consent_param_push_switch);
        // Nothing was accepted yet, so each switch starts off.
        assertFalse(audience.isChecked() || pub.isChecked() || push.isChecked());

        // Only audience and push are turned on. Pub stays off to show that each category is saved
        // on its own.
        audience.setChecked(true);
        push.setChecked(true);
        view.findViewById(R.id.consent_param_save_button).performClick();
        settle();
        assertTrue(TCConsentAPI.isCategoryAccepted(TCPF1N2.PRIVACY_ID_AUDIENCE, activity));
        assertFalse(TCConsentAPI.isCategoryAccepted(TCPF1N2.PRIVACY_ID_PUB, activity));
        assertTrue(TCConsentAPI.isCategoryAccepted(TCPF1N2.PRIVACY_ID_PUSH, activity));
        assertFalse(TCConsentAPI.shouldDisplayPrivacyCenter(activity));
        assertEquals(R.id.nav_download, destination(activity));

        // back on the screen, the switches show what was saved
        drawer(activity, R.id.nav_account_my_data);
        view = current(activity).getView();
        assertTrue(((SwitchCompat) view.findViewById(R.id.consent_param_audience_switch)).isChecked());
        assertFalse(((SwitchCompat) view.findViewById(R.id.consent_param_pub_switch)).isChecked());
    }

    // ------------------------------------------------------------------------------------- help

    @Test
    public void toolbarHelpShowsTheConfigsHelpTextAndAHelpIconNeedsText() throws Exception {
        MainActivityNew activity = start(true).get();
        // clickMenuItem sends the toolbar's help item through the activity's options-item
        // handling.
        shadowOf(activity).clickMenuItem(R.id.action_help);
        settle();

        // The sheet is added under the tag "help". Tests use that tag to find it and to check that
        // it is gone after OK.
        HelpBottomSheetDialog sheet = (HelpBottomSheetDialog) activity.getSupportFragmentManager().findFragmentByTag("help");
        View view = sheet.getView();
        assertEquals("Aide", ((TextView) view.findViewById(R.id.help_bottom_sheet_dialog_title_text_view)).getText().toString());
        TextView value = view.findViewById(R.id.help_bottom_sheet_dialog_value_text_view);
        assertEquals(View.VISIBLE, value.getVisibility());
        assertTrue(value.getText().toString().startsWith("Choisissez une grille"));
        // An entry with only text hides the web view.
        assertEquals(View.GONE, view.findViewById(R.id.help_bottom_sheet_dialog_web_view).getVisibility());
        view.findViewById(R.id.help_bottom_sheet_dialog_ok_button).performClick();
        settle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("help"));

        // a help icon shows for an entry with text, and opens it; a page-only entry hides it
        HelpImageView icon = new HelpImageView(activity);
        icon.setHelpStringId("help_game_expired");
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        settle();
        sheet = (HelpBottomSheetDialog) activity.getSupportFragmentManager().findFragmentByTag("help");
        assertEquals("Jeu expiré", ((TextView) sheet.getView().findViewById(R.id.help_bottom_sheet_dialog_title_text_view)).getText().toString());
        // help_menu_faq has a page but no text, so the icon hides. An id missing from the config
        // hides it too.
        icon.setHelpStringId("help_menu_faq");
        assertEquals(View.GONE, icon.getVisibility());
        icon.setHelpStringId("no_such_help");
        assertEquals(View.GONE, icon.getVisibility());
    }

    @Test
    public void aHelpEntryWithAPageShowsThePageAndKeepsItOpen() throws Exception {
        MainActivityNew activity = start(true).get();
        // newInstance takes the help id. Showing with only a manager uses the "help" tag looked up
        // next.
        HelpBottomSheetDialog.newInstance("help_menu_faq").show(activity.getSupportFragmentManager());
        settle();

        HelpBottomSheetDialog sheet = (HelpBottomSheetDialog) activity.getSupportFragmentManager().findFragmentByTag("help");
        WebView page = sheet.getView().findViewById(R.id.help_bottom_sheet_dialog_web_view);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(TestPronofoot1N2.server().baseUrl() + "page.php?id=faq", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, sheet.getView().findViewById(R.id.help_bottom_sheet_dialog_value_text_view).getVisibility());
        // Not cancelable: back and outside touches do not close a sheet that shows a page.
        assertFalse(sheet.isCancelable());
    }

    /** Taps a help icon and returns the title of the sheet it opens, which must hold a text. */
    private static String helpOf(MainActivityNew activity, View icon) throws InterruptedException {
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        settle();
        // The title is read from the view kept here, since the fragment is gone from the manager
        // after OK.
        View sheet = activity.getSupportFragmentManager().findFragmentByTag("help").getView();
        assertFalse(((TextView) sheet.findViewById(R.id.help_bottom_sheet_dialog_value_text_view)).getText().toString().isEmpty());
        sheet.findViewById(R.id.help_bottom_sheet_dialog_ok_button).performClick();
        settle();
        return ((TextView) sheet.findViewById(R.id.help_bottom_sheet_dialog_title_text_view)).getText().toString();
    }

    @Test
    public void theReductionTabAndTheFilterScreensShowTheirHelpTexts() throws Exception {
        // start waits for the config. ReductionJobsTest.newGame then returns the activity showing
        // coupon 512.
        start(true);
        // coupon N°512: 14 matches
        MainActivityNew activity = ReductionJobsTest.newGame("512").get();
        // Tab index 1 is the second tab.
        ReductionJobsTest.tab(activity, 1);
        View guaranteeN = activity.findViewById(R.id.fragment_reduction_garantie_n_custom_checkbox);
        // The objective separator has no id of its own to search by. It is the sibling just before
        // the N-guarantee checkbox in the same column.
        ViewGroup column = (ViewGroup) guaranteeN.getParent();
        View objective = column.getChildAt(column.indexOfChild(guaranteeN) - 1);
        assertEquals("Objectif", helpOf(activity, objective.findViewById(R.id.custom_separator_helpImageView)));

        activity.onFilterReportEstimatorClicked();
        settle();
        View rank2 = activity.findViewById(R.id.activity_report_rank2_separator);
        // With the coupon's 14 matches, the rank-2 separator's help is titled "13 sur 14".
        assertEquals("13 sur 14", helpOf(activity, rank2.findViewById(R.id.custom_separator_helpImageView)));
    }

    @Test
    public void underAgeAlertShowsTheConfigsMessageAndOpensItsPage() throws Exception {
        MainActivityNew activity = start(true).get();
        // Built directly; its text and target page come from the loaded config.
        UnderAgeComponent alert = new UnderAgeComponent(activity);
        View banner = alert.findViewById(R.id.under_age_linear_layout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Les jeux d'argent sont interdits aux mineurs.",
                ((TextView) alert.findViewById(R.id.under_age_alert_text_view)).getText().toString());
        banner.performClick();
        // The banner opens the page outside the app with an ACTION_VIEW intent. Robolectric
        // records that intent rather than starting it.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(TestPronofoot1N2.server().baseUrl() + "page.php?id=under_age", page.getDataString());
    }

    // ---------------------------------------------------------------------- legal and privacy pages

    @Test
    public void drawerOpensTheLegalAndPrivacyPagesAndTheConfigsLinks() throws Exception {
        // start(false) keeps the consent dialog up, and its links are tested first.
        MainActivityNew activity = start(false).get();
        PF1N2PrivacyDialogFragment dialog = consentDialog(activity);
        // the consent dialog's two links: partners, then the privacy chart
        clickSpan(dialog.getView().findViewById(R.id.consent_welcome_text_view), "nos partenaires");
        settle();
        assertEquals(R.id.nav_partners, destination(activity));
        assertTrue(current(activity) instanceof PrivacyPolicyFragment);
        assertEquals(TestPronofoot1N2.server().baseUrl() + "rgpd_android.htm", loaded(current(activity)));
        assertTrue(served(loaded(current(activity))).contains("<h1>Politique de confidentialité</h1>"));
        assertNull(consentDialog(activity));
        // back from the page, consent is still due: the dialog comes back
        activity.getOnBackPressedDispatcher().onBackPressed();
        settle();
        dialog = consentDialog(activity);
        clickSpan(dialog.getView().findViewById(R.id.consent_privacy_chart_textview), "Charte Vie Privée");
        settle();
        assertEquals(R.id.nav_privacy_chart, destination(activity));
        activity.getOnBackPressedDispatcher().onBackPressed();
        settle();
        // Accepting clears the dialog before the drawer items are tried.
        consentDialog(activity).getView().findViewById(R.id.consent_accept_button).performClick();
        settle();

        // Both legal items land on LegalsFragment with the same legal page.
        int[] legal = {R.id.nav_help_cgu, R.id.nav_legal_mentions};
        for (int item : legal) {
            drawer(activity, item);
            assertEquals(item, destination(activity));
            assertEquals(LegalsFragment.class, current(activity).getClass());
            assertEquals(TestPronofoot1N2.server().baseUrl() + "mentions_legales_android.htm", loaded(current(activity)));
        }
        // The LEGALS_URL constant is fetched to check the heading of the page served there.
        assertTrue(served(HttpConstants.HttpConstant.LEGALS_URL).contains("<h1>Mentions légales</h1>"));
        // the FAQ item shows the page of the config's help entry help_menu_faq; with no entry, the error view
        drawer(activity, R.id.nav_help_faq);
        assertEquals(TestPronofoot1N2.server().baseUrl() + "page.php?id=faq", loaded(current(activity)));
        assertTrue(served(loaded(current(activity))).contains("Comment réduire mes grilles ?"));
        // Removing the entry from the shared Config leaves the FAQ screen with no page. The
        // finally block puts it back.
        HelpString faq = Config.getInstance().getHelpStrings().remove("help_menu_faq");
        try {
            // Another item is opened first, so the FAQ screen is entered anew after the removal.
            drawer(activity, R.id.nav_legal_mentions);
            drawer(activity, R.id.nav_help_faq);
            assertEquals(View.VISIBLE, current(activity).getView().findViewById(R.id.web_view_error_linear_layout).getVisibility());
        } finally {
            Config.getInstance().getHelpStrings().put("help_menu_faq", faq); // the config outlives the test
        }
        drawer(activity, R.id.nav_privacy_policy);
        // The privacy policy item loads the PRIVACY_POLICY_URL constant.
        assertEquals(HttpConstants.HttpConstant.PRIVACY_POLICY_URL, loaded(current(activity)));

        // the video and responsible-gaming items open the config's pages outside the app
        shadowOf(activity).clearNextStartedActivities();
        drawer(activity, R.id.nav_help_video_tuto);
        assertEquals(TestPronofoot1N2.server().baseUrl() + "page.php?id=video_tuto", shadowOf(activity).getNextStartedActivity().getDataString());
        drawer(activity, R.id.nav_responsible_gaming);
        assertEquals(TestPronofoot1N2.server().baseUrl() + "page.php?id=responsible_gaming", shadowOf(activity).getNextStartedActivity().getDataString());
        // Items that open pages outside the app leave the navigation where it was.
        assertEquals(R.id.nav_privacy_policy, destination(activity));
    }

    // ------------------------------------------------------------------------------------ intro

    private static List<Intent> startedIntros(MainActivityNew activity) {
        List<Intent> intros = new ArrayList<>();
        // Drains every started intent recorded for the activity and keeps those aimed at
        // IntroActivity. Because the queue is drained, a later call sees only newer starts.
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            if (i.getComponent() != null && IntroActivity.class.getName().equals(i.getComponent().getClassName())) {
                intros.add(i);
            }
        }
        return intros;
    }

    @Test
    public void introShowsOncePerVersionAndAdvancesByItself() throws Exception {
        ActivityController<MainActivityNew> main = start(true);
        List<Intent> intros = startedIntros(main.get());
        // The first start of this version shows the intro once.
        assertEquals(1, intros.size());
        // A resume after that starts no intro.
        main.pause().resume();
        settle();
        assertEquals(0, startedIntros(main.get()).size());
        Intent intro = intros.get(0);

        // IntroActivity is built from the recorded intent, the one the app asked to start.
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        RadioGroup dots = activity.findViewById(R.id.radioGroup);
        // Four pages, with one dot each.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, dots.getChildCount());
        int[] pages = {R.drawable.tuto_1, R.drawable.tuto_2, R.drawable.tuto_3, R.drawable.tuto_4};
        // Each round checks the page index, the checked dot and the page's image. Idling the main
        // looper 5 s then sets off the automatic move to the next page.
        for (int i = 0; i < pages.length; i++) {
            assertEquals(i, pager.getCurrentItem());
            // The checked button's id equals the page index, so it is compared with i.
            assertEquals(i, dots.getCheckedRadioButtonId());
            Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i);
            ImageView image = page.getView().findViewById(R.id.fragmznt_view_pager_tuto_image);
            assertEquals(pages[i], shadowOf(image.getDrawable()).getCreatedFromResId());
            // idleFor advances the looper's clock, not real time, so the loop takes no 20 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        // the last page stays
        assertEquals(3, pager.getCurrentItem());
        // The right arrow is hidden on the last page.
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_pager_right_arrow).getVisibility());
        activity.findViewById(R.id.closeButton).performClick();
        assertTrue(activity.isFinishing());
    }
}
