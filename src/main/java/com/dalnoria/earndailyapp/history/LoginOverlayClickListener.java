/*
 * Dismisses the owner's login card when tapped, sliding it down with the top-down animation and
 * hiding both the card and the layout behind it.
 */
package com.dalnoria.earndailyapp.history;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dalnoria.earndailyapp.R;

final class LoginOverlayClickListener
  implements View.OnClickListener
{
  final WalletFragment owner;

  LoginOverlayClickListener(WalletFragment owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void onClick(View view)
  {
    Animation animation = AnimationUtils.loadAnimation(this.owner.context.getApplicationContext(), R.anim.top_down_profile);
    this.owner.loginCard.startAnimation(animation);
    // The card leaves the layout as its slide-down animation begins.
    this.owner.loginCard.setVisibility(View.GONE);
    // Hiding loginLayout as well hides both views that the check-in listener made visible.
    this.owner.loginLayout.setVisibility(View.GONE);
  }
}
