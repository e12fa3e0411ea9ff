/*
 * Shows one question and its answers, chosen by the "question_id" and "categorie_id" intent
 * extras. initData reloads the content and refills mModels, the list that mAdapter shows. It runs
 * in onStart, on pull-down refresh, and after an answer is posted. Tapping textView2 builds a
 * dialog that posts a new answer for the current user. findViews must run in onCreate before
 * onStart calls initData, since initData touches listView1, mModels and mAdapter.
 */
package com.mivator.xznx.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivator.xznx.R;
import com.mivator.xznx.adapter.AdapterInterlocutionInfo;
import com.mivator.xznx.common.CommonField;
import com.mivator.xznx.common.CommonMethod;
import com.mivator.xznx.common.HttpResult;
import com.mivator.xznx.common.HttpUtil;
import com.mivator.xznx.common.MyLog;
import com.mivator.xznx.common.MyTextHttpResponseHandler;
import com.mivator.xznx.common.MyTextHttpResponseHandlerRefresh;
import com.mivator.xznx.model.JsonBase;
import com.mivator.xznx.model.JsonInterlocutionInfo;
import com.mivator.xznx.model.ModelAnswer;
import com.mivator.xznx.ui.pullrefresh.PullToRefreshBase;
import com.mivator.xznx.ui.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 问答细节
 * 
 */
public class ActivityInterlocutionInfo extends ActivityBase {
	/**
	 * A missing extra leaves -1, and that value is still sent to the server as is.
	 */
	private int question_id, categorie_id;
	private PullToRefreshListView listView1;
	private TextView textView1, textView2;
	private AdapterInterlocutionInfo mAdapter;
	private List<ModelAnswer> mModels;
	/**
	 * Rebuilt by initPubAnswer on every tap, so each dialog starts with an empty text field.
	 */
	private AlertDialog.Builder pubAnswer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interlocution_info);
		question_id = getIntent().getIntExtra("question_id", -1);
		categorie_id = getIntent().getIntExtra("categorie_id", -1);
		initTitle();
		findViews();
	}

	private void initTitle() {
		setTitleLeftImage(R.drawable.icon_arrow_left, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTitleBackgroudDefaultColor();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Loading here rather than in onCreate means the content is fetched again whenever the
		// screen becomes visible.
		initData();
	}

	private void initData() {
		Map<String, String> map = new HashMap<String, String>();

		map.put("c", "interlocution");
		map.put("m", "content");
		map.put("question_id", question_id + "");
		map.put("categorie_id", categorie_id + "");
		HttpUtil.get(map, new MyTextHttpResponseHandlerRefresh(mContext, listView1) {
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, String responseString) {
				try {
					super.onSuccess(statusCode, headers, responseString);
					JsonInterlocutionInfo json = new Gson().fromJson(responseString, JsonInterlocutionInfo.class);

					// A response with null data leaves whatever is already on screen.
					if (json.getData() != null) {
						JsonInterlocutionInfo.ModelInterlocutionData data = json.getData();
						textView1.setText(data.getQuestion().getContent());
						if (data.getAnswer() == null) {
							setTitleCenterDefaultView("共0人回答");
						} else {
							// The same list object is cleared and refilled because mAdapter holds
							// that reference; assigning a new list would leave the adapter showing
							// old rows.
							mModels.clear();
							mModels.addAll(data.getAnswer());
							mAdapter.notifyDataSetChanged();
							// The title shows the answer count; for example, 3 answers give
							// "共3人回答".
							setTitleCenterDefaultView("共" + data.getAnswer().size() + "人回答");
						}

					}

				} catch (Exception e) {
					MyLog.e(e.toString(), e);
				}
			}
		});
	}

	private void initPubAnswer() {

		// A fresh view is inflated on each call, so the text typed for an earlier answer is not
		// carried over.
		View view = getLayoutInflater().inflate(R.layout.dialog_pub_answer, null);
		final EditText editText1 = (EditText) view.findViewById(R.id.editText1);
		pubAnswer = new AlertDialog.Builder(mContext).setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String content = editText1.getText().toString().trim();
				// Input is trimmed first, so text made only of spaces is rejected with a toast and
				// no request is sent.
				if (content.length() == 0) {
					CommonMethod.showToast(mContext, "内容为空");
				} else {
					Map<String, String> map = new HashMap<String, String>();
					// The client IP is added only when it is non-null and non-empty.
					String ip = CommonMethod.GetHostIp();
					if (ip != null && ip.length() > 0)
						map.put("clientip", ip);
					map.put("c", "interlocution");
					map.put("m", "pub_answer");
					map.put("content", content);
					map.put("questionid", "" + question_id);
					map.put("catid", "" + categorie_id);
					// CommonField.user must be non-null here, because its id is read outside any
					// try block.
					map.put("userid", CommonField.user.getId() + "");

					HttpUtil.get(map, new MyTextHttpResponseHandler(mContext) {
						public void onSuccess(int statusCode, org.apache.http.Header[] headers, String responseString) {
							try {
								MyLog.i("responseString:" + responseString);
								JsonBase json = new Gson().fromJson(responseString, JsonBase.class);
								if (json == null) {
									CommonMethod.showToast(mContext, "服务器未响应");
									MyLog.e("", new Exception("json数据为空"));
								} else {
									HttpResult result = HttpResult.getInstance(json.getError());
									if (result == HttpResult.Success) {
										// 显示回答列表
										CommonMethod.showToast(mContext, "回答已提交");
										// On success the content is loaded again, so the new
										// answer and the updated count appear.
										initData();
									} else {
										// Any other result shows a failure toast and logs the
										// result, and the list stays as it was.
										CommonMethod.showToast(mContext, "数据提交失败");
										MyLog.e("数据返回错误", new Exception(result.toString()));
									}
								}
							} catch (Exception e) {
								MyLog.e(e.toString(), e);
							}
						}
					});
				}

			}
		}).setNegativeButton("取消", null);
	}

	private void findViews() {
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);

		textView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initPubAnswer();
				pubAnswer.show();
			}
		});

		listView1 = (PullToRefreshListView) findViewById(R.id.listView1);
		// Only pull-down refresh is enabled; there is no loading of more rows from the end.
		listView1.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mModels = new ArrayList<ModelAnswer>();
		mAdapter = new AdapterInterlocutionInfo(mContext, mModels);
		listView1.setAdapter(mAdapter);
		// Set a listener to be invoked when the list should be refreshed.
		listView1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A refresh runs the full content request again with the same ids.
				initData();
			}
		});

	}
}
