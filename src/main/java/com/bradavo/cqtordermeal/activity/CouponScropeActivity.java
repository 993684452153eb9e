/*
 * Pages through the merchants, dishes or cuisines that a coupon batch applies to. The "type" and
 * "batchNum" extras choose which list and adapter pair initView creates and which service
 * requestData calls, so both must use the same type. Pull-down resets to page 1 and replaces the
 * list. Pull-up moves to the next page, appends the results and scrolls to the first new row.
 * Every request asks for 10 items per page.
 */
package com.bradavo.cqtordermeal.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradavo.cqtordermeal.adapter.CouponScopeCuisineAdapter;
import com.bradavo.cqtordermeal.adapter.CouponScopeDishesAdapter;
import com.bradavo.cqtordermeal.adapter.CouponScopeMerchantAdapter;
import com.bradavo.cqtordermeal.app.CqtOrderMealApplication;
import com.bradavo.cqtordermeal.http.volley.CqtVolleyUtil;
import com.bradavo.cqtordermeal.model.request.coupon.CouponScopeParams;
import com.bradavo.cqtordermeal.model.request.coupon.CouponScopeReq;
import com.bradavo.cqtordermeal.model.respose.coupon.CouponScopeCuisineItem;
import com.bradavo.cqtordermeal.model.respose.coupon.CouponScopeCuisineRes;
import com.bradavo.cqtordermeal.model.respose.coupon.CouponScopeDishesItem;
import com.bradavo.cqtordermeal.model.respose.coupon.CouponScopeDishesRes;
import com.bradavo.cqtordermeal.model.respose.coupon.CouponScopeMerchantItem;
import com.bradavo.cqtordermeal.model.respose.coupon.CouponScopeMerchantRes;
import com.bradavo.cqtordermeal.util.Constant;
import com.bradavo.cqtordermeal.util.GsonUtil;
import com.bradavo.cqtordermeal.util.HttpConstants;
import com.bradavo.cqtordermeal.util.ToastUtil;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.order.meal.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponScropeActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    private TextView mTitleTextView;
    private ImageView mBackImageView,mTView;
    private PullToRefreshListView mListView;
    /**
     * Set to this in onCreate and used for toasts in the request listeners.
     */
    private Context mContext;
    
    /**
     * Only the list and adapter that match type are created; the other two pairs stay null for the
     * life of the screen.
     */
    private List<CouponScopeMerchantItem> merchantItems;
    private List<CouponScopeDishesItem> dishesItems;
    private List<CouponScopeCuisineItem> cuisineItems;
    
    private CouponScopeMerchantAdapter merchantAdapter;
    private CouponScopeDishesAdapter dishesAdapter;
    private CouponScopeCuisineAdapter cuisineAdapter;
    /**
     * One-based page number, read by requestData at send time. Pull-down sets it to 1 and pull-up
     * increments it before each request.
     */
    private int mCurrentPage = 1;
    /**
     * The row count before an append, used to scroll to the first new row. For example, with 10
     * rows and 10 more arriving, position 10 is selected.
     */
    private int viewPosition = 0;
    int type = 0;		//0商户   1菜品  2 菜系
    String batchNum;
    /**
     * Passed to requestData to choose replace (refresh) or append (get more) when the reply
     * arrives.
     */
    final int FLAG_REFRESH = 0;
    final int FLAG_GETMORE = 1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CqtOrderMealApplication.activityList.add(this);
        setContentView(R.layout.activity_coupon_explain_list);
        mContext = this;
        gsonUtil = GsonUtil.getInstance();
        
        // Defaults to 0 when the extra is absent.
        type = getIntent().getIntExtra("type",0);
        batchNum = getIntent().getStringExtra("batchNum");

        initTopBar();

        
        // Creates the adapter for this type and sends the first page request. registerListener
        // then attaches the pull handlers.
        initView(this.type);
        registerListener();

    }

    private void initTopBar() {

        mBackImageView = (ImageView) findViewById( R.id.title_bar_left_imageview);
        mBackImageView.setVisibility(View.VISIBLE);
        mBackImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleTextView = (TextView) findViewById(R.id.title_bar_center_textview);
        mTitleTextView.setVisibility(View.VISIBLE);
        mTitleTextView.setText(R.string.coupon_range_title);
    }

    private void initView(int type) {
        mTView = (ImageView) Utils.listEmpetyView(this);
        mListView = (PullToRefreshListView) findViewById(R.id.list);
        
        // For any other type no adapter is set. requestData then falls back to the merchant
        // service, and the response switch drops its reply in its default branch.
        switch (type) {
		case Constant.CS_TYPE_MER:
	        merchantItems = new ArrayList<>();
	        merchantAdapter = new CouponScopeMerchantAdapter(merchantItems);
	        mListView.setAdapter(merchantAdapter);
			break;
		case Constant.CS_TYPE_DIS:
	        dishesItems = new ArrayList<>();
	        dishesAdapter = new CouponScopeDishesAdapter(dishesItems);
	        mListView.setAdapter(dishesAdapter);
			break;
		case Constant.CS_TYPE_CUI:
	        cuisineItems = new ArrayList<>();
	        cuisineAdapter = new CouponScopeCuisineAdapter(cuisineItems);
	        mListView.setAdapter(cuisineAdapter);
			break;
		default:
			break;
		}
        		
        
        requestData( type, FLAG_REFRESH);
    }

    private void registerListener() {
        mListView.setOnRefreshListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_bar_left_imageview:
            finish();
            break;

            
        default:
            break;
        }

    }

    /**
     * type and flag are final because the anonymous listener captures them, so the reply is
     * handled by the same type and mode that started the request.
     */
    private void requestData(final int type, final int flag) {

        CouponScopeReq req = new CouponScopeReq();
        switch (type) {
		case Constant.CS_TYPE_MER:
            req.setServiceName("otos_coupon_scope_merchant");
			break;
		case Constant.CS_TYPE_DIS:
            req.setServiceName("otos_coupon_scope_dishes");
			break;
		case Constant.CS_TYPE_CUI:
            req.setServiceName("otos_coupon_scope_cuisine");
			break;
		default:
            req.setServiceName("otos_coupon_scope_merchant");
			break;
		}
        CouponScopeParams params = new CouponScopeParams();
        params.setUcode(app.getImei());
        params.setUserId(Utils.getUserId(this));
        params.setVersion(Utils.getVersion(this));
        // Sends the current field value, so callers must update mCurrentPage before calling.
        params.setCurrentPage(mCurrentPage);
        params.setPageSize(10);
        params.setBatchNum(batchNum);
        req.setParams(params);

        JSONObject reqJson = null;
        try {
            reqJson = gsonUtil.objToJsonObj(req);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        app.getLog().error(getClass().getName() + "---req:" + reqJson.toString());
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Both listeners close the progress dialog and end the pull animation first, so
                // the list can be pulled again whatever the outcome.
                Utils.closePragressDialog();
                mListView.onRefreshComplete();
                ToastUtil.showErrorRes(mContext, error.getMessage());
            }
        };
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                app.getLog().error(getClass().getName() + "---res:" + response.toString());
                Utils.closePragressDialog();
                mListView.onRefreshComplete();
                switch (type) {
				case Constant.CS_TYPE_MER:
					CouponScopeMerchantRes merRes = gsonUtil.strToObj(response.toString(), CouponScopeMerchantRes.class);
					// A return code of "000000" or an empty code counts as success, and a non-null
					// result is required as well. Any other reply leaves the list unchanged.
					if("000000".equals(merRes.getReturnCode()) || "".equals(merRes.getReturnCode())){
						if(merRes.getResult() != null){
							List<CouponScopeMerchantItem> items = merRes.getResult().getList();
							// An empty page on load-more only shows the no-more-data toast, and
							// the return leaves the list and the scroll position as they were.
							if(flag == FLAG_GETMORE && items.size()==0){
								ToastUtil.show(mContext, getString(R.string.msg_no_more_data));
								return;
							}
							if(flag == FLAG_GETMORE){
								// Captures the old size before addAll, so the selection lands on
								// the first appended item.
								viewPosition = merchantItems.size();
								merchantItems.addAll(items);
								merchantAdapter.setList(merchantItems);
								merchantAdapter.notifyDataSetChanged();
								mListView.getRefreshableView().setSelection(viewPosition);
							}else if(flag == FLAG_REFRESH){
								// On refresh, the reply's list becomes the backing list, and later
								// load-more calls append into that same list.
								merchantItems = items;
								merchantAdapter.setList(merchantItems);
								merchantAdapter.notifyDataSetChanged();
							}
							
						}
						
					}
					
					
					break;
				// Follows the same rules as the merchant branch, using the dishes list and
				// adapter.
				case Constant.CS_TYPE_DIS:
					CouponScopeDishesRes disRes = gsonUtil.strToObj(response.toString(), CouponScopeDishesRes.class);
					if("000000".equals(disRes.getReturnCode()) || "".equals(disRes.getReturnCode())){
						if(disRes.getResult() != null){
							List<CouponScopeDishesItem> disItems = disRes.getResult().getList();
							if(flag == FLAG_GETMORE && disItems.size()==0){
								ToastUtil.show(mContext, getString(R.string.msg_no_more_data));
								return;
							}
							if(flag == FLAG_GETMORE){
								viewPosition = dishesItems.size();
								dishesItems.addAll(disItems);
								dishesAdapter.setList(dishesItems);
								dishesAdapter.notifyDataSetChanged();
								mListView.getRefreshableView().setSelection(viewPosition);
							}else if(flag == FLAG_REFRESH){
								dishesItems = disItems;
								dishesAdapter.setList(dishesItems);
								dishesAdapter.notifyDataSetChanged();
							}
						}
						
					}
					break;
				// Follows the same rules as the merchant branch, using the cuisine list and
				// adapter.
				case Constant.CS_TYPE_CUI:
					CouponScopeCuisineRes cuiRes = gsonUtil.strToObj(response.toString(), CouponScopeCuisineRes.class);
					if("000000".equals(cuiRes.getReturnCode()) || "".equals(cuiRes.getReturnCode())){
						if(cuiRes.getResult() != null){
							List<CouponScopeCuisineItem> cuiItems = cuiRes.getResult().getList();
							if(flag == FLAG_GETMORE && cuiItems.size()==0){
								ToastUtil.show(mContext, getString(R.string.msg_no_more_data));
								return;
							}
							if(flag == FLAG_GETMORE){
								viewPosition = cuisineItems.size();
								cuisineItems.addAll(cuiItems);
								cuisineAdapter.setList(cuisineItems);
								cuisineAdapter.notifyDataSetChanged();
								mListView.getRefreshableView().setSelection(viewPosition);
							}else if(flag == FLAG_REFRESH){
								cuisineItems = cuiItems;
								cuisineAdapter.setList(cuisineItems);
								cuisineAdapter.notifyDataSetChanged();
							}
						}
						
					}
					break;
		
				default:
					break;
				}
            }
        };
        CqtVolleyUtil.getInstance().doJsonObjRequest(this, HttpConstants.SERVER_ADDRESS,
                reqJson, listener, errorListener);

    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Reset before requesting, because requestData reads mCurrentPage when it builds the
        // parameters.
        mCurrentPage = 1;
        requestData( type, FLAG_REFRESH);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Incremented first, so after the first page a pull-up asks for page 2.
        mCurrentPage++;
        requestData( type, FLAG_GETMORE);
    }
}
