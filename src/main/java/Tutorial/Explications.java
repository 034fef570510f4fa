/*
 * Draws a semi-transparent black overlay for the training tutorial and swaps its content through a
 * fixed sequence of explanation screens. createButton builds the first screen; each call to next
 * advances a counter and, through reset, clears the children and builds the fall-down, grid or
 * combo screen on the engine's update thread. The fourth call to next removes the overlay from the
 * scene and calls the training scene's createScene, so the scene passed in must be a
 * TrainingScene.
 */
package Tutorial;

import Tools.BaseScene;
import Tools.Constantes;
import Tools.RessourcesManager;

import com.elberen.scenes.TrainingScene;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.shape.Shape;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

public class Explications extends org.andengine.entity.primitive.Rectangle{

	private Text explications;
	private Text explicationsButton;
	/**
	 * Index of the screen last requested by next; 0 means the button screen built by createButton.
	 */
	private int num_vue = 0;
	private RessourcesManager rm;
	private Sprite ButtonRotate,ButtonGauche,ButtonDroite,ButtonRotateInv;
	private VertexBufferObjectManager vbom;

	public Explications(float pX, float pY, float pWidth, float pHeight,
			VertexBufferObjectManager pVertexBufferObjectManager, RessourcesManager rm) {
		super(pX, pY, pWidth, pHeight, pVertexBufferObjectManager);
		this.rm = rm;
		this.vbom = pVertexBufferObjectManager;
	}
	
	public void createButton(){
		/** CREATION FOND **/
		this.setColor(Color.BLACK);
		this.setAlpha(0.8f);
		/** CREATION TEXTE **/
		explicationsButton = new Text(Constantes.CAMERA_WIDTH/2,Constantes.CAMERA_HEIGHT/2,rm.font_title, "Déplacez vos bulles à l'aide des boutons", vbom);
		// Text is placed by its top-left corner, so subtracting half the width centres it
		// horizontally; the vertical shift centres it and then moves it 100 pixels toward smaller
		// y.
		explicationsButton.setX(explicationsButton.getX()-explicationsButton.getWidth()/2);
		explicationsButton.setY(explicationsButton.getY()-explicationsButton.getHeight()/2-100);
		this.attachChild(explicationsButton);
		
		/** CREATION BOUTONS **/
		ButtonRotateInv = new Sprite(0f,0f,rm.button_Rotate_inv,vbom);
		ButtonDroite = new Sprite(0f,0f,rm.button_Right,vbom);
		ButtonRotate = new Sprite(0f,0f,rm.button_Rotate,vbom);
		ButtonGauche = new Sprite(0f,0f,rm.button_Left,vbom);
		
		// Rotate buttons sit 190 pixels plus a button height above the bottom edge and the move
		// buttons 185 pixels above it, with the left pair at x 60 and the right pair 50 pixels
		// plus a button height from the right edge.
		ButtonRotateInv.setX(Constantes.CAMERA_WIDTH-50-ButtonRotateInv.getHeight());
		ButtonRotateInv.setY(Constantes.CAMERA_HEIGHT-190-ButtonDroite.getHeight());	
		ButtonRotate.setX(60f);
		ButtonRotate.setY(Constantes.CAMERA_HEIGHT-190-ButtonGauche.getHeight());
		ButtonGauche.setX(60f);
		ButtonGauche.setY(Constantes.CAMERA_HEIGHT-185);
		ButtonDroite.setX(Constantes.CAMERA_WIDTH-50-ButtonDroite.getHeight());
		ButtonDroite.setY(Constantes.CAMERA_HEIGHT-185);
		this.attachChild(ButtonRotateInv);
		this.attachChild(ButtonDroite);
		this.attachChild(ButtonGauche);
		this.attachChild(ButtonRotate);
	}
	
