/*
 * Renders coupons for a selection list with the same card layout and type rules as the main coupon
 * list: name, a value with a unit chosen by coupon type, a background colour by type, the
 * description and the validity dates. Item fields go straight to the views without null handling,
 * and the card background depends only on the type, with no status check and no logging. Type "1"
 * shows the second comma-separated part of the param, type "2" shows the param times ten with
 * trailing zeros trimmed, and every other type shows the raw param.
 */
package com.bradavo.cqtordermeal.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradavo.cqtordermeal.model.respose.coupon.CouponItem;
import com.bradavo.order.meal.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class CouponListSelectAdapter extends BaseAdapter {

    /**
     * Held by reference; null reads as empty in getCount and getItem, but getView indexes it
     * directly and relies on getCount having been zero.
     */
    private List<CouponItem> mCouponItems;

    private Context mContext;

    public CouponListSelectAdapter(List<CouponItem> couponItems, Context context) {
        mCouponItems =  couponItems;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mCouponItems != null ? mCouponItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        return mCouponItems != null ? mCouponItems.get(position) : null;
    }

    /**
     * Swaps the reference without calling notifyDataSetChanged, so the caller must trigger the
     * redraw.
     */
    public void setList( List<CouponItem> couponItems){
        mCouponItems = couponItems;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row gets a holder stored as its tag; a recycled row takes its holder back from the
        // tag instead of calling findViewById again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon, null);
            viewHolder.contentView = convertView.findViewById(R.id.content_view);
            viewHolder.couponTypeView = (TextView) convertView.findViewById(R.id.coupon_type_textview);
            viewHolder.couponTitleView = (TextView) convertView.findViewById(R.id.coupon_title_textview);
            viewHolder.couponTitleUnitView = (TextView) convertView.findViewById(R.id.coupon_title_unit_textview);
            viewHolder.couponDetailView = (TextView) convertView.findViewById(R.id.coupon_detail_textview);
            viewHolder.couponDeadlineView= (TextView) convertView.findViewById(R.id.coupon_deadline_textview);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CouponItem couponItem = mCouponItems.get(postion);
        // A null name reaches setText unchanged, and TextView shows null as empty text.
        viewHolder.couponTypeView.setText(couponItem.getName());
        String result = "";
        String tmp = couponItem.getParam();
        // A null type matches no branch and falls through to the last else, so the row shows the
        // raw param in yuan on green.
        if("1".equals(couponItem.getCouponType())){
            // The isEmpty check also guards against a null param. For example "30,5" shows "5",
            // while a param with no comma, or one like "30," that split leaves as a single part,
            // leaves the title empty.
            if(!TextUtils.isEmpty(tmp)
                    && tmp.indexOf(",")!=-1){
                String[] params = tmp.split(",");
                if(params.length > 1){
                    result = params[1];
                }
            }
            viewHolder.couponTitleView.setText(result);
            viewHolder.couponTitleUnitView.setText("元");
            viewHolder.contentView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.coupon_item_bg_red_selector));
        }else if("2".equals(couponItem.getCouponType())){
            // The fraction is shown times ten as 折. For example "0.85" becomes "8.5" and "0.8"
            // becomes "8". Without a param or a dot the title is empty.
            if(!TextUtils.isEmpty(tmp) && tmp.indexOf(".")!=-1){
                // A param containing a dot that is not a valid number makes this constructor throw
                // NumberFormatException while the row is being bound.
                BigDecimal bigDecimal = new BigDecimal(tmp);
                bigDecimal = bigDecimal.multiply(new BigDecimal("10"));
                DecimalFormat df = new DecimalFormat("#0.00");
                result = df.format(bigDecimal);
                //去掉后面无用的零
                result = cutLastZero(result);
                // Strips the dot left behind when every decimal was a zero, as in "7." from "0.7".
                String last =  result.substring(result.length()-1);
                if(".".equals(last)){
                    result = result.substring(0,result.length()-1);
                }
            }
            viewHolder.couponTitleView.setText(result);
            viewHolder.couponTitleUnitView.setText("折");
            viewHolder.contentView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.coupon_item_bg_blue_selector));
        }else if("3".equals(couponItem.getCouponType())){
            viewHolder.couponTitleView.setText(tmp);
            viewHolder.couponTitleUnitView.setText("元");
            viewHolder.contentView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.coupon_item_bg_green_selector));
        }else{
            // A null param reaches setText directly here and in the type "3" branch, so the title
            // shows empty.
            viewHolder.couponTitleView.setText(tmp);
            viewHolder.couponTitleUnitView.setText("元");
            viewHolder.contentView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.coupon_item_bg_green_selector));
        }
        viewHolder.couponDetailView.setText(couponItem.getParamDesc());
        // String.format writes a null date as the text "null", because both dates are passed in
        // without any null handling.
        viewHolder.couponDeadlineView.setText(String.format(mContext.getString(R.string.coupon_end_date),couponItem.getDateBegin(),couponItem.getDateEnd()));
        return convertView;
    }

    /**
     * Removes trailing '0' characters one per call until a different character ends the string, so
     * "6.50" becomes "6.5" and "10.00" stops at "10.". The argument must be non-empty or substring
     * throws.
     */
    private String cutLastZero(String value){
        String last =  value.substring(value.length()-1);
        if("0".equals(last)){
            value = value.substring(0,value.length()-1);
            value = cutLastZero(value);
        }
        return   value;
    }

    /**
     * Cached views of one inflated row, reused whenever that row is recycled.
     */
    private final static class ViewHolder{
        TextView couponTypeView;
        TextView couponTitleView;
        TextView couponTitleUnitView;
        TextView couponDetailView;
        TextView couponDeadlineView;
        View contentView;
    }
}
