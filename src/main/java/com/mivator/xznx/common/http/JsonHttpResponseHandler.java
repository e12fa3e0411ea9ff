package com.mivator.xznx.common.http;

/**
 * The app's name for android-async-http's JsonHttpResponseHandler.
 */
public class JsonHttpResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {
}
