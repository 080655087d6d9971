/*
 * Saves a small JSON record of appId, advertising logo and game code from a BaseInfo into a fixed
 * file, and reads that file back as raw text. writeFile and readFile both build the same path
 * through getXiguaPath, so readFile returns data only after some writeFile call has succeeded and
 * returns null otherwise. The directory is the external storage root when it is mounted and the
 * app's internal files directory when it is not. Both methods print and swallow exceptions, so a
 * caller sees a failure only as nothing written or a null result.
 */
package com.talleno.sdk.common.constants;

import android.os.Environment;

import com.talleno.sdk.common.bean.BaseInfo;
import com.talleno.sdk.utils.FileUtil;
import com.talleno.sdk.utils.XgLog;
import com.talleno.sdk.utils.XgUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONObject;

public class FileHelper {
    private static final String XIGUA_FILE_NAME = ".talleno";
    public static final String XIGUA_FILE_NEW_DEVICE = "xiguanewdevice";
    public static final boolean isRegister = false;
    public static String updateSdkUrl = "";
    public static String apkPath = "";
    public static String apkName = "";

    private static String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        } else {
            sdDir = XgUtils.getApp().getFilesDir();
        }
        return sdDir.toString();
    }

    public static String getXiguaPath() {
        // The result has the form "<root>/.talleno", where the root comes from getSDPath.
        return getSDPath() + File.separator + XIGUA_FILE_NAME;
    }

    public static void writeFile(BaseInfo baseInfo) {
        try {
            File file = new File(getXiguaPath(), XIGUA_FILE_NEW_DEVICE);

            // The write happens only when FileUtil.createOrExistsFile reports true.
            // FileOutputStream then replaces any earlier content instead of appending to it.
            boolean isCreate = FileUtil.createOrExistsFile(file);
            if (isCreate) {

                JSONObject jsonObject = new JSONObject();
                // JSONObject.put with a null value removes the name, so a null getter result
                // leaves that key out.
                jsonObject.put("appId", baseInfo.getAppId());
                jsonObject.put("ad", baseInfo.getAdvertisingLogo());
                jsonObject.put("gameCode", baseInfo.getExtend1());

                try (FileOutputStream outputStream = new FileOutputStream(file)) {
                    // Encoded with the platform default charset, which new String(bytes) in
                    // readFile also uses.
                    outputStream.write(jsonObject.toString().getBytes());
                }
                XgLog.d("writeFile data :" + jsonObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String readFile() {

        String data = null;
        try {
            File file = new File(getXiguaPath(), XIGUA_FILE_NEW_DEVICE);
            if (!file.exists()) {
                return null;
            }
            try (FileInputStream fis = new FileInputStream(file)) {
                // Reads in 1024-byte chunks until read returns -1, so files of any size are read
                // in full.
                byte[] b = new byte[1024];
                int len;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                while ((len = fis.read(b)) != -1) {
                    baos.write(b, 0, len);
                }
                byte[] bytes = baos.toByteArray();
                data = new String(bytes);
                baos.close();
            }
            XgLog.d("readFile data : " + data);

        } catch (Exception e) {
            // On failure the method returns data as it stands, which is null if the error came
            // before the string was built.
            e.printStackTrace();
        }

        return data;
    }

}
