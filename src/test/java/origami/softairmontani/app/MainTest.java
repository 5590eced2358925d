/*
 * Checks how the launcher, Main and ShopChooser pass the shop list and the chosen index between
 * them. App builds Main from either a one-shop list or the full list.
 */
package origami.softairmontani.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Test
	public void theLauncherStartsMainWithTheShopList() throws Exception {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		Intent main = shadowOf(splash).getNextStartedActivity();
		assertEquals(Main.class.getName(), main.getComponent().getClassName());
		// The extra must equal the asset byte for byte.
		assertEquals(App.shops(), main.getStringExtra("shopstream"));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void oneShopIsChosenAndShowsTheNewsTab() throws Exception {
		Main main = App.main(App.shop(0));
		ShadowTabHost tabs = App.tabs(main);

		// With a single shop no chooser opens, and index 0 is stored straight away.
		assertEquals(0, ((ApplicationController) main.getApplication()).getindice());
		assertEquals("tid1", tabs.getCurrentTabSpec().getTag());
		Class<?>[] activities = { ShopNews.class, ShopBoutique.class, ShopMap.class, ShopContact.class };
		for (int i = 0; i < activities.length; i++) {
			// Tags tid1 to tid4 must map to news, boutique, map and contacts, in that order.
			Intent content = shadowOf(tabs.getSpecByTag("tid" + (i + 1))).getContentAsIntent();
			assertEquals(activities[i].getName(), content.getComponent().getClassName());
		}
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void severalShopsOpenTheChooserWhoseTapIsStored() throws Exception {
		Main main = App.main(App.shops());
		ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ShopChooser.class.getName(), chooser.intent.getComponent().getClassName());

		ShopChooser shopChooser = Robolectric.buildActivity(ShopChooser.class, chooser.intent).setup().get();
		ListView shops = (ListView) shopChooser.findViewById(R.id.shops);
		// populateItems makes the ListView create its rows, which getChildAt needs.
		shadowOf(shops).populateItems();
		assertEquals(2, shops.getChildCount());
		assertEquals("Negozio Lago", ((TextView) shops.getChildAt(1).findViewById(R.id.name)).getText().toString());
		assertEquals("Via del Lago 5", ((TextView) shops.getChildAt(1).findViewById(R.id.address)).getText().toString());
		// Before any tap, row 0 carries the selected background and row 1 the plain one.
		assertEquals(R.drawable.riga_scelta_sede_sel, background(shops.getChildAt(0)));
		assertEquals(R.drawable.riga_scelta_sede, background(shops.getChildAt(1)));

		shadowOf(shops).performItemClick(1);
		assertEquals(Activity.RESULT_OK, shadowOf(shopChooser).getResultCode());
		Intent result = shadowOf(shopChooser).getResultIntent();
		// The chosen index travels as a string extra, not an int.
		assertEquals("1", result.getStringExtra("indiceshop"));

		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		// Tab 2 was made current just before, so this shows that receiving the result brings Main
		// back to the news tab.
		shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, result);
		assertEquals(1, ((ApplicationController) main.getApplication()).getindice());
		assertEquals("tid1", App.tabs(main).getCurrentTabSpec().getTag());
	}

	private static int background(View row) {
		return shadowOf(row.findViewById(R.id.main_layout).getBackground()).getCreatedFromResId();
	}

	@Test
	public void moreShopsOpensTheChooserAgain() throws Exception {
		Main main = App.main(App.shops());
		// Consumes the chooser request made at start-up, so the next read sees only the one from
		// the moreshop click.
		shadowOf(main).getNextStartedActivityForResult();
		main.findViewById(R.id.moreshop).performClick();
		assertEquals(ShopChooser.class.getName(),
				shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
