/*
 * Handles a tap on a grid item. Outside edit mode, it has the adapter choose the item and then
 * tells UnlockView, through its static handler, which app the slider should unlock. In edit mode
 * the tap only ends editing, and either way the page is redrawn.
 */
package com.evrotia.goscreenlock.theme.sira.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.evrotia.goscreenlock.theme.sira.R;

import java.util.HashMap;

final class ItemClickListener implements View.OnClickListener
{
	private AppGridAdapter adapter;
	
	private final int position;
	private final HashMap item;
	private final String packageName;
	private final String className;
	private final boolean replaceIcon;

	ItemClickListener(final AppGridAdapter adapter, final int position,
			final HashMap item, final String packageName,
			final String className, final boolean replaceIcon)
	{
		this.adapter = adapter;
		this.position = position;
		this.item = item;
		this.packageName = packageName;
		this.className = className;
		this.replaceIcon = replaceIcon;
	}

	@Override
	public final void onClick(final View v)
	{
		if (!AppPageManager.editing)
		{
			adapter.chooseItem(position);
			Message message = new Message();
			// Type 1 carries an app choice; RemoveItemClickListener sends type 2 for a removal.
			message.what = 1;
			Bundle data = new Bundle();
			// Reads chosed after chooseItem, so a tap that leaves the item unchosen sends a null
			// package and class along with the built-in unlock icon.
			if((Boolean)item.get("chosed")){
				data.putString("packageName", packageName);
				data.putString("className", className);
				data.putParcelable("icon", (Bitmap)item.get("icon"));
				data.putBoolean("isReplaceIcon", replaceIcon);
			}else{
				data.putString("packageName", null);
				data.putString("className", null);
				data.putBoolean("isReplaceIcon", true);
				data.putParcelable("icon", BitmapFactory.decodeResource(adapter.context.getResources(), R.drawable.sira_unlock));
			}
			message.obj = data;
			UnlockView.handler.sendMessage(message);
		}
		AppPageManager.editing = false;
		adapter.notifyDataSetChanged();
	}
}
