/*
 * Runs one HTTPS GET on a background thread, authenticating with a client certificate loaded from
 * a PKCS12 key store plus an x-auth-token header, and hands the response body to a GetTaskCallback
 * as a string or as a decoded PNG bitmap. The constructor records the active network, and
 * onPreExecute cancels the task when that network is unusable. doInBackground appends the sid
 * parameter and calls getUrl, turning any thrown exception into an error Result. onPostExecute
 * turns the Result into one updateFromGet call followed by finish().
 */
package com.qualaza.http.get;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.qualaza.http.HttpGlobal;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

@SuppressWarnings("deprecation")
public class NewSecuredGetTask extends AsyncTask<String, Integer, NewSecuredGetTask.Result> {
    public final static String ACCEPT_APPLICATION_JSON = "application/json";
    public final static String ACCEPT_IMAGE_PNG = "image/png";
    public final static String ERROR_NO_CONNECTION = "no_connection";
    private final InputStream cert1;
    private final InputStream cert2;
    private final String certPassword;
    private final String token;
    private final String accept;
    private GetTaskCallback<Object> mCallback;
    private boolean mIsDebug;
    private String mVersion;
    /**
     * Taken once in the constructor, so onPreExecute judges the network as it was when the task
     * was built, not when it runs.
     */
    private NetworkInfo mNetworkInfo;
    private String mUserID;
    /**
     * A negative value here selects the default of 100000 characters; zero makes readStream return
     * an empty string.
     */
    protected int mMaxReadSize;
    /**
     * For both timeouts, a negative value selects 3000 ms; zero is passed through, which
     * HttpURLConnection treats as no timeout.
     */
    protected int mReadTimeout;
    protected int mConnectTimeout;

    public NewSecuredGetTask(Context context, String version, boolean isDebug, String userID, int readTimeout, int connectTimeout, int maxReadSize, InputStream cert1, InputStream cert2, String certPassword, String token, String accept, GetTaskCallback<Object> callback) {
        super();
        this.setCallback(callback);
        this.mVersion = version;
        this.mIsDebug = isDebug;
        this.mUserID = userID;
        this.mReadTimeout = readTimeout;
        this.mConnectTimeout = connectTimeout;
        this.mMaxReadSize = maxReadSize;
        this.mNetworkInfo = HttpGlobal.getActiveNetworkInfoFromContext(context);
        this.cert1 = cert1;
        this.cert2 = cert2;
        this.certPassword = certPassword;
        this.token = token;
        this.accept = accept;
    }

    @Override
    protected void onPreExecute() {
        // Only connected Wi-Fi or mobile networks count. Other network types get the no-connection
        // error as well. After cancel(true), onPostExecute is not called, so finish() is called
        // here on this path.
        if (mNetworkInfo == null || !mNetworkInfo.isConnected() || (mNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI && mNetworkInfo.getType() != ConnectivityManager.TYPE_MOBILE)) {
            mCallback.updateFromGet(ERROR_NO_CONNECTION, true);
            mCallback.finish();
            cancel(true);
        }
    }

