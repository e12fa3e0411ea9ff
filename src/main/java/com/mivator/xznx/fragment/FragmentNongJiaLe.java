/*
 * Shows consulting items for one fixed category and channel, loaded in batches of ten through the
 * list setup inherited from FragmentCommonListView. Each reply either appends items and moves the
 * start and index cursors forward, or marks the list as fully loaded. Tapping a row opens its
 * detail screen with the same category and channel ids.
 */
package com.mivator.xznx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mivator.xznx.activity.ActivityConsultingInfo;
import com.mivator.xznx.adapter.AdapterConsulting;
import com.mivator.xznx.common.HttpResult;
import com.mivator.xznx.common.HttpUtil;
import com.mivator.xznx.common.MyLog;
import com.mivator.xznx.common.MyTextHttpResponseHandlerRefresh;
import com.mivator.xznx.model.JsonConsulting;
import com.mivator.xznx.model.ModelConsulting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class FragmentNongJiaLe extends FragmentCommonListView {
    /**
     * Rows shown by mAdapter. initData appends to this same list, so the adapter sees each batch
     * after notifyDataSetChanged.
     */
    private List<ModelConsulting> mModels;
    private AdapterConsulting mAdapter;
    private int categorie_id = 76;
    private int channel_id = 5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        mModels = new ArrayList<ModelConsulting>();
        mAdapter = new AdapterConsulting(getActivity(), mModels);
        listView1.setAdapter(mAdapter);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted by one: position 1 opens mModels[0], so the code treats
                // position 0 as a row ahead of the data.
                ModelConsulting model = mModels.get(position-1);
                Intent intent = new Intent(getActivity(),ActivityConsultingInfo.class);
                intent.putExtra("content_id",model.getId());
                intent.putExtra("categorie_id",categorie_id);
                intent.putExtra("channel_id",channel_id);
                startActivity(intent);
            }
        });
        return v;
    }

    @Override
    protected void initData() {
        Map<String,String> map = new HashMap<String,String>();
        map.put("c","consulting");
        map.put("m","categories_list");
        map.put("categorie_id",""+categorie_id);
        map.put("channel_id",""+channel_id);
        map.put("start",""+start);
        map.put("limit","10");
        if(index > 0){
            map.put("index",""+index);
        }

        HttpUtil.get(map,new MyTextHttpResponseHandlerRefresh(getActivity(),listView1){
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    super.onSuccess(statusCode, headers, responseString);
                    JsonConsulting json = new Gson().fromJson(responseString,JsonConsulting.class);
                    // An index of 0 marks a first load, so old rows are dropped before the reply's
                    // rows are added. Parsing comes first, so a malformed reply is only logged and
                    // leaves the list as it was.
                    if(index == 0){
                        mModels.clear();
                    }
                    // An error code that maps to DataNull means there is nothing more to load.
                    // Otherwise the batch is appended and the cursors advance, e.g. after two
                    // batches of 10, start is 20.
                    if(HttpResult.getInstance(json.getError()).equals(HttpResult.DataNull)){
                        isLoadOver = true;
                    }else{
                        mModels.addAll(json.getData());
                        mAdapter.notifyDataSetChanged();
                        start = mModels.size();
                        index = json.getNum();
                    }
                } catch (JsonSyntaxException e) {
                    MyLog.e(e.toString(), e);
                }
            }
        });
    }
}
