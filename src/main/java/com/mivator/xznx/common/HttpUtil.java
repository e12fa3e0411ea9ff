/*
 * Sends HTTP requests through one shared AsyncHttpClient, set up once with a 30-second timeout and
 * the pool from ThreadHelper. Each request method first checks Constant.isNetConnect, and when it
 * is false it does nothing, so the handler gets no callback at all. The Map-based calls build a
 * query URL against one host through getURL. The api-based calls serialize a JsonObject, sign it
 * with URLUtil.getSignString and send it as the "sign" and "data" parameters to a second host.
 */
package com.mivator.xznx.common;

import com.google.gson.JsonObject;
import com.mivator.xznx.common.http.AsyncHttpClient;
import com.mivator.xznx.common.http.JsonHttpResponseHandler;
import com.mivator.xznx.common.http.RequestParams;
import com.mivator.xznx.common.http.TextHttpResponseHandler;
import com.mivator.xznx.common.http.URLUtil;

import java.util.Iterator;
import java.util.Map;

public class HttpUtil {
	/**
	 * Shared by every caller, so settings changed through getClient affect all later requests.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	
	static{
		// The static initializer runs before the first static method call, so no request goes out
		// unconfigured.
		client.setTimeout(30000);
		client.setThreadPool(ThreadHelper.getThreadPool());
	}
	
	public static void get(Map<String, String> params,TextHttpResponseHandler res) {
		if(Constant.isNetConnect){
		String encryptURL=getURL(params);
		MyLog.i("get "+encryptURL);
		client.get(encryptURL, res);
		}
	}

	public static void post(Map<String,String> urlParams,RequestParams params,TextHttpResponseHandler res){
		if(Constant.isNetConnect){
		String encryptURL=getURL(urlParams);
		MyLog.i("post "+encryptURL);
		client.post(encryptURL, params, res);
		}
	}
	
	public static void post(String url,
			RequestParams params, JsonHttpResponseHandler res) {
		if(Constant.isNetConnect){
		client.post(url, params, res);
		}
	}

	public static void get(String url, RequestParams params,
			JsonHttpResponseHandler res) {
		if(Constant.isNetConnect){
		client.get(url, params, res);
		}
	}

	public static AsyncHttpClient getClient() {
		return client;
	}
	
	public static void get(String api,JsonObject json,TextHttpResponseHandler res){
		if(Constant.isNetConnect){
		String str=json.toString();
		RequestParams params = new RequestParams();
		params.put("sign", URLUtil.getSignString(str));
		params.put("data", str);
		String encryptURL="http://www.agri-info.example/api/v1/"+api;
		MyLog.i("get "+encryptURL);
		client.get(encryptURL, params, res);
		}
	}
	
	public static void post(String api,JsonObject json,TextHttpResponseHandler res){
		if(Constant.isNetConnect){
		String str=json.toString();
		RequestParams params = new RequestParams();
		params.put("sign", URLUtil.getSignString(str));
		params.put("data", str);
		String encryptURL="http://www.agri-info.example/api/v1/"+api;
		MyLog.i("get "+encryptURL);
		client.post(encryptURL, params, res);
		}
	}
	
	/**
	 * Keys and values are appended as given, with no encoding, in the map's iteration order. A
	 * LinkedHashMap {a=1,b=2} gives index.php?a=1&b=2, and a null or empty map returns the bare
	 * base URL.
	 */
	public static String getURL(Map<String, String> params) {

		StringBuffer stringBuffer = new StringBuffer("http://port.agri-info.example/index.php");

		if (params == null || params.isEmpty() == true) {

			return stringBuffer.toString();
		}

		Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> sEntry = it.next();

			// The buffer length equals the base URL length only before the first pair is added, so
			// that pair gets "?" and each later one gets "&".
			if (stringBuffer.length() == "http://port.agri-info.example/index.php".length()) {
				stringBuffer.append("?");
			} else {
				stringBuffer.append("&");
			}

			stringBuffer.append(sEntry.getKey());
			stringBuffer.append("=");
			stringBuffer.append(sEntry.getValue());
		}

		return stringBuffer.toString();
	}
	
}
