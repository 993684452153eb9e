/*
 * Exercises the login and register pages of one LoginOrRegisterActivity. setUp starts it fresh
 * after the server is started and a device id is set on the telephony shadow. Tests type into
 * fields, press buttons and wait on toasts, then check what Utils stored, which requests went out
 * and whether the screen finished. The get-code countdown runs on the main looper, so tests move
 * it on with idleFor rather than waiting in real time. waitForToast, withDeviceId and aliasSet are
 * package-visible and shared with the other tests here.
 */
package com.bradavo.cqtordermeal.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.bradavo.cqtordermeal.AppRunner;
import com.bradavo.cqtordermeal.activity.LoginOrRegisterActivity;
import com.bradavo.cqtordermeal.model.User;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.order.meal.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Login and register, the two pages of LoginOrRegisterActivity. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {

	/**
	 * The screen under test, new for each test. Both pages live in it, and register_textview
	 * switches to the register page.
	 */
	private LoginOrRegisterActivity activity;

	@Before
	public void setUp() {
		AppRunner.startServer();
		withDeviceId();
		activity = AppRunner.start(LoginOrRegisterActivity.class, null);
	}

	@Test
	public void loginShowsTheServersMessageOnAWrongPasswordAndStoresTheUserOnARightOne() {
		type(R.id.username_hint_et, "13707000001");
		type(R.id.password_hint_edittext, "wrong1");
		activity.findViewById(R.id.confirm_button).performClick();
		// A wrong password leaves the screen open and nobody logged in; the same screen then takes
		// the right one.
		assertTrue(waitForToast("密码错误"));
		assertFalse(activity.isFinishing());
		assertFalse(Utils.isLogin(activity));

		type(R.id.password_hint_edittext, "700001");
		activity.findViewById(R.id.confirm_button).performClick();
		assertTrue(waitForToast("登录成功"));
		assertTrue(activity.isFinishing());
		User user = Utils.getUser(activity);
		assertEquals("U0701", user.getUid());
		assertEquals("700001", user.getPassword());
		// A successful login stores both sync flags as 1 and sets the push alias to the phone
		// number, which is seen in the log.
		assertEquals("1", Utils.getData("loginSynDc", activity));
		assertEquals("1", Utils.getData("Syn", activity));
		assertTrue(aliasSet("13707000001"));
	}

	@Test
	public void registerGetsACodeWithItsCountdownThenRegistersAndLogsIn() {
		final String phone = "13707000100";
		// Taken before the clicks and compared at the end, this list gathers each finished
		// request's URL in order.
		List<String> urls = AppRunner.finishedUrls();
		activity.findViewById(R.id.register_textview).performClick();
		type(R.id.enter_tel_et, phone);
		final Button getCode = (Button) activity.findViewById(R.id.get_code_button);
		getCode.performClick();
		assertTrue(waitForToast("验证码已发送,请等待..."));
		assertFalse(getCode.isEnabled());
		// After settling, the button reads a wait of 50 to 59 seconds, so the countdown started
		// near sixty.
		AppRunner.settle(1500);
		assertTrue(getCode.getText().toString().matches("等待5\\d秒"));

		// With 15 seconds of the countdown left the app asks for the code (getvcodestate).
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(43));
		assertTrue(AppRunner.waitFor(10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return String.valueOf(ShadowToast.getTextOfLatestToast()).contains("系统为您分配验证码:");
			}
		}));
		// The greedy (?s).*: removes everything up to the last colon, so a toast ending in
		// ":123456" leaves "123456".
		String code = ShadowToast.getTextOfLatestToast().toString().replaceAll("(?s).*:", "");
		type(R.id.enter_security_code_edittext, code);
		type(R.id.enter_password_et, "secret7");
		type(R.id.cofrim_enter_ps_edittext, "secret7");
		((CheckBox) activity.findViewById(R.id.affirming_terms_checkbox)).setChecked(true);
		activity.findViewById(R.id.confirm_register_button).performClick();
		assertTrue(waitForToast("登录成功"));
		// showedToast looks at every toast shown so far, so the register toast still counts after
		// the later login toast.
		assertTrue(ShadowToast.showedToast("注册成功"));
		assertTrue(activity.isFinishing());
		assertEquals(phone, Utils.getUser(activity).getTele());
		assertEquals("secret7", Utils.getUser(activity).getPassword());
		// Phone, code and password go over HTTPS.
		String users = "https://m.ordermeal.example/?m=mobile&c=users&a=";
		// Exactly four requests in this order: the code, the code state, the registration, then
		// the login the app makes after registering.
		assertEquals(Arrays.asList(users + "getvcode", users + "getvcodestate", users + "reg", users + "login"), urls);

		// Sixty more seconds end whatever is left of the countdown, and the button comes back
		// enabled with its first label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(getCode.isEnabled());
		assertEquals("获取验证码", getCode.getText().toString());
	}

	@Test
	public void emptyRepliesToTheCodeAndLoginCallsLeaveTheScreenAsItWas() {
		activity.findViewById(R.id.register_textview).performClick();
		type(R.id.enter_tel_et, "13707000102");
		Button getCode = (Button) activity.findViewById(R.id.get_code_button);
		getCode.performClick();
		assertTrue(waitForToast("验证码已发送,请等待..."));
		// Every reply is empty from here until replyWith(null) at the end, and each call must
		// leave the screen as it was.
		AppRunner.replyWith("");
		// The code asked for with 15 seconds left (getvcodestate), then a new code once the
		// countdown is over, then a login.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
		AppRunner.settle(500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertTrue(getCode.isEnabled());
		getCode.performClick();
		AppRunner.settle(500);
		// After an empty reply the button stays enabled and no countdown starts.
		assertTrue(getCode.isEnabled());
		type(R.id.username_hint_et, "13707000001");
		type(R.id.password_hint_edittext, "700001");
		activity.findViewById(R.id.confirm_button).performClick();
		AppRunner.settle(500);
		assertFalse(activity.isFinishing());
		assertFalse(Utils.isLogin(activity));
		AppRunner.replyWith(null);
	}

	@Test
	public void registerChecksPhoneCodePasswordConfirmationAndTerms() {
		activity.findViewById(R.id.register_textview).performClick();
		// Seven digits fail the local phone check before any request; a number already registered
		// is refused by the server.
		EditText phone = type(R.id.enter_tel_et, "1370700");
		activity.findViewById(R.id.get_code_button).performClick();
		assertEquals("手机号码不合法", String.valueOf(phone.getError()));
		type(R.id.enter_tel_et, "13707000001");
		activity.findViewById(R.id.get_code_button).performClick();
		assertTrue(waitForToast("该手机号已注册"));

		// Each step fixes the field the last one complained of, so the next check is reached in
		// order. The order is phone, code, password, confirmation, then terms; for the password,
		// lengths 5 and 21 fail and 20 passes the 6 to 20 rule.
		type(R.id.enter_tel_et, "");
		assertRegisterError(R.id.enter_tel_et, "请输入手机号");
		type(R.id.enter_tel_et, "13707000101");
		assertRegisterError(R.id.enter_security_code_edittext, "请输入验证码");
		type(R.id.enter_security_code_edittext, "123456");
		assertRegisterError(R.id.enter_password_et, "请输入密码");
		type(R.id.enter_password_et, "12345");
		assertRegisterError(R.id.enter_password_et, "密码长度必须为6-20位");
		type(R.id.enter_password_et, "123456789012345678901");
		assertRegisterError(R.id.enter_password_et, "密码长度必须为6-20位");
		type(R.id.enter_password_et, "12345678901234567890");
		assertRegisterError(R.id.cofrim_enter_ps_edittext, "请再次输入密码");
		type(R.id.cofrim_enter_ps_edittext, "12345678901234567899");
		assertRegisterError(R.id.cofrim_enter_ps_edittext, "两次密码输入不一致");
		type(R.id.cofrim_enter_ps_edittext, "12345678901234567890");
		activity.findViewById(R.id.confirm_register_button).performClick();
		assertEquals("请先阅读并同意用户协议", String.valueOf(ShadowToast.getTextOfLatestToast()));

		// With every check passed, the server judges the code.
		((CheckBox) activity.findViewById(R.id.affirming_terms_checkbox)).setChecked(true);
		activity.findViewById(R.id.confirm_register_button).performClick();
		assertTrue(waitForToast("验证码错误或已过期"));
		assertFalse(activity.isFinishing());
	}

	/**
	 * Presses register and expects the error on the given field, with focus moved to it. The reset
	 * before and the null toast after settling show that the local check stopped before any
	 * request. The error is cleared at the end so the next call sees only its own.
	 */
	private void assertRegisterError(int id, String error) {
		EditText field = (EditText) activity.findViewById(id);
		ShadowToast.reset();
		activity.findViewById(R.id.confirm_register_button).performClick();
		assertEquals(error, String.valueOf(field.getError()));
		assertTrue(field.hasFocus());
		AppRunner.settle(100);
		assertNull(ShadowToast.getTextOfLatestToast());
		field.setError(null);
	}

	/**
	 * Types into a field of this test's activity; PasswordTest.type does the same for any
	 * activity.
	 */
	private EditText type(int id, String text) {
		EditText field = (EditText) activity.findViewById(id);
		// Tapping a field focuses it (Robolectric keeps the activity's focus apart).
		field.requestFocus();
		shadowOf(activity).setCurrentFocus(field);
		field.setText(text);
		return field;
	}

	/**
	 * Polls through AppRunner.waitFor, with a bound of 10, for any toast shown so far with exactly
	 * this text, and is true once one has been seen.
	 */
	static boolean waitForToast(final String text) {
		return AppRunner.waitFor(10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	/** The phone's IMEI, which a real device has and Robolectric's TelephonyManager lacks. */
	static void withDeviceId() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000707");
	}

	/**
	 * Looks through the app's log under its tag for a push alias set with result code 0 and this
	 * alias. Logout leaves an empty alias.
	 */
	static boolean aliasSet(String alias) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cqtom")) {
			if (item.msg.equals("jpush setAlias code:0 alias:" + alias)) {
				return true;
			}
		}
		return false;
	}

}
