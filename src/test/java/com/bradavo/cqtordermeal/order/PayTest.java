/*
 * Covers paying for an order from the settlement screen: cash on delivery, a refused cash
 * confirmation, online pay with no cart loaded, and the Alipay and WeChat answers that leave an
 * order unpaid. SettlementTest.open and settle sign in and wait until the screen can order.
 * payOnline taps the online button and then a provider in the pay dialog. listedStatus follows the
 * intent the screen fired into a new order list and returns the texts of the M1101 merchant's row,
 * so each test can check the status, amount and pay way the server stored.
 */
package com.bradavo.cqtordermeal.order;

import static com.bradavo.cqtordermeal.order.SettlementTest.next;
import static com.bradavo.cqtordermeal.order.SettlementTest.open;
import static com.bradavo.cqtordermeal.order.SettlementTest.row;
import static com.bradavo.cqtordermeal.order.SettlementTest.rows;
import static com.bradavo.cqtordermeal.order.SettlementTest.screen;
import static com.bradavo.cqtordermeal.order.SettlementTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.bradavo.cqtordermeal.AppRunner;
import com.bradavo.cqtordermeal.activity.CouponSelectListActivity;
import com.bradavo.cqtordermeal.activity.OrderListActivity;
import com.bradavo.cqtordermeal.activity.OrderSettlementActivity;
import com.bradavo.order.meal.R;
import com.bradavo.order.meal.wxapi.WXPayEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

	/** Opens the order list the given activity started and returns the row of the M1101 order. */
	static String listedStatus(Intent list) {
		OrderListActivity orders = AppRunner.start(OrderListActivity.class, list);
		ListView lv = ((PullToRefreshListView) orders.findViewById(R.id.aol_list)).getRefreshableView();
		// The texts of the row come back joined by List.toString, so callers check them with
		// contains.
		return AppRunner.texts(row(rows(lv), "较场口快餐")).toString();
	}

	/** Taps online pay, then the given provider in the pay dialog. */
	static void payOnline(OrderSettlementActivity a, int provider) {
		a.findViewById(R.id.meal_to_payment_tv2).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Asserting the dialog shows before the click makes a missing dialog fail here instead of
		// with a NullPointerException.
		assertTrue(d.isShowing());
		d.findViewById(provider).performClick();
	}

	@Test
	public void cashOnDeliveryRespectsTheCouponPayWayAndConfirmsTheOrder() {
		OrderSettlementActivity a = open("U0605");
		// the preselected coupon is for online pay only
		assertTrue(screen(a), screen(a).contains("中西快餐8.5折"));
		// The coupon takes 15% off the dishes only: 18 × 0.85 = 15.3, plus 3 and 0.5 in fees gives
		// 18.8. 21.5 × 0.85 would not.
		assertTrue(screen(a), screen(a).contains("待付金额:¥18.8"));
		a.findViewById(R.id.meal_to_payment_tv).performClick();
		toast("亲,该吃货券只支持在线支付哟");
		// The cash button is refused with a toast while that coupon is chosen, and no screen is
		// started.
		assertNull(shadowOf(a).getNextStartedActivity());

		a.findViewById(R.id.part_2).performClick();
		Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
		CouponSelectListActivity coupons = AppRunner.start(CouponSelectListActivity.class, req);
		coupons.findViewById(R.id.right_button).performClick();
		// The coupon list's right button picks no coupon, and its result is handed back as the
		// system would, which frees the cash button.
		shadowOf(a).receiveResult(req, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());

		a.findViewById(R.id.meal_to_payment_tv).performClick();
		Intent list = next(a, OrderListActivity.class);
		toast("下单成功，请等待商家接单");
		assertEquals("settlement", list.getStringExtra("origin"));
		String row = listedStatus(list);
		assertTrue(row, row.contains("待接单"));
		// With no coupon the row shows the full 21.5 and the cash pay way.
		assertTrue(row, row.contains("¥21.5"));
		assertTrue(row, row.contains("货到付款"));
	}

	@Test
	public void aRefusedCashConfirmationSaysWhyAndCashCanBeTriedAgain() {
		final OrderSettlementActivity a = open("U0614");
		// Waits for the address to load first, since a cash order without one is stopped with a
		// toast (see SettlementTest).
		assertTrue(AppRunner.waitFor(10, () -> screen(a).contains("解放碑步行街")));
		a.findViewById(R.id.meal_to_payment_tv).performClick();
		// the order is created; its confirmation, sent on that reply, goes out for another account and is refused
		AppRunner.signIn(RuntimeEnvironment.getApplication(), "U0610", "13800000610", "123456");
		toast("订单不存在");
		assertTrue(a.findViewById(R.id.meal_to_payment_tv).isEnabled());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void onlinePayBeforeACartSaysTheDataIsWrong() {
		SettlementTest.signIn("U0610");
		// no merchant id: no cart is asked for
		OrderSettlementActivity a = AppRunner.start(OrderSettlementActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderSettlementActivity.class));
		// Without a merId no cart was loaded, so online pay is stopped with a toast and nothing is
		// started.
		payOnline(a, R.id.ali_pay);
		toast("服务器数据异常");
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void alipayAnswersUnpaidAndTheOrderStaysToPay() {
		OrderSettlementActivity a = open("U0602");
		payOnline(a, R.id.ali_pay);
		// The unpaid Alipay answer still moves on to the order list and finishes the settlement
		// screen, and the order stays unpaid.
		Intent list = next(a, OrderListActivity.class);
		toast("用户中途取消支付操作");
		assertTrue(a.isFinishing());
		String row = listedStatus(list);
		assertTrue(row, row.contains("待付款"));
	}

	@Test
	public void wechatAnswersUnpaidThroughItsEntryActivityAndTheBroadcast() {
		// settle returns the controller so the test can drive the screen's lifecycle while WeChat
		// has the foreground.
		ActivityController<OrderSettlementActivity> c = SettlementTest.settle("U0603");
		OrderSettlementActivity a = c.get();
		payOnline(a, R.id.wx_pay);
		Intent wx = next(a, WXPayEntryActivity.class);
		// WeChat takes over: the settlement page goes to the background, the entry page gets the answer
		c.pause().stop();
		WXPayEntryActivity entry = AppRunner.start(WXPayEntryActivity.class, wx);
		toast("用户取消支付");
		assertTrue(entry.isFinishing());
		boolean sent = false;
		for (Intent b : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// The entry activity must broadcast the com.wx.pay action before it finishes.
			sent |= "com.wx.pay".equals(b.getAction());
		}
		assertTrue(sent);
		// Nothing is started while the settlement screen is stopped; it opens the order list only
		// after the restart and resume below.
		assertNull(shadowOf(a).getNextStartedActivity());
		// back on the settlement page it opens the order list, where the order still waits for pay
		c.restart().start().resume();
		Intent list = next(a, OrderListActivity.class);
		assertTrue(a.isFinishing());
		String row = listedStatus(list);
		assertTrue(row, row.contains("待付款"));
		assertTrue(row, row.contains("在线支付"));
	}
}
