/*
 * Shows one dish's details and lets the user add its specs to the merchant's dining cart, mark it
 * as a favourite, or go on to settlement. onCreate runs only when a MERITEM extra is present, and
 * it must size the images, bind the views, build the adapter in initViews and then attach
 * listeners, because setListeners hands callbacks to that adapter. reqProdDetail fills the screen
 * and then calls getChatList, which loads the server cart into chatMer and chatStdMap. Later spec
 * clicks change that local cart and recompute the total with BigDecimal. The shared-preference
 * flags SYNCHRONOUSDATASFLAG, SYNCHRONOUSDETAILDATASFLAG and loginSynDc decide whether onRestart
 * reloads the detail or first syncs the cart.
 */
package com.bradavo.cqtordermeal.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradavo.cqtordermeal.adapter.FoodDetailsExListAdapter;
import com.bradavo.cqtordermeal.app.CqtOrderMealApplication;
import com.bradavo.cqtordermeal.http.volley.CqtVolleyUtil;
import com.bradavo.cqtordermeal.model.User;
import com.bradavo.cqtordermeal.model.request.ChatListParams;
import com.bradavo.cqtordermeal.model.request.ChatListReq;
import com.bradavo.cqtordermeal.model.request.ProdDtlParams;
import com.bradavo.cqtordermeal.model.request.ProdDtlReq;
import com.bradavo.cqtordermeal.model.request.SynchronousDiningCarParam;
import com.bradavo.cqtordermeal.model.request.SynchronousDiningCarReq;
import com.bradavo.cqtordermeal.model.request.favorites.CollectParams;
import com.bradavo.cqtordermeal.model.request.favorites.CollectReq;
import com.bradavo.cqtordermeal.model.respose.ChatListRes;
import com.bradavo.cqtordermeal.model.respose.ChatMer;
import com.bradavo.cqtordermeal.model.respose.ChatMerProdStd;
import com.bradavo.cqtordermeal.model.respose.MerItem;
import com.bradavo.cqtordermeal.model.respose.ProdDtl;
import com.bradavo.cqtordermeal.model.respose.ProdDtlRes;
import com.bradavo.cqtordermeal.model.respose.ProdStd;
import com.bradavo.cqtordermeal.model.respose.ResponseBase;
import com.bradavo.cqtordermeal.util.CheckUtils;
import com.bradavo.cqtordermeal.util.HttpConstants;
import com.bradavo.cqtordermeal.util.MeasureUtil;
import com.bradavo.cqtordermeal.util.ToastUtil;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.order.meal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 菜品详情
 */
