/*
 * Handles a tap on the daily check-in control. When the stored login flag reads as true, it
 * records the check-in, collects the reward and swaps the collect text for the points display.
 * Otherwise it slides in the owner's login card.
 */
package com.dalnoria.earndailyapp.history;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.dalnoria.earndailyapp.R;

final class CheckinCollectClickListener
  implements View.OnClickListener
{
  final WalletFragment owner;

  CheckinCollectClickListener(WalletFragment owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void onClick(View view)
  {
    String loginStatus = AppConstants.getStoredString(this.owner.context, AppConstants.loginStatusKey + "");
    // The stored value must be non-null, non-empty and parse as "true", with case ignored by
    // Boolean.parseBoolean. Any other text, such as "yes" or "1", counts as logged out.
    if ((loginStatus != null) && (loginStatus.length() != 0) && (Boolean.parseBoolean(loginStatus)))
    {
      AppConstants.saveString(this.owner.context, AppConstants.checkingStatusKey + "", "true");
      this.owner.collectDailyReward();
      this.owner.collectText.setVisibility(View.GONE);
      this.owner.todayPointsTicker.setVisibility(View.VISIBLE);
      this.owner.todayBubble.setVisibility(View.VISIBLE);
      this.owner.showMessage("Check-in Bonus Collected!");
      return;
    }
    // Not logged in: the login card is shown with a bottom-up slide.
    this.owner.loginCard.setVisibility(View.VISIBLE);
    this.owner.loginLayout.setVisibility(View.VISIBLE);
    Animation animation = AnimationUtils.loadAnimation(this.owner.context.getApplicationContext(), R.anim.bottom_up_profile);
    this.owner.loginCard.startAnimation(animation);
  }
}
