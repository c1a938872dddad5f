/*
 * Builds the launcher activity and lets pending work run. It then prints every visible non-empty
 * text of the window's view tree, depth first, with the latest toast, and draws the whole window
 * into a PNG.
 */
package com.drasafen.zyt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: the server stand-in and the launcher. Prints the texts the screen shows and writes it
 * to target/launcher.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

	@Test
	public void start() throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		View screen = main.getWindow().getDecorView();
		print(screen);
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		// The bitmap takes the decor view's laid-out size, so setup() must have run layout first;
		// a zero width or height would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/launcher.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/**
	 * A hidden view is skipped with its whole subtree. The loop condition rechecks instanceof on
	 * each pass, so a view that is not a group runs no iterations.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}