public class FoodDetailsActivity extends BaseActivity {
    ImageView topImg;
    TextView nameTxt;
    TextView hjText;
    ImageView goOrdering;
    RelativeLayout rootLayout;
    /**
     * Screen size in pixels, read once in calculatImageWidth; the top image and the detail images
     * are sized from the width.
     */
    int screenWidth;
    int imgWidth;
    TextView goSaleBtn;
    TextView descTxt;
    LinearLayout imgMod;
    ExpandableListView mListView;
    /**
     * Created in initViews and must exist before setListeners runs, since that method registers
     * both adapter callbacks on it.
     */
    FoodDetailsExListAdapter fdExListAdapter;
    private MerItem merItem;
    private String prodId;
    String lastProdId="";
    /**
     * Starts as an empty placeholder from initViews so the adapter never gets null, and is
     * replaced by the server result in reqProdDetail; a collectFlag of "1" means the dish is
     * favourited.
     */
    ProdDtl prodDtl;
    TextView titleView;
    RelativeLayout titleLayout;
    LinearLayout favBtnMod;
    /**
     * The user's cart for this merchant: either the first entry of the otos_chat_list result or a
     * new one built in exListChildRefreshDatas when no cart exists yet.
     */
    ChatMer chatMer;
    /**
     * Index of chatMer's spec entries by stdId, kept in step with that list, so a spec click knows
     * whether to change an existing entry or append a new one.
     */
    Map<String, ChatMerProdStd> chatStdMap=null;
    /** 是否可以点击收藏,可以  */
    private boolean CLOCK_FAV = true;
    int screenHeight;
    /**
     * Last cart total shown in hjText, from the server's totalMny in getChatList or recomputed in
     * refreshHj.
     */
    private float totalMoney;
    ImageView backBtn;
    /** 菜品收藏*/
    private final String COLLECT_OK="1";
    private final String COLLECT_NO="2"; 
    DisplayImageOptions options;
    ImageView goHomeBtn;
    ImageView favBtn;
    int flag_from;
    /**
     * Top banner size; the height is the width divided by 2.5 and is also used for each extra
     * detail image once it loads.
     */
    int topImgWidth;
    int topImgHeight;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_details);
        CqtOrderMealApplication.activityList.add(this);
        // Every image request uses these options: memory and disk caching, default_proddf while
        // loading, on empty URI and on failure, power-of-two subsampling, and RGB_565 bitmaps,
        // which take 2 bytes per pixel instead of ARGB_8888's 4.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .showImageOnLoading(R.drawable.default_proddf).showImageForEmptyUri(R.drawable.default_proddf)
                .showImageOnFail(R.drawable.default_proddf).delayBeforeLoading(0).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // The dish to load and its merchant. Without MERITEM nothing below runs, so the layout
        // stays unbound and no request is sent.
        prodId = getIntent().getStringExtra("prodId");
        merItem=(MerItem) getIntent().getSerializableExtra("MERITEM");
        flag_from=getIntent().getIntExtra("from", 1);
        lastProdId=prodId;
        if(merItem!=null){
            // Order matters: initViews creates fdExListAdapter, and setListeners calls its
            // setters, which would fail if that call came first.
            calculatImageWidth();
            findViewsByIds();
            initViews();
            setListeners();
            getDatas();
        }
        
    }
    
    private void calculatImageWidth(){
        screenWidth=MeasureUtil.getWidthAndHeight(FoodDetailsActivity.this)[0];
        screenHeight=MeasureUtil.getWidthAndHeight(FoodDetailsActivity.this)[1];
        topImgWidth = screenWidth;
        // Example: a 1080-pixel-wide screen gives a 1080 × 432 banner (1080 / 2.5 = 432).
        topImgHeight = (int) (topImgWidth / 2.5f);
        imgWidth=screenWidth;
    }
    /**
     * 实例化控件对象.
     */
    private void findViewsByIds() {
        topImg = (ImageView) findViewById(R.id.afd_top_img);
        nameTxt = (TextView) findViewById(R.id.afd_name_txt);
        hjText = (TextView) findViewById(R.id.afd_cost_count_text);
        mListView = (ExpandableListView) findViewById(R.id.afd_food_pelist);
        goSaleBtn = (TextView) findViewById(R.id.afd_dining_sale_btn);
        descTxt = (TextView) findViewById(R.id.afd_desc_txt);
        imgMod = (LinearLayout) findViewById(R.id.afd_img_mod);
        rootLayout = (RelativeLayout) findViewById(R.id.afd_root);
        backBtn = (ImageView) findViewById(R.id.title_bar_left_imageview);
        titleLayout = (RelativeLayout) findViewById(R.id.title_bar_mid_mod);
        titleView = (TextView) findViewById(R.id.title_bar_center_textview);
        goOrdering=(ImageView) findViewById(R.id.title_bar_right_imageview);
        favBtn=(ImageView) findViewById(R.id.afd_fav_btn);
        favBtnMod=(LinearLayout) findViewById(R.id.afd_fav_btn_mod);
    }
    /***
     * 设置事件监听.
     */
    private void setListeners() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both ways out of this screen, this button and the back key in onKeyDown, store
                // "1" under SYNCHRONOUSDATASFLAG before leaving.
                Utils.savaData("1", "SYNCHRONOUSDATASFLAG", FoodDetailsActivity.this);
                finish();
            }
        });
        goOrdering.setOnClickListener(new View.OnClickListener() {
           @Override
            public void onClick(View v) {
               Intent intent = new Intent(FoodDetailsActivity.this, FoodListActivity.class);
               Bundle bundle = new Bundle();
               // A merId of "-1111" turns the bowl icon into a no-op. Otherwise both sync flags
               // are set to "1", so that on return onRestart sees SYNCHRONOUSDETAILDATASFLAG and
               // reloads the detail.
               if(!"-1111".equals(merItem.getMerId())){
               bundle.putSerializable("MERITEM", merItem);
               intent.putExtras(bundle);
               Utils.savaData("1", "SYNCHRONOUSDATASFLAG", FoodDetailsActivity.this);
               Utils.savaData("1", "SYNCHRONOUSDETAILDATASFLAG", FoodDetailsActivity.this);
               startActivity(intent);
               }
            }
        });
		// The add button toggles the expandable spec group and returns true when the call expanded
		// it and false when it collapsed it.
		FoodDetailsExListAdapter.FoodDetailsExListListener fdExListListener = new FoodDetailsExListAdapter.FoodDetailsExListListener() {
			@Override
			public boolean onAddBtnClick(int groupPosition) {
				boolean status;
				if (mListView.isGroupExpanded(groupPosition)) {
					mListView.collapseGroup(0);
					status = false;
				} else {
					mListView.expandGroup(0);

					status = true;
				}
				return status;
			}
			@Override
			public void collapse(int groupPos) {
				mListView.collapseGroup(groupPos);
			}
		};
		fdExListAdapter.setFdExListListener(fdExListListener);
		// Each plus or minus on a spec row is forwarded to exListChildRefreshDatas, which updates
		// both the detail counts and the local cart.
		FoodDetailsExListAdapter.FdRefreshViewDatasListener refreshViewDatasListener = new FoodDetailsExListAdapter.FdRefreshViewDatasListener() {
			@Override
			public void onExItemClick(String prodId, String prodStdId,
					String flag, String prodName, ProdStd prodStd) {
				exListChildRefreshDatas(prodId, prodStdId, flag, prodName, prodStd);
			}
		};
		fdExListAdapter.setFdRefreshViewDatasListener(refreshViewDatasListener);
        goSaleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              gotoSale();
            }
        });
        favBtnMod.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A logged-out user is sent to the login screen. A logged-in user sends COLLECT_NO
                // when the dish is already favourited (flag "1") and COLLECT_OK otherwise.
                if(prodDtl!=null){
                    if(Utils.getUser(FoodDetailsActivity.this)!=null){
                        if (CLOCK_FAV) {
                            // Blocks repeat submissions until reqCollect's success or error
                            // callback sets the lock back to true.
                            CLOCK_FAV = false;
                            if ("1".equals(prodDtl.getCollectFlag())) {
                                reqCollect(prodDtl.getProdId(), COLLECT_NO, v);
                            } else {
                                reqCollect(prodDtl.getProdId(), COLLECT_OK, v);
                            }
                        }   
                    }else{
                        Intent intent= new Intent();
                        intent.setClass(mContext, LoginOrRegisterActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }
    
    /**
     * 初始化titile.
     */

    private void initViews() {
        titleView.setText(mContext.getString(R.string.food_details_title));
        goOrdering.setBackgroundResource(R.drawable.bowl_icon);
        goOrdering.setVisibility(View.VISIBLE);
        backBtn.setVisibility(View.VISIBLE);
        // The placeholder detail lets the adapter be built before the network response; setDatas
        // later swaps in the real detail through setProdDtl.
        if(prodDtl==null){
            prodDtl=new ProdDtl();
        }
        fdExListAdapter=new FoodDetailsExListAdapter(FoodDetailsActivity.this,prodDtl,merItem.getMerId(),imgWidth);
        mListView.setAdapter(fdExListAdapter);
        // A null indicator removes the default expand arrow from the group rows.
        mListView.setGroupIndicator(null);
    }
    
    /**
     * 获取数据.
     */

    private void getDatas() {
        // With an empty prodId no request is made, and the screen keeps the placeholder detail.
        if (!TextUtils.isEmpty(prodId)) {
            reqProdDetail(prodId);
        }
    }

    /** ----- 请求Service ----- . */
    private void reqProdDetail(String prodId) {
        // The progress dialog opened here is closed in both the success and the error callback.
        Utils.openPragressDialog(this, "");
        ProdDtlReq pdlReq = new ProdDtlReq();
        pdlReq.setServiceName("otos_prod_dtl");
        ProdDtlParams params = new ProdDtlParams();
        params.setUserId(Utils.getUserId(this));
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
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.closePragressDialog();
                app.getLog().error("reqProdDetail-error:" + error.getMessage());
                Utils.showToast(app, resources.getString(R.string.error_buss_mer_prod_deatil));
            }
        };
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            	Utils.closePragressDialog();
                app.getLog().error("reqProdDetail-response:" + response.toString());
                ProdDtlRes res;
                try {
                    res = gsonUtil.strToObj(response.toString(), ProdDtlRes.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.showToast(FoodDetailsActivity.this, "服务器端数据异常。");
                    return;
                }
                // "000000" is the success code checked for every service response in this class;
                // any other code shows the detail error toast.
                if ("000000".equals(res.getReturnCode())) {
                    prodDtl = res.getResult();
                    if(CheckUtils.checkObj(prodDtl)){
                        // The cart request is sent before the views are filled, but its response
                        // arrives later. The merchant name and open status copied into merItem are
                        // what gotoSale checks.
                        getChatList();
                        setDatas(prodDtl);
                        if(merItem!=null){
                        merItem.setMerName(prodDtl.getMerName());
                        merItem.setMerOpenSts(prodDtl.getMerOpenSts());
                        }
                        // Clearing the detail flag stops the next onRestart from reloading again,
                        // unless the bowl icon sets it back to "1".
                        Utils.savaData("", "SYNCHRONOUSDETAILDATASFLAG", FoodDetailsActivity.this);
                    }
                }else{
                	Utils.showToast(app, resources.getString(R.string.error_buss_mer_prod_deatil));
                }
            }
        };
        vollyUitl.doJsonObjRequest(this, HttpConstants.SERVER_ADDRESS, reqJson, listener, errorListener);
    }

    /**
     * 设置内容.
     * @param prodDtl 菜品详情.
     */
    private void setDatas(ProdDtl prodDtl) {
        if(CheckUtils.checkObj(prodDtl)){
            nameTxt.setText(CheckUtils.safeUseString(prodDtl.getProdName()));
            RelativeLayout.LayoutParams topLayoutParams=(RelativeLayout.LayoutParams) topImg.getLayoutParams();
            topLayoutParams.height = topImgHeight;
    		// The first comma-separated URL becomes the banner and the rest go to genrateImgMod.
    		// For example, "a.jpg,b.jpg,c.jpg" shows a.jpg here and b.jpg and c.jpg below. A
    		// string with no comma is used whole, and a null string leaves url null.
    		String urlStr = prodDtl.getProdDtlImgs();
    		String url = null;
    		if (urlStr != null) {
    		    if (urlStr.indexOf(",") != -1) {
    		        String[] urls = urlStr.split(",");
    		        if (urls != null && urls.length > 0) {
        		        url = urls[0];
        		    }
    		    } else {
    		        url = urlStr;
    		    }
    		}
            imageLoader.displayImage(url, topImg, options, new ImageLoadingListener(){
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					
				}
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap bitmap) {
					// Re-applies the 2.5:1 banner height once a bitmap has actually been decoded.
					if (bitmap != null) {
						RelativeLayout.LayoutParams imgLayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
						imgLayoutParams.height = topImgHeight;
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
            });
            // The icon reflects the server's collect flag; only "1" counts as favourited, and any
            // other value shows the normal icon.
            if ("1".equals(prodDtl.getCollectFlag())) {
                favBtn.setBackgroundResource(R.drawable.btn_fav_pressed);
            } else {
                favBtn.setBackgroundResource(R.drawable.btn_fav_normal);
            }    
            fdExListAdapter.setProdDtl(prodDtl);
            fdExListAdapter.notifyDataSetChanged();
            // An empty or null description shows the no_desc_tips string instead of a blank area.
            if(TextUtils.isEmpty(prodDtl.getProdDesc())){
                descTxt.setText(mContext.getResources().getString(R.string.no_desc_tips));
            }else{
                descTxt.setText(prodDtl.getProdDesc());
            }
            
            genrateImgMod(imgMod, prodDtl.getProdDtlImgs());
        }
    }

    /**
     * 刷新界面加入点餐的总金额.
     */
    private void refreshHj() {
        // Sums price × count for each cart entry with a positive count. For example, 12.5 × 2 plus
        // 3.0 × 1 gives 28.0. Nothing happens when there is no cart or its list is null.
        BigDecimal totalHjMoney = new BigDecimal(0);
        if (chatMer != null && chatMer.getProdStd() != null) {
            for (ChatMerProdStd std : chatMer.getProdStd()) {
                if (std.getStdNum() > 0) {
                    // Going through String.valueOf makes BigDecimal start from the short decimal
                    // text rather than the binary expansion, so the products add up without float
                    // drift.
                    BigDecimal moneyBd = new BigDecimal(String.valueOf(std.getStdCurMny()));
                    BigDecimal numBd = new BigDecimal(String.valueOf(std.getStdNum()));
                    BigDecimal hjMoney = moneyBd.multiply(numBd);
                    totalHjMoney = totalHjMoney.add(hjMoney);
                }
            }
            totalMoney = totalHjMoney.floatValue();
            if (hjText != null) {
                // A zero total hides the label, but the formatted text is still set so it is
                // current when the label shows again.
                if (totalMoney > 0)
                    hjText.setVisibility(View.VISIBLE);
                else
                    hjText.setVisibility(View.GONE);
                String tmp = resources.getString(R.string.merlist_item_hx);
                tmp = String.format(tmp, totalMoney);
                hjText.setText(tmp);
            }
        }
    }
    
    /**
     * 去结算.
     */
    private void gotoSale() {
    	// Without a network connection only a toast is shown. Nothing happens at all until merItem
    	// has both a name and an open status, which reqProdDetail copies from the detail.
    	if(!checkNetwork()){
    		Utils.showToast(mContext, mContext.getResources().getString(R.string.no_network));
			return ;
		}
        if(merItem != null && merItem.getMerName()!=null && merItem.getMerOpenSts()!=null){
	        // Open status "3" shows the not-open error and "0" shows the merchant-free error; any
	        // other status goes on to the login check.
	        if("3".equals(merItem.getMerOpenSts())){
	            Utils.showToast(this, resources.getString(R.string.error_mer_unopen));
	        }else if("0".equals(merItem.getMerOpenSts())){
	            Utils.showToast(this, resources.getString(R.string.error_mer_free));
			}else if(Utils.isLogin(this)){
	            // Settlement opens only when the cart is non-empty. foodCount is the number of
	            // distinct spec entries, not the total quantity: two of one spec and one of
	            // another gives 2.
	            if (chatMer!=null && chatMer.getProdStd() != null && chatMer.getProdStd().size() > 0) {
	            	Intent intent = new Intent();
					intent.putExtra("merId", merItem.getMerId());
					intent.putExtra("merName", merItem.getMerName());
					intent.putExtra("food", "2");
					intent.putExtra("foodCount", chatMer.getProdStd().size());
					intent.setClass(this, OrderSettlementActivity.class);
					startActivity(intent);
	            }
	        }else{
	            Intent intent= new Intent();
	            intent.setClass(this, LoginOrRegisterActivity.class);
	            startActivity(intent);
	        }
        }
        
    }

    /**
     * 获取点餐.
     */
    private void getChatList() {
        // Loads this user's cart for the current merchant, keyed by user id, IMEI and merId.
        // Errors are only logged, and a non-success code shows the chat-list error toast.
        ChatListReq request = new ChatListReq();
        request.setServiceName("otos_chat_list");
        ChatListParams params = new ChatListParams();
        params.setUserId(Utils.getUserId(this));
        params.setUcode(app.getImei());
        params.setMerId(merItem.getMerId());
        request.setParams(params);
        JSONObject reqJson = null;
        try {
            reqJson = gsonUtil.objToJsonObj(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                app.getLog().error("initPopDingCar-error:" + error.getMessage());
            }
        };
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                app.getLog().error("foodDetail-getChatList-response:" + response.toString());
                ChatListRes res = gsonUtil.strToObj(response.toString(), ChatListRes.class);
                if ("000000".equals(res.getReturnCode())) {
                    List<ChatMer> list = res.getResult().getList();
                    // An empty result list leaves chatMer and chatStdMap as they were.
                    if (list != null && list.size() > 0) {
                        chatMer = list.get(0);
                        // The server's totalMny is shown directly here; refreshHj recomputes the
                        // total only after local changes.
                        if (chatMer.getTotalMny() != 0) {
                            String tmp = resources.getString(R.string.merlist_item_hx);
                            totalMoney = chatMer.getTotalMny();
                            tmp = String.format(tmp, totalMoney);
                            hjText.setText(tmp);
                            hjText.setVisibility(View.VISIBLE);
                        } else {
                            hjText.setVisibility(View.GONE);
                        }
                        // The index is rebuilt from scratch on each response; if two entries share
                        // a stdId, the later one wins.
                        chatStdMap = new HashMap<String, ChatMerProdStd>();
                        List<ChatMerProdStd> stdList = chatMer.getProdStd();
                        if (stdList != null) {
                            for (int i = 0; i < stdList.size(); i++) {
                                ChatMerProdStd cmpStd = stdList.get(i);
                                chatStdMap.put(cmpStd.getStdId(), cmpStd);
                            }
                        }
                    }
                } else {
                    Utils.showToast(app, resources.getString(R.string.error_chat_list));
                }
            }
        };
        vollyUitl.doJsonObjRequest(this, HttpConstants.SERVER_ADDRESS, reqJson, listener, errorListener);
    }

    /**
     * 展开菜单中的点击事件，刷新相应菜品的点餐数量的显示
     * @param prodId 菜品ID.
     * @param stdId 规格ID.
     * @param flag 点餐还是或者取消点餐.
     * @param prodName 菜品名称.
     * @param prodStd 规格
     */
    private void exListChildRefreshDatas(String prodId, String stdId, String flag, String prodName, ProdStd prodStd) {
        // First, the detail's own count for the matching spec is updated. Flag "3" decrements with
        // a floor of zero (0 → -1 → 0), and any other flag adds one. Only the first spec with that
        // stdId is touched.
        if (prodDtl.getProdId().equals(prodId)) {
            List<ProdStd> tmpProdStd = prodDtl.getProdStd();
            for (int j = 0; j < tmpProdStd.size(); j++) {
                if (tmpProdStd.get(j).getStdId().equals(stdId)) {
                    if(flag.equals("3")){
                        int count = prodDtl.getProdStd().get(j).getChatTotalNum();
                        count--;
                        if (count < 0) {
                            count = 0;
                        }
                        prodDtl.getProdStd().get(j).setChatTotalNum(count);
                        break;
                    }
                    
                    prodDtl.getProdStd().get(j).setChatTotalNum(prodDtl.getProdStd().get(j).getChatTotalNum() + 1);
                    break;
                }
            }
        }
        fdExListAdapter.setProdDtl(prodDtl);
        List<ChatMerProdStd> chatMerProdStds;
        if (chatMer != null && chatMer.getProdStd() != null) {
            chatMerProdStds = chatMer.getProdStd();
            // A spec already in the cart gets its stdNum increased on flag "1". Any other flag
            // decreases it, and a count that would drop below 1 removes the entry from both the
            // list and the index. For example, stdNum 1 with flag "3" gives 0, so the entry is
            // removed.
            if (chatStdMap.containsKey(stdId)) {
                for (int i = 0; i < chatMerProdStds.size(); i++) {
                    ChatMerProdStd chatMerProdStd = chatMerProdStds.get(i);
                    if (prodId.equals(chatMerProdStd.getProdId()) && stdId.equals(chatMerProdStd.getStdId())) {
                        if (flag.equals("1")) {
                            chatMerProdStds.get(i).setStdNum(chatMerProdStds.get(i).getStdNum() + 1);
                        } else {
                            if (chatMerProdStds.get(i).getStdNum() - 1 < 1) {
                                chatMerProdStds.remove(i);
                                chatStdMap.remove(stdId);
                            } else {
                                chatMerProdStds.get(i).setStdNum(chatMerProdStds.get(i).getStdNum() - 1);
                            }
                        }
                    }

                }
            } else {
                // A spec not yet in the cart is appended with count 1 whatever the flag, and is
                // named like "Noodles(Large)", where an empty spec name leaves just "Noodles".
                ChatMerProdStd chatMerProdStd = new ChatMerProdStd();
                chatMerProdStd.setProdId(prodId);
                chatMerProdStd.setProdId(prodId);
                chatMerProdStd.setStdId(stdId);
                StringBuffer nameTmp = new StringBuffer(prodName);
                if (prodStd!=null && prodStd.getStdName() != null && !"".equals(prodStd.getStdName())) {
                    nameTmp.append("(");
                    nameTmp.append(prodStd.getStdName());
                    nameTmp.append(")");
                }
                chatMerProdStd.setStdName(nameTmp.toString());
                chatMerProdStd.setStdNum(1);
                // The price is prefMny whenever it is non-zero, otherwise stdCurMny; the same
                // choice is made in the no-cart branch below.
                if(prodStd.getPrefMny()!=0){
                    chatMerProdStd.setStdCurMny(prodStd.getPrefMny());
                }else{
                    chatMerProdStd.setStdCurMny(prodStd.getStdCurMny());
                }
                chatMerProdStd.setStdStoreNum(prodStd.getStdStoreNum());
                chatMerProdStds.add(chatMerProdStd);
                chatStdMap.put(chatMerProdStd.getStdId(), chatMerProdStd);
            }
        } else {
            // With no cart, or a cart with a null list, a new list, index and ChatMer are built
            // around this single entry.
            chatStdMap = new HashMap<String, ChatMerProdStd>();
            chatMerProdStds = new ArrayList<ChatMerProdStd>();
            ChatMerProdStd cmps = new ChatMerProdStd();
            chatMerProdStds.add(cmps);
            cmps.setProdId(prodId);
            cmps.setStdId(stdId);
            StringBuffer nameTmp = new StringBuffer(prodName);
            if (prodStd!=null && prodStd.getStdName() != null && !"".equals(prodStd.getStdName())) {
                nameTmp.append("(");
                nameTmp.append(prodStd.getStdName());
                nameTmp.append(")");
            }
            cmps.setStdName(nameTmp.toString());
            cmps.setStdNum(1);
            if(prodStd.getPrefMny()!=0){
                cmps.setStdCurMny(prodStd.getPrefMny());
            }else{
                cmps.setStdCurMny(prodStd.getStdCurMny());
            }
            cmps.setStdStoreNum(prodStd.getStdStoreNum());
            chatStdMap.put(cmps.getStdId(), cmps);
            chatMer = new ChatMer();
        }
        // The updated list is attached back to chatMer before the total is recomputed, so
        // refreshHj sees the change.
        chatMer.setProdStd(chatMerProdStds);
        refreshHj();
    }

    /**
     * Sets the count of the first cart entry whose stdId matches, and does nothing when there is
     * no cart or no match.
     */
    private void updateChat(String stdId, int count) {
        if (chatMer != null && chatMer.getProdStd() != null) {
            for (int i = 0; i < chatMer.getProdStd().size(); i++) {
                if (stdId.equals(chatMer.getProdStd().get(i).getStdId())) {
                    chatMer.getProdStd().get(i).setStdNum(count);
                    break;
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            // Storing the flag does not consume the key; returning the super result lets normal
            // back handling finish the activity.
            Utils.savaData("1", "SYNCHRONOUSDATASFLAG", FoodDetailsActivity.this);
        }
        return super.onKeyDown(keyCode, event);
    }

    
    @Override
    protected void onRestart() {
        super.onRestart();
        String sysDetailFlag = Utils.getData("SYNCHRONOUSDETAILDATASFLAG", FoodDetailsActivity.this);
        if ("1".equals(sysDetailFlag)) {
            reqProdDetail(prodId);
        } else {
            String sysFlag = Utils.getData("loginSynDc", FoodDetailsActivity.this);
            if (Utils.isLogin(FoodDetailsActivity.this)) {// 已经登录了
                if ("1".equals(sysFlag)) {
                    synchronousCar();//同步购物车
                }
            }
        }
    }

    private void synchronousCar() {
        SynchronousDiningCarReq synchronusDiningCarReq = new SynchronousDiningCarReq();
        synchronusDiningCarReq.setServiceName("otos_chat_user_syn");
        SynchronousDiningCarParam params = new SynchronousDiningCarParam();
        params.setUcode(Utils.getIMEI(FoodDetailsActivity.this));
        String userId = Utils.getUserId(FoodDetailsActivity.this);
        // A user with no id is sent as "-1", and a missing user sends empty name and phone.
        if (userId == null)
            userId = "-1";
        params.setUserId(userId);
        User user = Utils.getUser(FoodDetailsActivity.this);
        params.setUserName(user != null ? user.getUsername() : "");
        params.setUserTel(user != null ? user.getTele() : "");
        synchronusDiningCarReq.setParams(params);
        JSONObject reqJson = null;
        try {
            reqJson = gsonUtil.objToJsonObj(synchronusDiningCarReq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	Utils.closePragressDialog();
            	ToastUtil.showErrorRes(FoodDetailsActivity.this.mContext, error.getMessage());
            	// The detail is reloaded even after a failed sync. loginSynDc stays set, so the
            	// sync is tried again on the next restart.
            	reqProdDetail(prodId);
            }
        };
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                reqProdDetail(prodId);
                // Only a successful sync clears loginSynDc.
                Utils.savaData("", "loginSynDc", FoodDetailsActivity.this);
            }
        };
        CqtVolleyUtil.getInstance().doJsonObjRequest(mContext, HttpConstants.SERVER_ADDRESS, reqJson, listener, errorListener);
    }
    
    /***
     * 生成菜品详情图像
     * @param imgMod imgMod LinearLayout.
     * @param urlsStr  图片列表.
     */
    private void genrateImgMod(LinearLayout imgMod,String urlsStr) {
        // Rebuilds the extra image list from scratch, one FIT_XY ImageView per URL after the
        // first, with a 3dp bottom margin. The string must contain a comma: "a.jpg" adds nothing,
        // and "a.jpg," splits to a single element, so it adds nothing either.
        if(CheckUtils.checkObj(imgMod)){
            imgMod.removeAllViews();
            // One LayoutParams object is shared by every added view, so the height set on it by
            // the first image that loads applies to all of them.
            LinearLayout.LayoutParams imgLayoutParams=new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            imgLayoutParams.bottomMargin = Utils.dipTopx(FoodDetailsActivity.this, 3.0f);
            if(!TextUtils.isEmpty(urlsStr)&&urlsStr.indexOf(",")!=-1){
                String[] urls = urlsStr.split(",");
                if(urls.length>1){
                    for (int i = 1; i < urls.length; i++) {
                        ImageView imageView = new ImageView(FoodDetailsActivity.this);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageView.setLayoutParams(imgLayoutParams);
                        imgMod.addView(imageView);
                        app.getLog().error("urls[i]-" + i + ":" + urls[i]);
                        imageLoader.displayImage(urls[i], imageView, options, new ImageLoadingListener() {
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
								if (bitmap != null) {
									LinearLayout.LayoutParams imgLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
									imgLayoutParams.height = topImgHeight;
								}
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								
							}

							@Override
							public void onLoadingStarted(String imageUri, View view) {
								
							}
                        },new ImageLoadingProgressListener(){
							@Override
							public void onProgressUpdate(String imageUri, View view,
									int current, int total) {
								
							}
                        });
                    }
                }
            }
        }
    }
    
    
    /**
     * Sends the favourite change: flag is COLLECT_OK or COLLECT_NO, passed as prodCancleCollect. v
     * is the clicked favBtnMod, and the icon is found among its descendants.
     */
    private void reqCollect(final String prodId, final String flag, final View v) {
        CollectReq req = new CollectReq();
        req.setServiceName("otos_prod_favorite_collect");
        CollectParams params = new CollectParams();
        params.setProdId(prodId);
        params.setProdCancleCollect(flag);
        params.setUcode(app.getImei());
        params.setUserId(Utils.getUserId(this));
        req.setParams(params);
        JSONObject reqJson = null;
        try {
            reqJson = gsonUtil.objToJsonObj(req);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                app.getLog().error("reqAddProd-error:" + error.getMessage());
                CLOCK_FAV = true;
            }
        };
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                app.getLog().error("reqCollect-response:" + response.toString());
                ResponseBase res = gsonUtil.strToObj(response.toString(), ResponseBase.class);
                String retCode = res.getReturnCode();
                if ("000000".equals(retCode)) {
                    ImageView btn = (ImageView) v.findViewById(R.id.afd_fav_btn);
                    if (COLLECT_OK.equals(flag)) {
                        Utils.showToast(app, "收藏成功。");
                        btn.setBackgroundResource(R.drawable.btn_fav_pressed);
                        // After a cancel the local flag becomes "0", not "2"; setDatas only tests
                        // for "1", so both non-"1" values show the normal icon.
                        prodDtl.setCollectFlag("1");
                    } else {
                        Utils.showToast(app, "取消收藏成功。");
                        btn.setBackgroundResource(R.drawable.btn_fav_normal);
                        prodDtl.setCollectFlag("0");
                    }
                } else {
                    Utils.showToast(app, resources.getString(R.string.error_mer_opt_fail));
                }
                // Runs after both the success and the error-code branch, so the next tap is
                // accepted whatever the server replied.
                CLOCK_FAV = true;
            }
        };
        app.getLog().error("reqAddProd-reqJson:" + reqJson.toString());
        vollyUitl.doJsonObjRequest(this, HttpConstants.SERVER_ADDRESS, reqJson, listener, errorListener);
    }
}
