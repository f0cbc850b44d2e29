/*
 * Drives the main activity's grid screens through real clicks on Robolectric, against the local
 * test server, whose recorded requests some tests inspect. Most tests call start or
 * startWithCoupon to launch the activity and open a coupon. They then act on rows of the
 * pronostics RecyclerView, found by view type or text and laid out with rowAt before each click.
 * Background work is awaited with waitUntil. Filter runs go through runStartedReductionService,
 * which runs the started IntentService by hand so that its broadcasts reach the screens. Game and
 * filter state is read back through StudioSingleton and the persistence singletons, and tearDown
 * destroys the activity after each test.
 */
package com.qualaza.pronofoot1N2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.qualaza.lib.business.logic.lotofoot.LotoFootStudio;
import com.qualaza.lib.business.model.lotofoot.GridInfo;
import com.qualaza.lib.business.model.lotofoot.LotoFootCondition;
import com.qualaza.lib.business.model.lotofoot.LotoFootConditionPreferred;
import com.qualaza.lib.data.Archive;
import com.qualaza.pronofoot1N2.data.GamesLocalDatasource;
import com.qualaza.pronofoot1N2.data.GridResultsPersistence;
import com.qualaza.pronofoot1N2.navigation.GridResultsViewModel;
import com.qualaza.pronofoot1N2.navigation.pronostics.PronosticsAdapter;
import com.qualaza.pronofoot1N2.navigation.pronostics.PronosticsSourceModel;
import com.qualaza.pronofoot1N2.services.FilterViewModel;
import com.qualaza.pronofoot1N2.services.ReductionService;
import com.qualaza.pronofoot1N2.ui.components.interval.CustomInterval;
import com.qualaza.pronofoot1N2.utils.PreferencesManager;
import com.qualaza.pronofoot1N2.xmlparsers.GridsParser;
import com.qualaza.pronofoot1N2.xmlparsers.model.LivescoreGrid;
import com.qualaza.pronofoot1N2.xmlparsers.model.LivescoreGridWinning;
import com.qualaza.pronofoot1N2.xmlparsers.model.LotosportGrid;
import com.qualaza.pronofoot1N2.xmlparsers.model.LotosportGridMatch;
import com.qualaza.stubs.server.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The grid screens' jobs, each from MainActivityNew as a user reaches it, against the local
 * server: download a coupon and start a game, refresh the open games, picks, the filters (apply,
 * signs, preferences, gains estimator) through the ReductionService, the repartition; then the
 * faults mended in them.
 */
