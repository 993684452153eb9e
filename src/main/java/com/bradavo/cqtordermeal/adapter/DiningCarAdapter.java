/*
 * Builds the shopping-cart list with one row per merchant. Each row has a header with the merchant
 * name, a summed total, and the dish, delivery and box fees, then a nested list of dish rows with
 * add and subtract buttons. statusList holds one expanded flag per merchant, in the same order as
 * mFoodMerItems. setChildView reads that flag to show either every dish or the first two plus a
 * "more" row. The settle, delete, add and subtract buttons all share the one listener passed to
 * setOnClick, and their view tags carry the data that listener needs.
 */
package com.bradavo.cqtordermeal.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradavo.cqtordermeal.model.respose.FoodItem;
import com.bradavo.cqtordermeal.model.respose.FoodMerItem;
import com.bradavo.cqtordermeal.util.CheckUtils;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.cqtordermeal.util.ViewHolder;
import com.bradavo.order.meal.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DiningCarAdapter extends BaseAdapter{

    private List<FoodMerItem> mFoodMerItems; // 订单详情item
    private View.OnClickListener mOnClickListener;
    OnClickButton onClickButton;
    /**
     * One flag per merchant, at the same index as mFoodMerItems; false means collapsed.
     * setChildView reads it by row index, so it must hold at least as many entries as there are
     * merchants.
     */
    private List<Boolean> statusList=new ArrayList<>();
    /**
     * Starts every merchant collapsed; a null list leaves the flag list empty.
     */
    public DiningCarAdapter(List<FoodMerItem> foodMerItems) {
        mFoodMerItems = foodMerItems;
        if(mFoodMerItems!=null){
            for(int i=0;i<mFoodMerItems.size();i++){
                statusList.add(false);
            }
        }

    }

    /**
     * Pass true to collapse every merchant, one false flag per item. Pass false to keep each
     * index's current flag across a refresh; merchants past the last flag get a false one. A null
     * list leaves the flags untouched.
     */
    public void setList(List<FoodMerItem> foodMerItems, boolean isSetStatus) {
        mFoodMerItems = foodMerItems;
        if (isSetStatus) {
            if(mFoodMerItems!=null){
                statusList.clear();
                for(int i=0;i<mFoodMerItems.size();i++){
                    statusList.add(false);
                }
            }
        } else if (mFoodMerItems != null && statusList != null) {
            for (int i = statusList.size(); i < mFoodMerItems.size(); i++) {
                statusList.add(false);
            }
        }
    }
    public List<Boolean> getStatusList() {
        return statusList;
    }

    /**
     * Replaces the flag list outright. With null, setChildView renders no dish rows and
     * setList(..., false) adds no flags.
     */
    public void setStatusList(List<Boolean> statusList) {
        this.statusList = statusList;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked to bind against it.
        return mFoodMerItems != null ? mFoodMerItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mFoodMerItems != null ? mFoodMerItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        // Rows are recycled, so everything below is rebound on every call, including the nested
        // dish container.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_dining_cart_parent, null);
        }

        final TextView shopTextView = ViewHolder.get(convertView, R.id.shop_name_textview);
        shopTextView.setText(mFoodMerItems.get(position).getMerName());


        TextView amountTextView = ViewHolder.get(convertView, R.id.all_money_textview);

        //计算商家合计
        BigDecimal bd1 = new BigDecimal(Double.parseDouble(mFoodMerItems.get(position).getTotalMny()));
        BigDecimal bd2 = new BigDecimal(Double.parseDouble(mFoodMerItems.get(position).getPerPackMny()));
        BigDecimal bd3 = new BigDecimal(Double.parseDouble(mFoodMerItems.get(position).getDeliMny()));

        // new BigDecimal(double) keeps the binary error of the double, so the sum is rounded
        // half-up to two places. doubleValue then drops trailing zeros, so 24.50 prints as "24.5".
        bd1 = bd1.add(bd2).add(bd3);

        SpannableStringBuilder ssb3 = Utils.setDifferentColor(parent.getContext(), "合计:¥" + bd1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(),
                3, parent.getContext().getResources().getColor(R.color.om_dark_gray), parent.getContext().getResources().getColor(R.color.om_green));
        Spannable spannable = Utils.setDiffrentFontSize(32, 50, 3, ssb3);
        amountTextView.setText(spannable);

        Button settleButton = ViewHolder.get(convertView, R.id.settlement_button);
        // 第一个参数代表：商家ID ,商家名称
        settleButton.setTag(mFoodMerItems.get(position).getMerId() + "," + mFoodMerItems.get(position).getMerName());
        settleButton.setOnClickListener(mOnClickListener);
        ImageView delImageView = ViewHolder.get(convertView, R.id.del_imageview);
        // The delete icon carries the whole merchant item rather than an id.
        delImageView.setTag(mFoodMerItems.get(position));
        delImageView.setOnClickListener(mOnClickListener);

        TextView allMoneyTV = ViewHolder.get(convertView, R.id.all_money_tv);
        SpannableStringBuilder ssb = Utils.setDifferentColor(parent.getContext(),
                "菜品:¥" + mFoodMerItems.get(position).getTotalMny(),
                3, parent.getContext().getResources().getColor(R.color.om_dark_gray),parent.getContext().getResources().getColor(R.color.orange));
        allMoneyTV.setText(ssb);
        TextView deliveryTV = ViewHolder.get(convertView, R.id.delivery_money_tv);
        SpannableStringBuilder ssb1 = Utils.setDifferentColor(parent.getContext(),
                "配送费:¥" + mFoodMerItems.get(position).getDeliMny(),
                4, parent.getContext().getResources().getColor(R.color.om_dark_gray),parent.getContext().getResources().getColor(R.color.orange));
        deliveryTV.setText(ssb1);
        TextView packageTV = ViewHolder.get(convertView, R.id.packege_money_tv);
        SpannableStringBuilder ssb2 = Utils.setDifferentColor(parent.getContext(),
                "餐盒费:¥" + mFoodMerItems.get(position).getPerPackMny(),
                4, parent.getContext().getResources().getColor(R.color.om_dark_gray),parent.getContext().getResources().getColor(R.color.orange));
        packageTV.setText(ssb2);

        LinearLayout view = ViewHolder.get(convertView, R.id.content_view);
        // The nested dish rows are cleared and rebuilt on every bind, using this row's expanded
        // flag.
        setChildView(convertView,parent.getContext(), view, position);

        return convertView;
    }

    /**
     * Clears the container and adds one child row per dish. A collapsed merchant with more than
     * two dishes stops after two and adds a "more" row. For example, 5 dishes collapsed give 2
     * dish rows plus "more"; 2 dishes give both rows and no "more"; expanded gives all 5. A null
     * dish list leaves the container empty.
     */
    public void setChildView(final View convertView, final Context context, final LinearLayout view, final int index) {
        view.removeAllViews();

        final List<FoodItem> foodItems = mFoodMerItems.get(index).getProdStd();

        if (foodItems == null) {
            return;
        }

        // statusList.get(index) throws when there are fewer flags than merchants, which is why
        // setList pads the flags.
        if(statusList==null||statusList.get(index)==null){
            return;
        }

        for (int i = 0; i < foodItems.size(); i++) {
            // 未展开时只显示前两个菜品，其余以"查看更多"代替
            if (foodItems.size() > 2 && i == 2 && !statusList.get(index)) {
                View moreView = View.inflate(context, R.layout.view_more_scan, null);
                // Tapping "more" sets the flag and re-renders only this container, without
                // notifyDataSetChanged. Because the flag is kept, later binds of this row also
                // stay expanded.
                moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        view.removeAllViews();
                        statusList.set(index,true);
                        setChildView(convertView,context, view, index);
                    }
                });
                view.addView(moreView);
                return;
            } else {

                View childView = View.inflate(context,
                        R.layout.item_dining_cart_child, null);
                TextView foodNameTV = (TextView) childView.findViewById(R.id.food_textview);
                TextView teTips = ViewHolder.get(childView, R.id.food_te_tips);
                foodNameTV.setText(Utils.setDifferentColor(context, "* "+foodItems.get(i).getStdName(),
                        1, context.getResources().getColor(R.color.orange),
                        context.getResources().getColor(R.color.om_dark_gray)));

                // Shows the special-price tip when the current and original price strings differ
                // after CheckUtils.safeUseString. The comparison is textual, so "10" and "10.0"
                // count as different.
                if (!CheckUtils.safeUseString(foodItems.get(i).getStdCurMny()).equals(CheckUtils.safeUseString(foodItems.get(i).getStdOrgMny()))){
                    teTips.setVisibility(View.VISIBLE);
                }else {
                    teTips.setVisibility(View.GONE);
                }

                TextView priceTextView = (TextView) childView
                        .findViewById(R.id.price_textview);
                String priceString = "¥"+foodItems.get(i).getStdCurMny();
                // priceString.length() is passed as the position, which falls right after "¥price"
                // and before " × ". The price and the multiplier therefore get the two different
                // colours.
                SpannableStringBuilder ssb = Utils.setDifferentColor(context, priceString+" × ", priceString.length(),
                        context.getResources().getColor(R.color.orange),
                        context.getResources().getColor(R.color.om_dark_gray));
                priceTextView.setText(ssb);
                TextView amountTextView = (TextView) childView
                        .findViewById(R.id.show_amount_textview);
                amountTextView.setText(foodItems.get(i).getStdNum());
                // The amount view carries four tags: "merId,stdId", the dish, the merchant and the
                // whole merchant row. The shared listener reaches them through the add and
                // subtract buttons, whose tag is this view.
                amountTextView.setTag(R.id.tag_first, mFoodMerItems.get(index)
                        .getMerId()
                        + ","
                        + foodItems.get(i).getStdId());

                amountTextView.setTag(R.id.tag_second, foodItems.get(i));
                amountTextView.setTag(R.id.tag_third, mFoodMerItems.get(index));
                amountTextView.setTag(R.id.tag_fourth, convertView);


                Button addButton = ViewHolder.get(childView, R.id.add_button);
                addButton.setOnClickListener(mOnClickListener);
                // The tag is the amount TextView rather than the dish, so the listener can both
                // read the tags and update the count shown.
                addButton.setTag(amountTextView);

                Button surplusButton = ViewHolder.get(childView, R.id.surplus_button);
                surplusButton.setOnClickListener(mOnClickListener);
                surplusButton.setTag(amountTextView);
                view.addView(childView);
            }
        }
    }

    /**
     * The listener is read while rows are bound, so rows built before this call keep the listener
     * that was set earlier, or none.
     */
    public void setOnClick(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public void setOnClickButton(OnClickButton onClickButton) {
        this.onClickButton = onClickButton;
    }

    public interface OnClickButton {
        void clickSurplusBtn(View convertView, Context context, LinearLayout view, int position);
    }
}
