/*
 * Drives, under Robolectric, the find tab's paged news list, the news page's link handling, the
 * settings help pages, the Alipay pay page and the main screen's self-paging carousel. The static
 * helper titles reads only HotNews items from a list's adapter, so header rows never count. Tests
 * compare those titles once AppRunner.waitFor reports the expected size. Requests go through
 * AppRunner: startServer or Steps.startIndex comes before any request, and disconnect is paired
 * with replyWith(null) before the next pull that must succeed. Steps within a test run in order,
 * since later checks rely on pages already loaded.
 */
package com.bradavo.cqtordermeal.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bradavo.cqtordermeal.AppRunner;
import com.bradavo.cqtordermeal.activity.FoodDetailsActivity;
import com.bradavo.cqtordermeal.activity.HotNewsActivity;
import com.bradavo.cqtordermeal.activity.IndexActivity;
import com.bradavo.cqtordermeal.activity.MainActivity;
import com.bradavo.cqtordermeal.activity.OrderManageActivity;
import com.bradavo.cqtordermeal.activity.SettingsActivity;
import com.bradavo.cqtordermeal.activity.WebActivity;
import com.bradavo.cqtordermeal.model.respose.MerItem;
import com.bradavo.cqtordermeal.model.respose.news.HotNews;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.order.meal.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The find tab and the news page, the web page and the carousel. */
@RunWith(RobolectricTestRunner.class)
public class FindTest {

