/*
 * Robolectric tests of the reduction tab, together with static helpers that GameTestJobTest
 * reuses. The UI helpers (newGame, pick, tab, click, reduce) act through views and idle the main
 * looper after each action, so posted work settles before the next step. runStartedService takes
 * the intent the screen used to start ReductionService and runs that service under a
 * ServiceController until it stops itself. singles and covered check a result independently:
 * singles lists every single grid of the multiple grid, and covered counts those within N wrong
 * picks of a kept grid. The tests read the outcome from StudioSingleton's studio and the screen's
 * views; the controller and activity fields are set by gameOf36Grids or by the test itself.
 */
package com.qualaza.pronofoot1N2.navigation.reduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.qualaza.lib.business.logic.lotofoot.LotoFootStudio;
import com.qualaza.lib.business.model.lotofoot.MultipleLotoFootGrid;
import com.qualaza.lib.business.model.lotofoot.SingleLotoFootGrid;
import com.qualaza.pronofoot1N2.MainActivityNew;
import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.StudioSingleton;
import com.qualaza.pronofoot1N2.navigation.pronostics.holders.ItemMatchCellViewHolder;
import com.qualaza.pronofoot1N2.services.ReductionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Reduction with guarantee as a user runs it from MainActivityNew: a new game from the download
 * screen, picks on the pronostics tab, the reduction tab's settings and its calculate button; the
 * ReductionService that the screen starts runs as the system would run it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReductionJobsTest {
    /**
     * Kept so that a test can pause and resume the activity around a background run.
     */
    private ActivityController<MainActivityNew> controller;
    private MainActivityNew activity;

    /**
     * Runs the tasks queued on the main looper; every helper calls it after acting.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 20 ms and idles the main looper each round so results posted from other threads
     * arrive. It fails once 60 s of wall-clock time have passed, and turns an interrupt into an
     * IllegalStateException.
     */
    public static void waitUntil(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idle();
        }
    }

    /** The launcher, then the download screen's new-game path: the coupon's cell in the list. */
    public static ActivityController<MainActivityNew> newGame(String couponNum) {
        // setup() takes the activity through create, start, resume and visible before the first
        // lookup.
        ActivityController<MainActivityNew> controller = Robolectric.buildActivity(MainActivityNew.class).setup();
        idle();
        // No download list means the activity opened on a game. The new-game button in the first
        // row of the pronostics list leads to the download screen.
        if (controller.get().findViewById(R.id.activity_download_grid_list_view) == null) {
            // a game is open already: the pronostics tab's new-game button
            RecyclerView pronostics = controller.get().findViewById(R.id.content_recycler);
            holderAt(pronostics, 0).itemView.findViewById(R.id.new_game_button_linear_layout).performClick();
            idle();
        }
        RecyclerView list = controller.get().findViewById(R.id.activity_download_grid_list_view);
        // The list fills asynchronously; the wait holds until it has more than one item.
        waitUntil("the grid list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = holderAt(list, i);
            TextView name = holder.itemView.findViewById(R.id.download_grid_cell_textView);
            // The trailing space in the prefix keeps "231" from matching a label that starts with
            // "2310".
            if (name != null && name.getText().toString().startsWith("N°" + couponNum + " ")) {
                holder.itemView.findViewById(R.id.download_grid_cell_card_view).performClick();
                idle();
                return controller;
            }
        }
        throw new AssertionError("no coupon " + couponNum);
    }

    /**
     * RecyclerView binds holders only for laid-out rows, so it scrolls and then measures and lays
     * out at a fixed 1080 × 1920 to bind the row at position. The lookup can still return null if
     * that row is not laid out.
     */
    private static RecyclerView.ViewHolder holderAt(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Toggles the 1, N or 2 square (result 0, 1 or 2) of a match on the pronostics tab. */
    public static void pick(MainActivityNew activity, int match, int result) {
        RecyclerView list = activity.findViewById(R.id.content_recycler);
        int[] squares = {R.id.lotofoot_cell_square_1, R.id.lotofoot_cell_square_N, R.id.lotofoot_cell_square_2};
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = holderAt(list, i);
            // Rows of other holder types are skipped; a match is recognised by its shown number,
            // which is the index plus 1.
            if (holder instanceof ItemMatchCellViewHolder
                    && ((TextView) holder.itemView.findViewById(R.id.textviewPosition)).getText().toString().equals(String.valueOf(match + 1))) {
                // Result 0, 1 or 2 maps to the 1, N or 2 square; a click toggles, so picking the
                // same square twice undoes it.
                holder.itemView.findViewById(squares[result]).performClick();
                idle();
                return;
            }
        }
        fail("no match " + (match + 1));
    }

    public static void tab(MainActivityNew activity, int position) {
        ViewPager2 pager = activity.findViewById(R.id.view_pager);
        // With smooth scrolling off, the page changes at once. Positions 0, 1 and 2 are the
        // pronostics, reduction and game test tabs.
        pager.setCurrentItem(position, false);
        idle();
    }

    public static void click(MainActivityNew activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    public static String text(MainActivityNew activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the ReductionService that the screen started, as the system would, until it stops. */
    public static void runStartedService(Context context) {
        Application app = (Application) context.getApplicationContext();
        Intent intent;
        // Pops started-service intents in order and skips those for other services until the
        // ReductionService one; it fails if the queue empties first.
        do {
            intent = shadowOf(app).getNextStartedService();
            assertNotNull("the reduction service was started", intent);
        } while (!ReductionService.class.getName().equals(intent.getComponent().getClassName()));
        // The service is created, then handed the intent with flags 0 and start id 1, as a start
        // request would arrive.
        ServiceController<ReductionService> service = Robolectric.buildService(ReductionService.class, intent).create().startCommand(0, 1);
        // The service stopping itself marks the end of its work; destroy and idle then let its
        // results reach the screen.
        waitUntil("the service's end", () -> shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        idle();
    }

    /** Every single grid of a multiple grid, as results 0/1/2 per match. */
    public static List<int[]> singles(MultipleLotoFootGrid grid, int nbMatch) {
        // Starts from one all-zero grid, and each match splits every grid into one copy per
        // selected result. For 2 trebles and 2 doubles the count goes 1, 3, 9, 18, 36.
        List<int[]> all = new ArrayList<>();
        all.add(new int[nbMatch]);
        for (int m = 0; m < nbMatch; m++) {
            List<int[]> next = new ArrayList<>();
            for (int[] g : all) {
                for (int r = 0; r < 3; r++) {
                    if (grid.GetMatchResultSelected(m, r)) {
                        // Each branch gets its own array so later matches don't overwrite shared
                        // picks.
                        int[] copy = g.clone();
                        copy[m] = r;
                        next.add(copy);
                    }
                }
            }
            all = next;
        }
        return all;
    }

    /** How many grids of all are within nbWrong wrong picks of one of the kept grids. */
    public static int covered(List<int[]> all, SingleLotoFootGrid[] kept, int nbKept, int nbWrong) {
        // Each grid of all counts at most once, thanks to the break at the first kept grid close
        // enough.
        int covered = 0;
        for (int[] g : all) {
            for (int k = 0; k < nbKept; k++) {
                int wrong = 0;
                for (int m = 0; m < g.length; m++) {
                    // Counts the matches where the kept grid differs; within nbWrong differences,
                    // the grid counts as covered.
                    if (kept[k].GetMatchNumResultAt(m) != g[m]) {
                        wrong++;
                    }
                }
                if (wrong <= nbWrong) {
                    covered++;
                    break;
                }
            }
        }
        return covered;
    }

    /** Coupon 1001 (7 matches, 1 € a grid): trebles on matches 1 and 2, doubles on 3 and 4. */
    private void gameOf36Grids() {
        // The label 231 selects coupon 1001.
        controller = newGame("231");
        activity = controller.get();
        pick(activity, 0, 1);
        pick(activity, 0, 2);
        pick(activity, 1, 1);
        pick(activity, 1, 2);
        pick(activity, 2, 1);
        pick(activity, 3, 2);
        // The helper ends on the reduction tab, so callers go straight to its settings.
        tab(activity, 1);
    }

    /** The reduction tab in percentage mode: a guarantee, a percentage, then calculate. */
    public static void reduce(MainActivityNew activity, int guaranteeId, int percent) {
        // The order is guarantee, then percent mode, then the stepper value, then calculate. Idle
        // runs after setText so the new value is taken up before the calculation starts;
        // runStartedService then runs the reduction the button started.
        click(activity, guaranteeId);
        click(activity, R.id.fragment_reduction_percent_garantee_constraint_layout);
        ((TextView) activity.findViewById(R.id.stepper_edittext)).setText(String.valueOf(percent));
        idle();
        click(activity, R.id.fragment_reduction_calculate_number_of_reduced_grids_button);
        runStartedService(activity);
    }

    @Test
    public void reductionKeepsFewerGridsAndHoldsItsGuarantee() {
        gameOf36Grids();
        // 7 matches: no N-2 nor N-3
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_reduction_garantie_n2_custom_checkbox).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_reduction_garantie_n3_custom_checkbox).getVisibility());
        // guarantee N-1 on 80 % of the grids: the engine reduces
        reduce(activity, R.id.fragment_reduction_garantie_n1_custom_checkbox, 80);

        LotoFootStudio studio = StudioSingleton.getInstance().studio;
        // The reduction is kept with the studio as a count plus an array of single grids.
        int nbReduced = studio.GetNbReducedSingleGrids();
        List<int[]> all = singles(studio.GetMultipleLotoFootGrid(), 7);
        assertEquals(36, all.size());
        assertTrue("reduced to " + nbReduced, nbReduced > 0 && nbReduced < 36);
        // 80 % of 36 is 28.8, so at least 29 of the 36 grids must lie within one wrong pick of a
        // kept grid.
        assertTrue(covered(all, studio.GetReducedSingleGrids(), nbReduced, 1) >= 0.8 * 36);
        // A positive engine count shows the engine ran, unlike the -1 of the full-guarantee case.
        assertTrue("the engine reduced", studio.GetReductorCoreEngine().GetNbReducedGrid() > 0);

        // the result: count, cost, bulletins of 8 grids, share of the grids kept
        assertEquals(String.valueOf(nbReduced), text(activity, R.id.fragment_reduction_result));
        assertEquals("36", text(activity, R.id.fragment_reduction_number_before_reduction_result));
        // Non-breaking and narrow non-breaking spaces are replaced so that the formatted amount
        // compares with a plain space; at 1 € a grid, the cost equals the count.
        assertEquals(nbReduced + " €", text(activity, R.id.fragment_reduction_grid_cost_value_textview).replace('\u00a0', ' ').replace('\u202f', ' '));
        int nbMultiple = studio.GetNbRecomposedMultipleGrids();
        // (n + 7) / 8 rounds up to whole bulletins of 8 grids; for example, 9 multiple grids give
        // 2.
        assertEquals(String.valueOf((nbMultiple + 7) / 8), text(activity, R.id.fragment_reduction_number_of_flashcodes_value_textview));
        // Kept grids over the 36 grids, rounded; for example, 12 kept grids show 33 %.
        assertEquals(Math.round(nbReduced * 100f / 36) + " %", text(activity, R.id.fragment_reduction_n_guarantee_cover_value_textview).replace('\u00a0', ' ').replace('\u202f', ' '));
        // After a result is shown, the calculate button stays disabled.
        assertFalse(activity.findViewById(R.id.fragment_reduction_calculate_number_of_reduced_grids_button).isEnabled());
    }

    @Test
    public void fullGuaranteeUsesThePrecomputedSystemOfTheResource() {
        gameOf36Grids();
        // guarantee N-1 on all the grids, no filter: the system of 2 trebles and 2 doubles
        reduce(activity, R.id.fragment_reduction_garantie_n1_custom_checkbox, 100);

        LotoFootStudio studio = StudioSingleton.getInstance().studio;
        int nbReduced = studio.GetNbReducedSingleGrids();
        // The kept count must equal the grid count of the precomputed system for these arguments.
        assertEquals(LotoFootStudio.GetReducedSystemManager().GetReducedSystem(1, 2, 2).GetNbGrid(), nbReduced);
        // -1 means the engine did not run, so the grids come from the stored system, which must
        // cover all 36 grids with one wrong pick.
        assertEquals("the engine did not run", -1, studio.GetReductorCoreEngine().GetNbReducedGrid());
        assertEquals(36, covered(singles(studio.GetMultipleLotoFootGrid(), 7), studio.GetReducedSingleGrids(), nbReduced, 1));
        assertEquals(String.valueOf(nbReduced), text(activity, R.id.fragment_reduction_result));
    }

    @Test
    public void anUnlicensedUserOnAGamePricedAboveTheFreeAmountIsSentToSubscriptions() {
        // coupon 1005: 30 € a grid, above the free amount of 24 €; a double on match 1
        controller = newGame("513");
        activity = controller.get();
        pick(activity, 0, 1);
        tab(activity, 1);
        reduce(activity, R.id.fragment_reduction_garantie_n_custom_checkbox, 100);

        // Guarantee N on 100 % keeps both grids of the double.
        assertEquals("2", text(activity, R.id.fragment_reduction_result));
        // The price is 2 grids at 30 € each, 60 €.
        assertEquals(60, StudioSingleton.getInstance().getCurrentGame().getPrice());
        // the cost shown is that price, not the grid count
        assertEquals("60 €", text(activity, R.id.fragment_reduction_grid_cost_value_textview).replace('\u00a0', ' ').replace('\u202f', ' '));
        assertFalse(StudioSingleton.getInstance().studio.IsGameLicensed());
        // The latest dialog is the licence dialog, its message formatted with the free amount of
        // 24.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.dialog_invalid_licence_text, 24),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button has to lead to the subscriptions destination of the nav graph.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(R.id.nav_subscriptions, Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId());
    }

    @Test
    public void theEndOfAFilterOrAReductionInTheBackgroundIsNotified() {
        gameOf36Grids();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        // the filter of the pronostics tab
        tab(activity, 0);
        RecyclerView list = activity.findViewById(R.id.content_recycler);
        // The filter button sits in one row of the pronostics list; the first row that has it is
        // clicked.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View apply = holderAt(list, i).itemView.findViewById(R.id.pronostic_fragment_apply_filters_button);
            if (apply != null) {
                apply.performClick();
                break;
            }
        }
        idle();
        // Pausing first puts the activity in the background while the service runs, and the end is
        // then expected as notification 43.
        controller.pause();
        runStartedService(activity);
        Notification filterEnd = shadowOf(manager).getNotification(43);
        assertNotNull(filterEnd);
        assertEquals("Filtre terminé", shadowOf(filterEnd).getContentTitle().toString());
        controller.resume();
        idle();

        // then the reduction
        tab(activity, 1);
        // No percentage is typed here, so the stepper keeps its current value.
        click(activity, R.id.fragment_reduction_garantie_n1_custom_checkbox);
        click(activity, R.id.fragment_reduction_percent_garantee_constraint_layout);
        click(activity, R.id.fragment_reduction_calculate_number_of_reduced_grids_button);
        controller.pause();
        runStartedService(activity);
        // The same id 43 is read back, so the reduction's notification is expected to take the
        // filter's place.
        Notification reductionEnd = shadowOf(manager).getNotification(43);
        assertEquals("Reduction terminé", shadowOf(reductionEnd).getContentTitle().toString());
        assertEquals("pronofoot1n2.channelid", reductionEnd.getChannelId());
        assertNotNull(manager.getNotificationChannel("pronofoot1n2.channelid"));
        // The notification's pending intent has to open MainActivityNew.
        Intent open = shadowOf(reductionEnd.contentIntent).getSavedIntent();
        assertEquals(MainActivityNew.class.getName(), open.getComponent().getClassName());

        // back in the app, the reduction tab shows the result
        controller.resume();
        idle();
        // After resuming, the reduction tab must show the studio's kept count.
        assertEquals(String.valueOf(StudioSingleton.getInstance().studio.GetNbReducedSingleGrids()), text(activity, R.id.fragment_reduction_result));
    }

    @Test
    public void wishedCountKeepsAtMostTheWishedGridsAndWarnsOfALowCoverage() {
        gameOf36Grids();
        click(activity, R.id.fragment_reduction_garantie_n1_custom_checkbox);
        // Wished-count mode replaces percent mode, with 3 typed as the number of grids.
        click(activity, R.id.fragment_reduction_number_grids_desired_constraint_layout);
        ((TextView) activity.findViewById(R.id.fragment_reduction_number_wished_grids_editText)).setText("3");
        idle();
        click(activity, R.id.fragment_reduction_calculate_number_of_reduced_grids_button);
        runStartedService(activity);

        LotoFootStudio studio = StudioSingleton.getInstance().studio;
        int nbReduced = studio.GetNbReducedSingleGrids();
        // The count is only an upper bound, so anything from 1 to 3 grids passes.
        assertTrue("reduced to " + nbReduced, nbReduced > 0 && nbReduced <= 3);
        int covered = covered(singles(studio.GetMultipleLotoFootGrid(), 7), studio.GetReducedSingleGrids(), nbReduced, 1);
        // The real percentage must equal the share of the 36 grids covered within one wrong pick.
        assertEquals(covered * 100f / 36, studio.GetRealReductionPercentage(), 0.01);
        // 3 grids cover at most 21 of the 36, under the 70 % that the config asks of N-1
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The warning's message is formatted with the 70 % threshold.
        assertEquals(activity.getString(R.string.too_small_nb_grids, 70), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
