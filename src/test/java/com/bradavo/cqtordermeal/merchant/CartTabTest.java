package com.bradavo.cqtordermeal.merchant;

import static com.bradavo.cqtordermeal.merchant.Shop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.bradavo.cqtordermeal.AppRunner;
import com.bradavo.cqtordermeal.activity.FoodListActivity;
import com.bradavo.cqtordermeal.activity.IndexActivity;
import com.bradavo.cqtordermeal.activity.OrderSettlementActivity;
import com.bradavo.order.meal.R;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The cart tab (DiningCarFragment) and the cart sync after login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class CartTabTest {

	@After
	public void letTheNetworkSettle() {
		quiet();
	}

	static IndexActivity cartTab() {
		AppRunner.startServer();
		IndexActivity a = AppRunner.start(IndexActivity.class, new Intent());
		tap(a.findViewById(R.id.id_tab_bottom_dining_car));
		return a;
	}

	/** The merchant's block of the cart list. */
	static View block(IndexActivity a, String merName) {
		return row(((PullToRefreshListView) a.findViewById(R.id.list)).getRefreshableView(), R.id.shop_name_textview, merName);
	}

	@Test
	public void cartTabOfEveryMerchant() {
		// U0502's seeded cart holds one dish at each of 11 merchants, M0501's last changed
		AppRunner.signIn(RuntimeEnvironment.getApplication(), "U0502", "13800000502", "123456");
		IndexActivity a = cartTab();
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.list);
		untilShown(list, "五号小馆");
		assertFalse(AppRunner.texts(list).contains("老街小面馆"));
		// a page that failed to load is asked for again by the next pull
		AppRunner.disconnect();
		AppRunner.pull(list, true);
		AppRunner.settle(500);
		AppRunner.replyWith(null);
		AppRunner.pull(list, true);
		untilShown(list, "* 重庆小面(二两)");

		View mine = block(a, "五号小馆");
		assertTrue(AppRunner.texts(mine).containsAll(java.util.Arrays.asList("* 五号配菜3", "2", "菜品:¥10", "配送费:¥4", "餐盒费:¥2", "合计:¥16.0")));
		tap(mine.findViewById(R.id.add_button));
		assertEquals("3", text(mine, R.id.show_amount_textview));
		assertEquals("菜品:¥15.0", text(mine, R.id.all_money_tv));
		assertEquals("合计:¥21.0", text(mine, R.id.all_money_textview));
		tap(mine.findViewById(R.id.surplus_button));
		tap(mine.findViewById(R.id.surplus_button));
		assertEquals("菜品:¥5.0", text(mine, R.id.all_money_tv));

		tap(mine.findViewById(R.id.settlement_button));
		Intent settle = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderSettlementActivity.class.getName(), settle.getComponent().getClassName());
		assertEquals("M0501", settle.getStringExtra("merId"));
		assertEquals("五号小馆", settle.getStringExtra("merName"));

		// a merchant whose last dish goes leaves the list
		tap(block(a, "较场口快餐").findViewById(R.id.surplus_button));
		assertFalse(AppRunner.texts(list).contains("较场口快餐"));

		tap(block(a, "老街小面馆").findViewById(R.id.del_imageview));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok));
		until(() -> "已清空该商家的餐车".equals(toast()));
		assertFalse(AppRunner.texts(list).contains("老街小面馆"));

		// the counts went to the server: a new cart tab shows them
		IndexActivity again = cartTab();
		untilShown(again.findViewById(R.id.list), "五号小馆");
		assertEquals("1", text(block(again, "五号小馆"), R.id.show_amount_textview));

		// the tab's own title bar (the home tab's has a button of the same id)
		tap(((View) again.findViewById(R.id.list).getParent()).findViewById(R.id.title_bar_right_imageview));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok));
		until(() -> "餐车已清空".equals(toast()));
		assertFalse(AppRunner.texts(again.findViewById(R.id.list)).contains("五号小馆"));
	}

	@Test
	public void deviceCartMergedAfterLoginFromTheMenu() {
		// U0505's seeded cart holds one 五号配菜5; the device's cart gets one more before login
		AppRunner.startServer();
		ActivityController<FoodListActivity> c = launch(FoodListActivity.class, intent(FoodListActivity.class, mer("M0501", "五号小馆", "1")));
		FoodListActivity menu = c.get();
		ExpandableListView dishes = ((PullToRefreshExpandableListView) menu.findViewById(R.id.afl_food_pelist)).getRefreshableView();
		untilShown(dishes, "五号配菜5");
		quiet(); // the menu's cart has loaded too
		tap(row(dishes, R.id.afeg_food_name, "五号配菜5").findViewById(R.id.afeg_add_btn));
		AppRunner.settle(300);
		tap(menu.findViewById(R.id.afl_dining_sale_btn));
		logIn(menu, "13800000505", "123456");

		comeBack(c);
		until(() -> "2".equals(text(row(dishes, R.id.afeg_food_name, "五号配菜5"), R.id.afeg_show_amount_textview)));
		IndexActivity tab = cartTab();
		untilShown(tab.findViewById(R.id.list), "五号小馆");
		assertEquals("2", text(block(tab, "五号小馆"), R.id.show_amount_textview));
	}

	@Test
	public void deviceCartMergedAfterLoginFromTheCartTab() {
		AppRunner.startServer();
		FoodListActivity menu = AppRunner.start(FoodListActivity.class, intent(FoodListActivity.class, mer("M0501", "五号小馆", "1")));
		ExpandableListView dishes = ((PullToRefreshExpandableListView) menu.findViewById(R.id.afl_food_pelist)).getRefreshableView();
		untilShown(dishes, "五号配菜6");
		quiet(); // the menu's cart has loaded too
		tap(row(dishes, R.id.afeg_food_name, "五号配菜6").findViewById(R.id.afeg_add_btn));
		AppRunner.settle(300);
		ActivityController<IndexActivity> c = launch(IndexActivity.class, new Intent());
		IndexActivity a = c.get();
		tap(a.findViewById(R.id.id_tab_bottom_dining_car));
		untilShown(a.findViewById(R.id.list), "* 五号配菜6");
		tap(block(a, "五号小馆").findViewById(R.id.settlement_button));
		logIn(a, "13800000508", "123456");
		comeBack(c);
		// U0508's own cart was empty: the line is there only once the device's cart was merged
		until(() -> AppRunner.texts(a.findViewById(R.id.list)).contains("* 五号配菜6"));
		tap(block(a, "五号小馆").findViewById(R.id.settlement_button));
		assertEquals(OrderSettlementActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
