/*
 * Opens the same language dialog from the selected language's name, which is shown in place of the
 * icon once a language is chosen.
 */
package com.dalnoria.earndailyapp.history;

import android.view.View;

final class LanguageNameClickListener implements View.OnClickListener {
    final HomeFragment homeFragment;

    LanguageNameClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onClick(View view) {
        homeFragment.showLanguageDialog();
    }
}
