package com.fentalix.livewallpaper.xhhnew;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.MediaColumns;
import android.widget.Toast;

import com.fentalix.ad.PushManager;
import com.fentalix.util.BitmapUtil;
import com.fentalix.common.overlay.BackgroundDrawer;
import com.fentalix.common.overlay.SignOverlay;
import com.fentalix.common.util2.PictureLister;
import com.fentalix.ad.wrapper.AdUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 壁纸配置
 */
public class LiveWallpaperSettings extends PreferenceActivity implements
		OnSharedPreferenceChangeListener, OnPreferenceChangeListener,
		OnPreferenceClickListener {

	private final int baseValue = 0;
	private SharedPreferences sharedPreferences = null;
	private CheckBoxPreference defaultSettingsPreference;
	private Preference galleryPreference;
	private Preference albumPreference;

	private Preference filePreference;

	private int pendingRequest = 0;

	/**
	 * Returns null when external storage is not mounted, so callers that build a Uri or path from
	 * the result need storage to be present.
	 */
	private static File getTempImageFile() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/screensaver/temp.png");
			// The crop activity writes into this folder but does not make it.
			file.getParentFile().mkdirs();
			return file;
		}
		return null;
	}

	/**
	 * Results are routed by pendingRequest, which the last clicked preference sets, and then by
	 * requestCode. A cancelled pick, or a pick with no data Intent, changes nothing; the crop
	 * (request 3) needs none, as its picture is in the temp file.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == RESULT_CANCELED || data == null && requestCode != 3)
			return;

		// Album flow has two steps. Request 2 returns the picked photo and hands it to the crop
		// activity. Request 3 returns after cropping, and the cropped image is read back from the
		// temp file.
		if (pendingRequest == 1) {
			// Without external storage there is no temp file to crop into, so the pick changes
			// nothing.
			if (requestCode == 2 && getTempImageFile() != null) {
				Uri photoUri = data.getData();

				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(photoUri, "image/*");
				intent.putExtra("crop", "true");
				// Asks for a 4:3 crop. Only the output height is pinned to the screen height, so
				// the crop activity derives the width.
				intent.putExtra("aspectX", 4);
				intent.putExtra("aspectY", 3);
				intent.putExtra("outputY",
						AdUtils.getScreenHeight(LiveWallpaperSettings.this));
				// The cropped bitmap is written to the temp file rather than returned in the
				// Intent, which keeps large images out of the result extras.
				intent.putExtra("return-data", false);
				intent.putExtra("noFaceDetection", true); // no face detection
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(getTempImageFile()));
				intent.putExtra("outputFormat",
						Bitmap.CompressFormat.JPEG.toString());
				startActivityForResult(intent, 3);
			}
			// The image is loaded from the temp file, whatever the crop's result Intent carries.
			if (requestCode == 3) {
				BackgroundDrawer.background = BitmapUtil.loadBitmap(
						getTempImageFile().getPath());
				BackgroundDrawer.mode = 1;
			}
		}
		// The gallery flow uses request code 0, the same as the file flow, so pendingRequest is
		// what tells them apart.
		if (pendingRequest == 2 && requestCode == 0) {

			try {
				BackgroundDrawer.background = MediaStore.Images.Media
						.getBitmap(this.getContentResolver(), data.getData());
				BackgroundDrawer.mode = 2;

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// File flow: a content Uri is resolved to a file path through the DATA column, a file Uri is
		// its own path, and that file's parent folder becomes the folder used for mode 3.
		if (pendingRequest == 3) {
			try {

				Uri selectedImageUri = data.getData();
				String[] filePathColumn = { MediaColumns.DATA }; // 将图片URI转换成存储路径
				Cursor cursor = managedQuery(selectedImageUri, filePathColumn,
						null, null, null);
				// A file Uri has no provider to ask, so there is no cursor.
				String imagePath = selectedImageUri.getPath();
				if (cursor != null) {
					int columnIndex = cursor
							.getColumnIndexOrThrow(MediaColumns.DATA);
					cursor.moveToFirst();
					imagePath = cursor.getString(columnIndex);
				}
				// A provider that has no file for the picture gives no folder either.
				if (imagePath == null)
					throw new FileNotFoundException(selectedImageUri.toString());
				FileInputStream fis = new FileInputStream(new File(imagePath));
				BackgroundDrawer.background = BitmapFactory
						.decodeStream(fis);
				fis.close();
				// The PNG compress writes into a buffer whose contents are not used afterwards.
				// PNG is lossless, so the quality value of 10 has no effect on it.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				BackgroundDrawer.background.compress(Bitmap.CompressFormat.PNG, 10,
						baos);
				BackgroundDrawer.folderPath = imagePath.substring(0,
						imagePath.lastIndexOf('/'));
				// The count shown is that of the folder's pictures, which mode 3 rotates through.
				Toast.makeText(
						getApplicationContext(),
						"选择了"
								+ PictureLister.listImageFiles(BackgroundDrawer.folderPath).length
								+ "张图片作为壁纸", Toast.LENGTH_SHORT).show();
				BackgroundDrawer.mode = 3;

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preference keys below come from string resources. onSharedPreferenceChanged compares
		// them against literal Chinese keys, so the two must stay identical.
		addPreferencesFromResource(com.fentalix.livewallpaper.R.xml.prefs);
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);

		albumPreference = findPreference(getString(com.fentalix.livewallpaper.R.string.album_path));
		albumPreference.setOnPreferenceClickListener(this);

		galleryPreference = findPreference(getString(com.fentalix.livewallpaper.R.string.gallery_path));
		galleryPreference.setOnPreferenceClickListener(this);

		filePreference = findPreference(getString(com.fentalix.livewallpaper.R.string.file_path));
		filePreference.setOnPreferenceClickListener(this);

		defaultSettingsPreference = (CheckBoxPreference) findPreference(getString(com.fentalix.livewallpaper.R.string.default_settings));
		defaultSettingsPreference.setOnPreferenceChangeListener(this);

		String storedSignText = sharedPreferences.getString(getResources()
				.getString(com.fentalix.livewallpaper.R.string.sign_text), SignOverlay.signText);
		// The "default settings" box is shown as checked only when the sign text, the length of 9
		// and background mode 4 all match what the reset branch writes.
		if ("执子之手 与子偕老  ".equals(storedSignText)
				&& Integer.parseInt(sharedPreferences.getString(
						getResources().getString(
								com.fentalix.livewallpaper.R.string.sign_text_length), "9")) == 9
				&& BackgroundDrawer.mode == 4) {
			defaultSettingsPreference.setDefaultValue(true);
			defaultSettingsPreference.setChecked(true);
		} else {
			defaultSettingsPreference.setDefaultValue(false);
			defaultSettingsPreference.setChecked(false);
		}
		// Registered only now: showing the box above is no click on it and must not restore the
		// defaults.
		sharedPreferences.registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Unregisters the listener added in onCreate, so a finished activity no longer receives
	 * preference changes.
	 */
	protected void onDestroy() {
		getPreferenceManager().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();
		PushManager.getInstance(this);

		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {

		return true;
	}

	/**
	 * Each picker resets the background's horizontal offset and records which flow is pending, so
	 * onActivityResult knows how to handle the result.
	 */
	public boolean onPreferenceClick(Preference preference) {
		if (preference.getKey().equals(
				getString(com.fentalix.livewallpaper.R.string.album_path))) {
			Intent albumIntent = new Intent(Intent.ACTION_PICK);
			albumIntent.setDataAndType(Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(albumIntent, 2);
			BackgroundDrawer.offsetX = 0;
			pendingRequest = 1;
		}

		if (preference.getKey().equals(
				getString(com.fentalix.livewallpaper.R.string.gallery_path))) {
			Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
			galleryIntent.setType("image/*");
			startActivityForResult(galleryIntent, 0);
			BackgroundDrawer.offsetX = 0;
			pendingRequest = 2;
		}

		if (preference.getKey().equals(
				getString(com.fentalix.livewallpaper.R.string.file_path))) {
			Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
			fileIntent.setType("image/*");
			startActivityForResult(fileIntent, 0);
			BackgroundDrawer.offsetX = 0;
			pendingRequest = 3;
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		PushManager.getInstance(this);
		MobclickAgent.onResume(this);
	}

	/**
	 * Any edit to the sign text or its length resets the drawing cursor and clears the existing
	 * dots, so the signature is redrawn from the start.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

		if (key != null) {
			if (key.equals("个性签名")) {
				SignOverlay.signText = this.sharedPreferences
						.getString(getResources().getString(
								com.fentalix.livewallpaper.R.string.sign_text),
								SignOverlay.signText);
				// Three trailing spaces are appended to the stored text before it is drawn.
				SignOverlay.signText += "   ";
				SignOverlay.charIndex = baseValue;
				SignOverlay.columnIndex = baseValue;
				SignOverlay.rowIndex = baseValue;
				SignOverlay.signDots.clear();
			}
			if (key.equals("字数")) {
				SignOverlay.maxRows = Integer.parseInt(this.sharedPreferences.getString(
						getResources().getString(
								com.fentalix.livewallpaper.R.string.sign_text_length), "9"));
				SignOverlay.charIndex = baseValue;
				SignOverlay.columnIndex = baseValue;
				SignOverlay.rowIndex = baseValue;
				SignOverlay.signDots.clear();
			}

			// Checking the box restores the defaults; unchecking it changes nothing. The reset
			// writes the defaults back into the preferences. Each of those commits fires this
			// listener again for the text and length keys, which repeats the cursor reset.
			if (key.equals("恢复默认设置") && this.sharedPreferences.getBoolean(key, false)) {
				SignOverlay.signText = "执子之手 与子偕老  ";
				SignOverlay.maxRows = 9;
				this.sharedPreferences
						.edit()
						.putString("个性签名", SignOverlay.signText).commit();
				this.sharedPreferences
						.edit()
						.putString("字数", "" + SignOverlay.maxRows).commit();
				SignOverlay.charIndex = baseValue;
				SignOverlay.columnIndex = baseValue;
				SignOverlay.rowIndex = baseValue;
				BackgroundDrawer.mode = 4;
				BackgroundDrawer.offsetX = baseValue;
				SignOverlay.signDots.clear();
			}
		}
	}
}
