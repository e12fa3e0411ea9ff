/*
 * Shows contacts from the hosting BookListActivity's data in three sections: a committee list in a
 * list header, an expandable leader list, and an "others" list in a list footer. onInit1Views
 * inflates the header, the leader bar and the footer and attaches them to the ExpandableListView.
 * onViewCreated then reads the activity's data and calls showList, which binds adapters and opens
 * each non-empty section. Taps open or close sections or toggle select-all states, and selections
 * reach the activity through addPhoneToChoose and removePhoneFromChoose, both from the footer
 * button and from the expandable adapter's callbacks.
 */
package com.mivator.xznx.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivator.xznx.R;
import com.mivator.xznx.activity.BookListActivity;
import com.mivator.xznx.adapter.app2.BaseSimpleAdapter;
import com.mivator.xznx.adapter.app2.SlhExpandableAdapter;
import com.mivator.xznx.adapter.app2.SlhMemberAdapter;
import com.mivator.xznx.data.ChooseMember;
import com.mivator.xznx.data.SLHData;
import com.mivator.xznx.data.SLHMember;
import com.mivator.xznx.data.SLHVillMember;
import com.mivator.xznx.widget.LinearListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter interface so that single leader selections made inside the expandable
 * list arrive here as notifyAdd and notifyRemove calls.
 */
public class SLHExpandFragment extends BaseFragment implements View.OnClickListener, SlhExpandableAdapter.SlhAdapterInter {

	private View headerView;
	private View footerView;
	private View hzhzView;

	private LinearLayout cunweiLayout;
	private LinearLayout unknowLayout;

	private TextView unkonwTview;
	private TextView cunweiTview;
	private TextView hzhzTextView;

	private ImageView cunweiImgv;
	private ImageView unknowImgv;
	private ImageView hzhzImgview;

	private Button unknowBtn;
	private Button chooseHzhzBtn;
	private Button choosehzBtn;
	private ExpandableListView expandableListView;
	private SlhExpandableAdapter mExpanderAdapter;
	private LinearListView cunweiListview;
	private LinearListView unknowListview;

	private SlhMemberAdapter cunweiAdapter;
	private SlhMemberAdapter unknowAdapter;
	private SLHData slhData;
	//已配置数据到fragment
	private boolean isSetDataToFragment = false;

	/**
	 * Nothing in this class sets the flag, so it only holds what outside callers store through
	 * these accessors.
	 */
	public boolean isSetDataToFragment() {
		return isSetDataToFragment;
	}

	public void setIsSetDataToFragment(boolean isSetDataToFragment) {
		this.isSetDataToFragment = isSetDataToFragment;
	}

	private List<SLHMember> cunweiList = new ArrayList<SLHMember>();
	private List<SLHMember> unknowList = new ArrayList<SLHMember>();

	private boolean isOpenCunwei = false;//默认close
	private boolean isOpenUnknow = false;
	/**
	 * Only the leader bar title tap flips this, so it tracks the last expand-all or collapse-all,
	 * not groups the user opened one by one.
	 */
	private boolean isOpenExpand = false;

	/**
	 * Each select-all flag flips on its own button tap; the two leader flags are also reset
	 * against each other in onClick.
	 */
	private boolean isChooseAllUnknow = false;
	private boolean isChooseAllhzhz = false;
	private boolean isChooseAllHz = false;

	@Override
	protected int onCreate() {
		return R.layout.fragment_expand_layout;
	}

