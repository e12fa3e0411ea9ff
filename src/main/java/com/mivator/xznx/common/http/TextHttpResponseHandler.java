package com.mivator.xznx.common.http;

/**
 * The app's name for android-async-http's TextHttpResponseHandler.
 */
public abstract class TextHttpResponseHandler extends com.loopj.android.http.TextHttpResponseHandler {
}
