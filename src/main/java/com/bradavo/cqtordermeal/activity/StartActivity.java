/*
 * Launch screen that runs startup requests and then routes to the guide or home screen. onCreate
 * starts the version check and the start-ad request at the same time. The version response, or its
 * failure, leads through checkVersion to a single location fix unless a forced update ends the
 * app. The fix callback always calls checkDeliStationInfo, and both its success and its failure
 * end in goHome. The ad request runs on its own and only stores preference flags, which goHome
 * reads when it picks the next screen, so the choice depends on what is stored by then.
 */
package com.bradavo.cqtordermeal.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.model.LatLng;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradavo.cqtordermeal.app.CqtOrderMealApplication;
import com.bradavo.cqtordermeal.http.volley.CqtVolleyUtil;
import com.bradavo.cqtordermeal.jpush.JpushUtils;
import com.bradavo.cqtordermeal.local.OMPolygon;
import com.bradavo.cqtordermeal.model.request.DeliStationParams;
import com.bradavo.cqtordermeal.model.request.DeliStationReq;
import com.bradavo.cqtordermeal.model.request.VersionParams;
import com.bradavo.cqtordermeal.model.request.VersionReq;
import com.bradavo.cqtordermeal.model.request.ad.AdStartReq;
import com.bradavo.cqtordermeal.model.respose.DeliStation;
import com.bradavo.cqtordermeal.model.respose.DeliStationRes;
import com.bradavo.cqtordermeal.model.respose.DeliStationResult;
import com.bradavo.cqtordermeal.model.respose.VersionRes;
import com.bradavo.cqtordermeal.model.respose.VersionResResult;
import com.bradavo.cqtordermeal.model.respose.ad.AdStartRes;
import com.bradavo.cqtordermeal.model.respose.ad.AdStartResult;
import com.bradavo.cqtordermeal.util.CustomDialogWithTitle;
import com.bradavo.cqtordermeal.util.HttpConstants;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.order.meal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动
 */
public class StartActivity extends BaseActivity implements AMapLocationListener  {
	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * Last successful fix; stays null if none arrived, and matchLatLngDatas tests station polygons
	 * against it.
	 */
	LatLng latlng;
	OMPolygon omPolygon;

	final int HANDLER_DELAYED = 1;
	AlertDialog dialog = null;

	/**
	 * locationId is built from the fix, while circleId and circleName come from matchLatLngDatas;
	 * all three start empty and go to the next screen as extras.
	 */
	String locationId = "";
	String circleId = "";
	String circleName = "";
	String updateTime = "";

	/**
	 * Set only on the non-guide branch of goHome; onPause stops and destroys the location proxy
	 * only when this is true.
	 */
	boolean isNeedStop = false;

	/**
	 * 初始化高德，获取当前位置
	 */
	private void initAmapLocation() {
		// Called from several exits of the version check; the listener is this activity, whose
		// onLocationChanged(AMapLocation) continues the startup chain.
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);

