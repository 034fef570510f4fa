/*
 * Chooses and carries out one step of a computer player's move in a training game. Each call to
 * chercherChemin works only while the engine is in STATE_NORMAL. It first performs any pending
 * rotation. Otherwise it scores every column and layout of the active pair on copies of the grid,
 * then steps one column toward the best spot or drops the pair. needRotation persists between
 * calls: the search sets it and rotate uses it up one turn per call. After each call the scene's
 * timer is registered again, and that timer drives the next call.
 */
package Tools;

import com.elberen.scenes.TrainingScene;

import java.util.ArrayList;
import java.util.LinkedList;

public class ChercherCoupSuivantTest
{
	private Bulle bulleAMove, bulleToGo;
	/**
	 * Upcoming pieces for the deeper search in ajouterMeilleurConf, which reads two per depth:
	 * items profondeur*2 and profondeur*2+1.
	 */
	private LinkedList<Bulle> mTroisProchainsSprite = new LinkedList<Bulle>();
	private LinkedList<Bulle> bulleAccessible = new LinkedList<Bulle>();

	/**
	 * Move codes understood only by move(); they differ from Constantes.MVT_* (DROITE here is 2
	 * while MVT_DROITE is 0), and move translates them.
	 */
	private int BA = 0, GAUCHE = 1, DROITE = 2;
	private MoteurTraining moteur;
	private TrainingScene trainingScene;
	private Case[][] grilleJoueur;
	private LinkedList<Bulle> mActiveSprite;
	private LinkedList<Bulle> mInActivePlayer;

	/**
	 * Pending rotation: 0 means none, 3 is used up by one faireTourner(true), and 1 or 2 need that
	 * many faireTourner(false) calls, one per chercherChemin call; while it is nonzero,
	 * chercherChemin rotates instead of searching.
	 */
	private int needRotation;

	public ChercherCoupSuivantTest(TrainingScene trainingScene, MoteurTraining moteurTraining)
	{
		moteur = moteurTraining;
		this.trainingScene = trainingScene;
		// clone() on a two-dimensional array copies only the outer array, so the rows stay the
		// engine's own; the search methods call copy() before placing anything, which leaves this
		// grid untouched.
		grilleJoueur = moteurTraining.getGrilleJoueur().clone();
		mActiveSprite = moteurTraining.getmActiveSprite();
		mInActivePlayer = moteurTraining.getmInActivePlayer();
		needRotation = 0;
	}

	public void chercherChemin()
	{
		// Outside STATE_NORMAL nothing is done on this tick, but the timer is still registered
		// again below.
		if (moteur.getmState() == Constantes.STATE_NORMAL)
		{
			if (needRotation == 0)
			{
				int resI = chercherMeilleurConf(copy(this.grilleJoueur), mActiveSprite.get(0),
						mActiveSprite.get(1));
				if (resI == -1)
					move(BA);
				else
				{
					// When the best layout needs a turn, the pair is rotated first and not moved;
					// once needRotation is back to 0, a later call searches again with the turned
					// pair.
					if (needRotation != 0)
						rotate();
					else moveTo(resI);

				}
			}
			else
				rotate();
		}
		// Registered again on every call, whatever the state, so the scene's timer keeps calling
		// this method.
		trainingScene.registerUpdateHandler(trainingScene.timerJeuOrdi2);
	}

