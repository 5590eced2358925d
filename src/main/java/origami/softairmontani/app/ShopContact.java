/*
 * Shows the contact details of the selected shop and opens dialer, email, browser or Facebook
 * intents for them. onStart reads the JSON stream and the index from ApplicationController, stores
 * phone, email, website and Facebook values in fields, fills the views, and picks one of two
 * tables depending on whether the Facebook value is empty. The invia_ and open_ methods take a
 * View, the form used by layout onClick handlers, and build their intents from those fields, so
 * they rely on onStart having run. onResume parses the stream again only to set the visibility of
 * Main's moreshop and torna views.
 */
package origami.softairmontani.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;

public class ShopContact extends Activity {
	private JSONArray shopsjson;
	private String shopstream;
	private Typeface tf, tfb; 
	private int indicenegozio;
	private String gontel, goemail, gofacebook, gowww;  
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{			
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.shop_contact);
		 
		 tf = Typeface.createFromAsset(getAssets(), "font/myarial.ttf");
		 tfb = Typeface.createFromAsset(getAssets(), "font/myarialbd.ttf");
    }

	@Override
	protected void onResume() {
		super.onResume();
				
		//**leggere l'array shops e filtrarlo secondo indicenegozio
		ApplicationController AC = (ApplicationController) getApplicationContext();
		shopstream=AC.getflussoshop(); 
		
		try {
			shopsjson = new JSONArray(shopstream);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The null check covers a stream that failed to parse before shopsjson was ever set.
		if (shopsjson != null && shopsjson.length()>1) {
			Main.moreshop.setVisibility(View.VISIBLE); 
		} 
		
		Main.torna.setVisibility(View.GONE);
		
	}

	@Override
	public void onStart() {	
		super.onStart();
				
		//**leggere l'array shops e filtrarlo secondo indicenegozio
		ApplicationController AC = (ApplicationController) getApplicationContext();
		shopstream=AC.getflussoshop(); 
		indicenegozio=AC.getindice();
		
        try {
			shopsjson = new JSONArray(shopstream);
			
			if (shopsjson.length()>1) {
				Main.moreshop.setVisibility(View.VISIBLE); 
			} 
			
			Main.torna.setVisibility(View.GONE); 

			// getString throws when a key is missing, which skips every view update after it and
			// leaves that field null.
			gontel=shopsjson.getJSONObject(indicenegozio).getString("phone");
	        
			goemail=shopsjson.getJSONObject(indicenegozio).getString("email");
	        
			gowww=shopsjson.getJSONObject(indicenegozio).getString("www");
			
			gofacebook=shopsjson.getJSONObject(indicenegozio).getString("facebook");
			
			TextView name = (TextView) findViewById(R.id.name);
			name.setText(shopsjson.getJSONObject(indicenegozio).getString("name"));
			name.setTypeface(tfb);
	        
			TextView citta = (TextView) findViewById(R.id.citta);
			citta.setText(shopsjson.getJSONObject(indicenegozio).getString("citta"));
			citta.setTypeface(tf);
	        
			TextView email = (TextView) findViewById(R.id.email);
			email.setText(goemail);
			email.setTypeface(tfb);
	        
			TextView phone = (TextView) findViewById(R.id.phone);
			phone.setText(gontel);
			phone.setTypeface(tfb);
			
			TextView www = (TextView) findViewById(R.id.www);
			www.setText(gowww);
			www.setTypeface(tfb);
			
			TextView label_contacts = (TextView) findViewById(R.id.label_contacts);
			label_contacts.setTypeface(tfb);
			
			TextView label_website = (TextView) findViewById(R.id.label_website);
			label_website.setTypeface(tfb);
			
			TextView label_email = (TextView) findViewById(R.id.label_email);
			label_email.setTypeface(tfb);
			
			TextView label_phone = (TextView) findViewById(R.id.label_phone);
			label_phone.setTypeface(tfb);
			
			//nascondi facebook se non ha facebook
			if (gofacebook.equals("")) {
				
				// With no Facebook value the table without the Facebook row is shown, and the row
				// and its divider line are hidden.
				TableLayout tablenofb = (TableLayout) findViewById(R.id.maintable_nofacebook);
				tablenofb.setVisibility(View.VISIBLE);
				
				TableLayout tablefb = (TableLayout) findViewById(R.id.maintable_facebook);
				tablefb.setVisibility(View.GONE);
				
				LinearLayout layout = (LinearLayout) findViewById(R.id.row_facebook);
				layout.setVisibility(View.GONE);
				
				View rigafb = findViewById(R.id.line_facebook);
				rigafb.setVisibility(View.GONE);
				
			} else {
	        
				//da qui si presume ci sia facebook, quindi mostrare la row
				LinearLayout layout = (LinearLayout) findViewById(R.id.row_facebook);
				// Here the Facebook row, its line and the table with Facebook are shown, and the
				// other table is hidden.
				layout.setVisibility(View.VISIBLE);
				
				View rigafb = findViewById(R.id.line_facebook);
				rigafb.setVisibility(View.VISIBLE);
				
				TextView label_facebook = (TextView) findViewById(R.id.label_facebook);
				label_facebook.setTypeface(tfb);
				
				TextView facebook = (TextView) findViewById(R.id.facebook);
				facebook.setText(gofacebook);
				facebook.setTypeface(tfb);
			
				
				TableLayout tablenofb = (TableLayout) findViewById(R.id.maintable_nofacebook);
				tablenofb.setVisibility(View.GONE);
				
				TableLayout tablefb = (TableLayout) findViewById(R.id.maintable_facebook);
				tablefb.setVisibility(View.VISIBLE);
			
			}
	            
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		

	}
	
	public void invia_Call(View v){	    	
    	// ACTION_DIAL opens the dialer with the number filled in; the user still has to place the
    	// call.
    	Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + gontel));
        startActivity(intent);    
    }
    
    public void invia_Email(View v){
       	// A text/plain ACTION_SEND with the shop's address as the only recipient and a fixed
       	// subject; the chooser lets the user pick the mail app.
       	Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[] {goemail});
    	emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Richiesta di informazioni");
		
    	
    	 startActivity(Intent.createChooser(emailIntent, "Invio email..."));    		
    }
    
    public void open_WWW(View v){    	
    	Uri uri = Uri.parse("http://" + gowww);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }
    
    public void open_Facebook(View v){    	
    	Uri uri = Uri.parse("http://" + gofacebook);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }
    
    
}
