/*
 * Loads a stored pseudo and mdp from the private ElberenPref preferences, defaulting to empty
 * strings, and writes new values back with a synchronous commit; writing does not update the
 * public fields.
 */
package Tools;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
	private Context ctx;
	private SharedPreferences settings;
	private static final String PREFS_NAME = "ElberenPref"; 
	
	public String pseudo;
	public String mdp;
	
	public Preferences(Context ctx){
		this.ctx=ctx;
	    settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    this.pseudo = settings.getString("pseudo", "");
	    this.mdp = settings.getString("mdp", "");
	}
	
	public void changesPreferences(String pseudo,String mdp){
		settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putString("pseudo", pseudo);
	    editor.putString("mdp", mdp);
	    editor.commit();  
	}

}
