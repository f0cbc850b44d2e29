/*
 * Loads, caches, transforms and looks up images. loadBitmap fetches a URL through a Firebase
 * Performance instrumented connection and can store the decoded image as a PNG in the app's
 * private files directory, under a name built by getFileName. loadBitmapFromCache reads that same
 * file back while it is younger than an expiration in milliseconds. Other helpers rescale and
 * re-encode as JPEG, tint with a vertical gradient, rotate a gallery pick by its EXIF orientation,
 * and map resource names to drawable ids through reflection with a static cache.
 */
package com.qualaza.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.qualaza.bannerlibrary.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ImageHelper {
    /**
     * Maps a resource name to its id for every getResId call, whatever class is passed, so one
     * name looked up under two classes returns whichever id was cached first.
     */
    private static Map<String, Integer> resIdCache = new HashMap<String, Integer>();

    public static Bitmap loadBitmap(final String imageUrl, final Context context) throws Exception {
        // Defaults: no cache read, no cache write, network on, no expiration; so this always
        // downloads.
        return loadBitmap(imageUrl, context, false, false, true, -1);
    }

    public static Bitmap loadBitmapFromCache(final String imageUrl, final Context context, final long expiration) throws Exception {
        Bitmap bitmap = null;

        // Load from cache
        final String fileName = getFileName(imageUrl);
        final File path = context.getFilesDir();
        final File file = new File(path, fileName);

        // Age is now minus the file's last-modified time in milliseconds; with expiration 3600000
        // a file written 30 minutes ago (1800000) is used, one written 2 hours ago is not. A
        // missing or stale file leaves bitmap null.
        boolean isCacheUpToDate = false;
        if (file.exists()) {
            Date fileDate = new Date(file.lastModified());
            Date now = new Date();
            // Expiration à -1 => le fichier en cache n'expire jamais
            if (expiration == -1 || (now.getTime() - fileDate.getTime()) < expiration) {
                isCacheUpToDate = true;
            }
        }
        if (isCacheUpToDate) {
            InputStream is = null;
            try {
                is = context.openFileInput(fileName);
                is = new BufferedInputStream(is);
                // decodeStream returns null for data it cannot decode, which callers handle like a
                // cache miss.
                bitmap = BitmapFactory.decodeStream(is);
            } finally {
                //Always clear and close
                if (is != null) {
                    is.close();
                }
            }
        }

        return bitmap;
    }

    public static Bitmap loadBitmap(final String imageUrl, final Context context, final boolean useLocalImages, final boolean useCache, final boolean loadImages, final long expiration) throws Exception {
        Bitmap bitmap = null;
        InputStream is = null;
        OutputStream os = null;
        // The same name loadBitmapFromCache derives, so a file written here is found there.
        final String fileName = getFileName(imageUrl);

        if (useLocalImages) {
            bitmap = loadBitmapFromCache(imageUrl, context, expiration);
        }

        // The network is tried only when nothing came from the cache and loadImages is set; with
        // loadImages false and no fresh file the result is null.
        if ((bitmap == null) && loadImages) {
            URL url = new URL(imageUrl);
            try {
                //get the image from the URL for download and write it
                is = ((URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection())).getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
                // Only a decoded bitmap is written, and only when useCache is set; rewriting the
                // file updates its modification time, which restarts its expiration.
                if (bitmap != null && useCache) {
                    try {
                        os = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                        os = new BufferedOutputStream(os);
                        // PNG is lossless and ignores the quality value, so the cached copy keeps
                        // the decoded pixels.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                    } finally {
                        //always clear and close
                        if (os != null) {
                            os.close();
                        }
                    }
                }
            } finally {
                //always clear and close
                if (is != null) {
                    is.close();
                }
            }
        }

        return bitmap;
    }

    public static Bitmap getJPEG(final int size, final int compressQuality, final Bitmap inputBitmap) {
        // Scale bitmap
        double height = inputBitmap.getHeight();
        double width = inputBitmap.getWidth();
        // The longer side is scaled down to size with the aspect ratio kept; smaller images stay
        // as they are. Size 500 on a 2000x1000 bitmap gives x = 4 and 500x250; a 400x300 bitmap
        // gives x = 1. A square larger than size takes the first branch.
        double x;
        if (width > size && width >= height) {
            x = width / size;
        } else if (height > size && height > width) {
            x = height / size;
        } else {
            x = 1;
        }

        int newWidth = (int) (width / x);
        int newHeight = (int) (height / x);

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(inputBitmap, newWidth, newHeight, false);

        // Compress using JPEG
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, bos);

        byte[] bitmapdata = bos.toByteArray();

        // Decoding the JPEG bytes again yields a bitmap that carries the loss of compressQuality,
        // not the encoded bytes.
        return BitmapFactory.decodeByteArray(bitmapdata, 0, bitmapdata.length);
    }

    public static byte[] getBytes(final Bitmap bitmap) {
        // Compress using JPEG
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

        return bos.toByteArray();
    }

    private static String getFileName(final String imageUrl) {
        return imageUrl.replaceAll("/", "").replaceAll("\\\\", "").replaceAll("http:", "");
    }

    /**
     * Copies the bitmap onto a new ARGB_8888 canvas and multiplies a top-to-bottom gradient from
     * startColor to endColor over it.
     */
    public static Bitmap drawModifiedImage(final Bitmap bitmap, final int startColor, final int endColor) {
        final Bitmap bitmap1 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap1);
        // The gradient runs down the centre column from y 0 to the height; CLAMP holds the end
        // colours past either end.
        final Shader grad = new LinearGradient(bitmap.getWidth() / 2, 0, bitmap.getWidth() / 2, bitmap.getHeight(), startColor, endColor, Shader.TileMode.CLAMP);
        final Paint paint = new Paint();
        paint.setShader(grad);
        paint.setColor(Color.BLACK);
        // MULTIPLY scales each pixel by the gradient colour at its row: white keeps it, black
        // makes it black, so white to black fades the image to black toward the bottom.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

        // The source is drawn first, with no paint, so the rectangle's multiply blends over it.
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);

        return bitmap1;
    }

    /**
     * Turns the picked image Uri into a file path through the MediaStore DATA column, decodes that
     * file and turns it upright by its EXIF orientation tag.
     */
    public static Bitmap getPortraitBitmap(final Intent data, final Context context) throws Exception {
        final Uri selectedImage = data.getData();
        final String[] filePathColumn = {MediaStore.Images.Media.DATA};

        final Cursor cursor = context.getContentResolver().query(selectedImage,
                filePathColumn, null, null, null);
        final String picturePath;
        try {
            cursor.moveToFirst();

            final int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            picturePath = cursor.getString(columnIndex);
        } finally {
            // Closed in finally so the cursor is released even when reading the column throws.
            cursor.close();
        }

        Bitmap bitmap = BitmapFactory.decodeFile(picturePath);

        ExifInterface exif = new ExifInterface(picturePath);
        final int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        // Only the three plain rotations are handled; mirrored orientations and a missing tag,
        // read as NORMAL, return the decoded bitmap unchanged. A 90 or 270 turn swaps the sides,
        // so 4000x3000 becomes 3000x4000.
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            final Matrix matrix = new Matrix();
            matrix.postRotate(90);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            final Matrix matrix = new Matrix();
            matrix.postRotate(180);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            final Matrix matrix = new Matrix();
            matrix.postRotate(270);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        return bitmap;
    }

    /**
     * Small and normal screens look up norm_ plus the name, large and extra-large larg_ plus the
     * name, and an undefined size the bare name; "logo" on a large screen resolves the drawable
     * field larg_logo.
     */
    public static int getDrawable(final String imageNameRaw, final Context context) {
        int config = ContextHelper.getConfig(context);
        String imageName = imageNameRaw;
        if (config == Configuration.SCREENLAYOUT_SIZE_NORMAL
                || config == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            imageName = "norm_" + imageNameRaw;
        } else if (config == Configuration.SCREENLAYOUT_SIZE_LARGE
                || config == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            imageName = "larg_" + imageNameRaw;
        }
        return getResId(imageName, R.drawable.class);
    }

    public static int getDrawable2(final String imageNameRaw, final Context context) {
        // The same lookup with no screen-size prefix.
        return getResId(imageNameRaw, R.drawable.class);
    }


    /**
     * Resolves an id by reading the static int field named resName in c (for example
     * R.drawable.class). A failed lookup gives 0, the id of no resource; it is logged and not
     * cached, so it is retried on the next call.
     */
    public static int getResId(final String resName, final Class<?> c) {
        Integer res = resIdCache.get(resName);

        if (res == null) {
            try {
                final Field field = c.getField(resName);
                res = field.getInt(null);
                resIdCache.put(resName, res);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return res != null ? res : 0;
    }
}
