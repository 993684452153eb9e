/*
 * Shows one merchant's menu as a category list, an expandable product list that loads in pages,
 * and a dining-car popup at the bottom with totals and badge counts. Loading is chained: the
 * category request, on success, builds the car popup and asks for the car contents, then loads the
 * first category's products. The progress dialog opened at the start is closed by whichever step
 * ends that chain. Count changes from the product list or from the car edit shared state in place
 * (spec counts in merProdItems, category counts in merProdTypeItems, car lines in chatMer and
 * chatStdMap, chatTotalNum and totalMoney) and then rebind the adapters. Clearing the car, and
 * flags stored through Utils and read in onRestart, reset this state and load it again from the
 * server.
 */
package com.bradavo.cqtordermeal.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.bradavo.cqtordermeal.adapter.FoodCategoryListAdapter;
import com.bradavo.cqtordermeal.adapter.FoodExListAdapter;
import com.bradavo.cqtordermeal.adapter.FoodListDiningCarAdapter;
import com.bradavo.cqtordermeal.app.CqtOrderMealApplication;
import com.bradavo.cqtordermeal.http.volley.CqtVolleyUtil;
import com.bradavo.cqtordermeal.model.User;
import com.bradavo.cqtordermeal.model.request.ChatListParams;
import com.bradavo.cqtordermeal.model.request.ChatListReq;
import com.bradavo.cqtordermeal.model.request.ChatMerDelParams;
import com.bradavo.cqtordermeal.model.request.ChatMerDelReq;
import com.bradavo.cqtordermeal.model.request.MerProdListParams;
import com.bradavo.cqtordermeal.model.request.MerProdListReq;
import com.bradavo.cqtordermeal.model.request.MerProdTypeListParams;
import com.bradavo.cqtordermeal.model.request.MerProdTypeListReq;
import com.bradavo.cqtordermeal.model.request.ProdDtlParams;
import com.bradavo.cqtordermeal.model.request.ProdDtlReq;
import com.bradavo.cqtordermeal.model.request.SynchronousDiningCarParam;
import com.bradavo.cqtordermeal.model.request.SynchronousDiningCarReq;
import com.bradavo.cqtordermeal.model.respose.ChatListRes;
import com.bradavo.cqtordermeal.model.respose.ChatMer;
import com.bradavo.cqtordermeal.model.respose.ChatMerDelRes;
import com.bradavo.cqtordermeal.model.respose.ChatMerProdStd;
import com.bradavo.cqtordermeal.model.respose.MerItem;
import com.bradavo.cqtordermeal.model.respose.MerProdItem;
import com.bradavo.cqtordermeal.model.respose.MerProdListRes;
import com.bradavo.cqtordermeal.model.respose.MerProdTypeItem;
import com.bradavo.cqtordermeal.model.respose.MerProdTypeListRes;
import com.bradavo.cqtordermeal.model.respose.MerProdTypeListResult;
import com.bradavo.cqtordermeal.model.respose.ProdDtl;
import com.bradavo.cqtordermeal.model.respose.ProdDtlRes;
import com.bradavo.cqtordermeal.model.respose.ProdStd;
import com.bradavo.cqtordermeal.util.CustomDialog;
import com.bradavo.cqtordermeal.util.HttpConstants;
import com.bradavo.cqtordermeal.util.MeasureUtil;
import com.bradavo.cqtordermeal.util.StringUtil;
import com.bradavo.cqtordermeal.util.ToastUtil;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.cqtordermeal.widget.AutoScrollTextView;
import com.bradavo.cqtordermeal.widget.BadgeView;
import com.bradavo.order.meal.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs a MerItem passed as the "MERITEM" serializable extra; without it onCreate binds no views
 * and sends no request. The fields app, resources, gsonUtil, vollyUitl, imageLoader and mContext
 * and the method checkNetwork are not declared here and come from BaseActivity.
 */
@SuppressLint({"HandlerLeak","InflateParams"})
public class FoodListActivity extends BaseActivity {

    ListView categoryListView;//类型列表
    PullToRefreshExpandableListView foodExListView; //分类展开的商品列表
    ImageButton diningCarBtn; //餐车
    AutoScrollTextView asTxt; //商家公告
    TextView saleBtn; //下单
    TextView hjText; //总合计
    FoodCategoryListAdapter categoryListAdapter;
    RelativeLayout listEmptyView;

    // Number shown on both car badges. It is taken from the category-list response, then moved by
    // one on each count change in refreshChatTotalNum and set to 0 by clearChat, so it is never
    // recounted from chatMer's lines.
    private int chatTotalNum;
    MerItem merItem;
    MerProdTypeListRes merProdTypeListRes;
    MerProdTypeListResult merProdTypeListResult;
    // Categories from the latest category response. Their chatNum values are changed in place by
    // refreshProdType and set to zero by clearChat, and this same list is handed back to
    // categoryListAdapter after each change.
    List<MerProdTypeItem> merProdTypeItems = null;

    View popupView;
    PopupWindow mPopupWindow;
    BadgeView bdView,popBgView;
    PullToRefreshListView dcFoodListView; //餐车列表
    FoodListDiningCarAdapter fldcAdapter;
    // The car for this merchant: the first entry of the chat-list response, or a new ChatMer made
    // on the first add when none exists. Its prodStd list is what the car adapter, refreshHj,
    // dialog and gotoSale read.
    ChatMer chatMer;
    // Maps a product group position to whether that group is expanded. initStatusDatas rebuilds it
    // with every entry false, addMoreStatus extends it for appended pages, and the adapter is
    // handed the same map object.
    Map<Integer, Boolean> mapStatus = null;
    // Looks up chatMer's lines by stdId, so exListChildRefreshDatas can choose between changing an
    // existing line and adding a new one. Entries are removed whenever a line is removed from
    // chatMer's list, which keeps the two in step.
    Map<String,ChatMerProdStd> chatStdMap = null;
    private String prodTypeId;

    // Last car total. It is set from the chat-list totalMny when that is non-zero, and refreshHj
    // recomputes it from the car lines after every change.
    private float totalMoney;

    //弹出框图标
    ImageView popDfImg;//商品图标
    TextView  popDfProdName,popDfPrice,popDfMakeTime,popDfDetail;
    PopupWindow detailPopupWindow;
    RelativeLayout popCloseBtn; //关闭
    ImageButton popDiningCarBtn;
    TextView popDcHj,popDcPsf,popDcChf;
    ImageView arrowBtn; //箭头按钮
    FrameLayout maskLayout;
    RelativeLayout popCleanBtn; //清理
    LinearLayout popSaleBtn; //下单

    ImageView backBtn; //返回按钮
    RelativeLayout titleLayout;
    ImageView popClearImgBtn;
    TextView titleView;
    ImageView goDeatailBtn; //商家详情

    // Screen size and the two image sizes derived from it in calculatImageWidth.
    int imgHeight,imgWidth,screenWidth,screenHeight,prodImgHeight,prodImgWidth;
    FoodExListAdapter foodExListAdapter;
    List<MerProdItem> merProdItems;
    MerProdListReq merRequest;
    MerProdListRes merProdListRes;
    // Maps stdId to ProdStd for the products of the latest getMerProd response; if a stdId appears
    // under two products, the later one stays in the map.
    Map<String,ProdStd> prodStdMap = null;
    // Page that the product-list requests ask for, starting at 1. A pull-down or a category change
    // sets it back to 1, a pull-up adds one, and an empty extra page takes that one back.
    private int curPage = 1;
    // Last category picked by a click; clicking the same id again sends no request. It starts
    // empty and the initial load never sets it, so the first click on any category, even the one
    // already shown, reloads the list.
    private String lastProdTypeId = "";
    ProgressDialog mProgerssDialog;
    boolean popDcLock = true; //控制弹出框
    // Holds imgWidth and imgHeight for FoodExListAdapter. It is filled in calculatImageWidth
    // before any adapter is created.
    int[] imgWidthAndHeight = new int[2];
    boolean isLoadOnce = true;

    DisplayImageOptions options;

    public int getChatTotalNum() {
        return chatTotalNum;
    }

    public void setChatTotalNum(int chatTotalNum) {
        this.chatTotalNum = chatTotalNum;
    }

