// Stand-in for the ad service: there is no ad server here, so no interstitial is ever available.
package ads;

import android.content.Context;

public class Interstitiel {
	/** How many interstitials were asked for. */
	public static int demandes;

	/** Asks for an interstitial to show; the stand-in never has one, so nothing shows. */
	public static void charger(Context context) {
		demandes++;
	}
}
