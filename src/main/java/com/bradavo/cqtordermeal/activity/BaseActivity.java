/*
 * Sets up what every screen shares. onCreate registers the crash handler, locks the screen to
 * portrait, adds the activity to the application's activityList, and caches the application, its
 * resources and the Volley, Gson and image-loader singletons in fields for subclasses. These
 * fields exist only after super.onCreate has run, so subclasses must call it first. onDestroy
 * removes the activity from the list again.
 */
package com.bradavo.cqtordermeal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradavo.cqtordermeal.app.CqtOrderMealApplication;
import com.bradavo.cqtordermeal.handler.CrashHandler;
import com.bradavo.cqtordermeal.http.volley.CqtVolleyUtil;
import com.bradavo.cqtordermeal.image.imageloader.CqtImageLoader;
import com.bradavo.cqtordermeal.util.GsonUtil;
import com.bradavo.cqtordermeal.util.NetworkUtil;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.order.meal.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseActivity extends Activity {
	// 上下文
	protected Context mContext;

	protected CqtOrderMealApplication app;

	// volly工具
	protected CqtVolleyUtil vollyUitl;

	protected GsonUtil gsonUtil;

	// 资源文件
	protected Resources resources;

	// imageLoader
	protected ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(this);
		// 设置竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 上下文
		mContext = this;
		// application
		app = (CqtOrderMealApplication) getApplication();
		// 吧当前的activity加入到队列
		CqtOrderMealApplication.activityList.add(this);
		// 资源文件
		resources = app.getResources();

		// 初始化volley
		vollyUitl = CqtVolleyUtil.getInstance();
		// 初始化gsonUtil
		gsonUtil = GsonUtil.getInstance();

		imageLoader = CqtImageLoader.getInstance().getImageLoader(this);
	}

	@Override
	protected void onDestroy() {
		// This removal pairs with the add in onCreate, so activityList holds only activities that
		// have not been destroyed.
		super.onDestroy();
		// 把activity从当前队列删除
		CqtOrderMealApplication.activityList.remove(this);
	}

	/**
	 * 通用数据请求错误返回监听
	 */
	protected Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			app.getLog().error("getMerProdType-error:" + error.getMessage());
			Utils.closePragressDialog();
			// Shows a fixed interface-error message rather than the Volley error text, which is
			// only written to the log.
			Utils.showToast(mContext, resources.getString(R.string.error_interface));
		}
	};

	/**
	 * Reports whether NetworkUtil finds the device connected.
	 */
	protected boolean checkNetwork() {
		NetworkUtil networkUtil = NetworkUtil.getInstance();
		if (networkUtil.isConnect(this)) {
			return true;
		} else {
			return false;
		}
	}
}
