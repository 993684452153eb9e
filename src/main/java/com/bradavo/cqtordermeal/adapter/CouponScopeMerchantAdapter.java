/*
 * Lists the merchants where a coupon can be used, with one row per item showing the merchant name
 * and address. The item list is kept by reference and a null list counts as empty. Each row keeps
 * its two text views in a holder stored in its tag, so a recycled row is rebound without any new
 * lookups.
 */
package com.bradavo.cqtordermeal.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradavo.cqtordermeal.model.respose.coupon.CouponScopeMerchantItem;
import com.bradavo.order.meal.R;

import java.util.List;

public class CouponScopeMerchantAdapter  extends BaseAdapter {

    /**
     * Held by reference; a null value reads as an empty list in getCount and getItem.
     */
    private List<CouponScopeMerchantItem> mMerItems;

    public CouponScopeMerchantAdapter(List<CouponScopeMerchantItem> couponScopeMerchantItems){
        mMerItems = couponScopeMerchantItems;
    }

    @Override
    public int getCount() {
        return mMerItems != null ? mMerItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        return mMerItems != null ? mMerItems.get(position) : null;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the view to redraw.
     */
    public void setList( List<CouponScopeMerchantItem> couponScopeMerchantItems){
        mMerItems = couponScopeMerchantItems;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int postion, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Views are looked up only when a row is first inflated; a recycled row takes them back
        // from its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_coupon_scope_merchant, null);
            viewHolder.nameTxt = (TextView) convertView.findViewById(R.id.coupon_mer_name_vaule);
            viewHolder.addressTxt = (TextView) convertView.findViewById(R.id.coupon_mer_address_value);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both fields are set on every bind, so a recycled row never keeps the previous merchant's
        // text.
        CouponScopeMerchantItem item = mMerItems.get(postion);
        viewHolder.nameTxt.setText(item.getMerchant());
        viewHolder.addressTxt.setText(item.getAddress());
        return convertView;
    }

    /**
     * Declared as an inner class, so each holder also keeps a reference to its adapter.
     */
    class ViewHolder{
        TextView nameTxt;
        TextView addressTxt;
    }

}
