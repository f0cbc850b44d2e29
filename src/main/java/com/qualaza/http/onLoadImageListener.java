/*
 * Callback that receives the Bitmap once an image load finishes.
 */
package com.qualaza.http;

import android.graphics.Bitmap;

public interface onLoadImageListener {
	void onFinish(Bitmap result);
}
