/*
 * Lock screen built from three unlock stages, iphone, pattern and password, each with a listener
 * that either shows the next enabled stage or plays the unlock animation. A clock panel sits on
 * top. While the view is attached to a window, a TIME_TICK receiver swaps in a fresh clock each
 * minute through refreshTimeModule. The listeners reach the stage layouts through the
 * package-visible fields.
 */
package com.fentalix.common.view.panel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.fentalix.common.view.TimeModuleSaver;
import com.fentalix.livewallpaper.xhhnew.R;
import com.fentalix.screensaver.view.unlockmodule.UnLockPatternLayout;
import com.fentalix.screensaver.view.unlockmodule.UnlockIphoneLayout;
import com.fentalix.screensaver.view.unlockmodule.UnlockPasswordLayout;

public final class LockScreenContainer extends RelativeLayout
{
  private final String timeTickAction = "android.intent.action.TIME_TICK";
  /**
   * Created with the view, so the same instance is registered on attach and unregistered on
   * detach.
   */
  private BroadcastReceiver timeTickReceiver = new TimeTickReceiver(this);
  private RelativeLayout rootLayout;
  private TimeModuleSaver timeModule;
  /**
   * Package-visible so the unlock listeners can hide one stage and show the next.
   */
  UnlockIphoneLayout iphoneUnlockLayout;
  UnLockPatternLayout patternUnlockLayout;
  UnlockPasswordLayout passwordUnlockLayout;

  public LockScreenContainer(Context context)
  {
    super(context);
    // With attachToRoot true, inflate returns this view itself, so rootLayout is this container.
    this.rootLayout = ((RelativeLayout)LayoutInflater.from(context).inflate(R.layout.lock_screen, this, true));
    this.iphoneUnlockLayout = ((UnlockIphoneLayout)this.rootLayout.findViewById(R.id.layout_unlock_iphone));
    this.iphoneUnlockLayout.setCallback(new UnlockListener(this));
    this.patternUnlockLayout = ((UnLockPatternLayout)this.rootLayout.findViewById(R.id.layout_unlock_pattern));
    this.patternUnlockLayout.setCallback(new PatternUnlockListener(this));
    this.passwordUnlockLayout = ((UnlockPasswordLayout)this.rootLayout.findViewById(R.id.layout_unlock_password));
    this.passwordUnlockLayout.setCallback(new ExitListener(this));
    // The clock fills the parent and aligns its bottom with the view of id 1.
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
    this.timeModule = new TimeModuleSaver(getContext());
    this.rootLayout.addView(this.timeModule, layoutParams);
  }

  /**
   * Replaces the clock with a new instance so it shows the current time; the old one is emptied
   * and removed, and the new one takes its layout params.
   */
  public final void refreshTimeModule()
  {
    if (this.timeModule != null)
    {
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.timeModule.getLayoutParams();
      this.timeModule.removeAllViews();
      this.rootLayout.removeView(this.timeModule);
      this.timeModule = new TimeModuleSaver(getContext());
      this.rootLayout.addView(this.timeModule, layoutParams);
    }
    else
    {
      this.timeModule = new TimeModuleSaver(getContext());
      // With no earlier clock there are no params to reuse, so the default ones apply.
      this.rootLayout.addView(this.timeModule);
    }
  }

  @Override
  protected final void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    // TIME_TICK reaches only receivers registered at runtime, which is why registration happens
    // here and not in the manifest.
    IntentFilter filter = new IntentFilter("android.intent.action.TIME_TICK");
    getContext().registerReceiver(this.timeTickReceiver, filter);
  }

  @Override
  protected final void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    // Must pair with the registration on attach; unregistering a receiver that is not registered
    // throws IllegalArgumentException.
    getContext().unregisterReceiver(this.timeTickReceiver);
  }
}
