/*
 * Shows the settlement screen for one merchant's cart and turns it into an order. onCreate starts
 * two requests: the cart (requestData) and the default address (getDefaultAddress). The cart reply
 * fills the rows and fees and asks for delivery times, and each chosen time then asks for the
 * discount. The discount reply sets the amount due and the coupon fields, and enables the cash
 * button. startBuy checks the pay way, the coupon, login, address, quantities, start price and
 * delivery area before produceOrder creates the order. The order is then confirmed as cash on
 * delivery, handed to Alipay with mHandler receiving the result, or handed to WeChat, where `from`
 * makes onRestart jump to the order list.
 */
package com.bradavo.cqtordermeal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.amap.api.maps.model.LatLng;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradavo.cqtordermeal.app.CqtOrderMealApplication;
import com.bradavo.cqtordermeal.http.volley.CqtVolleyUtil;
import com.bradavo.cqtordermeal.local.OMPolygon;
import com.bradavo.cqtordermeal.model.request.DefaultAddressReq;
import com.bradavo.cqtordermeal.model.request.DeliveryOnCashParam;
import com.bradavo.cqtordermeal.model.request.DeliveryOnCashReq;
import com.bradavo.cqtordermeal.model.request.DeliveryReq;
import com.bradavo.cqtordermeal.model.request.DeliveryTimeParams;
import com.bradavo.cqtordermeal.model.request.DiningSearchAllParams;
import com.bradavo.cqtordermeal.model.request.DiningSearchAllReq;
import com.bradavo.cqtordermeal.model.request.DiscountParams;
import com.bradavo.cqtordermeal.model.request.DiscountReq;
import com.bradavo.cqtordermeal.model.request.OrderIdItem;
import com.bradavo.cqtordermeal.model.request.ProduceOrderParam;
import com.bradavo.cqtordermeal.model.request.ProduceOrderReq;
import com.bradavo.cqtordermeal.model.request.RequestParamsBase;
import com.bradavo.cqtordermeal.model.request.TimeItem;
import com.bradavo.cqtordermeal.model.request.coupon.CouponProdItem;
import com.bradavo.cqtordermeal.model.respose.AddAdrRes;
import com.bradavo.cqtordermeal.model.respose.AddressItem;
import com.bradavo.cqtordermeal.model.respose.DefaultAddressRes;
import com.bradavo.cqtordermeal.model.respose.DeliveryTimeRes;
import com.bradavo.cqtordermeal.model.respose.DiningListRes;
import com.bradavo.cqtordermeal.model.respose.DiscountRes;
import com.bradavo.cqtordermeal.model.respose.DiscountResult;
import com.bradavo.cqtordermeal.model.respose.FoodItem;
import com.bradavo.cqtordermeal.model.respose.FoodMerItem;
import com.bradavo.cqtordermeal.model.respose.MerItem;
import com.bradavo.cqtordermeal.model.respose.ProduceOrderRes;
import com.bradavo.cqtordermeal.model.respose.ProduceOrderResult;
import com.bradavo.cqtordermeal.model.respose.coupon.CouponItem;
import com.bradavo.cqtordermeal.util.CheckUtils;
import com.bradavo.cqtordermeal.util.Constant;
import com.bradavo.cqtordermeal.util.FilterWord;
import com.bradavo.cqtordermeal.util.GsonUtil;
import com.bradavo.cqtordermeal.util.HttpConstants;
import com.bradavo.cqtordermeal.util.PayDialog;
import com.bradavo.cqtordermeal.util.PayUtil;
import com.bradavo.cqtordermeal.util.ToastUtil;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.cqtordermeal.util.ViewHolder;
import com.bradavo.order.meal.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结算界面
 *
 */
