package com.talleno.sdk.common.constants;

public class Constants {
    /**
     * Set by ChannelManager.init once the union server accepts the init.
     */
    public static boolean isInit = false;
}
