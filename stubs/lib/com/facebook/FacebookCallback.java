// Stand-in for the Facebook SDK result callback: onSuccess() is called on success.
package com.facebook;

public interface FacebookCallback<T> {

    /**
     * Takes no result here, and there is no onCancel or onError, unlike the SDK, whose onSuccess
     * receives the LoginResult.
     */
    void onSuccess();
}
