/*
 * Shows the user's orders in five tabs, loads them 10 per page from the order-list service through
 * Volley, and lets the user batch-pay checked pending orders with Alipay or WeChat. mOperType ("1"
 * is pending payment, "2" to "5" are the other tabs) and mCurrentPage are shared by tab switches,
 * pull callbacks and reply handlers. mOrderItems backs both adapters. initView must run before
 * setTab or getInitData, because both use the list view and the adapters. Payment results come
 * back either as handler messages or as a "com.wx.pay" broadcast, and each one reloads the pending
 * list.
 */
package com.bradavo.cqtordermeal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradavo.cqtordermeal.adapter.DeletePendingPayAdapter;
import com.bradavo.cqtordermeal.adapter.HistoryOrderAdapter;
import com.bradavo.cqtordermeal.app.CqtOrderMealApplication;
import com.bradavo.cqtordermeal.http.volley.CqtVolleyUtil;
import com.bradavo.cqtordermeal.model.request.OrderParams;
import com.bradavo.cqtordermeal.model.request.OrderReq;
import com.bradavo.cqtordermeal.model.respose.MerItem;
import com.bradavo.cqtordermeal.model.respose.OrderItem;
import com.bradavo.cqtordermeal.model.respose.OrderListRes;
import com.bradavo.cqtordermeal.util.CheckUtils;
import com.bradavo.cqtordermeal.util.HttpConstants;
import com.bradavo.cqtordermeal.util.PayDialog;
import com.bradavo.cqtordermeal.util.PayUtil;
import com.bradavo.cqtordermeal.util.ToastUtil;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.order.meal.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zy.zlistview.view.ZListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单管理
 * 
 */
