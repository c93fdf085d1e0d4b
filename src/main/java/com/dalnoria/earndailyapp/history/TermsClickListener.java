/*
 * Opens the terms and conditions page in WebViewActivity, with termsUrl and a fixed title sent as
 * extras, and slides in with the left-to-right fade transition.
 */
package com.dalnoria.earndailyapp.history;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalnoria.earndailyapp.Activity.WebViewActivity;
import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.dalnoria.earndailyapp.R;

final class TermsClickListener
  implements View.OnClickListener
{
  final WalletFragment owner;

  TermsClickListener(WalletFragment owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void onClick(View view)
  {
    Intent intent = new Intent(this.owner.context, WebViewActivity.class);
    intent.putExtra("STATIC_URL", AppConstants.termsUrl + "");
    intent.putExtra("STATIC_TITLE", "TERMS AND CONDITIONS");
    // The pending transition set right after this call is the one used for this launch, and it
    // needs the owner's context to be an Activity.
    this.owner.startActivity(intent);
    ((Activity)this.owner.context).overridePendingTransition(R.anim.left_to_right_fadein, R.anim.left_to_right_fadeout);
  }
}
