/*
 * Loads the coupon explanation list from the server and shows it in a pull-to-refresh list.
 * onCreate builds the title bar and an adapter over an empty list before it sends the request, so
 * the list view exists when the reply arrives. The request is a JSON body that names the service
 * "otos_coupon_des" and carries the user id, the device code and the app version. It is posted
 * through CqtVolleyUtil to the server address. A successful reply replaces the adapter's data, and
 * an error only shows a toast.
 */
package com.bradavo.cqtordermeal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradavo.cqtordermeal.adapter.CouponExplainAdapter;
import com.bradavo.cqtordermeal.app.CqtOrderMealApplication;
import com.bradavo.cqtordermeal.http.volley.CqtVolleyUtil;
import com.bradavo.cqtordermeal.model.request.RequestParamsBase;
import com.bradavo.cqtordermeal.model.request.coupon.CouponDesReq;
import com.bradavo.cqtordermeal.model.respose.coupon.CouponDesItem;
import com.bradavo.cqtordermeal.model.respose.coupon.CouponDesRes;
import com.bradavo.cqtordermeal.util.CheckUtils;
import com.bradavo.cqtordermeal.util.HttpConstants;
import com.bradavo.cqtordermeal.util.ToastUtil;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.order.meal.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 吃货券说明
 */
public class CouponExplainActivity extends BaseActivity {

    private ImageView mBackImageView;
    private TextView mTitleTextView;
    private PullToRefreshListView mListView;
    private CouponExplainAdapter mAdapter;
    /**
     * Starts empty. Each successful reply replaces it with the reply's list instead of appending
     * to it.
     */
    List<CouponDesItem> datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CqtOrderMealApplication.activityList.add(this);
        setContentView(R.layout.activity_coupon_explain);

        initView();

        requestDatas();

    }

    private void initView() {
        mBackImageView = (ImageView) findViewById(R.id.title_bar_left_imageview);
        mBackImageView.setVisibility(View.VISIBLE);
        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitleTextView = (TextView) findViewById(R.id.title_bar_center_textview);
        mTitleTextView.setVisibility(View.VISIBLE);
        mTitleTextView.setText(R.string.about_coupon);

        mListView = (PullToRefreshListView) findViewById(R.id.list);

        // The adapter begins with this empty list, so nothing is shown until a reply is applied.
        datas = new ArrayList<>();

        mAdapter = new CouponExplainAdapter(datas);
        mListView.setAdapter(mAdapter);
    }


    /**
     * 接口获取吃货券说明列表
     */
    private void requestDatas() {

        CouponDesReq req = new CouponDesReq();
        req.setServiceName("otos_coupon_des");
        RequestParamsBase params = new RequestParamsBase();
        params.setUserId(Utils.getUserId(this));
        params.setUcode(app.getImei());
        params.setVersion(Utils.getVersion(this));
        req.setParams(params);

        JSONObject reqJson = null;
        try {
            reqJson = gsonUtil.objToJsonObj(req);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // On failure the list keeps whatever it already shows, and only the error message is
        // toasted.
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showErrorRes(mContext, error.getMessage());
            }
        };
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // The raw reply is logged at error level whatever its content.
                app.getLog().error("requestData-CouponUserListRes:" + response);
                CouponDesRes res = gsonUtil.strToObj(response.toString(), CouponDesRes.class);
                // A reply that CheckUtils.checkObj rejects is ignored and shows nothing.
                if (CheckUtils.checkObj(res)) {
                    // Success is a return code of "000000" or an empty code. Any other code, or a
                    // reply without its result, leaves the current list unchanged and shows nothing.
                    if (("000000".equals(res.getReturnCode()) || ""
                            .equals(res.getReturnCode())) && res.getResult() != null) {
                        // The field is pointed at the reply's own list. setDatas then hands that
                        // list to the adapter, so the first empty list is no longer used.
                        datas = res.getResult().getList();
                        mAdapter.setDatas(datas);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        };
        // The request is sent asynchronously, and one of the two listeners above runs later with
        // the result.
        CqtVolleyUtil.getInstance().doJsonObjRequest(this, HttpConstants.SERVER_ADDRESS,
                reqJson, listener, errorListener);
    }

}
