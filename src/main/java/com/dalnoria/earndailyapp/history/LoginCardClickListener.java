package com.dalnoria.earndailyapp.history;

import android.view.View;

/**
 * Takes the clicks on the login card itself, so they do not reach the overlay behind it, whose
 * listener closes the card. The owner passed in is not stored.
 */
final class LoginCardClickListener
  implements View.OnClickListener
{
  LoginCardClickListener(WalletFragment owner) {}
  
  @Override
  public final void onClick(View view) {}
}
