/*
 * Minute-tick receiver for the lock screen: it rebuilds the clock only while
 * ScreenSaverApplication.serviceEnabled is set and the intent's action is TIME_TICK, and ignores
 * anything else delivered.
 */
package com.fentalix.common.view.panel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fentalix.livewallpaper.xhhnew.ScreenSaverApplication;

final class TimeTickReceiver extends BroadcastReceiver
{
  final LockScreenContainer owner;

  TimeTickReceiver(LockScreenContainer container)
  {
    owner = container;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    if ((ScreenSaverApplication.serviceEnabled) && (intent.getAction().equals("android.intent.action.TIME_TICK")))
      owner.refreshTimeModule();
  }
}
