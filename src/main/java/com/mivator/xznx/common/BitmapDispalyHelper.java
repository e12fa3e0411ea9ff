/*
 * Sends a local file path or a URL to the shared loader in CommonField, which must be assigned
 * before any call.
 */
package com.mivator.xznx.common;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

public class BitmapDispalyHelper {
    public static void displayImageFromLocal(ImageView iv, String imagePath) {
        CommonField.mImageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(imagePath), iv);
    }

    public static void displayImageFromIntent(ImageView iv, String imageUrl) {
        displayImageFromIntent(iv,imageUrl,CommonField.displayWidth,CommonField.displayHeight);
    }

    public static void displayImageFromIntent(ImageView iv, String imageUrl,int w,int h) {
        CommonField.mImageLoader.displayImage(imageUrl, iv);
    }
}
