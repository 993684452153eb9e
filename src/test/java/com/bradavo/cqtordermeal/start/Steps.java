package com.bradavo.cqtordermeal.start;

import android.content.Intent;
import android.widget.ListView;

import com.bradavo.cqtordermeal.AppRunner;
import com.bradavo.cqtordermeal.activity.IndexActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** Small steps the tests of this package share. */
class Steps {

	/** The intent the splash opens the home screen with, for the circle holding the device. */
	static Intent indexIntent() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class);
		intent.putExtra("circleId", "CIRCLE001");
		intent.putExtra("circleName", "解放碑商圈");
		intent.putExtra("locationId", "29.563,106.5516");
		return intent;
	}

	static IndexActivity startIndex() {
		AppRunner.startServer();
		return AppRunner.start(IndexActivity.class, indexIntent());
	}

	/** What a finished pull gesture does: hands the list to its refresh listener. */
	@SuppressWarnings("unchecked")
	static void pull(PullToRefreshBase<ListView> list, boolean up) {
		try {
			Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
			f.setAccessible(true);
			PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f
					.get(list);
			if (up) {
				l.onPullUpToRefresh(list);
			} else {
				l.onPullDownToRefresh(list);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** The texts of a list's rows as its adapter draws them, one string a row. */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(String.join(" ", AppRunner.texts(list.getAdapter().getView(i, null, list))));
		}
		return rows;
	}

	/** Clicks a row of a list by its position in the list's own adapter (headers included). */
	static void clickRow(ListView list, int position) {
		list.performItemClick(list.getChildCount() > 0 ? list.getChildAt(0) : null, position,
				list.getAdapter().getItemId(position));
	}
}
