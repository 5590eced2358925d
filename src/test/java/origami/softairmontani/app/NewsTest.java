/*
 * Drives the news tab against ShopServer, which is started before each test. The tests cover shop
 * 0's list, shop 1's empty-list alert, and the detail view reached by a tap with its sliding
 * sheet, link and calendar toggle. The list and the images arrive on other threads, so every check
 * of them goes through App.await.
 */
package origami.softairmontani.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	private Main main;
	private ShopNews news;
	private ListView list;

	@Before
	public void startServer() throws Exception {
		ShopServer.start();
	}

	/**
	 * Builds Main with just the chosen shop, and the news tab's activity from its spec, keeping
	 * the list for later taps.
	 */
	private void open(int shop) throws Exception {
		main = App.main(App.shop(shop));
		news = App.tab(main, "tid1", ShopNews.class).get();
		list = (ListView) news.findViewById(R.id.news);
	}

	/** Taps a news and waits for its photos, so that no download outlives the test. */
	private void openNews(int position) throws Exception {
		App.await(() -> list.getAdapter() != null);
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(position);
		ViewGroup pager = (ViewGroup) news.findViewById(R.id.horizontal_pager);
		// The detail is ready once the pager has at least one photo page.
		App.await(() -> pager.getChildCount() > 0);
	}

	private String text(int id) {
		return ((TextView) news.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheShopsNewsWithTheirThumbnails() throws Exception {
		open(0);
		App.await(() -> list.getAdapter() != null);
		shadowOf(list).populateItems();
		// Shop 0 has three news items, listed in the order checked below.
		assertEquals(3, list.getChildCount());
		assertEquals("Nuovi arrivi di primavera", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
		assertEquals("Torneo di primavera", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
		assertEquals("Saldi di fine stagione", ((TextView) list.getChildAt(2).findViewById(R.id.title)).getText().toString());
		ImageView thumb = (ImageView) list.getChildAt(0).findViewById(R.id.primafoto);
		// Polls because the thumbnail is set from a download thread, not at once.
		App.await(() -> thumb.getDrawable().getIntrinsicWidth() == 24);
	}

	@Test
	public void aShopWithoutNewsGetsTheAlert() throws Exception {
		open(1);
		App.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Shop 1 has no news, so the tab shows an alert with the LBLTXT_NESSUNANEWS text instead
		// of a list.
		assertEquals(news.getString(R.string.LBLTXT_NESSUNANEWS),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aTapOpensTheNewsAndTornaReturnsToTheList() throws Exception {
		open(0);
		openNews(0);
		assertEquals("Nuovi arrivi di primavera", text(R.id.titolo));
		assertEquals("Le nuove giacche sono arrivate.\nVieni a provarle in negozio.", text(R.id.descrizione));
		assertEquals("http://www.shopapp.example/primavera", text(R.id.www));
		assertEquals(View.VISIBLE, news.findViewById(R.id.miocontrollo).getVisibility());
		ViewGroup pager = (ViewGroup) news.findViewById(R.id.horizontal_pager);
		App.await(() -> pager.getChildCount() == 2);
		assertEquals(96, ((ImageView) pager.getChildAt(1)).getDrawable().getIntrinsicWidth());
		ViewFlipper flipper = (ViewFlipper) news.findViewById(R.id.details);
		// Child 1 of the flipper is the detail page, and child 0 is the list.
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals(View.VISIBLE, Main.torna.getVisibility());

		// torna flips back to the list and hides itself again.
		Main.torna.performClick();
		assertEquals(0, flipper.getDisplayedChild());
		assertEquals(View.GONE, Main.torna.getVisibility());
	}

	@Test
	public void theRoundButtonSlidesTheSheetUpAndDown() throws Exception {
		open(0);
		openNews(0);
		View sheet = news.findViewById(R.id.miocontrollo);
		assertTrue(sheet instanceof MioLayout);
		// The sheet's starting bottom margin, which it must return to after sliding down.
		int hidden = ((ViewGroup.MarginLayoutParams) sheet.getLayoutParams()).bottomMargin;

		news.findViewById(R.id.up).performClick();
		// One second of looper time lets the slide run and its end listener rewrite the margins.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, ((ViewGroup.MarginLayoutParams) sheet.getLayoutParams()).bottomMargin);

		news.findViewById(R.id.up).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A second tap slides the sheet back, so the margins return exactly to their starting
		// value.
		assertEquals(hidden, ((ViewGroup.MarginLayoutParams) sheet.getLayoutParams()).bottomMargin);
	}

	@Test
	public void theLinkOpensInTheBrowser() throws Exception {
		open(0);
		openNews(0);
		news.findViewById(R.id.www).performClick();
		Intent browser = shadowOf(news).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.shopapp.example/primavera", browser.getDataString());
	}

	@Test
	public void anEventIsAddedToAndRemovedFromTheCalendar() throws Exception {
		// The calendar must exist before the tab opens; without it the toggle stays hidden, as the
		// last test shows.
		ContentResolver calendar = App.googleCalendar();
		open(0);
		// News item 1 is the evento, which offers the toggle.
		openNews(1);
		ToggleButton toggle = (ToggleButton) news.findViewById(R.id.togglebutton);
		assertEquals(View.VISIBLE, toggle.getVisibility());
		assertFalse(toggle.isChecked());

		toggle.performClick();
		Cursor event = calendar.query(Uri.parse("content://com.android.calendar/events"), null, null, null, null);
		assertTrue(event.moveToFirst());
		assertEquals("Torneo di primavera", event.getString(event.getColumnIndex("title")));
		assertEquals("Negozio Centro\nVia Roma 1 Milano\nTel.02 1234567", event.getString(event.getColumnIndex("description")));
		assertEquals(1780743600000L, event.getLong(event.getColumnIndex("dtstart")));
		// The end lies 3,600,000 ms, one hour, after the start.
		assertEquals(1780747200000L, event.getLong(event.getColumnIndex("dtend")));
		Cursor reminder = calendar.query(Uri.parse("content://com.android.calendar/reminders"), null, null, null, null);
		assertTrue(reminder.moveToFirst());
		assertEquals(event.getLong(event.getColumnIndex("_id")), reminder.getLong(reminder.getColumnIndex("event_id")));
		// The reminder points at the inserted event's _id and is set 60 minutes ahead.
		assertEquals(60, reminder.getInt(reminder.getColumnIndex("minutes")));
		event.close();
		reminder.close();

		toggle.performClick();
		event = calendar.query(Uri.parse("content://com.android.calendar/events"), null, null, null, null);
		// A second click deletes the event again.
		assertEquals(0, event.getCount());
		event.close();

		toggle.performClick();
		Main.torna.performClick();
		openNews(1);
		// A third click adds the event back; after leaving and reopening the news, the toggle
		// shows as checked.
		assertTrue(toggle.isChecked());
	}

	@Test
	public void withoutAGoogleCalendarTheToggleStaysHidden() throws Exception {
		open(0);
		openNews(1);
		assertEquals(View.GONE, news.findViewById(R.id.togglebutton).getVisibility());
	}
}