	/**
	 * Walks every adapter position and keeps a title only where the item is a HotNews; header
	 * positions hold other items and are skipped. A list with one header and ten news items
	 * therefore gives ten titles.
	 */
	static List<String> titles(ListView list) {
		ListAdapter adapter = list.getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof HotNews) {
				titles.add(((HotNews) adapter.getItem(i)).getTitle());
			}
		}
		return titles;
	}

	/**
	 * The first page brings ten titles. A pull-up that failed while disconnected is followed by
	 * one that brings the 11th title, so the failed page number was not advanced. A third pull-up
	 * gives the no-more-data toast and the count stays at 11. The second category tab then shows
	 * four items, and tapping the fourth opens HotNewsActivity with newsType 10 and that item's
	 * URL.
	 */
	@Test
	public void theFindTabPagesTheNewsListsAndARowOpensTheNews() {
		IndexActivity index = Steps.startIndex();
		index.findViewById(R.id.id_tab_bottom_find).performClick();
		// Lets queued work run for 200 ms before ff_list is looked up on the find tab.
		AppRunner.settle(200);
		PullToRefreshListView pull = (PullToRefreshListView) index.findViewById(R.id.ff_list);
		final ListView list = pull.getRefreshableView();
		// The result of waitFor is asserted, so the test fails if the first page never reaches ten
		// titles within the bound.
		assertTrue(AppRunner.waitFor(10, () -> titles(list).size() == 10));
		assertEquals("食在山城第1期：寻找街巷里的老味道", titles(list).get(0));

		// a page that failed to load is asked for again by the next pull
		AppRunner.disconnect();
		AppRunner.pull(pull, true);
		// Lets the failed request finish while still disconnected, before replyWith(null) is
		// called.
		AppRunner.settle(500);
		AppRunner.replyWith(null);
		AppRunner.pull(pull, true);
		assertTrue(AppRunner.waitFor(10, () -> titles(list).size() == 11));
		assertEquals("食在山城第11期：寻找街巷里的老味道", titles(list).get(10));
		AppRunner.pull(pull, true);
		// The literal is compared with equals, so a null latest toast keeps the wait going instead
		// of throwing.
		assertTrue(AppRunner.waitFor(10, () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(11, titles(list).size());

		// Switching category replaces the eleven rows with the four of the new category.
		index.findViewById(R.id.ff_tab_jjld_mod).performClick();
		assertTrue(AppRunner.waitFor(10, () -> titles(list).size() == 4));
		assertEquals("一人食也要好好吃", titles(list).get(3));

		// Clicked positions count header views, so the header count is added to reach the fourth
		// news item, index 3 in titles.
		Steps.clickRow(list, list.getHeaderViewsCount() + 3);
		Intent news = shadowOf(index).getNextStartedActivity();
		assertEquals(HotNewsActivity.class.getName(), news.getComponent().getClassName());
		// With a default of 0, a missing extra fails the check instead of passing it.
		assertEquals(10, news.getIntExtra("newsType", 0));
		assertEquals("http://news.example/index.php?m=mobile&c=News&a=show&id=N1004", news.getStringExtra("url"));
	}

	/**
	 * Opened with newsType 10, the news page shows that category's name and loads the given URL.
	 * Its WebViewClient returns false and starts nothing for a plain news link, and for a URL
	 * where goodsid comes before shopid. It returns true only when shopid comes before goodsid
	 * with the encoded bar between them. It then starts FoodDetailsActivity with prodId P100102,
	 * from 2 and a MerItem for M1001.
	 */
	@Test
	public void aNewsLinkToADishOpensTheDish() {
		AppRunner.startServer();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), HotNewsActivity.class);
		open.putExtra("url", "http://news.example/index.php?m=mobile&c=News&a=show&id=N1004");
		open.putExtra("newsType", 10);
		HotNewsActivity news = AppRunner.start(HotNewsActivity.class, open);
		assertTrue(AppRunner.texts(news.getWindow().getDecorView()).contains("津津乐道"));
		WebView web = (WebView) news.findViewById(R.id.ahn_webview);
		assertEquals("http://news.example/index.php?m=mobile&c=News&a=show&id=N1004", shadowOf(web).getLastLoadedUrl());

		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"http://news.example/index.php?m=mobile&c=News&a=show&id=N1003"));
		// getNextStartedActivity removes what it returns, so null here means this link started
		// nothing.
		assertNull(shadowOf(news).getNextStartedActivity());
		// the markers the other way round: no dish link, the page loads
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"http://news.example/dish?x=1%7Cgoodsid=P100102&shopid=M1001"));
		assertNull(shadowOf(news).getNextStartedActivity());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"http://news.example/dish?shopid=M1001%7Cgoodsid=P100102"));
		Intent dish = shadowOf(news).getNextStartedActivity();
		assertEquals(FoodDetailsActivity.class.getName(), dish.getComponent().getClassName());
		assertEquals("P100102", dish.getStringExtra("prodId"));
		assertEquals(2, dish.getIntExtra("from", 0));
		assertEquals("M1001", ((MerItem) dish.getSerializableExtra("MERITEM")).getMerId());
	}

	/**
	 * Each settings entry starts a WebActivity, and AppRunner.follow hands back the activity
	 * started from settings. Its title and last loaded URL are checked, and the title bar's left
	 * image finishes the about page.
	 */
	@Test
	public void theWebPageShowsTheSettingsPages() {
		AppRunner.startServer();
		SettingsActivity settings = AppRunner.start(SettingsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
		settings.findViewById(R.id.about_us_textview).performClick();
		WebActivity about = (WebActivity) AppRunner.follow(settings);
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.title_bar_center_textview)).getText().toString());
		assertEquals("http://www.mealsite.example/otos/about.html",
				shadowOf((WebView) about.findViewById(R.id.web_webview)).getLastLoadedUrl());
		about.findViewById(R.id.title_bar_left_imageview).performClick();
		assertTrue(about.isFinishing());

		settings.findViewById(R.id.service_center_textview).performClick();
		WebActivity faq = (WebActivity) AppRunner.follow(settings);
		assertEquals("服务中心", ((TextView) faq.findViewById(R.id.title_bar_center_textview)).getText().toString());
		assertEquals("http://www.mealsite.example/otos/faq.html",
				shadowOf((WebView) faq.findViewById(R.id.web_webview)).getLastLoadedUrl());
	}

	/**
	 * Reads the whole body at url as UTF-8 and closes the stream in finally, even when reading
	 * throws.
	 */
	private static String fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	/**
	 * The first order's pay button starts WebActivity for result with request code 2. Two
	 * WebActivity instances are built from that intent. The first is left with the back key: it
	 * cancels and stores failed under ali. The second loads the pay URL, whose page is fetched to
	 * find its first link. Only that link is intercepted, and following it finishes with RESULT_OK
	 * while ali reads failed again.
	 */
	@Test
	public void alipayOpensTheStandInsPayPageWhichLeavesTheOrderUnpaid() throws Exception {
		AppRunner.startServer();
		AppRunner.signIn(RuntimeEnvironment.getApplication(), "U0401", "13800000401", "401401");
		final OrderManageActivity orders = AppRunner.start(OrderManageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderManageActivity.class));
		final ListView list = ((PullToRefreshListView) orders.findViewById(R.id.list)).getRefreshableView();
		// Waits until the adapter holds more than its header and footer rows, that is at least one
		// order.
		assertTrue(AppRunner.waitFor(10,
				() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
		// getView builds the first order row straight from the adapter, so its pay button can be
		// clicked without the list being laid out.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		row.findViewById(R.id.pay_button).performClick();
		assertTrue(AppRunner.waitFor(10, () -> shadowOf(orders).peekNextStartedActivityForResult() != null));
		ShadowActivity.IntentForResult pay = shadowOf(orders).getNextStartedActivityForResult();
		assertEquals(2, pay.requestCode);
		assertEquals(WebActivity.class.getName(), pay.intent.getComponent().getClassName());

		// Paying gives up half way: the back key.
		WebActivity left = AppRunner.start(WebActivity.class, pay.intent);
		left.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(left.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(left).getResultCode());
		assertEquals("failed", Utils.getData("ali", left));
		// Clearing ali means the failed value read at the end must come from the second page.
		Utils.savaData("", "ali", left);

		// The pay page, and its only way on: back to the shop.
		ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, pay.intent).setup();
		WebActivity web = controller.get();
		assertEquals("支付宝支付", ((TextView) web.findViewById(R.id.title_bar_center_textview)).getText().toString());
		WebView view = (WebView) web.findViewById(R.id.web_webview);
		String url = shadowOf(view).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://m.shop.example/pay/alipay?orderIds=DD"));
		String page = fetch(url);
		assertTrue(page, page.contains("本次未支付"));
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
		assertTrue(link.find());
		// The href is HTML-escaped, so turning &amp; back into & gives the URL the WebView would
		// request.
		String back = link.group(1).replace("&amp;", "&");
		// Another path on the same pay host is not intercepted, so only the back link ends the
		// page.
		assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://m.shop.example/pay/alipay/help"));
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, back));
		assertTrue(web.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
		assertEquals("failed", Utils.getData("ali", web));
	}

	/**
	 * The carousel starts on item 1 and advances one item about every 3 s: 3.1 s gives item 2, and
	 * 3 s more gives item 3. After the shown page is tapped and its toast appears, 3.5 s passes
	 * with the pager still on 3.
	 */
	@Test
	public void theCarouselPagesByItselfUntilTapped() {
		AppRunner.startServer();
		MainActivity main = AppRunner.start(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		final ViewPager pager = (ViewPager) ((android.view.ViewGroup) main.findViewById(R.id.adview)).getChildAt(0);
		assertEquals(1, pager.getCurrentItem());
		AppRunner.settle(3100);
		assertEquals(2, pager.getCurrentItem());
		AppRunner.settle(3000);
		assertEquals(3, pager.getCurrentItem());

		// The shown page is found by position: its left edge equals the current item times the
		// pager width, so item 3 at width w sits at 3w.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				page.performClick();
			}
		}
		assertEquals("just do it", ShadowToast.getTextOfLatestToast());
		AppRunner.settle(3500);
		assertEquals(3, pager.getCurrentItem());
	}
}
