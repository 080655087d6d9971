package com.talleno.sdk.interfaces;

/**
 * 功能：result callback of the SDK calls
 */
public interface XgCallback<T> {

    void onSuccess(T object);

    void onFailure(String message);
}
