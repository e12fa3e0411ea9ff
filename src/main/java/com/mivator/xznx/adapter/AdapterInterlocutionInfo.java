package com.mivator.xznx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mivator.xznx.R;
import com.mivator.xznx.common.HttpResult;
import com.mivator.xznx.common.HttpUtil;
import com.mivator.xznx.common.MyLog;
import com.mivator.xznx.common.MyTextHttpResponseHandler;
import com.mivator.xznx.model.JsonQuestionAnswerNum;
import com.mivator.xznx.model.ModelAnswer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 问题详情adapter
 */
public class AdapterInterlocutionInfo extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The caller's list is used directly with no copy, so changes to it show after
	 * notifyDataSetChanged.
	 */
	List<ModelAnswer> mModels;

	public AdapterInterlocutionInfo(Context context, List<ModelAnswer> models) {
		this.mContext = context;
		this.mModels = models;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mModels == null ? 0 : mModels.size();
	}

	@Override
	public ModelAnswer getItem(int position) {
		return mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_interlocution_info,
					null);
			holder.imageView1 = (ImageView) convertView
					.findViewById(R.id.imageView1);
			holder.textView1 = (TextView) convertView
					.findViewById(R.id.textView1);
			holder.textView2 = (TextView) convertView
					.findViewById(R.id.textView2);
			holder.textView3 = (TextView) convertView
					.findViewById(R.id.textView3);
			holder.textView4 = (TextView) convertView
					.findViewById(R.id.textView4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ModelAnswer model = getItem(position);
		holder.textView1.setText(model.getNickname());
		holder.textView2.setText(model.getDates());
		holder.textView3.setText(model.getContent());
		// Sends one network request per call; each rebind sends another, and only the reply to
		// the row's latest request is shown.
		getAnswerNumber(model.getNickname(), holder.textView4);
		return convertView;
	}

	/**
	 * 获取用户的回答统计
	 * 
	 * @param nickname
	 * @param tv
	 */
	private void getAnswerNumber(String nickname, final TextView tv) {
		final Map<String, String> map = new HashMap<String, String>();
		// The row remembers its latest request, so a late reply for an item it showed before is
		// dropped, and the counts of that item are cleared until the reply comes.
		tv.setTag(map);
		tv.setText("");
		// The request parameters are the user name, c=interlocution and m=get_nums.
		map.put("username", nickname);
		map.put("c", "interlocution");
		map.put("m", "get_nums");
		HttpUtil.get(map, new MyTextHttpResponseHandler(mContext) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					JsonQuestionAnswerNum tempJson = (new Gson()).fromJson(
							responseString, JsonQuestionAnswerNum.class);
					if (tempJson == null) {
						MyLog.e("", new Exception("json数据为空"));
						return;
					} else {
						HttpResult mResult = HttpResult.getInstance(tempJson
								.getError());
						// DataNull and error replies leave the text view unchanged.
						if (mResult == HttpResult.DataNull) {
							MyLog.i("数据为空");
						} else if (mResult == HttpResult.Success && tv.getTag() == map) {
							// The user's question and answer counts, as text so setText does not
							// read a number as a resource id.
							tv.setText("提问" + tempJson.getData().getQuestion_num() + " 回答" + tempJson.getData().getAnswer_num());
						} else {
							MyLog.e("数据返回错误",
									new Exception(mResult.toString()));
							return;
						}
					}
				} catch (JsonSyntaxException e) {
					MyLog.e(e.toString(), e);
				}
			}
		});
	}

	private class ViewHolder {
		ImageView imageView1;
		TextView textView1, textView2, textView3, textView4;

	}
}
