/*
 * Drives MainActivity under Robolectric against a local HTTP server, and checks screen navigation,
 * the downloaded ads feed, the rotating banner, the startup banner and tracking requests. Each
 * test calls start(), which builds the activity from an explicit intent and idles the main looper
 * until the banner manager holds a "root" policy, so the feed is parsed before any assertion. The
 * banner manager singleton and the server outlive a test. For that reason freshState() clears the
 * manager's private state by reflection and records the server's request count, and
 * serveTheFeedAgain() restores the feed file that serve() may rewrite. The waitFor helpers poll by
 * idling the looper and sleeping, which gives background downloads real time to finish.
 */
package com.qualaza.pronofoot1N2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.qualaza.bannerlibrary.StartupActivity;
import com.qualaza.bannerlibrary.manager.BannerManager;
import com.qualaza.bannerlibrary.manager.BannerManagerCallback;
import com.qualaza.bannerlibrary.model.Banner;
import com.qualaza.bannerlibrary.model.BannerPolicy;
import com.qualaza.bannerlibrary.parser.BannerParser;
import com.qualaza.billing.SkuList;
import com.qualaza.contact.ContactSubjects;
import com.qualaza.pronofoot1N2.billingmodule.skulist.AcquireFragment;
import com.qualaza.pronofoot1N2.contact.ContactFragment;
import com.qualaza.pronofoot1N2.download.DownloadGridFragment;
import com.qualaza.pronofoot1N2.intropager.IntroActivity;
import com.qualaza.pronofoot1N2.legals.LegalsFragment;
import com.qualaza.pronofoot1N2.legals.PrivacyPolicyFragment;
import com.qualaza.pronofoot1N2.navigation.NavigationFragmentViewModel;
import com.qualaza.pronofoot1N2.navigation.NavigationV2Fragment;
import com.qualaza.pronofoot1N2.navigation.gametest.GameTestFragment;
import com.qualaza.pronofoot1N2.navigation.mygames.MyGamesFragment;
import com.qualaza.pronofoot1N2.navigation.pronostics.PronosticsFragment;
import com.qualaza.pronofoot1N2.navigation.reduction.ReductionFragment;
import com.qualaza.pronofoot1N2.preferences.PrefsFragment;
import com.qualaza.stubs.server.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * The older main screen (MainActivity, opened by an explicit intent as its host would) against the
 * local server: its own navigation, the ads feed, the inline banner, the startup banner and the
 * tracking; then the faults of the banner library that were mended.
 */
@RunWith(RobolectricTestRunner.class)
public class OldMainScreenTest {
    /**
     * Set by start() and used by the tests to recreate the activity, so start() must run before
     * anything touches it.
     */
    private ActivityController<MainActivity> controller;
    /** The server's ads feed, put back after a test that changes it. */
    private final File feed = new File(server().dataDir(), "ads.xml");
    /**
     * The feed file's text as read before the test; serve() edits a copy of it, and
     * serveTheFeedAgain() writes it back so the next test starts from the same feed.
     */
    private String servedFeed;
    /** Requests that the local server (one per sandbox) had before this test. */
    private int earlierRequests;

    /**
     * Resets the manager through its own API first, then nulls its private fields. Without this, a
     * banner, interstitial or cached bitmap left by an earlier test in the same sandbox would
     * satisfy the waits below too early.
     */
    @Before
    public void freshState() throws Exception {
        // singletons outlive a test inside one Robolectric sandbox: first tab, no ads yet
        new NavigationFragmentViewModel(RuntimeEnvironment.getApplication()).setCheckedButton(1);
        BannerManager banners = BannerManager.getInstance();
        banners.cancelHandler();
        banners.clearPolicies();
        // The three names must match private fields of BannerManager; if one is renamed, field()
        // throws IllegalStateException and every test fails in setup.
        for (String name : new String[]{"nextStartupBannerToDisplay", "preloadedInterstitialAd", "bannerView"}) {
            field(name).set(banners, null);
        }
        ((Map<?, ?>) value("bitmaps")).clear();
        // Taken before start() so that requests() skips the traffic of earlier tests, since the
        // server keeps one request list for the whole sandbox.
        earlierRequests = server().requests().size();
        // Read as UTF-8 and written back with the same charset, so non-ASCII text in the feed
        // survives the round trip.
        servedFeed = new String(Files.readAllBytes(feed.toPath()), StandardCharsets.UTF_8);
    }

