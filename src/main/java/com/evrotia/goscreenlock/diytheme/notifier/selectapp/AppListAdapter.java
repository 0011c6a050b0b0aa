/*
 * Backs the app-selection list with its own mAppEntries list instead of ArrayAdapter's storage, so
 * the count, item and position overrides all read that list. setData refills it; the filter
 * matches labels by prefix, taking an unfiltered snapshot into mOriginalValues on the first
 * filtering and swapping mAppEntries for the result on publish. getView binds recycled rows
 * through a ViewHolder and skips icon loading while the adapter is marked busy. After onDestroy
 * both lists are null, so getCount returns 0 and getItem returns null.
 */
package com.evrotia.goscreenlock.diytheme.notifier.selectapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.TextView;

import com.evrotia.diylock.R;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends ArrayAdapter<AppEntry> {
	List<AppEntry> mAppEntries = null;
	private final LayoutInflater mInflater;
	private boolean mBusy = false;
	/**
	 * Volatile because performFiltering runs on the Filter's worker thread while setData runs on
	 * the caller's thread; null until the first filtering.
	 */
	private volatile List<AppEntry> mOriginalValues;

	public AppListAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_2);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mAppEntries = new ArrayList<AppEntry>();
	}

	/**
	 * Refills mAppEntries in place; if a filter snapshot exists it is replaced with a copy of the
	 * new data so later filtering sees it, and null data leaves both lists empty.
	 */
	public void setData(List<AppEntry> data) {
		if (mAppEntries != null) {
			mAppEntries.clear();
		}
		if (mOriginalValues != null) {
			List<AppEntry> originalValues = new ArrayList<AppEntry>();
			if (data != null) {
				originalValues.addAll(data);
			}
			mOriginalValues = originalValues;
		}
		if (data != null) {
			mAppEntries.addAll(data);
		}

	}

	public boolean getIsSelected(int position) {
		return mAppEntries != null ? mAppEntries.get(position).getIsSelect() : false;
	}

	@Override
	public int getCount() {
		return mAppEntries != null ? mAppEntries.size() : 0;
	}

	@Override
	public AppEntry getItem(int position) {
		return mAppEntries != null ? mAppEntries.get(position) : null;
	}

	@Override
	public int getPosition(AppEntry item) {
		return mAppEntries != null ? mAppEntries.indexOf(item) : 0;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	public void setBusy(boolean isBusy) {
		mBusy = isBusy;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.notifier_search_list_item, parent, false);
			holder = new ViewHolder();
			holder.mIconView = (GrayIconView) convertView.findViewById(R.id.search_item_icon);
			holder.mLabelView = (TextView) convertView.findViewById(R.id.search_item_laebl);
			holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.search_item_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AppEntry item = getItem(position);
		// While busy no row calls loadIcon, so no file checks or icon loads happen; icons appear
		// only when rows are bound again after setBusy(false).
		if (mBusy) {
			holder.mIconView.setImageDrawable(null);
		} else {
			holder.mIconView.setImageDrawable(item.loadIcon());
		}
		// Appending "" turns a null label into the text "null".
		holder.mLabelView.setText(item.getLabel() + "");
		holder.mCheckBox.setChecked(item.getIsSelect());
		// Applied after the new drawable is set, and cleared explicitly because a recycled row may
		// still carry the gray state of its previous entry.
		if (!item.getEnabled()) {
			holder.mIconView.drawGray(true);
		} else {
			holder.mIconView.drawGray(false);
		}

		return convertView;
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Replaces the list reference rather than copying into it, so later calls to
				// setData clear and refill this filtered list.
				mAppEntries = (List<AppEntry>) results.values;
				notifyDataSetChanged();

			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				List<AppEntry> FilteredArrList = new ArrayList<AppEntry>();
				// The snapshot copies the current mAppEntries, so it holds the full list only if
				// no earlier filter result has replaced it.
				if (mOriginalValues == null) {
					mOriginalValues = new ArrayList<AppEntry>(mAppEntries);
				}
				List<AppEntry> originalValues = mOriginalValues;
				// An empty or null constraint yields a fresh copy of every snapshot entry.
				if (constraint == null || constraint.length() == 0) {
					results.count = originalValues.size();
					results.values = new ArrayList<AppEntry>(originalValues);
				} else {
					// A label matches if it starts with the lowercased constraint as a whole, or
					// any space-separated word does: with "pl", "Google Play" matches through
					// "play", while "ay" matches nothing.
					constraint = constraint.toString().toLowerCase();
					int count = originalValues.size();
					for (int i = 0; i < count; i++) {
						AppEntry appEntry = originalValues.get(i);
						String valueText = appEntry.getLabel().toLowerCase();
						// First match against the whole, non-splitted value
						if (!valueText.startsWith(constraint.toString())) {

							String[] words = valueText.split(" ");
							int wordCount = words.length;

							for (int k = 0; k < wordCount; k++) {
								if (words[k].startsWith(constraint.toString())) {
									FilteredArrList.add(appEntry);
									// The break keeps an entry from being added once per matching
									// word.
									break;
								}
							}
						} else {
							FilteredArrList.add(appEntry);
						}
					}
					results.count = FilteredArrList.size();
					results.values = FilteredArrList;
				}
				return results;
			}
		};
		return filter;
	}

	public void onDestroy() {
		if (mAppEntries != null) {
			mAppEntries.clear();
			mAppEntries = null;
		}
		if (mOriginalValues != null) {
			mOriginalValues.clear();
			mOriginalValues = null;
		}
	}

	/**
	 * Caches the row's child views so getView looks them up only when a row is first inflated.
	 */
	static class ViewHolder {
		GrayIconView mIconView;
		TextView mLabelView;
		CheckBox mCheckBox;
	}
}
