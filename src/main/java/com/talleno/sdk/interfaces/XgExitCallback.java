package com.talleno.sdk.interfaces;

/**
 * 功能：exit callback, called when the channel shows no exit UI of its own
 */
public interface XgExitCallback {

    void onNoUi();
}