    @After
    public void serveTheFeedAgain() throws Exception {
        // Runs even when the test fails, so a feed changed by serve() never leaks into the next
        // test.
        Files.write(feed.toPath(), servedFeed.getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------------------------ jobs

    @Test
    public void drawerAndBottomBarOpenTheirScreens() {
        // start() opens on the grid list; openFirstGrid() then loads a game and switches the
        // content to the bottom-bar screen, with pronostics as the first tab.
        MainActivity activity = start();
        assertTrue(content(activity) instanceof DownloadGridFragment);
        openFirstGrid(activity);
        assertTrue(content(activity) instanceof NavigationV2Fragment);
        assertTrue(pane(activity, R.id.navigation_fragment_content) instanceof PronosticsFragment);

        // Parallel to panes below: index i of each must match. Pronostics comes last so the loop
        // ends on the tab the screen started with.
        int[] buttons = {R.id.bottom_bar_item_reduction, R.id.bottom_bar_item_game_test,
                R.id.bottom_bar_item_my_games, R.id.bottom_bar_item_pronostics};
        List<Class<?>> panes = List.of(ReductionFragment.class, GameTestFragment.class, MyGamesFragment.class, PronosticsFragment.class);
        for (int i = 0; i < buttons.length; i++) {
            // idle() after the click lets the fragment transaction commit before findFragmentById
            // reads the pane.
            activity.findViewById(buttons[i]).performClick();
            idle();
            assertSame(panes.get(i), pane(activity, R.id.navigation_fragment_content).getClass());
            // Checks that the clicked button, not only the pane, reflects the new tab.
            assertTrue(activity.findViewById(buttons[i]).isSelected());
        }

        // settings are stacked: back returns to the bottom bar
        drawer(activity, R.id.parameters);
        PrefsFragment prefs = (PrefsFragment) content(activity);
        // The summary must include the value 100, which shows that the preference read its stored
        // value when the screen was built.
        Preference iterations = prefs.findPreference("core_engine_iterations_preference");
        assertTrue(iterations.getSummary().toString().contains("par palier : 100"));
        // Back pops the settings screen because the drawer pushed it onto the back stack; the
        // other drawer items below are checked only for the screen they show.
        activity.onBackPressed();
        idle();
        assertTrue(content(activity) instanceof NavigationV2Fragment);

        // Parallel to screens below; the last item, pronostics, returns to the bottom-bar screen,
        // so the loop leaves the activity where navigation began.
        int[] items = {R.id.legal_mentions, R.id.contact_us, R.id.privacy_policy, R.id.subscriptions, R.id.pronostics};
        List<Class<?>> screens = List.of(LegalsFragment.class, ContactFragment.class, PrivacyPolicyFragment.class,
                AcquireFragment.class, NavigationV2Fragment.class);
        for (int i = 0; i < items.length; i++) {
            drawer(activity, items[i]);
            assertSame(screens.get(i), content(activity).getClass());
        }
    }

    /**
     * These qualifiers give a 1024dp by 700dp landscape screen, which selects the two-pane layout
     * with left and right containers.
     */
    @Test
    @Config(qualifiers = "w1024dp-h700dp-land")
    public void aLandscapeTabletShowsPronosticsBesideReduction() {
        MainActivity activity = start();
        openFirstGrid(activity);
        assertTrue(pane(activity, R.id.navigation_left_content) instanceof PronosticsFragment);
        assertTrue(pane(activity, R.id.navigation_right_content) instanceof ReductionFragment);
        // the reduction button keeps the two panes rather than a reduction screen alone
        activity.findViewById(R.id.bottom_bar_item_reduction).performClick();
        idle();
        assertTrue(pane(activity, R.id.navigation_left_content) instanceof PronosticsFragment);
        assertTrue(pane(activity, R.id.navigation_right_content) instanceof ReductionFragment);
        // Null shows that the click did not put a fragment in the single-pane container, which
        // this layout leaves empty or lacks.
        assertNull(pane(activity, R.id.navigation_fragment_content));
    }

    @Test
    public void adsFeedIsDownloadedAndParsed() {
        start();
        // The first get_ads.php request of this test; the pattern fixes the order of the query
        // parameters, an empty apps value, the version and the app name.
        String request = requests("get_ads.php").get(0);
        assertTrue(request, request.matches(".*\\?devicetype=android&width=\\d+&height=\\d+&scale=[\\d.]+&apps=&version=1\\.3\\.3&appname=pronofoot"));

        Map<String, BannerPolicy> policies = BannerManager.getInstance().getBannerPolicies();
        List<Banner> root = policies.get("root").getBanners();
        // The root section's ads in feed order; the rotation tests rely on this order of image,
        // HTML page, AdMob and image.
        assertEquals(List.of(Banner.AdType.BANNER, Banner.AdType.HTML, Banner.AdType.ADMOB, Banner.AdType.BANNER),
                root.stream().map(Banner::getType).collect(Collectors.toList()));
        Banner image = root.get(0);
        // The image URL is built from the local server's base URL, so the picture is downloaded
        // from the server under test.
        assertEquals(server().baseUrl() + "image.php?w=320&h=50&c=2e7d32", image.getImageUrl());
        // The placeholders stay unexpanded in the parsed link; the click tests show them replaced
        // when the ad is opened.
        assertEquals("https://www.sponsor.example/promo?r=[RANDOM]&aid=[ADVERTISINGID]", image.getLinkUrl());
        assertTrue(image.isRewriteLink());
        assertEquals(320, image.getWidth());
        assertEquals(50, image.getHeight());
        assertEquals(5, image.getDisplayTime());
        assertEquals("banner_home", image.getGaEvent());
        assertEquals(server().baseUrl() + "ad_pixel.php?ad=home_banner&aid=[ADVERTISINGID]&r=[RANDOM]", image.getPixelUrl());
        assertEquals(server().baseUrl() + "page.php?id=promo", root.get(1).getLinkUrl());
        // The startup section is parsed too, with its own display time of 8 s, apart from the root
        // ads' 5 s.
        assertEquals(8, policies.get("startup").getBanners().get(0).getDisplayTime());

        // The same feed also fills the subscription list and the contact subjects, which this test
        // checks by their keys.
        assertTrue(SkuList.getSkuList().containsAll(List.of("monthly_subscription", "yearly_subscription")));
        assertEquals("Signaler un problème", ContactSubjects.getSubjects().get("bug"));
    }

    @Test
    public void rootBannerRotatesImageHtmlAndAdMob() {
        MainActivity activity = start();
        // the picture of the feed's size, from the server
        ImageView image = (ImageView) waitForBanner(activity, ImageView.class);
        // Waits for the downloaded bitmap, whose width of 320 matches the w=320 in the feed's
        // image URL, so a placeholder drawable does not count.
        waitFor(() -> bitmapWidth(image) == 320);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adViewContainer).getVisibility());

        // a click opens the link with a random number and the advertising id (none here)
        image.performClick();
        Intent opened = waitForStarted(activity, Intent.ACTION_VIEW);
        // The r placeholder became digits and aid became empty, because the sandbox has no
        // advertising id.
        assertTrue(opened.getDataString(), opened.getDataString().matches("https://www\\.sponsor\\.example/promo\\?r=\\d+&aid="));

        // nextBanner() moves the clock by the image's 5 s display time, after which the HTML ad
        // replaces it.
        WebView html = (WebView) nextBanner(activity, WebView.class);
        assertEquals(server().baseUrl() + "page.php?id=promo", shadowOf(html).getLastLoadedUrl());

        // the AdMob banner: offline, the served ads SDK fails to load it; it stays hidden
        AdView admob = (AdView) nextBanner(activity, AdView.class);
        // The ads SDK reports its failed load as an error under the "Ads" log tag; waiting for
        // that line makes sure the visibility check runs after the failure.
        waitFor(() -> ShadowLog.getLogsForTag("Ads").stream().anyMatch(l -> l.type == Log.ERROR));
        assertEquals(View.GONE, admob.getVisibility());

        // and the rotation goes on
        ImageView last = (ImageView) nextBanner(activity, ImageView.class);
        waitFor(() -> bitmapWidth(last) == 320);
        // Compared by identity: the rotation builds a new view for the second image ad rather than
        // reusing the first.
        assertTrue(last != image);
    }

