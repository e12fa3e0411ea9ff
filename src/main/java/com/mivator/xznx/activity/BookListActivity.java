/*
 * Loads a member list from the server into one of two fragments and lets the user pick members for
 * a call. onCreate builds the title bar, creates SLHNormalFragment at index 0 and
 * SLHExpandFragment at index 1, shows index 0, shows the loading layout and fires the request. A
 * successful response fills mData and, while the normal fragment is showing, hands it to showList.
 * Fragments call addPhoneToChoose and removePhoneFromChoose to edit choosedMembers, which the
 * horizontal list displays, and tapping the call layout passes that list to CallActivity as JSON.
 */
package com.mivator.xznx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mivator.xznx.R;
import com.mivator.xznx.adapter.app2.BaseSimpleAdapter;
import com.mivator.xznx.adapter.app2.SlhChooseAdapter;
import com.mivator.xznx.common.CommonField;
import com.mivator.xznx.common.HttpUtil;
import com.mivator.xznx.common.ToastUtil;
import com.mivator.xznx.common.http.JsonHttpResponseHandler;
import com.mivator.xznx.common.http.RequestParams;
import com.mivator.xznx.common.http.URLUtil;
import com.mivator.xznx.data.ChooseMember;
import com.mivator.xznx.data.SLHData;
import com.mivator.xznx.fragment.SLHExpandFragment;
import com.mivator.xznx.fragment.SLHNormalFragment;
import com.mivator.xznx.widget.LinearListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookListActivity extends ActivityBase implements View.OnClickListener{

	/**
	 * Index 0 holds SLHNormalFragment and index 1 SLHExpandFragment; mIndex selects from this
	 * list.
	 */
	private ArrayList<Fragment>fragments=new ArrayList<Fragment>();
	
	private LinearLayout loadingLayout;
	
	private LinearLayout callLayout;
	
	/**
	 * Null until the list request succeeds with error_code 0; the right title button refuses to
	 * switch to the expanded view while it is null.
	 */
	private SLHData mData=null;
	
	/**
	 * -1 means no fragment is shown yet, so the first doChanger(0) from initView always commits a
	 * transaction.
	 */
	private int mIndex=-1;
	
	private LinearListView horiListview;
	
	private SlhChooseAdapter horiMadapter;
	
	/**
	 * Members picked for calling, kept free of duplicates by the contains() check; horiMadapter is
	 * built over this list.
	 */
	private List<ChooseMember>choosedMembers=new ArrayList<ChooseMember>();
	
	public SLHData getmData() {
		return mData;
	}

	public void setmData(SLHData mData) {
		this.mData = mData;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_single_layout);
		
		initTitle();
		initView();
		showOrDiss(true);
		getDataFromInternet();
	}
	
	private void initTitle(){
		setTitleLeftImage(R.drawable.icon_arrow_left, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTitleBackgroudDefaultColor();
		setTitleCenterDefaultView(R.string.slh_book_list,new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Toggles between the two fragments: from index 0 it needs mData, from index 1 it always
		// returns to 0. The button is hidden right after being set up.
		setTitleRightImage(R.drawable.group_icon_huzhu, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mIndex==0) {
					if(mData!=null){
						doChanger(1);
					} else {
						ToastUtil.toastMsg(getBaseContext(), R.string.can_not_show_slh_list);
					}
				} else if(mIndex==1){
					doChanger(0);
				}
			}
		});
		imageViewRight.setVisibility(View.GONE);
	}
	
	private void initView(){
		loadingLayout=(LinearLayout)findViewById(R.id.loading_root_linearLayout);
		callLayout=(LinearLayout)findViewById(R.id.call_linear_layout);
		horiListview=(LinearListView)findViewById(R.id.horizontal_list);
		
		callLayout.setOnClickListener(this);
		
		for(int i=0;i<2;i++){
			
			// Each fragment is instantiated with an empty Bundle as its arguments.
			Bundle bundle=new Bundle();
			if(i==0){
				fragments.add(Fragment.instantiate(this, SLHNormalFragment.class.getName(), bundle));
			} else if(i==1){
				fragments.add(Fragment.instantiate(this, SLHExpandFragment.class.getName(), bundle));
			}
		}
		
		doChanger(0);
	}
	
	
	private void doChanger(int index){
		// Replacing only on a change avoids re-committing the fragment already shown; indexes
		// other than 0 or 1 are stored but commit nothing.
		if(mIndex!=index){
			mIndex=index;
			if(mIndex==0){
				getSupportFragmentManager().beginTransaction().replace(R.id.content_framelayout, fragments.get(mIndex)).commit();
			} else if(mIndex==1){
				getSupportFragmentManager().beginTransaction().replace(R.id.content_framelayout, fragments.get(mIndex)).commit();
			}		
		}
	}
	
	private void showOrDiss(boolean isShow){
		if(isShow){
			loadingLayout.setVisibility(View.VISIBLE);
		} else {
			loadingLayout.setVisibility(View.GONE);
		}
	}
	
	private void getDataFromInternet(){
		JsonObject json=new JsonObject();
		// Requires CommonField.user to be non-null when this activity starts, since its id and
		// ticket form the request body.
		json.addProperty("user_id", CommonField.user.getId());
		json.addProperty("ticket", CommonField.user.getTicket());
		// The signature is computed over the exact JSON string sent as "data", so both parameters
		// must come from the same req value.
		String req=new Gson().toJson(json).toString();
		RequestParams p=new RequestParams();
		p.put("sign", URLUtil.getSignString(req));
		p.put("data",req);
		HttpUtil.get(URLUtil.COMMON_PREFIX+URLUtil.SLH_BOOKLIST_URL, p, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Each callback hides the loading layout, whatever the outcome.
				showOrDiss(false);
				try {
					// error_code 0 means success: the "data" object is re-serialized and mapped
					// onto SLHData by Gson. Any other code is turned into a string resource by
					// URLUtil.getErrorStrRes and toasted.
					int code=response.getInt("error_code");
					if(code==0){
						Log.e("Book", response.toString());
						String datas=response.getJSONObject("data").toString();
						Gson gson=new Gson();
						mData=gson.fromJson(datas, SLHData.class);
						// Only the normal fragment is handed the data here; while index 1 is
						// showing, mData is just stored.
						if(mIndex==0){
							SLHNormalFragment f=(SLHNormalFragment) fragments.get(mIndex);
							f.showList(mData);
						}
						
					} else {
						int strRes=URLUtil.getErrorStrRes(code);
						Toast.makeText(mContext, strRes, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				Log.e("Book->str", responseString);
				showOrDiss(false);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				showOrDiss(false);
				Toast.makeText(mContext, R.string.http_request_failed, Toast.LENGTH_SHORT).show();
			}
			
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				Log.e("Book->array", response.toString());
				showOrDiss(false);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Log.e("Book->filed", responseString);
				showOrDiss(false);
				Toast.makeText(mContext, R.string.http_request_failed, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Log.e("Book->filedArray", errorResponse.toString());
				Toast.makeText(mContext, R.string.http_request_failed, Toast.LENGTH_SHORT).show();
				showOrDiss(false);
			}
		});
	}

	/**
	 * Forwards a refresh request only when the current fragment is SLHNormalFragment; with the
	 * expanded fragment showing it does nothing. mIndex must already be 0 or 1.
	 */
	public void notifyFragemnt(Object object,BaseSimpleAdapter adapter){
		Fragment f=fragments.get(mIndex);
		if(f instanceof SLHNormalFragment){
			SLHNormalFragment fragment=(SLHNormalFragment)f;
			fragment.notifyAllAdapter(object,adapter);
		}
	}
	
	//将一个选择项添加到选择列表
	public void addPhoneToChoose(ChooseMember member){
		// A member already in the list, as judged by contains(), is not added again; the
		// empty-list branch performs the same add.
		if(choosedMembers.size()==0){
			choosedMembers.add(member);
		} else if(!choosedMembers.contains(member)){
			choosedMembers.add(member);
		}
		
		// The adapter is created on the first add and bound to the horizontal list; later adds
		// only notify it of the change.
		if(horiMadapter==null){
			horiMadapter=new SlhChooseAdapter(this, choosedMembers, R.layout.item_choose_member_layout);
			horiListview.setAdapter(horiMadapter);
		}else {
			horiMadapter.notifyDataSetChanged();
		}
	}
	
	public void removePhoneFromChoose(ChooseMember member){
		// Relies on addPhoneToChoose having run at least once, because horiMadapter is only
		// created there.
		if(choosedMembers.size()>0){
			if(choosedMembers.contains(member)){
				choosedMembers.remove(member);
			}
		}
		horiMadapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.call_linear_layout:
			// With nothing chosen a toast is shown; otherwise the chosen members are serialized to
			// JSON and sent to CallActivity as "pns" together with type 1.
			if(choosedMembers.size()==0){
				ToastUtil.toastMsg(this, R.string.no_choose_anyone);
			} else {
				Gson gson=new Gson();
				String data=gson.toJson(choosedMembers).toString();
				Intent intent=new Intent();
				intent.setClass(this, CallActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("pns", data);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
	
}
