/*
 * Shows the details of one order and lets the user pay for it, cancel it, track it or phone about
 * it, depending on the "type" and "orderId" extras it was started with. onCreate first runs
 * initView, which reads the type and arranges the title bar and bottom buttons, and then posts the
 * detail request through Volley. A reply with return code "000000" fills the step icons, dates,
 * product rows and money fields. Every click, including those from the pay and call dialogs, goes
 * through one onClick. An ali payment result comes back to mHandler, which stores the outcome
 * under the "ali" key for changeStatus to read back before the screen closes.
 */
package com.bradavo.cqtordermeal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradavo.cqtordermeal.http.volley.CqtVolleyUtil;
import com.bradavo.cqtordermeal.model.ZxingParams;
import com.bradavo.cqtordermeal.model.request.OrderDatailReq;
import com.bradavo.cqtordermeal.model.request.OrderDetailParams;
import com.bradavo.cqtordermeal.model.respose.OrderDetailRes;
import com.bradavo.cqtordermeal.model.respose.ProdInfo;
import com.bradavo.cqtordermeal.util.CallPhoneDialog;
import com.bradavo.cqtordermeal.util.CheckUtils;
import com.bradavo.cqtordermeal.util.HttpConstants;
import com.bradavo.cqtordermeal.util.PayDialog;
import com.bradavo.cqtordermeal.util.PayUtil;
import com.bradavo.cqtordermeal.util.ToastUtil;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.cqtordermeal.util.ViewHolder;
import com.bradavo.cqtordermeal.zxing.encoding.EncodingHandler;
import com.bradavo.order.meal.R;
import com.google.zxing.WriterException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 类描述：订单详细显示
 * 实现：在订单详细显示页面中进行加载状态图标显示，选择对用主题图片，计算时间显示
 */
