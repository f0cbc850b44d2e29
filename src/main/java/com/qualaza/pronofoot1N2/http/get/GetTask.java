package com.qualaza.pronofoot1N2.http.get;

import android.net.NetworkInfo;

/**
 * The shared GET task, configured from its callback: timeouts, read limit and network state. No
 * sid is added to the URL.
 */
public class GetTask extends com.qualaza.http.get.GetTask {
	private final GetTaskCallback<String> mCallback;

	public GetTask(GetTaskCallback<String> callback, boolean isDebug) {
		super(null, null, isDebug, null, callback.getReadTimeout(), callback.getConnectTimeout(),
				callback.getMaxReadSize(), callback);
		mCallback = callback;
	}

	@Override
	protected NetworkInfo getActiveNetworkInfo() {
		return mCallback.getActiveNetworkInfo();
	}
}
