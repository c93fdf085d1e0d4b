package com.dalnoria.earndailyapp.utils;

/**
 * onVideoError passes the position of the item that failed.
 */
public interface VideoCallback {
    void onVideoStarted();
    void onVideoError(int position);
    void onVideoCompleted();
}
