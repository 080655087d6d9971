/*
 * Stand-in for the web shell's login/pay SDK token (outside code, not served by any registry).
 */
package com.raldeto.sdk.verify;

public class UToken {
    private final boolean suc;
    private final String userID;
    private final String username;
    private final String token;

    public UToken(String userID, String username, String token) {
        this.suc = true;
        this.userID = userID;
        this.username = username;
        this.token = token;
    }

    @Override
    public String toString() {
        return "UToken{userID=" + userID + ", username=" + username + "}";
    }
}