public class DeleteOrderManageActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView mBackImageView;
	private ImageView mTView;
	private TextView mTitleTextView;
	private ZListView listView;
	private DeletePendingPayAdapter mPendingPayAdapter;
	private HistoryOrderAdapter mHistoryAdapter;
	/**
	 * Sent as the request's oprType; a reply is applied only while this still equals the type it
	 * was requested for.
	 */
	private String mOperType = "1";// 操作类型 1：未支付
	/**
	 * One-based page number: reset to 1 by tab changes and refreshes, raised by load-more, and
	 * lowered again when a load-more fails.
	 */
	private int mCurrentPage = 1;
	/**
	 * One list shared by the pending and history adapters; it is cleared on each tab change and on
	 * every page-1 reply.
	 */
	private List<OrderItem> mOrderItems;
	/**
	 * Request types only choose which indicator to stop when a reply or an error arrives (a failed
	 * load-more also puts the page back); an init request stops none.
	 */
	private static int REQUEST_TYPE_INIT = 0;// 初始化请求
	private static int REQUEST_TYPE_FIRST_PAGE = 1;// 下拉刷新请求
	private static int REQUEST_TYPE_MORE_PAGE = 2;// 上拉刷新请求
	// IWXAPI 是第三方app和微信通信的openapi接口
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	// 批结算Dialog
	private PayDialog mPayDialog;
	/**
	 * Filled with the checked orders' ids when the batch button is tapped, then read by the Alipay
	 * and WeChat clicks that come from the pay dialog.
	 */
	private List<String> orderIds = new ArrayList<String>();
	/**
	 * Set by changeTab on an Alipay success. Only a later pending-tab reply reads it: that reply
	 * passes true to setList and then clears the flag.
	 */
	private boolean isSucces = false; // 判断支付是否成功
	/**
	 * A non-empty origin makes backHome also open IndexActivity.
	 */
	private String mOrigin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The receiver registered at the end is unregistered in onDestroy.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delete_order_manage);
		mContext = this;
		CqtOrderMealApplication.activityList.add(this);
		mOperType = this.getIntent().getStringExtra("type");
		mOrigin = this.getIntent().getStringExtra("origin");
		initView();
		// A missing type defaults to the pending-payment list and loads it. "2" to "5" open their
		// tab, which makes its own request; any other type opens the pending-payment tab.
		if (TextUtils.isEmpty(mOperType)) {
			mOperType = "1";
			getInitData();
		} else {
			setTab(OrderManageActivity.tabOf(mOperType));
		}
		// 注册广播
		registerReceiver(wxReceiver, new IntentFilter("com.wx.pay"));
	}

	/**
	 * Both adapters wrap the same mOrderItems list. Only the pending adapter gets the WeChat API
	 * and mHandler.
	 */
	private void initView() {

		mPayDialog = new PayDialog(this);

		mBackImageView = (ImageView) findViewById(R.id.title_bar_left_imageview);
		mBackImageView.setVisibility(View.VISIBLE);
		mBackImageView.setOnClickListener(this);

		mTitleTextView = (TextView) findViewById(R.id.title_bar_center_textview);
		mTitleTextView.setText(R.string.order_manage);
		mTitleTextView.setVisibility(View.VISIBLE);

		mTView = (ImageView) findViewById(R.id.empty_view);
		listView = (ZListView) findViewById(R.id.list);
		mOrderItems = new ArrayList<OrderItem>();
		mPendingPayAdapter = new DeletePendingPayAdapter(mOrderItems, this, msgApi, mHandler);
		mHistoryAdapter = new HistoryOrderAdapter(3, mOrderItems, this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows are read at position - 1 from whichever adapter matches the current type.
				String orderId;
				if (mOperType.equals("1")) {
					orderId = (((OrderItem) mPendingPayAdapter
							.getItem(position - 1))).getOrderId();
				} else {
					orderId = (((OrderItem) mHistoryAdapter
							.getItem(position - 1))).getOrderId();
				}

				Intent intent = new Intent();
				intent.putExtra("orderId", orderId);
				try {
					// A non-numeric type falls back to -1. Both OrderDetailActivity branches below
					// replace this "type" extra with the row's own order state, so only the
					// FoodListActivity path keeps the tab code.
					intent.putExtra("type", Integer.parseInt(mOperType));
				} catch (Exception e) {
					intent.putExtra("type", -1);
				}
				if (mOperType.equals("1")) {
					OrderItem orderDetail = (OrderItem) mPendingPayAdapter
							.getItem(position - 1);
					// A pending order with status "1A" reopens FoodListActivity for its merchant,
					// passing a MerItem built from the row. Any other order opens
					// OrderDetailActivity with request code 201.
					if (((OrderItem) mPendingPayAdapter.getItem(position - 1))
							.getorderStatus().equals("1A")) {
						MerItem merItem = new MerItem();
						merItem.setMerId(((OrderItem) mPendingPayAdapter
								.getItem(position - 1)).getMerId());
						merItem.setMerName(((OrderItem) mPendingPayAdapter
								.getItem(position - 1)).getMerName());
						Bundle bundle = new Bundle();
						bundle.putSerializable("MERITEM", merItem);
						intent.putExtras(bundle);
						intent.setClass(DeleteOrderManageActivity.this,
								FoodListActivity.class);
						startActivity(intent);
					} else {
						intent.setClass(DeleteOrderManageActivity.this,
								OrderDetailActivity.class);
						intent.putExtra("type", orderDetail.getOrderType());
						startActivityForResult(intent, 201);
					}

				} else {
					intent.setClass(DeleteOrderManageActivity.this,
							OrderDetailActivity.class);
					intent.putExtra("type", ((OrderItem) mHistoryAdapter
							.getItem(position - 1)).getOrderType());
					startActivityForResult(intent, 201);
				}
			}

		});
	}

	/**
	 * Reloads page 1 as an init request and installs the pull listeners again each time it is
	 * called. Each pull waits 1000 ms on mHandler before it sends its request.
	 */
	private void getInitData() {
		mCurrentPage = 1;
		requestData(mCurrentPage, mOperType, REQUEST_TYPE_INIT);

		listView.setXListViewListener(new ZListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mCurrentPage = 1;
						requestData(mCurrentPage, mOperType,
								REQUEST_TYPE_FIRST_PAGE);
					}
				}, 1000);
			}

			@Override
			public void onLoadMore() {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mCurrentPage++;
						requestData(mCurrentPage, mOperType,
								REQUEST_TYPE_MORE_PAGE);
					}
				}, 1000);
			}
		});
		// Turns load-more back on; the pending tab's init reply may turn it off again when there
		// are few rows.
		listView.setPullLoadEnable(true);
	}

	
	/**
	 * 刷新页面
	 */
	private void changeTab() {
		// Reads the "ali" flag that the handler saved just before this call, then clears it. On
		// "success", setTab switches to the order tab (type "2") and requests it, and getInitData
		// requests type "2" again. On "failed", the current type is simply reloaded from page 1.
		String flag = Utils.getData("ali", mContext);

		if ("success".equals(flag)) {
			Utils.showToast(this, "恭喜您，支付已成功");
			setTab(R.id.order_textview);
			isSucces = true;
		} else if ("failed".equals(flag)) {
			isSucces = false;
		}
		Utils.savaData("", "ali", mContext);
		mCurrentPage = 1;
		getInitData();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left_imageview: // 返回
			backHome();
			break;
		// With no checked rows, a prompt is shown and the dialog stays closed. Otherwise the
		// dialog's buttons route back to this method.
		case R.id.batch_textview: // 批结算
			orderIds.clear();
			for (int i = 0; i < mOrderItems.size(); i++) {
				if (mOrderItems.get(i).isCheck()) {
					orderIds.add(mOrderItems.get(i).getOrderId());
				}
			}

			if (orderIds.size() < 1) {
				Utils.showToast(this, "请选择要支付的订单", Gravity.CENTER);
				return;
			}
			mPayDialog.getDialog().show();
			mPayDialog.setOnClickListener(this);
			
			break;

		case R.id.ali_pay: // 支付宝支付
			if (orderIds != null && orderIds.size() > 0) {
				// Alipay results are posted to mHandler as the message codes handled below.
				PayUtil.getsInstance().getAlipayParams(this,mHandler, orderIds,
						Utils.getUserId(this));
			} else {
				Utils.showToast(this, "订单列表为空");
			}
			mPayDialog.getDialog().dismiss();
			break;

		case R.id.wx_pay:// 微信支付
			// Sets the shared ORDER_REFRESH value to 3 before it checks whether WeChat can pay.
			HttpConstants.ORDER_REFRESH = 3;
			
			boolean isPaySupported = msgApi.isWXAppInstalled()
					&& msgApi.isWXAppSupportAPI();
			if (isPaySupported) {
				// Payment starts only while the pay dialog is still showing; in every branch the
				// dialog is then dismissed.
				if (mPayDialog.getDialog().isShowing()) {
					if (orderIds != null && orderIds.size() > 0) {
						PayUtil.getsInstance().getWXPayParams(msgApi, this, orderIds,
								Utils.getUserId(this));
					} else {
						Utils.showToast(this, "订单列表为空");
					}
				}
				mPayDialog.getDialog().dismiss();
			} else {
				Utils.showToast(this, "微信客户端未安装，不能支付，要支付请安装微信客户端");
				mPayDialog.getDialog().dismiss();
			}

			break;
		}
	}

	public void backHome(){
		// Only a screen opened with an origin stores "yes" under "orderManage" and opens
		// IndexActivity; every path finishes.
		if(!TextUtils.isEmpty(mOrigin)){
			Utils.savaData("yes", "orderManage", mContext);
			Intent backHomeIntent = new Intent(this, IndexActivity.class);
			startActivity(backHomeIntent);
		}
		finish();
	}
	
	/**
	 * Passes the tapped tab view's id to setTab.
	 */
	public void onClicked(View view) {
		setTab(view.getId());
	}

	/**
	 * Each tab is a group with a TextView at child 0 and an underline ImageView at child 1. All
	 * tabs are reset to gray, and the chosen one is painted yellow.
	 */
	private void setTab(int id) {
		ViewGroup tabView = (ViewGroup) findViewById(R.id.tab_view);
		// 重置全部文字及下划线
		for (int i = 0; i < tabView.getChildCount(); i++) {
			ViewGroup oneView = (ViewGroup) tabView.getChildAt(i);
			for (int j = 0; j < oneView.getChildCount(); j++) {
				TextView oneTextView = (TextView) oneView.getChildAt(0);
				ImageView oneImageView = (ImageView) oneView.getChildAt(1);
				oneTextView.setTextColor(getResources().getColor(
						R.color.om_dark_gray));
				oneImageView.setImageResource(R.color.om_mid_gray);
				oneImageView.setBackgroundColor(mContext.getResources()
						.getColor(R.color.om_mid_gray));
			}
		}
		// 更新当前页面view效果
		TextView currentTextView = (TextView) findViewById(id);
		ViewGroup curentViewGroup = (ViewGroup) (currentTextView.getParent());
		ImageView curentImageView = (ImageView) curentViewGroup.getChildAt(1);
		currentTextView.setTextColor(getResources().getColor(R.color.yellow));
		curentImageView.setImageResource(R.color.yellow);
		curentImageView.setBackgroundColor(mContext.getResources().getColor(R.color.yellow));

		// 请求接口，请求新数据
		mCurrentPage = 1;
		// The list is cleared before the new type is requested, so rows from the old tab are not
		// shown under the new one.
		mOrderItems.clear();
		switch (id) {
		case R.id.pending_payment_textview:
			// 批结算
			if (mPendingPayAdapter.getCount() > 0)
				findViewById(R.id.batch_textview).setVisibility(View.VISIBLE);
			else
				findViewById(R.id.batch_textview).setVisibility(View.GONE);

			mOperType = "1";
			// The pending tab goes through getInitData, which also installs the pull listeners;
			// its adapter is attached when the reply arrives.
			getInitData();
			break;
		case R.id.order_textview:
			// 列表变为高度全显示
			listView.setFull(true);
			listView.setAdapter(mHistoryAdapter);
			mHistoryAdapter.setType(0);

			findViewById(R.id.batch_textview).setVisibility(View.GONE);
			mOperType = "2";
			requestData(mCurrentPage, mOperType, REQUEST_TYPE_INIT);
			break;
		case R.id.inbound_textview:
			listView.setFull(true);
			listView.setAdapter(mHistoryAdapter);
			mHistoryAdapter.setType(1);

			findViewById(R.id.batch_textview).setVisibility(View.GONE);
			mOperType = "3";
			requestData(mCurrentPage, mOperType, REQUEST_TYPE_INIT);
			break;
		case R.id.deal_with_textview:
			listView.setFull(true);
			listView.setAdapter(mHistoryAdapter);
			mHistoryAdapter.setType(2);
			findViewById(R.id.batch_textview).setVisibility(View.GONE);
			mOperType = "4";
			requestData(mCurrentPage, mOperType, REQUEST_TYPE_INIT);
			break;
		case R.id.history_order_textview:
			listView.setFull(true);
			listView.setAdapter(mHistoryAdapter);
			mHistoryAdapter.setType(3);
			findViewById(R.id.batch_textview).setVisibility(View.GONE);
			mOperType = "5";
			requestData(mCurrentPage, mOperType, REQUEST_TYPE_INIT);
			break;
		}
	}

	
	/**
	 * 请求列表数据接口
	 */
	private void requestData(int page, final String operType,
			final int requestType) {
		// The request always asks for 10 rows of the given page and type, for the stored user id
		// and device IMEI.
		Utils.openPragressDialog(this, "");
		OrderReq orderReq = new OrderReq();
		orderReq.setServiceName("otos_user_order_list");
		OrderParams orderParams = new OrderParams();
		orderParams.setUcode(app.getImei());
		orderParams.setUserId(Utils.getUserId(this));
		orderParams.setCurrentPage(page);
		orderParams.setPageSize(10);
		orderParams.setOprType(operType);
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
				// The indicator stops and a failed page is asked for again on the next load-more.
				if (requestType == REQUEST_TYPE_FIRST_PAGE) {
					listView.stopRefresh();
				} else if (requestType == REQUEST_TYPE_MORE_PAGE) {
					mCurrentPage--;
					listView.stopLoadMore();
				}
				ToastUtil.showErrorRes(mContext, error.getMessage());
			}
		};

		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// A reply that comes after the user switched tabs is dropped.
				if (!operType.equals(mOperType)) {
					return;
				}
				Utils.closePragressDialog();
				OrderListRes orderListRes = gsonUtil.strToObj(
						response.toString(), OrderListRes.class);
				// Only the "000000" return code is handled; any other code leaves the list as it
				// is.
				if ("000000".equals(orderListRes.getReturnCode())) {
					List<OrderItem> orderItems = orderListRes.getResult()
							.getList();
					if (CheckUtils.getListSize(orderItems) > 0) {

						listView.setOperType(mOperType);
						listView.setVisibility(View.VISIBLE);
						mTView.setVisibility(View.GONE);
						// Page 1 replaces the rows, and later pages are appended to them.
						if (page == 1) {
							mOrderItems.clear();
						}
						if (Utils.listIsValid(orderItems)) {
							mOrderItems.addAll(orderItems);
							// 根据type调用相应的Adapter
							if (!"1".equals(mOperType)) {
								mHistoryAdapter.setList(mOrderItems);
								mHistoryAdapter.notifyDataSetChanged();
							} else {
								// The pending adapter is attached again on each pending reply, and
								// the batch button is shown once it has rows.
								if (isSucces) { // 批结算成功
									mPendingPayAdapter.setList(mOrderItems,true);
									isSucces = false;
								}else{
									mPendingPayAdapter.setList(mOrderItems,false);
								}
								listView.setAdapter(mPendingPayAdapter);
								if (mPendingPayAdapter.getCount() > 0) {
									findViewById(R.id.batch_textview).setVisibility(View.VISIBLE);
								}
								mPendingPayAdapter.notifyDataSetChanged();
							}
						}

						// 上下拉刷新完成后调用
						if (requestType == REQUEST_TYPE_FIRST_PAGE) {
							listView.stopRefresh();
						} else if (requestType == REQUEST_TYPE_MORE_PAGE) {
							listView.stopLoadMore();
						} else {
							// 初始化请求页面，若为待结算对勾处理，若不是则不处理
							if ("1".equals(mOperType)) {
								listView.setOperType("1");
								// For example, a count of 5 gives 3 < 4, so the list is not full
								// height, load-more is off and only refresh works. A count of 6
								// gives 4, so the list is full height.
								if (listView.getCount() - 2 < 4) {
									listView.setFull(false);
									listView.setPullLoadEnable(false);
									listView.setPullRefreshEnable(true);
								} else {
									listView.setFull(true);
								}
							}
						}
					} else if (orderItems != null && orderItems.size() == 0) {
						if (requestType == REQUEST_TYPE_FIRST_PAGE) {
							listView.stopRefresh();
						} else if (requestType == REQUEST_TYPE_MORE_PAGE) {
							listView.stopLoadMore();
						}
						if (mCurrentPage == 1) {
							listView.setVisibility(View.INVISIBLE);
							mTView.setVisibility(View.VISIBLE);
						}
					} else {
						// A null list keeps the list visible; past page 1 it shows the
						// no-more-data toast.
						if (requestType == REQUEST_TYPE_FIRST_PAGE) {
							listView.stopRefresh();
						} else if (requestType == REQUEST_TYPE_MORE_PAGE) {
							listView.stopLoadMore();
						}
						listView.setVisibility(View.VISIBLE);
						mTView.setVisibility(View.GONE);
						if (mCurrentPage > 1) {
							Utils.showToast(mContext,
									getString(R.string.msg_no_more_data));
						}
					}
				}
			}
		};
		CqtVolleyUtil.getInstance().doJsonObjRequest(this,
				HttpConstants.SERVER_ADDRESS, reqJson, listener, errorListener);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		backHome();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wxReceiver);
	}

	/**
	 * On a "com.wx.pay" broadcast, this switches to type "1" and reloads page 1 without changing
	 * the tab highlight.
	 */
	BroadcastReceiver wxReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			mOperType = "1";
			getInitData();
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request codes 1 or 2 reload the current type from page 1. The detail screens are opened
		// with 201, so their results go to the second branch.
		if(requestCode == 1 || requestCode == 2 ){
			mOrderItems.clear();
			mCurrentPage = 1;
			requestData(mCurrentPage, mOperType, REQUEST_TYPE_INIT);
		} else if (resultCode == RESULT_OK && data.getIntExtra("success", 0) == 2) {
			mCurrentPage = 1;
			requestData(mCurrentPage, mOperType, REQUEST_TYPE_FIRST_PAGE);
			setTab(R.id.order_textview);
		}
	
	}
	
	
	/**
	 * Each payment code handled here first saves "success" (9000) or "failed" under "ali", shows a
	 * toast and calls changeTab, which reads that flag and clears it. Unlisted codes are ignored.
	 * The same handler also runs the delayed pull requests.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			/**
			 * 阿里支付
			 */
			case 9000: // 支付成功
				Utils.savaData("success", "ali", mContext);
				Utils.showToast(DeleteOrderManageActivity.this, "交易成功");
				changeTab();
				break;

			case 4000: // 系统异常
				Utils.savaData("failed", "ali", mContext);
				Utils.showToast(DeleteOrderManageActivity.this, "系统异常");
				changeTab();
				break;
			case 4001: // 数据格式不正确
				Utils.savaData("failed", "ali", mContext);
				Utils.showToast(DeleteOrderManageActivity.this, "数据格式不正确");
				changeTab();
				break;
			case 4006: // 订单支付失败
				Utils.savaData("failed", "ali", mContext);
				Utils.showToast(DeleteOrderManageActivity.this, "订单支付失败");
				changeTab();
				break;
			case 4003:
				Utils.savaData("failed", "ali", mContext);
				Utils.showToast(DeleteOrderManageActivity.this,
						"该用户绑定的支付博爱账号被冻结或不允许支付");
				changeTab();
				break;
			case 4004: // 绑定已被取消
				Utils.savaData("failed", "ali", mContext);
				Utils.showToast(DeleteOrderManageActivity.this, "该用户已解除绑定");
				changeTab();
				break;
			case 4005: // 绑定失败
				Utils.savaData("failed", "ali", mContext);
				Utils.showToast(DeleteOrderManageActivity.this, "绑定失败或没有绑定");
				changeTab();
				break;

			case 6001: // 用户中途取消支付
				Utils.savaData("failed", "ali", mContext);
				Utils.showToast(DeleteOrderManageActivity.this, "用户中途取消支付操作");
				changeTab();
				break;
			case 6000: // 支付服务正在进行升级操作
				Utils.savaData("failed", "ali", mContext);
				Utils.showToast(DeleteOrderManageActivity.this, "支付服务正在进行升级操作");
				changeTab();
				break;
			case 6002: // 网络连接异常
				Utils.savaData("failed", "ali", mContext);
				Utils.showToast(DeleteOrderManageActivity.this, "网络连接异常");
				changeTab();
				break;
			case 4010: // 重新绑定账户
				Utils.savaData("failed", "ali", mContext);
				Utils.showToast(DeleteOrderManageActivity.this, "重新绑定账户");
				changeTab();
				break;

			// Codes not listed above change nothing.
			default:
				break;

			}
		}
	};
	

}
