/*
 * Shows a full-screen tip popup with a message and a single confirm button. The constructor sets
 * the message text and the button label, sizes the window to the screen size from MeasureUtil, and
 * requires an Activity context for that measurement. Pressing the button calls the listener's
 * onBtnClick and then closes the popup. The listener must be set through setListener before the
 * button can be pressed.
 */
package com.bradavo.cqtordermeal.widget.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradavo.cqtordermeal.util.MeasureUtil;
import com.bradavo.order.meal.R;

public class PopWindowCoupon {
    private Context context;

    RelativeLayout rootLayout;
    Button sureBtn;
    String tips;
    TextView tipTxt;
    int screenWidth;
    int screenHeight;

    PopWindowRefuseCallBack listener;
    String btnStr;
    private PopupWindow popupWindow;

    public interface PopWindowRefuseCallBack {
        void onCancle();

        void onClickItems(AdapterView<?> parent, View view, int position);

        void onBtnClick();
    }

    public PopWindowRefuseCallBack getListener() {
        return listener;
    }

    public void setListener(PopWindowRefuseCallBack listener) {
        this.listener = listener;
    }

    /**
     * tips becomes the message text and btnStr becomes the button label. Both are applied once,
     * here.
     */
    public PopWindowCoupon(Context context, String tips, String btnStr) {
        this.context = context;

        View v = LayoutInflater.from(context).inflate(R.layout.pop_coupon_tips, null, false);
        this.rootLayout = (RelativeLayout) v.findViewById(R.id.pop_coupon_root);
        // The button and the message text are looked up under rootLayout, so they must be
        // descendants of pop_coupon_root in the layout.
        this.sureBtn = (Button) rootLayout.findViewById(R.id.pop_coupon_sure);
        this.tipTxt = (TextView) rootLayout.findViewById(R.id.pop_coupon_tips_txt);
        this.tips = tips;
        this.btnStr = btnStr;

        tipTxt.setText(tips);

        int[] wh = MeasureUtil.getWidthAndHeight((Activity) context);
        screenWidth = wh[0];
        screenHeight = wh[1];
        popupWindow = new PopupWindow(v, screenWidth, screenHeight);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        sureBtn.setText(btnStr);
        // The callback runs before dismiss, so onBtnClick sees the popup while it is still
        // showing.
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBtnClick();
                popupWindow.dismiss();
            }
        });
    }

    /**
     * If the popup is already showing, it is dismissed first, so a repeated call places it again
     * over the window of the newly given view.
     */
    public void showAsDropDown(View view) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    public void dissmiss() {
        popupWindow.dismiss();

    }
}
