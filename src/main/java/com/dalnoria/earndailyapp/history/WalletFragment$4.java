package com.dalnoria.earndailyapp.history;

import android.view.View;

/**
 * Click listener whose handler ignores every click; the owner passed in is not stored.
 */
final class WalletFragment$4
  implements View.OnClickListener
{
  WalletFragment$4(WalletFragment owner) {}
  
  @Override
  public final void onClick(View view) {}
}
