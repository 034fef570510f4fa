/*
 * Runs a training match in which the player races a computer opponent on two side-by-side grids.
 * The scene first shows a difficulty menu, and every button click, from that menu, the in-game
 * controls or the results screen, is routed through onMenuItemClicked by item ID. Choosing a level
 * calls lancerJeu, which builds the board and two engines fed with copies of the same
 * upcoming-block list, then starts repeating timers for both falls, the speed steps, the
 * opponent's move search and the clock. Each fall tick passes pending penalties from one engine to
 * the other. When aPerdu is called, an end timer plays the loser's animation and then swaps the
 * whole scene for a results screen with stats and replay or quit buttons.
 */
package com.elberen.scenes;

import Tools.ChercherCoupSuivant;
import Tools.ChercherCoupSuivantTest;
import Tools.Constantes;
import Tools.DataBaseHelper;
import Tools.MoteurIA;
import Tools.MoteurTraining;
import Tools.Record;
import Tools.RessourcesManager;
import Tools.SceneManager;
import Tools.Statistique;

import Tutorial.Explications;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.elberen.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.entity.scene.menu.item.decorator.ScaleMenuItemDecorator;
import org.andengine.entity.shape.Shape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;

public class TrainingScene extends AbstractGameScene implements MenuScene.IOnMenuItemClickListener {

	/**
	 * Chosen on the first menu; createTimeHandler reads it only to set how long the opponent waits
	 * before searching its next move.
	 */
	public enum niveau {
		facile, normal, difficile
	}

	
	/**
	 * Menu item IDs: each must stay distinct because onMenuItemClicked dispatches on them alone,
	 * and the difficulty, game-control and end-screen menus all share that one listener.
	 */
	private static final int BUTTON_DIFFICILE = 8;
	private static final int BUTTON_NORMAL = 7;
	private static final int BUTTON_FACILE = 6;
	private static final int BUTTON_QUITTER = 5;
	private static final int BUTTON_REVANCHE = 4;
	private static final int BUTTON_ROTATE_INV = 3;
	private static final int BUTTON_ROTATE = 2;
	private static final int BUTTON_GAUCHE = 1;
	private static final int BUTTON_DROITE = 0;
	private static final int BUTTON_TUTORIAL = 9;

	private Sprite postitAdv;
	private Sprite postit;
	public Text scoreText;
	private Text scoreTextAdv;
	private Text nextBloc;
	private Text nextBlocAdv;

	/**
	 * Scene holding the opponent's backdrop sprite, attached under this scene in createGrille.
	 */
	public Scene mSceneAdv;
	/**
	 * Player engine; stays null until a difficulty is chosen, which onResume relies on to skip
	 * registering timers.
	 */
	private MoteurTraining moteur;
	private MoteurIA moteurIA;
	/**
	 * Records read from the database in lancerJeu and handed to the player engine.
	 */
	private ArrayList<Record> records;

	private Sprite formeMalusWillSpawn;
	private Text nbrMalusASpawn;

	/**
	 * Player fall timer; its interval is the speed, changed by the speed-step timer and
	 * setTimerFallActive.
	 */
	public TimerHandler timerHandlerFallActive;
	private TimerHandler timerChangementVitesse;
	private Date dateDebut;
	public TimerHandler timerJeuOrdi;

	private Text textChrono;

	public Rectangle fondGrilleAdv;
	public Rectangle fondGrilleAdvNextBloc;
	public HUD gameHUD;

	public TimerHandler timerJeuOrdi2;

	private Sprite tableauJoueur;
	private Sprite tableauAdv;
	private ScaleMenuItemDecorator Boutton_quitter;
	private ScaleMenuItemDecorator Boutton_revanche;
	public boolean aGagne;
	private TimerHandler timerChrono;
	private Color colorPoliceOK = new Color(0.11f, 0.6f, 0.466f);

	// ---------Menu------------
	private MenuScene menuChildScene;
	private ScaleMenuItemDecorator ButtonDroite;
	private ScaleMenuItemDecorator ButtonGauche;
	private ScaleMenuItemDecorator ButtonRotate;
	private ScaleMenuItemDecorator ButtonRotateInv;

	private ChercherCoupSuivantTest iaBis;
	private niveau lvl;
	private ChercherCoupSuivant ia;
	private Explications explications;
	/**
	 * Neither flag is read or written by the code of this class.
	 */
	private boolean timerHandlerFallActiveIAEstRegister;
	private boolean timerHandlerFallActiveEstRegister;
	public TimerHandler timerHandlerFallActiveIA;

	@Override
	public void createScene() {
		// Disables the activity's ads while the training is running; aPerdu turns them back on.
		activity.peutAfficherPub = false;
		choisirDifficulté();
	}

