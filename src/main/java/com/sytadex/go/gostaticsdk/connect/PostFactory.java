package com.sytadex.go.gostaticsdk.connect;

import android.content.Context;

/**
 * Picks the handle that posts a record of the given protocol. Every protocol in use is posted the
 * same way.
 */
public class PostFactory {
	public static BaseConnectHandle produceHandle(Context context, int funId) {
		return new BaseConnectHandle(context);
	}
}
