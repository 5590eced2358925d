/*
 * Runs the whole start-up as a device would, starting from whatever activity the manifest marks as
 * launcher, and then opens each tab in turn. show prints every visible text of a screen and
 * renders its decor view into a PNG file, using print to walk the view tree for the texts.
 */
package origami.softairmontani.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import stubs.ShopServer;

/**
 * The start example (mvn test -Dtest=LaunchApp): plays the home screen and the TabHost, prints
 * what each screen shows and writes its picture to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		ShopServer.start();
		App.googleCalendar();

		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launcher is looked up from the manifest rather than named, so the test follows
		// whichever activity is declared there.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(home, 0).get(0);
		Activity splash = Robolectric.buildActivity(
				Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), home).setup().get();
		// Main is built from the very intent Splash started, so it receives the shop list in the
		// same extra.
		Main main = Robolectric.buildActivity(Main.class, shadowOf(splash).getNextStartedActivity()).setup().get();

		ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
		// Main opens the chooser only for a list of several shops; with one shop this step is
		// skipped.
		if (chooser != null) {
			ShopChooser shopChooser = Robolectric.buildActivity(ShopChooser.class, chooser.intent).setup().get();
			show("chooser", shopChooser);
			shadowOf((ListView) shopChooser.findViewById(R.id.shops)).performItemClick(0);
			// Delivers the chooser's result to Main, as the system would after the first row is
			// tapped.
			shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, shadowOf(shopChooser).getResultIntent());
		}

		ShopNews news = App.tab(main, "tid1", ShopNews.class).get();
		ListView list = (ListView) news.findViewById(R.id.news);
		App.await(() -> list.getAdapter() != null);
		// A fixed pause for the thumbnail downloads, followed by one idle so their results are
		// applied on the main thread.
		Thread.sleep(500); // the thumbnails' downloads
		shadowOf(Looper.getMainLooper()).idle();
		show("news", news);
		show("boutique", App.tab(main, "tid2", ShopBoutique.class).get());
		show("map", App.tab(main, "tid3", ShopMap.class).get());
		show("contacts", App.tab(main, "tid4", ShopContact.class).get());
	}

	private static void show(String name, Activity activity) throws Exception {
		View screen = activity.getWindow().getDecorView();
		System.out.println("== " + name);
		print(screen);
		// Bitmap.createBitmap rejects zero sizes, so a screen that was never laid out still gets a
		// 1 by 1 picture.
		Bitmap picture = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   picture: " + file);
	}

	private static void print(View view) {
		// isShown is false when the view or any ancestor is hidden, so a whole hidden subtree is
		// skipped.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText().toString().replace("\n", " / "));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
