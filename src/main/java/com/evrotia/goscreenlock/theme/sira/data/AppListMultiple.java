/*
 * Queries the package manager for every activity that answers MAIN with CATEGORY_LAUNCHER and
 * shows them in a multiple-choice list, each row with its label and icon. The ok button copies
 * each checked activity into AppDataStore and then finishes. The apps list backs the adapter, so a
 * list position is also an index into apps, which is how saveChecked maps checked rows back to
 * activities. Icons are drawn into square bitmaps of the system icon size, because the store keeps
 * bitmaps rather than drawables.
 */
package com.evrotia.goscreenlock.theme.sira.data;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.sira.R;

import java.util.List;

/**
 * Lists the launchable installed apps with a check box each; the button stores the checked ones.
 */
public class AppListMultiple extends Activity {
	private List<ResolveInfo> apps = null;
	private ListView list = null;
	private int iconSize = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_list);
		final PackageManager pm = getPackageManager();
		// The launcher icon size in pixels sizes both the row drawables and the stored bitmaps, so
		// every stored icon is this wide.
		iconSize = getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
		Intent launchable = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		apps = pm.queryIntentActivities(launchable, 0);
		list = findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<ResolveInfo>(this, android.R.layout.simple_list_item_multiple_choice, apps) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A simple_list_item_multiple_choice row is a single CheckedTextView, so the cast
				// holds and the check mark follows the list's checked state.
				TextView row = (TextView) super.getView(position, convertView, parent);
				ResolveInfo app = getItem(position);
				row.setText(app.loadLabel(pm));
				Drawable icon = app.loadIcon(pm);
				// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds
				// must be set first.
				icon.setBounds(0, 0, iconSize, iconSize);
				row.setCompoundDrawables(icon, null, null, null);
				return row;
			}
		});
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveChecked();
				finish();
			}
		});
	}

	private void saveChecked() {
		AppDataStore dataStore = new AppDataStore(this);
		SparseBooleanArray checked = list.getCheckedItemPositions();
		for (int i = 0; i < apps.size(); i++) {
			// Positions that were never checked are absent from the array and read as false.
			if (checked.get(i)) {
				ResolveInfo app = apps.get(i);
				AppInfo info = new AppInfo();
				info.packageName = app.activityInfo.packageName;
				info.className = app.activityInfo.name;
				info.icon = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
				Drawable icon = app.loadIcon(getPackageManager());
				icon.setBounds(0, 0, iconSize, iconSize);
				icon.draw(new Canvas(info.icon));
				// addApp skips a class that is stored already, so an app checked a second time
				// keeps its first entry and icon.
				dataStore.addApp(info);
			}
		}
	}
}
