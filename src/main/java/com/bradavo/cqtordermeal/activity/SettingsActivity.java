/*
 * Settings screen that links to password change, help and about pages, clears the app cache,
 * switches between production and test server environments, and logs the user out. Clicks are
 * dispatched by view id in onClick. Cache clearing runs on a worker thread and reports back
 * through mHandler. The environment switch and logout both work by writing keys through
 * Utils.savaData, and StartActivity also reads some of those keys.
 */
package com.bradavo.cqtordermeal.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradavo.cqtordermeal.app.CqtOrderMealApplication;
import com.bradavo.cqtordermeal.jpush.JpushUtils;
import com.bradavo.cqtordermeal.util.CustomDialog;
import com.bradavo.cqtordermeal.util.DataCleanManager;
import com.bradavo.cqtordermeal.util.GetFileSizeUtil;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.order.meal.R;

/**
 * 设置界面
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mBackImageView;

	private TextView mTitleTextView;

	private TextView mAbountUsTV;

	private TextView mCurentVersionTV;

	/** 环境切换 */
	private TextView mEnvChoiceTV;

	/** 缓存大小显示 */
	private TextView mCacheSizeTextView;

	/** 服务中心地址 */
	final String SERVER_CENTER_URL = "http://www.mealsite.example/otos/faq.html";

	/** 关于我们地址 */
	final String ABOUT_US_URL = "http://www.mealsite.example/otos/about.html";

	/**
	 * Message code posted by clearCache's worker thread and matched in mHandler, so both sides
	 * must use the same value.
	 */
	final int CLEAR_CACHE_WHAT = 1;

	/**
	 * Created with the no-arg constructor while the activity is built, so it binds to the main
	 * thread's looper and handleMessage can touch views even though the message comes from a
	 * background thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is closed for every message, before the what check.
			Utils.closePragressDialog();
			switch (msg.what) {
			case CLEAR_CACHE_WHAT:
				mCacheSizeTextView.setText(getCacheDir().length() + "B");
				try {
					mCacheSizeTextView.setText("");
				} catch (Exception e) {
				}
				Utils.showToast(SettingsActivity.this, "清除缓存成功");
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		initView();
	}

	private void initView() {
		mBackImageView = (ImageView) findViewById(R.id.title_bar_left_imageview);
		mBackImageView.setImageResource(R.drawable.btn_back);
		mBackImageView.setVisibility(View.VISIBLE);
		mBackImageView.setOnClickListener(this);
		mTitleTextView = (TextView) findViewById(R.id.title_bar_center_textview);
		mTitleTextView.setVisibility(View.VISIBLE);
		mTitleTextView.setText(R.string.settings_title);

		mAbountUsTV = (TextView) findViewById(R.id.about_us_textview);
		mAbountUsTV.setText("关于我们");

		mCacheSizeTextView = (TextView) findViewById(R.id.settings_clear_cache_show_size_textview);
		mCacheSizeTextView.setText("");

		mCurentVersionTV = (TextView) findViewById(R.id.current_version_textview);
		// Shows the installed versionName, or the fallback string that getVersion returns when the
		// lookup throws.
		mCurentVersionTV.setText("当前版本:V" + getVersion(mContext));

		mEnvChoiceTV = (TextView) findViewById(R.id.score_textview);
	}

	/**
	 * 获取版本号
	 *
	 * @param context
	 * @return 版本名称，获取失败时返回默认提示
	 */
	public static String getVersion(Context context) {
		// Every path reassigns this: the package's versionName on success, or the
		// can_not_find_version_name string on any exception.
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			versionName = context.getString(R.string.can_not_find_version_name);
		}
		return versionName;
	}

	@Override
	public void onClick(View view) {
		// Dispatches on the clicked view's id; ids with no matching case are ignored.
		switch (view.getId()) {
		case R.id.title_bar_left_imageview:
			finish();
			break;
		case R.id.change_password_textview:
			// 修改密码
			Intent intent = new Intent(this, ModifyPasswordActivity.class);
			startActivity(intent);
			break;
		// The tag extra tells the two WebActivity pages apart: 2 for the service center, 1 for
		// about us.
		case R.id.service_center_textview:
			// 服务中心地址
			startActivity(new Intent().setClass(this, WebActivity.class)
					.putExtra("url", SERVER_CENTER_URL).putExtra("tag", 2));
			break;
		case R.id.about_us_textview:
			// 关于我们的地址
			startActivity(new Intent().setClass(this, WebActivity.class)
					.putExtra("url", ABOUT_US_URL).putExtra("tag", 1));
			break;
		case R.id.clear_flush_textview:
			clearCache(this, getPackageName());
			break;
		case R.id.score_textview:

			// A position in this array is the stored env value: 0 is production, 1 is test.
			final String[] envs = { "正式环境", "测试环境" };
			// env holds the last chosen index as text; an empty value falls back to "0", so the
			// dialog preselects production. Integer.parseInt throws if the stored text is not a
			// number.
			String choice = Utils.getData("env", mContext);
			if (TextUtils.isEmpty(choice)) {
				choice = "0";
			}
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setSingleChoiceItems(envs, Integer.parseInt(choice),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Saves the chosen index, then blanks the cached station list and its
							// update time, so StartActivity's next station request sends an empty
							// updateTime instead of the old environment's one. After that,
							// exitClient ends the client.
							Utils.savaData("" + which, "env", mContext);
							Utils.savaData("", "DELISTATION_RESULT", mContext);
							Utils.savaData("", "update", mContext);
							Utils.savaData("", "DELISTATION_RESULT", mContext);

							CqtOrderMealApplication.exitClient(mContext);
						}
					});
			ad.setTitle("切换环境");
			ad.show();

			break;
		case R.id.logout_button:
			// Only okClick acts; dismissing or cancelling leaves the user signed in.
			new CustomDialog(mContext,"确定要退出当前帐号吗？","","",new CustomDialog.DialogListener() {
				@Override
				public void okClick() {
					logout();
				}

				@Override
				public void dissmiss() {
				}

				@Override
				public void cancelClick() {
				}
			});

			break;
		}
	}

	private void logout() {
		Utils.savaData("", "users", SettingsActivity.this);
		//清空jpush avlisas
        JpushUtils.newInstance(this).cleanAlisa();
		Intent homeIntent = new Intent(SettingsActivity.this,
				LoginOrRegisterActivity.class);
		homeIntent.putExtra("logout", "1");
		// logout and clear_dining are stored as "1" flags, the intent also carries logout=1, and
		// finish removes settings from the back stack.
		Utils.savaData("1", "logout", SettingsActivity.this);
		Utils.savaData("1", "clear_dining", mContext);
		startActivity(homeIntent);
		finish();

	}

	/**
	 * @Description: 获取缓存大小
	 * @return String 返回缓存大小
	 */
	private String getSize() {
		// Stays "0B" when the measured size is zero or negative or when measuring throws;
		// otherwise FormetFileSize formats the byte count.
		String s = "0B";
		try {
			long size = GetFileSizeUtil.getInstance().getFileSize(
					getCacheDir());
			if (size > 0) {
				s = GetFileSizeUtil.getInstance().FormetFileSize(size);
			}
		} catch (Exception e) {

		}
		return s;
	}

	/**
	 *
	 * @Description: 清除 缓存
	 * @param context
	 * @param packageName
	 */
	private void clearCache(final Context context, final String packageName) {
		// Deletion runs off the main thread, and the message goes to mHandler, so the toast and
		// view update happen on the main thread only after deletion finishes.
		new Thread() {
			@Override
			public void run() {
				// 执行清除缓存操作。。。
				DataCleanManager.deleteFilesByDirectory(context.getCacheDir());

				Message message = mHandler.obtainMessage();

				// 设置消息的 what 分类
				message.what = CLEAR_CACHE_WHAT;

				// 发送消息
				mHandler.sendMessage(message);

			}
		}.start();
	}

}
