/*
 * Holds the settlement screen's tests together with the helpers the other order tests import
 * statically. The helpers cover sign-in, opening the settlement screen, polling for toasts,
 * started activities and list rows, and reading a list screen's page counter. Every waiting helper
 * asserts the result of AppRunner.waitFor, so a condition that is never met fails the calling test
 * inside the helper. The tests walk the settlement flow: cart, fees and coupon shown, coupons and
 * addresses chosen through their own screens with results handed back by hand, checks on remarks,
 * phone and invoice, and the rules that block an order.
 */
package com.bradavo.cqtordermeal.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bradavo.cqtordermeal.AppRunner;
import com.bradavo.cqtordermeal.activity.AddressManageActivity;
import com.bradavo.cqtordermeal.activity.CouponSelectListActivity;
import com.bradavo.cqtordermeal.activity.OrderListActivity;
import com.bradavo.cqtordermeal.activity.OrderSettlementActivity;
import com.bradavo.cqtordermeal.util.HttpConstants;
import com.bradavo.order.meal.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettlementTest {

	/**
	 * A stand-in address that answers any request with JSON that is no gateway reply: no code, no
	 * result. Used where a later request must fail while an earlier one is still in flight, which
	 * AppRunner.replyWith (a new request queue) would drop.
	 */
	private static final String NOT_THE_GATEWAY = "http://news.example/?a=dcnewsList";

	/** The page a list screen asks for next (its mCurrentPage). */
	static int page(Activity a) {
		try {
			// getDeclaredField only searches the runtime class itself, so that activity class must
			// declare mCurrentPage and not inherit it.
			java.lang.reflect.Field f = a.getClass().getDeclaredField("mCurrentPage");
			f.setAccessible(true);
			return f.getInt(a);
		} catch (ReflectiveOperationException e) {
			// The reflective failure is wrapped unchecked, so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}

	/** Starts the stand-in server and signs a seeded user in. */
	static void signIn(String uid) {
		AppRunner.startServer();
		// The phone is "138000006" followed by the uid from index 3 on; for "U0610" that is the
		// same number PayTest gives AppRunner.signIn. uid must have at least three characters.
		AppRunner.signIn(RuntimeEnvironment.getApplication(), uid, "138000006" + uid.substring(3), "123456");
	}

	/** Signs the user in and opens the settlement of M1101 as the menu does; waits for the discount reply. */
	static OrderSettlementActivity open(String uid) {
		// open returns the activity; settle returns the controller for tests that must drive the
		// lifecycle.
		return settle(uid).get();
	}

	static ActivityController<OrderSettlementActivity> settle(String uid) {
		return settle(uid, "M1101", "较场口快餐");
	}

	static ActivityController<OrderSettlementActivity> settle(String uid, String merId, String merName) {
		signIn(uid);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderSettlementActivity.class);
		intent.putExtra("merId", merId);
		intent.putExtra("merName", merName);
		// setup runs create, start, post-create, resume and makes the screen visible before
		// waiting.
		ActivityController<OrderSettlementActivity> c = Robolectric.buildActivity(OrderSettlementActivity.class, intent).setup();
		final OrderSettlementActivity a = c.get();
		assertTrue(AppRunner.waitFor(10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The cash button becomes enabled once the screen's replies are in, so this poll
				// marks the screen as ready.
				return a.findViewById(R.id.meal_to_payment_tv).isEnabled();
			}
		}));
		return c;
	}

	static String screen(Activity a) {
		return AppRunner.texts(a.getWindow().getDecorView()).toString();
	}

	/** Waits until a toast with the given text shows. */
	static void toast(final String text) {
		assertTrue(text, AppRunner.waitFor(10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Only the latest toast is compared, so an earlier toast with the same text also
				// satisfies it unless ShadowToast is reset.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		}));
	}

	/** Waits for the given activity to start one of the given class (passing over others). */
	static Intent next(final Activity a, final Class<?> cls) {
		// The one-element array lets the anonymous Callable hand its found intent back out.
		final Intent[] out = new Intent[1];
		assertTrue(cls.getName(), AppRunner.waitFor(10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Intent i;
				// The loop drains the queue and drops intents of other classes, which later
				// getNextStartedActivity calls will no longer see; polling again finds intents
				// started later.
				while ((i = shadowOf(a).getNextStartedActivity()) != null) {
					if (i.getComponent().getClassName().equals(cls.getName())) {
						out[0] = i;
						return true;
					}
				}
				return false;
			}
		}));
		return out[0];
	}

	/** Waits for the list's rows and returns them (header rows left out). */
	static List<View> rows(final ListView list) {
		final List<View> out = new ArrayList<View>();
		assertTrue(AppRunner.waitFor(10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Cleared on every poll so views from a failed try are not counted twice.
				out.clear();
				ListAdapter ad = list.getAdapter();
				if (ad instanceof HeaderViewListAdapter) {
					// Unwrapping the header adapter leaves header and footer views out, so index 0
					// is the first order.
					ad = ((HeaderViewListAdapter) ad).getWrappedAdapter();
				}
				for (int i = 0; ad != null && i < ad.getCount(); i++) {
					// A null convertView makes the adapter build a fresh view for each row, with
					// its listeners bound, so clicks on it act on that row.
					out.add(ad.getView(i, null, list));
				}
				return out.size() > 0;
			}
		}));
		return out;
	}

	/** The row holding the given text. */
	static View row(List<View> rows, String text) {
		for (View r : rows) {
			if (AppRunner.texts(r).toString().contains(text)) {
				return r;
			}
		}
		// No match fails the test with the missing text.
		throw new AssertionError(text + " not in rows");
	}

	/** Picks an address through AddressManageActivity, handing its result back as the system does. */
	static void pickAddress(OrderSettlementActivity a, final String dtl) {
		a.findViewById(R.id.info_part).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(a).getNextStartedActivityForResult();
		// The address screen is asked for with request code 1.
		assertEquals(1, forResult.requestCode);
		Intent req = forResult.intent;
		assertEquals(AddressManageActivity.class.getName(), req.getComponent().getClassName());
		AddressManageActivity pick = AppRunner.start(AddressManageActivity.class, req);
		final ListView list = ((PullToRefreshListView) pick.findViewById(R.id.list)).getRefreshableView();
		// One-element array so the Callable can hand the found position back out.
		final int[] pos = { -1 };
		assertTrue(AppRunner.waitFor(10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// This adapter is not unwrapped, so i is a position that counts headers, which is
				// the position performItemClick expects.
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					View row = list.getAdapter().getView(i, null, list);
					if (AppRunner.texts(row).toString().contains(dtl)) {
						pos[0] = i;
						return true;
					}
				}
				return false;
			}
		}));
		list.performItemClick(null, pos[0], 0);
		// The address screen's result is handed back by hand, as the system would after it
		// finished.
		shadowOf(a).receiveResult(req, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
	}

	@Test
	public void settlementShowsCartAddressCouponAndCreatesTheOrder() {
		OrderSettlementActivity a = open("U0601");
		String s = screen(a);
		assertTrue(s, s.contains("* 土豆烧鸡饭"));
		assertTrue(s, s.contains("¥18 × 1"));
		assertTrue(s, s.contains("配送费:¥3"));
		assertTrue(s, s.contains("餐盒费:¥0.5"));
		assertTrue(s, s.contains("解放碑步行街"));
		assertTrue(s, s.contains("赵先生"));
		assertTrue(s, s.contains("起送价格:15元"));
		// the owned coupon is chosen and taken off the total
		assertTrue(s, s.contains("B005"));
		// The owned coupon B005 takes 5 off: 21.5 without it, 16.5 with it.
		assertTrue(s, s.contains("待付金额:¥16.5"));

		// "不使用" on the coupon list
		a.findViewById(R.id.part_2).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(a).getNextStartedActivityForResult();
		// The coupon list is asked for with request code 3333.
		assertEquals(3333, forResult.requestCode);
		Intent req = forResult.intent;
		CouponSelectListActivity coupons = AppRunner.start(CouponSelectListActivity.class, req);
		coupons.findViewById(R.id.right_button).performClick();
		shadowOf(a).receiveResult(req, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
		s = screen(a);
		// With no coupon the amount is 18 + 3 + 0.5 = 21.5.
		assertTrue(s, s.contains("待付金额:¥21.5"));
		assertTrue(s, s.contains("未使用吃货券"));

		// an address outside the merchant's area is refused
		pickAddress(a, "观音桥步行街");
		assertTrue(screen(a).contains("钱女士"));
		a.findViewById(R.id.meal_to_payment_tv).performClick();
		toast("对不起,您送餐地址已超出配送范围,暂无法提供配送");

		pickAddress(a, "解放碑步行街");
		// The invoice toggle is hidden for M1101, while for M2101 it shows (see the invoice test).
		assertEquals(View.GONE, a.findViewById(R.id.no_off_togglebutton).getVisibility());
		// remarks take no emoji
		android.widget.EditText remark = (android.widget.EditText) a.findViewById(R.id.remark_suf_et);
		remark.setText("少放辣");
		remark.setSelection(3);
		// Inserting at the caret goes through the field's input filter, which drops the emoji,
		// keeps the text and shows a toast.
		remark.getText().insert(3, "☺");
		assertEquals("少放辣", remark.getText().toString());
		toast("不支持表情输入");
		android.widget.EditText phone = (android.widget.EditText) a.findViewById(R.id.phone_suf_et);
		phone.setText("12345");
		a.findViewById(R.id.meal_to_payment_tv).performClick();
		// An invalid phone is marked with setError on the field; no toast is shown.
		assertEquals("手机号码不合法", String.valueOf(phone.getError()));
		phone.setText("13912345678");
		a.findViewById(R.id.meal_to_payment_tv).performClick();
		Intent list = next(a, OrderListActivity.class);
		// Here the list gets type as the String "2", while the detail screens get an int.
		assertEquals("2", list.getStringExtra("type"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void couponListShowsADiscountCouponThatCameWithoutItsRate() {
		AppRunner.startServer();
		// The coupon reply is passed straight in as the couponRes extra. It holds a discount
		// coupon, couponType "2", with no rate field.
		Intent req = new Intent(RuntimeEnvironment.getApplication(), CouponSelectListActivity.class).putExtra("couponRes",
				"{\"returnCode\":\"000000\",\"result\":{\"noUseCouponPayMny\":\"21.5\",\"couponInfoList\":"
						+ "[{\"batchNum\":\"B006\",\"name\":\"旧折扣券\",\"couponType\":\"2\",\"paramDesc\":\"已停发的折扣券\"}]}}");
		CouponSelectListActivity coupons = AppRunner.start(CouponSelectListActivity.class, req);
		List<View> shown = rows(((PullToRefreshListView) coupons.findViewById(R.id.acs_list)).getRefreshableView());
		// For a discount coupon without a rate the row's first three texts are the bare label,
		// then the name and description.
		assertEquals(java.util.Arrays.asList("折", "旧折扣券", "已停发的折扣券"), AppRunner.texts(shown.get(0)).subList(0, 3));
	}

	@Test
	public void missingAddressAndTheMinimumOrderStopTheOrder() {
		OrderSettlementActivity a = open("U0610");
		final OrderSettlementActivity noAddress = a;
		// U0610 has no address, so the screen offers to add one and hides the contact line.
		assertTrue(screen(a), AppRunner.waitFor(10, () -> screen(noAddress).contains("添加收货地址")));
		assertEquals(View.GONE, a.findViewById(R.id.contact_pre_textview).getVisibility());
		a.findViewById(R.id.meal_to_payment_tv).performClick();
		toast("请选择地址");

		// ¥8 of dishes against a ¥15 minimum
		a = settle("U0604", "M1001", "老街小面馆").get();
		assertTrue(screen(a).contains("菜品:¥8"));
		a.findViewById(R.id.meal_to_payment_tv2).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ali_pay).performClick();
		toast("菜品合计金额小于起送金额");
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void aDeliveryTimeReplyThatIsNoSuccessLeavesNoTimeAndSendsNoOrder() {
		signIn("U0615");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderSettlementActivity.class);
		intent.putExtra("merId", "M1101");
		intent.putExtra("merName", "较场口快餐");
		// the cart is asked for in onCreate; the delivery times, asked for on its reply, get no gateway reply
		String server = HttpConstants.SERVER_ADDRESS;
		// Posted to the main looper, the swap runs after onCreate has sent the cart request to the
		// real address, so only later requests, such as the delivery times asked for on the cart's
		// reply, get NOT_THE_GATEWAY.
		new Handler(Looper.getMainLooper()).post(() -> HttpConstants.SERVER_ADDRESS = NOT_THE_GATEWAY);
		final OrderSettlementActivity a;
		try {
			a = Robolectric.buildActivity(OrderSettlementActivity.class, intent).setup().get();
			assertTrue(AppRunner.waitFor(10, () -> a.findViewById(R.id.meal_to_payment_tv).isEnabled()));
		} finally {
			// SERVER_ADDRESS is a static shared with later tests, so it is restored even when the
			// wait fails.
			HttpConstants.SERVER_ADDRESS = server;
		}
		assertTrue(screen(a), screen(a).contains("* 土豆烧鸡饭"));
		// Without a delivery-time reply the spinner has no item, so nothing is selected.
		assertNull(((android.widget.Spinner) a.findViewById(R.id.time_spinner)).getSelectedItem());
		// with no time no order goes out
		assertTrue(AppRunner.waitFor(10, () -> screen(a).contains("解放碑步行街")));
		a.findViewById(R.id.meal_to_payment_tv).performClick();
		AppRunner.settle(500);
		// With no time chosen the click sends no order, and no list is opened.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void invoiceNeedsACompanyAndTheOrderCarriesItWithTheNextDeliveryTime() {
		OrderSettlementActivity a = settle("U0612", "M2101", "较场口中餐厅").get();
		android.widget.ToggleButton invoice = (android.widget.ToggleButton) a.findViewById(R.id.no_off_togglebutton);
		assertEquals(View.VISIBLE, invoice.getVisibility());
		android.widget.EditText company = (android.widget.EditText) a.findViewById(R.id.company_name_tv);
		// Turning the invoice on shows the company field, which must then hold at least two
		// characters.
		invoice.performClick();
		assertEquals(View.VISIBLE, company.getVisibility());
		company.setText("渝");
		a.findViewById(R.id.meal_to_payment_tv).performClick();
		toast("发票内容至少输入2位");
		company.setText("渝中公司");
		android.widget.Spinner times = (android.widget.Spinner) a.findViewById(R.id.time_spinner);
		assertEquals("尽快派送", times.getSelectedItem());
		// Item 1 is the first real time after "尽快派送"; the detail must show that time as the
		// expected delivery.
		String nextTime = times.getAdapter().getItem(1).toString();
		a.findViewById(R.id.meal_to_payment_tv).performClick();
		Intent list = next(a, OrderListActivity.class);

		// the order's detail shows the invoice and the time that "尽快派送" stood for
		OrderListActivity orders = AppRunner.start(OrderListActivity.class, list);
		row(rows(((PullToRefreshListView) orders.findViewById(R.id.aol_list)).getRefreshableView()), "较场口中餐厅")
				.findViewById(R.id.aol_root).performClick();
		final com.bradavo.cqtordermeal.activity.OrderDetailActivity d = AppRunner.start(
				com.bradavo.cqtordermeal.activity.OrderDetailActivity.class,
				next(orders, com.bradavo.cqtordermeal.activity.OrderDetailActivity.class));
		assertTrue(AppRunner.waitFor(10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen(d).contains("开发票：渝中公司");
			}
		}));
		assertTrue(screen(d), screen(d).contains("预计送达时间：" + nextTime));
	}
}