    @Override
    protected Result doInBackground(String... params) {
        // params comes from the execute() call: params[0] is the url.
        Result result = null;
        if (!isCancelled() && (params != null) && (params.length > 0)) {
            String urlString = params[0];
            final boolean containArgs = urlString.contains("?");
            if (this.mUserID != null && !this.mUserID.isEmpty()) {
                urlString = urlString.concat(containArgs ? "&" : "?").concat("sid=").concat(this.mUserID);
            }

            if (this.mIsDebug) {
                Log.d("URL", "Get call with url : " + urlString);
            }

            try {
                final URL url = new URL(urlString);
                result = getUrl(url);
            } catch (Exception exception) {
                // Catches every exception from getUrl, including the RuntimeException wrapping
                // key-manager errors and a ClassCastException from a plain http URL, so the caller
                // gets its message with the error flag instead of a crash.
                result = new Result(exception);
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Result result) {
        // A key-store failure or an undecodable image arrives as an error result. Only a task
        // started without a URL has a null result, which gives no callback and no finish().
        if ((result != null) && (mCallback != null)) {
            if (result.mException != null) {
                mCallback.updateFromGet(result.mException.getMessage(), true);
            } else if (result.mResultValue != null) {
                mCallback.updateFromGet(result.mResultValue, false);
            } else if (result.mBitmap != null) {
                mCallback.updateFromGet(result.mBitmap, false);
            }
            mCallback.finish();
        }
    }

    /**
     * A new key store and SSLContext are built on every call; nothing is cached between requests.
     */
    protected Result getUrl(URL url) throws IOException {
        KeyStore keyStore;
        try {
            keyStore = KeyStore.getInstance("PKCS12");
        } catch (KeyStoreException e) {
            return new Result(e);
        }
        try {
            // Falls back to cert2 with the same password only if cert1 fails to load. If both
            // fail, the second failure is the error result.
            keyStore.load(cert1, certPassword.toCharArray());
        } catch (CertificateException | IOException | NoSuchAlgorithmException e) {
            try {
                // The same password is used for both stores, so a password meant only for cert2
                // cannot work for cert1.
                keyStore.load(cert2, certPassword.toCharArray());
            } catch (CertificateException | IOException | NoSuchAlgorithmException e2) {
                return new Result(e2);
            }
        }

        HttpsURLConnection connection = null;
        InputStream is = null;
        try {
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStore, certPassword.toCharArray());
            KeyManager[] keyManagers = keyManagerFactory.getKeyManagers();
            SSLContext context = SSLContext.getInstance("TLS");
            // Null trust managers and a null random source make the context use the platform
            // defaults, so the server is checked against the default trusted roots.
            context.init(keyManagers, null, null);
            connection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            // Only this connection presents the client certificate.
            connection.setSSLSocketFactory(context.getSocketFactory());

            connection.setRequestProperty("x-auth-token", token);
            if (accept != null)
                connection.setRequestProperty("Accept", accept);

            connection.setReadTimeout((mReadTimeout < 0) ? 3000 : mReadTimeout);
            // With both values at -1, the connection gets read and connect timeouts of 3000 ms
            // each.
            connection.setConnectTimeout((mConnectTimeout >= 0) ? mConnectTimeout : 3000);

            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.connect();
            // Sends progress values to onProgressUpdate, which this class does not override.
            publishProgress(GetTaskCallback.Progress.CONNECT_SUCCESS);
            // Succeed if the HTTP response code is OK, ACCEPTED or CREATED
            int response = connection.getResponseCode();
            // Any other status fails, for example 204 or 404.
            if (response == HttpURLConnection.HTTP_OK || response == HttpURLConnection.HTTP_ACCEPTED || response == HttpURLConnection.HTTP_CREATED) {
                // PNG responses are decoded straight into a Bitmap and never pass through
                // readStream. If decoding fails, the error reaches the caller.
                if (ACCEPT_IMAGE_PNG.equalsIgnoreCase(accept)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(connection.getInputStream());
                    if (bitmap != null) {
                        return new Result(bitmap);
                    }
                    // Throwing here still runs the finally block, which disconnects the
                    // connection.
                    throw new IOException("undecodable image");
                }
                is = connection.getInputStream();
            } else {
                // A 404, for example, reaches the callback as the message "HTTP error code: 404".
                throw new IOException("HTTP error code: " + response);
            }
            publishProgress(GetTaskCallback.Progress.GET_INPUT_STREAM_SUCCESS, 0);
            if (is != null) {
                int size = (mMaxReadSize < 0) ? 100000 : mMaxReadSize;
                return new Result(readStream(is, size));
            }
        } catch (UnrecoverableKeyException | NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
            // RuntimeException(cause) takes cause.toString() as its message, so the callback text
            // starts with the exception class name.
            throw new RuntimeException(e);
        } finally {
            // The bitmap stream is never stored in is, so on the PNG path only disconnect() runs
            // here.
            if (is != null) {
                is.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        return null;
    }

    /**
     * Decodes the stream as UTF-8 and keeps at most maxReadSize characters, dropping the rest
     * without an error. The buffer is allocated at the full limit, so a large limit costs that
     * much memory even for a short body.
     */
    protected String readStream(InputStream stream, int maxReadSize) throws IOException {
        Reader reader = new InputStreamReader(stream, "UTF-8");
        char[] rawBuffer = new char[maxReadSize];
        StringBuilder buffer = new StringBuilder();
        int readSize = 0;

        // The read happens before the limit check, so one more read is made and thrown away once
        // the limit is used up.
        while (((readSize = reader.read(rawBuffer)) != -1) && maxReadSize > 0) {
            // Needed because each later read can fill the whole buffer even when fewer characters
            // remain. With a limit of 10, a first read of 6 leaves 4, and a second read of 8 is
            // cut to 4, which ends the loop.
            if (readSize > maxReadSize) {
                readSize = maxReadSize;
            }
            buffer.append(rawBuffer, 0, readSize);
            maxReadSize -= readSize;
        }

        return buffer.toString();
    }

    private void setCallback(GetTaskCallback<Object> callback) {
        mCallback = callback;
    }

    /**
     * Each constructor sets one field, and onPostExecute checks them in the order exception,
     * string, bitmap.
     */
    static class Result {
        Exception mException;
        String mResultValue;
        Bitmap mBitmap;

        Result(Bitmap bitmap) {
            mBitmap = bitmap;
        }

        Result(String resultValue) {
            mResultValue = resultValue;
        }

        Result(Exception exception) {
            mException = exception;
        }
    }
}
