/*
 * Shows the signed-in user's collected questions and answers in a pull-to-refresh expandable list.
 * Page 1 of collection_type 5 is requested from "user/collections" when the screen is created and
 * again on each pull-down; a pull-up asks for the next page until the server's page count is
 * reached. The first reply and each refresh build a new adapter, while later pages are appended to
 * the current one. The adapter reports delete taps back with a position and a collection id, which
 * is posted with category 1, and the matching group is removed once the server reports success.
 */
package com.mivator.xznx.activity;

import android.os.Bundle;
import android.widget.ExpandableListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivator.xznx.R;
import com.mivator.xznx.adapter.QandACollectedAdapter;
import com.mivator.xznx.common.CommonField;
import com.mivator.xznx.common.HttpUtil;
import com.mivator.xznx.common.MyLog;
import com.mivator.xznx.common.MyTextHttpResponseHandler;
import com.mivator.xznx.common.ToastUtil;
import com.mivator.xznx.data.PurchaseDataModel;
import com.mivator.xznx.data.QuestionsCollectedModel;
import com.mivator.xznx.pullableview.PullToRefreshLayout;

import org.apache.http.Header;

import java.util.Map;

/**
 * 我的 -- 收藏 -- 问答
 */
public class ActivityCollectedQandA extends ActivityBase {
    private PullToRefreshLayout product_list;
    private ExpandableListView question_list;
    /**
     * A new instance is made on every refresh, so the delete listener is attached again each time.
     */
    private QandACollectedAdapter mAdapter;
    /** 当前第几页 */
    private int currentPage = 1;
    /** 总页数 */
    private int page_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptr_expandable_list);
        onGoneTitlebar();
        product_list = (PullToRefreshLayout) findViewById(R.id.product_list);
        question_list = (ExpandableListView) findViewById(R.id.question_list);
        // Clearing the group indicator hides the list's default expand arrow on every group.
        question_list.setGroupIndicator(null);

        product_list.setOnRefreshListener(mOnRefreshListener);
        // The assignment resets the field and requests page 1 once, when the screen is created.
        prodcutList(product_list, currentPage = 1, true);
    }

    @Override
    public void onResume() {
        // Resuming does no loading; a change made while away appears only after a pull-down.
        super.onResume();
    }

    /** Request parameters as text for logging, without the session ticket. */
    private static String withoutTicket(JsonObject json) {
        // The copy serves only the log line, so the request still carries the ticket; with keys
        // ticket, user_id and page, only user_id and page are printed.
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            if (!"ticket".equals(entry.getKey())) {
                copy.add(entry.getKey(), entry.getValue());
            }
        }
        return copy.toString();
    }

    /**
     * 分页加载收藏的问答列表(collection_type = 5).
     */
    private void prodcutList(final PullToRefreshLayout pullToRefreshLayout, final int currentPage,
            final boolean isRefush) {
        // The page parameter shadows the field, hence the outer-instance reference in the failure
        // branch; CommonField.user must be set, or this throws before any request is made.
        JsonObject json = new JsonObject();
        json.addProperty("ticket", CommonField.user.getTicket());
        json.addProperty("user_id", CommonField.user.getId());
        json.addProperty("collection_type", 5);
        json.addProperty("page", currentPage);
        MyLog.d("user/collections" + "==============" + withoutTicket(json));
        HttpUtil.get("user/collections", json, new MyTextHttpResponseHandler(ActivityCollectedQandA.this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    super.onSuccess(statusCode, headers, responseString);
                    MyLog.d("user/collections" + "==============" + responseString);
                    QuestionsCollectedModel model = new QuestionsCollectedModel(responseString);
                    if (model.status()) {
                        // The stored page count bounds later load-more pulls; it stays 0 until a
                        // reply succeeds, and while it is 0 no bound applies.
                        page_count = model.pageCount();
                        // The indicator is finished before the adapter work, so it is finished
                        // even if building the rows throws.
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        // The adapter and its delete callback are set up on the first response and
                        // again on a refresh, which so replaces the rows; a further page is
                        // appended through notifyDataSetChanged.
                        if (mAdapter == null || isRefush) {
                            mAdapter = new QandACollectedAdapter(ActivityCollectedQandA.this, model.datas());
                            mAdapter.setOnDeleteItemClickListener(new QandACollectedAdapter.OnDeleteItemClickListener() {

                                @Override
                                public void onDeleteClick(int postion, int id) {
                                    // The adapter supplies the row position and the collection id,
                                    // which is sent to the server and finds the row to remove.
                                    doDeleteItem(postion, id);
                                }
                            });
                            question_list.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged(model.datas());
                        }
                        if (isRefush) {
                            question_list.smoothScrollToPosition(0);
                        }
                    } else {
                        // A false status leaves the list unchanged and finishes the pull indicator;
                        // a load-more steps the counter back so the next pull asks for that page again.
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                        if (!isRefush) {
                            ActivityCollectedQandA.this.currentPage--;
                        }
                        ToastUtil.toastMsg(ActivityCollectedQandA.this, "=============" + model.status_msg());
                    }
                } catch (Exception e) {
                    // Exceptions from parsing or updating are logged and not rethrown.
                    MyLog.e(e.toString(), e);
                }
            }
        });
    }

    PullToRefreshLayout.OnRefreshListener mOnRefreshListener = new PullToRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            prodcutList(pullToRefreshLayout, currentPage = 1, true);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // Example: with page_count 2 and page 2 shown, the step gives 3, the counter returns
            // to 2, a toast shows and no request is sent.
            ++currentPage;
            if (currentPage > page_count && page_count != 0) {
                currentPage = page_count;
                ToastUtil.toastMsg(ActivityCollectedQandA.this, R.string.last_page);
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                return;
            }
            prodcutList(pullToRefreshLayout, currentPage, false);
        }

    };

    private void doDeleteItem(final int position, final int id) {
        JsonObject json = new JsonObject();
        json.addProperty("ticket", CommonField.user.getTicket());
        json.addProperty("user_id", CommonField.user.getId());
        json.addProperty("id", id);
        // The collection id supplied by the adapter is sent with a fixed category of 1; the row
        // stays in place until the reply arrives.
        json.addProperty("category", 1);
        MyLog.d("user/collections/delete" + "==============" + withoutTicket(json));
        HttpUtil.post("user/collections/delete", json, new MyTextHttpResponseHandler(ActivityCollectedQandA.this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    super.onSuccess(statusCode, headers, responseString);
                    MyLog.d("user/collections/delete" + "==============" + responseString);
                    PurchaseDataModel model = new PurchaseDataModel(responseString);
                    if (model.status()) {
                        // The row is removed only after the server confirms, found again by its id,
                        // as the list may have changed since the delete was tapped.
                        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                            // getGroupId returns a long and the int id is widened to match, so the
                            // adapter's group id must equal the id it reports on delete for the
                            // row to be found.
                            if (mAdapter.getGroupId(i) == id) {
                                mAdapter.removeItem(i);
                                break;
                            }
                        }
                    } else {
                        ToastUtil.toastMsg(ActivityCollectedQandA.this, "=============" + model.status_msg());
                    }
                } catch (Exception e) {
                    MyLog.e(e.toString(), e);
                }
            }
        });
    }

}
