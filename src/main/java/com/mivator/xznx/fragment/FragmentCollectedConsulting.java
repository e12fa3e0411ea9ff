/*
 * Shows the signed-in user's collected entries for collection_type 4 in a swipe-menu list that
 * pages forward on pull-up. onCreateView wires the list, its swipe menu and the refresh listener,
 * then requests page 1. prodcutList sends the request and either creates the adapter or passes new
 * rows to it. onLoadMore and the response handler share currentPage and page_count: load-more
 * steps forward, and a failed load-more steps back. Pull-down only closes the refresh state and
 * does not send a request. Tapping a row opens the article screen for that row's id.
 */
package com.mivator.xznx.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.JsonObject;
import com.mivator.xznx.R;
import com.mivator.xznx.activity.ArticlesDescAct;
import com.mivator.xznx.adapter.AdapterConsulting;
import com.mivator.xznx.common.CommonField;
import com.mivator.xznx.common.HttpUtil;
import com.mivator.xznx.common.MyLog;
import com.mivator.xznx.common.MyTextHttpResponseHandler;
import com.mivator.xznx.common.ToastUtil;
import com.mivator.xznx.data.ConsultCollectedModel;
import com.mivator.xznx.model.ModelConsulting;
import com.mivator.xznx.pullableview.PullToRefreshLayout;
import com.mivator.xznx.swipemenulistview.SwipeMenu;
import com.mivator.xznx.swipemenulistview.SwipeMenuCreator;
import com.mivator.xznx.swipemenulistview.SwipeMenuItem;
import com.mivator.xznx.swipemenulistview.SwipeMenuListView;

import org.apache.http.Header;

