/*
 * Backs an expandable list of one merchant's dishes: each group row is a dish and each child row
 * is one of that dish's specs. Selected quantities live in the adapter: maps holds one count per
 * group, used when a dish has at most one spec, and childListMap holds one count per spec for
 * dishes with several. Each plus or minus press updates that count and the row, posts a cart
 * change to the server, and reports it through RefreshViewDatasListener. For multi-spec dishes the
 * plus button instead asks FoodExListListener to expand or collapse the specs and stores the
 * answer in mapStatus. Both listeners must be set before rows are tapped, and setDatas rebuilds
 * every count from the new list.
 */
package com.bradavo.cqtordermeal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.bradavo.cqtordermeal.activity.LoginOrRegisterActivity;
import com.bradavo.cqtordermeal.app.CqtOrderMealApplication;
import com.bradavo.cqtordermeal.http.volley.CqtVolleyUtil;
import com.bradavo.cqtordermeal.image.imageloader.CqtImageLoader;
import com.bradavo.cqtordermeal.model.User;
import com.bradavo.cqtordermeal.model.request.ChatProdMgrParams;
import com.bradavo.cqtordermeal.model.request.ChatProdMgrReq;
import com.bradavo.cqtordermeal.model.request.ProdItem;
import com.bradavo.cqtordermeal.model.request.favorites.CollectParams;
import com.bradavo.cqtordermeal.model.request.favorites.CollectReq;
import com.bradavo.cqtordermeal.model.respose.ChatProdMgrRes;
import com.bradavo.cqtordermeal.model.respose.MerItem;
import com.bradavo.cqtordermeal.model.respose.MerProdItem;
import com.bradavo.cqtordermeal.model.respose.ProdStd;
import com.bradavo.cqtordermeal.model.respose.ResponseBase;
import com.bradavo.cqtordermeal.util.Constant;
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
 * Group rows are inflated without a parent and positions are used as keys in HashMaps, hence the
 * suppressed lint checks.
 */
@SuppressLint({ "InflateParams", "UseSparseArrays" })
public class FoodExListAdapter extends BaseExpandableListAdapter {

	// Sent as the prodCancleCollect value of the favourite request; also compared in the response
	// to decide which icon to show.
	private final String COLLECT_OK = "1";// 收藏
	private final String COLLECT_NO = "2";// 取消收藏
	// Cleared when a favourite request starts and set again in both its success and error
	// callbacks, so taps on any heart are ignored while one request is in flight.
	private boolean CLOCK_FAV = true;// 防连点
	Context context;
	CqtOrderMealApplication app;
	CqtVolleyUtil vollyUitl;
	GsonUtil gsonUtil;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	List<MerProdItem> datas;
	OnGroupClickListener groupClickListener;
	MerItem merItem;
	Resources resources;
	private String prodTypeId;
	int[] imgWidthAndHeight;
	// Selected count per group position; for a dish with several specs it stays 0 and the real
	// counts sit in childListMap.
	Map<Integer, Integer> maps = null;
	// Indexed by group position; each entry maps spec index to count and is empty for dishes with
	// zero or one spec.
	List<Map<Integer, Integer>> childListMap = null;
	// Whether each multi-spec group's spec list is currently open, as last reported by
	// FoodExListListener.onAddBtnClick.
	Map<Integer, Boolean> mapStatus = null;
	FoodExListListener felExListListener;
	RefreshViewDatasListener refreshViewDatasListener;
	// 自定义接口
	public interface FoodExListListener{
		/**
		 * Returns the new open state of that group's specs; the adapter stores it in mapStatus.
		 */
		boolean onAddBtnClick(int groupPosition);
		void onGroupItemClick(View view, int groupPosition);
		// 取消选中规格
		void collapse(int groupPosition);
	}
	public Map<Integer, Boolean> getMapStatus() {
		return mapStatus;
	}
	public void setMapStatus(Map<Integer, Boolean> mapStatus) {
		this.mapStatus = mapStatus;
	}

	OnClickListener addListener;
	
