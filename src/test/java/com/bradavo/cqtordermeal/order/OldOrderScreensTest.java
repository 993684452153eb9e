/*
 * Tests the older order screens under Robolectric. OrderManageActivity and
 * DeleteOrderManageActivity show pending and other tabs, DrawBackManageActivity shows refunds, and
 * a row opens OrderDetailActivity. Each test signs in a seeded account, finds rows by their texts
 * through SettlementTest's helpers, and then follows a flow. The flows are: pay a ticked order and
 * feed the pay page's result back with receiveResult, pay from a dialog, swipe an expired order
 * open and delete it, or tap a row and check the detail's bottom button. Screens that a click
 * would start are read from Robolectric's recorded intents and, where their behaviour matters,
 * started with that intent.
 */
package com.bradavo.cqtordermeal.order;

import static com.bradavo.cqtordermeal.order.SettlementTest.next;
import static com.bradavo.cqtordermeal.order.SettlementTest.row;
import static com.bradavo.cqtordermeal.order.SettlementTest.rows;
import static com.bradavo.cqtordermeal.order.SettlementTest.signIn;
import static com.bradavo.cqtordermeal.order.SettlementTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradavo.cqtordermeal.AppRunner;
import com.bradavo.cqtordermeal.account.PersonalCentreTest;
import com.bradavo.cqtordermeal.activity.CancelOrderActivity;
import com.bradavo.cqtordermeal.activity.DeleteOrderManageActivity;
import com.bradavo.cqtordermeal.activity.DrawBackManageActivity;
import com.bradavo.cqtordermeal.activity.OrderDetailActivity;
import com.bradavo.cqtordermeal.activity.OrderManageActivity;
import com.bradavo.cqtordermeal.activity.WebActivity;
import com.bradavo.cqtordermeal.model.respose.AliPayResult;
import com.bradavo.order.meal.R;
import com.bradavo.order.meal.wxapi.WXPayEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zy.zlistview.view.ZSwipeItem;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OldOrderScreensTest {

	/**
	 * Signs in before the screen starts, so its first load is made for that account.
	 */
	static <T extends android.app.Activity> T start(String uid, Class<T> cls) {
		signIn(uid);
		return AppRunner.start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** Opens the detail a row tapped and checks its bottom button: the order's own state. */
	static void assertDetailShows(Intent detail, String button, boolean enabled) {
		// The row's intent must carry the order id; the detail screen is started with that intent
		// as it is.
		assertNotNull(detail.getStringExtra("orderId"));
		OrderDetailActivity d = AppRunner.start(OrderDetailActivity.class, detail);
		final TextView btn = (TextView) d.findViewById(R.id.orderdetail_btn);
		// The wait's result is ignored so that the assertEquals below fails with both texts shown.
		AppRunner.waitFor(10, () -> button.equals(btn.getText().toString()));
		assertEquals(button, btn.getText().toString());
		// The button's text and its enabled state together say what the order allows.
		assertEquals(enabled, btn.isEnabled());
	}

	/** The texts of the list's pull-down header. */
	static List<String> header(ListView lv) {
		// Adapter position 0 is the pull-down header, so its texts give the refresh state.
		return AppRunner.texts(lv.getAdapter().getView(0, null, lv));
	}

	@Test
	public void aTypeExtraOpensItsTabAndTheListsFollowTheServer() {
		signIn("U0611");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DeleteOrderManageActivity.class);
		// The "type" extra "1" picks the tab the screen opens on.
		DeleteOrderManageActivity d = AppRunner.start(DeleteOrderManageActivity.class, i.putExtra("type", "1"));
		final ListView dl = (ListView) d.findViewById(R.id.list);
		row(rows(dl), "较场口快餐");
		// a pull down while the server can't be reached ends its header
		AppRunner.disconnect();
		PersonalCentreTest.pullDown(dl);
		assertEquals("[正在刷新...]", header(dl).toString());
		// The failed refresh must still end, with the header back on its idle text within the wait
		// of 5.
		assertTrue(AppRunner.waitFor(5, () -> header(dl).toString().equals("[下拉刷新]")));
		AppRunner.replyWith(null);

		signIn("U0609");
		i = new Intent(RuntimeEnvironment.getApplication(), OrderManageActivity.class);
		// The "type" extra "4" opens another tab, where U0609 has the 较场口快餐 order.
		OrderManageActivity m = AppRunner.start(OrderManageActivity.class, i.putExtra("type", "4"));
		final ListView ml = ((PullToRefreshListView) m.findViewById(R.id.list)).getRefreshableView();
		row(rows(ml), "较场口快餐");
		// an empty first page empties the list: here another account, with nothing in this tab, pulls down
		signIn("U0611");
		// The pull with false reloads the first page, now for U0611.
		AppRunner.pull((PullToRefreshListView) m.findViewById(R.id.list), false);
		// Adapter items minus header and footer views equal to zero means no order row is left.
		assertTrue(AppRunner.waitFor(10, () -> ml.getAdapter().getCount() - ml.getHeaderViewsCount() - ml.getFooterViewsCount() == 0));
	}

	@Test
	public void orderManagePaysTickedOrdersThroughThePayPageAndOpensRows() {
		OrderManageActivity a = start("U0609", OrderManageActivity.class);
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.list)).getRefreshableView();
		List<View> pending = rows(lv);
		assertEquals(2, pending.size());
		// The expired 较场口中餐厅 order shows its invalid marker.
		assertEquals(View.VISIBLE, row(pending, "较场口中餐厅").findViewById(R.id.order_Invalid).getVisibility());
		View toPay = row(pending, "较场口快餐");

		a.findViewById(R.id.batch_textview).performClick();
		// Batch pay with nothing ticked only shows the toast.
		toast("请选择要支付的订单");
		toPay.findViewById(R.id.pending_checkbox).performClick();
		a.findViewById(R.id.batch_textview).performClick();
		final OrderManageActivity oa = a;
		// The pay request is answered asynchronously, so the pay page's start is polled with peek,
		// which leaves the intent for the get below.
		assertTrue(AppRunner.waitFor(10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(oa).peekNextStartedActivityForResult() != null;
			}
		}));
		ShadowActivity.IntentForResult web = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(WebActivity.class.getName(), web.intent.getComponent().getClassName());
		// Request code 2 is the pay page's; the cancel screen below uses 1.
		assertEquals(2, web.requestCode);
		// The pay URL comes in the serialized result passed as "params".
		assertTrue(((AliPayResult) web.intent.getSerializableExtra("params")).getPayUrl().contains("pay/alipay"));
		// the user leaves the pay page unpaid
		WebActivity page = AppRunner.start(WebActivity.class, web.intent);
		page.findViewById(R.id.title_bar_left_imageview).performClick();
		// Robolectric does not deliver the pay page's result by itself, so the test feeds it back
		// to the list with the page's result code and intent.
		shadowOf(a).receiveResult(web.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		toast("很遗憾，支付失败");

		// per row: cancel, and a row opens its detail (on the reloaded list)
		AppRunner.settle(300);
		// The list reloads after the failed payment, so the rows are read again instead of reused.
		pending = rows(lv);
		toPay = row(pending, "较场口快餐");
		toPay.findViewById(R.id.cancel_order_button).performClick();
		ShadowActivity.IntentForResult cancel = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(CancelOrderActivity.class.getName(), cancel.intent.getComponent().getClassName());
		assertEquals(1, cancel.requestCode);

		// the processing tab holds the refunding order; its row opens a refunding detail
		a.findViewById(R.id.deal_with_textview).performClick();
		final ListView tab = lv;
		assertTrue(AppRunner.waitFor(10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(tab).size() == 1 && AppRunner.texts(rows(tab).get(0)).toString().contains("较场口快餐");
			}
		}));
		// Position 1 is the first data row, because position 0 is the header.
		lv.performItemClick(null, 1, 0);
		// A refunding order's detail shows its button disabled.
		assertDetailShows(next(a, OrderDetailActivity.class), "退款中", false);
	}

	@Test
	public void deleteOrderManageSwipesToDeleteAndPaysUnpaid() {
		// U0611 has two pending orders: the payable 较场口快餐 and the expired 较场口中餐厅.
		final DeleteOrderManageActivity a = start("U0611", DeleteOrderManageActivity.class);
		final ListView lv = (ListView) a.findViewById(R.id.list);
		List<View> pending = rows(lv);
		assertEquals(2, pending.size());

		// per-row pay with Alipay: unpaid, the list reloads
		row(pending, "较场口快餐").findViewById(R.id.pay_button).performClick();
		// The row's pay button opens a dialog to choose how to pay; choosing ali_pay is answered
		// here with a cancel toast.
		Dialog pay = ShadowDialog.getLatestDialog();
		pay.findViewById(R.id.ali_pay).performClick();
		toast("用户中途取消支付操作");

		// batch pay with WeChat: unpaid, its broadcast reloads the pending list
		pending = rows(lv);
		row(pending, "较场口快餐").findViewById(R.id.pending_checkbox).performClick();
		a.findViewById(R.id.batch_textview).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.wx_pay).performClick();
		// next gives the intent of the pay entry screen, which the test starts later by hand.
		Intent wx = next(a, WXPayEntryActivity.class);
		// Switching to the history tab first means the pending rows can only come back through the
		// reload that the pay result triggers.
		a.findViewById(R.id.history_order_textview).performClick();
		AppRunner.settle(500);
		AppRunner.start(WXPayEntryActivity.class, wx);
		toast("用户取消支付");
		// The list is back on two pending rows, with the first showing the pending amount label.
		assertTrue(AppRunner.waitFor(10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(lv).size() == 2 && AppRunner.texts(rows(lv).get(0)).toString().contains("待付金额");
			}
		}));

		// the pending order's row opens a payable detail
		pending = rows(lv);
		// Adding 1 to the index skips the header at position 0.
		lv.performItemClick(null, 1 + pending.indexOf(row(pending, "较场口快餐")), 0);
		// A pending order's detail offers payment, with the button enabled.
		assertDetailShows(next(a, OrderDetailActivity.class), "立即支付", true);

		// swipe the expired order open and delete it
		View expired = row(rows(lv), "较场口中餐厅");
		((ZSwipeItem) expired.findViewById(R.id.swipe_item)).open();
		// Tapping ll on the opened swipe item deletes the order, leaving one row.
		expired.findViewById(R.id.ll).performClick();
		toast("订单已删除");
		assertTrue(AppRunner.waitFor(10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(lv).size() == 1;
			}
		}));
	}

	@Test
	public void aTickStaysWithItsOrderWhenAnExpiredOneIsDeletedAndAnOrderWithoutPayTypeShows() {
		// U0613 has four orders here, among them the expired 较场口中餐厅 above 观音桥面馆.
		final OrderManageActivity a = start("U0613", OrderManageActivity.class);
		final ListView lv = ((PullToRefreshListView) a.findViewById(R.id.list)).getRefreshableView();
		assertEquals(4, rows(lv).size());
		row(rows(lv), "观音桥面馆").findViewById(R.id.pending_checkbox).performClick();

		// on the other order screen the same order is ticked and the expired one above it deleted
		DeleteOrderManageActivity d = AppRunner.start(DeleteOrderManageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DeleteOrderManageActivity.class));
		ListView dlv = (ListView) d.findViewById(R.id.list);
		// The same order is ticked on the second screen before the expired one is deleted there.
		row(rows(dlv), "观音桥面馆").findViewById(R.id.pending_checkbox).performClick();
		View expired = row(rows(dlv), "较场口中餐厅");
		((ZSwipeItem) expired.findViewById(R.id.swipe_item)).open();
		expired.findViewById(R.id.ll).performClick();
		toast("订单已删除");
		// The tick follows its order through the delete: 观音桥面馆 stays ticked, and 观音桥甜品站 does not
		// pick it up.
		assertTrue(ticked(row(rows(dlv), "观音桥面馆")));
		assertFalse(ticked(row(rows(dlv), "观音桥甜品站")));

		// pulled down, the first screen's list has the next order in the ticked one's place, unticked
		AppRunner.pull((PullToRefreshListView) a.findViewById(R.id.list), false);
		// Reloaded from the server, the first screen has 3 rows, with the deleted order gone.
		assertTrue(AppRunner.waitFor(10, () -> rows(lv).size() == 3));
		assertFalse(ticked(row(rows(lv), "观音桥甜品站")));

		// an order that came without a pay type is one to pay on delivery
		a.findViewById(R.id.order_textview).performClick();
		// The tab loads asynchronously, so the label on its first row is polled.
		assertTrue(AppRunner.waitFor(10, () -> AppRunner.texts(rows(lv).get(0)).contains("待付金额:")));
	}

	/**
	 * True when the row's pending checkbox is checked.
	 */
	static boolean ticked(View row) {
		return ((android.widget.CheckBox) row.findViewById(R.id.pending_checkbox)).isChecked();
	}

	@Test
	public void drawBackListsRefundsAndItsRowsOpenTheDetail() {
		// U0606's two refunds are one still refunding and one finished.
		DrawBackManageActivity a = start("U0606", DrawBackManageActivity.class);
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.list)).getRefreshableView();
		List<View> refunds = rows(lv);
		assertEquals(2, refunds.size());
		assertTrue(AppRunner.texts(row(refunds, "较场口快餐")).contains("退款中"));
		assertTrue(AppRunner.texts(row(refunds, "较场口中餐厅")).contains("退款完成"));
		// Adding 1 to the index skips the header; the finished refund's detail shows its button
		// disabled.
		lv.performItemClick(null, 1 + refunds.indexOf(row(refunds, "较场口中餐厅")), 0);
		assertDetailShows(next(a, OrderDetailActivity.class), "退款完毕", false);
	}
}
