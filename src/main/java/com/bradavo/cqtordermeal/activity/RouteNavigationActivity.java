/*
 * Shows a walking route on an AMap map in two legs: from the start point to the delivery person's
 * position, then from that position to the destination. onCreate reads three "a,b" coordinate
 * strings from the intent and requests the first leg through RouteSearch. The result arrives in
 * onWalkRouteSearched, which draws that leg and posts a message to mHandler to request the second
 * leg. mRouteCount is the shared state that tells onWalkRouteSearched which leg an incoming result
 * belongs to. The refresh button asks the server for the delivery person's latest position, clears
 * the map, redraws both legs, and then stays disabled for TIME milliseconds.
 */
package com.bradavo.cqtordermeal.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradavo.cqtordermeal.http.volley.CqtVolleyUtil;
import com.bradavo.cqtordermeal.model.request.DeliveryOrderParams;
import com.bradavo.cqtordermeal.model.request.DeliveryOrderReq;
import com.bradavo.cqtordermeal.model.respose.DeliveryOrderRes;
import com.bradavo.cqtordermeal.util.AMapUtil;
import com.bradavo.cqtordermeal.util.HttpConstants;
import com.bradavo.cqtordermeal.util.ToastUtil;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.cqtordermeal.widget.FirstWalkRouteOvalery;
import com.bradavo.cqtordermeal.widget.SecondWalkRouteOvalery;
import com.bradavo.order.meal.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路线导航
 * 
 */
