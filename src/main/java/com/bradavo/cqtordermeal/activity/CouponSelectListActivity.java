/*
 * Shows the coupons that arrive as a JSON extra from the order page and sends the user's choice
 * back to it. onCreate reads the extras couponSelectListReq and couponRes, then sets up the title
 * bar. It fills the list from the coupon list parsed out of couponRes and then adds the row
 * listener. Choosing a row, or tapping the "不使用" button, writes code, batchNum, payMoney,
 * couponInfo and payType into the intent the page was started with. It returns that intent with
 * result code Constant.CODE_SELECT_COUPON and closes the page; no request is made here.
 */
package com.bradavo.cqtordermeal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradavo.cqtordermeal.adapter.CouponListSelectAdapter;
import com.bradavo.cqtordermeal.app.CqtOrderMealApplication;
import com.bradavo.cqtordermeal.model.respose.DiscountRes;
import com.bradavo.cqtordermeal.model.respose.DiscountResult;
import com.bradavo.cqtordermeal.model.respose.coupon.CouponItem;
import com.bradavo.cqtordermeal.util.CheckUtils;
import com.bradavo.cqtordermeal.util.Constant;
import com.bradavo.cqtordermeal.util.GsonUtil;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.order.meal.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 类描述：订单跳过来的-选择优惠券的界面
 */
public class CouponSelectListActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;

    private ImageView backBtn;
    private PullToRefreshListView mListView;

    /**
     * 当前页数
     */
    private int mCurrentPage = 1;
    private CouponListSelectAdapter mCouponAdapter;
    private List<CouponItem> mCouponItems;

    TextView mCenterText, mRightView;

    int viewPosition;

    final int FLAG_REFRESH = 0;
    final int FLAG_GETMORE = 1;
    RelativeLayout emptyMod;

    //订单详情页传过来的往回传哟
    String req;
    /**
     * The incoming intent is kept and reused as the result, so the caller gets back its own
     * extras, such as couponSelectListReq and couponRes, along with the chosen values.
     */
    Intent intent;
    /**
     * JSON text of a DiscountRes; initView parses it to fill the list, and the "不使用" button parses
     * it again to get the no-coupon amount.
     */
    String couponRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CqtOrderMealApplication.activityList.add(this);
        setContentView(R.layout.activity_coupon_select);

        intent = getIntent();
        req = intent.getStringExtra("couponSelectListReq");
        couponRes = intent.getStringExtra("couponRes");
        initTitle();
        initView();
        registerListener();
    }

    private void initTitle() {
        backBtn = (ImageView) findViewById(R.id.back_arrow);
        mCenterText = (TextView) findViewById(R.id.center_context);
        mRightView = (TextView) findViewById(R.id.right_button);
        mCenterText.setText("我的吃货券");
        mRightView.setText("不使用");
        mRightView.setVisibility(View.VISIBLE);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // couponRes is parsed again on each tap. If it is missing, parsing fails or there is
                // no result, the page stays open and no result is set.
                DiscountRes discountRes = gsonUtil.strToObj(couponRes, DiscountRes.class);

                if (!CheckUtils.checkObj(discountRes) || !CheckUtils.checkObj(discountRes.getResult())) return;

                DiscountResult result = discountRes.getResult();
                // Empty code, batchNum and payType mark that no coupon is used; payMoney is the
                // amount the result gives for paying without one.
                intent.putExtra("code", "");
                intent.putExtra("batchNum", "");
                intent.putExtra("payMoney", result.getNoUseCouponPayMny());


                intent.putExtra("couponInfo", "未使用吃货券");
                intent.putExtra("payType", "");
                CouponSelectListActivity.this.setResult(Constant.CODE_SELECT_COUPON, intent);
                CouponSelectListActivity.this.finish();
            }
        });
    }

    private void initView() {
        mContext =this;
        // initTitle runs before this line, but its "不使用" listener only reads gsonUtil when tapped,
        // which is after this assignment.
        gsonUtil=GsonUtil.getInstance();
        emptyMod = (RelativeLayout) findViewById(R.id.empty_mod);
        mListView = (PullToRefreshListView) findViewById(R.id.acs_list);


        // If couponRes fails CheckUtils.checkObj, or its parse has no result, no adapter is set,
        // so mCouponItems stays null and the row listener ignores taps.
        if(CheckUtils.checkObj(couponRes)){
            DiscountRes discountRes = gsonUtil.strToObj(couponRes.toString(), DiscountRes.class);

            if (!CheckUtils.checkObj(discountRes) || !CheckUtils.checkObj(discountRes.getResult())) return;

            DiscountResult result = discountRes.getResult();

            mCouponItems = result.getCouponInfoList();

            mCouponAdapter = new CouponListSelectAdapter(mCouponItems,this);
            mListView.setAdapter(mCouponAdapter);
            mListView.setEmptyView(Utils.couponListEmpetyView(this));
            // Pulling is turned off because every coupon already arrives in couponRes and there is
            // no further page to fetch.
            mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    private void registerListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps when initView set no list, or when the list is empty.
                if (mCouponItems == null || mCouponItems.size() <= 0) return;

                // The item is taken from the parent's adapter, so the position is read against the
                // list as the ListView sees it, header rows included, rather than against
                // mCouponAdapter.
                CouponItem item = (CouponItem) parent.getAdapter().getItem(position);


                intent.putExtra("code", item.getCode());
                intent.putExtra("batchNum", item.getBatchNum());
                // Each value is put as a String via String.valueOf, whatever type its getter
                // returns.
                intent.putExtra("payMoney", String.valueOf(item.getPayMny()));
                intent.putExtra("couponInfo", String.valueOf(item.getParamDesc()));
                intent.putExtra("payType", String.valueOf(item.getPayType()));
                CouponSelectListActivity.this.setResult(Constant.CODE_SELECT_COUPON, intent);
                CouponSelectListActivity.this.finish();
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Only the view with id title_bar_left_imageview is handled, and it closes the page.
        switch (view.getId()) {
            case R.id.title_bar_left_imageview:
                finish();
                break;
        }
    }



}
