package com.talleno.channel;

import com.talleno.sdk.server.ChannelSdk;

/**
 * Reflected on by ChannelManager.register: creates this build's channel.
 */
public class ChannelFactory {

    public static ChannelSdk create() {
        return new OldXiguaChannel();
    }
}
