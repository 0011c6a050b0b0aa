package com.sytadex.go.gostaticsdk.plugin;

import android.content.Context;

/**
 * Plug-in that StatisticsManager starts only inside GO Launcher EX for Chinese users
 * (package com.sytadex.go.launcherex). It holds nothing outside that host; clear() lets it go.
 */
public class Prettify {

	public Prettify(Context context) {
	}

	public void clear() {
	}
}
