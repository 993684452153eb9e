/*
 * Shows the entries of a discount popup, each with an icon and a line of text. A coupon entry
 * shows the coupon icon and a fixed resource string. A non-coupon entry with a name shows the free
 * icon and that name. A null entry, or a non-coupon entry with an empty name, gets no new icon or
 * text.
 */
package com.bradavo.cqtordermeal.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradavo.cqtordermeal.app.CqtOrderMealApplication;
import com.bradavo.cqtordermeal.model.respose.Pft;
import com.bradavo.order.meal.R;

import java.util.List;

public class PopActListAdapter extends BaseAdapter {
	private List<Pft> datas ;
	private Context mContext;
	private CqtOrderMealApplication app;

	public PopActListAdapter(Context context, List<Pft> datas) {
		this.datas = datas;
		this.mContext = context;
		app = (CqtOrderMealApplication) context.getApplicationContext();
	}

	public List<Pft> getDatas() {
		return datas;
	}

	public void setDatas(List<Pft> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view never calls getView.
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
			// Inflates with the parent's context; the stored mContext is used only to read the
			// coupon label string.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pop_act_list_item, null);
			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.pop_act_item_icon);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.pop_act_item_txt);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Pft pft = datas.get(position);
		// The coupon check comes first, so a coupon entry's own name is never shown.
		if (pft != null && pft.isHasCoupon()) { // 优惠券
			viewHolder.iconView.setBackgroundResource(R.drawable.icon_coupon);
			viewHolder.textView.setText(mContext.getResources().getString(R.string.pop_act_name));
		} else {
			if (pft != null && !TextUtils.isEmpty(pft.getPftName())) {
				viewHolder.iconView.setBackgroundResource(R.drawable.icon_free);
				viewHolder.textView.setText(pft.getPftName());
			}
		}

		return convertView;
	}

	private static final class ViewHolder {
		ImageView iconView;
		TextView textView;
	}
}
