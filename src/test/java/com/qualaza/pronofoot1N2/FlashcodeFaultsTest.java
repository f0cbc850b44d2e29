/*
 * Exercises the service cart's network helpers and the local code builder against the local test
 * server, with results collected on Robolectric's main looper. Each network test starts an
 * asynchronous call and collects what its callback reports into a list. It then polls with
 * waitFor, which drains the main looper and sleeps until the list shows the expected outcome. The
 * tests cover reuse and forced renewal of the cached token, and errors reaching the callback when
 * the client certificate can't be read. They also check that the default HTTPS socket factory is
 * left alone by a datamatrix call, and the day and time written into the locally built code.
 */
package com.qualaza.pronofoot1N2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.qualaza.http.HttpGlobal;
import com.qualaza.http.get.GetTaskCallback;
import com.qualaza.http.get.NewSecuredGetTask;
import com.qualaza.pronofoot1N2.constants.HttpConstants;
import com.qualaza.pronofoot1N2.http.HttpApi;
import com.qualaza.pronofoot1N2.utils.QRCodeHelper;
import com.qualaza.servicecart.DatamatrixPostCall;
import com.qualaza.servicecart.GetServiceCartTokenCallback;
import com.qualaza.servicecart.LoadDatamatrixCallback;
import com.qualaza.servicecart.ServiceCartToken;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Faults mended in the service cart's calls and in the bet code, each checked where the
 * flashcodes rest on it: the token cache, the client certificate's key store and socket factory,
 * and the validation date of the locally drawn code.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashcodeFaultsTest {
    /**
     * The Robolectric application, passed as the context to every call here.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Polls up to 500 times, sleeping 20 ms between checks, so it gives up after at least about
     * ten seconds. It drains the main looper before each check because the callbacks are posted
     * there.
     */
    private static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // fail throws an AssertionError, so the method never returns normally once the attempts
        // run out.
        fail("timed out waiting for " + what);
    }

    /**
     * Asks the token singleton for a token and blocks until either callback fires. An error comes
     * back as a string starting with "error", so a failure shows up as a mismatch in the asserts
     * rather than as a timeout.
     */
    private String token(boolean forceNew) {
        List<String> tokens = new ArrayList<>();
        ServiceCartToken.getInstance().getToken(new HttpApi(), context, new GetServiceCartTokenCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                tokens.add("error " + errorMessage);
            }

            @Override
            public void getToken(String token, Date expiredDate) {
                tokens.add(token);
            }
        }, forceNew);
        waitFor("a token", () -> !tokens.isEmpty());
        // Only the first callback counts; any later one is ignored.
        return tokens.get(0);
    }

    private long tokenRequests() {
        // Counts the server's recorded request lines that mention the token script. The log grows
        // over the run, so callers compare counts taken before and after a step.
        return TestPronofoot1N2.server().requests().stream().filter(r -> r.contains("get_service_cart_token.php")).count();
    }

    @Test
    public void forcedTokenIsFetchedAgain() {
        String cached = token(false);
        // Read after the first call, so that only the requests made by later calls are compared.
        long requests = tokenRequests();
        // Without force, the cached token comes back and no request is made.
        assertEquals(cached, token(false));
        assertEquals(requests, tokenRequests());
        // Forcing makes exactly one request and returns a different token, which then becomes the
        // cached one, as the final assert shows.
        String fresh = token(true);
        assertNotEquals(cached, fresh);
        assertEquals(requests + 1, tokenRequests());
        assertEquals(fresh, token(false));
    }

    @Test
    public void unreadableClientCertificateReachesTheCaller() {
        // DatamatrixPostCall, as HttpApi.loadDatamatrix drives it, with certificates that don't load
        List<String> posted = new ArrayList<>();
        // Both certificate streams are empty, so loading the client key store must fail. The
        // callback collects every progress report and the final finish.
        new DatamatrixPostCall(new DatamatrixPostCall.DatamatrixPostCallback() {
            @Override
            public void updateFromPost(Bitmap bitmap, String uid) {
                posted.add("bitmap");
            }

            @Override
            public void updateFromPost(int progress, String errorMessage) {
                posted.add(progress + " " + errorMessage);
            }

            @Override
            public String getPostString() {
                return "{}";
            }

            @Override
            public String getToken() {
                return "none";
            }

            @Override
            public void logException(Exception e) {
            }

            @Override
            public void finish() {
                posted.add("finish");
            }

            @Override
            public int getConnectTimeout() {
                return 5000;
            }

            @Override
            public int getReadTimeout() {
                return 5000;
            }

            @Override
            public InputStream getCertFilePath() {
                return new ByteArrayInputStream(new byte[0]);
            }

            @Override
            public InputStream getCertFilePath2() {
                return new ByteArrayInputStream(new byte[0]);
            }

            @Override
            public String getCertPassword() {
                return "none";
            }

            @Override
            public NetworkInfo getActiveNetworkInfo() {
                return HttpGlobal.getActiveNetworkInfoFromContext(context);
            }
        }).execute(HttpConstants.HttpConstant.SERVICE_CART_URL);
        waitFor("the post's end", () -> posted.contains("finish"));
        // Exactly one report must come before finish: an error with progress 1, and no bitmap.
        assertEquals(2, posted.size());
        assertTrue(posted.get(0), posted.get(0).startsWith("1 "));

        // the same key store in the secured GET task
        List<String> got = new ArrayList<>();
        // The secured GET task gets the same empty certificate streams, and its callback must
        // report isError as true before finish.
        new NewSecuredGetTask(context, "1", false, null, 5000, 5000, -1, new ByteArrayInputStream(new byte[0]),
                new ByteArrayInputStream(new byte[0]), "none", "none", NewSecuredGetTask.ACCEPT_IMAGE_PNG, new GetTaskCallback<Object>() {
            @Override
            public void updateFromGet(Object result, boolean isError) {
                got.add(isError + " " + result);
            }

            @Override
            public void finish() {
                got.add("finish");
            }
        }).execute(HttpConstants.HttpConstant.SERVICE_CART_URL);
        waitFor("the get's end", () -> got.contains("finish"));
        assertEquals(2, got.size());
        assertTrue(got.get(0), got.get(0).startsWith("true "));
    }

    @Test
    public void clientCertificateGoesToItsConnectionOnly() throws Exception {
        // Captured before the call, so the test can check afterwards that the client certificate
        // went only to the call's own connection and did not replace the process-wide default.
        SSLSocketFactory before = HttpsURLConnection.getDefaultSSLSocketFactory();
        // A bet slip of type 7 with a stake of 1 and one sport detail that holds three outcome
        // ids, sent through loadDatamatrix to the local server.
        JSONObject bet = new JSONObject("{\"betslips\":{\"type_id\":7,\"stake_amount\":1,\"sport_details\":"
                + "[{\"bets\":[{\"outcome_id\":1},{\"outcome_id\":2},{\"outcome_id\":4}]}]}}");
        List<String> uids = new ArrayList<>();
        new HttpApi().loadDatamatrix(context, bet, new LoadDatamatrixCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                uids.add("error " + errorMessage);
            }

            @Override
            public void getBitmap(Bitmap bitmap, String uid) {
                uids.add(uid);
            }
        });
        waitFor("the code", () -> !uids.isEmpty());
        // The uid handed back starts with "cart-", and the bitmap must be saved as the uid plus
        // ".png" in the app's files directory.
        assertTrue(uids.get(0), uids.get(0).startsWith("cart-"));
        assertTrue(new File(context.getFilesDir(), uids.get(0) + ".png").exists());
        assertSame(before, HttpsURLConnection.getDefaultSSLSocketFactory());
    }

    @Test
    public void localCodeNamesTheValidationDayInParisTime() {
        // 23:30 UTC on 10 March is 00:30 in Paris on the 11th
        Date validation = Date.from(ZonedDateTime.of(2025, 3, 10, 23, 30, 0, 0, ZoneOffset.UTC).toInstant());
        String code = QRCodeHelper.newInstance().createQRCodeString(validation, "LF", true, "1N2", null, 0, 0, null, 0,
                new HashMap<>(), "7");
        // The code must carry the validation day as an epoch-day number, then the time as four
        // digits with no separator, then the last argument. Reading the day in UTC instead would
        // make the day number one lower and the time 2330.
        assertEquals("1;FDJ;PDJ;" + LocalDate.of(2025, 3, 11).toEpochDay() + ",0030;7;", code);
    }
}
