/*
 * Shows the news list of the shop selected in ApplicationController, plus a detail page for each
 * item with a photo pager, a web link and a calendar toggle. onStart reads the shop JSON and its
 * index, builds the calendar description and starts loadingNewsTask. That task leaves the response
 * in the field res, and estraidatiJson turns it into list rows and wires the item clicks. A click
 * fills the detail views, starts DownloadFiles to fill the HorizontalPager from the shared
 * drawableMap cache, and flips the ViewFlipper; Main.torna flips back. Flags such as notiziaAperta
 * and toTop, and shopsjson, are shared between these callbacks and onResume.
 */
package origami.softairmontani.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.ImageLoadingListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are split between the top and the end of the class; all are per instance except
 * CalendarGoogleID, which is static and so shared by every ShopNews instance.
 */
public class ShopNews extends Activity {

	public final String TAG = "TestActivity";
	private HorizontalPager mPager;
	private String shopstream; //Oggetto json conterente la lista degli shops!
	private String newstream;
	private String cid;
	private Typeface tf; //Regular
	private Typeface tfb; //Bold
	/**
	 * Reassigned on each item click, so the click listener always reads the button of the current
	 * detail page.
	 */
	private ToggleButton tb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The ImageLoader singleton must be initialised before any displayImage call; those calls
		// come only from getView after the news arrive, so onCreate is early enough.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
		.threadPoolSize(3)
     	.threadPriority(3)
     	.memoryCacheSize(1500000) // 1.5 Mb
        .discCacheSize(50000000) // 50 Mb
        .httpReadTimeout(10000) // 10 s
        .denyCacheImageMultipleSizesInMemory()
        .build();
		ImageLoader.getInstance().init(config);
		// Enable logging for debug
		ImageLoader.getInstance().enableLogging();	 

