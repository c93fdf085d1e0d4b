package com.dalnoria.earndailyapp.listeners;

import android.view.View;

/**
 * Receives the clicked view and its position in the list; a long click is ignored unless a
 * listener overrides it.
 */
public interface ItemClickListener {
    public void onItemClick(View clickedView, int position);

    default void onItemLongClick(View clickedView, int position) {
    }
}