	public void createFallDown(){
		this.setColor(Color.BLACK);
		this.setAlpha(0.8f);
		Text explications = new Text(Constantes.CAMERA_WIDTH/2,100,rm.font_title, "Faites rapidement tomber vos blocs", vbom);
		explications.setX(explications.getX()-explications.getWidth()/2);
		// Second line starts 80 pixels below the first and is centred the same way.
		Text explications2 = new Text(Constantes.CAMERA_WIDTH/2,explications.getY()+80,rm.font_title, "en cliquant à l'intérieur de la zone !", vbom);
		explications2.setX(explications2.getX()-explications2.getWidth()/2);
		
		System.out.println("Largeur "+(Constantes.COLONNE*Constantes.CASE_WIDTH_PLY+7f)*2f);
		System.out.println("Hauteur "+Constantes.CAMERA_HEIGHT/2);
		this.attachChild(explications);
		this.attachChild(explications2);
		// Shows the area where a tap drops blocks quickly, placed at the player grid's left margin
		// and half the camera height.
		Sprite zone_descente_rapide = new Sprite(Constantes.MARGE_GAUCHE_PLY,Constantes.CAMERA_HEIGHT/2,RessourcesManager.getInstance().rectangle_zone_descente, vbom);
		this.attachChild(zone_descente_rapide);
	}
	
	private void createGrille(){
		this.setColor(Color.BLACK);
		this.setAlpha(0.8f);//rectangle gris foncé transparent de la grille joueur
		// Player grid background is 7 pixels larger than its cells in each direction, matching the
		// combo screen.
		Shape fondGrille = new Rectangle(Constantes.MARGE_GAUCHE_PLY,Constantes.MARGE_HAUTE, Constantes.CASE_WIDTH_PLY*Constantes.COLONNE+7f, Constantes.LIGNE*Constantes.CASE_HEIGHT_PLY+7f, getVertexBufferObjectManager());
		fondGrille.setColor(0,0,0);
		fondGrille.setAlpha(0.8f);
		this.attachChild(fondGrille);
		/** CREATION DES BULLES INITIALE**/
			Sprite bulle1 = new Sprite(0, 0, rm.bulle_eau, vbom);
			Sprite bulle2 = new Sprite(0, 0, rm.bulle_feu, vbom);
			// Two sample bubbles at the spawn position in neighbouring columns, one cell width
			// apart; the opponent's pair below uses its own cell width and spawn constants.
			bulle1.setPosition(Constantes.POSITION_X_INIT_SPAWN_PLY, Constantes.POSITION_Y_INIT_SPAWN);
			bulle2.setPosition(Constantes.POSITION_X_INIT_SPAWN_PLY+Constantes.CASE_WIDTH_PLY,Constantes.POSITION_Y_INIT_SPAWN);
			this.attachChild(bulle1);
			this.attachChild(bulle2);
			
		//Grille Adversaire
		Shape fondGrilleAdv = new Rectangle(Constantes.MARGE_GAUCHE_ADV,Constantes.MARGE_HAUTE, Constantes.CASE_WIDTH_ADV*Constantes.COLONNE, Constantes.LIGNE*Constantes.CASE_HEIGHT_ADV, getVertexBufferObjectManager());
		fondGrilleAdv.setColor(0,0,0);
		fondGrilleAdv.setAlpha(0.65f);
		this.attachChild(fondGrilleAdv);
		/** CREATION DES BULLES INITIALE**/
		Sprite bulle1Adv = new Sprite(0, 0, rm.bulle_eau_adv, vbom);
		Sprite bulle2Adv = new Sprite(0, 0, rm.bulle_feu_adv, vbom);
		bulle1Adv.setPosition(Constantes.POSITION_X_INIT_SPAWN_ADV, Constantes.POSITION_Y_INIT_SPAWN);
		bulle2Adv.setPosition(Constantes.POSITION_X_INIT_SPAWN_ADV+Constantes.CASE_WIDTH_ADV,Constantes.POSITION_Y_INIT_SPAWN);
		this.attachChild(bulle1Adv);
		this.attachChild(bulle2Adv);
		
		Text votreGrille = new Text(Constantes.MARGE_GAUCHE_PLY,Constantes.CAMERA_HEIGHT/2,rm.font_title, "Votre grille", vbom);
		// Centres the label across the grid width and vertically on half the camera height.
		votreGrille.setX(votreGrille.getX()+(Constantes.LARGEUR_GRILLE_PLY-votreGrille.getWidth())/2);
		votreGrille.setY(votreGrille.getY()-votreGrille.getHeight()/2);
		this.attachChild(votreGrille);
		Text advGrille = new Text(Constantes.MARGE_GAUCHE_ADV,Constantes.CAMERA_HEIGHT/2,rm.font_title, "Adversaire", vbom);
		advGrille.setX(advGrille.getX()+(Constantes.LARGEUR_GRILLE_ADV-advGrille.getWidth())/2);
		advGrille.setY(advGrille.getY()-advGrille.getHeight()/2);
		this.attachChild(advGrille);
	}

