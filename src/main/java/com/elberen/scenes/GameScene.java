/*
 * Runs the on-screen side of a two-player networked block game: it builds the player's grid, the
 * opponent's mirrored grid, the score notes, the control menu, the end-of-game screen and an
 * Android chat panel, and leaves block movement to Moteur. The scene and Moteur talk to the peer
 * through ressourcesManager.sendMessage. Each incoming message arrives as a broadcast Intent whose
 * action is one of the constants below and is dispatched by the inner Receiver. Two repeating
 * timers drive play: one advances the falling piece and one pushes this player's grid, score and
 * pending malus to the opponent every second. Engine-side scene changes are posted to the update
 * thread, and Android view changes are posted to the UI thread.
 */
package com.elberen.scenes;

import Tools.Configuration;
import Tools.Constantes;
import Tools.Moteur;
import Tools.SceneManager;
import Tools.Statistique;

import adapter.MessagesAdapter;

import alertdialog.AlertDialogAttenteAdversaire;
import alertdialog.AlertDialogDeconnecte;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.elberen.R;

import communication.Message;
import communication.Ping;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.entity.scene.menu.item.decorator.ScaleMenuItemDecorator;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;

/**
 * GameScene se charge de generer la scene de jeu ( grille ,
 * les menus , les textes ...)
 * Moteur.java fera le jeu lui même , les deplacements des blocs.
 * 
 */
public class GameScene extends AbstractGameScene implements MenuScene.IOnMenuItemClickListener {

	/**
	 * Public so that majPoint and outside callers can rewrite the player's score line.
	 */
	public Text scoreText;
	private Text scoreTextAdv;
	/**
	 * zonePing shows this device's average round-trip time; zonePingAdv shows the ping value the
	 * opponent reports in each Configuration.
	 */
	private Text zonePing, zonePingAdv;
	
	/**
	 * IDs of the in-game control items; onMenuItemClicked switches on them.
	 */
	private static final int BUTTON_GAUCHE = 1;
	private static final int BUTTON_DROITE = 0;
	private static final int BUTTON_ROTATE = 2;
	private static final int BUTTON_ROTATE_INV = 3;
	
	/**
	 * IDs of the end-screen items; they share the same click listener as the controls, so every ID
	 * must differ from the four above.
	 */
	private static final int BUTTON_REVANCHE = 4;
	private static final int BUTTON_QUITTER = 5;

	private Color colorPoliceOK = new Color( 0.11f, 0.6f, 0.466f);
	
	// ---------------------------------------------
	// ATTRIBUTS
	// ---------------------------------------------
	
	
	private Sprite tableauJoueur, tableauAdv;//les cadres de fin
	/**
	 * postit holds the player's score and next-block text and is passed to Moteur; postitAdv holds
	 * the opponent's.
	 */
	private Sprite postit, postitAdv;
	
	public Rectangle fondGrilleAdv; //fond de la grille adverse
	/**
	 * Kept fully transparent (alpha 0) and handed to Moteur together with fondGrilleAdv.
	 */
	public Rectangle fondGrilleAdvNextBloc; //case blanche domaine de spawn d'actifs adverse.
	private Entity fondGrille;
	
	public HUD gameHUD;
	
	public Scene mSceneAdv;
	  
	/**
	 * Registered in createRecever and unregistered by disposeScene, LANCER_REVANCHE,
	 * BUTTON_QUITTER and retourMenu.
	 */
	private Receiver recever;
	
	private Moteur moteur;

	// gestion de la fin.
	private MenuScene menuChildScene;
	/**
	 * Built only by creerMenuVictoire; Boutton_revanche is hidden when the opponent refuses the
	 * rematch.
	 */
	private ScaleMenuItemDecorator Boutton_revanche,Boutton_quitter;

	private ScaleMenuItemDecorator ButtonDroite, ButtonGauche, ButtonRotate, ButtonRotateInv, ButtonFall;
	
	private String pseudoAdv;
	
	private Sprite fondZoneMsg;
	private ButtonSprite zoneMsg;
	private Text textZoneMsg;
	private Sprite formeMalusWillSpawn;

	/**
	 * timerHandlerSendConf sends state every second; timerHandlerFallActive steps the game. PAUSE
	 * unregisters both, and RESUME registers them again.
	 */
	private TimerHandler timerHandlerSendConf;
	public TimerHandler timerHandlerFallActive;
	
	private Text nbrMalusASpawn;
	private Text nextBloc, nextBlocAdv;
	
	/**
	 * Every action here is added to the IntentFilter in createRecever. Receiver reads these
	 * extras: "conf", "malus", "suivants", "stat", "time" and "message".
	 */
	public static final String CONFIGURATION_RECU = "com.Elberen.action.CONFIGURATION_RECU";
	public static final String MALUS_RECU = "com.Elberen.action.MALUS_RECU";
	public static final String VICTOIRE = "com.Elberen.action.VICTOIRE";
	public static final String DEFAITE = "com.Elberen.action.DEFAITE";
	public static final String BLOC_SUIVANT = "com.Elberen.action.BLOC_SUIVANT";
	public static final String STAT = "com.Elberen.action.STAT";
	public static final String REVANCHE_ACCEPTEE = "com.Elberen.action.REVANCHE_ACCEPTEE";
	public static final String REVANCHE_REFUSEE = "com.Elberen.action.REVANCHE_REFUSEE";
	public static final String LANCER_REVANCHE = "com.Elberen.action.LANCER_REVANCHE";
	public static final String ADV_DECO = "com.Elberen.action.ADV_DECO";
	public static final String PING = "com.Elberen.action.PING";
	public static final String PAUSE = "com.Elberen.action.PAUSE";
	public static final String RESUME = "com.Elberen.action.RESUME";
	public static final String MESSAGE = "com.Elberen.action.MESSAGE";
	
