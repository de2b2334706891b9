package com.evrotia.goscreenlock.theme.sira.view;

/**
 * Lets a page's adapter have the stored apps reloaded and the pages rebuilt.
 */
final class GridListener {
	private final AppPageManager pageManager;

	GridListener(AppPageManager pageManager) {
		this.pageManager = pageManager;
	}

	final void refreshApps() {
		pageManager.refreshApps();
		pageManager.rebuildPages();
	}
}
