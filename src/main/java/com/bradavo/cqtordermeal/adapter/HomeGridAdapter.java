/*
 * Binds a grid of option cells for one of three home-screen pickers, chosen by index: 1 shop
 * category, 2 sort order, 3 filter. Each cell is a map holding "itemId" and "itemText". getView
 * colours a cell orange on light gray when the application's stored selection for that picker
 * equals its position, and black on white otherwise. A click recolours the cell, reports the item
 * id through the OnTabClick callback and writes the position back to the application.
 * setOnTabClick must be called before any cell is clicked.
 */
package com.bradavo.cqtordermeal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradavo.cqtordermeal.app.CqtOrderMealApplication;
import com.bradavo.cqtordermeal.model.respose.MerTypeItem;
import com.bradavo.order.meal.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主页网格弹出选择菜单适配器
 * 
 */
@SuppressLint("UseSparseArrays")
public class HomeGridAdapter extends BaseAdapter {

	//商家类型实体集
	List<MerTypeItem> merTypeItems;
	//上下文
	Context context;
	//主程序入口
	CqtOrderMealApplication app;
	//资源
	Resources resources;
	//选中
	int selected;
	/*1--店铺分类gridview;2--排序方式gridview;3--筛选gridview*/
	int index;
	//店铺分类选中商家类型对象
	MerTypeItem selectMerTypeItem;
	//事件监听器回调
	HomeSearchModListAdapter.OnTabClick onTabClick;
	//数据集
	ArrayList<HashMap<String, Object>> datas;
	
	
	
	
	
	/**
	 * @param context
	 * @param datas
	 * @param selected
	 * @param index
	 */
	public HomeGridAdapter(Context context, ArrayList<HashMap<String, Object>> datas,int selected,int index) {
		super();
		this.context = context;
		// The application context is cast to CqtOrderMealApplication, which holds the shared
		// selection and sort state this adapter reads and writes.
		this.app=(CqtOrderMealApplication) context.getApplicationContext();
		this.resources=context.getResources();
		// selected is only logged and overwritten on click; highlighting reads the application's
		// stored positions instead.
		this.selected=selected;
		this.datas=datas;
		this.index=index;
	}
	
	
	public HomeSearchModListAdapter.OnTabClick getOnTabClick() {
		return onTabClick;
	}
	public void setOnTabClick(HomeSearchModListAdapter.OnTabClick onTabClick) {
		this.onTabClick = onTabClick;
	}


	@Override
	public int getCount() {
		return datas==null?0:datas.size();
	}

	@Override
	public Object getItem(int position) {
		// A null or empty list yields null; otherwise position must be within range.
		return datas==null||datas.size()==0?null:datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 方法说明：初始化选择菜单和事件监听器
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HomeGridViewHold viewHold;
		final int pos=position;
		// A cell is inflated only when no recycled view is offered; the holder in the tag saves
		// repeated findViewById calls.
		if (convertView == null) {
			viewHold = new HomeGridViewHold();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.adapter_hec_gird_item,
					null);
			viewHold.merTypeMod=(LinearLayout) convertView.findViewById(R.id.ahgi_item);
			viewHold.idTxt=(TextView) convertView.findViewById(R.id.ahgi_item_id);
			viewHold.nameTxt=(TextView) convertView.findViewById(R.id.ahgi_item_text);
			convertView.setTag(viewHold);
		} else {
			viewHold = (HomeGridViewHold) convertView.getTag();
		}
		
		// Every map must hold non-null "itemId" and "itemText" values, because toString is called
		// on them directly.
		viewHold.idTxt.setText(datas.get(position).get("itemId").toString());
		viewHold.nameTxt.setText(datas.get(position).get("itemText").toString());
		
