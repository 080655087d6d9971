package com.talleno.sdk;

import android.app.Application;

import com.talleno.sdk.server.ChannelManager;
import com.talleno.sdk.utils.XgUtils;

/**
 * The game's Application: initialises XgUtils and registers the channel that
 * com.talleno.channel.ChannelFactory creates.
 */
public class XgApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        XgUtils.init(this);
        ChannelManager.getInstance().register();
    }
}
