/*
 * Checks the personal-centre tab of IndexActivity and the SettingsActivity screen against the
 * server started before each test. The tab tests store a user through Utils under the users key,
 * open the tab and read its fragment's views. They pull down with synthetic touch events to
 * refresh the points and check which screen each row starts. The settings tests follow started
 * intents to web pages, clear a cache file and log out through a confirm dialog. They also switch
 * environment, where a SecurityManager installed only around the click turns the app's process
 * exit into a caught exception. gatewayOfTheNextStart then restarts the Application and the
 * launcher screen to see which gateway the requests reach.
 */
package com.bradavo.cqtordermeal.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradavo.cqtordermeal.AppRunner;
import com.bradavo.cqtordermeal.activity.AddressManageActivity;
import com.bradavo.cqtordermeal.activity.CouponUserListActivity;
import com.bradavo.cqtordermeal.activity.FavoritesListActivity;
import com.bradavo.cqtordermeal.activity.IndexActivity;
import com.bradavo.cqtordermeal.activity.LoginOrRegisterActivity;
import com.bradavo.cqtordermeal.activity.ModifyPasswordActivity;
import com.bradavo.cqtordermeal.activity.OrderListActivity;
import com.bradavo.cqtordermeal.activity.RefundListActivity;
import com.bradavo.cqtordermeal.activity.SettingsActivity;
import com.bradavo.cqtordermeal.activity.StartActivity;
import com.bradavo.cqtordermeal.activity.WebActivity;
import com.bradavo.cqtordermeal.util.Constant;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.order.meal.R;

