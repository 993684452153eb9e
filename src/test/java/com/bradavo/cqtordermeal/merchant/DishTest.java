/*
 * Drives the dish detail screen under Robolectric against the server that AppRunner starts. The
 * screen is reached either by tapping a dish row on the menu and following the started activity,
 * or by launching it directly through dish(), which adds prodId and from extras to a merchant
 * intent. Each test waits until the dish text is shown and quiet() returns before it taps, then
 * checks spec counts, the 合计 total, toasts and the intents the screen starts. Several tests leave
 * the screen and resume it with comeBack on its controller, to check that counts changed on the
 * menu or by a login merge show up on return.
 */
package com.bradavo.cqtordermeal.merchant;

import static com.bradavo.cqtordermeal.merchant.Shop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.bradavo.cqtordermeal.AppRunner;
import com.bradavo.cqtordermeal.activity.FoodDetailsActivity;
import com.bradavo.cqtordermeal.activity.FoodListActivity;
import com.bradavo.cqtordermeal.activity.LoginOrRegisterActivity;
import com.bradavo.cqtordermeal.activity.OrderSettlementActivity;
import com.bradavo.cqtordermeal.model.respose.MerItem;
import com.bradavo.order.meal.R;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The dish detail screen (FoodDetailsActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class DishTest {

	/**
	 * quiet() also runs after each test, not only after screen loads, so a test that ends right
	 * after a tap does not leave its requests running into the next test.
	 */
	@After
	public void letTheNetworkSettle() {
		quiet();
	}

	/**
	 * Unwraps the pull-to-refresh wrapper to the ExpandableListView whose rows row() then searches
	 * by dish or spec name.
	 */
	static ExpandableListView dishes(FoodListActivity a) {
		return ((PullToRefreshExpandableListView) a.findViewById(R.id.afl_food_pelist)).getRefreshableView();
	}

	@Test
	public void dishDetailFromTheMenu() {
		AppRunner.startServer();
		AppRunner.signIn(RuntimeEnvironment.getApplication(), "U0504", "13800000504", "123456");
		FoodListActivity menu = AppRunner.start(FoodListActivity.class, intent(FoodListActivity.class, mer("M0501", "五号小馆", "1")));
		untilShown(menu.getWindow().getDecorView(), "五号拌面");
		// Tapping the row's background, not its add button, opens the detail, and follow() returns
		// the activity the menu started.
		tap(row(dishes(menu), R.id.afeg_food_name, "五号拌面").findViewById(R.id.afeg_food_bg));
		FoodDetailsActivity a = (FoodDetailsActivity) AppRunner.follow(menu);
		View root = a.getWindow().getDecorView();
		ExpandableListView specs = (ExpandableListView) a.findViewById(R.id.afd_food_pelist);
		untilShown(root, "五号拌面的介绍。");
		quiet();
		assertEquals("五号拌面", text(root, R.id.afd_name_txt));
		assertEquals(1, ((LinearLayout) a.findViewById(R.id.afd_img_mod)).getChildCount());

		// The first group's add button is tapped before the 小份 and 大份 spec rows are looked up by
		// name.
		tap(specs.getChildAt(0).findViewById(R.id.afdeg_add_btn));
		tap(row(specs, R.id.aei_prod_name_txt, "小份").findViewById(R.id.aei_add_btn));
		tap(row(specs, R.id.aei_prod_name_txt, "大份").findViewById(R.id.aei_add_btn));
		tap(row(specs, R.id.aei_prod_name_txt, "大份").findViewById(R.id.aei_add_btn));
		assertEquals("2", text(row(specs, R.id.aei_prod_name_txt, "大份"), R.id.aei_show_amount_textview));
		assertEquals("合计：¥40.0", text(root, R.id.afd_cost_count_text));
		// Removing the one 小份 lowers the total from ¥40.0 to ¥30.0, so that spec is priced ¥10.
		tap(row(specs, R.id.aei_prod_name_txt, "小份").findViewById(R.id.aei_surplus_btn));
		assertEquals("合计：¥30.0", text(root, R.id.afd_cost_count_text));

		// Favouriting works here because U0504 was signed in at the start; signed out, the same
		// tap opens LoginOrRegisterActivity, as the login test below checks.
		tap(a.findViewById(R.id.afd_fav_btn_mod));
		until(() -> "收藏成功。".equals(toast()));

		// With two 大份 left in the cart, settlement carries merId M0501 and a food extra of "2".
		tap(a.findViewById(R.id.afd_dining_sale_btn));
		Intent settle = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderSettlementActivity.class.getName(), settle.getComponent().getClassName());
		assertEquals("M0501", settle.getStringExtra("merId"));
		assertEquals("2", settle.getStringExtra("food"));

		// The right title button goes back to the merchant's menu with the MerItem passed as
		// MERITEM, while the left one finishes the detail.
		tap(a.findViewById(R.id.title_bar_right_imageview));
		Intent back = shadowOf(a).getNextStartedActivity();
		assertEquals(FoodListActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("M0501", ((MerItem) back.getSerializableExtra("MERITEM")).getMerId());
		tap(a.findViewById(R.id.title_bar_left_imageview));
		assertTrue(a.isFinishing());
	}

	/** The dish detail as the menu opens it. */
	static ActivityController<FoodDetailsActivity> dish(String prodId) {
		// Uses the open merchant M0501 and waits for 五号豆浆's text, so this overload only fits
		// P050112, the 五号豆浆 dish.
		return dish(intent(FoodDetailsActivity.class, mer("M0501", "五号小馆", "1")), prodId, "五号豆浆的介绍。");
	}

	/**
	 * Puts prodId and from=1 on the given intent and starts the screen through a controller, so
	 * callers can later resume it with comeBack. It returns only after desc is shown and quiet()
	 * has returned, and it starts the server on every call.
	 */
	static ActivityController<FoodDetailsActivity> dish(Intent i, String prodId, String desc) {
		AppRunner.startServer();
		i.putExtra("prodId", prodId);
		i.putExtra("from", 1);
		ActivityController<FoodDetailsActivity> c = launch(FoodDetailsActivity.class, i);
		untilShown(c.get().getWindow().getDecorView(), desc);
		quiet();
		return c;
	}

	@Test
	public void detailReloadedAfterOrderingOnTheMenuItOpened() {
		AppRunner.signIn(RuntimeEnvironment.getApplication(), "U0501", "13800000501", "123456");
		// Ordering on the menu opened from this detail and then resuming the detail must reload
		// it: one 五号豆浆 at ¥3 shows as count 1 and total ¥3.0.
		ActivityController<FoodDetailsActivity> c = dish("P050112");
		FoodDetailsActivity a = c.get();
		tap(a.findViewById(R.id.title_bar_right_imageview));
		FoodListActivity menu = (FoodListActivity) AppRunner.follow(a);
		untilShown(menu.getWindow().getDecorView(), "五号饮品");
		quiet(); // the first type's dishes have loaded too
		// The menu first shows the first type's dishes, so 五号饮品 must be tapped before 五号豆浆 can be
		// found.
		tap(row((android.widget.ListView) menu.findViewById(R.id.afl_category_list), R.id.aflc_category_text, "五号饮品").findViewById(R.id.aflc_item));
		untilShown(dishes(menu), "五号豆浆");
		tap(row(dishes(menu), R.id.afeg_food_name, "五号豆浆").findViewById(R.id.afeg_add_btn));
		// settle(300) lets the add go through before the detail resumes and reads the cart again.
		AppRunner.settle(300);
		comeBack(c);
		ExpandableListView specs = (ExpandableListView) a.findViewById(R.id.afd_food_pelist);
		// until is used because the reload after resuming finishes later, not during comeBack.
		until(() -> "1".equals(text(specs.getChildAt(0), R.id.afdeg_show_amount_textview)));
		until(() -> "合计：¥3.0".equals(text(a.getWindow().getDecorView(), R.id.afd_cost_count_text)));
	}

	@Test
	public void menuShowsWhatWasOrderedOnTheDishWhenComingBack() {
		AppRunner.startServer();
		AppRunner.signIn(RuntimeEnvironment.getApplication(), "U0509", "13800000509", "123456");
		// The reverse of the test above: a dish added on the detail must show on the resumed menu
		// as count 1 and ¥5.0, the price of one 五号配菜7.
		ActivityController<FoodListActivity> c = launch(FoodListActivity.class, intent(FoodListActivity.class, mer("M0501", "五号小馆", "1")));
		FoodListActivity menu = c.get();
		untilShown(dishes(menu), "五号配菜7");
		quiet();
		tap(row(dishes(menu), R.id.afeg_food_name, "五号配菜7").findViewById(R.id.afeg_food_bg));
		FoodDetailsActivity a = (FoodDetailsActivity) AppRunner.follow(menu);
		untilShown(a.getWindow().getDecorView(), "五号配菜7的介绍。");
		quiet();
		tap(((ExpandableListView) a.findViewById(R.id.afd_food_pelist)).getChildAt(0).findViewById(R.id.afdeg_add_btn));
		tap(a.findViewById(R.id.title_bar_left_imageview));
		AppRunner.settle(300);
		comeBack(c);
		until(() -> "1".equals(text(row(dishes(menu), R.id.afeg_food_name, "五号配菜7"), R.id.afeg_show_amount_textview)));
		until(() -> "合计：¥5.0".equals(text(menu.getWindow().getDecorView(), R.id.afl_cost_count_text)));
	}

	@Test
	public void dishDetailAsksForLoginAndAnOpenMerchantWithinStock() {
		// dish() does not sign in, so with no user both the favourite and the settlement button
		// start LoginOrRegisterActivity.
		FoodDetailsActivity a = dish("P050112").get();
		tap(a.findViewById(R.id.afd_fav_btn_mod));
		assertEquals(LoginOrRegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		tap(a.findViewById(R.id.afd_dining_sale_btn));
		assertEquals(LoginOrRegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		AppRunner.signIn(RuntimeEnvironment.getApplication(), "U0506", "13800000506", "123456");
		// the egg has a stock of 2
		FoodDetailsActivity egg = dish(intent(FoodDetailsActivity.class, mer("M0501", "五号小馆", "1")), "P050102", "五号卤蛋的介绍。").get();
		// The egg has one spec, so its group row carries the add and surplus buttons; a third add
		// goes past the stock of 2, and removing both hides the total.
		View group = ((ExpandableListView) egg.findViewById(R.id.afd_food_pelist)).getChildAt(0);
		tap(group.findViewById(R.id.afdeg_add_btn));
		tap(group.findViewById(R.id.afdeg_add_btn));
		tap(group.findViewById(R.id.afdeg_add_btn));
		assertEquals("库存不足，不能再添加了", toast());
		assertEquals("2", text(group, R.id.afdeg_show_amount_textview));
		tap(group.findViewById(R.id.afdeg_surplus_btn));
		tap(group.findViewById(R.id.afdeg_surplus_btn));
		assertEquals(View.GONE, egg.findViewById(R.id.afd_cost_count_text).getVisibility());

		// opened from the favourites the merchant's state is not known until the dish has loaded
		Intent closed = intent(FoodDetailsActivity.class, mer("M1003", "汉堡工坊", null));
		// The intent gives the merchant a null open state, so the closed check can only use what
		// the loaded dish reports; settlement then toasts and starts nothing.
		FoodDetailsActivity burger = dish(closed, "P100301", "香辣鸡腿堡").get();
		tap(burger.findViewById(R.id.afd_dining_sale_btn));
		assertEquals("商家已打烊，暂不接单", toast());
		assertEquals(null, shadowOf(burger).getNextStartedActivity());
	}

	@Test
	public void deviceCartMergedAfterLoginFromTheDish() {
		// Signed out, the dish goes into the device's cart; logging in as U0507 from settlement
		// and resuming shows the merged ¥3.0, after which settlement opens directly.
		ActivityController<FoodDetailsActivity> c = dish("P050112");
		FoodDetailsActivity a = c.get();
		ExpandableListView specs = (ExpandableListView) a.findViewById(R.id.afd_food_pelist);
		tap(specs.getChildAt(0).findViewById(R.id.afdeg_add_btn));
		AppRunner.settle(300);
		tap(a.findViewById(R.id.afd_dining_sale_btn));
		logIn(a, "13800000507", "123456");
		comeBack(c);
		// U0507's own cart was empty; the reloaded detail shows the merged line
		until(() -> "合计：¥3.0".equals(text(a.getWindow().getDecorView(), R.id.afd_cost_count_text)));
		tap(a.findViewById(R.id.afd_dining_sale_btn));
		assertEquals(OrderSettlementActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
