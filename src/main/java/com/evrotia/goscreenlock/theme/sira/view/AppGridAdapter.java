/*
 * Serves one four-cell page out of the item list that all pages share; the items are HashMaps with
 * the keys className, packageName, icon, appName, num, chosed and isReplaceIcon. Clicks go to
 * listener objects that receive this adapter, and chooseItem changes the shared maps and then has
 * every page redraw.
 */
package com.evrotia.goscreenlock.theme.sira.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.sira.R;
import com.evrotia.goscreenlock.theme.sira.data.AppDataStore;

import java.util.HashMap;
import java.util.List;

/**
 * One page of AppPageManager's items: items page * 4 to page * 4 + 3, then, while there are fewer
 * than 8 items, an add cell after the last one.
 */
final class AppGridAdapter extends BaseAdapter {
	final Context context;
	final List items;
	final AppDataStore dataStore;
	GridListener gridListener = null;
	private final int page;

	AppGridAdapter(Context context, List items, int page) {
		this.context = context;
		this.items = items;
		this.page = page;
		dataStore = new AppDataStore(context);
	}

	final void setListener(GridListener gridListener) {
		this.gridListener = gridListener;
	}

	@Override
	public int getCount() {
		// For example, 3 items give 4 cells, so page 0 shows 4 and page 1 shows max(0, min(4, 0))
		// = 0. With 5 items there are 6 cells and page 1 shows 2. With 8 items there is no add
		// cell.
		int cells = items.size() < 8 ? items.size() + 1 : items.size();
		return Math.max(0, Math.min(4, cells - page * 4));
	}

	@Override
	public Object getItem(int position) {
		int index = page * 4 + position;
		// A position past the last item is the add cell, and getCount allows at most one such
		// position.
		return index < items.size() ? items.get(index) : null;
	}

	@Override
	public long getItemId(int position) {
		return page * 4 + position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new cell and ignores convertView, so no listener or chosen
		// background from an earlier item carries over; this matters because the background below
		// is set for chosen items but never cleared.
		View cell = View.inflate(context, R.layout.grid_item, null);
		ImageView icon = cell.findViewById(R.id.icon);
		TextView name = cell.findViewById(R.id.name);
		TextView num = cell.findViewById(R.id.num);
		View remove = cell.findViewById(R.id.remove);
		int index = page * 4 + position;
		HashMap item = (HashMap) getItem(position);
		if (item == null) {
			icon.setImageResource(R.drawable.add);
			name.setText(R.string.add);
			num.setVisibility(View.GONE);
			remove.setVisibility(View.GONE);
			cell.setOnClickListener(new AddAppClickListener(this));
			return cell;
		}
		String className = (String) item.get("className");
		icon.setImageBitmap((Bitmap) item.get("icon"));
		name.setText((String) item.get("appName"));
		Integer count = (Integer) item.get("num");
		// A missing count prints as "null", which the next line hides.
		num.setText(String.valueOf(count));
		num.setVisibility(count != null && count > 0 ? View.VISIBLE : View.GONE);
		// The remove mark shows only while editing, and never on index 0, the Unlock entry.
		remove.setVisibility(AppPageManager.editing && index != 0 ? View.VISIBLE : View.GONE);
		remove.setOnClickListener(new RemoveItemClickListener(this, className, item));
		// Every item must carry a "chosed" Boolean; a missing one fails on unboxing.
		if ((Boolean) item.get("chosed")) {
			cell.setBackgroundResource(R.drawable.chosen);
		}
		cell.setOnClickListener(new ItemClickListener(this, index, item, (String) item.get("packageName"), className,
				(Boolean) item.get("isReplaceIcon")));
		cell.setOnLongClickListener(new ItemLongClickListener(this));
		return cell;
	}

	/**
	 * Makes the item at index position the only one chosen; when it was chosen already, the
	 * unlock entry at 0 is chosen instead. Every page redraws.
	 */
	final void chooseItem(int position) {
		// For example, with Unlock chosen, a tap on Phone at 1 gives chosen = true, so only Phone
		// is marked. A second tap gives chosen = false, so every mark is cleared and Unlock at 0
		// is marked again.
		HashMap item = (HashMap) items.get(position);
		boolean chosen = !(Boolean) item.get("chosed");
		for (Object other : items) {
			((HashMap) other).put("chosed", false);
		}
		item.put("chosed", chosen);
		if (!chosen) {
			((HashMap) items.get(0)).put("chosed", true);
		}
		AppPageManager.notifyAllAdapters();
	}
}
