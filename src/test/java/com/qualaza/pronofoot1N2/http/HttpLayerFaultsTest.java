/*
 * Drives the app's HTTP calls into failure and checks what each callback reports. The first test
 * routes every request through a local gateway that always answers 503. It does this by swapping
 * the JVM's default ProxySelector, then fires eleven requests and pumps the main looper until all
 * eleven callbacks have reported, and compares their reports with the app's network error string.
 * The second test removes the active network and checks that both GET task types report an error
 * and then finish. The third parses a config that lacks the max-free-game attribute.
 */
package com.qualaza.pronofoot1N2.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.qualaza.contact.SubmitContactCallback;
import com.qualaza.http.get.GetTask;
import com.qualaza.http.get.GetTaskCallback;
import com.qualaza.http.get.NewSecuredGetTask;
import com.qualaza.login.callback.DeleteAccountCallback;
import com.qualaza.login.callback.UpdateUserPrefsCallback;
import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.http.get.GetGridsCallback;
import com.qualaza.pronofoot1N2.http.get.GetLivescoreCallback;
import com.qualaza.pronofoot1N2.xmlparsers.GetConfigParser;
import com.qualaza.pronofoot1N2.xmlparsers.model.Config;
import com.qualaza.pronofoot1N2.xmlparsers.model.LivescoreGrid;
import com.qualaza.pronofoot1N2.xmlparsers.model.LotosportGrid;
import com.qualaza.servicecart.GetServiceCartTokenCallback;
import com.qualaza.user.CurrentUser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The error paths of the HTTP layer that the start jobs and every screen rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerFaultsTest {
    /**
     * Keyed by request name, and each callback overwrites only its own key, so the map's size
     * counts how many distinct handlers have reported. The wait loop relies on this to know when
     * all eleven are in.
     */
    private final Map<String, String> reports = new HashMap<>();

    /**
     * The first test sets a session id and user id on the CurrentUser instance before the account
     * calls, and this clears both so they do not reach the tests that run after it.
     */
    @After
    public void signOut() {
        CurrentUser.getInstance().setSessionId(null);
        CurrentUser.getInstance().setUserId(null);
    }

    /**
     * Shared by the grid load and grid info load calls under different names. Only setGames and
     * onError record anything, and the year setters are ignored. A success would record "games",
     * which the final comparison would reject.
     */
    private GetGridsCallback gridsCallback(String name) {
        return new GetGridsCallback() {
            @Override
            public void setFirstYear(String firstYear) {
            }

            @Override
            public void setLastYear(String lastYear) {
            }

            @Override
            public void setGames(ArrayList<LotosportGrid> grids) {
                reports.put(name, "games");
            }

            @Override
            public void onError(String message) {
                reports.put(name, message);
            }
        };
    }

    /**
     * A gateway that answers 503 to every request stands between the app and its server: each
     * request fails with an error message, and each handler must report it.
     */
    @Test
    public void everyHandlerReportsARequestThatFails() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free loopback port, which getAddress() later reads back
        // for the proxy.
        HttpServer gateway = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path gets the same 503 with a short body, so each of the app's endpoints fails the
        // same way.
        gateway.createContext("/", exchange -> {
            byte[] body = "unavailable".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(503, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        gateway.start();
        // The default selector belongs to the whole JVM, so the previous one is kept and restored
        // in the finally block even if a call throws.
        ProxySelector previous = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Every URI, whatever its host, is sent to the gateway as an HTTP proxy, so the
                // app's configured server URLs stay as they are.
                return List.of(new Proxy(Proxy.Type.HTTP, gateway.getAddress()));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            HttpApi.loadGrids(context, gridsCallback("loadGrids"));
            HttpApi.loadGridInfos(context, List.of(1001), gridsCallback("loadGridInfos"));
            HttpApi.getLivescores(context, List.of(1001), new GetLivescoreCallback() {
                @Override
                public void onLivescoresLoaded(List<LivescoreGrid> livescoreGrids) {
                    reports.put("getLivescores", "loaded");
                }

                @Override
                public void onError(String message) {
                    reports.put("getLivescores", message);
                }
            });
            // This is called on an instance, unlike the others, and its error callback receives a
            // numeric code as well as the message. The expected report for it is "0 " followed by
            // the error.
            new HttpApi().getServiceCartToken(context, new GetServiceCartTokenCallback() {
                @Override
                public void onError(int errorCode, String errorMessage) {
                    reports.put("getServiceCartToken", errorCode + " " + errorMessage);
                }

                @Override
                public void getToken(String token, Date expiredDate) {
                    reports.put("getServiceCartToken", token);
                }
            }, false);
            HttpApi.submitContact(context, "joueur@example.org", "question", "Bonjour", new SubmitContactCallback() {
                @Override
                public void onSuccess(String message) {
                    reports.put("submitContact", message);
                }

                @Override
                public void onError(String errorMsg) {
                    reports.put("submitContact", errorMsg);
                }

                @Override
                public void onError() {
                    reports.put("submitContact", null);
                }
            });
            HttpApi.forgotPassword(context, "demo", (ok, message) -> reports.put("forgotPassword", ok + " " + message));
            HttpApi.registerUser(context, "nouveau", "nouveau@example.org", "secret123", false,
                    (ok, message) -> reports.put("registerUser", ok + " " + message));
            // The remaining account calls, from updateUserPrefs to deleteUserAccount, run with
            // this session id and user id in place.
            CurrentUser.getInstance().setSessionId("session");
            CurrentUser.getInstance().setUserId("1");
            HashMap<String, Boolean> prefs = new HashMap<>();
            prefs.put("newsletter", true);
            HttpApi.updateUserPrefs(context, prefs, new UpdateUserPrefsCallback() {
                @Override
                public void getMessage(String status, String message) {
                    reports.put("updateUserPrefs", status);
                }

                @Override
                public void onError(int errorCode) {
                    reports.put("updateUserPrefs", "error " + errorCode);
                }
            });
            HttpApi.updateEmail(context, "demo1234", "neuf@example.org", (ok, message) -> reports.put("updateEmail", ok + " " + message));
            HttpApi.updatePassword(context, "demo1234", "neuf12345", (ok, message) -> reports.put("updatePassword", ok + " " + message));
            HttpApi.deleteUserAccount(context, "demo1234", new DeleteAccountCallback() {
                @Override
                public void isSuccess(boolean isSuccess, String message) {
                    reports.put("deleteUserAccount", isSuccess + " " + message);
                }

                @Override
                public void onSessionExpired() {
                    reports.put("deleteUserAccount", "expired");
                }
            });
            // Up to 500 rounds of 20 ms, about ten seconds, each idling the main looper so
            // callbacks posted from background work can run. The loop stops early once all eleven
            // handlers have reported. If one never reports, the assertEquals below fails and names
            // the missing key.
            for (int i = 0; i < 500 && reports.size() < 11; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } finally {
            ProxySelector.setDefault(previous);
            gateway.stop(0);
        }

        // The expected reports depend on the callback's shape. Single-message callbacks get the
        // network_error string, and the boolean-plus-message callbacks get "false " plus it. The
        // service cart callback gets code 0 with the string, and updateUserPrefs only sees its
        // code, so it reports "error 0".
        String error = context.getString(R.string.network_error);
        Map<String, String> expected = new HashMap<>();
        for (String name : new String[]{"loadGrids", "loadGridInfos", "getLivescores", "submitContact"}) {
            expected.put(name, error);
        }
        for (String name : new String[]{"forgotPassword", "registerUser", "updateEmail", "updatePassword", "deleteUserAccount"}) {
            expected.put(name, "false " + error);
        }
        expected.put("getServiceCartToken", "0 " + error);
        expected.put("updateUserPrefs", "error 0");
        assertEquals(expected, reports);
    }

    @Test
    public void withNoNetworkTheTasksReportAndFinish() {
        Context context = RuntimeEnvironment.getApplication();
        // With the active network info set to null, the expected events below show the plain GET
        // reporting a null result and the secured GET reporting "no_connection". Each is flagged
        // as an error and followed by its finish call.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        List<String> events = new ArrayList<>();
        new GetTask(context, null, false, null, 1000, 1000, 1000, new GetTaskCallback<String>() {
            @Override
            public void updateFromGet(String result, boolean isError) {
                events.add("get " + result + " " + isError);
            }

            @Override
            public void finish() {
                events.add("get finished");
            }
        }).execute("http://127.0.0.1/");
        new NewSecuredGetTask(context, null, false, null, 1000, 1000, 1000, null, null, "", "token",
                NewSecuredGetTask.ACCEPT_IMAGE_PNG, new GetTaskCallback<Object>() {
            @Override
            public void updateFromGet(Object result, boolean isError) {
                events.add("secured " + result + " " + isError);
            }

            @Override
            public void finish() {
                events.add("secured finished");
            }
        }).execute("https://127.0.0.1/");
        // A single idle is enough here for both tasks' callbacks. The asserted list also fixes
        // their order, with the plain GET's two events before the secured task's.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("get null true", "get finished", "secured no_connection true", "secured finished"), events);
    }

    @Test
    public void aConfigWithoutMaxFreeGameAmountKeepsTheDefault() throws Exception {
        // This value is preset to 5 so that the assertion of 24 shows the parser restores its
        // default when the attribute is absent, rather than keeping the earlier value.
        Config.getInstance().setMaxFreeGameAmount(5);
        new GetConfigParser().parse(new ByteArrayInputStream(
                "<config alert_filter_divider=\"10\"/>".getBytes(StandardCharsets.UTF_8)));
        assertEquals(24, Config.getInstance().getMaxFreeGameAmount());
        // The attribute that is present is still read, giving 10.
        assertEquals(10, Config.getInstance().getAlertFilterDivider());
    }
}
