/*
 * Covers the merchant search and the place search, both opened from IndexActivity: the empty-query
 * toast, results, paging, failed pull-ups and replies without a list. found reads MerItem names
 * from a results list, and search types a query and presses the search button. The pull-up helpers
 * make a pull-up fail and wait for the merchant-list error toast. failedPullUp calls
 * replyWith(null) in finally even when the wait fails, so later steps in the test are not left
 * disconnected.
 */
package com.bradavo.cqtordermeal.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bradavo.cqtordermeal.AppRunner;
import com.bradavo.cqtordermeal.activity.FoodListActivity;
import com.bradavo.cqtordermeal.activity.IndexActivity;
import com.bradavo.cqtordermeal.activity.LocationSearchActivity;
import com.bradavo.cqtordermeal.activity.SearchActivity;
import com.bradavo.cqtordermeal.model.respose.MerItem;
import com.bradavo.order.meal.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The merchant search (SearchActivity) and the place search (LocationSearchActivity). */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Only MerItem positions count, so header and footer rows are left out of the names.
	 */
	static List<String> found(ListView list) {
		ListAdapter adapter = list.getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof MerItem) {
				names.add(((MerItem) adapter.getItem(i)).getMerName());
			}
		}
		return names;
	}

	/**
	 * field and button are view ids. setText replaces any earlier query, so an empty string
	 * searches for nothing and gets the prompt toast.
	 */
	static void search(Activity a, int field, int button, String text) {
		((EditText) a.findViewById(field)).setText(text);
		a.findViewById(button).performClick();
	}

	/** Pulls up and waits for the toast of a failed merchant list. */
	static void pullUpThatFails(Activity a, PullToRefreshListView pull) {
		// Resetting first means only a toast raised by this pull can satisfy the wait.
		ShadowToast.reset();
		AppRunner.pull(pull, true);
		assertTrue(AppRunner.waitFor(10, () -> a.getString(R.string.error_buss_mer_list).equals(ShadowToast.getTextOfLatestToast())));
	}

	/** The same with the connection lost. */
	static void failedPullUp(Activity a, PullToRefreshListView pull) {
		AppRunner.disconnect();
		try {
			pullUpThatFails(a, pull);
		} finally {
			AppRunner.replyWith(null);
		}
	}

	/**
	 * The query finds four merchants by name or dish in no fixed order, hence the sets. A pull-up
	 * then gives no-more-data. Failed pull-ups follow: one disconnected, one with no network, and
	 * two with an error reply. Both error-reply requests carry currentPage 2, so failures never
	 * advanced the page, and the list stays at four.
	 */
	@Test
	public void theMerchantSearchFindsByNameOrDishAndARowOpensTheMenu() throws Exception {
		IndexActivity index = Steps.startIndex();
		index.findViewById(R.id.title_bar_right_imageview).performClick();
		SearchActivity search = (SearchActivity) AppRunner.follow(index);

		search(search, R.id.as_search_et, R.id.as_search_btn, "");
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

		PullToRefreshListView pull = (PullToRefreshListView) search.findViewById(R.id.as_list);
		final ListView list = pull.getRefreshableView();
		search(search, R.id.as_search_et, R.id.as_search_btn, "鸡");
		assertTrue(AppRunner.waitFor(10, () -> !found(list).isEmpty()));
		assertEquals(new HashSet<String>(Arrays.asList("川味盖浇饭", "汉堡工坊", "山城家常菜", "较场口快餐")),
				new HashSet<String>(found(list)));
		AppRunner.pull(pull, true);
		assertTrue(AppRunner.waitFor(10, () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(4, found(list).size());

		// a pull-up that fails (no connection, no network, an error reply) asks for the same page next time
		failedPullUp(search, pull);
		ConnectivityManager cm = (ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// The network is removed for one pull-up only and put back before the error replies are
		// set.
		shadowOf(cm).setActiveNetworkInfo(null);
		AppRunner.pull(pull, true);
		shadowOf(cm).setActiveNetworkInfo(network);
		// replyWith returns a list whose first two entries are read after the next two pulls, as
		// the request bodies they sent.
		List<String> sent = AppRunner.replyWith("{\"returnCode\":\"100001\",\"errorMsg\":\"出错了\"}");
		pullUpThatFails(search, pull);
		pullUpThatFails(search, pull);
		assertTrue(sent.get(0), sent.get(0).contains("\"currentPage\":2"));
		assertTrue(sent.get(1), sent.get(1).contains("\"currentPage\":2"));
		AppRunner.replyWith(null);
		assertEquals(4, found(list).size());

		String first = found(list).get(0);
		Steps.clickRow(list, list.getHeaderViewsCount());
		Intent menu = shadowOf(search).getNextStartedActivity();
		assertEquals(FoodListActivity.class.getName(), menu.getComponent().getClassName());
		assertEquals(first, ((MerItem) menu.getSerializableExtra("MERITEM")).getMerName());

		search(search, R.id.as_search_et, R.id.as_search_btn, "不存在的菜");
		assertTrue(AppRunner.waitFor(10, () -> found(list).isEmpty()));
		// With no results the empty view shows and the pull list is hidden.
		assertEquals(View.VISIBLE, search.findViewById(R.id.list_empty_mod).getVisibility());
		assertEquals(View.GONE, pull.getVisibility());

		// a reply with no list at all finds nothing too
		search(search, R.id.as_search_et, R.id.as_search_btn, "鸡");
		assertTrue(AppRunner.waitFor(10, () -> found(list).size() == 4));
		// A success code with a null list must clear the four earlier results, not keep them.
		AppRunner.replyWith("{\"returnCode\":\"000000\",\"result\":{\"list\":null}}");
		search(search, R.id.as_search_et, R.id.as_search_btn, "鸡");
		assertTrue(AppRunner.waitFor(10, () -> found(list).isEmpty()));
		AppRunner.replyWith(null);
		assertEquals(View.VISIBLE, search.findViewById(R.id.list_empty_mod).getVisibility());
	}

	/**
	 * One place query lists its two merchants in order, and another fills a first page of ten.
	 * After a failed pull-up, the next pull-up appends page two: the first ten stay unchanged and
	 * no name repeats. Row header count plus 10 is the first merchant of page two.
	 */
	@Test
	public void thePlaceSearchPagesItsResultsAndARowOpensTheMenu() throws Exception {
		IndexActivity index = Steps.startIndex();
		index.findViewById(R.id.title_bar_mid_mod).performClick();
		LocationSearchActivity search = (LocationSearchActivity) AppRunner.follow(index);

		search(search, R.id.als_search_et, R.id.als_search_btn, "");
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

		PullToRefreshListView pull = (PullToRefreshListView) search.findViewById(R.id.als_list);
		final ListView list = pull.getRefreshableView();
		search(search, R.id.als_search_et, R.id.als_search_btn, "观音桥");
		assertTrue(AppRunner.waitFor(10, () -> !found(list).isEmpty()));
		assertEquals(Arrays.asList("观音桥面馆", "观音桥甜品站"), found(list));

		search(search, R.id.als_search_et, R.id.als_search_btn, "公里");
		assertTrue(AppRunner.waitFor(10, () -> found(list).size() == 10));
		List<String> firstPage = found(list);
		failedPullUp(search, pull);
		AppRunner.pull(pull, true);
		assertTrue(AppRunner.waitFor(10, () -> found(list).size() > 10));
		List<String> both = found(list);
		assertEquals(firstPage, both.subList(0, 10));
		assertEquals(both.size(), new HashSet<String>(both).size());

		Steps.clickRow(list, list.getHeaderViewsCount() + 10);
		Intent menu = shadowOf(search).getNextStartedActivity();
		assertEquals(FoodListActivity.class.getName(), menu.getComponent().getClassName());
		assertEquals(both.get(10), ((MerItem) menu.getSerializableExtra("MERITEM")).getMerName());

		// a reply with no list at all finds nothing
		AppRunner.replyWith("{\"returnCode\":\"000000\",\"result\":{\"list\":null}}");
		search(search, R.id.als_search_et, R.id.als_search_btn, "公里");
		assertTrue(AppRunner.waitFor(10, () -> found(list).isEmpty()));
		AppRunner.replyWith(null);
		assertEquals(View.VISIBLE, search.findViewById(R.id.list_empty_mod).getVisibility());
	}
}
