/*
 * Runs the game's main menu: an AndEngine scene of sprite menu items, combined with Android views
 * from the activity's layout (a shared login, account, password-reset and add-friend form, a
 * friends list and a waiting room). A touch on a menu item or a view changes which panel is
 * visible. The form's single button sends its request through ressourcesManager or a Message,
 * while a full-screen connection overlay shows progress. Replies arrive as broadcasts at the inner
 * Receiver, which turns the overlay into a success or error state, reopens the form with an error,
 * refreshes the friends list or hands over to the game scene. View changes are mostly posted to
 * the main looper and scene-graph changes to the engine's update thread, and much of the logic
 * reads view visibility or the button label to work out which state the menu is in.
 */
package com.elberen.scenes;

import Tools.Amis;
import Tools.BaseScene;
import Tools.Constantes;
import Tools.Preferences;
import Tools.SceneManager;
import Tools.encodage;

import adapter.AmisAdapter;

import alertdialog.AlertDialogReponse;
import alertdialog.AlertDialogReponsePartieRapide;
import alertdialog.AlertDialogVeutEtreAmi;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elberen.R;

import communication.Erreurs;
import communication.Message;

import java.io.IOException;
import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.entity.scene.menu.item.decorator.ScaleMenuItemDecorator;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.util.GLState;
import org.andengine.util.color.Color;

/**
 * Registered as each menu child scene's item-click listener, so every menu item touch reaches
 * onMenuItemClicked.
 */
public class MainMenuScene extends BaseScene implements MenuScene.IOnMenuItemClickListener {

    protected static final String NOM = "database_elberen.db";
    protected static final int VERSION = 1;

    /**
     * Broadcast actions that createRecever adds to the receiver's filter and Receiver.onReceive
     * compares against by string equality; a sender must use exactly these strings for the menu to
     * react.
     */
    public static final String CONNECTION_OK = "com.Elberen.action.CONNECTION_OK";
    public static final String CONNECTION_ECHEC = "com.Elberen.action.CONNECTION_ECHEC";
    public static final String CONNECTION_LOST = "com.Elberen.action.CONNECTION_LOST";
    public static final String SERVEUR_OFF_LINE = "com.Elberen.action.SERVEUR_OFF_LINE";
    public static final String CREATION_COMPTE_OK = "com.Elberen.action.CREATION_COMPTE_OK";
    public static final String CREATION_COMPTE_ECHEC = "com.Elberen.action.CREATION_COMPTE_ECHEC";
    public static final String ADD_AMI_OK = "com.Elberen.action.ADD_AMI_OK";
    public static final String ADD_AMI_ERREUR = "com.Elberen.action.ADD_AMI_ERREUR";
    public static final String ATTENTE_ADV = "com.Elberen.action.ATTENTE_ADV";
    public static final String TROUVE_ADV = "com.Elberen.action.TROUVE_ADV";
    public static final String AMIS_CONNECTE = "com.Elberen.action.AMIS_CONNECTE";
    public static final String MDP_FORGET_OK = "com.Elberen.action.MDP_FORGET_OK";
    public static final String MDP_FORGET_ERREUR = "com.Elberen.action.MDP_FORGET_ERREUR";
    public static final String PROPOSITION_PARTIE = "com.Elberen.action.PROPOSITION_PARTIE";
    public static final String PROPOSITION_PARTIE_RAPIDE = "com.Elberen.action.PROPOSITION_PARTIE_RAPIDE";
    public static final String JEU_AMIS_OK = "com.Elberen.action.JEU_AMIS_OK";
    public static final String JEU_AMIS_REFUSE = "com.Elberen.action.JEU_AMIS_REFUSE";
    public static final String JEU_AMIS_REFUSE_JOUE_DEJA = "com.Elberen.action.JEU_AMIS_REFUSE_JOUE_DEJA";

    /**
     * Two friend-request actions: one for a request arriving from another player, one confirming
     * that our own request went out.
     */
    public static final String ADD_AMI_DEMANDE = "com.Elberen.action.ADD_AMI_DEMANDE";
    public static final String ADD_AMI_DEMANDE_SEND = "com.Elberen.action.ADD_AMI_DEMANDE_SEND";

    /**
     * Remembered pseudo and password, created only when afficherFormulaireLogIn runs; the Se
     * connecter branch of the form button reads it, and that branch is reachable only after that
     * method has set the button label.
     */
    private Preferences pref;

    /**
     * Overlay parts built by creerMenuConnection and later switched by createMenuServeurOffLine
     * and createMenuConnecte; they stay null until the first overlay is built, so both result
     * methods require creerMenuConnection to have run first.
     */
    private Rectangle etiquette;
    private Text msgRetour;
    private Sprite check;
    private Sprite cancel;
    private ButtonSprite bouton_retour_erreur;
    private ButtonSprite bouton_retour_ok;
    private AnimatedSprite progression;

    // ---------------------------------------------
    // INTERNAL CONSTANTS
    // ---------------------------------------------

    private final int MENU_CONNECTION = 0;
    /**
     * Ids given to the SpriteMenuItems and matched in onMenuItemClicked; together with
     * MENU_CONNECTION they must stay distinct, or one switch case would take another item's
     * touches.
     */
    private final int MENU_CREER_COMPTE = 1;
    private final int MENU_ENTRAINEMENT = 2;
    private final int MENU_PARTIE_RAPIDE = 3;
    private final int MENU_ADD_FRIENDS = 4;
    private final int MENU_PLAY_FRIENDS = 5;

    /**
     * Form button labels. They are also compared with the button's current text in its click
     * listener and in onBackKeyPressed to tell which form is open, so changing one string changes
     * which action a click runs. textButtonJouerAmi is also the prefix stripped from the play
     * button to recover the friend's pseudo.
     */
    private String textButtonAjouterAmi = "Ajouter comme ami";
    private String textButtonCreerCompte = "Créer un compte";
    private String textButtonSeConnecter = "Se connecter";
    private String textButtonJouerAmi = "Jouer contre ";
    private String textButtonMdpLost = "Mot de passe perdu";
    /**
     * Shown in the waiting room in place of the adversary's name during a quick-game search;
     * onBackKeyPressed and the ATTENTE_ADV branch compare the salon text with it.
     */
    private String WaitingAdv = "Recherche...";

    // ---------------------------------------------
    // MAIN MENU ELEMENTS VARIABLES
    // ---------------------------------------------

    private Sprite nomJeu;
    private Sprite Background;

    /**
     * Menu items rebuilt on each createMenuChildScene call; which of them exist depends on whether
     * the player was connected at that call.
     */
    private ScaleMenuItemDecorator connectionMenuItem;
    private ScaleMenuItemDecorator createAccountMenuItem;
    private ScaleMenuItemDecorator entrainementMenuItem;
    private ScaleMenuItemDecorator partieRapideMenuItem;
    private ScaleMenuItemDecorator addFriends;
    private ScaleMenuItemDecorator playFriends;
    /**
     * Sprite button offered over an empty friends list; its touch area is registered only while it
     * is meant to be shown, and unregistered both when it is touched and when the menu is rebuilt.
     */
    private ButtonSprite ajouterFriends;

