package com.raldeto.util;

import com.raldeto.king.YAPlatform;
import com.talleno.sdk.utils.FileUtil;
import com.talleno.sdk.utils.XgUtils;

import org.json.JSONObject;

/**
 * The web shell's config, shipped in assets as raldeto/config.json: the game page's URL
 * (gameUrl), the channelKey and what else the page is given by initData.
 */
public class CommonUtil {
    public static final String GAME_TAG = "YAGame";
    private static final String CONFIG = "raldeto/config.json";

    /**
     * A config value, or "" when the config or the key is missing.
     */
    public static String getValueByKey(String key) {
        return getConfig().optString(key);
    }

    /**
     * The config as JSON text for the page's initData, channelKey as YAPlatform.getChannelKey()
     * gives it.
     */
    public static String getInitDatas() {
        JSONObject config = getConfig();
        try {
            config.put("channelKey", YAPlatform.getChannelKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config.toString();
    }

    private static JSONObject getConfig() {
        try {
            return new JSONObject(FileUtil.readString(XgUtils.getApp().getAssets().open(CONFIG)));
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }
}
