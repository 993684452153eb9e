package com.bradavo.cqtordermeal.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.bradavo.cqtordermeal.app.CqtOrderMealApplication;
import com.bradavo.cqtordermeal.util.GsonUtil;
import com.bradavo.cqtordermeal.util.NetworkUtil;

/**
 * Base for the four tab fragments, like BaseActivity for the screens: it hands out the context,
 * the application and the shared GsonUtil as soon as the fragment is attached.
 */
public class BaseFragment extends Fragment {
	// 上下文（宿主 activity）
	protected Context mContext;

	protected CqtOrderMealApplication app;

	protected GsonUtil gsonUtil;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// 上下文
		mContext = activity;
		// application
		app = (CqtOrderMealApplication) activity.getApplication();
		// 初始化gsonUtil
		gsonUtil = GsonUtil.getInstance();
	}

	/**
	 * Returns true only when NetworkUtil reports a connection.
	 */
	protected boolean checkNetwork() {
		return NetworkUtil.getInstance().isConnect(getActivity());
	}
}
