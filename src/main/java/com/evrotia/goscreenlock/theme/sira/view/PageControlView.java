/*
 * Draws one dot per page, centred in the view. bind reads the page count from a ScrollLayout once
 * and registers a PageControlListener that wraps this view, so it must run after the pages are
 * added.
 */
package com.evrotia.goscreenlock.theme.sira.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evrotia.goscreenlock.theme.sira.ThemeConfig;

/**
 * Page indicator: one dot a page, the current one white.
 */
public class PageControlView extends View {
	private int pageCount = 0;
	private int currentPage = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void bind(ScrollLayout scrollLayout) {
		pageCount = scrollLayout.getChildCount();
		scrollLayout.setPageChangeListener(new PageControlListener(this));
		invalidate();
	}

	public final void setCurrentPage(int page) {
		currentPage = page;
		invalidate();
	}

	final int getCurrentPage() {
		return currentPage;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int gap = ThemeConfig.dp(12);
		// This centres the row of dots. For example, with width 300, scale 1 and 3 pages: x = (300
		// - 24) / 2 = 138, so the dots sit at 138, 150 and 162.
		float x = (getWidth() - gap * (pageCount - 1)) / 2f;
		for (int i = 0; i < pageCount; i++) {
			paint.setColor(i == currentPage ? 0xFFFFFFFF : 0xFF78909C);
			canvas.drawCircle(x + i * gap, getHeight() / 2f, ThemeConfig.dp(3), paint);
		}
	}

	/**
	 * With no pages, onDraw's loop draws nothing.
	 */
	public final void recycle() {
		pageCount = 0;
	}
}