    @Test
    public void startupBannerOpensOnceForAnUnlicensedUser() {
        MainActivity activity = start();
        // The intro screen is the first activity started; reading it here removes it from the
        // queue, so the next read sees only later starts.
        assertEquals(IntroActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // the next navigation opens the startup screen
        openFirstGrid(activity);
        Intent startup = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartupActivity.class.getName(), startup.getComponent().getClassName());
        // later navigations don't
        activity.findViewById(R.id.bottom_bar_item_reduction).performClick();
        activity.findViewById(R.id.bottom_bar_item_game_test).performClick();
        idle();
        // Null means that neither bottom-bar click started another activity, so the startup banner
        // opened once.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Builds the startup screen from the captured intent, since Robolectric records started
        // activities but does not launch them.
        StartupActivity screen = Robolectric.buildActivity(StartupActivity.class, startup).setup().get();
        ViewGroup container = screen.findViewById(R.id.banner_container);
        // The startup screen's first child shows the image downloaded at its full width of 320.
        waitFor(() -> bitmapWidth((ImageView) container.getChildAt(0)) == 320);
        screen.findViewById(R.id.btn_close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anAdMobStartupIsAnInterstitialThatFailsOfflineAndTheScreenGoesOn() throws Exception {
        // Replaces the startup section with a single AdMob ad, which the manager preloads as an
        // interstitial instead of opening the startup screen.
        serve("startup", "<ad id=\"startup_admob\" type=\"admob\" displaytime=\"8\" ga_event=\"startup_admob\"/>");
        MainActivity activity = start();
        // The interstitial is preloaded in the background, so its field stays null until that work
        // has run.
        waitFor(() -> value("preloadedInterstitialAd") != null);
        BannerManager.iInterstitial interstitial = (BannerManager.iInterstitial) value("preloadedInterstitialAd");
        assertTrue(interstitial instanceof com.qualaza.pronofoot1N2.banner.Interstitial);
        waitFor(() -> ShadowLog.getLogsForTag("Ads").stream().anyMatch(l -> l.type == Log.ERROR));
        // The offline load failed, as the error log above shows, so the interstitial reports that
        // it is not loaded.
        assertFalse(interstitial.isLoaded());

        // Drops the intro screen's intent so the check after the navigation sees only what the
        // navigation started.
        shadowOf(activity).getNextStartedActivity();
        openFirstGrid(activity);
        // With no loaded interstitial, navigation starts no activity and goes on to the pronostics
        // tab.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(pane(activity, R.id.navigation_fragment_content) instanceof PronosticsFragment);
    }

    @Test
    public void pixelIsCountedOnceAndClicksAreTracked() {
        MainActivity activity = start();
        waitForBanner(activity, ImageView.class);
        // Waits for exactly one pixel request; a second request would keep this wait from ever
        // ending.
        waitFor(() -> requests("ad_pixel.php").size() == 1);
        // The pixel URL has its placeholders filled (aid empty, r digits), and a version parameter
        // is appended after them.
        assertTrue(requests("ad_pixel.php").get(0).matches(".*ad_pixel\\.php\\?ad=home_banner&aid=&r=\\d+&version=3\\.3\\.0"));
        // shown again in a new activity (a configuration change): not counted again
        controller.recreate();
        activity = controller.get();
        ImageView image = (ImageView) waitForBanner(activity, ImageView.class);
        // Still one request after the banner was shown again in the new activity.
        assertEquals(1, requests("ad_pixel.php").size());

        // the library hands each display and click to its host, which logs them to Firebase
        List<String> tracked = recordTracking(activity);
        // Clicking the image from the recreated activity records a click event that the proxy
        // captures as category/action/label.
        image.performClick();
        waitForStarted(activity, Intent.ACTION_VIEW);
        assertTrue(tracked.toString(), tracked.contains("pub/pub_clic/banner_home"));

        // a link tapped in the HTML banner opens outside the app, and is tracked
        WebView html = (WebView) nextBanner(activity, WebView.class);
        // A true result means the WebView does not load the link itself; the library opens it with
        // an ACTION_VIEW intent instead.
        assertTrue(shadowOf(html).getWebViewClient().shouldOverrideUrlLoading(html, "https://www.sponsor.example/html?r=[RANDOM]&aid=[ADVERTISINGID]"));
        Intent opened = waitForStarted(activity, Intent.ACTION_VIEW);
        assertTrue(opened.getDataString(), opened.getDataString().matches("https://www\\.sponsor\\.example/html\\?r=\\d+&aid="));
        // The HTML ad records both its display and the click on its link.
        assertTrue(tracked.toString(), tracked.containsAll(List.of("pub/pub_display/html_home", "pub/pub_clic/html_home")));
    }

    // ------------------------------------------------------------------------- faults mended

    @Test
    public void eachAdStaysForItsDisplayTime() throws Exception {
        // Three ads with display times of 2 s, 9 s and 5 s, so the timing below shows that each ad
        // keeps its own time and does not use a shared one.
        serve("root", "<ad id=\"a\" type=\"banner\" displaytime=\"2\" ga_event=\"a\" width=\"320\" height=\"50\" color=\"2e7d32\" link=\"https://www.sponsor.example/a\" rewritelink=\"off\"/>"
                + "<ad id=\"b\" type=\"html\" displaytime=\"9\" ga_event=\"b\" page=\"promo\"/>"
                + "<ad id=\"c\" type=\"banner\" displaytime=\"5\" ga_event=\"c\" width=\"320\" height=\"50\" color=\"1565c0\" link=\"https://www.sponsor.example/c\" rewritelink=\"off\"/>");
        MainActivity activity = start();
        waitForBanner(activity, ImageView.class);
        // After 2 s, the image's display time, the HTML ad must replace it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitForBanner(activity, WebView.class);
        // 8 s into the HTML ad's 9 s, it must still be the shown banner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        waitForBanner(activity, WebView.class);
        // One more second makes 9 s, and the third ad, an image, takes its place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitForBanner(activity, ImageView.class);
    }

    @Test
    public void aClickKeepsItsLinkWhenAnotherAdIsClickedBeforeTheAdvertisingIdLookupEnds() {
        MainActivity activity = start();
        ImageView promo = (ImageView) waitForBanner(activity, ImageView.class);
        nextBanner(activity, WebView.class);
        nextBanner(activity, AdView.class);
        // The fourth ad of the default feed, an image whose link opens without rewriting.
        ImageView live = (ImageView) nextBanner(activity, ImageView.class);
        waitFor(() -> bitmapWidth(live) == 320);
        // the first click waits for the advertising id; the second opens at once
        promo.performClick();
        live.performClick();
        List<String> opened = new ArrayList<>();
        waitFor(() -> {
            // Drains every started intent in each pass and keeps only ACTION_VIEW ones, since
            // other starts may be queued between them.
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(next.getAction())) {
                    opened.add(next.getDataString());
                }
            }
            return opened.size() == 2;
        });
        // After the live link is removed, the single link left must be the promo link with its
        // placeholders filled; the two clicks did not swap or share a link.
        assertTrue(opened.toString(), opened.remove("https://www.sponsor.example/live"));
        assertTrue(opened.toString(), opened.get(0).matches("https://www\\.sponsor\\.example/promo\\?r=\\d+&aid="));
    }

