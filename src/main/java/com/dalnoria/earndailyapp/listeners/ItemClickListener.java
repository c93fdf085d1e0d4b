package com.dalnoria.earndailyapp.listeners;

import android.view.View;

/**
 * Receives the clicked view and its position in the list.
 */
public interface ItemClickListener {
    public void onItemClick(View clickedView, int position);
}
