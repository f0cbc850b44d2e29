/*
 * Boots the launcher activity under Robolectric with native graphics and checks its first state
 * from end to end. A fragment lifecycle callback is registered before setup, so it can record the
 * pronostics pager's tab count as soon as that view exists, because navigation moves on to the
 * download screen right after. Once the main looper is drained, the test checks the back stack,
 * the drawer menu, the intro intent and the consent dialog. It then draws the decor view into a
 * bitmap and writes it as a PNG to the screenshot file.
 */
package com.qualaza.pronofoot1N2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.qualaza.pronofoot1N2.commandersact.PF1N2PrivacyDialogFragment;
import com.qualaza.pronofoot1N2.intropager.IntroActivity;
import com.qualaza.pronofoot1N2.navigation.PronosticsMainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start, as the README runs it: Robolectric creates the application, launches the launcher
 * activity and writes a screenshot of its first screen to target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * The path is relative to the test's working directory, so the target folder must already
     * exist or FileOutputStream throws FileNotFoundException.
     */
    static final File SCREENSHOT = new File("target/app-start.png");

    /**
     * Drains the main looper five times in a row, so that work posted while one pass runs, such as
     * navigation steps queued from fragment callbacks, gets further passes to run in.
     */
    private static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void launcherOpensOnThePronosticsPagerWithItsDrawer() throws Exception {
        // buildActivity only constructs the activity. The setup() call below drives create, start,
        // resume and visible, which leaves room to attach listeners in between.
        ActivityController<MainActivityNew> controller = Robolectric.buildActivity(MainActivityNew.class);
        MainActivityNew activity = controller.get();
        List<Integer> tabCounts = new ArrayList<>();
        // Registered before setup so that it sees the fragments added while the activity is
        // created. The true flag also covers child fragment managers, which is where a
        // NavHostFragment puts its destinations.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, Bundle savedInstanceState) {
                // Checked inside the callback because, by the time setup returns, the screen has
                // already moved on from the pager to the download destination.
                if (f instanceof PronosticsMainFragment) {
                    ViewPager2 pager = v.findViewById(R.id.view_pager);
                    TabLayout tabs = v.findViewById(R.id.tab_layout);
                    // The adapter must hold four pages when the view is created. The tab count is
                    // only recorded here, so the outer test can check both that the fragment was
                    // created exactly once and how many tabs it had.
                    assertEquals(4, pager.getAdapter().getItemCount());
                    tabCounts.add(tabs.getTabCount());
                }
            }
        }, true);
        controller.setup();
        idle();

        // the start destination is the pronostics pager with its four tabs; with no game yet, it
        // hands on to the grid download screen
        assertEquals(List.of(4), tabCounts);
        // The pronostics destination must be the previous back stack entry: the download screen is
        // pushed on top of it, not swapped in as the start.
        NavController navController = Navigation.findNavController(activity, R.id.nav_host_fragment);
        assertEquals(R.id.nav_pronostics, navController.getPreviousBackStackEntry().getDestination().getId());
        assertEquals(R.id.nav_download, navController.getCurrentDestination().getId());

        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        for (int id : new int[]{R.id.nav_pronostics, R.id.nav_subscriptions, R.id.nav_help_cgu, R.id.nav_help_faq,
                R.id.nav_contact_us, R.id.nav_legal_mentions, R.id.nav_privacy_policy, R.id.nav_account_my_data}) {
            // The resource entry name in the message tells which drawer item is missing.
            assertNotNull("drawer item " + activity.getResources().getResourceEntryName(id), drawer.findItem(id));
        }

        // first start of this version: the intro opens, and no consent is saved yet: the consent dialog
        Intent intro = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity pops the first intent started since the activity was built, so
        // the intro must be the first activity the launcher starts.
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        // The consent dialog is found among the activity's top-level fragments, so it must be
        // added to the activity's own fragment manager.
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PF1N2PrivacyDialogFragment));

        View decor = activity.getWindow().getDecorView();
        // The decor view's size comes from the layout that setup triggered. A zero width or height
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // The NATIVE graphics mode set on the test is what lets draw() render real pixels into the
        // bitmap on the host.
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(SCREENSHOT)) {
            // PNG is lossless, so the quality of 100 is ignored. compress returns false when
            // writing fails, and that fails the test.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("Screenshot of the first screen: " + SCREENSHOT.getAbsolutePath());
    }
}