    @Test
    public void anHtmlAdKeepsItsPageWhenTheFeedAlsoGivesItALink() throws Exception {
        // Parses a feed in the nested-element form, with the page url and the link in both orders
        // inside html.
        Map<String, BannerPolicy> policies = BannerParser.readBanners("<ads><section><sectionname>root</sectionname>"
                + "<ad><type>html</type><html><url>https://www.sponsor.example/page</url><link>https://www.sponsor.example/target</link></html></ad>"
                + "<ad><type>html</type><html><link>https://www.sponsor.example/target</link><url>https://www.sponsor.example/page</url></html></ad>"
                + "</section></ads>");
        for (Banner html : policies.get("root").getBanners()) {
            assertEquals(Banner.AdType.HTML, html.getType());
            // In both orders the parsed link is the page url, so the link element does not
            // overwrite the page.
            assertEquals("https://www.sponsor.example/page", html.getLinkUrl());
        }
    }

    // ------------------------------------------------------------------------------ helpers

    /** Serves the section of the ads feed with these ads instead. */
    private void serve(String section, String ads) throws Exception {
        // (?s) lets .*? span line breaks, and the lazy match stops at the first closing section
        // tag, so only the named section is replaced.
        Files.write(feed.toPath(), servedFeed.replaceAll("(?s)<section name=\"" + section + "\">.*?</section>",
                "<section name=\"" + section + "\">" + ads + "</section>").getBytes(StandardCharsets.UTF_8));
    }

