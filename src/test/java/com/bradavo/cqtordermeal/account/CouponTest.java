/*
 * Drives the coupon screens under Robolectric against the server that setUp starts before each
 * test. A signed-in user opens the coupon list and redeems codes, and the tests follow the intents
 * the list starts to the explanation, details and scope screens. Each test signs in its own user,
 * so it sees only that user's coupons. Rows, page counts and toasts are checked against the
 * server's fixed data. The private helpers type and redeem, read texts, and assert one coupon's
 * row or details screen, reusing helpers from AddressTest, LoginRegisterTest and PasswordTest.
 */
package com.bradavo.cqtordermeal.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradavo.cqtordermeal.AppRunner;
import com.bradavo.cqtordermeal.activity.CouponDetailsActivity;
import com.bradavo.cqtordermeal.activity.CouponExplainActivity;
import com.bradavo.cqtordermeal.activity.CouponScropeActivity;
import com.bradavo.cqtordermeal.activity.CouponSelectListActivity;
import com.bradavo.cqtordermeal.activity.CouponUserListActivity;
import com.bradavo.cqtordermeal.model.respose.coupon.CouponItem;
import com.bradavo.order.meal.R;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My coupons (CouponUserListActivity), redeeming, the explanation, the details and the scope. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

	@Before
	public void setUp() {
		// Each test starts the server anew before it signs in or opens a screen.
		AppRunner.startServer();
	}

	@Test
	public void redeemACodeIntoTheListAndOpenTheExplanationAndTheDetails() {
		AppRunner.signIn(RuntimeEnvironment.getApplication(), "U0708", "13707000008", "700008");
		Activity coupons = AppRunner.start(CouponUserListActivity.class, new Intent());
		// This user starts with no coupons, so there is no row to wait for through listOf; the
		// test settles before checking that the empty view shows.
		AppRunner.settle(500);
		assertEquals("我的吃货券", text(coupons, R.id.center_context));
		assertEquals(View.VISIBLE, coupons.findViewById(R.id.empty_mod).getVisibility());

		// An empty code is refused before any request, so its toast is already the latest with no
		// waiting. The unknown code and the good one go to the server and need waitForToast.
		redeem(coupons, "");
		assertEquals("请输入兑换码", String.valueOf(ShadowToast.getTextOfLatestToast()));
		redeem(coupons, "NOSUCHCODE");
		assertTrue(LoginRegisterTest.waitForToast("兑换失败，请检查兑换码"));
		redeem(coupons, "huoguo3");
		assertTrue(LoginRegisterTest.waitForToast("兑换成功"));
		// Redeeming adds the coupon, so listOf expects one row, and the first child after the
		// header views is that row.
		ListView list = AddressTest.listOf(coupons, 1);
		View row = list.getChildAt(list.getHeaderViewsCount());
		// The row's first four texts are figure, unit, name and description; this type 3 coupon
		// shows its amount with the yuan unit.
		assertEquals(Arrays.asList("8", "元", "立减券", "立减8元"), AppRunner.texts(row).subList(0, 4));

		coupons.findViewById(R.id.right_button).performClick();
		assertEquals(CouponExplainActivity.class.getName(),
				shadowOf(coupons).getNextStartedActivity().getComponent().getClassName());
		// Clicking the row starts the details screen with the whole CouponItem as a serializable
		// extra, and its batch number later picks the scope.
		AddressTest.click(list, row);
		Intent details = shadowOf(coupons).getNextStartedActivity();
		assertEquals(CouponDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("B003", ((CouponItem) details.getSerializableExtra("COUPONITEM")).getBatchNum());
	}

	@Test
	public void redeemButtonWorksAgainAfterAnEmptyCodeAndOffline() {
		AppRunner.signIn(RuntimeEnvironment.getApplication(), "U0709", "13707000009", "700009");
		Activity coupons = AppRunner.start(CouponUserListActivity.class, new Intent());
		AppRunner.settle(500);
		// Two empty tries in a row: the second must still show the prompt, so the first leaves the
		// button usable.
		redeem(coupons, "");
		redeem(coupons, "");
		assertEquals("请输入兑换码", String.valueOf(ShadowToast.getTextOfLatestToast()));

		// Taking away the active network makes the app refuse before any request. The saved
		// NetworkInfo is put back so the same code then succeeds.
		ConnectivityManager cm = (ConnectivityManager) coupons.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		redeem(coupons, "MEAL2016");
		assertEquals("网络不可用，请检查网络设置", String.valueOf(ShadowToast.getTextOfLatestToast()));
		shadowOf(cm).setActiveNetworkInfo(online);
		redeem(coupons, "MEAL2016");
		assertTrue(LoginRegisterTest.waitForToast("兑换成功"));
		AddressTest.listOf(coupons, 1);
	}

	@Test
	public void listAndDetailsShowTheThreeCouponTypes() {
		AppRunner.signIn(RuntimeEnvironment.getApplication(), "U0707", "13707000007", "700007");
		Activity coupons = AppRunner.start(CouponUserListActivity.class, new Intent());
		// This user has four coupons: one of each type asserted by row here, plus the time-limited
		// one checked only on its details screen.
		ListView list = AddressTest.listOf(coupons, 4);
		// Type 1 shows the amount taken off, type 2 the discount times ten, type 3 the amount.
		assertCoupon(list, "菜品券", "3", "元", R.drawable.coupon_item_bg_red_selector, "指定小面满20元减3元");
		assertCoupon(list, "折扣券", "8.5", "折", R.drawable.coupon_item_bg_blue_selector, "中西快餐8.5折");
		assertCoupon(list, "立减券", "8", "元", R.drawable.coupon_item_bg_green_selector, "立减8元");

		// Each details screen shows one range row. The scope type it starts with is 1 for dishes,
		// 2 for cuisines and 0 for merchants, whether the coupon covers some merchants or all of
		// them.
		assertDetails(coupons, list, "菜品券", "3", "元", "适用于部分菜品", 1, "B004");
		assertDetails(coupons, list, "折扣券", "8.5", "折", "适用于部分菜系", 2, "B002");
		assertDetails(coupons, list, "立减券", "8", "元", "适用于部分商家", 0, "B003");
		assertDetails(coupons, list, "限时券", "5", "元", "适用于全部商家", 0, "B005");

		// A discount without its rate shows no figure.
		CouponItem noRate = new Gson().fromJson("{\"name\":\"折扣券\",\"couponType\":\"2\"}", CouponItem.class);
		Activity details = AppRunner.start(CouponDetailsActivity.class, new Intent().putExtra("COUPONITEM", noRate));
		assertEquals("", text(details, R.id.acd_coupon_title_textview));
		assertEquals("折", text(details, R.id.acd_coupon_title_unit_textview));
		// Opened without the order's coupons, "don't use" keeps the page open.
		Activity select = AppRunner.start(CouponSelectListActivity.class, new Intent());
		select.findViewById(R.id.right_button).performClick();
		assertFalse(select.isFinishing());
	}

	@Test
	public void aCouponWithoutItsParamDrawnInAnotherCouponsRow() {
		AppRunner.signIn(RuntimeEnvironment.getApplication(), "U0711", "13707000011", "700011");
		Activity coupons = AppRunner.start(CouponUserListActivity.class, new Intent());
		ListView list = AddressTest.listOf(coupons, 2);
		// the list hands the row of the first coupon back to draw the second, a stopped one
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, row, list);
		// The expected texts start at the unit, with no figure carried over from the first
		// coupon's row. The stopped coupon gets the gray background rather than its type's colour.
		assertEquals(Arrays.asList("折", "旧折扣券", "已停发的折扣券", "有效期：2015-01-01 至 2015-12-31"),
				AppRunner.texts(row).subList(0, 4));
		assertEquals(R.drawable.coupon_item_bg_gray_selector,
				shadowOf(row.findViewById(R.id.content_view).getBackground()).getCreatedFromResId());
	}

	@Test
	public void myCouponsArePaged() {
		AppRunner.signIn(RuntimeEnvironment.getApplication(), "U0710", "13707000010", "700010");
		CouponUserListActivity coupons = AppRunner.start(CouponUserListActivity.class, new Intent());
		// Ten rows make the first page; this user's eleventh coupon is on the second.
		AddressTest.listOf(coupons, 10);
		// A page that fails to load comes with the next pull.
		AppRunner.disconnect();
		AddressTest.pullUp(coupons);
		AppRunner.settle(500);
		AppRunner.replyWith(null);
		AddressTest.pullUp(coupons);
		AddressTest.listOf(coupons, 11);
		AddressTest.pullUp(coupons);
		assertTrue(LoginRegisterTest.waitForToast("没有更多数据了"));
		AddressTest.listOf(coupons, 11);
	}

	@Test
	public void explanationAndScopesOfMerchantsDishesAndCuisines() {
		Activity explain = AppRunner.start(CouponExplainActivity.class, new Intent());
		assertEquals("吃货券说明", text(explain, R.id.title_bar_center_textview));
		// The explanation list holds three entries, matched by their titles.
		List<String> shown = AppRunner.texts(AddressTest.listOf(explain, 3));
		assertTrue(shown.containsAll(Arrays.asList("什么是吃货券", "怎么获得吃货券", "怎么使用吃货券")));
		// A success reply without its result leaves the list empty.
		AppRunner.replyWith("{\"returnCode\":\"000000\",\"errorMsg\":\"\"}");
		Activity empty = AppRunner.start(CouponExplainActivity.class, new Intent());
		AppRunner.settle(500);
		AddressTest.listOf(empty, 0);
		// Undone before the scope screens, which expect full lists.
		AppRunner.replyWith(null);

		// Type 0 lists merchants, 1 dishes and 2 cuisines for the batch: B003 has two merchants,
		// B004 three dishes and B002 seven cuisines.
		Activity merchants = scope(0, "B003");
		assertEquals("适用范围", text(merchants, R.id.title_bar_center_textview));
		assertTrue(AppRunner.texts(AddressTest.listOf(merchants, 2)).containsAll(Arrays.asList("山城家常菜", "老灶火锅外卖")));
		assertTrue(AppRunner.texts(AddressTest.listOf(scope(1, "B004"), 3)).containsAll(Arrays.asList("重庆小面", "豌杂面")));
		assertTrue(AppRunner.texts(AddressTest.listOf(scope(2, "B002"), 7)).contains("中西快餐"));

		// Paged: ten a page, pulling up appends the next page until there is no more.
		CouponScropeActivity all = scope(0, "B005");
		// B005 applies to fifteen merchants: ten on the first page, five after the first pull,
		// then the no-more-data toast on the second pull.
		AddressTest.listOf(all, 10);
		AddressTest.pullUp(all);
		AddressTest.listOf(all, 15);
		AddressTest.pullUp(all);
		assertTrue(LoginRegisterTest.waitForToast("没有更多数据了"));
	}

	/**
	 * Opens the scope screen the way the details screen does, with the range type and the batch
	 * number as extras.
	 */
	private static CouponScropeActivity scope(int type, String batchNum) {
		return AppRunner.start(CouponScropeActivity.class,
				new Intent().putExtra("type", type).putExtra("batchNum", batchNum));
	}

	/**
	 * Finds the row by coupon name and checks its first four texts in the order figure, unit,
	 * name, description. It then checks the drawable the row's background was created from.
	 */
	private static void assertCoupon(ListView list, String name, String figure, String unit, int background,
			String desc) {
		View row = AddressTest.row(list, name);
		assertEquals(Arrays.asList(figure, unit, name, desc), AppRunner.texts(row).subList(0, 4));
		assertEquals(background,
				shadowOf(row.findViewById(R.id.content_view).getBackground()).getCreatedFromResId());
	}

	/**
	 * Clicks the named coupon's row, follows the started intent to its details screen, and checks
	 * figure and unit. It then clicks the single range row and checks the scope intent's type and
	 * batch number; getIntExtra defaults to -1 there, so a missing type fails.
	 */
	private static void assertDetails(Activity coupons, ListView list, String name, String figure, String unit,
			String range, int type, String batchNum) {
		AddressTest.click(list, AddressTest.row(list, name));
		Activity details = AppRunner.follow(coupons);
		assertEquals(figure, text(details, R.id.acd_coupon_title_textview));
		assertEquals(unit, text(details, R.id.acd_coupon_title_unit_textview));
		ListView ranges = (ListView) details.findViewById(R.id.acd_listview);
		AppRunner.settle(100);
		assertEquals(range, ((TextView) ranges.getChildAt(0).findViewById(R.id.acdi_range_txt)).getText().toString());
		ranges.performItemClick(ranges.getChildAt(0), 0, 0);
		Intent scope = shadowOf(details).getNextStartedActivity();
		assertEquals(CouponScropeActivity.class.getName(), scope.getComponent().getClassName());
		assertEquals(type, scope.getIntExtra("type", -1));
		assertEquals(batchNum, scope.getStringExtra("batchNum"));
	}

	/**
	 * Types through PasswordTest.type, which focuses the field first, then presses the exchange
	 * button.
	 */
	private static void redeem(Activity coupons, String code) {
		PasswordTest.type(coupons, R.id.coupon_code_input, code);
		coupons.findViewById(R.id.coupon_code_exchange_btn).performClick();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