	/**
	 * Recursive: num picks one of four relative layouts of the pair, and profondeur picks the pair
	 * (items profondeur*2 and profondeur*2+1, so six items are needed). Each level adds the best grid for
	 * its layout, then recurses to the next layout. After layout 3 it moves to the next pair and
	 * stops at profondeur 3, giving up to 12 grids. Every level starts from the same cases. An entry is
	 * null when no column scores above 0, or ties at 0 with a positive height.
	 */
	private ArrayList<Case[][]> ajouterMeilleurConf(int num, Case[][] cases,
			int profondeur)
	{
		int max = 0, maxH = 0;
		ArrayList<Case[][]> resultat = new ArrayList<Case[][]>();
		int h1, h2, poids;
		Case[][] res = null;
		Case[][] temp;
		if (profondeur != 3)
			switch (num)
			{
				// Layout 0: the pair side by side, first item in column i and second in i+1, so i
				// stops one column before the last.
				case 0:
					for (int i = 0; i < cases[0].length - 1; i++)
					{
						temp = copy(cases);
						h1 = moteur.placerDansGrille(temp,
								mTroisProchainsSprite.get(profondeur * 2), i);
						h2 = moteur.placerDansGrille(temp,
								mTroisProchainsSprite.get(profondeur * 2 + 1), i + 1);
						poids = moteur.getPoidsGrille(temp, mInActivePlayer);
						if ((poids > max) || ((poids == max) && maxH < h1 + h2))
						{
							res = copy(temp);
							max = poids;
							maxH = h1 + h2;
						}
					}
					resultat.add(res);
					resultat.addAll(ajouterMeilleurConf(1, cases, profondeur));
					break;
				// Layout 1: both items in column i, with the first one placed before the second.
				case 1:
					for (int i = 0; i < cases[0].length; i++)
					{
						temp = copy(cases);
						h1 = moteur.placerDansGrille(temp,
								mTroisProchainsSprite.get(profondeur * 2), i);
						h2 = moteur.placerDansGrille(temp,
								mTroisProchainsSprite.get(profondeur * 2 + 1), i);
						poids = moteur.getPoidsGrille(temp, mInActivePlayer);
						if ((poids > max) || ((poids == max) && maxH < h1 + h2))
						{
							res = copy(temp);
							max = poids;
							maxH = h1 + h2;
							if (mActiveSprite.get(0).getOrientation() == 1)
								needRotation = 1;
						}
					}
					resultat.add(res);
					resultat.addAll(ajouterMeilleurConf(2, cases, profondeur));
					break;
				// Layout 2: both items in column i, with the second one placed first.
				case 2:
					for (int i = 0; i < cases[0].length; i++)
					{
						temp = copy(cases);
						h1 = moteur.placerDansGrille(temp,
								mTroisProchainsSprite.get(profondeur * 2 + 1), i);
						h2 = moteur.placerDansGrille(temp,
								mTroisProchainsSprite.get(profondeur * 2), i);
						poids = moteur.getPoidsGrille(temp, mInActivePlayer);
						if ((poids > max) || ((poids == max) && maxH < h1 + h2))
						{
							res = copy(temp);
							max = poids;
							maxH = h1 + h2;
							if (mActiveSprite.get(0).getOrientation() == 1)
								needRotation = 3;
						}
					}
					resultat.add(res);
					resultat.addAll(ajouterMeilleurConf(3, cases, profondeur));
					break;
				// Layout 3: side by side and reversed, first item in column i+1 and second in
				// column i.
				case 3:
					for (int i = 0; i < cases[0].length - 1; i++)
					{
						temp = copy(cases);
						h1 = moteur.placerDansGrille(temp,
								mTroisProchainsSprite.get(profondeur * 2), i + 1);
						h2 = moteur.placerDansGrille(temp,
								mTroisProchainsSprite.get(profondeur * 2 + 1), i);
						poids = moteur.getPoidsGrille(temp, mInActivePlayer);
						if ((poids > max) || ((poids == max) && maxH < h1 + h2))
						{
							res = copy(temp);
							max = poids;
							maxH = h1 + h2;
							if (mActiveSprite.get(0).getOrientation() == 1)
								needRotation = 2;
						}
					}
					resultat.add(res);
					resultat.addAll(ajouterMeilleurConf(0, cases, profondeur + 1));
					break;
			}
		return resultat;
	}

