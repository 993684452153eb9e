/*
 * Checks the courier route map that an order on its way opens from its detail. The test waits for
 * the three markers the map draws (start, courier, end), then checks their titles and positions
 * against the extras the detail passed. It presses refresh to ask for the courier again and
 * redraw, and checks that failed refreshes keep the route and show a toast. titles lists marker
 * titles in getMapScreenMarkers order, and the index-based assertions depend on that order.
 */
package com.bradavo.cqtordermeal.order;

import static com.bradavo.cqtordermeal.order.SettlementTest.next;
import static com.bradavo.cqtordermeal.order.SettlementTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.bradavo.cqtordermeal.AppRunner;
import com.bradavo.cqtordermeal.activity.OrderDetailActivity;
import com.bradavo.cqtordermeal.activity.RouteNavigationActivity;
import com.bradavo.order.meal.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RouteTest {

	static List<String> titles(AMap map) {
		List<String> out = new ArrayList<String>();
		for (Marker m : map.getMapScreenMarkers()) {
			out.add(m.getTitle());
		}
		return out;
	}

	@Test
	public void routeDrawsBothWalkingLegsAndRefreshRedrawsThem() {
		OrderDetailActivity d = OrderDetailTest.detail("配送中");
		d.findViewById(R.id.orderdetail_make).performClick();
		Intent route = next(d, RouteNavigationActivity.class);
		RouteNavigationActivity r = AppRunner.start(RouteNavigationActivity.class, route);
		final AMap map = ((MapView) r.findViewById(R.id.map)).getMap();
		assertTrue(AppRunner.waitFor(10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Drawing the route is asynchronous, so the test polls until all three markers
				// exist.
				return map.getMapScreenMarkers().size() == 3;
			}
		}));
		List<String> t = titles(map);
		assertEquals("起点", t.get(0));
		assertEquals("送餐员", t.get(1));
		// The end marker's title also carries the distance from the courier, so only its start is
		// compared.
		assertTrue(t.get(2), t.get(2).startsWith("终点，距送餐员约"));
		// the station is where the first leg starts, the address where the second ends
		assertEquals(106.5498, map.getMapScreenMarkers().get(0).getPosition().longitude, 1e-6);
		assertEquals(29.5630, map.getMapScreenMarkers().get(2).getPosition().latitude, 1e-6);

		// refresh asks where the courier is and redraws both legs
		final Marker old = map.getMapScreenMarkers().get(1);
		r.findViewById(R.id.title_bar_right_imageview).performClick();
		// The refresh button is disabled while a refresh runs.
		assertFalse(r.findViewById(R.id.title_bar_right_imageview).isEnabled());
		assertTrue(AppRunner.waitFor(10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return map.getMapScreenMarkers().size() == 3 && !map.getMapScreenMarkers().contains(old);
			}
		}));
		// Advancing the main looper's clock by 5 seconds enables the button again.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(r.findViewById(R.id.title_bar_right_imageview).isEnabled());

		// a refresh whose reply is no success keeps the route and says so
		AppRunner.replyWith("{}");
		r.findViewById(R.id.title_bar_right_imageview).performClick();
		toast("无法获取到更新数据，请稍后再试！");
		AppRunner.replyWith(null);
		// The failed refresh leaves the three markers already drawn.
		assertEquals(3, map.getMapScreenMarkers().size());
		// so does the server's error for a courier it doesn't know
		Intent other = new Intent(route).putExtra("delinum", "D0");
		final RouteNavigationActivity o = AppRunner.start(RouteNavigationActivity.class, other);
		assertTrue(AppRunner.waitFor(10, () -> ((MapView) o.findViewById(R.id.map)).getMap().getMapScreenMarkers().size() == 3));
		// toast only reads the latest toast, so the identical one from the earlier failure is
		// cleared first or the check would pass on it.
		ShadowToast.reset();
		o.findViewById(R.id.title_bar_right_imageview).performClick();
		toast("无法获取到更新数据，请稍后再试！");
	}
}
