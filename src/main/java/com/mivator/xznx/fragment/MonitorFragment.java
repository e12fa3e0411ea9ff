/*
 * Lists monitoring devices from the native SDK's node tree and opens playback for a tapped device
 * that is online. onInit1Views reads the current node from MonitorMainActivity and walks the tree
 * on a background thread, filling groups, allMembers and normalListMember. The thread then posts
 * message 0 to myHander. On the handler's thread, myHander picks the expandable list if any group
 * was found and the flat list otherwise, adds the header and attaches the adapter. The click
 * listeners index into the same lists that the adapters show.
 */
package com.mivator.xznx.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrovan.api.HMDefines;
import com.syrovan.api.HMJniInterface;
import com.mivator.xznx.R;
import com.mivator.xznx.activity.ActivityPlay;
import com.mivator.xznx.activity.MonitorMainActivity;
import com.mivator.xznx.activity.MyApplication;
import com.mivator.xznx.adapter.app2.MonitorListAdapter;
import com.mivator.xznx.adapter.app2.PolyExpandableAdapter;
import com.mivator.xznx.common.ToastUtil;
import com.mivator.xznx.data.MonitorGroup;
import com.mivator.xznx.data.MonitorMember;
import com.mivator.xznx.ui.ViewByName;

import java.util.ArrayList;
import java.util.List;

/**   
 * @description 监控摄像头列表页面 
 *
 */
public class MonitorFragment extends BaseFragment {

