/*
 * Runs the single-player training game, feeding the block queue from a local random generator
 * instead of the network. It also scores candidate positions: getBullesAccessibles lists bubbles
 * with an empty side or top, placerDansGrille drops a bubble into a column of a grid, and
 * getPoidsGrille sums the same-type region sizes around given bubbles. AnimationFinDePartie
 * removes and explodes one inactive bubble per call.
 */
package Tools;

import com.elberen.scenes.AbstractGameScene;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.util.modifier.ease.EaseLinear;

public class MoteurTraining extends Moteurpere{

	protected static final String NOM = "database_elberen.db";
	protected static final int VERSION = 1;
    private ArrayList<Record> records;
    private Text scoreText;

	public MoteurTraining(final AbstractGameScene trainingScene,Sprite postit, Text scoreText,LinkedList<Integer> blocSuivants,ArrayList<Record> records)
	{
		super();
		this.postit=postit;
		this.records=records;
		this.gameScene=trainingScene;
		this.setFinit(false);
		this.scoreText=scoreText;
		this.blocSuivants=blocSuivants;
		for (int i = 0; i < Constantes.LIGNE; i++) {
			for (int j = 0; j < Constantes.COLONNE; j++) {
				getGrilleJoueur()[i][j]=new Tools.Case("vide");
			}
		}

		this.tirerBlocSuivant(6);
	}


	@Override
	public void tirerBlocSuivant(int nbrBlocATirer){
		super.tirerBlocSuivant(nbrBlocATirer);
		// When the queue falls below 40, 400 random codes from 0 to 9 are appended at once.
		if(blocSuivants.size()<40){
			Random random = new Random();
			for (int i = 0; i < 400; i++) {
				blocSuivants.add(random.nextInt(10));
			}
		}
	}

	public LinkedList<Bulle> getBullesAccessibles(){
		LinkedList<Bulle> bulles = new LinkedList<Bulle>();
		for (int i = 0; i < getGrilleJoueur().length; i++) {
			// Columns are scanned right to left. A bubble with both side neighbours empty is added
			// twice, and the cell above is checked only when neither side was empty.
			for (int j = getGrilleJoueur()[i].length-1; j >=0; j--) {
				if(!getGrilleJoueur()[i][j].getType().equals("vide")){
					boolean ajoute = false;
					if(j+1<getGrilleJoueur()[i].length && getGrilleJoueur()[i][j+1].getType().equals("vide")){
						bulles.add(getGrilleJoueur()[i][j].b);
						ajoute=true;
					}
					if(j-1>=0 && getGrilleJoueur()[i][j-1].getType().equals("vide")){
						bulles.add(getGrilleJoueur()[i][j].b);
						ajoute=true;
					}
					if(!ajoute && i-1>=0 && getGrilleJoueur()[i-1][j].getType().equals("vide"))
						bulles.add(getGrilleJoueur()[i][j].b);
				}
			}
		}
		return bulles;
	}

	private Bulle trouverBulle(int ligne,int col) {
		for (int i = 0; i < mInActiveSprite.size(); i++) {
			if(mInActiveSprite.get(i).col==col && mInActiveSprite.get(i).ligne==ligne){
				return mInActiveSprite.get(i);
			}
		}
		return null;
	}

	public void setPoidsBulles(LinkedList<Bulle> bulleAccessible) {
		for (int i = 0; i < bulleAccessible.size(); i++) {
			// Null entries are skipped; each weight is computed separately, with RazdejaCompte
			// called after each one.
			if(bulleAccessible.get(i)!=null){
					setPoid(bulleAccessible.get(i));
			}
		}
	}
	
	private boolean estBulleActive(int ligne,int col) {
		for (int i = 0; i < mActiveSprite.size(); i++) {
			if(mActiveSprite.get(i).ligne==ligne && mActiveSprite.get(i).col==col)
				return true;
		}
		return false;
	}

	private void setPoid(Bulle bulleACheck) {
		LinkedList<Integer> posADel = new LinkedList<Integer>();
		LinkedList<Integer> posMalusADel = new LinkedList<Integer>();
		bulleACheck.setPoids(voisinAdjacentMemeCouleur(bulleACheck.ligne, bulleACheck.col, posADel, posMalusADel));
		RazdejaCompte();
	}

	
	/**
	 * Scans from the highest row index upward and fills the first empty cell, returning its row,
	 * or -1 when the column has none.
	 */
	public int placerDansGrille(Tools.Case[][] grille,Bulle bulle,int col) {
		for (int i = grille.length-1; i >=0 ; i--) {
			if(grille[i][col].getType().equals("vide")){
				grille[i][col].setType(bulle);
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Marks set by getPoids stay on grille, and a bubble already inside a counted region still
	 * counts itself: two adjacent cells A and B of one type, listed A then B, give 2 + 1 = 3.
	 */
	int getPoidsGrille(Tools.Case[][] grille,LinkedList<Bulle> bulles){
		int poids=0;
		for (int i = 0; i < bulles.size(); i++) {
			poids+=getPoids(grille, bulles.get(i).ligne, bulles.get(i).col);
		}
		return poids;
	}
	/**
	 * Depth-first flood fill over the four neighbours of the same type; marking before recursing
	 * keeps a cell from being counted twice in one walk.
	 */
	private int getPoids(Tools.Case[][] grille,int i, int j) {
		int taille = 1;

		grille[i][j].setEstDejaCompte(true);

		if(i+1 < Constantes.LIGNE && !grille[i+1][j].getEstDejaCompte()){
			if(grille[i+1][j].getType().equals(grille[i][j].getType())){
				taille=taille+getPoids(grille, i+1, j);
			}
		}
		if(i>0 && !grille[i-1][j].getEstDejaCompte()){
			if(grille[i-1][j].getType().equals(grille[i][j].getType())){
				taille=taille+getPoids(grille, i-1, j);
			}
		}
		if(j>0 && !grille[i][j-1].getEstDejaCompte()){
			if(grille[i][j-1].getType().equals(grille[i][j].getType())){
				taille=taille+getPoids(grille, i, j-1);
			}
		}
		if(j+1 < Constantes.COLONNE && !grille[i][j+1].getEstDejaCompte()){
			if(grille[i][j+1].getType().equals(grille[i][j].getType())){
				taille=taille+getPoids(grille, i, j+1);
			}
		}
		return taille;
	}

	public void AnimationFinDePartie() {
		final Bulle b = this.getmInActivePlayer().removeFirst();
		// Shrinks the bubble from full size to zero over 0.4 seconds, then posts its removal from
		// gameScene to the engine's update thread.
		ScaleModifier sm = new ScaleModifier(0.4f,1.0f,0.0f,EaseLinear.getInstance())
		{
			@Override
			protected void onModifierFinished(final IEntity pItem)
			{
				RessourcesManager.getInstance().engine.runOnUpdateThread(new Runnable()
				{
					@Override
					public void run()
					{
						gameScene.detachChild(pItem);
					}
				});
			}
		};
		new Fireworks(b.getType(),b.getX(),b.getY(),false,gameScene);
		b.registerEntityModifier(sm);

	}

}