    /**
     * Replaced by a new MenuScene on each createMenuChildScene; its items are cleared on the
     * update thread when a form opens, and onBackKeyPressed reads a child count of zero as "menu
     * items gone, overlay or panel in front".
     */
    public MenuScene menuChildScene;
    /**
     * Friend chosen from the list; onBackKeyPressed compares the salon's adversary label with it.
     */
    private String pseudoAdv;

    // ---------------------------------------------
    // MAIN MENU FORM VARIABLES
    // ---------------------------------------------

    private EditText pseudoEditText;
    private EditText passwordEditText;
    private EditText mailEditText;
    private TextView mdpForget;
    private TextView erreurTxt;
    /**
     * Waiting-room views: each side has a progress bar that a check icon (player) or cancel icon
     * (adversary) replaces when that side's answer comes in, and textViewDureAttente shows the
     * elapsed search time.
     */
    private TextView textViewSalonJoueur, textViewSalonAdv, textViewDureAttente, textViewAmisVide;
    private ProgressBar progressBarSalonAdversaire, progressBarSalonJoueur;
    private ImageView imageViewCancelAdv, imageViewCheckJoueur;
    private CheckBox checkBoxRememberMe;
    private Button buttonCreerCompte;
    private Button validerJouerAmis;
    private LinearLayout linearLayoutFormulaire;
    private LinearLayout linearLayoutAmis;
    private LinearLayout linearLayoutSalon;

    private ListView listAmis;
    /**
     * Created once over the initial empty mesAmis; later lists go through its addAll in
     * mettreAJourAmisEnLigne.
     */
    private AmisAdapter arrayAdapterAmis;

    private Rectangle connection;
    /**
     * One-second repeating timer built in createScene; only afficherSalon registers it, after
     * clearing all of the scene's update handlers.
     */
    private IUpdateHandler timerSeconde;
    // Time spent in the salon, counted by timerSeconde; afficherSalon starts it again at 0.
    private int min = 0, sec = 0;
    /**
     * Reassigned to each list received with AMIS_CONNECTE; afficherListViewAmis passes it back to
     * mettreAJourAmisEnLigne when the adapter is empty.
     */
    private ArrayList<Amis> mesAmis;

    /**
     * Colour of success text in the overlay and of the Valider button label.
     */
    private Color colorPoliceOK = new Color(0.11f, 0.6f, 0.466f);

    // ---------------------------------------------
    // VARIABLES
    // ---------------------------------------------
    private Receiver recever;

    public MainMenuScene() {
        super();
    }

    @Override
    public SceneManager.SceneType getSceneType() {
        return SceneManager.SceneType.SCENE_MENU;
    }

    @Override
    public void disposeScene() {

    }

