package com.bradavo.cqtordermeal.start;

import android.content.Intent;
import android.widget.ListView;

import com.bradavo.cqtordermeal.AppRunner;
import com.bradavo.cqtordermeal.activity.IndexActivity;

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
