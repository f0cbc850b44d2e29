package com.qualaza.pronofoot1N2.http.get;

import android.net.NetworkInfo;

/**
 * The shared GET callback, with the network state and the limits of each request supplied by the
 * caller instead of a context.
 */
public interface GetTaskCallback<T> extends com.qualaza.http.get.GetTaskCallback<T> {

	NetworkInfo getActiveNetworkInfo();

	int getConnectTimeout();

	int getReadTimeout();

	int getMaxReadSize();
}