    public ChatMer getChatMer() {
        return chatMer;
    }

    public void setChatMer(ChatMer chatMer) {
        this.chatMer = chatMer;
    }

    public String getProdTypeId() {
        return prodTypeId;
    }

    public void setProdTypeId(String prodTypeId) {
        this.prodTypeId = prodTypeId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CqtOrderMealApplication.activityList.add(this);
        setContentView(R.layout.activity_food_list);

        // One placeholder, default_proddf, covers loading, a null or empty URI and a failed load.
        // RGB_565 stores two bytes per pixel instead of four, and IN_SAMPLE_POWER_OF_2 decodes at
        // a power-of-two reduction; both keep product bitmaps small in memory. Images are cached
        // in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.default_proddf)
                .showImageForEmptyUri(R.drawable.default_proddf)
                .showImageOnFail(R.drawable.default_proddf)
                .delayBeforeLoading(0)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Everything below depends on merItem, so a missing extra leaves the layout unbound. Sizes
        // are computed first because initView and the adapters use them, and initView sends the
        // category request before setListener attaches the click handlers.
        merItem = (MerItem) getIntent().getSerializableExtra("MERITEM");
        if(merItem != null){
            calculatImageWidth();
            findViewById();
            initView();
            setListener();
        }

    }

    // Derives both image sizes from the screen width with a fixed 2.5 to 1 width-to-height ratio.
    // For example, with a width of 1080 and an 83 dp offset that converts to 249 px, imgWidth is
    // 831 and imgHeight is (int)(831 / 2.5) = 332. The detail-popup image uses a smaller 40 dp
    // margin, so it comes out wider and taller.
    private void calculatImageWidth(){
        screenWidth = MeasureUtil.getWidthAndHeight(this)[0];
        screenHeight = MeasureUtil.getWidthAndHeight(this)[1];
        imgWidth = screenWidth - MeasureUtil.dipTopx(this,83);
        imgHeight = (int)(imgWidth/2.5F);
        prodImgWidth = screenWidth - MeasureUtil.dipTopx(this,40);
        prodImgHeight = (int)(prodImgWidth/2.5F);
        imgWidthAndHeight[0] = imgWidth;
        imgWidthAndHeight[1] = imgHeight;
    }

    /** 初始化控件 */
    private void findViewById(){
                // Looks up only views of the main layout; the car and detail popups look up their
                // own views when they are inflated.
                categoryListView = (ListView)findViewById(R.id.afl_category_list);
                foodExListView = (PullToRefreshExpandableListView)findViewById(R.id.afl_food_pelist);
                diningCarBtn = (ImageButton)findViewById(R.id.afl_dining_car_btn);
        maskLayout = (FrameLayout)findViewById(R.id.pop_mask);
        backBtn = (ImageView)findViewById(R.id.title_bar_left_imageview);
        titleLayout = (RelativeLayout)findViewById(R.id.title_bar_mid_mod);
        titleView = (TextView)findViewById(R.id.title_bar_center_textview);
        asTxt = (AutoScrollTextView)findViewById(R.id.afl_note_text);
        hjText = (TextView)findViewById(R.id.afl_cost_count_text);
        saleBtn = (TextView)findViewById(R.id.afl_dining_sale_btn);
        listEmptyView = (RelativeLayout)findViewById(R.id.afl_empty_view);
        goDeatailBtn = (ImageView) findViewById(R.id.title_bar_right_imageview);
    }