		// 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
		// 注意设置合适的定位时间的间隔（最小间隔支持为2000ms），并且在合适时间调用removeUpdates()方法来取消定位请求
		// 在定位结束后，在合适的生命周期调用destroy()方法
		// 其中如果间隔时间为-1，则定位只定一次
		// 在单次定位情况下，定位无论成功与否，都无需调用removeUpdates()方法移除请求，定位sdk内部会移除
		mLocationManagerProxy.requestLocationData(
				"lbs", -1, 30, StartActivity.this);
	}

	/**
	 * 删除高德
	 */
	private void stopLocation() {

		// The guard lets this run when no request was ever started; nulling the field afterwards
		// makes a second call do nothing.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(StartActivity.this);
			mLocationManagerProxy.destory();
		}
		mLocationManagerProxy = null;

	}

	final int AD_DELAY_TIME = 3000;
	ImageView starAd;
	DisplayImageOptions options;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Start-ad image options: cached in memory and on disk, and decoded with power-of-two
		// downsampling in RGB_565.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				// 显示图片设置中设置是否考虑JPEG图片EXIF参数（旋转，翻转）
				.delayBeforeLoading(0)
				// 图片在下载前的延迟时间 这里不需要延迟啊
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).build();
		setContentView(R.layout.activity_start);

		starAd = (ImageView) findViewById(R.id.start_ad);
		app = (CqtOrderMealApplication) getApplication();
		resources = app.getResources();
		// app must be set before getVersion, whose request reads app.getImei().
		omPolygon = OMPolygon.getInstance(this);

		// Both requests start here without waiting for each other; only the version check
		// continues into the location and station lookup.
		getVersion();
		getAdStart();

	}

	boolean mainFlag = false;

	boolean adFlag = false;

	private void goHome() {

		// Extras are added before the branch and again with the same values in the home branch, so
		// either target receives circleId, circleName and locationId.
		Intent intent = new Intent();
		intent.putExtra("circleId", circleId);
		intent.putExtra("circleName", circleName);
		intent.putExtra("locationId", locationId);
		isGoHome = true;
		// isShowGuide defaults to true, so the first launch shows the guide and commits false,
		// which makes later launches skip it.
		SharedPreferences sp = getSharedPreferences("PREFERENCES_GUIDE_SHOW", MODE_PRIVATE);
		Boolean isShow = sp.getBoolean("isShowGuide", true);
		if (isShow) {
			sp.edit().putBoolean("isShowGuide", false).commit();
			// 如果是首次登录 指引
			intent.setClass(this, GuideActivity.class);
			startActivity(intent);
			finish();
		} else {
			// 如果不是首次登录 直接进入主页
			if ("1".equals(Utils.getData("isGoAdActivity", this))) {
				intent.setClass(this, IndexAdActivity.class);
			} else {
				intent.setClass(this, IndexActivity.class);
			}
			intent.putExtra("circleId", circleId);
			intent.putExtra("circleName", circleName);
			intent.putExtra("locationId", locationId);
			// Any extras this activity was launched with are forwarded as one Bundle under
			// "jpush".
			if (getIntent().getExtras() != null) {
				intent.putExtra("jpush", getIntent().getExtras());
			}
			startActivity(intent);
			finish();
			isNeedStop = true;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		JpushUtils.newInstance(this).onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isNeedStop) {
			stopLocation();
		}
		JpushUtils.newInstance(this).onPause();

	}

	Boolean isGoHome = false;

	// 1.取apk版本
	private void getVersion() {
		VersionReq req = new VersionReq();
		req.setServiceName("otos_clt_update");
		VersionParams reqParams = new VersionParams();
		reqParams.setUcode(app.getImei());
		reqParams.setUserId(Utils.getUserId(this));
		reqParams.setmodel("11");// 11 安卓 21 苹果
		reqParams.setchannelId("100");
		// curVer is the same version string that checkVersion later parses for the comparison.
		reqParams.setcurVer(JpushUtils.newInstance(this).GetVersion());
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
				// A failed version request still continues startup with the location lookup.
				initAmapLocation();// 获取商圈
			}
		};
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Utils.closePragressDialog();
				VersionRes result = gsonUtil.strToObj(response.toString(),
						VersionRes.class);
				// getResult() may be null; checkVersion treats null or an empty clientUrl as no
				// update.
				checkVersion(result.getResult());
			}
		};
		CqtVolleyUtil.getInstance().doJsonObjRequest(this, HttpConstants.SERVER_ADDRESS, reqJson, listener,
				errorListener);
	}

	private void checkVersion(final VersionResResult version) {
		if (version == null || TextUtils.isEmpty(version.getclientUrl())) {
			initAmapLocation();// 获取商圈
			return ;
		}
		// Versions compare after removing dots and parsing as integers: "1.2.3" becomes 123 and
		// "1.3.0" becomes 130, and 123 < 130 offers the update. Any non-numeric part makes
		// parseInt throw.
		int currentVersion = Integer.parseInt(JpushUtils.newInstance(this).GetVersion().replace(".", ""));
		int clientVer = Integer
				.parseInt(version.getclientVer().replace(".", ""));
		final String url = version.getclientUrl();
		if (currentVersion < clientVer && !TextUtils.isEmpty(url)) {
			String btnStr1 = "立即更新";
			String btnStr2;
			// forceUpdate "Y" makes the dialog non-cancelable and turns the second button into
			// quit; any other value lets the user postpone. equals is called on getforceUpdate, so
			// it must not be null.
			if (version.getforceUpdate().equals("Y")) {
				btnStr2 = "退出应用";
			} else {
				btnStr2 = "稍后再说";
			}
			boolean isEnableCancel;
			if (version.getforceUpdate().equals("Y")) {
				isEnableCancel = false;
			} else {
				isEnableCancel = true;
			}

			if (TextUtils.isEmpty(version.getupdateContent())) {
				version.setupdateContent("发现新版本");
			}
			new CustomDialogWithTitle(this, version.getupdateContent(), null,
					isEnableCancel, btnStr2, btnStr1, true, new CustomDialogWithTitle.DialogListener() {

						@Override
						public void onCancel() {
							// Under a forced update, cancelling finishes the activity and exits
							// the process, so startup stops; otherwise startup continues with the
							// location lookup.
							if (version.getforceUpdate().equals("Y")) {
								finish();
								// 退出应用
								System.exit(0);
							} else {
								initAmapLocation();// 获取商圈
							}
						}

						@Override
						public void okClick() {
							// 跳转更新
							try {
								// Opens the URL with whatever app handles ACTION_VIEW; if that
								// throws, the exception is swallowed and the step below still
								// runs.
								Intent upgradeIntent = new Intent(
										Intent.ACTION_VIEW);
								upgradeIntent.setData(Uri.parse(url));
								startActivity(upgradeIntent);
							} catch (Exception e) {
							}

							// After a forced update the activity only finishes: the location
							// lookup is skipped and no next screen is opened here.
							if (version.getforceUpdate().equals("Y")) {
								finish();
							} else {
								initAmapLocation();// 获取商圈
							}
						}

						@Override
						public void dissmiss() {
						}

						@Override
						public void cancelClick() {
							if (version.getforceUpdate().equals("Y")) {
								finish();
								// 退出应用
								System.exit(0);
							} else {
								initAmapLocation();// 获取商圈
							}
						}
					});

		} else {
			initAmapLocation();// 获取商圈
		}
	}

	/**
	 * 用户地理位置
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A fix counts only when the error code is 0. On failure, latlng and locationId keep their
		// earlier values, but checkDeliStationInfo is still called, so startup moves on either
		// way.
		if (null != amapLocation
				&& amapLocation.getAMapException().getErrorCode() == 0) {

			Double geoLat = amapLocation.getLatitude();
			Double geoLng = amapLocation.getLongitude();
			app.getLog().error("geoLat:" + geoLat + "|" + "geoLng:" + geoLng);
			if (geoLat != null && geoLng != null) {
				latlng = new LatLng(geoLat, geoLng);
				// Latitude comes first, so 29.5 and 106.5 give "29.5,106.5".
				locationId = geoLat + "," + geoLng;

			}

		}
		checkDeliStationInfo();

	}

	/**
	 * @Title: matchLatLngDatas
	 * @Description: 根据定位坐标去匹配取货点
	 */
	private void matchLatLngDatas() {
		// 自己去判断
		DeliStationResult result = Utils.getDeliStations(this);

		// Works on the list that Utils.getDeliStations returns, after checkDeliStationInfo has
		// saved any new list; when that is null, circleId and circleName stay unchanged.
		if (result != null) {
			List<DeliStation> dsList = result.getList();
			if (dsList != null) {
				// Provisional name. Without a polygon match, circleId stays empty and the fallback
				// below replaces this with the default.
				circleName = dsList.get(0).getCircleName();
				for (DeliStation ds : dsList) {
					String tmpStationGcArea = ds.getStationGcArea();
					ArrayList<LatLng> latLngList = new ArrayList<LatLng>();
					if (tmpStationGcArea != null) {
						// StationGcArea holds ";"-separated points, each written as "lng,lat".
						// "106.5,29.5;106.6,29.5" yields LatLng(29.5,106.5) and
						// LatLng(29.5,106.6), because index 1 is used as latitude.
						String[] tmpPoint = tmpStationGcArea.trim().split(";");
						if (tmpPoint != null) {
							for (int i = 0; i < tmpPoint.length; i++) {
								String[] tmpLatLng = tmpPoint[i].trim().split(
										",");
								if (tmpLatLng != null
										&& !TextUtils.isEmpty(tmpLatLng[0])
										&& !TextUtils.isEmpty(tmpLatLng[1])) {
									LatLng latLng = new LatLng(
											Double.parseDouble(tmpLatLng[1]),
											Double.parseDouble(tmpLatLng[0]));
									latLngList.add(latLng);
								}
							}
							// 保存取货店的四边形
							boolean isContains = omPolygon.isContains(
									latLngList, latlng);
							// The first station whose polygon contains the fix wins and the loop
							// stops, so list order decides overlaps.
							if (isContains) {
								circleId = ds.getCircleId();
								circleName = ds.getCircleName();
								break;
							}
						}
					}
				}
			}
			// Falls back to the result's default circle when no polygon matched or the matched
			// station had no name.
			if (TextUtils.isEmpty(circleId) || TextUtils.isEmpty(circleName)) {
				circleId = result.getDefaultCircleId();
				circleName = result.getDefaultCircleName();
			}

		}

	}

	// 2.校验取货点信息
	private void checkDeliStationInfo() {
		DeliStationReq dsReq = new DeliStationReq();
		dsReq.setCallType("001");
		DeliStationParams dsParams = new DeliStationParams();
		dsParams.setUcode(app.getImei());
		dsParams.setUserId(Utils.getUserId(this));
		// Sends the last saved update time, which is empty on first run or after the settings
		// screen blanks it.
		String updateTime = Utils.getData("update", this);
		if (TextUtils.isEmpty(updateTime)) {
			updateTime = "";
		}
		dsParams.setUpdateTime(updateTime);
		dsReq.setParams(dsParams);
		dsReq.setServiceName("otos_deli_station_list");
		JSONObject reqJson = null;
		try {
			reqJson = gsonUtil.objToJsonObj(dsReq);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// 去规划的商圈
				mainFlag = true;
				// On a network error startup still proceeds, with the circle fields at their empty
				// starting values.
				goHome();
			}
		};
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				DeliStationRes res = gsonUtil.strToObj(response.toString(),
						DeliStationRes.class);
				// Only return code "000000" leads to saving and matching; any other code goes
				// straight to goHome with empty circle fields.
				if ("000000".equals(res.getReturnCode())) {
					// 跳转页面
					DeliStationResult result = res.getResult();
					if (result != null) {
						// 位置最后更新时间updateTime
						if (result.getTotalResults() > 0) {
							// 保存商圈
							String tmpTime = result.getUpdateTime();
							if (!TextUtils.isEmpty(tmpTime)) {
								Utils.savaData(tmpTime, "update",
										StartActivity.this);
							} else {
								Utils.savaData("", "update", StartActivity.this);
							}

							// Saved as JSON under DELISTATION_RESULT, the key the settings screen
							// blanks on an environment switch.
							String dsRestJson = gsonUtil.objToStr(result);
							Utils.savaData(dsRestJson, "DELISTATION_RESULT",
									StartActivity.this);

						}

					}
					matchLatLngDatas();
				}
				// 有自己的商圈(或没有最近的商圈) 去原核心商圈
				mainFlag = true;
				goHome();
			}
		};
		CqtVolleyUtil.getInstance().doJsonObjRequest(this, HttpConstants.SERVER_ADDRESS, reqJson, listener,
				errorListener);
	}

	// 3.校验和获取广告
	private void getAdStart() {
		AdStartReq req = new AdStartReq();
		req.setCallType("001");
		req.setServiceName("otos_app_start_ad");
		JSONObject reqJson = null;
		try {
			reqJson = gsonUtil.objToJsonObj(req);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed ad request changes no stored flag, so goHome uses whatever
				// isGoAdActivity already holds.
				app.getLog().error("请求首页广告失败");
			}
		};
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				app.getLog().error("AdStart-res:" + response);
				AdStartRes res = gsonUtil.strToObj(response.toString(),
						AdStartRes.class);
				if ("000000".equals(res.getReturnCode())) {
					// 跳转页面
					AdStartResult result = res.getResult();
					if (result != null) {
						String url = result.getImage();
						if (!TextUtils.isEmpty(url)) {
							// 下载广告
							Utils.savaData(url, "startAdUrl",
									StartActivity.this);
							imageLoader.loadImage(url, options,
									new ImageLoadingListener() {
										@Override
										public void onLoadingStarted(
												String imageUri, View view) {
										}

										@Override
										public void onLoadingFailed(
												String imageUri, View view,
												FailReason failReason) {
											app.getLog().error("下载广启动广告失败1");
											Utils.savaData("0", "isGoAdActivity",
													StartActivity.this);
										}

										@Override
										public void onLoadingComplete(
												String imageUri, View view,
												Bitmap bitmap) {
											app.getLog().error("下载广启动广告成功");
											Utils.savaData("1", "isGoAdActivity",
													StartActivity.this);
										}

										@Override
										public void onLoadingCancelled(
												String imageUri, View view) {

										}
									});
						} else {
							// An empty image URL, a null result or a non-success code all clear
							// startAdUrl and store "0", so goHome then opens IndexActivity
							// directly.
							Utils.savaData("", "startAdUrl", StartActivity.this);
							Utils.savaData("0", "isGoAdActivity",
									StartActivity.this);
						}
					} else {
						Utils.savaData("", "startAdUrl", StartActivity.this);
						Utils.savaData("0", "isGoAdActivity", StartActivity.this);
					}

				} else {
					Utils.savaData("", "startAdUrl", StartActivity.this);
					Utils.savaData("0", "isGoAdActivity", StartActivity.this);
				}
			}
		};
		CqtVolleyUtil.getInstance().doJsonObjRequest(this, HttpConstants.SERVER_ADDRESS, reqJson, listener,
				errorListener);

	}

}
