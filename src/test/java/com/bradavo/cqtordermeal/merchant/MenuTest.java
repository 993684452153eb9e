/*
 * Exercises merchant M0501's menu against the server that AppRunner starts: adding and removing
 * dishes and specs within stock, paging, switching dish types, the cart popup, favourites, and the
 * login and open-state checks before settlement. menu() starts the server, opens the screen with
 * the given open state and returns once 五号卤蛋 is shown and quiet() has returned. A second menu()
 * call is how the tests check that counts were stored by the server. One test hooks Volley's
 * request queue through reflection to drop the cart list request and check that the menu still
 * adds dishes.
 */
package com.bradavo.cqtordermeal.merchant;

import static com.bradavo.cqtordermeal.merchant.Shop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonRequest;
import com.bradavo.cqtordermeal.AppRunner;
import com.bradavo.cqtordermeal.activity.FoodListActivity;
import com.bradavo.cqtordermeal.activity.LoginOrRegisterActivity;
import com.bradavo.cqtordermeal.activity.MerchanteDetailsActivity;
import com.bradavo.cqtordermeal.activity.OrderSettlementActivity;
import com.bradavo.cqtordermeal.http.volley.CqtVolleyUtil;
import com.bradavo.order.meal.R;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The dish menu (FoodListActivity) of merchant M0501. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class MenuTest {

	@After
	public void letTheNetworkSettle() {
		quiet();
	}

	/**
	 * openSts is the merchant's open state on the intent: "1" lets settlement go on, while "0" and
	 * "3" make it toast closed and resting, as the last test shows.
	 */
	static FoodListActivity menu(String openSts) {
		AppRunner.startServer();
		FoodListActivity a = AppRunner.start(FoodListActivity.class, intent(FoodListActivity.class, mer("M0501", "五号小馆", openSts)));
		untilShown(a.getWindow().getDecorView(), "五号卤蛋");
		quiet();
		return a;
	}

	static ExpandableListView dishes(FoodListActivity a) {
		return ((PullToRefreshExpandableListView) a.findViewById(R.id.afl_food_pelist)).getRefreshableView();
	}

	/**
	 * Returns null when nothing was started, which is how the tests assert that a blocked
	 * settlement opened no screen.
	 */
	static String next(FoodListActivity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void orderingFromTheMenu() {
		AppRunner.signIn(RuntimeEnvironment.getApplication(), "U0503", "13800000503", "123456");
		FoodListActivity a = menu("1");
		View root = a.getWindow().getDecorView();
		ExpandableListView dishes = dishes(a);
		ListView types = (ListView) a.findViewById(R.id.afl_category_list);
		assertTrue(AppRunner.texts(root).containsAll(Arrays.asList("五号小馆", "五号小馆公告：今日有汤。", "五号主食", "五号饮品", "五号配菜10")));

		// a single-spec dish, within its stock of 2
		View egg = row(dishes, R.id.afeg_food_name, "五号卤蛋");
		// 五号卤蛋 has a stock of 2: the third add toasts and the count stays at 2.
		tap(egg.findViewById(R.id.afeg_add_btn));
		tap(egg.findViewById(R.id.afeg_add_btn));
		tap(egg.findViewById(R.id.afeg_add_btn));
		assertEquals("库存不足，不能再添加了", toast());
		assertEquals("2", text(egg, R.id.afeg_show_amount_textview));
		tap(egg.findViewById(R.id.afeg_surplus_btn));
		assertEquals("1", text(egg, R.id.afeg_show_amount_textview));
		// a dish with two specs, through its spec rows
		tap(row(dishes, R.id.afeg_food_name, "五号拌面").findViewById(R.id.afeg_add_btn));
		tap(row(dishes, R.id.aei_prod_name_txt, "大份").findViewById(R.id.aei_add_btn));
		assertEquals("1", text(row(dishes, R.id.aei_prod_name_txt, "大份"), R.id.aei_show_amount_textview));
		assertEquals("合计：¥17.0", text(root, R.id.afl_cost_count_text));
		tap(row(dishes, R.id.aei_prod_name_txt, "大份").findViewById(R.id.aei_surplus_btn));
		assertEquals("合计：¥2.0", text(root, R.id.afl_cost_count_text));
		tap(row(dishes, R.id.aei_prod_name_txt, "大份").findViewById(R.id.aei_add_btn));
		assertEquals("合计：¥17.0", text(root, R.id.afl_cost_count_text));
		// The 五号主食 type count of 2 is the one egg plus the one 大份, and the cart button shows the
		// same 2.
		assertEquals("2", text(row(types, R.id.aflc_category_text, "五号主食"), R.id.aflc_category_num));
		assertTrue(AppRunner.texts(a.findViewById(R.id.afl_dining_car_btn)).contains("2"));

		// the next page, then the other dish type
		AppRunner.pull((PullToRefreshExpandableListView) a.findViewById(R.id.afl_food_pelist), true);
		untilShown(dishes, "五号配菜11");
		AppRunner.pull((PullToRefreshExpandableListView) a.findViewById(R.id.afl_food_pelist), true);
		until(() -> "没有更多数据了".equals(toast()));
		// Switching to 五号饮品 replaces the list, so the 主食 dishes such as 五号卤蛋 are gone.
		tap(row(types, R.id.aflc_category_text, "五号饮品").findViewById(R.id.aflc_item));
		untilShown(dishes, "五号豆浆");
		assertFalse(AppRunner.texts(dishes).contains("五号卤蛋"));

		// the counts are the server's: a new menu shows them again
		FoodListActivity again = menu("1");
		// A fresh menu reads the cart back from the server: one egg and the ¥17.0 total.
		assertEquals("1", text(row(dishes(again), R.id.afeg_food_name, "五号卤蛋"), R.id.afeg_show_amount_textview));
		assertEquals("合计：¥17.0", text(again.getWindow().getDecorView(), R.id.afl_cost_count_text));

		// the merchant's detail screen
		tap(a.findViewById(R.id.title_bar_mid_mod));
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(MerchanteDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("M0501", detail.getStringExtra("merId"));
	}

	/**
	 * Matches Volley JSON requests whose body, read as UTF-8, contains the service name; requests
	 * of other types never match.
	 */
	static boolean asks(Request<?> r, String service) {
		return r instanceof JsonRequest && new String(((JsonRequest<?>) r).getBody(), StandardCharsets.UTF_8).contains(service);
	}

	@Test
	public void aDishAddedBeforeTheCartListCameBack() throws Exception {
		AppRunner.signIn(RuntimeEnvironment.getApplication(), "U0505", "13800000505", "123456");
		AppRunner.startServer();
		// the cart list that the menu asks for with its dish types never comes back
		CqtVolleyUtil.getInstance().init(RuntimeEnvironment.getApplication());
		Field q = CqtVolleyUtil.class.getDeclaredField("mQueue");
		q.setAccessible(true);
		RequestQueue queue = (RequestQueue) q.get(CqtVolleyUtil.getInstance());
		// When the dish-type request finishes, every queued request naming otos_chat_list is
		// cancelled, so the cart list never comes back to this menu.
		RequestQueue.RequestFinishedListener<Object> drop = done -> {
			if (asks(done, "otos_mer_prod_type_list")) {
				queue.cancelAll(r -> asks(r, "otos_chat_list"));
			}
		};
		queue.addRequestFinishedListener(drop);
		FoodListActivity a;
		try {
			a = AppRunner.start(FoodListActivity.class, intent(FoodListActivity.class, mer("M0501", "五号小馆", "1")));
			untilShown(a.getWindow().getDecorView(), "五号卤蛋");
			quiet();
		} finally {
			// The listener is removed in finally, so the later menu("1") call loads its cart
			// normally even if the start fails.
			queue.removeRequestFinishedListener(drop);
		}
		View egg = row(dishes(a), R.id.afeg_food_name, "五号卤蛋");
		// With no cart list loaded, adding the egg still shows count 1 and ¥2.0, and the fresh
		// menu below shows the server stored it.
		tap(egg.findViewById(R.id.afeg_add_btn));
		assertEquals("1", text(egg, R.id.afeg_show_amount_textview));
		assertEquals("合计：¥2.0", text(a.getWindow().getDecorView(), R.id.afl_cost_count_text));
		assertEquals("1", text(row(dishes(menu("1")), R.id.afeg_food_name, "五号卤蛋"), R.id.afeg_show_amount_textview));
	}

	@Test
	public void cartPopupAddsRemovesClearsAndSettles() {
		AppRunner.signIn(RuntimeEnvironment.getApplication(), "U0506", "13800000506", "123456");
		FoodListActivity a = menu("1");
		View root = a.getWindow().getDecorView();
		tap(row(dishes(a), R.id.afeg_food_name, "五号卤蛋").findViewById(R.id.afeg_add_btn));
		tap(row(dishes(a), R.id.afeg_food_name, "五号配菜3").findViewById(R.id.afeg_add_btn));
		AppRunner.settle(300);

		// The popup lists the egg at ¥2 and 五号配菜3 with a total of ¥7.0, so 五号配菜3 costs ¥5; a
		// second egg brings it to ¥9.0 and updates the menu row too, while a third goes past the
		// stock.
		tap(a.findViewById(R.id.afl_dining_car_btn));
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		View p = pop.getContentView();
		assertTrue(AppRunner.texts(p).containsAll(Arrays.asList("五号卤蛋", "五号配菜3", "合计：¥7.0", "配送费：¥4.0", "餐盒费：¥1.0")));
		View egg = row((ListView) p.findViewById(android.R.id.list), R.id.apdl_name, "五号卤蛋");
		tap(egg.findViewById(R.id.apdl_add_btn));
		assertEquals("2", text(egg, R.id.apdl_show_amount_textview));
		tap(egg.findViewById(R.id.apdl_add_btn));
		assertEquals("库存不足，不能再添加了", toast());
		assertEquals("合计：¥9.0", text(p, R.id.pop_dc_hj));
		assertEquals("2", text(row(dishes(a), R.id.afeg_food_name, "五号卤蛋"), R.id.afeg_show_amount_textview));
		// Removing the only 五号配菜3 drops its line and leaves two eggs at ¥4.0, so settlement gets a
		// foodCount of 1.
		tap(row((ListView) p.findViewById(android.R.id.list), R.id.apdl_name, "五号配菜3").findViewById(R.id.apdl_surplus_btn));
		assertFalse(AppRunner.texts(p).contains("五号配菜3"));
		assertEquals("合计：¥4.0", text(root, R.id.afl_cost_count_text));

		// going on to settlement
		tap(p.findViewById(R.id.pop_dc_sale_btn));
		Intent settle = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderSettlementActivity.class.getName(), settle.getComponent().getClassName());
		assertEquals("M0501", settle.getStringExtra("merId"));
		assertEquals("五号小馆", settle.getStringExtra("merName"));
		assertEquals(1, settle.getIntExtra("foodCount", 0));

		// clearing
		tap(p.findViewById(R.id.pop_dc_clean_btn));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok));
		until(() -> "已清空该商家的餐车".equals(toast()));
		assertFalse(pop.isShowing());
		assertEquals(View.GONE, a.findViewById(R.id.afl_cost_count_text).getVisibility());
		FoodListActivity again = menu("1");
		assertEquals(View.GONE, row(dishes(again), R.id.afeg_food_name, "五号卤蛋").findViewById(R.id.afeg_show_amount_textview).getVisibility());
	}

	@Test
	public void favouriteAndSettlementAskForLoginAndAnOpenMerchant() {
		// Signed out, both the favourite button and settlement open LoginOrRegisterActivity.
		FoodListActivity a = menu("1");
		tap(row(dishes(a), R.id.afeg_food_name, "五号配菜4").findViewById(R.id.afeg_fav_btn_mod));
		assertEquals(LoginOrRegisterActivity.class.getName(), next(a));
		tap(a.findViewById(R.id.afl_dining_sale_btn));
		assertEquals(LoginOrRegisterActivity.class.getName(), next(a));

		AppRunner.signIn(RuntimeEnvironment.getApplication(), "U0503", "13800000503", "123456");
		// Signed in, the same button toggles: the first tap favourites the dish and the second
		// removes it.
		tap(row(dishes(a), R.id.afeg_food_name, "五号配菜4").findViewById(R.id.afeg_fav_btn_mod));
		until(() -> "收藏成功。".equals(toast()));
		tap(row(dishes(a), R.id.afeg_food_name, "五号配菜4").findViewById(R.id.afeg_fav_btn_mod));
		until(() -> "取消收藏成功。".equals(toast()));

		// The toasts are checked right after each tap, and next() is checked only after both
		// screens, to assert neither one started settlement.
		FoodListActivity closed = menu("0");
		tap(closed.findViewById(R.id.afl_dining_sale_btn));
		assertEquals("商家已打烊，暂不接单", toast());
		FoodListActivity resting = menu("3");
		tap(resting.findViewById(R.id.afl_dining_sale_btn));
		assertEquals("商家暂停营业，暂不接单", toast());
		assertEquals(null, next(closed));
		assertEquals(null, next(resting));
	}
}
