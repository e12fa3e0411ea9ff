package com.mivator.xznx.common.http;

/**
 * The app's name for android-async-http's RequestParams.
 */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