public class OrderDetailActivity extends BaseActivity implements
		View.OnClickListener {
	// 接收传递过来的带着黄色显示部分的订单状态
	private int mSelectType;
	// 标题栏
	private TextView mTitleTextView;
	// 返回按钮
	private ImageView mBackImageView;
	// 二维码按钮
	private ImageView mZxing;
	// 标题栏取消订单按钮(待付款时显示)
	private Button topCancelBtn;
	// 取消订单按钮
	private TextView mCancelBtn;
	/**
	 * Bound to the same view id as mRightNowPay, so both names act on one button: initView sets
	 * its visibility and listener, and setDoMealProgessIcon sets its label and enabled state.
	 */
	private TextView mPayButton;
	// 立即支付按钮
	private TextView mRightNowPay;
	// 电话服务
	private CallPhoneDialog mCallPhoneDialog;
	// 支付服务
	private PayDialog mPayDialog;
	// 上下文
	private Context mContext;

	/** 订单步骤显示 */
	private TextView round1, round2, round3;

	/** 时间显示 */
	private TextView round1_date, round2_date;
	/** 文字显示区域 */
	private TextView round1_text, round2_text, round3_text;
	// 数据解析Gson model
	private OrderDetailRes mOrderDetailRes;

	/**
	 * Holds one inflated item_orderdetail row per product; initOrderDetailData clears it before
	 * refilling, so a second load does not duplicate rows.
	 */
	private LinearLayout mContentView;

	/**
	 * Shown only for type 4 when the reply has a delivery contact; the click case also checks
	 * visibility and mDeliContactNum before opening the call dialog.
	 */
	private Button mContactSender; // 联系配送人
	/**
	 * Starts empty, so the contact-sender check fails until a reply with a result has been parsed.
	 */
	private String mDeliContactNum = "";
	// 待支付的订单号列表
	private List<String> orderIdList = new ArrayList<String>();

	// 微信支付接口
	private final IWXAPI msgApi = WXAPIFactory.createWXAPI(OrderDetailActivity.this,
			null);
	// 处理支付宝支付结果
	private Handler mHandler = new Handler() {
		// Each listed code stores "success" (9000 only) or "failed" under the "ali" key, shows a
		// toast, and then calls changeStatus, which reads that stored value back; codes not listed
		// are ignored and leave the screen open.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 9000:
					Utils.savaData("success", "ali", mContext);
					Utils.showToast(OrderDetailActivity.this, "交易成功");
					changeStatus();
					break;
				case 4000:
					Utils.savaData("failed", "ali", mContext);
					Utils.showToast(OrderDetailActivity.this, "系统异常");
					changeStatus();
					break;
				case 4001:
					Utils.savaData("failed", "ali", mContext);
					Utils.showToast(OrderDetailActivity.this, "数据格式不正确");
					changeStatus();
					break;
				case 4003:
					Utils.savaData("failed", "ali", mContext);
					Utils.showToast(OrderDetailActivity.this, "该用户绑定的支付博爱账号被冻结或不允许支付");
					changeStatus();
					break;
				case 4004:
					Utils.savaData("failed", "ali", mContext);
					Utils.showToast(OrderDetailActivity.this, "该用户已解除绑定");
					changeStatus();
					break;
				case 4005:
					Utils.savaData("failed", "ali", mContext);
					Utils.showToast(OrderDetailActivity.this, "绑定失败或没有绑定");
					changeStatus();
					break;
				case 4006:
					Utils.savaData("failed", "ali", mContext);
					Utils.showToast(OrderDetailActivity.this, "订单支付失败");
					changeStatus();
					break;
				case 4010:
					Utils.savaData("failed", "ali", mContext);
					Utils.showToast(OrderDetailActivity.this, "重新绑定账户");
					changeStatus();
					break;
				case 6000:
					Utils.savaData("failed", "ali", mContext);
					Utils.showToast(OrderDetailActivity.this, "支付服务正在进行升级操作");
					changeStatus();
					break;
				// 6001 is the only code that stores "failed" without a toast; changeStatus still
				// opens the order list and finishes.
				case 6001:
					Utils.savaData("failed", "ali", mContext);
					changeStatus();
					break;
				case 6002:
					Utils.savaData("failed", "ali", mContext);
					Utils.showToast(OrderDetailActivity.this, "网络连接异常");
					changeStatus();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetail);
		// initView must run before the request so that the views and mSelectType exist when the
		// response callback fills them in.
		initView();
		getOrderDetailData();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		mContext = OrderDetailActivity.this;
		mCallPhoneDialog = new CallPhoneDialog(OrderDetailActivity.this);
		// 支付方式选择dialog
		mPayDialog = new PayDialog(OrderDetailActivity.this);
		mCallPhoneDialog.setOnClickListener(this);
		mPayDialog.setOnClickListener(OrderDetailActivity.this);

		// Order state passed by the caller. Judging by the texts set later, 1 is awaiting payment,
		// 2 paid, 3 being made, 4 being delivered, 5 processing, 7 done, 8 closed, 9 refunding and
		// 10 refunded. A missing extra gives 0, which falls into the grey branch of
		// setDoMealProgessIcon and gets no button label.
		mSelectType = getIntent().getIntExtra("type", 0);

		mBackImageView = (ImageView) findViewById(R.id.title_bar_left_imageview);
		mBackImageView.setVisibility(View.VISIBLE);
		mBackImageView.setOnClickListener(this);
		// 二维码
		mZxing = (ImageView) findViewById(R.id.title_bar_right_imageview);
		mTitleTextView = (TextView) findViewById(R.id.title_bar_center_textview);
		mTitleTextView.setText(R.string.order_detail);
		mTitleTextView.setVisibility(View.VISIBLE);
		// 拨打电话按钮
		mContactSender = (Button) findViewById(R.id.contact_send_person);

		/** 订单步骤显示 */
		round1 = (TextView) findViewById(R.id.orderdetail_pay);
		round2 = (TextView) findViewById(R.id.orderdetail_make);
		round3 = (TextView) findViewById(R.id.orderdetail_send);

		round1_text = (TextView) findViewById(R.id.meal_make_text);
		round2_text = (TextView) findViewById(R.id.meal_send_text);
		round3_text = (TextView) findViewById(R.id.meal_finish_text);

		round1_date = (TextView) findViewById(R.id.orderdetail_pay_date);
		round2_date = (TextView) findViewById(R.id.orderdetial_make_date);

		mContentView = (LinearLayout) findViewById(R.id.orderdetail_list);
		mCancelBtn = (TextView) findViewById(R.id.orderdetail_cancelbtn);
		mRightNowPay = (TextView) findViewById(R.id.orderdetail_btn);
		mPayButton = (TextView) findViewById(R.id.orderdetail_btn);

		topCancelBtn = (Button) findViewById(R.id.title_bar_right_btn);
		topCancelBtn.setText("取消订单");

		round2.setClickable(false);
		round2.setOnClickListener(OrderDetailActivity.this);

		topCancelBtn.setOnClickListener(this);

		// Types 3 and 4 show the QR icon and the bottom cancel text and hide the pay button. Every
		// other type, including 0, shows the pay button, whose label and enabled state come later
		// from setDoMealProgessIcon.
		if (mSelectType == 3 || mSelectType == 4) {// 制作中或配送中
			mZxing.setImageDrawable(getResources().getDrawable(
					R.drawable.zxing_high));
			mZxing.setOnClickListener(this);
			mZxing.setVisibility(View.VISIBLE);
			mCancelBtn.setVisibility(View.VISIBLE);
			mCancelBtn.setOnClickListener(OrderDetailActivity.this);
			mRightNowPay.setVisibility(View.GONE);
		} else {
			mRightNowPay.setVisibility(View.VISIBLE);
			mRightNowPay.setOnClickListener(this);
			mCancelBtn.setVisibility(View.GONE);
		}
		// Only type 1 shows the title-bar cancel button, which starts CancelOrderActivity
		// directly; the bottom cancel text for types 3 and 4 only explains why cancelling is
		// refused.
		if (mSelectType == 1) {
			// 待付款时显示标题栏取消按钮
			topCancelBtn.setVisibility(View.VISIBLE);

		} else {
			topCancelBtn.setVisibility(View.GONE);

		}
	}

	/**
	 * Sets the three step icons, their label colours and the pay button for the given type. Types
	 * 1 and 2 leave every step in the unfinished look. Type 3 switches the first step to the green
	 * icon and red label, type 4 the first two labels, and type 7 all three. Any other type greys
	 * everything and disables the button, giving it a status text.
	 */
	private void setDoMealProgessIcon(int type, OrderDetailRes mOrderDetailRes) {
		if (type == 1) {
			// 待付款
			round2.setClickable(false);
			round1.setBackgroundResource(R.drawable.make_no_red);
			round2.setBackgroundResource(R.drawable.sending_hight);
			round3.setBackgroundResource(R.drawable.send_no_red);

			round1_text
					.setTextColor(getResources().getColor(R.color.make_yellow));
			round2_text
					.setTextColor(getResources().getColor(R.color.make_yellow));
			round3_text
					.setTextColor(getResources().getColor(R.color.make_yellow));

			((TextView) findViewById(R.id.orderdetail_paynomeydes))
					.setText("待付金额:");

			mPayButton.setActivated(true);
			mPayButton.setEnabled(true);
			mPayButton.setText("立即支付");
		} else if (type == 2) {// 已付款
			round2.setClickable(false);
			round1.setBackgroundResource(R.drawable.make_no_red);
			round2.setBackgroundResource(R.drawable.sending_hight);
			round3.setBackgroundResource(R.drawable.send_no_red);

			round1_text
					.setTextColor(getResources().getColor(R.color.make_yellow));
			round2_text
					.setTextColor(getResources().getColor(R.color.make_yellow));
			round3_text
					.setTextColor(getResources().getColor(R.color.make_yellow));
			// For payType "2" with an empty sign date, the amount caption changes to the
			// still-to-pay wording; initSendState applies the same rule.
			if (mOrderDetailRes.getResult().getpayType().equals("2")
					&& TextUtils
							.isEmpty(mOrderDetailRes.getResult().getsignDate())) {
				((TextView) findViewById(R.id.orderdetail_paynomeydes))
						.setText("待付金额:");
			}

			// Type 2 keeps the button enabled but labels it for cancelling; onClick routes type 2
			// to CancelOrderActivity.
			mPayButton.setActivated(false);
			mPayButton.setEnabled(true);
			mPayButton.setText("取消订单");
		} else if (type == 3) {
			// Only types 3 and 4 leave the second step clickable, so that tapping it opens route
			// navigation.
			round2.setClickable(true);
			round1.setBackgroundResource(R.drawable.make_ok_green);
			round2.setBackgroundResource(R.drawable.sending_hight);
			round3.setBackgroundResource(R.drawable.send_no_red);
			round1_text
					.setTextColor(getResources().getColor(R.color.make_red));
			round2_text
					.setTextColor(getResources().getColor(R.color.make_yellow));
			round3_text
					.setTextColor(getResources().getColor(R.color.make_yellow));
			if (mOrderDetailRes.getResult().getpayType().equals("2")
					&& TextUtils
							.isEmpty(mOrderDetailRes.getResult().getsignDate())) {
				((TextView) findViewById(R.id.orderdetail_paynomeydes))
						.setText("待付金额:");
			}

			mCancelBtn.setText("取消订单");
		} else if (type == 4) {
			round2.setClickable(true);
			round1.setBackgroundResource(R.drawable.make_ok_green);
			round2.setBackgroundResource(R.drawable.sending_nomal);
			round3.setBackgroundResource(R.drawable.send_no_red);
			round1_text
					.setTextColor(getResources().getColor(R.color.make_red));
			round2_text
					.setTextColor(getResources().getColor(R.color.make_red));
			round3_text
					.setTextColor(getResources().getColor(R.color.make_yellow));
			// With no delivery contact, the button is made INVISIBLE rather than GONE, so it keeps
			// its space in the layout.
			if (!mOrderDetailRes.getResult().getDeliContact().equals("")) {
				mContactSender.setVisibility(View.VISIBLE);
			} else {
				mContactSender.setVisibility(View.INVISIBLE);
			}
			mCancelBtn.setText("取消订单");
		} else if (type == 7) {
			mPayButton.setVisibility(View.VISIBLE);
			mCancelBtn.setVisibility(View.GONE);
			round2.setClickable(false);
			mPayButton.setActivated(false);
			mPayButton.setEnabled(false);
			mPayButton.setText("交易完成");

			round1.setBackgroundResource(R.drawable.make_ok_green);
			round2.setBackgroundResource(R.drawable.sending_nomal);
			round3.setBackgroundResource(R.drawable.send_ok_green);

			round1_text.setVisibility(View.VISIBLE);
			round2_text.setVisibility(View.VISIBLE);
			round3_text.setVisibility(View.VISIBLE);

			round1_text.setTextColor(getResources().getColor(R.color.make_red));
			round2_text.setTextColor(getResources().getColor(R.color.make_red));
			round3_text.setTextColor(getResources().getColor(R.color.make_red));
		} else {
			round1.setBackgroundResource(R.drawable.make_grey_bg);
			round2.setBackgroundResource(R.drawable.send_grey_bg);
			round3.setBackgroundResource(R.drawable.done_grey_bg);

			round1_text.setVisibility(View.VISIBLE);
			round2_text.setVisibility(View.VISIBLE);
			round3_text.setVisibility(View.VISIBLE);

			round1_text.setTextColor(getResources().getColor(
					R.color.order_gray));
			round2_text.setTextColor(getResources().getColor(
					R.color.order_gray));
			round3_text.setTextColor(getResources().getColor(
					R.color.order_gray));
			round2.setClickable(false);
			mPayButton.setActivated(false);
			mPayButton.setEnabled(false);
			// Types 5, 8, 9 and 10 get a status label; other unmatched types, such as 0, keep
			// whatever label the button already had.
			if (type == 5) {
				mPayButton.setText("处理中");
			} else if (type == 9) {
				mPayButton.setText("退款中");
			} else if (type == 10) {
				mPayButton.setText("退款完毕");
			} else if (type == 8) {
				mPayButton.setText("交易关闭");

				TextView resonClose = (TextView) findViewById(R.id.orderdetail_resonclose);
				// An empty reason hides the view. A reason starting with "其他:" is shown only as
				// "其他", so the free text after the colon is not displayed.
				if (!TextUtils.isEmpty(mOrderDetailRes.getResult().getcloseReason())) {
					if (mOrderDetailRes.getResult().getcloseReason().startsWith("其他:")) {
						resonClose.setText("关闭原因:" + "其他");
					} else {
						resonClose.setText("关闭原因:"
								+ mOrderDetailRes.getResult().getcloseReason());
					}
					resonClose.setVisibility(View.VISIBLE);
				} else {
					resonClose.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Builds the otos_user_order_dtl request from the user id, the orderId extra and the device
	 * code, converts it to JSON and posts it to SERVER_ADDRESS. The progress dialog opened before
	 * the call is closed by whichever callback runs.
	 */
	private void getOrderDetailData() {
		OrderDatailReq req = new OrderDatailReq();
		req.setServiceName("otos_user_order_dtl");
		OrderDetailParams reqParams = new OrderDetailParams();
		reqParams.setUserId(Utils.getUserId(this));
		reqParams.setOrderId(getIntent().getStringExtra("orderId"));
		reqParams.setUcode(app.getImei());
		req.setParams(reqParams);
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
				// On error a toast shows the Volley message, and the screen keeps the unfilled
				// views that initView left.
				ToastUtil.showErrorRes(mContext, error.getMessage());
			}
		};
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Utils.closePragressDialog();
				Log.e("TAG", "response = " + response);
				app.getLog().error(response.toString());

				// loadOrderDetailData guards against a null parse result, so only the
				// contact-number copy below needs its own check.
				mOrderDetailRes = gsonUtil.strToObj(response.toString(),
						OrderDetailRes.class);
				// Kept separately so the contact-sender click can read the number without touching
				// mOrderDetailRes. A reply without a result leaves it as it was.
				if (null != mOrderDetailRes && null != mOrderDetailRes.getResult()) {
					mDeliContactNum = mOrderDetailRes.getResult().getDeliContact();
				}
				loadOrderDetailData();
			}
		};
		Utils.openPragressDialog(OrderDetailActivity.this, "");
		CqtVolleyUtil.getInstance().doJsonObjRequest(this,
				HttpConstants.SERVER_ADDRESS, reqJson, listener, errorListener);
	}

	/**
	 * Fills the screen only for a reply with return code "000000" and a non-null result; otherwise
	 * the views stay as initView left them.
	 */
	private void loadOrderDetailData() {

		if (null == mOrderDetailRes) {
			return;
		}
		// An error reply (any code but "000000") shows nothing.
		if (null != mOrderDetailRes && "000000".equals(mOrderDetailRes.getReturnCode())
				&& null != mOrderDetailRes.getResult()) {
			// initSendState runs before setDoMealProgessIcon, so the latter's setClickable choice
			// for the second step wins over the clickability that initSendState's
			// setOnClickListener turns on.
			initSendState(mSelectType, mOrderDetailRes);
			setDoMealProgessIcon(mSelectType, mOrderDetailRes);
			initOrderDetailData(mOrderDetailRes);
		}
	}

	/**
	 * Fills the two step dates and sets the second step's activated and enabled state from the pay
	 * type, the make, delivery and sign dates, and bussStatus.
	 */
	private void initSendState(int mode, OrderDetailRes mOrderDetailRes) {
		// For payType "1", round1_date shows the trimmed make date for every mode except 2, and an
		// empty make date clears it.
		if (mOrderDetailRes.getResult().getpayType().equals("1")) {
			if (!TextUtils.isEmpty(mOrderDetailRes.getResult().getmakeDate())) {
				if (!mOrderDetailRes.getResult().getbussStatus().equals("2A") && 2 != mode) {
					round1_date.setText(getDate(mOrderDetailRes.getResult()
							.getmakeDate()));
				}
				if (2 != mode) {
					round1_date.setText(getDate(mOrderDetailRes.getResult()
							.getmakeDate()));
				}
			} else {
				round1_date.setText("");
			}
		} else if (mOrderDetailRes.getResult().getpayType().equals("2")) {
			if (TextUtils.isEmpty(mOrderDetailRes.getResult().getsignDate())) {
				((TextView) findViewById(R.id.orderdetail_paynomeydes))
						.setText("待付金额:");
			}
			if (!TextUtils.isEmpty(mOrderDetailRes.getResult().getmakeDate())) {
				if (2 != mode) {
					round1_date.setText(getDate(mOrderDetailRes.getResult()
							.getmakeDate()));
				}
			} else {
				round1_date.setText("");
			}
		}

		if (!TextUtils.isEmpty(mOrderDetailRes.getResult().getdeliDate())) {
			// A bussStatus of "2A" keeps the delivery date out of round2_date but does not clear
			// text that is already there.
			if (!mOrderDetailRes.getResult().getbussStatus().equals("2A")){
				round2_date.setText(getDate(mOrderDetailRes.getResult()
						.getdeliDate()));
			}
		} else {
			round2_date.setText("");
		}
		// A sign date activates and enables the second step. Without one, a delivery date enables
		// it in the non-activated look (except in mode 5), and no delivery date disables it.
		if (!TextUtils.isEmpty(mOrderDetailRes.getResult().getsignDate())) {
			round2.setActivated(true);
			round2.setEnabled(true);
		} else {
			if (!TextUtils.isEmpty(mOrderDetailRes.getResult().getdeliDate())) {
				if (mode == 5) {
					round2.setActivated(false);
					round2.setEnabled(false);
				} else {
					round2.setActivated(false);
					round2.setEnabled(true);
					round2.setOnClickListener(this);
				}
			} else {
				round2.setActivated(false);
				round2.setEnabled(false);
			}
		}
	}

	/**
	 * Rebuilds the product rows, then the order summary block, the shop name and the six money
	 * fields, each amount formatted by string2double.
	 */
	private void initOrderDetailData(OrderDetailRes mOrderDetailRes) {

		// 加载商品列表
		if (CheckUtils.getListSize(mOrderDetailRes.getResult().getprodList()) > 0) {
			mContentView.removeAllViews();
			List<ProdInfo> list = mOrderDetailRes.getResult().getprodList();
			for (ProdInfo info : list) {
				View childView = LayoutInflater.from(mContext).inflate(
						R.layout.item_orderdetail, null);
				TextView nameTV = ViewHolder.get(childView,
						R.id.item_order_name);
				TextView guige = ViewHolder.get(childView,
						R.id.item_order_guige);
				TextView price = ViewHolder.get(childView, R.id.price);
				TextView num = ViewHolder.get(childView, R.id.num);

				nameTV.setText(CheckUtils.safeUseString(info.getprodName()));
				// A spec longer than ten characters is cut to its first five; for example, a
				// 12-character spec shows only characters 0 to 4. Specs of ten or fewer characters
				// are shown whole.
				if (CheckUtils.safeUseString(info.getprodGage()).length() > 10) {
					guige.setText(CheckUtils.safeUseString(info.getprodGage()
							.substring(0, 5)));
				} else {
					guige.setText(CheckUtils.safeUseString(info.getprodGage()));
				}

				price.setText("¥" + string2double(CheckUtils.safeUseString(info.getprodPreferMny())));
				num.setText("" + CheckUtils.safeUseString(info.getprodNum()));
				mContentView.addView(childView);
			}
			mContentView.invalidate();
		}

		String delidate;
		// An empty delivery time is shown as "尽快送达".
		if (TextUtils.isEmpty(mOrderDetailRes.getResult().getdeliTime())) {
			delidate = "尽快送达";
		} else {
			delidate = mOrderDetailRes.getResult().getdeliTime();
		}

		CharSequence charSequence;
		// Both branches build the same HTML list, and only needInvoice "1" appends the invoice
		// line. Fields are concatenated as they are, so a null field shows as the text "null".
		if (mOrderDetailRes.getResult().getneedInvoice().equals("1")) {
			charSequence = Html.fromHtml("<font style='line-height:1.7'>"
					+ "• 订单号：" + mOrderDetailRes.getResult().getorderId()
					+ "<br>" + "• 流水号："
					+ mOrderDetailRes.getResult().getmerFlowId() + "<br>"
					+ "• 联系人：" + mOrderDetailRes.getResult().getcontactUser()
					+ "<br>" + "• 手机号："
					+ mOrderDetailRes.getResult().getcontactTel() + "<br>"
					+ "• 预计送达时间：" + delidate + "<br>" + "• 备注："
					+ mOrderDetailRes.getResult().getorderDesc() + "<br>"
					+ "• 收货地址："
					+ mOrderDetailRes.getResult().getdeliAddr() + "<br>"
					+ "• 开发票：" + mOrderDetailRes.getResult().getinvoiceCo()
					+ "</font>");

		} else {
			charSequence = Html.fromHtml("<font style='line-height:1.7'>"
					+ "• 订单号：" + mOrderDetailRes.getResult().getorderId()
					+ "<br>" + "• 流水号："
					+ mOrderDetailRes.getResult().getmerFlowId() + "<br>"
					+ "• 联系人：" + mOrderDetailRes.getResult().getcontactUser()
					+ "<br>" + "• 手机号："
					+ mOrderDetailRes.getResult().getcontactTel() + "<br>"
					+ "• 预计送达时间：" + delidate + "<br>" + "• 备注："
					+ mOrderDetailRes.getResult().getorderDesc() + "<br>"
					+ "• 收货地址：" + mOrderDetailRes.getResult().getdeliAddr()
					+ "</font>");
		}

		((TextView) findViewById(R.id.orderdetail_detail1)).setText(charSequence);

		((TextView) findViewById(R.id.orderdetail_shopname)).setText(CheckUtils
				.safeUseString(mOrderDetailRes.getResult().getmerName()));

		// Each amount passes through safeUseString and then string2double, so "8" shows as "¥8.00"
		// and an unparsable value as "¥0".
		String orderTotal = string2double(CheckUtils.safeUseString(mOrderDetailRes.getResult().getorgMny()));
		String orderPSF = string2double(CheckUtils.safeUseString(mOrderDetailRes.getResult().getdeliMny()));
		String orderCHF = string2double(CheckUtils.safeUseString(mOrderDetailRes.getResult().getpackMny()));
		String orderYHF = string2double(CheckUtils.safeUseString(mOrderDetailRes.getResult().getcouponMny()));
		String orderJF = string2double(CheckUtils.safeUseString(mOrderDetailRes.getResult().getintegralMny()));
		String orderRealPay = string2double(CheckUtils.safeUseString(mOrderDetailRes.getResult().getpayMny()));

		((TextView) findViewById(R.id.orderdetail_total)).setText("¥" + orderTotal);
		((TextView) findViewById(R.id.orderdetail_psf)).setText("¥" + orderPSF);
		((TextView) findViewById(R.id.orderdetail_chf)).setText("¥" + orderCHF);
		((TextView) findViewById(R.id.orderdetail_yhf)).setText("¥" + orderYHF);	// lessprice
		((TextView) findViewById(R.id.orderdetail_jf)).setText("¥" + orderJF);
		((TextView) findViewById(R.id.orderdetail_realpay)).setText("¥" + orderRealPay);

		// The offer-info line is set only when non-empty; otherwise the view keeps its layout
		// text.
		if (!"".equals(CheckUtils.safeUseString(mOrderDetailRes.getResult().getpreferInfo()))) {
			((TextView) findViewById(R.id.orderdetail_yhinfo)).setText("("
					+ CheckUtils.safeUseString(mOrderDetailRes.getResult().getpreferInfo()) + ")");		// preferInfo
		}
	}

	/**
	 * Formats a numeric string to two decimals with the pattern "##0.00": "12.5" gives "12.50" and
	 * "0.5" gives "0.50". Any parse failure, including an empty string, returns "0" with no
	 * decimals.
	 */
	private String string2double(String str) {
		String retStr = "0";

		try {
			double d = Double.parseDouble(str);
			retStr = new DecimalFormat("##0.00").format(d);
		} catch (Exception e) {}

		return retStr;
	}

	/**
	 * Drops the last colon-separated part only when at least two colons are present: "12:30:45"
	 * becomes "12:30". "12:30" stays as it is, because cutting it would leave "12" with no colon.
	 * A string without a colon is returned unchanged.
	 */
	private String getDate(String str) {
		String cutDate = str;
		if (cutDate.contains(":")) {
			int indexOfS = cutDate.lastIndexOf(":");
			String date = cutDate.substring(0, indexOfS);
			if (date.contains(":")) {
				cutDate = date;
			}
		}

		return cutDate;
	}

	/**
	 * Reads back the value the payment handler just stored under "ali". On success it returns
	 * RESULT_OK with extra success=2 to the caller; on failure it opens OrderListActivity. In
	 * every case the stored value is reset to an empty string and this screen finishes.
	 */
	private void changeStatus() {
		String status = Utils.getData("ali", mContext);
		Intent intent = new Intent();
		if ("success".equals(status)) {
			Utils.showToast(OrderDetailActivity.this, "恭喜您，支付已成功");
			intent.putExtra("success", 2);
			setResult(RESULT_OK, intent);
		} else if ("failed".equals(status)) {
			Intent orderListIntent = new Intent(OrderDetailActivity.this, OrderListActivity.class);
			startActivity(orderListIntent);
		}

		Utils.savaData("", "ali", mContext);
		finish();
	}

	@Override
	public void onClick(View view) {
		// Clicks from this screen and from both dialogs, which were given this activity as their
		// listener, are told apart here by view id.
		switch (view.getId()) {
			case R.id.title_bar_left_imageview:
				finish();
				break;
			case R.id.orderdetail_make:
				// Guards against a tap before the detail reply has arrived, then passes the
				// delivery number and the station and delivery location fields to
				// RouteNavigationActivity.
				if (null != mOrderDetailRes && null != mOrderDetailRes.getResult()) {
					Intent intent = new Intent(OrderDetailActivity.this,RouteNavigationActivity.class);
					intent.putExtra("delinum", mOrderDetailRes.getResult().getdeliNum());
					intent.putExtra("staticzcd", mOrderDetailRes.getResult().getstationZcd());
					intent.putExtra("delizcd", mOrderDetailRes.getResult().getdeliZcd());
					intent.putExtra("deliZcdAddr", mOrderDetailRes.getResult().getDeliZcdAddr());
					startActivity(intent);
				}
				break;
			case R.id.contact_send_person:
				// Requires the button to be visible and the number to be non-empty, so a tap
				// before the reply, or on an order without a delivery contact, does nothing.
				if (mContactSender.getVisibility() == View.VISIBLE
						&& null != mDeliContactNum
						&& !mDeliContactNum.equals("")) {
					mCallPhoneDialog.setCenterTitle("亲，确认呼叫配送员么");
					mCallPhoneDialog.setCenterContent(mDeliContactNum);
					mCallPhoneDialog.getDialog().show();
				}
				break;

			case R.id.contact_server_person:
				if (null != mCallPhoneDialog) {
					// Puts the fixed service number into the call dialog; the dialog's confirm
					// button later dials whatever content the dialog holds.
					mCallPhoneDialog.setCenterTitle("亲，确认呼叫客服么");
					mCallPhoneDialog.setCenterContent("555-0100");
				}
				mCallPhoneDialog.getDialog().show();
				break;
			case R.id.orderdetail_btn:
				// Type 1 rebuilds orderIdList with just this order before showing the pay dialog,
				// so the ali_pay and wx_pay cases pay this one order; type 2 goes to cancellation;
				// other types do nothing.
				if (mSelectType == 1) { // 待付款操作
					orderIdList = new ArrayList<String>();
					orderIdList.add(getIntent().getStringExtra("orderId"));
					mPayDialog.getDialog().show();
				} else if (mSelectType == 2) {// 取消订单
					if (checkNetwork()) {
						Intent intent = new Intent(mContext, CancelOrderActivity.class);
						intent.putExtra("orderId", getIntent().getStringExtra("orderId"));
						startActivityForResult(intent, 2);
					} else {
						Utils.showToast(mContext, "网络连接有问题");
					}
				}
				break;
			case R.id.orderdetail_cancelbtn:
				// 取消订单
				if (mSelectType == 3) {
					Utils.showToast(OrderDetailActivity.this, "商家已开始制作，暂时无法取消订单");
				}
				if (mSelectType == 4) {
					Utils.showToast(OrderDetailActivity.this, "您的订单已在配送途中，暂时无法取消订单");
				}
				break;
			case R.id.title_bar_right_imageview:
				// Encodes the user id, order id and device code as JSON into a 350-pixel QR code,
				// shown in a dialog together with the order id; encoding errors are only printed.
				ZxingParams params = new ZxingParams();
				params.setUserId(Utils.getUserId(this));
				params.setOrderId(getIntent().getStringExtra("orderId"));
				params.setUcode(app.getImei());

				try {
					String content = gsonUtil.objToJsonObj(params).toString();
					if (!content.equals("")) {
						Bitmap bitmap = EncodingHandler.createQRCode(content, 350);

						Utils.showQuestionDialog(mContext, getIntent().getStringExtra("orderId"), bitmap);

					} else {
						Toast.makeText(mContext, "很抱歉，不能生成二维码", Toast.LENGTH_SHORT).show();
					}
				} catch (WriterException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case R.id.title_bar_right_btn:
				// 取消订单
				if (checkNetwork()) {
					Intent intent = new Intent(mContext, CancelOrderActivity.class);
					intent.putExtra("orderId", getIntent().getStringExtra("orderId"));
					startActivityForResult(intent, 2);
				} else {
					Utils.showToast(mContext, "网络连接有问题");
				}
				break;
			case R.id.ali_pay:
				// The ali payment result comes back later through mHandler, which stores the
				// outcome and calls changeStatus.
				if (null != orderIdList && orderIdList.size() > 0) {
					PayUtil.getsInstance().getAlipayParams(this, mHandler,
							orderIdList, Utils.getUserId(this));
				} else {
					Utils.showToast(OrderDetailActivity.this, "订单列表为空");
				}
				mPayDialog.getDialog().dismiss();
				break;
			case R.id.wx_pay:
				// The shared static ORDER_REFRESH flag is set before the WeChat check, so it stays
				// set even when the app is missing.
				HttpConstants.ORDER_REFRESH = 2;
				// Payment goes ahead only when the WeChat app is installed and supports the API;
				// in both cases the pay dialog is dismissed.
				boolean result = msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI();
				if (result) {
					if (null != orderIdList && orderIdList.size() > 0) {
						PayUtil.getsInstance().getWXPayParams(msgApi,
								this, orderIdList, Utils.getUserId(this));
					} else {
						Utils.showToast(OrderDetailActivity.this, "订单列表为空");
					}
					mPayDialog.getDialog().dismiss();
				} else {
					Utils.showToast(OrderDetailActivity.this,
							"微信客户端未安装，不能支付，要支付请安装微信客户端");
					mPayDialog.getDialog().dismiss();
				}
				break;
			case R.id.call_dialog_cancel:
				if (mCallPhoneDialog.getDialog() != null
						&& mCallPhoneDialog.getDialog().isShowing()) {
					mCallPhoneDialog.getDialog().dismiss();
				}
				break;
			case R.id.call_dialog_ok:
				// 打电话方法
				Intent callintent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:"
								+ mCallPhoneDialog.getCenterContent()));
				startActivity(callintent);
				if (mCallPhoneDialog.getDialog() != null
						&& mCallPhoneDialog.getDialog().isShowing()) {
					mCallPhoneDialog.getDialog().dismiss();
				}
				break;

			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both cancel paths use request code 2. Only RESULT_OK closes this screen; any other
		// result leaves it as it was.
		if (requestCode == 2) {
			if (resultCode == Activity.RESULT_OK) {
				finish();
			}
		}
	}
}
