/*
 * Shows a non-cancellable "disconnected" dialog whose Ok button sends the game scene back to the
 * menu. The constructor and show() both post their work to the main looper, which runs posts in
 * order, so calling them in that order from one thread builds the dialog before showing it.
 * dismiss() acts directly and needs the dialog to exist already.
 */
package alertdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.elberen.R;
import com.elberen.scenes.GameScene;

public class AlertDialogDeconnecte {

	/**
	 * Stays null until the posted builder has run on the main thread.
	 */
	private AlertDialog dialogue;

	public AlertDialogDeconnecte(final GameScene scene, final Activity activity) {

		// Crée le dialogue sur le thread principal
		Handler mHandler = new Handler(Looper.getMainLooper());
		Runnable myRunnable = new Runnable() {
			public void run() {
				
				dialogue =  new AlertDialog.Builder(activity)
				.setIcon(R.drawable.feu)
				.setTitle("Vous avez été déconnecté !")
				.setCancelable(false)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int whichButton) {
								// The scene returns to the menu before the dialog itself is
								// closed.
								scene.retourMenu();
								dialogue.dismiss();
							}
						}).create();
			}
		};
		mHandler.post(myRunnable);
	}
	
	public void show(){

		// Affiche le dialogue sur le thread principal
		Handler mHandler = new Handler(Looper.getMainLooper());
		Runnable myRunnable = new Runnable() {
			public void run() {
				
				dialogue.show();
			}
		};
		mHandler.post(myRunnable);
		
	}
	
	public void dismiss() {
		
		dialogue.dismiss();
	}
}
