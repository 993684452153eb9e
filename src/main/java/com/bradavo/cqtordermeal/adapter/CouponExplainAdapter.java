/*
 * Fills a list with coupon explanation items, one row per CouponDesItem, with the title above the
 * content. setDatas can swap in a new list reference, but the rows change only after
 * notifyDataSetChanged is called on the adapter. Each row keeps its two text views in a holder
 * stored in the view tag, so recycled rows skip the lookups.
 */
package com.bradavo.cqtordermeal.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradavo.cqtordermeal.model.respose.coupon.CouponDesItem;
import com.bradavo.cqtordermeal.util.CheckUtils;
import com.bradavo.order.meal.R;

import java.util.List;

/**
 * 吃货券说明列表：每行一条说明，标题在上，内容在下。
 */
public class CouponExplainAdapter extends BaseAdapter {

	private List<CouponDesItem> datas;

	public CouponExplainAdapter(List<CouponDesItem> datas) {
		this.datas = datas;
	}

	/**
	 * 只换引用，notifyDataSetChanged 后才重绘
	 */
	public void setDatas(List<CouponDesItem> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// A null list, for example one passed to the constructor or to setDatas, reports zero
		// rows.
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
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.adapter_coupon_explain_item, parent, false);
			viewHolder.titleTxt = (TextView) convertView.findViewById(R.id.acei_title_txt);
			viewHolder.contentTxt = (TextView) convertView.findViewById(R.id.acei_content_txt);
			convertView.setTag(viewHolder);
		} else {
			// A recycled view was given its holder when it was first inflated, so the cast always
			// finds a ViewHolder here.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CouponDesItem item = datas.get(position);
		viewHolder.titleTxt.setText(CheckUtils.safeUseString(item.getTitle()));
		viewHolder.contentTxt.setText(CheckUtils.safeUseString(item.getContent()));
		return convertView;
	}

	private final static class ViewHolder {
		TextView titleTxt;
		TextView contentTxt;
	}
}
