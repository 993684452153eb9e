package com.bradavo.cqtordermeal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import com.android.volley.AuthFailureError;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.bradavo.cqtordermeal.http.volley.CqtVolleyUtil;
import com.bradavo.cqtordermeal.util.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * Runs the app's screens under Robolectric against the stand-in server: starts activities as the
 * app starts them, lets the main looper and the network run, and reads what a screen shows.
 */
public class AppRunner {

	/** Starts the stand-in server (once per JVM). */
	public static void startServer() {
		StubServer.start();
		freshQueue();
	}

	/**
	 * The app keeps one request queue in a static field; one that an earlier test left (whose
	 * replies went with that test's main looper) is replaced, as a new process starts with none.
	 */
	private static void freshQueue() {
		try {
			Field app = CqtVolleyUtil.class.getDeclaredField("mApp");
			app.setAccessible(true);
			if (app.get(CqtVolleyUtil.getInstance()) != RuntimeEnvironment.getApplication()) {
				dropQueue();
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Stops and drops the app's request queue, if it has one; gives the field that holds it. */
	private static Field dropQueue() throws ReflectiveOperationException {
		Field queue = CqtVolleyUtil.class.getDeclaredField("mQueue");
		queue.setAccessible(true);
		CqtVolleyUtil volley = CqtVolleyUtil.getInstance();
		if (queue.get(volley) != null) {
			((RequestQueue) queue.get(volley)).stop();
			queue.set(volley, null);
		}
		return queue;
	}

	/**
	 * The URLs of the requests that the app finishes from now on, through a new request queue, as
	 * a new process has.
	 */
	public static List<String> finishedUrls() {
		final List<String> urls = new CopyOnWriteArrayList<String>();
		network(null).addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
			@Override
			public void onRequestFinished(Request<Object> request) {
				urls.add(request.getUrl());
			}
		});
		return urls;
	}

	/**
	 * From now on every request of the app gets the given reply (status 200) in place of the
	 * stand-in server's, through a new request queue; null goes back to the server. Gives the
	 * bodies of the requests so answered, in order.
	 */
	public static List<String> replyWith(final String body) {
		final List<String> sent = new CopyOnWriteArrayList<String>();
		network(body == null ? null : request -> {
			try {
				sent.add(request.getBody() == null ? "" : new String(request.getBody(), StandardCharsets.UTF_8));
			} catch (AuthFailureError e) {
				throw new RuntimeException(e);
			}
			return new NetworkResponse(body.getBytes(StandardCharsets.UTF_8));
		});
		return sent;
	}

	/** From now on every request of the app fails as with the connection lost, until replyWith(null). */
	public static void disconnect() {
		network(request -> {
			throw new NoConnectionError();
		});
	}

	/**
	 * Gives the app a new request queue through the given network, or to the server when null;
	 * gives that queue.
	 */
	private static RequestQueue network(Network network) {
		try {
			Field queue = dropQueue();
			CqtVolleyUtil volley = CqtVolleyUtil.getInstance();
			volley.init(RuntimeEnvironment.getApplication());
			if (network != null) {
				((RequestQueue) queue.get(volley)).stop();
				RequestQueue swapped = new RequestQueue(new NoCache(), network);
				swapped.start();
				queue.set(volley, swapped);
			}
			return (RequestQueue) queue.get(volley);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Creates, starts and resumes an activity with the given intent. */
	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		freshQueue();
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		return controller.get();
	}

	/**
	 * Runs the main looper, its clock in steps of 100 ms and the network (100 ms of real time a
	 * step) until the condition holds; false when it still doesn't after about the given seconds.
	 * (Robolectric's clock stands in for System.currentTimeMillis here, so steps are counted.)
	 */
	public static boolean waitFor(int seconds, Callable<Boolean> condition) {
		try {
			for (int step = 0; step < seconds * 10; step++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				if (condition.call()) {
					return true;
				}
				Thread.sleep(100);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return false;
	}

	/** Lets the main looper, its clock and the network run for about the given time. */
	public static void settle(int millis) {
		waitFor((millis + 999) / 1000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return false;
			}
		});
	}

	/** Stores a logged-in user under "users", as a login does. */
	public static void signIn(Context context, String uid, String tele, String password) {
		Utils.savaData("{\"uid\":\"" + uid + "\",\"username\":\"" + tele + "\",\"tele\":\"" + tele
				+ "\",\"integral\":\"0\",\"sex\":\"2\",\"password\":\"" + password + "\"}", "users", context);
	}

	/** The next activity the given one started, started in turn; null when it started none. */
	public static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			return null;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class
					.forName(next.getComponent().getClassName());
			return start(cls, next);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** What a finished pull gesture does: hands the list to its refresh listener (up loads more). */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void pull(PullToRefreshBase list, boolean up) {
		try {
			Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
			f.setAccessible(true);
			PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) f.get(list);
			if (up) {
				l.onPullUpToRefresh(list);
			} else {
				l.onPullDownToRefresh(list);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** The texts of the shown TextViews (and Buttons, EditTexts) of a view tree, in order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) {
				out.add(t.toString().trim());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** Draws the activity's window into a PNG file (needs Robolectric's native graphics mode). */
	public static void screenshot(Activity activity, String path) throws IOException {
		View root = activity.getWindow().getDecorView();
		int w = root.getWidth() > 0 ? root.getWidth() : 480;
		int h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(path);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