	// Seeds counts from the server's cart totals. Example: specs of sizes 3, 1 and none give maps
	// {0:0, 1:n, 2:0}, where n is the single spec's chatTotalNum, and childListMap [{0:a,1:b,2:c},
	// {}, {}]. One map is added for every group, even an empty one, so childListMap indices stay
	// aligned with group positions.
	private void initDatas(List<MerProdItem> datas){
		// 初始化各组及各规格的已选数量
		maps = new HashMap<Integer, Integer>();
		childListMap = new ArrayList<Map<Integer,Integer>>();
		for (int i = 0; i < datas.size(); i++) {
			Map<Integer, Integer> tmpMap = new HashMap<Integer, Integer>();
			List<ProdStd> tmpProdStds = datas.get(i).getProdStd();
			// More than one spec: the group count is unused, so only per-spec counts are filled.
			if(tmpProdStds !=null && tmpProdStds.size()>1){
				maps.put(i, 0);
				for (int j = 0;j < tmpProdStds.size(); j++) {
					tmpMap.put(j, tmpProdStds.get(j).getChatTotalNum());
				}
			}else if(tmpProdStds !=null && tmpProdStds.size()>0){
				maps.put(i, datas.get(i).getProdStd().get(0).getChatTotalNum());
			}else{
				maps.put(i, 0);
			}
			childListMap.add(tmpMap);
		}
	}
	
    // imgWidthAndHeight is read as [width, height]; the height sizes the dish image and half the
    // width sizes the name column. Counts are built here, so datas must not be null.
    public FoodExListAdapter(Context c,int[] imgWidthAndHeight,List<MerProdItem> datas,final MerItem merItem,String prodTypeId){
    	this.context = c;
    	this.app = (CqtOrderMealApplication) c.getApplicationContext();
    	this.vollyUitl = CqtVolleyUtil.getInstance();
    	this.gsonUtil = GsonUtil.getInstance();
    	this.imageLoader = CqtImageLoader.getInstance().getImageLoader(c);
    	// Images are cached in memory and on disk and decoded as RGB_565 with power-of-two
    	// downsampling; a missing or failed image shows the list item background instead.
    	this.options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.showImageForEmptyUri(R.drawable.mer_list_item_bg)
				.showImageOnFail(R.drawable.mer_list_item_bg)
				.delayBeforeLoading(0)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.datas = datas;
		this.merItem = merItem;
		resources = c.getResources();
		this.prodTypeId = prodTypeId;
		this.imgWidthAndHeight = imgWidthAndHeight;
		initDatas(datas);
    }
    
    public FoodExListListener getFelExListListener() {
		return felExListListener;
	}

	public void setFelExListListener(FoodExListListener felExListListener) {
		this.felExListListener = felExListListener;
	}

	@Override
	public int getGroupCount() {
		return datas.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Child count is the dish's spec list size, so a single-spec dish reports one child.
		return datas.get(groupPosition).getProdStd().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return datas.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return datas.get(groupPosition).getProdStd().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions; with hasStableIds false the list does not rely on them
		// surviving data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    	GroupViewHolder groupHolder;
		if (convertView == null) {
			// ----父项------
			groupHolder = new GroupViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_food_exlist_group, null);
			groupHolder.rootLayout = (LinearLayout) convertView.findViewById(R.id.afeg_root);
			groupHolder.dztjIcon = (ImageView) convertView.findViewById(R.id.afeg_dztj);
			groupHolder.bgView = (ImageView) convertView.findViewById(R.id.afeg_food_bg);// 背景图
			groupHolder.nameTxt = (TextView) convertView.findViewById(R.id.afeg_food_name);// 名称
			groupHolder.curMnyTxt = (TextView) convertView.findViewById(R.id.afeg_food_price);// 现价
			groupHolder.monSaleNumTxt = (TextView) convertView.findViewById(R.id.afeg_food_sales);// 月销量
			groupHolder.storeNumTxt = (TextView) convertView.findViewById(R.id.afeg_food_inventory);// 库存
			groupHolder.reductionBtn = (Button) convertView.findViewById(R.id.afeg_surplus_btn);// 减
			groupHolder.addBtn = (Button) convertView.findViewById(R.id.afeg_add_btn);// 加
			groupHolder.showAmountTxt = (TextView) convertView.findViewById(R.id.afeg_show_amount_textview);// 展示结果
			groupHolder.xpIcon = (ImageView) convertView.findViewById(R.id.afeg_xp);// 新品
			groupHolder.favBtn = (ImageView) convertView.findViewById(R.id.afeg_fav_btn);// 收藏
			groupHolder.tePriceTxt = (TextView) convertView.findViewById(R.id.afeg_food_price_te);// 特价
			groupHolder.favBtnMod = (LinearLayout) convertView.findViewById(R.id.afeg_fav_btn_mod);
			convertView.setTag(groupHolder);
		} else {
			// Recycled row: reuse the holder stored in its tag instead of looking up views again.
			groupHolder = (GroupViewHolder) convertView.getTag();
		}
		final MerProdItem prodItem = datas.get(groupPosition);