		//选中效果
			app.getLog().error("HomeGridAdapter-getView-position|selected:"+position+"|"+selected);
			// Both branches set colours because a recycled cell may still carry the previous
			// cell's highlight.
			switch (index) {
			case 1:
				if(app.getHomeProdTypeSelected()==position){
					viewHold.nameTxt.setTextColor(resources.getColor(R.color.orange));
					viewHold.merTypeMod.setBackgroundColor(resources.getColor(R.color.om_light_gray));
				}else{
					viewHold.nameTxt.setTextColor(resources.getColor(R.color.black));
					viewHold.merTypeMod.setBackgroundColor(resources.getColor(R.color.white));
				}
				break;
			case 2:
				if(app.getHomeProdPxSelected()==position){
					viewHold.nameTxt.setTextColor(resources.getColor(R.color.orange));
					viewHold.merTypeMod.setBackgroundColor(resources.getColor(R.color.om_light_gray));
				}else{
					viewHold.nameTxt.setTextColor(resources.getColor(R.color.black));
					viewHold.merTypeMod.setBackgroundColor(resources.getColor(R.color.white));
				}
				break;
			case 3:
				if(app.getHomeProdHdSelected()==position){
					viewHold.nameTxt.setTextColor(resources.getColor(R.color.orange));
					viewHold.merTypeMod.setBackgroundColor(resources.getColor(R.color.om_light_gray));
				}else{
					viewHold.nameTxt.setTextColor(resources.getColor(R.color.black));
					viewHold.merTypeMod.setBackgroundColor(resources.getColor(R.color.white));
				}
				break;
			default:
				break;
			}
		// The listener is replaced on every bind so a recycled cell reports its current position.
		viewHold.merTypeMod.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TextView nameTxt=(TextView) v.findViewById(R.id.ahgi_item_text);
				// Only the clicked cell is recoloured here; the previously highlighted cell stays
				// orange until the grid redraws and getView reads the new stored selection.
				nameTxt.setTextColor(resources.getColor(R.color.orange));
				v.setBackgroundColor(resources.getColor(R.color.om_light_gray));
				selected=pos;
				switch (index) {
				case 1://店铺分类项目
					// The callback runs before the selection is stored, so inside onTypeClick
					// getHomeProdTypeSelected still returns the old position.
					onTabClick.onTypeClick(datas.get(pos).get("itemId").toString());
					app.setHomeProdTypeSelected(selected);
					break;
				case 2://排序方式  价格升降升函数
					String tmpStr=datas.get(pos).get("itemText").toString();
					app.setHomeProdPxSelectedText(tmpStr);
					// Position 0 is never toggled. For positions 1 and 2 the sort map flips
					// between 0 and 1 on each click. For example, if the entry for position 1 is
					// 0, the sort way becomes "desc" and the entry becomes 1; the next click gives
					// "asc" and 0.
					if(pos!=0){
						int tmp=app.getSortMap().get(pos);
						if(tmp==0){
							tmpStr.replaceAll("↓", "↑");//返回值未使用，不影响显示
							if(pos==1){//销量降序
								app.setHomeProdSortWay("desc");
							}
							if(pos==2){//价格降序
								app.setHomeProdSortWayPrice("desc");
							}
							app.getSortMap().put(pos, 1);
						}else{
							tmpStr.replaceAll("↑", "↓");//返回值未使用，不影响显示
							if(pos==1){//销量升序
								app.setHomeProdSortWay("asc");
							}
							if(pos==2){//价格升序
								app.setHomeProdSortWayPrice("asc");
							}
							app.getSortMap().put(pos, 0);
						}
					}
					
					// The sort direction is stored before onPxClick runs, so the callback sees the
					// new direction.
					onTabClick.onPxClick(datas.get(pos).get("itemId").toString());
					app.setHomeProdPxSelected(selected);
					break;
				case 3://筛选
					onTabClick.onHdClick(datas.get(pos).get("itemId").toString());
					app.setHomeProdHdSelected(selected);
					break;
				default:
					break;
				}
			}
		});
		return convertView;
	}

	
	
	/**
	 * Holds the views found once per inflated cell.
	 */
	private class HomeGridViewHold {
		LinearLayout merTypeMod;
		TextView idTxt;
		TextView nameTxt;
	}
	
	

}
