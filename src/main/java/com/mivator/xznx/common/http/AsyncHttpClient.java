package com.mivator.xznx.common.http;

/**
 * The app's name for android-async-http's AsyncHttpClient.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
