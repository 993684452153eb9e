/*
 * Shows one panel's options as a grid of items, each taking its id and label from the "itemId" and
 * "itemText" keys of one map. The int index passed to the constructor picks the panel (1, 2 or 3).
 * Each bind highlights the item whose position matches the selection that CqtOrderMealApplication
 * stores for that panel. A tap saves the new selection there and reports the item id through the
 * OnTabClick callback set by the owner. onTabClick must be set before items are tapped, because
 * the click handler calls it directly.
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
import com.bradavo.order.meal.R;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeSearchModGridAdapter extends BaseAdapter {
	
	Context context;
	CqtOrderMealApplication app;
	Resources resources;
	//所选项
	int selected;
	
	//列表索引
	int index;
	
	//选项数据
	ArrayList<HashMap<String, Object>> datas;
	
	/**
	 * The application context is cast to CqtOrderMealApplication, so this adapter works only
	 * inside that application class, or the cast throws.
	 */
	public HomeSearchModGridAdapter(Context context, ArrayList<HashMap<String, Object>> datas, int selected, int index) {
		this.context = context;
		this.app = ((CqtOrderMealApplication) context.getApplicationContext());
		this.resources = context.getResources();
		this.selected = selected;
		this.datas = datas;
		this.index = index;
	}

	//接口
	HomeSearchModListAdapter.OnTabClick onTabClick;

	public HomeSearchModListAdapter.OnTabClick getOnTabClick() {
		return onTabClick;
	}

	public void setOnTabClick(HomeSearchModListAdapter.OnTabClick onTabClick) {
		this.onTabClick = onTabClick;
	}

	
	public ArrayList<HashMap<String, Object>> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<HashMap<String, Object>> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// A null list counts as zero items, so the grid draws nothing.
		return datas==null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		// A null or empty list yields null; otherwise position must be in range, or get throws.
		return datas==null||datas.size()==0 ? null : datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		final HomeGridViewHold viewHold;
		if (convertView == null) {
			viewHold = new HomeGridViewHold();
			// Inflating with a null root is what the InflateParams suppression above covers.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_hec_gird_item, null);
			viewHold.merTypeMod = (LinearLayout)convertView.findViewById(R.id.ahgi_item);
			viewHold.idTxt = (TextView)convertView.findViewById(R.id.ahgi_item_id); 
			viewHold.nameTxt = (TextView)convertView.findViewById(R.id.ahgi_item_text);
			convertView.setTag(viewHold);
		}else{
			viewHold = (HomeGridViewHold)convertView.getTag();
		}
		if(datas!=null && datas.size()!=0){
			// A map missing either key makes toString throw a NullPointerException.
			viewHold.idTxt.setText(datas.get(position).get("itemId").toString());
			viewHold.nameTxt.setText(datas.get(position).get("itemText").toString());
			app.getLog().error("HomeGridAdapter-getView-position|selected:" + position + "|" + selected);
			// Every highlight branch sets both colours, so a recycled view never keeps the
			// highlight of the item it showed before.
			switch (index) {
			case 1:
				if(app.getHomeProdTypeSelected() == position){
					viewHold.nameTxt.setTextColor(resources.getColor(R.color.orange));
					viewHold.merTypeMod.setBackgroundColor(resources.getColor(R.color.om_light_gray));
				}else{
					viewHold.nameTxt.setTextColor(resources.getColor(R.color.black));
					viewHold.merTypeMod.setBackgroundColor(resources.getColor(R.color.white));
				}
				break;
			case 2:
				if(app.getHomeProdPxSelected() == position){
					viewHold.nameTxt.setTextColor(resources.getColor(R.color.orange));
					viewHold.merTypeMod.setBackgroundColor(resources.getColor(R.color.om_light_gray));
				}else{
					viewHold.nameTxt.setTextColor(resources.getColor(R.color.black));
					viewHold.merTypeMod.setBackgroundColor(resources.getColor(R.color.white));
				}
				break;
			case 3:
				if(app.getHomeProdHdSelected() == position){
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
			// The listener is replaced on every bind so that it captures this call's position.
			viewHold.merTypeMod.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the tapped item is recoloured here; the one highlighted before keeps
					// its colours until the grid rebinds.
					TextView nameTxt = (TextView) v.findViewById(R.id.ahgi_item_text); 
					String tmpStr;
					nameTxt.setTextColor(resources.getColor(R.color.orange));
					v.setBackgroundColor(resources.getColor(R.color.om_light_gray));
					selected = position;
					
					switch (index) {
					case 1://分类
						onTabClick.onTypeClick(datas.get(position).get("itemId").toString());
						app.setHomeProdTypeSelected(selected);//所选项
						break;
					case 2://排序
						tmpStr = datas.get(position).get("itemText").toString();
						app.setHomeProdPxSelectedText(tmpStr);
						// Position 0 skips the toggle; only positions 1 and 2 flip their
						// direction. Example: if the sort map holds 0 for position 2, the price
						// sort is set to "desc" and the map to 1; the next tap sets "asc" and 0.
						if(position != 0){
							// Unboxing needs an entry in the sort map for positions 1 and 2, or
							// this throws a NullPointerException.
							int tmp = app.getSortMap().get(position);
							if(tmp == 0){
								tmpStr.replaceAll("↓", "↑");
								if(position == 1)
									app.setHomeProdSortWay("desc");
								if(position == 2)
									app.setHomeProdSortWayPrice("desc");
								app.getSortMap().put(position, 1);
							}else{
								tmpStr.replaceAll("↑", "↓");
								if(position == 1)
									app.setHomeProdSortWay("asc");
								if(position == 2)
									app.setHomeProdSortWayPrice("asc");
								app.getSortMap().put(position, 0);
							}
						}
						// The callback runs before the new selection is stored, so code reading
						// getHomeProdPxSelected inside it still sees the old value.
						onTabClick.onPxClick(datas.get(position).get("itemId").toString());
						app.setHomeProdPxSelected(selected);//所选项
						break;
					case 3://活动
						onTabClick.onHdClick(datas.get(position).get("itemId").toString());
						app.setHomeProdHdSelected(selected);//所选项
						break;
					default:
						break;
					}
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Keeps the looked-up child views on the item view's tag, so recycled rows skip findViewById.
	 */
	private class HomeGridViewHold {
		LinearLayout merTypeMod;
		TextView idTxt;
		TextView nameTxt;
	}

}
