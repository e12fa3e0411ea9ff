/*
 * Fetches greenhouse environment readings once, when the views are set up, and shows them as rows
 * under a title header with a rain footer. getData sends a signed GET. On error_code 0 it builds
 * one PolytunnelData per sensor set from keys ending in _1, _7, _8 and _10, appends two empty
 * rows, writes the rain value into the footer and attaches a new PolyDataAdapter. The request and
 * both of its callbacks share isGeting, so only one request is in flight at a time. The adapter
 * callback covertView does nothing here.
 */
package com.mivator.xznx.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivator.xznx.R;
import com.mivator.xznx.adapter.app2.BaseCallbackAdapter;
import com.mivator.xznx.adapter.app2.PolyDataAdapter;
import com.mivator.xznx.adapter.app2.SimpleAdapterHolder;
import com.mivator.xznx.api.v2.model.PolytunnelData;
import com.mivator.xznx.common.HttpUtil;
import com.mivator.xznx.common.http.JsonHttpResponseHandler;
import com.mivator.xznx.common.http.RequestParams;
import com.mivator.xznx.common.http.URLUtil;
import com.mivator.xznx.ui.ViewByName;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**   
 * 大棚环境
 *
 */
public class PolytunnelFragment extends BaseFragment implements BaseCallbackAdapter.AdapterInter {
	
	private PolyDataAdapter mAdapter;
	@ViewByName("poly_date_listview")
	private ListView poly_date_listview;
	private View headerView;
	private View footerView;
	private TextView rainTview;
	private String rain;
	/**
	 * True while a request is outstanding; both the success and the failure callback clear it.
	 */
	private boolean isGeting = false;
	@Override
	protected int onCreate() {
		return R.layout.fragment_polytunnel;
	}

	@Override
	protected void onInit1Views() {
		headerView = mLnflater.inflate(R.layout.poly_title_layout, null);
		footerView = mLnflater.inflate(R.layout.poly_bottom_layout,null);
		// Header and footer are added before any adapter is set, which older ListView versions
		// require.
		poly_date_listview.addHeaderView(headerView);
		poly_date_listview.addFooterView(footerView);
		rainTview = (TextView) footerView.findViewById(R.id.item_yushui_tview);
		getData();
	}

	@Override
	protected void onInit2Params() {
	}

	private void getData(){
		// A call made while a request is still pending returns without sending anything.
		if(!isGeting){
			isGeting = true;
			RequestParams params = new RequestParams();
			// URLUtil builds the sign from the same text that is sent as data.
			params.put("sign", URLUtil.getSignString(""));
			params.put("data", "");
			HttpUtil.get(URLUtil.COMMON_PREFIX+URLUtil.DAPENG_ENVIRONMRNT, params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					// The flag is cleared before parsing, so a JSONException below still lets a
					// later call send a new request.
					isGeting = false;
					try {
						int error_code = response.getInt("error_code");
						if(error_code == 0){
							// Every reading is read with getString, so one missing key throws
							// JSONException and no rows are shown.
							JSONObject response_data = response.getJSONObject("data");
							List<PolytunnelData> mDatas = new ArrayList<PolytunnelData>();
							PolytunnelData env1 = new PolytunnelData();
							env1.setName(getString(R.string.poly_1_left_title));
							// Each row takes six readings whose keys share the row's suffix, for
							// example temperature_1 and humidity_1 for the first row.
							env1.setTemprature(response_data.getString("temperature_1"));
							env1.setHumidity(response_data.getString("humidity_1"));
							env1.setLight(response_data.getString("light_1"));
							env1.setCo2(response_data.getString("co2_1"));
							env1.setGround_temp(response_data.getString("ground_temp_1"));
							env1.setGround_humi(response_data.getString("ground_humi_1"));
							mDatas.add(env1);
							
							PolytunnelData env2 = new PolytunnelData();
							env2.setName(getString(R.string.poly_7_left_title));
							env2.setTemprature(response_data.getString("temperature_7"));
							env2.setHumidity(response_data.getString("humidity_7"));
							env2.setLight(response_data.getString("light_7"));
							env2.setCo2(response_data.getString("co2_7"));
							env2.setGround_temp(response_data.getString("ground_temp_7"));
							env2.setGround_humi(response_data.getString("ground_humi_7"));
							mDatas.add(env2);
							
							PolytunnelData env3 = new PolytunnelData();
							env3.setName(getString(R.string.poly_8_left_title));
							env3.setTemprature(response_data.getString("temperature_8"));
							env3.setHumidity(response_data.getString("humidity_8"));
							env3.setLight(response_data.getString("light_8"));
							env3.setCo2(response_data.getString("co2_8"));
							env3.setGround_temp(response_data.getString("ground_temp_8"));
							env3.setGround_humi(response_data.getString("ground_humi_8"));
							mDatas.add(env3);
							
							PolytunnelData env4 = new PolytunnelData();
							env4.setName(getString(R.string.poly_10_left_title));
							env4.setTemprature(response_data.getString("temperature_10"));
							env4.setHumidity(response_data.getString("humidity_10"));
							env4.setLight(response_data.getString("light_10"));
							env4.setCo2(response_data.getString("co2_10"));
							env4.setGround_temp(response_data.getString("ground_temp_10"));
							env4.setGround_humi(response_data.getString("ground_humi_10"));
							mDatas.add(env4);
							// Two rows with no values set follow the four sensor rows.
							mDatas.add(new PolytunnelData());
							mDatas.add(new PolytunnelData());
							rain = response_data.getString("rain");
							// Example: a rain value of "12" is shown as the footer label followed
							// by 12mm.
							rainTview.setText(getString(R.string.poly_bottom_jiangyu)+rain+"mm");
							// Every successful reply creates a new adapter, which replaces any
							// earlier one.
							mAdapter = new PolyDataAdapter(context, mDatas, R.layout.poly_list_item_layout);
							poly_date_listview.setAdapter(mAdapter);
						}else{
							// URLUtil maps the error code to a message resource; 0 means there is
							// no message, and the toast is skipped.
							int strId = URLUtil.getErrorStrRes(error_code);
							if(strId != 0)
							Toast.makeText(context, strId, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					isGeting = false;
					// Request failures end here with a generic message and no rows.
					Toast.makeText(context, R.string.http_request_failed,
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	@Override
	protected void onInit3Listeners() {
	}
	
	@Override
	public void covertView(SimpleAdapterHolder holder, int position, Object obj) {
	}
}
