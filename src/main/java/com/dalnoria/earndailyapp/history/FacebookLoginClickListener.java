package com.dalnoria.earndailyapp.history;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.FragmentWrapper;
import com.facebook.internal.Validate;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResultHandler;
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
    // Facebook login with read permissions only
    LoginManager loginManager = LoginManager.getInstance();
    Collection<String> permissions = Arrays.asList(new String[]{"email", "public_profile"});
    FragmentWrapper fragmentWrapper = new FragmentWrapper(this.owner);
    if (permissions != null)
    {
      for (String permission : permissions)
      {
        // Any permission that LoginManager.isPublishPermission flags stops the request with
        // FacebookException before login begins.
        if (LoginManager.isPublishPermission(permission)) {
          throw new FacebookException(String.format("Cannot pass a publish or manage permission (%s) to a request for read authorization", permission));
        }
      }
    }
    // Login is launched first, and its result callback is registered afterwards.
    loginManager.logInWithReadPermissions(fragmentWrapper, permissions);
    // Register the login result callback with the fragment's callback manager
    LoginManager callbackLoginManager = LoginManager.getInstance();
    CallbackManager callbackManager = this.owner.callbackManager;
    FacebookLoginCallback loginCallback = new FacebookLoginCallback(this.owner);
    // Only a CallbackManagerImpl is accepted; any other CallbackManager implementation
    // throws FacebookException.
    if (!(callbackManager instanceof CallbackManagerImpl)) {
      throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
    }
    CallbackManagerImpl callbackManagerImpl = (CallbackManagerImpl)callbackManager;
    // Every click registers its callback under the same Login request code.
    int requestCode = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
    LoginResultHandler registeredCallback = new LoginResultHandler(callbackLoginManager, loginCallback);
    Validate.notNull(registeredCallback, "callback");
    callbackManagerImpl.callbacks.put(requestCode, registeredCallback);
  }
}
