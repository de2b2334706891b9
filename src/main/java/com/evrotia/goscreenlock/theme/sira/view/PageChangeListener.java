package com.evrotia.goscreenlock.theme.sira.view;

/**
 * Told by ScrollLayout which page it shows.
 */
interface PageChangeListener {
	void onPageSelected(int pageIndex);
}
