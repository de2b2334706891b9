/*
 * Opens the AppListMultiple picker activity on click, first setting AppPageManager's shared flags
 * so the next page rebuild scrolls to the last page and edit mode ends.
 */
package com.evrotia.goscreenlock.theme.sira.view;

import android.content.Intent;
import android.view.View;

import com.evrotia.goscreenlock.theme.sira.data.AppListMultiple;

final class AddAppClickListener implements View.OnClickListener
{
	private AppGridAdapter adapter;

	AddAppClickListener(final AppGridAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public final void onClick(final View v)
	{
		AppPageManager.scrollToDefault = false;
		
		AppPageManager.scrollToLast = true;
		
		AppPageManager.editing = false;
		
		Intent intent = new Intent();
		
		intent.setClass(adapter.context, AppListMultiple.class);
		
		intent.setAction("com.evrotia.goscreenlock.theme.sira..data.AppListMultiple");
		
		// Lets startActivity work even when the adapter's context is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		adapter.context.startActivity(intent);
	}
}
