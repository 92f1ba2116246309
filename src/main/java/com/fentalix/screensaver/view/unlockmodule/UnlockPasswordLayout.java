/*
 * Builds the four-digit password pad used to unlock: four digit boxes, ten digit keys, a delete
 * key and a clear key, all from one inflated layout. The stored password and the feedback switches
 * are read once, at construction. digitCount (0 to 4), lastDigit and enteredPassword are shared
 * state. DigitClickListener fills them, DeleteClickListener and ClearClickListener shrink them,
 * and PasswordHandler checks and clears them when the fourth digit arrives, calling the callback
 * on success.
 */
package com.fentalix.screensaver.view.unlockmodule;

import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fentalix.screensaver.R;
import com.fentalix.settings.PreferenceHelper;

public class UnlockPasswordLayout extends RelativeLayout {
	EditText digitBox1, digitBox2, digitBox3, digitBox4;
	private RelativeLayout container;
	private ImageButton deleteButton;
	/**
	 * Index i holds the id for digit i; digitButtons uses the same order.
	 */
	private int[] digitButtonIds = new int[] { R.id.SecureButtonZero,
			R.id.SecureButtonOne, R.id.SecureButtonTwo,
			R.id.SecureButtonThree, R.id.SecureButtonFour,
			R.id.SecureButtonFive, R.id.SecureButtonSix,
			R.id.SecureButtonSeven, R.id.SecureButtonEight,
			R.id.SecureButtonNine };
	private ImageButton[] digitButtons = new ImageButton[digitButtonIds.length];
	/**
	 * Number of filled boxes, from 0 to 4; it also names the last filled box.
	 */
	int digitCount = 0;
	PasswordUnlockCallback callback;
	Context context;
	boolean shakeEnabled, soundEnabled,touchShakeEnabled;
	String lastDigit = null;
	/**
	 * Null until the first digit; the digit listener sets it on the first digit rather than
	 * appending.
	 */
	String enteredPassword = null;
	private Button clearButton;
	/**
	 * Read once in initViews, so an existing layout does not see a password changed later.
	 */
	String password;
	Vibrator mVibrator = null;

	public UnlockPasswordLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// The handler and the clear and delete listeners are field initializers, which run right
		// after super() and before this line, so initViews can already attach them.
		initViews();
	}

	public UnlockPasswordLayout(Context context) {
		this(context, null);
	}

	private void initViews() {
		View contentView;
		contentView = LayoutInflater.from(context).inflate(R.layout.unlock_password,
				null);
		if (this.context != null) {
			password = PreferenceHelper.getInstance(this.getContext())
					.getString("lock_password");
			shakeEnabled = PreferenceHelper.getInstance(this.getContext())
					.getBoolean("shake_switcher");
			soundEnabled = PreferenceHelper.getInstance(this.getContext())
					.getBoolean("sound_switcher");
			touchShakeEnabled = PreferenceHelper.getInstance(this.getContext())
					.getBoolean("touch_shake_switcher");
		}
		mVibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);

		digitBox1 = (EditText) contentView
				.findViewById(R.id.SecureMessageCharacterOne);
		// Background alpha 100 out of 255 makes the boxes, keys and panel translucent.
		digitBox1.getBackground().setAlpha(100);
		digitBox2 = (EditText) contentView
				.findViewById(R.id.SecureMessageCharacterTwo);
		digitBox2.getBackground().setAlpha(100);
		digitBox3 = (EditText) contentView
				.findViewById(R.id.SecureMessageCharacterThree);
		digitBox3.getBackground().setAlpha(100);
		digitBox4 = (EditText) contentView
				.findViewById(R.id.SecureMessageCharacterFour);
		digitBox4.getBackground().setAlpha(100);
		LinearLayout pwShowBg = (LinearLayout) contentView
				.findViewById(R.id.pw_show_bg);
		pwShowBg.getBackground().setAlpha(100);

		clearButton = (Button) contentView.findViewById(R.id.btn_clear);
		clearButton.setOnClickListener(clearListener);
		clearButton.getBackground().setAlpha(100);

		container = (RelativeLayout) contentView
				.findViewById(R.id.SecureMessageContainer);
		container.setFocusableInTouchMode(true);

		deleteButton = (ImageButton) contentView
				.findViewById(R.id.SecureButtonDelete);
		deleteButton.setOnClickListener(deleteListener);
		deleteButton.getBackground().setAlpha(100);

		// One listener instance serves all ten digit keys and tells them apart by view id.
		OnClickListener listener = new DigitClickListener(this, (byte) 0);
		for (int i = 0; i < digitButtons.length; i++) {
			digitButtons[i] = (ImageButton) contentView
					.findViewById(digitButtonIds[i]);
			digitButtons[i].getBackground().setAlpha(100);
			digitButtons[i].setOnClickListener(listener);
		}

		// Masked password input when the password lock is on, visible text otherwise
		if (PreferenceHelper.getInstance(context).getBoolean(
				"lock_password_switcher")) {
			digitBox1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			digitBox2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			digitBox3.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			digitBox4.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			digitBox1.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			digitBox2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			digitBox3.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			digitBox4.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
		this.addView(contentView);
	}

	public final void show() {
		this.setVisibility(VISIBLE);
		Animation scaleAnim = AnimationUtils
				.loadAnimation(getContext(), R.anim.lock_password_anim);
		startAnimation(scaleAnim);
	}
	/**
	 * Must be set before a correct password is entered, because the handler calls it directly.
	 */
	public final void setCallback(PasswordUnlockCallback callback) {
		this.callback = callback;
	}
	/**
	 * Public so the digit listener can post the check message; the handler is created with this
	 * layout and handles messages on the looper of the thread that builds the view.
	 */
	public Handler handler=new PasswordHandler(this);
	private OnClickListener clearListener=new ClearClickListener(this);
	private OnClickListener deleteListener =new DeleteClickListener(this);
}