public class RouteNavigationActivity extends BaseActivity implements
		RouteSearch.OnRouteSearchListener, View.OnClickListener {

	private AMap aMap;
	private MapView mapView;
	private WalkRouteResult walkRouteResult;
	private ProgressDialog progDialog = null;// 搜索时进度条
	private LatLonPoint midPoint = null;// 中间点
	private LatLonPoint startPoint = null;// 起点
	private LatLonPoint endPoint = null;// 终点
	private RouteSearch routeSearch;
	private int walkMode = RouteSearch.WalkDefault;
	/**
	 * It is switched to 1 once the first leg is drawn, so the result of the follow-up search is
	 * drawn as the second leg.
	 */
	private int mRouteCount = 0;// 0绘制第一段路线，1绘制第二段路线
	/**
	 * Set when any of the three coordinate extras is empty; in that case no route is searched.
	 */
	private boolean isErrorPoint = false;

	private Context mContext;
	private ImageView mRefreshImageView;

	/**
	 * Milliseconds the refresh button stays disabled after a tap; runnable enables it again.
	 */
	private static int TIME = 5000;

	private LocationManagerProxy mAMapLocationManager;//定位
	private DeliveryOrderRes mDeliveryOrderRes;// 送餐员实时地址
	private String mDeliNum;
	private String mStaticzcd;
	private String mDelizcd;
	private String mDeliZcdAddr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_navigation);
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		// initView must run before the code below, because it obtains aMap, which the error branch
		// uses to place the marker.
		initView();
		mDeliNum = getIntent().getStringExtra("delinum");
		mStaticzcd = getIntent().getStringExtra("staticzcd");
		mDelizcd = getIntent().getStringExtra("delizcd");
		mDeliZcdAddr = getIntent().getStringExtra("deliZcdAddr");

		// String.valueOf turns a missing extra into the text "null", so the split cannot throw;
		// the numbers are only parsed after the emptiness checks below.
		String[] staticzcds = String.valueOf(mStaticzcd).split(",");
		String[] delizcds = String.valueOf(mDelizcd).split(",");
		String[] deliZcdAddrs = String.valueOf(mDeliZcdAddr).split(",");

		if (!TextUtils.isEmpty(mStaticzcd)) {
			// A point is built only when the first number is the larger one, and the pair is
			// swapped so the second number becomes latitude: "106.5,29.5" gives LatLonPoint(29.5,
			// 106.5). Otherwise the point stays null.
			if (Double.valueOf(staticzcds[0]) > Double.valueOf(staticzcds[1])) {
				startPoint = new LatLonPoint(Double.valueOf(staticzcds[1]),
						Double.valueOf(staticzcds[0]));
			}
		} else {
			isErrorPoint = true;
		}
		if (!TextUtils.isEmpty(mDelizcd)) {
			if (Double.valueOf(delizcds[0]) > Double.valueOf(delizcds[1])) {
				midPoint = new LatLonPoint(Double.valueOf(delizcds[1]),
						Double.valueOf(delizcds[0]));
			}
		} else {
			isErrorPoint = true;
		}
		if (!TextUtils.isEmpty(mDeliZcdAddr)) {
			if (Double.valueOf(deliZcdAddrs[0]) > Double
					.valueOf(deliZcdAddrs[1])) {
				endPoint = new LatLonPoint(Double.valueOf(deliZcdAddrs[1]),
						Double.valueOf(deliZcdAddrs[0]));
			}
		} else {
			isErrorPoint = true;
		}

		// With all three extras present, the first leg is requested; the second leg follows from
		// onWalkRouteSearched through mHandler.
		if (isErrorPoint == false) {
			mRouteCount = 0;
			searchWalkRouteResult(startPoint, midPoint);
		} else {
			// Without a full set of points no route is drawn; if the delivery person's position is
			// known, it is only marked and centred at zoom 15.
			if (midPoint != null) {
				aMap.addMarker(new MarkerOptions()
						.anchor(0.5f, 0.5f)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.walk_person))
						.position(AMapUtil.convertToLatLng(midPoint)));
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						AMapUtil.convertToLatLng(midPoint), 15));
				ToastUtil.show(RouteNavigationActivity.this,
						getString(R.string.error_other));
			}
		}
	}

	/**
	 * 初始化AMap对象
	 */
	private void initView() {
		mContext = RouteNavigationActivity.this;
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		// The map starts at zoom 12; the second route overlay later zooms to its own span.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
		// This activity receives every route search result, so searches must go through
		// routeSearch to reach onWalkRouteSearched.
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);

		ImageView mBackImageView = (ImageView) findViewById(R.id.title_bar_left_imageview);
		mBackImageView.setVisibility(View.VISIBLE);
		mBackImageView.setOnClickListener(this);

		mRefreshImageView = (ImageView) findViewById(R.id.title_bar_right_imageview);
		mRefreshImageView
				.setBackgroundResource(R.drawable.default_ptr_rotate);
		mRefreshImageView.setVisibility(View.VISIBLE);
		mRefreshImageView.setOnClickListener(this);

		TextView mTitleTextView = (TextView) findViewById(R.id.title_bar_center_textview);
		mTitleTextView.setText(R.string.order_location);
		mTitleTextView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView needs each activity lifecycle call forwarded to it, here and in the three
		// methods below.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * 显示进度条
	 */
	private void showProgressDialog() {
		// One dialog is created lazily and reused for every search; onWalkRouteSearched closes it.
		if (progDialog == null)
			progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在搜索");
		progDialog.show();
	}

	/**
	 * 隐藏进度条
	 */
	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	/**
	 * 开始搜索步行线路规划方案
	 */
	public void searchWalkRouteResult(LatLonPoint startPoint,
			LatLonPoint endPoint) {
		showProgressDialog();
		final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
		final RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, walkMode);
		// The search runs asynchronously; the result and error code arrive in onWalkRouteSearched.
		routeSearch.calculateWalkRouteAsyn(query);
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int errorCode) {

	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {

	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
		dissmissProgressDialog();
		// Code 0 means success; code 27 shows the error_network message, code 32 the error_key
		// message, and any other code error_other. A success without paths shows no_result.
		if (errorCode == 0) {
			if (result != null && result.getPaths() != null) {
				if (result.getPaths().size() > 0) {
					walkRouteResult = result;
					// Only the first of the returned paths is drawn.
					final WalkPath walkPath = walkRouteResult.getPaths().get(0);
					if (mRouteCount == 0) {
						final FirstWalkRouteOvalery firstWalkRouteOverlay = new FirstWalkRouteOvalery(
								this, aMap, walkPath,
								walkRouteResult.getStartPos(),
								walkRouteResult.getTargetPos());
						firstWalkRouteOverlay.removeFromMap();
						firstWalkRouteOverlay.addToMap();
						// Switching the counter before posting makes the next result, from the
						// mid-to-end search, take the else branch.
						mRouteCount = 1;
						// The second search is posted to mHandler instead of being called
						// directly, so it starts after this callback has returned.
						Message mMessage = mHandler.obtainMessage();
						mMessage.what = 1;
						mHandler.sendMessage(mMessage);
					} else {
						final SecondWalkRouteOvalery secondWalkRouteOverlay = new SecondWalkRouteOvalery(
								this, aMap, walkPath,
								walkRouteResult.getStartPos(),
								walkRouteResult.getTargetPos());
						secondWalkRouteOverlay.removeFromMap();
						secondWalkRouteOverlay.addToMap();
						// The camera is fitted to the route only after the second leg is drawn.
						secondWalkRouteOverlay.zoomToSpan();
					}
				} else {
					ToastUtil.show(RouteNavigationActivity.this,
							R.string.no_result);
				}
			} else {
				ToastUtil.show(RouteNavigationActivity.this,
						R.string.no_result);
			}
		} else if (errorCode == 27) {
			ToastUtil.show(RouteNavigationActivity.this,
					R.string.error_network);
		} else if (errorCode == 32) {
			ToastUtil.show(RouteNavigationActivity.this, R.string.error_key);
		} else {
			ToastUtil.show(RouteNavigationActivity.this,
					getString(R.string.error_other));
		}

	}

	/**
	 * 获取送餐员位置的请求
	 */
	private void getOrderDeliverLocation() {
		DeliveryOrderReq req = new DeliveryOrderReq();
		// The request asks service otos_deli_zcd for the position of delivery person mDeliNum and
		// sends the device IMEI as ucode.
		req.setServiceName("otos_deli_zcd");
		DeliveryOrderParams reqParams = new DeliveryOrderParams();
		reqParams.setUcode(app.getImei());
		reqParams.setDeliId(mDeliNum);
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
				ToastUtil.showErrorRes(mContext, error.getMessage());
			}
		};

		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Utils.closePragressDialog();
				mDeliveryOrderRes = gsonUtil.strToObj(response.toString(),
						DeliveryOrderRes.class);
				// An error reply (any code but "000000") or one without a result updates nothing.
				if (mDeliveryOrderRes == null || !"000000".equals(mDeliveryOrderRes.getReturnCode())
						|| mDeliveryOrderRes.getResult() == null) {
					ToastUtil.show(mContext,"无法获取到更新数据，请稍后再试！");
					return;
				}
				// The new position uses the same "a,b" format as the intent extras; a reply that
				// does not split into exactly two parts changes nothing and shows no message.
				String[] delizcds = mDeliveryOrderRes.getResult().getDeliZcd()
						.split(",");
				if (delizcds.length == 2) {
					if (Double.valueOf(delizcds[0]) > Double
							.valueOf(delizcds[1])) {
						midPoint = new LatLonPoint(Double.valueOf(delizcds[1]),
								Double.valueOf(delizcds[0]));
						// The whole map is cleared and mRouteCount reset to 0, so both legs are
						// searched and drawn again: start to new position, then new position to
						// end.
						aMap.clear();
						mRouteCount = 0;
						searchWalkRouteResult(startPoint, midPoint);
					} else {
						ToastUtil.show(mContext,"无法获取到更新数据，请稍后再试！");
					}
				}
			}
		};
		Utils.openPragressDialog(RouteNavigationActivity.this, "");
		CqtVolleyUtil.getInstance().doJsonObjRequest(
				RouteNavigationActivity.this, HttpConstants.SERVER_ADDRESS,
				reqJson, listener, errorListener);
	}
	
	
	/**
	 * 规划第二段路线：送餐员位置到终点
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 1 comes from onWalkRouteSearched after the first leg is drawn; onClick also
			// posts runnable to this handler.
			switch (msg.what) {
			case 1:
				searchWalkRouteResult(midPoint, endPoint);
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left_imageview:
			finish();
			break;
		case R.id.title_bar_right_imageview:
			// The success path of the location request sets this back to 0 before it searches.
			this.mRouteCount =1;
			getOrderDeliverLocation();
			// Disabling the button for TIME (5000 ms) allows at most one location request every
			// five seconds.
			mRefreshImageView.setEnabled(false);
			 mHandler.postDelayed(runnable, TIME);
			break;
		default:
			break;
		}
	}
	
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			mRefreshImageView.setEnabled(true);
		}
	};

}
