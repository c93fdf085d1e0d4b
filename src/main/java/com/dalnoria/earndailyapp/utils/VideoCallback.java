package com.dalnoria.earndailyapp.utils;

/**
 * onVideoError passes the type of the player error.
 */
public interface VideoCallback {
    void onVideoStarted();
    void onVideoError(int errorType);
    void onVideoCompleted();
}
