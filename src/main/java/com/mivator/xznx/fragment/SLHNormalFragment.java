/*
 * Shows the members from an SLHData in four collapsible groups: cunwei, huzhang, huzhu and unknow.
 * Each group has its own list, LinearListView, SlhMemberAdapter, header TextView, indicator image
 * and open flag. showList fills the lists and builds or refreshes the adapters. onClick handles
 * the select-all buttons and header taps, and the openX methods toggle a group between shown and
 * hidden. Selecting members passes ChooseMember entries to the host activity, cast to
 * BookListActivity, and marks the members chosen so the adapters redraw them.
 */
package com.mivator.xznx.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivator.xznx.R;
import com.mivator.xznx.activity.BookListActivity;
import com.mivator.xznx.adapter.app2.BaseSimpleAdapter;
import com.mivator.xznx.adapter.app2.SlhMemberAdapter;
import com.mivator.xznx.data.ChooseMember;
import com.mivator.xznx.data.SLHData;
import com.mivator.xznx.data.SLHMember;
import com.mivator.xznx.data.SLHVillMember;
import com.mivator.xznx.widget.LinearListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 正常的展示界面（能展开折叠）
 */
public class SLHNormalFragment extends BaseFragment implements View.OnClickListener
{
	/**
	 * Select-all buttons exist only for huzhang, huzhu and unknow, so the cunwei group can only be
	 * expanded or collapsed.
	 */
	private Button huzhangBtn;
	private Button huzhuBtn;
	private Button unknowBtn;

	private LinearLayout cunweiLayout;
	private LinearLayout huzhangLayout;
	private LinearLayout huzhuLayout;
	private LinearLayout unknowLayout;

	private LinearListView cunweiListview;
	private LinearListView huzhangListview;
	private LinearListView huzhuListview;
	private LinearListView unknowListview;

	private TextView cunweiTview;
	private TextView huzhuTview;
	private TextView huzhangTview;
	private TextView unkonwTview;

	private ImageView cunweiImgv;
	private ImageView huzhangImgv;
	private ImageView huzhuImgv;
	private ImageView unknowImgv;

	private SLHData slhData;

	/**
	 * These lists are created once and never replaced, so each adapter keeps pointing at the same
	 * list object across loads.
	 */
	private List<SLHMember> cunweiList = new ArrayList<SLHMember>();
	private List<SLHMember> huzhuList = new ArrayList<SLHMember>();
	private List<SLHMember> huzhangList = new ArrayList<SLHMember>();
	private List<SLHMember> unknowList = new ArrayList<SLHMember>();

	private SlhMemberAdapter cunweiAdapter;
	private SlhMemberAdapter huzhuAdapter;
	private SlhMemberAdapter huzhangAdapter;
	private SlhMemberAdapter unknowAdapter;

	// 展开面板的状态
	private boolean isOpenHuzhang = false;
	/**
	 * Each isChooseAll flag flips only when its button acts on a non-empty list, and showList
	 * never resets it, so it carries over across loads.
	 */
	private boolean isChooseAllHuzhang = false;// 记录是否全选

	private boolean isOpenHuzhu = false;
	private boolean isChooseAllHuzhu = false;

	/**
	 * The open flags mirror whether a group's list view is visible; openX flips them and the
	 * select-all path forces them to true.
	 */
	private boolean isOpenCunwei = false;
	private boolean isChooseAllCunwei = false;

	private boolean isOpenUnknow = false;
	private boolean isChooseAllUnknow = false;

	@Override
	protected int onCreate()
	{
		return R.layout.fragment_normal_layout;
	}

