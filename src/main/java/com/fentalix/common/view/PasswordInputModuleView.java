/*
 * A compound view for changing the lock password with an on-screen keypad. It inflates a layout
 * with old, new and confirm fields whose soft keyboard is switched off. currentField selects which
 * field the keypad listeners write to, through the static setCurrentFieldText and
 * getCurrentFieldText. savePassword checks the old entry against the password read at construction
 * and requires both new entries to be four characters and equal. It then stores the new password
 * and finishes the hosting activity.
 */
package com.fentalix.common.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentalix.livewallpaper.xhhnew.R;
import com.fentalix.screensaver.settings.LockPasswordSetActivity;
import com.fentalix.settings.PreferenceHelper;

public class PasswordInputModuleView extends RelativeLayout {

	// 主界面基本控件
	private RelativeLayout keypadLayout;
	private RelativeLayout inputBoxesLayout;
	private RelativeLayout oldPasswordLayout;
	private Button confirmButton;
	private ImageButton deleteButton;
	// 当前编辑没以旧密码、新密码、确认密码 区域
	public int currentField = 1;
	// 文本编辑框
	EditText oldPasswordInput;
	EditText newPasswordInput;
	EditText confirmPasswordInput;
	// 缓存的先前密码
	String savedPassword;

	private TextView hintText;
	/**
	 * Ordered zero to nine, so index i holds the id of the button for digit i.
	 */
	private int[] digitButtonIds = new int[] { R.id.SecureButtonZero, R.id.SecureButtonOne,
			R.id.SecureButtonTwo, R.id.SecureButtonThree, R.id.SecureButtonFour, R.id.SecureButtonFive,
			R.id.SecureButtonSix, R.id.SecureButtonSeven, R.id.SecureButtonEight, R.id.SecureButtonNine, };
	private ImageButton[] digitButtons = new ImageButton[digitButtonIds.length];
	
	// 上下文
	Context context;
	Vibrator vibrator = null;
	boolean vibrateOnTouch;

	// 点击事件监听器
	private OnClickListener okClickListener = new OkClickListener(this);
	private OnTouchListener touchListener = new FieldTouchListener(this);
	private OnClickListener deleteClickListener = new DeleteClickListener(this);

	public PasswordInputModuleView(Context context) {
		this(context, null);
	}

	public PasswordInputModuleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
		View retView = LayoutInflater.from(context).inflate(
				R.layout.common_view_password, null);

		// Read once here; savePassword compares the old-field entry with this copy, not with the
		// preference itself.
		savedPassword = PreferenceHelper.getInstance(getContext()).getString(
				"lock_password");
		vibrateOnTouch = PreferenceHelper.getInstance(getContext()).getBoolean(
				"touch_shake_switcher");
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		oldPasswordLayout = (RelativeLayout) retView
				.findViewById(R.id.oldPasswordLayout);
		oldPasswordInput = (EditText) retView
				.findViewById(R.id.oldPasswordInput);
		newPasswordInput = (EditText) retView.findViewById(R.id.passwordInput);
		confirmPasswordInput = (EditText) retView
				.findViewById(R.id.confirmPasswordInput);

		oldPasswordInput.setOnTouchListener(touchListener);
		newPasswordInput.setOnTouchListener(touchListener);
		confirmPasswordInput.setOnTouchListener(touchListener);

		// TYPE_NULL stops the soft keyboard, so text reaches the fields only through the keypad
		// handlers.
		oldPasswordInput.setInputType(InputType.TYPE_NULL);
		newPasswordInput.setInputType(InputType.TYPE_NULL);
		confirmPasswordInput.setInputType(InputType.TYPE_NULL);

		hintText = (TextView) retView.findViewById(R.id.hint);

		inputBoxesLayout = (RelativeLayout) retView
				.findViewById(R.id.inputBoxesLayout);
		inputBoxesLayout
				.setBackgroundResource(R.drawable.top_right_radius_bottom_right_radius_background);

		// 没有旧密码时直接从新密码开始输入
		if ("".equals(PreferenceHelper.getInstance(context).getString(
				"lock_password"))) {
			// With nothing stored, entry starts at the new field and the old field is hidden.
			// savePassword still compares the old field's text with the empty stored value.
			currentField = 2;
			oldPasswordLayout.setVisibility(View.GONE);
			hintText.setText(R.string.password_text_no_old_password);
		} else {
			hintText.setText(R.string.password_text_old_password);
		}

