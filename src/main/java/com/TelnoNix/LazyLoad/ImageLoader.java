/*
 * Shows remote images in ImageViews without blocking the UI thread. DisplayImage records which URL
 * each view should show and serves a memory hit at once; otherwise it hands the work to a pool of
 * five threads. There, getBitmap reads or fills the file cache, decodeFile shrinks the image, and
 * the result is posted back to the main looper. The imageViews map is the state shared between
 * threads: it lets a late result be dropped when its view has since been given another URL.
 */
package com.TelnoNix.LazyLoad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads product images off the UI thread for LazyAdapter. A bitmap is looked up in memory, then in
 * the file cache (cache dir "LazyList", one file per URL hash), then downloaded with
 * Utils.CopyStream into the file cache. A recycled ImageView only gets the bitmap of the URL it was
 * last asked to show.
 */
public class ImageLoader {

    /**
     * With access order set to true, each get moves its entry to the end, so iteration runs from
     * least to most recently used. The synchronized wrapper lets the worker threads and the UI
     * thread share the map.
     */
    private final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));
    /**
     * Weak keys let an ImageView that is no longer referenced elsewhere drop out of the map on its
     * own.
     */
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final File cacheDir;
    private final ExecutorService executorService = Executors.newFixedThreadPool(5);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
        cacheDir = new File(context.getCacheDir(), "LazyList");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        // The view is tagged with its newest URL before any early return. Any task still running
        // for an older URL then finds a mismatch and leaves the view alone.
        imageViews.put(imageView, url);
        Bitmap bitmap = url == null ? null : memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // Clearing the old picture keeps a recycled view from showing the previous row's image
        // while this one loads.
        imageView.setImageDrawable(null);
        // A null or empty URL leaves the view blank and starts no download.
        if (url == null || url.length() == 0) {
            return;
        }
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bmp = getBitmap(url);
                if (bmp != null) {
                    // Only successful decodes are kept in memory, so a failed load is tried again
                    // on the next call for that URL.
                    memoryCache.put(url, bmp);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only if the view still shows this URL
                        if (bmp != null && url.equals(imageViews.get(imageView))) {
                            imageView.setImageBitmap(bmp);
                        }
                    }
                });
            }
        });
    }

    private Bitmap getBitmap(String url) {
        // The file name is the decimal hashCode of the URL, which can be negative. The same URL
        // therefore always maps to the same cache file.
        File f = new File(cacheDir, String.valueOf(url.hashCode()));
        Bitmap b = decodeFile(f);
        if (b != null) {
            return b;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            InputStream is = conn.getInputStream();
            OutputStream os = new FileOutputStream(f);
            Utils.CopyStream(is, os);
            os.close();
            is.close();
            conn.disconnect();
            return decodeFile(f);
        } catch (Throwable ex) {
            // On OutOfMemoryError the memory cache is emptied so its bitmaps can be reclaimed.
            // Every failure returns null, which leaves the view blank.
            if (ex instanceof OutOfMemoryError) {
                memoryCache.clear();
            }
            return null;
        }
    }

    /** Decodes the file scaled down to about 70 px on the shorter side. */
    private Bitmap decodeFile(File f) {
        if (!f.exists()) {
            return null;
        }
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // With inJustDecodeBounds set, this first pass reads only the width and height and
            // allocates no pixels.
            o.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(f);
            BitmapFactory.decodeStream(in, null, o);
            in.close();
            final int REQUIRED_SIZE = 70;
            int width = o.outWidth, height = o.outHeight, scale = 1;
            // Halving goes on while both sides stay at least 70 after halving. For example, a
            // 1000x600 image becomes 500x300, then 250x150, then 125x75, and stops because 62 is
            // below 70, giving a scale of 8.
            while (width / 2 >= REQUIRED_SIZE && height / 2 >= REQUIRED_SIZE) {
                width /= 2;
                height /= 2;
                scale *= 2;
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // inSampleSize is a power of two, so the decoder keeps one pixel in every scale pixels
            // along each side.
            o2.inSampleSize = scale;
            in = new FileInputStream(f);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, o2);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /** Empties the memory cache and deletes the cached files. */
    public void clearCache() {
        memoryCache.clear();
        // listFiles returns null when the directory is missing or cannot be read, so that case
        // deletes nothing.
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
