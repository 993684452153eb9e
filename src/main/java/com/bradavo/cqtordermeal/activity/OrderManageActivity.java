/*
 * Shows the signed-in user's orders in five tabs and loads them from the server ten at a time.
 * Each request sends the user id, the page number and an operation type from "1" (pending payment)
 * to "5". Both list adapters wrap the one shared order list. setTab resets the page and the list,
 * swaps the adapter and then requests data. Pull-down reloads from page 1, pull-up asks for the
 * next page, and each non-empty reply moves the page counter on. The batch button pays for the
 * checked pending orders, and onActivityResult reads back the stored payment result to refresh the
 * screen.
 */
package com.bradavo.cqtordermeal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradavo.cqtordermeal.adapter.HistoryOrderAdapter;
import com.bradavo.cqtordermeal.adapter.PendingPayAdapter;
import com.bradavo.cqtordermeal.app.CqtOrderMealApplication;
import com.bradavo.cqtordermeal.http.volley.CqtVolleyUtil;
import com.bradavo.cqtordermeal.model.request.OrderParams;
import com.bradavo.cqtordermeal.model.request.OrderReq;
import com.bradavo.cqtordermeal.model.respose.OrderItem;
import com.bradavo.cqtordermeal.model.respose.OrderListRes;
import com.bradavo.cqtordermeal.util.AliPayUtils;
import com.bradavo.cqtordermeal.util.GsonUtil;
import com.bradavo.cqtordermeal.util.HttpConstants;
import com.bradavo.cqtordermeal.util.ToastUtil;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.order.meal.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity handles clicks on its back and batch-pay views itself and listens for both pull
 * directions of the order list.
 */
