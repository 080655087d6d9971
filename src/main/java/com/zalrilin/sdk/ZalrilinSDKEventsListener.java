/*
 * Callers implement the one method: the int tells which outcome happened, and the Intent's extras
 * hold its details.
 */
package com.zalrilin.sdk;

import android.content.Intent;

/**
 * Gets each result of ZalrilinSDK: the event code (INIT_SUCCESS_CODE, LOGIN_ACTION_CODE,
 * PAY_ACTION_CODE ...) and its extras.
 */
public interface ZalrilinSDKEventsListener {

	void onEventDispatch(int eventCode, Intent data);
}
