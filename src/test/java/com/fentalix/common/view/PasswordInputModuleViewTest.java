/*
 * Checks LockPasswordSetActivity's keypad and OK button. open stores "1234" under lock_password
 * and starts the screen; touch sends a DOWN to a field, which makes it the keypad's target; type
 * clicks digit buttons, or delete for '<'; submit fills the old, new and confirm fields in that
 * order, clicks OK and returns the latest toast. submit starts each field with five deletes, which
 * empty a field of up to five digits, and deleting from an empty field leaves it empty.
 */
package com.fentalix.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fentalix.host.Phone;
import com.fentalix.livewallpaper.xhhnew.R;
import com.fentalix.screensaver.settings.LockPasswordSetActivity;
import com.fentalix.settings.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordInputModuleViewTest {
	/**
	 * Indexed by digit value, so type finds a key with c - '0'.
	 */
	static final int[] DIGITS = { R.id.SecureButtonZero, R.id.SecureButtonOne, R.id.SecureButtonTwo,
			R.id.SecureButtonThree, R.id.SecureButtonFour, R.id.SecureButtonFive, R.id.SecureButtonSix,
			R.id.SecureButtonSeven, R.id.SecureButtonEight, R.id.SecureButtonNine };

	Activity screen;

	/** The set screen with "1234" stored: old, new and confirm fields, all empty. */
	void open() throws Exception {
		PreferenceHelper.getInstance(Phone.install()).putString("lock_password", "1234");
		screen = Robolectric.buildActivity(LockPasswordSetActivity.class).setup().get();
	}

	void touch(int field) {
		screen.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	void type(String keys) {
		for (char c : keys.toCharArray()) {
			// Any character other than '<' must be a digit, or the index falls outside DIGITS.
			screen.findViewById(c == '<' ? R.id.delete : DIGITS[c - '0']).performClick();
		}
	}

	String text(int field) {
		return ((TextView) screen.findViewById(field)).getText().toString();
	}

	/** Fills the fields, taps OK and gives its toast. */
	String submit(String old, String fresh, String confirm) {
		int[] fields = { R.id.oldPasswordInput, R.id.passwordInput, R.id.confirmPasswordInput };
		String[] texts = { old, fresh, confirm };
		for (int i = 0; i < 3; i++) {
			touch(fields[i]);
			type("<<<<<" + texts[i]);
		}
		screen.findViewById(R.id.ok).performClick();
		// The latest toast stays readable until reset, so an OK that shows no toast would still
		// return an earlier one.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void keypadTypesIntoTheTouchedFieldAndDeleteRemovesItsLastDigit() throws Exception {
		open();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.oldPasswordLayout).getVisibility());
		// No field has been touched yet, so these digits go to the old field: "12", then "3" makes
		// "123" and three deletes leave "".
		type("12");
		touch(R.id.confirmPasswordInput);
		type("90");
		touch(R.id.passwordInput);
		// "345", a delete and "6" leave "346".
		type("345<6");
		touch(R.id.oldPasswordInput);
		type("3<<<");
		assertEquals("", text(R.id.oldPasswordInput));
		assertEquals("346", text(R.id.passwordInput));
		assertEquals("90", text(R.id.confirmPasswordInput));
	}

	@Test
	public void okRefusesAWrongOldPasswordAWrongLengthAndAMismatch() throws Exception {
		open();
		// Wrong old password; the new ones are never checked.
		assertEquals("旧密码错误", submit("4321", "5678", "5678"));
		assertEquals("密码一共4位，不可为空", submit("1234", "567", "567"));
		// Clears the toast left by the previous submit, so the next assertion can only pass on a
		// new toast with the same text.
		ShadowToast.reset();
		// A five-digit confirm gets the length toast, not the mismatch one, so length is checked
		// before the two entries are compared.
		assertEquals("密码一共4位，不可为空", submit("1234", "5678", "56789"));
		assertEquals("两次输入的密码不相同,请重新输入", submit("1234", "5678", "5679"));
		// No refused submit changed the stored password or closed the screen.
		assertEquals("1234", PreferenceHelper.getInstance(screen).getString("lock_password"));
		assertFalse(screen.isFinishing());
	}
}
