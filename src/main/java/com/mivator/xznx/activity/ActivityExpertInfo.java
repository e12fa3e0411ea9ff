/*
 * Shows the profile of the user named by the launching intent's "username" extra, along with that
 * user's answers and their question and answer counts. initData sends an expert lookup and a count
 * lookup, and both reuse one parameter map. If the server reports no expert data, a follow-up
 * request fetches plain user info instead and hides the expert-only views. Either successful
 * lookup passes the user id to initAnswerList, which fills the list. findViews must run before
 * initData, because every response callback writes into the view fields.
 */
package com.mivator.xznx.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mivator.xznx.R;
import com.mivator.xznx.adapter.AdapterInterlocution;
import com.mivator.xznx.common.BitmapDispalyHelper;
import com.mivator.xznx.common.HttpResult;
import com.mivator.xznx.common.HttpUtil;
import com.mivator.xznx.common.MyLog;
import com.mivator.xznx.common.MyTextHttpResponseHandler;
import com.mivator.xznx.model.JsonExpert;
import com.mivator.xznx.model.JsonInterlocution;
import com.mivator.xznx.model.JsonQuestionAnswerNum;
import com.mivator.xznx.model.JsonUser;
import com.mivator.xznx.model.ModelExpert;
import com.mivator.xznx.model.ModelInterlocution;
import com.mivator.xznx.model.ModelUser;
import com.mivator.xznx.ui.pullrefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityExpertInfo extends ActivityBase {
	/**
	 * textView1 to textView5 hold the name and expert details, and textView6 and textView7 hold
	 * the two counts.
	 */
	private TextView textView1, textView2, textView3, textView4, textView5, textView6, textView7;
	private ImageView imageView1;
	private PullToRefreshListView listView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expert_info);
		initTitle();
		findViews();
		// Both requests start here, so their callbacks can use the fields that findViews has just
		// filled.
		initData();
	}

	private void initTitle() {
		setTitleBackgroudColor(Color.rgb(72, 195, 165));
		setTitleLeftImage(R.drawable.icon_arrow_left, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		Map<String, String> map = new HashMap<String, String>();
		String username = getIntent().getStringExtra("username");
		map.put("c", "user");
		map.put("m", "expert");
		map.put("username", username);
		HttpUtil.get(map, new MyTextHttpResponseHandler(this) {
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, String responseString) {
				try {
					JsonExpert json = new Gson().fromJson(responseString, JsonExpert.class);
					// The server's error code is mapped to an HttpResult, which picks one of three
					// branches: Success shows the expert, DataNull falls back to the plain user,
					// and anything else is only logged.
					HttpResult result = HttpResult.getInstance(json.getError());
					if (result.equals(HttpResult.Success)) {
						// Only the first record is used. An empty data list throws here, and the
						// outer catch only logs it, so the views keep their layout defaults.
						ModelExpert expert = json.getData().get(0);
						if (expert != null) {
							// The answer list is keyed by the numeric userid from this record, not
							// by the username used for the lookup.
							initAnswerList(expert.getUserid());
							textView1.setText(expert.getNickname());
							textView2.setText("职位：" + expert.getAcademic_title());
							textView3.setText("单位：" + expert.getNickname());
							textView4.setText("擅长领域：" + expert.getAccomplishing());
							textView5.setText("简介：" + expert.getDescribtion());
							BitmapDispalyHelper.displayImageFromIntent(imageView1, expert.getImgurl());
						}
					} else if (result.equals(HttpResult.DataNull)) {
						// 获取用户基本信息
						map.put("m", "userinfo");
						// The shared map still holds "username", but it may already hold
						// "interlocution" from the counts request below, so "c" is set back to
						// "user" along with the new method.
						map.put("c", "user");
						HttpUtil.get(map, new MyTextHttpResponseHandler(mContext) {
							public void onSuccess(int statusCode, org.apache.http.Header[] headers, String responseString) {
								try {
									super.onSuccess(statusCode, headers, responseString);
									JsonUser json = new Gson().fromJson(responseString, JsonUser.class);
									if (json != null) {
										HttpResult result = HttpResult.getInstance(json.getError());
										if (result.equals(HttpResult.Success)) {
											ModelUser user = null;
											if (json.getData() != null) {
												// A null data list leaves user null, so nothing on
												// screen changes.
												user = json.getData().get(0);
											}
											if (user != null) {
												initAnswerList(user.getId());
												textView1.setText(user.getName());
												// A plain user record only supplies a name, so the
												// expert detail views and the avatar are hidden
												// instead of showing empty labels.
												textView2.setVisibility(View.GONE);
												textView3.setVisibility(View.GONE);
												textView4.setVisibility(View.GONE);
												textView5.setVisibility(View.GONE);
												imageView1.setVisibility(View.GONE);
											}
										}
									}
								} catch (JsonSyntaxException e) {
									MyLog.e(e.toString(), e);
								}
							}
						});
					} else {
						// For results other than Success and DataNull, only a log entry is written
						// and the screen stays unfilled.
						MyLog.e("数据读取失败" + result.toString());
					}
				} catch (Exception e) {
					MyLog.e("有异常", e);
				}
			}
		});

		// 获取数量
		map.put("c", "interlocution");
		// The counts request reuses the same map, so "username" from above is sent with it too.
		map.put("m", "get_nums");
		HttpUtil.get(map, new MyTextHttpResponseHandler(mContext) {
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, String responseString) {
				try {
					JsonQuestionAnswerNum json = new Gson().fromJson(responseString, JsonQuestionAnswerNum.class);
					if (json == null) {

						MyLog.e("", new Exception("json数据为空"));
					} else {
						HttpResult result = HttpResult.getInstance(json.getError());
						if (result == HttpResult.DataNull) {
							MyLog.i("数据为空");
						} else if (result == HttpResult.Success) {
							// textView6 shows question_num and textView7 shows answer_num. For
							// example, 4 and 9 give "回答4条" and "回复9条".
							textView6.setText("回答" + json.getData().getQuestion_num() + "条");
							textView7.setText("回复" + json.getData().getAnswer_num() + "条");
						} else {

							MyLog.e("数据返回错误", new Exception(result.toString()));
						}
					}
				} catch (JsonSyntaxException e) {
					MyLog.e(e.toString(), e);
				}

			}
		});
	}

	/**
	 * Loads the answers for the given user id and installs a new adapter on listView1 each time it
	 * is called. The data list goes to the adapter exactly as parsed, and any exception is only
	 * logged.
	 */
	private void initAnswerList(int user_id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("c", "interlocution");
		map.put("m", "my_answer_list");
		map.put("user_id", user_id + "");
		HttpUtil.get(map, new MyTextHttpResponseHandler(this) {
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, String responseString) {
				try {
					super.onSuccess(statusCode, headers, responseString);
					JsonInterlocution json = new Gson().fromJson(responseString, JsonInterlocution.class);
					List<ModelInterlocution> models = json.getData();

					listView1.setAdapter(new AdapterInterlocution(ActivityExpertInfo.this, models));
				} catch (Exception e) {
					MyLog.e(e.toString(), e);
				}
			}
		});
	}

	private void findViews() {
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView5 = (TextView) findViewById(R.id.textView5);
		textView6 = (TextView) findViewById(R.id.textView6);
		textView7 = (TextView) findViewById(R.id.textView7);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		listView1 = (PullToRefreshListView) findViewById(R.id.listView1);

	}

}
