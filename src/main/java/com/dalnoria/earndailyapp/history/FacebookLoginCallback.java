package com.dalnoria.earndailyapp.history;

import com.facebook.AccessToken;
import com.facebook.i;
import com.facebook.login.o;

/**
 * Callback whose a() passes the current AccessToken.a() to the fragment's requestFacebookProfile.
 */
final class FacebookLoginCallback implements i<o> {
    final WalletFragment fragment;
    FacebookLoginCallback(WalletFragment fragment){this.fragment=fragment;}


    @Override
    public void a() {
        AccessToken.a();
        fragment.requestFacebookProfile(AccessToken.a());
    }
}
