/*
 * Supplies a fixed ten rows in the adapter_home_mainlist layout. Row 0 shows a filter header
 * holding an expandable list; each other row shows a merchant block that opens FoodListActivity
 * when tapped. initDatas rebuilds the shared groups1 and children1 fields: three group headings,
 * plus one child list chosen by an index. A group click rebuilds the children for the clicked id,
 * then expands or collapses group 0, with beforeIdex remembering the previously clicked group.
 */
package com.bradavo.cqtordermeal.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bradavo.cqtordermeal.activity.FoodListActivity;
import com.bradavo.cqtordermeal.ex.SpecialExpandableListView;
import com.bradavo.cqtordermeal.model.SearchGroup;
import com.bradavo.order.meal.R;

import java.util.ArrayList;
import java.util.List;

public class HomeMerchantListAdapter extends BaseAdapter {
	Context context;
	View.OnClickListener mOnClickListener;
	Activity activity;
	SearchModAdapter searchModAdapter;
	String items1[] = { "全部1", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10",
			"11" };
	String items2[] = { "全部2", "价格", "距离", "人气" };
	String items3[] = { "全部3", "活动1", "活动2", "活动3", "活动4" };

	List<List<SearchGroup>> groups1;
	List<List<List<SearchGroup>>> children1;

	int index = -1;
	/**
	 * Id of the previously clicked group; -1 until the first click, so that click always expands.
	 */
	int beforeIdex = -1;
	int flag = -1;

	public HomeMerchantListAdapter(Context c, View.OnClickListener onClickListener) {
		this.context = c;
		this.mOnClickListener = onClickListener;
		// The cast requires the context to be an Activity; anything else throws
		// ClassCastException.
		this.activity = (Activity) c;
		// Builds the first group's options so the first bound row has data.
		initDatas(0);
	}

	@Override
	public int getCount() {
		// The row count is fixed and no item data backs the rows; getItem returns null and
		// getItemId returns 0.
		return 10;
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_home_mainlist, null);

			viewHolder.item = (RelativeLayout) convertView
					.findViewById(R.id.ahml_items);
			viewHolder.merchantItem = (RelativeLayout) convertView
					.findViewById(R.id.aml_merchant_mod);
			viewHolder.fitstView = (LinearLayout) convertView
					.findViewById(R.id.ahml_first_mod);
			// The holder keeps each row's own list view, so the group-click handler below works
			// on the row that was clicked.
			viewHolder.searchMod = (SpecialExpandableListView) convertView
					.findViewById(R.id.fh_search_mod1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final SpecialExpandableListView searchMod1 = viewHolder.searchMod;

		// Each bind creates a fresh adapter from the current groups1 and children1 and overwrites
		// the field, so after scrolling the field refers to whichever row was bound last.
		searchModAdapter = new SearchModAdapter(context, groups1, children1, 0);
		searchMod1.setAdapter(searchModAdapter);
		// A null indicator removes the default expand arrow from the group headings.
		searchMod1.setGroupIndicator(null);

		searchModAdapter.setGroupClickListener(new SearchModAdapter.GroupClickListener() {

			@Override
			public void groupClick(int id) {
				index = id;
				System.out.println("groupClick-id:" + id);
				initDatas(id);
				// The adapter attached to this row's list takes the rebuilt children, so the shown
				// options change.
				searchModAdapter = (SearchModAdapter) searchMod1.getExpandableListAdapter();
				searchModAdapter.setChildren(children1);
				searchModAdapter.notifyDataSetInvalidated();

				// expand on a new group, collapse when the same group is clicked again
				if (!searchMod1.isGroupExpanded(0) && beforeIdex != id) {
					searchMod1.expandGroup(0);
					beforeIdex = id;
				} else {
					// Trace from beforeIdex -1: clicking 0 expands and stores 0, and clicking 0
					// again collapses it. A third click on 0 finds the group collapsed, so this
					// test fails and the else branch expands it again. Clicking 2 while open also
					// lands in the else branch, keeping the group open with the new children.
					if (beforeIdex == id && searchMod1.isGroupExpanded(0)) {
						searchMod1.collapseGroup(0);
						beforeIdex = id;
					} else {
						searchMod1.expandGroup(0);
						beforeIdex = id;
					}
				}

			}
		});

		// The listener is replaced on every bind; the Intent carries no extras, so the opened
		// screen is the same for every row.
		viewHolder.merchantItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, FoodListActivity.class);
				activity.startActivity(intent);
			}
		});

		// Both views are set on every bind, because a recycled view may come from a row of the
		// other kind.
		if (position == 0) {
			viewHolder.fitstView.setVisibility(View.VISIBLE);
			viewHolder.item.setVisibility(View.GONE);
		} else {
			viewHolder.fitstView.setVisibility(View.GONE);
			viewHolder.item.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		RelativeLayout item;
		LinearLayout fitstView;
		RelativeLayout merchantItem;

		SpecialExpandableListView searchMod;
	}

	/**
	 * Replaces groups1 and children1 with new lists. Children get ids starting at 1: index 1 gives
	 * four children with ids 1 to 4 from items2. Any index outside 0 to 2 leaves the child list
	 * empty.
	 */
	private void initDatas(int index) {
		List<SearchGroup> groups = new ArrayList<SearchGroup>();
		List<SearchGroup> subgroups = new ArrayList<SearchGroup>();
		groups1 = new ArrayList<List<SearchGroup>>();
		children1 = new ArrayList<List<List<SearchGroup>>>();
		List<List<SearchGroup>> children2 = new ArrayList<List<SearchGroup>>();

		SearchGroup sg = new SearchGroup();
		sg.setId(0);
		sg.setText("分类查询");
		groups.add(sg);

		SearchGroup sg1 = new SearchGroup();
		sg1.setId(1);
		sg1.setText("综合排序");
		groups.add(sg1);

		SearchGroup sg2 = new SearchGroup();
		sg2.setId(2);
		sg2.setText("优惠活动");
		groups.add(sg2);

		List<SearchGroup> children = new ArrayList<SearchGroup>();

		switch (index) {
		case 0:
			for (int i = 0; i < items1.length; i++) {
				SearchGroup sg3 = new SearchGroup();
				sg3.setId(i + 1);
				sg3.setText(items1[i]);
				children.add(sg3);
			}
			break;
		case 1:
			for (int i = 0; i < items2.length; i++) {
				SearchGroup sg3 = new SearchGroup();
				sg3.setId(i + 1);
				sg3.setText(items2[i]);
				children.add(sg3);
			}
			break;
		case 2:
			for (int i = 0; i < items3.length; i++) {
				SearchGroup sg3 = new SearchGroup();
				sg3.setId(i + 1);
				sg3.setText(items3[i]);
				children.add(sg3);
			}
			break;
		default:
			break;
		}
		// Resulting shape: groups1 is [[group0, group1, group2]] and children1 is [[children]],
		// one child list for group 0 only.
		groups1.add(groups);
		children2.add(children);
		children1.add(children2);
	}

}
