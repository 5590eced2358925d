/*
 * Hosts four tabs, each running its own activity: news, boutique, map and contact, in that order.
 * The launching intent may carry a "shopstream" JSON array, which is saved in
 * ApplicationController. If the array holds more than one shop, ShopChooser is started for a
 * result. The returned "indiceshop" index is stored back in ApplicationController and the first
 * tab is shown. A single shop selects index 0 directly.
 */
package origami.softairmontani.app;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import org.json.JSONArray;
import org.json.JSONException;

public class Main extends TabActivity {
	
	
			/**
			 * Static, so these hold the buttons of the most recently created Main. torna is looked
			 * up again on every resume.
			 */
			public static Button torna,moreshop;
			
			private int indicetab = 1;  
			public int indicenegozio = 0;  
			private String shopstream; 
			private JSONArray shopsjson; 

		    @Override
		    public void onCreate(Bundle savedInstanceState) {
		        super.onCreate(savedInstanceState);
		        
		        requestWindowFeature(Window.FEATURE_NO_TITLE);
                
		        setContentView(R.layout.main);
		        
		        
		        
		        Bundle extras = getIntent().getExtras();
		        
		        
		        
		        
		        TabHost tabHost = (TabHost)findViewById(android.R.id.tabhost);  // The activity TabHost

			    
			    TabSpec spec1 = tabHost.newTabSpec("tid1"); 
			    
			    View tabview1 = LayoutInflater.from(this).inflate(R.layout.tabwidget_news, tabHost.getTabWidget(), false);
			    spec1.setIndicator(tabview1);
			    
			    TabSpec spec2 = tabHost.newTabSpec("tid2"); 
			    
			    View tabview2 = LayoutInflater.from(this).inflate(R.layout.tabwidget_boutique, tabHost.getTabWidget(), false);
			    spec2.setIndicator(tabview2);
			    
				
			    TabSpec spec3 = tabHost.newTabSpec("tid3");
			    
			    View tabview3 = LayoutInflater.from(this).inflate(R.layout.tabwidget_mappa, tabHost.getTabWidget(), false);
			    spec3.setIndicator(tabview3);
			    
			    
			    TabSpec spec4 = tabHost.newTabSpec("tid4");
			    
			    View tabview4 = LayoutInflater.from(this).inflate(R.layout.tabwidget_contatti, tabHost.getTabWidget(), false);
			    spec4.setIndicator(tabview4);

			    Intent news = new Intent().setClass(this, ShopNews.class);
			    spec1.setContent(news);
			    

			    Intent boutique = new Intent().setClass(this,  ShopBoutique.class);
			  
			    spec2.setContent(boutique);
			    
			    Intent mappa = new Intent().setClass(this,  ShopMap.class);
			    spec3.setContent(mappa);
			    
			    Intent contact = new Intent().setClass(this,  ShopContact.class);
			    spec4.setContent(contact);
			    
			    tabHost.addTab(spec1); 
			    tabHost.addTab(spec2);
			    tabHost.addTab(spec3);
			    tabHost.addTab(spec4);

			  

			    torna = (Button) findViewById(R.id.torna);
			    
			    // Without extras, no stream is stored, no shop is chosen and moreshop stays
			    // unassigned.
			    if (extras != null){
			    	
			    	
			    	 //get elemento
				    shopstream = extras.getString("shopstream");
				    ((ApplicationController) this.getApplication()).setflussoshop(shopstream);
				    
					
					
					// On malformed JSON the exception is only printed. shopsjson then stays null,
					// so neither branch below runs.
					try {
						shopsjson = new JSONArray(shopstream);
						
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					
					
					// Three shops open the chooser. One shop fixes the index at 0. An empty array
					// does nothing, and the index keeps its previous value.
					if(shopsjson != null && shopsjson.length()>1){
						//apri view scegli negozio, e poi nelle tabbhost aggiungi parametro json e indicenegozio
						
						Intent intent = new Intent();
						intent.setClass(this, ShopChooser.class);
						startActivityForResult(intent,0);
						
					}else if(shopsjson != null && shopsjson.length()==1){
						indicenegozio = 0;
						((ApplicationController) this.getApplication()).setindice(indicenegozio);
						// Setting the tab that is already current does nothing. Switching to tab 1
						// and back makes the TabHost treat tab 0 as newly selected.
						tabHost.setCurrentTab(1);
						tabHost.setCurrentTab(0);
					}
			    	
			    	moreshop = (Button) findViewById(R.id.moreshop);
			    	
			    	
			    }
		    }
		    
          @Override
          protected void onResume() {
          
        	    
        	// Hidden on every resume, including the one that follows the chooser's return.
        	torna = (Button) findViewById(R.id.torna);
  			torna.setVisibility(View.GONE);
  			
  		  		
        	 super.onResume();
          }
		    
		    public void alertnegozio(int i){
		    	
		    	
		    }
		    
		    /**
		     * Reopens the chooser and passes it the saved raw stream. It uses request code 0, the
		     * same as onCreate, so both results go through the same case below.
		     */
		    public void handleClick(View v) {
				
				Intent intent = new Intent();
				intent.setClass(this, ShopChooser.class);
				intent.putExtra("shopstream", shopstream);
				
				startActivityForResult(intent,0);
				
			}
		    
		    protected void onActivityResult(int requestCode, int resultCode, 
		    		Intent data) { 
		    	super.onActivityResult(requestCode, resultCode, data); 
		    	    switch (requestCode) { 
		    	        case 0: 
		    	            if (resultCode == RESULT_OK) { 
		    	            		// Expects a decimal string, so "2" gives index 2. A
		    	            		// non-numeric value makes parseInt throw. A cancelled result
		    	            		// skips this and leaves the index unchanged.
		    	            		indicenegozio = Integer.parseInt(data.getStringExtra("indiceshop"));
		    	            		((ApplicationController) this.getApplication()).setindice(indicenegozio);
		    	            		TabHost ti = (TabHost) findViewById(android.R.id.tabhost);
		    	                ti.setCurrentTab(0);     
		    	            } 
		    	            break; 
		    	    } 
		    	} 
		    
}
