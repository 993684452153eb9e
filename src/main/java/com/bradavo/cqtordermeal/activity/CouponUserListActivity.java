/*
 * Lists the user's coupons page by page from the server and lets the user redeem a code for a new
 * one. onCreate builds the title bar, binds an empty list to CouponAdapter, registers the
 * listeners and loads page 1. requestData posts an otos_user_coupon_list request for mCurrentPage
 * with ten rows per page. Pulling down resets to page 1 and replaces the rows; pulling up moves to
 * the next page and appends. The redeem button posts otos_user_coupon_redeem with the typed code,
 * guarded by canExchange, and a successful redeem reloads page 1.
 */
package com.bradavo.cqtordermeal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradavo.cqtordermeal.adapter.CouponAdapter;
import com.bradavo.cqtordermeal.app.CqtOrderMealApplication;
import com.bradavo.cqtordermeal.http.volley.CqtVolleyUtil;
import com.bradavo.cqtordermeal.model.request.RequestParamsBase;
import com.bradavo.cqtordermeal.model.request.coupon.CouponRedeemParams;
import com.bradavo.cqtordermeal.model.request.coupon.CouponRedeemReq;
import com.bradavo.cqtordermeal.model.request.coupon.CouponUserListReq;
import com.bradavo.cqtordermeal.model.respose.ResponseBase;
import com.bradavo.cqtordermeal.model.respose.coupon.CouponItem;
import com.bradavo.cqtordermeal.model.respose.coupon.CouponUserListRes;
import com.bradavo.cqtordermeal.util.CheckUtils;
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
 * 类描述：我的吃货券管理
 */
