/*
 * Drives a two-page screen where a user either signs in or creates an account by phone number: a
 * ViewPager holds the login and register forms, and the header tabs are recoloured to match the
 * selected page. Clicks go through one onClick switch to the login, register or verification-code
 * requests. Each request posts a form map through the shared Volley helper and parses the JSON
 * reply with Gson. A successful registration passes straight into login with the same phone and
 * password fields, and a successful login stores the user locally and finishes with RESULT_OK.
 * After a code is sent, a 60-second countdown on the button asks the server for the code's
 * delivery state when about 15 seconds remain.
 */
package com.bradavo.cqtordermeal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradavo.cqtordermeal.adapter.MyViewPagerAdapter;
import com.bradavo.cqtordermeal.http.volley.CqtVolleyUtil;
import com.bradavo.cqtordermeal.jpush.JpushUtils;
import com.bradavo.cqtordermeal.model.User;
import com.bradavo.cqtordermeal.model.respose.UserRes;
import com.bradavo.cqtordermeal.model.respose.VerifyCodeRes;
import com.bradavo.cqtordermeal.util.CheckUtils;
import com.bradavo.cqtordermeal.util.EncryptionKey;
import com.bradavo.cqtordermeal.util.GsonUtil;
import com.bradavo.cqtordermeal.util.NetworkUtil;
import com.bradavo.cqtordermeal.util.ToastUtil;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.order.meal.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录或者注册页面
 */
