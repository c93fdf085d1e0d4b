/*
 * Callback that passes one flag telling whether the desired state now holds.
 */
package com.dalnoria.earndailyapp.listeners;

public interface BooleanListener {
    public void onStateChanged(boolean isDesiredState);
}
