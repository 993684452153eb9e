/*
 * Lists the user's orders fetched with oprType "6" under the drawback_manage title, and opens an
 * order's detail page on tap. onCreate builds the views and loads page 1. requestData posts an
 * otos_user_order_list request for mCurrentPage with ten rows per page. Its response listener
 * fills the list and moves mCurrentPage forward after each non-empty page, so a pull-up just
 * requests again. Pulling down resets to page 1, and the first non-empty page clears the old rows
 * before adding.
 */
package com.bradavo.cqtordermeal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradavo.cqtordermeal.adapter.DrawbackAdapter;
import com.bradavo.cqtordermeal.http.volley.CqtVolleyUtil;
import com.bradavo.cqtordermeal.model.request.OrderParams;
import com.bradavo.cqtordermeal.model.request.OrderReq;
import com.bradavo.cqtordermeal.model.respose.OrderItem;
import com.bradavo.cqtordermeal.model.respose.OrderListRes;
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

public class DrawBackManageActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2,AdapterView.OnItemClickListener{

    private Context mContext;

    /**
     * 顶部栏也中的标题
     */
    private TextView mTitleTextView;

    /**
     * 返回图片按钮
     */
    private ImageView mBackImageView;

    /**
     * 列表
     */
    private PullToRefreshListView mListView;

    /**
     * 列表展示的数据
     */
    private List<OrderItem> mOrderItems;

    /**
     * 列表展示的适配器
     */
    private DrawbackAdapter mAdapter;

    /**
     * 当前页数
     */
    private int mCurrentPage = 1;
    /**
     * Empty-list image from Utils.listEmpetyView; it is attached to the list only once a response
     * arrives.
     */
    private ImageView mTView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawback_manage);

        initView();

        requestData();
    }

    private void initView() {
        mContext = this;
        gsonUtil=GsonUtil.getInstance();
        mTView=(ImageView)Utils.listEmpetyView(this);
        mBackImageView = (ImageView) findViewById(R.id.title_bar_left_imageview);
        mTitleTextView = (TextView) findViewById(R.id.title_bar_center_textview);

        mListView = (PullToRefreshListView) findViewById(R.id.list);

        mBackImageView.setVisibility(View.VISIBLE);
        mBackImageView.setImageResource(R.drawable.white_back_selector);
        mBackImageView.setOnClickListener(this);

        mTitleTextView.setVisibility(View.VISIBLE);
        mTitleTextView.setText(R.string.drawback_manage);

        // The adapter keeps this same list object while the page is open; responses clear and fill
        // it in place.
        mOrderItems = new ArrayList<>();
        mAdapter = new DrawbackAdapter(mOrderItems);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_bar_left_imageview:
                finish();
                break;
        }
    }


    /**
     * 网络获取列表数据
     */
    private void requestData() {

        Utils.openPragressDialog(this, "");
        OrderReq orderReq = new OrderReq();
        orderReq.setServiceName("otos_user_order_list");
        OrderParams orderParams = new OrderParams();
        orderParams.setUcode(app.getImei());
        orderParams.setUserId(Utils.getUserId(this));

        orderParams.setCurrentPage(mCurrentPage);
        orderParams.setPageSize(10);
        orderParams.setOprType("6");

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
                // Nothing is undone on error because mCurrentPage only moves forward after a
                // successful page.
                Utils.closePragressDialog();
                mListView.onRefreshComplete();
                ToastUtil.showErrorRes(mContext,error.getMessage());
            }
        };

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Utils.closePragressDialog();
                mListView.onRefreshComplete();
                // Because the empty view is attached here and not in initView, the image cannot
                // show before the first response.
                mListView.setEmptyView(mTView);
                OrderListRes orderListRes = gsonUtil.strToObj(response.toString(), OrderListRes.class);

                // Any other return code leaves the rows and mCurrentPage untouched.
                if ("000000".equals(orderListRes.getReturnCode())) {

                    List<OrderItem> orderItems = orderListRes.getResult().getList();
                    if(orderItems == null || orderItems.size() <= 0) {
                        // An empty page after the first means there is no more data. An empty
                        // first page empties the list.
                        if (mCurrentPage > 1) {
                            Utils.showToast(DrawBackManageActivity.this, getString(R.string.msg_no_more_data));
                        } else {
                            mOrderItems.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if(Utils.listIsValid(orderItems)) {
                            // Trace: page 1 with 10 orders clears the list, adds 10 and sets page
                            // 2. A pull-up asks for page 2, gets 4, and leaves 14 rows with page
                            // 3. A further pull-up that gets nothing shows the no-more-data toast,
                            // and the page stays 3.
                            if (mCurrentPage == 1) {
                                mOrderItems.clear();
                            }
                            // advance to the next page after a successful load
                            mCurrentPage++;
                            mOrderItems.addAll(orderItems);
                            mAdapter.setList(mOrderItems);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        };
        CqtVolleyUtil.getInstance().doJsonObjRequest(this, HttpConstants.SERVER_ADDRESS, reqJson, listener, errorListener);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Only the page needs resetting here; the first page that returns data clears the old
        // rows.
        mCurrentPage = 1;
        requestData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page is not changed here, because mCurrentPage already points at the next page after
        // the last successful load.
        requestData();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent();
        // position-1 assumes one header row ahead of the data, so tapping the first order
        // (position 1) reads item 0.
        String orderId = ((OrderItem)mAdapter.getItem(position-1)).getOrderId();
        intent.putExtra("orderId", orderId);
        // The detail page gets the row's own order state, as OrderListActivity sends it.
        intent.putExtra("type",((OrderItem)mAdapter.getItem(position-1)).getOrderType());
        intent.setClass(this, OrderDetailActivity.class);
        startActivity(intent);
    }


}
