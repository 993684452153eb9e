/*
 * Drives the merchant detail and review screens under Robolectric against the server that
 * AppRunner.startServer runs. Each screen starts from an intent shaped like the app's own: a
 * MERITEM extra, or merId and merName extras. Steps go through the Shop helpers: tap clicks and
 * then waits out the requests it sent, until and untilShown poll a condition and fail the test
 * when it isn't reached, and failing runs a step between AppRunner.disconnect and
 * AppRunner.replyWith(null). Screens that a tap would open are mostly not started; the test reads
 * the intent Robolectric recorded instead. The Volley queue outlives each test, so every test ends
 * by draining it.
 */
package com.bradavo.cqtordermeal.merchant;

import static com.bradavo.cqtordermeal.merchant.Shop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;

import java.util.Arrays;
import java.util.List;

import com.bradavo.cqtordermeal.AppRunner;
import com.bradavo.cqtordermeal.activity.FoodListActivity;
import com.bradavo.cqtordermeal.activity.LoginOrRegisterActivity;
import com.bradavo.cqtordermeal.activity.MerEvaluationListActivity;
import com.bradavo.cqtordermeal.activity.MerchanteDeatailActivity;
import com.bradavo.cqtordermeal.activity.MerchanteDetailsActivity;
import com.bradavo.cqtordermeal.model.respose.MerItem;
import com.bradavo.cqtordermeal.util.MeasureUtil;
import com.bradavo.order.meal.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The merchant's detail screens and its reviews. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class MerchantTest {

	@After
	public void letTheNetworkSettle() {
		// JUnit runs this after a failed test too, so requests that a failing test left in flight
		// are still delivered before the next test's first call to the same gateway.
		quiet();
	}

	@Test
	public void detailScreenFromTheMenu() {
		AppRunner.startServer();
		// The menu gets only the merchant row, built with open status "1", the way the home list
		// hands it on.
		FoodListActivity menu = AppRunner.start(FoodListActivity.class, intent(FoodListActivity.class, mer("M0501", "五号小馆", "1")));
		tap(menu.findViewById(R.id.title_bar_right_imageview));
		// follow hands back the activity that the menu's tap started; the cast fails the test with
		// a ClassCastException if another screen opened.
		MerchanteDetailsActivity a = (MerchanteDetailsActivity) AppRunner.follow(menu);
		View root = a.getWindow().getDecorView();
		// Waiting for the review count first means the reply has arrived before the texts below
		// are read in one go.
		untilShown(root, "11条评价");
		List<String> texts = AppRunner.texts(root);
		// Passing texts.toString() as the message prints every shown text when one of them is
		// missing.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("五号小馆", "已售120份", "¥18.0", "¥4", "满20减3",
				"五号小馆公告：今日有汤。", "08:00-22:00", "五号小馆的简介。")));
		// RatingBar ratings are floats, hence the 0.01 tolerance.
		assertEquals(4.0f, ((RatingBar) a.findViewById(R.id.mer_details_ratingbar_small)).getRating(), 0.01);
		assertEquals(View.VISIBLE, a.findViewById(R.id.amd_coupon_info_mod).getVisibility());
		LinearLayout images = (LinearLayout) a.findViewById(R.id.image_container);
		// One child view per description image in the reply.
		assertEquals(2, images.getChildCount());
		// the description images (480 by 240) keep their shape at the screen's width
		int half = MeasureUtil.getWidthAndHeight(a)[0] / 2;
		// An image 480 wide and 240 high, scaled to width w, is w * 240 / 480 = w / 2 high; for
		// example, 1080 gives 540. The check is polled because the heights need not be set when
		// the texts first show.
		until(() -> images.getChildAt(0).getLayoutParams().height == half && images.getChildAt(1).getLayoutParams().height == half);

		tap(a.findViewById(R.id.mer_details_evaluation_mod));
		// The reviews screen is not started; getNextStartedActivity returns and removes the intent
		// that the tap recorded.
		Intent reviews = shadowOf(a).getNextStartedActivity();
		assertEquals(MerEvaluationListActivity.class.getName(), reviews.getComponent().getClassName());
		assertEquals("M0501", reviews.getStringExtra("merId"));
		assertEquals("五号小馆", reviews.getStringExtra("merName"));
		// The whole merchant row travels on as a Serializable, not only its id.
		assertEquals("M0501", ((MerItem) reviews.getSerializableExtra("MERITEM")).getMerId());
		tap(a.findViewById(R.id.mer_details_go_ordering));
		// Going to order from the detail screen finishes it; the reviews screen's go-ordering
		// button starts the menu instead, as reviewsPagedAndPosted checks.
		assertTrue(a.isFinishing());
	}

	/**
	 * The older detail screen takes only a merId and keeps its reviews in a tab, with a star bar
	 * and a text field for posting one.
	 */
	@Test
	public void olderDetailScreenWithItsReviewTab() throws Exception {
		AppRunner.startServer();
		// The test signs in first so that the commit posts the review; when no one is signed in,
		// the commit opens the login screen, as the last test shows.
		AppRunner.signIn(RuntimeEnvironment.getApplication(), "U0504", "13800000504", "123456");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MerchanteDeatailActivity.class);
		i.putExtra("merId", "M0502");
		MerchanteDeatailActivity a = AppRunner.start(MerchanteDeatailActivity.class, i);
		View root = a.getWindow().getDecorView();
		untilShown(root, "五号面摊的简介。");
		assertTrue(AppRunner.texts(root).containsAll(Arrays.asList("五号面摊", "五号面摊公告：今日有汤。", "20", "08:00-22:00", "渝中区五号路5号")));
		tap(a.findViewById(R.id.amd_tab_item_pj));
		untilShown(root, "面摊不错");
		((RatingBar) a.findViewById(R.id.amd_ratingbar_small)).setRating(5);
		type(a, R.id.amd_pj_et, "旧页面的评论");
		tap(a.findViewById(R.id.amd_commit_btn));
		// The success toast follows the asynchronous reply, so it is polled rather than read once.
		until(() -> "评论成功".equals(toast()));
		// Tapping the review tab again reloads the reviews, which is how the posted one comes to
		// be shown.
		tap(a.findViewById(R.id.amd_tab_item_pj));
		untilShown(root, "旧页面的评论");

		// a merchant whose detail has no description images
		AppRunner.replyWith("{\"returnCode\":\"000000\",\"result\":{\"merName\":\"没有图的面摊\"}}");
		// The same intent (merId M0502) is reused, but the canned reply carries only merName, so a
		// detail with no image field must still show and leave the container empty.
		MerchanteDeatailActivity bare = AppRunner.start(MerchanteDeatailActivity.class, i);
		untilShown(bare.getWindow().getDecorView(), "没有图的面摊");
		assertEquals(0, ((LinearLayout) bare.findViewById(R.id.image_container)).getChildCount());
		// failing makes this same call to undo a disconnect, so later requests reach the server
		// again.
		AppRunner.replyWith(null);
	}

	/**
	 * Counts data rows only, because the adapter's count includes the header and footer views that
	 * the pull-to-refresh list adds; for example, 12 with one header and one footer gives 10.
	 */
	static int rows(PullToRefreshListView list) {
		ListView v = list.getRefreshableView();
		return v.getAdapter().getCount() - v.getHeaderViewsCount() - v.getFooterViewsCount();
	}

	@Test
	public void olderDetailScreenAddsTheReviewPagesItLoads() {
		AppRunner.startServer();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MerchanteDeatailActivity.class);
		i.putExtra("merId", "M0501");
		MerchanteDeatailActivity a = AppRunner.start(MerchanteDeatailActivity.class, i);
		View root = a.getWindow().getDecorView();
		untilShown(root, "五号小馆的简介。");
		tap(a.findViewById(R.id.amd_tab_item_pj));
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.adm_pjlistdd);
		// The adapter is set only once the tab's first load returns; the first page holds 10 of
		// the 11 reviews that M0501 has.
		until(() -> list.getRefreshableView().getAdapter() != null && rows(list) == 10);
		// a failed pull-up loses no page, and the next page is added to the first
		failing(() -> AppRunner.pull(list, true));
		AppRunner.pull(list, true);
		// The 10 rows from the first page plus 1 from the second make 11.
		until(() -> rows(list) == 11);
		// the tab again shows the first page
		tap(a.findViewById(R.id.amd_tab_item_pj));
		// Back to 10: the first page replaces the loaded pages instead of adding to them.
		until(() -> rows(list) == 10);
	}

	/** The reviews screen of a merchant, opened as its detail screen opens it. */
	static Intent reviews(String merId, String merName) {
		// Carries the MERITEM row and the merId and merName extras, the three that
		// detailScreenFromTheMenu checks on the detail screen's intent.
		Intent i = intent(MerEvaluationListActivity.class, mer(merId, merName, "1"));
		i.putExtra("merId", merId);
		i.putExtra("merName", merName);
		return i;
	}

	@Test
	public void reviewsPagedAndPosted() {
		AppRunner.startServer();
		Intent i = reviews("M0501", "五号小馆");
		MerEvaluationListActivity a = AppRunner.start(MerEvaluationListActivity.class, i);
		View root = a.getWindow().getDecorView();
		// The tenth review is the last one on the first page; the eleventh appears only after the
		// pull with true loads the next page.
		untilShown(root, "五号小馆评论10");
		assertTrue(AppRunner.texts(root).containsAll(Arrays.asList("五号小馆", "评五号1", "五号小馆评论1")));
		assertFalse(AppRunner.texts(root).contains("五号小馆评论11"));
		AppRunner.pull((PullToRefreshListView) a.findViewById(R.id.fh_list), true);
		untilShown(root, "五号小馆评论11");
		// Unlike the detail screen, which finishes, the reviews screen starts the menu and passes
		// the merchant row on.
		tap(a.findViewById(R.id.mer_eva_go_ordering));
		Intent menu = shadowOf(a).getNextStartedActivity();
		assertEquals(FoodListActivity.class.getName(), menu.getComponent().getClassName());
		assertEquals("M0501", ((MerItem) menu.getSerializableExtra("MERITEM")).getMerId());
	}

	@Test
	public void reviewsLoadMoreAfterAFailedRequest() {
		AppRunner.startServer();
		Intent i = reviews("M0501", "五号小馆");
		// the first page fails: a pull-up then shows the next page
		MerEvaluationListActivity a = failing(() -> AppRunner.start(MerEvaluationListActivity.class, i));
		View root = a.getWindow().getDecorView();
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.fh_list);
		// Although the first page never arrived, this pull brings the page that holds review 11.
		AppRunner.pull(list, true);
		untilShown(root, "五号小馆评论11");
		// a failed pull-up asks for the same page next time
		AppRunner.pull(list, false);
		untilShown(root, "五号小馆评论10");
		assertFalse(AppRunner.texts(root).contains("五号小馆评论11"));
		// The failed pull leaves the page where it was, so the next pull still brings review 11.
		failing(() -> AppRunner.pull(list, true));
		AppRunner.pull(list, true);
		untilShown(root, "五号小馆评论11");
	}

	@Test
	public void anotherUsersUnnamedReviewShowsNotTheSignedInPhone() {
		AppRunner.startServer();
		AppRunner.signIn(RuntimeEnvironment.getApplication(), "U0504", "13800000504", "123456");
		Intent i = reviews("M1001", "老街小面馆");
		MerEvaluationListActivity a = AppRunner.start(MerEvaluationListActivity.class, i);
		View root = a.getWindow().getDecorView();
		untilShown(root, "老味道，每周都点。");
		// The masked string must not appear for another user's review that has no name; the
		// message lists every shown text.
		assertFalse(AppRunner.texts(root).toString(), AppRunner.texts(root).contains("138*****050"));
	}

	@Test
	public void postingAReviewAsksForLoginThenAStarRatingAndText() {
		AppRunner.startServer();
		Intent i = reviews("M0502", "五号面摊");
		MerEvaluationListActivity a = AppRunner.start(MerEvaluationListActivity.class, i);
		View root = a.getWindow().getDecorView();
		untilShown(root, "面摊不错");
		RatingBar stars = (RatingBar) a.findViewById(R.id.amd_ratingbar_small);
		stars.setRating(4);
		type(a, R.id.amd_pj_et, "想再来一碗");
		tap(a.findViewById(R.id.amd_commit_btn));
		// With no one signed in, the commit only records the start of the login screen; that
		// screen is not run here.
		assertEquals(LoginOrRegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// Signing in through AppRunner skips the login form, so from here the commit reaches the
		// rating and text checks.
		AppRunner.signIn(RuntimeEnvironment.getApplication(), "U0501", "13800000501", "123456");
		// With no stars, the commit stops at the first check, before the text is looked at.
		stars.setRating(0);
		tap(a.findViewById(R.id.amd_commit_btn));
		assertEquals("请点击五角星打分!谢谢", toast());
		stars.setRating(4);
		// Four stars but empty text hits the second check.
		type(a, R.id.amd_pj_et, "");
		tap(a.findViewById(R.id.amd_commit_btn));
		assertEquals("请输入评论内容!谢谢", toast());
		type(a, R.id.amd_pj_et, "想再来一碗");
		tap(a.findViewById(R.id.amd_commit_btn));
		until(() -> "评论成功".equals(toast()));
		untilShown(root, "想再来一碗");
		// After success the form is reset: the stars go back to 0 and the field is empty.
		assertEquals(0f, stars.getRating(), 0);
		assertEquals("", text(root, R.id.amd_pj_et));
		// Visible child 0 is the list header, so child 1 is the top review row, and the posted
		// review must come first.
		assertEquals("想再来一碗", text(((PullToRefreshListView) a.findViewById(R.id.fh_list)).getRefreshableView().getChildAt(1), R.id.eva_content));
	}
}
