/*
 * Shows one shop's opening hours, description and photo gallery. onCreate sets up the shared image
 * loader, loads the fonts and picks the phone or tablet layout from the screen width in dp.
 * onStart reads the shop JSON string and the selected index from ApplicationController, fills the
 * text views and adds one ImageView per comma-separated photo name to the HorizontalPager. On the
 * tablet layout, the fwd/rew buttons and pager swipes both update the shared fotosel counter and
 * go through visibilita_bottoni to show or hide the buttons. onResume parses the stream again only
 * to set the visibility of Main's moreshop and torna views.
 */
package origami.softairmontani.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.ImageLoadingListener;

import org.json.JSONArray;
import org.json.JSONException;

public class ShopBoutique extends Activity {
	private JSONArray shopsjson;
	private String shopstream;
	private HorizontalPager mPager; 
	/**
	 * fotosel is the pager screen currently shown, totfoto the number of photos, and
	 * lunghezzatesto the pixel width given to the text views on tablets.
	 */
	private int indicenegozio,totfoto,fotosel,lunghezzatesto;
	private Typeface tf, tfb; 
	private Button fwd,rew;
	/**
	 * Set to true only in onCreate's tablet branch; fwd and rew stay null otherwise, so every use
	 * of them is guarded by this flag.
	 */
	private Boolean istablet;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	public float scale;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{			
		super.onCreate(savedInstanceState);	        

        istablet=false;
		
		// Create global configuration and initialize ImageLoader with this configuration
    	ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
    		.threadPoolSize(3)
    		.threadPriority(3)
    		.memoryCacheSize(1500000) // 1.5 Mb   		
    		.discCacheSize(50000000)    		
    		.httpReadTimeout(10000)
    		.denyCacheImageMultipleSizesInMemory()
    		.build();
    	
		// Configures the singleton that the imageLoader field also refers to, so onStart's
		// displayImage calls use these cache and thread settings.
		ImageLoader.getInstance().init(config); 
		ImageLoader.getInstance().enableLogging();
		
		tf = Typeface.createFromAsset(getAssets(), "font/myarial.ttf");
		tfb = Typeface.createFromAsset(getAssets(), "font/myarialbd.ttf"); 
		
		// Pixels per dp, for example 2.0 on an xhdpi screen; used to convert between dp and px
		// below.
		scale = this.getResources().getDisplayMetrics().density;
		
		//rileva dimensione schermo
		DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;
		// Example: a 1080 px wide screen at density 2.0 gives 540 dp, which selects the tablet
		// layout.
		int dip_width =(int) (width / scale);
		Log.e("width", String.valueOf(dip_width));	 
			
		// Screen width minus 50 dp in pixels, e.g. 1080 - 100 = 980 px at density 2.0.
		lunghezzatesto=width-(int) (50*scale);
		
		// Below 400 dp counts as a phone, where there are no fwd/rew buttons.
		if(dip_width<400) {
			setContentView(R.layout.shop_boutique); //imposta layout telefono		
		} else {
			setContentView(R.layout.shop_boutique_tablet); //imposta layout tablet		 
			fwd=(Button) this.findViewById(R.id.fwd);
			rew=(Button) this.findViewById(R.id.rew);			
			istablet=true; //attiva tasti per cambio foto
		}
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
	
	 
	public void mostrascelta (){
		  ShopBoutique parent = (ShopBoutique)this.getParent();
		 } 

	@Override
	public void onStart() {	
		super.onStart();
		
		((ApplicationController) this.getApplication()).setposizionesheet(false);
				
		//**leggere l'array shops e filtrarlo secondo indicenegozio
		ApplicationController AC = (ApplicationController) getApplicationContext();
		shopstream=AC.getflussoshop(); 
		// Index of the shop to show; every getJSONObject call below uses it.
		indicenegozio=AC.getindice();
		
        try {
			shopsjson = new JSONArray(shopstream);
			
			if (shopsjson.length()>1) {
				Main.moreshop.setVisibility(View.VISIBLE); 
			} 
			
			Main.torna.setVisibility(View.GONE);
			
			TextView opening = this.findViewById(R.id.opening);    	
			// optString gives an empty string when the key is absent; carriage returns become
			// newlines so the TextView breaks lines there.
			final String openingnewline = shopsjson.getJSONObject(indicenegozio).optString("opening").replaceAll("\r","\n");
			opening.setText(openingnewline);
			opening.setTypeface(tf);
			
			TextView description = this.findViewById(R.id.description);    	
			final String descriptionnewline = shopsjson.getJSONObject(indicenegozio).optString("description").replaceAll("\r","\n");
			description.setText(descriptionnewline);
			description.setTypeface(tf);
			
			TextView label_description = this.findViewById(R.id.label_description);
 			label_description.setTypeface(tfb);
 			TextView label_opening = this.findViewById(R.id.label_opening);
 			label_opening.setTypeface(tfb);
			
			 final String resources=shopsjson.getJSONObject(indicenegozio).optString("resources");
    		
			 // An empty resources value still splits into one element, so at least one ImageView
			 // is always added.
			 final String[] fotoboutique = resources.split(",");		
			
			Display display = getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
    	        
    	        fotosel=0; 
				mPager = (HorizontalPager)findViewById(R.id.horizontal_pager);
				// Clears photos from an earlier onStart, e.g. after returning from
				// PinchViewActivity, so they are not added twice.
				mPager.removeAllViews();
				
				mPager.setCurrentScreen(fotosel, false);
	            
            totfoto=fotoboutique.length;
            
            for(int i = 0; i <fotoboutique.length; i++) {
            	ImageView big = new ImageView(this);
            	// Captured by the click listener: tapping a photo opens PinchViewActivity with
            	// this file name in the "foto" extra.
            	final String fotobig=fotoboutique[i];
            	big.setClickable(true);
				
            	big.setOnClickListener(new View.OnClickListener() { 
	 				
           	     public void onClick(View v) { 
           	    			
           	     	Intent intent = new Intent(ShopBoutique.this, PinchViewActivity.class);
           	     	intent.putExtra("foto", fotobig);        	                            
           	     	startActivity(intent); 
           	     } 
           	}); 
            	
                big.setMaxHeight(height);
                big.setMaxWidth(width);
               
                // Thumbnail address is a fixed base path followed by the photo's file name.
                final String imageUrl="http://www.appbuilder.example/upload/activities/thumbs/"+fotoboutique[i];
				 
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				    .cacheInMemory()
				    .cacheOnDisc()
				    .build();
						
				// The system delete icon is shown as a placeholder while loading and stays if
				// loading fails; on completion the loader puts the bitmap in place.
				imageLoader.displayImage(imageUrl,big,options,new ImageLoadingListener() {
				   
					@Override
				    public void onLoadingStarted() {
						big.setImageResource(android.R.drawable.ic_delete);
					}
	
	
					@Override
					public void onLoadingFailed() {
						big.setImageResource(android.R.drawable.ic_delete);
					}
	
	
					@Override
					public void onLoadingComplete() {
					}
				});	
				
        		mPager.addView(big);
            }        
            
                
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		
		if (istablet) {
			visibilita_bottoni(fotosel, totfoto);
			
			// fwd is hidden on the last photo and rew on the first, so the button handlers keep
			// fotosel between 0 and totfoto-1.
			fwd.setOnClickListener(new View.OnClickListener() {   
		   		public void onClick(View view) {
					fotosel+=1;
					visibilita_bottoni(fotosel, totfoto);
    			   	mPager.setCurrentScreen(fotosel, false);
		   		}
			}); 
			
			rew.setOnClickListener(new View.OnClickListener() {   
		   		public void onClick(View view) {
		   			fotosel-=1;
		   			visibilita_bottoni(fotosel, totfoto);
    			   	mPager.setCurrentScreen(fotosel, false);
		   		}
			}); 
			
			Log.e("lunghtext", String.valueOf(lunghezzatesto));
			// Gives both text columns the fixed width computed in onCreate, with weight 1.
			TableRow.LayoutParams params = new TableRow.LayoutParams(lunghezzatesto, TableRow.LayoutParams.WRAP_CONTENT,1f);
		
			TextView testo1 = this.findViewById(R.id.description);
			TextView testo2 = this.findViewById(R.id.opening); 
			
			testo1.setLayoutParams(params);
			testo2.setLayoutParams(params);
		}
		
        // Keeps fotosel in step when the user swipes instead of tapping the buttons.
        if (mPager != null) mPager.setOnScreenSwitchListener(onScreenSwitchListener);
        
	}
	
	private final HorizontalPager.OnScreenSwitchListener onScreenSwitchListener =
	        new HorizontalPager.OnScreenSwitchListener() {
	            @Override
	            public void onScreenSwitched(int screen) {
	            	fotosel=screen;
	            	if (istablet) visibilita_bottoni(fotosel, totfoto);
	            	//attiva/disattiva tasti in base alla foto
	            }
	                
	        };

	/**
	 * Parameters shadow the fields of the same name. Example with 3 photos: 0 hides rew and shows
	 * fwd, 1 shows both, 2 hides fwd; with 1 photo both are hidden.
	 */
	protected void visibilita_bottoni(int fotosel, int totfoto) {
		if(fotosel==0) { //*is first?
			//*hide rew
			rew.setVisibility(View.GONE);
			if(totfoto==1) { fwd.setVisibility(View.GONE); } else { fwd.setVisibility(View.VISIBLE); }
				
		} else {
			if (fotosel==(totfoto-1)) { //*is last?  
				//**hide fwd
				fwd.setVisibility(View.GONE);
	   			rew.setVisibility(View.VISIBLE);
			} else {
				fwd.setVisibility(View.VISIBLE);
	   			rew.setVisibility(View.VISIBLE);
			}
		}
	}
	
}
