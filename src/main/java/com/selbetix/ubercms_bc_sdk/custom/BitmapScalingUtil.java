/*
 * Decodes an image from a Uri in two passes. The first pass reads only the dimensions. From them
 * it chooses a power-of-two sample factor, then reopens the Uri and decodes the pixels at that
 * reduced size. It opens a new stream for each pass because the first decode consumes its stream.
 */
package com.selbetix.ubercms_bc_sdk.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a photo from a content or file Uri, scaled down (by powers of two) so that its longer
 * side is at most MAX_SIDE pixels.
 */
public class BitmapScalingUtil {

    private static final int MAX_SIDE = 1024;

    public static Bitmap bitmapFromUri(Context context, Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // With this set, decodeStream fills outWidth and outHeight without allocating pixels, so
        // even a very large image costs nothing here.
        bounds.inJustDecodeBounds = true;
        InputStream in = open(context, uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            // Closed in finally, so the stream is released even if the bounds decode throws.
            in.close();
        }
        // Starts at 1 and doubles until the longer side, divided by the factor, is at most 1024.
        // Example: 4000×3000 gives 4000/1 = 4000, then 4000/2 = 2000, then 4000/4 = 1000, which
        // stops at 4, so the decoded image is about 1000×750.
        int sample = 1;
        // Uses integer division. If the bounds decode could not read the image, outWidth and
        // outHeight are -1, the test fails at once, sample stays 1, and the second decode reports
        // the failure.
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A power of two, which BitmapFactory applies directly when subsampling.
        options.inSampleSize = sample;
        in = open(context, uri);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            // decodeStream returns null for data it cannot decode. Turning that into an
            // IOException means callers never receive a null bitmap.
            if (bitmap == null) {
                throw new IOException("Not an image: " + uri);
            }
            return bitmap;
        } finally {
            in.close();
        }
    }

    /**
     * ContentResolver.openInputStream can return null. Throwing here gives both passes the same
     * failure instead of a NullPointerException when the stream is used.
     */
    private static InputStream open(Context context, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        return in;
    }
}
