/*
 * Sends a form POST with the shared GET task's machinery: the constructor adapts the POST callback
 * to a GET callback, so results and the finish call reach updateFromPost and finish, and getUrl is
 * overridden to build the body, send it and read the reply instead of fetching. The read limit is
 * fixed at MAX_DATA_READ rather than taken from the callback.
 */
package com.qualaza.pronofoot1N2.http.post;

import android.net.NetworkInfo;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.qualaza.http.get.GetTask;
import com.qualaza.http.get.GetTaskCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * POSTs the callback's parameters form-encoded (UTF-8) to the URL. The network check, the reply
 * reading and the delivery on the UI thread are those of the shared GET task.
 */
public class PostTask extends GetTask {
	private static final int MAX_DATA_READ = 100000;
	private final PostTaskCallback<String> mCallback;

	public PostTask(final PostTaskCallback<String> callback) {
		super(null, null, false, null, callback.getReadTimeout(), callback.getConnectTimeout(), MAX_DATA_READ,
				new GetTaskCallback<String>() {
					@Override
					public void updateFromGet(String result, boolean isError) {
						callback.updateFromPost(result, isError);
					}

					@Override
					public void finish() {
						callback.finish();
					}
				});
		mCallback = callback;
	}

	@Override
	protected NetworkInfo getActiveNetworkInfo() {
		return mCallback.getActiveNetworkInfo();
	}

	@Override
	protected String getUrl(URL url) throws IOException {
		StringBuilder body = new StringBuilder();
		Map<String, String> parameters = mCallback.getPostParameters();
		if (parameters != null) {
			for (Map.Entry<String, String> entry : parameters.entrySet()) {
				// Pairs are joined with '&' in the map's iteration order and a null value is sent
				// empty, so {"a": "1", "b": null} becomes "a=1&b=".
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		}
		// The streaming length is the body's size in UTF-8 bytes, not chars; a null map sends an
		// empty body of length 0.
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);

		HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
		InputStream stream = null;
		try {
			// A negative timeout falls back to 3000 ms.
			connection.setReadTimeout(mReadTimeout < 0 ? 3000 : mReadTimeout);
			connection.setConnectTimeout(mConnectTimeout < 0 ? 3000 : mConnectTimeout);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setFixedLengthStreamingMode(bytes.length);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(bytes);
			}
			int responseCode = connection.getResponseCode();
			// Any status other than 200, other 2xx codes included, becomes an IOException.
			if (responseCode != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP error code: " + responseCode);
			}
			stream = connection.getInputStream();
			return stream == null ? null : readStream(stream, mMaxReadSize);
		} finally {
			if (stream != null) {
				stream.close();
			}
			connection.disconnect();
		}
	}
}
