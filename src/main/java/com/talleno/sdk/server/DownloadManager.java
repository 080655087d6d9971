package com.talleno.sdk.server;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.talleno.sdk.ui.InstallDialog;
import com.talleno.sdk.utils.FileUtil;
import com.talleno.sdk.utils.XgLog;
import com.talleno.sdk.utils.XgUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the update package off the main thread, then offers it for install on the foreground
 * activity.
 */
public class DownloadManager {

    public void download(final String url, final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(path);
                    FileUtil.createOrExistsFile(file);
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    InputStream is = conn.getInputStream();
                    FileOutputStream fos = new FileOutputStream(file);
                    byte[] b = new byte[8192];
                    int len;
                    while ((len = is.read(b)) != -1) {
                        fos.write(b, 0, len);
                    }
                    fos.close();
                    is.close();
                    XgLog.d("download done : " + path);
                } catch (Exception e) {
                    e.printStackTrace();
                    XgLog.d("download failed : " + url);
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = XgUtils.getTopActivity();
                        if (activity != null) {
                            new InstallDialog().show(activity, path);
                        }
                    }
                });
            }
        }).start();
    }
}
