/*
 * Exercises the home tab of IndexActivity: the merchants for each type tab and sort order, refresh
 * and paging, the offline cache, the banner and news ticker, re-locating, the orders badge with
 * the daily coupon tip, and a row's offer popup. merchants reads MerItem names from the fh_list
 * adapter. assertShows waits for an exact list and then asserts it, so a timeout still fails and
 * reports the names actually shown. sortBy and latestPopup go through the application's latest
 * PopupWindow, so each popup check has to follow the click that opens it.
 */
package com.bradavo.cqtordermeal.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradavo.cqtordermeal.AppRunner;
import com.bradavo.cqtordermeal.activity.CouponUserListActivity;
import com.bradavo.cqtordermeal.activity.FoodListActivity;
import com.bradavo.cqtordermeal.activity.HotNewsActivity;
import com.bradavo.cqtordermeal.activity.IndexActivity;
import com.bradavo.cqtordermeal.activity.WebActivity;
import com.bradavo.cqtordermeal.model.respose.MerItem;
import com.bradavo.cqtordermeal.widget.BadgeView;
import com.bradavo.order.meal.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The home tab (HomeFragment): merchants, sort, paging, cache, banner, ticker, badge, coupon tip. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * The pull-to-refresh wrapper holds the real ListView, and adapters and row clicks go through
	 * that inner view.
	 */
	static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.fh_list)).getRefreshableView();
	}

	/**
	 * Header rows hold no MerItem and are skipped, so the names start at the first merchant.
	 */
	static List<String> merchants(Activity a) {
		ListAdapter adapter = list(a).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof MerItem) {
				names.add(((MerItem) adapter.getItem(i)).getMerName());
			}
		}
		return names;
	}

	/**
	 * The result of waitFor is not asserted. The assertEquals after it does the failing, and its
	 * message shows the names that were really listed.
	 */
	static void assertShows(final Activity a, final String... names) {
		AppRunner.waitFor(10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return merchants(a).equals(Arrays.asList(names));
			}
		});
		assertEquals(Arrays.asList(names), merchants(a));
	}

	/**
	 * Opens the sort popup, checks that it offers exactly the four orders in that sequence, clicks
	 * the row whose text equals name, and checks that the popup closed. A name outside the four
	 * makes indexOf return -1, and that index goes to clickRow.
	 */
	static void sortBy(Activity a, String name) {
		a.findViewById(R.id.home_top_tab_sort).performClick();
		PopupWindow popup = latestPopup();
		assertTrue(popup.isShowing());
		ListView items = (ListView) popup.getContentView().findViewById(R.id.pop_sort_list);
		assertEquals(Arrays.asList("默认排序", "商家评价", "消费价格", "包邮活动"), Steps.rows(items));
		Steps.clickRow(items, Steps.rows(items).indexOf(name));
		assertFalse(popup.isShowing());
	}

	/**
	 * Robolectric keeps the last PopupWindow the application showed; it is null until any popup
	 * appears, which the offers test relies on.
	 */
	static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * Picks a type tab by child position in home_top_tab_content_mod: 2 and 3 are the third and
	 * fourth tabs.
	 */
	static void typeTab(Activity a, int index) {
		((ViewGroup) a.findViewById(R.id.home_top_tab_content_mod)).getChildAt(index).performClick();
	}

	/**
	 * Sorting by price reverses the default three. On the third type tab, sorting by free delivery
	 * swaps its two merchants and the default order restores them. Position 0 is the header and
	 * opens nothing. The header count plus 1 is the second merchant of the fourth tab, M4002.
	 */
	@Test
	public void theCircleMerchantsByTypeAndSortAndARowOpensTheMenu() {
		IndexActivity index = Steps.startIndex();
		assertShows(index, "老街小面馆", "川味盖浇饭", "汉堡工坊");
		assertTrue(AppRunner.texts(index.getWindow().getDecorView()).contains("解放碑商圈"));

		sortBy(index, "消费价格");
		assertShows(index, "汉堡工坊", "川味盖浇饭", "老街小面馆");

		typeTab(index, 2);
		assertShows(index, "老灶火锅外卖", "一人食小火锅");
		sortBy(index, "包邮活动");
		assertShows(index, "一人食小火锅", "老灶火锅外卖");
		sortBy(index, "默认排序");
		assertShows(index, "老灶火锅外卖", "一人食小火锅");
		typeTab(index, 3);
		assertShows(index, "甜蜜时光", "糖水铺");

		Steps.clickRow(list(index), 0); // the header row opens nothing
		assertNull(shadowOf(index).getNextStartedActivity());
		Steps.clickRow(list(index), list(index).getHeaderViewsCount() + 1);
		Intent menu = shadowOf(index).getNextStartedActivity();
		assertEquals(FoodListActivity.class.getName(), menu.getComponent().getClassName());
		assertEquals("M4002", ((MerItem) menu.getSerializableExtra("MERITEM")).getMerId());
	}

	/**
	 * A pull-up with no more pages gives the no-more-data toast and keeps the three merchants. A
	 * pull-down empties the list at once, and assertShows then waits for the reload.
	 */
	@Test
	public void pullToRefreshAndLoadMore() {
		IndexActivity index = Steps.startIndex();
		assertShows(index, "老街小面馆", "川味盖浇饭", "汉堡工坊");
		PullToRefreshListView pull = (PullToRefreshListView) index.findViewById(R.id.fh_list);

		AppRunner.pull(pull, true);
		AppRunner.settle(1500);
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("老街小面馆", "川味盖浇饭", "汉堡工坊"), merchants(index));

		AppRunner.pull(pull, false);
		assertTrue(merchants(index).isEmpty());
		assertShows(index, "老街小面馆", "川味盖浇饭", "汉堡工坊");
	}

	/**
	 * The first start loads the lists and the settle lets them be stored. After the active network
	 * is set to null, a fresh IndexActivity shows the network toast and still lists the same three
	 * merchants.
	 */
	@Test
	public void offlineTheHomeShowsTheCachedLists() {
		IndexActivity online = Steps.startIndex();
		assertShows(online, "老街小面馆", "川味盖浇饭", "汉堡工坊");
		AppRunner.settle(1000);

		Application app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Resetting ensures the toast checked next comes from the offline start.
		ShadowToast.reset();
		IndexActivity offline = AppRunner.start(IndexActivity.class, Steps.indexIntent());
		assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("老街小面馆", "川味盖浇饭", "汉堡工坊"), merchants(offline));
		assertTrue(AppRunner.texts(offline.getWindow().getDecorView()).contains("首页"));
	}

	/**
	 * Every banner page is clicked and its started intent collected. One must open WebActivity
	 * with the N801 URL and another FoodListActivity for M1001, in either order.
	 */
	@Test
	public void theBannerOpensItsPageOrMerchantAndTheTickerItsNews() {
		final IndexActivity index = Steps.startIndex();
		final ViewPager pager = (ViewPager) ((ViewGroup) index.findViewById(R.id.ahm_adview)).getChildAt(0);
		assertTrue(AppRunner.waitFor(10, () -> pager.getAdapter() != null && pager.getChildCount() > 0));
		List<Intent> opened = new ArrayList<Intent>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
			opened.add(shadowOf(index).getNextStartedActivity());
		}
		boolean web = false;
		boolean merchant = false;
		for (Intent o : opened) {
			if (WebActivity.class.getName().equals(o.getComponent().getClassName())) {
				web = true;
				assertEquals("http://news.example/index.php?m=mobile&c=News&a=show&id=N801", o.getStringExtra("url"));
			} else {
				assertEquals(FoodListActivity.class.getName(), o.getComponent().getClassName());
				merchant = true;
				assertEquals("M1001", ((MerItem) o.getSerializableExtra("MERITEM")).getMerId());
			}
		}
		assertTrue(web && merchant);

		final TextView ticker = (TextView) index.findViewById(R.id.ahm_hotnews_txt);
		// The ticker first shows a headline starting with the new-shop text and later switches to
		// the coupon headline. Clicking its container then opens HotNewsActivity with the N802
		// URL.
		assertTrue(AppRunner.waitFor(10, () -> ticker.getText().toString().startsWith("解放碑商圈新店开业")));
		assertTrue(AppRunner.waitFor(10, () -> ticker.getText().toString().equals("吃货券每天都能领，领了记得用")));
		index.findViewById(R.id.ahm_hotnews_txt_mod).performClick();
		Intent news = shadowOf(index).getNextStartedActivity();
		assertEquals(HotNewsActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("http://news.example/index.php?m=mobile&c=News&a=show&id=N802", news.getStringExtra("url"));
	}

	/**
	 * StartTest.withProperty runs each block with stub.location set to the given comma-separated
	 * place. Refreshing the location in one place lists only that circle's merchant and shows its
	 * circle name. The second place brings back the first three merchants and the first circle's
	 * title.
	 */
	@Test
	public void reLocatingMovesTheHomeToTheCircleOfTheNewPlace() throws Exception {
		final IndexActivity index = Steps.startIndex();
		assertShows(index, "老街小面馆", "川味盖浇饭", "汉堡工坊");
		StartTest.withProperty("stub.location", "29.5745,106.5330,重庆市,重庆市,江北区,观音桥步行街", () -> {
			index.findViewById(R.id.btn_loc_refresh).performClick();
			assertShows(index, "观音桥面馆");
			return null;
		});
		assertTrue(AppRunner.texts(index.getWindow().getDecorView()).contains("观音桥商圈"));

		// A place in no station's polygon: the server's default circle, its name and its list.
		StartTest.withProperty("stub.location", "29.6000,106.6000,重庆市,重庆市,江北区,江北城", () -> {
			index.findViewById(R.id.btn_loc_refresh).performClick();
			assertShows(index, "老街小面馆", "川味盖浇饭", "汉堡工坊");
			return null;
		});
		assertEquals("解放碑商圈", ((TextView) index.findViewById(R.id.title_bar_center_textview)).getText().toString());
	}

	/**
	 * Signed in as U0401, the start shows a BadgeView reading 1 and a coupon popup. Its confirm
	 * button claims the coupon, shows the success toast, opens CouponUserListActivity and
	 * dismisses the popup.
	 */
	@Test
	public void aSignedInUserSeesTheOrdersBadgeAndClaimsTheDailyCoupon() {
		AppRunner.startServer();
		AppRunner.signIn(RuntimeEnvironment.getApplication(), "U0401", "13800000401", "401401");
		final IndexActivity index = AppRunner.start(IndexActivity.class, Steps.indexIntent());
		final View badge = findBadge(index.getWindow().getDecorView());
		assertNotNull(badge);
		assertTrue(AppRunner.waitFor(10, () -> badge.getVisibility() == View.VISIBLE));
		assertEquals("1", ((TextView) badge).getText().toString());

		assertTrue(AppRunner.waitFor(10, () -> latestPopup() != null));
		PopupWindow tip = latestPopup();
		assertEquals(Arrays.asList("今天有吃货券可以领取哦", "立即领取"), AppRunner.texts(tip.getContentView()));
		tip.getContentView().findViewById(R.id.pop_coupon_sure).performClick();
		assertTrue(AppRunner.waitFor(10, () -> "领取成功".equals(ShadowToast.getTextOfLatestToast())));
		Intent coupons = shadowOf(index).getNextStartedActivity();
		assertEquals(CouponUserListActivity.class.getName(), coupons.getComponent().getClassName());
		assertFalse(tip.isShowing());

		// Back on the home tab the same day: the badge again, but no tip.
		index.findViewById(R.id.id_tab_bottom_find).performClick();
		AppRunner.settle(300);
		index.findViewById(R.id.id_tab_bottom_home).performClick();
		AppRunner.settle(1500);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// Identity with the old tip shows no popup was created after the claim.
		assertEquals(tip, latestPopup());
		assertFalse(tip.isShowing());
	}

	/**
	 * Depth-first search that returns the first BadgeView in child order, or null when the tree
	 * holds none.
	 */
	private static View findBadge(View v) {
		if (v instanceof BadgeView) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = findBadge(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * The row comes from the list's laid-out children after the settle. The name check confirms
	 * that child index header count is the first merchant. With no popup before the click, the
	 * popup found afterwards is the offers popup. It lists both offers, and its close button hides
	 * it.
	 */
	@Test
	public void aMerchantsOffersOpenInThePopup() {
		IndexActivity index = Steps.startIndex();
		assertShows(index, "老街小面馆", "川味盖浇饭", "汉堡工坊");
		AppRunner.settle(300);
		ListView list = list(index);
		View row = list.getChildAt(list.getHeaderViewsCount());
		assertEquals("老街小面馆", ((TextView) row.findViewById(R.id.ahli_name)).getText().toString());
		assertNull(latestPopup());
		row.findViewById(R.id.ahli_act_mod).performClick();
		PopupWindow offers = latestPopup();
		assertTrue(offers.isShowing());
		List<String> texts = Steps.rows((ListView) offers.getContentView().findViewById(R.id.pop_act_list));
		assertTrue(texts.toString(), texts.contains("满30减5") && texts.contains("满40元免配送费"));
		offers.getContentView().findViewById(R.id.pop_act_close).performClick();
		assertFalse(offers.isShowing());
	}
}