		// Captured for the favourite callback, which later updates datas at this position.
		final int pos = groupPosition;
		
		groupHolder.nameTxt.setText(prodItem.getProdName());// 名称

		String tmpStr = resources.getString(R.string.merlist_item_cur_price);
		// The string resource is a format pattern; the price is substituted into it.
		tmpStr = String.format(tmpStr, prodItem.getCurMny());
		groupHolder.curMnyTxt.setText(tmpStr);// 现价

		tmpStr = resources.getString(R.string.merlist_item_mon_sale_num);
		tmpStr = String.format(tmpStr, prodItem.getMonSaleNum());
		groupHolder.monSaleNumTxt.setText(tmpStr);// 月销量

		// The make-time text goes into the view held as storeNumTxt.
		tmpStr = resources.getString(R.string.merlist_item_make_time);
		tmpStr = String.format(tmpStr, prodItem.getProdMakeTime());
		groupHolder.storeNumTxt.setText(tmpStr);// 制作时间

		if ("1".equals(prodItem.getMerRcmStatus())) {// 是否推荐(1是，0否)
			groupHolder.dztjIcon.setVisibility(View.VISIBLE);
		} else {
			groupHolder.dztjIcon.setVisibility(View.GONE);
		}
		if ("1".equals(prodItem.getNewStatus())) {// 是否新品(1是，0否)
			groupHolder.xpIcon.setVisibility(View.VISIBLE);
		} else {
			groupHolder.xpIcon.setVisibility(View.GONE);
		}
		// A non-zero preferential price shows it next to the current price and strikes the current
		// price through.
		if (prodItem.getPrefMny() != 0) {// 特价
			groupHolder.tePriceTxt.setVisibility(View.VISIBLE);
			String teStr = new StringBuffer("¥").append(prodItem.getPrefMny()).toString();
			groupHolder.tePriceTxt.setText(teStr);
			// 加删除线
			groupHolder.curMnyTxt.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			groupHolder.tePriceTxt.setVisibility(View.GONE);
			// 去除删除线
			groupHolder.curMnyTxt.getPaint().setFlags(0);
		}
		if (Constant.FLAG_COLLECT.equals(prodItem.getCollectFlag())) {// 是否收藏(1是，0否)
			groupHolder.favBtn.setBackgroundResource(R.drawable.btn_fav_pressed);
		} else {
			groupHolder.favBtn.setBackgroundResource(R.drawable.btn_fav_normal);
		}