		// Turns the round button half a turn around its centre when the sheet opens; setFillAfter
		// keeps the turned pose after the 250 ms run.
		mFlipAnimation = new RotateAnimation(0,-180f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mFlipAnimation.setInterpolator(new LinearInterpolator());
        mFlipAnimation.setDuration(250);
        mFlipAnimation.setFillAfter(true);
        
        // The inverse turn used when the sheet closes, so the button ends at its starting angle.
        mReverseFlipAnimation = new RotateAnimation(-180f, 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
        mReverseFlipAnimation.setDuration(250);
        mReverseFlipAnimation.setFillAfter(true);
        
        // Same end pose as the reverse flip but lasting 1 ms, used by onResume and the back button
        // to snap the button upright with no visible motion.
        mBackAnimation = new RotateAnimation(-180f, 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mBackAnimation.setInterpolator(new LinearInterpolator());
        mBackAnimation.setDuration(1);
        mBackAnimation.setFillAfter(true);

		// Picks the calendar once per creation; a result of 0 means none was found, and the toggle
		// is then never shown because the click handler requires CalendarGoogleID > 0.
		CalendarGoogleID = ListSelectedCalendars();
		tf = Typeface.createFromAsset(getAssets(), "font/myarial.ttf");
		tfb = Typeface.createFromAsset(getAssets(), "font/myarialbd.ttf"); //bold

		//Determina la dimensione dello schermo
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        double width = displaymetrics.widthPixels;
        // The aspect ratio picks the layout: 480x800 pixels gives 1.67, above 1.5, so the high-res
        // layout is used, while 320x480 gives exactly 1.5 and keeps the regular one.
        double td = height / width;
        scale = getResources().getDisplayMetrics().density;		
        // Width in dp decides tablet mode: 480 px at density 1.5 is 320 dp, below 400, so istablet
        // stays false.
        int dip_width = (int) (width/scale);  
        // Pixel width left for the title and description in a tablet row: 480 px at density 1.5
        // leaves 480 - 180 = 300.
        lunghezzatesto = (int) width - (int) (120 * scale);
        if (dip_width>=400 ){
        	istablet=true;
        }
        // Distance in pixels that handleSheet moves the sheet; the high-res branch replaces it
        // with 195 dp rounded, e.g. 195 * 1.5 + 0.5 = 293.
        aprichiudival = 100;
        if (td <= 1.5) {
			// The later lookups of R.id.miocontrollo cast it to MioLayout or MioLayoutHighRes
			// according to bigscreen, so bigscreen must match the layout inflated here.
			setContentView(R.layout.shop_news);
			bigscreen = false;
        } else {
			aprichiudival = (int) (195 * scale + 0.5);
			setContentView(R.layout.shop_news_highres);
			bigscreen = true;
        }
	}
	
	public void nascondiscelta()
	{

	}

	/**
	 * Runs after onStart and on every return to the activity: it resets the round button, parses
	 * the shop list again and sets Main's shared header buttons to match whether a news item is
	 * open.
	 */
	protected void onResume() {
		super.onResume();

		// If the sheet was left raised, only the button is snapped upright and the flag cleared;
		// the panel itself is not moved here.
		if(toTop)
		{
			Button pulsantetondo = (Button) findViewById(R.id.up);
			pulsantetondo.startAnimation(mBackAnimation);
		}
		toTop=false;
		
		//Carica la lista dei negozi
		ApplicationController AC = (ApplicationController)getApplicationContext();
		shopstream=AC.getflussoshop();
		// A parse failure is only printed, so shopsjson keeps its previous value, possibly null,
		// which the null check below allows for.
		try {
			shopsjson = new JSONArray(shopstream);
		}catch (JSONException e) {
			e.printStackTrace();
		}
		if (notiziaAperta)
		{
			Main.moreshop.setVisibility(View.GONE);
			Main.torna.setVisibility(View.VISIBLE);
		}
		else
		{
			//Controlla se ci sono più di uno shop per eliminare la ondulina
			if (shopsjson != null && shopsjson .length()>1) Main.moreshop.setVisibility(View.VISIBLE);
			else Main.moreshop.setVisibility(View.GONE);
			Main.torna.setVisibility(View.GONE);
		}
	}
	public void mostrascelta()
	{
		ShopNews parent = (ShopNews)this.getParent();
	}
	
	/**
	 * The shop list and the selected index must already be stored in ApplicationController; an
	 * index past the array end raises JSONException, which is printed, and then no news are
	 * requested.
	 */
	public void onStart(){
		super.onStart();
		((ApplicationController)getApplication()).setposizionesheet(false);
		
		//Carica la lista dei negozi
		ApplicationController AC = (ApplicationController)getApplicationContext();
		shopstream=AC.getflussoshop();
		
		//Seleziona il negozio relativo all'indice
		indicenegozio=AC.getindice();
		
		//Estrai l'ID dell'attività!
		try {
			shopsjson = new JSONArray(shopstream);
			// The shop's cid selects which news feed is requested below.
			final String cid = shopsjson.getJSONObject(indicenegozio).getString("cid");
			// Calendar events are written and matched with this text as their description, so
			// changing its format leaves existing events unmatched by esistevoceCalendar and
			// removefromCalendar.
			CalendarDescr= shopsjson.getJSONObject(indicenegozio).getString("name")+"\n"
			+shopsjson.getJSONObject(indicenegozio).getString("address")+" "
			+shopsjson.getJSONObject(indicenegozio).getString("citta")+"\nTel."
			+shopsjson.getJSONObject(indicenegozio).getString("phone");
			
			//Carica le notizie relative allo shop selezionato
			new loadingNewsTask().execute("http://www.shopapp.example/rpc/jsonadapter.php?op=getNews&idactivity="+cid);
		}catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Downloads the news JSON off the UI thread and passes the body through the field res:
	 * doInBackground always returns an empty string and onPostExecute ignores its argument,
	 * calling estraidatiJson on the UI thread instead.
	 */
	class loadingNewsTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {
			// Reset first, so a failed request leaves res empty; the JSONArray parse in
			// estraidatiJson then throws, is caught there, and no list is built.
			res="";
			try {
				res = CustomHttpClient.executeHttpGet(urls[0]);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";

		}
		protected void onPostExecute(String result) {
			estraidatiJson();
		}	
	}

	/**
	 * Turns res into list rows, installs the adapter and the item click handler, and registers the
	 * back button on Main.torna; any exception stops the remaining steps and is only printed.
	 */
	void estraidatiJson() {
		try {
			int cont=0;
			newsjson = new JSONArray(res);
			final ListView mView = (ListView) findViewById(R.id.news);
			mView.setVisibility(View.VISIBLE);
			
			//Inizializza la struttura dei dati
			final ArrayList<HashMap<String, Object>> lista = new ArrayList<HashMap<String, Object>>();
			mView.invalidateViews();

			//Riempie la struttura
			for (int i = 0; i < newsjson.length(); i++) {
				HashMap<String, Object> data = new HashMap<String, Object>();
				
				JSONObject json_data = newsjson.getJSONObject(i);
				
				data.put("title", json_data.getString("title"));
				// Carriage returns become newlines, so a \r\n pair ends up as two newlines.
				data.put("description", json_data.getString("description").replaceAll("\r", "\n"));
				//Estraggo i risultati di foto delle news
				
				listafoto = new JSONArray(json_data.getString("resources"));
				
				//Usa la prima foto come anteprima
				JSONObject resources = listafoto.optJSONObject(0);
				data.put("resources", resources == null ? "" : resources.getString("foto"));
				
				data.put("abstract", json_data.getString("abstract").replaceAll("\r", "\n"));
				// The raw resources string is kept under hiddenfoto so the click handler can parse
				// every photo again, not only the first.
				data.put("hiddenfoto", json_data.getString("resources"));
				data.put("hiddenlink", json_data.getString("link"));
				data.put("tipologia", json_data.getString("tipologia"));
				data.put("dataevento", json_data.getString("dataEvento"));
				
				lista.add(data);
				cont++;
			}
		
			int layoutriga;
			if (istablet) layoutriga = R.layout.custom_riga_news_tablet;
				else layoutriga = R.layout.custom_riga_news;
			
			// These keys map in order onto the view ids below; SimpleAdapter binds each value to
			// the view at the same position.
			String[] nome = new String[] { "title", "description", "hiddenfoto","hiddenlink","tipologia","dataevento","resources"};
			
			ListAdapter adapter = new SimpleAdapter(ShopNews.this, lista, layoutriga,
			nome, new int[] { R.id.title, R.id.description, R.id.hiddenfoto, R.id.hiddenlink,R.id.tipologia,R.id.dataevento ,R.id.resources}) 
			{
    			@Override
                
    			public View getView(int position, View convertView, ViewGroup parent) {
    				// The parent call binds the texts; this override adds the fonts, the tablet
    				// widths and the thumbnail for every recycled row.
    				View view = super.getView(position, convertView, parent);
    				Map<String, String> lista = (Map<String, String>) getItem(position); 
    				TextView titolo = (TextView) view.findViewById(R.id.title);
    				titolo.setTypeface(tfb);
    				TextView descr = (TextView) view.findViewById(R.id.description);
    				descr.setTypeface(tf);
    				if (istablet)
    				{
    				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(lunghezzatesto, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
    				titolo.setLayoutParams(params);
    				descr.setLayoutParams(params);
    				}
 
    				final ImageView thumb = (ImageView) view.findViewById(R.id.primafoto);
    				final String imageUrl = "http://www.shopapp.example/upload/news/thumbs/" + lista.get("resources");

    				
    				DisplayImageOptions options = new DisplayImageOptions.Builder()
    		        .cacheInMemory()
    		        .cacheOnDisc()
    		        .build();
    				
    				// Loads the thumbnail asynchronously with memory and disc caching; the
    				// placeholder icon shows while it loads and stays if loading fails.
    				imageLoader.displayImage(imageUrl, thumb, options,new ImageLoadingListener() {
    		            public void onLoadingStarted() {
    		              thumb.setImageResource(android.R.drawable.ic_delete);
    		            }

    		            public void onLoadingFailed() {
    		              thumb.setImageResource(android.R.drawable.ic_delete);
    		            }

    		            public void onLoadingComplete() {
    		            }
    		          });
    				return view; 
    			}
			};

			// An empty feed only adds the alert; the empty adapter is still installed below.
			if (cont==0)
			{
				noNews();
			}
			mView.setAdapter(adapter);
			mView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				// Fills the detail page from the clicked row's map, whose values are all strings
				// stored by the loop above.
				public void onItemClick(AdapterView<?> arg0, View v,
						int item, long id) {
					
					//Leggi il titolo dalla ListView
					@SuppressWarnings("unchecked")
					HashMap<String, String> map = (HashMap<String, String>) mView
							.getItemAtPosition(item);
					TextView titolo = (TextView) findViewById(R.id.titolo);
					titolo.setTypeface(tfb);
					titolo.setText(map.get("title"));
					testopercalendario=map.get("title");
					final String dataevento = map.get("dataevento");
					final String tipologia = map.get("tipologia");
					
					TextView descrizione = (TextView) findViewById(R.id.descrizione);
					descrizione.setTypeface(tf);
					String newdescription = map.get("description");
					// Only one trailing line break is removed: a description ending in \r\n was
					// turned into two newlines above, so "abc\n\n" becomes "abc\n".
					newdescription = newdescription.replaceAll("[\n\r]$",""); // replace last new line if any
					descrizione.setText(newdescription);
					//Controlla se è un evento
					if (tipologia.equals("evento") && CalendarGoogleID>0)
					{
						findViewById(R.id.togglebutton).setVisibility(View.VISIBLE);	
						// dataevento is read as epoch milliseconds and the event spans the next
						// 3,600,000 ms.
						final long data1 = Long.parseLong(dataevento);
						final long data2 = data1+3600000; //Aggiungi un'ora alla data per la data fine

						//IMPOSTA IL TOGGLE BUTTON CORRETTO PER INDICARE SE GIÀ ESISTE L'EVENTO
						esiste = esistevoceCalendar(ShopNews.this, CalendarGoogleID,testopercalendario,CalendarDescr,data1,data2);
						tb = (ToggleButton) findViewById(R.id.togglebutton);
						tb.setChecked(esiste);

						tb.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
								// isChecked already reports the state after the click, so checked
								// means the user just switched it on and the event is added;
								// unchecked removes every matching event.
								if (tb.isChecked()) {
								    Toast.makeText(getBaseContext(), getString(R.string.LBLTXT_ADDCALENDAR) , Toast.LENGTH_LONG).show();
								    addToCalendar( ShopNews.this, CalendarGoogleID,  testopercalendario, CalendarDescr, data1,data2);
								} else {
								    Toast.makeText(getBaseContext(), getString(R.string.LBLTXT_REMOVECALENDAR)  , Toast.LENGTH_LONG).show();
								    removefromCalendar( ShopNews.this, CalendarGoogleID,  testopercalendario, CalendarDescr, data1,data2);
								}
            				}
        					});
					}

					//ESTRAE IL LINK INDICATO NEL DB
					if (!map.get("hiddenlink").equals(""))
					{
						TextView www = (TextView) findViewById(R.id.www);
						www.setVisibility(View.VISIBLE);
						linknews = map.get("hiddenlink");							
						www.setText("http://"+linknews);
					}

					//Estrae le foto
					try {
						// On a parse failure listafoto keeps the array from the last row parsed in
						// estraidatiJson.
						listafoto = new JSONArray(map.get("hiddenfoto"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					//RESETTA il contenitore delle foto se esiste
					mPager = (HorizontalPager) findViewById(R.id.horizontal_pager);
					// Clears the previous item's photos and returns to the first screen without
					// animation before the new images are added.
					mPager.removeAllViews();
					mPager.setCurrentScreen(0,false);
								
					//Scarica e riempi il contenitore delle foto
					FilesToDownload = new ArrayList<String>();
					// Builds full-size image URLs in feed order; a bad entry is skipped and the
					// rest still download.
					for (int i = 0; i < listafoto.length(); i++) {
						try {							
							
							JSONObject fotonews = listafoto.getJSONObject(i);
							final String imageUrl = "http://www.shopapp.example/upload/news/big/" + fotonews.getString("foto");
							FilesToDownload.add(imageUrl);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// DownloadFiles adds pages to mPager only after the whole batch finishes, so
					// the pager stays empty while the progress dialog shows.
					new DownloadFiles().execute(FilesToDownload);
					mPager.setOnScreenSwitchListener(onScreenSwitchListener);
					//Imposta la visibilità del controllo!
					if (bigscreen)
					{
						bottomPanelHighRes = (MioLayoutHighRes) findViewById(R.id.miocontrollo);
						bottomPanelHighRes.setVisibility(View.VISIBLE);

					} else
					{
						bottomPanel = (MioLayout) findViewById(R.id.miocontrollo);
						bottomPanel.setVisibility(View.VISIBLE);
					}
					
					//Apre la news!
					ViewFlipper vf = (ViewFlipper) findViewById(R.id.details);
					vf.setAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.push_left_in));
					vf.showNext();
					// notiziaAperta records that the detail page is showing, so onResume keeps the
					// back button visible and the shop switcher hidden.
					notiziaAperta=true;
					//Controlla se ci sono più di uno shop per eliminare la ondulina
					if (shopsjson.length()>1)  Main.moreshop.setVisibility(View.GONE);

					Main.torna.setVisibility(View.VISIBLE);
				}
			});

			// Registered every time the news are parsed, replacing any earlier listener on Main's
			// shared button.
			Main.torna.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					//Chiude la finestra delle news!
					if(toTop)
					{
						// Closing the page also snaps the round button upright if the sheet was
						// raised.
						Button pulsantetondo = (Button) findViewById(R.id.up);
						pulsantetondo.startAnimation(mBackAnimation);
					}
					toTop=false;
					ViewFlipper vf = (ViewFlipper) findViewById(R.id.details);
					vf.setAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.slide_right));
					vf.showPrevious();
					notiziaAperta=false;
					
					//Controlla se ci sono più di uno shop per visuallizzare la ondulina
					if (shopsjson.length()>1)  Main.moreshop.setVisibility(View.VISIBLE);
			
					Main.torna.setVisibility(View.GONE);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves the bottom sheet by aprichiudival pixels, upward (negative) when lowered and downward
	 * when raised, turns the round button to match, then flips toTop. The sheet only returns to
	 * its start if calls alternate with that flag; onResume and the back button reset the button
	 * and flag but not the panel.
	 */
	public void handleSheet(View v) {
		int modifierY;
		if (bigscreen)
		{
			bottomPanelHighRes = (MioLayoutHighRes) findViewById(R.id.miocontrollo);
		}
		else
		{
			bottomPanel = (MioLayout) findViewById(R.id.miocontrollo);
		}
		Button pulsantetondo = (Button) findViewById(R.id.up);
		if (toTop) {
			//Sposta verso il basso
			modifierY = aprichiudival;
			pulsantetondo.startAnimation(mReverseFlipAnimation);
		}
		else {
			//Sposta verso l'alto
			modifierY = -aprichiudival;
			pulsantetondo.startAnimation(mFlipAnimation);
		}
		if (bigscreen) bottomPanelHighRes.move(modifierY);
		else bottomPanel.move(modifierY);
		toTop = !toTop;
	}

	/**
	 * Toggles the sheet through handleSheet, then opens the browser on the link saved by the last
	 * item click.
	 */
	public void open_WWW(View v){
		handleSheet(v);

		Uri uri = Uri.parse("http://"+linknews);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent); 
	}

	/**
	 * Calendar months are zero-based, so month is taken as 1 to 12 and month 1 becomes index 0;
	 * seconds are set to zero while milliseconds keep the current value.
	 */
	public long Date_to_MilliSeconds(int day, int month, int year, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(year, month-1, day, hour, minute, 0);
		return c.getTimeInMillis();
	}
	
	/** Ajoute un evenement au calendrier **/
	private void addToCalendar(Context ctx, int idcal, String title, String description, long dtstart, long dtend) {
		 // Inserts the event into calendar idcal, then a 60-minute alert reminder for the new
		 // event id taken from the returned URI's last segment. The provider root is
		 // com.android.calendar from Froyo (API 8) on and calendar before it.
		 ContentResolver cr = ctx.getContentResolver();
		 ContentValues cv = new ContentValues();

	     Cursor cursor = null;
	     if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO )
	        cursor = cr.query(Uri.parse("content://com.android.calendar/calendars"), new String[]{ android.provider.BaseColumns._ID, "displayname"}, null, null, null);
	     else
	        cursor = cr.query(Uri.parse("content://calendar/calendars"), new String[]{ android.provider.BaseColumns._ID, "displayname"}, null, null, null);

	     cv.put("calendar_id", idcal);
		 cv.put("title",title);
		 cv.put("description", description);
		 cv.put("dtstart", dtstart);
		 // hasAlarm 1 marks the event as having the reminder inserted below.
		 cv.put("hasAlarm", 1);
		 cv.put("dtend", dtend);
		 // Create/insert info
		 Uri newEvent = null;
		 if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO)
		     newEvent = cr.insert(Uri.parse("content://com.android.calendar/events"), cv);
		 else
		    newEvent = cr.insert(Uri.parse("content://calendar/events"), cv);

