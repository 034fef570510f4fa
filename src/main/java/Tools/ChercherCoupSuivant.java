/*
 * Plays the computer's next move step by step in the training scene. chercherChemin runs only
 * while the engine is in the normal state. It tries each column and orientation of the active pair
 * on fresh copies of the grid and scores each result with the engine's grid weight. It then either
 * performs one pending rotation, steps one column toward the chosen column, or drops the pair
 * fast. Pending rotations are kept in needRotation between calls. Each call re-registers the
 * scene's computer timer, so the move unfolds over successive ticks.
 */
package Tools;

import com.elberen.scenes.TrainingScene;

import java.util.ArrayList;
import java.util.LinkedList;

public class ChercherCoupSuivant {
	private Bulle bulleAMove;
	private Bulle bulleToGo;
	private LinkedList<Bulle> mTroisProchainsSprite = new LinkedList<Bulle>();
	private LinkedList<Bulle> bulleAccessible = new LinkedList<Bulle>();
	/**
	 * Movement codes for move(): 0 drops the pair fast, 1 moves it left, and 2 moves it right.
	 */
	private int BA = 0;
	private int GAUCHE = 1;
	private int DROITE = 2;
	private CalculPoint Point = new CalculPoint();
	private MoteurIA moteur;
	private TrainingScene trainingScene;
	private Case[][] grilleJoueur;
	private LinkedList<Bulle> mActiveSprite;
	private LinkedList<Bulle> mInActivePlayer;
	/**
	 * Pending rotation steps. A value of 3 is carried out as a single turn in the opposite
	 * direction; values of 1 and 2 count down by one per call.
	 */
	private int needRotation;
	
	public ChercherCoupSuivant(TrainingScene trainingScene, MoteurIA moteur){
		this.moteur =  moteur;
		this.trainingScene = trainingScene;
		// clone on a two-dimensional array copies only the outer array, so the row arrays and
		// their cells are still shared with the engine. The search itself only places bulles into
		// copies made by copy().
		grilleJoueur = moteur.getGrilleJoueur().clone();
		mActiveSprite = moteur.getmActiveSprite();
		mInActivePlayer = moteur.getmInActivePlayer();
		needRotation = 0;
	}
	
	
	public void chercherChemin(){
		if (moteur.getmState() == Constantes.STATE_NORMAL){
			int resI;
			
			// A new search runs only when no rotation is pending. Otherwise this call just
			// continues the rotation.
			if (needRotation == 0)
			{
				resI = chercherMeilleurConf(copy(grilleJoueur), mActiveSprite.get(0), mActiveSprite.get(1));
				if (resI == -1)
					move(BA);
				else
				{
					// chercherMeilleurConf sets needRotation as a side effect, so it is read right
					// after the search. Rotations go first, and a later call with needRotation
					// back at 0 searches again for the pair in its new orientation and steps
					// sideways.
					if (needRotation != 0)
					{
						rotate();
					}
					else 
						moveTo(resI);
				}
			}
			else
				rotate();
		}
		// The timer is registered again even when the state is not normal, so the next step still
		// gets scheduled.
		trainingScene.registerUpdateHandler(trainingScene.timerJeuOrdi);
	}
	