	/**
	 * The waiting dialog is shown on PAUSE and dismissed on RESUME, VICTOIRE and ADV_DECO; the
	 * disconnect dialog is shown by connexionPerdu.
	 */
	private AlertDialogAttenteAdversaire alertDialogAttenteAdv;
	private AlertDialogDeconnecte alertDialogDeconnecte;
	
	
	/**
	 * Collects round-trip samples; getMoyenne feeds both the ping label and each outgoing
	 * Configuration.
	 */
	private Ping ping;
	
	//ZONE MSG
	private LinearLayout LinearLayoutMessageToAdv;
	private Button buttonValiderEnvoi;
	private EditText editTextMessageToSend;
	private ListView listMessages;
	/**
	 * Backing list of the chat adapter; both typed and received lines are appended to it.
	 */
	private ArrayList<String> messagesRecus;
	private MessagesAdapter arrayAdapterMsgs;
	
	//FIN ZONE MSG
	
	@Override
	public void createScene() {
		// Created first so that connexionPerdu, which any later step may call, always has a dialog
		// to show.
		alertDialogDeconnecte = new AlertDialogDeconnecte(this, activity);
		pseudoAdv = ressourcesManager.getPseudoAdv();
		createZoneMessage();
		GoFullScreen();
		createBackground();
		// Order matters: createGrille and createZoneScore build fondGrilleAdv, postit and
		// fondGrilleAdvNextBloc, which the Moteur constructor below receives.
		createGrille();
		createZoneScore();
		createButton();
		// If Ping or Moteur cannot be built, the scene switches to the disconnected state instead
		// of throwing.
		try {
			ping = new Ping();
			moteur = new Moteur(this,postit, fondGrilleAdvNextBloc, fondGrilleAdv);
		} catch (Exception e) {
			connexionPerdu();
			e.printStackTrace();
		}
		
		// The timers and receiver start only after moteur exists, because their callbacks call it.
		createTimeHandler();
		createRecever();
		try {
			// Sends the first PING; each PING that comes back schedules the next one, so this
			// single send starts the whole ping cycle.
			ressourcesManager.sendMessage(new Message(Message.PING, Ping.getTime()));
		} catch (IOException e) {
			connexionPerdu();
			e.printStackTrace();
		}
		alertDialogAttenteAdv = new AlertDialogAttenteAdversaire(this,activity);
	}

