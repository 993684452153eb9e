package com.bradavo.cqtordermeal;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.bradavo.cqtordermeal.activity.GuideActivity;
import com.bradavo.order.meal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: runs the manifest's launcher activity with the stand-in server,
 * follows the screens it opens as far as they go (tapping through the first-run guide like a
 * user), then prints the texts of the screen it reached and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp")
public class StartApp {

	@Test
	public void run() throws Exception {
		AppRunner.startServer();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class
				.forName(launch.getComponent().getClassName());
		Activity current = AppRunner.start(launcher, launch);
		System.out.println("screen: " + current.getClass().getSimpleName());
		for (int i = 0; i < 5; i++) {
			AppRunner.settle(5000);
			if (current instanceof GuideActivity) {
				ViewPager pager = (ViewPager) current.findViewById(R.id.guide_viewpager);
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				current.findViewById(R.id.guide_start_btn).performClick();
			}
			Activity next = AppRunner.follow(current);
			if (next == null) {
				break;
			}
			current = next;
			System.out.println("screen: " + current.getClass().getSimpleName());
		}
		AppRunner.settle(5000);
		System.out.println("texts on " + current.getClass().getSimpleName() + ":");
		for (String text : AppRunner.texts(current.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
		AppRunner.screenshot(current, "target/start-screen.png");
		System.out.println("screenshot: target/start-screen.png");
	}
}
