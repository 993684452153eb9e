/*
 * Binds one product's details to an expandable list with a single group row for the product and
 * one child row per spec (ProdStd), and lets the user change quantities from both kinds of row.
 * Single-spec products are counted in groupCount and changed with the group row's buttons.
 * Multi-spec products keep per-spec counts in childListMap, and the group add button instead asks
 * FoodDetailsExListListener to expand or collapse, storing its answer in status. Each accepted +1
 * or -1 first updates the local count and the row, then posts a one-unit otos_chat_prod_mgr
 * request through CqtVolleyUtil, then tells FdRefreshViewDatasListener. initDatas must run
 * whenever prodDtl changes so the counts match its specs.
 */
package com.bradavo.cqtordermeal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradavo.cqtordermeal.app.CqtOrderMealApplication;
import com.bradavo.cqtordermeal.http.volley.CqtVolleyUtil;
import com.bradavo.cqtordermeal.image.imageloader.CqtImageLoader;
import com.bradavo.cqtordermeal.model.User;
import com.bradavo.cqtordermeal.model.request.ChatProdMgrParams;
import com.bradavo.cqtordermeal.model.request.ChatProdMgrReq;
import com.bradavo.cqtordermeal.model.request.ProdItem;
import com.bradavo.cqtordermeal.model.respose.ChatProdMgrRes;
import com.bradavo.cqtordermeal.model.respose.ProdDtl;
import com.bradavo.cqtordermeal.model.respose.ProdStd;
import com.bradavo.cqtordermeal.util.CheckUtils;
import com.bradavo.cqtordermeal.util.GsonUtil;
import com.bradavo.cqtordermeal.util.HttpConstants;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.order.meal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可展开列表adapter
 */
public class FoodDetailsExListAdapter extends BaseExpandableListAdapter {
	
	/**
	 * Implemented by the host. onAddBtnClick is called when a multi-spec product's group add
	 * button is clicked, and its return value becomes status, which picks the group button's icon
	 * on the next bind.
	 */
	public interface FoodDetailsExListListener {
		abstract boolean onAddBtnClick(int groupPosition);
		abstract void collapse(int groupPosition);
	}
	
	public interface FdRefreshViewDatasListener {
		//商品数量变化时回调，flag为"1"表示+1，"3"表示-1
		abstract void onExItemClick(String prodId, 
				String stdId, String flag, String stdName, 
				ProdStd prodStd);
	}
	
	/**
	 * Must be set before a multi-spec group add button is clicked, because the click handler calls
	 * it without a null check.
	 */
	FoodDetailsExListListener fdExListListener;
	
	Map<Integer, Integer> maps = null;
	int groupCount = 0;     //记录单规格商品的数量
	
	/**
	 * The outer index is the group position, always 0 here. Each inner map goes from spec index to
	 * that spec's quantity, and it is filled only for products with more than one spec.
	 */
	List<Map<Integer, Integer>> childListMap = null;

	private boolean status; //多规格商品的展开状态，由onAddBtnClick返回
	
	/**
	 * 当前选中的商品类型
	 */
	private String prodTypeId = "1";              
	
	Context context = null;
	/**
	 * Supplies the device id, the logger and the toast context used by the server requests.
	 */
	CqtOrderMealApplication app = null;
	Resources resources = null;
	
	CqtVolleyUtil vollyUitl = null;
	GsonUtil gsonUtil = null;
	/**
	 * {@link ProdDtl}数据
	 */
	ProdDtl prodDtl = null;
	
	/**
	 * 商家Id
	 */
	private String merId;
	

    int imgWidth = 0;
    ImageLoader imageLoader = null;
    DisplayImageOptions options;

	/**
	 * Stores the merchant id sent in every request and builds the image options. initDatas runs
	 * last so the counts are taken from pd.
	 */
	public FoodDetailsExListAdapter(Context c, ProdDtl pd, String merId, int imgWidthNew) {
	    
		context = c;
		app = (CqtOrderMealApplication) context.getApplicationContext();

        vollyUitl = CqtVolleyUtil.getInstance();
        gsonUtil = GsonUtil.getInstance();

        prodDtl = pd;
        resources = context.getResources();
        
        this.merId = merId;
        
        this.imgWidth = imgWidthNew;
        
        // Images are cached in memory and on disk, and default_proddf is shown for an empty URI or
        // a failed load. RGB_565 uses two bytes per pixel, and IN_SAMPLE_POWER_OF_2 downsamples by
        // powers of two.
        options = new DisplayImageOptions.Builder()  
                .cacheInMemory(true)  
                .cacheOnDisk(true)  
                .considerExifParams(true)  
                .showImageForEmptyUri(R.drawable.default_proddf)  
                .showImageOnFail(R.drawable.default_proddf)  
                .delayBeforeLoading(0)  
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)  
                .bitmapConfig(Bitmap.Config.RGB_565)  
                .build();  

