package com.qualaza.pronofoot1N2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.qualaza.lib.business.logic.lotofoot.LotoFootStudio;
import com.qualaza.lib.data.Archive;
import com.qualaza.pronofoot1N2.data.GamesLocalDatasource;
import com.qualaza.pronofoot1N2.data.GridResultsPersistence;
import com.qualaza.pronofoot1N2.navigation.GridResultsViewModel;
import com.qualaza.pronofoot1N2.navigation.pronostics.PronosticsSourceModel;
import com.qualaza.pronofoot1N2.services.ReductionService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/**
 * The grid screens' jobs, each from MainActivityNew as a user reaches it, against the local
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class GridScreensTest {
    private ActivityController<MainActivityNew> controller;
    private MainActivityNew activity;

    @Before
    public void setUp() throws Exception {
        resetAppState();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        resetAppState();
    }

    /**
     * The app's singletons outlive a test in Robolectric's sandbox: each test starts with none.
     * So does the view model factory that lifecycle keeps for the first Application it saw (one
     * process has one Application; here each test has its own).
     */
    static void resetAppState() throws Exception {
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        StudioSingleton.getInstance().setCurrentGame(null);
        invoke(GridResultsPersistence.getInstance(), "reset");
        setField(GamesLocalDatasource.getInstance(), "games", null);
        setField(GamesLocalDatasource.getInstance(), "gamesAreSerialized", false);
        Method getInstance = Class.forName("com.qualaza.pronofoot1N2.download.GridsDownloadedPersistence")
                .getDeclaredMethod("getInstance");
        getInstance.setAccessible(true);
        setField(getInstance.invoke(null), "grids", null);
    }

    private static void invoke(Object target, String name) throws Exception {
        Method method = target.getClass().getDeclaredMethod(name);
        method.setAccessible(true);
        method.invoke(target);
    }

    private static void setField(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (background tasks post their results). */
    static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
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
        controller = Robolectric.buildActivity(MainActivityNew.class).setup();
        activity = controller.get();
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
    static View rowAt(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** The adapter position of the first row of the given view type. */
    static int positionOfType(RecyclerView list, int viewType) {
        for (int pos = 0; pos < list.getAdapter().getItemCount(); pos++) {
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
        rowAt(grids, position).findViewById(R.id.download_grid_cell_card_view).performClick();
        idle();
    }

    @Test
    public void job1_downloadsTheCouponListAndStartsANewGame() throws Exception {
        start();
        assertEquals(R.id.nav_download, nav().getCurrentDestination().getId());
        RecyclerView grids = list(R.id.activity_download_grid_list_view);
        waitUntil("the coupon list", () -> grids.getAdapter().getItemCount() > 0);
        // current coupons under a header and the sport's sub-header, then the coming one
        assertEquals("Loto Foot", text(rowAt(grids, 1), R.id.download_grid_sub_header_text_view));
        int coming = positionOfText(grids, R.id.download_grid_cell_textView, "N°87 ");
        assertTrue(text(rowAt(grids, coming), R.id.download_grid_start_date_text_view).startsWith("À partir du"));
        int current = positionOfText(grids, R.id.download_grid_cell_textView, "N°231 ");
        assertTrue(current < coming);
        assertEquals("PACTOLE 500 000 €", text(rowAt(grids, positionOfText(grids, R.id.download_grid_cell_textView, "N°512 ")),
                R.id.download_grid_pactole_text_view).replace('\u00a0', ' ').replace('\u202f', ' '));
        long downloaded = new com.qualaza.pronofoot1N2.utils.PreferencesManager(activity).getLastDownloadTimeGrid();
        assertTrue(System.currentTimeMillis() - downloaded < 60000);

        rowAt(grids, current).findViewById(R.id.download_grid_cell_card_view).performClick();
        idle();

        // a new game of coupon 1001 in the studio, and its seven matches on the pronostics screen
        assertEquals(R.id.nav_pronostics, nav().getCurrentDestination().getId());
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
        return rowAt(list, positionOfType(list, type));
    }

    private View matchRow(int match) {
        RecyclerView list = pronostics();
        return rowAt(list, positionOfType(list, PronosticsSourceModel.TYPE_MATCH_CELL) + match);
    }

    private static final int[] SQUARES = {R.id.lotofoot_cell_square_1, R.id.lotofoot_cell_square_N, R.id.lotofoot_cell_square_2};

    /** Ticks (or unticks) the outcomes of a match: 0 for 1, 1 for N, 2 for 2. */
    private void tick(int match, int... outcomes) {
        for (int outcome : outcomes) {
            matchRow(match).findViewById(SQUARES[outcome]).performClick();
            idle();
        }
    }

    /** The outcomes ticked on each match, as "1", "N2", ... */
    private String picks() {
        StringBuilder picks = new StringBuilder();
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
        row(PronosticsSourceModel.TYPE_BUTTONS).findViewById(R.id.pronostic_fragment_logic_button).performClick();
        idle();
        for (int match = 0; match < 3; match++) {
            for (int outcome = 0; outcome < 3; outcome++) {
                if (!StudioSingleton.getInstance().studio.GetMultipleLotoFootGrid().GetMatchResultSelected(match, outcome)) {
                    tick(match, outcome);
                }
            }
        }
        assertEquals(27, StudioSingleton.getInstance().studio.ComputeNbGeneratedSingleGrids());
    }

    /** Runs the ReductionService job that the screen started, as Android would, and delivers its broadcasts. */
    static void runStartedReductionService() {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        Intent started = null;
        for (Intent next = application.getNextStartedService(); next != null; next = application.getNextStartedService()) {
            if (ReductionService.class.getName().equals(next.getComponent().getClassName())) {
                started = next;
            }
        }
        assertNotNull("the screen started the ReductionService", started);
        Robolectric.buildIntentService(ReductionService.class, started).create().handleIntent().destroy();
        idle();
    }

    /** The apply button of the pronostics screen, then the service run. */
    private void applyFilters() throws Exception {
        View apply = row(PronosticsSourceModel.TYPE_BUTTON_APPLY).findViewById(R.id.pronostic_fragment_apply_filters_button);
        assertTrue("apply enabled", apply.isEnabled());
        apply.performClick();
        idle();
        runStartedReductionService();
        waitUntil("the filtered count", () -> !"-".equals(filteredCount()));
    }

    /** The one game archive in the app's files. */
    private File savedGameFile() {
        File[] games = activity.getFilesDir().listFiles((dir, name) -> name.startsWith("pfep_local_"));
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
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** What the signs screen does when a bound changes: the counts are stale and apply comes back. */
    private void conditionsChanged() {
        StudioSingleton.getInstance().studio.filtersChanged();
        new ViewModelProvider(activity).get(GridResultsViewModel.class).setPronosticsNumberOfGeneratedGrids(-1);
        idle();
    }

    @Test
    public void job3_picksLogicalRandomDeleteTitleAndCounts() throws Exception {
        startWithCoupon("231");
        View buttons = row(PronosticsSourceModel.TYPE_BUTTONS);

        // logical picks: the outcome most played on each match, from the repartition in match order
        buttons.findViewById(R.id.pronostic_fragment_logic_button).performClick();
        idle();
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
        int product = 1;
        for (String match : picks().split(" ")) {
            assertTrue(match.length() >= 1);
            product *= match.length();
        }
        assertEquals(product + " grilles générées", text(row(PronosticsSourceModel.TYPE_NB_GENERATED), R.id.fragment_pronostic_number_of_simple_grids_generated_label).replace(",", ""));

        // delete
        row(PronosticsSourceModel.TYPE_BUTTONS).findViewById(R.id.pronostic_fragment_delete_button).performClick();
        idle();
        assertEquals("      ", picks());
        assertEquals("0 grilles générées", text(row(PronosticsSourceModel.TYPE_NB_GENERATED), R.id.fragment_pronostic_number_of_simple_grids_generated_label));

        // custom title
        ((TextView) row(PronosticsSourceModel.TYPE_NAME).findViewById(R.id.pronosticFragmentGridNameEditText)).setText("Mon jeu");
        idle();
        assertEquals("Mon jeu", StudioSingleton.getInstance().getCurrentGame().getCustomTitle());
    }

    @Test
    public void job4_appliesTheFiltersAndShowsTheFilteredCount() throws Exception {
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
}