		confirmButton = (Button) retView.findViewById(R.id.ok);
		// The confirm button takes okClickListener; the digit buttons share a separate
		// DigitClickListener created below.
		confirmButton.setOnClickListener(okClickListener);

		keypadLayout = (RelativeLayout) retView
				.findViewById(R.id.keypad_layout);
		keypadLayout.setFocusableInTouchMode(true);

		deleteButton = (ImageButton) retView.findViewById(R.id.delete);
		deleteButton.setOnClickListener(deleteClickListener);

		DigitClickListener listener = new DigitClickListener(this, (byte) 0);
		// Each button is looked up in digitButtonIds order, so digitButtons[i] is the button for
		// digit i.
		for (int i = 0; i < digitButtons.length; i++) {
			digitButtons[i] = (ImageButton) retView
					.findViewById(digitButtonIds[i]);
			digitButtons[i].setOnClickListener(listener);
		}

		// The inflated tree, built without a parent, becomes this layout's only child.
		addView(retView);
	}

	// 把文本显示到当前编辑框，并把光标移到末尾
	static void setCurrentFieldText(PasswordInputModuleView view, String text) {
		// currentField 1 is the old field, 2 the new one and 3 the confirm field; any other value
		// leaves every field unchanged. The selected field's whole text is replaced, not appended
		// to.
		if (view.currentField == 1) {
			view.oldPasswordInput.setText(text);
			view.oldPasswordInput.setSelection(view.oldPasswordInput.getText()
					.length());
		} else if (view.currentField == 2) {
			view.newPasswordInput.setText(text);
			view.newPasswordInput.setSelection(view.newPasswordInput.getText()
					.length());
		} else if (view.currentField == 3) {
			view.confirmPasswordInput.setText(text);
			view.confirmPasswordInput.setSelection(view.confirmPasswordInput
					.getText().length());
		}
	}

	/**
	 * Passes only at exactly four characters; anything else, including an empty field, shows a
	 * toast and fails.
	 */
	private boolean checkPasswordLength(EditText editText) {
		boolean passed = false;

		int len = editText.length();
		if (len == 4) {
			passed = true;
		} else {
			String text = "密码一共4位，不可为空";
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}

		return passed;
	}

	/**
	 * True only for null or the empty string; whitespace counts as content.
	 */
	public static boolean isEmptyString(final String content) {

		if (content == null || "".equals(content)) {
			return true;
		} else {
			return false;
		}
	}

	// 校验旧密码和两次输入的新密码，通过后保存新密码并关闭设置界面
	static void savePassword(PasswordInputModuleView view) {
		// The checks run in order and stop at the first failure, each with its own toast. Because
		// of the &&, a short new entry skips the confirm check, so only one toast appears.
		if (view.savedPassword.equals(view.oldPasswordInput.getText()
				.toString())) {
			if (view.checkPasswordLength(view.newPasswordInput)
					&& view.checkPasswordLength(view.confirmPasswordInput)) {
				if (view.newPasswordInput.getText().toString()
						.equals(view.confirmPasswordInput.getText().toString())) {
					// Saved under the same key that was read at construction.
					PreferenceHelper.getInstance(view.context).putString(
							"lock_password",
							view.newPasswordInput.getText().toString());
					// A custom toast shows the new password in large red text near the bottom. The
					// hosting context is then cast to LockPasswordSetActivity and finished, so it
					// must be that activity.
					Toast toast = new Toast(view.context);
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
							0, 0);
					toast.setMargin(0f, 0.5f);
					RelativeLayout toastLayout = new RelativeLayout(view.context);
					TextView toastText = new TextView(view.context);
					toastText.setTextColor(Color.RED);
					toastText.setTextSize(32f);
					toastText.setText("新密码:"
							+ view.newPasswordInput.getText().toString());
					toastLayout.addView(toastText);
					toast.setView(toastLayout);
					toast.show();
					((LockPasswordSetActivity) view.context).finish();
				} else {
					Toast.makeText(view.context, "两次输入的密码不相同,请重新输入",
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			Toast.makeText(view.context, "旧密码错误", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Counterpart of setCurrentFieldText for the same field numbering; an unknown currentField
	 * value gives an empty string.
	 */
	static String getCurrentFieldText(PasswordInputModuleView view) {
		if (view.currentField == 1) {
			return view.oldPasswordInput.getText().toString();
		} else if (view.currentField == 2) {
			return view.newPasswordInput.getText().toString();
		} else if (view.currentField == 3) {
			return view.confirmPasswordInput.getText().toString();
		}
		return "";
	}
}
