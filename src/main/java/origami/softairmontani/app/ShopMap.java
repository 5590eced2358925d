/*
 * Fills a map screen from the shop list kept in ApplicationController. onStart reads the shop at
 * the stored index and builds the address query, and open_Map passes that query to a geo intent.
 * onResume re-reads the list only to set Main's shared buttons.
 */
package origami.softairmontani.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows where the current shop is; its button opens the maps app on the shop's address.
 */
public class ShopMap extends Activity {
	private JSONArray shopsjson;
	private String shopstream;
	private int indicenegozio;
	/**
	 * The street address and city joined by one space; open_Map sends this as the maps query.
	 */
	private String goindirizzo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_map);
	}

	/**
	 * Like the other tabs: moreshop is shown only when there is more than one shop, and torna is
	 * always hidden.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		ApplicationController AC = (ApplicationController) getApplicationContext();
		shopstream = AC.getflussoshop();
		try {
			shopsjson = new JSONArray(shopstream);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Left untouched when parsing fails on the first resume and shopsjson is still null. With
		// a single shop the button keeps whatever visibility it had.
		if (shopsjson != null && shopsjson.length() > 1) {
			Main.moreshop.setVisibility(View.VISIBLE);
		}
		Main.torna.setVisibility(View.GONE);
	}

	@Override
	public void onStart() {
		super.onStart();
		ApplicationController AC = (ApplicationController) getApplicationContext();
		shopstream = AC.getflussoshop();
		indicenegozio = AC.getindice();
		try {
			JSONObject shop = new JSONArray(shopstream).getJSONObject(indicenegozio);
			goindirizzo = shop.getString("address") + " " + shop.getString("citta");
			((TextView) findViewById(R.id.name)).setText(shop.getString("name"));
			((TextView) findViewById(R.id.address)).setText(goindirizzo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void open_Map(View v) {
		// Uri.encode escapes spaces, so an address a b becomes the query a%20b after geo:0,0?q=.
		Uri uri = Uri.parse("geo:0,0?q=" + Uri.encode(goindirizzo));
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
}
