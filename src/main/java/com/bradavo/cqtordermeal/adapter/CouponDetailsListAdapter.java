/*
 * Gives each string in datas its own row and binds it to one text view through a holder that
 * recycled rows reuse.
 */
package com.bradavo.cqtordermeal.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradavo.order.meal.R;

import java.util.List;

/**
 * 吃货券详情里的使用范围列表，每行一句范围说明，带一个向右的箭头，点开看具体范围。
 */
public class CouponDetailsListAdapter extends BaseAdapter {

	private List<String> datas;

	public CouponDetailsListAdapter(List<String> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return datas != null ? datas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when there is no view to recycle; a recycled view already holds
		// its holder in its tag, which saves the findViewById lookup.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.adapter_coupon_details_item, parent, false);
			viewHolder.rangeTxt = (TextView) convertView.findViewById(R.id.acdi_range_txt);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Because getCount returns 0 for a null list, getView is reached only while datas is
		// non-null.
		viewHolder.rangeTxt.setText(datas.get(position));
		return convertView;
	}

	private final static class ViewHolder {
		TextView rangeTxt;
	}
}
