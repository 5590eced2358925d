/*
 * Keeps app-wide state in the single Application object, which Android creates before any
 * activity. Only the registration id is persisted, in the default SharedPreferences. Every other
 * field lives in memory and resets to its initial value when the process restarts. Main writes the
 * raw shop stream and the chosen shop index here, so other screens can read them through the
 * getters.
 */
package origami.softairmontani.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ApplicationController extends Application {

    public static final String NEW_REGID_INTENT = "origami.softairmontani.app.NEW_REGID";
    public static final String REGID_VAL_INTENT = "origami.softairmontani.app.REGID_VAL";

    public static final String INTENT_SEND_PERMISSION =
        "origami.softairmontani.app.SEND_NOTIFICATIONS";
    public static final String INTENT_RECEIVE_PERMISSION =
        "origami.softairmontani.app.RECEIVE_NOTIFICATIONS";

    private SharedPreferences prefs;

    /**
     * Index into the shop JSON array chosen in Main. It stays 0 until set.
     */
    private int indice = 0;
    /**
     * Raw JSON text of the shop list, exactly as Main received it in the "shopstream" extra.
     */
    private String flussoshop = "";
    private String userid = "";
    private boolean toTop = false;
    private String model = "";
    private String version = "";
    private String board = "";
    private String brand = "";
    
    
    @Override
    public void onCreate() {
    	super.onCreate();
    	// prefs is null until this runs, so setRegId and getRegId depend on onCreate having run
    	// first.
    	prefs = PreferenceManager.getDefaultSharedPreferences(this);
    }
    
    /**
     * A null id removes the key rather than storing null, so getRegId falls back to its null
     * default. commit writes synchronously before returning.
     */
    public void setRegId(String regId) {
        SharedPreferences.Editor editor = prefs.edit();
        if (regId == null) {
            editor.remove("regId");
        } else {
            editor.putString("regId", regId);
        }
        editor.commit();
    }

    public String getRegId() {
        return prefs.getString("regId", null);
    }    
    
    
	public void setindice(int myindice){
		indice = myindice;
	}
			
	public int getindice(){
		return indice;
	}
	
	public void setflussoshop(String flusso){
		flussoshop = flusso;
	}
			
	public String getflussoshop(){
		return flussoshop;
	}
	
	public void setmodel(String model){
		this.model = model;
	}
			
	public String getmodel(){
		return model;
	}
	
	public void setboard(String board){
		this.board = board;
	}
			
	public String getboard(){
		return board;
	}
	
	public void setbrand(String brand){
		this.brand = brand;
	}
			
	public String getbrand(){
		return brand;
	}
	
	public void setversion(String version){
		this.version = version;
	}
			
	public String getversion(){
		return version;
	}
	
	public void setuserid(String userid){
		this.userid = userid;
	}
			
	public String getuserid(){
		return userid;
	}
	
	public void setposizionesheet(boolean top){
		toTop = top;
	}
			
	public boolean getposizionesheet(){
		return toTop;
	}
	
}
