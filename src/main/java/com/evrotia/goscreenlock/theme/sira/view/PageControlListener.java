package com.evrotia.goscreenlock.theme.sira.view;

/**
 * Keeps the page indicator in step with the scroll layout by passing each selected page index to
 * it.
 */
final class PageControlListener implements PageChangeListener {
	private PageControlView pageControl;

	PageControlListener(final PageControlView pageControl) {
		this.pageControl = pageControl;
	}

	@Override
	public final void onPageSelected(final int pageIndex) {
		pageControl.setCurrentPage(pageIndex);
	}
}