		// 设置宽高
		RelativeLayout.LayoutParams imgLayoutParam = (RelativeLayout.LayoutParams) groupHolder.bgView.getLayoutParams();
		imgLayoutParam.height = imgWidthAndHeight[1];
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) groupHolder.nameTxt.getLayoutParams();
		param.width = imgWidthAndHeight[0] / 2;
		// 设置背景图
		imageLoader.displayImage(prodItem.getProdImg(), groupHolder.bgView,options);
		// 收藏
		groupHolder.favBtnMod.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判定是否登录
				if (null != Utils.getUser(context)) {
					if (CLOCK_FAV) {
						CLOCK_FAV = false;
						// The current collect flag picks the action: collected dishes are
						// un-collected, anything else is collected.
						if (Constant.FLAG_COLLECT.equals(prodItem.getCollectFlag())) {// 是否收藏(1是，0否)
							reqCollect(prodItem.getProdId(), COLLECT_NO,pos,v);// 取消收藏
						} else {
							reqCollect(prodItem.getProdId(), COLLECT_OK,pos,v);// 收藏
						}
					}
				} else {
					Intent intent = new Intent();
					intent.setClass(context, LoginOrRegisterActivity.class);
					context.startActivity(intent);
				}
			}
		});
		// 加减
		setGroupListener(groupPosition, groupHolder, prodItem);
		return convertView;
	}

	private void setBtnBg(GroupViewHolder groupHolder) {
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder childViewHolder;
		if (convertView == null) {
			// ----子项----
			childViewHolder = new ChildViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_exlistview_item, null);
			childViewHolder.prodNameTxt = (TextView) convertView.findViewById(R.id.aei_prod_name_txt);
			childViewHolder.cReductionBtn = (Button) convertView.findViewById(R.id.aei_surplus_btn);// 减
			childViewHolder.cAddbtn = (Button) convertView.findViewById(R.id.aei_add_btn);// 加
			childViewHolder.cShowAmountTxt = (TextView) convertView.findViewById(R.id.aei_show_amount_textview);
			childViewHolder.prodPriceTxt = (TextView) convertView.findViewById(R.id.aei_prod_price_txt);
			childViewHolder.prodPriceTxtTe = (TextView) convertView.findViewById(R.id.aei_prod_price_txt_te);
			convertView.setTag(childViewHolder);
		} else {
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}
		final MerProdItem prodItem = datas.get(groupPosition);
		final ProdStd prodStd = prodItem.getProdStd().get(childPosition);

		// Defaults to 0 when no count is stored, such as the empty map kept for a dish with at
		// most one spec.
		int count = 0;
		if(childListMap !=null){
			if(childListMap.get(groupPosition) != null){
				if(childListMap.get(groupPosition).get(childPosition) != null){
					count = childListMap.get(groupPosition).get(childPosition);
				}
			}
		}

		childViewHolder.cShowAmountTxt.setText(String.valueOf(count));

		// Minus button and number are shown only when at least one of this spec is chosen.
		if(count>0){
			childViewHolder.cReductionBtn.setVisibility(View.VISIBLE);
			childViewHolder.cShowAmountTxt.setVisibility(View.VISIBLE);
		}else{
			childViewHolder.cReductionBtn.setVisibility(View.GONE);
			childViewHolder.cShowAmountTxt.setVisibility(View.GONE);
		}
		setChildListener(groupPosition, childPosition, childViewHolder,
				prodItem, prodStd);
		childViewHolder.prodNameTxt.setText(prodStd.getStdName());
		// A preferential spec price shows that price and shrinks the regular price to 12sp with a
		// strike-through; otherwise the regular price is 14sp and plain.
		if (prodStd.getPrefMny() != 0) {// 是否特价
			childViewHolder.prodPriceTxtTe.setVisibility(View.VISIBLE);
			String teStr = new StringBuffer("¥").append(prodStd.getPrefMny()).toString();
			childViewHolder.prodPriceTxtTe.setText(teStr);
			String tmp = resources.getString(R.string.merlist_item_cur_price);
			tmp = String.format(tmp, prodStd.getStdCurMny());
			childViewHolder.prodPriceTxt.setText(tmp);
			childViewHolder.prodPriceTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,
							12F);
			// 加删除线
			childViewHolder.prodPriceTxt.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			childViewHolder.prodPriceTxtTe.setVisibility(View.GONE);
			String tmp = resources.getString(R.string.merlist_item_cur_price);
			tmp = String.format(tmp, prodStd.getStdCurMny());
			childViewHolder.prodPriceTxt.setText(tmp);
			childViewHolder.prodPriceTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					14F);

			// 去除删除线
			childViewHolder.prodPriceTxt.getPaint().setFlags(0);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Spec rows react only through their buttons, so the row itself is not selectable.
		return false;
	}

	private class GroupViewHolder {
		ImageView bgView;// 背景图
		ImageView dztjIcon;// 店长推荐
		TextView nameTxt;// 名称
		TextView curMnyTxt;// 现价
		TextView monSaleNumTxt;// 月销量
		TextView storeNumTxt;// 库存
		Button reductionBtn;// 减
		Button addBtn;// 加
		TextView showAmountTxt;// 展示结果
		ImageView xpIcon;// 新品
		ImageView favBtn;// 收藏
		TextView tePriceTxt;// 特价
		LinearLayout rootLayout;
		LinearLayout favBtnMod;
	}
	private class ChildViewHolder{
		TextView prodNameTxt;// 比如:*1四川蛋烤肠主食血糯米
		Button cReductionBtn;// 减
		Button cAddbtn;// 加
		TextView cShowAmountTxt;// 展示结果
		TextView prodPriceTxt;// 原价
		TextView prodPriceTxtTe;// 特价
	}
	// Restores the row's count display and wires the plus, minus and image taps. The count comes
	// from maps, so initDatas must have run for this position.
	private void setGroupListener(final int groupPosition,
			final GroupViewHolder groupHolder, final MerProdItem prodItem) {
		// 设置或重置上次的减号和数量相关属性
		int count = maps.get(groupPosition);
		// 上次展示的数量
		if(count > 0){
			groupHolder.reductionBtn.setVisibility(View.VISIBLE);
			groupHolder.showAmountTxt.setVisibility(View.VISIBLE);
			groupHolder.showAmountTxt.setText(String.valueOf(count));
		}else{	// 没有采购数量
			groupHolder.reductionBtn.setVisibility(View.GONE);
			groupHolder.showAmountTxt.setVisibility(View.GONE);
		}
		boolean status = false;
		// An empty or missing mapStatus means no group is open.
		if(mapStatus !=null && mapStatus.size()>0){
			status = mapStatus.get(groupPosition);
		}
		// 规格是否选中
		if(status && prodItem.getProdStd() !=null && prodItem.getProdStd().size() > 1){
			groupHolder.addBtn.setBackgroundResource(R.drawable.btn_reduction_select);
		}else{
			groupHolder.addBtn.setBackgroundResource(R.drawable.btn_add_select);
		}
		// Several specs: plus only toggles the spec list through the outer listener; counts change
		// in the child rows.
		if(prodItem.getProdStd() !=null && prodItem.getProdStd().size() > 1){
			// 有多种规格时由外部展开规格列表
			groupHolder.addBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean status = felExListListener.onAddBtnClick(groupPosition);
					mapStatus.put(groupPosition, status);
				}
			});
		}else{
			// 只有一种默认规格
			groupHolder.addBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sibling views are found through the pressed button's parent, so plus, minus
					// and number must share one LinearLayout.
					LinearLayout surplusMod = (LinearLayout) v.getParent();
					Button reductionBtn = (Button) surplusMod.findViewById(R.id.afeg_surplus_btn);
					TextView showAmountTxt = (TextView) surplusMod.findViewById(R.id.afeg_show_amount_textview);
					if(prodItem.getProdStd() !=null && prodItem.getProdStd().size() > 0){
						// 只有一种默认规格
						ProdStd prodStd = prodItem.getProdStd().get(0);
						
						int storeNum = prodStd.getStdStoreNum();// 库存
						int count = maps.get(groupPosition);
						count++;
						// Stock check after incrementing. With stock 3 a count of 2 becomes 3 and
						// is kept; a count of 3 becomes 4, only a toast is shown and nothing is
						// stored or sent.
						if(count > storeNum){
							Utils.showToast(context, resources.getString(R.string.store_num_unadd_tips));
						}else{
							reductionBtn.setVisibility(View.VISIBLE);
							showAmountTxt.setVisibility(View.VISIBLE);
							maps.put(groupPosition, count);
							showAmountTxt.setText(String.valueOf(count));
							
							// Server call first, then the listener, both with operation "1" for
							// adding one item.
							reqOptProdGroup(prodItem, "1");
							refreshViewDatasListener.onExItemClick(prodTypeId, prodItem.getProdId(), prodStd.getStdId(), "1",prodItem.getProdName(),prodStd);
						}
					}
				}
			});
			groupHolder.reductionBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LinearLayout surplusMod = (LinearLayout) v.getParent();
					Button reductionBtn = (Button) surplusMod.findViewById(R.id.afeg_surplus_btn);
					TextView showAmountTxt = (TextView) surplusMod.findViewById(R.id.afeg_show_amount_textview);
					// Decrements and clamps at 0, then hides minus and number when nothing is
					// left.
					int count = maps.get(groupPosition);
					count--;
					if(count<0)count= 0;
					if(count>0){
						reductionBtn.setVisibility(View.VISIBLE);
						showAmountTxt.setVisibility(View.VISIBLE);
					}else{
						reductionBtn.setVisibility(View.GONE);
						showAmountTxt.setVisibility(View.GONE);
					}
					showAmountTxt.setText(String.valueOf(count));
					maps.put(groupPosition, count);
					
					// Operation "3" removes one; the request and listener call happen on every
					// press, even when the count was already 0 and stays 0.
					reqOptProdGroup(prodItem, "3");
					if(prodItem.getProdStd() !=null && prodItem.getProdStd().size() > 0){
						ProdStd prodStd = prodItem.getProdStd().get(0);
						refreshViewDatasListener.onExItemClick(prodTypeId, prodItem.getProdId(), prodStd.getStdId(), "3",prodItem.getProdName(),prodStd);
					}
				}
			});
		}
		
		// 设置菜品item点击事件
		groupHolder.bgView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				felExListListener.onGroupItemClick(view, groupPosition);
			}
		});
	}

	// Same add and remove flow as a single-spec dish, but the count lives in childListMap under
	// group and spec index and stock is checked against this spec.
	private void setChildListener(final int groupPosition,final int childPosition,final ChildViewHolder childViewHolder,final MerProdItem prodItem,final ProdStd prodStd) {
		childViewHolder.cAddbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LinearLayout surplusMod = (LinearLayout) v.getParent();
				Button reductionBtn = (Button) surplusMod.findViewById(R.id.aei_surplus_btn);
				TextView showAmountTxt = (TextView) surplusMod.findViewById(R.id.aei_show_amount_textview);
				// Reads the boxed count directly, so an entry for this spec must exist; initDatas
				// creates one for every spec of a multi-spec dish.
				int count = childListMap.get(groupPosition).get(childPosition);
				count++;
				int storeNum = prodStd.getStdStoreNum();// 库存
				// Rejected when one more would exceed this spec's stock; the count is left
				// unchanged.
				if(count>storeNum){
					Utils.showToast(context, resources.getString(R.string.store_num_unadd_tips));
				}else{
					reductionBtn.setVisibility(View.VISIBLE);
					showAmountTxt.setVisibility(View.VISIBLE);
					childListMap.get(groupPosition).put(childPosition, count);
					showAmountTxt.setText(String.valueOf(count));
					reqOptProdChild(prodItem, prodStd, "1");
					refreshViewDatasListener.onExItemClick(prodTypeId, prodItem.getProdId(), prodStd.getStdId(), "1",prodItem.getProdName(),prodStd);
				}
			}
		});
		childViewHolder.cReductionBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LinearLayout surplusMod = (LinearLayout) v.getParent();
				Button reductionBtn = (Button) surplusMod.findViewById(R.id.aei_surplus_btn);
				TextView showAmountTxt = (TextView) surplusMod.findViewById(R.id.aei_show_amount_textview);
				// Clamped at 0 like the group minus; the remove request is sent even when nothing
				// was left.
				int count = childListMap.get(groupPosition).get(childPosition);
				count--;
				if(count<0)count= 0;
				if(count>0){
					reductionBtn.setVisibility(View.VISIBLE);
					showAmountTxt.setVisibility(View.VISIBLE);
				}else{
					reductionBtn.setVisibility(View.GONE);
					showAmountTxt.setVisibility(View.GONE);
				}
				showAmountTxt.setText(String.valueOf(count));
				childListMap.get(groupPosition).put(childPosition, count);
				reqOptProdChild(prodItem, prodStd, "3");
				refreshViewDatasListener.onExItemClick(prodTypeId, prodItem.getProdId(), prodStd.getStdId(), "3",prodItem.getProdName(),prodStd);
			}
		});
	}
	
	/**
	 * 增减商品(组)
	 * @param prodItem
	 * @param flag
	 */
	private void reqOptProdGroup(MerProdItem prodItem,String flag) {
		// Builds a cart change for one unit of the dish under this merchant, sent as the cart
		// management service with flag as the operation.
		ChatProdMgrReq req = new ChatProdMgrReq();
		req.setServiceName("otos_chat_prod_mgr");
		ChatProdMgrParams params = new ChatProdMgrParams();
		params.setOper(flag);
		// The device IMEI from the application is sent as ucode alongside the user id.
		params.setUcode(app.getImei());
		params.setUserId(Utils.getUserId(context));
		User u = Utils.getUser(context);
		// Missing user or fields are sent as empty strings rather than left out.
		if(u !=null && u.getUsername()!=null){
			params.setUserName(u.getUsername());
		}else{
			params.setUserName("");
		}
		if(u !=null && u.getTele()!=null){
			params.setUserTel(u.getTele());
		}else{
			params.setUserTel("");
		}
		List<ProdItem> prodItems = new ArrayList<ProdItem>();
		ProdItem pi = new ProdItem();
		pi.setMerId(merItem.getMerId());
		pi.setProdNum(1);
		List<ProdStd> prodStds = prodItem.getProdStd();
		// The first spec's id is used; a dish without specs falls back to a fixed literal std id.
		if(prodStds !=null && prodStds.size()>0){
			pi.setStdId(prodStds.get(0).getStdId());
		}else{
			pi.setStdId("std14");
		}
		prodItems.add(pi);
		params.setProdList(prodItems);
		req.setParams(params);
		JSONObject reqJson = null;
		try {
			reqJson = gsonUtil.objToJsonObj(req);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 添加商品回调错误
		ErrorListener errorListener = new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				app.getLog().error("reqAddProd-error:" + error.getMessage());
			}
		};
		// 添加商品正确回调
		Listener<JSONObject> listener = new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				app.getLog().error("reqAddProd-response:" + response.toString());
				// The response is parsed into ChatProdMgrRes; any return code other than "000000"
				// shows a failure toast, and the local count already changed is left as it is.
				String returnCode = gsonUtil.strToObj(
						response.toString(), ChatProdMgrRes.class)
						.getReturnCode();
				if (!"000000".equals(returnCode)) {
					Utils.showToast(app,resources.getString(R.string.error_mer_opt_fail));
				}
			}
		};
		// Request, response and error are all logged at error level.
		app.getLog().error("reqAddProd-reqJson:" + reqJson.toString());
		vollyUitl.doJsonObjRequest(context,
				HttpConstants.SERVER_ADDRESS,
				reqJson, listener, errorListener);
	}
	
	/**
	 * 增减商品(规格)
	 * @param prodItem
	 * @param prodStd
	 * @param flag
	 */
	private void reqOptProdChild(MerProdItem prodItem,ProdStd prodStd,String flag) {
		// Same request as reqOptProdGroup except that the std id comes from the given spec instead
		// of the dish's first spec.
		ChatProdMgrReq req = new ChatProdMgrReq();
		req.setServiceName("otos_chat_prod_mgr");
		ChatProdMgrParams params = new ChatProdMgrParams();
		params.setOper(flag);
		params.setUcode(app.getImei());
		params.setUserId(Utils.getUserId(context));
		User u = Utils.getUser(context);
		if(u !=null && u.getUsername()!=null){
			params.setUserName(u.getUsername());
		}else{
			params.setUserName("");
		}
		if(u !=null && u.getTele()!=null){
			params.setUserTel(u.getTele());
		}else{
			params.setUserTel("");
		}
		List<ProdItem> prodItems = new ArrayList<ProdItem>();
		ProdItem pi = new ProdItem();
		pi.setMerId(merItem.getMerId());
		pi.setProdNum(1);
		pi.setStdId(prodStd.getStdId());
		prodItems.add(pi);
		params.setProdList(prodItems);
		req.setParams(params);
		JSONObject reqJson = null;
		try {
			reqJson = gsonUtil.objToJsonObj(req);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 添加商品回调错误
		ErrorListener errorListener = new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				app.getLog().error("reqAddProd-error:" + error.getMessage());
			}
		};
		// 添加商品正确回调
		Listener<JSONObject> listener = new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				app.getLog().error("reqAddProd-response:" + response.toString());
				String returnCode = gsonUtil.strToObj(
						response.toString(), ChatProdMgrRes.class)
						.getReturnCode();
				if (!"000000".equals(returnCode)) {
					Utils.showToast(app,resources.getString(R.string.error_mer_opt_fail));
				}
			}
		};
		app.getLog().error("reqAddProd-reqJson:" + reqJson.toString());
		// Sent to the shared server address; the service name in the body selects the operation.
		vollyUitl.doJsonObjRequest(context,
				HttpConstants.SERVER_ADDRESS,
				reqJson, listener, errorListener);
	}
	
	/**
	 * 收藏
	 * @param prodId 商品id
	 * @param flag 1收藏 2取消收藏
	 */
	private void reqCollect(final String prodId,final String flag,final int pos,final View v) {

		CollectReq req = new CollectReq();
		req.setServiceName("otos_prod_favorite_collect");
		CollectParams params = new CollectParams();
		params.setProdId(prodId);
		// flag passes straight through as the request's collect value: 1 collects, 2 cancels.
		params.setProdCancleCollect(flag);// 收藏1 取消2
		params.setUcode(app.getImei());
		params.setUserId(Utils.getUserId(context));
		req.setParams(params);
		JSONObject reqJson = null;
		try {
			reqJson = gsonUtil.objToJsonObj(req);
		}catch (JSONException e) {
			e.printStackTrace();
		}
		// 收藏回调错误
		ErrorListener errorListener = new ErrorListener() {
			@SuppressWarnings("static-access")
			@Override
			public void onErrorResponse(VolleyError error) {
				app.getLog().error("reqAddProd-error:" + error.getMessage());
				// Releasing the lock here too keeps a failed request from blocking later favourite
				// taps.
				CLOCK_FAV = true;
			}
		};
		// 收藏正确回调
		Listener<JSONObject> listener = new Listener<JSONObject>() {
			@SuppressWarnings("static-access")
			@Override
			public void onResponse(JSONObject response) {
				app.getLog().error("reqAddProd-response:" + response.toString());
				// Only the return code is read, by parsing into ResponseBase; "000000" counts as
				// success.
				String returnCode = gsonUtil.strToObj(
						response.toString(), ResponseBase.class)
						.getReturnCode();
				if ("000000".equals(returnCode)) {
					// The heart is found inside the tapped area, and the dish's collect flag is
					// updated so later binds and the next tap use the new state.
					ImageView btn = (ImageView) v.findViewById(R.id.afeg_fav_btn);
					if (COLLECT_OK.equals(flag)) {
						Utils.showToast(app, "收藏成功。");
						btn.setBackgroundResource(R.drawable.btn_fav_pressed);
						datas.get(pos).setCollectFlag(Constant.FLAG_COLLECT);
					} else {
						Utils.showToast(app, "取消收藏成功。");
						btn.setBackgroundResource(R.drawable.btn_fav_normal);
						datas.get(pos).setCollectFlag(Constant.FLAG_UNCOLLECT);
					}
				} else {
					Utils.showToast(app,resources.getString(R.string.error_mer_opt_fail));
				}
				// Unlocks after any parsed response, success or not.
				CLOCK_FAV = true;
			}
		};
		app.getLog().error("reqAddProd-reqJson:" + reqJson.toString());
		vollyUitl.doJsonObjRequest(context,
				HttpConstants.SERVER_ADDRESS,
				reqJson, listener, errorListener);
	}

	public List<MerProdItem> getDatas() {
		return datas;
	}

	// Replaces the list and rebuilds all counts from its cart totals, dropping local counts; it
	// does not call notifyDataSetChanged, and mapStatus is left unchanged.
	public void setDatas(List<MerProdItem> datas) {
		this.datas = datas;
		initDatas(datas);
	}
	
	public interface RefreshViewDatasListener{
		/**
		 * Called after each count change that is kept, with flag "1" for add or "3" for remove,
		 * plus the dish name and spec.
		 */
		void onExItemClick(String prodTypeId,String prodId,String stdId,String flag,String proName,ProdStd prodStd);
	}
	
	public RefreshViewDatasListener getRefreshViewDatasListener() {
		return refreshViewDatasListener;
	}

	public void setRefreshViewDatasListener(
			RefreshViewDatasListener refreshViewDatasListener) {
		this.refreshViewDatasListener = refreshViewDatasListener;
	}

	public String getProdTypeId() {
		return prodTypeId;
	}

	// Only changes the id passed to later RefreshViewDatasListener calls.
	public void setProdTypeId(String prodTypeId) {
		this.prodTypeId = prodTypeId;
	}
}
