package com.evrotia.diylock.utils;

import android.content.res.Resources;

/**
 * Holds the Resources of a host desk (launcher) whose strings take precedence over the app's own,
 * as QaTutorialActivity.getResources() asks. Nothing in this app supplies such resources, so
 * getDeskResources() gives null and callers use their own.
 */
public class DeskResourcesConfiguration {

	private static DeskResourcesConfiguration sInstance;

	private DeskResourcesConfiguration() {
	}

	public static synchronized DeskResourcesConfiguration getInstance() {
		if (sInstance == null) {
			sInstance = new DeskResourcesConfiguration();
		}
		return sInstance;
	}

	/** The desk's Resources; always null here. */
	public Resources getDeskResources() {
		return null;
	}
}
