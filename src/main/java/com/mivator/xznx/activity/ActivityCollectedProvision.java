/*
 * Shows the signed-in user's collected supply-and-demand items in a pull-to-refresh list whose
 * rows swipe open a delete button. onResume and a pull-down both reset to page 1 and request
 * collection_type 1 from "sell_buys"; a pull-up asks for the next page until the server's page
 * count is reached. The first successful reply creates the adapter, and later replies hand their
 * rows to it, replacing or appending by the refresh flag. A delete posts the row's id and drops
 * the row only once the server reports success, and tapping a row opens the product detail screen
 * with that item.
 */
package com.mivator.xznx.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivator.xznx.R;
import com.mivator.xznx.adapter.AdapterProvision;
import com.mivator.xznx.common.CommonField;
import com.mivator.xznx.common.HttpUtil;
import com.mivator.xznx.common.MyLog;
import com.mivator.xznx.common.MyTextHttpResponseHandler;
import com.mivator.xznx.common.ToastUtil;
import com.mivator.xznx.data.ProvisionCollectedModel;
import com.mivator.xznx.data.PurchaseDataModel;
import com.mivator.xznx.model.ModelProvision;
import com.mivator.xznx.pullableview.PullToRefreshLayout;
import com.mivator.xznx.swipemenulistview.SwipeMenu;
import com.mivator.xznx.swipemenulistview.SwipeMenuCreator;
import com.mivator.xznx.swipemenulistview.SwipeMenuItem;
import com.mivator.xznx.swipemenulistview.SwipeMenuListView;

import org.apache.http.Header;

import java.util.Map;

/**
 * 我的 -- 收藏 -- 供求(Items)
 */
