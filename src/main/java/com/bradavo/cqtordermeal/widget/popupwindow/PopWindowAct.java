/*
 * Shows a full-screen popup that lists Pft items. The constructor inflates the pop_act layout,
 * gives the list view a PopActListAdapter over the supplied list, and makes the close view dismiss
 * the popup. It sizes the PopupWindow to the width and height returned by MeasureUtil. Because the
 * context is cast to Activity for that measurement, an instance can only be built from an
 * Activity. Call showAsDropDown to display the popup and dissmiss to hide it.
 */
package com.bradavo.cqtordermeal.widget.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.bradavo.cqtordermeal.adapter.PopActListAdapter;
import com.bradavo.cqtordermeal.model.respose.Pft;
import com.bradavo.cqtordermeal.util.MeasureUtil;
import com.bradavo.order.meal.R;

import java.util.List;

public class PopWindowAct {
    private Context context;

    private List<Pft> datas;
    private ListView mListView;
    RelativeLayout rootLayout;
    FrameLayout closeMod;
    PopActListAdapter mAdapter;

    int screenWidth;
    int screenHeight;

    private PopupWindow popupWindow;
    private PopWindowRefuseCallBack listener;

    public interface PopWindowRefuseCallBack {
        void onCancle();

        void onClickItems(AdapterView<?> parent, View view, int position);
    }

    public void setPopupWindowListener(PopWindowRefuseCallBack popupWindowCallBack) {
        this.listener = popupWindowCallBack;
    }

    /**
     * The rows come from the datas list passed in, through PopActListAdapter. A context that is
     * not an Activity throws ClassCastException at the screen-measure cast.
     */
    public PopWindowAct(Context context, List<Pft> datas) {
        this.context = context;
        this.datas = datas;

        View v = LayoutInflater.from(context).inflate(R.layout.pop_act, null, false);
        this.mListView = (ListView) v.findViewById(R.id.pop_act_list);
        this.rootLayout = (RelativeLayout) v.findViewById(R.id.pop_act_root);
        this.closeMod = (FrameLayout) v.findViewById(R.id.pop_act_close);
        this.mAdapter = new PopActListAdapter(context, this.datas);

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // The close view goes through dissmiss, so closing from inside the popup and closing from
        // outside take the same path.
        closeMod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmiss();
            }
        });

        // wh[0] is used as the popup width and wh[1] as its height, which makes the window cover
        // the measured screen.
        int[] wh = MeasureUtil.getWidthAndHeight((Activity) context);
        screenWidth = wh[0];
        screenHeight = wh[1];
        popupWindow = new PopupWindow(v, screenWidth, screenHeight);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

    }

    /**
     * Despite its name, this centres the popup at offset 0,0 in the window of the given view.
     * Focus and outside-touch are set after showing, so update() is needed to apply them to the
     * window already on screen.
     */
    public void showAsDropDown(View view) {
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    public void dissmiss() {
        popupWindow.dismiss();

    }
}
