/*
 * Reads the SDK's settings from the app manifest's meta-data, looking them up afresh on every
 * call. getServerUrl consults the "zalrilin_sdk" preferences first, and a saved value wins over
 * the manifest for as long as it stays there.
 */
package com.zalrilin.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Settings of the web-page SDK, read from the manifest's meta-data. A server_url that a page
 * saved with sdk://changeServer takes the place of ZALRILIN_SERVER_URL.
 */
public class Constant {

	public static String getSDKType(Context context) {
		String type = getMetaData(context, "ZALRILIN_SDK_TYPE");
		// A missing ZALRILIN_SDK_TYPE gives the built-in default rather than null, unlike the
		// other two getters.
		return type == null ? "9133" : type;
	}

	public static String getServerUrl(Context context) {
		String saved = context.getSharedPreferences("zalrilin_sdk", Context.MODE_PRIVATE).getString("server_url", "");
		// An empty saved string counts as absent; the manifest fallback is null when that entry is
		// missing too.
		return saved.length() > 0 ? saved : getMetaData(context, "ZALRILIN_SERVER_URL");
	}

	public static String getCdnServerUrl(Context context) {
		return getMetaData(context, "ZALRILIN_CDN_URL");
	}

	private static String getMetaData(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			// metaData.get returns the raw typed value, so an entry written as an integer still
			// comes back as its digits through String.valueOf; the null check keeps an absent key
			// from becoming the text "null".
			return metaData == null || metaData.get(name) == null ? null : String.valueOf(metaData.get(name));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
