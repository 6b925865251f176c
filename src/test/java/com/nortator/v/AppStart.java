/*
 * Boots the app in Robolectric like a device launch and captures its home screen. It starts the
 * local server, builds the manifest's launcher activity, then builds the activity that one
 * started. It polls until the home list has rows, prints the shown texts depth-first and draws the
 * window into a PNG file.
 */
package com.nortator.v;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The start: `mvn -q test -Dtest=AppStart`. Starts the stand-in server, points the app at it,
 * launches the manifest's launcher activity as a device would, follows it to the home page, waits
 * until the page has loaded, prints the visible texts and saves the screen as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// The server must be started first, so the app's URLs already point at it when the
		// activities load data.
		TestServer.start();
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		Intent launch = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class is loaded by its name in the intent, and setup() runs the activity through
		// create, start and resume.
		Activity splash = Robolectric.buildActivity(Activity.class.getClassLoader()
				.loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// This is the activity the splash started during setup; it is loaded and run the same way.
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity main = Robolectric.buildActivity(Activity.class.getClassLoader()
				.loadClass(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		final ListView rows = (ListView) main.findViewById(com.nortator.v.activity.R.id.lv_homepage);
		// The page counts as loaded once its list's adapter is set and holds more than two rows.
		Waits.until("the home page", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2);
		View root = main.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("Screen of " + main.getClass().getSimpleName() + ":" + texts);
		// Native graphics mode makes draw produce real pixels at the size of the decor view.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		// Try-with-resources closes the file even if compression throws.
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + png.getAbsolutePath());
	}

	private static void collect(View view, StringBuilder texts) {
		// isShown is false when the view or any ancestor is not visible, so a hidden group's whole
		// subtree is skipped.
		if (!view.isShown()) {
			return;
		}
		// Empty texts are skipped; each other text becomes its own indented line, in tree order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
