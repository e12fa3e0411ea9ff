/*
 * Builds a group-call request on top of ActivityCall's calling screen and reacts to its result.
 * onCreate lists the chosen members' names under the call view. call() overrides the parent's
 * hook: it signs a JSON body and posts it. On error_code 0 it tells the calling fragment of
 * success and switches to calling(); a server error code or any transport failure shows a toast
 * and ends in callFail().
 */
package com.mivator.xznx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivator.xznx.R;
import com.mivator.xznx.common.CommonField;
import com.mivator.xznx.common.HttpUtil;
import com.mivator.xznx.common.http.JsonHttpResponseHandler;
import com.mivator.xznx.common.http.RequestParams;
import com.mivator.xznx.common.http.URLUtil;
import com.mivator.xznx.data.ChooseMember;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Group call: asks the server to call the members handed on as "pns" (a JSON list of
 * ChooseMember) with the call "type", and shows calling or the failure as ActivityCall does.
 */
public class CallActivity extends ActivityCall {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "pns" extra is parsed here only to show names; call() later embeds the same extra as
		// raw JSON, so both read one list.
		ChooseMember[] members = new Gson().fromJson(getIntent().getStringExtra("pns"), ChooseMember[].class);
		StringBuilder names = new StringBuilder();
		for (ChooseMember m : members) {
			// Puts a separator only between names, never before the first, so members A and B give
			// "A、B".
			names.append(names.length() == 0 ? "" : "、").append(m.getName());
		}
		TextView membersView = (TextView) findViewById(R.id.call_members_tview);
		// The joined names fill the placeholder of the call_members string.
		membersView.setText(getString(R.string.call_members, names));
		membersView.setVisibility(View.VISIBLE);
	}

	@Override
	void call() {
		JsonObject json = new JsonObject();
		json.addProperty("user_id", CommonField.user.getId());
		json.addProperty("ticket", CommonField.user.getTicket());
		json.addProperty("type", getIntent().getIntExtra("type", 1));
		// Embeds the member list as a JSON array rather than a quoted string, so the server gets
		// the same structure the intent carried.
		json.add("pns", JsonParser.parseString(getIntent().getStringExtra("pns")));
		String data = json.toString();
		RequestParams params = new RequestParams();
		// The signature is computed over the exact data string that is sent next, so data must not
		// change between signing and putting it.
		params.put("sign", URLUtil.getSignString(data));
		params.put("data", data);
		HttpUtil.post(URLUtil.COMMON_PREFIX + URLUtil.SLH_CALL_URL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// A missing error_code reads as -1 and so takes the failure branch.
				int code = response.optInt("error_code", -1);
				if (code == 0) {
					((FragmentCalling) fragment1).callSuccess();
					// The fragment is updated first, then the screen moves into its calling state.
					calling();
				} else {
					// The server's code is mapped to a message resource before the call is ended
					// as failed.
					Toast.makeText(CallActivity.this, URLUtil.getErrorStrRes(code), Toast.LENGTH_SHORT).show();
					callFail();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Both failure overloads treat a failed request alike: same toast, then
				// callFail().
				Toast.makeText(CallActivity.this, R.string.http_request_failed, Toast.LENGTH_SHORT).show();
				callFail();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(CallActivity.this, R.string.http_request_failed, Toast.LENGTH_SHORT).show();
				callFail();
			}
		});
	}
}
