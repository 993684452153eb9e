/*
 * Shows a drop-down list of sort options that fills the screen width below an anchor view, with a
 * mask view below the list, and highlights the row whose position is in `selected`. A tap on a row
 * stores its position, redraws the list, reports the tap to the listener and then dismisses the
 * window. A tap on the mask only dismisses it. Every dismissal reaches onCancle through the
 * window's dismiss listener, so a row tap gives onClickItems first and then onCancle.
 * showAsDropDown sizes the window from the anchor's bottom edge to the bottom of the screen before
 * showing it.
 */
package com.bradavo.cqtordermeal.widget.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradavo.cqtordermeal.model.SortItem;
import com.bradavo.cqtordermeal.util.MeasureUtil;
import com.bradavo.order.meal.R;

import java.util.List;

/**
 * 首页排序弹窗：在锚点控件下方铺满屏幕宽度，列出排序方式（默认、评价、价格、包邮），
 * 当前选中项高亮。点某项回调 onClickItems 后关闭；点下方半透明区域或弹窗外关闭，
 * 每次关闭都回调 onCancle。
 */
public class PopWindowSort {
	private Context context;

	/**
	 * The list is kept as given, not copied. The adapter reads it on every redraw, so a change the
	 * caller makes shows at the next notifyDataSetChanged.
	 */
	private List<SortItem> datas;
	private ListView mListView;
	FrameLayout maskMod;
	SortListAdapter mAdapter;

	/**
	 * Both sizes are read once in the constructor. screenHeight is the bottom edge that
	 * showAsDropDown measures down to.
	 */
	int screenWidth;
	int screenHeight;
	/**
	 * 当前选中的排序项，开始为第一项（默认排序）
	 */
	int selected = 0;

	private PopupWindow popupWindow;
	private PopWindowRefuseCallBack listener;

	public interface PopWindowRefuseCallBack {
		void onCancle();

		void onClickItems(AdapterView<?> parent, View view, int position);
	}

	/**
	 * The listener can be set at any time after construction, because both callbacks check it for
	 * null before calling it.
	 */
	public void setPopupWindowListener(PopWindowRefuseCallBack popupWindowCallBack) {
		this.listener = popupWindowCallBack;
	}

	public PopWindowSort(Context context, List<SortItem> datas) {
		this.context = context;
		this.datas = datas;

		// The view is inflated with no parent because the PopupWindow becomes its container. The
		// window's size comes from the PopupWindow constructor and from setHeight.
		View v = LayoutInflater.from(context).inflate(R.layout.pop_sort, null, false);
		this.mListView = (ListView) v.findViewById(R.id.pop_sort_list);
		this.maskMod = (FrameLayout) v.findViewById(R.id.pop_sort_mask);
		this.mAdapter = new SortListAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is stored before the redraw so the check mark moves at once. It
				// also stays there the next time the window is shown.
				selected = position;
				mAdapter.notifyDataSetChanged();
				if (listener != null) {
					listener.onClickItems(parent, view, position);
				}
				// Dismissing here fires the dismiss listener, so the caller gets onCancle right
				// after onClickItems.
				dissmiss();
			}
		});

		maskMod.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dissmiss();
			}
		});

		// context 必须是 Activity；wh[0] 为屏幕宽，wh[1] 为屏幕高
		int[] wh = MeasureUtil.getWidthAndHeight((Activity) context);
		screenWidth = wh[0];
		screenHeight = wh[1];
		// The height starts at the full screen height; showAsDropDown then shrinks it to the space
		// below the anchor.
		popupWindow = new PopupWindow(v, screenWidth, screenHeight);
		// 有背景时点弹窗外和返回键才能关闭
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Focus lets the back key close the window, which also calls onCancle.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (listener != null) {
					listener.onCancle();
				}
			}
		});
	}

	/**
	 * 显示在 view 正下方，从屏幕左边开始，高度到屏幕底部。
	 */
	public void showAsDropDown(View view) {
		// Showing the window again while it is open first closes it, and that close also reports
		// onCancle.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Example: an anchor whose top is at 200 px and whose height is 96 gives top 296; with
		// screenHeight 1920 the window is 1624 px tall. If the anchor ends at or below the screen
		// bottom, height is 0 or less and the previous height is kept.
		int top = location[1] + view.getHeight();
		int height = screenHeight - top;
		if (height > 0) {
			popupWindow.setHeight(height);
		}
		// The list is refreshed so that `selected` and any changes to the list show when the
		// window opens.
		mAdapter.notifyDataSetChanged();
		// TOP|LEFT with x 0 puts the window against the left screen edge, with its top at the
		// anchor's bottom.
		popupWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0, top);
	}

	public void dissmiss() {
		popupWindow.dismiss();
	}

	/**
	 * 排序项列表，getItem 返回 SortItem
	 */
	private class SortListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as empty, so getView is only called when the list exists.
			return datas != null ? datas.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return datas != null ? datas.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position; it is what item clicks pass as id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows keep their ViewHolder in the tag, so the child views are looked up
			// only once per row view.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.pop_sort_item, parent, false);
				holder.nameTxt = (TextView) convertView.findViewById(R.id.pop_sort_item_txt);
				holder.checkImg = (ImageView) convertView.findViewById(R.id.pop_sort_item_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameTxt.setText(datas.get(position).getName());
			// Both branches set the colour and the check mark, because a recycled row may still
			// show the previous selection.
			if (position == selected) {
				holder.nameTxt.setTextColor(context.getResources().getColor(R.color.widgets_orange));
				holder.checkImg.setVisibility(View.VISIBLE);
			} else {
				holder.nameTxt.setTextColor(context.getResources().getColor(R.color.widgets_text_black));
				// INVISIBLE rather than GONE keeps the check mark's space, so the text does not
				// move when the selection changes.
				holder.checkImg.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}

	private final static class ViewHolder {
		TextView nameTxt;
		ImageView checkImg;
	}
}
