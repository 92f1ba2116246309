/*
 * Builds the slide-to-unlock control. It inflates a track and thumb image pair, scales the track
 * bitmap to the screen width and the thumb by a fixed fraction of that, places the thumb with left
 * and bottom padding, and attaches IphoneTouchListener to the thumb. The package-private fields
 * hold the scaled bitmaps, the thumb's x position, the armed state and the feedback switches,
 * which the listener reads and writes. resetSlider moves the thumb back to its start.
 */
package com.fentalix.screensaver.view.unlockmodule;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fentalix.ad.wrapper.AdUtils;
import com.fentalix.screensaver.R;
import com.fentalix.settings.PreferenceHelper;

public class UnlockIphoneLayout extends RelativeLayout {
	/**
	 * Its left padding is the thumb's on-screen x position.
	 */
	ImageView thumbView;
	private View contentView;
	
	private ImageView trackView;
	private Bitmap trackSource = null, thumbSource = null;
	Bitmap trackBitmap = null, thumbBitmap = null;
	int verticalPadding;
	double thumbScale;
	/**
	 * Thumb x in pixels, kept between minX and the right end of the track by the touch listener.
	 */
	int currentX;
	private double scale;

	private int bitmapWidth, bitmapHeight;
	/**
	 * state is 1 while a press that began on the thumb is dragging, and 0 otherwise; minX is the
	 * thumb's leftmost x.
	 */
	int state = 0, minX;
	float lastTouchX;
	/**
	 * unlocked stays true once the slider has been released past the middle.
	 */
	boolean unlocked = false, touching = false;
	Vibrator mVibrator = null;
	IphoneUnlockCallback callback;
	
	boolean shakeEnabled,soundEnabled,touchShakeEnabled;
	public UnlockIphoneLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(this.getContext()!=null){
			shakeEnabled=PreferenceHelper.getInstance(getContext()).getBoolean("shake_switcher");
			soundEnabled=PreferenceHelper.getInstance(getContext()).getBoolean("sound_switcher");
			touchShakeEnabled=PreferenceHelper.getInstance(getContext()).getBoolean("touch_shake_switcher");
		}
		mVibrator=(Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
		contentView =  LayoutInflater.from(this.getContext())
				.inflate(R.layout.unlock_iphone, null);
		trackView = (ImageView) contentView.findViewById(R.id.unlock_track);
		thumbView = (ImageView) contentView.findViewById(R.id.unlock_thumb);
		trackSource = BitmapFactory.decodeResource(getResources(), R.drawable.unlock_track);
		thumbSource = BitmapFactory.decodeResource(getResources(), R.drawable.unlock_thumb);
		
		// Scale the track to the screen width; the thumb follows at a fixed ratio
		scale = (AdUtils.getScreenWidth(getContext()) * 0.01) / (trackSource.getWidth() * 0.01);
		bitmapWidth = trackSource.getWidth();
		bitmapHeight = trackSource.getHeight();
		Matrix transMatrix = new Matrix();
		transMatrix.postScale((float) scale, (float) scale);
		trackBitmap = Bitmap.createBitmap(trackSource, 0, 0, bitmapWidth, bitmapHeight, transMatrix, true);		
		trackView.setImageBitmap(trackBitmap);
		// Alpha 50 out of 255 dims the track.
		trackView.setAlpha(50);
		
		// Example: scale 2.0 gives a thumb scale of about 1.08.
		thumbScale = scale / 1.85;
		bitmapWidth = thumbSource.getWidth();
		bitmapHeight = thumbSource.getHeight();
		Matrix transMatrix2 = new Matrix();
		transMatrix2.postScale((float) thumbScale, (float) thumbScale);
		thumbBitmap = Bitmap.createBitmap(thumbSource, 0, 0, bitmapWidth, bitmapHeight, transMatrix2, true);
		thumbView.setImageBitmap(thumbBitmap);

		// minX is 21 source pixels scaled, e.g. 42 at scale 2.0.
		minX = (int) (21 * scale);
		// Centres the thumb vertically, less one scaled pixel; e.g. a track 60 high and a thumb 40
		// high at scale 2.0 give (60 - 40) / 2 - 2 = 8.
		verticalPadding = (int) ((trackBitmap.getHeight() - thumbBitmap.getHeight() * 1.0) / 2 - 1.0 * scale);
		thumbView.setPadding(minX, 0, 0, verticalPadding);
		thumbView.setOnTouchListener(new IphoneTouchListener(this));		
		addView(contentView);
	}
	public UnlockIphoneLayout(Context context) {
		this(context, null);
	}
	/**
	 * Lets the touch listener take a fresh reference x on the first move of each gesture.
	 */
	boolean firstMove=true;
	// Slides the thumb back to its start position unless the layout has been unlocked
	public final void resetSlider() {
		// Does nothing while the slider is armed, once it is unlocked, or when the thumb is
		// already left of minX.
		if (currentX < minX || state != 0 || unlocked) {
			return;
		}
		// Steps back 20 pixels at a time until the thumb is below minX, then snaps to minX; e.g.
		// from 100 with minX 42 it goes 80, 60, 40 and ends at 42.
		while (currentX >= minX) {
			currentX = currentX - 20;
			thumbView.setPadding(currentX, 0, 0, verticalPadding);
		}
		if (currentX <= minX) {
			currentX = minX;
			thumbView.setPadding(currentX, 0, 0, verticalPadding);
		}
	}
	public final void setCallback(IphoneUnlockCallback callback){
		this.callback =  callback;
	}
}