	/**
	 * Root node of the tree shown, taken from the hosting activity.
	 */
	private int node;
	private PolyExpandableAdapter mAdapter;
	private MonitorListAdapter listAdapter;
	/**
	 * Stream value passed to the playback screen; it is 1 for every device opened here.
	 */
	private int mVideoStream = 1;
	/**
	 * groups and allMembers are index-aligned: entry i of allMembers holds the devices of entry i
	 * of groups. The child click listener relies on this.
	 */
	private List<MonitorGroup> groups = new ArrayList<MonitorGroup>();
	private List<List<MonitorMember>> allMembers = new ArrayList<List<MonitorMember>>();
	private List<MonitorMember> normalListMember = new ArrayList<MonitorMember>();
	/**
	 * Set as soon as the walk meets a group node. It decides which list view is shown and which
	 * list later devices go into.
	 */
	private boolean isContainGroup = false;
	@ViewByName("title_tv")
	private TextView title_tv;
	@ViewByName("expList_monitor_list")
	private ExpandableListView expList_monitor_list;
	@ViewByName("list_monitor_list")
	private ListView list_monitor_list;
	private View header;
	/**
	 * The Handler is created with no Looper argument, so it is bound to the thread that constructs
	 * the fragment. handleMessage runs there, not on the loader thread.
	 */
	private Handler myHander = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 0){
				setListener();
				if(isContainGroup){
					expList_monitor_list.setVisibility(View.VISIBLE);
					list_monitor_list.setVisibility(View.GONE);
					// The header is added before setAdapter, which older ListView versions
					// require.
					expList_monitor_list.addHeaderView(header);
					mAdapter = new PolyExpandableAdapter(context, groups, allMembers);
					expList_monitor_list.setAdapter(mAdapter);
				}else{
					list_monitor_list.setVisibility(View.VISIBLE);
					expList_monitor_list.setVisibility(View.GONE);
					list_monitor_list.addHeaderView(header);
					listAdapter = new MonitorListAdapter(context, normalListMember, R.layout.item_monitor_member_layout);
					list_monitor_list.setAdapter(listAdapter);
				}
			}
		}
	};

	@Override
	protected int onCreate() {
		return R.layout.fragment_monitor_list;
	}

	@Override
	protected void onInit1Views() {
		header = LayoutInflater.from(context).inflate(R.layout.view_monitor_header, null);
		node = ((MonitorMainActivity)getActivity()).getCurrentNode();
		// The SDK walk runs off the calling thread, and its result reaches the views only through
		// myHander.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getDataFromHM();
			}
		}).start();
		// title_tv is looked up inside the inflated header, which replaces any view bound by the
		// annotation.
		title_tv = (TextView) header.findViewById(R.id.title_tv);
		title_tv.setText(R.string.machine_choose);
	}
	
	
	public TextView getTitle_tv() {
		return title_tv;
	}

	public void setTitle_tv(TextView title_tv) {
		this.title_tv = title_tv;
	}

	private void getDataFromHM() {
		// Type-1 nodes at the top level go to normalListMember, before or after a group; when groups
		// exist, the flat list is hidden, so they are shown as one more group named after the node.
		getChildrenByNodeId(node, normalListMember);
		if (isContainGroup && !normalListMember.isEmpty()) {
			MonitorGroup group = new MonitorGroup();
			group.setNodeId(node);
			group.setName(MyApplication.getJni().getNodeName(node));
			allMembers.add(normalListMember);
			groups.add(group);
		}
		myHander.sendEmptyMessage(0);
	}

	/**
	 * Walks the tree depth first, and node 0 adds nothing. Example: a root holding group A, which
	 * holds group B, adds B to groups before A, because A is appended only after its children are
	 * walked. Both end up in the top-level lists.
	 */
	private void getChildrenByNodeId(int node,List<MonitorMember> list) {
		if (node != 0) {
			HMJniInterface sdk = MyApplication.getJni();
			int nRet = sdk.getChildrenCount(node);
			for (int i = 0; i < nRet; i++) {
				int childrenNode = sdk.getChildAt(node, i);
				int type = sdk.getNodeType(childrenNode);
				String name = sdk.getNodeName(childrenNode);
				// Children that are neither group nor device nodes are skipped.
				if (type == HMDefines.NodeTypeInfo.NODE_TYPE_GROUP) {
					isContainGroup = true;
					MonitorGroup group = new MonitorGroup();
					group.setNodeId(childrenNode);
					group.setName(name);
					List<MonitorMember> members = new ArrayList<MonitorMember>();
					getChildrenByNodeId(childrenNode,members);
					
					allMembers.add(members);
					groups.add(group);
				}else if(type == HMDefines.NodeTypeInfo.NODE_TYPE_DEVICE){
					MonitorMember member = new MonitorMember();
					member.setNodeId(childrenNode);
					member.setDeviceName(name);
					// Members seen before the first group still go into normalListMember, which
					// getDataFromHM adds as a group of its own when groups exist.
					if(isContainGroup){
					    list.add(member);
					}else{
						normalListMember.add(member);
					}
	             }
	    	} 
		}
	}

	@Override
	protected void onInit2Params() {

	}

	private void setListener() {
		if(!isContainGroup){
			list_monitor_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// position 0 is the header view
					if(position < 1){
						return;
					}
					// Example: position 1 maps to the first entry of normalListMember.
					MonitorMember member = normalListMember.get(position - 1);
					// Online state is asked of the SDK at click time; it is not kept from the
					// walk.
					boolean isOnline = MyApplication.getJni().isOnline(member.getNodeId());
					if(isOnline){
						gotoPlayActivity(member.getNodeId(), 0, mVideoStream);
					}else{
						ToastUtil.toastMsg(context, R.string.device_is_no_onlien);
					}
				}
			});
		}
		if(isContainGroup){
			expList_monitor_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
						int groupPosition, int childPosition, long id) {
					MonitorMember member = allMembers.get(groupPosition).get(childPosition);
					boolean isOnline = MyApplication.getJni().isOnline(member.getNodeId());
					if(isOnline){
						gotoPlayActivity(member.getNodeId(), 0, mVideoStream);
					}else{
						ToastUtil.toastMsg(context, R.string.device_is_no_onlien);
					}
					// Returning false leaves the click unconsumed, so the default child-click
					// handling still runs.
					return false;
				}
			});
		}
	}

	@Override
	protected void onInit3Listeners() {

	}
	
	private void gotoPlayActivity(int nodeId,int channel,int video_stream){
		Intent intent = new Intent();
		intent.setClass(context, ActivityPlay.class);
		// ActivityPlay receives the node, channel 0 and the stream value as int extras.
		intent.putExtra("nodeId", nodeId);
		intent.putExtra("channel", channel);
		intent.putExtra("video_stream", video_stream);
		startActivity(intent);
	}
}
