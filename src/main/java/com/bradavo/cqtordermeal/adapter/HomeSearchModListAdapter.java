/*
 * Builds a search panel as an expandable list with exactly one group and one child. The group view
 * is a tab bar with type, sort and activity tabs; the child view is a grid of options for the
 * current panel. The caller sets index, datas and onTabClick, then refreshes the list. On each
 * bind, getChildView creates a new HomeSearchModGridAdapter, passing it the data, the
 * application-stored selection for that index and the same callback. Tab taps report through
 * OnTabClick; the type and sort tabs also recolour the bar through setBg. beforeIdex is only
 * stored and returned here.
 */
package com.bradavo.cqtordermeal.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradavo.cqtordermeal.app.CqtOrderMealApplication;
import com.bradavo.cqtordermeal.ex.SearchModGridView;
import com.bradavo.order.meal.R;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeSearchModListAdapter extends BaseExpandableListAdapter {

	Context context;
	CqtOrderMealApplication app;
	Resources resources;
	
	//1 - 分类；2 - 排序；3 - 活动
	int index = 1;
	//前一次的索引
	int beforeIdex = -1;
	//选项数据
	ArrayList<HashMap<String, Object>> datas;
	
	/**
	 * Replaced with a new instance on every getChildView call; it holds only the most recent grid
	 * adapter.
	 */
	HomeSearchModGridAdapter homeSearchModGridAdapter;
	
	/**
	 * As in the grid adapter, the application context must be a CqtOrderMealApplication, or the
	 * cast throws.
	 */
	public HomeSearchModListAdapter(Context context) {
		this.context = context;
		this.app = ((CqtOrderMealApplication) context.getApplicationContext());
		this.resources = context.getResources();
	}

	//接口
	OnTabClick onTabClick;
	
	public HomeSearchModListAdapter.OnTabClick getOnTabClick() {
		return onTabClick;
	}

	public void setOnTabClick(HomeSearchModListAdapter.OnTabClick onTabClick) {
		this.onTabClick = onTabClick;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Changing the index does not redraw anything; the new panel appears on the next getChildView
	 * call.
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	public ArrayList<HashMap<String, Object>> getDatas() {
		return datas;
	}

	/**
	 * The list is passed by reference to each grid adapter made in getChildView.
	 */
	public void setDatas(ArrayList<HashMap<String, Object>> datas) {
		this.datas = datas;
	}
	
	public int getBeforeIdex() {
		return beforeIdex;
	}

	public void setBeforeIdex(int beforeIdex) {
		this.beforeIdex = beforeIdex;
	}

	/**
	 * The group and child counts are fixed at one, so the tab bar and the single grid are the only
	 * rows.
	 */
	@Override
	public int getGroupCount() {
		return 1;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	/**
	 * Groups, children and ids are constant placeholders, since no per-row data model backs this
	 * list.
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return 1;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return 1;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 1;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		SearchModViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new SearchModViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_home_search_mod, null);
			viewHolder.tabfl = (RelativeLayout) convertView.findViewById(R.id.ahml_tab_fl);
			viewHolder.tabPx = (RelativeLayout) convertView.findViewById(R.id.ahml_tab_px);
			viewHolder.tabHd = (RelativeLayout) convertView.findViewById(R.id.ahml_tab_hd);
			viewHolder.tabIconFl = (ImageView) convertView.findViewById(R.id.ahml_tab_fl_icon);
			viewHolder.tabIconPx = (ImageView) convertView.findViewById(R.id.ahml_tab_px_icon);
			viewHolder.tabIconHd = (ImageView) convertView.findViewById(R.id.ahml_tab_hd_icon);
			viewHolder.tabPxTxt = (TextView)convertView.findViewById(R.id.ahml_tab_px_txt); 
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (SearchModViewHolder)convertView.getTag();
		}
		// The sort tab label is overwritten only when the application holds non-empty text;
		// otherwise the view keeps its current label.
		if(!TextUtils.isEmpty(app.getHomeProdPxSelectedText()))
			viewHolder.tabPxTxt.setText(app.getHomeProdPxSelectedText());
		// Listeners are re-attached on every bind, so a recycled view always calls the current
		// onTabClick.
		viewHolder.tabfl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTabClick.onTabFlClick();
				// The tab's parent must be a LinearLayout that also contains the other tab's
				// views, since setBg finds them by id inside it; any other parent type makes this
				// cast throw.
				LinearLayout ll = (LinearLayout)v.getParent();
				setBg(ll, 1);
			}
		});
		viewHolder.tabPx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTabClick.onTabPxClick();
				LinearLayout ll = (LinearLayout)v.getParent();
				setBg(ll, 2);
			}
		});
		// The activity tab only calls back and does not call setBg.
		viewHolder.tabHd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTabClick.onTabHdClick();
			}
		});
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		SearchModChildViewHolder cViewHolder;
		if(convertView == null){
			cViewHolder = new SearchModChildViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_home_ealist_child, null);
			cViewHolder.gird = (SearchModGridView) convertView.findViewById(R.id.ahec_grid);
			convertView.setTag(cViewHolder);
		}else{
			cViewHolder = (SearchModChildViewHolder)convertView.getTag();
		}
		
		// Any index other than 2 or 3 shows the grid with the stored type selection.
		switch (index) {
		case 1:
			homeSearchModGridAdapter = new HomeSearchModGridAdapter(context, datas, 
					app.getHomeProdTypeSelected(), index);
			break;
		case 2:
			homeSearchModGridAdapter = new HomeSearchModGridAdapter(context, datas, 
					app.getHomeProdPxSelected(), index);
			break;
		case 3:
			homeSearchModGridAdapter = new HomeSearchModGridAdapter(context, datas, 
					app.getHomeProdHdSelected(), index);
			break;
		default:
			homeSearchModGridAdapter = new HomeSearchModGridAdapter(context, datas, 
					app.getHomeProdTypeSelected(), index);
			break;
		}
		// With one group, groupPosition is always 0, so the grid always gets the new adapter and
		// callback.
		if(groupPosition == 0){
			homeSearchModGridAdapter.setOnTabClick(onTabClick);
			cViewHolder.gird.setAdapter(homeSearchModGridAdapter);
		}
		return convertView;
	}

	/**
	 * Children are not selectable as list rows; item taps are handled by the grid adapter's own
	 * listeners.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * 改变背景
	 * @param ll LinearLayout
	 * @param flag int {1|2|3}
	 * 1 - 分类
	 * 2 - 排序
	 * 3 - 活动
	 */
	private void setBg(LinearLayout ll, int flag){
		// Both tabs' views are looked up on every call. This file calls setBg only with flags 1
		// and 2; flag 3 would reset both tabs to unselected.
		TextView tabTxtFl = (TextView) ll.findViewById(R.id.ahml_tab_fl_txt);
		TextView tabTxtPx = (TextView) ll.findViewById(R.id.ahml_tab_px_txt);
		ImageView tabBomFl = (ImageView) ll.findViewById(R.id.ahml_tab_fl_bom);
		ImageView tabBomPx = (ImageView) ll.findViewById(R.id.ahml_tab_px_bom);
		ImageView tabIconFl = (ImageView) ll.findViewById(R.id.ahml_tab_fl_icon);
		ImageView tabIconPx = (ImageView) ll.findViewById(R.id.ahml_tab_px_icon);
		switch (flag) {
		case 1://分类
			tabTxtFl.setTextColor(resources.getColor(R.color.orange));
			tabBomFl.setBackgroundColor(resources.getColor(R.color.orange));
			tabIconFl.setBackgroundResource(R.drawable.arr_up);
			tabTxtPx.setTextColor(resources.getColor(R.color.black));
			tabBomPx.setBackgroundColor(resources.getColor(R.color.om_mid_gray));
			tabIconPx.setBackgroundResource(R.drawable.arr_down);
			break;
		case 2://排序
			tabTxtFl.setTextColor(resources.getColor(R.color.black));
			tabBomFl.setBackgroundColor(resources.getColor(R.color.om_mid_gray));
			tabIconFl.setBackgroundResource(R.drawable.arr_down);
			tabTxtPx.setTextColor(resources.getColor(R.color.orange));
			tabBomPx.setBackgroundColor(resources.getColor(R.color.orange));
			tabIconPx.setBackgroundResource(R.drawable.arr_up);
			break;
		case 3://活动
			tabTxtFl.setTextColor(resources.getColor(R.color.black));
			tabBomFl.setBackgroundColor(resources.getColor(R.color.om_mid_gray));
			tabIconFl.setBackgroundResource(R.drawable.arr_down);
			
			tabTxtPx.setTextColor(resources.getColor(R.color.black));
			tabBomPx.setBackgroundColor(resources.getColor(R.color.om_mid_gray));
			tabIconPx.setBackgroundResource(R.drawable.arr_down);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 分类、排序、活动
	 */
	class SearchModViewHolder {
		RelativeLayout tabfl;
		RelativeLayout tabPx;
		RelativeLayout tabHd;
		ImageView tabIconFl;
		ImageView tabIconPx;
		ImageView tabIconHd;
		TextView tabPxTxt;
	}
	
	/**
	 * Caches the grid found in the child layout, so a recycled child view skips findViewById.
	 */
	class SearchModChildViewHolder {
		SearchModGridView gird;
	}
	
	/**
	 * 供接口使用
	 */
	public interface OnTabClick{
		/**
		 * The first three methods come from tab taps in the group view; the other three come from
		 * grid item taps and receive that item's "itemId" value as a string.
		 */
		public void onTabFlClick();
		public void onTabPxClick();
		public void onTabHdClick();
		public void onHdClick(String hdId);
		public void onTypeClick(String typeId);
		public void onPxClick(String pxId);
	}

}
