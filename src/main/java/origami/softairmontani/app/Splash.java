/*
 * Reads a bundled asset into one string, passes it to Main in an intent extra and finishes.
 */
package origami.softairmontani.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * The launcher: hands the shop list of assets/shops.json to Main in "shopstream".
 */
public class Splash extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			InputStream in = getAssets().open("shops.json");
			Intent intent = new Intent(this, Main.class);
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// stream as one token.
			intent.putExtra("shopstream", new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			in.close();
			startActivity(intent);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Runs even after an IOException, in which case Main is not started.
		finish();
	}
}
