package com.fentalix.common.view.panel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fentalix.livewallpaper.xhhnew.ScreenSaverApplication;

/**
 * Refreshes the lock screen clock on each minute tick, but only while the service flag is set.
 */
final class TimeTickReceiver extends BroadcastReceiver
{
  final LockScreenContainer owner;

  TimeTickReceiver(LockScreenContainer paramLockScreenContainer)
  {
    owner = paramLockScreenContainer;
  }

  @Override
  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    // The action check guards against other broadcasts reaching this receiver.
    if ((ScreenSaverApplication.serviceEnabled) && (paramIntent.getAction().equals("android.intent.action.TIME_TICK")))
      owner.refreshTimeModule();
  }
}
