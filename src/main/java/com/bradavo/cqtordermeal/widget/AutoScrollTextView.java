/*
 * Draws its own text in onDraw once init has run. After startScroll, the text moves left by speed
 * pixels each frame and starts again at the right edge once it has fully left. init must come
 * after setText, because it copies the text and measures its width. Until then the view draws like
 * a plain TextView, and each scrolling frame requests the next through invalidate.
 */
package com.bradavo.cqtordermeal.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 从右向左循环滚动的单行文字（公告、热点）。先 setText，再 init 量文字宽度，然后 startScroll。
 * 文字完全移出左边后又从右边进入。
 */
public class AutoScrollTextView extends TextView {

	private String text = "";
	private float textLength = 0F;	// 文字宽度
	private float viewWidth = 0F;	// 控件宽度
	private float step = 0F;		// 已向左移动的距离
	/**
	 * Set to the display density, that is one dp per frame: 3.0 px on a density-3 screen.
	 */
	private float speed;			// 每帧移动的像素
	private Paint paint;
	private boolean isStarting = false;

	public AutoScrollTextView(Context context) {
		super(context);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 按当前文字重新测量，滚动位置回到起点（文字左端在控件右边缘）。控件还没有宽度时用屏幕宽度。
	 */
	public void init(WindowManager windowManager) {
		paint = getPaint();
		text = getText() == null ? "" : getText().toString();
		textLength = paint.measureText(text);
		// getWidth is 0 before the first layout, hence the screen-width fallback.
		viewWidth = getWidth();
		if (viewWidth == 0 && windowManager != null) {
			DisplayMetrics dm = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(dm);
			viewWidth = dm.widthPixels;
		}
		speed = getResources().getDisplayMetrics().density;
		step = 0F;
		invalidate();
	}

	public void startScroll() {
		isStarting = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 未 init 时按普通 TextView 显示
		if (paint == null) {
			super.onDraw(canvas);
			return;
		}
		paint.setColor(getCurrentTextColor());
		if (getWidth() > 0) {
			// The real width replaces the init value once layout has run.
			viewWidth = getWidth();
		}
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Centers the baseline vertically. ascent is negative, so a height of 60 with ascent -20
		// and descent 5 gives (60 + 20 - 5) / 2 = 37.5.
		float y = (getHeight() - fm.ascent - fm.descent) / 2F;
		// 未开始滚动时文字静止靠左显示
		if (!isStarting) {
			canvas.drawText(text, getPaddingLeft(), y, paint);
			return;
		}
		// x starts at viewWidth, just past the right edge, and falls as step grows.
		canvas.drawText(text, viewWidth - step, y, paint);
		step += speed;
		// Resets once the right end of the text has passed x = 0. With viewWidth 300 and a text
		// width of 200, the reset comes after step exceeds 500.
		if (step > viewWidth + textLength) {
			step = 0F;
		}
		// Calling invalidate inside onDraw keeps the animation redrawing every frame.
		invalidate();
	}
}
