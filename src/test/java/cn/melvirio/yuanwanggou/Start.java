/*
 * Launches the start screen under Robolectric, follows the intents it starts to MainActivity, then
 * prints every text on the home screen and saves a PNG of it. When the splash starts the guide,
 * its two pages are tapped through to reach MainActivity. Capture waits in real time for the
 * start.wait system property, 3000 ms when it is unset, so that loaded content has time to appear.
 */
package cn.melvirio.yuanwanggou;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): launches StartActivity under Robolectric, runs it into
 * MainActivity's home tab, prints the texts the screen shows and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		Ui.pass(1600);
		Intent next = Ui.nextStarted(splash);
		if (next.getComponent().getClassName().equals(WelComeActivity.class.getName())) {
			WelComeActivity guide = Robolectric.buildActivity(WelComeActivity.class, next).setup().get();
			ViewPager pages = guide.findViewById(R.id.vp_content);
			pages.getChildAt(0).performClick();
			Ui.pass(500);
			pages.getChildAt(1).performClick();
			next = Ui.nextStarted(guide);
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		long end = System.currentTimeMillis() + Long.getLong("start.wait", 3000);
		Ui.until(() -> System.currentTimeMillis() > end);
		View screen = main.getWindow().getDecorView();
		for (String text : Ui.texts(screen)) {
			System.out.println(text);
		}
		// Native graphics mode makes draw paint actual pixels into a bitmap the size of the
		// laid-out decor view.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/start.png");
	}
}
