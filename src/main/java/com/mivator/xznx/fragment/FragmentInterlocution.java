/*
 * Shows question-and-answer rows in the shared pull-to-refresh list and picks the query from the
 * arguments: the user's collected items, the user's own questions or answers, or one category's
 * question list. initData builds the request from the inherited start and index and asks for ten
 * rows, and the handler appends the reply to mModels, which the adapter displays. start then
 * becomes the row count and index becomes the server's num, so the next call continues from there.
 * A reply the server marks as empty sets isLoadOver.
 */
package com.mivator.xznx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.mivator.xznx.activity.ActivityInterlocutionInfo;
import com.mivator.xznx.adapter.AdapterInterlocution;
import com.mivator.xznx.common.CommonField;
import com.mivator.xznx.common.Constant;
import com.mivator.xznx.common.HttpResult;
import com.mivator.xznx.common.HttpUtil;
import com.mivator.xznx.common.MyLog;
import com.mivator.xznx.common.MyTextHttpResponseHandlerRefresh;
import com.mivator.xznx.model.JsonInterlocution;
import com.mivator.xznx.model.ModelInterlocution;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

//问答
public class FragmentInterlocution extends FragmentCommonListView {
	private AdapterInterlocution adapter;
	/**
	 * Backing list shared with the adapter; the code here changes it in place and never replaces
	 * it.
	 */
	private List<ModelInterlocution> mModels;
	private int categorie_id = 0;// 版块id
	
	
	private boolean isMy = false;
	int channel_id=6;
	private int questionOrAnswer = 0;// 0我的提问，1我的回答

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);

		Bundle arg = getArguments();
		if (arg != null) {
			isMy = arg.getBoolean("isMy", false);
			// Defaults to -1 when absent, and then initData adds no m parameter for the own-items
			// query.
			questionOrAnswer = arg.getInt("questionOrAnswer", -1);
			categorie_id = getArguments().getInt("categorie_id", -1);
			isMyCollection=arg.getBoolean(Constant.ARGUMENT_ISMYCOLLECTION, false);
		}

		mModels = new ArrayList<ModelInterlocution>();
		adapter = new AdapterInterlocution(getActivity(), mModels);
		listView1.setAdapter(adapter);
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 这个listview有头，做了减法
				Intent intent = new Intent(getActivity(),
						ActivityInterlocutionInfo.class);
				ModelInterlocution model = mModels.get(position - 1);

				intent.putExtra("question_id", model.getId());
				intent.putExtra("categorie_id", model.getQuestion().getCatid());
				startActivity(intent);
			}
		});

		return v;
	}

	@Override
	protected void initData() {

		Map<String, String> map = new HashMap<String, String>();
		map.put("c", "interlocution");

		// A collection query takes precedence over isMy, and this branch also overwrites c with
		// pub.
		if(this.isMyCollection){
			map.put("m", "my_collection");
			map.put("c", "pub");
			map.put("channel_id", channel_id+"");
			map.put("tid", "1");
			map.put("userid", CommonField.user.getId()+"");
		}else if (isMy) {
			if (questionOrAnswer == 0) {
				map.put("m", "my_questions_list");
				
			} else if (questionOrAnswer == 1) {
				map.put("m", "my_answer_list");
			}
			map.put("user_id", CommonField.user.getId() + "");
			
		} else {
			map.put("m", "question_list");
			map.put("categorie_id", categorie_id + "");
		}
		map.put("start", start + "");
		map.put("limit", "10");
		
		// index is sent only after a reply has supplied a positive num.
		if (index > 0) {
			map.put("index", index + "");
		}

		HttpUtil.get(map, new MyTextHttpResponseHandlerRefresh(getActivity(),
				listView1) {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					super.onSuccess(statusCode, headers, responseString);

					if (start == 0)// 如果是刷新数据，数据需要清空
						mModels.clear();

					JsonInterlocution json = new Gson().fromJson(
							responseString, JsonInterlocution.class);
					if (HttpResult.getInstance(json.getError()).equals(
							HttpResult.DataNull)) {
						isLoadOver = true;
						adapter.notifyDataSetChanged();
					} else {
						mModels.addAll(json.getData());
						adapter.notifyDataSetChanged();
						// Offset for the next call: after a first chunk of ten rows, start becomes
						// 10 and the next request asks from there.
						start = mModels.size();
						index = json.getNum();
					}
				} catch (Exception e) {
					MyLog.e("有异常", e);
				}
			}
		});
	}
}
