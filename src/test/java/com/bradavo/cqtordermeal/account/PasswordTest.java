/*
 * Covers the two password screens against the server started in setUp, with the device id set as
 * for login. The retrieve flow goes from the login screen's link to RetrievePSActivity and gets a
 * code through the same countdown as registering. On success that screen finishes into
 * ModifyPasswordActivity carrying the user's uid, where the old-password field is hidden. A
 * signed-in user opens ModifyPasswordActivity directly with the old-password field shown. The
 * local checks are walked one field at a time before the server judges the old password.
 */
package com.bradavo.cqtordermeal.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.bradavo.cqtordermeal.AppRunner;
import com.bradavo.cqtordermeal.activity.LoginOrRegisterActivity;
import com.bradavo.cqtordermeal.activity.ModifyPasswordActivity;
import com.bradavo.cqtordermeal.activity.RetrievePSActivity;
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
import org.robolectric.shadows.ShadowToast;

/** Retrieving (RetrievePSActivity) and changing (ModifyPasswordActivity) the password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	@Before
	public void setUp() {
		AppRunner.startServer();
		LoginRegisterTest.withDeviceId();
	}

	@Test
	public void forgotPasswordRetrievesWithTheFallbackCodeAndSetsANewPassword() {
		Activity login = AppRunner.start(LoginOrRegisterActivity.class, null);
		// Gathers each finished request's URL from here on. The retrieve calls, the password
		// change and the login go to different hosts and are compared at the end.
		List<String> urls = AppRunner.finishedUrls();
		login.findViewById(R.id.forget_ps_textview).performClick();
		Activity retrieve = AppRunner.follow(login);
		assertTrue(retrieve instanceof RetrievePSActivity);
		type(retrieve, R.id.enter_tel_et, "13707000002");
		retrieve.findViewById(R.id.get_code_button).performClick();
		assertTrue(LoginRegisterTest.waitForToast("验证码已发送,请等待..."));

		// With 15 seconds of the countdown left the app asks for the code (getvcodestate).
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(44));
		assertTrue(AppRunner.waitFor(10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return String.valueOf(ShadowToast.getTextOfLatestToast()).contains("系统为您分配验证码:");
			}
		}));
		// Everything up to the last colon is dropped, leaving only the code.
		String code = ShadowToast.getTextOfLatestToast().toString().replaceAll("(?s).*:", "");
		type(retrieve, R.id.enter_security_code_edittext, code);
		retrieve.findViewById(R.id.confirm_button).performClick();
		// The code check is a request, so the screen finishes later; the wait comes before
		// following the intent it started.
		waitFinishing(retrieve);
		Activity modify = AppRunner.follow(retrieve);
		assertTrue(modify instanceof ModifyPasswordActivity);
		// The retrieved user's uid arrives as an extra, and the old password is not asked for.
		assertEquals("U0702", modify.getIntent().getStringExtra("uid"));
		assertEquals(View.GONE, modify.findViewById(R.id.old_password_et).getVisibility());

		type(modify, R.id.new_password_edittext, "newpass72");
		type(modify, R.id.confirm_password_edittext, "newpass72");
		modify.findViewById(R.id.confirm_button).performClick();
		assertTrue(LoginRegisterTest.waitForToast("密码修改成功"));
		assertTrue(modify.isFinishing());

		// The new password logs in.
		Activity again = AppRunner.start(LoginOrRegisterActivity.class, null);
		type(again, R.id.username_hint_et, "13707000002");
		type(again, R.id.password_hint_edittext, "newpass72");
		again.findViewById(R.id.confirm_button).performClick();
		assertTrue(LoginRegisterTest.waitForToast("登录成功"));
		// Phone, code and passwords go over HTTPS.
		String find = "https://m.meal-service.example/?m=mobile&c=users&a=";
		assertEquals(Arrays.asList(find + "getvcode", find + "getvcodestate", find + "find",
				"https://m.mealservice.example/?m=mobile&c=users&a=editpass",
				"https://m.ordermeal.example/?m=mobile&c=users&a=login"), urls);
	}

	@Test
	public void emptyRepliesToTheRetrieveCallsLeaveTheScreenOpen() {
		Activity retrieve = AppRunner.start(RetrievePSActivity.class, null);
		type(retrieve, R.id.enter_tel_et, "13707000001");
		View getCode = retrieve.findViewById(R.id.get_code_button);
		getCode.performClick();
		assertTrue(LoginRegisterTest.waitForToast("验证码已发送,请等待..."));
		// Every reply is empty until replyWith(null) at the end.
		AppRunner.replyWith("");
		// The code asked for with 15 seconds left (getvcodestate), then a new code once the
		// countdown is over, then the check of the code.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
		AppRunner.settle(500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		getCode.performClick();
		AppRunner.settle(500);
		assertTrue(getCode.isEnabled());
		type(retrieve, R.id.enter_security_code_edittext, "123456");
		retrieve.findViewById(R.id.confirm_button).performClick();
		AppRunner.settle(500);
		// An empty reply to the code check keeps the confirm button enabled and the screen open.
		assertTrue(retrieve.findViewById(R.id.confirm_button).isEnabled());
		assertFalse(retrieve.isFinishing());
		AppRunner.replyWith(null);
	}

	@Test
	public void loggedInUserChangesThePasswordWithTheOldOne() {
		AppRunner.signIn(RuntimeEnvironment.getApplication(), "U0703", "13707000003", "700003");
		Activity modify = AppRunner.start(ModifyPasswordActivity.class, null);
		// Only the change request goes out. On success the stored password becomes the new one.
		List<String> urls = AppRunner.finishedUrls();
		assertEquals(View.VISIBLE, modify.findViewById(R.id.old_password_et).getVisibility());
		type(modify, R.id.old_password_et, "700003");
		type(modify, R.id.new_password_edittext, "newpass73");
		type(modify, R.id.confirm_password_edittext, "newpass73");
		modify.findViewById(R.id.confirm_button).performClick();
		assertTrue(LoginRegisterTest.waitForToast("密码修改成功"));
		assertTrue(modify.isFinishing());
		assertEquals("newpass73", Utils.getUser(modify).getPassword());
		assertEquals(Arrays.asList("https://m.mealservice.example/?m=mobile&c=users&a=editpass"), urls);
	}

	@Test
	public void changeChecksTheOldPasswordAndTheNewOne() {
		// The stored password no longer matches the server's.
		AppRunner.signIn(RuntimeEnvironment.getApplication(), "U0701", "13707000001", "stale1");
		Activity modify = AppRunner.start(ModifyPasswordActivity.class, null);
		// Each step fixes the field the last one complained of. The old password must equal the
		// stored one, so the server's 700001 is refused and stale1 passes. The new one must be 6
		// to 20 characters and match its confirmation.
		assertError(modify, R.id.old_password_et, "请输入原始密码");
		type(modify, R.id.old_password_et, "700001");
		assertError(modify, R.id.old_password_et, "请输入正确的原始密码");
		type(modify, R.id.old_password_et, "stale1");
		assertError(modify, R.id.new_password_edittext, "请输入新密码");
		type(modify, R.id.new_password_edittext, "12345");
		assertError(modify, R.id.new_password_edittext, "新密码长度为6-20位");
		type(modify, R.id.new_password_edittext, "123456789012345678901");
		assertError(modify, R.id.new_password_edittext, "新密码长度为6-20位");
		type(modify, R.id.new_password_edittext, "123456");
		type(modify, R.id.confirm_password_edittext, "1234567");
		assertError(modify, R.id.confirm_password_edittext, "确认密码和新密码不一致");

		// Passing the local checks, the server checks the old password (type 2).
		type(modify, R.id.confirm_password_edittext, "123456");
		modify.findViewById(R.id.confirm_button).performClick();
		assertTrue(LoginRegisterTest.waitForToast("原密码错误"));
		assertFalse(modify.isFinishing());
		// A change the server refuses keeps the stored password.
		assertEquals("stale1", Utils.getUser(modify).getPassword());
	}

	/**
	 * Presses confirm and expects the local error on the field with the screen still open. It then
	 * clears the error so the next check is seen on its own.
	 */
	private static void assertError(Activity activity, int id, String error) {
		EditText field = (EditText) activity.findViewById(id);
		activity.findViewById(R.id.confirm_button).performClick();
		assertEquals(error, String.valueOf(field.getError()));
		assertFalse(activity.isFinishing());
		field.setError(null);
	}

	/**
	 * Polls through AppRunner.waitFor, bounded at 10, until the activity is finishing.
	 */
	private static void waitFinishing(final Activity activity) {
		assertTrue(AppRunner.waitFor(10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		}));
	}

	/**
	 * Focuses the field, telling the activity's shadow too, then sets the text; CouponTest types
	 * the redeem code through it.
	 */
	static EditText type(Activity activity, int id, String text) {
		EditText field = (EditText) activity.findViewById(id);
		field.requestFocus();
		shadowOf(activity).setCurrentFocus(field);
		field.setText(text);
		return field;
	}
}
