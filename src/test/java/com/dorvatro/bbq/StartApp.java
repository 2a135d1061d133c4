/*
 * Runs the app start-up as a walkthrough rather than a check. Bluetooth is enabled, the launcher
 * activity is built, and two seconds of main-looper time pass. The activity the launcher then
 * started is built from that intent by class name. show lays each screen out at full display size,
 * prints its visible texts and writes a numbered PNG, while collect gathers those texts
 * depth-first. No assertion is made, so the test fails only if a step throws.
 */
package com.dorvatro.bbq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as a phone would (run with: mvn -q test -Dtest=StartApp): Bluetooth on, the
 * launcher activity, the 2 s splash, the stand-in thermometer advertising. Each screen reached is
 * printed with its visible texts and saved as target/screens/NN-activity.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	/**
	 * Counts the screens shown and numbers both the printed line and the file: the first call
	 * writes 01-MainActivity.png.
	 */
	private int screen = 0;

	@Test
	public void start() throws Exception {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		FakeThermometer thermometer = new FakeThermometer("A0:BB:3E:C0:12:34");
		Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		show(splash);
		// Two seconds of main-looper time lets the splash's delayed start run.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		// The next screen's class is loaded by name from the started intent and built with that
		// intent, so its extras reach it.
		Activity list = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		thermometer.advertise(-50);
		ShadowLooper.idleMainLooper();
		show(list);
	}

	private void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		// The decor view is measured exactly at the display size and laid out before drawing;
		// without this it would have no size to draw at.
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		String name = activity.getClass().getSimpleName();
		System.out.println("Screen " + (++screen) + ": " + name + " " + texts);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// "%02d" pads the screen number to two digits, so the files sort in order.
		try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", screen, name)))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void collect(View view, List<String> texts) {
		// A view that is not shown skips its whole subtree, so texts inside hidden groups are left
		// out.
		if (!view.isShown()) {
			return;
		}
		// TextViews with empty text are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