public class LoginOrRegisterActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView mBackImageView;
	/**
	 * Indicator bars under the two tabs; setLoginState and setRegisterState colour the active one
	 * yellow and the other mid gray.
	 */
	private ImageView mLoginImageView;
	private ImageView mRegisterImageView;
	private TextView mTitleTextView;

	/**
	 * 登录
	 */
	private TextView mLoginTextView;
	/**
	 * Login form fields, looked up inside the inflated login page rather than the activity layout.
	 */
	private EditText mAccountEditText;
	private EditText mPasswordEditText;

	/**
	 * 注册
	 */
	private Button mGetCodeButton;
	/**
	 * Must be checked before register() sends anything; otherwise a hint toast is shown.
	 */
	private CheckBox mAffirmingTermsCheckBox;
	private EditText mRegisterPhoneET;
	private EditText mCodeET;
	private EditText mPSEditText;
	private EditText mConfirmPSEditText;
	private TextView mRegisterTextView;
	/**
	 * Page views and their tab titles share indices: 0 is login and 1 is register, matching the
	 * setCurrentItem calls in onClick and the cases in TabChangedListener.
	 */
	private ViewPager mViewPager;
	private List<View> mViews;
	private List<String> mTitles;
	/**
	 * Cleared when a register attempt starts. It is set back to true on every validation exit, in
	 * the error callback, and when the reply parses.
	 */
	private boolean isCanClickRegister = true;
	/**
	 * Cleared when a code request starts; restored on a failed phone check and as the first step
	 * of both request callbacks.
	 */
	private boolean isCanClickVcode = true;
	/**
	 * One reused Toast for the fallback-code message, created in onCreate and cancelled and nulled
	 * in onDestroy; getVcodestate skips it once it is null.
	 */
	private Toast mToast;

	/**
	 * initView must run before any click or page callback, since all of them read the views it
	 * looks up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_register);
		initView();

		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

	}

	private void initView() {
		mBackImageView = (ImageView) findViewById(R.id.title_bar_left_imageview);
		mBackImageView.setVisibility(View.VISIBLE);
		mBackImageView.setImageResource(R.drawable.btn_back);
		mBackImageView.setOnClickListener(this);

		mTitleTextView = (TextView) findViewById(R.id.title_bar_center_textview);
		mTitleTextView.setText(R.string.login_or_register);

		// 初始化viewpager
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViews = new ArrayList<View>();
		mTitles = new ArrayList<String>();
		mTitles.add("登录");
		mTitles.add("注册");

		// Both pages are inflated with no parent; the form fields below are found inside these two
		// views.
		View loginView = getLayoutInflater().inflate(R.layout.view_login, null);
		View registerView = getLayoutInflater().inflate(R.layout.view_register,
				null);

		mViews.add(loginView);
		mViews.add(registerView);

		mViewPager.setAdapter(new MyViewPagerAdapter(mViews, mTitles));
		// Swipes recolour the tabs through TabChangedListener, the same colours a tab click sets
		// in onClick.
		mViewPager.setOnPageChangeListener(new TabChangedListener());

		// 初始化 登录或注册
		mLoginTextView = (TextView) findViewById(R.id.login_textview);
		mRegisterTextView = (TextView) findViewById(R.id.register_textview);
		mLoginImageView = (ImageView) findViewById(R.id.login_imageview);
		mRegisterImageView = (ImageView) findViewById(R.id.register_imageview);

		// 初始化登录布局
		mAccountEditText = (EditText) loginView
				.findViewById(R.id.username_hint_et);
		mPasswordEditText = (EditText) loginView
				.findViewById(R.id.password_hint_edittext);

		// 初始化 注册布局
		mRegisterPhoneET = (EditText) registerView
				.findViewById(R.id.enter_tel_et);
		mCodeET = (EditText) registerView
				.findViewById(R.id.enter_security_code_edittext);
		mPSEditText = (EditText) registerView
				.findViewById(R.id.enter_password_et);
		mConfirmPSEditText = (EditText) registerView
				.findViewById(R.id.cofrim_enter_ps_edittext);
		mGetCodeButton = (Button) registerView
				.findViewById(R.id.get_code_button);
		mAffirmingTermsCheckBox = (CheckBox) registerView
				.findViewById(R.id.affirming_terms_checkbox);
		TextView affrimingTermsTextView = (TextView) registerView
				.findViewById(R.id.affirming_terms_textview);
		// LinkMovementMethod makes links inside the terms text respond to taps.
		affrimingTermsTextView.setMovementMethod(LinkMovementMethod
				.getInstance());

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling hides any toast still showing; the null lets a late getVcodestate reply skip
		// it.
		mToast.cancel();
		mToast = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_button:
			// The login page's confirm uses the login fields; register() later reuses login with
			// the register fields.
			login(mAccountEditText, mPasswordEditText);
			break;
		case R.id.title_bar_left_imageview:
			finish();
			break;
		// Tab clicks set the colours and smooth-scroll the pager; onPageSelected then applies the
		// same colours again.
		case R.id.login_textview:
			setLoginState();
			mViewPager.setCurrentItem(0, true);
			break;
		case R.id.register_textview:
			setRegisterState();
			mViewPager.setCurrentItem(1, true);
			break;
		case R.id.get_code_button:
			// The flag is cleared before the request so a double tap sends one code request;
			// getVerifyCode restores it.
			if (isCanClickVcode) {
				isCanClickVcode = false;
				getVerifyCode();
			}
			break;
		case R.id.forget_ps_textview:
			Intent intent = new Intent(this, RetrievePSActivity.class);
			startActivity(intent);
			break;
		case R.id.confirm_register_button:
			if (isCanClickRegister) {
				isCanClickRegister = false;
				register();
			}
			break;
		default:
			break;
		}
	}

	private void register() {

		// Checks run in form order and stop at the first problem, putting an error on that field
		// and focusing it. Each exit resets isCanClickRegister so the button works again.
		String phone = mRegisterPhoneET.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			mRegisterPhoneET.setError("请输入手机号");
			// 让错误提示框获取焦点
			mRegisterPhoneET.requestFocus();
			isCanClickRegister = true;
			return;
		}
		String code = mCodeET.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			mCodeET.setError("请输入验证码");
			mCodeET.requestFocus();
			isCanClickRegister = true;
			return;
		}
		String password = mPSEditText.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			mPSEditText.setError("请输入密码");
			mPSEditText.requestFocus();
			isCanClickRegister = true;
			return;
		} else {
			// Length is measured after trim, so "  abc123  " counts as 6 and passes, while "abc12"
			// (5) is rejected.
			if (password.length() < 6 || password.length() > 20) {
				mPSEditText.setError("密码长度必须为6-20位");
				mPSEditText.requestFocus();
				isCanClickRegister = true;
				return;
			}
		}
		String confirmPS = mConfirmPSEditText.getText().toString().trim();
		if (TextUtils.isEmpty(confirmPS)) {
			mConfirmPSEditText.setError("请再次输入密码");
			mConfirmPSEditText.requestFocus();
			isCanClickRegister = true;
			return;
		} else {
			// Both values are trimmed before comparing, so spaces at either end of only one of
			// them still match.
			if (!confirmPS.equals(password)) {
				mConfirmPSEditText.setError("两次密码输入不一致");
				mConfirmPSEditText.requestFocus();
				isCanClickRegister = true;
				return;
			}

		}
		if (!mAffirmingTermsCheckBox.isChecked()) {
			Utils.showToast(mContext,
					getResources().getString(R.string.affirming_terms_hint));
			isCanClickRegister = true;
			return;
		}
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		Map<String, String> map = new HashMap<String, String>(4);
		map.put("m", "mobile");
		map.put("c", "users");
		map.put("a", "reg");
		map.put("tele", phone);
		map.put("password", password);
		map.put("vcode", code);
		map.put("appname", "meal");
		// 设备号
		map.put("devicenum", tm.getDeviceId());
		// k comes from EncryptionKey using the same action name as the a parameter; login and the
		// code requests follow the same pattern.
		map.put("k", EncryptionKey.generateKey("reg"));
		// The progress dialog is closed first in both the success and error callbacks.
		Utils.openPragressDialog(mContext, "");
		CqtVolleyUtil.getInstance().doPostStringRequest(this,
				"https://m.ordermeal.example/?m=mobile&c=users&a=reg",
				map, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Utils.closePragressDialog();
						// A resultcode of "1" means the account was created; any other code shows
						// the server's info text.
						VerifyCodeRes verifyCodeRes = GsonUtil.getInstance()
								.strToObj(response, VerifyCodeRes.class);
						if (verifyCodeRes != null) {
							isCanClickRegister = true;
							Log.e("TAG", "register response = "
									+ verifyCodeRes.getResultcode() + " msg = "
									+ verifyCodeRes.getInfo());
							if (verifyCodeRes != null
									&& verifyCodeRes.getResultcode().equals(
											"1")) { // 注册成功
								Utils.showToast(mContext, "注册成功");
								// Logs in with the phone and password fields just submitted, so a
								// new user is signed in and the screen finishes without retyping.
								login(mRegisterPhoneET, mPSEditText);
							} else {
								Utils.showToast(mContext,
										verifyCodeRes.getInfo());
							}
						} else {
							Utils.showToast(mContext, "response = " + response);
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						isCanClickRegister = true;
						Log.e("TAG", "register error = " + error.toString());
						Utils.closePragressDialog();
						// After an error, the network is checked again to choose between a
						// server-error message and a connectivity message.
						if (Utils.isNetworkOK(mContext)) {
							ToastUtil.showErrorRes(mContext, "服务器异常 "+ error.toString());
						} else {
							ToastUtil.showErrorRes(mContext, "请检查当前网络连接是否正常");
						}
					}
				});
	}

	/**
	 * Takes the fields as parameters so both the login page and a completed registration can call
	 * it.
	 */
	private void login(EditText userNameET, final EditText passwordET) {
		// Connectivity is checked before the fields are read. After that, only emptiness is
		// tested, with no length rule like the one in register().
		if (!NetworkUtil.getInstance().isConnect(this)) {
			Utils.showToast(this, "请检查网络是否正常连接！");
			return;
		}
		final String username = userNameET.getText().toString().trim();

		if (TextUtils.isEmpty(username)) {
			Utils.showToast(mContext, "请输入手机号/卡号");
			return;
		}

		final String password = passwordET.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			Utils.showToast(mContext, "请输入密码");
			return;
		}
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		Map<String, String> params = new HashMap<String, String>(5);
		params.put("m", "mobile");
		params.put("c", "users");
		params.put("a", "login");
		params.put("tele", username);
		params.put("password",password);
		params.put("appname","meal");
		params.put("k",EncryptionKey.generateKey("login"));
		// 设备号
		params.put("devicenum", tm.getDeviceId());
		Utils.openPragressDialog(mContext,"");
		CqtVolleyUtil.getInstance().doPostStringRequest(this,"https://m.ordermeal.example/?m=mobile&c=users&a=login",params,new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Utils.closePragressDialog();
				UserRes userRes = GsonUtil.getInstance().strToObj(response,UserRes.class);
				// If the reply cannot be parsed, the method ends after the dialog closes, with no
				// message.
				if (userRes == null) {
					return;
				}
				User user = userRes.getUsers();
				// The server's info is shown whether or not a user came back; only a non-null user
				// completes the login.
				Utils.showToast(mContext, userRes.getInfo());
				if (user != null) {
					if(!TextUtils.isEmpty(user.getTele())){
						// The push alias is the returned phone number, set only when it is
						// non-empty.
						JpushUtils.newInstance(mContext).setAlias(user.getTele());
					}
					// The trimmed password that was typed is put on the user before it is
					// serialised to JSON for local storage.
					user.setPassword(password);
					String data = GsonUtil.getInstance().objToStr(userRes.getUsers());
					// Clears the logout marker, then stores the user JSON and sets the loginSynDc
					// and Syn flags to "1".
					Utils.savaData("", "logout", mContext);
					Utils.savaData(data, "users",mContext);	// 本地保存登录信息
					Utils.savaData("1","loginSynDc",mContext);
					Utils.savaData("1","Syn", mContext);
					// RESULT_OK tells the launching activity that a login happened; the keyboard
					// is hidden before finish.
					setResult(RESULT_OK);

					closeSofiInput();
					finish();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Utils.closePragressDialog();
				if (Utils.isNetworkOK(mContext)){
					ToastUtil.showErrorRes(mContext,"服务器异常");
				} else {
					ToastUtil.showErrorRes(mContext, "请检查当前网络连接是否正常");
				}
			}
		});
	}

	/**
	 * 获取验证码
	 */
	private void getVerifyCode() {
		// Spaces inside the number are removed as well, so "1 2 3" becomes "123" before
		// Utils.checkMoblie validates it.
		String phone = mRegisterPhoneET.getText().toString().trim()
				.replace(" ", "");
		if (!Utils.checkMoblie(phone)) {
			mRegisterPhoneET.setError("手机号码不合法");
			mRegisterPhoneET.requestFocus();
			isCanClickVcode = true;
			return;
		}
		Map<String, String> map = new HashMap<String, String>(4);
		map.put("m", "mobile");
		map.put("c", "users");
		map.put("a", "getvcode");
		map.put("tele", phone);
		// type is "1" here and in getVcodestate, so the later state query refers to this same kind
		// of code request.
		map.put("type", "1");
		map.put("k", EncryptionKey.generateKey("getvcode"));
		CqtVolleyUtil.getInstance().doPostStringRequest(this,
				"https://m.ordermeal.example/?m=mobile&c=users&a=getvcode", map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The flag is restored first, whatever the reply says.
						isCanClickVcode = true;
						VerifyCodeRes verifyCodeRes = GsonUtil.getInstance()
								.strToObj(response, VerifyCodeRes.class);
						if (verifyCodeRes != null
								&& verifyCodeRes.getResultcode().equals("1")) {
							Utils.showToast(mContext, "验证码已发送,请等待...");
							// 设置按键不可用
							mGetCodeButton.setEnabled(false);
							// 倒计时开始
							MyCount my = new MyCount(mGetCodeButton, 60 * 1000,
									1 * 1000);
							my.start();
						} else if (verifyCodeRes != null) {
							Utils.showToast(mContext, verifyCodeRes.getInfo());
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						isCanClickVcode = true;
						if (Utils.isNetworkOK(mContext)) {
							ToastUtil.showErrorRes(mContext, "服务器异常");
						} else {
							ToastUtil.showErrorRes(mContext, "请检查当前网络连接是否正常");
						}
					}
				});
	}

	/**
	 * 查询验证码的状态 (系统发送的验证码是否成功)
	 */
	public void getVcodestate() {
		// The phone field is read when this runs, so any edit made during the countdown changes
		// which number is queried.
		Map<String, String> map = new HashMap<String, String>(4);
		map.put("m", "mobile");
		map.put("c", "users");
		map.put("a", "getvcodestate");
		String phone = mRegisterPhoneET.getText().toString().trim()
				.replace(" ", "");
		map.put("tele", phone);
		map.put("type", "1");
		map.put("k", EncryptionKey.generateKey("getvcodestate"));
		CqtVolleyUtil.getInstance().doPostStringRequest(this,
				"https://m.ordermeal.example/?m=mobile&c=users&a=getvcodestate", map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						app.getLog().error("response = " + response.toString());
						VerifyCodeRes verifyCodeRes = GsonUtil.getInstance()
								.strToObj(response, VerifyCodeRes.class);
						if (verifyCodeRes != null
								&& verifyCodeRes.getResultcode().equals("1")) {
							// On success, the text between the first and second colon of info is
							// shown as the assigned code; for example, "x:1234" shows "1234".
							String[] infos = verifyCodeRes.getInfo().split(":");
							if (mToast != null) {
								mToast.setText("亲;\n您的手机号码无法获取系统发送的验证码;\n系统为您分配验证码:"
										+ CheckUtils.safeUseString(infos[1]));
								mToast.setDuration(Toast.LENGTH_SHORT);
								mToast.show();
							}
						} else if (verifyCodeRes != null) {
							Utils.showToast(mContext, verifyCodeRes.getInfo());
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (Utils.isNetworkOK(mContext)) {
							ToastUtil.showErrorRes(mContext, "服务器异常");
						} else {
							ToastUtil.showErrorRes(mContext, "请检查当前网络连接是否正常");
						}
					}
				});
	}

	/**
	 * Mirror of setLoginState: the register tab gets yellow text and a yellow indicator, and the
	 * login tab gets black text and a mid gray indicator. Each indicator gets its colour as both
	 * image and background.
	 */
	private void setRegisterState() {
		mLoginTextView.setTextColor(mContext.getResources().getColor(
				R.color.black));
		mRegisterTextView.setTextColor(mContext.getResources().getColor(
				R.color.yellow));
		mLoginImageView.setImageResource(R.color.om_mid_gray);
		mLoginImageView.setBackgroundColor(mContext.getResources().getColor(
				R.color.om_mid_gray));
		mRegisterImageView.setImageResource(R.color.yellow);
		mRegisterImageView.setBackgroundColor(mContext.getResources().getColor(
				R.color.yellow));
	}

	private void setLoginState() {
		mLoginTextView.setTextColor(mContext.getResources().getColor(
				R.color.yellow));
		mRegisterTextView.setTextColor(mContext.getResources().getColor(
				R.color.black));
		mLoginImageView.setImageResource(R.color.yellow);
		mLoginImageView.setBackgroundColor(mContext.getResources().getColor(
				R.color.yellow));
		mRegisterImageView.setImageResource(R.color.om_mid_gray);
		mRegisterImageView.setBackgroundColor(mContext.getResources().getColor(
				R.color.om_mid_gray));
	}

	/**
	 * Hides the keyboard using the window token of the currently focused view; with
	 * HIDE_NOT_ALWAYS, a keyboard the user opened explicitly stays open.
	 */
	private void closeSofiInput() {
		/** 关闭软键盘 */
		InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Only onPageSelected acts: position 0 applies the login colours, 1 applies the register
	 * colours, and any other position changes nothing.
	 */
	class TabChangedListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				setLoginState();
				break;
			case 1:
				setRegisterState();
				break;
			}

		}

	}

	// Activity里面定义一个类 继承自CountDownTimer
	class MyCount extends CountDownTimer {
		/**
		 * @param millisInFuture
		 *            表示从开始调用start()到倒计时完成并onFinish()方法被调用的毫秒数
		 * @param countDownInterval
		 *            表示接收onTick()回调的间隔时间
		 */
		Button mTv;

		/**
		 * Disables the given button immediately; onTick then relabels it each interval and
		 * onFinish restores it.
		 */
		public MyCount(Button tv, long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			mTv = tv;
			mTv.setEnabled(false);
		}

		public void onFinish() {
			// Restores the original label and re-enables the button so another code can be
			// requested.
			mTv.setText("获取验证码");
			mTv.setEnabled(true);
		}

		public void onTick(long millisUntilFinished) {
			// Integer division gives whole seconds, so 15800 ms reads as 15; the state query runs
			// on any tick with 15000 to 15999 ms left.
			if (millisUntilFinished / 1000 == 15) {
				getVcodestate();
			}
			// Shows whole seconds left, e.g. 42000 ms gives a label waiting 42 seconds.
			mTv.setText("等待" + millisUntilFinished / 1000 + "秒");
		}
	}

}
