/*
 * Drives the app's launch flow under Robolectric: launch() starts the launcher activity with the
 * local server running and waits for the splash to either finish or raise a dialog, and
 * launchAndNext() reads the screen it opened. Tests steer behaviour through JVM system properties
 * such as stub.location, stub.clientVersion and stub.forceUpdate. withProperty sets one only for
 * the length of a call. Each test checks which activity follows the splash, the guide or the start
 * ad, and the circle extras carried on (circleId, circleName, locationId). Within one test, data
 * stored by an earlier launch changes what a later launch does.
 */
package com.bradavo.cqtordermeal.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradavo.cqtordermeal.AppRunner;
import com.bradavo.cqtordermeal.activity.GuideActivity;
import com.bradavo.cqtordermeal.activity.IndexActivity;
import com.bradavo.cqtordermeal.activity.IndexAdActivity;
import com.bradavo.cqtordermeal.activity.SearchActivity;
import com.bradavo.cqtordermeal.activity.StartActivity;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.order.meal.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The splash (StartActivity), the first-run guide and the start ad. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** Starts the launcher activity as the system does and waits until it has moved on. */
	static StartActivity launch() {
		// The server is started before the activity so that it is already up when the splash runs.
		AppRunner.startServer();
		Application app = RuntimeEnvironment.getApplication();
		// Uses the package manager's launch intent so the splash is reached through the manifest's
		// launcher entry, as a home screen would reach it, rather than by naming the class.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		final StartActivity activity = AppRunner.start(StartActivity.class, launch);
		// The result of the wait is ignored here, so launch returns even when the limit of 10 runs
		// out. Callers then see whatever was started, possibly nothing. Finishing means the splash
		// handed off, and a dialog means it stopped to ask, as with the update dialog.
		AppRunner.waitFor(10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing() || ShadowDialog.getLatestDialog() != null;
			}
		});
		return activity;
	}

	static Intent launchAndNext() {
		// Takes the next intent from the shadow's queue of started activities. It gives null if
		// none was started, and reading it consumes it.
		return shadowOf(launch()).getNextStartedActivity();
	}

	/**
	 * Returns whatever run returns, and restores the earlier value in finally, so a failing
	 * assertion inside still leaves later tests with the default. A key that had no value before
	 * is cleared rather than set back. Nested calls restore the inner key first.
	 */
	static String withProperty(String key, String value, Callable<String> run) throws Exception {
		String old = System.getProperty(key);
		System.setProperty(key, value);
		try {
			return run.call();
		} finally {
			if (old == null) {
				System.clearProperty(key);
			} else {
				System.setProperty(key, old);
			}
		}
	}

	@Test
	public void laterLaunchesOpenTheStartAdOnceItIsLoadedAndItGoesOnHome() {
		final Application app = RuntimeEnvironment.getApplication();
		// On a fresh install the first launch goes to the guide. The same launch also loads the
		// start ad in the background, which the wait below sees through the stored flag
		// isGoAdActivity becoming "1".
		Intent first = launchAndNext();
		assertEquals(GuideActivity.class.getName(), first.getComponent().getClassName());
		// waitFor is asserted here because it gives true only once the condition held before the
		// limit.
		assertTrue(AppRunner.waitFor(10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "1".equals(Utils.getData("isGoAdActivity", app));
			}
		}));
		assertEquals("http://media.example/img/ad/start.png", Utils.getData("startAdUrl", app));

		// With the ad flag stored by the first launch, the next launch opens the ad screen
		// instead, with the same circle extras the guide got.
		Intent second = launchAndNext();
		assertEquals(IndexAdActivity.class.getName(), second.getComponent().getClassName());
		assertEquals("CIRCLE001", second.getStringExtra("circleId"));
		assertEquals("解放碑商圈", second.getStringExtra("circleName"));
		// The default stub location reads 29.5630, and the printed double drops the trailing zero,
		// so the extra reads 29.563.
		assertEquals("29.563,106.5516", second.getStringExtra("locationId"));

		// The ad screen finishes by itself after showing its image. The test waits for that, then
		// checks that the image was set and that the ad passed the circle extras on to the home
		// screen.
		final Activity ad = AppRunner.start(IndexAdActivity.class, second);
		assertTrue(AppRunner.waitFor(10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ad.isFinishing();
			}
		}));
		assertNotNull(((ImageView) ad.findViewById(R.id.ad_img)).getDrawable());
		Intent home = shadowOf(ad).getNextStartedActivity();
		assertEquals(IndexActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("CIRCLE001", home.getStringExtra("circleId"));
		assertEquals("解放碑商圈", home.getStringExtra("circleName"));
	}

	@Test
	public void theCircleIsTheOneWhosePolygonHoldsTheLocationElseTheDefault() throws Exception {
		// The location string is latitude, longitude, province, city, district and place. 106.5330
		// comes back as 106.533 because the parsed double is printed without its trailing zero.
		Intent inThird = launchWithLocation("29.5745,106.5330,重庆市,重庆市,江北区,观音桥步行街");
		assertEquals("CIRCLE003", inThird.getStringExtra("circleId"));
		assertEquals("观音桥商圈", inThird.getStringExtra("circleName"));
		assertEquals("29.5745,106.533", inThird.getStringExtra("locationId"));

		// Held by both the first and the second circle: the first listed wins.
		Intent inBoth = launchWithLocation("29.5620,106.5500,重庆市,重庆市,渝中区,较场口");
		assertEquals("CIRCLE001", inBoth.getStringExtra("circleId"));

		// In none (the stations now come from the cache): the default circle.
		Intent outside = launchWithLocation("29.6000,106.6000,重庆市,重庆市,江北区,江北城");
		// A point outside every polygon gets CIRCLE001, while locationId still carries the
		// device's own coordinates: 29.6000,106.6000 becomes 29.6,106.6.
		assertEquals("CIRCLE001", outside.getStringExtra("circleId"));
		assertEquals("解放碑商圈", outside.getStringExtra("circleName"));
		assertEquals("29.6,106.6", outside.getStringExtra("locationId"));
	}

	/**
	 * The one-slot array carries the intent out of the anonymous Callable, whose captured locals
	 * must be final. The Callable itself returns null only to fit withProperty.
	 */
	private static Intent launchWithLocation(String location) throws Exception {
		final Intent[] next = new Intent[1];
		withProperty("stub.location", location, new Callable<String>() {
			@Override
			public String call() {
				next[0] = launchAndNext();
				return null;
			}
		});
		return next[0];
	}

	@Test
	public void aNewerVersionShowsTheUpdateDialogThatCanBeSkipped() throws Exception {
		// A reported client version of 9.9 makes the splash stop at an update dialog, and launch()
		// returns once that dialog is the latest one.
		withProperty("stub.clientVersion", "9.9", new Callable<String>() {
			@Override
			public String call() {
				StartActivity start = launch();
				Dialog dialog = ShadowDialog.getLatestDialog();
				assertNotNull(dialog);
				assertEquals("1. 新增吃货券兑换\n2. 修复已知问题",
						((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
				TextView later = (TextView) dialog.findViewById(R.id.dialog_cancel);
				assertEquals("稍后再说", later.getText().toString());
				assertEquals("立即更新", ((TextView) dialog.findViewById(R.id.dialog_ok)).getText().toString());
				// Choosing later lets the splash go on as usual, here to the guide because this
				// test's app has not shown it yet, with the default circle.
				later.performClick();
				// The wait's result is ignored, and the intent check below fails if the splash did
				// not move on.
				AppRunner.waitFor(10, () -> start.isFinishing());
				Intent next = shadowOf(start).getNextStartedActivity();
				assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
				assertEquals("CIRCLE001", next.getStringExtra("circleId"));
				return null;
			}
		});
	}

	@Test
	public void aForcedUpdateOffersOnlyUpdateOrExit() throws Exception {
		// Both properties are set for the inner call only, and the inner withProperty restores
		// stub.clientVersion before the outer one restores stub.forceUpdate.
		withProperty("stub.forceUpdate", "Y", () -> withProperty("stub.clientVersion", "1.1", () -> {
			StartActivity start = launch();
			Dialog dialog = ShadowDialog.getLatestDialog();
			// In the forced case the cancel button reads exit instead of later.
			assertEquals("退出应用", ((TextView) dialog.findViewById(R.id.dialog_cancel)).getText().toString());
			// The update button opens the download page with ACTION_VIEW and finishes the splash.
			dialog.findViewById(R.id.dialog_ok).performClick();
			Intent view = shadowOf(start).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals("http://www.mealsite.example/otos/download.html", view.getDataString());
			assertTrue(start.isFinishing());
			// After pending work has had time to run, nothing else was started, so a forced update
			// never goes on to the guide or the home screen.
			AppRunner.settle(1000);
			assertNull(shadowOf(start).getNextStartedActivity());
			return null;
		}));
	}

	@Test
	public void theGuideGoesHomeFromItsLastPageWithTheSplashExtras() {
		Intent first = launchAndNext();
		// The guide is started with the very intent the splash produced, so the extras it forwards
		// are the splash's.
		GuideActivity guide = AppRunner.start(GuideActivity.class, first);
		View go = guide.findViewById(R.id.guide_start_btn);
		// The start button stays hidden until the last of the three pages. Index 2 is the third
		// page, since pages count from 0.
		assertEquals(View.GONE, go.getVisibility());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		assertEquals(View.VISIBLE, go.getVisibility());
		go.performClick();
		assertTrue(guide.isFinishing());
		Intent home = shadowOf(guide).getNextStartedActivity();
		assertEquals(IndexActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("CIRCLE001", home.getStringExtra("circleId"));
		assertEquals("解放碑商圈", home.getStringExtra("circleName"));
		assertEquals("29.563,106.5516", home.getStringExtra("locationId"));

		// Once the guide has been completed, a later launch goes somewhere other than the guide.
		Intent again = launchAndNext();
		assertFalse(GuideActivity.class.getName().equals(again.getComponent().getClassName()));
	}

	@Test
	public void offlineOnlyTheSplashStillAsksTheServer() {
		Application app = RuntimeEnvironment.getApplication();
		// A null active network makes the app see itself as offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Intent next = launchAndNext();
		// Offline, the splash shows the toast but still moves on with the default circle.
		assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
		assertEquals("CIRCLE001", next.getStringExtra("circleId"));

		// The toast is reset so that the next check proves the search produced its own toast.
		ShadowToast.reset();
		SearchActivity search = AppRunner.start(SearchActivity.class, new Intent(app, SearchActivity.class));
		((EditText) search.findViewById(R.id.as_search_et)).setText("鸡");
		search.findViewById(R.id.as_search_btn).performClick();
		assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
		// Gives pending work time to run before the list state is checked.
		AppRunner.settle(1500);
		assertEquals(View.VISIBLE, search.findViewById(R.id.as_list).getVisibility());
		ListView list = ((PullToRefreshListView) search.findViewById(R.id.as_list)).getRefreshableView();
		// An adapter count equal to the header plus footer views means the search produced no
		// result rows.
		assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());
		Dialog progress = ShadowDialog.getLatestDialog();
		// Any progress dialog was either never shown or is closed again.
		assertTrue(progress == null || !progress.isShowing());
	}
}
