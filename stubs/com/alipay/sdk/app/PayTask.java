/*
 * Stand-in for the payment SDK's PayTask (outside code, not served by any registry; a billing
 * service is not rebuilt). No payment is made here: every order answers unpaid, cancelled by the
 * user, in the "resultStatus={..};memo={..};result={..}" form.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Answers at once and ignores showLoading, showing no screen; the real PayTask shows its
     * payment screen and blocks the calling thread until that screen closes.
     */
    public String pay(String orderInfo, boolean showLoading) {
        Log.i("PayTask", "pay " + orderInfo + ": unpaid");
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
