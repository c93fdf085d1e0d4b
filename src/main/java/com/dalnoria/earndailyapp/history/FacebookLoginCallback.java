package com.dalnoria.earndailyapp.history;

import com.facebook.i;
import com.facebook.login.o;

/**
 * Callback whose a() passes com.facebook.a_2.a() to the fragment's handleFacebookLogin.
 */
final class FacebookLoginCallback implements i<o> {
    final WalletFragment fragment;
    FacebookLoginCallback(WalletFragment fragment){this.fragment=fragment;}


    @Override
    public void a() {
        com.facebook.a_2.a();
        fragment.handleFacebookLogin(com.facebook.a_2.a());
    }
}