	@Override
	protected void onInit1Views()
	{
		// Header ids do not follow one pattern (group_cunwei_inditor_img versus
		// group_huzhu_imgview), so each lookup has to match its own id in the layout.
		huzhangBtn = (Button) findViewById(R.id.huzhang_btn);
		huzhuBtn = (Button) findViewById(R.id.huzhu_btn);
		unknowBtn = (Button) findViewById(R.id.weifenlei_btn);

		cunweiLayout = (LinearLayout) findViewById(R.id.cunweihui_linearLayout);
		huzhangLayout = (LinearLayout) findViewById(R.id.huzhang_linearLayout);
		huzhuLayout = (LinearLayout) findViewById(R.id.huzhu_linearLayout);
		unknowLayout = (LinearLayout) findViewById(R.id.weifenlei_linearLayout);

		cunweiListview = (LinearListView) findViewById(R.id.cunwei_linearlistview);
		huzhangListview = (LinearListView) findViewById(R.id.huzhang_linearlistview);
		huzhuListview = (LinearListView) findViewById(R.id.huzhu_linearlistview);
		unknowListview = (LinearListView) findViewById(R.id.unknow_linearlistview);

		cunweiTview = (TextView) findViewById(R.id.group_cunwei_tview);
		huzhuTview = (TextView) findViewById(R.id.group_huzhu_tview);
		huzhangTview = (TextView) findViewById(R.id.group_huzhang_tview);
		unkonwTview = (TextView) findViewById(R.id.group_unknow_tview);

		cunweiImgv = (ImageView) findViewById(R.id.group_cunwei_inditor_img);
		huzhuImgv = (ImageView) findViewById(R.id.group_huzhu_imgview);
		huzhangImgv = (ImageView) findViewById(R.id.group_huzhang_imgview);
		unknowImgv = (ImageView) findViewById(R.id.group_unknow_imgview);

	}

	@Override
	protected void onInit2Params()
	{

	}

	@Override
	protected void onInit3Listeners()
	{
		// The buttons and header TextViews share this one listener, and onClick tells them apart
		// by view id. The views must already be assigned by onInit1Views, or these calls throw
		// NullPointerException.
		huzhangBtn.setOnClickListener(this);
		huzhuBtn.setOnClickListener(this);
		unknowBtn.setOnClickListener(this);
		cunweiTview.setOnClickListener(this);
		huzhuTview.setOnClickListener(this);
		huzhangTview.setOnClickListener(this);
		unkonwTview.setOnClickListener(this);
	}