	@Override
	protected void onInit1Views() {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with a null parent drops the root's layout params, so the list gives these
		// views default list item params.
		headerView = inflater.inflate(R.layout.fragment_expand_header_layout, null);
		hzhzView = inflater.inflate(R.layout.item_slh_hzhz_layout, null);
		footerView = inflater.inflate(R.layout.fragment_expand_footer_layout, null);

		hzhzTextView = (TextView) hzhzView.findViewById(R.id.item_group_class_tview);
		hzhzImgview = (ImageView) hzhzView.findViewById(R.id.item_group_indiratoc_imge);
		chooseHzhzBtn = (Button) hzhzView.findViewById(R.id.all_choose_hzhz_btn);
		choosehzBtn = (Button) hzhzView.findViewById(R.id.all_choose_huzhang_btn);
		chooseHzhzBtn.setOnClickListener(this);
		choosehzBtn.setOnClickListener(this);
		hzhzTextView.setOnClickListener(this);

		unknowBtn = (Button) footerView.findViewById(R.id.weifenlei_btn);

		cunweiLayout = (LinearLayout) headerView.findViewById(R.id.cunweihui_linearLayout);
		unknowLayout = (LinearLayout) footerView.findViewById(R.id.weifenlei_linearLayout);

		cunweiListview = (LinearListView) headerView.findViewById(R.id.cunwei_linearlistview);
		unknowListview = (LinearListView) footerView.findViewById(R.id.unknow_linearlistview);

		cunweiTview = (TextView) headerView.findViewById(R.id.group_cunwei_tview);
		unkonwTview = (TextView) footerView.findViewById(R.id.group_unknow_tview);

		cunweiImgv = (ImageView) headerView.findViewById(R.id.group_cunwei_inditor_img);
		unknowImgv = (ImageView) footerView.findViewById(R.id.group_unknow_imgview);
		expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
		// 添加headview
		expandableListView.addHeaderView(headerView);
		// Headers are added here, before showList sets the adapter, in this order: the committee
		// section, then the leader bar, so the bar sits directly above the leader groups and the
		// footer follows the last group.
		expandableListView.addHeaderView(hzhzView);
		expandableListView.addFooterView(footerView);
	}

	@Override
	protected void onInit2Params() {
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The cast assumes the host is a BookListActivity and throws otherwise; with no data,
		// slhData stays null and showList draws nothing.
		if(((BookListActivity) getActivity()).getmData()!=null){
			slhData = ((BookListActivity) getActivity()).getmData();
		}else{
			Log.d("slh->","slhdata null");
		}
		showList();
	}

	@Override
	protected void onInit3Listeners() {
		unknowBtn.setOnClickListener(this);
		cunweiTview.setOnClickListener(this);
		unkonwTview.setOnClickListener(this);

	}

