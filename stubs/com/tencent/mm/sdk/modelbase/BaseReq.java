/*
 * Stand-in for the chat SDK's BaseReq (outside code, not served by any registry).
 */
package com.tencent.mm.sdk.modelbase;

/**
 * Empty here; the chat SDK's BaseReq also carries a transaction id and declares getType and
 * checkArgs.
 */
public abstract class BaseReq {
}
