package com.dalnoria.earndailyapp.history;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

/**
 * Callback whose onSuccess() passes the current access token to the fragment's
 * requestFacebookProfile.
 */
final class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    final WalletFragment fragment;
    FacebookLoginCallback(WalletFragment fragment){this.fragment=fragment;}


    @Override
    public void onSuccess() {
        fragment.requestFacebookProfile(AccessToken.getCurrentAccessToken());
    }
}
