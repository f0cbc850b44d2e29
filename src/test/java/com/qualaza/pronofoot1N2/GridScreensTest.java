package com.qualaza.pronofoot1N2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.qualaza.pronofoot1N2.data.GamesLocalDatasource;
import com.qualaza.pronofoot1N2.data.GridResultsPersistence;
import com.qualaza.pronofoot1N2.navigation.pronostics.PronosticsSourceModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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

    /** The app's singletons outlive a test in Robolectric's sandbox: each test starts with none. */
    static void resetAppState() throws Exception {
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
}
