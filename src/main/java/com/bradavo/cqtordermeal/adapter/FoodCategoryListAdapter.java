/*
 * Shows product categories as a list in which one row at a time is highlighted, with a count badge
 * when a category's count is positive. Tapping a row reports its product type id to the registered
 * listener. It then moves the highlight to that row and redraws the list. The selected index is
 * held in the adapter and starts at the first row.
 */
package com.bradavo.cqtordermeal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradavo.cqtordermeal.model.respose.MerProdTypeItem;
import com.bradavo.order.meal.R;

import java.util.List;
import java.util.Map;

public class FoodCategoryListAdapter extends BaseAdapter{
	List<MerProdTypeItem> datas;
	Context context;
	Map<Integer, Boolean> statusMap = null;
	/**
	 * Index of the highlighted row; the default 0 highlights the first row before any tap.
	 */
	int selected = 0;
	FoodCategoryListLinsener foodCategoryListLinsener;
	
	public FoodCategoryListAdapter(Context context,List<MerProdTypeItem> datas){
		this.context = context;
		this.datas = datas;
	}
	
	public List<MerProdTypeItem> getDatas() {
		return datas;
	}

	public void setDatas(List<MerProdTypeItem> datas) {
		this.datas = datas;
	}
	
	public FoodCategoryListLinsener getFoodCategoryListLinsener() {
		return foodCategoryListLinsener;
	}

	public void setFoodCategoryListLinsener(
			FoodCategoryListLinsener foodCategoryListLinsener) {
		this.foodCategoryListLinsener = foodCategoryListLinsener;
	}

	@Override
	public int getCount() {
		// datas must be non-null before the adapter is attached to a list view.
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder  viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_food_list_category, null);
			viewHolder.itemlayout = (RelativeLayout) convertView.findViewById(R.id.aflc_item);
			viewHolder.num = (Button) convertView.findViewById(R.id.aflc_category_num);
			viewHolder.name = (TextView) convertView.findViewById(R.id.aflc_category_text);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Both branches set the background and the text color, because a recycled row may still
		// carry the other state.
		if(position == selected){
			viewHolder.itemlayout.setBackgroundResource(R.drawable.mer_prod_type_bg_pressed);
			viewHolder.name.setTextColor(context.getResources().getColor(R.color.white));
		}
		else{
			viewHolder.itemlayout.setBackgroundResource(R.drawable.mer_prod_type_bg_normal);
			viewHolder.name.setTextColor(context.getResources().getColor(R.color.black));
		}
		
		final MerProdTypeItem merProdTypeItem = datas.get(position);
		String name = merProdTypeItem.getProdTypeName();
		viewHolder.name.setText(name);
		
		// Example: a count of 3 shows the badge with the text 3. A count of 0 or less clears the
		// text and hides the badge, which also resets recycled rows.
		if(merProdTypeItem.getChatNum() > 0){
			viewHolder.num.setText(String.valueOf(merProdTypeItem.getChatNum()));
			viewHolder.num.setVisibility(View.VISIBLE);
		}
		else{
			viewHolder.num.setText("");
			viewHolder.num.setVisibility(View.GONE);
		}
		
		final int pos = position;
		viewHolder.itemlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A listener must be registered before any row is tapped. Example: tapping row 2
				// sends that row's id first. selected then becomes 2, and notifyDataSetChanged
				// rebinds the visible rows so only row 2 gets the pressed background and white
				// text.
				foodCategoryListLinsener.onFoodCategoryItemClick(merProdTypeItem.getProdTypeId());
				selected = pos;
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
	private class ViewHolder {
		RelativeLayout  itemlayout;
		Button num;
		TextView name;
	}
	
	public interface FoodCategoryListLinsener{
		public void onFoodCategoryItemClick(String prodTypeId);
	}
}
