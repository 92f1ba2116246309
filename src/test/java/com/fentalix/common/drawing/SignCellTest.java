package com.fentalix.common.drawing;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.fentalix.common.overlay.SignOverlay;
import com.fentalix.host.Wallpaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignCellTest {

	static String written() {
		StringBuilder text = new StringBuilder();
		for (Object dot : SignOverlay.signDots) {
			SignChar c = (SignChar) dot;
			text.append(c.getText()).append('@').append(c.getX()).append(',').append(c.getY()).append(' ');
		}
		return text.toString().trim();
	}

	@Test
	public void theSignatureIsWrittenACharacterEveryFiveFramesDownAColumnWhichWrapsWhenFull() throws Exception {
		Application app = Wallpaper.install();
		Wallpaper.switchOn("sign_show");
		app.getSharedPreferences("user_pref", 0).edit().putInt("sign_x", 10).putInt("sign_y", 100).commit();
		SignOverlay.signText = "ABCDE ";
		SignOverlay.maxColumns = 2;
		SignOverlay sign = new SignOverlay(app);
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
		for (int frame = 0; frame < 5; frame++) {
			sign.drawSign(canvas);
		}
		assertEquals("A@10,100", written());
		for (int frame = 0; frame < 10; frame++) {
			sign.drawSign(canvas);
		}
		assertEquals("A@10,100 B@10,125 C@35,100", written());
	}

	@Test
	public void aCellWrapsToTheNextColumnWhenItWouldPassTheBottomOfTheScreen() throws Exception {
		Wallpaper.install();
		SignOverlay.signX = 10;
		SignOverlay.signY = 420;
		SignOverlay.rowIndex = 2;
		assertEquals("执", new SignCell(0, 320, 470).getSignChar());
		assertEquals(0, SignOverlay.columnIndex);
		SignOverlay.rowIndex = 3;
		new SignCell(1, 320, 470);
		assertEquals(1, SignOverlay.columnIndex);
		assertEquals(0, SignOverlay.rowIndex);
	}
}
