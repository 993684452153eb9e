/*
 * Adapter for refund orders, one row per OrderItem showing the merchant, order time, payment
 * method, refund amount and a colored status. It keeps the Context passed in, which it uses to
 * inflate rows and to read strings and colors. setDatas replaces the list, and rows redraw after
 * notifyDataSetChanged. Each row's five text views sit in a holder kept in the view tag, so
 * recycled rows skip the lookups.
 */
package com.bradavo.cqtordermeal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradavo.cqtordermeal.model.respose.OrderItem;
import com.bradavo.cqtordermeal.util.CheckUtils;
import com.bradavo.order.meal.R;

import java.util.List;

/**
 * 退款订单列表：每行显示商家、下单时间、支付方式、退款金额和退款状态。
 * orderType 10 为退款完毕，其余（9 等）为退款中。
 */
public class RefundListAdapter extends BaseAdapter {
	private Context context;
	private List<OrderItem> datas;

	/**
	 * 退款完毕的订单类型，与订单详情页一致
	 */
	private static final int TYPE_REFUNDED = 10;

	public RefundListAdapter(Context context, List<OrderItem> datas) {
		this.context = context;
		this.datas = datas;
	}

	/**
	 * 只换引用，notifyDataSetChanged 后才重绘
	 */
	public void setDatas(List<OrderItem> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return datas != null ? datas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The row is inflated against parent with attachToRoot false, so it keeps the layout
			// parameters from its XML while the list adds it itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_refund, parent, false);
			holder.merNameTxt = (TextView) convertView.findViewById(R.id.ir_mer_name_txt);
			holder.orderTimeTxt = (TextView) convertView.findViewById(R.id.ir_order_time_txt);
			holder.payTypeTxt = (TextView) convertView.findViewById(R.id.ir_pay_type_txt);
			holder.moneyTxt = (TextView) convertView.findViewById(R.id.ir_money_txt);
			holder.statusTxt = (TextView) convertView.findViewById(R.id.ir_status_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final OrderItem orderItem = datas.get(position);
		holder.merNameTxt.setText(CheckUtils.safeUseString(orderItem.getMerName()));
		// refund_order_time is used as a format pattern, with the order date as its argument after
		// passing through safeUseString.
		holder.orderTimeTxt.setText(String.format(context.getString(R.string.refund_order_time),
				CheckUtils.safeUseString(orderItem.getOrderDate())));
		// 1 为线上支付，其他为货到付款
		if ("1".equals(orderItem.getPayType())) {
			holder.payTypeTxt.setText(context.getString(R.string.refund_pay_online));
		} else {
			holder.payTypeTxt.setText(context.getString(R.string.refund_pay_offline));
		}
		// The currency sign is put in front of the amount string as it was received; no number
		// formatting happens here.
		holder.moneyTxt.setText("¥" + CheckUtils.safeUseString(orderItem.getRefundUserMny()));
		// Both branches set the text and the color, because a recycled row may still carry the
		// other state's color.
		if (TYPE_REFUNDED == orderItem.getOrderType()) {
			holder.statusTxt.setText(context.getString(R.string.refund_status_done));
			holder.statusTxt.setTextColor(context.getResources().getColor(R.color.widgets_green));
		} else {
			holder.statusTxt.setText(context.getString(R.string.refund_status_doing));
			holder.statusTxt.setTextColor(context.getResources().getColor(R.color.widgets_orange));
		}
		return convertView;
	}

	private final static class ViewHolder {
		TextView merNameTxt;
		TextView orderTimeTxt;
		TextView payTypeTxt;
		TextView moneyTxt;
		TextView statusTxt;
	}
}