	/**
	 * 展示数据
	 */
	public void showList() {

		if (slhData != null) {
			// Each adapter is created once with the list it first receives; later calls only ask
			// it to redraw.
			cunweiList = slhData.getCommittees();
			if (cunweiList != null && cunweiList.size() != 0) {
				if (cunweiAdapter == null) {
					cunweiAdapter = new SlhMemberAdapter(getActivity(), cunweiList, R.layout.item_normal_member_layout);
					cunweiListview.setAdapter(cunweiAdapter);
				} else {
					cunweiAdapter.notifyDataSetChanged();
				}
				// openCunwei toggles, so the first showList opens the section while isOpenCunwei
				// is still false, and a second call would close it again.
				openCunwei();
			} else {
				// A null or empty committee list hides the whole header section, title included.
				cunweiLayout.setVisibility(View.GONE);
			}

			//未分类 other
			unknowList = slhData.getOthers();
			if (unknowList != null &&unknowList.size() != 0) {
				if (unknowAdapter == null) {
					unknowAdapter = new SlhMemberAdapter(getActivity(), unknowList, R.layout.item_normal_member_layout);
					unknowListview.setAdapter(unknowAdapter);
				} else {
					unknowAdapter.notifyDataSetChanged();
				}
				openUnknow();
			} else {
				unknowLayout.setVisibility(View.GONE);
			}

			//组长
			List<SLHVillMember> huzhuAndHuzhang = slhData.getLeaders();
			// Unlike the two member sections, this has no emptiness check; the adapter gets
			// whatever getLeaders returns and reports selections back to this fragment.
			if (mExpanderAdapter == null) {
				mExpanderAdapter = new SlhExpandableAdapter(context, huzhuAndHuzhang);
				mExpanderAdapter.setmInterface(this);
				expandableListView.setAdapter(mExpanderAdapter);
			} else {
				mExpanderAdapter.notifyDataSetChanged();
			}
		}


	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.huzhang_btn:
			case R.id.huzhu_btn:
				break;
			case R.id.weifenlei_btn:
				// The first tap adds every "others" member to the activity's choices, marks each
				// chosen, turns the button green and forces the footer list open; the next tap
				// removes them all again but leaves the list open. With 3 members, tap one makes 3
				// add calls and sets the flag true, tap two makes 3 remove calls and sets it
				// false. An empty list leaves the flag unchanged.
				if (!isChooseAllUnknow) {
					if (unknowList != null && unknowList.size() > 0) {
						ChooseMember mem;
						for (SLHMember m : unknowList) {
							mem = new ChooseMember(m.getMobile(), m.getName());
							((BookListActivity) getActivity()).addPhoneToChoose(mem);
							m.setIsChoose(true);
						}
						unknowBtn.setTextColor(getResources().getColor(R.color.white));
						unknowBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_green_rantagle));
						if (unknowAdapter != null)
							unknowAdapter.notifyDataSetChanged();
						isChooseAllUnknow = !isChooseAllUnknow;
						// Setting the open flag directly keeps it in step with the visible list,
						// so a later title tap through openUnknow closes it.
						isOpenUnknow = true;
						unknowListview.setVisibility(View.VISIBLE);
						unknowImgv.setImageResource(R.drawable.group_expand_icon);
					}
				} else {
					if (unknowList != null && unknowList.size() > 0) {
						ChooseMember mem;
						for (SLHMember m : unknowList) {
							mem = new ChooseMember(m.getMobile(), m.getName());
							((BookListActivity) getActivity()).removePhoneFromChoose(mem);
							m.setIsChoose(false);
						}

						unknowBtn.setTextColor(getResources().getColor(R.color.black));
						unknowBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_white_rantagle));
						if (unknowAdapter != null)
							unknowAdapter.notifyDataSetChanged();

						isChooseAllUnknow = isChooseAllUnknow ? false : true;
					}
				}
				break;
			case R.id.group_cunwei_tview:
				openCunwei();
				break;

			case R.id.group_huzhu_tview:
			case R.id.group_huzhang_tview:
				break;

			case R.id.group_unknow_tview:
				openUnknow();
				break;

			// After toggling this select-all, the other select-all button is reset, its look and
			// its flag, so its next tap selects again.
			case R.id.all_choose_hzhz_btn:
				upDateHzhz();
				isChooseAllHz = false;
				choosehzBtn.setBackgroundResource(R.drawable.bg_white_rantagle);
				choosehzBtn.setTextColor(getResources().getColor(R.color.black_gray_color));
				break;
			case R.id.all_choose_huzhang_btn:
				updateHz();
				isChooseAllhzhz = false;
				chooseHzhzBtn.setBackgroundResource(R.drawable.bg_white_rantagle);
				chooseHzhzBtn.setTextColor(getResources().getColor(R.color.black_gray_color));
				break;
			case R.id.item_group_class_tview:
				// The flag flips before the loop, and the loop then expands or collapses every
				// group from index 0 to getGroupCount minus 1, with the arrow icon following.
				if (!isOpenExpand) {
					isOpenExpand = isOpenExpand ? false : true;
					if (mExpanderAdapter != null) {
						for (int i = 0; i < mExpanderAdapter.getGroupCount(); i++) {
							expandableListView.expandGroup(i);
						}
					}
					hzhzImgview.setImageResource(R.drawable.group_expand_icon);
				} else {
					isOpenExpand = isOpenExpand ? false : true;
					if (mExpanderAdapter != null) {
						for (int i = 0; i < mExpanderAdapter.getGroupCount(); i++) {
							expandableListView.collapseGroup(i);
						}
					}
					hzhzImgview.setImageResource(R.drawable.group_clo_icon);
				}
				break;

		}
	}


	/**
	 * Flips the first leader select-all flag, restyles its button to match, and passes the new
	 * state to the adapter's dealChooseAll. onClick then clears the other leader select-all.
	 */
	private void upDateHzhz() {
		isChooseAllhzhz = !isChooseAllhzhz;
		if (isChooseAllhzhz) {
			chooseHzhzBtn.setBackgroundResource(R.drawable.bg_green_rantagle);
			chooseHzhzBtn.setTextColor(getResources().getColor(R.color.white));
		} else {
			chooseHzhzBtn.setBackgroundResource(R.drawable.bg_white_rantagle);
			chooseHzhzBtn.setTextColor(getResources().getColor(R.color.black_gray_color));
		}
		if (mExpanderAdapter != null) {
			mExpanderAdapter.dealChooseAll(isChooseAllhzhz);
		}
	}

	/**
	 * Mirror of upDateHzhz for the second leader button, which drives dealChooseAllHz instead.
	 */
	private void updateHz() {
		isChooseAllHz = !isChooseAllHz;
		if (isChooseAllHz) {
			choosehzBtn.setBackgroundResource(R.drawable.bg_green_rantagle);
			choosehzBtn.setTextColor(getResources().getColor(R.color.white));
		} else {
			choosehzBtn.setBackgroundResource(R.drawable.bg_white_rantagle);
			choosehzBtn.setTextColor(getResources().getColor(R.color.black_gray_color));
		}
		if (mExpanderAdapter != null) {
			mExpanderAdapter.dealChooseAllHz(isChooseAllHz);
		}
	}

	/**
	 * Shows the list with the expanded icon when it was closed and hides it with the closed icon
	 * otherwise. The flag is inverted last, so afterwards it matches the new state.
	 */
	private void openCunwei() {
		if (!isOpenCunwei) {
			cunweiListview.setVisibility(View.VISIBLE);
			cunweiImgv.setImageResource(R.drawable.group_expand_icon);
		} else {
			cunweiListview.setVisibility(View.GONE);
			cunweiImgv.setImageResource(R.drawable.group_clo_icon);
		}
		isOpenCunwei = isOpenCunwei ? false : true;
	}

	/**
	 * Same toggle as openCunwei, applied to the footer's "others" list.
	 */
	private void openUnknow() {
		if (!isOpenUnknow) {
			unknowListview.setVisibility(View.VISIBLE);
			unknowImgv.setImageResource(R.drawable.group_expand_icon);
		} else {
			unknowListview.setVisibility(View.GONE);
			unknowImgv.setImageResource(R.drawable.group_clo_icon);
		}
		isOpenUnknow = isOpenUnknow ? false : true;
	}

	//刷新所有页面的状态
	public void notifyAllAdapter(Object obj, BaseSimpleAdapter adapter) {
		// The argument must be an SLHMember or this cast throws; only the committee and "others"
		// lists are redrawn so their chosen marks show the shared member state, and the leader
		// list is left as it is.
		SLHMember mem = (SLHMember) obj;

		if (cunweiAdapter != null)
			cunweiAdapter.notifyDataSetChanged();

		if (unknowAdapter != null)
			unknowAdapter.notifyDataSetChanged();
	}


	@Override
	public void notifyAdd(String name, String phone) {
		// ChooseMember takes the phone first and the name second, the reverse of this callback's
		// order; the entry is then added to the activity's choices.
		ChooseMember mem = new ChooseMember(phone, name);
		((BookListActivity) getActivity()).addPhoneToChoose(mem);
	}

	@Override
	public void  notifyRemove(String name, String phone) {
		// Builds the same phone-then-name entry as notifyAdd and asks the activity to drop it from
		// its choices.
		ChooseMember mem = new ChooseMember(phone, name);
		((BookListActivity) getActivity()).removePhoneFromChoose(mem);
	}

}
