/*
 * Renders coupons as cards showing the name, a value with a unit picked by coupon type, the
 * description and the validity dates. The value text and card colour depend on the type: type "1"
 * shows the second comma-separated part of the param in yuan on red, type "2" shows the fraction
 * times ten as 折 on blue, and every other type shows the raw param in yuan on green. A card whose
 * status is not "1" is turned gray afterwards whatever its type, and every bind writes the
 * coupon's batch, code and description to the application log. Text values pass through the
 * CheckUtils helper before use.
 */
package com.bradavo.cqtordermeal.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradavo.cqtordermeal.app.CqtOrderMealApplication;
import com.bradavo.cqtordermeal.model.respose.coupon.CouponItem;
import com.bradavo.cqtordermeal.util.CheckUtils;
import com.bradavo.order.meal.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class CouponAdapter extends BaseAdapter {

    private List<CouponItem> mCouponItems;

    private Context mContext;

    /**
     * Taken from the context in the constructor and used only for logging in getView.
     */
    private CqtOrderMealApplication app;

    public CouponAdapter(List<CouponItem> couponItems, Context context) {
        mCouponItems =  couponItems;
        mContext = context;
        // The application context must be a CqtOrderMealApplication, otherwise this cast throws
        // ClassCastException.
        app = (CqtOrderMealApplication)mContext.getApplicationContext();
    }

    @Override
    public int getCount() {
        return mCouponItems != null ? mCouponItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        return mCouponItems != null ? mCouponItems.get(position) : null;
    }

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
        // Views are looked up once per inflated row and kept in a holder stored as the row's tag,
        // so recycled rows skip findViewById.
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
        // Runs on every bind, so scrolling back over a row logs the same coupon again.
        app.getLog().error("批次："+couponItem.getBatchNum()+"|code:"+couponItem.getCode()+"|"+couponItem.getParamDesc());
       viewHolder.couponTypeView.setText(CheckUtils.safeUseString(couponItem.getName()));
       String result = "";
        // A missing param reads as empty, so every field below is still bound and a recycled row
        // keeps nothing of the previous coupon.
        String tmp = CheckUtils.safeUseString(couponItem.getParam());
        // Type "1": for example "50,10" splits into "50" and "10" and shows "10". "50," splits
        // into only "50" because split drops trailing empty parts, so the title stays empty, as it
        // does when there is no comma.
        if("1".equals(CheckUtils.safeUseString(couponItem.getCouponType()))){//减免现金券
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
        }else if("2".equals(CheckUtils.safeUseString(couponItem.getCouponType()))){//折扣券
            // Type "2" needs a dot: "0.75" times ten formats as "7.50" and trims to "7.5", and
            // "1.0" gives "10.00", then "10.", then "10". A value without a dot leaves the title
            // empty, and a value with a dot that is not a number makes the BigDecimal constructor
            // throw NumberFormatException.
            if(tmp.indexOf(".")!=-1){
                BigDecimal bigDecimal = new BigDecimal(tmp);
                bigDecimal = bigDecimal.multiply(new BigDecimal("10"));
                DecimalFormat df = new DecimalFormat("#0.00");
                result = df.format(bigDecimal);
                //去掉后面无用的零
                result = cutLastZero(result);
                // Once all decimals are gone a bare trailing dot is left, as in "9." from "0.9",
                // and it is removed here.
                String last =  result.substring(result.length()-1);
                if(".".equals(last)){
                    result = result.substring(0,result.length()-1);
                }
            }
            viewHolder.couponTitleView.setText(result);
            viewHolder.couponTitleUnitView.setText("折");
            viewHolder.contentView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.coupon_item_bg_blue_selector));
        }else if("3".equals(CheckUtils.safeUseString(couponItem.getCouponType()))){
            viewHolder.couponTitleView.setText(tmp);
            viewHolder.couponTitleUnitView.setText("元");
            viewHolder.contentView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.coupon_item_bg_green_selector));
        }else{
            viewHolder.couponTitleView.setText(tmp);
            viewHolder.couponTitleUnitView.setText("元");
            viewHolder.contentView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.coupon_item_bg_green_selector));
        }
        // Checked after the type branches so that the gray background overrides any type colour
        // for a coupon whose status is not "1".
        if(!"1".equals(CheckUtils.safeUseString(couponItem.getStatus()))){
            viewHolder.contentView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.coupon_item_bg_gray_selector));
        }
        viewHolder.couponDetailView.setText(CheckUtils.safeUseString(couponItem.getParamDesc()));
        // The string resource takes two arguments, filled with the begin date and then the end
        // date.
        viewHolder.couponDeadlineView.setText(String.format(mContext.getString(R.string.coupon_end_date), CheckUtils.safeUseString(couponItem.getDateBegin()),CheckUtils.safeUseString(couponItem.getDateEnd())));
        return convertView;
    }

    /**
     * Recursively drops trailing '0' characters and stops at the first other character, so the dot
     * protects zeros in the integer part: "0.00" becomes "0.". The input must not be empty or
     * substring throws; the "#0.00" format never produces an empty string.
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
     * Holds the row's views found once at inflation and reused each time the row is recycled.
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
