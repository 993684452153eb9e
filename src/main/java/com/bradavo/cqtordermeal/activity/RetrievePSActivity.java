/*
 * Runs a password-recovery screen. The user asks for an SMS code for a phone number, then submits
 * the phone and code to get a uid and open ModifyPasswordActivity. Each request is a form POST
 * through CqtVolleyUtil with fixed m, c and a fields and a key from EncryptionKey.generateKey for
 * the action name. Replies are parsed with GsonUtil, and result code "1" counts as success. A
 * successful code request starts a 60-second MyCount countdown, which calls getVcodestate at 15
 * seconds left; that reply is shown through mToast, created in onCreate and cleared in onDestroy.
 */
package com.bradavo.cqtordermeal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradavo.cqtordermeal.http.volley.CqtVolleyUtil;
import com.bradavo.cqtordermeal.model.respose.RetrieveResult;
import com.bradavo.cqtordermeal.model.respose.VerifyCodeRes;
import com.bradavo.cqtordermeal.util.EncryptionKey;
import com.bradavo.cqtordermeal.util.GsonUtil;
import com.bradavo.cqtordermeal.util.ToastUtil;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.order.meal.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码
 */
public class RetrievePSActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Set to this in initView. The callbacks use it for toasts and intents.
	 */
	private Context mContext;
	private ImageView mBackImageView;
	private TextView mTitleTextView;
	private EditText mPhoneEditText;
	private EditText mCodeEditText;
	private Button mGetCodeButton;
	private Button mSubmitButton;
	/**
	 * A single toast reused by getVcodestate. It is nulled in onDestroy so that a late reply skips
	 * showing it.
	 */
	private Toast mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_ps);

		initView();
		// Created after initView with empty text. getVcodestate fills in the text later.
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
	}

	/**
	 * Checks the phone, then the code. If either is empty it shows a toast and re-enables the
	 * submit button that onClick disabled; otherwise it posts the find request.
	 */
	private void retrievePS() {
		String phone = mPhoneEditText.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Utils.showToast(mContext, "请输入手机号");
			mSubmitButton.setEnabled(true);

		} else {
			String code = mCodeEditText.getText().toString().trim();

			if (TextUtils.isEmpty(code)) {
				Utils.showToast(mContext, "请输入验证码");
				mSubmitButton.setEnabled(true);
			} else {
				// The capacity of 4 is only an initial size. Six entries are added, so the map
				// grows.
				Map<String, String> map = new HashMap<String, String>(4);
				map.put("m", "mobile");
				map.put("c", "users");
				map.put("a", "find");
				map.put("tele", phone);
				map.put("vcode", code);
				map.put("k", EncryptionKey.generateKey("find"));

				CqtVolleyUtil.getInstance().doPostStringRequest(
						this,
						"https://m.meal-service.example/?m=mobile&c=users&a=find",
						map,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								mSubmitButton.setEnabled(true);
								RetrieveResult retrieveRes = GsonUtil
										.getInstance().strToObj(response,
												RetrieveResult.class);
								// On result code "1" the uid is passed to ModifyPasswordActivity
								// and this screen closes. Otherwise the server's info text is
								// shown, and a null parse result shows nothing.
								if (retrieveRes != null
										&& retrieveRes.getResultcode().equals(
												"1")) {
									Intent intent = new Intent(mContext,
											ModifyPasswordActivity.class);
									intent.putExtra("uid",
											retrieveRes.getUid());
									startActivity(intent);
									finish();

								} else if (retrieveRes != null) {
									Utils.showToast(mContext,
											retrieveRes.getInfo());
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								mSubmitButton.setEnabled(true);
								// The error toast uses Utils.isNetworkOK to tell a server failure
								// apart from a lost connection.
								if (Utils.isNetworkOK(mContext)) {
									ToastUtil.showErrorRes(mContext, "服务器异常");
								} else {
									ToastUtil.showErrorRes(mContext,
											"请检查当前网络连接是否正常");
								}
							}
						});

			}
		}
	}

	private void initView() {
		mBackImageView = (ImageView) findViewById(R.id.title_bar_left_imageview);
		mBackImageView.setVisibility(View.VISIBLE);
		mBackImageView.setImageResource(R.drawable.white_back_selector);
		mBackImageView.setOnClickListener(this);

		mTitleTextView = (TextView) findViewById(R.id.title_bar_center_textview);
		mTitleTextView.setText("找回密码");

		mPhoneEditText = (EditText) findViewById(R.id.enter_tel_et);
		mCodeEditText = (EditText) findViewById(R.id.enter_security_code_edittext);
		mGetCodeButton = (Button) findViewById(R.id.get_code_button);

		mContext = this;
		mSubmitButton = (Button) findViewById(R.id.confirm_button);

	}

	/**
	 * Countdown bound to a button. It disables the button when constructed, writes the remaining
	 * whole seconds on each tick, and restores the label and enabled state on finish.
	 */
	class MyCount extends CountDownTimer {
		Button mTv;

		public MyCount(Button tv, long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			mTv = tv;
			mTv.setEnabled(false);
		}

		@Override
		public void onFinish() {
			mTv.setText("获取验证码");
			mTv.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// with 15 seconds left, ask the server for a fallback code
			if (millisUntilFinished / 1000 == 15) {
				getVcodestate();
			}
			// Integer division truncates, so 14500 ms left shows 14 seconds.
			mTv.setText("等待" + millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * Strips spaces and validates the number with Utils.checkMoblie. An invalid number only sets
	 * an error on the field and sends nothing.
	 */
	private void getCode() {

		String phone = mPhoneEditText.getText().toString().trim()
				.replace(" ", "");
		if (!Utils.checkMoblie(phone)) {
			mPhoneEditText.setError("手机号码不合法");
			mPhoneEditText.requestFocus();
		} else {
			Map<String, String> map = new HashMap<String, String>(4);
			map.put("m", "mobile");
			map.put("c", "users");
			map.put("a", "getvcode");
			map.put("tele", phone);
			map.put("type", "2");
			map.put("k", EncryptionKey.generateKey("getvcode"));

			CqtVolleyUtil.getInstance().doPostStringRequest(
					this,
					"https://m.meal-service.example/?m=mobile&c=users&a=getvcode",
					map,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							VerifyCodeRes verifyCodeRes = GsonUtil
									.getInstance().strToObj(response,
											VerifyCodeRes.class);
							if (verifyCodeRes != null
									&& verifyCodeRes.getResultcode().equals(
											"1")) {
								Utils.showToast(mContext, "验证码已发送,请等待...");
								// Disabled here and again in the MyCount constructor, so the
								// button stays off for the whole countdown.
								mGetCodeButton.setEnabled(false);
								// 60000 ms in total with a 1000 ms tick, which gives about 60
								// label updates.
								MyCount my = new MyCount(mGetCodeButton,
										60 * 1000, 1000);
								my.start();
							} else if (verifyCodeRes != null) {
								Utils.showToast(mContext,
										verifyCodeRes.getInfo());
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							if (Utils.isNetworkOK(mContext)) {
								ToastUtil.showErrorRes(mContext, "服务器异常");
							} else {
								ToastUtil.showErrorRes(mContext,
										"请检查当前网络连接是否正常");
							}

						}
					});
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.confirm_button:
			// Disabled before validation so that repeated taps cannot send duplicate requests.
			// retrievePS and its callbacks re-enable it on every path.
			mSubmitButton.setEnabled(false);
			retrievePS();
			break;
		case R.id.title_bar_left_imageview:
			finish();
			break;
		case R.id.get_code_button:
			getCode();
			break;

		}
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled and nulled so that a getVcodestate reply arriving after destruction skips the
        // toast.
        mToast.cancel();
        mToast = null;
    }

    /**
     * Asks the server for the code state of the phone number currently in the field. On result
     * code "1" it shows the part of the info after the first colon in mToast.
     */
    public void getVcodestate(){
        Map<String, String> map = new HashMap<String, String>(4);
        map.put("m", "mobile");
        map.put("c", "users");
        map.put("a", "getvcodestate");
        String phone = mPhoneEditText.getText().toString().trim().replace(" ", "");
        map.put("tele", phone);
        map.put("type", "2");
        map.put("k", EncryptionKey.generateKey("getvcodestate"));

        CqtVolleyUtil.getInstance().doPostStringRequest(this,
                "https://m.meal-service.example/?m=mobile&c=users&a=getvcodestate", map,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        VerifyCodeRes verifyCodeRes = GsonUtil.getInstance().strToObj(response, VerifyCodeRes.class);
                        if (verifyCodeRes != null && verifyCodeRes.getResultcode().equals("1")) {
                            // For an info of "a:b", infos[1] is "b", and that value is shown as
                            // the assigned code.
                            String[] infos = verifyCodeRes.getInfo().split(":");
                            if (mToast != null) {
                                mToast.setText("亲;\n您的手机号码无法获取系统发送的验证码;\n系统为您分配验证码:"+infos[1]);
                                mToast.setDuration(Toast.LENGTH_SHORT);
                                mToast.show();
                            }
                        }else if (verifyCodeRes != null) {
                            Utils.showToast(mContext, verifyCodeRes.getInfo());
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (Utils.isNetworkOK(mContext)) {
                            ToastUtil.showErrorRes(mContext, "服务器异常");
                        } else {
                            ToastUtil.showErrorRes(mContext, "请检查当前网络连接是否正常");
                        }

                    }
                });
        // Logs the calling thread at error level once the request has been queued.
        app.getLog().error("current thread = "+Thread.currentThread());
    }
}
