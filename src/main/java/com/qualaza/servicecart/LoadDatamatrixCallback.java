/*
 * Receives a decoded datamatrix bitmap with its uid, or an error.
 */
package com.qualaza.servicecart;

import android.graphics.Bitmap;

public interface LoadDatamatrixCallback {
    void onError(int errorCode, String errorMessage);

    void getBitmap(Bitmap bitmap, String uid);
}
