/*
 * Ignores every click, because onItemClick has an empty body and a tap on any position does
 * nothing.
 */
package com.dalnoria.earndailyapp.history;

import android.view.View;

import com.dalnoria.earndailyapp.listeners.ItemClickListener;

final class EmptyItemClickListener implements ItemClickListener {
    final WalletFragment fragment;
    EmptyItemClickListener(WalletFragment fragment){this.fragment=fragment;}
    @Override
    public void onItemClick(View view, int position) {

    }
}