	private ArrayList<Case[][]> ajouterMeilleurConf(int num, Case[][] cases, int profondeur) {
		int max = 0;
		int maxH = 0;
		ArrayList<Case[][]> resultat = new ArrayList<Case[][]>();
		Case[][] res = null;
		
		if (profondeur != 3)
		{
			switch (num) {
				case 0 : 
							for (int i = 0; i < cases[0].length - 1; i++)// les bulles ne pivote pas
							{
								Case[][] temp = copy(cases);
								int h1 = moteur.placerDansGrille(temp, mTroisProchainsSprite.get(profondeur * 2), i);
								int h2 = moteur.placerDansGrille(temp, mTroisProchainsSprite.get(profondeur * 2 + 1), i + 1);
								int poids = moteur.getPoidsGrille(temp, mInActivePlayer);
								if (poids > max || (poids == max && maxH < h1 + h2))
								{
									res = copy(temp);
									max = poids;
									maxH = h1+h2;
								}
							}
							resultat.add(res);
							// bulle est à l'horizontale, on choisit donc entre doite ou gauche
							resultat.addAll(ajouterMeilleurConf (1, cases, profondeur));
							break;
				case 1 : 
							for (int i = 0; i < cases[0].length; i++)// pivote de 90°
							{
								Case[][] temp = copy(cases);
								int h1 = moteur.placerDansGrille(temp, mTroisProchainsSprite.get(profondeur * 2), i);
								int h2 = moteur.placerDansGrille(temp, mTroisProchainsSprite.get(profondeur * 2 + 1), i);
								int poids = moteur.getPoidsGrille(temp, mInActivePlayer);
								if (poids > max || (poids == max && maxH < h1 + h2))
								{
									res = copy(temp);
									max = poids;
									maxH = h1+h2;
									if (mActiveSprite.get(0).getOrientation() == 1)
										needRotation = 1;
								}
							}
							// bulle est à vertical, l'une au dessus de l'autre
							resultat.add(res);
							resultat.addAll(ajouterMeilleurConf (2, cases, profondeur));
							break;
				case 2 : 
							for (int i = 0; i < cases[0].length; i++)//pivote de 270° et termine à gauche
							{
								Case[][] temp = copy(cases);
								int h1 = moteur.placerDansGrille(temp, mTroisProchainsSprite.get(profondeur * 2 + 1), i);
								int h2 = moteur.placerDansGrille(temp, mTroisProchainsSprite.get(profondeur * 2), i);
								int poids = moteur.getPoidsGrille(temp, mInActivePlayer);
								if (poids > max || (poids == max && maxH < h1 + h2))
								{
									res = copy(temp);
									max = poids;
									maxH = h1+h2;
									if (mActiveSprite.get(0).getOrientation() == 1)
										needRotation = 3;
								}
							}
							resultat.add(res);
							resultat.addAll(ajouterMeilleurConf (3, cases, profondeur));
							break;
				case 3 : 
							for (int i = 0; i < cases[0].length - 1; i++)//pivote de 180° et termine à gauche
							{
								Case[][] temp = copy(cases);
								int h1 = moteur.placerDansGrille(temp, mTroisProchainsSprite.get(profondeur * 2), i + 1);
								int h2 = moteur.placerDansGrille(temp, mTroisProchainsSprite.get(profondeur * 2 + 1), i);
								int poids = moteur.getPoidsGrille(temp, mInActivePlayer);
								if (poids > max || (poids == max && maxH < h1 + h2))
								{
									res = copy(temp);
									max = poids;
									maxH = h1+h2;
									if (mActiveSprite.get(0).getOrientation() == 1)
										needRotation = 2;
								}
							}
							resultat.add(res);
							resultat.addAll(ajouterMeilleurConf (0, cases, profondeur + 1));
							break;
			}
		}
		
		return resultat;
	}

