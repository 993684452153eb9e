/*
 * Lists the dishes a coupon applies to, with one row per item showing the dish name, its spec name
 * and the merchant. Rows reuse their views through a holder kept in the row's tag, and a null list
 * counts as empty.
 */
package com.bradavo.cqtordermeal.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradavo.cqtordermeal.model.respose.coupon.CouponScopeDishesItem;
import com.bradavo.order.meal.R;

import java.util.List;

public class CouponScopeDishesAdapter extends BaseAdapter {

    /**
     * Held by reference and not copied; null makes getCount return zero, so getView is never asked
     * for a row.
     */
    private List<CouponScopeDishesItem> items;

    public CouponScopeDishesAdapter(List<CouponScopeDishesItem> items){
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        return items != null ? items.get(position) : null;
    }

    /**
     * Replaces the list without notifying observers, so the caller must call notifyDataSetChanged
     * afterwards.
     */
    public void setList( List<CouponScopeDishesItem> items){
        this.items = items;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The three text views are found once when the row is inflated; a recycled row supplies
        // them from its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_coupon_scope_dishes, null);
            viewHolder.nameTxt = (TextView) convertView.findViewById(R.id.name_vaule);
            viewHolder.guigeTxt = (TextView) convertView.findViewById(R.id.guige_vaule);
            viewHolder.merTxt = (TextView) convertView.findViewById(R.id.mer_vaule);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each bind sets all three fields, so a recycled row never keeps text from the dish it
        // showed before.
        CouponScopeDishesItem item = items.get(postion);
        viewHolder.nameTxt.setText(item.getDishesName());
        viewHolder.merTxt.setText(item.getMerchant());
        viewHolder.guigeTxt.setText(item.getStdName());
        return convertView;
    }

    /**
     * Views of one row, filled in getView and kept as the row's tag.
     */
    private final static class ViewHolder{
        TextView nameTxt;
        TextView guigeTxt;
        TextView merTxt;
    }
}