        imageLoader = CqtImageLoader.getInstance().getImageLoader(c);
        initDatas(pd);
	}
	
	/**
	 * Rebuilds the quantity state from each spec's getChatTotalNum. With more than one spec, a
	 * single map holding every count is added once per spec, so every childListMap entry is that
	 * same map and index 0, the only group, sees all counts. For example, specs with counts 2, 0
	 * and 1 give {0=2, 1=0, 2=1} under each of the three indices. With exactly one spec,
	 * groupCount takes its count and childListMap stays empty. With a null or empty list neither
	 * branch runs, so groupCount keeps its earlier value.
	 */
	public void initDatas(ProdDtl prodDtl) {
		
		Map<Integer, Integer> tmpMap = null;
		maps = new HashMap<Integer,Integer>();
		childListMap = new ArrayList<Map<Integer,Integer>>();
		tmpMap = new HashMap<Integer, Integer>();
		List<ProdStd> tmpProdStds = prodDtl.getProdStd();
		if(tmpProdStds != null && tmpProdStds.size() > 1) {
			groupCount = 0;
			for (int i = 0; i < tmpProdStds.size(); i++) {
				tmpMap.put(i, tmpProdStds.get(i).getChatTotalNum());
				childListMap.add(tmpMap);
			}
		}else if (tmpProdStds != null && tmpProdStds.size() > 0) { //单规格
			//将商品的个数设置为groupCount
			groupCount = prodDtl.getProdStd().get(0).getChatTotalNum();
			
		}
	}
	
	
	/**
	 * Must be set before any quantity click, because every accepted +1 or -1 calls it without a
	 * null check.
	 */
	FdRefreshViewDatasListener fdRefreshViewDatasListener;

	public FdRefreshViewDatasListener getFdRefreshViewDatasListener() {
		return fdRefreshViewDatasListener;
	}

	public void setFdRefreshViewDatasListener(
			FdRefreshViewDatasListener fdRefreshViewDatasListener) {
		this.fdRefreshViewDatasListener = fdRefreshViewDatasListener;
	}

	public ProdDtl getProdDtl() {
		return prodDtl;
	}

	/**
	 * Replaces the product and rebuilds the counts. It does not notify the list, so the caller has
	 * to refresh the view.
	 */
	public void setProdDtl(ProdDtl prodDtl) {
		this.prodDtl = prodDtl;
		initDatas(prodDtl);
	}

	/**
	 * Child rows never take selection; quantity changes come only from their plus and minus
	 * buttons.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public int getGroupCount() {
		//没有分组,固定只取一组
		return 1;
	}

	/**
	 * One child row per spec, single-spec products included. This throws if getProdStd returns
	 * null.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return prodDtl.getProdStd().size();
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		return prodDtl;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return prodDtl.getProdStd().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids are plain positions, so they are not stable when the data changes.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	/**
	 * convertView is reused through its GroupViewHolder tag, so each visibility, text and paint
	 * flag below must be set on both branches to undo the previous binding.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder groupHolder;
		if(convertView==null){
			groupHolder = new GroupViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_food_details_exlist_group, null);
			groupHolder.firstMod = (RelativeLayout) convertView.findViewById(R.id.afdeg_food_info);
			groupHolder.curMnyTxt = (TextView) groupHolder.firstMod.findViewById(R.id.afdeg_food_price);
			groupHolder.reductionBtn = (Button) groupHolder.firstMod.findViewById(R.id.afdeg_surplus_btn);
			groupHolder.addBtn = (Button) groupHolder.firstMod.findViewById(R.id.afdeg_add_btn);
			groupHolder.showAmountTxt = (TextView) groupHolder.firstMod.findViewById(R.id.afdeg_show_amount_textview);
			groupHolder.tePriceTxt = (TextView) groupHolder.firstMod.findViewById(R.id.afdeg_food_price_te);
			convertView.setTag(groupHolder);
		}else{
			groupHolder = (GroupViewHolder) convertView.getTag();
		}
		// The row is filled and its listeners attached only when CheckUtils.checkObj accepts
		// prodDtl; otherwise a recycled view keeps its old content.
		if (CheckUtils.checkObj(prodDtl)) {
			groupHolder.firstMod.setVisibility(View.VISIBLE);
			String tmpStr = resources.getString(R.string.merlist_item_cur_price);
			tmpStr = String.format(tmpStr, prodDtl.getCurMny());
			groupHolder.curMnyTxt.setText(tmpStr);
			// A nonzero preferential price shows as ¥ plus the amount, so 12.5 gives ¥12.5, and
			// the regular price is struck through. setFlags(0) on the other branch clears a strike
			// left over from a recycled view.
			if (prodDtl.getPrefMny() != 0) {
				groupHolder.tePriceTxt.setVisibility(View.VISIBLE);
				String teStr = new StringBuffer("¥")
						.append(prodDtl.getPrefMny()).toString();
				groupHolder.tePriceTxt.setText(teStr);
				groupHolder.curMnyTxt.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
			} else {
				groupHolder.tePriceTxt.setVisibility(View.GONE);
				groupHolder.curMnyTxt.getPaint().setFlags(0);
			}
			
			//事件监听
			setGroupListener(groupPosition, groupHolder);
		}
		
		return convertView;
	}

	/**
	 * Rows are recycled through the ChildViewHolder tag, so the count, visibility, size and paint
	 * flags are all reset on every bind.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ChildViewHolder childViewHolder;
		if (convertView == null) {
			childViewHolder = new ChildViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_exlistview_item,
					null);
			childViewHolder.prodNameTxt = (TextView) convertView.findViewById(R.id.aei_prod_name_txt);
			childViewHolder.cReductionBtn = (Button) convertView.findViewById(R.id.aei_surplus_btn);
			childViewHolder.cAddbtn = (Button) convertView.findViewById(R.id.aei_add_btn);
			childViewHolder.cShowAmountTxt = (TextView) convertView.findViewById(R.id.aei_show_amount_textview);
			childViewHolder.prodPriceTxt = (TextView) convertView.findViewById(R.id.aei_prod_price_txt);
			childViewHolder.prodPriceTxtTe = (TextView) convertView.findViewById(R.id.aei_prod_price_txt_te);
			convertView.setTag(childViewHolder);
		}else{
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}
	
		
		final ProdStd prodStd = prodDtl.getProdStd().get(childPosition);

		// Reads this spec's quantity from the shared map, falling back to 0 when an entry is
		// missing. A count of 0 hides both the minus button and the count.
		int count = 0;
		if (childListMap != null && childListMap.get(groupPosition)!=null && childListMap.get(groupPosition).get(childPosition) != null) {
			count = childListMap.get(groupPosition).get(childPosition);
		}
		
		childViewHolder.cShowAmountTxt.setText(String.valueOf(count));
		
		if (count > 0) {
			childViewHolder.cReductionBtn.setVisibility(View.VISIBLE);
			childViewHolder.cShowAmountTxt.setVisibility(View.VISIBLE);
		}else{
			childViewHolder.cReductionBtn.setVisibility(View.GONE);
			childViewHolder.cShowAmountTxt.setVisibility(View.GONE);
		}
		
		// Listeners are rebound on every bind because a recycled row may have shown another spec,
		// and the closures capture this spec and its position.
		setChildListener(groupPosition, childPosition, childViewHolder, prodDtl, prodStd);
		
		childViewHolder.prodNameTxt.setText(prodStd.getStdName());
		
		
		// With a preferential price, the row shows ¥ plus that price and the regular price shrinks
		// to 12sp with a strike. Without one, the regular price is 14sp and its paint flags are
		// cleared.
		if (prodStd.getPrefMny() != 0) {
			childViewHolder.prodPriceTxtTe.setVisibility(View.VISIBLE);
			String teStr = new StringBuffer("¥").append(prodStd.getPrefMny()).toString();
			childViewHolder.prodPriceTxtTe.setText(teStr);
			String tmp = resources.getString(R.string.merlist_item_cur_price);
			tmp = String.format(tmp, prodStd.getStdCurMny());
			childViewHolder.prodPriceTxt.setText(tmp);
			childViewHolder.prodPriceTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			childViewHolder.prodPriceTxt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
		}else{
			childViewHolder.prodPriceTxtTe.setVisibility(View.GONE);
			String tmp = resources.getString(R.string.merlist_item_cur_price);
			tmp = String.format(tmp, prodStd.getStdCurMny());
			childViewHolder.prodPriceTxt.setText(tmp);
			childViewHolder.prodPriceTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			childViewHolder.prodPriceTxt.getPaint().setFlags(0);
		}
		
		return convertView;
	}
	
	/**
	 * Caches the group row's views, looked up under firstMod, so findViewById runs once per
	 * inflated row.
	 */
	private class GroupViewHolder{
		RelativeLayout firstMod;
		TextView curMnyTxt;
		Button reductionBtn;
		Button addBtn;
		TextView showAmountTxt;
		TextView tePriceTxt;
	}
	
	/**
	 * Caches the child row's views; the click handlers look up their sibling views again through
	 * the clicked button's parent.
	 */
	private class ChildViewHolder{
		TextView prodNameTxt;
		Button cReductionBtn;
		Button cAddbtn;
		TextView cShowAmountTxt;
		TextView prodPriceTxt;
		TextView prodPriceTxtTe;
	}
	
	/**
	 * Only group 0 exists. The count display follows groupCount, and the add button's icon and
	 * action depend on whether the product has more than one spec.
	 */
	private void setGroupListener(final int groupPosition, GroupViewHolder groupHolder){
		if (groupPosition == 0) {
			int count = groupCount;
			if (count > 0) {
				groupHolder.reductionBtn.setVisibility(View.VISIBLE);
				groupHolder.showAmountTxt.setVisibility(View.VISIBLE);
				groupHolder.showAmountTxt.setText(String.valueOf(count));
			}else{
				groupHolder.reductionBtn.setVisibility(View.GONE);
				groupHolder.showAmountTxt.setVisibility(View.GONE);
			}
			// status is only read here, so the icon change from an expand or collapse click
			// appears only after the group row is bound again.
			if (status && prodDtl.getProdStd() != null
					&& prodDtl.getProdStd().size() > 1) { // 多规格且已展开时显示收起图标，否则显示添加图标
				groupHolder.addBtn.setBackgroundResource(R.drawable.btn_reduction_select);
			}else{
				groupHolder.addBtn.setBackgroundResource(R.drawable.btn_add_select);
			}
			
			// For a multi-spec product, the add button only asks the listener to expand or
			// collapse. The minus button gets no listener and stays hidden, because initDatas set
			// groupCount to 0.
			if ( prodDtl.getProdStd() != null && prodDtl.getProdStd().size() > 1) { //如果商品不是单规格，展开
				groupHolder.addBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						status = fdExListListener.onAddBtnClick(groupPosition);
					}
				});
			}else{ //商品是单规格商品，点击add将数量+1
				groupHolder.addBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The buttons and the count share one LinearLayout parent, so the clicked
						// view's parent is searched to reach this row's sibling views.
						LinearLayout surplusMod = (LinearLayout) v.getParent();
						Button reductionBtn  = (Button) surplusMod.findViewById(R.id.afdeg_surplus_btn);
						TextView showAmountTxt  = (TextView) surplusMod.findViewById(R.id.afdeg_show_amount_textview);
						if(prodDtl.getProdStd() != null && prodDtl.getProdStd().size() > 0){
							ProdStd prodStd = prodDtl.getProdStd().get(0);
							int storeNum = prodStd.getStdStoreNum();
							int count = groupCount;
							count++;
							// Stock caps the quantity. With stdStoreNum 3 and groupCount 3, count
							// becomes 4, so only the toast shows and nothing changes.
							if (count > storeNum) {
								Utils.showToast(context,resources.getString(R.string.store_num_unadd_tips));
							}else{
								reductionBtn.setVisibility(View.VISIBLE);
								showAmountTxt.setVisibility(View.VISIBLE);
								// groupCount changes before the request and the callback, so a
								// later server failure leaves the local count at its new value.
								groupCount = count;
								showAmountTxt.setText(String.valueOf(count));
								
								
								//将单规格+1，向服务器请求
								reqOptProdGroup(prodDtl, "1");

								//刷新UI和购物车
								fdRefreshViewDatasListener.onExItemClick(prodDtl.getProdId(),
										prodStd.getStdId(), "1", prodStd.getStdName(), prodStd);
							}
						}
					}
				});
				
				//-1
				groupHolder.reductionBtn
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							LinearLayout surplusMod = (LinearLayout) v.getParent();
							Button reductionBtn  = (Button) surplusMod.findViewById(R.id.afdeg_surplus_btn);
							TextView showAmountTxt  = (TextView) surplusMod.findViewById(R.id.afdeg_show_amount_textview);
							// The count is clamped at 0: starting from 0 it stays 0, yet the "3"
							// request and the callback below still run.
							int count = groupCount;
							count--;
							if (count < 0) {
								count = 0;
							}
							if(count > 0){
								reductionBtn.setVisibility(View.VISIBLE);
								showAmountTxt.setVisibility(View.VISIBLE);
							}else{
								reductionBtn.setVisibility(View.GONE);
								showAmountTxt.setVisibility(View.GONE);
							}
							showAmountTxt.setText(String.valueOf(count));
							groupCount = count;
							
							//向服务器发送信息
							reqOptProdGroup(prodDtl, "3");
							
							/**
							 * 购物车处理
							 */
							if(prodDtl.getProdStd() != null && prodDtl.getProdStd().size() > 0){
								ProdStd prodStd = prodDtl.getProdStd().get(0);
								fdRefreshViewDatasListener.onExItemClick(prodDtl.getProdId(), prodStd.getStdId(), "3", prodStd.getStdName(), prodStd);
							}
						}
					});
			}
		}
	
	}
	
	/**
	 * Child +1 and -1 work on childListMap.get(groupPosition), keyed by childPosition. Unboxing
	 * the count needs an entry for every spec index, which initDatas supplies for multi-spec
	 * products.
	 */
	private void setChildListener(final int groupPosition, final int childPosition, ChildViewHolder childViewHolder, 
			final ProdDtl prodDtl, final ProdStd prodStd){
		//+1
		childViewHolder.cAddbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinearLayout surplusMod = (LinearLayout) v.getParent();
				Button reductionBtn  = (Button) surplusMod.findViewById(R.id.aei_surplus_btn);
				TextView showAmountTxt  = (TextView) surplusMod.findViewById(R.id.aei_show_amount_textview);
				int count = childListMap.get(groupPosition).get(childPosition);
				count++;
				
				int stdStoreNum = prodStd.getStdStoreNum();
				
				// For example, with stdStoreNum 2 and a current count of 2, count becomes 3, so
				// only the toast shows.
				if (count > stdStoreNum) {
					Utils.showToast(context,resources.getString(R.string.store_num_unadd_tips));
				}else{
					reductionBtn.setVisibility(View.VISIBLE);
					showAmountTxt.setVisibility(View.VISIBLE);
					
					// The shared map is written before the request, so a later bind of this row
					// shows the new count.
					childListMap.get(groupPosition).put(childPosition,count);
					showAmountTxt.setText(String.valueOf(count));
					
					
					reqOptProdChild(prodDtl, prodStd, "1");
					
					/**
					 * 刷新购物车和UI
					 */
					fdRefreshViewDatasListener.onExItemClick(prodDtl.getProdId(),
							prodStd.getStdId(), "1", prodStd.getStdName(), prodStd);
				}
			}
		});

		//-1
		childViewHolder.cReductionBtn
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LinearLayout surplusMod = (LinearLayout) v.getParent();
					Button reductionBtn  = (Button) surplusMod.findViewById(R.id.aei_surplus_btn);
					TextView showAmountTxt  = (TextView) surplusMod.findViewById(R.id.aei_show_amount_textview);
					// Uses the same clamp at 0 as the group minus button, and the request and
					// callback run even when the count stays 0.
					int count = childListMap.get(groupPosition).get(childPosition);
					count--;
					if (count < 0) {
						count = 0;
					}
					if(count > 0){
						reductionBtn.setVisibility(View.VISIBLE);
						showAmountTxt.setVisibility(View.VISIBLE);
					}else{
						reductionBtn.setVisibility(View.GONE);
						showAmountTxt.setVisibility(View.GONE);
					}
					showAmountTxt.setText(String.valueOf(count));
					childListMap.get(groupPosition).put(childPosition,count);
					reqOptProdChild(prodDtl, prodStd, "3");
					
					
					/**
					 * 刷新购物车和UI
					 */
					fdRefreshViewDatasListener.onExItemClick(prodDtl.getProdId(),
							prodStd.getStdId(), "3", prodStd.getStdName(), prodStd);
					
				}
			});
	}
	
	/**
	 * 商品的+或-
	 * @param pd
	 */
	private void reqOptProdGroup(ProdDtl pd, String flag) {
		// Builds one otos_chat_prod_mgr request for the product's first spec, with oper set to
		// flag ("1" adds, "3" subtracts) and a quantity of 1 per click.
		ChatProdMgrReq req = new ChatProdMgrReq();
		req.setServiceName("otos_chat_prod_mgr");
		ChatProdMgrParams params = new ChatProdMgrParams();
		params.setOper(flag);
		params.setUcode(app.getImei());
		params.setUserId(Utils.getUserId(context));
		
		// A missing user, name or phone number becomes an empty string, so the user name and phone
		// fields are always filled.
		User u = Utils.getUser(context);
		if( u != null && u.getUsername() != null ){
			params.setUserName(u.getUsername()); 
		}else{
			params.setUserName(""); 
		}
		
		if( u != null && u.getTele() != null ){
			params.setUserTel(u.getTele());
		}else{
			params.setUserTel("");
		}
			
        List< ProdItem > prodItems = new ArrayList< ProdItem >();
        ProdItem pi = new ProdItem();
        pi.setMerId(merId);
        
        pi.setProdNum( 1 );
        
        List< ProdStd > prodStds = pd.getProdStd();
        // Falls back to the fixed spec id std14 when the product has no specs.
        if( prodStds != null && prodStds.size() > 0 ) {
        	pi.setStdId( prodStds.get( 0 ).getStdId() );
        } else {
        	pi.setStdId( "std14" );
        }
        
        prodItems.add( pi );
		
		params.setProdList(prodItems);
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
			}
		};
		
		// A return code other than 000000 only shows a failure toast, and network errors are only
		// logged. The local count and the refresh callback have already run and are not reverted.
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				app.getLog().error("reqAddProd-response:" + response.toString());
				ChatProdMgrRes res = gsonUtil.strToObj(response.toString(),
						ChatProdMgrRes.class);
				if ( !"000000".equals(res.getReturnCode())) {
					Utils.showToast(app,
							resources.getString(R.string.error_mer_opt_fail));
				}
			}
		};
		app.getLog().error("reqAddProd-reqJson:" + reqJson.toString());
		vollyUitl.doJsonObjRequest(context, HttpConstants.SERVER_ADDRESS, reqJson,
				listener, errorListener);
	}
	
	/**
	 * 商品的+或-
	 * @param prodDtl
	 * @param prodStd
	 */
	private void reqOptProdChild(ProdDtl prodDtl, ProdStd prodStd, String flag) {
		// Sends the same request as reqOptProdGroup, but uses the given spec's id; the child row
		// buttons call this.
		ChatProdMgrReq req = new ChatProdMgrReq();
		req.setServiceName("otos_chat_prod_mgr");
		ChatProdMgrParams params = new ChatProdMgrParams();
		params.setOper(flag);
		params.setUcode(app.getImei());
		params.setUserId(Utils.getUserId(context));
		
		User u = Utils.getUser(context);
		if( u != null && u.getUsername() != null ){
			params.setUserName(u.getUsername()); 
		}else{
			params.setUserName(""); 
		}
		
		if( u != null && u.getTele() != null ){
			params.setUserTel(u.getTele());
		}else{
			params.setUserTel("");
		}
			
        List< ProdItem > prodItems = new ArrayList< ProdItem >();
        ProdItem pi = new ProdItem();
        pi.setMerId(merId);
        
        pi.setProdNum( 1 );
        
        // Each child request names the spec of the row that was clicked, not the product's first
        // spec.
        pi.setStdId( prodStd.getStdId() );
        
        prodItems.add( pi );
		
		params.setProdList(prodItems);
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
			}
		};
		
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				app.getLog().error("reqAddProd-response:" + response.toString());
				ChatProdMgrRes res = gsonUtil.strToObj(response.toString(),
						ChatProdMgrRes.class);
				if (!"000000".equals(res.getReturnCode())) {
					Utils.showToast(app,
							resources.getString(R.string.error_mer_opt_fail));
				}
			}
		};
		app.getLog().error("reqAddProd-reqJson:" + reqJson.toString());
		vollyUitl.doJsonObjRequest(context, HttpConstants.SERVER_ADDRESS, reqJson,
				listener, errorListener);
	
	}

	public String getProdTypeId() {
		return prodTypeId;
	}

	public void setProdTypeId(String prodTypeId) {
		this.prodTypeId = prodTypeId;
	}

	public FoodDetailsExListListener getFdExListListener() {
		return fdExListListener;
	}

	/**
	 * Needed before multi-spec group clicks; onAddBtnClick's return value drives the add button's
	 * icon.
	 */
	public void setFdExListListener(FoodDetailsExListListener fdExListListener) {
		this.fdExListListener = fdExListListener;
	}
	
}
