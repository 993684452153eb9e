package com.bradavo.cqtordermeal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;

import com.bradavo.cqtordermeal.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Test
	public void launcherActivityStarts() {
		AppRunner.startServer();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
		StartActivity activity = AppRunner.start(StartActivity.class, launch);
		assertFalse(activity.isFinishing());
	}
}
