/*
 * Shows a paged market list that can be narrowed by area and by sort type, each picked from a
 * drop-down popup menu. Both menus are fixed lists built when the view is created. The popup shows
 * whichever menu was last tapped, copied into currMenu, and a pick stores its position in currArea
 * or currcategory. Every list request reads those two positions to look up the ids it sends, so
 * the menus must be filled before the first request. Pulling up asks for the next page until the
 * server's page count is reached, and a menu pick starts over at page one.
 */
package com.mivator.xznx.fragment;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivator.xznx.R;
import com.mivator.xznx.adapter.AdapterMarket;
import com.mivator.xznx.common.CommonField;
import com.mivator.xznx.common.HttpUtil;
import com.mivator.xznx.common.MyLog;
import com.mivator.xznx.common.MyTextHttpResponseHandler;
import com.mivator.xznx.common.ToastUtil;
import com.mivator.xznx.data.MarketDataModel;
import com.mivator.xznx.model.ModelSimpleIdAndName;
import com.mivator.xznx.pullableview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class FragmentMarket extends Fragment implements View.OnClickListener {
	private PopupWindow popup = null;
	List<ModelSimpleIdAndName> areas = new ArrayList<ModelSimpleIdAndName>();
	List<ModelSimpleIdAndName> categorys = new ArrayList<ModelSimpleIdAndName>();
	/**
	 * Rows the popup list shows right now: a copy of areas or categorys made by onClick. The popup
	 * adapter reads this list directly.
	 */
	List<ModelSimpleIdAndName> currMenu = new ArrayList<ModelSimpleIdAndName>();
	private TextView market_area;
	private TextView market_market;
	private TextView market_kind;
	/**
	 * Positions in areas and categorys, not ids, and 0 picks the first entry of each. prodcutList
	 * also uses them as indexes into those lists.
	 */
	private int currArea = 0;
	private int currcategory = 0;
	/**
	 * Which menu the popup is showing: 1 for areas, 2 for categorys. The item click uses it to
	 * decide which position to store.
	 */
	private int menuIndex = 1;
	/**
	 * Row of currMenu drawn highlighted, copied from currArea or currcategory when a menu opens.
	 */
	private int curr;
	private AdapterMarket adapter = null;
	private PullToRefreshLayout product_list;
	private ListView expert_list;
	/**
	 * Last page asked for. page_count stays 0 until a response gives the page count, and the
	 * load-more check reads 0 as no limit yet.
	 */
	private int currentPage = 1;
	private int page_count;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_market, null);
		product_list = (PullToRefreshLayout) view.findViewById(R.id.product_list);
		expert_list = (ListView) view.findViewById(R.id.expert_list);
		product_list.setOnRefreshListener(mOnRefreshListener);
		market_area = (TextView) view.findViewById(R.id.market_area);
		market_market = (TextView) view.findViewById(R.id.market_market);
		market_kind = (TextView) view.findViewById(R.id.market_kind);
		market_area.setOnClickListener(this);
		market_kind.setOnClickListener(this);

		// The popup's content is a plain ListView over currMenu. Its width is a quarter of the
		// screen, e.g. 270 px when displayWidth is 1080, or it wraps its content when displayWidth
		// is 0.
		ListView lv = new ListView(getActivity());
		lv.setAdapter(new MyPopupAdapter());
		lv.setBackgroundResource(R.color.white);
		popup = new PopupWindow(lv, CommonField.displayWidth == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT
				: CommonField.displayWidth / 4, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(false);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					popup.dismiss();
					// The same popup serves both menus, so menuIndex tells which selection the
					// tapped position belongs to. Popup positions match list positions one to one
					// because onClick copies the whole list.
					switch (menuIndex) {
					case 1:
						currArea = position;
						break;

					case 2:
						currcategory = position;
						break;
					}
					// A new filter resets the field to page 1 and passes true, so the list is
					// scrolled back to the top and the adapter gets the refresh flag.
					prodcutList(product_list, currentPage = 1, true);
				} catch (Exception e) {
					MyLog.e(e.toString(), e);
				}
			}
		});
		// A rebuilt view (the hub detaches and attaches this fragment) starts over: fresh menus, and
		// a new adapter for its new list.
		areas.clear();
		categorys.clear();
		adapter = null;
		// Menus go in before the first request, because prodcutList indexes areas and categorys
		// with currArea and currcategory and would throw on empty lists.
		loadAreaMenu();
		loadCategoryMenu();
		// First page for the new view: adapter is null, so the reply builds a fresh adapter
		// whatever the flag.
		prodcutList(product_list, currentPage = 1, false);
		return view;
	}

	/**
	 * Pull-down does not reload here; it just ends the gesture as a success. Pull-up loads the
	 * next page.
	 */
	PullToRefreshLayout.OnRefreshListener mOnRefreshListener = new PullToRefreshLayout.OnRefreshListener() {

		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
		}

		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// A page_count of 0 means no response has given a count yet, so the request goes
			// ahead. With page_count 3 and currentPage 3, the increment gives 4, which fails the
			// check: the page is set back to 3 and the last-page toast shows.
			if (++currentPage <= page_count || page_count == 0) {
				prodcutList(pullToRefreshLayout, currentPage, false);
			} else {
				currentPage = page_count;
				ToastUtil.toastMsg(getActivity(), R.string.last_page);
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			}
		}
	};

	/**
	 * Lists currMenu in the popup. getItem returns nothing, so the click handler works with
	 * positions only.
	 */
	private class MyPopupAdapter extends BaseAdapter {
		LayoutInflater mInflater = LayoutInflater.from(getActivity());

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return currMenu == null ? 0 : currMenu.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call. Only the row at curr gets the light grey
			// background that marks the current pick.
			TextView tv = (TextView) mInflater.inflate(R.layout.item_popup_market, null);
			tv.setText(currMenu.get(position).getName());
			if (curr == position) {
				tv.setBackgroundColor(Color.rgb(247, 247, 247));
			}
			return tv;
		}
	}

	/**
	 * Hiding the fragment also closes an open popup, so it does not stay over another screen.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			if (popup.isShowing()) {
				popup.dismiss();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// An open popup is closed first, and currMenu is emptied before it is refilled from the
		// tapped menu. If that menu has no entries, the popup stays closed.
		if (popup.isShowing()) {
			popup.dismiss();
		}
		currMenu.clear();
		switch (v.getId()) {
		case R.id.market_area:
			if (areas.size() > 0) {
				menuIndex = 1;
				curr = currArea;
				currMenu.addAll(areas);
				popup.showAsDropDown(v, 0, 25);
			}
			break;
		case R.id.market_kind:
			if (categorys.size() > 0) {
				currMenu.addAll(categorys);
				menuIndex = 2;
				curr = currcategory;
				popup.showAsDropDown(v, 0, 25);
			}
			break;
		}
	}

	/**
	 * Requests one page of market entries for the chosen area and sort type. The parameter
	 * currentPage shadows the field, and the field changes here only on failure. isRefush is
	 * handed to the adapter and also scrolls the list back to the top.
	 */
	private void prodcutList(final PullToRefreshLayout pullToRefreshLayout, int currentPage, final boolean isRefush) {
		JsonObject json = new JsonObject();
		// Ids come from the entries at the stored positions. With the built-in menus, position and
		// id match, e.g. position 2 sends id 2.
		int area_id = areas.get(currArea).getId();
		int type_id = categorys.get(currcategory).getId();
		json.addProperty("area", area_id);
		json.addProperty("sort_type", type_id);
		json.addProperty("page", currentPage);
		MyLog.d("sell_buys/market==============" + json.toString());

		HttpUtil.get("sell_buys/market", json, new MyTextHttpResponseHandler(getActivity()) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					super.onSuccess(statusCode, headers, responseString);
					MyLog.d("articles==============" + responseString);
					MarketDataModel model = new MarketDataModel(responseString);
					// On success the page count is kept for the load-more check and the gesture
					// ends. The page then goes into a new adapter when none exists yet, or to the
					// current adapter together with the refresh flag.
					if (model.status()) {
						page_count = model.pageCount();
						pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						if (isRefush) {
							expert_list.smoothScrollToPosition(0);
						}
						if (adapter == null) {
							adapter = new AdapterMarket(getActivity(), model.datas());
							expert_list.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged(model.datas(), isRefush);
						}
						pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						if (isRefush) {
							expert_list.smoothScrollToPosition(0);
						}
					} else {
						// The page did not load: the next load-more asks for it again.
						if (!isRefush) {
							FragmentMarket.this.currentPage--;
						}
						pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
						ToastUtil.toastMsg(getActivity(), "=============" + model.status_msg());
					}
				} catch (Exception e) {
					// Any failure while parsing or updating is only logged. An exception thrown
					// before refreshFinish leaves the gesture unfinished.
					MyLog.e(e.toString(), e);
				}
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Eight area entries with ids 0 to 7 in list order, so each entry's position equals its id. Id
	 * 0 uses the area_all string.
	 */
	private void loadAreaMenu() {
		ModelSimpleIdAndName area = new ModelSimpleIdAndName();
		area.setId(0);
		area.setName(getResources().getString(R.string.area_all));
		areas.add(area);
		area = new ModelSimpleIdAndName();
		area.setId(1);
		area.setName(getResources().getString(R.string.area_lasa));
		areas.add(area);
		area = new ModelSimpleIdAndName();
		area.setId(2);
		area.setName(getResources().getString(R.string.area_rikaze));
		areas.add(area);
		area = new ModelSimpleIdAndName();
		area.setId(3);
		area.setName(getResources().getString(R.string.area_shannan));
		areas.add(area);
		area = new ModelSimpleIdAndName();
		area.setId(4);
		area.setName(getResources().getString(R.string.area_linzhi));
		areas.add(area);
		area = new ModelSimpleIdAndName();
		area.setId(5);
		area.setName(getResources().getString(R.string.area_changdu));
		areas.add(area);
		area = new ModelSimpleIdAndName();
		area.setId(6);
		area.setName(getResources().getString(R.string.area_naqu));
		areas.add(area);
		area = new ModelSimpleIdAndName();
		area.setId(7);
		area.setName(getResources().getString(R.string.area_ali));
		areas.add(area);
	}

	/**
	 * Five sort-type entries with ids 0 to 4, where position equals id. The first entry reuses the
	 * area_all string.
	 */
	private void loadCategoryMenu() {
		ModelSimpleIdAndName category = new ModelSimpleIdAndName();
		category.setId(0);
		category.setName(getResources().getString(R.string.area_all));
		categorys.add(category);
		category = new ModelSimpleIdAndName();
		category.setId(1);
		category.setName(getResources().getString(R.string.agricultural_product1));
		categorys.add(category);
		category = new ModelSimpleIdAndName();
		category.setId(2);
		category.setName(getResources().getString(R.string.agricultural_product2));
		categorys.add(category);
		category = new ModelSimpleIdAndName();
		category.setId(3);
		category.setName(getResources().getString(R.string.agricultural_product3));
		categorys.add(category);
		category = new ModelSimpleIdAndName();
		category.setId(4);
		category.setName(getResources().getString(R.string.agricultural_product4));
		categorys.add(category);
	}
}
