/*
 * Exercises the home screen's four tabs, the double back press that exits, opened push messages,
 * the network-loss toast and the crash handler. Most tests start from Steps.startIndex, which runs
 * the server and opens the home screen with the default circle. Tab choice is checked through the
 * currTab value in config.properties, read back by storedTab. Process-wide state is swapped in and
 * put back around the parts that need it: the security manager in withoutExit and the default
 * uncaught exception handler in the crash test. The static JpushReceiver.isExitApp flag is set and
 * read directly.
 */
package com.bradavo.cqtordermeal.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.bradavo.cqtordermeal.AppRunner;
import com.bradavo.cqtordermeal.activity.IndexActivity;
import com.bradavo.cqtordermeal.activity.IndexAdActivity;
import com.bradavo.cqtordermeal.activity.LoginOrRegisterActivity;
import com.bradavo.cqtordermeal.activity.StartActivity;
import com.bradavo.cqtordermeal.handler.CrashHandler;
import com.bradavo.cqtordermeal.jpush.JpushReceiver;
import com.bradavo.cqtordermeal.jpush.JpushShow;
import com.bradavo.cqtordermeal.util.Constant;
import com.bradavo.cqtordermeal.util.PropertiesUtil;
import com.bradavo.order.meal.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The four tabs (IndexActivity), push messages and the app's handlers. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	/**
	 * Loads config.properties through PropertiesUtil and reads currTab. Properties gives null when
	 * the key is absent.
	 */
	private static String storedTab(Context context) throws Exception {
		return PropertiesUtil.getInstance().load(context, "config.properties").getProperty("currTab");
	}

	@Test
	public void theTabsSwitchAndThePersonalTabAsksForALoginFirst() throws Exception {
		IndexActivity index = Steps.startIndex();
		FragmentManager fm = index.getSupportFragmentManager();
		// At start the home fragment is visible and tab "0" is stored.
		assertFalse(fm.findFragmentByTag("TABINDEXHOME").isHidden());
		assertEquals("0", storedTab(index));
		// The saved file sits directly in Constant.PROPERTIES_PATH, whose last folder is named
		// cqtom.
		File saved = new File(Constant.PROPERTIES_PATH, "config.properties");
		assertTrue(saved.isFile());
		assertEquals("cqtom", saved.getParentFile().getName());

		// The stored numbers follow the fragments, not screen order: home is "0", dining car "1",
		// find "2" and personal "3".
		index.findViewById(R.id.id_tab_bottom_find).performClick();
		// The wait before checking lets the tab switch finish.
		AppRunner.settle(500);
		assertFalse(fm.findFragmentByTag("TABINDEXFIND").isHidden());
		assertTrue(fm.findFragmentByTag("TABINDEXHOME").isHidden());
		assertEquals("2", storedTab(index));

		index.findViewById(R.id.id_tab_bottom_dining_car).performClick();
		AppRunner.settle(500);
		assertFalse(fm.findFragmentByTag("TABINDEXDC").isHidden());
		assertTrue(fm.findFragmentByTag("TABINDEXFIND").isHidden());
		assertEquals("1", storedTab(index));

		index.findViewById(R.id.id_tab_bottom_personal_management).performClick();
		// While signed out, the personal tab opens the login screen instead. No personal fragment
		// is created, and the stored tab stays at the dining car's "1".
		Intent login = shadowOf(index).getNextStartedActivity();
		assertEquals(LoginOrRegisterActivity.class.getName(), login.getComponent().getClassName());
		assertNull(fm.findFragmentByTag("TABINDEXPM"));
		assertEquals("1", storedTab(index));

		// Signs in with a user id, phone number and password so that the same click now opens the
		// personal tab.
		AppRunner.signIn(index, "U0401", "13800000401", "401401");
		index.findViewById(R.id.id_tab_bottom_personal_management).performClick();
		AppRunner.settle(500);
		assertFalse(fm.findFragmentByTag("TABINDEXPM").isHidden());
		assertTrue(fm.findFragmentByTag("TABINDEXDC").isHidden());
		assertEquals("3", storedTab(index));

		index.findViewById(R.id.id_tab_bottom_home).performClick();
		AppRunner.settle(500);
		assertFalse(fm.findFragmentByTag("TABINDEXHOME").isHidden());
		assertTrue(fm.findFragmentByTag("TABINDEXPM").isHidden());
		assertEquals("0", storedTab(index));
	}

	/** Turns System.exit into an exception while it runs. */
	@SuppressWarnings("removal")
	private static void withoutExit(Runnable run) {
		// The current manager is kept and put back in finally. The replacement allows every
		// permission check and rejects only exit, so the code under test runs as usual until it
		// calls System.exit.
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// The status goes into the message, which the back-press test reads back as "exit
				// 0".
				throw new SecurityException("exit " + status);
			}
		});
		try {
			run.run();
		} finally {
			System.setSecurityManager(old);
		}
	}

	@Test
	public void twoBacksWithinTwoSecondsExit() {
		final IndexActivity index = Steps.startIndex();
		// The first press is consumed, since onKeyDown returns true, and asks for a second press.
		assertTrue(index.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// Waiting 2500 runs past the two-second window, so the next press counts as a first press
		// again: the same toast appears and nothing finishes.
		AppRunner.settle(2500);
		ShadowToast.reset();
		index.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(index.isFinishing());
		assertFalse(JpushReceiver.isExitApp);

		// The third press comes 1000 after the second, inside the window, so it finishes the
		// activity, sets isExitApp and calls exit. The SecurityException from withoutExit is
		// caught so that the test can go on.
		AppRunner.settle(1000);
		final String[] exit = new String[1];
		withoutExit(new Runnable() {
			@Override
			public void run() {
				try {
					index.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				} catch (SecurityException e) {
					exit[0] = e.getMessage();
				}
			}
		});
		assertEquals("exit 0", exit[0]);
		assertTrue(index.isFinishing());
		assertTrue(JpushReceiver.isExitApp);
	}

	private static Intent pushOpened() {
		// Imitates the broadcast the push SDK sends when a notification is tapped. The category is
		// the app's package, and setPackage limits delivery to this app's receivers. The title and
		// alert extras are what JpushShow must display.
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		push.addCategory("com.bradavo.order.meal");
		push.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		push.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "新品上架");
		push.putExtra(JPushInterface.EXTRA_ALERT, "老街小面馆上新了豌杂面");
		return push;
	}

	/**
	 * Starts JpushShow with the given intent and looks for both texts anywhere in its window. The
	 * full text list is the failure message.
	 */
	private static void assertShowsThePush(Intent show) {
		assertEquals(JpushShow.class.getName(), show.getComponent().getClassName());
		Activity shown = AppRunner.start(JpushShow.class, show);
		List<String> texts = AppRunner.texts(shown.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("新品上架"));
		assertTrue(texts.toString(), texts.contains("老街小面馆上新了豌杂面"));
	}

	@Test
	public void anOpenedPushStartsTheAppOrShowsTheMessage() {
		AppRunner.startServer();
		Application app = RuntimeEnvironment.getApplication();

		// Not running: through the splash, which hands the push to the home screen, which shows it.
		JpushReceiver.isExitApp = true;
		app.sendBroadcast(pushOpened());
		AppRunner.settle(200);
		// The receiver starts activities from the application context, so the intent is read from
		// the application's shadow.
		Intent start = shadowOf(app).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
		// Marks the guide as already shown so the splash goes on toward the home screen. commit
		// writes before the splash starts.
		app.getSharedPreferences("PREFERENCES_GUIDE_SHOW", 0).edit().putBoolean("isShowGuide", false).commit();
		final StartActivity splash = AppRunner.start(StartActivity.class, start);
		AppRunner.waitFor(10, () -> splash.isFinishing());
		Intent home = shadowOf(splash).getNextStartedActivity();
		// Whether the start ad has loaded by now varies, so the test follows the ad screen when
		// the splash chose it.
		if (IndexAdActivity.class.getName().equals(home.getComponent().getClassName())) {
			// the start ad was ready already: it passes the intent on
			final Activity ad = AppRunner.start(IndexAdActivity.class, home);
			AppRunner.waitFor(10, () -> ad.isFinishing());
			home = shadowOf(ad).getNextStartedActivity();
		}
		assertEquals(IndexActivity.class.getName(), home.getComponent().getClassName());
		IndexActivity index = AppRunner.start(IndexActivity.class, home);
		// Once the home screen is up, isExitApp is false, which is what sends the second push
		// straight to the message.
		assertFalse(JpushReceiver.isExitApp);
		assertShowsThePush(shadowOf(index).getNextStartedActivity());

		// Running: straight to the message.
		app.sendBroadcast(pushOpened());
		AppRunner.settle(200);
		// While running, the receiver starts JpushShow directly, without the splash.
		assertShowsThePush(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void losingTheNetworkShowsTheToast() {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the connectivity broadcast makes the app's receiver show the
		// toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppRunner.settle(200);
		assertEquals("当前没有可以使用的网络，请检查网络设置。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCrashIsLoggedAndHandedOnOnceAfterManyScreens() throws Exception {
		final List<Throwable> handedOn = new ArrayList<Throwable>();
		// The earlier default handler is kept for finally. The replacement only records what
		// reaches it, so the test sees how many times the crash handler passes a crash on.
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
		try {
			// External storage is reported as mounted before the crash, since the log is looked
			// for in CrashHandler.LOG_PATH afterwards.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			// Two screens are started so that the handler is installed twice. If the second
			// install took the crash handler itself as the one to pass to, handing on would
			// recurse into StackOverflowError, which the catch below turns into a failure.
			AppRunner.start(JpushShow.class, new Intent());
			AppRunner.start(JpushShow.class, new Intent());
			Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
			// The singleton CrashHandler must now be the default handler.
			assertSame(CrashHandler.getInstance(), installed);

			RuntimeException crash = new IllegalStateException("crash-4711");
			// Called directly on the test thread instead of by throwing, so the thread survives to
			// check the results.
			installed.uncaughtException(Thread.currentThread(), crash);
			// Exactly one hand-on, of the very same exception, reached the recording handler.
			assertEquals(1, handedOn.size());
			assertSame(crash, handedOn.get(0));
			assertEquals("应用遭遇不可修复异常，即将关闭，请重新打开。", ShadowToast.getTextOfLatestToast());
			File[] logs = new File(CrashHandler.LOG_PATH).listFiles();
			boolean logged = false;
			// Any log file that contains the message counts, and |= keeps a match found in an
			// earlier file.
			for (File log : logs) {
				logged |= new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("crash-4711");
			}
			assertTrue(logged);
		} catch (StackOverflowError e) {
			fail("the crash handler handed the crash on to itself");
		} finally {
			// Put back even when an assertion fails, so later tests keep the earlier handler.
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
	}
}
