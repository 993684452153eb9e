/*
 * Lists the user's orders under two tabs, fetched from the server ten per page through Volley:
 * pull down reloads page 1, pull up appends the next page, and tapping a tab reloads that tab from
 * page 1. Every request reads three shared fields: orderType (the tab), mCurrentPage and the datas
 * list that the adapter displays. Row buttons come back through the adapter callback to open
 * detail, menu, refund and evaluation screens, to pay through a dialog, to delete an order or to
 * show a QR code. Alipay results arrive on mHandler, which records the outcome and calls changeTab
 * to reload the first page.
 */
package com.bradavo.cqtordermeal.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradavo.cqtordermeal.adapter.OrderListAdapter;
import com.bradavo.cqtordermeal.http.volley.CqtVolleyUtil;
import com.bradavo.cqtordermeal.jpush.JpushUtils;
import com.bradavo.cqtordermeal.model.ZxingParams;
import com.bradavo.cqtordermeal.model.request.DeleteOrderParams;
import com.bradavo.cqtordermeal.model.request.DeleteOrderReq;
import com.bradavo.cqtordermeal.model.request.order.OrderListParams;
import com.bradavo.cqtordermeal.model.request.order.OrderListReq;
import com.bradavo.cqtordermeal.model.respose.DeleteOrderRes;
import com.bradavo.cqtordermeal.model.respose.MerItem;
import com.bradavo.cqtordermeal.model.respose.OrderItem;
import com.bradavo.cqtordermeal.model.respose.order.OrderListRes;
import com.bradavo.cqtordermeal.util.CheckUtils;
import com.bradavo.cqtordermeal.util.GsonUtil;
import com.bradavo.cqtordermeal.util.HttpConstants;
import com.bradavo.cqtordermeal.util.NetworkUtil;
import com.bradavo.cqtordermeal.util.PayDialog;
import com.bradavo.cqtordermeal.util.PayUtil;
import com.bradavo.cqtordermeal.util.ToastUtil;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.cqtordermeal.zxing.encoding.EncodingHandler;
import com.bradavo.order.meal.R;
import com.google.zxing.WriterException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity extends BaseActivity {

    private ImageView backBtn;
    TextView mCenterText;
    private PullToRefreshListView mListView;
    private OrderListAdapter mAdapter;

    /**
     * Rows shown by the adapter. A refresh replaces this reference with the server's list, and a
     * load-more appends to it, so refreshList must run after either change to point the adapter at
     * the current list.
     */
    private List<OrderItem> datas = new ArrayList<OrderItem>();
    /**
     * 1-based page number sent with every list request. It is reset to 1 before each refresh and
     * advanced by one before each load-more, and put back when that load-more fails.
     */
    private int mCurrentPage = 1;
    /**
     * Tells the response handlers whether to replace the rows (refresh) or append them (load-more)
     * and whether a failure must roll back mCurrentPage.
     */
    final int FLAG_REFRESH = 0;
    final int FLAG_GETMORE = 1;
    RelativeLayout emptyMod;
    int viewPosition;// 上拉加载新页面时,指定显示新的条目位置,便于体验

    RelativeLayout doingTab;
    RelativeLayout doneTab;
    ImageView doingSplite;
    ImageView doneSplite;
    TextView doingTxt;
    TextView doneTxt;
    /**
     * Tab value sent as the search text of the list request; setTab uses "1" for the ongoing tab
     * and "2" for the finished tab, and any value other than "2" highlights the first tab.
     */
    String orderType = "1";

    /**
     * WeChat API handle, used to check that the client is installed and supports the API before a
     * WeChat payment is requested.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

    private PayDialog mPayDialog;

    private String mOrigin;// 入口

    private boolean isSucces = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        mOrigin = getIntent().getStringExtra("origin");
        findViewByIds();
        initView();
        setListeners();
        // The first load uses page 1 of tab "1" and opens no progress dialog; the pull-to-refresh
        // spinner is not running either.
        requestData(FLAG_REFRESH, false);
    }

    private void findViewByIds() {
        backBtn = (ImageView) findViewById(R.id.back_arrow);
        mCenterText = (TextView) findViewById(R.id.center_context);
        mListView = (PullToRefreshListView) findViewById(R.id.aol_list);
        emptyMod = (RelativeLayout) findViewById(R.id.empty_mod);
        doingTab = (RelativeLayout) findViewById(R.id.aol_tab_doing_mod);
        doneTab = (RelativeLayout) findViewById(R.id.aol_tab_done_mod);
        doingTxt = (TextView) findViewById(R.id.aol_tab_doing_txt);
        doneTxt = (TextView) findViewById(R.id.aol_tab_done_txt);
        doingSplite = (ImageView) findViewById(R.id.aol_tab_doing_splite);

        doneSplite = (ImageView) findViewById(R.id.aol_tab_done_splite);
    }

    private void initView() {
        // The pay dialog is built once and reused; each tap on a pay button installs a new
        // callback bound to that row's order before showing it.
        mPayDialog = new PayDialog(OrderListActivity.this);
        mCenterText.setText(getString(R.string.order_list_title));
        // The adapter starts with the same list instance held in datas.
        mAdapter = new OrderListAdapter(OrderListActivity.this, datas);
        mListView.setAdapter(mAdapter);
    }

    private void setListeners() {
        mListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pull-down always restarts from the first page, so later load-mores
                        // continue from page 2.
                        mCurrentPage = 1;
                        requestData(FLAG_REFRESH, false);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // The page is advanced before the request. Both failure paths in
                        // requestData undo it, so the next pull-up asks for the same page again.
                        mCurrentPage++;
                        requestData(FLAG_GETMORE, false);
                    }
                });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        doingTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // setTab must run before requestData because the request reads orderType. Clearing
                // and redrawing first removes the old tab's rows while the new ones load, and the
                // true flag shows a progress dialog.
                setTab("1");
                datas.clear();
                refreshList();
                mCurrentPage = 1;
                requestData(FLAG_REFRESH, true);
            }
        });
        doneTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTab("2");
                datas.clear();
                refreshList();
                mCurrentPage = 1;
                requestData(FLAG_REFRESH, true);
            }
        });

        // Receives the button taps of each row from the adapter; every method gets the row's
        // OrderItem, except delete, which gets its index in datas.
        OrderListAdapter.OderListCallBack listener = new OrderListAdapter.OderListCallBack() {
            @Override
            public void onItemClickGoDetails(OrderItem orderItem) {
                Intent intent = new Intent(OrderListActivity.this,
                        OrderDetailActivity.class);
                intent.putExtra("orderId", orderItem.getOrderId());
                intent.putExtra("type", orderItem.getOrderType());
                // Request code 201. Coming back from the detail screen triggers onRestart, which
                // reloads page 1.
                startActivityForResult(intent, 201);
            }

            @Override
            public void onItemClickGoFoodList(OrderItem orderItem) {
                // Only the merchant id and name are copied into a new MerItem and passed as a
                // serializable extra, so the menu screen opens with just those two values.
                MerItem mer = new MerItem();
                mer.setMerId(orderItem.getMerId());
                mer.setMerName(orderItem.getMerName());
                Bundle bundle = new Bundle();
                bundle.putSerializable("MERITEM", mer);
                Intent intent = new Intent(OrderListActivity.this,
                        FoodListActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            // 支付列表点击
            @Override
            public void onGoPayClick(OrderItem orderItem) {
                // The pay utilities take a list of order ids; a row pays for its own order alone,
                // so the list holds one id.
                final List<String> orderIds = new ArrayList<String>();
                orderIds.add(orderItem.getOrderId());
                PayDialog.PDCallBack callBack = new PayDialog.PDCallBack() {
                    @Override
                    public void onAliPayClick() {
                        if (orderIds != null && orderIds.size() > 0) {
                            // The Alipay result comes back as a Message on mHandler, which decides
                            // the toast and reloads the list.
                            PayUtil.getsInstance().getAlipayParams(
                                    OrderListActivity.this, mHandler, orderIds,
                                    Utils.getUserId(OrderListActivity.this));
                        } else {
                            Utils.showToast(OrderListActivity.this, "订单列表为空");
                        }
                        // The dialog is dismissed whether or not the payment request was started.
                        mPayDialog.getDialog().dismiss();
                    }

                    @Override
                    public void onWXpayClick() {
                        // A shared static flag is set to 3 before any check, so it changes even
                        // when WeChat is missing.
                        HttpConstants.ORDER_REFRESH = 3;
                        boolean boosIsWXAppInstalledAndSupported = msgApi
                                .isWXAppInstalled()
                                && msgApi.isWXAppSupportAPI();
                        // Without a WeChat client that supports the API, only a toast is shown and
                        // no request is made.
                        if (!boosIsWXAppInstalledAndSupported) {
                            Utils.showToast(OrderListActivity.this,
                                    "微信客户端未安装，不能支付，要支付请安装微信客户端");
                            mPayDialog.getDialog().dismiss();
                        } else {
                            // The WeChat request is sent only while the dialog is still on screen.
                            if (mPayDialog.getDialog().isShowing()) {
                                if (orderIds != null && orderIds.size() > 0) {
                                    PayUtil.getsInstance().getWXPayParams(msgApi,
                                            OrderListActivity.this, orderIds,
                                            Utils.getUserId(OrderListActivity.this));
                                } else {
                                    Utils.showToast(OrderListActivity.this, "订单列表为空");
                                }
                            }
                            mPayDialog.getDialog().dismiss();
                        }
                    }
                };
                mPayDialog.setCallBack(callBack);
                mPayDialog.getDialog().show();
            }

            // 点击退款
            @Override
            public void onCanceBtnCLick(OrderItem orderItem) {
                // Connectivity is checked before the refund screen opens; offline, only a toast is
                // shown.
                NetworkUtil networkUtil = NetworkUtil.getInstance();
                boolean isNet = networkUtil.isConnect(OrderListActivity.this);
                if (isNet) {
                    Intent intent = new Intent(mContext,
                            CancelOrderActivity.class);
                    intent.putExtra("orderId", orderItem.getOrderId());
                    // Request code 1. Returning from the refund screen passes through onRestart,
                    // which reloads page 1 with the new order state.
                    startActivityForResult(intent, 1);
                } else {
                    Utils.showToast(OrderListActivity.this, "连接网络失败");
                }
            }

            /* 移除订单请求服务器的Post */
            @Override
            public void onDeleteBtnCLick(int pos) {
                deleteOrderServer(pos);
            }

            @Override
            public void onPJBtnClick(OrderItem orderItem) {
                Intent intent = new Intent(OrderListActivity.this,
                        MerEvaluationListActivity.class);
                intent.putExtra("merId", orderItem.getMerId());
                intent.putExtra("merName", orderItem.getMerName());
                MerItem merItem = new MerItem();
                merItem.setMerId(orderItem.getMerId());
                merItem.setMerName(orderItem.getMerName());
                intent = Utils.saveMerIntoIntent(intent, merItem);
                startActivity(intent);
            }

            @Override
            public void onQRCodeBtnClick(OrderItem orderItem) {
                Bitmap QrcodeBitmap;
                String contentString = "";
                // The QR content is the JSON of the user id, this order's id and the device code
                // from JpushUtils; it is drawn as a 350-pixel code and shown in a dialog titled
                // with the order id.
                ZxingParams zxingParams = new ZxingParams();
                zxingParams.setUserId(Utils.getUserId(mContext));
                zxingParams.setOrderId(orderItem.getOrderId());
                zxingParams.setUcode(JpushUtils.newInstance(mContext)
                        .getImei(""));
                try {
                    contentString = GsonUtil.getInstance().objToJsonObj(zxingParams)
                            .toString();
                    // An empty JSON string gives a toast instead of a code. Encoding or other
                    // exceptions are only printed, so the user then sees nothing.
                    if (!contentString.equals("")) {

                        QrcodeBitmap = EncodingHandler.createQRCode(
                                contentString, 350);
                        Utils.showQuestionDialog(mContext,
                                orderItem.getOrderId(), QrcodeBitmap);
                    } else {
                        Toast.makeText(mContext, "很抱歉，不能生成二维码",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (WriterException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        };
        // The adapter now forwards row clicks to the listener above; clicks before this line have
        // no callback.
        mAdapter.setCallBack(listener);

    }

    // 请求订单列表数据
    private void requestData(final int flag, boolean isOpenPDialog) {
        // Only tab clicks and onRestart pass true. Pull gestures already show the list's own
        // spinner, and the first load passes false.
        if (isOpenPDialog) {
            Utils.openPragressDialog(OrderListActivity.this, "");
        }
        OrderListReq req = new OrderListReq();
        req.setServiceName("otos_user_order_list_new");
        // ↓↓↓↓↓↓↓↓↓↓↓以下是设置params↓↓↓↓↓↓↓↓↓↓↓↓-
        OrderListParams params = new OrderListParams();
        // The tab value travels as the search text, so switching tab changes which orders the
        // server returns.
        params.setSearchText(orderType);
        params.setUcode(app.getImei());
        params.setUserId(Utils.getUserId(OrderListActivity.this));
        params.setVersion(Utils.getVersion(OrderListActivity.this));
        params.setCurrentPage(mCurrentPage);
        // Fixed page size of 10; page N covers rows 10*(N-1) to 10*N-1, so a load-more after two
        // full pages asks for rows 20 to 29.
        params.setPageSize(10);
        // ↑↑↑↑↑↑↑↑↑↑以上是设置params↑↑↑↑↑↑↑↑↑↑↑↑
        req.setParams(params);
        // reqJson stays null if conversion throws, and the request is still sent with that null
        // body.
        JSONObject reqJson = null;
        try {
            reqJson = gsonUtil.objToJsonObj(req);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Utils.closePragressDialog();
                // onRefreshComplete stops the pull spinner on both success and failure, so the
                // list can be pulled again.
                mListView.onRefreshComplete();
                // A failed page is asked for again on the next load-more.
                if (flag == FLAG_GETMORE) {
                    mCurrentPage--;
                }
                ToastUtil.showErrorRes(mContext, error.getMessage());
            }
        };

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                Utils.closePragressDialog();
                mListView.onRefreshComplete();
                // 解析json数据,转成javabean
                app.getLog().error(
                        "requestData-refoundList:" + response);
                OrderListRes res = gsonUtil.strToObj(
                        response.toString(), OrderListRes.class);
                // A return code of "000000" or an empty string counts as success; any other code
                // is treated as failure.
                if ("000000".equals(res.getReturnCode())
                        || "".equals(res.getReturnCode())) {
/* 服务器端规范请求成功的代码 */
                    if (res.getResult() != null) {
                        List<OrderItem> tmpList = res.getResult().getList();
                        if (CheckUtils.checkList(tmpList)) {
                            // The branches are tried in order. An empty load-more only tells the
                            // user there is no more data and leaves the rows and the page number
                            // unchanged. A non-empty load-more appends. An empty refresh with
                            // nothing shown reveals the empty panel. Any other refresh, including
                            // an empty one while rows are shown, replaces datas with the new list.
                            if (flag == FLAG_GETMORE
                                    && tmpList.size() == 0) {
                                ToastUtil
                                        .show(mContext,
                                                getString(R.string.msg_no_more_data));
                                emptyMod.setVisibility(View.GONE);
                            } else if (flag == FLAG_GETMORE) {
                                // Example: two pages already shown makes datas.size() 20, so after
                                // appending page 3 the list jumps to row 20, the first new order.
                                viewPosition = datas.size(); // 指定显示新版面的开始位置
                                datas.addAll(tmpList);
                                refreshList();
                                mListView.getRefreshableView()
                                        .setSelection(viewPosition); // 设置位置
                                emptyMod.setVisibility(View.GONE);
                            } else if (flag == FLAG_REFRESH
                                    && tmpList.size() == 0 && datas.size() == 0) {
                                // 没有数据时显示空面板
                                emptyMod.setVisibility(View.VISIBLE);
                            } else if (flag == FLAG_REFRESH) {
                                // Replaces the reference rather than copying, so the adapter shows
                                // the server's list from now on, and later load-mores append to
                                // it.
                                datas = tmpList;
                                refreshList();
                                emptyMod.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
/* 服务器端规范请求失败的代码 */
                    if (flag == FLAG_GETMORE) {
                        // A failure code on load-more rolls the page back, as the network error
                        // path does, so the same page is requested again.
                        mCurrentPage--;
                    }
                    emptyMod.setVisibility(View.GONE);
                }
            }

        };
        CqtVolleyUtil.getInstance().doJsonObjRequest(
                OrderListActivity.this, HttpConstants.SERVER_ADDRESS,
                reqJson, listener, errorListener);
    }

    private void refreshList() {
        // The adapter gets the current datas reference each time, which matters after a refresh
        // has swapped the list object.
        mAdapter.setDatas(datas);
        mAdapter.notifyDataSetChanged(); // 更改mAdapter数据源,同步mListView
    }

    /**
     * Stores the tab value and colours the chosen tab's text and divider orange and the other's
     * black and light grey; it does not load anything.
     */
    private void setTab(String orderType) {
        this.orderType = orderType;
        if ("2".equals(orderType)) {
            doneTxt.setTextColor(this.getResources().getColor(
                    R.color.orange_bg));
            doneSplite.setBackgroundColor(this.getResources().getColor(
                    R.color.orange_bg));
            doingTxt.setTextColor(this.getResources().getColor(
                    R.color.black));
            doingSplite.setBackgroundColor(this.getResources().getColor(
                    R.color.om_light_gray));
        } else {
            doingTxt.setTextColor(this.getResources().getColor(
                    R.color.orange_bg));
            doingSplite.setBackgroundColor(this.getResources().getColor(
                    R.color.orange_bg));
            doneTxt.setTextColor(this.getResources().getColor(
                    R.color.black));
            doneSplite.setBackgroundColor(this.getResources().getColor(
                    R.color.om_light_gray));
        }
    }

    private void deleteOrderServer(final int position) {
        // Deletion is sent only for orders whose type is 6; any other row gets a toast and no
        // request.
        if (datas.get(position).getOrderType() == 6) {
            Utils.openPragressDialog(OrderListActivity.this, "");
            DeleteOrderReq orderReq = new DeleteOrderReq();
            orderReq.setServiceName("otos_user_order_del");
            DeleteOrderParams orderParams = new DeleteOrderParams();
            orderParams.setUcode(app.getImei());
            orderParams
                    .setUserId(Utils.getUserId(OrderListActivity.this));
            // Order id and index both come from the row at position, read when the request is
            // built.
            orderParams.setOrderId(datas.get(position).getOrderId());
            orderParams.setOper("1");
            orderReq.setParams(orderParams);
            JSONObject reqJson = null;
            try {
                reqJson = GsonUtil.getInstance().objToJsonObj(orderReq);
                app.getLog().error(" reqJson = " + reqJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                public void onErrorResponse(VolleyError error) {
                    Utils.closePragressDialog();
                    ToastUtil.showErrorRes(OrderListActivity.this,
                            error.getMessage());
                }
            };
            Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
                public void onResponse(JSONObject response) {
                    app.getLog().error("response = " + response.toString());
                    Utils.closePragressDialog();
                    DeleteOrderRes deleteOrderRes = GsonUtil.getInstance()
                            .strToObj(response.toString(),
                                    DeleteOrderRes.class);
                    // Only "000000" counts as success here; an empty code, unlike in the list
                    // request, shows the failure toast.
                    if ("000000".equals(deleteOrderRes
                            .getReturnCode())) {
                        // Removes by the index captured when the request was sent, so datas must
                        // still hold the same rows in the same order when the reply arrives.
                        datas.remove(position);
                        refreshList();
                        // The success toast shows the server's message from the result body.
                        ToastUtil.show(OrderListActivity.this, deleteOrderRes
                                .getResult().getSuccMsg());
                    } else {
                        ToastUtil.show(OrderListActivity.this, "删除订单失败!");
                    }
                }
            };
            CqtVolleyUtil.getInstance().doJsonObjRequest(
                    OrderListActivity.this, HttpConstants.SERVER_ADDRESS,
                    reqJson, listener, errorListener);

        } else {
            Utils.showToast(OrderListActivity.this, "不是失效订单删除失败!");
        }
    }

    // 支付宝支付结果处理
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each listed code shows its own toast and stores "failed" under the key "ali", except
            // 9000, which stores "success"; every listed case then calls changeTab, which reads
            // that stored value back.
            switch (msg.what) {
                case 4000:
                    Utils.savaData("failed", "ali", mContext);
                    Utils.showToast(OrderListActivity.this, "系统异常");
                    changeTab();
                    break;
                case 4001:
                    Utils.savaData("failed", "ali", mContext);
                    Utils.showToast(OrderListActivity.this, "数据格式不正确");
                    changeTab();
                    break;
                case 4003:
                    Utils.savaData("failed", "ali", mContext);
                    Utils.showToast(OrderListActivity.this,
                            "该用户绑定的支付博爱账号被冻结或不允许支付");
                    changeTab();
                    break;
                case 4004:
                    Utils.savaData("failed", "ali", mContext);
                    Utils.showToast(OrderListActivity.this, "该用户已解除绑定");
                    changeTab();
                    break;
                case 4005:
                    Utils.savaData("failed", "ali", mContext);
                    Utils.showToast(OrderListActivity.this, "绑定失败或没有绑定");
                    changeTab();
                    break;
                case 4006:
                    Utils.savaData("failed", "ali", mContext);
                    Utils.showToast(OrderListActivity.this, "订单支付失败");
                    changeTab();
                    break;
                case 4010:
                    Utils.savaData("failed", "ali", mContext);
                    Utils.showToast(OrderListActivity.this, "重新绑定账户");
                    changeTab();
                    break;
                case 6000:
                    Utils.savaData("failed", "ali", mContext);
                    Utils.showToast(OrderListActivity.this, "支付服务正在进行升级操作");
                    changeTab();
                    break;
                case 6001:
                    Utils.savaData("failed", "ali", mContext);
                    Utils.showToast(OrderListActivity.this, "用户中途取消支付操作");
                    changeTab();
                    break;
                case 6002:
                    Utils.savaData("failed", "ali", mContext);
                    Utils.showToast(OrderListActivity.this, "网络连接异常");
                    changeTab();
                    break;
                case 9000:
                    Utils.savaData("success", "ali", mContext);
                    Utils.showToast(OrderListActivity.this, "交易成功");
                    changeTab();
                    break;
                // Codes not listed are ignored: nothing is stored, no toast is shown and the list
                // is not reloaded.
                default:
                    break;
            }
        }
    };

    private void changeTab() {
        // Reads the outcome the handler stored just before this call; the handler itself does not
        // pass it.
        String aliRes = Utils.getData("ali", mContext);
        if ("success".equals(aliRes)) {
            Utils.showToast(OrderListActivity.this, "恭喜您，支付已成功");
            // After a successful payment the first tab is selected so the reload below fetches
            // orderType "1".
            setTab("1");
            isSucces = true;
        } else if ("failed".equals(aliRes)) {
            isSucces = false;
        }
        // The stored outcome is cleared after use, so a later read of "ali" matches neither
        // "success" nor "failed" until the next payment.
        Utils.savaData("", "ali", mContext);
        // Always reloads page 1 of the tab now selected, whatever the outcome.
        mCurrentPage = 1;
        requestData(FLAG_REFRESH, false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mCurrentPage = 1;
        requestData(FLAG_REFRESH, true);
    }

}
