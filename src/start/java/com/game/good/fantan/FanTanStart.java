package com.game.good.fantan;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts FanTan under Robolectric as the system would, lets it lay out, draws what its game
 * screen shows into a PNG (-Dpng=path, default target/fantan.png) and prints the title.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FanTanStart {
	@Test
	public void start() throws Exception {
		FanTan activity = Robolectric.buildActivity(FanTan.class).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		Main main = (Main) activity.findViewById(R.id.main);
		Bitmap bitmap = Bitmap.createBitmap(main.getWidth(), main.getHeight(), Bitmap.Config.ARGB_8888);
		main.vPanel.drawCanvas(new Canvas(bitmap));
		String path = System.getProperty("png", "target/fantan.png");
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Title: " + activity.getTitle());
		System.out.println("Screen: " + path + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
		activity.finish();
	}
}
