/*
 * Drives MainActivityNew under Robolectric against the local server from TestPronofoot1N2, and
 * checks two start-up jobs by what they leave behind. Those traces are the register_device.php and
 * get_config.php request lines the server records, the values PreferencesManager saves, and the
 * Config singleton. Registration is driven by handing tokens straight to FirebaseService;
 * HttpApi.sendRegistrationToServer is then called directly to probe its seven-day repeat rule. The
 * config tests clear the shared singleton's loaded flag first. Each test polls with waitFor,
 * because replies come from background work that posts back to the main looper.
 */
package com.qualaza.pronofoot1N2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.qualaza.pronofoot1N2.http.HttpApi;
import com.qualaza.pronofoot1N2.services.FirebaseService;
import com.qualaza.pronofoot1N2.utils.PreferencesManager;
import com.qualaza.pronofoot1N2.xmlparsers.model.Config;
import com.qualaza.stubs.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * The two jobs of the app's start against the local server: device registration and config load.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRegistrationAndConfigTest {
    /**
     * One day in milliseconds. The 1000L makes the product a long. It is used to backdate the last
     * registration by 8 days (691,200,000 ms) and to check that a registration happened within the
     * last day.
     */
    private static final long DAY_MS = 24 * 3600 * 1000L;

    /**
     * Polls up to 500 rounds. Each round drains the main looper, so results posted by background
     * threads get delivered, then sleeps 20 ms, for about 10 s in all. If the condition still
     * fails at the end, the test fails with the message what.
     */
    private static void waitFor(BooleanSupplier condition, String what) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /**
     * Returns the request lines the server recorded that mention page, in recorded order. Tests
     * count them before and after an action and read the last one.
     */
    private static List<String> requestsOf(LocalServer server, String page) {
        return server.requests().stream().filter(r -> r.contains(page)).collect(Collectors.toList());
    }

    /**
     * What the messaging SDK does with a new token: hands it to the app's messaging service. The
     * start's own request (Pronofoot1N2.sendRegisterUser through FirebaseMessaging.getToken) fails
     * here, since there are no Play services (MISSING_INSTANCEID_SERVICE).
     */
    private static void deliverToken(String token) {
        // Robolectric.setupService creates the service and runs its creation callback, so
        // handleIntent runs on a ready instance.
        FirebaseService service = Robolectric.setupService(FirebaseService.class);
        // The intent carries the NEW_TOKEN action and a token extra, the shape of the one the
        // messaging library delivers for a fresh token.
        service.handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token));
    }

    @Test
    public void deviceRegistersAndKeepsTheIdTheServerGave() throws Exception {
        LocalServer server = TestPronofoot1N2.server();
        Context app = RuntimeEnvironment.getApplication();
        PreferencesManager prefs = new PreferencesManager(app);
        // The baseline count is taken after start-up, so any request the start itself makes is not
        // counted against this test's own.
        Robolectric.buildActivity(MainActivityNew.class).setup();
        int before = requestsOf(server, "register_device.php").size();

        // the first token: a first registration, without a device id
        deliverToken("i5-token-one");
        // With no stored id, the first request has no deviceid parameter. The id in the reply is
        // saved, so a positive id marks the round trip as done.
        waitFor(() -> prefs.getDeviceId() > 0, "the server's device id is stored");
        int deviceId = prefs.getDeviceId();
        List<String> sent = requestsOf(server, "register_device.php");
        // Exactly one more request: the first token yields one registration.
        assertEquals(before + 1, sent.size());
        assertEquals("GET " + LocalServer.PATH + "register_device.php?devicetoken=i5-token-one&devicetype=android&mode=prod",
                sent.get(sent.size() - 1));
        // This time stamp is the signal for the next step, whose wait ends only when a later time
        // is stored.
        long firstRegistration = prefs.getLastRegisterTime();
        assertTrue(firstRegistration > 0);

        // a new token: sent with the stored id and the old token, and the server keeps the id
        deliverToken("i5-token-two");
        // The device id is already positive here, so waiting on it would pass at once. Only a
        // newer time stamp marks the second reply.
        waitFor(() -> prefs.getLastRegisterTime() > firstRegistration, "the new token is registered");
        sent = requestsOf(server, "register_device.php");
        assertEquals(before + 2, sent.size());
        // The update request keeps the same three leading parameters, then appends the stored id
        // as deviceid and the previous token as token.
        assertTrue(sent.get(sent.size() - 1).contains("devicetoken=i5-token-two&devicetype=android&mode=prod&deviceid="
                + deviceId + "&token=i5-token-one"));
        assertEquals("i5-token-two", prefs.getDeviceToken());
        assertEquals(deviceId, prefs.getDeviceId());

        // an unchanged token within 7 days sends nothing; after 7 days it is sent again
        HttpApi.sendRegistrationToServer(app, "i5-token-two", deviceId, false, app.getPackageManager());
        // Backdating the stored time by 8 days puts it past the 7-day window, so the next
        // identical call sends again.
        prefs.setLastRegisterTime(System.currentTimeMillis() - 8 * DAY_MS);
        HttpApi.sendRegistrationToServer(app, "i5-token-two", deviceId, false, app.getPackageManager());
        // The new time must fall within the last day. The backdated value from 8 days ago cannot
        // pass, so this waits for the renewal's reply.
        waitFor(() -> prefs.getLastRegisterTime() > System.currentTimeMillis() - DAY_MS, "the registration is renewed");
        sent = requestsOf(server, "register_device.php");
        assertEquals(before + 3, sent.size());
        // The renewal still sends the id kept since the first registration.
        assertTrue(sent.get(sent.size() - 1).contains("&deviceid=" + deviceId));
        assertEquals(deviceId, prefs.getDeviceId());
    }

    @Test
    public void configLoadsAtStartAndIsCached() throws Exception {
        LocalServer server = TestPronofoot1N2.server();
        // Config is a shared singleton. Clearing loaded and zeroing the free-game amount means the
        // checks below can pass only after a fresh load replaces these values.
        Config.getInstance().setLoaded(false);
        Config.getInstance().setMaxFreeGameAmount(0);
        PreferencesManager prefs = new PreferencesManager(RuntimeEnvironment.getApplication());

        Robolectric.buildActivity(MainActivityNew.class).setup();
        waitFor(() -> Config.getInstance().isLoaded(), "the config is loaded");

        // 24 and the video_tuto page URL are the values of the local server's config. The raw XML
        // is also kept in preferences under getGetConfig.
        assertEquals(24, Config.getInstance().getMaxFreeGameAmount());
        assertEquals(server.baseUrl() + "page.php?id=video_tuto", Config.getInstance().getUrl("video_tuto"));
        assertTrue(prefs.getGetConfig().contains("max_free_game_amount=\"24\""));
    }

    @Test
    public void offlineStartUsesTheCachedConfigThenTheNetworkOne() throws Exception {
        LocalServer server = TestPronofoot1N2.server();
        Context app = RuntimeEnvironment.getApplication();
        Config.getInstance().setLoaded(false);
        // The cached config uses distinct values (30 and a cached URL), so each assertion shows
        // which copy is in use.
        new PreferencesManager(app).setGetConfig("<config max_free_game_amount=\"30\"><urls>"
                + "<url id=\"video_tuto\">http://cached.invalid/tuto</url></urls></config>");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Removing the active network makes the app see itself as offline. The original info is
        // kept in online so it can be restored below.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        int before = requestsOf(server, "get_config.php").size();

        ActivityController<MainActivityNew> controller = Robolectric.buildActivity(MainActivityNew.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Offline, the cached XML is parsed: its values reach Config, yet isLoaded stays false
        // until a network copy arrives.
        assertEquals(30, Config.getInstance().getMaxFreeGameAmount());
        assertEquals("http://cached.invalid/tuto", Config.getInstance().getUrl("video_tuto"));
        assertFalse(Config.getInstance().isLoaded());

        // back online, the next resume fetches the network copy
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Pausing then resuming replays the resume path, which now fetches the config because a
        // network is present.
        controller.pause().resume();
        waitFor(() -> Config.getInstance().isLoaded(), "the network config is loaded");
        assertEquals(24, Config.getInstance().getMaxFreeGameAmount());
        assertEquals(server.baseUrl() + "page.php?id=video_tuto", Config.getInstance().getUrl("video_tuto"));
        // Exactly one get_config.php request in all: the offline start sent none and the resume
        // sent one.
        assertEquals(before + 1, requestsOf(server, "get_config.php").size());
    }
}
