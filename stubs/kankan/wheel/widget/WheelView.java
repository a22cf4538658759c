/*
 * Stand-in for the android-wheel widget, which no registry here serves: a small working wheel.
 * It shows the current item between its neighbours, in the adapter's item layout, centred in
 * whatever height it is given, so a wheel one item high shows just its current item; a drag up or
 * down steps through the items, one per item height, and a fling steps further. setCyclic wraps
 * it, otherwise it stops at either end.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import kankan.wheel.widget.adapters.WheelTextAdapter;

public class WheelView extends LinearLayout {

	private WheelTextAdapter viewAdapter;
	private int currentItem = 0;
	private boolean cyclic = false;
	private float scrolled = 0;
	private final GestureDetector gestureDetector;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scrolled = 0;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// A finger moving up brings the following items in.
				scrolled += distanceY;
				int steps = (int) (scrolled / getItemHeight());
				if (steps != 0) {
					scrolled -= steps * getItemHeight();
					setCurrentItem(currentItem + steps);
				}
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				setCurrentItem(currentItem - (int) (velocityY / (getItemHeight() * 10)));
				return true;
			}
		});
	}

	/**
	 * The items keep their own height; the wheel takes the height it is given, and the gravity
	 * centres the items in it, cutting off the neighbours that do not fit.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		setMeasuredDimension(getMeasuredWidth(), resolveSize(getMeasuredHeight(), heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	private float getItemHeight() {
		int height = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
		return height > 0 ? height : 40 * getResources().getDisplayMetrics().density;
	}

	public void setViewAdapter(WheelTextAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		setCurrentItem(currentItem);
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		setCurrentItem(currentItem);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * Moves at once; animated is taken and not used.
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		if (count == 0) {
			return;
		}
		currentItem = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));

		removeAllViews();
		for (int offset = -1; offset <= 1; offset++) {
			int item = currentItem + offset;
			if (cyclic) {
				item = (item + count) % count;
			} else if (item >= count) {
				item = -1;
			}
			View view = viewAdapter.getItem(item, this);
			view.setAlpha(offset == 0 ? 1f : 0.4f);
			addView(view);
		}
	}
}
