/*
 * Handles a tap on an item's remove control, and always makes the next rebuild scroll to the
 * default page. Missed-call and unread-SMS entries are never removed: the tap only ends editing
 * and redraws all pages. Any other entry is removed only in edit mode. It is taken out of the list
 * and the data store, the grid listener reloads the apps, and UnlockView receives its class name
 * in a type 2 message.
 */
package com.evrotia.goscreenlock.theme.sira.view;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.evrotia.goscreenlock.theme.sira.R;

import java.util.HashMap;

final class RemoveItemClickListener implements View.OnClickListener {
	private AppGridAdapter adapter;

	private final String className;
	private final HashMap item;

	RemoveItemClickListener(final AppGridAdapter adapter, final String className, final HashMap item) {
		this.adapter = adapter;
		this.className = className;
		this.item = item;
	}

	@Override
	public final void onClick(final View v) {
		AppPageManager.scrollToDefault = true;
		
		AppPageManager.scrollToLast = false;
		
		if (adapter.context.getString(R.string.unreadsms).equals(className) || adapter.context.getString(R.string.missedphone).equals(className)) {
			AppPageManager.editing = false;
			if (AppPageManager.adapters != null) {
				int size = AppPageManager.adapters.size();
				for (int i = 0; i < size; i++) {
					((AppGridAdapter) AppPageManager.adapters.get(i)).notifyDataSetChanged();
				}
			}		
		} 
		else {
			if (AppPageManager.editing) {
				adapter.items.remove(item);
				adapter.dataStore.removeApp(item.get("className").toString());
				adapter.gridListener.refreshApps();
				Message message = new Message();
				message.what = 2;
				Bundle data = new Bundle();
				data.putString("className", item.get("className").toString());
				message.obj = data;
				UnlockView.handler.sendMessage(message);
				adapter.notifyDataSetChanged();
			}
		}		
	}
}
