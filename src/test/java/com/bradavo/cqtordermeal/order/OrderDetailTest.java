/*
 * Drives the order detail screen under Robolectric and reaches it the way a user does. It signs
 * in, opens the order list, taps a row and starts the activity from the intent the list fired.
 * Each test picks an order by the status text of its row, then checks the amounts and labels shown
 * and what the buttons start: the cancel screen for a result, the pay dialog, dial intents and the
 * route screen. Waiting is done by the polling helpers from SettlementTest, so assertions follow
 * the asynchronous server replies instead of fixed sleeps.
 */
package com.bradavo.cqtordermeal.order;

import static com.bradavo.cqtordermeal.order.SettlementTest.next;
import static com.bradavo.cqtordermeal.order.SettlementTest.row;
import static com.bradavo.cqtordermeal.order.SettlementTest.rows;
import static com.bradavo.cqtordermeal.order.SettlementTest.screen;
import static com.bradavo.cqtordermeal.order.SettlementTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.bradavo.cqtordermeal.AppRunner;
import com.bradavo.cqtordermeal.activity.CancelOrderActivity;
import com.bradavo.cqtordermeal.activity.OrderDetailActivity;
import com.bradavo.cqtordermeal.activity.OrderListActivity;
import com.bradavo.cqtordermeal.activity.RouteNavigationActivity;
import com.bradavo.order.meal.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

	/** Opens the detail of the order in the given state from U0606's order list, as a tap on its row does. */
	static OrderDetailActivity detail(String status) {
		OrderListActivity list = OrderListTest.open("U0606");
		// row throws an AssertionError when no row holds the status, so a missing seeded order
		// fails here, before any detail is started.
		row(rows(OrderListTest.list(list)), status).findViewById(R.id.aol_root).performClick();
		// next drains the list's started intents until one targets OrderDetailActivity, so the
		// detail gets exactly the orderId and type extras the list put on it.
		final OrderDetailActivity d = AppRunner.start(OrderDetailActivity.class, next(list, OrderDetailActivity.class));
		assertTrue(AppRunner.waitFor(10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The merchant name only appears once the detail reply has been bound, so this
				// poll marks the screen as filled; if it never shows, waitFor returns false and
				// the assertTrue fails.
				return screen(d).contains("较场口");
			}
		}));
		return d;
	}

	static String text(Activity a, int id) {
		// The cast is unchecked, so the id must name a TextView in the activity's current layout;
		// an id missing from it gives a null and a NullPointerException here.
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void pendingOrderShowsItsMoneyAndIsPaidOrCancelled() {
		OrderDetailActivity d = detail("待付款");
		String s = screen(d);
		assertTrue(s, s.contains("土豆烧鸡饭"));
		assertTrue(s, s.contains("• 联系人：赵先生"));
		// The four amounts must add up: 18.00 for the dishes, plus 3.00 and 0.50 for the two fees,
		// gives the 21.50 asserted as the amount to pay.
		assertEquals("¥18.00", text(d, R.id.orderdetail_total));
		assertEquals("¥3.00", text(d, R.id.orderdetail_psf));
		assertEquals("¥0.50", text(d, R.id.orderdetail_chf));
		assertEquals("¥21.50", text(d, R.id.orderdetail_realpay));
		assertEquals("待付金额:", text(d, R.id.orderdetail_paynomeydes));
		assertEquals("立即支付", text(d, R.id.orderdetail_btn));
		assertEquals(View.GONE, d.findViewById(R.id.title_bar_right_imageview).getVisibility());

		// the title button cancels
		d.findViewById(R.id.title_bar_right_btn).performClick();
		// getNextStartedActivityForResult removes the request from the shadow's queue, so later
		// checks only see activities started after this one.
		ShadowActivity.IntentForResult cancel = shadowOf(d).getNextStartedActivityForResult();
		assertEquals(CancelOrderActivity.class.getName(), cancel.intent.getComponent().getClassName());
		// The detail screen asks for the cancel result with request code 2, while the list's
		// cancel button uses 1 (see OrderListTest).
		assertEquals(2, cancel.requestCode);

		// pay: Alipay answers unpaid (6001, no toast here), the order list opens
		d.findViewById(R.id.orderdetail_btn).performClick();
		// getLatestDialog returns the most recent dialog Robolectric recorded, which here is the
		// pay chooser just opened by the button.
		Dialog pay = ShadowDialog.getLatestDialog();
		pay.findViewById(R.id.ali_pay).performClick();
		// Even an unpaid answer sends the user on to the order list and finishes the detail
		// screen.
		next(d, OrderListActivity.class);
		assertTrue(d.isFinishing());
	}

	@Test
	public void aReplyThatIsNoSuccessShowsNoOrder() {
		// Only signs in, without opening the list, because the order id used below is one the
		// server has no record of.
		SettlementTest.signIn("U0606");
		// an order the server doesn't know: its error reply
		Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
		i.putExtra("orderId", "DD0");
		// type goes in as an int extra; the list passes 1 for the rows it opens, as OrderListTest
		// asserts.
		i.putExtra("type", 2);
		OrderDetailActivity d = AppRunner.start(OrderDetailActivity.class, i);
		// The check that follows is for something absent, so there is no condition to poll on; a
		// fixed settle gives the error reply time to arrive.
		AppRunner.settle(500);
		assertFalse(screen(d), screen(d).contains("• 订单号"));
		// a reply without a result
		AppRunner.replyWith("{}");
		d = AppRunner.start(OrderDetailActivity.class, i);
		AppRunner.settle(500);
		AppRunner.replyWith(null);
		assertFalse(screen(d), screen(d).contains("• 订单号"));
	}

	@Test
	public void paidOrderIsCancelledThroughTheCancelScreen() {
		OrderDetailActivity d = detail("待接单");
		assertEquals("取消订单", text(d, R.id.orderdetail_btn));
		assertEquals(View.GONE, d.findViewById(R.id.title_bar_right_btn).getVisibility());
		d.findViewById(R.id.orderdetail_btn).performClick();
		ShadowActivity.IntentForResult cancel = shadowOf(d).getNextStartedActivityForResult();
		assertEquals(CancelOrderActivity.class.getName(), cancel.intent.getComponent().getClassName());
		// A cancelled result leaves the detail open, and only RESULT_OK finishes it; both go to
		// the same request through receiveResult, as the system would deliver them.
		shadowOf(d).receiveResult(cancel.intent, Activity.RESULT_CANCELED, null);
		assertTrue(!d.isFinishing());
		shadowOf(d).receiveResult(cancel.intent, Activity.RESULT_OK, null);
		assertTrue(d.isFinishing());
	}

	@Test
	public void orderOnItsWayShowsQrCallsAndRoute() {
		OrderDetailActivity d = detail("配送中");
		// For an order on its way the main button is hidden; only the separate cancel button
		// stays, and it answers with a toast instead of opening the cancel screen.
		assertEquals(View.GONE, d.findViewById(R.id.orderdetail_btn).getVisibility());
		d.findViewById(R.id.orderdetail_cancelbtn).performClick();
		toast("您的订单已在配送途中，暂时无法取消订单");

		d.findViewById(R.id.title_bar_right_imageview).performClick();
		// The title bar image opens the QR dialog, whose title starts with the order number.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().startsWith("订单号：DD"));

		// call the courier, then the service
		assertEquals(View.VISIBLE, d.findViewById(R.id.contact_send_person).getVisibility());
		d.findViewById(R.id.contact_send_person).performClick();
		// OK is clicked twice on this same dialog object, and the second click must dial the
		// service number, so the screen reuses one call dialog and swaps the number it shows.
		Dialog call = ShadowDialog.getLatestDialog();
		assertTrue(AppRunner.texts(call.getWindow().getDecorView()).contains("13900000001"));
		call.findViewById(R.id.call_dialog_ok).performClick();
		Intent dial = shadowOf(d).getNextStartedActivity();
		assertEquals("tel:13900000001", dial.getData().toString());
		d.findViewById(R.id.contact_server_person).performClick();
		call.findViewById(R.id.call_dialog_ok).performClick();
		assertEquals("tel:555-0100", shadowOf(d).getNextStartedActivity().getData().toString());

		// the middle step opens the courier's route
		d.findViewById(R.id.orderdetail_make).performClick();
		// The route intent carries the courier id and positions as "longitude,latitude" strings.
		// RouteTest relies on this order when it reads 106.5498 as the start marker's longitude.
		Intent route = next(d, RouteNavigationActivity.class);
		assertEquals("D001", route.getStringExtra("delinum"));
		assertEquals("106.5498,29.5612", route.getStringExtra("staticzcd"));
		assertEquals("106.5516,29.5630", route.getStringExtra("deliZcdAddr"));
		// The courier's own position is only checked to be a pair, since its value is not fixed by
		// the test.
		assertTrue(route.getStringExtra("delizcd").contains(","));
	}
}
