/*
 * Lists a user's unpaid orders as rows, and keeps a per-position checked flag in a map that is
 * mirrored into each OrderItem's own check flag. getView fills each row from the order at that
 * position. Orders with status "1A" are shown as invalid with no actions. Other rows offer a
 * cancel button, which opens CancelOrderActivity for a result on the host activity, a pay button,
 * which starts an Alipay payment for that single order, and a checkbox that toggles the shared
 * flag.
 */
package com.bradavo.cqtordermeal.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bradavo.cqtordermeal.activity.CancelOrderActivity;
import com.bradavo.cqtordermeal.model.respose.OrderItem;
import com.bradavo.cqtordermeal.util.AliPayUtils;
import com.bradavo.cqtordermeal.util.OrderUtils;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.cqtordermeal.util.ViewHolder;
import com.bradavo.order.meal.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PendingPayAdapter extends BaseAdapter {

	/**
	 * Keyed by list position rather than order, so it must be rebuilt whenever the list changes;
	 * setList does this.
	 */
	private Map<Integer, Boolean> isChoices;
	private List<OrderItem> mOrderItems;
	private Activity mActivity;

	/**
	 * Every position starts unchecked here, whatever the items' own flags say; a null list leaves
	 * the map empty.
	 */
	public PendingPayAdapter(List<OrderItem> orderItems, Activity activity) {
		this.mOrderItems = orderItems;
		this.isChoices = new HashMap<Integer, Boolean>();
		if (mOrderItems != null) {
			for (int i = 0; i < mOrderItems.size(); i++) {
				isChoices.put(i, false);
			}
		}
		this.mActivity = activity;
	}

	public void setList(List<OrderItem> orderItems) {
		mOrderItems = orderItems;
		if (mOrderItems != null) {
			for (int i = 0; i < mOrderItems.size(); i++) {
				// Each position takes the flag of the order now at it, so a selection stays with
				// its order: orders kept in the list keep theirs, and orders new from the server
				// (a refreshed list or a further page) start unchecked.
				isChoices.put(i, mOrderItems.get(i).isCheck());
			}
		}
	}

	/**
	 * Returns the same list the adapter reads, whose items carry the check flags kept in step with
	 * isChoices.
	 */
	public List<OrderItem> getList() {
		return mOrderItems;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the ListView never asks getView for a row in that
		// case.
		return mOrderItems != null ? mOrderItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mOrderItems != null ? mOrderItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every view below is set again on each bind to clear values left
		// from the order previously shown in it.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_pending_pay, null);
		}

		final int index = position;
		final Context context = parent.getContext();
		String tmp;
		TextView merNameTextView = ViewHolder.get(convertView,
				R.id.shop_name_textview);
		merNameTextView.setText(mOrderItems.get(index).getMerName());

		TextView timeTextView = ViewHolder.get(convertView, R.id.time_textview);
		timeTextView.setText(Utils.formatTime("yyyy-MM-dd", mOrderItems.get(index)
				.getOrderDate()));

		TextView payTypeTextView = ViewHolder.get(convertView,
				R.id.payment_textview);
		payTypeTextView
				.setText(OrderUtils.getPayType(mOrderItems.get(index).getPayType()));

		TextView orderIdText = ViewHolder
				.get(convertView, R.id.ordeid_textview);
		orderIdText.setText(mOrderItems.get(index).getOrderId());

		TextView payMoneyText = ViewHolder.get(convertView,
				R.id.pay_money_vaule);

		// A missing amount shows a fixed placeholder text instead of printing "¥null".
		if (mOrderItems.get(index).getPayMny() != null) {
			tmp = "¥" + mOrderItems.get(index).getPayMny();
		} else {
			tmp = "暂无数据";
		}
		payMoneyText.setText(tmp);

		TextView payMoneyTvText = ViewHolder.get(convertView,
				R.id.pay_money_textview);
		payMoneyTvText.setText("待付金额:");

		// 显示下单支付图标
		Drawable payTypeIcon;
		// Only pay type "1" gets the online icon; any other value, including null, falls to the
		// offline icon.
		if ("1".equals(mOrderItems.get(index).getPayType())) {
			payTypeIcon = parent.getContext().getResources()
					.getDrawable(R.drawable.online_pay);
		} else {
			payTypeIcon = parent.getContext().getResources()
					.getDrawable(R.drawable.offline_pay);
		}
		// setCompoundDrawables draws a drawable only within the bounds already set on it, so
		// without this the icon would not appear.
		payTypeIcon.setBounds(0, 0, payTypeIcon.getMinimumWidth(),
				payTypeIcon.getMinimumHeight());
		payTypeTextView.setCompoundDrawablePadding(5);
		payTypeTextView.setCompoundDrawables(payTypeIcon, null, null, null);

		final Button cancleButton = ViewHolder.get(convertView,
				R.id.cancel_order_button);
		final Button payButton = ViewHolder.get(convertView, R.id.pay_button);
		final CheckBox checkBox = ViewHolder.get(convertView,
				R.id.pending_checkbox);
		TextView tvInvalid = ViewHolder.get(convertView,
				R.id.order_Invalid);

		// Orders with status "1A" cannot be cancelled, paid or selected, so their actions are
		// hidden and the invalid label shown. The checkbox is made invisible rather than gone.
		if (mOrderItems.get(index).getorderStatus().equals("1A")) {
			cancleButton.setVisibility(View.GONE);
			payButton.setVisibility(View.GONE);
			checkBox.setVisibility(View.INVISIBLE);
			tvInvalid.setVisibility(View.VISIBLE);
		} else {

			// Pushes the map's flag into both the recycled checkbox and the item, so the two agree
			// after scrolling.
			checkBox.setChecked(isChoices.get(position).booleanValue());
			mOrderItems.get(index).setCheck(
					isChoices.get(position).booleanValue());
			cancleButton.setVisibility(View.VISIBLE);
			payButton.setVisibility(View.VISIBLE);
			checkBox.setVisibility(View.VISIBLE);
			tvInvalid.setVisibility(View.GONE);

		}

		// Listeners are replaced on every bind, so each captures the index of the order the row
		// now shows.
		cancleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context,
						CancelOrderActivity.class);
				intent.putExtra("orderId", mOrderItems.get(index)
						.getOrderId());
				// Request code 1 routes the result to the host activity's onActivityResult, not to
				// this adapter.
				mActivity.startActivityForResult(intent, 1);
			}
		});
		payButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The payment call takes a list of order ids, so a single order is wrapped in a
				// one-element list.
				List<String> list = new ArrayList<String>();
				list.add(mOrderItems.get(index).getOrderId());
				AliPayUtils.aliPay(mActivity, list, Utils.getUserId(context));
			}
		});

		checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The CheckBox has already flipped its own state on click; this flips the map and
				// the item to match it.
				if (isChoices.get(index)) {
					isChoices.put(index, false);
					mOrderItems.get(index).setCheck(false);
				} else {
					isChoices.put(index, true);
					mOrderItems.get(index).setCheck(true);
				}
			}
		});

		return convertView;
	}

}
