/*
 * Settings panel with four buttons: select background, toggle the screen saver, open background
 * settings and open animation settings, drawn with the alt_panel images in the main_setting_right
 * layout. Building the panel stores each picture's selection under user_pref and broadcasts
 * livewallpaper. The select and toggle buttons only set pendingAction and call
 * WanpuWrapper.tryUseFeature with this view as the UseCallback. The work itself runs in onUsed,
 * which reads pendingAction to choose between counting the selected wallpapers and switching the
 * screen saver.
 */
package com.fentalix.common.view.panel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentalix.ad.wrapper.UseCallback;
import com.fentalix.ad.wrapper.wanpu.WanpuWrapper;
import com.fentalix.common.util2.ScreenSwitchHelper;
import com.fentalix.livewallpaper.selector.PictureItem;
import com.fentalix.livewallpaper.selector.PictureList;
import com.fentalix.livewallpaper.xhhnew.BackgroundSelectActivity;
import com.fentalix.livewallpaper.xhhnew.R;
import com.fentalix.screensaver.settings.SettingsScreenActivity;
import com.fentalix.settings.PreferenceHelper;
import com.fentalix.util.AppLauncher;
import com.fentalix.util.StringUtil;
import com.fentalix.view.ImageTextItem;

import java.io.IOException;

