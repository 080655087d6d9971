/*
 * Reads configuration for the running app from two places: meta-data in the manifest's application
 * element, and entry names under META-INF inside the installed APK. Both go through
 * XgUtils.getApp() to reach the application.
 */
package com.talleno.sdk.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MetaDataUtils {

    /**
     * Throwing here stops instances even being created through reflection.
     */
    private MetaDataUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static String getMetaDataInApp(String name) {
        // Returned unchanged if the package lookup fails.
        String value = "";
        PackageManager pm = XgUtils.getApp().getPackageManager();
        String packageName = XgUtils.getApp().getPackageName();
        try {
            ApplicationInfo appInfo =
                pm.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            // String.valueOf turns non-string values into text, so an integer 123 becomes "123",
            // and a missing key becomes the text "null".
            value = String.valueOf(appInfo.metaData.get(name));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * The prefix of meta-inf directory
     */
    private static final String META_INF = "META-INF/";

    /**
     * Scans the APK as a zip and returns only the last path segment of the first entry whose name
     * starts with META-INF/ plus the prefix. For example, prefix "channel_" matching
     * "META-INF/channel_abc" returns "channel_abc". Returns null when nothing matches or reading
     * fails.
     */
    public static String readMetaInfFile(@NonNull String prefix) {
        ApplicationInfo appinfo = XgUtils.getApp().getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        ZipFile zipFile = null;
        String ret;
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration entries = zipFile.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith(META_INF + prefix)) {
                    String[] names = entryName.split("/");
                    if(names.length > 0) {
                        ret = names[names.length - 1];
                        return ret;
                    } else {
                        return null;
                    }
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on the early returns too, so the zip is closed whether or not a match was
            // found.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

}
