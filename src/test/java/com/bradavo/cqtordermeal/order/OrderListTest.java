/*
 * Exercises the order list screen for a signed-in user, both the in-progress tab and the done tab.
 * Rows are read through the pull-to-refresh list's inner ListView, and each status is checked for
 * the buttons it shows and what they start: pay dialog, cancel screen, QR dialog, detail screen or
 * the merchant's menu. Paging is checked by pulling in both directions, including a load-more that
 * fails and must keep its page number. open and list are also used by OrderDetailTest and
 * RouteTest to reach an order's detail.
 */
package com.bradavo.cqtordermeal.order;

import static com.bradavo.cqtordermeal.order.SettlementTest.next;
import static com.bradavo.cqtordermeal.order.SettlementTest.page;
import static com.bradavo.cqtordermeal.order.SettlementTest.row;
import static com.bradavo.cqtordermeal.order.SettlementTest.rows;
import static com.bradavo.cqtordermeal.order.SettlementTest.signIn;
import static com.bradavo.cqtordermeal.order.SettlementTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bradavo.cqtordermeal.AppRunner;
import com.bradavo.cqtordermeal.activity.CancelOrderActivity;
import com.bradavo.cqtordermeal.activity.FoodListActivity;
import com.bradavo.cqtordermeal.activity.OrderDetailActivity;
import com.bradavo.cqtordermeal.activity.OrderListActivity;
import com.bradavo.cqtordermeal.model.respose.MerItem;
import com.bradavo.order.meal.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

	static OrderListActivity open(String uid) {
		// Which orders the list shows depends on the uid signed in here; U0608, for instance, has
		// only an expired order to delete.
		signIn(uid);
		return AppRunner.start(OrderListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class));
	}

	static ListView list(OrderListActivity a) {
		// PullToRefreshListView wraps the real ListView; rows, adapters and header counts are read
		// from getRefreshableView.
		return ((PullToRefreshListView) a.findViewById(R.id.aol_list)).getRefreshableView();
	}

	@Test
	public void listShowsTabsAndActsOnEachOrderState() {
		OrderListActivity a = open("U0606");
		List<View> doing = rows(list(a));
		// U0606's in-progress tab holds three orders, one for each status looked up below.
		assertEquals(3, doing.size());
		View toPay = row(doing, "待付款");
		assertTrue(AppRunner.texts(toPay).toString().contains("在线支付"));
		assertEquals(View.VISIBLE, toPay.findViewById(R.id.aol_gopay_btn).getVisibility());
		View paid = row(doing, "待接单");
		assertEquals(View.VISIBLE, paid.findViewById(R.id.aol_cancel_btn).getVisibility());
		View onWay = row(doing, "配送中");
		// INVISIBLE rather than GONE: the row keeps the cancel button's space but does not show
		// it.
		assertEquals(View.INVISIBLE, onWay.findViewById(R.id.aol_cancel_btn).getVisibility());

		// pay a pending order: Alipay answers unpaid
		toPay.findViewById(R.id.aol_gopay_btn).performClick();
		Dialog pay = ShadowDialog.getLatestDialog();
		assertTrue(pay.isShowing());
		pay.findViewById(R.id.ali_pay).performClick();
		// The unpaid answer shows a toast and closes the pay dialog, and the list stays open.
		toast("用户中途取消支付操作");
		assertFalse(pay.isShowing());

		// cancel a paid order
		paid.findViewById(R.id.aol_cancel_btn).performClick();
		ShadowActivity.IntentForResult cancel = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(CancelOrderActivity.class.getName(), cancel.intent.getComponent().getClassName());
		// The list asks for the cancel result with request code 1, unlike the detail screen's 2.
		assertEquals(1, cancel.requestCode);
		assertNotNull(cancel.intent.getStringExtra("orderId"));

		// QR code of the order on its way
		onWay.findViewById(R.id.aol_qrcode_txt).performClick();
		AlertDialog qr = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(qr.isShowing());
		assertTrue(shadowOf(qr).getTitle().toString().startsWith("订单号：DD"));

		// a row opens its detail
		toPay.findViewById(R.id.aol_root).performClick();
		Intent detail = next(a, OrderDetailActivity.class);
		// The list marks the detail it opens with type 1.
		assertEquals(1, detail.getIntExtra("type", 0));
		assertTrue(detail.getStringExtra("orderId").startsWith("DD"));

		// pull down reloads, pull up finds no more
		AppRunner.pull((PullToRefreshListView) a.findViewById(R.id.aol_list), false);
		AppRunner.settle(500);
		assertEquals(3, rows(list(a)).size());
		AppRunner.pull((PullToRefreshListView) a.findViewById(R.id.aol_list), true);
		toast("没有更多数据了");

		// done tab: expired and finished orders; an expired one is ordered again
		a.findViewById(R.id.aol_tab_done_mod).performClick();
		final OrderListActivity la = a;
		assertTrue(AppRunner.waitFor(10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The poll waits for exactly two rows, so it does not pass while the list still
				// shows the three in-progress orders.
				return rows(list(la)).size() == 2;
			}
		}));
		List<View> done = rows(list(a));
		assertTrue(AppRunner.texts(row(done, "交易完毕")).toString().contains("较场口快餐"));
		// Tapping an expired order opens the merchant's menu again, with a MerItem for M2101 as
		// the MERITEM extra.
		row(done, "已失效").findViewById(R.id.aol_root).performClick();
		Intent again = next(a, FoodListActivity.class);
		assertEquals("M2101", ((MerItem) again.getSerializableExtra("MERITEM")).getMerId());
	}

	@Test
	public void aLoadMoreThatFailsIsAskedForAgain() {
		OrderListActivity a = open("U0606");
		assertEquals(3, rows(list(a)).size());
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.aol_list);
		// the server can't be reached, then its reply is no success
		AppRunner.disconnect();
		AppRunner.pull(ptr, true);
		AppRunner.settle(500);
		AppRunner.replyWith("{}");
		AppRunner.pull(ptr, true);
		AppRunner.settle(500);
		AppRunner.replyWith(null);
		// mCurrentPage stays 1 after both failures, so the next pull up asks for the same page
		// again instead of skipping one, and the rows are unchanged.
		assertEquals(1, page(a));
		assertEquals(3, rows(list(a)).size());
	}

	@Test
	public void expiredOrderIsDeleted() {
		// A separate user whose done tab holds only one order, the expired one, as the count of
		// zero below shows after it is deleted.
		final OrderListActivity a = open("U0608");
		a.findViewById(R.id.aol_tab_done_mod).performClick();
		View expired = row(rows(list(a)), "已失效");
		expired.findViewById(R.id.aol_del_btn).performClick();
		toast("订单已删除");
		// Counts adapter items minus headers and footers by hand, because rows would fail its own
		// wait on an empty list.
		assertEquals(0, list(a).getAdapter().getCount() - list(a).getHeaderViewsCount() - list(a).getFooterViewsCount());
		// gone on the server too
		OrderListActivity again = open("U0608");
		again.findViewById(R.id.aol_tab_done_mod).performClick();
		AppRunner.settle(1000);
		assertEquals(View.VISIBLE, again.findViewById(R.id.empty_mod).getVisibility());
	}
}
