/*
 * Lists every shop in the JSON stream held by ApplicationController and returns the one the user
 * taps. onCreate loads the fonts, treats a width of at least 400 dp as a tablet, reads the stream
 * and the current index, then calls estraidatiJson. That method builds one map per shop and binds
 * the maps to custom_riga_shop rows through a SimpleAdapter whose getView highlights the current
 * shop on phones. Tapping a row ends the activity with RESULT_OK and the row position as a string
 * in the "indiceshop" extra.
 */
package origami.softairmontani.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopChooser extends Activity {
	private JSONArray shopsjson;
	private String shopstream;
	private Typeface tf, tfb; 
	public float scale;
	private int indicenegozio;
	private Boolean istablet=false;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.sceltashop);
		
		tf = Typeface.createFromAsset(getAssets(), "font/arial.ttf");
		tfb = Typeface.createFromAsset(getAssets(), "font/arialbd.ttf"); 
		
		final Intent intin = getIntent();		
		final Bundle extras = intin.getExtras();
		
		scale = this.getResources().getDisplayMetrics().density;
		
		//rileva dimensione schermo
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;
		int dip_width =(int) (width / scale);
				
        //** controllare larghezza schermo
        if(dip_width>=400) {
        	istablet=true;
        } 
		
		ApplicationController AC = (ApplicationController) getApplicationContext();
		shopstream=AC.getflussoshop();
		
		//**leggere l'array shops e filtrarlo secondo indicenegozio
		indicenegozio=AC.getindice();
		
		try {
			shopsjson = new JSONArray(shopstream);
			
			estraidatiJson();
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}	

	
	/**
	 * getString throws when a shop lacks name, address or resources; the catch then skips the
	 * rest, and the list gets no adapter or click listener.
	 */
	void estraidatiJson() {		
		try {			
			int i;
			ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
			
			ListView mView = (ListView) findViewById(R.id.shops);
			mView.setVisibility(View.VISIBLE);
			
			
			
			HashMap<String, Object> map;
			for(i=0;i<shopsjson.length();i++){
				map = new HashMap<String, Object>();
				JSONObject json_data = shopsjson.getJSONObject(i); 
				map.put("name", json_data.getString("name"));
				map.put("address", json_data.getString("address"));
				// Stored as a string so getView can compare it with valueidx; it equals the shop's
				// position in the JSON array.
				map.put("idxjson", Integer.toString(i));
				map.put("resources", json_data.getString("resources"));
				
				data.add(map);
			}
			
			String valueidx;
			
			// Any negative index becomes "-1", which matches no row because idxjson starts at "0".
			if (indicenegozio>-1) {
				valueidx=Integer.toString(indicenegozio);
			} else { valueidx="-1";}			
						
			
		    
		    String[] from = { "name", "address", "resources", "idxjson" };
			int[] to = { R.id.name, R.id.address, R.id.resources, R.id.idxjson };

			SimpleAdapter adapter = new SimpleAdapter(this,data, R.layout.custom_riga_shop, from, to) {

				@Override
			    public View getView(int position, View convertView, ViewGroup parent) {
			        View view = super.getView(position, convertView, parent);
			        
			        HashMap<String, Object> map =(HashMap<String, Object>) this.getItem(position);
			        
			        String idxjson = (String) map.get("idxjson");
			       
			        LinearLayout li = (LinearLayout) view.findViewById(R.id.main_layout);
			        // Example: with index 2 on a phone, the row whose idxjson is "2" gets the
			        // selected background; on tablets every row uses the plain one.
			        if (idxjson.equals(valueidx) && istablet==false) {
			        	li.setBackgroundDrawable(getResources().getDrawable(R.drawable.riga_scelta_sede_sel));
			        }  else {
			        	li.setBackgroundDrawable(getResources().getDrawable(R.drawable.riga_scelta_sede));
			        }

				  
			        TextView name = (TextView) view.findViewById(R.id.name); 
			        name.setTypeface(tfb);
				  
			        TextView address = (TextView) view.findViewById(R.id.address); 
			        address.setTypeface(tf);
			      
			        return view;
			    }
			};
			
			mView.setAdapter(adapter);
			
			
			int [] color= new int [3];
			GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, color);
			
			 mView.setDivider(grad);
			 mView.setDividerHeight(1);
			 
			mView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			    @Override
			    public void onItemClick(AdapterView<?> arg0, View v,
			            int item, long id) {
					Intent passobackintent = new Intent();
					// The list position equals the JSON index because rows were added in array
					// order.
					passobackintent.putExtra("indiceshop", Integer.toString(item));
					setResult(RESULT_OK,passobackintent );
					finish();	
			        
			       }
			});
			
		 			
		} catch (Exception e) {
		    	e.printStackTrace();
	    }
	}

}
