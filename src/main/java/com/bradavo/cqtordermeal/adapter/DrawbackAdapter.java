/*
 * Lists refund orders, one row per order, showing the merchant name, order id, order date, payment
 * type with an online or offline icon, refund amount and refund status. getView reads every field
 * by position straight from mOrderItems, and setList only swaps the list reference.
 */
package com.bradavo.cqtordermeal.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradavo.cqtordermeal.model.respose.OrderItem;
import com.bradavo.cqtordermeal.util.CheckUtils;
import com.bradavo.cqtordermeal.util.OrderUtils;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.cqtordermeal.util.ViewHolder;
import com.bradavo.order.meal.R;

import java.util.List;

public class DrawbackAdapter extends BaseAdapter{

    private List<OrderItem> mOrderItems; // 订单详情item

    public DrawbackAdapter(List<OrderItem> orderItems) {
        mOrderItems = orderItems;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return mOrderItems != null ? mOrderItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mOrderItems != null ? mOrderItems.get(position) : null;
    }

    /**
     * Only replaces the reference; it does not call notifyDataSetChanged, so the list redraws only
     * when the caller triggers it.
     */
    public void setList(List<OrderItem> orderItems) {
        mOrderItems = orderItems;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_drawback1, null);
        }
        TextView merNameTextView = ViewHolder.get(convertView, R.id.shop_name_textview);
        // The view with id time_textview is the one that receives the order id.
        TextView orderIdTextView = ViewHolder.get(convertView, R.id.time_textview);
        TextView payTypeTextView = ViewHolder.get(convertView, R.id.payment_textview);

        merNameTextView.setText(CheckUtils.safeUseString(mOrderItems.get(position).getMerName()));
        orderIdTextView.setText(CheckUtils.safeUseString(mOrderItems.get(position).getOrderId()));

        TextView orderDateTextView = ViewHolder.get(convertView, R.id.payment_textview1);
        // The order date is passed through Utils.formatTime with the pattern "yyyy-MM-dd" for a
        // date-only display.
        orderDateTextView.setText(Utils.formatTime("yyyy-MM-dd",CheckUtils.safeUseString(mOrderItems.get(position).getOrderDate())));
        payTypeTextView.setText(OrderUtils.getPayType(CheckUtils.safeUseString(mOrderItems.get(position).getPayType())));
        Drawable payTypeIcon;
        // A null pay type takes the offline branch, because "1".equals(null) is false.
        if ("1".equals(mOrderItems.get(position).getPayType())) {// 1为线上，其他为线下
            payTypeIcon = parent.getContext().getResources().getDrawable(R.drawable.online_pay);
        } else {
            payTypeIcon = parent.getContext().getResources().getDrawable(R.drawable.offline_pay);
        }
        // setCompoundDrawables draws the icon using the bounds already set on it, so without
        // setBounds the icon would have zero size.
        payTypeIcon.setBounds(0, 0, payTypeIcon.getMinimumWidth(),
                payTypeIcon.getMinimumHeight());
        payTypeTextView.setCompoundDrawablePadding(5);
        payTypeTextView.setCompoundDrawables(payTypeIcon, null, null, null);

        TextView moneyTextView = ViewHolder.get(convertView, R.id.pay_money_tv);
        String drawbackMoney = "¥"+mOrderItems.get(position).getrefundUserMny();
        moneyTextView.setText(drawbackMoney);

        // Status "7" shows "refund complete" and any other value shows "refunding". A null status
        // throws here because equals is called on it.
        if(mOrderItems.get(position).getorderStatus().equals("7")){
            TextView textView = ViewHolder.get(convertView, R.id.payment_textview2);
            textView.setText("退款完成");
        }else{
            TextView textView = ViewHolder.get(convertView, R.id.payment_textview2);
            textView.setText("退款中");
        }
        return convertView;
    }
}