    private static LocalServer server() {
        // One server is shared by the whole test application; requests() compensates for traffic
        // from earlier tests.
        return TestPronofoot1N2.server();
    }

    /** A private field of the banner manager, whose state lives as long as the sandbox. */
    private static Field field(String name) {
        try {
            // getDeclaredField finds only fields declared on BannerManager itself, not inherited
            // ones.
            Field field = BannerManager.class.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            // Wraps the checked exception so that callers, including lambdas, need no throws
            // clause.
            throw new IllegalStateException(e);
        }
    }

    private static Object value(String name) {
        try {
            // Reads the field from the current singleton, so it always sees the instance that the
            // activity uses.
            return field(name).get(BannerManager.getInstance());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void idle() {
        // Five passes give work posted between passes, such as results handed back from background
        // threads, further chances to run.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Idles the main looper until the condition holds, for at most 20 s of background work. */
    private static void waitFor(BooleanSupplier condition) {
        // 400 passes with a 50 ms sleep each allow about 20 s of real time for downloads and SDK
        // work.
        for (int i = 0; i < 400; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Fails the test with a plain AssertionError once the budget runs out.
        throw new AssertionError("condition not met in time");
    }

    /** Opens the old screen as its host does and waits for the ads feed. */
    private MainActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // setup() takes the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Waits for the root policy so that every test starts with a parsed feed.
        waitFor(() -> BannerManager.getInstance().getBannerPolicies().containsKey("root"));
        return controller.get();
    }

    /** This test's requests to the local server that hold the given part. */
    private List<String> requests(String part) {
        List<String> all = server().requests();
        List<String> found = new ArrayList<>();
        // Skips the requests made before freshState() counted them.
        for (String request : all.subList(earlierRequests, all.size())) {
            if (request.contains(part)) {
                found.add(request);
            }
        }
        return found;
    }

    private static Fragment content(MainActivity activity) {
        // The main content container holds the grid, the bottom-bar screen or a screen opened from
        // the drawer.
        return pane(activity, R.id.content_main_fragment_id);
    }

    private static Fragment pane(MainActivity activity, int id) {
        // Null when the container has no fragment or does not exist in the current layout.
        return activity.getSupportFragmentManager().findFragmentById(id);
    }

    private static void drawer(MainActivity activity, int item) {
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        // Runs the menu item's action as a tap on it would; idle() then lets the fragment
        // transaction commit.
        navigation.getMenu().performIdentifierAction(item, 0);
        idle();
    }

    /** Waits for the grid list, then taps the first grid: the game starts on the bottom bar. */
    private static void openFirstGrid(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.activity_download_grid_list_view);
        // A one-element array so that the lambda can set the card it finds.
        View[] card = new View[1];
        waitFor(() -> {
            // The adapter is null or empty until the grid list has downloaded, so the condition
            // returns false and waitFor retries.
            for (int i = 0; card[0] == null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                // Scrolling to each position gets its view holder bound so that its card can be
                // found.
                list.scrollToPosition(i);
                idle();
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                card[0] = holder == null ? null : holder.itemView.findViewById(R.id.download_grid_cell_card_view);
            }
            return card[0] != null;
        });
        card[0].performClick();
        idle();
        // A tapped grid must load a current game in the studio singleton.
        assertNotNull(StudioSingleton.getInstance().getCurrentGame());
    }

    /** The banner view that the library put beside the ad container, once it is of the type. */
    private static View waitForBanner(MainActivity activity, Class<? extends View> type) {
        // The library adds its banner view to the parent of the ad container, so the banner is
        // looked up there.
        ViewGroup parent = (ViewGroup) activity.findViewById(R.id.adViewContainer).getParent();
        View[] banner = new View[1];
        waitFor(() -> {
            // The last child is taken as the newest banner, since the rotation adds the next ad's
            // view after the others.
            View last = parent.getChildAt(parent.getChildCount() - 1);
            banner[0] = last;
            return type.isInstance(last);
        });
        return banner[0];
    }

    /** Lets the shown banner's display time (5 s in the feed) pass, then the next one. */
    private static View nextBanner(MainActivity activity, Class<? extends View> type) {
        // Moves the looper clock by 5 s, the root ads' display time in the default feed; other
        // display times need their own idleFor calls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return waitForBanner(activity, type);
    }

    private static int bitmapWidth(ImageView image) {
        // Returns -1 while no bitmap is set, so a width check waits until the download finishes.
        return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null
                ? ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() : -1;
    }

    /** Records the tracking that the banner library hands to the activity, which still logs it. */
    private static List<String> recordTracking(MainActivity activity) {
        // A synchronized list, because the library may report events from threads other than the
        // test's.
        List<String> tracked = Collections.synchronizedList(new ArrayList<>());
        // The proxy implements the callback interface and records every trackEvent call before it
        // forwards the call.
        BannerManager.getInstance().setBannerManagerCallback((BannerManagerCallback) Proxy.newProxyInstance(
                BannerManagerCallback.class.getClassLoader(), new Class<?>[]{BannerManagerCallback.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("trackEvent")) {
                        tracked.add(args[0] + "/" + args[1] + "/" + args[2]);
                    }
                    // Forwards each call to the activity, which must implement
                    // BannerManagerCallback for this reflective call to succeed.
                    return method.invoke(activity, args);
                }));
        return tracked;
    }

    private static Intent waitForStarted(MainActivity activity, String action) {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent next;
            // Intents with other actions are removed from the queue and dropped while the loop
            // looks for the action.
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                if (action.equals(next.getAction())) {
                    started[0] = next;
                    return true;
                }
            }
            return false;
        });
        return started[0];
    }
}
