package com.qualaza.http.get;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.qualaza.http.HttpGlobal;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Runs a GET on the first URL, adds an optional sid parameter and delivers the body or an error
 * message to the callback on the UI thread.
 */
public class GetTask extends AsyncTask<String, Integer, GetTask.Result> {
    /**
     * Used when a timeout argument is negative; zero is passed through and means no timeout.
     */
    private final static int DEFAULT_TIMEOUT_VALUE = 3000;
    /**
     * Used when maxReadSize is negative; it counts UTF-16 characters, not bytes.
     */
    private static final int MAX_DATA_READ = 100000; // 100k of max size
    private NetworkInfo mNetworkInfo;
    private GetTaskCallback<String> mCallback;
    private String mVersion;
    private boolean mIsDebug;
    private String mUserID;
    protected int mReadTimeout;
    protected int mConnectTimeout;
    protected int mMaxReadSize;

    public GetTask(Context context, String version, boolean isDebug, String userID, int readTimeout, int connectTimeout, int maxReadSize, GetTaskCallback<String> callback) {
        // Keep a reference to the callback
        setCallback(callback);

        mVersion = version;
        mIsDebug = isDebug;
        mUserID = userID;
        mReadTimeout = readTimeout;
        mConnectTimeout = connectTimeout;
        mMaxReadSize = maxReadSize;

        // Network state is captured here and checked later in onPreExecute.
        mNetworkInfo = HttpGlobal.getActiveNetworkInfoFromContext(context);
    }

    @Override
    protected GetTask.Result doInBackground(String... urls) {
        Result result = null;

        // Returns null when cancelled or given no URL, so onPostExecute does nothing and finish is
        // not called.
        if (!isCancelled() && urls != null && urls.length > 0) {
            String urlToCall = urls[0];

            // sid joins with '&' when the URL already has a query, otherwise with '?'; "a?x=1"
            // becomes "a?x=1&sid=U".
            boolean hasQuery = urlToCall.contains("?");
            if (mUserID != null && !mUserID.isEmpty()) {
                urlToCall = urlToCall.concat(hasQuery ? "&" : "?").concat("sid=").concat(mUserID);
            }

            if (mIsDebug) {
                Log.d("URL", "Get call with url : " + urlToCall);
            }

            // Any exception, including a malformed URL or an HTTP error, becomes a Result carrying
            // it.
            try {

                URL url = new URL(urlToCall);
                String resultString = getUrl(url);
                if (resultString != null) {
                    result = new Result(resultString);
                } else {
                    throw new IOException("No response received.");
                }

            } catch (Exception e) {
                result = new Result(e);
            }

        }
        return result;
    }

    @Override
    protected void onPostExecute(Result result) {
        // Update your UI here based on result of AsyncTask.

        if (result != null && mCallback != null) {
            // The exception message can be null; finish runs after either branch.
            if (result.mException != null) {
                mCallback.updateFromGet(result.mException.getMessage(), true);
            } else if (result.mResultValue != null) {
                mCallback.updateFromGet(result.mResultValue, false);
            }

            mCallback.finish();
        }
    }

    @Override
    protected void onPreExecute() {
        // Cancels unless the task is connected over wifi or mobile data. After cancel,
        // onPostExecute is not called, so the callback gets its error and finish here.
        NetworkInfo networkInfo = getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected() ||
                (networkInfo.getType() != ConnectivityManager.TYPE_WIFI
                        && networkInfo.getType() != ConnectivityManager.TYPE_MOBILE)) {
            // If no connectivity, cancel task and update Callback with null data.
            mCallback.updateFromGet(null, true);
            mCallback.finish();
            cancel(true);
        }
    }

    /**
     * The network state checked before the request: by default the one read from the context
     * given to the constructor.
     */
    protected NetworkInfo getActiveNetworkInfo() {
        return mNetworkInfo;
    }

    /**
     * Given a URL, sets up a connection and reads the response body.
     */
    protected String getUrl(URL url) throws IOException {
        InputStream stream = null;
        HttpURLConnection connection = null;
        String result = null;

        try {
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            // Timeout for reading InputStream, 3000ms by default.
            connection.setReadTimeout(mReadTimeout < 0 ? DEFAULT_TIMEOUT_VALUE : mReadTimeout);
            // Timeout for connection.connect(), 3000ms by default.
            connection.setConnectTimeout(mConnectTimeout < 0 ? DEFAULT_TIMEOUT_VALUE : mConnectTimeout);
            // For this use case, set HTTP method to GET.
            connection.setRequestMethod("GET");
            // Already true by default but setting just in case;
            // needs to be true since this request
            // is carrying an input (response) body.
            connection.setDoInput(true);
            // Open communications link (network traffic occurs here).
            connection.connect();

            publishProgress(GetTaskCallback.Progress.CONNECT_SUCCESS);
            int responseCode = connection.getResponseCode();
            // Only 200 counts as success; any other code, other 2xx included, reaches the callback
            // as an error.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP error code: " + responseCode);
            }
            // Retrieve the response body as an InputStream.
            stream = connection.getInputStream();
            publishProgress(GetTaskCallback.Progress.GET_INPUT_STREAM_SUCCESS, 0);
            if (stream != null) {
                // Converts Stream to String.
                result = readStream(stream, mMaxReadSize < 0 ? MAX_DATA_READ : mMaxReadSize);
            }
        } finally {
            // Close Stream and disconnect HTTP connection.
            if (stream != null) {
                // Done in finally so that cleanup also runs when reading or the status check
                // throws.
                stream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Null only when the connection gave no stream.
        return result;
    }

    /**
     * Converts the contents of an InputStream to a String.
     */
    protected String readStream(InputStream stream, int maxReadSize) throws IOException {
        Reader reader = null;
        reader = new InputStreamReader(stream, StandardCharsets.UTF_8);

        // Read at most maxReadSize characters from the stream.
        char[] buffer = new char[8192];
        StringBuilder rawContent = new StringBuilder();
        int numChars;
        // Bodies longer than maxReadSize are silently cut. With 100000, reads stop after 12 full
        // 8192-char chunks plus 1696 chars. With 0, the result is empty.
        while (rawContent.length() < maxReadSize
                && (numChars = reader.read(buffer, 0, Math.min(buffer.length, maxReadSize - rawContent.length()))) != -1) {
            rawContent.append(buffer, 0, numChars);
        }

        // Re-reading by line turns "\r\n" and "\r" into "\n" and drops a trailing newline.
        BufferedReader in = new BufferedReader(new StringReader(rawContent.toString()));

        StringBuilder stringBuffer = new StringBuilder();
        String line;
        while ((line = in.readLine()) != null) {
            if (stringBuffer.length() > 0) stringBuffer.append('\n');
            stringBuffer.append(line);
        }

        return stringBuffer.toString();
    }

    private void setCallback(GetTaskCallback<String> callback) {
        mCallback = callback;
    }

    /**
     * Wrapper class that serves as a union of a result value and an exception. When the download
     * task has completed, either the result value or exception can be a non-null value.
     * This allows you to pass exceptions to the UI thread that were thrown during doInBackground().
     */
    static class Result {
        /**
         * Each constructor sets exactly one of the two fields.
         */
        String mResultValue;
        Exception mException;

        Result(String resultValue) {
            mResultValue = resultValue;
        }

        Result(Exception exception) {
            mException = exception;
        }
    }
}
