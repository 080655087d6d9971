/*
 * Stand-in for the web shell's login/pay SDK listener (outside code, not served by any registry).
 */
package com.raldeto.sdk.platform;

import com.raldeto.sdk.ProductQueryResult;
import com.raldeto.sdk.verify.UToken;

import java.util.List;

public interface U8InitListener {

    void onInitResult(int code, String msg);

    void onLoginResult(int code, UToken data);

    void onSwitchAccount(UToken data);

    void onLogout();

    void onForceRelogin();

    void onPayResult(int code, String msg);

    void onProductQueryResult(List<ProductQueryResult> result);
}
