/*
 * Checks installation by asking PackageManager for the package's info; NameNotFoundException,
 * which is also raised for packages hidden by Android 11 visibility rules, reads as not installed.
 */
package com.zalrilin.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class ZalrilinSdkUtil {

	public static boolean isInstalledPackage(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