import java.io.File;
import java.security.Permission;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The personal centre tab and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {

	@Before
	public void setUp() {
		AppRunner.startServer();
	}

	@Test
	public void personalTabShowsTheUserRefreshesThePointsAndOpensItsRows() {
		// Stored straight under users rather than through signIn, so name, points and sex are
		// shown as given. Sex 1 gives the female default header here; sex 2 gives the male one in
		// the next test.
		Utils.savaData("{\"uid\":\"U0704\",\"username\":\"吃货七四\",\"tele\":\"13707000004\",\"integral\":\"3\","
				+ "\"sex\":\"1\",\"password\":\"700004\"}", "users", RuntimeEnvironment.getApplication());
		Activity index = AppRunner.start(IndexActivity.class, null);
		index.findViewById(R.id.id_tab_bottom_personal_management).performClick();
		AppRunner.settle(300);
		// The tab's views are reached through its fragment, found by tag once the tab has been
		// clicked and settled.
		final View tab = ((FragmentActivity) index).getSupportFragmentManager().findFragmentByTag("TABINDEXPM").getView();
		assertEquals("吃货七四", text(tab, R.id.login_or_register_textview));
		assertEquals("3", text(tab, R.id.score_textview));
		ImageView header = (ImageView) tab.findViewById(R.id.header_imageview);
		assertEquals(R.drawable.female_defalut_header, shadowOf(header.getDrawable()).getCreatedFromResId());

		// Pulling down fetches the points (a=userinfo over https) and stores them.
		pullDown(tab.findViewById(R.id.myscrollview));
		assertTrue(AppRunner.waitFor(10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "77".equals(text(tab, R.id.score_textview));
			}
		}));
		// The refreshed points, 3 before and 77 after, are stored back into the user as well as
		// shown.
		assertEquals("77", Utils.getUser(index).getIntegral());

		// What the home tab started by itself is not this test's.
		while (shadowOf(index).getNextStartedActivity() != null) {
		}
		// getNextStartedActivity removes the intent it returns, so with the queue emptied above,
		// each click's intent is the next one.
		assertOpens(index, tab, R.id.title_bar_right_imageview, SettingsActivity.class);
		assertOpens(index, tab, R.id.coupon_textview, CouponUserListActivity.class);
		assertOpens(index, tab, R.id.change_password_textview, ModifyPasswordActivity.class);
		assertOpens(index, tab, R.id.order_textview, OrderListActivity.class);
		assertOpens(index, tab, R.id.order_my_fav, FavoritesListActivity.class);
		assertOpens(index, tab, R.id.drawback_textview, RefundListActivity.class);
		assertOpens(index, tab, R.id.address_textview, AddressManageActivity.class);
	}

	@Test
	public void personalTabShowsThePhoneWhenTheUserHasNoName() {
		Utils.savaData("{\"uid\":\"U0701\",\"username\":\"\",\"tele\":\"13707000001\",\"integral\":\"15\","
				+ "\"sex\":\"2\",\"password\":\"700001\"}", "users", RuntimeEnvironment.getApplication());
		Activity index = AppRunner.start(IndexActivity.class, null);
		index.findViewById(R.id.id_tab_bottom_personal_management).performClick();
		AppRunner.settle(300);
		View tab = ((FragmentActivity) index).getSupportFragmentManager().findFragmentByTag("TABINDEXPM").getView();
		assertEquals("13707000001", text(tab, R.id.login_or_register_textview));
		assertFalse(tab.findViewById(R.id.login_or_register_textview).isClickable());
		ImageView header = (ImageView) tab.findViewById(R.id.header_imageview);
		assertEquals(R.drawable.male_defalut_header, shadowOf(header.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void settingsOpenPagesClearTheCacheShowTheVersionAndLogOut() throws Exception {
		AppRunner.signIn(RuntimeEnvironment.getApplication(), "U0704", "13707000004", "700004");
		Activity settings = AppRunner.start(SettingsActivity.class, null);
		// The version text is the package's versionName with a V before it.
		assertEquals("当前版本:V" + settings.getPackageManager().getPackageInfo(settings.getPackageName(), 0).versionName,
				text(settings, R.id.current_version_textview));

		settings.findViewById(R.id.about_us_textview).performClick();
		Activity about = AppRunner.follow(settings);
		assertTrue(about instanceof WebActivity);
		assertEquals("http://www.mealsite.example/otos/about.html",
				shadowOf((WebView) about.findViewById(R.id.web_webview)).getLastLoadedUrl());
		assertEquals(about.getString(R.string.web_title_about_us), text(about, R.id.title_bar_center_textview));
		settings.findViewById(R.id.service_center_textview).performClick();
		Activity faq = AppRunner.follow(settings);
		assertEquals("http://www.mealsite.example/otos/faq.html",
				shadowOf((WebView) faq.findViewById(R.id.web_webview)).getLastLoadedUrl());
		assertEquals(faq.getString(R.string.web_title_service_center), text(faq, R.id.title_bar_center_textview));

		// A file made in the cache directory must be gone after clearing.
		File cached = new File(settings.getCacheDir(), "page.tmp");
		assertTrue(cached.createNewFile());
		settings.findViewById(R.id.clear_flush_textview).performClick();
		assertTrue(LoginRegisterTest.waitForToast("清除缓存成功"));
		assertFalse(cached.exists());

		// Logging out asks first; cancelling keeps the user.
		settings.findViewById(R.id.logout_button).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定要退出当前帐号吗？", text(confirm, R.id.dialog_message));
		confirm.findViewById(R.id.dialog_cancel).performClick();
		assertTrue(Utils.isLogin(settings));
		settings.findViewById(R.id.logout_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		assertFalse(Utils.isLogin(settings));
		// Logout clears the login, sets the logout and clear_dining flags and sets an empty push
		// alias. It then hands over to the login screen with a logout extra and finishes.
		assertEquals("1", Utils.getData("logout", settings));
		assertEquals("1", Utils.getData("clear_dining", settings));
		assertTrue(LoginRegisterTest.aliasSet(""));
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(LoginOrRegisterActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("logout"));
		assertTrue(settings.isFinishing());
	}

	@Test
	public void environmentSwitchStoresTheChoiceClearsTheStationCacheAndExits() {
		Activity settings = AppRunner.start(SettingsActivity.class, null);
		Utils.savaData("{\"list\":[]}", "DELISTATION_RESULT", settings);
		Utils.savaData("2015-06-01 00:00:00", "update", settings);
		settings.findViewById(R.id.score_textview).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("切换环境", shadowOf(dialog).getTitle().toString());
		// The list starts checked at item 0; choosing item 1 is the switch.
		assertEquals(0, dialog.getListView().getCheckedItemPosition());

		// The app ends its process after the switch: the test JVM refuses that exit, and the test
		// checks what the app did up to it.
		Integer exitStatus = null;
		// The previous manager is kept and put back in finally, so later tests run without NoExit
		// even if the click throws something else.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new NoExit());
		try {
			shadowOf(dialog).clickOnItem(1);
		} catch (ExitRefused e) {
			exitStatus = e.status;
		} finally {
			System.setSecurityManager(before);
		}
		// Status 0 shows the exit was asked for. Everything before it must already be done: env
		// stored as 1, the station cache and update time emptied, and the screen finishing with
		// nothing started.
		assertEquals(Integer.valueOf(0), exitStatus);
		assertEquals("1", Utils.getData("env", settings));
		assertEquals("", Utils.getData("DELISTATION_RESULT", settings));
		assertEquals("", Utils.getData("update", settings));
		assertTrue(settings.isFinishing());
		assertNull(shadowOf(settings).getNextStartedActivity());

		// The next start posts to the chosen gateway: the test one for "1", else the production one.
		assertEquals(Constant.URL_PREFIX_TEST, gatewayOfTheNextStart());
		// Any other stored value, here 0, points the next start at the production gateway.
		Utils.savaData("0", "env", settings);
		assertEquals(Constant.URL_PREFFIX, gatewayOfTheNextStart());
	}

	/** Starts the app again (its Application, then the launcher screen) and gives where its requests went. */
	private static String gatewayOfTheNextStart() {
		AppRunner.startServer();
		Application app = RuntimeEnvironment.getApplication();
		// onCreate runs again by hand after env is stored, before the launcher screen starts.
		app.onCreate();
		List<String> urls = AppRunner.finishedUrls();
		StartActivity start = AppRunner.start(StartActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// The launcher screen finishes once it hands over, and the intent it started carries the
		// circle id.
		assertTrue(AppRunner.waitFor(10, () -> start.isFinishing()));
		assertEquals("CIRCLE001", shadowOf(start).getNextStartedActivity().getStringExtra("circleId"));
		// Every request of this start must have gone to one URL, which is returned.
		assertEquals(1, new HashSet<String>(urls).size());
		return urls.get(0);
	}

	/** A finger dragged down the view from its top and let go. */
	public static void pullDown(View view) {
		// Seven points: a down at y 10, five moves down to 700, and the up at 700.
		drag(view, new int[] { 10, 40, 80, 200, 400, 700, 700 });
	}

	/** A finger dragged up the view from its bottom and let go. */
	static void pullUp(View view) {
		// Mirror of pullDown measured from the bottom; on a view shorter than 700 pixels the last
		// points lie above its top.
		int h = view.getHeight();
		drag(view, new int[] { h - 10, h - 40, h - 80, h - 200, h - 400, h - 700, h - 700 });
	}

	/**
	 * All events share one down time and come 20 ms apart at x 50. The first is ACTION_DOWN, the
	 * last ACTION_UP and the rest ACTION_MOVE, and each is recycled after dispatch.
	 */
	private static void drag(View view, int[] ys) {
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(down, down + i * 20, action, 50, ys[i], 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	/**
	 * Clicks the row and checks that the next started intent names the given screen; a click that
	 * starts nothing gives null and fails there.
	 */
	private static void assertOpens(Activity from, View tab, int id, Class<?> screen) {
		tab.findViewById(id).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
	}

	private static String text(Activity activity, int id) {
		// Reads through the decor view, so an id anywhere in the window is found.
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Unchecked, so checkExit can throw it, and it carries the exit status out to the test's
	 * catch.
	 */
	private static class ExitRefused extends SecurityException {
		final int status;

		ExitRefused(int status) {
			this.status = status;
		}
	}

	/** Allows everything but ending the JVM. */
	private static class NoExit extends SecurityManager {
		/**
		 * Both checkPermission overloads do nothing, so no other permission check fails while this
		 * manager is installed.
		 */
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkPermission(Permission perm, Object context) {
		}

		/**
		 * Called when the process is about to exit; throwing stops the exit and reports the
		 * status.
		 */
		@Override
		public void checkExit(int status) {
			throw new ExitRefused(status);
		}
	}
}
