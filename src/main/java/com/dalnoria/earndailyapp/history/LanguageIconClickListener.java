/*
 * Opens the language dialog when the language icon is tapped, through the home fragment's
 * showLanguageDialog.
 */
package com.dalnoria.earndailyapp.history;

import android.view.View;

final class LanguageIconClickListener implements View.OnClickListener {
    final HomeFragment homeFragment;

    LanguageIconClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onClick(View view) {
        homeFragment.showLanguageDialog();
    }
}
