/*
 * Tests cancelling a paid order and the refund list it then shows up in, under Robolectric. The
 * order list's cancel button starts CancelOrderActivity for a result; the test reads the recorded
 * intent, starts that screen itself, and brings the list back through its ActivityController to
 * see it reload. Failing replies come from AppRunner.disconnect or from a canned replyWith body,
 * and replyWith(null) undoes them. Rows are found by their texts with SettlementTest's row and
 * rows helpers.
 */
package com.bradavo.cqtordermeal.order;

import static com.bradavo.cqtordermeal.order.SettlementTest.page;
import static com.bradavo.cqtordermeal.order.SettlementTest.row;
import static com.bradavo.cqtordermeal.order.SettlementTest.rows;
import static com.bradavo.cqtordermeal.order.SettlementTest.signIn;
import static com.bradavo.cqtordermeal.order.SettlementTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.bradavo.cqtordermeal.AppRunner;
import com.bradavo.cqtordermeal.activity.CancelOrderActivity;
import com.bradavo.cqtordermeal.activity.OrderListActivity;
import com.bradavo.cqtordermeal.activity.RefundListActivity;
import com.bradavo.order.meal.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CancelRefundTest {

	@Test
	public void cancelNeedsAReasonAndTurnsThePaidOrderIntoARefund() {
		signIn("U0607");
		// The controller is kept so the list can be stopped while the cancel screen is up and
		// later brought back through restart, start and resume, the order in which Android calls
		// them on return.
		ActivityController<OrderListActivity> lc = Robolectric.buildActivity(OrderListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class)).setup();
		final OrderListActivity list = lc.get();
		// The row is picked by its status text; its cancel button starts the cancel screen for a
		// result.
		row(rows(OrderListTest.list(list)), "待接单").findViewById(R.id.aol_cancel_btn).performClick();
		ShadowActivity.IntentForResult req = shadowOf(list).getNextStartedActivityForResult();
		// Stopping the list as the cancel screen covers it makes the later restart run the list's
		// return path.
		lc.pause().stop();
		final CancelOrderActivity c = AppRunner.start(CancelOrderActivity.class, req.intent);
		final Spinner reasons = (Spinner) c.findViewById(R.id.reason_spinner);
		// The reasons come from the server, and the spinner has no adapter until they arrive;
		// confirmBeforeAnyReasonCameLeavesTheReasonToTheServer shows the case where they never do.
		assertTrue(AppRunner.waitFor(10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return reasons.getAdapter() != null;
			}
		}));
		assertEquals(4, reasons.getAdapter().getCount());
		assertEquals("不想要了", reasons.getAdapter().getItem(0));
		// "其他" is chosen first and needs text
		assertEquals("其他", reasons.getSelectedItem());
		EditText other = (EditText) c.findViewById(R.id.other_reason_edittext);
		// The free-text field shows because "其他" is selected.
		assertEquals(View.VISIBLE, other.getVisibility());
		c.findViewById(R.id.confirm_button).performClick();
		toast("请输入原因");
		// An empty reason keeps the screen open.
		assertFalse(c.isFinishing());

		other.setText("送错地址了");
		c.findViewById(R.id.confirm_button).performClick();
		toast("订单已取消，退款将原路返回");
		assertTrue(c.isFinishing());
		// RESULT_OK is the code the list receives once the cancel screen finishes.
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());

		// back on the list the order has left the doing tab
		lc.restart().start().resume();
		// The resumed list reloads, and the cancelled order leaving it drops the count to 2.
		assertTrue(AppRunner.waitFor(10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return OrderListTest.list(list).getAdapter().getCount() == 2;
			}
		}));
		// and is in the refund list
		RefundListActivity refunds = AppRunner.start(RefundListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RefundListActivity.class));
		// The refund row shows the refunding status and the amount paid.
		String r = AppRunner.texts(row(rows(((PullToRefreshListView) refunds.findViewById(R.id.afl_list)).getRefreshableView()), "较场口快餐")).toString();
		assertTrue(r, r.contains("退款中"));
		assertTrue(r, r.contains("¥21.5"));
	}

	@Test
	public void confirmBeforeAnyReasonCameLeavesTheReasonToTheServer() {
		OrderListActivity list = OrderListTest.open("U0606");
		row(rows(OrderListTest.list(list)), "待接单").findViewById(R.id.aol_cancel_btn).performClick();
		Intent req = shadowOf(list).getNextStartedActivityForResult().intent;
		// the reasons can't be had
		AppRunner.disconnect();
		CancelOrderActivity c = AppRunner.start(CancelOrderActivity.class, req);
		AppRunner.settle(500);
		AppRunner.replyWith(null);
		assertNull(((Spinner) c.findViewById(R.id.reason_spinner)).getAdapter());
		c.findViewById(R.id.confirm_button).performClick();
		toast("请选择取消原因");
		assertFalse(c.isFinishing());
	}

	/**
	 * U0606 has one refunding and one refunded order, both on the first page.
	 */
	@Test
	public void refundListShowsRefundingAndRefundedOrdersPaged() {
		signIn("U0606");
		RefundListActivity a = AppRunner.start(RefundListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RefundListActivity.class));
		assertEquals("退款记录", ((android.widget.TextView) a.findViewById(R.id.center_context)).getText().toString());
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.afl_list)).getRefreshableView();
		List<View> rs = rows(lv);
		assertEquals(2, rs.size());
		String doing = AppRunner.texts(row(rs, "较场口快餐")).toString();
		assertTrue(doing, doing.contains("退款中"));
		assertTrue(doing, doing.contains("在线支付"));
		String done = AppRunner.texts(row(rs, "较场口中餐厅")).toString();
		assertTrue(done, done.contains("退款完毕"));
		assertTrue(done, done.contains("下单时间："));
		// load more: no second page, asked for again next time
		AppRunner.pull((PullToRefreshListView) a.findViewById(R.id.afl_list), true);
		toast("没有更多数据了");
		// The empty second page leaves 2 rows and page(a) at 1, so the next load asks for page 2
		// again.
		assertEquals(2, rows(lv).size());
		assertEquals(1, page(a));
		// a load more that fails, or gets a reply that is no success, is asked for again too
		AppRunner.disconnect();
		AppRunner.pull((PullToRefreshListView) a.findViewById(R.id.afl_list), true);
		AppRunner.settle(500);
		// A body with no returnCode field, unlike the server's success replies, so this pull gets
		// an answer that is not a success.
		AppRunner.replyWith("{}");
		AppRunner.pull((PullToRefreshListView) a.findViewById(R.id.afl_list), true);
		AppRunner.settle(500);
		AppRunner.replyWith(null);
		// Neither the failed pull nor the unsuccessful reply moved the page on or added rows.
		assertEquals(1, page(a));
		assertEquals(2, rows(lv).size());
	}
}
