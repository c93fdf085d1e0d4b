package com.dalnoria.earndailyapp.history;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.facebook.CallbackManager;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.n;
import com.facebook.internal.y;
import com.facebook.k;
import com.facebook.login.m;
import com.facebook.login.m$1;
import com.dalnoria.earndailyapp.R;

import java.util.Arrays;
import java.util.Collection;

final class FacebookLoginClickListener
  implements View.OnClickListener
{
  final WalletFragment owner;

  FacebookLoginClickListener(WalletFragment owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void onClick(View view)
  {
    Animation animation = AnimationUtils.loadAnimation(this.owner.context.getApplicationContext(), R.anim.top_down_profile);
    this.owner.loginCard.startAnimation(animation);
    this.owner.loginCard.setVisibility(View.GONE);
    this.owner.loginLayout.setVisibility(View.GONE);
    // The card is dismissed before the login flow starts, so it is already gone when login opens.
    WalletFragment fragment = this.owner;
    // Facebook login with read permissions only
    m loginManager = m.a();
    Collection<String> permissions = Arrays.asList(new String[]{"email", "public_profile"});
    n fragmentWrapper = new n(fragment);
    if (permissions != null)
    {
      for (String permission : permissions)
      {
        // Any permission that m.a flags stops the request with k before login begins.
        if (m.a(permission)) {
          throw new k(String.format("Cannot pass a publish or manage permission (%s) to a request for read authorization", permission));
        }
      }
    }
    // Login is launched first, and its result callback is registered afterwards.
    loginManager.a(fragmentWrapper, permissions);
    // Register the login result callback with the fragment's callback manager
    m callbackLoginManager = m.a();
    CallbackManager callbackManager = fragment.callbackManager;
    FacebookLoginCallback loginCallback = new FacebookLoginCallback(fragment);
    // Only a CallbackManagerImpl is accepted; any other CallbackManager implementation
    // throws k.
    if (!(callbackManager instanceof CallbackManagerImpl)) {
      throw new k("Unexpected CallbackManager, please use the provided Factory.");
    }
    CallbackManagerImpl callbackManagerImpl = (CallbackManagerImpl)callbackManager;
    // Every click registers its callback under the same Login request code.
    int requestCode = CallbackManagerImpl.b.Login.a();
    m$1 registeredCallback = new m$1(callbackLoginManager, loginCallback);
    y.a(registeredCallback, "callback");
    callbackManagerImpl.a.put(requestCode, registeredCallback);
  }
}
