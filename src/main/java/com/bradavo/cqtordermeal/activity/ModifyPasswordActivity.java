/*
 * Lets a user set a new password, asking for the current one only when someone is logged in.
 * Clicks go through onClick. subNewPass checks the fields in a fixed order and then posts the
 * change. It keeps a mode flag in mType, and the response handler reads that flag again to decide
 * whether to rewrite the locally stored user record. A success result code closes the screen; any
 * other result leaves it open.
 */
package com.bradavo.cqtordermeal.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradavo.cqtordermeal.http.volley.CqtVolleyUtil;
import com.bradavo.cqtordermeal.model.User;
import com.bradavo.cqtordermeal.model.respose.VerifyCodeRes;
import com.bradavo.cqtordermeal.util.EncryptionKey;
import com.bradavo.cqtordermeal.util.GsonUtil;
import com.bradavo.cqtordermeal.util.ToastUtil;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.order.meal.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private Context mContext;
	private ImageView mBackImageView;
	private TextView mTitleTextView;
	private EditText mNewPassWordET;
	private EditText mConfirmPassWordET;
	private EditText mOldPasswordEdt;
	private String mType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		// Starts as mode "1". subNewPass switches it to "2" once a logged-in user's old password
		// matches.
		mType = "1";
		initView();
	}

	// 初始化控件Id
	private void initView() {
		mContext = this;
		mBackImageView = (ImageView) findViewById(R.id.title_bar_left_imageview);
		mBackImageView.setImageResource(R.drawable.btn_back);
		mBackImageView.setVisibility(View.VISIBLE);
		mBackImageView.setOnClickListener(this);

		mTitleTextView = (TextView) findViewById(R.id.title_bar_center_textview);
		mTitleTextView.setVisibility(View.VISIBLE);
		mTitleTextView.setText(R.string.change_password);

		mNewPassWordET = (EditText) findViewById(R.id.new_password_edittext);
		mConfirmPassWordET = (EditText) findViewById(R.id.confirm_password_edittext);
		mOldPasswordEdt = (EditText) findViewById(R.id.old_password_et);
		// 已登录用户需要输入原始密码
		if (Utils.isLogin(mContext)) {
			mOldPasswordEdt.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_bar_left_imageview:
			finish();
			break;
		case R.id.confirm_button:
			subNewPass();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交修改的密码到服务器
	 */
	private void subNewPass() {
		// Values are trimmed, so surrounding spaces never count. If the old-password field is
		// hidden it reads as an empty string, which is still sent.
		final String password = mNewPassWordET.getText().toString().trim();
		final String repassword = mConfirmPassWordET.getText().toString().trim();
		final String oldPassword = mOldPasswordEdt.getText().toString().trim();
		
		if (Utils.isLogin(mContext)) {
			if (TextUtils.isEmpty(oldPassword)) {
				mOldPasswordEdt.setError("请输入原始密码");
				mOldPasswordEdt.requestFocus();
				return;
			} else {
				// The old password is checked only against the copy held in the locally stored
				// user, with no server call.
				String pwd = Utils.getUser(mContext).getPassword();
				if (!oldPassword.equals(pwd)) {
					mOldPasswordEdt.setError("请输入正确的原始密码");
					mOldPasswordEdt.requestFocus();
					return;
				}
			}
			// Once set, "2" stays for the rest of this screen's life, so later submits also update
			// the stored password.
			mType = "2";
		}
		
		// Only the first failing rule is flagged and nothing is sent. For example, "abc12" has 5
		// characters, so it fails the 6-20 length rule even when the confirmation matches.
		if (TextUtils.isEmpty(password)) {
			mNewPassWordET.setError("请输入新密码");
			mNewPassWordET.requestFocus();
		} else if (password.length() < 6 || password.length() > 20) {
			mNewPassWordET.setError("新密码长度为6-20位");
			mNewPassWordET.requestFocus();
		} else if (!password.equals(repassword)) {
			mConfirmPassWordET
					.setError("确认密码和新密码不一致");
			mConfirmPassWordET.requestFocus();
		} else {
			Utils.openPragressDialog(this, getString(R.string.data_submit));
			Map<String, String> map = new HashMap<String, String>(4);
			map.put("m", "mobile");
			map.put("c", "users");
			map.put("a", "editpass");
			
			// A uid passed in the launching intent wins. Without it, the uid comes from the stored
			// user record.
			String uid = getIntent().getStringExtra("uid");
			String str = Utils.getData("users", this);
			User user = GsonUtil.getInstance().strToObj(str, User.class);
			if (uid == null) uid = user.getUid();
			map.put("uid", uid);
			
			map.put("password", password);
			map.put("repassword", repassword);
			// The request key is built by EncryptionKey.generateKey for the "editpass" action.
			map.put("k", EncryptionKey.generateKey("editpass"));
			map.put("type", mType);
			map.put("oldpassword", oldPassword);
			map.put("appname", "meal");
			CqtVolleyUtil.getInstance().doPostStringRequest(this,
					"https://m.mealservice.example/?m=mobile&c=users&a=editpass", map,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							Utils.closePragressDialog();
							// The raw response text is shown first. The server's info message is
							// shown only if the response parses as a VerifyCodeRes.
							Utils.showToast(mContext, response);
							VerifyCodeRes verifyCodeRes = GsonUtil
									.getInstance().strToObj(response,
											VerifyCodeRes.class);
							if (verifyCodeRes != null) {
								Utils.showToast(mContext, verifyCodeRes.getInfo());
							}
							// Only result code "1" counts as success; anything else keeps the form
							// open for another try.
							if (verifyCodeRes != null
									&& verifyCodeRes.getResultcode().equals("1")) {
								// 已登录用户同步更新本地保存的密码
								if (mType.equals("2")) {
									String str = Utils.getData("users", mContext);
									User user = GsonUtil.getInstance().strToObj(str, User.class);
									// Writes back the submitted new password, so a later
									// old-password check on this device compares against it.
									user.setPassword(password);
									str = GsonUtil.getInstance().objToStr(user);
									Utils.savaData(str, "users", mContext);
								}
								finish();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Utils.closePragressDialog();
							// Tells a missing network connection apart from a server-side failure
							// when choosing the message shown.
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
