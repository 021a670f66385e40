/*
 * Runs under Robolectric with native graphics, so views draw real pixels. start resolves the
 * package's launch Intent, builds that activity and screenshots it. It then drives the main looper
 * until the splash starts another activity or ten seconds pass, builds the started activity from
 * the captured Intent and screenshots it too. The server is stopped in finally whatever happens.
 */
package com.app.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.app.stub.AppServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the host's part of running the app. Starts the server stand-in, launches the
 * manifest's MAIN/LAUNCHER activity in Robolectric as a device's launcher would, lets the splash
 * run and saves screenshots of the splash and of the screen it opens under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppServer server = AppServer.start();
		try {
			Context context = RuntimeEnvironment.getApplication();
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			Activity splash = launch(launch);
			screenshot(splash, "splash");
			long end = System.currentTimeMillis() + 10000;
			Intent next;
			// Robolectric does not start activities by itself, so the next Intent is polled from
			// the splash's shadow; idling the main looper runs its posted work, such as a delayed
			// launch.
			while ((next = shadowOf(splash).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// If the wait ran out, next is null and launch fails here.
			Activity opened = launch(next);
			screenshot(opened, opened.getClass().getSimpleName());
		} finally {
			server.stop();
		}
	}

	private static Activity launch(Intent intent) throws ClassNotFoundException {
		// The class is resolved from the Intent's component name, so the Intent must be explicit.
		Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup drives the activity through create, start and resume, and makes it visible.
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	private static void screenshot(Activity activity, String name) throws Exception {
		// Idling first lets pending layout and posted work finish before the view is drawn.
		shadowOf(Looper.getMainLooper()).idle();
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The target directory must already exist, because FileOutputStream does not create it.
		File file = new File("target", name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot of " + activity.getClass().getName() + ": " + file);
	}
}
