/*
 * Process-wide static state: a Context, the image loader, the screen size and the current user.
 * All stay null or zero until set elsewhere.
 */
package com.mivator.xznx.common;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivator.xznx.model.ModelUser;

public class CommonField {

    public static Context mContext = null;
    public static ImageLoader mImageLoader = null;
    public static int displayWidth = 0;
    public static int displayHeight = 0;


    public static ModelUser user = null;
}
