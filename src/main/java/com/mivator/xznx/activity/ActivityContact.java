/*
 * Shows a contact directory. It requests the list with c=pageindex, m=get_contact, the user's
 * phone and the MD5 of the last cached response, all kept in the SharedPreferences file "xznxw". A
 * response of "0" loads the cached JSON; any other response is parsed and becomes the new cache
 * with its hash. The data is turned into tree nodes shown in listView1, and tapping a node that
 * carries a member opens the dialer. Three header areas start an alarm call, a teleconference or a
 * call notice. linearLayout2 gets its listener only after data loads, because it passes contact to
 * ActivityTeleconference.
 */
package com.mivator.xznx.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.mivator.xznx.R;
import com.mivator.xznx.common.CommonField;
import com.mivator.xznx.common.CommonMethod;
import com.mivator.xznx.common.HttpUtil;
import com.mivator.xznx.common.MyLog;
import com.mivator.xznx.common.MyTextHttpResponseHandler;
import com.mivator.xznx.model.JsonContact;
import com.mivator.xznx.model.ModelMember;
import com.mivator.xznx.ui.tree.ContactBean;
import com.mivator.xznx.ui.tree.Node;
import com.mivator.xznx.ui.tree.SimpleTreeAdapter;
import com.mivator.xznx.ui.tree.TreeListViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class ActivityContact extends ActivityBase implements View.OnClickListener {

	private LinearLayout linearLayout1, linearLayout2, linearLayout3;
	private ListView listView1;
	/**
	 * Null until a response has been parsed.
	 */
	private JsonContact.ModelContact contact;
	private List<ContactBean> mDatas = new ArrayList<ContactBean>();
	private TreeListViewAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		initTitle();
		findViews();
		initData();
	}

	private void findViews() {
		linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
		linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
		linearLayout3 = (LinearLayout) findViewById(R.id.linearLayout3);
		listView1 = (ListView) findViewById(R.id.listView1);
		linearLayout1.setOnClickListener(this);
		linearLayout3.setOnClickListener(this);
	}

	private void initTitle() {
		setTitleBackgroudDefaultColor();
		setTitleLeftImage(R.drawable.icon_arrow_left, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		setTitleCenterDefaultView("通讯录");
	}

	private void initData() {
		Map<String, String> params = new HashMap<>();
		params.put("c", "pageindex");
		params.put("m", "get_contact");
		String phone = CommonField.user.getMobile();
		params.put("phone", phone);
		// The hash is an empty string when nothing has been cached yet.
		String md5Str = getSharedPreferences("xznxw", MODE_PRIVATE).getString("contact_verion", "");
		params.put("md5str", md5Str);
		HttpUtil.get(params, new MyTextHttpResponseHandler(mContext) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					JsonContact json = null;

					// "0" means the cached contact list is still current
					if ("0".equals(responseString)) {
						MyLog.i("从本地加载通讯录");
						String jsonString = getSharedPreferences("xznxw", MODE_PRIVATE).getString("contact_data", "");
						// If contact_data is missing, Gson returns null for the empty string, json
						// stays null and no list is shown.
						json = new Gson().fromJson(jsonString, JsonContact.class);
					} else {
						json = new Gson().fromJson(responseString, JsonContact.class);
						// Hashes the exact body, so the next request can report whether it is
						// unchanged.
						String md5Str = CommonMethod.getMD5(responseString);
						MyLog.i("从服务器加载通讯录，加密字符：" + md5Str);
						SharedPreferences.Editor editor = getSharedPreferences("xznxw", MODE_PRIVATE).edit();
						editor.putString("contact_verion", md5Str);
						editor.putString("contact_data", responseString);
						// commit writes the cache synchronously before the list is built.
						editor.commit();
					}
					if (json != null) {
						contact = json.getData();
						mDatas = CommonMethod.getNodesResouce(contact);

						mAdapter = new SimpleTreeAdapter<ContactBean>(listView1, mContext, mDatas, 1);
						listView1.setAdapter(mAdapter);

						linearLayout2.setOnClickListener(ActivityContact.this);

						mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
							@Override
							public void onClick(View v, Node node, int position) {
								// Nodes without a tag are not members and are ignored.
								if (node.getTag() == null || node.getTag() == null) {
									return;
								}
								// A member node's tag is a Bundle holding a Serializable "member";
								// nodes where it is null do nothing.
								ModelMember member = (ModelMember) ((Bundle) node.getTag()).getSerializable("member");
								if(member!=null){
									MyLog.i("phone:"+member.getStaffphone());
									// ACTION_DIAL opens the dialer with the number filled in and
									// does not place the call.
									startActivity(new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+member.getStaffphone())));
								}
							}
						});
					}
				} catch (Exception e) {
					MyLog.e(e.toString(), e);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearLayout1:
			MyLog.i("一键求救");
			call("pageindex", "get_call_alarm");
			break;
		case R.id.linearLayout2:
			MyLog.i("电话会议");
			Intent intent = new Intent(mContext,ActivityTeleconference.class);
			// contact has been set by the time this is reachable, because linearLayout2 gets its
			// listener only after parsing succeeds.
			intent.putExtra("contact",contact);
			startActivity(intent);
			break;
		case R.id.linearLayout3:
			MyLog.i("一键呼叫");
			call("pageindex", "get_call_notice");
			break;
		default:
			break;
		}
	}

	/**
	 * Hands the user's phone and the c/m request pair to ActivityCall; the alarm and notice
	 * buttons differ only in m.
	 */
	private void call(String c, String m) {
		Intent intent = new Intent(mContext, ActivityCall.class);
		String phone = CommonField.user.getMobile();
		intent.putExtra("phone", phone);
		intent.putExtra("c", c);
		intent.putExtra("m", m);
		startActivity(intent);
	}
}