public class ActivityCollectedProvision extends ActivityBase implements SwipeMenuListView.OnMenuItemClickListener {
    private PullToRefreshLayout product_list;
    private SwipeMenuListView expert_list;
    /**
     * Stays null until the first successful reply; the list has no rows before that, so the item
     * and menu callbacks only run once it exists.
     */
    private AdapterProvision mAdapter;
    /** 当前第几页 */
    private int currentPage = 1;
    /** 总页数 */
    private int page_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_trade_collected);
        onGoneTitlebar();
        product_list = (PullToRefreshLayout) findViewById(R.id.product_list);
        expert_list = (SwipeMenuListView) findViewById(R.id.expert_list);

        // The creator field is initialised with the instance, before onCreate runs, so it is ready
        // when it is handed to the list here.
        expert_list.setMenuCreator(creator);
        expert_list.setOnMenuItemClickListener(this);
        product_list.setOnRefreshListener(mOnRefreshListener);

        expert_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ActivityCollectedProvision.this, ActivityTradeProductDesc.class);
                Bundle bundle = new Bundle();
                // The tapped item goes to the detail screen as a serialized extra under the key
                // "product", so its class must be Serializable for putSerializable to accept it.
                bundle.putSerializable("product", mAdapter.getItem(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting the field makes later load-more steps count on from page 1 once the list is
        // replaced.
        currentPage = 1;
        // Passing true replaces the rows (and scrolls to the top) rather than appending page 1 again.
        prodcutList(product_list, 1, true);
    }

    /** Request parameters as text for logging, without the session ticket. */
    private static String withoutTicket(JsonObject json) {
        // Only the top-level "ticket" key is dropped and the rest keep their order; for keys
        // ticket, user_id 7 and page 2 the logged text is {"user_id":7,"page":2}.
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            if (!"ticket".equals(entry.getKey())) {
                copy.add(entry.getKey(), entry.getValue());
            }
        }
        return copy.toString();
    }

    /**
     * 分页加载收藏的供求列表(collection_type = 1).
     */
    private void prodcutList(final PullToRefreshLayout pullToRefreshLayout, final int currentPage,
            final boolean isRefush) {
        // The page parameter shadows the field of the same name, so the failure branch names the
        // field through the outer instance. CommonField.user must be set, or the call throws
        // before any request is made.
        JsonObject json = new JsonObject();
        json.addProperty("ticket", CommonField.user.getTicket());
        json.addProperty("user_id", CommonField.user.getId());
        json.addProperty("collection_type", 1);
        json.addProperty("page", currentPage);
        MyLog.d("sell_buys" + "==============" + withoutTicket(json));
        HttpUtil.get("sell_buys", json, new MyTextHttpResponseHandler(ActivityCollectedProvision.this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    super.onSuccess(statusCode, headers, responseString);
                    MyLog.d("sell_buys" + "==============" + responseString);
                    ProvisionCollectedModel model = new ProvisionCollectedModel(responseString);
                    // Only a true status stores the server's page count, which bounds later
                    // load-more pulls.
                    if (model.status()) {
                        page_count = model.pageCount();
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        if (isRefush) {
                            expert_list.smoothScrollToPosition(0);
                        }
                        // The first success creates and attaches the adapter with this page's
                        // rows; afterwards the rows go to the existing adapter, with the refresh
                        // flag choosing replace or append.
                        if (mAdapter == null) {
                            mAdapter = new AdapterProvision(ActivityCollectedProvision.this, model.datas());
                            expert_list.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged(model.datas(), isRefush);
                        }
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        if (isRefush) {
                            expert_list.smoothScrollToPosition(0);
                        }
                    } else {
                        // A false status leaves the list unchanged and finishes the pull indicator;
                        // a load-more steps the counter back so the next pull asks for that page again.
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                        if (!isRefush) {
                            ActivityCollectedProvision.this.currentPage--;
                        }
                        ToastUtil.toastMsg(ActivityCollectedProvision.this, "=============" + model.status_msg());
                    }
                } catch (Exception e) {
                    MyLog.e(e.toString(), e);
                }
            }
        });
    }

    /**
     * Adds one red delete button, 90 dp wide with a white title of size 18, to every row's swipe
     * menu; as the only item it has index 0, which onMenuItemClick matches.
     */
    SwipeMenuCreator creator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {
            // create "delete" item
            SwipeMenuItem deleteItem = new SwipeMenuItem(ActivityCollectedProvision.this);
            // set item background
            deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x57, 0x57)));
            // set item width
            deleteItem.setTitleSize(18);
            deleteItem.setWidth(dp2px(90));
            // set item text color
            deleteItem.setTitleColor(Color.WHITE);
            // set item title
            deleteItem.setTitle(getResources().getString(R.string.purchase_delete));
            // add to menu
            menu.addMenuItem(deleteItem);
        }
    };

    PullToRefreshLayout.OnRefreshListener mOnRefreshListener = new PullToRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // The assignment resets the field and passes 1 in one step, so the next load-more asks
            // for page 2.
            prodcutList(pullToRefreshLayout, currentPage = 1, true);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // Example: with page_count 3 and currentPage 3, the step gives 4, past the last page,
            // so the counter goes back to 3, a toast shows and the indicator finishes with no
            // request. While page_count is still 0 the bound is skipped and the request goes out.
            ++currentPage;
            if (currentPage > page_count && page_count != 0) {
                currentPage = page_count;
                ToastUtil.toastMsg(ActivityCollectedProvision.this, R.string.last_page);
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                return;
            }
            prodcutList(pullToRefreshLayout, currentPage, false);
        }

    };

    private void doDeleteItem(final int position, SwipeMenu menu, int index) {
        // The item is read now and found again by its id when the reply arrives, since the list
        // may change in between.
        final ModelProvision purchase = mAdapter.getItem(position);
        JsonObject json = new JsonObject();
        json.addProperty("ticket", CommonField.user.getTicket());
        json.addProperty("user_id", CommonField.user.getId());
        json.addProperty("id", purchase.getId());
        json.addProperty("category", 6);
        MyLog.d("user/collections/delete" + "==============" + withoutTicket(json));
        HttpUtil.post("user/collections/delete", json, new MyTextHttpResponseHandler(ActivityCollectedProvision.this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    super.onSuccess(statusCode, headers, responseString);
                    MyLog.d("user/collections/delete" + "==============" + responseString);
                    PurchaseDataModel model = new PurchaseDataModel(responseString);
                    // Only a true status removes a row: the first row whose id matches the deleted
                    // item is removed, and nothing is removed if no row matches any more.
                    if (model.status()) {
                        for (int i = 0; i < mAdapter.getCount(); i++) {
                            if (mAdapter.getItem(i).getId() == purchase.getId()) {
                                mAdapter.removeItem(i);
                                break;
                            }
                        }
                    } else {
                        ToastUtil.toastMsg(ActivityCollectedProvision.this, "=============" + model.status_msg());
                    }
                } catch (Exception e) {
                    MyLog.e(e.toString(), e);
                }
            }
        });
    }

    /**
     * Converts density-independent pixels to pixels for this screen and truncates the result; at a
     * density of 2.0, 90 dp becomes 180.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
        // Index 0 is the delete button; any other index does nothing.
        switch (index) {
            case 0:
                doDeleteItem(position, menu, index);
                break;
        }
    }

}
