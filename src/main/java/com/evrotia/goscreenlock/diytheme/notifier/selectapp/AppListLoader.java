package com.evrotia.goscreenlock.diytheme.notifier.selectapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v4.content.AsyncTaskLoader;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads the launchable apps (one entry per package, sorted by label) for the app picker. Entries
 * whose package is in the given list start selected; all entries are enabled.
 */
public class AppListLoader extends AsyncTaskLoader<List<AppEntry>> {
	final PackageManager mPm;
	private final ArrayList<String> mSelectList;
	private List<AppEntry> mApps;

	public AppListLoader(Context context, ArrayList<String> selectList) {
		super(context);
		mPm = getContext().getPackageManager();
		mSelectList = selectList;
	}

	@Override
	public List<AppEntry> loadInBackground() {
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> infos = mPm.queryIntentActivities(intent, 0);
		List<AppEntry> entries = new ArrayList<AppEntry>();
		Set<String> seen = new HashSet<String>();
		for (ResolveInfo info : infos) {
			if (!seen.add(info.activityInfo.packageName)) {
				continue;
			}
			AppEntry entry = new AppEntry(this, info);
			entry.loadLabel(getContext());
			entry.setEnable(true);
			entry.setIsSelect(mSelectList.contains(entry.getPackageName()));
			entries.add(entry);
		}
		final Collator collator = Collator.getInstance();
		Collections.sort(entries, new Comparator<AppEntry>() {
			@Override
			public int compare(AppEntry a, AppEntry b) {
				return collator.compare(String.valueOf(a.getLabel()), String.valueOf(b.getLabel()));
			}
		});
		return entries;
	}

	@Override
	public void deliverResult(List<AppEntry> apps) {
		if (isReset()) {
			return;
		}
		mApps = apps;
		if (isStarted()) {
			super.deliverResult(apps);
		}
	}

	@Override
	protected void onStartLoading() {
		if (mApps != null) {
			deliverResult(mApps);
		}
		if (takeContentChanged() || mApps == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		mApps = null;
	}
}