public class CouponUserListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    private Context mContext;

    private EditText mInputCodeText;//兑换券码
    private Button mCouponButton;//兑换按钮

    private ImageView backBtn;//返回箭头
    private PullToRefreshListView mListView;

    /**
     * 当前页数
     */
    private int mCurrentPage = 1;
    private CouponAdapter mCouponAdapter;
    /**
     * Rows shown by mCouponAdapter. A refresh replaces this reference with the list from the
     * response, and a later get-more appends to that list, so refreshList hands the current
     * reference to the adapter each time.
     */
    private List<CouponItem> mCouponItems;

    TextView mCenterText, mRightView;

    int viewPosition;

    final int FLAG_REFRESH = 0;
    final int FLAG_GETMORE = 1;
    RelativeLayout emptyMod;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CqtOrderMealApplication.activityList.add(this);
        setContentView(R.layout.activity_coupon_manage);
        // The list is created before initView so the adapter is built on a non-null list that
        // later responses fill.
        mCouponItems=new ArrayList<>();

        initTitle();
        initView();
        registerListener();
        requestData(FLAG_REFRESH);
    }

    private void initTitle() {
        backBtn = (ImageView) findViewById(R.id.back_arrow);
        mRightView= (TextView) findViewById(R.id.right_button);
        mCenterText= (TextView) findViewById(R.id.center_context);
        // The right title button shows a background image instead of text and opens
        // CouponExplainActivity.
        mRightView.setBackgroundResource(R.drawable.explain_bg);
        mRightView.setVisibility(View.VISIBLE);
        mCenterText.setText("我的吃货券");

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CouponUserListActivity.this, CouponExplainActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        mContext =this;
        gsonUtil=GsonUtil.getInstance();
        emptyMod= (RelativeLayout) findViewById(R.id.empty_mod);
        mInputCodeText=(EditText)findViewById(R.id.coupon_code_input);
        mCouponButton=(Button)findViewById(R.id.coupon_code_exchange_btn);

        mListView = (PullToRefreshListView) findViewById(R.id.list);


        mCouponAdapter = new CouponAdapter(mCouponItems,this);
        mListView.setAdapter(mCouponAdapter);
    }

    private void registerListener() {
        mListView.setOnRefreshListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                intent.setClass(CouponUserListActivity.this,CouponDetailsActivity.class);
                // The item is read from the parent's adapter so the position includes the
                // pull-to-refresh list's header rows; it is passed whole as a Serializable under
                // the key COUPONITEM.
                CouponItem coupon=(CouponItem)parent.getAdapter().getItem(position);
                Bundle bundle=new Bundle();
                bundle.putSerializable("COUPONITEM", coupon);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        mCouponButton.setOnClickListener(this);
    }
    /**
     * Guards the redeem button. It is false while a redeem request is in flight. Both redeem
     * listeners set it back to true, and so do an empty code and the offline path.
     */
    boolean canExchange=true;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.coupon_code_exchange_btn:
                // A second tap while a redeem is in flight is ignored until exchange or one of its
                // listeners sets the flag back.
                if(canExchange){
                    canExchange=false;
                    exchange();
                }
                app.getLog().error("exchange: ----2");
                break;
            case R.id.title_bar_left_imageview:
                finish();
                break;
        }
    }

    /**
     * flag tells the listeners how to merge the page: FLAG_REFRESH replaces the rows and
     * FLAG_GETMORE appends them. The caller sets mCurrentPage before the call.
     */
    private void requestData(final int flag) {
        // Whichever listener answers closes the progress dialog opened here.
        Utils.openPragressDialog(this, "");

        CouponUserListReq req = new CouponUserListReq();
        req.setServiceName("otos_user_coupon_list");

        RequestParamsBase params = new RequestParamsBase();
        params.setUcode(app.getImei());
        params.setUserId(Utils.getUserId(this));

        params.setVersion(Utils.getVersion(this));
        params.setCurrentPage(mCurrentPage);
        params.setPageSize(10);


        req.setParams(params);
        JSONObject reqJson = null;
        try {
            reqJson = gsonUtil.objToJsonObj(req);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.closePragressDialog();
                mListView.onRefreshComplete();
                // The failed get-more page is taken back, so the next pull-up asks for the same
                // page again; e.g. with page 2 shown, a pull-up sets 3 and the error sets 2 again.
                if (flag == FLAG_GETMORE) {
                    mCurrentPage--;
                }
                ToastUtil.showErrorRes(mContext,error.getMessage());
            }
        };

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Utils.closePragressDialog();
                mListView.onRefreshComplete();
                app.getLog().error("requestData-CouponUserListRes:"+response);
                CouponUserListRes res=gsonUtil.strToObj(response.toString(),CouponUserListRes.class);


           // A return code of "000000" or an empty string counts as success; any other code leaves
           // the rows as they are.
           if ("000000".equals(res.getReturnCode())|| "".equals(res.getReturnCode())) {
                if(res.getResult()!=null) {
                    List<CouponItem> couponItemList=res.getResult().getList();

                    // For a list that passes CheckUtils.checkList, the case is chosen by flag and
                    // size. An empty get-more page only shows the no-more-data toast, and a filled
                    // get-more page is appended. An empty refresh with no rows shown makes
                    // emptyMod visible, and any other refresh replaces the rows.
                    if(CheckUtils.checkList(couponItemList)){
                        if(flag == FLAG_GETMORE && couponItemList.size() == 0){
                            ToastUtil.show(mContext,getString(R.string.msg_no_more_data));
                            emptyMod.setVisibility(View.GONE);
                        } else if(flag == FLAG_GETMORE) {

                            // viewPosition records where the new rows start; e.g. with 10 rows
                            // shown and 10 received, the list grows to 20 and the view moves to
                            // position 10, near the first new row, instead of jumping to the top.
                            viewPosition = mCouponItems.size();
                            mCouponItems.addAll(couponItemList);
                            refreshList();
                            mListView.getRefreshableView().setSelection(viewPosition);

                            emptyMod.setVisibility(View.GONE);
                        } else if(flag == FLAG_REFRESH && couponItemList.size() == 0&& mCouponItems.size() == 0){
                            emptyMod.setVisibility(View.VISIBLE);
                        } else if(flag == FLAG_REFRESH) {
                            mCouponItems=couponItemList;
                            refreshList();
                            emptyMod.setVisibility(View.GONE);
                        }
                    }
                }
                }else{
               emptyMod.setVisibility(View.GONE);
               // A rejected get-more rolls the page back, as the error listener does.
               if (flag == FLAG_GETMORE) {
                   mCurrentPage--;
               }
           }

            }
        };

        CqtVolleyUtil.getInstance().doJsonObjRequest(this, HttpConstants.SERVER_ADDRESS, reqJson, listener, errorListener);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down restarts from page 1 and the refresh branch replaces the rows.
        mCurrentPage = 1;
        requestData(FLAG_REFRESH);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page number goes up before the request is sent. A failed request takes it back down.
        mCurrentPage++;
        requestData(FLAG_GETMORE);
    }

    private void refreshList() {
        // The adapter is given mCouponItems again because a refresh may have swapped the list
        // object.
        mCouponAdapter.setList(mCouponItems);
        mCouponAdapter.notifyDataSetChanged();
    }


    private void exchange() {
        app.getLog().error("exchange: ----1");
        String code=mInputCodeText.getText().toString();
        // An empty code sends nothing and frees the button at once.
        if(TextUtils.isEmpty(code)){
            Utils.showToast(this, getString(R.string.coupon_exchange_empty_tip));
            canExchange=true;
        }else {
            CouponRedeemReq req=new CouponRedeemReq();
            req.setServiceName("otos_user_coupon_redeem");
            CouponRedeemParams params=new CouponRedeemParams();
            params.setUserId(Utils.getUserId(this));
            params.setUcode(app.getImei());
            // Only an empty string is stopped above; text made of spaces is sent as entered.
            params.setRedeemCode(code);
            params.setVersion(Utils.getVersion(this));
            req.setParams(params);
            JSONObject reqJson = null;
            try {
                reqJson = gsonUtil.objToJsonObj(req);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            app.getLog().error("exchange-req:"+reqJson);
            Response.ErrorListener errorListener=new Response.ErrorListener(){

                @Override
                public void onErrorResponse(VolleyError error) {
                    Utils.closePragressDialog();
                    mListView.onRefreshComplete();
                    ToastUtil.showErrorRes(mContext,error.getMessage());
                    canExchange=true;
                }
            };
            Response.Listener<JSONObject> listener=new Response.Listener<JSONObject>(){

                @Override
                public void onResponse(JSONObject response) {
                    Utils.closePragressDialog();
                    app.getLog().error("exchange-res:"+response);
                    ResponseBase res=gsonUtil.strToObj(response.toString(),ResponseBase.class);
                    // Only "000000" counts as success here, unlike the list call, which also
                    // accepts an empty code.
                    if("000000".equals(res.getReturnCode())){
                        Utils.showToast(CouponUserListActivity.this, getString(R.string.coupon_exchange_success));
                        // After a redeem the list goes back to page 1, so the new coupon appears
                        // with a fresh load.
                        mCurrentPage = 1;
                        requestData(FLAG_REFRESH);
                    }else {
                        Utils.showToast(CouponUserListActivity.this, getString(R.string.coupon_exchange_fail));
                    }
                    canExchange=true;
                }
            };
            if ("NONETWORKFLAG".equals(CqtVolleyUtil.getInstance().doJsonObjRequest(this, HttpConstants.SERVER_ADDRESS, reqJson, listener, errorListener))) {
                canExchange=true;
            }
        }
    }
}
