/*
 * Process-wide cache that maps a path or URL to a soft-referenced Bitmap, with lookups that return
 * null or false once the bitmap has been collected. The public display methods do not use the map;
 * they pass the file path or URL to the ImageLoader singleton, which loads it into the ImageView.
 * The private sized loader checks the map first, decodes from the network on a miss, and stores
 * the result.
 */
package com.mivator.xznx.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapCache {
    /**
     * Soft references let the collector reclaim bitmaps under memory pressure, so a key can remain
     * while its bitmap is gone; lookups check both.
     */
    private static final HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
    @SuppressWarnings("unused")
    private static ExecutorService mThreadPool = Executors.newFixedThreadPool(3);
    private static Handler handler = new Handler();

    public BitmapCache() {
    }

    /**
     * An empty path or a null bitmap is ignored; a repeated path replaces the earlier entry.
     */
    public static void put(String path, Bitmap bmp) {
        if (!TextUtils.isEmpty(path) && bmp != null)
            imageCache.put(path, new SoftReference<Bitmap>(bmp));
    }

    /**
     * Receives the target view and the bitmap found in the cache.
     */
    public interface ImageCallback {
        public void imageLoad(ImageView imageView, Bitmap bitmap);
    }

    /**
     * Returns true only when a live bitmap exists, and calls the callback synchronously in that
     * case. It returns false for an empty path, a missing key or a collected bitmap.
     */
    private static boolean getBitmapFromCache(ImageView iv, String imagePath, ImageCallback callback) {
        boolean flag = false;
        if (!TextUtils.isEmpty(imagePath) && imageCache.containsKey(imagePath)) {
            SoftReference<Bitmap> reference = imageCache.get(imagePath);
            Bitmap bmp = reference.get();
            if (bmp != null) {
                if (callback != null) {
                    callback.imageLoad(iv, bmp);
                }
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Returns null both for an unknown path and for a bitmap that has already been collected.
     */
    private static Bitmap getBitmapFromCache(String path) {
        Bitmap bitmap = null;
        if (imageCache.containsKey(path)) {
            SoftReference<Bitmap> reference = imageCache.get(path);
            bitmap = reference.get();
        }
        return bitmap;
    }

    public static void setImageFromLocal(ImageView iv, String imagePath) {
        setImageFromLocal(iv, imagePath, null);
    }

    public static void setImageFromLocal(final ImageView iv, final String imagePath, final ImageCallback callback) {
        ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(imagePath), iv);
    }

    public static void setImageFromIntentBySpecitySize(final ImageView iv, final String imageUrl, final ImageCallback callback) {
        // Fills w and h with the screen size held in CommonField.
        setImageFromIntentBySpecitySize(iv, imageUrl, CommonField.displayWidth, CommonField.displayHeight, callback);
    }

    public static void setImageFromIntentBySpecitySize(final ImageView iv, final String imageUrl, int w, int h, final ImageCallback callback) {
        ImageLoader.getInstance().displayImage(imageUrl, iv);
    }

    /**
     * On a cache miss, reads the image size first, picks a sample size for the requested width and
     * height, then decodes and caches the bitmap.
     */
    private static Bitmap loadImageByspecifySize(Context context,
                                                 String path, int width, int height) throws MalformedURLException, IOException {
        Bitmap bitmap = getBitmapFromCache(path);
        if (bitmap == null) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            InputStream is = conn.getInputStream();
            // Read only the bounds first to pick a sample size
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // With this flag set, decodeStream only fills outWidth and outHeight and returns no
            // pixels.
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, opt);
            // A sample size of 2 decodes a 2000x1000 image as 1000x500, using a quarter of the
            // memory.
            opt.inSampleSize = CommonMethod.getScaleValue(opt.outWidth, opt.outHeight, width, height);
            opt.inJustDecodeBounds = false;
            // A new stream is opened for the pixel pass because the bounds pass has already read
            // from the first one.
            bitmap = BitmapFactory.decodeStream(new URL(path).openStream(), null, opt);
            BitmapFactory.decodeStream(new URL(path).openStream(), null, opt);

            // put skips a null bitmap, so a failed decode is not cached.
            put(path, bitmap);
        }
        return bitmap;
    }
}