public class OrderSettlementActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Pay-type codes passed from onClick through startBuy to produceOrder. The reply branch tests
     * only for ALIPAY, so any other online value, including WXPAY, takes the WeChat path.
     */
    private static final int ALIPAY = 1;
    private static final int WXPAY = 2;
    // 布局
    private LinearLayout mContentView;
    /**
     * When checked, this shows the company field, makes produceOrder demand at least two
     * characters there, and sends needInvoice "1".
     */
    private ToggleButton mInvoiceToggleButton;
    /**
     * The remark and company fields get FilterWord text watchers in initView. A non-empty mPhoneET
     * is checked by Utils.checkMoblie and appended to the contact phone list in produceOrder.
     */
    private EditText mCompanyET, mRemarkEditText, mPhoneET;
    /**
     * The two pay buttons. initView disables both, and a discount reply enables both. produceOrder
     * disables both while an order request is in flight. onResume re-enables only the online one.
     */
    private TextView mDeliveryToCash, mOnlinePaidTextView;
    /**
     * mDisountHitTV carries the start-price and delivery-offer hint built from the cart reply, and
     * is hidden when both are empty.
     */
    private TextView mAddressTextView, mContactTextView, mTelTextView, mAllMoneyTextView, mBillTextView, mDisountHitTV;
    private TextView mDeliveryTextView, mPacTextView, mPaidTextView;
    private TextView mTitleTextView, mDiscountTextView;
    /**
     * Shows the coupon batch number, set from the discount reply or from the coupon picker.
     */
    TextView couponCodeTxt;
    private ImageView mBackImageView, chooseCouponBtn;
    /**
     * The coupon row (id part_2). onClick opens the coupon picker from it once couponRes holds a
     * discount reply.
     */
    RelativeLayout couponMod;
    /**
     * Holds the delivery times from setDeliveryTime. Every selection refetches the discount for
     * that time, and produceOrder reads the current selection.
     */
    private Spinner mTimeSpinner;
    private PayDialog mPayDialog;

    /**
     * The last outside flow this screen started. Only WX_PAY changes what onRestart does; the
     * other values are recorded without effect there.
     */
    From from;

    enum From {
        ALI_PAY,
        WX_PAY,
        SELECT_ADDRESS,
        SELECT_COUPON,
        FOODLIST
    }


    // 字符串
    private String mPayType, mMerId, mMerName, mFlag;
    private String mPayMoney;

    /**
     * The delivery address. It stays null until the default-address reply or the address picker
     * supplies one, and startBuy refuses to order while it is null.
     */
    private AddressItem mAddressItem;
    /**
     * The cart reply. It is assigned before its return code is checked. Every later step treats
     * getResult().getList().get(0) as the merchant, and its prodStd as the items.
     */
    private DiningListRes mDiningListRes;
    private PayReq mPayReq;
    private StringBuffer mStringBuf;
    /**
     * Created with the activity as context. onCreate registers it, the wx_pay branch uses it for
     * the install check, and produceOrder hands it to PayUtil.
     */
    private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    /**
     * Item count passed in by the caller, -1 when absent. If the cart reply lists fewer entries, a
     * sync flag is saved; with -1 that comparison is never true.
     */
    private int mFoodCount;
    /**
     * Becomes true only when the create-order reply succeeds. From then on, both back paths return
     * to the menu screen instead of simply closing.
     */
    private boolean isOrder;

    /**
     * Coupon code and batch number from the first coupon in the discount reply or from the picker.
     * produceOrder sends useCoupon "1" only when both are non-empty.
     */
    String code = "";
    String batchNum = "";
    /**
     * Amount due as computed by the server. Once a discount reply or coupon choice sets it, it
     * replaces the locally summed total shown by setFoodList.
     */
    String payMoney = "";
    /**
     * Preference text for the current time and coupon. An empty value hides discount_layout.
     */
    String couponInfo = "";
    TextView couponParamDescTxt;
    String couponReqJson;

    /**
     * The raw JSON of the latest discount reply, whatever its return code. The coupon picker
     * receives it, and it stays empty until the first reply arrives.
     */
    String couponRes = "";

    String paramDesc = "";

    /**
     * Coupon pay-way codes. startBuy compares couponPayWay against them; an empty couponPayWay
     * means no coupon limit.
     */
    private static final String PAYWAY_ALL = "0";
    private static final String PAYWAY_ONLINE = "1";
    private static final String PAYWAY_OFFLINE = "2";
    String couponPayWay = "";

    /**
     * The address view's original layout, saved in initView before the empty-address branch swaps
     * in a centred one, so setAddress can put it back.
     */
    private ViewGroup.LayoutParams layoutParams;

    // 处理支付宝支付结果及配送时间为空时的延时关闭
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Two kinds of message arrive here: what 1 is the delayed close posted by
            // setDeliveryTime, and the other values are payment result codes from PayUtil's Alipay
            // call, which got this handler in produceOrder.
            Log.e("TAG", "what = " + msg.what);
            super.handleMessage(msg);
            switch (msg.what) {
                // obj is the toast from setDeliveryTime. It is cancelled before finish so that it
                // does not outlive the screen, which closes 1500 ms after the empty-times message.
                case 1: {
                    Toast toast = (Toast) msg.obj;
                    if (toast != null) {
                        toast.cancel();
                    }
                    finish();
                    break;
                }
                // Each listed code other than 9000 stores "failed" under key "ali" before
                // skepOrderManage reads that key. The store must come first, or skepOrderManage
                // would see an empty key and report a cancel.
                case 4000:
                    Utils.savaData("failed", "ali", mContext);
                    skepOrderManage();
                    Utils.showToast(OrderSettlementActivity.this, "系统异常");
                    break;
                case 4001:
                    Utils.savaData("failed", "ali", mContext);
                    skepOrderManage();
                    Utils.showToast(OrderSettlementActivity.this, "数据格式不正确");
                    break;
                case 4003:
                    Utils.savaData("failed", "ali", mContext);
                    skepOrderManage();
                    Utils.showToast(OrderSettlementActivity.this, "该用户绑定的支付博爱账号被冻结或不允许支付");
                    break;
                case 4004:
                    Utils.savaData("failed", "ali", mContext);
                    skepOrderManage();
                    Utils.showToast(OrderSettlementActivity.this, "该用户已解除绑定");
                    break;
                case 4005:
                    Utils.savaData("failed", "ali", mContext);
                    skepOrderManage();
                    Utils.showToast(OrderSettlementActivity.this, "绑定失败或没有绑定");
                    break;
                case 4006:
                    Utils.savaData("failed", "ali", mContext);
                    skepOrderManage();
                    Utils.showToast(OrderSettlementActivity.this, "订单支付失败");
                    break;
                case 4010:
                    Utils.savaData("failed", "ali", mContext);
                    skepOrderManage();
                    Utils.showToast(OrderSettlementActivity.this, "重新绑定账户");
                    break;
                case 6000:
                    Utils.savaData("failed", "ali", mContext);
                    skepOrderManage();
                    Utils.showToast(OrderSettlementActivity.this, "支付服务正在进行升级操作");
                    break;
                case 6001:
                    Utils.savaData("failed", "ali", mContext);
                    skepOrderManage();
                    Utils.showToast(OrderSettlementActivity.this, "用户中途取消支付操作");
                    break;
                case 6002:
                    Utils.savaData("failed", "ali", mContext);
                    skepOrderManage();
                    Utils.showToast(OrderSettlementActivity.this, "支付取消");
                    break;
                // The only code stored as "success". skepOrderManage then shows its own success
                // toast and opens the order list with type "2".
                case 9000:
                    Utils.savaData("success", "ali", mContext);
                    skepOrderManage();
                    Utils.showToast(OrderSettlementActivity.this, "交易成功");
                    break;
                // Codes not listed leave the "ali" key untouched and keep the screen open.
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement);
        // Starts in FOODLIST, so onRestart does nothing until a WeChat payment sets WX_PAY.
        from = From.FOODLIST;
        // Reset on every creation. onRestart forwards to the order list after a WeChat payment
        // only while this still reads "0".
        Utils.savaData("0", "isOrderProduct", this);


        // Must run before the requests below, because it assigns gsonUtil and finds every view
        // that their replies write to.
        initView();

        CqtOrderMealApplication.activityList.add(this);
        mMerId = getIntent().getStringExtra("merId");
        mMerName = getIntent().getStringExtra("merName");
        mFoodCount = getIntent().getIntExtra("foodCount", -1);

        // merItem is built only when both extras are present. The back paths with flag "1" need it
        // to reopen the menu, and without it onBackPressed swallows the press.
        if (!TextUtils.isEmpty(mMerId) && !TextUtils.isEmpty(mMerName)) {
            merItem = new MerItem();
            merItem.setMerId(mMerId);
            merItem.setMerName(mMerName);
        }

        // Per the back-button comments, "1" means the screen was reached through buy-now. After a
        // successful order, "1" or "2" also saves two refresh flags.
        mFlag = getIntent().getStringExtra("food");
        // Both requests are asynchronous and run side by side, so the address and the cart may
        // arrive in either order. Nothing here waits for one before the other.
        requestData();
        getDefaultAddress();

        mPayReq = new PayReq();
        mStringBuf = new StringBuffer();

        // The API has to be registered before any pay request is handed to it.
        msgApi.registerApp("YOUR_WX_APP_ID");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return from the WeChat app after a WeChat order, this leaves for the order list and
        // finishes, while the flag set in onCreate still reads "0". Every other `from` value is
        // ignored.
        switch (from) {
            case WX_PAY:
                if ("0".equals(Utils.getData("isOrderProduct", this))) {
                    Intent intent = new Intent(this, OrderListActivity.class);
                    intent.putExtra("origin","settlement");
                    startActivity(intent);
                    finish();
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so the online button is usable before the discount reply
        // that enables cash. It also becomes usable again after returning from a payment app.
        mOnlinePaidTextView.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fetches the user's default address. A success with a result fills the address and contact
     * views and stores mAddressItem. A success with a null result shows a centred add-address
     * prompt and hides the contact views. Any other return code changes nothing.
     */
    private void getDefaultAddress() {
        DefaultAddressReq addressReq = new DefaultAddressReq();
        RequestParamsBase addressparams = new RequestParamsBase();
        addressparams.setUserId(Utils.getUserId(this));
        addressReq.setServiceName("otos_deli_default_addr_dtl");
        addressReq.setParams(addressparams);

        JSONObject reqJson = null;

        try {
            reqJson = gsonUtil.objToJsonObj(addressReq);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showErrorRes(mContext, error.getMessage());
            }
        };

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                // Closes the progress dialog opened by requestData, which may still be showing if
                // this reply comes first.
                Utils.closePragressDialog();
                DefaultAddressRes defaultAddressRes = gsonUtil.strToObj(response.toString(), DefaultAddressRes.class);

                if ("000000".equals(defaultAddressRes.getReturnCode())) {
                    if (defaultAddressRes.getResult() != null) {
                        AddressItem addressItem = defaultAddressRes.getResult();

                        if (addressItem != null) {


                            mContactTextView.setVisibility(View.VISIBLE);
                            mTelTextView.setVisibility(View.VISIBLE);


                            mAddressTextView.setText(addressItem.getDeliDtlAddr());

                            // Names longer than five characters are cut to their first five. For
                            // example, "Alexander" shows as "Alexa".
                            if (addressItem.getDeliName().length() > 5) {
                                mContactTextView.setText(addressItem.getDeliName().substring(0, 5));
                            } else {
                                mContactTextView.setText(addressItem.getDeliName());
                            }
                            mTelTextView.setText(addressItem.getDeliTel());
                            mAddressItem = addressItem;
                        }
                    } else {
                        // The centred layout replaces the one saved in layoutParams. setAddress
                        // restores the saved one once a real address is picked.
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        lp.addRule(RelativeLayout.CENTER_VERTICAL);
                        mAddressTextView.setLayoutParams(lp);
                        final SpannableStringBuilder ssb3 = Utils.setDifferentColor(mContext, "添加收货地址", 0, mContext.getResources().getColor(R.color.address_color), mContext.getResources().getColor(R.color.address_color));
                        Spannable ssb = Utils.setDiffrentFontSize(70, 70, 0, ssb3);
                        mAddressTextView.setText(ssb);

                        mContactTextView.setVisibility(View.GONE);
                        mTelTextView.setVisibility(View.GONE);
                    }
                }
            }
        };

        CqtVolleyUtil.getInstance().doJsonObjRequest(mContext, HttpConstants.SERVER_ADDRESS, reqJson, listener, errorListener);
    }

    // 初始化控件
    private void initView() {
        // The dialog reports its ali_pay and wx_pay clicks to this activity's onClick.
        mPayDialog = new PayDialog(this);
        mPayDialog.setOnClickListener(this);

        mBackImageView = (ImageView) findViewById(R.id.title_bar_left_imageview);
        mBackImageView.setImageResource(R.drawable.btn_back);
        mBackImageView.setVisibility(View.VISIBLE);
        mBackImageView.setOnClickListener(this);
        mTitleTextView = (TextView) findViewById(R.id.title_bar_center_textview);
        mTitleTextView.setVisibility(View.VISIBLE);
        mTitleTextView.setText(R.string.billing_title);
        mContentView = (LinearLayout) findViewById(R.id.content_view);
        mTimeSpinner = (Spinner) findViewById(R.id.time_spinner);

        // Assigned here and not at declaration, so every request method depends on initView having
        // run first.
        gsonUtil = GsonUtil.getInstance();
        mAddressTextView = (TextView) findViewById(R.id.address_suf_textview);
        mContactTextView = (TextView) findViewById(R.id.contact_pre_textview);
        mTelTextView = (TextView) findViewById(R.id.contact_suf_textview);
        mAllMoneyTextView = (TextView) findViewById(R.id.all_money_tv);
        mDeliveryTextView = (TextView) findViewById(R.id.delivery_money_tv);
        mPacTextView = (TextView) findViewById(R.id.packege_money_tv);
        mPaidTextView = (TextView) findViewById(R.id.paid_textview);
        mRemarkEditText = (EditText) findViewById(R.id.remark_suf_et);
        mInvoiceToggleButton = (ToggleButton) findViewById(R.id.no_off_togglebutton);
        mCompanyET = (EditText) findViewById(R.id.company_name_tv);
        couponCodeTxt = (TextView) findViewById(R.id.count_suf_textview);
        couponParamDescTxt = (TextView) findViewById(R.id.count_suf_textview_info);
        chooseCouponBtn = (ImageView) findViewById(R.id.count_address_imageview);
        couponMod = (RelativeLayout) findViewById(R.id.part_2);
        couponMod.setOnClickListener(this);

        FilterWord fw = new FilterWord(mContext, mRemarkEditText);
        mRemarkEditText.addTextChangedListener(fw.getTextWatcher());

        FilterWord fw1 = new FilterWord(mContext, mCompanyET);
        mCompanyET.addTextChangedListener(fw1.getTextWatcher());

        // Captured before any reply can swap in the centred layout. setAddress relies on this
        // being the original.
        layoutParams = mAddressTextView.getLayoutParams();

        mDiscountTextView = (TextView) findViewById(R.id.discount_suf_textview);

        // Hiding the company field does not clear it. produceOrder sends its text as invoiceCo
        // even when the toggle is off.
        mInvoiceToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCompanyET.setVisibility(View.VISIBLE);
                    mCompanyET.requestFocus();

                } else {
                    mCompanyET.setVisibility(View.GONE);
                }
            }
        });

        mBillTextView = (TextView) findViewById(R.id.bill_textView);

        mTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String choiceTime = mTimeSpinner.getSelectedItem().toString();
                // The "deliver as soon as possible" entry is priced as the next concrete slot. For
                // example, ["尽快派送", "12:30"] sends "12:30". When it is the only entry, it is sent
                // as it stands.
                if (choiceTime.equals("尽快派送") && parent.getAdapter().getCount() > 1) {
                    choiceTime = parent.getAdapter().getItem(1).toString();
                }
                getDiscount(choiceTime);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        mDisountHitTV = (TextView) findViewById(R.id.discount_hint_textview);

        mPhoneET = (EditText) findViewById(R.id.phone_suf_et);

        mDeliveryToCash = (TextView) findViewById(R.id.meal_to_payment_tv);
        // Cash stays disabled until a discount reply arrives, so no cash order can be placed
        // without a server-computed amount.
        mDeliveryToCash.setEnabled(false);
        mOnlinePaidTextView = (TextView) findViewById(R.id.meal_to_payment_tv2);
        mOnlinePaidTextView.setEnabled(false);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumes hide the keyboard for both text fields.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mRemarkEditText != null) {
            imm.hideSoftInputFromWindow(mRemarkEditText.getWindowToken(), 0);
        }

        if (mCompanyET != null) {
            imm.hideSoftInputFromWindow(mCompanyET.getWindowToken(), 0);
        }

        return super.onTouchEvent(event);
    }

    /**
     * Loads the cart for mMerId, page 1 with 10 per page. Without a merchant id nothing is sent,
     * mDiningListRes stays null, and startBuy later shows a data or network error.
     */
    private void requestData() {
        DiningSearchAllReq diningSearchAllReq = new DiningSearchAllReq();
        diningSearchAllReq.setServiceName("otos_chat_list");
        DiningSearchAllParams diningSerachAllParams = new DiningSearchAllParams();
        diningSerachAllParams.setUcode(app.getImei());
        diningSerachAllParams.setUserId(Utils.getUserId(this));
        diningSerachAllParams.setVersion(Utils.getVersion(this));
        if (mMerId != null) {
            diningSerachAllParams.setMerId(mMerId);
            diningSerachAllParams.setCurrentPage(1);
            diningSerachAllParams.setPageSize(10);

            diningSearchAllReq.setParams(diningSerachAllParams);

            JSONObject reqJson = null;

            try {
                // The dialog is closed by this request's error or non-success reply, or later by
                // the default-address or discount reply.
                Utils.openPragressDialog(this, "");
                reqJson = gsonUtil.objToJsonObj(diningSearchAllReq);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            Response.ErrorListener errorListener = new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Utils.closePragressDialog();
                    ToastUtil.showErrorRes(mContext, error.getMessage());
                }
            };

            Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    app.getLog().error("SERVER_NAME_DINING_SEARCH_ALL-response = " + response.toString());
                    mDiningListRes = gsonUtil.strToObj(response.toString(), DiningListRes.class);

                    if ("000000".equals(mDiningListRes.getReturnCode())) {
                        List<FoodMerItem> foodMerItems = mDiningListRes.getResult().getList();
                        // An empty cart means the server's cart no longer matches. The user is
                        // sent to the order list with type "2", and this screen stays on the back
                        // stack.
                        if (foodMerItems != null && foodMerItems.size() == 0) {
                            Utils.showToast(mContext, "餐车列表数据已经变化，请刷新餐车 !");
                            Intent intent = new Intent(OrderSettlementActivity.this, OrderListActivity.class);
                            intent.putExtra("type", "2");
                            startActivity(intent);

                        }

                        // For example, mFoodCount 3 with two entries in the reply saves
                        // SYNCHRONOUSDATASFLAG "1".
                        if (foodMerItems != null && foodMerItems.size() < mFoodCount) {
                            Utils.savaData("1", "SYNCHRONOUSDATASFLAG", mContext);
                        }

                        if (Utils.listIsValid(foodMerItems)) {

                            // Only the first entry's invoiceSupt is read: "1" shows the invoice
                            // controls, and anything else hides them.
                            if (foodMerItems.get(0).getInvoiceSupt().equals("1")) {

                                mInvoiceToggleButton.setVisibility(View.VISIBLE);
                                mBillTextView.setVisibility(View.VISIBLE);

                            } else {

                                mInvoiceToggleButton.setVisibility(View.GONE);
                                mBillTextView.setVisibility(View.GONE);

                            }

                            // 成功，设置列表布局信息
                            setFoodList(foodMerItems);
                            // 获取配送时间
                            getDeliveryTime(foodMerItems);

                            // For example, startDeliMny "20" and an empty deliPftInfo give
                            // "起送价格:20元". If only deliPftInfo is present, the hint begins with its
                            // comma.
                            String startDeliMny = foodMerItems.get(0).getStartDeliMny();
                            StringBuilder hintDiscontSB = new StringBuilder();
                            if (!TextUtils.isEmpty(startDeliMny)) {
                                hintDiscontSB.append("起送价格:" + startDeliMny + "元");
                            }

                            String deliPftInfo = foodMerItems.get(0).getDeliPftInfo();
                            if (!TextUtils.isEmpty(deliPftInfo)) {
                                hintDiscontSB.append("," + deliPftInfo);
                            }

                            if (hintDiscontSB.length() > 0) {
                                mDisountHitTV.setVisibility(View.VISIBLE);
                                mDisountHitTV.setText(hintDiscontSB);
                            } else {
                                mDisountHitTV.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // A non-success code only closes the dialog. No message is shown, and
                        // mDiningListRes keeps the failed reply.
                        Utils.closePragressDialog();

                    }
                }
            };

            CqtVolleyUtil.getInstance().doJsonObjRequest(mContext, HttpConstants.SERVER_ADDRESS, reqJson, listener, errorListener);
        }
    }

    // 设置菜品列表信息
    private void setFoodList(List<FoodMerItem> foodMerItems) {
        // Rebuilds the item rows and fee labels from the first merchant. removeAllViews comes
        // first so a second call does not duplicate rows.
        if (foodMerItems != null) {
            mContentView.removeAllViews();
            List<FoodItem> foodItems = foodMerItems.get(0).getProdStd();
            for (int i = 0; i < foodItems.size(); i++) {
                View childView = LayoutInflater.from(mContext).inflate(R.layout.item_dining_cart_child, null);
                TextView nameTV = ViewHolder.get(childView, R.id.food_textview);
                TextView teTips = ViewHolder.get(childView, R.id.food_te_tips);
                // The name gets a "   * " prefix, and the two colours split at index 4.
                nameTV.setText(Utils.setDifferentColor(mContext, "   * " + foodItems.get(i).getStdName(), 4, mContext.getResources().getColor(R.color.orange), mContext.getResources().getColor(R.color.om_dark_gray)));

                // The special-price tip shows when the current and original prices differ.
                // safeUseString lets a null on either side be compared.
                if (!CheckUtils.safeUseString(foodItems.get(i).getStdCurMny()).equals(CheckUtils.safeUseString(foodItems.get(i).getStdOrgMny()))) {
                    teTips.setVisibility(View.VISIBLE);
                } else {
                    teTips.setVisibility(View.GONE);
                }

                TextView amountTV = ViewHolder.get(childView, R.id.show_amount_textview);
                // The amount view is hidden just below. The quantity appears instead after the "×"
                // in the price line.
                amountTV.setText(foodItems.get(i).getStdNum());
                TextView priceTV = ViewHolder.get(childView, R.id.price_textview);

                String priceString = "\u00A5" + foodItems.get(i).getStdCurMny();
                TextView amountTextView = ViewHolder.get(childView, R.id.show_amount_textview);
                amountTextView.setVisibility(View.GONE);
                // Each row's amount view carries its FoodItem, and the hidden add and minus
                // buttons carry that view as their tag.
                amountTextView.setTag(R.id.tag_first, foodItems.get(i));

                Button addButton = ViewHolder.get(childView, R.id.add_button);
                addButton.setVisibility(View.INVISIBLE);
                addButton.setTag(amountTextView);
                addButton.setOnClickListener(this);

                Button surplusButton = ViewHolder.get(childView, R.id.surplus_button);
                surplusButton.setTag(amountTextView);
                surplusButton.setOnClickListener(this);
                surplusButton.setVisibility(View.GONE);

                // For example, price "12.5" and quantity "2" give "¥12.5 × 2". The colour changes
                // right after the price part.
                SpannableStringBuilder ssb = Utils.setDifferentColor(this, priceString + " \u00D7 " + foodItems.get(i).getStdNum(), priceString.length(), getResources().getColor(R.color.orange), getResources().getColor(R.color.om_dark_gray));
                priceTV.setText(ssb);

                // isAllZeroNum and the create-order request read prodNum, so it must be copied
                // from stdNum here before any order is placed.
                foodItems.get(i).setProdNum(foodItems.get(i).getStdNum());

                mContentView.addView(childView);

            }
            // The amount due shown by this method is later replaced by payMoney from the discount
            // reply.
            mContentView.invalidate();

            // 设置总金额
            double d = Double.parseDouble(foodMerItems.get(0).getTotalMny()) * 100 + Double.parseDouble(foodMerItems.get(0).getPerPackMny()) * 100
                    + Double.parseDouble(foodMerItems.get(0).getDeliMny()) * 100;
            SpannableStringBuilder ssb = Utils.setDifferentColor(this, "菜品:\u00A5" + foodMerItems.get(0).getTotalMny(), 3, getResources().getColor(R.color.om_dark_gray), getResources().getColor(R.color.orange));
            mAllMoneyTextView.setText(ssb);
            SpannableStringBuilder ssb1 = Utils.setDifferentColor(this, "配送费:\u00A5" + foodMerItems.get(0).getDeliMny(), 4, getResources().getColor(R.color.om_dark_gray), getResources().getColor(R.color.orange));
            mDeliveryTextView.setText(ssb1);
            SpannableStringBuilder ssb2 = Utils.setDifferentColor(this, "餐盒费:\u00A5" + foodMerItems.get(0).getPerPackMny(), 4, getResources().getColor(R.color.om_dark_gray), getResources().getColor(R.color.orange));
            mPacTextView.setText(ssb2);

            // The three amounts are summed as BigDecimal and rounded half-up to two places. For
            // example, 25.5 + 1 + 4 gives "待付金额:¥30.5", because doubleValue drops the trailing
            // zero.
            BigDecimal bd1 = new BigDecimal(Double.parseDouble(foodMerItems.get(0).getTotalMny()));
            BigDecimal bd2 = new BigDecimal(Double.parseDouble(foodMerItems.get(0).getPerPackMny()));
            BigDecimal bd3 = new BigDecimal(Double.parseDouble(foodMerItems.get(0).getDeliMny()));
            bd1 = bd1.add(bd2).add(bd3);

            final SpannableStringBuilder ssb3 = Utils.setDifferentColor(this, "待付金额:\u00A5" + bd1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(), 5, getResources().getColor(R.color.black), getResources().getColor(R.color.orange));
            Spannable spannable = Utils.setDiffrentFontSize(36, 60, 5, ssb3);

            mPaidTextView.setText(spannable);
        }
    }

    /**
     * Built in onCreate from the merId and merName extras. After an order from buy-now, both back
     * paths pass it to FoodListActivity.
     */
    private MerItem merItem;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.part_2:
                // Opens coupon selection only after the discount reply has filled couponRes. The
                // choice returns under request code CODE_SELECT_COUPON.
                if (!TextUtils.isEmpty(couponRes)) {
                    Intent intent = new Intent(this, CouponSelectListActivity.class);
                    intent.putExtra("couponRes", couponRes);
                    startActivityForResult(intent, Constant.CODE_SELECT_COUPON);
                } else {
                    Utils.showToast(this, getString(R.string.order_coupon_info_loading_tips));
                }
                break;
            // 结算页面返回菜单页面
            case R.id.title_bar_left_imageview:
                if (isOrder) {
                    // 从点击立即购买进入
                    if ("1".equals(mFlag)) {
                        if (merItem != null) {
                            Intent intent = new Intent(this, FoodListActivity.class);
                            Bundle b = new Bundle();
                            b.putSerializable("MERITEM", merItem);
                            intent.putExtras(b);
                            intent.putExtra("food", "1");
                            startActivity(intent);

//                            当从立即购买进入结算界面并点击返回按钮时，finish之，不然会回退到菜品列表页面
                            finish();
                        }
                    } else {
                        // 不是点击立即购买进入
                        // 设置返回代码，点击菜单列表直接返回则从结算页返回菜单页面(数量和选中信息)
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    // 没有下单行为时直接关闭
                    finish();
                }
                break;
            // 选择地址
            case R.id.info_part:
                // The address picker is only reachable when logged in. It returns under request
                // code 1, which onActivityResult passes to setAddress.
                if (Utils.isLogin(this)) {
                    Intent intent = new Intent(this, AddressManageActivity.class);
                    intent.putExtra("address", "yes");
                    startActivityForResult(intent, 1);
                } else {
                    Intent intent = new Intent(this, LoginOrRegisterActivity.class);
                    startActivity(intent);
                }
                break;
            // 货到付款按钮
            case R.id.meal_to_payment_tv:
                // Cash uses payType 0 with payWay "2". Only payWay decides the branch after the
                // order is created.
                startBuy(0, "2");
                break;
            // 在线支付按钮，显示dialog
            case R.id.meal_to_payment_tv2:
                // The dialog's two buttons come back to this method through the listener set in
                // initView.
                mPayDialog.getDialog().show();
                break;
            // 支付宝支付按钮
            case R.id.ali_pay:
                // The order starts only if the dialog is still showing, so a stray click after
                // dismissal does nothing.
                if (mPayDialog.getDialog().isShowing()) {
                    startBuy(ALIPAY, "1");
                }
                mPayDialog.getDialog().dismiss();
                break;
            // 微信支付按钮
            case R.id.wx_pay:
                // WeChat needs both the app and API support. Without them, the dialog closes and
                // no order is created.
                boolean boosIsWXAppInstalledAndSupported = msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI();

                if (!boosIsWXAppInstalledAndSupported) {
                    Utils.showToast(this, "微信客户端未安装，不能支付，要支付请安装微信客户端");
                    mPayDialog.getDialog().dismiss();
                    break;
                }

                if (mPayDialog.getDialog().isShowing()) {
                    startBuy(WXPAY, "1");
                    mPayDialog.getDialog().dismiss();
                }
                break;


            default:
                break;
        }

    }

    /**
     * 支付前的判断
     */
    private void startBuy(int payType, String payWay) {
        // Stored before the checks. The create-order reply later reads mPayType, not its own
        // argument, to pick cash or online.
        mPayType = payWay;
        // Before the cart reply (or with no merchant id) there is no cart: the failure branch below.
        if (mDiningListRes != null && Utils.listIsValid(mDiningListRes.getResult().getList())) {
            FoodMerItem foodMerItem = mDiningListRes.getResult().getList().get(0);

            // payWay "2" is cash and "1" is online. Any other value skips both merchant and coupon
            // checks.
            switch (mPayType) {
                // 货到付款
                case "2":
                    // An offLineSupt of "0" blocks cash. A coupon whose pay way is "1" also blocks
                    // it, while "0", "2" or an empty value let it through.
                    if ("0".equals(foodMerItem.getOffLineSupt())) {
                        Utils.showToast(mContext, "该店铺暂不支持货到付款");
                        return;
                    }
                    if (!"".equals(couponPayWay) && !PAYWAY_OFFLINE.equals(couponPayWay) && !PAYWAY_ALL.equals(couponPayWay)) {
                        Utils.showToast(mContext, "亲,该吃货券只支持在线支付哟");
                        return;
                    }
                    break;
                // 在线支付
                case "1":
                    // Mirrors the cash case: onLineSupt "0" blocks, and a coupon limited to "2"
                    // blocks online payment.
                    if ("0".equals(foodMerItem.getOnLineSupt())) {
                        Utils.showToast(mContext, "该店铺暂不支持在线支付");
                        return;
                    }
                    if (!"".equals(couponPayWay) && !PAYWAY_ONLINE.equals(couponPayWay) && !PAYWAY_ALL.equals(couponPayWay)) {
                        Utils.showToast(mContext, "亲,该吃货券只支持货到付款哟");
                        return;
                    }
                    break;
                default:
                    break;
            }

            // 下订单行为
            if (Utils.isLogin(this)) {
                // The checks run in a fixed order, and the first failure shows its own toast:
                // address, non-zero items, start price, delivery area.
                if (mAddressItem == null) {
                    Utils.showToast(this, "请选择地址");
                    return;
                }
                // An empty list means no item has a quantity above zero.
                if (isAllZeroNum().size() == 0) {
                    Utils.showToast(this, "菜品数量不能为0");
                    return;
                }
                if (!verifyDeliveryMoney()) {
                    return;
                }
                // When the address has no coordinates, verifyAddressValid shows its own toast and
                // returns false, so this out-of-range toast follows it.
                if (verifyAddressValid(mAddressItem)) {
                    produceOrder(payType, payWay);
                } else {
                    Utils.showToast(mContext, "对不起,您送餐地址已超出配送范围,暂无法提供配送");
                }
            } else {
                Intent loginIntent = new Intent(this, LoginOrRegisterActivity.class);
                startActivity(loginIntent);
            }
        } else {
            // With no cart data, the toast depends on network state: a server-data message when
            // online, a check-network message when not.
            if (Utils.isNetworkOK(mContext)) {
                Utils.showToast(mContext, "服务器数据异常");
            } else {
                Utils.showToast(mContext, "请检查网络是否正常连接");
            }
        }
    }

    /**
     * Asks for delivery slots for the first merchant's items. It needs mMerId and mDiningListRes,
     * so it only runs from the cart reply.
     */
    public void getDeliveryTime(List<FoodMerItem> foodMerItems) {
        DeliveryReq deliveryReq = new DeliveryReq();
        deliveryReq.setServiceName("otos_deli_time_list");
        DeliveryTimeParams deliveryTimeParams = new DeliveryTimeParams();

        deliveryTimeParams.setUcode(app.getImei());
        deliveryTimeParams.setUserId(Utils.getUserId(this));
        if (mMerId != null) {
            deliveryTimeParams.setMerId(mMerId);
            if (mDiningListRes != null) {
                deliveryTimeParams.setProdList(mDiningListRes.getResult().getList().get(0).getProdStd());
                deliveryReq.setParams(deliveryTimeParams);

                JSONObject reqJson = null;

                try {
                    reqJson = gsonUtil.objToJsonObj(deliveryReq);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Response.ErrorListener errorListener = new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Utils.closePragressDialog();
                        ToastUtil.showErrorRes(mContext, error.getMessage());
                    }
                };

                Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The spinner gets its new adapter first, so the selection read next
                        // belongs to the new list.
                        setDeliveryTime(response);
                        // No time is selected when the reply offered none or failed.
                        String time = mTimeSpinner.getSelectedItem() == null ? "" : mTimeSpinner.getSelectedItem().toString();
                        if (time.equals("尽快派送") && mTimeSpinner.getAdapter().getCount() > 1) {
                            time = mTimeSpinner.getAdapter().getItem(1).toString();
                        }
                        // The discount is requested even with an empty time, and its reply is what
                        // enables the pay buttons.
                        getDiscount(time);
                    }
                };

                CqtVolleyUtil.getInstance().doJsonObjRequest(mContext, HttpConstants.SERVER_ADDRESS, reqJson, listener, errorListener);
            }
        }
    }

    /**
     * Turns the comma-separated times into the spinner's items. For example, "尽快派送,12:30,13:00"
     * yields three entries.
     */
    private void setDeliveryTime(JSONObject response) {
        DeliveryTimeRes deliveryTimeRes = gsonUtil.strToObj(response.toString(), DeliveryTimeRes.class);
        // Only a successful delivery-time reply is used.
        if ("000000".equals(deliveryTimeRes.getReturnCode())) {
            String times = deliveryTimeRes.getResult().getDeliTimes();
            String[] timeArray = null;
            List<String> timeList = new ArrayList<String>();
            if (times != null) {
                timeArray = times.split(",");
                timeList.addAll(Arrays.asList(timeArray));
            }

            // 没有可选配送时间时提示并延时关闭页面
            if (timeArray == null || timeArray.length == 0 || (timeArray.length == 1 && timeArray[0].equals(""))) {
                // Shows the server's message centred and long, then posts what 1 so the handler
                // closes the screen after 1500 ms.
                Toast toast = Toast.makeText(mContext, deliveryTimeRes.getResult().getSuccMsg(), Toast.LENGTH_SHORT);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setText(deliveryTimeRes.getResult().getSuccMsg());
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Message message = mHandler.obtainMessage();
                message.obj = toast;
                message.what = 1;
                mHandler.sendMessageDelayed(message, 1500);
            }

            // The adapter is set even when empty. The spinner then has no selection, which callers
            // treat as an empty time.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, timeList);

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mTimeSpinner.setAdapter(adapter);

        }
    }

    /**
     * 设置该时间段的优惠信息
     */
    public void getDiscount(String timestamp) {
        // Asks the server for the amount due, the preference text and any coupons for the given
        // delivery time. Unlike the rest of the file, it collects items from every entry in the
        // cart list, not just the first.
        DiscountReq discountReq = new DiscountReq();
        discountReq.setServiceName("otos_order_pref_info");
        DiscountParams discountParams = new DiscountParams();

        discountParams.setUcode(app.getImei());
        discountParams.setUserId(Utils.getUserId(this));

        if (mMerId != null) {
            discountParams.setMerId(mMerId);
            if (mDiningListRes != null) {
                List<FoodMerItem> foodMerItems = mDiningListRes.getResult().getList();

                List<CouponProdItem> prodItems = new ArrayList<CouponProdItem>();

                for (int i = 0; i < foodMerItems.size(); i++) {

                    if (foodMerItems.get(i).getProdStd() != null && foodMerItems.get(i).getProdStd().size() > 0) {
                        for (FoodItem foodItem : foodMerItems.get(i).getProdStd()) {
                            CouponProdItem prodItem = new CouponProdItem();
                            prodItem.setProdId(foodItem.getProdId());
                            // stdNum is sent as the quantity, the same value setFoodList copies
                            // into prodNum.
                            prodItem.setProdNum(foodItem.getStdNum());
                            prodItem.setStdId(foodItem.getStdId());

                            prodItems.add(prodItem);
                        }
                    }
                }

                discountParams.setProdList(prodItems);
                List<TimeItem> timeItems = new ArrayList<TimeItem>();
                TimeItem timeItem = new TimeItem();
                // Exactly one time entry is sent, the one chosen by the caller.
                timeItem.setDeliTime(timestamp);
                timeItems.add(timeItem);
                discountParams.setDeliTimeList(timeItems);
                discountReq.setParams(discountParams);

                JSONObject reqJson = null;

                try {
                    reqJson = gsonUtil.objToJsonObj(discountReq);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                app.getLog().error("getDiscount-req:" + reqJson);

                Response.ErrorListener errorListener = new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Utils.closePragressDialog();
                        ToastUtil.showErrorRes(mContext, error.getMessage());
                    }
                };

                Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // This reply closes the progress dialog and then enables both pay buttons,
                        // whatever the return code.
                        Utils.closePragressDialog();
                        app.getLog().error("getDiscount-res:" + response);
                        // Saved before the code check, so the coupon picker can open after any
                        // reply, including a failed one.
                        couponRes = response.toString();
                        DiscountRes discountRes = gsonUtil.strToObj(response.toString(), DiscountRes.class);

                        if ("000000".equals(discountRes.getReturnCode())) {


                            DiscountResult result = discountRes.getResult();

                            // This early return also skips enabling the buttons at the end, so
                            // cash stays disabled after a success reply with no result.
                            if (!CheckUtils.checkObj(result)) {
                                return;
                            }
                            couponInfo = discountRes.getResult().getPreferInfo();
                            if (!"".equals(couponInfo)) {
                                ((RelativeLayout) findViewById(R.id.discount_layout)).setVisibility(View.VISIBLE);
                                mDiscountTextView.setText(couponInfo);
                            } else {
                                ((RelativeLayout) findViewById(R.id.discount_layout)).setVisibility(View.GONE);
                            }

                            // A null payMny becomes "" by way of safeUseString, so the label would
                            // read "待付金额:¥".
                            payMoney = CheckUtils.safeUseString(discountRes.getResult().getPayMny());

                            List<CouponItem> couponInfoList = result.getCouponInfoList();

                            // The first coupon offered is applied automatically. If none is
                            // offered, code, batchNum and couponPayWay keep their earlier values.
                            if (CheckUtils.getListSize(couponInfoList) > 0) {
                                CouponItem couponItem = couponInfoList.get(0);
                                code = CheckUtils.safeUseString(couponItem.getCode());
                                batchNum = CheckUtils.safeUseString(couponItem.getBatchNum());
                                couponCodeTxt.setText(batchNum);
                                couponParamDescTxt.setText(CheckUtils.safeUseString(couponItem.getParamDesc()));
                                couponPayWay = CheckUtils.safeUseString(couponItem.getPayType());
                            }


                            final SpannableStringBuilder ssb3 = Utils.setDifferentColor(mContext, "待付金额:\u00A5" + payMoney, 5, mContext.getResources().getColor(R.color.black), mContext.getResources().getColor(R.color.orange));
                            Spannable spannable = Utils.setDiffrentFontSize(36, 60, 5, ssb3);

                            mPaidTextView.setText(spannable);
                        }

                        // Enabled after a non-success code as well, so a failed discount lookup
                        // still allows ordering.
                        mDeliveryToCash.setEnabled(true);
                        mOnlinePaidTextView.setEnabled(true);
                    }
                };

                CqtVolleyUtil.getInstance().doJsonObjRequest(mContext, HttpConstants.SERVER_ADDRESS, reqJson, listener, errorListener);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. Each case reads data only as far as its own null checks
        // allow.
        switch (requestCode) {
            // From the address picker. A null data, as after backing out, leaves the current
            // address unchanged.
            case 1:
                from = From.SELECT_ADDRESS;
                setAddress(data);
                break;
            case 2:
                // Request code 2 ends the settlement the same way an Alipay result does.
                skepOrderManage();
                break;
            case Constant.CODE_SELECT_COUPON:
                from = From.SELECT_COUPON;

                // A null result keeps the coupon already applied, for example the one auto-picked
                // by the discount reply.
                if (data != null) {
                    code = data.getStringExtra("code");
                    batchNum = data.getStringExtra("batchNum");
                    couponInfo = data.getStringExtra("couponInfo");
                    payMoney = data.getStringExtra("payMoney");
                    // A missing payType becomes "", which lifts the coupon's pay-way limit in
                    // startBuy.
                    couponPayWay = CheckUtils.safeUseString(data.getStringExtra("payType"));
                    refreshCouponInfo();
                    app.getLog().error("onActivityResult-code:" + code + "|batchNum:" + batchNum);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Ends the settlement and opens the order list, reading the outcome that mHandler stored under
     * key "ali". A stored "success" adds a toast and type "2". "failed" adds nothing. An empty key
     * means no result was stored, and shows a cancel toast.
     */
    private void skepOrderManage() {
        String aliRes = Utils.getData("ali", mContext);

        if (!TextUtils.isEmpty(aliRes)) {

            Intent intent = new Intent(mContext, OrderListActivity.class);
            intent.putExtra("origin","settlement");
            if ("success".equals(aliRes)) {
                Utils.showToast(this, "恭喜您，支付已成功");
                intent.putExtra("type", "2");

            } else if ("failed".equals(aliRes)) {

            }
            // The key is cleared so the next order does not see this order's outcome.
            Utils.savaData("", "ali", mContext);
            startActivity(intent);
        } else {
            Utils.showToast(this, "用户取消支付！");
            Intent intent = new Intent(mContext, OrderListActivity.class);
            intent.putExtra("origin","settlement");
            startActivity(intent);
        }
        mOnlinePaidTextView.setEnabled(true);
        // The screen always closes, whatever the outcome.
        finish();
    }

    /**
     * Applies an address returned by the picker. The display text joins the detail and home parts,
     * while the default-address reply shows only the detail part.
     */
    private void setAddress(Intent data) {
        from = From.SELECT_ADDRESS;
        if (data != null) {
            mAddressItem = (AddressItem) data.getSerializableExtra("result");
            if (mAddressItem != null) {

                mContactTextView.setVisibility(View.VISIBLE);
                mTelTextView.setVisibility(View.VISIBLE);

                // Undoes the centred layout used for the add-address prompt.
                if (layoutParams != null) {
                    mAddressTextView.setLayoutParams(layoutParams);
                }
                mAddressTextView.setText(mAddressItem.getDeliDtlAddr() + mAddressItem.getDeliHomeAddr());

                if (mAddressItem.getDeliName().length() > 5) {
                    mContactTextView.setText(mAddressItem.getDeliName().substring(0, 5));
                } else {
                    mContactTextView.setText(mAddressItem.getDeliName());
                }
                mTelTextView.setText(mAddressItem.getDeliTel());

            }
        }
    }

    // 下单
    private void produceOrder(int payType, String payWay) {
        // Builds and sends the create-order request from the cart, address, form fields, chosen
        // time and coupon. Several checks return early without a request: an invalid extra phone,
        // no delivery time, or invoice text that is too short.
        ProduceOrderReq produceOrderReq = new ProduceOrderReq();
        produceOrderReq.setServiceName("otos_order_create");
        ProduceOrderParam produceOrderParams = new ProduceOrderParam();
        produceOrderParams.setUcode(app.getImei());
        produceOrderParams.setUserId(Utils.getUserId(this));
        produceOrderParams.setVersion(Utils.getVersion(this));
        // The ordering user's name and phone come from the locally stored user.
        produceOrderParams.setOrderUserName(Utils.getUser(mContext).getUsername());
        produceOrderParams.setOrderUserTel(Utils.getUser(mContext).getTele());

        if (mMerId != null) {
            produceOrderParams.setMerId(mMerId);

            if (mDiningListRes == null && mDiningListRes.getResult().getList().size() > 0) {
                Utils.showToast(this, "未知错误");
            } else {
                // Only items with a quantity above zero are sent, the same list startBuy already
                // checked is not empty.
                produceOrderParams.setProdList(isAllZeroNum());
                produceOrderParams.setIntegral("0");
                produceOrderParams.setMerName(mMerName);
                StringBuilder sb = new StringBuilder();
                // For example, address phone T and extra phone E give the contact phone "T,E". An
                // invalid extra marks the field and stops, leaving both buttons untouched.
                sb.append(mAddressItem.getDeliTel());
                String extraTel = mPhoneET.getText().toString().trim();
                if (!TextUtils.isEmpty(extraTel)) {
                    if (!Utils.checkMoblie(extraTel)) {
                        mPhoneET.setError("手机号码不合法");
                        mPhoneET.requestFocus();
                        return;
                    }
                    sb.append(",").append(mPhoneET.getText().toString().trim());
                }
                produceOrderParams.setContactTel(sb.toString());
                produceOrderParams.setContactUser(mAddressItem.getDeliName());
                produceOrderParams.setDeliAddr(mAddressItem.getDeliAddr());
                produceOrderParams.setDeliZcdAddr(mAddressItem.getDeliZcdAddr());
                // Uses the same substitution as the spinner listener. An empty selection ends the
                // method with no request and no message.
                String time = mTimeSpinner.getSelectedItem() == null ? "" : mTimeSpinner.getSelectedItem().toString();
                if (time.equals("尽快派送") && mTimeSpinner.getAdapter().getCount() > 1) {
                    time = mTimeSpinner.getAdapter().getItem(1).toString();
                }
                if (!"".equals(time)) {
                    produceOrderParams.setDeliTime(time);


                    // With the toggle on, at least two characters are required. For example, "A"
                    // stops here with a toast.
                    if (mInvoiceToggleButton.isChecked() && mCompanyET.getText().toString().length() < 2) {
                        Utils.showToast(mContext, "发票内容至少输入2位");
                        return;
                    }

                    produceOrderParams.setInvoiceCo(mCompanyET.getText().toString());
                    produceOrderParams.setNeedInvoice(mInvoiceToggleButton.isChecked() ? "1" : "0");
                    produceOrderParams.setOrderDesc(mRemarkEditText.getText().toString());
                    // The delivery time is sent in both deliTime and realDeliTime.
                    produceOrderParams.setRealDeliTime(time);
                    if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(batchNum)) {
                        produceOrderParams.setUseCoupon("1");
                    } else {
                        produceOrderParams.setUseCoupon("0");
                    }
                    produceOrderParams.setBatchId(batchNum);
                    produceOrderParams.setCode(code);
                    produceOrderParams.setPayType(payWay);
                    produceOrderReq.setParams(produceOrderParams);
                    JSONObject reqJson = null;
                    // Both buttons are disabled before sending so that a second tap cannot create
                    // a second order. The error listener and the failure branch turn them back on.
                    Utils.openPragressDialog(mContext, "");
                    mDeliveryToCash.setEnabled(false);
                    mOnlinePaidTextView.setEnabled(false);

                    try {
                        reqJson = gsonUtil.objToJsonObj(produceOrderReq);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Response.ErrorListener errorListener = new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Utils.closePragressDialog();
                            ToastUtil.showErrorRes(mContext, error.getMessage());
                            mDeliveryToCash.setEnabled(true);
                            mOnlinePaidTextView.setEnabled(true);

                        }
                    };

                    Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Utils.closePragressDialog();
                            ProduceOrderRes produceOrderRes = gsonUtil.strToObj(response.toString(), ProduceOrderRes.class);
                            if ("000000".equals(produceOrderRes.getReturnCode())) {
                                // From here on, back navigation returns to the menu instead of
                                // just closing.
                                isOrder = true;
                                ProduceOrderResult produceOrderResult = produceOrderRes.getResult();
                                if ("1".equals(mFlag) || "2".equals(mFlag)) {
                                    Utils.savaData("FPS", "FPS_FLAG", OrderSettlementActivity.this);
                                    Utils.savaData("1", "SYNCHRONOUSDETAILDATASFLAG", OrderSettlementActivity.this);
                                }
                                // Cash goes on to deliveryToCash with the new order id. Alipay
                                // reports through mHandler, and WeChat through onRestart once
                                // `from` is WX_PAY.
                                if ("2".equals(mPayType)) {
                                    deliveryToCash(produceOrderResult.getOrderId());
                                } else if ("1".equals(mPayType)) { // 在线支付，调用支付宝或微信支付接口
                                    List<String> list = new ArrayList<String>();
                                    list.add(produceOrderResult.getOrderId());
                                    if (payType == ALIPAY) {
                                        PayUtil.getsInstance().getAlipayParams(OrderSettlementActivity.this, mHandler, list, Utils.getUserId(mContext));
                                    } else {
                                        // Set before the pay request, so the onRestart that
                                        // follows the WeChat app already sees WX_PAY.
                                        from = From.WX_PAY;
                                        HttpConstants.ORDER_REFRESH = 2;
                                        PayUtil.getsInstance().getWXPayParams(msgApi, OrderSettlementActivity.this, list, Utils.getUserId(mContext));
                                    }
                                }
                            } else {
                                // A failed create shows the server message and allows another try.
                                Utils.showToast(mContext, produceOrderRes.getErrorMsg());
                                mDeliveryToCash.setEnabled(true);
                                mOnlinePaidTextView.setEnabled(true);
                            }

                        }
                    };
                    CqtVolleyUtil.getInstance().doJsonObjRequest(mContext, HttpConstants.SERVER_ADDRESS, reqJson, listener, errorListener);
                }
            }
        }
    }

    /**
     * 货到付款
     */
    private void deliveryToCash(String orderId) {
        // Confirms the created order as cash on delivery. Success leaves for the order list with
        // type "2", and failure re-enables only the cash button.
        DeliveryOnCashReq deliveryOnCashReq = new DeliveryOnCashReq();
        deliveryOnCashReq.setServiceName("otos_order_offline_pay");
        DeliveryOnCashParam deliveryOnCashParams = new DeliveryOnCashParam();
        deliveryOnCashParams.setUcode(app.getImei());
        deliveryOnCashParams.setUserId(Utils.getUserId(this));
        // This second setUcode replaces the value from app.getImei(), so Utils.getIMEI is what
        // gets sent.
        deliveryOnCashParams.setUcode(Utils.getIMEI(this));

        OrderIdItem orderIdItem = new OrderIdItem();
        orderIdItem.setOrderId(orderId);
        List<OrderIdItem> orderIdItems = new ArrayList<OrderIdItem>();
        orderIdItems.add(orderIdItem);
        // The request takes a list of orders, but this screen only ever sends one.
        deliveryOnCashParams.setOrderList(orderIdItems);

        deliveryOnCashReq.setParams(deliveryOnCashParams);
        JSONObject reqJson = null;

        try {
            reqJson = gsonUtil.objToJsonObj(deliveryOnCashReq);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.closePragressDialog();
                ToastUtil.showErrorRes(mContext, error.getMessage());
                mDeliveryToCash.setEnabled(true);

            }
        };

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Utils.closePragressDialog();
                // The reply is read through AddAdrRes, which supplies the return code, succMsg and
                // errorMsg used here.
                AddAdrRes deliveryOnCashRes = gsonUtil.strToObj(response.toString(), AddAdrRes.class);
                if ("000000".equals(deliveryOnCashRes.getReturnCode())) {
                    Utils.showToast(mContext, deliveryOnCashRes.getResult().getSuccMsg());
                    Intent intent = new Intent(mContext, OrderListActivity.class);
                    intent.putExtra("type", "2");
                    intent.putExtra("origin","settlement");
                    startActivity(intent);
                    finish();

                } else {
                    // As on a network error: the server's message, and cash can be tried again.
                    ToastUtil.showErrorRes(mContext, deliveryOnCashRes.getErrorMsg());
                    mDeliveryToCash.setEnabled(true);
                }
            }
        };

        CqtVolleyUtil.getInstance().doJsonObjRequest(mContext, HttpConstants.SERVER_ADDRESS, reqJson, listener, errorListener);
    }

    /**
     * 返回哪些数量不为0的菜品
     */
    private List<FoodItem> isAllZeroNum() {
        // Returns the first merchant's items whose prodNum is above zero. For example, prodNum
        // "2", "0" and "1" give two items. prodNum must already be set by setFoodList, or parseInt
        // fails.
        List<FoodItem> noZeroNumFoods = new ArrayList<FoodItem>();

        if (Utils.listIsValid(mDiningListRes.getResult().getList())) {
            List<FoodItem> foodItems = mDiningListRes.getResult().getList().get(0).getProdStd();
            for (FoodItem foodItem : foodItems) {
                if (Integer.parseInt(foodItem.getProdNum()) > 0) {
                    noZeroNumFoods.add(foodItem);
                }
            }
        }
        return noZeroNumFoods;
    }

    /**
     * Checks whether the address point lies in the merchant's delivery polygon. Both strings store
     * longitude first.
     */
    private boolean verifyAddressValid(AddressItem addressItem) {
        boolean r = false;

        if (addressItem != null && !TextUtils.isEmpty(addressItem.getDeliZcdAddr())) {
            String[] latLngs = addressItem.getDeliZcdAddr().split(",");
            // For example, deliZcdAddr "106.5,29.5" becomes latitude 29.5 and longitude 106.5.
            LatLng addressLatlong = new LatLng(Double.parseDouble(latLngs[1]), Double.parseDouble(latLngs[0]));
            Log.e("TAG", "lat = " + addressLatlong.latitude + " lng = " + addressLatlong.longitude);
            ArrayList<LatLng> latLngList = new ArrayList<LatLng>();
            if (mDiningListRes != null && Utils.listIsValid(mDiningListRes.getResult().getList())) {
                FoodMerItem foodMerItem = mDiningListRes.getResult().getList().get(0);
                if (foodMerItem != null && !TextUtils.isEmpty(foodMerItem.getStationGcArea())) {
                    // The area is a series of points separated by ";", each in "lng,lat" form,
                    // read in order as polygon vertices. With no area, an empty list goes to
                    // isContains.
                    String[] spotStrings = foodMerItem.getStationGcArea().split(";");
                    for (int i = 0; i < spotStrings.length; i++) {
                        String[] childLatLng = spotStrings[i].split(",");
                        LatLng spotLatLng = new LatLng(Double.parseDouble(childLatLng[1]), Double.parseDouble(childLatLng[0]));
                        latLngList.add(spotLatLng);
                        Log.e("TAG", "lat = " + spotLatLng.latitude + " lng = " + spotLatLng.longitude);
                    }
                }
            }
            // OMPolygon decides containment. The result is false whenever the address lacks
            // coordinates.
            r = OMPolygon.getInstance(this).isContains(latLngList, addressLatlong);
        } else {
            Utils.showToast(mContext, "地址信息不合法", Gravity.CENTER);
        }


        return r;
    }

    @Override
    public void onBackPressed() {
        // After an order, this matches the title-bar back button. Buy-now without merItem swallows
        // the press. Otherwise the screen is finished here before super.onBackPressed runs.
        if (isOrder) {
            if ("1".equals(mFlag)) {
                if (merItem == null) {
                    return;
                }
                Intent intent = new Intent(this, FoodListActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("MERITEM", merItem);
                intent.putExtras(b);
                intent.putExtra("food", "1");
                startActivity(intent);
                finish();
            } else {
                // 不是点击立即购买进入
                // 设置返回代码，点击菜单列表直接返回则从结算页返回菜单页面(数量和选中信息)
                setResult(RESULT_OK);
                finish();
            }
        }
        super.onBackPressed();
    }

    /**
     * Compares the start price with the food total in cents, ignoring delivery and box fees. For
     * example, start "20" against total "18.5" gives 2000 > 1850, so false with a toast.
     */
    private boolean verifyDeliveryMoney() {
        List<FoodMerItem> foodMerItems = mDiningListRes.getResult().getList();
        // A merchant without a start price takes any total.
        if (Utils.listIsValid(foodMerItems) && !TextUtils.isEmpty(foodMerItems.get(0).getStartDeliMny())) {
            double startDeliveryMoney = Double.parseDouble(foodMerItems.get(0).getStartDeliMny()) * 100;
            double totalFoodMoney = Double.parseDouble(foodMerItems.get(0).getTotalMny()) * 100;
            if (startDeliveryMoney > totalFoodMoney) {
                Utils.showToast(this, "菜品合计金额小于起送金额");
                return false;
            }
        }
        return true;
    }

    /**
     * Applies a coupon chosen in the picker to the screen. Unlike the discount reply, which fills
     * the description field with the coupon's paramDesc, this path writes couponInfo there.
     */
    private void refreshCouponInfo() {
        if (!"".equals(couponInfo)) {
            ((RelativeLayout) findViewById(R.id.discount_layout)).setVisibility(View.VISIBLE);
            mDiscountTextView.setText(couponInfo);
        } else {
            ((RelativeLayout) findViewById(R.id.discount_layout)).setVisibility(View.GONE);
        }
        final SpannableStringBuilder ssb3 = Utils.setDifferentColor(mContext, "待付金额:\u00A5" + payMoney, 5, mContext.getResources().getColor(R.color.black), mContext.getResources().getColor(R.color.orange));
        Spannable spannable = Utils.setDiffrentFontSize(36, 60, 5, ssb3);
        mPaidTextView.setText(spannable);
        couponCodeTxt.setText(batchNum);
        couponParamDescTxt.setText(couponInfo);

    }

}
