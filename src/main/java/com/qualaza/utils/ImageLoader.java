/*
 * Loads images into ImageViews on one background thread that starts when the singleton is built
 * and checks its queue every 100 ms. loadImage runs on the caller's thread: it shows a fresh
 * cached copy at once, or else records the URL the view expects and queues a request keyed by the
 * view. The worker downloads through ImageHelper, scales by the screen ratio and posts to the
 * view's main looper, where setImage shows the bitmap only if the URL is still the expected one.
 */
package com.qualaza.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class ImageLoader extends Thread {
    private static ImageLoader instance = new ImageLoader();
    /**
     * Keyed by view, so each view has at most one pending request and a newer one replaces the
     * older; run takes entries under this map's lock.
     */
    private Map<ImageView, LoadingImage> imageQueue = new Hashtable<>();
    private boolean cancelled = false;
    /**
     * The URL each view should show now; results for any other URL are dropped, so a view given a
     * new URL does not show an older image.
     */
    private Map<ImageView, String> expectedImageUrl = new HashMap<>();

    private ImageLoader() {
        start();
    }

    public void cancel() {
        // The loop ends after its current pass and the thread is not restarted, so requests queued
        // later are not served.
        cancelled = true;
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    public void loadImage(final ImageView imageView, final String imageUrl, final boolean useCache) {
        loadImage(imageView, imageUrl, useCache, -1);
    }

    public void loadImage(final ImageView imageView, final String imageUrl, final boolean useCache, final long expiration) {
        // Pas d'URL à charger => on vide l'image et on sort
        if ((imageUrl == null || imageUrl.isEmpty()) && imageView != null) {
            imageView.setImageDrawable(null);
            return;
        }

        if (imageUrl == null || imageView == null) {
            return;
        }

        final Context context = imageView.getContext();

        // Si l'image est en cache => on la charge directement
        if (useCache) {
            try {
                // On a cache hit the image is scaled and shown here, and the view's pending
                // request and expected URL are dropped so an older download cannot replace it.
                final Bitmap bitmap = ImageHelper.loadBitmapFromCache(imageUrl, context, expiration);
                if (bitmap != null) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // The ratio is 1.5 on large and extra-large screens, so a 200x100 cached image
                    // shows as 300x150 there.
                    float ratio = ContextHelper.getRatio(context);
                    Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, (int) (width * ratio), (int) (height * ratio), false);
                    expectedImageUrl.remove(imageView);
                    imageQueue.remove(imageView);
                    imageView.setImageBitmap(bitmap1);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A miss, or useCache false, queues a network load; the cache file is written only when
        // useCache is set.
        expectedImageUrl.put(imageView, imageUrl);
        imageQueue.put(imageView, new LoadingImage(imageView, imageUrl, useCache, expiration));
    }

    public void resetExpectedImage(final ImageView imageView) {
        // With no expected URL, a download still running for this view is not shown.
        expectedImageUrl.remove(imageView);
    }

    private void setImage(final ImageView imageView, final Bitmap bitmap, final String imageUrl) {
        try {
            // Si l'image attendue correspond à celle chargée => on l'affiche
            final String expectedUrl = expectedImageUrl.get(imageView);
            if (imageUrl.equals(expectedUrl)) {
                imageView.setImageBitmap(bitmap);
                expectedImageUrl.remove(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        while (!cancelled) {
            if (imageQueue.isEmpty()) {
                try {
                    // Polling: a new request waits up to 100 ms before it is picked up.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                // Get and remove from queue
                final ImageView imageView;
                final LoadingImage loadingImage;
                synchronized (imageQueue) {
                    // Checked again under the lock because loadImage can remove entries between
                    // the first check and here.
                    if (imageQueue.isEmpty()) {
                        continue;
                    }
                    // Takes whichever key the Hashtable iterator yields first, so requests are not
                    // served in arrival order.
                    imageView = imageQueue.keySet().iterator().next();
                    loadingImage = imageQueue.get(imageView);
                    imageQueue.remove(imageView);
                }

                // Get params
                final String imageUrl = loadingImage.imageUrl;

                // Load bitmap
                final Context context = loadingImage.imageView.getContext();
                // ImageView changes must happen on the UI thread, so the result is posted to the
                // context's main looper.
                final Handler handler = new Handler(context.getMainLooper());
                try {
                    // The cache was already tried in loadImage, so local images are off and this
                    // always downloads.
                    final Bitmap bitmap = ImageHelper.loadBitmap(imageUrl, context, false, loadingImage.useCache, true, loadingImage.expiration);
                    if (bitmap != null) {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        float ratio = ContextHelper.getRatio(context);
                        final Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, (int) (width * ratio), (int) (height * ratio), false);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                setImage(loadingImage.imageView, bitmap1, imageUrl);
                            }
                        });
                    }


                } catch (Exception e) {
                    // Ignore error
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Holds the arguments of one queued loadImage call.
     */
    private class LoadingImage {
        private ImageView imageView;
        private String imageUrl;
        private boolean useCache;
        private long expiration;

        public LoadingImage(ImageView imageView, String imageUrl, boolean useCache, long expiration) {
            this.imageView = imageView;
            this.imageUrl = imageUrl;
            this.useCache = useCache;
            this.expiration = expiration;
        }
    }
}
