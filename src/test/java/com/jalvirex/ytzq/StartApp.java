/*
 * Starts the app the way Android would and records what it shows, as a runnable check rather than
 * an assertion. It resolves the launcher activity for the package and builds it, then advances the
 * main looper two seconds so the splash's delayed work runs. It follows the first started intent
 * that names a component, builds that screen, and pumps the main looper for five seconds while
 * background threads reply. Finally it draws the window into a bitmap and writes
 * target/screen.png. NATIVE graphics mode is what makes the drawing produce real pixels.
 */
package com.jalvirex.ytzq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, against the running stand-ins (see README): launches the launcher
 * activity as Android would, waits out the splash, prints which screen is shown and saves a picture.
 * Run it by name only (mvn test -Dtest=StartApp); it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launcher activity is found by intent resolution, just as the system finds it, rather
		// than by naming a class here.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		Activity splash = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch)
				.setup().get();
		System.out.println("Launched " + splash.getClass().getSimpleName());
		// Advances the looper's clock two seconds without waiting in real time, so the splash's
		// delayed start of the next screen runs now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		// Skips started intents that name no component, such as implicit ones, until one that
		// names an activity class is found.
		while (next != null && next.getComponent() == null) {
			next = shadowOf(splash).getNextStartedActivity();
		}
		Activity shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		long deadline = System.currentTimeMillis() + 5000;
		// Sleeps in real time between idles because server replies arrive on other threads and are
		// only handled once idle() runs what they posted.
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		View root = shown.getWindow().getDecorView().getRootView();
		// The root's size comes from the layout that has already run, and ARGB_8888 keeps full
		// colour for the PNG.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen shown: " + shown.getClass().getSimpleName() + " (" + shown.getTitle() + "), picture: "
				+ png.getAbsolutePath());
	}
}