    /**
     * Runs once per scene creation. It resets Constantes.vitesse_init, draws the background and
     * title, looks up every view, attaches the listeners and builds the chrono timer. The intro
     * animation is scheduled 0.8 s later and builds the menu and registers the receiver 2 s after
     * that, so no broadcast is received during about the first 2.8 seconds.
     */
    @Override
    public void createScene() {
        Constantes.vitesse_init = 0.7f;
        createBackground();

        // Initialise the form
        linearLayoutFormulaire = activity.findViewById(R.id.linearLayoutFormulaire);
        linearLayoutAmis = activity.findViewById(R.id.linearLayoutAmis);
        linearLayoutSalon = activity.findViewById(R.id.linearLayoutSalon);
        pseudoEditText = activity.findViewById(R.id.EditTextPseudo);
        passwordEditText = activity.findViewById(R.id.EditTextPassword);
        mailEditText = activity.findViewById(R.id.EditTextMail);
        mdpForget = activity.findViewById(R.id.textViewMdpOublie);
        textViewSalonJoueur = activity.findViewById(R.id.TextViewSalonJoueur);
        textViewSalonAdv = activity.findViewById(R.id.TextViewSalonAdversaire);
        progressBarSalonAdversaire = activity.findViewById(R.id.ProgressBarSalonAdversaire);
        progressBarSalonJoueur = activity.findViewById(R.id.ProgressBarSalonJoueur);
        imageViewCancelAdv = activity.findViewById(R.id.ImageViewCancelAdv);
        imageViewCheckJoueur = activity.findViewById(R.id.imageViewCheckJoueur);
        textViewAmisVide = activity.findViewById(R.id.textViewAmisVide);
        textViewDureAttente = activity.findViewById(R.id.textViewDureAttente);
        mdpForget.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                afficherFormulaireMDPoublie();
            }
        });
        checkBoxRememberMe = activity.findViewById(R.id.checkBoxRememberMe);
        buttonCreerCompte = activity.findViewById(R.id.CreeCompte);
        erreurTxt = activity.findViewById(R.id.ErreurTxt);

        listAmis = activity.findViewById(R.id.listAmis);
        validerJouerAmis = activity.findViewById(R.id.buttonValiderJouerAmis);

        // Left edge moved back by half the width to centre it horizontally, and top edge moved up
        // by its height plus 10 from the camera's bottom edge.
        ajouterFriends = new ButtonSprite(Constantes.CAMERA_WIDTH / 2, Constantes.CAMERA_HEIGHT, ressourcesManager.addFriends, vbom);
        ajouterFriends.setX(ajouterFriends.getX() - ajouterFriends.getWidth() / 2f);
        ajouterFriends.setY(ajouterFriends.getY() - ajouterFriends.getHeight() - 10f);
        ajouterFriends.setOnClickListener(new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // Hidden and removed from touch handling before the form opens, so the sprite
                // cannot be touched again through the form.
                ajouterFriends.setVisible(false);
                unregisterTouchArea(ajouterFriends);
                afficherFormulaireAddFriends();
            }
        });
        // Attached once here and hidden; later code only toggles visibility and touch
        // registration.
        attachChild(ajouterFriends);
        ajouterFriends.setVisible(false);

        mesAmis = new ArrayList<>();
        // Initialise l'adapter
        arrayAdapterAmis = new AmisAdapter(activity, mesAmis);

        // Charge la listView d'amis
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listAmis.setAdapter(arrayAdapterAmis);
                arrayAdapterAmis.notifyDataSetChanged();
            }
        });

        listAmis.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {
                Amis amiSelected = arrayAdapterAmis.getItem(pos);

                // Only a friend whose etat is 1 can be challenged; any other value gives a "busy"
                // toast instead of the play button.
                if (amiSelected.getEtat() == 1)
                    afficherButtonValiderAmis(amiSelected.getPseudo());
                else
                    toast(amiSelected.getPseudo() + " est occupé");
            }
        });

        // Shared by the three text fields: swaps the field background between the selected and
        // unselected drawables as focus moves.
        final View.OnFocusChangeListener focusEditText = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.edittextbackgroundselected);
                } else {
                    v.setBackgroundResource(R.drawable.edittextbackgroundunselected);
                }
            }
        };

        pseudoEditText.setOnFocusChangeListener(focusEditText);
        passwordEditText.setOnFocusChangeListener(focusEditText);
        mailEditText.setOnFocusChangeListener(focusEditText);

        buttonCreerCompte.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Keyboard hidden before validation, so error text and the overlay are not
                // covered.
                hideKeyboard(activity, v);

                // The button's current label, set by the afficherFormulaire* methods, decides
                // which of the four actions runs.
                if (buttonCreerCompte.getText().equals(textButtonCreerCompte)) {

                    // Pseudo needs at least 4 characters and password 7 to 10 inclusive: a
                    // 6-character password gives "trop court", 11 gives "trop long", and 7 or 10
                    // pass.
                    if (pseudoEditText.getText().length() <= 3) {
                        erreur_validation_formulaire("Pseudo trop court (4+ caractères).");
                    } else if (passwordEditText.getText().length() <= 6) {
                        erreur_validation_formulaire("Mot de passe trop court (7 - 10 caractères).");
                    } else if (passwordEditText.getText().length() > 10) {
                        erreur_validation_formulaire("Mot de passe trop long (7 - 10 caractères).");
                    } else if (pseudoEditText.getText().length() > 3 && passwordEditText.getText().length() > 6) {
                        // Form hidden and overlay built before the request, so the CREATION_COMPTE
                        // reply has an overlay to update.
                        cacherFormulaire();
                        creerMenuConnection();
                        // Sends pseudo, the password passed through encodage.SHA1, and the mail
                        // text as typed.
                        ressourcesManager.creerCompte(pseudoEditText.getText().toString(), encodage.SHA1(passwordEditText.getText().toString()), mailEditText.getText().toString());
                    }
                } else if (buttonCreerCompte.getText().equals(textButtonSeConnecter)) {
                    if (pseudoEditText.getText().length() <= 3) {
                        erreur_validation_formulaire("Pseudo trop court (4+ caractères).");
                    } else if (passwordEditText.getText().length() <= 6) {
                        erreur_validation_formulaire("Mot de passe trop court (7 - 10 caractères).");
                    } else if (passwordEditText.getText().length() > 10) {
                        erreur_validation_formulaire("Mot de passe trop long (7 - 10 caractères).");
                    } else {
                        // Stores pseudo and password only when the box is ticked; an unticked box
                        // leaves any values stored earlier as they are.
                        if (checkBoxRememberMe.isChecked()) {
                            pref.changesPreferences(pseudoEditText.getText().toString(), passwordEditText.getText().toString());
                        }
                        cacherFormulaire();
                        creerMenuConnection();
                        // The reply arrives as CONNECTION_OK or CONNECTION_ECHEC at the Receiver.
                        ressourcesManager.connectServeur(pseudoEditText.getText().toString(), encodage.SHA1(passwordEditText.getText().toString()));
                    }
                } else if (buttonCreerCompte.getText().equals(textButtonAjouterAmi)) {
                    // Friend pseudo must have at least 4 characters and differ from the player's
                    // own pseudo; the reply comes as ADD_AMI_OK, ADD_AMI_ERREUR or
                    // ADD_AMI_DEMANDE_SEND.
                    if (pseudoEditText.getText().length() <= 3) {
                        erreur_validation_formulaire("Pseudo trop court.");
                    } else if (pseudoEditText.getText().toString().equals(ressourcesManager.getPseudo())) {
                        erreur_validation_formulaire("Pseudo incorrect.");
                    } else {
                        cacherFormulaire();
                        creerMenuConnection();
                        sendMessage(new Message(Message.ADD_FRIENDS, pseudoEditText.getText().toString()));
                    }
                } else if (buttonCreerCompte.getText().equals(textButtonMdpLost)) {
                    // Mail only needs to contain an '@' and a '.' anywhere, so "a.b@c" passes and
                    // "ab@c" is refused.
                    if (mailEditText.getText().toString().contains("@") && mailEditText.getText().toString().contains(".")) {
                        cacherFormulaire();
                        creerMenuConnection();
                        ressourcesManager.mdpPerdu(mailEditText.getText().toString());
                    } else {
                        erreur_validation_formulaire("Mail incorrect.");
                    }
                }
            }
        });

        // ---------------------------------------------
        // TIMER TO IMPLEMENT CHRONO
        // ---------------------------------------------
        timerSeconde = new TimerHandler(1f, true, new ITimerCallback() {
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler) {
                // Counts seconds and carries into minutes at 60: after 61 ticks min is 1 and sec
                // is 1. The label shows sec without padding, e.g. "1min 1s".
                sec++;
                if (sec == 60) {
                    sec = 0;
                    min++;
                }
                // The timer fires on the engine's update thread, so the label change is posted to
                // the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textViewDureAttente.setText("Recherche adv ... (" + min + "min " + sec + "s)");
                    }
                });
            }
        });

        validerJouerAmis.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Recovers the friend's pseudo by removing the "Jouer contre " prefix that
                // afficherButtonValiderAmis put on the label.
                pseudoAdv = validerJouerAmis.getText().toString().replace(textButtonJouerAmi, "");
                ressourcesManager.setPseudoAdv(pseudoAdv);
                cacherFormulaire();
                // The salon is shown with the friend's name before JEU_AMIS is sent; the refusal
                // broadcasts then change the adversary side of that salon.
                afficherSalon(ressourcesManager.getPseudo(), pseudoAdv);
                sendMessage(new Message(Message.JEU_AMIS, pseudoAdv));
            }
        });

        // Repeating timer that unregisters itself on its first tick, so the intro runs once, 0.8 s
        // after creation.
        this.registerUpdateHandler(new TimerHandler(0.8f, true, new ITimerCallback() {
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler) {
                createAnimationDebut();
                MainMenuScene.this.unregisterUpdateHandler(pTimerHandler);
            }
        }));
    }

    /**
     * An IOException is printed and swallowed: the caller gets no sign of failure, and any panel
     * it has already shown stays on screen.
     */
    public void sendMessage(final Message message) {
        try {
            ressourcesManager.sendMessage(message);
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the message under the form and leaves the form open with its input untouched.
     */
    protected void erreur_validation_formulaire(String msg) {
        erreurTxt.setVisibility(View.VISIBLE);
        erreurTxt.setText(msg);
    }

    /**
     * Called once from createAnimationDebut; lancerPartie, lancerEntrainement and veutQuitter
     * unregister it again.
     */
    private void createRecever() {
        recever = new Receiver();
        IntentFilter itf = new IntentFilter(CONNECTION_OK);
        itf.addAction(CONNECTION_ECHEC);
        itf.addAction(CONNECTION_LOST);
        itf.addAction(ATTENTE_ADV);
        itf.addAction(TROUVE_ADV);
        itf.addAction(CREATION_COMPTE_OK);
        itf.addAction(CREATION_COMPTE_ECHEC);
        itf.addAction(SERVEUR_OFF_LINE);
        itf.addAction(ADD_AMI_OK);
        itf.addAction(ADD_AMI_ERREUR);
        itf.addAction(AMIS_CONNECTE);
        itf.addAction(MDP_FORGET_OK);
        itf.addAction(MDP_FORGET_ERREUR);
        itf.addAction(PROPOSITION_PARTIE);
        itf.addAction(JEU_AMIS_OK);
        itf.addAction(JEU_AMIS_REFUSE);
        itf.addAction(JEU_AMIS_REFUSE_JOUE_DEJA);
        itf.addAction(ADD_AMI_DEMANDE);
        itf.addAction(ADD_AMI_DEMANDE_SEND);
        itf.addAction(PROPOSITION_PARTIE_RAPIDE);
        // From API 33 the exported flag is passed, and RECEIVER_NOT_EXPORTED keeps broadcasts from
        // other apps from reaching this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(recever, itf, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(recever, itf);
        }
    }

    /**
     * Picks the first visible state in this order: form, friends list, waiting room, then the bare
     * menu or overlay. Each branch either steps back one panel or asks to quit.
     */
    @Override
    public void onBackKeyPressed() {


        if (linearLayoutFormulaire.getVisibility() == View.VISIBLE) {
            // From the password-reset form, back returns to the login form without a fade; from
            // any other form it closes and rebuilds the menu.
            if (buttonCreerCompte.getText().equals(textButtonMdpLost)) {
                afficherFormulaireLogIn(false);
            } else {
                cacherFormulaire();
                createMenuChildScene();
            }
        } else if (linearLayoutAmis.getVisibility() == View.VISIBLE) {
            linearLayoutAmis.setVisibility(View.GONE);
            createMenuChildScene();
        } else if (linearLayoutSalon.getVisibility() == View.VISIBLE) {

            // While the adversary's progress bar shows, no answer has come: whether it shows the
            // search text or the chosen friend's name, the server is sent RETOUR_MENU and the menu
            // comes back.
            if (progressBarSalonAdversaire.getVisibility() == View.VISIBLE) {
                if (textViewSalonAdv.getText().equals(WaitingAdv)) {
                    sendMessage(new Message(Message.RETOUR_MENU));
                    partieRapideRefusee();
                } else if (textViewSalonAdv.getText().equals(pseudoAdv)) {
                    sendMessage(new Message(Message.RETOUR_MENU));
                    partieRapideRefusee();
                }

            } else if (imageViewCancelAdv.getVisibility() == View.VISIBLE) {
                linearLayoutSalon.setVisibility(View.GONE);
                linearLayoutAmis.setVisibility(View.GONE);
                createMenuChildScene();
            }

        } else if (linearLayoutAmis.getVisibility() == View.GONE) {
            // A menu with no children means its items were cleared for the overlay; back closes
            // the overlay only once a result message shows, and does nothing while the request is
            // still pending.
            if (menuChildScene != null && menuChildScene.getChildCount() <= 0) {
                if (msgRetour.isVisible()) {
                    fermerMenuConnection();
                    createMenuChildScene();
                }
            } else {
                // Connected players get a dialog that sends DECONNEXION; others get one that quits
                // the app.
                if (!ressourcesManager.isConnected()) {
                    veutQuitter(false);
                } else {
                    veutQuitter(true);
                }
            }
        }

    }

    // ---------------------------------------------
    // CUSTOM METHODS
    // ---------------------------------------------

    private void createBackground() {

        // Subclassed so that dithering is turned on each time the background draws.
        Background = new Sprite(0, 0, ressourcesManager.menu_background, vbom) {
            @Override
            protected void preDraw(GLState pGLState, Camera pCamera) {
                super.preDraw(pGLState, pCamera);
                pGLState.enableDither();
            }
        };
        // Placed at the camera centre and shifted by half its size; createAnimationDebut later
        // slides it up.
        nomJeu = new Sprite(Constantes.CAMERA_WIDTH / 2, Constantes.CAMERA_HEIGHT / 2, ressourcesManager.nom_jeu, ressourcesManager.vbom);
        nomJeu.setX(nomJeu.getX() - nomJeu.getWidth() / 2);
        nomJeu.setY(nomJeu.getY() - nomJeu.getHeight() / 2);

        attachChild(Background);
        attachChild(nomJeu);
    }

    /**
     * Builds a fresh MenuScene each call. Connected players get quick game, play with friends, add
     * friends and training; others get connection, account creation and training. It also hides
     * and unregisters ajouterFriends so the sprite cannot sit over the menu.
     */
    private void createMenuChildScene() {
        menuChildScene = new MenuScene(camera);

        this.unregisterTouchArea(ajouterFriends);
        ajouterFriends.setVisible(false);

        if (ressourcesManager.isConnected()) {
            // Sent each time the connected menu is built; the friends list comes back as
            // AMIS_CONNECTE.
            sendMessage(new Message(Message.GET_FRIENDS));

            partieRapideMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_PARTIE_RAPIDE, ressourcesManager.play_region, vbom), 1.2f, 1);
            addFriends = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_ADD_FRIENDS, ressourcesManager.addFriends, vbom), 1.2f, 1);
            playFriends = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_PLAY_FRIENDS, ressourcesManager.playFriends, vbom), 1.2f, 1);
            entrainementMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_ENTRAINEMENT, ressourcesManager.entrainement, vbom), 1.2f, 1);

            menuChildScene.addMenuItem(partieRapideMenuItem);
            menuChildScene.addMenuItem(playFriends);
            menuChildScene.addMenuItem(addFriends);
            menuChildScene.addMenuItem(entrainementMenuItem);

            // buildAnimations lays the items out, so the Y values must be set after it or they
            // would be overwritten.
            menuChildScene.buildAnimations();

            // Items start at CAMERA_HEIGHT / 2.4 and are 105 apart: for a height of 720 that gives
            // 300, 405, 510 and 615.
            partieRapideMenuItem.setY((Constantes.CAMERA_HEIGHT / 2.4f));
            playFriends.setY(partieRapideMenuItem.getY() + 105);
            addFriends.setY(playFriends.getY() + 105);
            entrainementMenuItem.setY(addFriends.getY() + 105);

        } else {
            connectionMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_CONNECTION, ressourcesManager.connection, vbom), 1.2f, 1);
            createAccountMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_CREER_COMPTE, ressourcesManager.createAccount, vbom), 1.2f, 1);
            entrainementMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_ENTRAINEMENT, ressourcesManager.entrainement, vbom), 1.2f, 1);

            menuChildScene.addMenuItem(connectionMenuItem);
            menuChildScene.addMenuItem(createAccountMenuItem);
            menuChildScene.addMenuItem(entrainementMenuItem);

            menuChildScene.buildAnimations();

            connectionMenuItem.setY((Constantes.CAMERA_HEIGHT / 2.4f));
            createAccountMenuItem.setY(connectionMenuItem.getY() + 105);
            entrainementMenuItem.setY(createAccountMenuItem.getY() + 105);

        }
        // Background off so the sprite background and title behind stay visible.
        menuChildScene.setBackgroundEnabled(false);
        menuChildScene.setOnMenuItemClickListener(this);
        setChildScene(menuChildScene);
    }

    @Override
    public boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY) {
        switch (pMenuItem.getID()) {
            case MENU_CONNECTION:
                this.engine.runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        menuChildScene.clearMenuItems();

                    }
                });
                afficherFormulaireLogIn(true);
                return true;
            case MENU_CREER_COMPTE:
                this.engine.runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        menuChildScene.clearMenuItems();
                    }
                });
                afficherFormulaireCreateAccount();
                return true;
            case MENU_ENTRAINEMENT:
                // No clearing here: lancerEntrainement detaches the whole menu before loading the
                // training scene.
                lancerEntrainement();
                return true;
            case MENU_PARTIE_RAPIDE:
                // lancerRecherchePartieRapide clears the items itself after sending its request.
                lancerRecherchePartieRapide();
                return true;
            case MENU_ADD_FRIENDS:
                this.engine.runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        menuChildScene.clearMenuItems();
                    }
                });
                afficherFormulaireAddFriends();
                return true;
            case MENU_PLAY_FRIENDS:
                this.engine.runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        menuChildScene.clearMenuItems();
                    }
                });
                afficherListViewAmis();
                return true;
            default:
                return false;
        }
    }

    /**
     * Builds the waiting overlay: a 60% opaque black full-screen rectangle with a phone sprite, a
     * world sprite and an animated loader between them. A hidden result label with check and
     * cancel icons, and two hidden buttons, wait for the reply to show them. The result methods
     * only toggle these parts, and fermerMenuConnection removes the whole rectangle.
     */
    private void creerMenuConnection() {
        connection = new Rectangle(0, 0, Constantes.CAMERA_WIDTH, Constantes.CAMERA_HEIGHT, ressourcesManager.vbom);
        connection.setColor(Color.BLACK);
        connection.setAlpha(0.6f);

        Sprite mobile = new Sprite(300, 200, ressourcesManager.mobile, ressourcesManager.vbom);
        Sprite world = new Sprite(Constantes.CAMERA_WIDTH - 300, 200, ressourcesManager.world, ressourcesManager.vbom);

        // Shifted left by its own width so its right edge ends 300 from the camera's right side.
        world.setX(world.getX() - world.getWidth());

        // Placed just right of the phone sprite; the result methods stop its animation.
        progression = new AnimatedSprite(300 + mobile.getWidth(), 240, ressourcesManager.load, vbom);

        progression.animate(500);

        connection.attachChild(progression);

        // Check and cancel share one position; createMenuConnecte shows the check and
        // createMenuServeurOffLine shows the cancel.
        check = new Sprite(Constantes.CAMERA_WIDTH - 250, 200, ressourcesManager.done, ressourcesManager.vbom);
        cancel = new Sprite(Constantes.CAMERA_WIDTH - 250, 200, ressourcesManager.button_cancel, ressourcesManager.vbom);

        check.setVisible(false);
        cancel.setVisible(false);

        connection.attachChild(cancel);
        connection.attachChild(check);
        connection.attachChild(mobile);
        connection.attachChild(world);

        // Outer rectangle 10 wider and 10 taller than the inner one placed at (5, 5), which leaves
        // a 5-unit black border on every side.
        etiquette = new Rectangle(195, 345, Constantes.CAMERA_WIDTH * 2 / 3 + 10, 210, vbom);
        Rectangle contour = new Rectangle(5, 5, Constantes.CAMERA_WIDTH * 2 / 3, 200, vbom);
        contour.setColor(0.19f, 0.329f, 0.498f);
        etiquette.setColor(Color.BLACK);
        etiquette.attachChild(contour);
        etiquette.setVisible(false);

        // AndEngine sizes a Text's buffer from its initial string, so this long placeholder sets
        // how many characters later setText calls can hold.
        msgRetour = new Text(0, 0, ressourcesManager.font_menu, "attention les yeux ca doit etre super long caaaa...", ressourcesManager.vbom);
        msgRetour.setVisible(false);

        etiquette.attachChild(msgRetour);

        connection.attachChild(etiquette);


        // Both buttons sit at y 570, centred by moving them left by half their width. Each closes
        // the overlay and rebuilds the menu, which reflects the current connection state.
        bouton_retour_erreur = new ButtonSprite(Constantes.CAMERA_WIDTH / 2, 570, ressourcesManager.bouton_retour_erreur, vbom);
        bouton_retour_erreur.setOnClickListener(new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                fermerMenuConnection();
                createMenuChildScene();
                pButtonSprite.setVisible(false);
            }
        });
        bouton_retour_erreur.setX(bouton_retour_erreur.getX() - (bouton_retour_erreur.getWidth() / 2));
        Text msgBoutonRetourErreur = new Text(0, 0, ressourcesManager.font_menu, "Retour", vbom);
        bouton_retour_erreur.attachChild(msgBoutonRetourErreur);
        msgBoutonRetourErreur.setColor(Color.RED);
        centrerTextDansSprite(msgBoutonRetourErreur, bouton_retour_erreur);


        bouton_retour_ok = new ButtonSprite(Constantes.CAMERA_WIDTH / 2, 570, ressourcesManager.bouton_retour_ok, vbom);
        bouton_retour_ok.setOnClickListener(new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                fermerMenuConnection();
                createMenuChildScene();
                pButtonSprite.setVisible(false);
            }
        });
        bouton_retour_ok.setX(bouton_retour_ok.getX() - (bouton_retour_ok.getWidth() / 2));
        Text msgBoutonRetourOK = new Text(0, 0, ressourcesManager.font_menu, "Valider", vbom);
        msgBoutonRetourOK.setColor(colorPoliceOK);
        bouton_retour_ok.attachChild(msgBoutonRetourOK);

        centrerTextDansSprite(msgBoutonRetourOK, bouton_retour_ok);
        bouton_retour_ok.setVisible(false);
        bouton_retour_erreur.setVisible(false);

        connection.attachChild(bouton_retour_erreur);
        connection.attachChild(bouton_retour_ok);

        // Both buttons are registered as touch areas here; fermerMenuConnection unregisters them
        // when the overlay goes.
        this.registerTouchArea(bouton_retour_ok);
        this.registerTouchArea(bouton_retour_erreur);

        attachChild(connection);
    }

    /**
     * Can be called from any thread: the toast is posted to the UI thread and uses the application
     * context.
     */
    public void toast(final String pMessage) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity.getApplicationContext(), pMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Méthode qui affiche message d'erreur si le serveur ne réponds pas
     *
     * @param msgErreur
     */
    private void createMenuServeurOffLine(String msgErreur) {

        etiquette.setVisible(true);
        msgRetour.setVisible(true);
        msgRetour.setColor(Color.RED);
        msgRetour.setText(msgErreur);
        centrerTextDansRect(msgRetour, etiquette);
        cancel.setVisible(true);
        progression.stopAnimation();
        bouton_retour_erreur.setVisible(true);
        bouton_retour_ok.setVisible(false);
    }

    /**
     * Stores the new list and hands it to the adapter. If the friends panel is open with the list
     * hidden and friends arrived, the list is shown again. If no friend arrived and the "no
     * friend" text is showing, the add-friend sprite is offered. The play button is hidden each
     * time, because the friend it named may have changed.
     */
    public void mettreAJourAmisEnLigne(ArrayList<Amis> amis) {
        mesAmis = amis;

        // On ajout la nouvelle liste des amis à l'adapter
        if (mesAmis != null) {
            arrayAdapterAmis.addAll(amis);
        }

        // A non-empty list with the list view hidden makes afficherListViewAmis run again; since
        // the adapter is then no longer empty, that second pass shows the list.
        if (amis.size() > 0 && linearLayoutAmis.getVisibility() == View.VISIBLE && listAmis.getVisibility() == View.GONE) {
            afficherListViewAmis();
        } else if (amis.size() == 0 && linearLayoutAmis.getVisibility() == View.VISIBLE && textViewAmisVide.getVisibility() == View.VISIBLE) {
            ajouterFriends.setVisible(true);
            this.registerTouchArea(ajouterFriends);
        }

        arrayAdapterAmis.notifyDataSetChanged();
        validerJouerAmis.setVisibility(View.GONE);
    }

    /**
     * Success state of the overlay: green text centred, check icon, loader stopped and only the
     * Valider button shown.
     */
    private void createMenuConnecte(String msgValidation) {
        etiquette.setVisible(true);
        msgRetour.setVisible(true);
        msgRetour.setColor(colorPoliceOK);
        msgRetour.setText(msgValidation);
        centrerTextDansRect(msgRetour, etiquette);
        check.setVisible(true);
        progression.stopAnimation();
        bouton_retour_ok.setVisible(true);
        bouton_retour_erreur.setVisible(false);
    }

    /**
     * Unregisters the receiver before loading the game scene. If it was already unregistered,
     * Android throws IllegalArgumentException, which is caught and printed.
     */
    private void lancerPartie() {
        cacherFormulaire();
        try {
            activity.unregisterReceiver(recever);
        } catch (IllegalArgumentException e) {
            System.out.println("e=" + e);
        }
        SceneManager.getInstance().loadGameScene(engine);
    }

    /**
     * Stops listening, tells the server about training only when connected, then detaches the menu
     * and loads the training scene.
     */
    private void lancerEntrainement() {
        activity.unregisterReceiver(recever);
        if (ressourcesManager.isConnected()) {
            sendMessage(new Message(Message.TRAINING));
        }
        detachChild(menuChildScene);
        SceneManager.getInstance().loadTrainingScene(engine);
    }

    /**
     * Runs on the update thread so the overlay is detached between frames; its buttons are
     * unregistered there too. The fields still point at the old overlay parts until the next
     * creerMenuConnection.
     */
    private void fermerMenuConnection() {
        this.engine.runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                detachChild(connection);
                unregisterTouchArea(bouton_retour_ok);
                unregisterTouchArea(bouton_retour_erreur);
            }
        });

    }

    @Override
    public void onSetContentView() {

    }

    /**
     * Shows the login form. It reloads the preferences each time, fills pseudo and password from
     * them and ticks "remember me" when a pseudo is stored. avecFondu is false when coming back
     * from the password-reset form or after a reset mail, so those return without a fade.
     */
    private void afficherFormulaireLogIn(final boolean avecFondu) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {

                linearLayoutFormulaire.setVisibility(View.VISIBLE);
                checkBoxRememberMe.setVisibility(View.VISIBLE);
                pseudoEditText.setVisibility(View.VISIBLE);
                mdpForget.setVisibility(View.VISIBLE);
                passwordEditText.setVisibility(View.VISIBLE);
                mailEditText.setVisibility(View.GONE);
                pref = new Preferences(activity);
                pseudoEditText.setText(pref.pseudo);
                passwordEditText.setText(pref.mdp);
                // An empty stored pseudo leaves the box as it was; only a non-empty one ticks it.
                if (!pref.pseudo.isEmpty()) {
                    checkBoxRememberMe.setChecked(true);
                }
                buttonCreerCompte.setText(textButtonSeConnecter);
                erreurTxt.setVisibility(View.GONE);
                if (avecFondu) {
                    ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(linearLayoutFormulaire, "alpha", 0f, 1f);
                    fadeAnim.setDuration(250);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(fadeAnim);
                    animatorSet.start();
                }
            }
        };
        mHandler.post(myRunnable);
    }

    /**
     * Shows the account form: empties pseudo and password, shows the mail field with the email
     * hint and hides the remember and forgotten-password controls. The label set here routes the
     * next click to account creation.
     */
    public void afficherFormulaireCreateAccount() {
        Handler mHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {

                linearLayoutFormulaire.setVisibility(View.VISIBLE);
                checkBoxRememberMe.setVisibility(View.GONE);
                mailEditText.setVisibility(View.VISIBLE);
                mdpForget.setVisibility(View.GONE);
                mailEditText.setHint(R.string.email);
                buttonCreerCompte.setText(textButtonCreerCompte);
                pseudoEditText.setText("");
                passwordEditText.setText("");
                erreurTxt.setVisibility(View.GONE);
                ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(linearLayoutFormulaire, "alpha", 0f, 1f);
                fadeAnim.setDuration(250);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(fadeAnim);
                animatorSet.start();
            }
        };
        mHandler.post(myRunnable);

    }

    /**
     * Hides all three layout panels at once; unlike the show methods it does not post, so it runs
     * on the calling thread.
     */
    public void cacherFormulaire() {
        linearLayoutFormulaire.setVisibility(View.GONE);
        linearLayoutAmis.setVisibility(View.GONE);
        linearLayoutSalon.setVisibility(View.GONE);
    }

    /**
     * Shows the form again with an error, leaving its fields and button label unchanged, so the
     * next click repeats the same kind of request; used after add-friend and password-reset
     * errors.
     */
    private void afficherDernierFormulaireAvecMessageErreur(final CharSequence msgErreur) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                linearLayoutFormulaire.setVisibility(View.VISIBLE);
                erreurTxt.setVisibility(View.VISIBLE);
                erreurTxt.setText(msgErreur);

                ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(linearLayoutFormulaire, "alpha", 0f, 1f);
                fadeAnim.setDuration(250);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(fadeAnim);
                animatorSet.start();
            }
        };
        mHandler.post(myRunnable);
    }

    /**
     * Sends QUICK_PLAY first, then clears the menu items on the update thread and opens the salon
     * with the search text as adversary.
     */
    private void lancerRecherchePartieRapide() {
        sendMessage(new Message(Message.QUICK_PLAY));

        engine.runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                menuChildScene.clearMenuItems();
            }
        });

        afficherSalon(ressourcesManager.getPseudo(), WaitingAdv);
    }

    /**
     * Password-reset form: only the mail field and the button stay, with a hint without example.
     * It has no fade-in, unlike the other forms.
     */
    private void afficherFormulaireMDPoublie() {
        Handler mHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {

                linearLayoutFormulaire.setVisibility(View.VISIBLE);
                pseudoEditText.setVisibility(View.GONE);
                mailEditText.setVisibility(View.VISIBLE);
                mailEditText.setHint(R.string.emailWithoutHint);
                passwordEditText.setVisibility(View.GONE);
                erreurTxt.setVisibility(View.GONE);
                checkBoxRememberMe.setVisibility(View.GONE);
                buttonCreerCompte.setText(textButtonMdpLost);
                mdpForget.setVisibility(View.GONE);
            }
        };
        mHandler.post(myRunnable);
    }

    /**
     * Reuses the pseudo field for the friend's pseudo, cleared first, and hides the empty-list
     * text that may have led here.
     */
    private void afficherFormulaireAddFriends() {
        Handler mHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {

                linearLayoutFormulaire.setVisibility(View.VISIBLE);
                pseudoEditText.setText("");
                textViewAmisVide.setVisibility(View.GONE);
                passwordEditText.setVisibility(View.GONE);
                mdpForget.setVisibility(View.GONE);
                erreurTxt.setVisibility(View.GONE);
                checkBoxRememberMe.setVisibility(View.GONE);
                buttonCreerCompte.setText(textButtonAjouterAmi);
                ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(linearLayoutFormulaire, "alpha", 0f, 1f);
                fadeAnim.setDuration(250);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(fadeAnim);
                animatorSet.start();

            }
        };
        mHandler.post(myRunnable);
    }

    /**
     * Opens the waiting room: sets both names, shows both progress bars and hides both result
     * icons. It restarts the chrono from 0.
     */
    private void afficherSalon(final String pseudoJoueur, final String pseudoAdv) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                linearLayoutAmis.setVisibility(View.GONE);
                validerJouerAmis.setVisibility(View.GONE);
                linearLayoutSalon.setVisibility(View.VISIBLE);
                textViewSalonJoueur.setText(pseudoJoueur);
                textViewSalonAdv.setText(pseudoAdv);
                progressBarSalonAdversaire.animate();
                progressBarSalonJoueur.animate();
                linearLayoutSalon.setVisibility(View.VISIBLE);
                textViewDureAttente.setText("Recherche adv... ( 0min 00s)");
                min = sec = 0;
                // Clears every update handler on the scene before registering the chrono, so
                // repeated visits never run two chronos at once; any other pending scene timer is
                // dropped too.
                MainMenuScene.this.clearUpdateHandlers();
                MainMenuScene.this.registerUpdateHandler(timerSeconde);
                progressBarSalonAdversaire.setVisibility(View.VISIBLE);
                progressBarSalonJoueur.setVisibility(View.VISIBLE);
                imageViewCancelAdv.setVisibility(View.GONE);
                imageViewCheckJoueur.setVisibility(View.GONE);
                ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(linearLayoutAmis, "alpha", 0f, 1f);
                fadeAnim.setDuration(250);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(fadeAnim);
                animatorSet.start();
            }
        };
        mHandler.post(myRunnable);
    }

    /**
     * Friend refused: the adversary's progress bar is replaced by the cancel icon, which
     * onBackKeyPressed then uses to close the salon locally.
     */
    private void amis_refuse_partie() {
        Handler mHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {

                progressBarSalonAdversaire.clearAnimation();
                progressBarSalonAdversaire.setVisibility(View.GONE);
                imageViewCancelAdv.setVisibility(View.VISIBLE);
            }
        };
        mHandler.post(myRunnable);
    }

    /**
     * Shows the friends panel, either with the list or with a "no friend connected" text when the
     * adapter is empty, and hides the play button and the salon.
     */
    private void afficherListViewAmis() {
        Handler mHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                linearLayoutAmis.setVisibility(View.VISIBLE);
                // With an empty adapter and an empty mesAmis, mettreAJourAmisEnLigne finds the
                // empty text visible and offers the add-friend sprite.
                if (arrayAdapterAmis.isEmpty()) {
                    textViewAmisVide.setText("Aucun ami connecté");
                    textViewAmisVide.setVisibility(View.VISIBLE);
                    listAmis.setVisibility(View.GONE);
                    mettreAJourAmisEnLigne(mesAmis);
                } else {
                    textViewAmisVide.setVisibility(View.GONE);
                    listAmis.setVisibility(View.VISIBLE);
                }

                validerJouerAmis.setVisibility(View.GONE);
                linearLayoutSalon.setVisibility(View.GONE);
                ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(linearLayoutAmis, "alpha", 0f, 1f);
                fadeAnim.setDuration(250);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(fadeAnim);
                animatorSet.start();

            }
        };
        mHandler.post(myRunnable);

    }

    /**
     * Shows the play button labelled with the prefix plus the chosen pseudo; its click listener
     * strips that prefix to get the pseudo back.
     */
    private void afficherButtonValiderAmis(final String pseudo) {

        Handler mHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                validerJouerAmis.setVisibility(View.VISIBLE);
                validerJouerAmis.setText(textButtonJouerAmi + pseudo);
                ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(validerJouerAmis, "alpha", 0f, 1f);
                fadeAnim.setDuration(250);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(fadeAnim);
                animatorSet.start();

            }
        };
        mHandler.post(myRunnable);
    }

    /**
     * Hides the soft keyboard attached to the window of the given view.
     */
    private void hideKeyboard(Context ctx, View v) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Confirmation dialog; "Non" only closes it. "Oui" either sends DECONNEXION when connected or,
     * otherwise, unregisters the receiver, frees the menu textures and ends the process.
     */
    public void veutQuitter(final boolean doitSeDeconnecter) {
        new AlertDialog.Builder(activity)
                .setIcon(R.drawable.feu)
                .setTitle("Voulez-vous quittez ?")
                .setNegativeButton("Non", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .setPositiveButton("Oui", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (doitSeDeconnecter)
                            sendMessage(new Message(Message.DECONNEXION));
                        else {
                            try {
                                // Any exception from unregistering is ignored, so the exit still
                                // happens when the receiver was never registered or is already
                                // gone.
                                activity.unregisterReceiver(recever);
                            } catch (Exception e) {
                            }
                            ressourcesManager.unloadMenuTextures();
                            System.exit(0);
                        }
                    }
                }).create().show();
    }

    /**
     * Slides the title over one second from its current Y to 40 and re-centres its X. A
     * self-removing 2 s timer then builds the menu and registers the receiver exactly once.
     */
    private void createAnimationDebut() {
        nomJeu.registerEntityModifier(new MoveYModifier(1, nomJeu.getY(), 40));
        nomJeu.setX(Constantes.CAMERA_WIDTH / 2 - nomJeu.getWidth() / 2);
        this.registerUpdateHandler(new TimerHandler(2f, true, new ITimerCallback() {
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler) {
                createMenuChildScene();
                createRecever();
                MainMenuScene.this.unregisterUpdateHandler(pTimerHandler);
            }
        }));
    }

    /**
     * Posted to the main looper, so it can be called from any thread; it closes every panel and
     * rebuilds the menu.
     */
    public void partieRapideRefusee() {
        Handler mHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                cacherFormulaire();
                createMenuChildScene();
            }
        };
        mHandler.post(myRunnable);

    }


    /**
     * The adversary accepted: its name replaces the search text and the player's progress bar
     * becomes the check icon. This method does not post, so it changes views on the calling
     * thread.
     */
    public void partieRapideAcceptee(final String pseudoAdv) {
        textViewSalonAdv.setText(pseudoAdv);
        progressBarSalonJoueur.clearAnimation();
        progressBarSalonJoueur.setVisibility(View.GONE);
        imageViewCheckJoueur.setVisibility(View.VISIBLE);
    }

    /**
     * Gives other code the activity this scene draws into.
     */
    public Activity getActivity() {
        return this.activity;
    }

    /**
     * Classe qui permet de recevoir des messages depuis le serveur
     */
    public class Receiver extends BroadcastReceiver {

        /**
         * Last friend-request dialog opened; while it shows, further requests are added to it
         * instead of opening a new one.
         */
        private AlertDialogVeutEtreAmi alertDialAddAmi;

        @Override
        public void onReceive(final Context context, final Intent intent) {

            if (intent.getAction().equals(SERVEUR_OFF_LINE)) {
                createMenuServeurOffLine("Serveur hors ligne.");
            } else if (intent.getAction().equals(CONNECTION_LOST)) {
                cacherFormulaire();
                // Closing and rebuilding the menu happen on the update thread; the rebuilt menu
                // shows the disconnected items if isConnected is now false.
                engine.runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        menuChildScene.closeMenuScene();
                        createMenuChildScene();

                    }
                });
            } else if (intent.getAction().equals(CONNECTION_OK)) {
                fermerMenuConnection();
                createMenuChildScene();
                toast("Connexion réussi");
            } else if (intent.getAction().equals(CONNECTION_ECHEC)) {
                // Only the two known codes change the overlay; any other code leaves it with the
                // loader running.
                final int erreur_connection = intent.getExtras().getInt("erreur_connection");
                if (erreur_connection == Erreurs.USER_UNKNOWN) {
                    createMenuServeurOffLine("Erreur identification.");
                } else if (erreur_connection == Erreurs.ALREADY_CONNECTED) {
                    createMenuServeurOffLine("Compte déjà connecté.");

                }
            } else if (intent.getAction().equals(CREATION_COMPTE_OK)) {
                createMenuConnecte("Création du compte réussi.");

            } else if (intent.getAction().equals(CREATION_COMPTE_ECHEC)) {
                createMenuServeurOffLine("Compte déjà existant.");
            } else if (intent.getAction().equals(ATTENTE_ADV)) {

                // If the adversary label no longer shows the search text, a proposed opponent
                // declined: the player's check is reverted to a running progress bar and the
                // search text comes back.
                if (!textViewSalonAdv.getText().equals(WaitingAdv)) {
                    toast(textViewSalonAdv.getText() + " n'a pas accepté la partie.");
                    imageViewCheckJoueur.setVisibility(View.GONE);
                    progressBarSalonJoueur.setVisibility(View.VISIBLE);
                    progressBarSalonJoueur.animate();
                    textViewSalonAdv.setText(WaitingAdv);
                }

            } else if (intent.getAction().equals(TROUVE_ADV)) {
                cacherFormulaire();
                // cacherFormulaire runs twice on this path, once here and once in lancerPartie,
                // which then unregisters the receiver and loads the game scene.
                lancerPartie();
            } else if (intent.getAction().equals(ADD_AMI_OK)) {
                fermerMenuConnection();
                toast("Ami ajouté");
                cacherFormulaire();
                createMenuChildScene();
            } else if (intent.getAction().equals(ADD_AMI_ERREUR)) {

                fermerMenuConnection();

                // A missing extra gives -1, which falls to the generic "Erreur." message.
                int typeErreur = intent.getIntExtra("typeErreur", -1);

                switch (typeErreur) {
                    case Erreurs.ADD_AMIS_PSEUDO_INEXISTANT:
                        afficherDernierFormulaireAvecMessageErreur("Le pseudo n'existe pas.");
                        break;
                    case Erreurs.ADD_AMIS_DEJA_FRIENDS:
                        afficherDernierFormulaireAvecMessageErreur("Vous avez déjà demandé ce pseudo en ami.");
                        break;

                    default:
                        afficherDernierFormulaireAvecMessageErreur("Erreur.");
                        break;
                }

            } else if (intent.getAction().equals(AMIS_CONNECTE)) {
                // The extra is cast to an ArrayList of Amis; what arrives replaces mesAmis through
                // mettreAJourAmisEnLigne.
                mettreAJourAmisEnLigne((ArrayList<Amis>) intent.getSerializableExtra("amis"));
            } else if (intent.getAction().equals(MDP_FORGET_ERREUR)) {
                fermerMenuConnection();
                afficherDernierFormulaireAvecMessageErreur("Mail inconnu.");
            } else if (intent.getAction().equals(MDP_FORGET_OK)) {
                fermerMenuConnection();
                toast("Un email va vous être envoyé");
                // After the reset mail is sent, the login form returns without a fade.
                afficherFormulaireLogIn(false);
            } else if (intent.getAction().equals(PROPOSITION_PARTIE)) {
                String pseudoAdv = intent.getStringExtra("pseudo");
                new AlertDialogReponse(MainMenuScene.this, activity, pseudoAdv);
            } else if (intent.getAction().equals(JEU_AMIS_REFUSE) || intent.getAction().equals(JEU_AMIS_REFUSE_JOUE_DEJA)) {
                amis_refuse_partie();
            } else if (intent.getAction().equals(ADD_AMI_DEMANDE)) {
                String pseudoAdv = intent.getStringExtra("pseudo");
                // A request arriving while the previous dialog is open is added to that dialog;
                // otherwise a new dialog replaces the stored one.
                if (alertDialAddAmi != null && alertDialAddAmi.isShowing()) {
                    alertDialAddAmi.addNewFriends(pseudoAdv);
                } else {
                    alertDialAddAmi = new AlertDialogVeutEtreAmi(MainMenuScene.this, activity, pseudoAdv);
                }
            } else if (intent.getAction().equals(ADD_AMI_DEMANDE_SEND)) {
                fermerMenuConnection();
                toast("Demande envoyée");
                createMenuChildScene();
            } else if (intent.getAction().equals(PROPOSITION_PARTIE_RAPIDE)) {
                String pseudoAdv = intent.getStringExtra("pseudo");
                // The adversary is stored before the dialog opens, so an answer given in the
                // dialog finds it already set.
                ressourcesManager.setPseudoAdv(pseudoAdv);
                new AlertDialogReponsePartieRapide(MainMenuScene.this, activity, pseudoAdv);
            }
        }


    }

    /**
     * Centres the text in the rectangle's local coordinates: a 500-wide rectangle and a 200-wide
     * text give x = 250 - 100 = 150, and the same is done for the height.
     */
    private void centrerTextDansRect(Text txt, Rectangle rect) {
        float largeurBoutton = rect.getWidth();
        float largeurText = txt.getWidth();
        txt.setX((largeurBoutton / 2) - (largeurText / 2));
        float hauteurBoutton = rect.getHeight();
        float hauteurText = txt.getHeight();
        txt.setY((hauteurBoutton / 2) - (hauteurText / 2));
    }

    /**
     * Centres the text in the sprite's width minus its first 100 units: a 300-wide sprite and an
     * 80-wide text give x = 100 + 100 - 40 = 160. Vertical centring uses the full height.
     */
    private void centrerTextDansSprite(Text txt, Sprite sprite) {
        float largeurBoutton = sprite.getWidth() - 100;
        float largeurText = txt.getWidth();
        txt.setX((largeurBoutton / 2) + 100 - (largeurText / 2));
        float hauteurBoutton = sprite.getHeight();
        float hauteurText = txt.getHeight();
        txt.setY((hauteurBoutton / 2) - (hauteurText / 2));
    }
}
