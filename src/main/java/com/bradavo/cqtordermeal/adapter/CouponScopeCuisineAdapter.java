/*
 * Adapter for the cuisines a coupon covers; each row shows the cuisine name and its merchant from
 * one CouponScopeCuisineItem. setList swaps the backing list, and callers then call
 * notifyDataSetChanged to redraw. Recycled rows keep their two text views in a holder stored in
 * the view tag.
 */
package com.bradavo.cqtordermeal.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradavo.cqtordermeal.model.respose.coupon.CouponScopeCuisineItem;
import com.bradavo.order.meal.R;

import java.util.List;

/**
 * Lists the cuisines a coupon applies to, showing the cuisine name and its merchant on each row.
 */
public class CouponScopeCuisineAdapter extends BaseAdapter {

	private List<CouponScopeCuisineItem> items;

	public CouponScopeCuisineAdapter(List<CouponScopeCuisineItem> items){
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so an adapter built with null draws nothing until setList
		// is called and the list is refreshed.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	/**
	 * Only swaps the reference. The list redraws only after notifyDataSetChanged.
	 */
	public void setList( List<CouponScopeCuisineItem> items){
		this.items = items;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated and its holder filled only when the list has no view to recycle;
		// otherwise the holder comes back from the tag set below.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_coupon_scope_cuisine, null);
			viewHolder.nameTxt = (TextView) convertView.findViewById(R.id.coupon_cuisine_name_vaule);
			viewHolder.merTxt = (TextView) convertView.findViewById(R.id.coupon_cuisine_mer_vaule);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The position is always below getCount, so the list is non-null when this runs.
		CouponScopeCuisineItem item = items.get(postion);
		viewHolder.nameTxt.setText(item.getCuisineName());
		viewHolder.merTxt.setText(item.getMerchant());
		return convertView;
	}

	private final static class ViewHolder{
		TextView nameTxt;
		TextView merTxt;
	}
}
