package com.bradavo.cqtordermeal.merchant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.Callable;

import com.android.volley.RequestQueue;
import com.bradavo.cqtordermeal.AppRunner;
import com.bradavo.cqtordermeal.activity.LoginOrRegisterActivity;
import com.bradavo.cqtordermeal.http.volley.CqtVolleyUtil;
import com.bradavo.cqtordermeal.model.respose.MerItem;
import com.bradavo.order.meal.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Small helpers of the merchant and menu tests. */
class Shop {

	/** The merchant row the home list hands on as MERITEM. */
	static MerItem mer(String merId, String merName, String openSts) {
		MerItem m = new MerItem();
		m.setMerId(merId);
		m.setMerName(merName);
		m.setMerOpenSts(openSts);
		return m;
	}

	static Intent intent(Class<? extends Activity> cls, MerItem m) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
		i.putExtra("MERITEM", m);
		return i;
	}

	/** Starts an activity and keeps its controller, to bring it back later. */
	static <T extends Activity> ActivityController<T> launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** The user comes back to the activity from one it started. */
	static void comeBack(ActivityController<?> c) {
		c.pause().stop().restart().start().resume();
	}

	/** Logs in on the login screen the activity just started, as the user does. */
	static void logIn(Activity from, String tele, String password) {
		// the login form sends the phone's device id, which this device needs to have
		shadowOf((TelephonyManager) from.getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("860000000000500");
		final Activity login = AppRunner.follow(from);
		if (!(login instanceof LoginOrRegisterActivity)) {
			throw new AssertionError("no login screen but " + login);
		}
		type(login, R.id.username_hint_et, tele);
		type(login, R.id.password_hint_edittext, password);
		tap(login.findViewById(R.id.confirm_button));
		until(() -> login.isFinishing());
	}

	/** Does the step with the connection lost and lets its requests fail. */
	static <T> T failing(Callable<T> step) {
		AppRunner.disconnect();
		try {
			T result = step.call();
			quiet();
			return result;
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			AppRunner.replyWith(null);
		}
	}

	static void failing(Runnable step) {
		failing(() -> {
			step.run();
			return null;
		});
	}

	/** Waits until the condition holds, failing the test when it doesn't. */
	static void until(Callable<Boolean> condition) {
		if (!AppRunner.waitFor(10, condition)) {
			throw new AssertionError("condition not reached");
		}
	}

	/** Until the screen shows the text somewhere. */
	static void untilShown(final View root, final String text) {
		if (!AppRunner.waitFor(10, () -> AppRunner.texts(root).contains(text))) {
			throw new AssertionError(text + " not shown in " + AppRunner.texts(root));
		}
	}

	/** Taps the view (the button itself where a badge wraps it) and waits for the requests it sends. */
	static void tap(View v) {
		if (!v.hasOnClickListeners() && v instanceof ViewGroup
				&& ((ViewGroup) v).getChildAt(0).getId() == v.getId()) {
			v = ((ViewGroup) v).getChildAt(0);
		}
		if (!v.performClick()) {
			throw new AssertionError("nothing handles the tap on " + v);
		}
		quiet();
	}

	/** The shown row of a list holding a view with the given id and text. */
	static View row(ViewGroup list, int id, String text) {
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			View t = child.findViewById(id);
			if (t instanceof TextView && text.equals(((TextView) t).getText().toString())) {
				return child;
			}
		}
		throw new AssertionError("no row " + text + " in " + AppRunner.texts(list));
	}

	/** Types into a field, as a user does after tapping it (which focuses it). */
	static void type(Activity a, int id, String text) {
		View field = a.findViewById(id);
		field.requestFocus();
		shadowOf(a).setCurrentFocus(field);
		((TextView) field).setText(text);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Lets the requests still under way finish and deliver. Volley holds back every later call to
	 * the same gateway address until the earlier one is delivered on the main looper, and the
	 * request queue outlives the test: a test that ends before delivery would stall the next.
	 */
	static void quiet() {
		try {
			Field q = CqtVolleyUtil.class.getDeclaredField("mQueue");
			q.setAccessible(true);
			final Object queue = q.get(CqtVolleyUtil.getInstance());
			if (queue == null) {
				return;
			}
			Field f = RequestQueue.class.getDeclaredField("mCurrentRequests");
			f.setAccessible(true);
			final Set<?> current = (Set<?>) f.get(queue);
			AppRunner.waitFor(10, () -> {
				synchronized (current) {
					return current.isEmpty();
				}
			});
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

}