public class FragmentCollectedConsulting extends Fragment implements SwipeMenuListView.OnMenuItemClickListener {
    /**
     * One-based page index, raised by one on each load-more (lowered again when that page fails
     * to load).
     */
    private int currentPage = 1;
    /**
     * Total page count from the last successful reply. It stays 0 until a reply arrives, and while
     * it is 0 onLoadMore does not check for the last page.
     */
    private int page_count;
    private PullToRefreshLayout product_list;
    private SwipeMenuListView expert_list;
    /**
     * Set by the first successful reply after onCreateView and reused for every later page.
     */
    private AdapterConsulting mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base call's return value is not used; the view inflated below is the one this
        // fragment returns.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.activity_consulting_list, null);
        product_list = (PullToRefreshLayout) view.findViewById(R.id.product_list);
        expert_list = (SwipeMenuListView) view.findViewById(R.id.expert_list);
        // The creator builds each row's swipe menu, and onMenuItemClick handles its one item at
        // index 0.
        expert_list.setMenuCreator(creator);
        expert_list.setOnMenuItemClickListener(this);
        product_list.setOnRefreshListener(mOnRefreshListener);
        expert_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Only the row's id goes to the article screen, as an extra named "id". Rows exist
                // only once mAdapter is set, so getItem never runs on a null adapter.
                ModelConsulting mode = mAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), ArticlesDescAct.class);
                intent.putExtra("id", mode.getId());
                startActivity(intent);


            }
        });
        // Every new view starts again from the first page, with a new adapter.
        currentPage = 1;
        mAdapter = null;
        // With isRefush true, a successful reply scrolls the list to the top, and a failed one
        // leaves currentPage unchanged.
        prodcutList(product_list, currentPage, true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Request collected data from server.
     */
    private void prodcutList(final PullToRefreshLayout pullToRefreshLayout, int page, final boolean isRefush) {
        JsonObject json = new JsonObject();
        // ticket and user_id are read from the shared CommonField.user, so that user must be set
        // before a page is requested.
        json.addProperty("ticket", CommonField.user.getTicket());
        json.addProperty("user_id", CommonField.user.getId());
        // The buying list sends 2 to the same endpoint in this field.
        json.addProperty("collection_type", 4);
        json.addProperty("page", page);
        MyLog.d("user/collections==============page " + page);

        HttpUtil.get("user/collections", json, new MyTextHttpResponseHandler(getActivity()) {
            @Override
            public void onSuccess(int status, Header[] headers, String responseString) {
                try {
                    super.onSuccess(status, headers, responseString);
                    MyLog.d("user/collections==============" + responseString);
                    ConsultCollectedModel model = new ConsultCollectedModel(responseString);
                    if (model.status()) {
                        // onLoadMore reads this count to stop at the last page.
                        page_count = model.pageCount();
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        if (isRefush) {
                            expert_list.smoothScrollToPosition(0);
                        }

                        // Only the first successful page for this view creates the adapter. Later
                        // pages are passed to the existing adapter along with the isRefush flag.
                        if (mAdapter == null) {
                            mAdapter = new AdapterConsulting(
                                    getActivity(), model.datas());
                            expert_list.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged(model.datas(), isRefush);
                        }
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        if (isRefush) {
                            expert_list.smoothScrollToPosition(0);
                        }
                    } else {
                        // The page did not load: the next load-more asks for it again.
                        if (!isRefush) {
                            currentPage--;
                        }
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                        ToastUtil.toastMsg(getActivity(), "=============" + model.status_msg());

                    }
                } catch (Exception e) {
                    // An exception thrown while parsing the reply or updating the list is only
                    // logged and never rethrown.
                    MyLog.e(e.toString(), e);
                }

            }
        });
    }

    /**
     * One listener handles both gestures on product_list: pull-down calls onRefresh and pull-up
     * calls onLoadMore.
     */
    PullToRefreshLayout.OnRefreshListener mOnRefreshListener = new PullToRefreshLayout.OnRefreshListener() {

        // Pull-down ends the refresh state at once with SUCCEED and sends no request, so
        // currentPage and the rows shown stay as they are.
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);

        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作

            currentPage++;
            // Example: with page_count 5, currentPage goes from 5 to 6. It is set back to 5, a
            // last-page toast is shown and the layout finishes without a request. With page_count
            // 0, before any reply, the request for the raised page is sent.
            if (currentPage > page_count && page_count != 0) {
                currentPage = page_count;
                ToastUtil.toastMsg(getActivity(), R.string.last_page);
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            } else
                prodcutList(pullToRefreshLayout, currentPage, false);

        }
    };

    /**
     * SwipeMenuListView calls this to build each row's swipe menu. The menu holds a single item,
     * so that item's index is 0.
     */
    SwipeMenuCreator creator = new SwipeMenuCreator() {

        @Override
        public void create(com.mivator.xznx.swipemenulistview.SwipeMenu menu) {
            // create "delete" item
            SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
            // set item background
            deleteItem.setBackground(new ColorDrawable(Color.rgb(0xff, 0x57,
                    0x57)));
            // set item title fontsize and width
            deleteItem.setTitleSize(18);
            // Passing 90 dp through dp2px keeps the item the same physical width on screens of any
            // density.
            deleteItem.setWidth(dp2px(90));
            // set item title
            deleteItem.setTitleColor(Color.WHITE);
            deleteItem.setTitle(getResources().getString(R.string.purchase_delete));
            // add to menu
            menu.addMenuItem(deleteItem);
        }
    };

    /**
     * Delete item.
     */
    private void doDeleteItem(int position, com.mivator.xznx.swipemenulistview.SwipeMenu menu, int index) {
        // TODO Delete Item
    }

    /**
     * Transform DP value to pixel.
     */
    private int dp2px(int dp) {
        // applyDimension multiplies by the display density and the cast truncates the result. For
        // example, 90 dp is 180 px at density 2.0 and 135 px at 1.5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
        // Index 0 is the only item the creator adds, so any other index does nothing.
        switch (index) {
            case 0:
                doDeleteItem(position, menu, index);
                break;
        }

    }

}
