/*
 * Checks the boutique, map and contact tabs and the registration id store. Each test builds Main
 * from the shop list with App, and the tab's activity from its spec. The tablet test changes the
 * Robolectric qualifiers, and the zoom test starts ShopServer for its download.
 */
package origami.softairmontani.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void boutiqueShowsTheShopWithOnePagePerPhoto() throws Exception {
		Main main = App.main(App.shop(0));
		ShopBoutique boutique = App.tab(main, "tid2", ShopBoutique.class).get();
		assertEquals("Lun-Ven 9:00-19:00\nSab 9:00-13:00", text(boutique.getWindow().getDecorView(), R.id.opening));
		assertEquals("Il negozio del centro.\nAbbigliamento e attrezzatura.", text(boutique.getWindow().getDecorView(), R.id.description));
		// One pager page per photo of shop 0.
		assertEquals(3, ((ViewGroup) boutique.findViewById(R.id.horizontal_pager)).getChildCount());

		JSONObject noOpening = new JSONArray(App.shop(0)).getJSONObject(0);
		noOpening.remove("opening");
		// The same shop without its opening key must still get all three photo pages.
		ShopBoutique partial = App.tab(App.main(new JSONArray().put(noOpening).toString()), "tid2", ShopBoutique.class).get();
		assertEquals(3, ((ViewGroup) partial.findViewById(R.id.horizontal_pager)).getChildCount());
	}

	@Test
	public void anEmptyShopListLeavesTheTabsBlank() throws Exception {
		// An empty stream is not valid JSON, yet building every tab must still succeed without
		// throwing.
		Main main = App.main("");
		App.tab(main, "tid1", ShopNews.class);
		App.tab(main, "tid2", ShopBoutique.class);
		App.tab(main, "tid3", ShopMap.class);
		App.tab(main, "tid4", ShopContact.class);
		assertEquals(View.GONE, Main.torna.getVisibility());
	}

	@Test
	public void onATabletFwdAndRewStepThroughThePhotos() throws Exception {
		// Qualifiers for an 800 by 600 dp screen, the tablet case where fwd and rew are shown.
		RuntimeEnvironment.setQualifiers("w800dp-h600dp");
		Main main = App.main(App.shop(0));
		ShopBoutique boutique = App.tab(main, "tid2", ShopBoutique.class).get();
		View fwd = boutique.findViewById(R.id.fwd);
		View rew = boutique.findViewById(R.id.rew);
		ViewGroup pager = (ViewGroup) boutique.findViewById(R.id.horizontal_pager);

		fwd.performClick();
		assertEquals(View.VISIBLE, fwd.getVisibility());
		assertEquals(View.VISIBLE, rew.getVisibility());
		// After one fwd the pager sits on page 1, so scrollX equals one page width.
		assertEquals(pager.getWidth(), pager.getScrollX());
		fwd.performClick();
		// On the last page fwd hides; after two rew clicks the pager is on page 0, rew hides and
		// scrollX is back to 0.
		assertEquals(View.GONE, fwd.getVisibility());
		assertEquals(View.VISIBLE, rew.getVisibility());
		rew.performClick();
		rew.performClick();
		assertEquals(View.VISIBLE, fwd.getVisibility());
		assertEquals(View.GONE, rew.getVisibility());
		assertEquals(0, pager.getScrollX());

		long start = SystemClock.uptimeMillis();
		// A drag from x 400 to x 100 in six 50 px steps, 100 ms apart. The finger moves left, so
		// the pager scrolls toward page 1.
		pager.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 400, 100, 0));
		for (int step = 1; step <= 6; step++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 100 * step, MotionEvent.ACTION_MOVE, 400 - 50 * step, 100, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 700, MotionEvent.ACTION_UP, 100, 100, 0));
		// The swipe left page 0, so rew reappears; one rew brings the pager back and hides the
		// button again.
		assertEquals(View.VISIBLE, rew.getVisibility());
		rew.performClick();
		assertEquals(View.GONE, rew.getVisibility());
	}

	@Test
	public void aTappedPhotoOpensZoomable() throws Exception {
		ShopServer.start();
		Main main = App.main(App.shop(0));
		ShopBoutique boutique = App.tab(main, "tid2", ShopBoutique.class).get();
		((ViewGroup) boutique.findViewById(R.id.horizontal_pager)).getChildAt(1).performClick();
		Intent zoom = shadowOf(boutique).getNextStartedActivity();
		// Child 1 is the second photo, and its file name is passed to the zoom activity in the
		// foto extra.
		assertEquals("centro2.png", zoom.getStringExtra("foto"));

		PinchViewActivity pinch = Robolectric.buildActivity(PinchViewActivity.class, zoom).setup().get();
		ImageView foto = (ImageView) pinch.findViewById(R.id.foto);
		// Polls until the loaded photo's drawable has the width the test expects, since the photo
		// arrives from another thread.
		App.await(() -> foto.getDrawable().getIntrinsicWidth() == 96);

		Matrix before = new Matrix(foto.getImageMatrix());
		long start = SystemClock.uptimeMillis();
		for (int step = 0; step <= 10; step++) {
			// Step 0 puts one finger down. Step 1 adds the second finger, with pointer index 1
			// shifted into the action, and later steps move both fingers.
			int action = step == 0 ? MotionEvent.ACTION_DOWN
					: step == 1 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
					: MotionEvent.ACTION_MOVE;
			// The spread grows 30 px a step: at step 1 the fingers are at 70 and 330, and at step
			// 10 at -200 and 600, so the detector sees them part and scales up.
			float spread = 100 + 30 * step;
			foto.dispatchTouchEvent(twoFingers(start, start + 20 * step, action, step == 0 ? 1 : 2, spread));
		}
		// Any pinch must leave a different image matrix.
		assertNotEquals(before, foto.getImageMatrix());
	}

	/**
	 * Pointer 0 sits spread px left of x 200 and pointer 1 spread px right of it, both at y 300; a
	 * count of 1 yields only pointer 0.
	 */
	private static MotionEvent twoFingers(long down, long time, int action, int count, float spread) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 200 + (i == 0 ? -spread : spread);
			coords[i].y = 300;
		}
		return MotionEvent.obtain(down, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void mapShowsTheShopAndOpensTheMapsApp() throws Exception {
		Main main = App.main(App.shop(0));
		ShopMap map = App.tab(main, "tid3", ShopMap.class).get();
		assertEquals("Negozio Centro", text(map.getWindow().getDecorView(), R.id.name));
		assertEquals("Via Roma 1 Milano", text(map.getWindow().getDecorView(), R.id.address));
		map.findViewById(R.id.apri_mappa).performClick();
		Intent maps = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, maps.getAction());
		// Spaces in the address are escaped as %20 in the geo query.
		assertEquals("geo:0,0?q=Via%20Roma%201%20Milano", maps.getDataString());
	}

	@Test
	public void contactsShowFacebookOnlyWhenTheShopHasIt() throws Exception {
		ShopContact contact = App.tab(App.main(App.shop(0)), "tid4", ShopContact.class).get();
		assertEquals("02 1234567", text(contact.getWindow().getDecorView(), R.id.phone));
		assertEquals("facebook.example/negoziocentro", text(contact.getWindow().getDecorView(), R.id.facebook));
		assertEquals(View.VISIBLE, contact.findViewById(R.id.row_facebook).getVisibility());
		assertEquals(View.GONE, contact.findViewById(R.id.maintable_nofacebook).getVisibility());
		((View) contact.findViewById(R.id.phone).getParent()).performClick();
		// The click on the phone text's parent row must start the dialer with tel: plus the
		// number.
		Intent dial = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:02 1234567", dial.getDataString());

		// Shop 1 has no Facebook entry, so both Facebook views hide and the no-Facebook table
		// shows.
		ShopContact without = App.tab(App.main(App.shop(1)), "tid4", ShopContact.class).get();
		assertEquals(View.GONE, without.findViewById(R.id.row_facebook).getVisibility());
		assertEquals(View.GONE, without.findViewById(R.id.maintable_facebook).getVisibility());
		assertEquals(View.VISIBLE, without.findViewById(R.id.maintable_nofacebook).getVisibility());
	}

	@Test
	public void theRegistrationIdIsStoredUntilRemoved() {
		ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
		app.setRegId("id-42");
		// The id is kept in the default SharedPreferences under regId, and setting null clears it.
		assertEquals("id-42", PreferenceManager.getDefaultSharedPreferences(app).getString("regId", null));
		assertEquals("id-42", app.getRegId());
		app.setRegId(null);
		assertNull(app.getRegId());
	}
}
