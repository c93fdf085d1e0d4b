package com.dalnoria.earndailyapp.GLOBAL;

/**
 * Receives the reply text of one ApiClient request on the main thread.
 */
public interface ResponseCallback<T> {
    public void onResponse(T response);
}