	/**
	 * Tries the active pair in four layouts across every column of a fresh copy of grilleJoueur
	 * and returns the column of the best one. The score is getPoidsGrille against the inactive
	 * player. On an equal score, the larger sum of the two placerDansGrille results wins. Full
	 * ties keep the earlier candidate because the comparisons are strict. With 6 columns that
	 * makes 5+6+6+5 = 22 candidates. resI stays 0 unless some candidate scores above 0, or scores
	 * 0 with a positive sum.
	 */
	private int chercherMeilleurConf(Case[][] res, Bulle bulle1, Bulle bulle2)
	{
		int max = 0, resI = 0, h1, h2, poids, maxH = 0;
		Case[][] temp;
		for (int i = 0; i < grilleJoueur[0].length - 1; i++)
		{
			temp = copy(this.grilleJoueur);
			h1 = moteur.placerDansGrille(temp, bulle1, i);
			h2 = moteur.placerDansGrille(temp, bulle2, i + 1);
			poids = moteur.getPoidsGrille(temp, mInActivePlayer);
			if ((poids > max) || ((poids == max) && maxH < h1 + h2))
			{
				resI = i;
				res = copy(temp);
				max = poids;
				maxH = h1 + h2;
			}
		}
		// Stacked layouts use every column and set needRotation only when the first active sprite
		// has orientation 1.
		for (int i = 0; i < grilleJoueur[0].length; i++)
		{
			temp = copy(this.grilleJoueur);
			h1 = moteur.placerDansGrille(temp, bulle1, i);
			h2 = moteur.placerDansGrille(temp, bulle2, i);
			poids = moteur.getPoidsGrille(temp, mInActivePlayer);
			if ((poids > max) || ((poids == max) && maxH < h1 + h2))
			{
				resI = i;
				res = copy(temp);
				max = poids;
				maxH = h1 + h2;
				if (mActiveSprite.get(0).getOrientation() == 1)
					needRotation = 1;
			}
		}
		for (int i = 0; i < grilleJoueur[0].length; i++)
		{
			temp = copy(this.grilleJoueur);
			h1 = moteur.placerDansGrille(temp, bulle2, i);
			h2 = moteur.placerDansGrille(temp, bulle1, i);
			poids = moteur.getPoidsGrille(temp, mInActivePlayer);
			if ((poids > max) || ((poids == max) && maxH < h1 + h2))
			{
				resI = i;
				res = copy(temp);
				max = poids;
				maxH = h1 + h2;
				if (mActiveSprite.get(0).getOrientation() == 1)
					needRotation = 3;
			}
		}
		// Reversed side by side: bulle1 in column i+1 and bulle2 in column i. Returning i keeps
		// resI on the left column, which is the column moveTo compares with.
		for (int i = 0; i < grilleJoueur[0].length - 1; i++)
		{
			temp = copy(this.grilleJoueur);
			h1 = moteur.placerDansGrille(temp, bulle1, i + 1);
			h2 = moteur.placerDansGrille(temp, bulle2, i);
			poids = moteur.getPoidsGrille(temp, mInActivePlayer);
			if ((poids > max) || ((poids == max) && maxH < h1 + h2))
			{
				resI = i;
				res = copy(temp);
				max = poids;
				maxH = h1 + h2;
				if (mActiveSprite.get(0).getOrientation() == 1)
					needRotation = 2;
			}
		}
		return resI;
	}

	/**
	 * A value of 3 is cleared with one faireTourner(true); 1 or 2 drops by one faireTourner(false)
	 * per call, so 2 becomes 1 and then 0 over two calls.
	 */
	private void rotate()
	{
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
	 * Moves one column per call toward colonneCible, measured from the leftmost column of the two
	 * active sprites. For example, target 3 with sprites in columns 1 and 2 gives delta 2, so one
	 * step right; at delta 0 the pair is dropped.
	 */
	private void moveTo(int colonneCible)
	{
		int delta = colonneCible
				- Math.min(
						MoteurTraining.get_colonne(mActiveSprite.get(0).getX()),
						MoteurTraining.get_colonne(mActiveSprite.get(1).getX()));
		if (colonneCible < 0 || colonneCible >= Constantes.COLONNE) move(BA);
		if (delta > 0)
			moteur.movePlayer(Constantes.MVT_DROITE);
		else if (delta < 0)
			moteur.movePlayer(Constantes.MVT_GAUCHE);
		else move(BA);
	}

	/**
	 * Deep copy: each Case is cloned, so placing pieces in the copy leaves the source alone. Sizes
	 * come from grille[0], so the grid must be rectangular and have at least one row.
	 */
	private Case[][] copy(Case[][] grille)
	{
		Case[][] res = new Case[grille.length][grille[0].length];
		for (int i = 0; i < grille.length; i++)
			for (int j = 0; j < grille[i].length; j++)
				res[i][j] = grille[i][j].clone();
		return res;
	}

	/**
	 * Side moves return the engine's answer and a drop returns true; any other state or code
	 * returns false. A drop sets STATE_FALL_DOWN before fallPlayerFast, so chercherChemin does
	 * nothing until the engine is back in STATE_NORMAL.
	 */
	private boolean move(int mvt)
	{
		if (moteur.getmState() == Constantes.STATE_NORMAL)
		{
			if (mvt == DROITE) return moteur
					.movePlayer(Constantes.MVT_DROITE);
			if (mvt == GAUCHE) return moteur.movePlayer(Constantes.MVT_GAUCHE);
			if (mvt == BA)
			{
				moteur.setmState(Constantes.STATE_FALL_DOWN);
				moteur.fallPlayerFast();
				return true;
			}
		}
		return false;
	}
}
