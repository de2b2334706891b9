package com.evrotia.goscreenlock.theme.sira.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Lays its pages side by side, each the width of the view, and shows one at a time. A horizontal
 * swipe goes to the next or the previous page; taps and long presses reach the pages.
 */
public class ScrollLayout extends ViewGroup {
	/**
	 * The page shown last, which a rebuild after a removal returns to.
	 */
	public static int defaultPage = 0;

	private int currentPage = 0;
	private float downX = 0;
	private final int touchSlop;
	private PageChangeListener listener = null;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	final void setPageChangeListener(PageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		scrollTo(currentPage * width, 0);
	}

	/**
	 * Shows the page, kept within the pages there are, and tells the listener.
	 */
	public final void scrollToPage(int page) {
		currentPage = Math.max(0, Math.min(page, getChildCount() - 1));
		defaultPage = currentPage;
		scrollTo(currentPage * getWidth(), 0);
		if (listener != null) {
			listener.onPageSelected(currentPage);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		}
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float distance = ev.getX() - downX;
		if (ev.getAction() == MotionEvent.ACTION_UP && Math.abs(distance) > touchSlop) {
			scrollToPage(distance < 0 ? currentPage + 1 : currentPage - 1);
		}
		return true;
	}

	public final void recycle() {
		removeAllViews();
		listener = null;
	}
}