	//renvoie le i qui permet de placer la piece au meilleur endroit
	private int chercherMeilleurConf(Case[][] res, Bulle b1, Bulle b2) {
		// Side-by-side layouts stop at width-2 so the i+1 placement fits. Higher weight wins, then
		// higher h1+h2, and a full tie keeps the earlier orientation. If nothing scores above 0,
		// column 0 is returned.
		int resI = 0;
		// The four passes try, in order: side by side with b1 on the left, vertical with b1 placed
		// first, vertical with b2 placed first, and side by side with b1 on the right. Every trial
		// starts from a fresh copy of grilleJoueur. For example, a 6-column grid gives 5+6+6+5 =
		// 22 trials.
		int max = 0;
		int maxH = 0;
		int poids;
		for (int i = 0; i < grilleJoueur[0].length - 1; i++)// les bulles ne pivote pas
		{
			Case[][] temp = copy(grilleJoueur);
			int h1 = moteur.placerDansGrille(temp, b1, i);
			int h2 = moteur.placerDansGrille(temp, b2, i + 1);
			poids = moteur.getPoidsGrille(temp, mInActivePlayer);
			if (poids > max || (poids == max && maxH < h1 + h2))
			{
				resI = i;
				res = copy(temp);
				max = poids;
				maxH = h1+h2;
			}
		}

		for (int i = 0; i < grilleJoueur[0].length; i++)// pivote de 90°
		{
			Case[][] temp = copy(grilleJoueur);
			int h1 = moteur.placerDansGrille(temp, b1, i);
			int h2 = moteur.placerDansGrille(temp, b2, i);
			poids = moteur.getPoidsGrille(temp, mInActivePlayer);
			if (poids > max || (poids == max && maxH < h1 + h2))
			{
				resI = i;
				res = copy(temp);
				max = poids;
				maxH = h1+h2;
				// A rotation is only recorded when the active pair is in orientation 1. From any
				// other orientation the pair is moved as it stands.
				if (mActiveSprite.get(0).getOrientation() == 1)
					needRotation = 1;
			}
		}

		for (int i = 0; i < grilleJoueur[0].length; i++)//pivote de 270° et termine à gauche
		{
			Case[][] temp = copy(grilleJoueur);
			int h1 = moteur.placerDansGrille(temp, b2, i);
			int h2 = moteur.placerDansGrille(temp, b1, i);
			poids = moteur.getPoidsGrille(temp, mInActivePlayer);
			if (poids > max || (poids == max && maxH < h1 + h2))
			{
				resI = i;
				res = copy(temp);
				max = poids;
				maxH = h1+h2;
				if (mActiveSprite.get(0).getOrientation() == 1)
					needRotation = 3;
			}
		}
		// resI stores i, the column of the left bulle (b2 in this layout). This matches moveTo,
		// which aligns the leftmost bulle of the pair.
		for (int i = 0; i < grilleJoueur[0].length - 1; i++)//pivote de 180° et termine à gauche
		{
			Case[][] temp = copy(grilleJoueur);
			int h1 = moteur.placerDansGrille(temp, b1, i + 1);
			int h2 = moteur.placerDansGrille(temp, b2, i);
			poids = moteur.getPoidsGrille(temp, mInActivePlayer);
			if (poids > max || (poids == max && maxH < h1 + h2))
			{
				resI = i;
				res = copy(temp);
				max = poids;
				maxH = h1+h2;
				if (mActiveSprite.get(0).getOrientation() == 1)
					needRotation = 2;
			}
		}
		return resI;
	}
	
	/**
	 * Turning with true clears a pending 3 in one call. Turning with false removes one step, so a
	 * pending 2 takes two calls.
	 */
	private void rotate() {
		if (needRotation == 3)
		{
			moteur.faireTourner(true);
			needRotation = 0;
		}
		else
		{
			moteur.faireTourner(false);
			needRotation--;
		}
	}


	/**
	 * Steps one column per call toward colonneCible, measured from the leftmost bulle; once aligned, the pair
	 * drops.
	 */
	private void moveTo(int colonneCible) {
		// Using the minimum column makes a side-by-side pair align by its left bulle. For example,
		// a target of 3 with bulles in columns 1 and 2 gives delta 2, so this call steps right
		// once.
		int delta = colonneCible - Math.min(MoteurIA.get_colonne( mActiveSprite.get(0).getX()) , MoteurIA.get_colonne(mActiveSprite.get(1).getX()));
		if (colonneCible<0 || colonneCible>= Constantes.COLONNE)
			move(BA);
		if (delta > 0)
			moteur.movePlayer(Constantes.MVT_DROITE);
		else if (delta < 0)
			moteur.movePlayer(Constantes.MVT_GAUCHE);
		else
			move(BA);
	}


	
	/**
	 * Builds a new Case for every cell, so placing bulles in the copy never touches the source
	 * cells. The row length is read from grille[0], so the grid must be rectangular and non-empty.
	 */
	private Case[][] copy(Case[][] grille) {
		Case[][] res = new Case[grille.length][grille[0].length];
		for (int i = 0 ; i < grille.length; i++)
			for (int j = 0 ; j < grille[i].length; j++)
			{
				res[i][j] = grille[i][j].clone();
			}
		return res;
	}
	
	/**
	 * Acts only in the normal state. Sideways moves return the engine's result. A drop switches
	 * the state to fall-down before the fast fall and returns true. Anything else returns false.
	 */
	private boolean move(int mvt) {
		if (moteur.getmState() == Constantes.STATE_NORMAL){
			if ( mvt == DROITE) {
				return moteur.movePlayer(Constantes.MVT_DROITE);
			} else if (mvt == GAUCHE){
				return moteur.movePlayer(Constantes.MVT_GAUCHE);
			} else if (mvt == BA) {
				moteur.setmState(Constantes.STATE_FALL_DOWN);
				moteur.fallPlayerFast();
				return true;
			}
		}
		return false;
	}

	
}