		 // A null URI means the insert failed, and no reminder is added.
		 if (newEvent != null) {
		     long id = Long.parseLong(newEvent.getLastPathSegment());
		     ContentValues values = new ContentValues();

		     values.put("event_id", id);
		     values.put("method", 1);//Method.ALERT
		     values.put("minutes", 60);//Un'ora prima

		     if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO)
		    	 cr.insert(Uri.parse("content://com.android.calendar/reminders"), values);
		     else
		    	 cr.insert(Uri.parse("content://calendar/reminders"), values);
		 } 
		 cursor.close();

	 }
	
    /**
     * Reports whether any event in calendar idcal has exactly this title and description; dtstart
     * and dtend are not part of the match, so events that differ only in time count as the same.
     */
    private boolean esistevoceCalendar(Context ctx, int idcal, 
			String title, String description,
			long dtstart, long dtend) {

		ContentResolver cr = ctx.getContentResolver();

		boolean esiste = false;
		Cursor cursor = null;
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO) {
			cursor = cr.query(Uri.parse("content://com.android.calendar/events"), 
					new String[]{ "dtstart"}, "calendar_id=? and title=? and description=?", 
					new String[]{Integer.toString(idcal), title,description}, null);
		} else {
			cursor = cr.query(Uri.parse("content://calendar/events"), 
					new String[]{ "dtstart"}, "calendar_id=? and title=? and description=?", 
					new String[]{Integer.toString(idcal), title,description}, null);
		}
		
		// Any row sets the flag; the loop only drains the cursor without reading values.
		while (cursor.moveToNext()) {
			esiste =true;
		}
		cursor.close();
		
		return esiste;
	}

    /**
     * Deletes every event in idcal with this title and description, whatever its times, using the
     * same match as esistevoceCalendar.
     */
    private void removefromCalendar(Context ctx, int idcal, String title, String description, long dtstart, long dtend) {

     ContentResolver cr = ctx.getContentResolver();

     if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO) {
         cr.delete(Uri.parse("content://com.android.calendar/events"), "calendar_id=? and title=? and description=?", new String[]{Integer.toString(idcal), title,description});
     } else {
         cr.delete(Uri.parse("content://calendar/events"), "calendar_id=? and title=? and description=?", new String[]{Integer.toString(idcal), title,description});
     }
 }
	
    /**
     * Returns the id of the first selected calendar whose name contains '@' and is non-empty, or 0
     * when none is found or the provider is unavailable.
     */
    private int ListSelectedCalendars() {
        boolean notfound =false;
        int result=0;
        String[] projection = new String[] { "_id", "name"};
        String selection = "selected=1 and name like '%@%'"; //indovina se è un account google o no
        String path = "calendars";
        Cursor managedCursor = this.getCalendarManagedCursor(projection, selection, path);

        if (managedCursor!=null &&  managedCursor.moveToFirst())
        {
             int nameColumn = managedCursor.getColumnIndex("name");
             int idCol = managedCursor.getColumnIndex(android.provider.BaseColumns._ID);

             do {
                 String calName = managedCursor.getString(nameColumn);
                 String calID = managedCursor.getString(idCol);

                 // notfound is set on the first non-empty name, so the loop ends after that row.
                 if (!calName.equals("")) 
                 {
                 		result = Integer.parseInt(calID) ;
                 		notfound=true;
                 }
             } while (managedCursor.moveToNext() && !notfound);
        }
        return result;
 }
  /**
   * Builds the URI for path under the authority that matches the platform level and queries it
   * with managedQuery, so the activity manages the cursor; returns null when the provider rejects
   * the URI.
   */
  private Cursor getCalendarManagedCursor(String[] projection, String selection, String path) {
       Uri calendars;
       if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO) {
           calendars = Uri.parse("content://com.android.calendar/"+path);
       } else {
           calendars = Uri.parse("content://calendar/"+path);
       }

       Cursor managedCursor = null;
       try {

         managedCursor = this.managedQuery(calendars, projection, selection, null, null);
       } catch (IllegalArgumentException e) {
           Log.w("calendar", "Failed to get provider at ["+calendars.toString()+"]");
       }
       return managedCursor;
   }    

	private Drawable LoadImageFromWebOperations(String url)
	 {
	 try
	 {
	 InputStream is = (InputStream) new URL(url).getContent();
	 Drawable d = Drawable.createFromStream(is, "src name");
	 return d;
	 }catch (Exception e) {

	  System.out.println("Exc="+e);
	 return null;
	 }
	}

	// Fast access to ALL drawable elements
	public Drawable fetchDrawable(String urlString) {
	
		// Returns the cached drawable for the URL, or downloads, decodes and caches it; network
		// errors are swallowed and give null, and a failed decode is not cached, so it is retried
		// on the next call.
		Drawable drawable = null;
		if (drawableMap.containsKey(urlString)) {
			Log.d(this.getClass().getSimpleName(), "ho trovato nell'hash:"+urlString);

			drawable = drawableMap.get(urlString);
			   
		}
		else
		{
			Log.d(this.getClass().getSimpleName(), "la carico del tutto: image url:" + urlString);

			try {
				InputStream is = fetch(urlString);
				drawable = Drawable.createFromStream(is, "src");
	
				if (drawable != null) {
					drawableMap.put(urlString, drawable);
					Log.d(this.getClass().getSimpleName(), "got a thumbnail drawable: " + drawable.getBounds() + ", "
						+ drawable.getIntrinsicHeight() + "," + drawable.getIntrinsicWidth() + ", "
						+ drawable.getMinimumHeight() + "," + drawable.getMinimumWidth());
				} else {
					Log.w(this.getClass().getSimpleName(), "could not get thumbnail");
				}
		   
			} catch (MalformedURLException e) {
			} catch (IOException e) {
			}
		}
		return drawable;
	}
	

	  /**
	   * A cached image is set at once; a worker thread then calls fetchDrawable, which returns the
	   * cached copy or downloads it, and posts the result through a Handler created here, so the
	   * caller must be on a thread with a Looper, normally the UI thread.
	   */
	  public void fetchDrawableOnThread(final String urlString, final ImageView imageView) {
	        
		    if (drawableMap.containsKey(urlString)) {
	            imageView.setImageDrawable(drawableMap.get(urlString));
	        }
		    
	        final Handler handler = new Handler() {
	            @Override
	            public void handleMessage(Message message) {
	                imageView.setImageDrawable((Drawable) message.obj);
	            }
	        };

	        Thread thread = new Thread() {
	            @Override
	            public void run() {
	                Drawable drawable = fetchDrawable(urlString);
	                Message message = handler.obtainMessage(1, drawable);
	                handler.sendMessage(message);
	            }
	        };
	        thread.start();
	    }


	/**
	 * Sends a GET with a new DefaultHttpClient on each call and returns the response body stream
	 * whatever the HTTP status; the caller reads the stream.
	 */
	private InputStream fetch(String urlString) throws MalformedURLException, IOException {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet request = new HttpGet(urlString);
		HttpResponse response = httpClient.execute(request);
		return response.getEntity().getContent();
	}

	// Avvisa che non ci sono notizie
	    private void noNews()
	    {
		    // A modal alert whose single button only cancels it.
		    AlertDialog.Builder alertbox = new AlertDialog.Builder(this);

		    // set the message to display
		    alertbox.setMessage(getString(R.string.LBLTXT_NESSUNANEWS));

		    // add a neutral button to the alert box and assign a click listener
		    alertbox.setNeutralButton(getString(R.string.LBLTXT_OK), new DialogInterface.OnClickListener() {

			    //click listener on the alert box
			    public void onClick(DialogInterface arg0, int arg1) {
				    arg0.cancel();
			    }
		    });

		    // show the alert box
		    alertbox.show();
	    }

	// We'll also listen to the OnScreenSwitchListener.
	private final HorizontalPager.OnScreenSwitchListener onScreenSwitchListener = new HorizontalPager.OnScreenSwitchListener() {
		@Override
		public void onScreenSwitched(int screen) {
			Log.d("HorizontalPager", "switched to screen: " + screen);
		}
	};
	
	 private int lunghezzatesto;
     private Button mOpenButton;
     private Button mCloseButton;
     private RotateAnimation mFlipAnimation;
     private RotateAnimation mReverseFlipAnimation;
     private RotateAnimation mBackAnimation;
     /**
      * Static, so it is shared by all instances and reset on each onCreate.
      */
     private static int CalendarGoogleID;
     private int indicenegozio;
     private String testopercalendario;
     private String CalendarDescr;
     private MioLayout bottomPanel;
     private MioLayoutHighRes bottomPanelHighRes;
     public float scale;
	 private int aprichiudival;
	 /**
	  * True while the bottom sheet is raised; only handleSheet flips it, and onResume and the back
	  * button clear it.
	  */
	 boolean toTop = false;
	 private int height;
	 boolean positionBottom = false;
	 private JSONArray shopsjson;
	 private JSONArray newsjson;
	 private JSONArray listafoto;
	 private String res;
	 private String linknews;
	 private ArrayList<String> FilesToDownload;
	 private boolean loaded;
	 private boolean esiste;
	 boolean notiziaAperta = false;
	 private ImageLoader imageLoader = ImageLoader.getInstance();
	 private Boolean istablet = false;
	 private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
	 private final ImageDownloader imageDownloader = new ImageDownloader();
	 /**
	  * Full-size photo cache keyed by URL, shared by fetchDrawable and DownloadFiles; no entries
	  * are removed, so it grows with every distinct photo loaded.
	  */
	 private final Map<String, Drawable> drawableMap = new HashMap<String, Drawable>();
	 boolean bigscreen=false;

	/**
	 * Downloads the given photo URLs in order behind a progress dialog, then on the UI thread adds
	 * one ImageView per URL to mPager, taking each image from drawableMap.
	 */
	class DownloadFiles extends AsyncTask<ArrayList<String>, Void, ArrayList<String>> {
		ProgressDialog dialog;
		@Override
		protected void onPreExecute()
		{
			dialog = new ProgressDialog(ShopNews.this);
			dialog.setTitle(getString(R.string.LBLTXT_LOADING));
			dialog.setMessage(getString(R.string.LBLTXT_WAIT));
			dialog.setIndeterminate(true);
			dialog.show();	
		}

		@Override
		protected ArrayList<String> doInBackground(ArrayList<String>... passing) {
			ArrayList<String> result = new ArrayList<String>();
			Drawable drawable = null;
			ArrayList<String> passed = passing[0];
			Iterator<String> itr = passed.iterator();
			while (itr.hasNext()) {
				String now = itr.next();
				try
				{ 
					// Cached URLs are not fetched again; drawable is set to null so they take the
					// else branch, yet they are still listed and later shown from the cache.
					if (drawableMap.get(now)==null) drawable = Drawable.createFromStream(fetch(now), "src");
					else drawable =null;
					if (drawable != null) {
						drawableMap.put(now, drawable);
						result.add(now);
						Log.d(this.getClass().getSimpleName(), "got a thumbnail drawable: " + drawable.getBounds() + ", "
								+ drawable.getIntrinsicHeight() + "," + drawable.getIntrinsicWidth() + ", "
								+ drawable.getMinimumHeight() + "," + drawable.getMinimumWidth());
					} else {
						result.add(now);
						Log.w(this.getClass().getSimpleName(), "could not get thumbnail");
					}
				}
				catch (MalformedURLException e) {
					// Any network error drops the whole batch: result becomes null and no page is
					// added, even for photos already fetched.
					result = null;
					break;
				} catch (IOException e) {
					result = null;
					break;
				}
			}
			return result;
		}
		@Override
		protected void onPostExecute(ArrayList<String> result) {
			Display display = getWindowManager().getDefaultDisplay();
			int width = display.getWidth();  // deprecated
			int height = display.getHeight();  // deprecated
			// The dialog is dismissed before the null check, so it also closes after a failed
			// batch.
			dialog.dismiss();
			// Download fallito: nessuna immagine da mostrare
			if (result == null) return;
			Iterator<String> itr = result.iterator();

			while (itr.hasNext()) {
				String now = itr.next();
				final ImageView big = new ImageView(ShopNews.this);
				// Each page is capped at the display size in pixels.
				big.setMaxHeight(height); 
				big.setMaxWidth(width);	
				// A URL whose decode failed has no map entry, so its ImageView gets a null
				// drawable and shows nothing.
				Drawable d =  drawableMap.get(now);
				big.setImageDrawable( d  );
				mPager.addView(big);
			}

		}
	}
}