@RunWith(RobolectricTestRunner.class)
public class GridScreensTest {
    /**
     * Set by start. It is null before that, and again after the restart test clears it, which is
     * why tearDown checks for null.
     */
    private ActivityController<MainActivityNew> controller;
    private MainActivityNew activity;

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            // Pausing, stopping and destroying lets the activity unregister its receivers and
            // observers before the next test starts.
            controller.pause().stop().destroy();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (background tasks post their results). */
    private static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // Gives a 30-second deadline. The short sleep lets background threads make progress
        // between drains.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    private void start() {
        // setup runs create through visible.
        controller = Robolectric.buildActivity(MainActivityNew.class).setup();
        activity = controller.get();
        // The extra drain runs what the first navigation posted, such as the move on to the
        // download screen.
        idle();
    }

    private NavController nav() {
        return Navigation.findNavController(activity, R.id.nav_host_fragment);
    }

    private RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The adapter position of the first row whose view holds the given text, scrolling to it. */
    private static int positionOfText(RecyclerView list, int textViewId, String prefix) {
        // Each candidate row is laid out through rowAt, because only bound rows have views.
        // Matching is by prefix, which is why callers end the coupon number with a space: "N°231 "
        // does not match a row that starts with "N°2310".
        for (int pos = 0; pos < list.getAdapter().getItemCount(); pos++) {
            View row = rowAt(list, pos);
            TextView view = row.findViewById(textViewId);
            if (view != null && view.getText().toString().startsWith(prefix)) {
                return pos;
            }
        }
        throw new AssertionError("no row shows " + prefix);
    }

    /** The laid-out view of an adapter position (the list scrolls to it). */
    private static View rowAt(RecyclerView list, int position) {
        // scrollToPosition only requests a scroll. The explicit measure and layout at the list's
        // current size make the RecyclerView bind and place the row now, so that
        // findViewHolderForAdapterPosition can return it.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A null holder means the row could not be brought on screen at the list's size.
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** The adapter position of the first row of the given view type. */
    private static int positionOfType(RecyclerView list, int viewType) {
        for (int pos = 0; pos < list.getAdapter().getItemCount(); pos++) {
            // Uses the adapter's view types only, without binding anything, so it needs no layout.
            if (list.getAdapter().getItemViewType(pos) == viewType) {
                return pos;
            }
        }
        throw new AssertionError("no row of type " + viewType);
    }

    /** Starts the app, waits for the coupon list and opens the coupon of that number. */
    private void startWithCoupon(String number) throws Exception {
        start();
        RecyclerView grids = list(R.id.activity_download_grid_list_view);
        waitUntil("the coupon list", () -> grids.getAdapter().getItemCount() > 0);
        int position = positionOfText(grids, R.id.download_grid_cell_textView, "N°" + number + " ");
        // The card inside the row takes the click that opens the coupon, not the row itself.
        rowAt(grids, position).findViewById(R.id.download_grid_cell_card_view).performClick();
        idle();
    }

    @Test
    public void downloadsTheCouponListAndStartsANewGame() throws Exception {
        start();
        // With no saved game open, the app lands on the download screen.
        assertEquals(R.id.nav_download, nav().getCurrentDestination().getId());
        RecyclerView grids = list(R.id.activity_download_grid_list_view);
        waitUntil("the coupon list", () -> grids.getAdapter().getItemCount() > 0);
        // the first screen shows the header, the sport and the first coupons
        assertTrue(grids.getChildCount() >= 4);
        // current coupons under a header and the sport's sub-header, then the coming one
        assertEquals("Loto Foot", text(rowAt(grids, 1), R.id.download_grid_sub_header_text_view));
        int coming = positionOfText(grids, R.id.download_grid_cell_textView, "N°87 ");
        assertTrue(text(rowAt(grids, coming), R.id.download_grid_start_date_text_view).startsWith("À partir du"));
        int current = positionOfText(grids, R.id.download_grid_cell_textView, "N°231 ");
        // Current coupons must come before the coming one.
        assertTrue(current < coming);
        // spaces() turns the no-break and narrow no-break spaces used in French number formatting
        // into plain spaces, so the amount can be compared as typed.
        assertEquals("PACTOLE 500 000 €", spaces(text(rowAt(grids, positionOfText(grids, R.id.download_grid_cell_textView, "N°512 ")),
                R.id.download_grid_pactole_text_view)));
        long downloaded = new PreferencesManager(activity).getLastDownloadTimeGrid();
        // The download time is kept in preferences. A value within a minute of now means this
        // download wrote it.
        assertTrue(System.currentTimeMillis() - downloaded < 60000);

        rowAt(grids, current).findViewById(R.id.download_grid_cell_card_view).performClick();
        idle();

        // a new game of coupon 1001 in the studio, and its seven matches on the pronostics screen
        assertEquals(R.id.nav_pronostics, nav().getCurrentDestination().getId());
        // The coupon shown as 231 opens as a new game of grid id 1001, with seven matches.
        assertEquals(1001, StudioSingleton.getInstance().getCurrentGame().getGridId());
        assertEquals(7, StudioSingleton.getInstance().studio.GetGridInfo().GetNbMatch());
        RecyclerView pronostics = list(R.id.content_recycler);
        View firstMatch = rowAt(pronostics, positionOfType(pronostics, PronosticsSourceModel.TYPE_MATCH_CELL));
        assertEquals("Lens", text(firstMatch, R.id.textViewHome));
        assertEquals("Lille", text(firstMatch, R.id.textviewAway));
    }

    // ------------------------------------------------------------------ the pronostics screen

    private RecyclerView pronostics() {
        return list(R.id.content_recycler);
    }

    private View row(int type) {
        RecyclerView list = pronostics();
        // Returns the first row of the given type. The screen's fixed rows (buttons, numbers,
        // counts and so on) each appear once.
        return rowAt(list, positionOfType(list, type));
    }

    private View matchRow(int match) {
        RecyclerView list = pronostics();
        // Match rows follow one another after the first match cell, so match n sits at that
        // position plus n.
        return rowAt(list, positionOfType(list, PronosticsSourceModel.TYPE_MATCH_CELL) + match);
    }

    /**
     * The three outcome squares of a match row, in the order that tick and picks index them.
     */
    private static final int[] SQUARES = {R.id.lotofoot_cell_square_1, R.id.lotofoot_cell_square_N, R.id.lotofoot_cell_square_2};

    /** Ticks (or unticks) the outcomes of a match: 0 for 1, 1 for N, 2 for 2. */
    private void tick(int match, int... outcomes) {
        for (int outcome : outcomes) {
            // The row is looked up again for each click, because a click can rebind the list and
            // replace the row's view.
            matchRow(match).findViewById(SQUARES[outcome]).performClick();
            idle();
        }
    }

    /** The outcomes ticked on each match, as "1", "N2", ... */
    private String picks() {
        StringBuilder picks = new StringBuilder();
        // A match with nothing ticked adds an empty string. Seven empty matches therefore read as
        // six spaces, the separators alone.
        for (int match = 0; match < StudioSingleton.getInstance().studio.GetGridInfo().GetNbMatch(); match++) {
            View row = matchRow(match);
            picks.append(match == 0 ? "" : " ");
            for (int outcome = 0; outcome < 3; outcome++) {
                if (((CompoundButton) row.findViewById(SQUARES[outcome])).isChecked()) {
                    picks.append("1N2".charAt(outcome));
                }
            }
        }
        return picks.toString();
    }

    /** Logical picks, then trebles on the first three matches: 27 single grids. */
    private void pick27Grids() {
        // The logical picks put one outcome on each match.
        row(PronosticsSourceModel.TYPE_BUTTONS).findViewById(R.id.pronostic_fragment_logic_button).performClick();
        idle();
        for (int match = 0; match < 3; match++) {
            for (int outcome = 0; outcome < 3; outcome++) {
                // Reads the studio rather than the views, so any outcome already ticked by the
                // logical picks is not toggled off. The first three matches end up as trebles: 3 ×
                // 3 × 3 × 1 × 1 × 1 × 1 = 27.
                if (!StudioSingleton.getInstance().studio.GetMultipleLotoFootGrid().GetMatchResultSelected(match, outcome)) {
                    tick(match, outcome);
                }
            }
        }
        assertEquals(27, StudioSingleton.getInstance().studio.ComputeNbGeneratedSingleGrids());
    }

    /** Runs the ReductionService job that the screen started, as Android would, and delivers its broadcasts. */
    private static void runStartedReductionService() {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        Intent started = null;
        // Drains every started-service intent and keeps the last ReductionService one. Other
        // services started in the meantime are dropped.
        for (Intent next = application.getNextStartedService(); next != null; next = application.getNextStartedService()) {
            if (ReductionService.class.getName().equals(next.getComponent().getClassName())) {
                started = next;
            }
        }
        assertNotNull("the screen started the ReductionService", started);
        // buildIntentService only creates the service. handleIntent runs its work synchronously on
        // the test thread with the screen's own intent, and the following idle delivers the
        // broadcasts it sent.
        Robolectric.buildIntentService(ReductionService.class, started).create().handleIntent().destroy();
        idle();
    }

    /** The apply button of the pronostics screen, then the service run. */
    private void applyFilters() throws Exception {
        View apply = row(PronosticsSourceModel.TYPE_BUTTON_APPLY).findViewById(R.id.pronostic_fragment_apply_filters_button);
        // Apply is enabled only while the counts are stale; conditionsChanged makes them so.
        assertTrue("apply enabled", apply.isEnabled());
        apply.performClick();
        idle();
        runStartedReductionService();
        // The filtered count shows a dash until the service's result arrives.
        waitUntil("the filtered count", () -> !"-".equals(filteredCount()));
    }

    /** The one game archive in the app's files. */
    private File savedGameFile() {
        File[] games = activity.getFilesDir().listFiles((dir, name) -> name.startsWith("pfep_local_"));
        // Game archives carry the pfep_local_ prefix. Exactly one file means the filter run saved
        // this game and no other.
        assertEquals(1, games.length);
        return games[0];
    }

    private String filteredCount() {
        return text(row(PronosticsSourceModel.TYPE_NB_FILTERED), R.id.fragment_pronostic_number_of_filtered_grids_textview);
    }

    private static String latestDialogMessage() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // Reads the platform's message view, so the dialog must show its text as a plain message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** What the signs screen does when a bound changes: the counts are stale and apply comes back. */
    private void conditionsChanged() {
        // Marks the studio's filters as changed and sets the generated count to -1, the way the
        // signs screen does when a bound moves.
        StudioSingleton.getInstance().studio.filtersChanged();
        new ViewModelProvider(activity).get(GridResultsViewModel.class).setPronosticsNumberOfGeneratedGrids(-1);
        idle();
    }

    @Test
    public void picksLogicalRandomDeleteTitleAndCounts() throws Exception {
        startWithCoupon("231");
        View buttons = row(PronosticsSourceModel.TYPE_BUTTONS);

        // logical picks: the outcome most played on each match, from the repartition in match order
        buttons.findViewById(R.id.pronostic_fragment_logic_button).performClick();
        idle();
        // One outcome per match, taken from the coupon's repartition: seven simples and a single
        // grid.
        assertEquals("1 2 1 1 1 1 2", picks());
        assertEquals("7 simples", text(row(PronosticsSourceModel.TYPE_NUMBERS), R.id.fragment_pronostic_number_of_simple_textview));
        assertEquals("1 grilles générées", text(row(PronosticsSourceModel.TYPE_NB_GENERATED), R.id.fragment_pronostic_number_of_simple_grids_generated_label));

        // a double and a treble
        tick(0, 1);
        tick(1, 0, 1);
        assertEquals("1N 1N2 1 1 1 1 2", picks());
        View numbers = row(PronosticsSourceModel.TYPE_NUMBERS);
        assertEquals("5 simples", text(numbers, R.id.fragment_pronostic_number_of_simple_textview));
        assertEquals("1 double", text(numbers, R.id.fragment_pronostic_number_of_double_textview));
        assertEquals("1 triple", text(numbers, R.id.fragment_pronostic_number_of_triple_textview));
        assertEquals("6 grilles générées", text(row(PronosticsSourceModel.TYPE_NB_GENERATED), R.id.fragment_pronostic_number_of_simple_grids_generated_label));

        // random picks: every match gets at least one outcome, and the count follows them
        row(PronosticsSourceModel.TYPE_BUTTONS).findViewById(R.id.pronostic_fragment_random_button).performClick();
        idle();
        // The expected count is the product of the number of outcomes ticked on each match; for
        // example, 2, 1, 3, 1, 1, 2, 1 gives 12. The thousands separator is removed before
        // comparing.
        int product = 1;
        for (String match : picks().split(" ")) {
            assertTrue(match.length() >= 1);
            product *= match.length();
        }
        // The replace removes any comma used as a thousands separator in large counts.
        assertEquals(product + " grilles générées", text(row(PronosticsSourceModel.TYPE_NB_GENERATED), R.id.fragment_pronostic_number_of_simple_grids_generated_label).replace(",", ""));

        // delete
        row(PronosticsSourceModel.TYPE_BUTTONS).findViewById(R.id.pronostic_fragment_delete_button).performClick();
        idle();
        // Delete clears every match, so all seven show nothing ticked.
        assertEquals("      ", picks());
        assertEquals("0 grilles générées", text(row(PronosticsSourceModel.TYPE_NB_GENERATED), R.id.fragment_pronostic_number_of_simple_grids_generated_label));

        // custom title
        ((TextView) row(PronosticsSourceModel.TYPE_NAME).findViewById(R.id.pronosticFragmentGridNameEditText)).setText("Mon jeu");
        idle();
        assertEquals("Mon jeu", StudioSingleton.getInstance().getCurrentGame().getCustomTitle());
    }

    @Test
    public void appliesTheFiltersAndShowsTheFilteredCount() throws Exception {
        startWithCoupon("231");
        pick27Grids();
        // at most 4 home wins: the 4 fixed matches hold 3, so at most one on the trebles
        StudioSingleton.getInstance().studio.GetLotoFootCondition1X2().getConditionMax().nbHome = 4;
        conditionsChanged();
        applyFilters();
        assertEquals("20", filteredCount());
        assertEquals(View.VISIBLE, row(PronosticsSourceModel.TYPE_NB_FILTERED).findViewById(R.id.go_to_reduction_button).getVisibility());

        // the filter saved the game; a pick is saved into its file from then on
        File file = savedGameFile();
        tick(6, 1);
        LotoFootStudio saved = new LotoFootStudio();
        saved.Serialize(new Archive(Archive.Mode.READ, file));
        assertTrue(saved.GetMultipleLotoFootGrid().GetMatchResultSelected(6, 1));
        tick(6, 1);

        // a filter that keeps under a tenth of the grids (the config's divider) warns
        StudioSingleton.getInstance().studio.GetLotoFootCondition1X2().getConditionMin().nbHome = 6;
        StudioSingleton.getInstance().studio.GetLotoFootCondition1X2().getConditionMax().nbHome = 7;
        conditionsChanged();
        applyFilters();
        assertEquals("1", filteredCount());
        assertEquals(activity.getString(R.string.alert_filter_all, 10), latestDialogMessage());

        // one that eliminates every grid says so
        StudioSingleton.getInstance().studio.GetLotoFootCondition1X2().getConditionMin().nbHome = 0;
        StudioSingleton.getInstance().studio.GetLotoFootCondition1X2().getConditionMax().nbHome = 2;
        conditionsChanged();
        applyFilters();
        assertEquals("0", filteredCount());
        assertEquals(activity.getString(R.string.dialog_warning_message), latestDialogMessage());
    }

    private static String spaces(String text) {
        return text.replace('\u00a0', ' ').replace('\u202f', ' ');
    }

    private static List<android.app.AlertDialog> shownAlerts() {
        // Only alert dialogs still showing are kept, since dismissed ones stay in Robolectric's
        // list of shown dialogs.
        List<android.app.AlertDialog> alerts = new ArrayList<>();
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof android.app.AlertDialog && dialog.isShowing()) {
                alerts.add((android.app.AlertDialog) dialog);
            }
        }
        return alerts;
    }

    private static android.app.AlertDialog shownAlert(String title) {
        for (android.app.AlertDialog alert : shownAlerts()) {
            // String.valueOf turns a null title into the text "null" instead of throwing.
            if (title.equals(String.valueOf(shadowOf(alert).getTitle()))) {
                return alert;
            }
        }
        return null;
    }

    @Test
    public void refreshesTheGridInfoOfOpenGamesOnResume() throws Exception {
        startWithCoupon("231");
        row(PronosticsSourceModel.TYPE_BUTTONS).findViewById(R.id.pronostic_fragment_logic_button).performClick();
        idle();
        applyFilters();

        // the open game as an older download left it, with a gains filter that uses the repartition
        LotoFootStudio studio = StudioSingleton.getInstance().studio;
        GridInfo info = studio.GetGridInfo();
        String start = info.GetStartValidationDate();
        String repartition = info.GetRepartitionString();
        info.GetTeamName().SetTeamName(1, 0, "Nantes B");
        info.SetStartValidationDate("2000-01-01 10:00:00");
        // Keeps everything after the first dash, which holds the other matches' shares, and
        // replaces only the first match's three shares.
        info.SetRepartitionString("40.0;30.0;30.0-" + repartition.substring(repartition.indexOf('-') + 1));
        info.SetNbPronos(5);
        studio.GetLotoFootConditionEstimation().SetMinimumPerRank(0, 1000);
        studio.GetLotoFootConditionEstimation().SetMinimumPerRankEnabled(0, true);
        GamesLocalDatasource.getInstance().saveGame(StudioSingleton.getInstance().getCurrentGame(), activity, true);

        // back to the app: the open games are refreshed from get_grids.php?ids[]=
        controller.pause().resume();
        // Three alerts are expected: the team changes, the date changes and the question about the
        // filters.
        waitUntil("the change dialogs", () -> shownAlerts().size() == 3);
        assertTrue(TestPronofoot1N2.server().requests().contains("GET " + LocalServer.PATH + "get_grids.php?ids[]=1001"));
        assertEquals("Match 2 : Nantes B - Rennes devient Nantes - Rennes.",
                String.valueOf(shadowOf(shownAlert("Changements de matches :\nPensez à vérifier vos pronos !")).getMessage()));
        assertEquals("Loto Foot 7 n°231 : le début de validation passe du 01/01 10h00 au "
                        + android.text.format.DateFormat.format("dd/MM HH'h'mm", com.qualaza.pronofoot1N2.utils.DateHelper.dateFromString(activity, start)) + ".",
                String.valueOf(shadowOf(shownAlert("Changements de date de validation")).getMessage()));
        // The refresh wrote the server's values back into the grid info.
        assertEquals("Nantes", info.GetTeamName().GetTeamName(1, 0));
        assertEquals(start, info.GetStartValidationDate());
        assertEquals(repartition, info.GetRepartitionString());
        assertEquals(1843, info.GetNbPronos());

        // the filters question: yes applies them again on the new repartition
        android.app.AlertDialog question = shownAlert(info.GetName());
        assertEquals(activity.getString(R.string.update_filters_question_message), String.valueOf(shadowOf(question).getMessage()));
        // Answering yes starts a new filter run, so the generated count stays at -1 until that run
        // finishes.
        question.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(activity.getString(R.string.update_filters_confirmation_message),
                String.valueOf(shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage()));
        assertEquals(-1, GridResultsPersistence.getInstance().getPronosticsNumberOfGeneratedGrids());
    }

    @Test
    public void signsFilterCountsTheGridsWithinTheChosenBounds() throws Exception {
        startWithCoupon("231");
        pick27Grids();
        row(PronosticsSourceModel.TYPE_BUTTON_SIGNS).findViewById(R.id.fragment_pronostic_signes_1_n_2_button_layout).performClick();
        idle();
        assertEquals(R.id.nav_filter_signs, nav().getCurrentDestination().getId());

        // at most 4 home wins (3 are fixed: at most one on the three trebles)
        activity.findViewById(R.id.fragment_signs_1N2_button_1).performClick();
        CustomInterval home = activity.findViewById(R.id.fragment_signs_1N2_group1_interval1);
        LotoFootCondition.T_CONDITION max = StudioSingleton.getInstance().studio.GetLotoFootCondition1X2().getConditionMax();
        for (int i = 0; i < 15 && max.nbHome > 4; i++) {
            home.getMaxIntervalChooser().getButtonLess().performClick();
        }
        assertEquals(4, max.nbHome);
        activity.findViewById(R.id.activity_signes_apply).performClick();
        idle();
        runStartedReductionService();
        // The count is 20, as in the pronostics filter: at most one home win on the trebles.
        waitUntil("the signs count", () -> "20".equals(((TextView) activity.findViewById(R.id.signes_1n2_result)).getText().toString()));
        assertEquals(20, GridResultsPersistence.getInstance().getSigns1N2NumberOfGeneratedGrids());
        // Apply turns off once the count is fresh.
        assertTrue(!activity.findViewById(R.id.activity_signes_apply).isEnabled());
    }

    @Test
    public void preferencesFilterKeepsTheGridsWithEnoughGoodPicks() throws Exception {
        startWithCoupon("231");
        pick27Grids();
        row(PronosticsSourceModel.TYPE_BUTTON_PREFS).findViewById(R.id.fragment_pronostic_preferences_button_layout).performClick();
        idle();
        assertEquals(R.id.nav_filter_prefs, nav().getCurrentDestination().getId());
        RecyclerView preferences = list(R.id.fragment_preferences_recycler_view);
        // The list holds one preference row and the footer.
        assertEquals(2, preferences.getAdapter().getItemCount());
        View preference = rowAt(preferences, 0);
        assertEquals("Préférence 1", text(preference, R.id.preferences_title_text_view));

        // the preference: "1" on the three trebles, at least 2 of them right
        preference.findViewById(R.id.preferences_child_reset_button).performClick();
        idle();
        preference = rowAt(preferences, 0);
        for (int cell : new int[]{R.id.custom_lotofoot_grid_cell_1, R.id.custom_lotofoot_grid_cell_2, R.id.custom_lotofoot_grid_cell_3}) {
            // Ticks 1 on the first three cells, which the condition then counts as three
            // conditioned matches.
            preference.findViewById(cell).findViewById(R.id.lotofoot_cell_square_1).performClick();
        }
        CustomInterval goodPicks = preference.findViewById(R.id.preferences_child_customInterval);
        // Two clicks on plus raise the minimum number of good picks from 0 to 2.
        goodPicks.getMinIntervalChooser().getButtonPlus().performClick();
        goodPicks.getMinIntervalChooser().getButtonPlus().performClick();
        LotoFootConditionPreferred.ConditionPreferred condition =
                StudioSingleton.getInstance().studio.GetLotoFootConditionPreferred().GetConditionPreferedAt(0);
        assertEquals(2, condition.GetNbGoodPreferencesMin());
        assertEquals(3, condition.GetNbConditionnedMatch());

        // a second preference is added as a new row before the footer, then removed
        List<Integer> inserted = new ArrayList<>();
        // Records where insertions happen. The new preference must arrive as a single insertion at
        // position 1, before the footer.
        preferences.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
            }
        });
        rowAt(preferences, 1).findViewById(R.id.activity_preferences_new_preference_button).performClick();
        idle();
        assertEquals(3, preferences.getAdapter().getItemCount());
        assertEquals(List.of(1), inserted);
        assertEquals("Préférence 2", text(rowAt(preferences, 1), R.id.preferences_title_text_view));
        assertNotNull(rowAt(preferences, 2).findViewById(R.id.activity_preferences_apply_button));
        rowAt(preferences, 1).findViewById(R.id.preferences_title_delete_button).performClick();
        idle();
        assertEquals(2, preferences.getAdapter().getItemCount());

        // applied: the grids with at least two "1" on the trebles (6 with two, 1 with three)
        View footer = rowAt(preferences, 1);
        footer.findViewById(R.id.activity_preferences_apply_button).performClick();
        idle();
        runStartedReductionService();
        waitUntil("the preferences count", () -> "7".equals(text(rowAt(preferences, 1), R.id.preferences_result)));
    }

    @Test
    public void gainsEstimatorFilterKeepsTheGridsWithinTheAmounts() throws Exception {
        // Coupon 305 has twelve matches, so the estimator shows four ranks and the no-winner
        // options.
        startWithCoupon("305");
        pick27Grids();
        row(PronosticsSourceModel.TYPE_BUTTON_ESTIM).findViewById(R.id.fragment_pronostic_report_estimator_button_layout).performClick();
        idle();
        assertEquals(R.id.nav_filter_repart, nav().getCurrentDestination().getId());
        // 12 matches: four ranks and the no-winner options
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_report_rank4_amount_group).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_report_no_winner_rank1_checkbox).getVisibility());


        // no winner at rank 1: the estimator finds one on every grid, so none is kept
        activity.findViewById(R.id.activity_report_no_winner_rank1_checkbox).performClick();
        assertTrue(!activity.findViewById(R.id.activity_report_estimator_min_rank_1).findViewById(R.id.custom_amount_amount_editText).isEnabled());
        applyEstimator();
        assertEquals("0", estimatorCount());
        assertEquals(activity.getString(R.string.alert_filter_report_zero), latestDialogMessage());

        // at least 20 000 € for 12 right and at most 600 € for 11 right
        activity.findViewById(R.id.activity_report_no_winner_rank1_checkbox).performClick();
        typeAmount(R.id.activity_report_estimator_min_rank_1, "20000");
        typeAmount(R.id.activity_report_estimator_max_rank_2, "600");
        applyEstimator();
        assertEquals("8", estimatorCount());
    }

    private void typeAmount(int amountId, String value) {
        ((TextView) activity.findViewById(amountId).findViewById(R.id.custom_amount_amount_editText)).setText(value);
        idle();
    }

    private void applyEstimator() throws Exception {
        View apply = activity.findViewById(R.id.activity_report_estimator_apply);
        assertTrue(apply.isEnabled());
        apply.performClick();
        idle();
        runStartedReductionService();
        // The estimator count shows a dash until the service's result arrives.
        waitUntil("the estimator count", () -> !"-".equals(estimatorCount()));
    }

    private String estimatorCount() {
        return ((TextView) activity.findViewById(R.id.activity_report_estimator_result)).getText().toString();
    }

    @Test
    public void repartitionShowsTheSharesAndRefreshes() throws Exception {
        startWithCoupon("231");
        row(PronosticsSourceModel.TYPE_BUTTONS).findViewById(R.id.pronostic_fragment_logic_button).performClick();
        idle();
        applyFilters();
        // the open game as an older download left it: fewer pronostics counted
        StudioSingleton.getInstance().studio.GetGridInfo().SetNbPronos(5);
        GamesLocalDatasource.getInstance().saveGame(StudioSingleton.getInstance().getCurrentGame(), activity, true);

        row(PronosticsSourceModel.TYPE_NAME).findViewById(R.id.pronosticFragmentGridRepartImageButton).performClick();
        idle();
        assertEquals(R.id.nav_repart, nav().getCurrentDestination().getId());
        RecyclerView matches = list(R.id.repartitionRecyclerView);
        assertEquals(7, matches.getAdapter().getItemCount());
        View first = rowAt(matches, 0);
        assertEquals("Lens", text(first, R.id.repartition_item_match_home_name_text_view));
        assertEquals("Lille", text(first, R.id.repartition_item_match_away_name_text_view));
        // the shares follow the odds 2.40, 3.10 and 2.90
        assertEquals("38.4 %", text(first, R.id.repartition_1_percent_text_view));
        assertEquals("29.8 %", text(first, R.id.repartition_n_percent_text_view));
        assertEquals("31.8 %", text(first, R.id.repartition_2_percent_text_view));
        assertEquals("5", text(activity.getWindow().getDecorView(), R.id.repartitionNbPronosTextView));
        assertEquals("2.1", text(activity.getWindow().getDecorView(), R.id.lotosport_repartition_difficulty_text_view));

        View refresh = activity.findViewById(R.id.repartitionRefreshConstraintLayout);
        refresh.performClick();
        // The refresh control is disabled while its request runs and enabled again when the
        // request ends.
        assertTrue(!refresh.isEnabled());
        waitUntil("the refreshed count", () -> refresh.isEnabled());
        // The count uses French digit grouping, and spaces() turns its separator into a plain
        // space.
        assertEquals("1 843", spaces(text(activity.getWindow().getDecorView(), R.id.repartitionNbPronosTextView)));
    }

    // ------------------------------------------------------------------ faults mended

    @Test
    public void couponParserReadsTheRepartitionInMatchOrderPastAnUnknownValue() throws Exception {
        // Match 2's repartition comes before match 1's, and match 1 holds a value 3 that is not an
        // outcome. The flat string must still list match 1 first and skip the unknown value:
        // 40;35;25, then 20;30;50.
        String xml = "<get_grids><archives><first_year>2016</first_year><last_year>2026</last_year></archives><grids>"
                + "<grid id=\"9\" has_child=\"0\"><main_type>lf</main_type><type key=\"lf7\" fc_code=\"7\">Loto Foot 7</type>"
                + "<repartition nb_pronos=\"10\" difficulty=\"2.5\">"
                + "<repart num_match=\"2\"><value val=\"0\" ps_odds=\"2\">20.0</value><value val=\"1\" ps_odds=\"3\">30.0</value>"
                + "<value val=\"2\" ps_odds=\"2\">50.0</value></repart>"
                + "<repart num_match=\"1\"><value val=\"0\" ps_odds=\"2\">40.0</value><value val=\"3\" ps_odds=\"9\">1.0</value>"
                + "<value val=\"1\" ps_odds=\"3\">35.0</value><value val=\"2\" ps_odds=\"4\">25.0</value></repart>"
                + "</repartition><nb_matchs>2</nb_matchs></grid></grids></get_grids>";
        LotosportGrid grid = new GridsParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getGames().get(0);
        assertEquals("40.0;35.0;25.0-20.0;30.0;50.0", grid.getFlatRepartition());
        assertEquals(2, grid.getNbMatchs());
        // a list with no <grids> element is empty
        String none = "<get_grids><archives><first_year>2016</first_year><last_year>2026</last_year></archives></get_grids>";
        assertTrue(new GridsParser().parse(new ByteArrayInputStream(none.getBytes(StandardCharsets.UTF_8))).getGames().isEmpty());
    }

    @Test
    public void couponListReloadsOnceTwelveHoursHavePassed() throws Exception {
        start();
        RecyclerView grids = list(R.id.activity_download_grid_list_view);
        waitUntil("the coupon list", () -> grids.getAdapter().getItemCount() > 0);
        PreferencesManager preferences = new PreferencesManager(activity);
        long loads = gridListLoads();

        // Eleven hours back is under the twelve-hour limit, so resuming must not reload the list.
        preferences.setLastDownloadGridTime(System.currentTimeMillis() - 11 * 3600 * 1000L);
        controller.pause().resume();
        idle();
        assertEquals(loads, gridListLoads());

        // 25 hours: a day and one hour
        preferences.setLastDownloadGridTime(System.currentTimeMillis() - 25 * 3600 * 1000L);
        controller.pause().resume();
        waitUntil("the reload", () -> gridListLoads() == loads + 1
                && System.currentTimeMillis() - preferences.getLastDownloadTimeGrid() < 60000);
    }

    private static long gridListLoads() {
        // Counts only request lines that end with get_grids.php, which leaves out the refresh of
        // open games that carries an ids query.
        return TestPronofoot1N2.server().requests().stream().filter(r -> r.endsWith("get_grids.php")).count();
    }

    @Test
    public void refreshComesBackWhenTheRefreshFails() throws Exception {
        startWithCoupon("231");
        row(PronosticsSourceModel.TYPE_NAME).findViewById(R.id.pronosticFragmentGridRepartImageButton).performClick();
        idle();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the refresh fails at once. The control must come back enabled
        // instead of staying disabled.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        View refresh = activity.findViewById(R.id.repartitionRefreshConstraintLayout);
        refresh.performClick();
        idle();
        assertTrue(refresh.isEnabled());
    }

    @Test
    public void pronosticsWithNoGameShowNoExpiredAlert() {
        // Built from the grid info of a studio with no game open and a null third argument. Such a
        // list must hold no expired-game row.
        PronosticsAdapter adapter = new PronosticsAdapter(StudioSingleton.getInstance().studio.GetGridInfo(),
                RuntimeEnvironment.getApplication(), null);
        assertTrue(adapter.isEditable());
        for (int position = 0; position < adapter.getItemCount(); position++) {
            assertTrue(adapter.getItemViewType(position) != PronosticsSourceModel.TYPE_EXPIRED_ALERT);
        }
    }

    @Test
    public void showingTheGameTitleDoesNotChangeIt() throws Exception {
        startWithCoupon("231");
        // the logical picks redraw every row, the name row included
        row(PronosticsSourceModel.TYPE_BUTTONS).findViewById(R.id.pronostic_fragment_logic_button).performClick();
        idle();
        // Redrawing the name row must not store the title it shows as a custom title.
        assertNull(StudioSingleton.getInstance().getCurrentGame().getCustomTitle());
    }

    @Test
    public void aNewFilterRunClearsAnEarlierInternalError() throws Exception {
        startWithCoupon("231");
        pick27Grids();
        // the service's answer when the grid library is missing a class
        Intent failed = new Intent(ReductionService.NOTIFICATION_FILTER_GRIDS);
        failed.putExtra(ReductionService.STEP, 100);
        failed.putExtra(ReductionService.NUMBER_OF_GRIDS, -1);
        failed.putExtra(ReductionService.TERMINATED, true);
        activity.sendBroadcast(failed);
        idle();
        assertEquals(activity.getString(R.string.custom_popup_filter_step_internal_error_subtitle), latestDialogMessage());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        applyFilters();
        // The next run shows 27, all the grids, since no filter bound is set.
        assertEquals("27", filteredCount());
        // a screen that starts now reads the filter state back: no error
        FilterViewModel later = new FilterViewModel(RuntimeEnvironment.getApplication());
        LiveData<Boolean> error = later.hasInternalError();
        idle();
        assertEquals(Boolean.FALSE, error.getValue());
    }

    @Test
    public void filterScreensTakeOnlyTheAppsOwnBroadcasts() throws Exception {
        startWithCoupon("231");
        pick27Grids();
        row(PronosticsSourceModel.TYPE_BUTTON_SIGNS).findViewById(R.id.fragment_pronostic_signes_1_n_2_button_layout).performClick();
        idle();
        // Checked on the signs screen, then again after going back and opening the preferences
        // screen. Leaving the signs screen must therefore unregister its receiver.
        assertSignsReceiverNotExported();
        nav().popBackStack();
        idle();
        row(PronosticsSourceModel.TYPE_BUTTON_PREFS).findViewById(R.id.fragment_pronostic_preferences_button_layout).performClick();
        idle();
        assertSignsReceiverNotExported();
    }

    private static void assertSignsReceiverNotExported() {
        int found = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction(ReductionService.NOTIFICATION_FILTER_SIGNS1N2_GRIDS)) {
                // Of the two export flags, RECEIVER_NOT_EXPORTED must be the only one set.
                assertEquals(Context.RECEIVER_NOT_EXPORTED, wrapper.flags & (Context.RECEIVER_EXPORTED | Context.RECEIVER_NOT_EXPORTED));
                found++;
            }
        }
        // Exactly one registration is allowed; a second would mean an earlier receiver was never
        // unregistered.
        assertEquals(1, found);
    }

    @Test
    public void aGameBesideAnUnreadableSideFileStillOpens() throws Exception {
        startWithCoupon("231");
        row(PronosticsSourceModel.TYPE_BUTTONS).findViewById(R.id.pronostic_fragment_logic_button).performClick();
        idle();
        applyFilters();
        File game = savedGameFile();
        // The side file named json_ plus the game file's name is replaced by a directory of the
        // same name, which can't be read as a file.
        File side = new File(game.getParentFile(), "json_" + game.getName());
        assertTrue(side.delete() && side.mkdir());

        // the app starts again: its last game opens
        controller.pause().stop().destroy();
        controller = null;
        TestPronofoot1N2.newProcess();
        start();
        assertEquals(R.id.nav_pronostics, nav().getCurrentDestination().getId());
        assertEquals(1001, StudioSingleton.getInstance().getCurrentGame().getGridId());
    }

    @Test
    public void refreshKeepsEachNameOnItsMatchAndAMissingDateAlone() throws Exception {
        startWithCoupon("231");
        row(PronosticsSourceModel.TYPE_BUTTONS).findViewById(R.id.pronostic_fragment_logic_button).performClick();
        idle();
        applyFilters();
        GridInfo info = StudioSingleton.getInstance().studio.GetGridInfo();
        info.SetStartValidationDate(null);
        info.SetDate(null);

        // a reply with no names for match 1, new ones for match 2, and no dates
        LotosportGrid reply = (LotosportGrid) LotosportGrid.getGridsCache().get(1001).clone();
        ArrayList<LotosportGridMatch> matches = new ArrayList<>();
        for (LotosportGridMatch match : reply.getMatchs()) {
            boolean first = match.getNumMatch() == 1;
            matches.add(new LotosportGridMatch(match.getNumMatch(), match.getHand(), match.getResult(), match.getPsMatchId(),
                    first ? null : match.getTeamHome() + (match.getNumMatch() == 2 ? " B" : ""),
                    first ? null : match.getTeamAway(), match.getDate(), match.getFdjEventId()));
        }
        reply.setMatchs(matches);
        reply.setDateStart(null);
        reply.setDateEnd(null);
        List<String> teams = new ArrayList<>();
        List<String> dates = new ArrayList<>();
        // The two lists collect the change messages that the refresh would show for teams and for
        // dates.
        GamesLocalDatasource.getInstance().updateGridInfos(activity, activity, reply, teams, dates);

        // The null names leave match 1 as it was, and match 3 keeps its own name, so no name
        // shifts onto another match.
        assertEquals("Lens", info.GetTeamName().GetTeamName(0, 0));
        assertEquals("Nantes B", info.GetTeamName().GetTeamName(1, 0));
        assertEquals("Lyon", info.GetTeamName().GetTeamName(2, 0));
        assertEquals(List.of("Match 2 : Nantes - Rennes devient Nantes B - Rennes."), teams);
        // A missing date in the reply leaves the null start date alone and reports no date change.
        assertNull(info.GetStartValidationDate());
        assertTrue(dates.isEmpty());
    }

    @Test
    public void winningsAreComparedWithTheSlotOfTheirRank() throws Exception {
        startWithCoupon("231");
        row(PronosticsSourceModel.TYPE_BUTTONS).findViewById(R.id.pronostic_fragment_logic_button).performClick();
        idle();
        applyFilters();
        GridInfo info = StudioSingleton.getInstance().studio.GetGridInfo();
        GamesLocalDatasource games = GamesLocalDatasource.getInstance();
        // a first answer: 150 € for 7 right; a later one lists 6 right (150 €) before 7 right (500 €)
        games.updateGridWinnings(activity, new LivescoreGrid(1001, null, null, List.of(new LivescoreGridWinning(0, 150f, 2)), null));
        games.updateGridWinnings(activity, new LivescoreGrid(1001, null, null,
                List.of(new LivescoreGridWinning(1, 150f, 40), new LivescoreGridWinning(0, 500f, 1)), null));
        assertEquals(500, info.GetWinningsPerRank()[0], 0.001);
        assertEquals(150, info.GetWinningsPerRank()[1], 0.001);
        // The current game's own copy of the winnings must follow the grid info.
        assertEquals(150, StudioSingleton.getInstance().getCurrentGame().getWinningsPerRank()[1], 0.001);
    }
}