public class OrderManageActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    private ImageView mBackImageView;
    private TextView mTitleTextView;

    private PullToRefreshListView mListView;
  /**
   * Empty-list placeholder image, attached to the list only once a reply from the server arrives.
   */
  ImageView tv;

    /**
     * The one list that both adapters are built on, so clearing or filling it changes whichever
     * adapter is shown.
     */
    private List<OrderItem> mOrderItems;
    private PendingPayAdapter mPendingPayAdapter;
    private HistoryOrderAdapter mHistoryAdapter;
    /**
     * The next page to request, starting at 1; it only advances after a page with orders comes
     * back.
     */
    private int mCurrentPage = 1;
    private GsonUtil gsonUtil;
    /**
     * Operation type of the active tab, "1" to "5"; it also decides which adapter a row click
     * reads from.
     */
    private String mOperType = "1";
    /**
     * When non-empty, backHome opens the index screen before this one finishes.
     */
    private String mOrigin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_manage);
        initView();
        // Registers this activity in the application-wide activity list.
        CqtOrderMealApplication.activityList.add(this);
        // The caller may pass "type". Empty means pending payment and loads at once. "2" to "5"
        // open their tab, and setTab loads that data itself; any other type opens the
        // pending-payment tab.
        mOperType = this.getIntent().getStringExtra("type");
        mOrigin = this.getIntent().getStringExtra("origin");
        mCurrentPage = 1;
        if (TextUtils.isEmpty(mOperType)) {
            mOperType = "1";
            requestData();
        } else {
            setTab(tabOf(mOperType));
        }
    }

    /** The tab of an order type: "2" to "5" their own, any other the pending-payment tab. */
    static int tabOf(String type) {
        if ("2".equals(type)) {
            return R.id.order_textview;
        } else if ("3".equals(type)) {
            return R.id.inbound_textview;
        } else if ("4".equals(type)) {
            return R.id.deal_with_textview;
        } else if ("5".equals(type)) {
            return R.id.history_order_textview;
        }
        return R.id.pending_payment_textview;
    }


    private void initView() {
        mBackImageView = (ImageView) findViewById(R.id.title_bar_left_imageview);
        mBackImageView.setVisibility(View.VISIBLE);
        mBackImageView.setOnClickListener(this);
        mTitleTextView = (TextView) findViewById(R.id.title_bar_center_textview);
        mTitleTextView.setText(R.string.order_manage);
        mTitleTextView.setVisibility(View.VISIBLE);
        // Created now but set as the list's empty view only in onResponse, so before the first
        // reply an empty list shows nothing.
        tv=(ImageView)Utils.listEmpetyView(this);
        mListView = (PullToRefreshListView) findViewById(R.id.list);
        mListView.setOnRefreshListener(this);
        mOrderItems = new ArrayList<OrderItem>();
        // Both adapters hold mOrderItems, so clearing it in setTab empties whichever one is on
        // screen.
        mPendingPayAdapter = new PendingPayAdapter(mOrderItems, OrderManageActivity.this);
        // Starts with type 3; setTab overrides this with 0 to 3 for the tabs "2" to "5".
        mHistoryAdapter = new HistoryOrderAdapter(3, mOrderItems, OrderManageActivity.this);
        mListView.setAdapter(mPendingPayAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                OrderItem item = null;
                if (mOperType.equals("1")) {
                    // The pull-to-refresh list counts its header as position 0, so the tapped row
                    // at position n is item n-1 of the adapter.
                    item = (OrderItem) mPendingPayAdapter.getItem(position - 1);
                } else {
                    item = (OrderItem) mHistoryAdapter.getItem(position - 1);
                }
                Intent intent = new Intent();
                intent.putExtra("orderId", item.getOrderId());
                // The detail screen receives the row's own order state, as OrderListActivity sends it.
                intent.putExtra("type", item.getOrderType());
                intent.setClass(OrderManageActivity.this, OrderDetailActivity.class);
                startActivity(intent);
            }
        });
        gsonUtil = GsonUtil.getInstance();
        mContext = this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_imageview:
                backHome();
                break;
            case R.id.batch_textview:
                // Collects the ids of the checked orders in list order; unchecked rows are
                // skipped.
                List<String> orderIds = new ArrayList<String>();
                for (int i = 0; i < mOrderItems.size(); i++) {
                    if (mOrderItems.get(i).isCheck()) {
                        orderIds.add(mOrderItems.get(i).getOrderId());
                    }
                }
                // With nothing checked, a centered toast asks the user to pick an order; otherwise
                // all the checked ids go to one payment call along with the user id.
                if (orderIds.size() < 1) {
                    Utils.showToast(this, "请选择要支付的订单", Gravity.CENTER);
                } else {
                    AliPayUtils.aliPay(OrderManageActivity.this, orderIds, Utils
                            .getUserId(OrderManageActivity.this));
                }
                break;
            default:
                break;
        }
    }

    public void backHome() {
        // Saves "yes" under the key "orderManage" and opens the index screen, but only when a
        // caller passed an origin; the screen finishes either way.
        if (!TextUtils.isEmpty(mOrigin)) {
            Utils.savaData("yes", "orderManage",
                    mContext);
            Intent backHomeIntent = new Intent(this, IndexActivity.class);
            startActivity(backHomeIntent);
        }
        finish();
    }



    /**
     * Tab click handler. The view's id must be one of the tab text views, because setTab looks it
     * up as a TextView and treats its parent's second child as the indicator ImageView.
     */
    public void onClicked(View view) {
        setTab(view.getId());
    }

    private void setTab(int currentId) {
        ViewGroup view = (ViewGroup) findViewById(R.id.tab_view);
        // Each child of tab_view is taken as a group whose child 0 is the label and child 1 the
        // indicator; every group is greyed before the chosen one is highlighted.
        for (int i = 0; i < view.getChildCount(); i++) {
            ViewGroup childView = (ViewGroup) view.getChildAt(i);
            for (int j = 0; j < childView.getChildCount(); j++) {
                TextView textV = (TextView) childView.getChildAt(0);
                textV.setTextColor(getResources().getColor(R.color.om_dark_gray));
                ImageView imageV = (ImageView) childView.getChildAt(1);
                imageV.setImageResource(mContext.getResources().getColor(R.color.om_mid_gray));
                imageV.setBackgroundColor(
                        mContext.getResources().getColor(R.color.om_mid_gray));
            }
        }
        // The chosen tab is found by id again, and its sibling at index 1 is coloured as the
        // selected indicator.
        TextView currentTextView = (TextView) findViewById(currentId);
        currentTextView.setTextColor(getResources().getColor(R.color.yellow));
        ImageView curentImageView = (ImageView) ((ViewGroup) currentTextView.getParent())
                .getChildAt(1);
        curentImageView.setImageResource(mContext.getResources().getColor(R.color.yellow));
        curentImageView.setBackgroundColor(mContext.getResources().getColor(R.color.yellow));
        // Switching tabs always restarts at page 1 with an empty list, so no rows from the
        // previous tab remain once the new reply arrives.
        mCurrentPage = 1;
        mOrderItems.clear();
        switch (currentId) {
            case R.id.pending_payment_textview:
                mListView.setAdapter(mPendingPayAdapter);
                if (mPendingPayAdapter.getCount() > 0) {
                    findViewById(R.id.batch_textview).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.batch_textview).setVisibility(View.GONE);
                }
                mOperType = "1";
                break;
            case R.id.order_textview:
                mListView.setAdapter(mHistoryAdapter);
                // The history adapter's type follows the tab: order 0, inbound 1, deal-with 2,
                // history 3.
                mHistoryAdapter.setType(0);
                findViewById(R.id.batch_textview).setVisibility(View.GONE);
                mOperType = "2";
                break;
            case R.id.inbound_textview:
                mListView.setAdapter(mHistoryAdapter);
                mHistoryAdapter.setType(1);
                findViewById(R.id.batch_textview).setVisibility(View.GONE);
                mOperType = "3";
                break;
            case R.id.deal_with_textview:
                mListView.setAdapter(mHistoryAdapter);
                mHistoryAdapter.setType(2);
                findViewById(R.id.batch_textview).setVisibility(View.GONE);
                mOperType = "4";
                break;
            case R.id.history_order_textview:
                mListView.setAdapter(mHistoryAdapter);
                mHistoryAdapter.setType(3);
                findViewById(R.id.batch_textview).setVisibility(View.GONE);
                mOperType = "5";
                break;
            default:
                break;
        }
        // Runs even for an id that matches no case; then the request goes out with the old
        // operation type.
        requestData();
    }


    private void requestData() {
        // The tab this request is for; a reply that comes after the user switched tabs is dropped.
        final String operType = mOperType;
        Utils.openPragressDialog(this, "");
        OrderReq orderReq = new OrderReq();
        orderReq.setServiceName("otos_user_order_list");
        OrderParams orderParams = new OrderParams();
        orderParams.setUserId(
                Utils.getUserId(this));
        orderParams.setCurrentPage(mCurrentPage);
        // Fixed page size of 10, which pairs with mCurrentPage to pick which slice the server
        // returns.
        orderParams.setPageSize(10);
        orderParams.setOprType(mOperType);
        orderReq.setParams(orderParams);
        JSONObject reqJson = null;
        try {
            reqJson = gsonUtil.objToJsonObj(orderReq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.closePragressDialog();
                // Ends the refresh animation and keeps mCurrentPage unchanged, so the next pull
                // asks for the same page again.
                mListView.onRefreshComplete();
                ToastUtil.showErrorRes(mContext, error.getMessage());
            }
        };
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (!operType.equals(mOperType)) {
                    return;
                }
                Utils.closePragressDialog();
                mListView.onRefreshComplete();
                mListView.setEmptyView(tv);
                OrderListRes orderListRes = gsonUtil.strToObj(response.toString(),
                        OrderListRes.class);
                // Only the return code "000000" updates the list; with any other code the dialog
                // closes and the list stays as it was.
                if ("000000".equals(orderListRes.getReturnCode())) {
                    List<OrderItem> orderItems = orderListRes.getResult().getList();
                    if (orderItems != null && orderItems.size() > 0) {
                        // On page 1 the old rows are dropped first, so a pull-down replaces the
                        // list instead of appending to it.
                        if (mCurrentPage == 1) {
                            mOrderItems.clear();
                        }
                        if (Utils.listIsValid(orderItems)) {
                            mOrderItems.addAll(orderItems);
                            // The reply is handed to the adapter of the current tab, and on the
                            // pending tab the batch button is shown once there are rows; this path
                            // never hides it.
                            if (!mOperType.equals("1")) {
                                mHistoryAdapter.setList(mOrderItems);
                            } else {
                                mPendingPayAdapter.setList(mOrderItems);
                                if (mPendingPayAdapter.getCount() > 0) {
                                    findViewById(R.id.batch_textview).setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        // Both adapters are notified because they share mOrderItems, whichever one
                        // is on screen.
                        mPendingPayAdapter.notifyDataSetChanged();
                        mHistoryAdapter.notifyDataSetChanged();
                        // Example: after pages 1 and 2 load, the counter is 3; a pull-up asks for
                        // page 3, and if that page is empty the counter stays at 3.
                        mCurrentPage++;
                    } else {
                        // An empty page after the first means the end of the data. An empty first
                        // page shows no toast and empties the list.
                        if (mCurrentPage > 1) {
                            Utils.showToast(OrderManageActivity.this.mContext,
                                    getString(R.string.msg_no_more_data));
                        } else {
                            mOrderItems.clear();
                            mPendingPayAdapter.notifyDataSetChanged();
                            mHistoryAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        };
        CqtVolleyUtil.getInstance().doJsonObjRequest(this, HttpConstants.SERVER_ADDRESS, reqJson,
                listener, errorListener);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to page 1 makes the reply clear and replace the list.
        mCurrentPage = 1;
        requestData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Uses mCurrentPage as it stands, which already points past the last page loaded.
        requestData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, so when an origin was passed the index screen
        // still opens.
        backHome();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 and 2 are handled the same way: reset to page 1 with an empty list, then
        // refresh according to the stored "ali" result.
        if (requestCode == 1
                || requestCode == 2) {
            mOrderItems.clear();
            mCurrentPage = 1;
            String aliRes = Utils.getData("ali",
                    mContext);
            if ("success".equals(aliRes)) {
                Utils.showToast(this, "恭喜您，支付已成功");
                // The stored result is cleared after it is read, so a later return to this screen
                // doesn't repeat the toast.
                Utils.savaData("", "ali",
                        mContext);
                mOperType = "2";
                // After a successful payment the order tab is shown, and setTab reloads its data
                // itself.
                setTab(R.id.order_textview);
            } else if ("failed".equals(aliRes)) {
                Utils.showToast(this, "很遗憾，支付失败");
                Utils.savaData("", "ali",
                        mContext);
                // On failure, or with no stored result, the current tab reloads from page 1.
                requestData();
            } else {
                requestData();
            }
        }
    }

}