public final class AltWallpaperPickerView extends RelativeLayout
  implements View.OnClickListener, UseCallback
{
  private Intent launchIntent;
  private PictureList pictureList;
  private TextView switchLabel;
  private int pictureCount;
  private ImageTextItem screenSwitchButton = null;
  /**
   * 0 means no pending action, 1 the wallpaper count and launch, 2 the screen-saver toggle; onUsed
   * does not reset it, so it keeps the value of the last tapped button.
   */
  private int pendingAction = 0;
  /**
   * Holds the inflated root, which is this view, so casting it to UseCallback hands this object's
   * onUsed to the ad wrapper.
   */
  private RelativeLayout adContainer;

  public AltWallpaperPickerView(Context context)
  {
    super(context);
    // With attachToRoot true, inflate returns this view, so findViewById in initViews already
    // finds the layout's children.
    this.adContainer = ((RelativeLayout)LayoutInflater.from(context).inflate(R.layout.main_setting_right, this, true));
    initViews();
  }

  private void initViews()
  {
    this.pictureList = new PictureList(getContext());
    LinearLayout selectLayout = (LinearLayout)findViewById(R.id.layout_top_background_select);
    ImageTextItem selectButton = new ImageTextItem(getContext(), R.drawable.alt_panel_btn_normal, R.drawable.alt_panel_btn_pressed, 2131165201, R.string.select_background);
    // The ids set on the buttons here are the values onClick switches on.
    selectButton.setId(2131165202);
    ((TextView)selectButton.findViewById(0)).setTextColor(Color.BLACK);
    selectButton.setClickable(true);
    selectButton.setOnClickListener(this);
    selectLayout.addView(selectButton);
    LinearLayout switcherLayout = (LinearLayout)findViewById(R.id.layout_top_screen_switcher);
    this.screenSwitchButton = new ImageTextItem(getContext(), R.drawable.alt_panel_btn_normal, R.drawable.alt_panel_btn_pressed, 2131165203, R.string.screen_switch_off);
    // Must run before switchLabel is used below, because this call is what assigns switchLabel.
    updateSwitchLabel();
    this.screenSwitchButton.setId(2131165205);
    this.switchLabel.setTextColor(Color.BLACK);
    this.screenSwitchButton.setClickable(true);
    this.screenSwitchButton.setOnClickListener(this);
    switcherLayout.addView(this.screenSwitchButton);
    LinearLayout settingsLayout = (LinearLayout)findViewById(R.id.layout_top_background_settings);
    ImageTextItem settingsButton = new ImageTextItem(getContext(), R.drawable.alt_panel_btn_normal, R.drawable.alt_panel_btn_pressed, 2131165233, R.string.background_settings);
    settingsButton.setId(2131165204);
    ((TextView)settingsButton.findViewById(0)).setTextColor(Color.BLACK);
    settingsButton.setClickable(true);
    settingsButton.setOnClickListener(this);
    settingsLayout.addView(settingsButton);
    LinearLayout animationLayout = (LinearLayout)findViewById(R.id.layout_top_background_animation);
    ImageTextItem animationButton = new ImageTextItem(getContext(), R.drawable.alt_panel_btn_normal, R.drawable.alt_panel_btn_pressed, 2131165200, R.string.animation_settings);
    animationButton.setId(2131165206);
    ((TextView)animationButton.findViewById(0)).setTextColor(Color.BLACK);
    animationButton.setClickable(true);
    animationButton.setOnClickListener(this);
    animationLayout.addView(animationButton);
    // one "0_" or "1_" entry per picture, 1 meaning selected
    String str = "";
    // For three pictures where only the second is selected, str ends as "0_1_0_".
    for (int i = 0; i < this.pictureList.getPictures().size(); i++)
    {
      int j = 0;
      if (((PictureItem)this.pictureList.getPictures().get(i)).selected)
        j = 1;
      str = str + String.valueOf(j) + "_";
    }
    // commit writes synchronously, so the value is stored before the broadcast goes out.
    getContext().getSharedPreferences("user_pref", Context.MODE_PRIVATE).edit().putString("wallpaper_bg_index", str).commit();
    getContext().sendBroadcast(new Intent("livewallpaper"));
  }

  private void updateSwitchLabel()
  {
    this.switchLabel = ((TextView)this.screenSwitchButton.findViewById(0));
    if (ScreenSwitchHelper.isScreenSaverRunning(getContext()))
      this.switchLabel.setText(R.string.screen_switch_on);
    else
      this.switchLabel.setText(R.string.screen_switch_off);
  }

  /**
   * Runs the action chosen in onClick; this view is the UseCallback passed to tryUseFeature.
   */
  @Override
  public final void onUsed()
  {
    if (this.pendingAction == 1)
    {
      String str = getContext().getSharedPreferences("user_pref", Context.MODE_PRIVATE).getString("wallpaper_bg_index", "");
      if (str != null)
      {
        try
        {
          // The count starts from the number of files in the pictures asset folder; if listing
          // fails, pictureCount keeps its previous value, which is 0 at first.
          this.pictureCount = getContext().getResources().getAssets().list("pictures").length;
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
        // every unselected entry lowers the count of pictures in use
        while (str.length() > 0)
        {
          int j = str.indexOf("_");
          // Each entry must end with '_' and hold an integer, the format initViews writes; with 3
          // assets and "0_1_0_", the two zeros leave pictureCount at 1.
          if (Integer.parseInt((String)str.subSequence(0, j)) == 0)
            this.pictureCount = (-1 + this.pictureCount);
          str = StringUtil.removePrefix(str, j + 1);
        }
      }
      if (str.length() == 0)
      {
        // A count of 0 shows the no_picture_selected message and launches nothing.
        if (this.pictureCount == 0)
        {
          Toast.makeText(getContext(), R.string.no_picture_selected, Toast.LENGTH_SHORT).show();
        }
        else
        {
          // Otherwise a toast shows the count, the livewallpaper broadcast is sent again, and
          // AppLauncher is given the live wallpaper picker package.
          Toast.makeText(getContext(), "选择了" + this.pictureCount + "张壁纸", Toast.LENGTH_SHORT).show();
          getContext().sendBroadcast(new Intent("livewallpaper"));
          AppLauncher.startLauncherActivity(getContext(), "com.android.wallpaper.livepicker");
        }
      }
    }
    else if (this.pendingAction == 2)
    {
      // Toggles from the current running state, stores the new state under screen_switcher, then
      // refreshes the label to match.
      if (ScreenSwitchHelper.isScreenSaverRunning(getContext()))
      {
        ScreenSwitchHelper.stopScreenSaver(getContext());
        PreferenceHelper.getInstance(getContext()).putBoolean("screen_switcher", false);
        updateSwitchLabel();
      }
      else
      {
        ScreenSwitchHelper.startScreenSaver(getContext());
        PreferenceHelper.getInstance(getContext()).putBoolean("screen_switcher", true);
        updateSwitchLabel();
      }
    }
  }

  @Override
  public final void onClick(View view)
  {
    switch (view.getId())
    {
    // The select and switch buttons wait for onUsed through tryUseFeature; the other two start
    // their activities at once.
    case 2131165202:
      this.pendingAction = 1;
      WanpuWrapper.getInstance(getContext()).tryUseFeature(getContext(), "WapsAdParams", getContext().getPackageName().toString(), 0, (UseCallback)adContainer);
      break;
    case 2131165204:
      this.launchIntent = new Intent();
      this.launchIntent.setClass(getContext(), BackgroundSelectActivity.class);
      getContext().startActivity(this.launchIntent);
      break;
    case 2131165205:
      this.pendingAction = 2;
      WanpuWrapper.getInstance(getContext()).tryUseFeature(getContext(), "WapsAdParams", getContext().getPackageName().toString(), 0, (UseCallback)adContainer);
      break;
    case 2131165206:
      this.launchIntent = new Intent();
      this.launchIntent.setClass(getContext(), SettingsScreenActivity.class);
      getContext().startActivity(this.launchIntent);
      break;
    default:
      break;
    }
  }
}
