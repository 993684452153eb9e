/*
 * Binds a swipeable list of unpaid orders to rows and lets the user pay, cancel or delete each
 * one. The constructor and setList fill isChoices, a position-to-checked map. fillValues reads
 * that map into each row's checkbox and writes checkbox clicks back to both the map and the
 * OrderItem, so the two stay in step. Rows with status "1A" can be swiped open to reveal a delete
 * area that calls deleteOrderServer, while other rows show cancel and pay buttons. Pay goes
 * through one shared PayDialog to PayUtil for WeChat or Alipay, cancel starts CancelOrderActivity
 * for a result, and delete posts a Volley request and, on success, removes the order and refreshes
 * the list.
 */
package com.bradavo.cqtordermeal.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradavo.cqtordermeal.activity.CancelOrderActivity;
import com.bradavo.cqtordermeal.app.CqtOrderMealApplication;
import com.bradavo.cqtordermeal.http.volley.CqtVolleyUtil;
import com.bradavo.cqtordermeal.model.request.DeleteOrderParams;
import com.bradavo.cqtordermeal.model.request.DeleteOrderReq;
import com.bradavo.cqtordermeal.model.respose.DeleteOrderRes;
import com.bradavo.cqtordermeal.model.respose.OrderItem;
import com.bradavo.cqtordermeal.util.GsonUtil;
import com.bradavo.cqtordermeal.util.HttpConstants;
import com.bradavo.cqtordermeal.util.NetworkUtil;
import com.bradavo.cqtordermeal.util.OrderUtils;
import com.bradavo.cqtordermeal.util.PayDialog;
import com.bradavo.cqtordermeal.util.PayUtil;
import com.bradavo.cqtordermeal.util.ToastUtil;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.cqtordermeal.util.ViewHolder;
import com.bradavo.order.meal.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.zy.zlistview.adapter.BaseSwipeAdapter;
import com.zy.zlistview.enums.DragEdge;
import com.zy.zlistview.enums.ShowMode;
import com.zy.zlistview.view.ZSwipeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeletePendingPayAdapter extends BaseSwipeAdapter {

    /**
     * Backing list, stored by reference from the caller; deleteOrderServer removes from it
     * directly, so the caller's list changes too.
     */
    private List<OrderItem> mOrderItems;
    /**
     * Checked flag per row position, not per order; keys are list indices, so any change to the
     * list order must rebuild or shift it, as setList and deleteOrderServer do.
     */
    private Map<Integer, Boolean> isChoices;
    private Activity mActivity;
    /**
     * WeChat API handle; isWXAppInstalled and isWXAppSupportAPI are checked on it before a WeChat
     * payment starts.
     */
    private IWXAPI msgApi = null;
    /**
     * One dialog for the whole adapter; each press of a row's pay button replaces its click
     * listener, so it acts on the order of the row pressed last.
     */
    private PayDialog mPayDialog;
    private Handler mHandler;
    /**
     * Source of the device IMEI and the logger used in deleteOrderServer.
     */
    private CqtOrderMealApplication app;

    /**
     * Counts fillValues calls; it only grows here, so a caller wanting a fresh count resets it
     * with setCanVisiableItem.
     */
    public int canVisiableItem = 0;

    /**
     * Every index of the initial list starts unchecked, whatever OrderItem.isCheck() holds. The
     * cast of getApplication() requires the activity's Application class to be
     * CqtOrderMealApplication.
     */
    public DeletePendingPayAdapter(List<OrderItem> orderItems, Activity activity, IWXAPI Api, Handler handler) {
        mPayDialog = new PayDialog(activity);
        this.mOrderItems = orderItems;
        this.isChoices = new HashMap<>();
        if (mOrderItems != null) {
            for (int i = 0; i < mOrderItems.size(); i++) {
                isChoices.put(i, false);
            }
        }
        this.mActivity = activity;
        app = (CqtOrderMealApplication) mActivity.getApplication();
        this.msgApi = Api;
        this.mHandler = handler;
    }

    /**
     * Each position takes the flag of the order now at it, so a selection stays with its order:
     * orders kept in the list keep theirs, and orders new from the server start unchecked. With
     * isiRefresh true, the map is cleared first.
     */
    public void setList(List<OrderItem> list, boolean isiRefresh) {
        if (isiRefresh) {
            isChoices.clear();
        }
        // A null list leaves the map as it is, or empty if it was cleared, and getCount then
        // reports zero.
        this.mOrderItems = list;
        if (mOrderItems != null) {
            for (int i = 0; i < mOrderItems.size(); i++) {
                isChoices.put(i, mOrderItems.get(i).isCheck());
            }
        }
    }

    public List<OrderItem> getList() {
        return mOrderItems;
    }

    @Override
    public int getCount() {
        return mOrderItems != null ? mOrderItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list is set; otherwise the position must be within the list.
        return mOrderItems != null ? mOrderItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they shift when an earlier order is deleted.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Id of the ZSwipeItem inside item_pending_pay; fillValues looks up the same id.
        return R.id.swipe_item;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View mView = mActivity.getLayoutInflater().inflate(R.layout.item_pending_pay, parent, false);
        return mView;
    }

    public int getCanVisiableItem() {
        return canVisiableItem;
    }

    public void setCanVisiableItem(int canVisiableItem) {
        this.canVisiableItem = canVisiableItem;
    }

    @Override
    public void fillValues(final int position, View convertView) {
        // Counts every bind, including rebinds of rows already seen, so after scrolling it can
        // exceed the number of rows.
        canVisiableItem++;

        final ZSwipeItem swipeItem = (ZSwipeItem) convertView.findViewById(R.id.swipe_item);
        LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll);
        swipeItem.setShowMode(ShowMode.PullOut);
        swipeItem.setDragEdge(DragEdge.Right);
        // Only rows whose status is "1A" can be swiped open to reach the delete area; all others
        // stay closed.
        if (null != mOrderItems && mOrderItems.size() > 0) {
            if (mOrderItems.get(position).getorderStatus().equals("1A")) {
                swipeItem.setSwipeEnabled(true);
            } else {
                swipeItem.setSwipeEnabled(false);
            }
        }

        // The delete area's listener is set on every row, but deleteOrderServer itself refuses any
        // order whose status isn't "1A".
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteOrderServer(position, swipeItem);
            }
        });

        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_pending_pay, null);
        }

        // index and context are final copies so the listeners below can capture them; each
        // listener reads mOrderItems at click time, so it sees the list as it is then, not as it
        // was when bound.
        final int index = position;
        final Context context = mActivity;

        TextView merNameTextView = ViewHolder.get(convertView, R.id.shop_name_textview);
        TextView timeTextView = ViewHolder.get(convertView, R.id.time_textview);
        TextView payTypeTextView = ViewHolder.get(convertView, R.id.payment_textview);
        TextView orderIdText = ViewHolder.get(convertView, R.id.ordeid_textview);
        TextView payMoneyText = ViewHolder.get(convertView, R.id.pay_money_vaule);
        Button cancleButton = ViewHolder.get(convertView, R.id.cancel_order_button);
        Button payButton = ViewHolder.get(convertView, R.id.pay_button);
        CheckBox checkBox = ViewHolder.get(convertView, R.id.pending_checkbox);
        TextView tvInvalid = ViewHolder.get(convertView, R.id.order_Invalid);
        TextView tvPayMentMessage = ViewHolder.get(convertView, R.id.pay_money_textview);
        tvPayMentMessage.setText("待付金额:");
        if (null != mOrderItems && mOrderItems.size() > 0) {
            merNameTextView.setText(mOrderItems.get(index).getMerName());
            timeTextView.setText(Utils.formatTime("yyyy-MM-dd", mOrderItems.get(index).getOrderDate()));
            payTypeTextView.setText(OrderUtils.getPayType(mOrderItems.get(index).getPayType()));
            orderIdText.setText(mOrderItems.get(index).getOrderId());

            // The resource string is always overwritten below: a non-null pay amount becomes ¥
            // followed by it, so 12.50 gives ¥12.50, and null shows a no-data text.
            String money = context.getString(R.string.merlist_item_cur_price);
            if (mOrderItems.get(index).getPayMny() != null) {
                money = "¥" + mOrderItems.get(index).getPayMny();
            } else {
                money = "暂无数据";
            }
            payMoneyText.setText(money);
            Drawable payTypeIcon;
            // "1" picks the online-pay icon; any other pay type, including null, picks the
            // offline-pay icon, since equals is called on the literal.
            if ("1".equals(mOrderItems.get(index).getPayType())) {
                payTypeIcon = mActivity.getResources().getDrawable(R.drawable.online_pay);
            } else {
                payTypeIcon = mActivity.getResources().getDrawable(R.drawable.offline_pay);
            }
            // setCompoundDrawables draws nothing without bounds, so the icon is sized to its
            // minimum width and height first.
            payTypeIcon.setBounds(0, 0, payTypeIcon.getMinimumWidth(), payTypeIcon.getMinimumHeight());
            payTypeTextView.setCompoundDrawablePadding(5);
            payTypeTextView.setCompoundDrawables(payTypeIcon, null, null, null);

            // A "1A" order hides cancel, pay and the checkbox and shows the tvInvalid label
            // instead; its checked flag is neither shown nor copied to the item.
            if (mOrderItems.get(index).getorderStatus().equals("1A")) {
                cancleButton.setVisibility(View.GONE);
                payButton.setVisibility(View.GONE);
                checkBox.setVisibility(View.INVISIBLE);
                tvInvalid.setVisibility(View.VISIBLE);
            } else {
                // Restores the stored flag into the checkbox and mirrors it into the OrderItem;
                // expects isChoices to hold an entry for this position, since unboxing a missing
                // one throws.
                checkBox.setChecked(isChoices.get(position));
                mOrderItems.get(index).setCheck(isChoices.get(position));
                cancleButton.setVisibility(View.VISIBLE);
                payButton.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.VISIBLE);
                tvInvalid.setVisibility(View.GONE);
            }
            cancleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NetworkUtil networkUtil = NetworkUtil.getInstance();
                    if (networkUtil.isConnect(mActivity)) {
                        Intent intent = new Intent(context, CancelOrderActivity.class);
                        intent.putExtra("orderId", mOrderItems.get(index).getOrderId());
                        // Request code 1 lets the hosting activity recognise the cancel result in
                        // its onActivityResult.
                        mActivity.startActivityForResult(intent, 1);
                    } else {
                        Utils.showToast(mActivity, "连接网络失败");
                    }
                }
            });
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pays for this one order only; PayUtil takes a list of order ids, so a
                    // single-element list is built.
                    List<String> list = new ArrayList<String>();
                    list.add(mOrderItems.get(index).getOrderId());
                    // A tap while the dialog is already open does nothing, so the listener set by
                    // the earlier tap is kept.
                    if (!mPayDialog.getDialog().isShowing()) {
                        mPayDialog.getDialog().show();
                        /**
                         * 设置各种按钮的监听事件
                         */
                        mPayDialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                switch (view.getId()) {
                                    case R.id.wx_pay:
                                        // Shared static flag, set before the install check, so it
                                        // changes even when payment cannot start.
                                        HttpConstants.ORDER_REFRESH = 2;
                                        // The WeChat app must be installed and its API must be
                                        // supported; otherwise the dialog closes with a toast.
                                        boolean boosIsWXAppInstalledAndSupported = msgApi.isWXAppInstalled()
                                                && msgApi.isWXAppSupportAPI();
                                        if (!boosIsWXAppInstalledAndSupported) {
                                            Utils.showToast(mActivity, "微信客户端未安装，不能支付，要支付请安装微信客户端");
                                            mPayDialog.getDialog().dismiss();
                                            break;
                                        } else {
                                            // The status is re-read at click time, so an order
                                            // that became "1A" after the dialog opened is refused.
                                            if (null != list && list.size() > 0 && !mOrderItems.get(index).getorderStatus().equals("1A")) {
                                                PayUtil.getsInstance().getWXPayParams(msgApi, mActivity, list, Utils.getUserId(mActivity));
                                                mPayDialog.getDialog().dismiss();
                                            } else {
                                                Utils.showToast(mActivity, "订单列表为空");
                                            }
                                        }
                                        // Dismissing again is harmless and also closes the dialog
                                        // when the order was refused above.
                                        mPayDialog.getDialog().dismiss();
                                        break;
                                    case R.id.ali_pay:
                                        if (null != list && list.size() > 0 && !mOrderItems.get(index).getorderStatus().equals("1A")) {
                                            // Unlike the WeChat branch, this one makes no install
                                            // check and leaves ORDER_REFRESH alone; the caller's
                                            // handler is passed along with the order ids and user
                                            // id.
                                            PayUtil.getsInstance().getAlipayParams(mActivity, mHandler, list, Utils.getUserId(context));
                                        } else {
                                            Utils.showToast(mActivity, "订单列表为空");
                                        }
                                        mPayDialog.getDialog().dismiss();
                                        break;
                                }
                            }
                        });
                    }
                }
            });

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles by the stored flag rather than by the checkbox state, keeping the
                    // map and the OrderItem equal.
                    if (isChoices.get(index)) {
                        isChoices.put(index, false);
                        mOrderItems.get(index).setCheck(false);
                    } else {
                        isChoices.put(index, true);
                        mOrderItems.get(index).setCheck(true);
                    }
                }
            });
        }

    }

    /**
     * 删除订单信息
     *
     * @param position
     * @param swipeItem
     */
    private void deleteOrderServer(final int position, final ZSwipeItem swipeItem) {
        // Only "1A" orders may be deleted; any other shows a toast and sends no request.
        if (mOrderItems.get(position).getorderStatus().equals("1A")) {
            Utils.openPragressDialog(mActivity, "");
            DeleteOrderReq deleteOrderReq = new DeleteOrderReq();
            deleteOrderReq.setServiceName("otos_user_order_del");
            DeleteOrderParams orderParams = new DeleteOrderParams();
            // The request carries the device IMEI as ucode, the user id, the order id and oper
            // "1"; Gson turns it into the JSON body.
            orderParams.setUcode(app.getImei());
            orderParams.setUserId(Utils.getUserId(mActivity));
            orderParams.setOrderId(mOrderItems.get(position).getOrderId());
            orderParams.setOper("1");
            deleteOrderReq.setParams(orderParams);
            JSONObject reqJson = null;
            try {
                reqJson = GsonUtil.getInstance().objToJsonObj(deleteOrderReq);
                app.getLog().error(" reqJson = " + reqJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Both listeners close the progress dialog opened above, so it never stays open once
            // Volley answers.
            Response.ErrorListener errorListener = new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Utils.closePragressDialog();
                    ToastUtil.showErrorRes(mActivity, error.getMessage());
                }
            };
            Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    app.getLog().error("response = " + response.toString());
                    Utils.closePragressDialog();
                    DeleteOrderRes res = GsonUtil.getInstance().strToObj(response.toString(), DeleteOrderRes.class);
                    // "000000" is the success code; any other code shows a failure toast and
                    // leaves the list untouched.
                    if (res.getReturnCode().equals("000000")) {
                        // This removes by the position captured when the row was bound. The flags
                        // after this position move down one with their orders.
                        mOrderItems.remove(position);
                        for (int i = position; i < mOrderItems.size(); i++) {
                            isChoices.put(i, mOrderItems.get(i).isCheck());
                        }
                        // Redraws the rows from the shifted list, then closes the swiped row that
                        // held the delete area.
                        notifyDataSetChanged();
                        swipeItem.close();
                        ToastUtil.show(mActivity, res.getResult().getSuccMsg());
                    } else {
                        ToastUtil.show(mActivity, "删除订单失败!");
                    }

                }
            };
            // Sent to the one server address in HttpConstants; the callbacks above run when it
            // completes.
            CqtVolleyUtil.getInstance().doJsonObjRequest(mActivity, HttpConstants.SERVER_ADDRESS, reqJson, listener, errorListener);
        } else {
            Utils.showToast(mActivity, "不是失效订单删除失败!");
        }
    }

    /**
     * Callback for a click on a row's right-side area, given the clicked view and the row
     * position.
     */
    public static interface IOnItemRightClickListener {
        void onRightClick(View v, int position);
    }


}