	/**
	 * Builds a full-screen tutorial overlay whose touch handler advances the explanation on each
	 * finger-down, passing this scene so the tutorial can drive it.
	 */
	private void afficherTutorial() {
		explications = new Explications(0, 0, Constantes.CAMERA_WIDTH, Constantes.CAMERA_HEIGHT, vbom,ressourcesManager) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					explications.next(TrainingScene.this);
					break;
				}
				return true;
			}
		};

		// The touch area is registered at once, but the overlay is attached on the update thread,
		// after the scene has been cleared, so the scene graph is changed only from the engine's
		// own thread.
		registerTouchArea(explications);
		engine.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				afficherFondExplications();
				explications.createButton();
				attachChild(explications);
			}
		});

	}

	/**
	 * Rebuilds a game-looking board behind the tutorial: it removes the difficulty menu entities
	 * and buttons, then redraws the background, grids and score panels without starting any engine
	 * or timer.
	 */
	public void afficherFondExplications(){
		detachChildren();
		menuChildScene.clearMenuItems();
		createBackground();
		createGrille();
		createZoneScore();
	}

	/**
	 * First screen of the scene: a background, a title and four buttons (tutorial, easy, normal,
	 * hard) that all share the same button texture and differ only by ID and label.
	 */
	private void choisirDifficulté() {
		setTouchAreaBindingOnActionDownEnabled(true);
		attachChild(new Sprite(0, 0, ressourcesManager.background_finit,
				vbom));
		Text chooseLvl = new Text(50, 50, ressourcesManager.font_title, "Difficulté :", ressourcesManager.vbom);
		attachChild(chooseLvl);
		menuChildScene = new MenuScene(camera);

		final ScaleMenuItemDecorator boutton_facile = new ScaleMenuItemDecorator(
				new SpriteMenuItem(BUTTON_FACILE, ressourcesManager.button_revanche, vbom), 1.2f, 1);
		Text facile = new Text(10,10,ressourcesManager.font_bouton, "Facile",vbom);
		boutton_facile.attachChild(facile); 
		final ScaleMenuItemDecorator boutton_normal = new ScaleMenuItemDecorator(
				new SpriteMenuItem(BUTTON_NORMAL, ressourcesManager.button_revanche, vbom), 1.2f, 1);
		Text normal = new Text(10,10,ressourcesManager.font_bouton, "Normal",vbom);
		boutton_normal.attachChild(normal); 
		final ScaleMenuItemDecorator boutton_difficile	= new ScaleMenuItemDecorator(
				new SpriteMenuItem(BUTTON_DIFFICILE,ressourcesManager.button_revanche, vbom), 1.2f, 1);
		Text difficile = new Text(10,10,ressourcesManager.font_bouton, "DIFFICILE",vbom);
		boutton_difficile.attachChild(difficile);
		final ScaleMenuItemDecorator boutton_tuto = new ScaleMenuItemDecorator(
				new SpriteMenuItem(BUTTON_TUTORIAL,ressourcesManager.button_revanche, vbom), 1.2f, 1);
		Text tuto = new Text(10,10,ressourcesManager.font_bouton, "TUTORIAL",vbom);
		boutton_tuto.attachChild(tuto);

		// positionner le texte au centre du bouton
		centrerText(tuto, boutton_tuto);
		centrerText(facile, boutton_facile);
		centrerText(normal, boutton_normal);
		centrerText(difficile, boutton_difficile);

		menuChildScene.addMenuItem(boutton_tuto);
		menuChildScene.addMenuItem(boutton_facile);
		menuChildScene.addMenuItem(boutton_normal);
		menuChildScene.addMenuItem(boutton_difficile);

		// Animations are built after all items are added, since the menu lays out only the items
		// it holds at that moment.
		menuChildScene.buildAnimations();

		menuChildScene.setBackgroundEnabled(false);

		menuChildScene.setOnMenuItemClickListener(this);
		// Shown as a child scene so the menu receives touches above this scene's entities.
		setChildScene(menuChildScene);
	}

	/**
	 * Starts a match; the order matters because the engines need the post-its and score texts from
	 * createZoneScore, and the timers need both engines and the search objects.
	 */
	public void lancerJeu() {
		// Static start speed shared through Constantes; it is reset here because the speed-step
		// timer lowers it in place during a match.
		Constantes.vitesse_init = 0.7f;

		createBackground();
		createGrille();
		createZoneScore();
		createButton();

		DataBaseHelper base = new DataBaseHelper(activity, MainMenuScene.NOM, null, MainMenuScene.VERSION);
		records = base.getRecords();
		base.close();

		// Each engine gets its own clone of the shared block list, so both players draw the same
		// sequence of blocks while consuming it independently.
		LinkedList<Integer> blocSuivants = RessourcesManager.getInstance()
				.getTab();
		moteur = new MoteurTraining(this, postit, scoreText,
				(LinkedList<Integer>) blocSuivants.clone(), records);

		moteurIA = new MoteurIA(this, postitAdv, scoreTextAdv,
				(LinkedList<Integer>) blocSuivants.clone());

		// The opponent's search drives the computer engine, while the second search object is
		// bound to the player's engine.
		ia = new ChercherCoupSuivant(this, moteurIA);
		iaBis = new ChercherCoupSuivantTest(this, moteur);
		createTimeHandler();
		GoFullScreen();
	}

	private void lancerTest() {
		Constantes.vitesse_init = 0.4f;
		timerJeuOrdi2 = new TimerHandler(0.2f, true,
				new ITimerCallback() {
					public void onTimePassed(final TimerHandler pTimerHandler) {
						iaBis.chercherChemin();
						unregisterUpdateHandler(timerJeuOrdi2);
					}
				});
		registerUpdateHandler(timerJeuOrdi2);
	}

	private void afficherRecords() {
		for (int i = 0; i < records.size(); i++)
			System.out.println(" " + records.get(i).getType() + " --> "
					+ records.get(i).getValeur());
	}

	/**
	 * After a pause, restores both fall timers only if a match exists and is not over; onPause
	 * removes just these two timers.
	 */
	@Override
	public void onResume() {
		if (moteur != null && !moteur.isFinit()) {
			registerUpdateHandler(timerHandlerFallActive);
			registerUpdateHandler(timerHandlerFallActiveIA);

		}
		GoFullScreen();
	}

	/**
	 * Full-screen mode is an Android view change, so it is posted to the main looper instead of
	 * being run on the engine thread.
	 */
	private void GoFullScreen() {

		Handler mHandler = new Handler(Looper.getMainLooper());
		Runnable myRunnable = new Runnable() {
			@SuppressLint("NewApi")
			public void run() {
				activity.goFullScreen();
			}
		};
		mHandler.post(myRunnable);
	}

	/**
	 * Confirmation dialog: "Non" just closes it, "Oui" leaves the training for the main menu.
	 */
	@Override
	public void onBackKeyPressed() {
		new AlertDialog.Builder(activity)
				.setIcon(R.drawable.feu)
				.setTitle("Voulez-vous vraiment quitter l'entrainement ?")
				.setNegativeButton("Non",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						})
				.setPositiveButton("Oui",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								SceneManager.getInstance().returnMenuScene(
										engine);

							}
						}).create().show();

	}

	@Override
	public SceneManager.SceneType getSceneType() {
		return SceneManager.SceneType.SCENE_GAME;
	}

	@Override
	public void disposeScene() {
		this.camera.setHUD(null);
		this.camera.setCenter(400, 240);
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.engine.getVertexBufferObjectManager();
	}

	/**
	 * Builds the clock, the two score post-its and the end-of-game boards; the player's post-it
	 * sits at the left edge and the opponent's near the right edge.
	 */
	private void createZoneScore() {
		textChrono = new Text(20, 10, ressourcesManager.font_score,
				"Temps : 0'00", new TextOptions(HorizontalAlign.CENTER),
				getVertexBufferObjectManager());
		attachChild(textChrono);
		postit = new Sprite(-7,
				Constantes.MARGE_HAUTE, ressourcesManager.postit,
				ressourcesManager.vbom);
		attachChild(postit);
		// The long placeholder text reserves room for the digits to come, since an AndEngine Text
		// sized from its first string cannot later show more characters; setText then puts the
		// real starting value.
		scoreText = new Text(50, 20, ressourcesManager.font_score,
				"Score: 0123456789", new TextOptions(HorizontalAlign.CENTER),
				this.getVertexBufferObjectManager());
		scoreText.setWidth(20);
		scoreText.setText("Score: 0");
		postit.attachChild(scoreText);

		nextBloc = new Text(50, 60, ressourcesManager.font_score,
				"Prochain bloc ", new TextOptions(HorizontalAlign.CENTER),
				this.getVertexBufferObjectManager());
		nextBloc.setWidth(20);
		postit.attachChild(nextBloc);
		setOnAreaTouchTraversalFrontToBack();
		setTouchAreaBindingOnActionDownEnabled(true);

		postitAdv = new Sprite(Constantes.CAMERA_WIDTH
				- (Constantes.MARGE_GAUCHE_PLY - 10) - 22,
				Constantes.MARGE_HAUTE, ressourcesManager.postit,
				ressourcesManager.vbom);
		attachChild(postitAdv);
		scoreTextAdv = new Text(50, 15, ressourcesManager.font_score,
				"Score: 0123456789", new TextOptions(HorizontalAlign.CENTER),
				this.getVertexBufferObjectManager());
		scoreTextAdv.setWidth(20);
		scoreTextAdv.setText("Score: 0");
		postitAdv.attachChild(scoreTextAdv);

		nextBlocAdv = new Text(50, scoreText.getY() + scoreText.getHeight()
				+ 5, ressourcesManager.font_score, "Prochain bloc",
				new TextOptions(HorizontalAlign.CENTER),
				this.getVertexBufferObjectManager());
		nextBlocAdv.setWidth(20);
		postitAdv.attachChild(nextBlocAdv);

		// Invisible rectangle lined up horizontally with the opponent's post-it, exposed as a
		// public field for outside code.
		fondGrilleAdvNextBloc = new Rectangle(postitAdv.getX(), 0,
				100, 100,
				vbom);
		fondGrilleAdvNextBloc.setAlpha(0);
		attachChild(fondGrilleAdvNextBloc);
		
		// The two result boards are created now but attached only in finDePartie, where each gets
		// its player's stats.
		tableauJoueur = new Sprite(100, 160,ressourcesManager.postitFinPartie , ressourcesManager.vbom);
		tableauAdv = new Sprite(Constantes.CAMERA_WIDTH / 2 + 100, 160,ressourcesManager.postitFinPartie , ressourcesManager.vbom);
	}

	private void createBackground() {
		// Background with dithering enabled just before drawing, to smooth the gradients of the
		// texture.
		attachChild(new Sprite(0, 0, ressourcesManager.background, vbom) {
			@Override
			protected void preDraw(GLState pGLState, Camera pCamera) {
				super.preDraw(pGLState, pCamera);
				pGLState.enableDither();
			};
		});
	}

	/**
	 * Draws the opponent's backdrop, then the two grid backgrounds: the player's grid is 7 pixels
	 * wider and taller than its cells, the opponent's matches its smaller cells exactly.
	 */
	private void createGrille() {

		mSceneAdv = new Scene();
		attachChild(mSceneAdv);
		mSceneAdv.attachChild(new Sprite(0, 0, ressourcesManager.background,
				vbom) {
			@Override
			protected void preDraw(GLState pGLState, Camera pCamera) {
				super.preDraw(pGLState, pCamera);
				pGLState.enableDither();
			};
		});

		Shape fondGrille = new Rectangle(Constantes.MARGE_GAUCHE_PLY,
				Constantes.MARGE_HAUTE, Constantes.CASE_WIDTH_PLY * Constantes.COLONNE + 7,
				7 + Constantes.CASE_HEIGHT_PLY * Constantes.LIGNE,
				this.getVertexBufferObjectManager());
		fondGrille.setColor(0, 0, 0);
		fondGrille.setAlpha(0.8f);
		attachChild(fondGrille);

		fondGrilleAdv = new Rectangle(Constantes.MARGE_GAUCHE_ADV,
				Constantes.MARGE_HAUTE, Constantes.COLONNE * Constantes.CASE_WIDTH_ADV,
				Constantes.LIGNE * Constantes.CASE_HEIGHT_ADV, getVertexBufferObjectManager());
		fondGrilleAdv.setColor(0, 0, 0);
		fondGrilleAdv.setAlpha(0.65f);
		attachChild(fondGrilleAdv);

		// "99 X" sizes the text so that penalty counts up to two digits fit; the text and the
		// penalty bubble stay hidden until afficherMalusEnAttente shows them.
		nbrMalusASpawn = new Text(Constantes.MARGE_GAUCHE_PLY, 10,
				ressourcesManager.font_score, "99 X", ressourcesManager.vbom);
		nbrMalusASpawn.setVisible(false);
		// The bubble is placed 5 pixels right of the count text, so its X depends on the
		// placeholder width measured here.
		formeMalusWillSpawn = new Sprite(Constantes.MARGE_GAUCHE_PLY
				+ nbrMalusASpawn.getWidth() + 5, 3,
				ressourcesManager.bulle_malus_adv, ressourcesManager.vbom);
		formeMalusWillSpawn.setVisible(false);

		attachChild(nbrMalusASpawn);
		attachChild(formeMalusWillSpawn);
	}

	/**
	 * In-game controls: a transparent fast-drop touch zone plus four move and rotate buttons in a
	 * new child menu, which replaces the difficulty menu.
	 */
	private void createButton() {

		menuChildScene = new MenuScene(camera);

		// The zone starts at mid-screen height and spans twice the player grid width, so any touch
		// in the lower half that no button takes triggers a fast drop.
		Rectangle zone_descente_rapide = new Rectangle(
				Constantes.MARGE_GAUCHE_PLY, Constantes.CAMERA_HEIGHT / 2, 2
						* (Constantes.COLONNE * Constantes.CASE_WIDTH_PLY + 7),
				Constantes.CAMERA_HEIGHT / 2, vbom) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (moteur.getmState() == Constantes.STATE_NORMAL) {
					moteur.setmState(Constantes.STATE_FALL_DOWN);
					moteur.fallPlayerFast();
				}
				return true;
			}
		};
		zone_descente_rapide.setAlpha(0);
		registerTouchArea(zone_descente_rapide);
		attachChild(zone_descente_rapide);

		ButtonDroite = new ScaleMenuItemDecorator(new SpriteMenuItem(
				BUTTON_DROITE, ressourcesManager.button_Right, vbom), 1.1f, 1f);
		ButtonGauche = new ScaleMenuItemDecorator(new SpriteMenuItem(
				BUTTON_GAUCHE, ressourcesManager.button_Left, vbom), 1.1f, 1f);
		ButtonRotateInv = new ScaleMenuItemDecorator(new SpriteMenuItem(
				BUTTON_ROTATE_INV, ressourcesManager.button_Rotate_inv, vbom),
				1.1f, 1f);
		ButtonRotate = new ScaleMenuItemDecorator(new SpriteMenuItem(
				BUTTON_ROTATE, ressourcesManager.button_Rotate, vbom), 1.1f, 1f);

		menuChildScene.addMenuItem(ButtonDroite);
		menuChildScene.addMenuItem(ButtonGauche);
		menuChildScene.addMenuItem(ButtonRotateInv);
		menuChildScene.addMenuItem(ButtonRotate);

		// Buttons are repositioned after buildAnimations, which lays them out; rotations sit 190
		// pixels above the bottom minus the button height, moves 185 pixels above the bottom.
		menuChildScene.buildAnimations();
		ButtonRotateInv.setX(Constantes.CAMERA_WIDTH - 50
				- ButtonRotateInv.getHeight());
		ButtonRotateInv.setY(Constantes.CAMERA_HEIGHT - 190
				- ButtonDroite.getHeight());

		ButtonRotate.setX(60);
		ButtonRotate.setY(Constantes.CAMERA_HEIGHT - 190
				- ButtonGauche.getHeight());

		ButtonGauche.setX(60);
		ButtonGauche.setY(Constantes.CAMERA_HEIGHT - (10 + 175));

		ButtonDroite.setX(Constantes.CAMERA_WIDTH - 50
				- ButtonDroite.getHeight());
		ButtonDroite.setY(Constantes.CAMERA_HEIGHT - (10 + 175));

		menuChildScene.setBackgroundEnabled(false);

		menuChildScene.setOnMenuItemClickListener(this);
		setChildScene(menuChildScene);
	}

	/**
	 * Registers the five repeating timers that drive a match; all run on the engine update thread,
	 * so the engines, texts and malus counters they share are touched from one thread.
	 */
	private void createTimeHandler() {

		/*---------------FALL JOUEUR---------------*/
		timerHandlerFallActive = new TimerHandler(Constantes.vitesse_init, true,
				new ITimerCallback() {
					public void onTimePassed(TimerHandler pTimerHandler) {

						// One fall step, then any penalties the player earned are moved to the
						// opponent's spawn count and the send counter is zeroed so the same
						// penalties are not sent twice.
						moteur.jouer();

						if (moteur.getMalus().getnbrMalusASend() > 0) {
							moteurIA.malus
									.setnbrMalusASpawn(moteur.getMalus()
											.getnbrMalusASend());
							moteur.getMalus().setnbrMalusASend(0);
						}
					}
				});
		registerUpdateHandler(timerHandlerFallActive);

		
		/*---------------FALL ORDI---------------*/
		timerHandlerFallActiveIA = new TimerHandler(Constantes.vitesse_init,
				true, new ITimerCallback() {
					public void onTimePassed(TimerHandler pTimerHandler) {

						// Same transfer in the other direction: penalties sent by the computer
						// become pending spawns for the player.
						moteurIA.jouer();

						if (moteurIA.malus.getnbrMalusASend() > 0) {
							moteur.getMalus()
									.setnbrMalusASpawn(
											moteurIA.malus.getnbrMalusASend());
							moteurIA.malus.setnbrMalusASend(0);
						}
					}
				});
		registerUpdateHandler(timerHandlerFallActiveIA);
		
		
		/*---------------CHANGEMENT VITESSE---------------*/
		timerChangementVitesse = new TimerHandler(30f, true,
				new ITimerCallback() {
					
					// Speed level shown to the player; it lives in this callback object, so each
					// new match starts again at 1.
					int palierVitesse = 1;

					public void onTimePassed(TimerHandler pTimerHandler) {
						if (!moteur.isFinit() && Constantes.vitesse_init > 0.4f) {
							Constantes.vitesse_init -= 0.1f;
							palierVitesse++;
							moteur.afficher_message_dynamique("Vitesse : "+palierVitesse, Constantes.CAMERA_HEIGHT / 2);
							timerHandlerFallActive
									.setTimerSeconds(Constantes.vitesse_init);
							timerHandlerFallActiveIA
									.setTimerSeconds(Constantes.vitesse_init);
						} else {
							unregisterUpdateHandler(timerChangementVitesse);
						}
					}
				});
		registerUpdateHandler(timerChangementVitesse);
		// Delay before the opponent searches its next move: 0.3 second for normal, 0.7 for easy
		// and 0.15 for hard, so a smaller delay means a faster opponent.
		float difficulteOrdi = 0.3f;
		if (lvl == niveau.facile) {
			difficulteOrdi = 0.7f;
		} else if (lvl == niveau.difficile) {
			difficulteOrdi = 0.15f;
		}
		
		/*---------------TIMER ORDINATEUR---------------*/
		timerJeuOrdi = new TimerHandler(difficulteOrdi, true,
				new ITimerCallback() {
					// Each tick runs one search, then the timer unregisters itself, so this
					// callback starts the opponent's play only once.
					public void onTimePassed(final TimerHandler pTimerHandler) {
						ia.chercherChemin();
						unregisterUpdateHandler(timerJeuOrdi);
					}
				});
		registerUpdateHandler(timerJeuOrdi);

		/*---------------CHRONO---------------*/
		timerChrono = new TimerHandler(1f, true, new ITimerCallback() {
			int seconde = 0;
			int min = 0;

			public void onTimePassed(TimerHandler pTimerHandler) {
				if (!moteur.isFinit()) {
					seconde++;
					if (seconde == 60) {
						min++;
						seconde = 0;
					}
					String textSeconde;
					if (seconde < 10) {
						textSeconde = "0" + seconde;
					} else {
						textSeconde = "" + seconde;
					}
					textChrono.setText("Temps : " + min + "'" + textSeconde);
				}
			}
		});
		registerUpdateHandler(timerChrono);
	}

	/**
	 * Called with the player's score already formatted as a string.
	 */
	@Override
	public void majPoint(String score) {
		scoreText.setText("Score: " + score);
	}

	public void majPointAdv(String score) {
		scoreTextAdv.setText("Score: " + score);
	}

	@Override
	public void afficherMalusEnAttente() {
		if (moteur.getMalus().getnbrMalusASpawn() > 0) {
			nbrMalusASpawn.setText(moteur.getMalus().getnbrMalusASpawn()
					+ " X");
			nbrMalusASpawn.setVisible(true);
			formeMalusWillSpawn.setVisible(true);
		} else {
			nbrMalusASpawn.setVisible(false);
			formeMalusWillSpawn.setVisible(false);
		}
	}

	/**
	 * Toasts must be shown on the Android UI thread, so the message is posted there.
	 */
	public void toast(String pMessage) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity.getApplicationContext(), pMessage,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onSetContentView() {

	}

	/**
	 * Ends the match; victoire tells whether the player won. Marking the player engine finished
	 * stops the clock and the speed steps, and the controls are cleared on the update thread.
	 */
	@Override
	public void aPerdu(boolean victoire) {

		activity.peutAfficherPub = true;
		moteur.setFinit(true);
		this.engine.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				menuChildScene.clearMenuItems();
			}
		});

		if (victoire) {
			aGagne = true;
		} else {
			aGagne = false;
		}

		
		/* -------------- Timer Fin de Partie ------------ */
		TimerHandler timerFinDePartie = new TimerHandler(0.02f, new ITimerCallback() {
			private boolean aFinit = false;

			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				if (aFinit) {
					lancerFindePartie();
				} else {
					if (aGagne) {
						if (moteurIA.getmInActivePlayer().size() > 0) {
							moteurIA.AnimationFinDePartie();
						} else {
							pTimerHandler.setTimerSeconds(0.5f);
							aFinit = true;
						}
					} else {
						if (moteur.getmInActivePlayer().size() > 0) {
							moteur.AnimationFinDePartie();
						} else {
							pTimerHandler.setTimerSeconds(0.5f);
							aFinit = true;
						}
					}
				}
			}

			// Scene changes run on the update thread: all timers, including this one, are removed
			// and every entity is detached before the results screen is built.
			private void lancerFindePartie() {
				TrainingScene.this.engine.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						menuChildScene.clearMenuItems();
						clearUpdateHandlers();
						detachChildren();
						finDePartie();
					}
				});
			}
		});
		timerFinDePartie.setAutoReset(true);
		registerUpdateHandler(timerFinDePartie);

	}

	/**
	 * Results screen: it triggers the activity's ad search, clears the shared block list so a new
	 * one is needed next time, then shows the time, a win or loss title and both stat boards.
	 */
	public void finDePartie() {
		recherchePub();
		RessourcesManager.getInstance().setTab(null);
		menuChildScene = new MenuScene(camera);
		attachChild(new Sprite(0, 0, ressourcesManager.background_finit, vbom));
		attachChild(tableauJoueur);
		attachChild(tableauAdv);
		// Reuses the final clock text, placed at twice the clock's Y.
		attachChild(new Text(textChrono.getX(), textChrono.getY() * 2 , ressourcesManager.font_board_title, textChrono.getText(), vbom));
		Text end;
		if (aGagne) {
			end = new Text(0, 5, ressourcesManager.font_title, "Victoire !",ressourcesManager.vbom);
			end.setColor(colorPoliceOK);
		} else {
			end = new Text(0, 5, ressourcesManager.font_title, "Défaite !",ressourcesManager.vbom);
			end.setColor(Color.RED);
		}
		// Centres the title horizontally and puts its centre at Y = 65; for a 200-pixel-wide title
		// on an 800-wide camera, X is 300.
		end.setX(Constantes.CAMERA_WIDTH / 2
				- end.getWidth()
				/ 2);
		end.setY(65 - end.getHeight() / 2);
		attachChild(end);
		
		/* --------------- Stats -------------- */
		afficherStat(moteur.getStat(), tableauJoueur, moteur.getPoint().getScoreTotal());
		afficherStat(moteurIA.stat, tableauAdv, moteurIA.Point.getScoreTotal());

		/* -------------- Bouton ------------ */
		Boutton_revanche = new ScaleMenuItemDecorator(new SpriteMenuItem(BUTTON_REVANCHE, ressourcesManager.button_revanche, vbom), 1.2f, 1);
		final Text txt = new Text(10,10,ressourcesManager.font_bouton, "Rejouer",vbom);
		txt.setColor(colorPoliceOK);
		Boutton_revanche.attachChild(txt);
		centrerText(txt, Boutton_revanche);

		Boutton_quitter = new ScaleMenuItemDecorator(new SpriteMenuItem(BUTTON_QUITTER, ressourcesManager.button_cancel, vbom), 1.2f, 1);
		final Text txt_quitter = new Text(10,10,ressourcesManager.font_bouton, "Quitter",vbom);
		txt_quitter.setColor(Color.RED);
		Boutton_quitter.attachChild(txt_quitter);
		centrerText(txt_quitter, Boutton_quitter);

		menuChildScene.addMenuItem(Boutton_revanche);
		menuChildScene.addMenuItem(Boutton_quitter);

		menuChildScene.buildAnimations();

		// "Rejouer" sits under the opponent's board and "Quitter" under the player's, each centred
		// on its board and 10 pixels above the bottom.
		Boutton_revanche.setX(tableauAdv.getX() + tableauAdv.getWidth()/2 - Boutton_revanche.getWidth()/2);
		Boutton_revanche.setY(Constantes.CAMERA_HEIGHT - Boutton_revanche.getHeight() - 10);

		Boutton_quitter.setX(tableauJoueur.getX() + tableauJoueur.getWidth()/2 - Boutton_quitter.getWidth()/2);
		Boutton_quitter.setY(Constantes.CAMERA_HEIGHT - Boutton_quitter.getHeight()- 10);

		menuChildScene.setBackgroundEnabled(false);

		menuChildScene.setOnMenuItemClickListener(this);
		setChildScene(menuChildScene);

		menuChildScene = new MenuScene(camera);

	}

	private void recherchePub() {
		Handler mHandler = new Handler(Looper.getMainLooper());
		Runnable myRunnable = new Runnable() {
			public void run() {
				activity.lancerRecherchePub();
			}
		};
		mHandler.post(myRunnable);
	}

	/**
	 * Fills a result board with a title and six lines; each line's Y is the previous line's Y plus
	 * its height plus 10, with 20 pixels after the title, so they stack whatever the font size.
	 */
	private void afficherStat(Statistique stat,Sprite tableau, int score) {
		Text stats = new Text(100, 20, ressourcesManager.font_board_title, "Statistiques ",ressourcesManager.vbom);
		stats.setColor(Color.RED);

		Text valScore = new Text(70, stats.getY() + stats.getHeight() + 20,ressourcesManager.font_score, "Score : " + score, ressourcesManager.vbom);
		Text nbDeplacement = new Text(70, valScore.getY() + valScore.getHeight() + 10,ressourcesManager.font_score, "Deplacement : " + stat.getNombreDeplacement(), ressourcesManager.vbom);
		Text nbRotation = new Text(70, nbDeplacement.getY() + nbDeplacement.getHeight() + 10, ressourcesManager.font_score, "Rotation : " + stat.getNombreRotation(),ressourcesManager.vbom);
		Text nbExplosion = new Text(70, nbRotation.getY() + nbRotation.getHeight() + 10,ressourcesManager.font_score, "Explosion : " + stat.getNombreExplosion(), ressourcesManager.vbom);
		Text nbMalusSend = new Text(70, nbExplosion.getY() + nbExplosion.getHeight() + 10,ressourcesManager.font_score, "Malus envoye : "+ stat.getNombreMalusSend(), ressourcesManager.vbom);
		Text nbCaseFallRapide = new Text(70, nbMalusSend.getY()+ nbMalusSend.getHeight() + 10,ressourcesManager.font_score, "Descente rapide : "+ stat.getTempsDeFallDownRapide(), ressourcesManager.vbom);

		tableau.attachChild(stats);
		tableau.attachChild(valScore);
		tableau.attachChild(nbDeplacement);
		tableau.attachChild(nbRotation);
		tableau.attachChild(nbExplosion);
		tableau.attachChild(nbMalusSend);
		tableau.attachChild(nbCaseFallRapide);
	}

	/**
	 * Returns false only for IDs not listed, so the menu knows the click was not handled.
	 */
	@Override
	public boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem,
			float pMenuItemLocalX, float pMenuItemLocalY) {
		boolean clicTraite = true;
		switch (pMenuItem.getID()) {
		case BUTTON_DROITE:
			// Moves and rotations are accepted only in STATE_NORMAL.
			if (moteur.getmState() == Constantes.STATE_NORMAL) {
				moteur.movePlayer(Constantes.MVT_DROITE);
			}
			break;
		case BUTTON_GAUCHE:
			if (moteur.getmState() == Constantes.STATE_NORMAL) {
				moteur.movePlayer(Constantes.MVT_GAUCHE);
			}
			break;
		case BUTTON_ROTATE:
			if (moteur.getmState() == Constantes.STATE_NORMAL) {
				moteur.faireTourner(false);
			}
			break;
		case BUTTON_ROTATE_INV:
			if (moteur.getmState() == Constantes.STATE_NORMAL) {
				moteur.faireTourner(true);
			}
			break;
		// Replay reloads a new training scene, which opens again on the difficulty menu.
		case BUTTON_REVANCHE:
			activity.peutAfficherPub = false;
			SceneManager.getInstance().loadTrainingScene(engine);
			break;
		case BUTTON_QUITTER:
			activity.peutAfficherPub = false;
			SceneManager.getInstance().returnMenuScene(engine);
			break;
		// Each difficulty choice stores its level before lancerJeu, because createTimeHandler
		// reads lvl to set the opponent's delay.
		case BUTTON_FACILE : 
			lvl = niveau.facile;
			lancerJeu();
			break;
		case BUTTON_NORMAL :
			lvl = niveau.normal;
			lancerJeu();
			break;
		case BUTTON_DIFFICILE : 
			lvl = niveau.difficile;
			lancerJeu();
			break;
		case BUTTON_TUTORIAL :
			afficherTutorial();
			break;
		default:
			clicTraite = false;
			break;
		}
		return clicTraite;
	}

	/**
	 * Only the two fall timers are paused; onResume registers them again.
	 */
	@Override
	public void onPause() {
		unregisterUpdateHandler(timerHandlerFallActive);
		unregisterUpdateHandler(timerHandlerFallActiveIA);
	}

	/**
	 * Centres the label inside the button in local coordinates: for a 200-wide button and an
	 * 80-wide text, X = 100 - 40 = 60, and the same is done for the height.
	 */
	private void centrerText(Text txt,
			ScaleMenuItemDecorator boutton) {
		float largeurBoutton = boutton.getWidth();
		float largeurText = txt.getWidth();
		txt.setX((largeurBoutton / 2) - (largeurText / 2));

		float hauteurBoutton = boutton.getHeight();
		float hauteurText = txt.getHeight();
		txt.setY((hauteurBoutton / 2) - (hauteurText / 2));
	}

	@Override
	public void connexionPerdu() {

	}

	/**
	 * Fall timers exist only after lancerJeu, so a speed change requested before then is ignored.
	 */
	@Override
	public void setTimerFallActive(float vitesse) {
		if (timerHandlerFallActive != null) {
			timerHandlerFallActive.setTimerSeconds(vitesse);
		}
	}

	/**
	 * Same as setTimerFallActive, but for the computer's fall timer.
	 */
	public void setTimerFallActiveAdv(float vitesse) {
		if (timerHandlerFallActiveIA != null) {
			timerHandlerFallActiveIA.setTimerSeconds(vitesse);
		}
	}
}
