/*
 * Checks the signed-in user's favourite dishes against the server that AppRunner starts: the first
 * page, paging by pull-up including pulls that fail, the end-of-data toast, opening a dish, and
 * the empty view for a user with no favourites.
 */
package com.bradavo.cqtordermeal.merchant;

import static com.bradavo.cqtordermeal.merchant.Shop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.util.Arrays;

import com.bradavo.cqtordermeal.AppRunner;
import com.bradavo.cqtordermeal.activity.FavoritesListActivity;
import com.bradavo.cqtordermeal.activity.FoodDetailsActivity;
import com.bradavo.cqtordermeal.model.respose.MerItem;
import com.bradavo.order.meal.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The user's favourite dishes (FavoritesListActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class FavoritesTest {

	@After
	public void letTheNetworkSettle() {
		quiet();
	}

	@Test
	public void favouritesPagedAndOpened() throws Exception {
		AppRunner.startServer();
		AppRunner.signIn(RuntimeEnvironment.getApplication(), "U0501", "13800000501", "123456");
		FavoritesListActivity a = AppRunner.start(FavoritesListActivity.class, new Intent(RuntimeEnvironment.getApplication(), FavoritesListActivity.class));
		View root = a.getWindow().getDecorView();
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.fav_list_list);
		// The first page reaches 五号配菜10 and stops before 五号配菜11, which only the next page brings.
		untilShown(root, "五号配菜10");
		// A row shows name, price, merchant, dish type and sold count, in that order.
		assertEquals(Arrays.asList("五号卤蛋", "¥2.0", "五号小馆", "五号主食", "已售10份"),
				AppRunner.texts(row(list.getRefreshableView(), R.id.afli_name, "五号卤蛋")));
		assertFalse(AppRunner.texts(root).contains("五号配菜11"));
		// a pull-up that fails (no connection, an error reply) asks for the same page next time
		failing(() -> AppRunner.pull(list, true));
		AppRunner.replyWith("{\"returnCode\":\"100001\",\"errorMsg\":\"出错了\"}");
		AppRunner.pull(list, true);
		quiet();
		AppRunner.replyWith(null);
		AppRunner.pull(list, true);
		untilShown(root, "五号配菜11");
		// A pull after the last page loads nothing and toasts 没有更多数据了.
		AppRunner.pull(list, true);
		until(() -> "没有更多数据了".equals(toast()));
		View row = row(list.getRefreshableView(), R.id.afli_name, "五号卤蛋");
		// performItemClick with the row's own position opens the detail of 五号卤蛋, P050102, with its
		// merchant passed as MERITEM.
		list.getRefreshableView().performItemClick(row, list.getRefreshableView().getPositionForView(row), 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(FoodDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("P050102", next.getStringExtra("prodId"));
		assertEquals("M0501", ((MerItem) next.getSerializableExtra("MERITEM")).getMerId());
	}

	@Test
	public void noFavouritesShowsTheEmptyView() {
		AppRunner.startServer();
		AppRunner.signIn(RuntimeEnvironment.getApplication(), "U0508", "13800000508", "123456");
		// U0508 has no favourites, so the list stays empty and the test waits for empty_mod to
		// become visible.
		final FavoritesListActivity a = AppRunner.start(FavoritesListActivity.class, new Intent(RuntimeEnvironment.getApplication(), FavoritesListActivity.class));
		until(() -> a.findViewById(R.id.empty_mod).getVisibility() == View.VISIBLE);
	}
}