    /** 数据设置*/
    @SuppressLint("InflateParams")
    private void initView(){
        // The car-button badge is made here. Its twin popBgView is made in initPopDingCar, so any
        // code that shows or hides both badges must run after that method.
        bdView = new BadgeView(this, diningCarBtn);
        String name = merItem.getMerName();
        if(!TextUtils.isEmpty(name)) {
            titleView.setText(name);
        }
        backBtn.setVisibility(View.VISIBLE);
        goDeatailBtn.setVisibility(View.VISIBLE);
        goDeatailBtn.setBackgroundResource(R.drawable.btn_shop);
        // Called again in the category response after the notice text is set, and followed there
        // by startScroll.
        asTxt.init(getWindowManager());
        getMerProdType();
    }
    // Inflates a new detail popup for proddtl on each call and replaces detailPopupWindow with it;
    // the caller shows it and makes the mask visible. Closing by button, by menu key or by any
    // other dismiss hides the mask again.
    private void initDetailPopWindow(ProdDtl proddtl){

        View popupDetailView = getLayoutInflater().inflate(R.layout.pop_food_detail, null);
        popCloseBtn = (RelativeLayout) popupDetailView.findViewById(R.id.pfd_pop_close);
        popDfProdName = (TextView)popupDetailView.findViewById(R.id.pop_fd_prod_name);
        popDfImg = (ImageView)popupDetailView.findViewById(R.id.pfd_img);
        popDfPrice = (TextView)popupDetailView.findViewById(R.id.pfd_price_vaule);
        popDfMakeTime = (TextView)popupDetailView.findViewById(R.id.pfd_make_time);
        popDfDetail = (TextView)popupDetailView.findViewById(R.id.pfd_detail);

        popDfProdName.setText(proddtl.getProdName());
        // Only the first image of a comma-separated list is shown: "a.jpg,b.jpg" gives "a.jpg",
        // and a value with no comma is used whole. When the value is null, url stays null and the
        // loader shows the empty-URI placeholder from options.
        String urlStr = proddtl.getProdDtlImgs();
        String url = null;
        if (urlStr != null) {
            if (urlStr.indexOf(",") != -1) {
                String[] urls = urlStr.split(",");
                if(urls != null && urls.length > 0) {
                    url = urls[0];
                }
            } else {
                url = urlStr;
            }
        }

        // Only the height is set, to prodImgHeight; the width stays as the layout gives it.
        LinearLayout.LayoutParams popDfImgLayoutParams = (LinearLayout.LayoutParams)popDfImg.getLayoutParams();
        popDfImgLayoutParams.height = prodImgHeight;
        imageLoader.displayImage(url, popDfImg, options);
        // The price and make-time labels are resource format strings filled with String.format
        // from the detail values.
        String tmpPrice = resources.getString(R.string.merlist_item_cur_price);
        tmpPrice = String.format(tmpPrice,proddtl.getCurMny());
        popDfPrice.setText(tmpPrice);

        String tmpMakeTime = resources.getString(R.string.pfd_make_time);
        tmpMakeTime = String.format(tmpMakeTime,proddtl.getProdMakeTime());
        popDfMakeTime.setText(tmpMakeTime);
        popDfDetail.setText(proddtl.getProdDesc());

        popCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailPopupWindow.dismiss();
                maskLayout.setVisibility(View.GONE);
            }
        });
        // The popup is made focusable so that its content view can receive the key events handled
        // below.
        detailPopupWindow = new PopupWindow(popupDetailView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        detailPopupWindow.setTouchable(true);
        detailPopupWindow.setOutsideTouchable(true);
        // On older platform versions a PopupWindow handles outside touches and the back key only
        // when it has a background. An empty BitmapDrawable supplies one without drawing anything.
        detailPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

        detailPopupWindow.getContentView().setFocusableInTouchMode(true);
        detailPopupWindow.getContentView().setFocusable(true);
        detailPopupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only a first, non-repeated press of the menu key is consumed; it closes the
                // popup if it is showing. Every other key returns false and is handled normally.
                if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getRepeatCount() == 0)
                        && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (detailPopupWindow != null && detailPopupWindow.isShowing()) {
                        detailPopupWindow.dismiss();
                        maskLayout.setVisibility(View.GONE);
                    }
                    return true;
                }
                return false;
            }
        });
        // Runs for every way the popup closes, so the mask is hidden even when the close button's
        // own handler is bypassed; it also sets popDcLock back to true.
        detailPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                maskLayout.setVisibility(View.GONE);
                popDcLock = true;
            }
        });
    }
    /** 初始化监听器 */
    private void setListener(){
        // Stores "1" under SYNCHRONOUSDETAILDATASFLAG before finishing, which is the same flag
        // onKeyDown stores for the hardware back key.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回标志
                Utils.savaData("1",
                        "SYNCHRONOUSDETAILDATASFLAG",
                        FoodListActivity.this);
                finish();
            }
        });
        // The title and the right-hand image both open the merchant details with merId and the
        // MerItem; when merId equals "-1111" the tap does nothing.
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent  = new Intent(FoodListActivity.this,MerchanteDetailsActivity.class);
                Bundle mBundle = new Bundle();
                if(!"-1111".equals(merItem.getMerId())){
                    intent.putExtra("merId",merItem.getMerId());
                    intent = Utils.saveMerIntoIntent(intent, merItem);
                    startActivity(intent);
                }
            }
        });
        // mPopupWindow exists only after the chat-list response in initPopDingCar has succeeded;
        // before that, tapping the car button has no effect.
        diningCarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(mPopupWindow != null){
                   mPopupWindow.showAtLocation( v, Gravity.BOTTOM, 0, 0 );
                   maskLayout.setVisibility(View.VISIBLE);
               }

            } // End onClick
        });


        // A pull-down reloads page 1 in place through refreshMerProd; a pull-up asks for the next
        // page, which getMoreMerProd appends.
        foodExListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                curPage = 1;
                refreshMerProd();
            } // End onPullDownToRefresh
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                curPage++;
                getMoreMerProd();
            } // End onPullUpToRefresh
        });
        saleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSale();
            }
        });
        goDeatailBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FoodListActivity.this, MerchanteDetailsActivity.class);
                if (!"-1111".equals(merItem.getMerId())) {
                    intent.putExtra("merId", merItem.getMerId());
                    intent = Utils.saveMerIntoIntent(intent, merItem);
                    startActivity(intent);
                }
            }
        });
    }

    /** 请求云端获取商品分类列表*/
    private void getMerProdType(){
        Utils.openPragressDialog(FoodListActivity.this, "");
        MerProdTypeListReq request = new MerProdTypeListReq();
        request.setServiceName("otos_mer_prod_type_list");
        MerProdTypeListParams params = new MerProdTypeListParams();
        params.setUserId(Utils.getUserId(FoodListActivity.this));
        params.setUcode(app.getImei());
        params.setMerId(merItem.getMerId());
        request.setParams(params);
        JSONObject reqJson = null;
        try {
            reqJson = gsonUtil.objToJsonObj(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                app.getLog().error("getMerProdType-error:" + error.getMessage());
                Utils.closePragressDialog();
                Utils.showToast(FoodListActivity.this,resources.getString(R.string.error_buss_mer_prod_type_list));
            } // End onErrorResponse
        }; // End ErrorListener

        // Only the return code "000000" takes the data path; any other code closes the dialog and
        // shows the category-list error toast.
        Listener<JSONObject> listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                app.getLog().error("getMerTypeList-response:" + response.toString());
                merProdTypeListRes = gsonUtil.strToObj(response.toString(), MerProdTypeListRes.class);
                if("000000".equals(merProdTypeListRes.getReturnCode())){
                    merProdTypeListResult = merProdTypeListRes.getResult();
                    // An empty notice falls back to the tips_mer_gg_empty string, so the scrolling
                    // notice always has text.
                    if(TextUtils.isEmpty(merProdTypeListResult.getMerNotice())){
                        asTxt.setText(resources.getString(R.string.tips_mer_gg_empty));
                    }else{
                        asTxt.setText(merProdTypeListResult.getMerNotice());
                    }
                    asTxt.init(getWindowManager());
                    asTxt.startScroll();
                    // initPopDingCar must run before the badges are set because it creates
                    // popBgView; it also sends the chat-list request that fills the car.
                    chatTotalNum = merProdTypeListRes.getResult().getChatTotalNum();
                    initPopDingCar();
                    if(chatTotalNum > 0){
                        bdView.setText(String.valueOf(chatTotalNum));
                        bdView.show();
                        popBgView.setText(String.valueOf(chatTotalNum));
                        popBgView.show();
                    }else{
                        bdView.hide();
                        popBgView.hide();
                    }
                    merProdTypeItems = merProdTypeListRes.getResult().getList();
                    categoryListAdapter = new FoodCategoryListAdapter(FoodListActivity.this, merProdTypeItems);
                    // Reloads products only when the clicked category differs from the last one
                    // clicked, and records it both as the last clicked category and as the current
                    // category.
                    FoodCategoryListAdapter.FoodCategoryListLinsener foodCategoryListLinsener = new FoodCategoryListAdapter.FoodCategoryListLinsener() {
                        @Override
                        public void onFoodCategoryItemClick(String prodTypeId) {
                            if(!lastProdTypeId.equals(prodTypeId)){
                                lastProdTypeId = prodTypeId;
                                FoodListActivity.this.prodTypeId = prodTypeId;
                                refreshMerListByProdTypeId(merItem.getMerId(),prodTypeId);
                            }

                        }
                    };
                    categoryListAdapter.setFoodCategoryListLinsener(foodCategoryListLinsener);
                    categoryListView.setAdapter(categoryListAdapter);
                    // The first category is loaded at once; when the list is empty, no product
                    // request is made and the dialog is closed here.
                    if(merProdTypeItems.size()>0) {
                        getMerProd(merItem.getMerId(), merProdTypeItems.get(0).getProdTypeId());
                        // Assigned after getMerProd has sent its request. Its listener reads this
                        // field, not its own argument, when it rebuilds the product adapter.
                        prodTypeId = merProdTypeItems.get(0).getProdTypeId();
                    }else{
                        Utils.closePragressDialog();
                    }
                }else{
                    Utils.closePragressDialog();
                    Utils.showToast(app,resources.getString(R.string.error_buss_mer_prod_type_list));
                }
            } // End onResponse
        }; // End Listener
        app.getLog().error("getMerProdType-reqJson:"+reqJson.toString());
        vollyUitl.doJsonObjRequest(FoodListActivity.this, HttpConstants.SERVER_ADDRESS, reqJson,listener, errorListener);
    }

    /** 请求云端获取商品品类子商品列表*/
    private void getMerProd(String merId,String prodTypeId){
        merRequest = new MerProdListReq();
        merRequest.setServiceName("otos_mer_prod_list");
        MerProdListParams params = new MerProdListParams();
        params.setUserId(Utils.getUserId(FoodListActivity.this));
        params.setUcode(app.getImei());
        params.setMerId(merId);
        params.setProdTypeId(prodTypeId);
        params.setCurrentPage(curPage);
        // Each request asks for ten products per page.
        params.setPageSize(10);
        merRequest.setParams(params);
        JSONObject reqJson = null;
        try {
            reqJson = gsonUtil.objToJsonObj(merRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                app.getLog().error("getMerProd-error:" + error.getMessage());
                Utils.closePragressDialog();
                Utils.showToast(app,resources.getString(R.string.error_buss_mer_prod_list));
            } // End onErrorResponse
        }; // End ErrorListener

        Listener<JSONObject> listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                app.getLog().error("getMerProd-response:" + response.toString());
                // Closes the dialog that getMerProdType opened, and ends any pull-to-refresh
                // indicator, before the response is parsed.
                Utils.closePragressDialog();
                foodExListView.onRefreshComplete();
                merProdListRes = gsonUtil.strToObj(response.toString(), MerProdListRes.class);
                if("000000".equals(merProdListRes.getReturnCode())){
                    merProdItems = merProdListRes.getResult().getList();
                    // An empty or missing list shows the empty view instead of the product list;
                    // in that case the statuses and prodStdMap are left as they were.
                    if(merProdItems == null || merProdItems.size() <= 0 ){
                        viewEmptyView();
                    }else{
                        viewFoodListView();
                        initStatusDatas();
                        // Rebuilt from scratch on each first-page load: every spec of every
                        // product goes in under its stdId.
                        prodStdMap = new HashMap<String,ProdStd>();
                        for(MerProdItem merProd : merProdItems){
                            List<ProdStd> stdList = merProd.getProdStd();
                            if(stdList != null){
                                for(ProdStd std : stdList ){
                                    prodStdMap.put(std.getStdId(),std);
                                }
                            }
                        }
                    }
                    // The adapter is rebuilt for every successful response, empty or not, and
                    // isLoadOnce is then set to false.
                    initMerProdList(prodTypeId);
                    isLoadOnce = false;
                }else{
                    Utils.showToast(app, resources.getString(R.string.error_buss_mer_prod_list));
                }
            } // End onResponse
        }; // End Listener
        app.getLog().error("getMerProd-reqJson:"+reqJson.toString());
        // When the request helper returns "NONETWORKFLAG", the dialog and refresh indicator are
        // closed here right away instead of waiting for a listener.
        String result = vollyUitl.doJsonObjRequest(FoodListActivity.this, HttpConstants.SERVER_ADDRESS, reqJson,listener, errorListener);
        if("NONETWORKFLAG".equals(result)){
            Utils.closePragressDialog();
            if(foodExListView != null) {
                foodExListView.onRefreshComplete();
            }
        }
    }

    /** 初始化弹出框*/
    private void initPopDingCar(){
        popupView = getLayoutInflater().inflate(R.layout.pop_dining_car, null);

        dcFoodListView = (PullToRefreshListView)popupView.findViewById(R.id.pop_dc_list);
        popDiningCarBtn = (ImageButton) popupView.findViewById(R.id.pdc_dining_car_btn);
        popCleanBtn = (RelativeLayout)popupView.findViewById(R.id.pop_dc_clean_btn);
        popClearImgBtn = (ImageView)popupView.findViewById(R.id.pop_dc_clean_img_btn);
        popSaleBtn = (LinearLayout)popupView.findViewById(R.id.pop_dc_sale_btn);
        popDcHj = (TextView)popupView.findViewById(R.id.pop_dc_hj);
        popDcPsf = (TextView)popupView.findViewById(R.id.pop_dc_psf);
        popDcChf = (TextView)popupView.findViewById(R.id.pop_dc_chf);
        popBgView = new BadgeView(this,popDiningCarBtn);
        // The car list gets refresh handlers that do nothing; popOptRefreshDatas still calls
        // onRefreshComplete on it after each change.
        dcFoodListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        // Delivery and packing fees come from the category response kept in merProdTypeListResult,
        // and each is formatted through a resource string.
        if(merProdTypeListResult != null){
            String tmp = String.valueOf(merProdTypeListResult.getDeliMny());
            SpannableStringBuilder ss = StringUtil.getInstance().getFormatString(R.string.pop_dc_psf, tmp, FoodListActivity.this);
            popDcPsf.setText(ss);
            tmp = String.valueOf(merProdTypeListResult.getPackMny());
            ss = StringUtil.getInstance().getFormatString(R.string.pop_dc_chf, tmp, FoodListActivity.this);
            popDcChf.setText(ss);
        }

        if(chatTotalNum > 0){
            popBgView.setText(String.valueOf(chatTotalNum));
            popBgView.show();
        }else{
            popBgView.hide();
        }

        popCleanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog();
            }
        });
        popClearImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog();
            }
        });

        popSaleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSale();
            }
        });

        ChatListReq request = new ChatListReq();
        request.setServiceName("otos_chat_list");
        ChatListParams params = new ChatListParams();
        params.setUserId(Utils.getUserId(FoodListActivity.this));
        params.setUcode(app.getImei());
        params.setMerId(merItem.getMerId());
        request.setParams(params);
        JSONObject reqJson = null;
        try {
            reqJson = gsonUtil.objToJsonObj(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        app.getLog().error("initPopDingCar-reqJson:"+reqJson.toString());
        // A network error is only logged: no toast appears, and mPopupWindow is not created, so
        // the car button stays inert.
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                app.getLog().error("initPopDingCar-error:" + error.getMessage());
            } // End onErrorResponse
        }; // End ErrorListener

        Listener<JSONObject> listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                app.getLog().error("initPopDingCar-response:" + response.toString());
                ChatListRes res = gsonUtil.strToObj(response.toString(), ChatListRes.class);
                // Only the first car entry is used. If the list is empty, chatMer keeps whatever
                // it held before, which is null on a first load.
                if("000000".equals(res.getReturnCode())){
                    List<ChatMer> list = res.getResult().getList();
                    if(list != null && list.size() > 0 ){
                        chatMer = list.get(0);
                        // A non-zero totalMny replaces totalMoney and shows the total text; zero
                        // hides it and leaves totalMoney unchanged for the popup label below.
                        if(chatMer.getTotalMny() != 0){
                            String tmp =  resources.getString(R.string.merlist_item_hx);
                            totalMoney = chatMer.getTotalMny();
                            tmp = String.format(tmp,totalMoney);
                            hjText.setText(tmp);
                            hjText.setVisibility(View.VISIBLE);
                        }else{
                            hjText.setVisibility(View.GONE);
                        }

                        // chatStdMap is rebuilt from the server's car lines so that later adds
                        // from the product list find existing lines by stdId.
                        chatStdMap = new HashMap<String,ChatMerProdStd>();
                        List<ChatMerProdStd> stdList = chatMer.getProdStd();
                        if(stdList != null){
                            for(int i = 0; i < stdList.size();i++){
                                ChatMerProdStd cmpStd = stdList.get(i);
                                chatStdMap.put(cmpStd.getStdId(),cmpStd);
                            }
                        }
                        String tmpHj = String.valueOf(totalMoney);
                        SpannableStringBuilder ss = StringUtil.getInstance().getFormatString(R.string.pop_dc_hj, tmpHj, FoodListActivity.this);
                        popDcHj.setText(ss);
                    }



            // The car's minus button passes flag "3" and its plus button passes flag "1"; the
            // other methods treat "3" as minus one and any other flag as plus one.
            FoodListDiningCarAdapter.PopViewNumButtonListener popViewNumButtonListener = new FoodListDiningCarAdapter.PopViewNumButtonListener() {
                @Override
                public void onReductionButtonClick(ChatMerProdStd chatMerProdStd,int pos) {
                    popOptRefreshDatas(chatMerProdStd,pos,"3");
                   }

                 @Override
                 public void onAddButtonClick(ChatMerProdStd chatMerProdStd,int pos) {
                     popOptRefreshDatas(chatMerProdStd,pos,"1");
                 }
                };




              // The car adapter, the popup window and its listeners are created again on each
              // successful chat-list response, replacing the earlier ones.
              fldcAdapter = new FoodListDiningCarAdapter(FoodListActivity.this, chatMer, merItem);
                fldcAdapter.setPopViewNumButtonListener(popViewNumButtonListener);
                dcFoodListView.setAdapter(fldcAdapter);
                mPopupWindow = new PopupWindow( popupView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT,true);
                mPopupWindow.setTouchable(true);
                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
                mPopupWindow.setAnimationStyle(R.style.anim_pop_dining_car);
                mPopupWindow.getContentView().setFocusableInTouchMode(true);
                mPopupWindow.getContentView().setFocusable(true);
                mPopupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getRepeatCount() == 0)
                                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                            if(mPopupWindow != null && mPopupWindow.isShowing()){
                                mPopupWindow.dismiss();
                            }
                            return true;
                        }
                        return false;
                    }
                });
                // Hides the mask however the car popup closes: by the popup's own car button, the
                // menu key, an outside touch, clearChat or gotoSale.
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        maskLayout.setVisibility(View.GONE);
                    }
                });


                popDiningCarBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mPopupWindow!= null ){
                            mPopupWindow.dismiss();
                        }
                    }
                });
                }else{
                    Utils.showToast(app, resources.getString(R.string.error_chat_list));
                }
            } // End onResponse
        }; // End Listener
        vollyUitl.doJsonObjRequest(FoodListActivity.this, HttpConstants.SERVER_ADDRESS, reqJson,listener, errorListener);
    }

    // Applies a plus or minus from the car to all shared state: the car list and map, the car
    // adapter, the category count, the spec's count in merProdItems, the product adapter, the
    // badge total and the sum. merProdItems and foodExListAdapter must already exist, so a product
    // list must have loaded.
    private void popOptRefreshDatas(ChatMerProdStd chatMerProdStd, int pos,String flag){
        // A line is removed only on flag "3" when its stdNum, as it stands on entry, is already
        // below 1; the same stdId is dropped from chatStdMap too.
        if(chatMerProdStd.getStdNum() < 1){
           List<ChatMerProdStd> cprodStdList = chatMer.getProdStd();
            for(int i = 0; i < cprodStdList.size();i++) {
                if(cprodStdList.get(i).getStdId().equals(chatMerProdStd.getStdId()) && flag.equals("3")){
                    chatStdMap.remove(cprodStdList.get(i).getStdId());
                    chatMer.getProdStd().remove(i);
                }
            }
        }
        fldcAdapter.setChatMer(chatMer);
        fldcAdapter.initDatas();
        fldcAdapter.notifyDataSetChanged();
        dcFoodListView.onRefreshComplete();
        // The category to change comes from the car line itself, not from the current category,
        // since a car line can belong to any category.
        refreshProdType(chatMerProdStd.getProdTypeId(), flag);
        // Only the first product with the same prodId, and in it the first spec with the same
        // stdId, is changed. A minus floors at 0, so a count of 0 stays 0 rather than going to -1;
        // a product not on the loaded pages is left alone.
        for(int i = 0; i < merProdItems.size(); i++){
            if(merProdItems.get(i).getProdId().equals(chatMerProdStd.getProdId())) {
                List<ProdStd> tmpProdStd = merProdItems.get(i).getProdStd();
                for (int j = 0; j < tmpProdStd.size(); j++) {
                    if(tmpProdStd.get(j).getStdId().equals(chatMerProdStd.getStdId())) {
                        if (flag.equals("3")) {
                            int count = merProdItems.get(i).getProdStd().get(j).getChatTotalNum();
                            count--;
                            if (count < 0)
                                count = 0;
                            merProdItems.get(i).getProdStd().get(j).setChatTotalNum(count);
                        } else {
                            merProdItems.get(i).getProdStd().get(j).setChatTotalNum(merProdItems.get(i).getProdStd().get(j).getChatTotalNum() + 1);
                        }
                        break;
                    }
                }
                break;
            }
        }
        foodExListAdapter.setDatas(merProdItems);
        foodExListAdapter.setMapStatus(mapStatus);
        foodExListAdapter.notifyDataSetChanged();
        refreshChatTotalNum(flag);
        refreshHj();
    }

    /**
     * 隶属于商品列表行数据事件处理，用于刷新页面数据
     */
    private void exListChildRefreshDatas(String prodTypeId,String prodId,String stdId,String flag,String prodName,ProdStd prodStd){
        for(int i = 0; i < merProdItems.size(); i++){
            if(merProdItems.get(i).getProdId().equals(prodId)) {
                List<ProdStd> tmpProdStd = merProdItems.get(i).getProdStd();
                for (int j = 0; j < tmpProdStd.size(); j++) {
                    if(tmpProdStd.get(j).getStdId().equals(stdId)) {
                        if (flag.equals("3")) {
                            int count = merProdItems.get(i).getProdStd().get(j).getChatTotalNum();
                            count--;
                            if(count < 0)
                                count = 0;
                            merProdItems.get(i).getProdStd().get(j).setChatTotalNum(count);
                        } else {
                            merProdItems.get(i).getProdStd().get(j).setChatTotalNum(merProdItems.get(i).getProdStd().get(j).getChatTotalNum()+1);
                        }
                        break;
                    }
                }
                break;
            }
        }
        foodExListAdapter.setDatas(merProdItems);
        foodExListAdapter.setMapStatus(mapStatus);
        foodExListAdapter.notifyDataSetChanged();
        // Uses the field prodTypeId, the category on screen, rather than the parameter.
        refreshProdType(this.prodTypeId,flag);
        List<ChatMerProdStd> chatMerProdStds;
        if(chatMer != null && chatMer.getProdStd() != null) {
            chatMerProdStds = chatMer.getProdStd();
            // Only lines matching on category, product and spec at once are changed. On a minus, a
            // line whose stdNum would fall below 1 is removed, so stdNum 1 removes the line while
            // stdNum 3 becomes 2.
            if (chatStdMap.containsKey(stdId)) {
                for (int i = 0; i < chatMerProdStds.size(); i++) {
                    ChatMerProdStd chatMerProdStd = chatMerProdStds.get(i);
                    if (prodTypeId.equals(chatMerProdStd.getProdTypeId()) && prodId.equals(chatMerProdStd.getProdId()) && stdId.equals(chatMerProdStd.getStdId())) {
                        if (flag.equals("1")) {
                            chatMerProdStds.get(i).setStdNum(chatMerProdStds.get(i).getStdNum() + 1);
                        } else {
                            if (chatMerProdStds.get(i).getStdNum() - 1 < 1) {
                                chatMerProdStds.remove(i);
                                chatStdMap.remove(stdId);
                            } else {
                                chatMerProdStds.get(i).setStdNum(chatMerProdStds.get(i).getStdNum()- 1);
                            }
                        }
                    }

                }
            }else{
                ChatMerProdStd chatMerProdStd = new ChatMerProdStd();
                chatMerProdStd.setProdId(prodId);
                chatMerProdStd.setProdTypeId(prodTypeId);
                chatMerProdStd.setProdId(prodId);
                chatMerProdStd.setStdId(stdId);
                // The line name is the product name with the spec name in brackets when there is
                // one: product "Noodles" with spec "Large" gives "Noodles(Large)", and an empty
                // spec name gives just "Noodles".
                StringBuffer nameTmp = new StringBuffer(prodName);
                if(prodStd != null && prodStd.getStdName() != null && !"".equals(prodStd.getStdName())) {
                    nameTmp.append("(");
                    nameTmp.append(prodStd.getStdName());
                    nameTmp.append(")");
                }
                chatMerProdStd.setStdName(nameTmp.toString());
                chatMerProdStd.setStdNum(1);
                // A non-zero prefMny is used as the line's unit price; otherwise stdCurMny is
                // used. For example, prefMny 8.0 and stdCurMny 10.0 store 8.0, while prefMny 0
                // stores 10.0.
                if(prodStd.getPrefMny() != 0){
                    chatMerProdStd.setStdCurMny(prodStd.getPrefMny());
                }else {
                    chatMerProdStd.setStdCurMny(prodStd.getStdCurMny());
                }
                chatMerProdStd.setStdStoreNum(prodStd.getStdStoreNum());
                chatMerProdStds.add(chatMerProdStd);
                chatStdMap.put(chatMerProdStd.getStdId(), chatMerProdStd);
            }
        }else{
            // Reached when there is no car or it has no line list: a new map and list are made
            // holding the single new line, and a new ChatMer receives that list below.
            chatStdMap = new HashMap<String, ChatMerProdStd>();
            chatMerProdStds = new ArrayList<ChatMerProdStd>();
            ChatMerProdStd cmps = new ChatMerProdStd();
            chatMerProdStds.add(cmps);
            cmps.setProdTypeId(prodTypeId);
            cmps.setProdId(prodId);
            cmps.setStdId(stdId);
            StringBuffer nameTmp = new StringBuffer(prodName);
            if(prodStd != null && prodStd.getStdName() != null && !"".equals(prodStd.getStdName())) {
                nameTmp.append("(");
                nameTmp.append(prodStd.getStdName());
                nameTmp.append(")");
            }
            cmps.setStdName(nameTmp.toString());
            cmps.setStdNum(1);
            if(prodStd.getPrefMny() != 0){
                cmps.setStdCurMny(prodStd.getPrefMny());
            }else {
                cmps.setStdCurMny(prodStd.getStdCurMny());
            }
            cmps.setStdStoreNum(prodStd.getStdStoreNum());
            chatStdMap.put(cmps.getStdId(),cmps);
            chatMer = new ChatMer();
        }
        // The car adapter, which exists once the car list has come back, is always handed chatMer
        // again, because the list may be new or chatMer may have just been created.
        chatMer.setProdStd(chatMerProdStds);
        if(fldcAdapter != null) {
            fldcAdapter.setChatMer(chatMer);
            fldcAdapter.initDatas();
            fldcAdapter.notifyDataSetChanged();
        }
        dcFoodListView.onRefreshComplete();
        refreshChatTotalNum(flag);
        refreshHj();
    }

    // Moves the badge count by one: "3" subtracts and any other flag adds. A count of 1 with "3"
    // becomes 0, which hides both badges; any count above 0 is written into both and shows them.
    private void refreshChatTotalNum(String flag){
        if (flag.equals("3")) {
            chatTotalNum--;
        }else{
            chatTotalNum++;
        }
        if(chatTotalNum > 0){
            bdView.setText(String.valueOf(chatTotalNum));
            bdView.show();
            popBgView.setText(String.valueOf(chatTotalNum));
            popBgView.show();
        }else{
            bdView.hide();
            popBgView.hide();
        }
    }
    // Recomputes totalMoney from the car lines as the sum of stdCurMny times stdNum over lines
    // with stdNum above 0, then writes it to the total text and the popup label. Nothing happens
    // when there is no car or line list.
    private void refreshHj(){
            if(chatMer != null && chatMer.getProdStd() != null){
                List<ChatMerProdStd> prodStdList = chatMer.getProdStd();
                BigDecimal totalHjMoney = new BigDecimal(0);
                for(ChatMerProdStd std : prodStdList){
                    if(std.getStdNum() > 0) {
                        // Each float goes through String.valueOf into BigDecimal, so the product
                        // uses the printed decimal value rather than binary float arithmetic: 12.5
                        // times 3 plus 0.1 times 2 sums to exactly 37.7.
                        BigDecimal moneyBd = new BigDecimal(String.valueOf(std.getStdCurMny()));
                        BigDecimal numBd = new BigDecimal(String.valueOf(std.getStdNum()));
                        BigDecimal hjMoney = moneyBd.multiply(numBd);
                        totalHjMoney = totalHjMoney.add(hjMoney);
                    }
                }
               // A total of 0, for example after the last line is removed, hides the total text
               // but still writes it.
               totalMoney = totalHjMoney.floatValue();
                if(hjText!= null) {
                    if (totalMoney > 0) {
                        hjText.setVisibility(View.VISIBLE);
                    } else {
                        hjText.setVisibility(View.GONE);
                    }
                    String tmp = resources.getString(R.string.merlist_item_hx);
                    tmp = String.format(tmp, totalMoney);
                    hjText.setText(tmp);
                }
                if(popDcHj != null) {
                    String tmpHj = String.valueOf(totalMoney);
                    SpannableStringBuilder ss = StringUtil.getInstance().getFormatString(R.string.pop_dc_hj, tmpHj, FoodListActivity.this);
                    popDcHj.setText(ss);
                }
            }
    }
    /**
     * 刷新左边商品类型列表的餐车数量
     * @param flag
     */
    private void refreshProdType(String prodTypeId, String flag) {
        for (int i = 0; i < merProdTypeItems.size(); i++) {
            if(merProdTypeItems.get(i).getProdTypeId().equals(prodTypeId)) {
                if (flag.equals("3")) {
                    merProdTypeItems.get(i).setChatNum(merProdTypeItems.get(i).getChatNum() - 1);
                } else {
                    merProdTypeItems.get(i).setChatNum(merProdTypeItems.get(i).getChatNum() + 1);
                }
                break;
            }
        }
        categoryListAdapter.setDatas(merProdTypeItems);
        categoryListAdapter.notifyDataSetChanged();
    }


    /**
     * 左边列表根据商品类别ID，刷新商品列表数据
     * @param merId
     * @param prodTypeId
     */
    private void refreshMerListByProdTypeId(String merId,final String prodTypeId){
        Utils.openPragressDialog(FoodListActivity.this, "");
        if(merRequest != null && merRequest.getParams() != null) {
            MerProdListParams params = merRequest.getParams();
            curPage = 1;
            params.setCurrentPage(curPage);
            params.setProdTypeId(prodTypeId);
            merRequest.setParams(params);
            JSONObject reqJson = null;
            try {
                reqJson = gsonUtil.objToJsonObj(merRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ErrorListener errorListener = new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    app.getLog().error("getMerProd-error:" + error.getMessage());
                    Utils.closePragressDialog();
                    Utils.showToast(app,resources.getString(R.string.error_buss_mer_prod_list));
                } // End onErrorResponse
            }; // End ErrorListener

            Listener<JSONObject> listener = new Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Utils.closePragressDialog();
                    app.getLog().error("getMerProd-response:" + response.toString());
                    merProdListRes = gsonUtil.strToObj(response.toString(), MerProdListRes.class);
                    if("000000".equals(merProdListRes.getReturnCode())){
                        merProdItems = merProdListRes.getResult().getList();
                        if(merProdItems == null || merProdItems.size() == 0 ){
                            viewEmptyView();
                        }else{
                            viewFoodListView();
                        }
                        // Statuses are reset and the adapter is rebuilt with the clicked
                        // prodTypeId even when the page is empty, so the old category's products
                        // do not stay bound.
                        initStatusDatas();
                        initMerProdList(prodTypeId);
                    }else{
                        Utils.showToast(app,resources.getString(R.string.error_buss_mer_prod_list));
                    }
                } // End onResponse
            }; // End Listener
            app.getLog().error("refreshMerListByProdTypeId-reqJson:" + reqJson.toString());
            vollyUitl.doJsonObjRequest(FoodListActivity.this, HttpConstants.SERVER_ADDRESS, reqJson, listener, errorListener);
        }
    }


    // Asks for confirmation before emptying the car. On confirm, and only when the car has lines,
    // the server delete is sent and the local car is cleared at once, without waiting for the
    // response.
    protected void dialog() {
        new CustomDialog(this, resources
                .getString(R.string.msg_clean_dcar_tips), "", "", true,
                new CustomDialog.DialogListener() {
                    @Override
                    public void okClick() {
                        if(chatMer != null && chatMer.getProdStd() != null && chatMer.getProdStd().size() > 0 ) {
                            reqClearChat(merItem.getMerId());
                            clearChat();
                        }
                    }

                    @Override
                    public void cancelClick() {
                    }

                    @Override
                    public void dissmiss() { 
                    }

                });
    }

    // Asks the server to delete this merchant's car. The response only shows a toast: the server's
    // success message, or the product-list error string on any failure.
    private void reqClearChat(String merId){
        ChatMerDelReq cmdReq = new ChatMerDelReq();
        cmdReq.setServiceName("otos_chat_mer_del");
        ChatMerDelParams params = new ChatMerDelParams();
        params.setUserId(Utils.getUserId(FoodListActivity.this));
        params.setUcode(app.getImei());
        params.setMerId(merId);
        cmdReq.setParams(params);
        JSONObject reqJson = null;
        try {
            reqJson = gsonUtil.objToJsonObj(cmdReq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        app.getLog().error("reqClearChat-reqJson:" + reqJson.toString());
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                app.getLog().error("reqClearChat-error:" + error.getMessage());
                Utils.showToast(app,resources.getString(R.string.error_buss_mer_prod_list));
            } // End onErrorResponse
        }; // End ErrorListener

        Listener<JSONObject> listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                app.getLog().error("reqClearChat-response:" + response.toString());
                ChatMerDelRes res = gsonUtil.strToObj(response.toString(), ChatMerDelRes.class);
                if("000000".equals(res.getReturnCode())) {
                    Utils.showToast(app,res.getResult().getSuccMsg());
                }else{
                    Utils.showToast(app,resources.getString(R.string.error_buss_mer_prod_list));
                }
            } // End onResponse
        }; // End Listener
        vollyUitl.doJsonObjRequest(FoodListActivity.this, HttpConstants.SERVER_ADDRESS, reqJson,listener, errorListener);
    }

        // Resets every local view of the car to empty: lines and map, car adapter, per-category
        // counts, per-spec counts, both badges and the total, and then closes the car popup. Each
        // step is guarded by a null check, since it can run from onRestart before the first load
        // has built those objects.
        private void clearChat() {
            if(chatMer != null && chatMer.getProdStd() != null) {
                chatMer.getProdStd().clear();
            }
            if(chatStdMap != null){
                chatStdMap.clear();
            }
            if( fldcAdapter != null){
                fldcAdapter.clearDatas();
                fldcAdapter.notifyDataSetChanged();
            }

            // Every category's chatNum is set to 0, not just the ones holding car lines.
            if(categoryListAdapter != null && merProdTypeItems != null){
                if(merProdTypeItems != null) {
                    for (int i = 0; i < merProdTypeItems.size(); i++) {
                        merProdTypeItems.get(i).setChatNum(0);
                    }
                }
                 categoryListAdapter.setDatas(merProdTypeItems);
                 categoryListAdapter.notifyDataSetChanged();
            }

            if(foodExListAdapter != null) {
                if(merProdItems != null) {
                    for (int i = 0; i < merProdItems.size(); i++) {
                        if (merProdItems.get(i).getProdStd() != null) {
                            for (int j = 0; j < merProdItems.get(i).getProdStd().size(); j++) {
                                merProdItems.get(i).getProdStd().get(j).setChatTotalNum(0);
                            }
                        }
                    }
                }
                foodExListAdapter.setDatas(merProdItems);
                foodExListAdapter.setMapStatus(mapStatus);
                foodExListAdapter.notifyDataSetChanged();
            }

            if( bdView != null){
                chatTotalNum = 0;
                bdView.setText(String.valueOf(chatTotalNum));
                bdView.hide();
            }
            if( popBgView != null){
                popBgView.setText(String.valueOf(chatTotalNum));
                popBgView.hide();
            }
            // Recomputing over the now empty list sets totalMoney to 0 and hides the total text.
            if(chatMer != null){
                refreshHj();
            }
            if(mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        }

    /**
     * 请求商品详情并弹出详情框
     * @param prodId
     */
    private void reqProdDetail(String prodId,final View v){
        Utils.openPragressDialog(FoodListActivity.this, "");
        ProdDtlReq pdlReq = new ProdDtlReq();
        pdlReq.setServiceName("otos_prod_dtl");
        ProdDtlParams params = new ProdDtlParams();
        params.setUserId(Utils.getUserId(FoodListActivity.this));
        params.setUcode(app.getImei());
        params.setProdId(prodId);
        pdlReq.setParams(params);
        JSONObject reqJson = null;
        try {
            reqJson = gsonUtil.objToJsonObj(pdlReq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        app.getLog().error("reqProdDetail-reqJson:" + reqJson.toString());
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.closePragressDialog();
                app.getLog().error("reqProdDetail-error:" + error.getMessage());
                Utils.showToast(app,resources.getString(R.string.error_buss_mer_prod_deatil));
            } // End onErrorResponse
        }; // End ErrorListener

        Listener<JSONObject> listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Utils.closePragressDialog();
                app.getLog().error("reqProdDetail-response:" + response.toString());
                ProdDtlRes res;
                // A response that cannot be mapped onto ProdDtlRes shows a fixed toast and stops
                // here instead of reaching the return-code check.
                try {
                  res = gsonUtil.strToObj(response.toString(), ProdDtlRes.class);
                }catch(Exception e){
                    e.printStackTrace();
                    Utils.showToast(FoodListActivity.this,"服务器端数据异常。");
                    return;
                }
                if("000000".equals(res.getReturnCode())) {
                    ProdDtl prodDtl = res.getResult();
                    initDetailPopWindow(prodDtl);

                    detailPopupWindow.showAtLocation(v, Gravity.CENTER,0,0);
                    maskLayout.setVisibility(View.VISIBLE);
                }else{
                    Utils.showToast(app,resources.getString(R.string.error_buss_mer_prod_deatil));
                }
            } // End onResponse
        }; // End Listener
        vollyUitl.doJsonObjRequest(FoodListActivity.this, HttpConstants.SERVER_ADDRESS, reqJson,listener, errorListener);
    }

    /**
     * 下拉刷新
     */
    private void refreshMerProd(){
        if(merRequest != null && merRequest.getParams() != null) {
            MerProdListParams params = merRequest.getParams();
            params.setCurrentPage(curPage);
            merRequest.setParams(params);
            JSONObject reqJson = null;
            try {
                reqJson = gsonUtil.objToJsonObj(merRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ErrorListener errorListener = new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    app.getLog().error("getMerProd-error:" + error.getMessage());
                    Utils.showToast(app,resources.getString(R.string.error_buss_mer_prod_list));
                    if (foodExListView != null) {
                        foodExListView.onRefreshComplete();
                    }

                } // End onErrorResponse
            }; // End ErrorListener

            Listener<JSONObject> listener = new Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    app.getLog().error("getMerProd-response:" + response.toString());
                    merProdListRes = gsonUtil.strToObj(response.toString(), MerProdListRes.class);
                    if ("000000".equals(merProdListRes.getReturnCode())) {
                        // Statuses are rebuilt for the new list, so every group is shown collapsed
                        // after a pull-down.
                        if (merProdItems != null && merProdItems.size() > 0) {
                            merProdItems = merProdListRes.getResult().getList();
                            initStatusDatas();
                            foodExListAdapter.setMapStatus(mapStatus);
                            foodExListAdapter.setDatas(merProdItems);
                            foodExListAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Utils.showToast(app,resources.getString(R.string.error_buss_mer_prod_list));
                    }
                    foodExListView.onRefreshComplete();
                } // End onResponse
            }; // End Listener
            app.getLog().error("getMerProd-reqJson:" + reqJson.toString());
            String result = vollyUitl.doJsonObjRequest(FoodListActivity.this, HttpConstants.SERVER_ADDRESS, reqJson, listener, errorListener);
            if ("NONETWORKFLAG".equals(result)) {
                Utils.closePragressDialog();
                if(foodExListView != null) {
                    foodExListView.onRefreshComplete();
                }
            }
        }else{
            if (foodExListView != null) {
               foodExListView.onRefreshComplete();
            }
        }

    }
    // Loads the page in curPage and appends it to merProdItems. Without merRequest it only ends
    // the refresh indicator.
    private void getMoreMerProd(){
        if(merRequest != null && merRequest.getParams() != null) {
            MerProdListParams params = merRequest.getParams();
            params.setCurrentPage(curPage);
            merRequest.setParams(params);
            JSONObject reqJson = null;
            try {
                reqJson = gsonUtil.objToJsonObj(merRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ErrorListener errorListener = new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    app.getLog().error("getMerProd-error:" + error.getMessage());
                    Utils.showToast(app,resources.getString(R.string.error_buss_mer_prod_list));
                    if (foodExListView != null) {
                        foodExListView.onRefreshComplete();
                    }

                } // End onErrorResponse
            }; // End ErrorListener

            Listener<JSONObject> listener = new Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    app.getLog().error("getMerProd-response:" + response.toString());
                    merProdListRes = gsonUtil.strToObj(response.toString(), MerProdListRes.class);
                    if ("000000".equals(merProdListRes.getReturnCode())) {
                        List<MerProdItem> tmpItems = merProdListRes.getResult().getList();
                        if (tmpItems != null && tmpItems.size() > 0) {
                            // New status keys continue from the old size: with 10 products loaded
                            // and 3 arriving, keys 10, 11 and 12 are added as false. tmpPos is
                            // taken before addAll so that setSelectedGroup(10) jumps to the first
                            // new product.
                            addMoreStatus(merProdItems.size(), tmpItems);
                            int tmpPos = merProdItems.size();
                            merProdItems.addAll(tmpItems);

                            foodExListAdapter.setDatas(merProdItems);
                            foodExListAdapter.setMapStatus(mapStatus);
                            foodExListAdapter.notifyDataSetChanged();

                            foodExListView.getRefreshableView().setSelectedGroup(tmpPos);
                        } else {
                            Utils.showToast(app,resources.getString(R.string.msg_no_more_data));
                            // An empty page gives back the page number just added, so curPage 3
                            // becomes 2 and the next pull asks for page 3 again.
                            curPage--;
                        }
                    } else {
                        Utils.showToast(app,resources.getString(R.string.error_buss_mer_prod_list));
                    }
                    foodExListView.onRefreshComplete();
                } // End onResponse
            }; // End Listener
            app.getLog().error("getMerProd-reqJson:" + reqJson.toString());
            String result = vollyUitl.doJsonObjRequest(FoodListActivity.this, HttpConstants.SERVER_ADDRESS, reqJson, listener, errorListener);
            if ("NONETWORKFLAG".equals(result)) {
                Utils.closePragressDialog();
                if(foodExListView != null) {
                    foodExListView.onRefreshComplete();
                }
            }
        }else{
            if (foodExListView != null) {
                foodExListView.onRefreshComplete();
            }
        }
    }

    /**
     * 下单并进行参数校验
     */
    private void gotoSale(){
        // 判断网络状态
        if(!checkNetwork()){
            Utils.showToast(mContext, mContext.getResources().getString(R.string.no_network));
            return ;
        }
        if(merItem != null ) {
            if("3".equals(merItem.getMerOpenSts())){
                Utils.showToast(this, resources.getString(R.string.error_mer_unopen));
            }else if("0".equals(merItem.getMerOpenSts())){
                Utils.showToast(this, resources.getString(R.string.error_mer_free));
            }else if (Utils.isLogin(FoodListActivity.this)) {
                if (chatMer != null && chatMer.getProdStd() != null && chatMer.getProdStd().size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("merId", merItem.getMerId());
                    intent.putExtra("merName", merItem.getMerName());
                    intent.putExtra("food", "1");
                    // foodCount is the number of car lines, not the number of items: 2 of one spec
                    // and 3 of another give 2.
                    intent.putExtra("foodCount",  chatMer.getProdStd().size());
                    intent.setClass(FoodListActivity.this, OrderSettlementActivity.class);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent();
                intent.setClass(FoodListActivity.this,LoginOrRegisterActivity.class);
                startActivity(intent);
                if(mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        }
    }

    @SuppressLint("UseSparseArrays")
    private void initStatusDatas(){
        mapStatus = new HashMap<Integer, Boolean>();
        if(merProdItems != null) {
            for (int i = 0; i < merProdItems.size(); i++) {
                mapStatus.put(i, false);
            }
        }
    }
    @SuppressLint("UseSparseArrays")
    private void addMoreStatus(int start,List<MerProdItem> incrementalDatas){
        if(mapStatus == null){
            mapStatus = new HashMap<Integer, Boolean>();
        }
        if(incrementalDatas != null) {
            for (int i = start; i < incrementalDatas.size()+start; i++) {
                mapStatus.put(i, false);
            }
        }
    }

    // Replaces the intent that getIntent returns; merItem, read once in onCreate, is not read
    // again.
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        setIntent(intent);
    }

    private void viewEmptyView(){
        foodExListView.setVisibility(View.GONE);
        listEmptyView.setVisibility(View.VISIBLE);
    }
    private void viewFoodListView(){
        foodExListView.setVisibility(View.VISIBLE);
        listEmptyView.setVisibility(View.GONE);
    }

    /**
     * 同步餐车
     */
    private void synchronousCar(){
        SynchronousDiningCarReq synchronusDiningCarReq = new SynchronousDiningCarReq();
        synchronusDiningCarReq.setServiceName("otos_chat_user_syn");
        SynchronousDiningCarParam params = new SynchronousDiningCarParam();
        params.setUcode(Utils.getIMEI(this));
        String userId = Utils.getUserId(this);
        if(userId == null){
            userId = "-1";
        }
        params.setUserId(userId);
        User user = Utils.getUser(this);
        params.setUserName(user!=null?user.getUsername():"");
        params.setUserTel(user!=null?user.getTele():"");
        synchronusDiningCarReq.setParams(params);
        JSONObject reqJson = null;
        try {
            reqJson = gsonUtil.objToJsonObj(synchronusDiningCarReq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.closePragressDialog();
                ToastUtil.showErrorRes(mContext, error.getMessage());
                getMerProdType();
            }
        };
        Listener<JSONObject> listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                 getMerProdType();
                // 设置同步标志
                Utils.savaData("", "loginSynDc", FoodListActivity.this);
                Utils.savaData("","SYNCHRONOUSDATASFLAG",FoodListActivity.this);
            }
        };
        CqtVolleyUtil.getInstance().doJsonObjRequest(mContext,
                HttpConstants.SERVER_ADDRESS, reqJson, listener, errorListener);
    }


    /**
     * 内部分类数据展开菜单Adapter
     * @param prodTypeId
     */
    private void initMerProdList(String prodTypeId){
        FoodExListAdapter.FoodExListListener foodExListListener = new FoodExListAdapter.FoodExListListener() {
            @Override
            public boolean onAddBtnClick(int groupPosition) {
                boolean status;
                // Toggles the group, records the new state in mapStatus and returns it to the
                // adapter. When the last group expands it is also selected, which scrolls it into
                // view.
                if (foodExListView.getRefreshableView().isGroupExpanded(groupPosition)) {
                    foodExListView.getRefreshableView().collapseGroup(groupPosition);
                    status = false;
                    mapStatus.put(groupPosition, status);
                } else {
                    foodExListView.getRefreshableView().expandGroup(groupPosition);
                    status = true;
                    mapStatus.put(groupPosition, status);
                    if (groupPosition == foodExListAdapter.getGroupCount() - 1) {
                        foodExListView.getRefreshableView().setSelectedGroup(foodExListAdapter.getGroupCount() - 1);
                    }
                }
                return status;
            }

            @Override
            public void onGroupItemClick(View v,int groupPosition) {
                Intent intent = new Intent(FoodListActivity.this, FoodDetailsActivity.class);
                intent.putExtra("prodId", merProdItems.get(groupPosition).getProdId());
                intent.putExtra("from", 1);
                Bundle mBundle = new Bundle();
                // Opens product details with prodId, from set to 1 and the MerItem, except when
                // merId is "-1111".
                if(!"-1111".equals(merItem.getMerId())){
                    mBundle.putSerializable("MERITEM", merItem);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
            }

            @Override
            public void collapse(int groupPos) {
                foodExListView.getRefreshableView().collapseGroup(groupPos);
            }
        }; // End FoodExListListener

        // Every plus or minus tapped inside the product list goes through exListChildRefreshDatas.
        FoodExListAdapter.RefreshViewDatasListener refreshViewDatasListener = new FoodExListAdapter.RefreshViewDatasListener() {
            @Override
            public void onExItemClick(String prodTypeId,String prodId,String prodStdId,String flag,String prodName,ProdStd prodStd) {
                exListChildRefreshDatas(prodTypeId,prodId,prodStdId,flag,prodName,prodStd);
            }
        };

        foodExListAdapter = new FoodExListAdapter(this,imgWidthAndHeight, merProdItems, merItem,prodTypeId);
        foodExListAdapter.setMapStatus(mapStatus);
        foodExListAdapter.setFelExListListener(foodExListListener);
        foodExListAdapter.setRefreshViewDatasListener(refreshViewDatasListener);
        foodExListView.getRefreshableView().setAdapter(foodExListAdapter);
        foodExListView.getRefreshableView().setGroupIndicator(null);
    }
    // Empties the local car, clears lastProdTypeId so the next category click always reloads, and
    // restarts the whole load chain, which also fetches the car from the server again.
    private void synchronousDatas(){
        clearChat();
        lastProdTypeId = ""; //强制刷新商品列表数据
        getMerProdType();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        String sysDatasFlag =  Utils.getData("SYNCHRONOUSDATASFLAG", FoodListActivity.this);
        if("1".equals(sysDatasFlag)){
            Utils.savaData("","SYNCHRONOUSDATASFLAG",FoodListActivity.this);
            synchronousDatas();
        }else {
            String sysFlag = Utils.getData("loginSynDc", FoodListActivity.this);
            if (Utils.isLogin(FoodListActivity.this) && "1".equals(sysFlag)) {
                lastProdTypeId = "";
                synchronousCar();
            }
            String flag = Utils.getData("FPS_FLAG", FoodListActivity.this);
            if ("FPS".equals(flag)) {
                Utils.savaData("", "FPS_FLAG", FoodListActivity.this);
                synchronousDatas();
            }
        }
    }

    @Override
    protected void onResume(){

        super.onResume();
    }

    /**
     * 此处捕捉物理返回键，保存返回标志
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //返回标志
            Utils.savaData("1",
                    "SYNCHRONOUSDETAILDATASFLAG",
                    FoodListActivity.this);
        }
        return super.onKeyDown(keyCode, event);
    }
}