	private void createZoneMessage(){
		LinearLayoutMessageToAdv = activity.findViewById(R.id.LinearLayoutMessageToAdv);
		
		buttonValiderEnvoi = activity.findViewById(R.id.buttonValiderEnvoi);
		editTextMessageToSend = activity.findViewById(R.id.editTextMessageToSend);
		listMessages = activity.findViewById(R.id.listMessages);
		
		messagesRecus = new ArrayList<String>();
		
		arrayAdapterMsgs = new MessagesAdapter(activity, messagesRecus);
		
		// ListView calls must run on the Android UI thread, so the adapter is attached there.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				listMessages.setAdapter(arrayAdapterMsgs);//met à jour la listview
				arrayAdapterMsgs.notifyDataSetChanged();
			}
		});
		
		buttonValiderEnvoi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empty input is ignored. The line is shown locally with newlines kept and sent
				// with them removed, e.g. pseudo "P1" and input "hi\nyo" show "P1: hi\nyo" and
				// send "P1: hiyo".
				if(!editTextMessageToSend.getText().toString().isEmpty()){
					String msg = ressourcesManager.getPseudo()+": "+editTextMessageToSend.getText().toString();
					messageRecu(msg);
					sendMessage(new Message(Message.MESSAGE,msg.replace("\n", "")));
					editTextMessageToSend.setText("");
				}
			}
		});
	}
	
	private void GoFullScreen()
	{
		// Posts to the main looper so the activity's full-screen call runs on the UI thread
		// whatever thread calls this.
		Handler mHandler = new Handler (Looper.getMainLooper());
		Runnable myRunnable = new Runnable(){

				@Override
				@SuppressLint("NewApi")
				public void run() {
					activity.goFullScreen();
				}};
		mHandler.post(myRunnable);
	}
	
	private void createRecever()
	{
		recever = new Receiver();
		IntentFilter itf = new IntentFilter(CONFIGURATION_RECU);
		itf.addAction(MALUS_RECU);
		itf.addAction(VICTOIRE);
		itf.addAction(BLOC_SUIVANT);
		itf.addAction(DEFAITE);
		itf.addAction(STAT);
		itf.addAction(REVANCHE_ACCEPTEE);
		itf.addAction(REVANCHE_REFUSEE);
		itf.addAction(ADV_DECO);
		itf.addAction(LANCER_REVANCHE);
		itf.addAction(PING);
		itf.addAction(PAUSE);
		itf.addAction(RESUME);
		itf.addAction(MESSAGE);
		activity.registerReceiver(recever, itf);
		
	}
	
	/**
	 * Turns each broadcast into scene work. onReceive is synchronized, so deliveries to one
	 * instance never overlap. Changes to the engine's scene graph go through
	 * engine.runOnUpdateThread.
	 */
	public class Receiver extends BroadcastReceiver{
		
		@Override
		synchronized public void onReceive(Context context, Intent intent) {
			
			if(intent.getAction().equals(CONFIGURATION_RECU)){
				final Configuration conf = (Configuration)intent.getSerializableExtra("conf");
				
				// The score and ping labels are set at once, but the grid copy waits for the
				// update thread. It is skipped in STATE_LOOSE and in state 8.
				scoreTextAdv.setText("Score : "+conf.score);
				zonePingAdv.setText("Ping : "+conf.ping+"ms");
				if(moteur.getmState() != Constantes.STATE_LOOSE && moteur.getmState() != 8){
					engine.runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							moteur.setGrilleAdv(conf);
						}
					});
					
				}
				
			}
	
			else if(intent.getAction().equals(MALUS_RECU)){
				// A missing extra gives 0; the pending-malus display is refreshed after Moteur
				// adds the count.
				int nbrMalus = intent.getIntExtra("malus", 0);
				moteur.spawnMalus(nbrMalus);
				afficherMalusEnAttente();
			}
			
			else if(intent.getAction().equals(BLOC_SUIVANT)){
				// The extra is cast to a raw LinkedList and passed to Moteur as it is.
				moteur.addBlocSuivants((LinkedList)intent.getSerializableExtra("suivants"));
			}
		
			else if(intent.getAction().equals(VICTOIRE))
			{
				// This player won: the wait dialog is closed and the player's stats are sent so
				// the opponent can fill its table. The scene is then rebuilt as the end screen
				// with the player's own pseudo as winner.
				alertDialogAttenteAdv.dismiss();
				sendMessage(new Message(Message.STAT, moteur.getStat()));
				engine.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						clearUpdateHandlers();
						menuChildScene.clearMenuItems();
						detachChildren();
						chercherPub();
						creerMenuVictoire(ressourcesManager.getPseudo());
					}
				});
			}
			else if(intent.getAction().equals(STAT)){
				final Statistique statAdv = (Statistique)intent.getSerializableExtra("stat");
				// Both tables are filled here; the player's own column uses moteur.getStat() at
				// the moment the opponent's stats arrive.
				afficherStat(moteur.getStat(), tableauJoueur);
				afficherStat(statAdv, tableauAdv);
			}
			else if(intent.getAction().equals(DEFAITE))
			{
				// Same end-screen rebuild as VICTOIRE, but the opponent's pseudo is shown as
				// winner and no stats are sent from here.
				engine.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						clearUpdateHandlers();
						menuChildScene.clearMenuItems();
						detachChildren();
						chercherPub();
						creerMenuVictoire(pseudoAdv);
					}
				});
			}
			else if(intent.getAction().equals(REVANCHE_ACCEPTEE)){
				adv_accepte_revanche(true);
			}
			else if(intent.getAction().equals(REVANCHE_REFUSEE)){
				adv_accepte_revanche(false);
			}
			else if(intent.getAction().equals(ADV_DECO)){
				alertDialogAttenteAdv.dismiss();
				// adv_deco sets the player as winner and writes "Déconnecté" in the opponent's
				// table.
				System.gc();
				adv_deco();
			}
			else if(intent.getAction().equals(LANCER_REVANCHE)){
				System.gc();
				try {
					// unregisterReceiver throws IllegalArgumentException when the receiver is no
					// longer registered; that case is caught so the scene reload below still runs.
					activity.unregisterReceiver(recever);
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							LinearLayoutMessageToAdv.setVisibility(View.GONE);
						}
					});
				} catch (IllegalArgumentException e) {
					System.out.println("e="+e);
				}
				
				// The game scene is unloaded and loaded again, which builds a new GameScene with
				// fresh timers and its own receiver.
				SceneManager.getInstance().unloadGameScene();
				SceneManager.getInstance().loadGameScene(engine);
				
			}
			else if(intent.getAction().equals(PING)){
				
					// A time of 0 means the extra was missing: no sample is added, only the label
					// is refreshed.
					long temps = intent.getLongExtra("time", 0);
					if(temps!=0)
						ping.addValues(Ping.tempsEcoulee(temps));
					zonePing.setText("Ping : "+ping.getMoyenne()+"ms");
					// Each PING schedules a single send after 1 s. The handler is auto-reset but
					// unregisters itself the first time it fires. The cycle stops once moteur is
					// finished.
					if(moteur != null && !moteur.isFinit()){
						TimerHandler timerHandlerPing = new TimerHandler(1f, true, new ITimerCallback() {
							
							@Override
							public void onTimePassed(TimerHandler pTimerHandler) {
								try {
									ressourcesManager.sendMessage(new Message(Message.PING, Ping.getTime()));
								} catch (IOException e) {
									connexionPerdu();
									e.printStackTrace();
								}
								unregisterUpdateHandler(pTimerHandler);
							}
						});
						registerUpdateHandler(timerHandlerPing);
					}
			}
			else if(intent.getAction().equals(PAUSE)){
				// Both game timers stop while the opponent is paused, and the waiting dialog
				// covers the screen.
				unregisterUpdateHandler(timerHandlerFallActive);
				unregisterUpdateHandler(timerHandlerSendConf);
				alertDialogAttenteAdv.show();
			}
			else if(intent.getAction().equals(RESUME)){
				// The timers come back only for a game still running, so a finished game stays
				// frozen.
				if(!moteur.isFinit()){
					registerUpdateHandler(timerHandlerFallActive);
					registerUpdateHandler(timerHandlerSendConf);
				}
				alertDialogAttenteAdv.dismiss();
			}
			else if(intent.getAction().equals(MESSAGE)){
				String msg = intent.getStringExtra("message");
				// Received chat lines go through the same path as typed ones.
				messageRecu(msg);
			}
		}
	}
	
	@Override
	public void onBackKeyPressed() {
		// The back key only closes an open chat panel. It restores the message button, its touch
		// area and the child menu; otherwise back does nothing.
		if(LinearLayoutMessageToAdv.getVisibility() == View.VISIBLE){
			fondZoneMsg.setVisible(false);
			zoneMsg.setVisible(true);
			registerTouchArea(zoneMsg);
			getChildScene().setVisible(true);
			LinearLayoutMessageToAdv.setVisibility(View.GONE);
		}
	}
	
	@Override
	public SceneManager.SceneType getSceneType() {
		return SceneManager.SceneType.SCENE_GAME;
	}

	
	@Override
	public void disposeScene() {
		// Resets the camera centre to (400, 240) and removes the HUD, so the next scene starts
		// from a clean camera.
		activity.unregisterReceiver(recever);
		camera.setHUD(null);
		camera.setCenter(400f, 240f);
	}
	
	public VertexBufferObjectManager getVertexBufferObjectManager(){
		return engine.getVertexBufferObjectManager();
	}
	
	private void createZoneScore(){
		
		postit = new Sprite(-7,Constantes.MARGE_HAUTE,ressourcesManager.postit, ressourcesManager.vbom);
		attachChild(postit);
		// In AndEngine the initial string sets how many characters this Text can hold later, so
		// the placeholder reserves room for values like "Ping : 1234ms".
		zonePing = new Text(20, 10, ressourcesManager.font_score, "Ping : XXXXms", vbom);
		zonePing.setText("Ping : ...");
		attachChild(zonePing);
		
		// The 17-character placeholder reserves room for the score; it is replaced at once with
		// the visible starting text.
		scoreText = new Text(50, 15, ressourcesManager.font_score, "Score: 0123456789", new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());
		scoreText.setWidth(20);
		scoreText.setText("Score:  0");
		postit.attachChild(scoreText);
		nextBloc = new Text(50, scoreText.getY()+scoreText.getHeight()+5, ressourcesManager.font_score, "Prochain bloc", new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());
		nextBloc.setWidth(20);
		postit.attachChild(nextBloc);
			
		postitAdv = new Sprite(Constantes.CAMERA_WIDTH-(Constantes.MARGE_GAUCHE_PLY-10)-22,Constantes.MARGE_HAUTE,ressourcesManager.postit, ressourcesManager.vbom);
		attachChild(postitAdv);
		
		zonePingAdv = new Text(Constantes.CAMERA_WIDTH-(Constantes.MARGE_GAUCHE_PLY-10), 10, ressourcesManager.font_score, "Ping : XXXXms", vbom);
		zonePingAdv.setText("Ping : ...");
		attachChild(zonePingAdv);
		
		scoreTextAdv = new Text(50, 15, ressourcesManager.font_score, "Score: 0123456789", new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());
		scoreTextAdv.setWidth(20);
		scoreTextAdv.setText("Score:  0");
		postitAdv.attachChild(scoreTextAdv);
		// Uses scoreText's position, which equals scoreTextAdv's because both were built at (50,
		// 15).
		nextBlocAdv = new Text(50, scoreText.getY()+scoreText.getHeight()+5, ressourcesManager.font_score, "Prochain bloc", new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());
		nextBlocAdv.setWidth(20);
		postitAdv.attachChild(nextBlocAdv);
		
		// A 100×100 invisible area at the opponent note's x and the top of the screen, given to
		// Moteur.
		fondGrilleAdvNextBloc = new Rectangle(postitAdv.getX(), 0, 100, 100, vbom);
		fondGrilleAdvNextBloc.setAlpha(0.0f);
		attachChild(fondGrilleAdvNextBloc);
		
		// Touches go to the frontmost area first, and an area that gets ACTION_DOWN keeps the rest
		// of that gesture.
		setOnAreaTouchTraversalFrontToBack();
		setTouchAreaBindingOnActionDownEnabled(true);
		
		// The two stat tables are built now but attached only by creerMenuVictoire; tableauAdv is
		// offset by half the camera width.
		tableauJoueur = new Sprite(100, 160, ressourcesManager.postitFinPartie, ressourcesManager.vbom);
		tableauAdv = new Sprite(Constantes.CAMERA_WIDTH/2+100, 160, ressourcesManager.postitFinPartie , ressourcesManager.vbom);	
		
		// The chat backdrop, message button and its "Message recu" label stay hidden until the end
		// screen shows them.
		fondZoneMsg = new Sprite(0, 0, ressourcesManager.background_finit,vbom);
		zoneMsg = new ButtonSprite(50, -10, ressourcesManager.write_msg, ressourcesManager.vbom);
		textZoneMsg = new Text(-25, zoneMsg.getHeight(), ressourcesManager.font_score, "Message recu", vbom);
		
		zoneMsg.setOnClickListener(new ButtonSprite.OnClickListener() {
			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,float pTouchAreaLocalY) {
				// Opening the panel removes and hides the button until onBackKeyPressed restores
				// it.
				goToZoneMessage();
				unregisterTouchArea(zoneMsg);
				pButtonSprite.setVisible(false);
				textZoneMsg.setVisible(false);
			}
		});
		
		textZoneMsg.setVisible(false);
		zoneMsg.attachChild(textZoneMsg);
		zoneMsg.setVisible(false);
		fondZoneMsg.setVisible(false);
	}
	
	private void createBackground(){
		// Background sprite enables dithering before each draw.
		mSceneAdv = new Scene();
		attachChild(mSceneAdv);
		mSceneAdv.attachChild(new Sprite(0, 0, ressourcesManager.background, vbom)
			{
		        @Override
		        protected void preDraw(GLState pGLState, Camera pCamera){
		            super.preDraw(pGLState, pCamera);
		            pGLState.enableDither();
		        }
		    });
	}

	private void createGrille(){
		// The player's frame is 7 px wider and taller than its cells; the opponent's frame is
		// exactly cells × size.
		fondGrille = new Rectangle(Constantes.MARGE_GAUCHE_PLY,Constantes.MARGE_HAUTE,Constantes.CASE_WIDTH_PLY*Constantes.COLONNE+7,Constantes.LIGNE*Constantes.CASE_HEIGHT_PLY+7,getVertexBufferObjectManager());
		fondGrille.setColor(0f,0f,0f);
		fondGrille.setAlpha(0.65f);
		attachChild(fondGrille);
		
		fondGrilleAdv = new Rectangle(Constantes.MARGE_GAUCHE_ADV,Constantes.MARGE_HAUTE,Constantes.CASE_WIDTH_ADV*Constantes.COLONNE,Constantes.LIGNE*Constantes.CASE_HEIGHT_ADV,getVertexBufferObjectManager());
		fondGrilleAdv.setColor(0f,0f,0f);
		fondGrilleAdv.setAlpha(0.65f);
		attachChild(fondGrilleAdv);
		
		// "99 X" reserves four characters for the pending-malus count. The icon is placed just to
		// the right of that text, and both start hidden.
		nbrMalusASpawn = new Text(Constantes.MARGE_GAUCHE_PLY, 5, ressourcesManager.font_board_title, "99 X" , ressourcesManager.vbom);
		nbrMalusASpawn.setColor(Color.BLACK);
		nbrMalusASpawn.setVisible(false);
		
		formeMalusWillSpawn = new Sprite(Constantes.MARGE_GAUCHE_PLY+nbrMalusASpawn.getWidth()+5, 3, ressourcesManager.bulle_malus_adv, ressourcesManager.vbom);
		formeMalusWillSpawn.setVisible(false);
		attachChild(nbrMalusASpawn);
		attachChild(formeMalusWillSpawn);
	}
	
	private void createButton() {

		menuChildScene = new MenuScene(camera);
		
		// Invisible touch zone over the lower half of the screen, twice the player grid's width. A
		// touch starts a fast fall only in STATE_NORMAL, and every touch on it is consumed.
		Rectangle zone_descente_rapide = new Rectangle(Constantes.MARGE_GAUCHE_PLY, Constantes.CAMERA_HEIGHT/2, 2*(Constantes.CASE_WIDTH_PLY*Constantes.COLONNE+7), Constantes.CAMERA_HEIGHT/2, vbom) {
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY){
				if(moteur.getmState()==Constantes.STATE_NORMAL){
					moteur.setmState(Constantes.STATE_FALL_DOWN);
					moteur.fallPlayerFast();
				}
				return true;
			};
		};
		
		zone_descente_rapide.setAlpha(0.0f);
		registerTouchArea(zone_descente_rapide);
		attachChild(zone_descente_rapide);
		
		
		// Each control grows to 1.1× while pressed and returns to 1×.
		ButtonDroite = new ScaleMenuItemDecorator(new SpriteMenuItem(BUTTON_DROITE, ressourcesManager.button_Right, vbom),1.1f,1f);
		ButtonGauche = new ScaleMenuItemDecorator(new SpriteMenuItem(BUTTON_GAUCHE, ressourcesManager.button_Left, vbom),1.1f,1f);
		ButtonRotateInv = new ScaleMenuItemDecorator(new SpriteMenuItem(BUTTON_ROTATE_INV, ressourcesManager.button_Rotate_inv, vbom),1.1f,1f);
		ButtonRotate = new ScaleMenuItemDecorator(new SpriteMenuItem(BUTTON_ROTATE, ressourcesManager.button_Rotate, vbom),1.1f,1f);
		
		menuChildScene.addMenuItem(ButtonDroite);
		menuChildScene.addMenuItem(ButtonGauche);
		menuChildScene.addMenuItem(ButtonRotateInv);
		menuChildScene.addMenuItem(ButtonRotate);
		
		// Positions are set after buildAnimations so the menu's own layout does not overwrite
		// them: the rotate buttons sit 190 px above the bottom, offset by a button's height, and
		// the move buttons sit 185 px above it.
		menuChildScene.buildAnimations();
		
		ButtonRotateInv.setX(Constantes.CAMERA_WIDTH-50-ButtonRotateInv.getHeight());
		ButtonRotateInv.setY(Constantes.CAMERA_HEIGHT-190-ButtonDroite.getHeight());
		ButtonRotate.setX(60);
		ButtonRotate.setY(Constantes.CAMERA_HEIGHT-190-ButtonGauche.getHeight());
		ButtonGauche.setX(60);
		ButtonGauche.setY(Constantes.CAMERA_HEIGHT-185);
		ButtonDroite.setX(Constantes.CAMERA_WIDTH-50-ButtonDroite.getHeight());
		ButtonDroite.setY(Constantes.CAMERA_HEIGHT-185);
		
		menuChildScene.setBackgroundEnabled(false);
		
		menuChildScene.setOnMenuItemClickListener(this);
		
		setChildScene(menuChildScene);
	}
	
	private void createTimeHandler(){
		// Each tick calls moteur.jouer(); setTimerFallActive changes this period during play.
		timerHandlerFallActive = new TimerHandler(Constantes.vitesse_init, true, new ITimerCallback() {
			
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				moteur.jouer();
			}
		});
		
		timerHandlerSendConf = new TimerHandler(1, true, new ITimerCallback() {
			
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				if(moteur.getmState() != Constantes.STATE_LOOSE){
					// Skipped once the player has lost. Otherwise each second sends the grid with
					// the active piece, the score, the average ping and the next block.
					final Configuration conf = new Configuration(moteur.ajouterActif(), moteur.getScore(),ping.getMoyenne(), moteur.getSuivant());
					sendMessage(new Message(Message.CONFIGURATION, conf));
					// The pending malus count is sent and then reset to 0, so each malus is sent
					// once.
					if(moteur.getMalus().getnbrMalusASend()>0){
						sendMessage(new Message(Message.MALUS, moteur.getMalus().getnbrMalusASend()));
						moteur.getMalus().setnbrMalusASend(0);
					}
				}
			}
		});
		
		// Both timers are removed together by clearUpdateHandlers when the game ends.
		registerUpdateHandler(timerHandlerFallActive);
		registerUpdateHandler(timerHandlerSendConf);
		
	}
	/*
	 * Gestion du click.
	 */
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Consumes every scene-level touch.
		return true;
	}
	
	@Override
	public void majPoint(String score){
		scoreText.setText("Score: "+score);
	}
	
	private void messageRecu(final String msg){
		// The label change is posted to the update thread, while the list and adapter are changed
		// on the calling thread.
		engine.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				textZoneMsg.setVisible(true);
			}
		});
		messagesRecus.add(msg);
		arrayAdapterMsgs.notifyDataSetChanged();
	}
	
	private void adv_deco(){
		// STATE_LOOSE stops the configuration timer from sending and makes CONFIGURATION
		// broadcasts skip the grid copy; the remaining player is declared winner.
		moteur.setmState(Constantes.STATE_LOOSE);
		engine.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				clearUpdateHandlers();
				menuChildScene.clearMenuItems();
				detachChildren();
				chercherPub();
				creerMenuVictoire(ressourcesManager.getPseudo());
			}
		});
		// Only this player's stats exist, so the opponent's table shows "Déconnecté" instead.
		afficherStat(moteur.getStat(), tableauJoueur);
		Text disconnected = new Text(40, 200, ressourcesManager.font_score, "Déconnecté", ressourcesManager.vbom);
		tableauAdv.attachChild(disconnected);
	}
	
	@Override
	public void afficherMalusEnAttente() {
		// With 3 pending the text reads "3 X" next to the icon; at 0 or below both are hidden.
		if(moteur.getMalus().getnbrMalusASpawn()>0){
			nbrMalusASpawn.setText(moteur.getMalus().getnbrMalusASpawn() + " X");
			nbrMalusASpawn.setVisible(true);
			formeMalusWillSpawn.setVisible(true);
		}
		else{
			nbrMalusASpawn.setVisible(false);
			formeMalusWillSpawn.setVisible(false);
		}		
	}
	
	@Override
	public void aPerdu(final boolean victoire){
		
		// Stops both game timers on the update thread, then sends DEFAITE followed by this
		// player's stats.
		engine.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				clearUpdateHandlers();
			}
		});
		
		sendMessage(new Message(Message.DEFAITE));
		sendMessage(new Message(Message.STAT, moteur.getStat()));
	}
	
	
	private void creerMenuVictoire(String pseudoVainqueur){
		engine.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				clearUpdateHandlers();
				menuChildScene.clearMenuItems();
			}
		});
		
		// Marking the game finished stops ping rescheduling, RESUME re-registration and the
		// PAUSE/RESUME messages from onPause and onResume.
		moteur.setFinit(true);
		// The finish background is attached over the old content, then the tables and the chat
		// button and backdrop go on top of it.
		attachChild(new Sprite(0, 0, ressourcesManager.background_finit, vbom));
		attachChild(tableauJoueur);
		attachChild(tableauAdv);
		
		attachChild(zoneMsg);
		attachChild(fondZoneMsg);
		
		menuChildScene.clearMenuItems();
		menuChildScene = new MenuScene(camera);
		
		Text end;
		final String msgVictoire = "Victoire de "+pseudoVainqueur;
		// A null winner shows a red "Défaite !"; otherwise, e.g. "P2", it shows "Victoire de P2"
		// in green.
		if(pseudoVainqueur == null){
			end = new Text(0, 5, ressourcesManager.font_title, "Défaite !", ressourcesManager.vbom);
			end.setColor(Color.RED);
		}
		else{
			end = new Text(0, 5, ressourcesManager.font_title, msgVictoire, ressourcesManager.vbom);
			end.setColor(colorPoliceOK);
		}
		// Centred horizontally; vertically centred on y = 65.
		end.setX((Constantes.CAMERA_WIDTH/2 - end.getWidth() / 2));
		end.setY((65 - end.getHeight() / 2));
		attachChild(end);
	
		zoneMsg.setVisible(true);
		registerTouchArea(zoneMsg);
		
		Boutton_revanche = new ScaleMenuItemDecorator(new SpriteMenuItem(BUTTON_REVANCHE, ressourcesManager.button_revanche, vbom),1.2f,1f);
		Text txt = new Text(10, 10, ressourcesManager.font_bouton, "Rejouer", vbom);
		txt.setColor(colorPoliceOK);
		
		Boutton_revanche.attachChild(txt);
		centrerText(txt, Boutton_revanche);
		
		Boutton_quitter= new ScaleMenuItemDecorator(new SpriteMenuItem(BUTTON_QUITTER, ressourcesManager.button_cancel, vbom),1.2f,1f);
		Text txt_quitter = new Text(10, 10, ressourcesManager.font_bouton, "Quitter", vbom);
		txt_quitter.setColor(Color.RED);
		
		Boutton_quitter.attachChild(txt_quitter);
		centrerText(txt_quitter, Boutton_quitter);
		
		menuChildScene.addMenuItem(Boutton_revanche);
		menuChildScene.addMenuItem(Boutton_quitter);
		
		menuChildScene.buildAnimations();
		// Rematch sits under the opponent's table and quit under the player's, both 10 px above
		// the bottom edge.
		Boutton_revanche.setX((tableauAdv.getX()+tableauAdv.getWidth()/2 - Boutton_revanche.getWidth() / 2));
		Boutton_revanche.setY((Constantes.CAMERA_HEIGHT - Boutton_revanche.getHeight()-10));
		
		Boutton_quitter.setX((tableauJoueur.getX()+tableauJoueur.getWidth()/2 - Boutton_quitter.getWidth() / 2));
		Boutton_quitter.setY((Constantes.CAMERA_HEIGHT - Boutton_quitter.getHeight()-10));
		
		menuChildScene.setBackgroundEnabled(false);
		
		menuChildScene.setOnMenuItemClickListener(this);
		
		setChildScene(menuChildScene);
		// The field is replaced by an empty MenuScene after attaching. The displayed end menu
		// stays reachable through getChildScene and the pMenuScene passed to clicks.
		menuChildScene = new MenuScene(camera);

	}
	
	private void afficherStat(Statistique stat, Sprite tableau){
		// Title in red at (100, 40). Each line below it stacks at x = 70, 20 px under the title
		// and then 10 px under the previous line.
		final Text stats = new Text(100, 40, ressourcesManager.font_board_title, stat.pseudo+" ", ressourcesManager.vbom);
		stats.setColor(Color.RED);
		Text nbDeplacement = new Text(70, stats.getY()+stats.getHeight()+20, ressourcesManager.font_score, "Deplacement : "+stat.getNombreDeplacement(), ressourcesManager.vbom);
		Text nbRotation = new Text(70, nbDeplacement.getY()+nbDeplacement.getHeight()+10, ressourcesManager.font_score, "Rotation : "+stat.getNombreRotation(), ressourcesManager.vbom);
		Text nbExplosion = new Text(70, nbRotation.getY()+nbRotation.getHeight()+10, ressourcesManager.font_score, "Explosion : "+stat.getNombreExplosion(), ressourcesManager.vbom);
		
		Text nbMalusSend = new Text(70, nbExplosion.getY()+nbExplosion.getHeight()+10, ressourcesManager.font_score,  "Malus envoye : "+stat.getNombreMalusSend(), ressourcesManager.vbom);
		Text nbCaseFallRapide = new Text(70, nbMalusSend.getY()+nbMalusSend.getHeight()+10, ressourcesManager.font_score, "Descente rapide : "+stat.getTempsDeFallDownRapide(), ressourcesManager.vbom);
		
		
		tableau.attachChild(stats);
		tableau.attachChild(nbDeplacement);
		tableau.attachChild(nbRotation);
		tableau.attachChild(nbExplosion);
		tableau.attachChild(nbMalusSend);
		tableau.attachChild(nbCaseFallRapide);
	}
	
	private void accepter_revanche(){
		// Marks the player's acceptance with a badge centred on tableauJoueur, overlapping its
		// bottom edge by 15 px, then tells the opponent.
		Sprite revancheOK_Joueur = new Sprite(0, 0, ressourcesManager.button_revanche_OK, ressourcesManager.vbom);
		revancheOK_Joueur.setX((tableauJoueur.getX()+tableauJoueur.getWidth()/2 - revancheOK_Joueur.getWidth() / 2));
		revancheOK_Joueur.setY((tableauJoueur.getY()+tableauJoueur.getHeight()-15));
		Text txt = new Text(0, 0, ressourcesManager.font_bouton, "Accepte", vbom);
		revancheOK_Joueur.attachChild(txt);
		txt.setColor(colorPoliceOK);
		centrerTextDansSprite(txt, revancheOK_Joueur);
		attachChild(revancheOK_Joueur);
		sendMessage(new Message(Message.REVANCHE_ACCEPTEE)); 
	}
	
	
	public void adv_accepte_revanche(boolean aAccepte){
		Text txt;
		Sprite revanche_Adv;
		// Acceptance shows a green "Accepte" badge. Refusal shows a red "Refuse" badge and hides
		// this player's rematch button.
		if(aAccepte){
		    revanche_Adv = new Sprite(0, 0, ressourcesManager.button_revanche_OK, ressourcesManager.vbom);
			revanche_Adv.setX((tableauAdv.getX()+tableauAdv.getWidth()/2 - revanche_Adv.getWidth() / 2));
			revanche_Adv.setY((tableauAdv.getY()+tableauAdv.getHeight()-15));
			txt = new Text(0, 0, ressourcesManager.font_bouton, "Accepte", vbom);
			txt.setColor(colorPoliceOK);
		}
		else{
			revanche_Adv = new Sprite(0, 0, ressourcesManager.button_revanche_PAS_OK, ressourcesManager.vbom);
			revanche_Adv.setX((tableauAdv.getX()+tableauAdv.getWidth()/2 - revanche_Adv.getWidth() / 2));
			revanche_Adv.setY((tableauAdv.getY()+tableauAdv.getHeight()-15));
		    txt = new Text(0, 0, ressourcesManager.font_bouton, "Refuse", vbom);
			txt.setColor(Color.RED);
			Boutton_revanche.setVisible(false);	
		}
		revanche_Adv.attachChild(txt);
		centrerTextDansSprite(txt, revanche_Adv);
		attachChild(revanche_Adv);
			
	}
	
	public void toast(final String message) {
		
		// Toasts must be created on the UI thread.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(
						activity.getApplicationContext(), message,
						Toast.LENGTH_SHORT)
						.show();
			}
		});
		
	}
	
	@Override
	public boolean onMenuItemClicked(final MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY) {
		// Control buttons act only in STATE_NORMAL, but they return true in every state so the
		// click is always consumed.
		switch(pMenuItem.getID())
	    {
	    case BUTTON_DROITE:
	    	if(moteur.getmState() == Constantes.STATE_NORMAL)
	    		moteur.movePlayer(Constantes.MVT_DROITE);
	        return true;
	    case BUTTON_GAUCHE:
	    	if(moteur.getmState() == Constantes.STATE_NORMAL)
	    		moteur.movePlayer(Constantes.MVT_GAUCHE);
	        return true;
	    case BUTTON_ROTATE:
	    	if(moteur.getmState() == Constantes.STATE_NORMAL)
	    		moteur.faireTourner(false);
	        return true; 
	    case BUTTON_ROTATE_INV:
	    	if(moteur.getmState() == Constantes.STATE_NORMAL)
	    		moteur.faireTourner(true);
	        return true;
	       
	    //MENU VICTOIRE
	    case BUTTON_REVANCHE:
	    	// Accepting sends REVANCHE_ACCEPTEE, then the rematch button is removed from the menu
	    	// on the update thread and the animations are rebuilt for the remaining item.
	    	accepter_revanche();
    		engine.runOnUpdateThread(new Runnable() {
	    		@Override
	    		public void run() {
	    			pMenuScene.detachChild(Boutton_revanche);
	    			pMenuScene.buildAnimations();
	    		}
    		});
	        return true;
	        
	    case BUTTON_QUITTER:
	    	// Quitting sends a refusal first so the opponent can show it, then leaves for the menu
	    	// scene.
	    	sendMessage(new Message(Message.REVANCHE_REFUSEE));
	    	activity.unregisterReceiver(recever);
	    	SceneManager.getInstance().returnMenuScene(engine);
	        return true;
	    
	        default:
	    }
	    // IDs not listed above are reported as not handled.
	    return false;
	}
	
	
	@Override
	public void onPause(){
		// During a running game the opponent is told to pause and receives the current stats.
		if(!moteur.isFinit())
			sendMessage(new Message(Message.PAUSE, moteur.getStat()));
	}
	
	@Override
	public void onResume(){
		if(!moteur.isFinit())
			sendMessage(new Message(Message.RESUME));
		// Full screen is requested again on every resume.
		GoFullScreen();
	}
	
	private void sendMessage(final Message message){
		// Each message goes out on its own new thread; an IOException from ressourcesManager
		// switches the scene to the disconnected state.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					ressourcesManager.sendMessage(message);
				} catch (IOException e) {
					connexionPerdu();
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Centres the text in the button, e.g. a button 200 wide with text 80 wide gives x = 60.
	 */
	private void centrerText(Text txt, ScaleMenuItemDecorator boutton){
		float largeurBoutton = boutton.getWidth();
		float largeurText = txt.getWidth();
		txt.setX((largeurBoutton / 2) - (largeurText / 2));
		float hauteurBoutton = boutton.getHeight();
		float hauteurText = txt.getHeight();
		txt.setY((hauteurBoutton / 2) - (hauteurText / 2));
	}
	
	private void centrerTextDansSprite(Text txt, Sprite sprite){
		// Horizontal position is a third of the sprite width (150 → 50), while the vertical
		// position is centred.
		txt.setX(sprite.getWidth()/3);
		
		float hauteurBoutton = sprite.getHeight();
		float hauteurText = txt.getHeight();
		txt.setY((hauteurBoutton / 2) - (hauteurText / 2));
	}

	
	@Override
	public void connexionPerdu() {
		// Stops the timers and clears the scene on the update thread before showing the disconnect
		// dialog, and hides the chat panel on the UI thread.
		engine.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				clearUpdateHandlers();
				menuChildScene.clearMenuItems();
				detachChildren();
				alertDialogDeconnecte.show();
			}
		});
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				LinearLayoutMessageToAdv.setVisibility(View.GONE);
			}
		});
	}
	
	public void retourMenu(){
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				LinearLayoutMessageToAdv.setVisibility(View.GONE);
			}
		});
		// The chat panel is hidden and the receiver removed before switching to the menu scene.
		activity.unregisterReceiver(recever);
		SceneManager.getInstance().returnMenuScene(engine);
	}
	
	private void chercherPub(){
		// Posts to the main looper, as GoFullScreen does.
		Handler mHandler = new Handler (Looper.getMainLooper());
		Runnable myRunnable = new Runnable(){

				@Override
				public void run() {
					activity.lancerRecherchePub();
				}};
		mHandler.post(myRunnable);
	}
	
	public void goToZoneMessage(){
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				fondZoneMsg.setVisible(true);
				LinearLayoutMessageToAdv.setVisibility(View.VISIBLE);
				// The control menu is hidden while the panel is open; onBackKeyPressed shows it
				// again.
				getChildScene().setVisible(false);
			}
		});
		
	}

	@Override
	public void onSetContentView() {
		
	}
	
	@Override
	public void setTimerFallActive(float vitesse){
		// Calls made before createTimeHandler has run find no timer and are ignored.
		if(timerHandlerFallActive != null)
			timerHandlerFallActive.setTimerSeconds(vitesse);
	}
}
