package com.gardanex.vehicle.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.server.StandInServer;

/**
 * The README's start: the server stand-in (unless one answers), then the launcher's screen as Android
 * opens it; saves its picture as target/login.png and prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StandInServer server = null;
		try {
			// A successful connect means some server already listens on 8831, so server stays
			// null; only a failed connect reaches the catch and creates one.
			new Socket("127.0.0.1", 8831).close();
		} catch (Exception e) {
			server = new StandInServer();
			server.start();
		}
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launch intent's component names the launcher activity, loaded by name and checked to
		// be an Activity subclass.
		Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the activity through create, start and resume to visible, so the decor
		// view is laid out with a real width and height before it is drawn.
		Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// Drawing into the bitmap produces real pixels only because of the NATIVE graphics mode on
		// the class.
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/login.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen " + screen.getSimpleName() + ", picture: target/login.png");
		printTexts(root);
		// Only a server this run created is stopped; one found already running is left alone.
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * Depth first: a view that is not VISIBLE is skipped with its whole subtree, and any TextView
	 * with text (buttons and edit fields included) prints indented by two spaces.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
