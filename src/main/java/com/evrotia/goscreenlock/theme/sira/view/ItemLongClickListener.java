package com.evrotia.goscreenlock.theme.sira.view;

import android.view.View;

/**
 * Long-pressing an item enters edit mode and redraws every page's adapter; returning true consumes
 * the long press, so Android fires no click for it.
 */
final class ItemLongClickListener implements View.OnLongClickListener {
	private AppGridAdapter adapter;

	ItemLongClickListener(final AppGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final boolean onLongClick(View v) {
		AppPageManager.editing = true;
		if (AppPageManager.adapters != null) {
			int size = AppPageManager.adapters.size();
			for (int i = 0; i < size; i++) {
				((AppGridAdapter) AppPageManager.adapters.get(i)).notifyDataSetChanged();
			}
		}
		return true;
	}
}