	protected void createExplicationsCombos() {
		this.setColor(Color.BLACK);
		this.setAlpha(0.8f);
		Shape fondGrille = new Rectangle(Constantes.MARGE_GAUCHE_PLY,Constantes.MARGE_HAUTE, Constantes.COLONNE*Constantes.CASE_WIDTH_PLY+7f, Constantes.LIGNE*Constantes.CASE_HEIGHT_PLY+7f, getVertexBufferObjectManager());
		fondGrille.setColor(Color.BLACK);
		this.attachChild(fondGrille);
		
		AnimatedSprite combo = new AnimatedSprite(Constantes.MARGE_GAUCHE_PLY, Constantes.MARGE_HAUTE, rm.combo, vbom);
		// Each frame of the combo animation lasts 700 milliseconds and the animation loops.
		combo.animate(700);
		this.attachChild(combo);
		
		Text explications = new Text(Constantes.CAMERA_WIDTH/2,100,rm.font_title, "Réalisez des combos", vbom);
		explications.setX(explications.getX()-explications.getWidth()/2);
		Text explications2 = new Text(Constantes.CAMERA_WIDTH/2,explications.getY()+80,rm.font_title, "pour envoyer un maximum de malus !", vbom);
		explications2.setX(explications2.getX()-explications2.getWidth()/2);
		this.attachChild(explications);
		this.attachChild(explications2);
	}

	public void hide(final BaseScene bs) {
		// Scene graph changes are queued onto the engine's update thread so they happen between
		// frames; the cast throws if bs is not a TrainingScene.
		RessourcesManager.getInstance().engine.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				Explications.this.detachChildren();
				bs.detachChild(Explications.this);
				((TrainingScene)bs).createScene();
			}
		});
	}
	
	public void next(BaseScene bs) {
		// Example: from 0 the first call shows the fall-down screen, the second the grid, the
		// third the combos and the fourth hides the overlay; from the fifth call on no case
		// matches and nothing changes.
		num_vue++;
		switch (num_vue) {
		case 1:
			reset(0);
			break;
		case 2:
			reset(1);
			break;
		case 3:
			reset(2);
			break;
		case 4:
			hide(bs);
			break;
		}
	}

	public void reset(final int numVue) {
		// Each branch detaches the current children before building, so only one screen's entities
		// are attached; values other than 0, 1 and 2 leave the overlay unchanged.
		RessourcesManager.getInstance().engine.runOnUpdateThread(new Runnable() {
		@Override
		public void run() {
			if(numVue == 0){
				Explications.this.detachChildren();
				Explications.this.createFallDown();
							}
			if(numVue == 1){
				Explications.this.detachChildren();
				Explications.this.createGrille();
							}
			if(numVue == 2){
				Explications.this.detachChildren();
				Explications.this.createExplicationsCombos();
							}
			}
		});
	}
}
