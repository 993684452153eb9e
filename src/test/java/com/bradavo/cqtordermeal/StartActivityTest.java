/*
 * Checks that the manifest's launcher activity is StartActivity, and that on a first run it
 * finishes and opens GuideActivity with circleId "CIRCLE001" in the intent.
 */
package com.bradavo.cqtordermeal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bradavo.cqtordermeal.activity.GuideActivity;
import com.bradavo.cqtordermeal.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Test
	public void launcherActivityStartsAndOpensTheGuideOnFirstRun() {
		AppRunner.startServer();
		Application app = RuntimeEnvironment.getApplication();
		// Getting the launch intent from the package manager proves that the manifest really
		// declares StartActivity as the launcher.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
		final StartActivity activity = AppRunner.start(StartActivity.class, launch);
		// The result of waitFor is not checked. If the activity does not finish within about 10 s,
		// the assertions below fail instead.
		AppRunner.waitFor(10, new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		// Only the first activity started is inspected, so it must be the guide.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("CIRCLE001", next.getStringExtra("circleId"));
	}
}
