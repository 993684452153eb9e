/*
 * Shows the title and text of an opened push notification, read from the extras the receiver
 * forwarded, with a back control that closes the screen.
 */
package com.bradavo.cqtordermeal.jpush;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bradavo.cqtordermeal.activity.BaseActivity;
import com.bradavo.order.meal.R;

import cn.jpush.android.api.JPushInterface;

/**
 * 显示推送消息（通知标题和内容）
 */
public class JpushShow extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jpush_show);

		findViewById(R.id.jpush_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView titleTextView = (TextView) findViewById(R.id.jpush_title);
		TextView contentTextView = (TextView) findViewById(R.id.jpush_content);

		// Without extras, the two text views keep whatever the layout gives them.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			titleTextView.setText(bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
			contentTextView.setText(bundle.getString(JPushInterface.EXTRA_ALERT));
		}
	}
}