	/**
	 * 展示数据
	 */
	public void showList(SLHData data)
	{
		// Without an attached activity there is no context for building adapters, so the call is
		// dropped and slhData keeps its old value.
		if (this.getActivity() == null)
		{
			return;
		}
		slhData = data;
		// A null argument is stored but changes nothing on screen; every group keeps what it
		// showed before.
		if (null != slhData)
		{
			// 存储村委会成员数据，并初始化
			// Refilled in place: the adapter holds this list, so a later load shows the new members.
			cunweiList.clear();
			if (null != slhData.getCommittees())
			{
				cunweiList.addAll(slhData.getCommittees());
			}
			if (null != cunweiList && cunweiList.size() != 0)
			{
				cunweiLayout.setVisibility(View.VISIBLE);
				if (cunweiAdapter == null)
				{
					cunweiAdapter = new SlhMemberAdapter(getActivity(), cunweiList, R.layout.item_normal_member_layout);
					cunweiListview.setAdapter(cunweiAdapter);
				}
				else
				{
					cunweiAdapter.notifyDataSetChanged();
				}
				// openCunwei toggles rather than sets; on the first load the flag is false, so the
				// group opens.
				openCunwei();
			}
			else
			{
				// A group with no members hides its whole section, including its header and
				// button, until a load brings members again.
				cunweiLayout.setVisibility(View.GONE);
			}

			// 存储未分类的成员数据，并初始化
			unknowList.clear();
			if (null != slhData.getOthers())
			{
				unknowList.addAll(slhData.getOthers());
			}
			if (null != unknowList && unknowList.size() != 0)
			{
				unknowLayout.setVisibility(View.VISIBLE);
				if (unknowAdapter == null)
				{
					unknowAdapter = new SlhMemberAdapter(getActivity(), unknowList, R.layout.item_normal_member_layout);
					unknowListview.setAdapter(unknowAdapter);
				}
				else
				{
					unknowAdapter.notifyDataSetChanged();
				}
				openUnknow();
			}
			else
			{
				unknowLayout.setVisibility(View.GONE);
			}

			// 存储户长和户主成员数据
			huzhangList.clear();
			huzhuList.clear();
			// Leaders are flattened into two lists. Each SLHVillMember becomes a new SLHMember for
			// huzhangList, and its villagers go into huzhuList unchanged. For example, two leaders
			// with 3 and 0 villagers give a huzhangList of size 2 and a huzhuList of size 3.
			List<SLHVillMember> huzhuAndHuzhang = slhData.getLeaders();
			if (null != huzhuAndHuzhang && huzhuAndHuzhang.size() > 0)
			{
				for (int i = 0; i < huzhuAndHuzhang.size(); i++)
				{
					SLHVillMember temp = huzhuAndHuzhang.get(i);
					
					// Only id, name, leader_id and mobile are copied, and the object is new on
					// every load, so choose marks set on earlier huzhang entries are not carried
					// over.
					SLHMember member = new SLHMember();
					member.setId(temp.getId());
					member.setName(temp.getName());
					member.setLeader_id(temp.getLeader_id());
					member.setMobile(temp.getMobile());
					huzhangList.add(member);
					List<SLHMember> villagers = temp.getVillagers();
					// 户長下面的户主
					if (null != villagers && villagers.size() > 0)
					{
						for (int j = 0; j < villagers.size(); j++)
						{
							SLHMember vill = villagers.get(j);
							// Villagers are added by reference, so setIsChoose on a huzhu entry
							// changes the same object that getVillagers returned.
							huzhuList.add(vill);
						}
					}
				}
			}

			// 存储户长，并初始化
			if (null != huzhangList && huzhangList.size() != 0)
			{
				huzhangLayout.setVisibility(View.VISIBLE);
				if (huzhangAdapter == null)
				{
					huzhangAdapter = new SlhMemberAdapter(getActivity(), huzhangList, R.layout.item_normal_member_layout);
					huzhangListview.setAdapter(huzhangAdapter);
				}
				else
				{
					huzhangAdapter.notifyDataSetChanged();
				}
				openHuzhang();
			}
			else
			{
				huzhangLayout.setVisibility(View.GONE);
			}

			// huzhu is shown only when at least one leader has villagers; leaders without
			// villagers still appear under huzhang.
			if (null != huzhuList && huzhuList.size() != 0)
			{
				huzhuLayout.setVisibility(View.VISIBLE);
				if (huzhuAdapter == null)
				{
					huzhuAdapter = new SlhMemberAdapter(getActivity(), huzhuList, R.layout.item_normal_member_layout);
					huzhuListview.setAdapter(huzhuAdapter);
				}
				else
				{
					huzhuAdapter.notifyDataSetChanged();
				}
				openHuzhu();
			}
			else
			{
				huzhuLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		// Three ids are select-all buttons and four are group headers; any other id matches no
		// branch and does nothing.
		int id = v.getId();
		if (id == R.id.huzhang_btn)// 全选户长
		{
			// Select path: each member is sent to the host as a ChooseMember built from its mobile
			// and name and marked chosen, then the button turns green with white text. An empty
			// list does nothing and leaves the flag unchanged.
			if (!isChooseAllHuzhang)// 如果没有全选
			{
				if (null != huzhangList && huzhangList.size() > 0)
				{
					for (SLHMember m : huzhangList)
					{
						ChooseMember cm = new ChooseMember(m.getMobile(), m.getName());
						((BookListActivity) getActivity()).addPhoneToChoose(cm);
						m.setIsChoose(true);
					}
					huzhangBtn.setTextColor(getResources().getColor(R.color.white));
					if (null != huzhangAdapter)
					{
						huzhangAdapter.notifyDataSetChanged();
					}
					huzhangBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_green_rantagle));
					isChooseAllHuzhang = !isChooseAllHuzhang;
					// The group is forced open by setting the flag and visibility directly.
					// Calling openHuzhang instead would collapse a group that is already open.
					isOpenHuzhang = true;
					huzhangListview.setVisibility(View.VISIBLE);
					huzhangImgv.setImageResource(R.drawable.group_expand_icon);
				}
			}
			else
			// 已经全选
			{
				// Deselect path: removes each ChooseMember from the host, clears the marks and
				// restores the black-on-white button. It leaves the group's open state as it is.
				if (null != huzhangList && huzhangList.size() > 0)
				{
					for (SLHMember m : huzhangList)
					{
						ChooseMember cm = new ChooseMember(m.getMobile(), m.getName());
						((BookListActivity) getActivity()).removePhoneFromChoose(cm);
						m.setIsChoose(false);
					}
					huzhangBtn.setTextColor(getResources().getColor(R.color.black));
					if (null != huzhangAdapter)
					{
						huzhangAdapter.notifyDataSetChanged();
					}
					huzhangBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_white_rantagle));
					isChooseAllHuzhang = !isChooseAllHuzhang;
				}
			}
		}
		else if (id == R.id.huzhu_btn)// 全选户主
		{
			// Same select and deselect steps as the huzhang branch, applied to huzhuList and the
			// huzhu views.
			if (!isChooseAllHuzhu)// 如果没有全选
			{
				if ((null != huzhuList && huzhuList.size() > 0))
				{
					for (SLHMember m : huzhuList)
					{
						ChooseMember cm = new ChooseMember(m.getMobile(), m.getName());
						// 让activity添加所选择的电话
						((BookListActivity) getActivity()).addPhoneToChoose(cm);
						m.setIsChoose(true);
					}
					huzhuBtn.setTextColor(getResources().getColor(R.color.white));
					huzhuBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_green_rantagle));
					if (null != huzhuAdapter)
					{
						huzhuAdapter.notifyDataSetChanged();
					}

					isChooseAllHuzhu = !isChooseAllHuzhu;
					isOpenHuzhu = true;
					huzhuListview.setVisibility(View.VISIBLE);
					huzhuImgv.setImageResource(R.drawable.group_expand_icon);
				}
			}
			else
			// 已经全选
			{
				if ((null != huzhuList && huzhuList.size() > 0) )
				{
					for (SLHMember m : huzhuList)
					{
						ChooseMember cm = new ChooseMember(m.getMobile(), m.getName());
						((BookListActivity) getActivity()).removePhoneFromChoose(cm);
						m.setIsChoose(false);
					}
					huzhuBtn.setTextColor(getResources().getColor(R.color.black));
					huzhuBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_white_rantagle));
					if (null != huzhuAdapter)
					{
						huzhuAdapter.notifyDataSetChanged();
					}
					isChooseAllHuzhu = !isChooseAllHuzhu;
				}
			}
		}
		else if (id == R.id.weifenlei_btn)// 全选未分类
		{
			// Same select and deselect steps as the huzhang branch, applied to unknowList and the
			// unknow views.
			if (!isChooseAllUnknow)// 如果没有全选
			{
				if ((null != unknowList && unknowList.size() > 0))
				{
					for (SLHMember m : unknowList)
					{
						ChooseMember cm = new ChooseMember(m.getMobile(), m.getName());
						((BookListActivity) getActivity()).addPhoneToChoose(cm);
						m.setIsChoose(true);
					}
					unknowBtn.setTextColor(getResources().getColor(R.color.white));
					unknowBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_green_rantagle));
					if (null != unknowAdapter)
					{
						unknowAdapter.notifyDataSetChanged();
					}
					isChooseAllUnknow = !isChooseAllUnknow;
					isOpenUnknow = true;
					unknowListview.setVisibility(View.VISIBLE);
					unknowImgv.setImageResource(R.drawable.group_expand_icon);
				}

			}
			else
			// 已经全选
			{
				if ((null != unknowList && unknowList.size() > 0))
				{
					for (SLHMember m : unknowList)
					{
						ChooseMember cm = new ChooseMember(m.getMobile(), m.getName());
						((BookListActivity) getActivity()).removePhoneFromChoose(cm);
						m.setIsChoose(false);
					}
					unknowBtn.setTextColor(getResources().getColor(R.color.black));
					unknowBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_white_rantagle));
					if (null != unknowAdapter)
					{
						unknowAdapter.notifyDataSetChanged();
					}
					isChooseAllUnknow = !isChooseAllUnknow;
				}

			}
		}
		else if (id == R.id.group_cunwei_tview)
		{
			// Header taps only expand or collapse a group; they never change which members are
			// chosen.
			openCunwei();
		}
		else if (id == R.id.group_huzhu_tview)
		{
			openHuzhu();
		}
		else if (id == R.id.group_huzhang_tview)
		{
			openHuzhang();
		}
		else if (id == R.id.group_unknow_tview)
		{
			openUnknow();
		}
	}

	/**
	 * A hidden group becomes visible with the expand icon, a visible one becomes GONE with the
	 * closed icon, and the flag follows. The assignment !isOpen ? true : false is plain negation.
	 */
	private void openCunwei()
	{
		if (!isOpenCunwei)
		{
			cunweiListview.setVisibility(View.VISIBLE);
			cunweiImgv.setImageResource(R.drawable.group_expand_icon);
		}
		else
		{
			cunweiListview.setVisibility(View.GONE);
			cunweiImgv.setImageResource(R.drawable.group_clo_icon);
		}
		isOpenCunwei = !isOpenCunwei ? true : false;
	}

	/**
	 * Same toggle as openCunwei, for the huzhang group.
	 */
	private void openHuzhang()
	{
		if (!isOpenHuzhang)
		{
			huzhangListview.setVisibility(View.VISIBLE);
			huzhangImgv.setImageResource(R.drawable.group_expand_icon);
		}
		else
		{
			huzhangListview.setVisibility(View.GONE);
			huzhangImgv.setImageResource(R.drawable.group_clo_icon);
		}
		isOpenHuzhang = !isOpenHuzhang ? true : false;
	}

	/**
	 * Same toggle as openCunwei, for the huzhu group.
	 */
	private void openHuzhu()
	{
		if (!isOpenHuzhu)
		{
			huzhuListview.setVisibility(View.VISIBLE);
			huzhuImgv.setImageResource(R.drawable.group_expand_icon);
		}
		else
		{
			huzhuListview.setVisibility(View.GONE);
			huzhuImgv.setImageResource(R.drawable.group_clo_icon);
		}
		isOpenHuzhu = !isOpenHuzhu ? true : false;
	}

	/**
	 * Same toggle as openCunwei, for the unknow group.
	 */
	private void openUnknow()
	{
		if (!isOpenUnknow)
		{
			unknowListview.setVisibility(View.VISIBLE);
			unknowImgv.setImageResource(R.drawable.group_expand_icon);
		}
		else
		{
			unknowListview.setVisibility(View.GONE);
			unknowImgv.setImageResource(R.drawable.group_clo_icon);
		}
		isOpenUnknow = !isOpenUnknow ? true : false;
	}

	/**
	 * 通知所有的数据adapter改变
	 */
	public void notifyAllAdapter(Object obj, BaseSimpleAdapter adapter)
	{
		// obj must be an SLHMember, or this cast throws ClassCastException.
		SLHMember m = (SLHMember) obj;

		// Every group that has an adapter is redrawn, not just the one passed in. A group whose
		// list was empty on every load never got an adapter, which is why each call is
		// null-checked.
		if (null != cunweiAdapter)
		{
			cunweiAdapter.notifyDataSetChanged();
		}

		if (null != huzhangAdapter)
		{
			huzhangAdapter.notifyDataSetChanged();
		}

		if (null != huzhuAdapter)
		{
			huzhuAdapter.notifyDataSetChanged();
		}

		if (null != unknowAdapter)
		{
			unknowAdapter.notifyDataSetChanged();
		}

	}
}
