/*
 * Test helpers that build Main and its tab activities under Robolectric, linked as a device would
 * link them. The shop list is read from the source tree and given to Main in the shopstream extra.
 * Each tab activity is built from the intent in its TabHost spec, and await waits for work that
 * finishes on other threads.
 */
package origami.softairmontani.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TabHost;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTabHost;

import stubs.CalendarProvider;

/** Joins the app's parts as a device would: Main with its shopstream, then a tab's activity from its spec. */
final class App {

	/** The shop list that Splash hands to Main: shop 0 has news (one an "evento"), shop 1 none and no Facebook. */
	static String shops() throws Exception {
		// The path is relative to the working directory, so tests must run from the module root.
		return new String(Files.readAllBytes(Paths.get("src/main/assets/shops.json")), "UTF-8");
	}

	static String shop(int index) throws Exception {
		// Wraps one shop in a one-element array, the shape of a list with a single shop.
		return new JSONArray().put(new JSONArray(shops()).getJSONObject(index)).toString();
	}

	/** Runs the main looper until done holds: AsyncTasks and the image loader finish on other threads. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// At most 200 rounds of 25 ms, about five seconds. Each round idles the main looper so
		// that posted results are applied.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Registers the calendar provider stand-in with one selected Google-style calendar. */
	static ContentResolver googleCalendar() {
		Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
		ContentValues google = new ContentValues();
		google.put("name", "negozio@gmail.example");
		google.put("displayname", "Negozio");
		// The selected calendar row that NewsTest needs for the calendar toggle to appear.
		google.put("selected", 1);
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		resolver.insert(Uri.parse("content://com.android.calendar/calendars"), google);
		return resolver;
	}

	static Main main(String shopstream) {
		Intent intent = new Intent().putExtra("shopstream", shopstream);
		return Robolectric.buildActivity(Main.class, intent).setup().get();
	}

	static ShadowTabHost tabs(Main main) {
		return shadowOf((TabHost) main.findViewById(android.R.id.tabhost));
	}

	/** The TabHost's part: builds the activity of the tab with that tag from its spec's intent. */
	static <T extends Activity> ActivityController<T> tab(Main main, String tag, Class<T> type) {
		// The activity is built on its own, not hosted inside Main's TabHost.
		Intent intent = shadowOf(tabs(main).getSpecByTag(tag)).getContentAsIntent();
		return Robolectric.buildActivity(type, intent).setup();
	}
}
