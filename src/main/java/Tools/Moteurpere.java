/*
 * Runs the board logic for one player of a falling-pair matching game: a two-bubble active piece
 * drops through a grid of Case cells and locks, groups of four or more same-type bubbles explode,
 * then loose bubbles fall and the scan repeats. An integer state in mState drives jouer(), which
 * dispatches to fallPlayer, fallMalus or fallInactive, and setmState also retunes the scene's fall
 * timer. Timers registered on gameScene move the state on once animations end, with STATE_NOTHING
 * holding the machine idle in between. Positions live in three places that must agree: sprite
 * pixel coordinates, each Bulle's col/ligne fields and the grid, while check_free reads the list
 * of placed bubbles instead of the grid. A preview queue of upcoming pairs, filled from
 * blocSuivants, feeds createPlayer, and ghost sprites show where the active pair would land.
 */
package Tools;

import com.elberen.scenes.AbstractGameScene;

import java.util.LinkedList;
import java.util.Random;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.util.modifier.ease.EaseLinear;

/**
 * blocSuivants, postit and gameScene are never assigned in this class, yet tirerBlocSuivant,
 * createPlayer and setmState dereference them, so they must be set before those methods run.
 */
public abstract class Moteurpere {
	/**
	 * Current step of the state machine read by jouer; change it through setmState so the scene's
	 * fall timer follows, since writing the field directly skips that.
	 */
	protected int mState;

	/**
	 * Anchor for the preview column: tirerBlocSuivant places upcoming pairs relative to its Y.
	 */
	protected Sprite postit;
	/**
	 * Queue of raw draws consumed from the front by tirerBlocSuivant; each value picks a bubble
	 * type through value % 4.
	 */
	protected LinkedList<Integer> blocSuivants;
	/**
	 * Preview bubbles in draw order, two entries per pair; entries 0 and 1 are the next pair
	 * createPlayer takes, and the ghost list runs index for index with the active one.
	 */
	protected LinkedList<Bulle> mNextGhostSprite = new LinkedList<Bulle>();
	protected LinkedList<Bulle> mNextActiveSprite = new LinkedList<Bulle>();
	/**
	 * The controlled pair. Entry 1 stays put during rotations and entry 0 circles it; the
	 * orientation read from entry 0 places it left of (1), below (2), right of (3) or above (4)
	 * entry 1.
	 */
	protected LinkedList<Bulle> mActiveSprite = new LinkedList<Bulle>();// bloc
																		// que
																		// l'on
																		// controle
	protected LinkedList<Bulle> mInActiveSprite = new LinkedList<Bulle>();// bloc
																			// deja
	protected AbstractGameScene gameScene;
	protected boolean estFinit;
	/**
	 * Logical board indexed [ligne][colonne] with row 0 at the top; matching compares the cells'
	 * type strings, "vide" for empty and "malus" for garbage.
	 */
	private Case[][] grilleJoueur = new Case[Constantes.LIGNE][Constantes.COLONNE];

	/**
	 * Landing previews for the active pair, index-aligned with mActiveSprite; shown at alpha 0.3
	 * while a pair is live and detached from the scene when the pair locks or gravity runs.
	 */
	protected LinkedList<Bulle> mGhostSprite = new LinkedList<Bulle>();// ghost

	private CalculPoint Point;
	private Malus malus;
	private Statistique stat;
	/**
	 * Kept in a field so animationExplosion can unregister a countdown still pending before arming
	 * a new one, leaving at most one explosion timer registered.
	 */
	protected TimerHandler timerHandlerAnimationExplosionRotation;
	protected int nbrBlocDescante;

	/**
	 * Creates fresh scoring, garbage and statistics helpers; nbrBlocDescante starts at zero.
	 */
	public Moteurpere() {
		this.Point = new CalculPoint();
		this.malus = new Malus();
		this.stat = new Statistique();
		this.nbrBlocDescante = 0;

	}

	/**
	 * Draws nbrBlocATirer bubbles into the preview. With 6 it builds the whole three-pair column
	 * starting at postit.getY()+35 and sets STATE_BLOQUE so the next jouer step spawns a pair;
	 * with any other count it starts two rows lower and attaches entries 4 and 5, so it expects
	 * exactly four preview entries already queued, as left after createPlayer removes a pair. Even
	 * i starts a new row at x 95 and odd i sits one cell to its right.
	 */
	public void tirerBlocSuivant(int nbrBlocATirer) {
		float y;
		boolean toutTire = false;
		if (nbrBlocATirer == 6) {
			y = postit.getY() + 35;
			toutTire = true;
		} else
			y = postit.getY() + 35 + 2 * Constantes.CASE_HEIGHT_PLY;
		int x, tirage;
		// Refills the queue with 400 values in 0..9 once fewer than 40 remain. Through % 4 these
		// give water and fire three chances in ten each (0,4,8 and 1,5,9) but wind and grass only
		// two each (2,6 and 3,7).
		if (blocSuivants.size() < 40) {
			Random r = new Random();
			for (int i = 0; i < 400; i++) {
				blocSuivants.add(r.nextInt(10));
			}
		}
		// Layout example for a full draw from base b with cell height H: entries 0 and 1 land at
		// b+H, 2 and 3 at b+2H, 4 and 5 at b+3H. A two-bubble draw starts at b+2H, so its pair
		// fills the b+3H row.
		for (int i = 0; i < nbrBlocATirer; i++) {
			x = 95;
			if (i % 2 == 1)
				x += Constantes.CASE_WIDTH_PLY;
			if (i % 2 == 0)
				y += Constantes.CASE_HEIGHT_PLY;
			// Consumes from the front; after the refill check at least 40 values are queued, more
			// than the six a full draw takes.
			tirage = blocSuivants.removeFirst();
			Bulle formeaAdd;
			Bulle formeGhost;
			// Remainder 0 gives water, 1 fire, 2 wind, and any other remainder herbe; each bubble
			// gets an identical ghost with the same texture.
			if (tirage % 4 == 0) {
				formeaAdd = new Bulle(x, y, RessourcesManager.getInstance().bulle_eau,
						RessourcesManager.getInstance().vbom);
				formeGhost = new Bulle(x, y, RessourcesManager.getInstance().bulle_eau,
						RessourcesManager.getInstance().vbom);
				// Preview ghosts are built invisible; createPlayer raises them to alpha 0.3 once
				// the pair goes live.
				formeGhost.setAlpha(0.0f);
				formeaAdd.setType("eau");
			} else if (tirage % 4 == 1) {
				formeaAdd = new Bulle(x, y, RessourcesManager.getInstance().bulle_feu,
						RessourcesManager.getInstance().vbom);
				formeGhost = new Bulle(x, y, RessourcesManager.getInstance().bulle_feu,
						RessourcesManager.getInstance().vbom);
				formeGhost.setAlpha(0.0f);
				formeaAdd.setType("feu");
			} else if (tirage % 4 == 2) {
				formeaAdd = new Bulle(x, y, RessourcesManager.getInstance().bulle_vent,
						RessourcesManager.getInstance().vbom);
				formeGhost = new Bulle(x, y, RessourcesManager.getInstance().bulle_vent,
						RessourcesManager.getInstance().vbom);
				formeGhost.setAlpha(0.0f);
				formeaAdd.setType("vent");
			} else {
				formeaAdd = new Bulle(x, y, RessourcesManager.getInstance().bulle_herbe,
						RessourcesManager.getInstance().vbom);
				formeGhost = new Bulle(x, y, RessourcesManager.getInstance().bulle_herbe,
						RessourcesManager.getInstance().vbom);
				formeGhost.setAlpha(0.0f);
				formeaAdd.setType("herbe");
			}
			mNextGhostSprite.add(formeGhost);
			mNextActiveSprite.add(formeaAdd);
			// A full draw attaches every entry here; setmState runs once per bubble, with the same
			// state each time.
			if (toutTire) {
				gameScene.attachChild(mNextActiveSprite.get(i));
				gameScene.attachChild(mNextGhostSprite.get(i));
				this.setmState(Constantes.STATE_BLOQUE);
			}
		}
		// A partial draw attaches only the two new entries, which sit at positions 4 and 5 after
		// createPlayer's two removals from the front.
		if (!toutTire) {
			gameScene.attachChild(mNextActiveSprite.get(4));
			gameScene.attachChild(mNextActiveSprite.get(5));
			gameScene.attachChild(mNextGhostSprite.get(4));
			gameScene.attachChild(mNextGhostSprite.get(5));
		}

	}

	/**
	 * Advances the state machine by one step. STATE_BLOQUE, STATE_ONE_LOCKED and STATE_NORMAL all
	 * reach fallPlayer, which branches on the state again; any other state makes the call a no-op,
	 * which is how STATE_NOTHING keeps the board still while animations and timers run.
	 */
	public void jouer() {
		if (getmState() == Constantes.STATE_BLOQUE || getmState() == Constantes.STATE_ONE_LOCKED) {
			this.fallPlayer();
		} else if (getmState() == Constantes.STATE_MALUS) {
			this.fallMalus();
		} else if (getmState() == Constantes.STATE_NORMAL) {
			this.fallPlayer();
		} else if (getmState() == Constantes.STATE_FALL_INACTIVE) {
			this.fallInactive();
		}
	}

	/**
	 * Rotates the active pair one step after blanking its grid cells. sensHoraire false aims entry
	 * 0 at its next orientation through rotateForme, true at its previous one through
	 * rotateFormeInverse; the rotation statistic grows only when peutTourner allows the turn, and
	 * both entries then receive the same orientation so they stay in agreement.
	 */
	public void faireTourner(boolean sensHoraire) {
		for (int i = 0; i < this.getmActiveSprite().size(); i++) {
			int ligne = get_ligne(this.getmActiveSprite().get(i).getY());
			int col = get_colonne(this.getmActiveSprite().get(i).getX());
			getGrilleJoueur()[ligne][col] = new Case("vide");
		}
		if (!sensHoraire) {
			if (peutTourner(sensHoraire, this.getmActiveSprite().get(0).getNextOrientation())) {
				stat.addNombreRotation(1);
				rotateForme();
				// On oriente
				this.getmActiveSprite().get(0).setNextOrientation();
				this.getmActiveSprite().get(1).setNextOrientation();
			}
		}
		if (sensHoraire) {
			if (this.peutTourner(sensHoraire, this.getmActiveSprite().get(0).getPreviousOrientation())) {
				stat.addNombreRotation(1);
				rotateFormeInverse();
				this.getmActiveSprite().get(0).setPreviousOrientation();
				this.getmActiveSprite().get(1).setPreviousOrientation();

			}
		}
	}

	/**
	 * True when col lies in 0..COLONNE-1.
	 */
	private boolean estDansPlateau(int col) {
		if (col < 0 || col >= Constantes.COLONNE)
			return false;
		return true;
	}

	/**
	 * Decides whether entry 0 can reach the given orientation around entry 1. Target 4 is refused
	 * only when entry 0 is in row 0, since the cell above would be off the board; target 2 needs
	 * the cell under entry 1 free per check_free. For side targets 3 and 1 it may act rather than
	 * just answer: it can shift the pair one column, or swap the two bubbles and return false.
	 */
	private boolean peutTourner(boolean sensHoraire, int orientation) {
		int col, ligne;
		if (orientation == 4) {
			if (get_ligne(this.getmActiveSprite().get(0).getY()) == 0)
				return false;
			else
				return true;
		}

		else if (orientation == 2) {
			if (!check_free(Constantes.MVT_BA, this.getmActiveSprite().get(1)))
				return false;
			else
				return true;
		}

		else if (orientation == 3) {
			col = get_colonne(this.getmActiveSprite().get(1).getX());
			ligne = get_ligne(this.getmActiveSprite().get(1).getY());
			// Example: entry 1 in the rightmost column makes estVide(col + 1, ...) false because
			// the column is out of range; if the cell on its left is empty, both bubbles shift one
			// cell left and the turn goes ahead from there.
			if (this.estVide(col + 1, ligne))
				return true;
			else if (!this.estVide(col + 1, ligne) && this.estVide(col - 1, ligne)) {
				for (int j = 0; j < this.getmActiveSprite().size(); j++) {
					this.getmActiveSprite().get(j).setPosition(
							this.getmActiveSprite().get(j).getX() - Constantes.CASE_WIDTH_PLY,
							this.getmActiveSprite().get(j).getY());
				}
				return true;
			}

			else if (!this.estVide(col + 1, ligne) && !this.estVide(col - 1, ligne)) {
				// Both neighbours taken: swapping the two sprites flips the vertical pair in
				// place, and the orientation is written directly, 2 when sensHoraire and 4
				// otherwise, with false returned so no rotation step follows.
				inverserBulle(this.getmActiveSprite().get(0), this.getmActiveSprite().get(1));
				if (sensHoraire) {
					mActiveSprite.get(0).setOrientation(2);
					mActiveSprite.get(1).setOrientation(2);
				} else {
					mActiveSprite.get(0).setOrientation(4);
					mActiveSprite.get(1).setOrientation(4);
				}
				return false;
			}
		}

		else if (orientation == 1) {
			col = get_colonne(this.getmActiveSprite().get(1).getX());
			ligne = get_ligne(this.getmActiveSprite().get(1).getY());
			if (this.estVide(col - 1, ligne))
				return true;
			else if (!this.estVide(col - 1, ligne) && this.estVide(col + 1, ligne)) {
				// Mirror of the kick above: the left side is blocked, so the whole pair moves one
				// column right before turning.
				for (int j = 0; j < this.getmActiveSprite().size(); j++) {
					this.getmActiveSprite().get(j).setPosition(
							this.getmActiveSprite().get(j).getX() + Constantes.CASE_WIDTH_PLY,
							this.getmActiveSprite().get(j).getY());
				}
				return true;
			} else if (!this.estVide(col - 1, ligne) && !this.estVide(col + 1, ligne)) {
				inverserBulle(this.getmActiveSprite().get(0), this.getmActiveSprite().get(1));
				if (sensHoraire) {
					mActiveSprite.get(0).setOrientation(4);
					mActiveSprite.get(1).setOrientation(4);
				} else {
					mActiveSprite.get(0).setOrientation(2);
					mActiveSprite.get(1).setOrientation(2);
				}
				return false;
			}
		}
		// Any orientation value outside 1..4 is allowed.
		return true;
	}

	/**
	 * Swaps the pixel positions of two bubbles; their col and ligne fields are not touched here.
	 */
	private void inverserBulle(Bulle bulle, Bulle bulle2) {
		float save_x = bulle2.getX();
		float save_y = bulle2.getY();
		bulle2.setPosition(bulle.getX(), bulle.getY());
		bulle.setPosition(save_x, save_y);
	}

	/**
	 * Columns outside the board count as occupied, so peutTourner's side checks also act as wall
	 * checks; the row is not range-checked, so callers must pass a row on the board.
	 */
	private boolean estVide(int col, int ligne) {
		if (col < 0 || col >= Constantes.COLONNE)
			return false;
		return this.getGrilleJoueur()[ligne][col].getType().equals("vide");
	}

	/**
	 * Counterpart of rotateForme: moves entry 0 one diagonal step toward its previous orientation
	 * while entry 1 stays, then recomputes the ghosts and both bubbles' col/ligne. For vertical
	 * targets (4 above, 2 below) one drop count taken in entry 0's column places both ghosts
	 * stacked; for side targets each ghost drops in its own column.
	 */
	private void rotateFormeInverse() {
		int nbrMvtPossible;
		int newCol, newLigne, ligne, col;
		// Target 4 comes from orientation 1 (left), so +W and -H carry entry 0 onto the top of the
		// pivot.
		if (this.getmActiveSprite().get(0).getPreviousOrientation() == 4) {
			this.getmActiveSprite().get(0).setPosition(this.getmActiveSprite().get(0).getX() + Constantes.CASE_WIDTH_PLY,
					this.getmActiveSprite().get(0).getY() - Constantes.CASE_HEIGHT_PLY);

			// Ghost
			ligne = get_ligne(this.getmActiveSprite().get(0).getY());
			col = get_colonne(this.getmActiveSprite().get(0).getX());
			nbrMvtPossible = 0;
			// Counts empty cells under entry 0; the pivot's cell was blanked by faireTourner, so
			// the count runs through it. Example: entry 0 in row 5, rows 6 to 9 empty and row 10
			// filled gives 4, putting the pivot's ghost in row 9 and entry 0's ghost in row 8.
			while ((ligne + 1 < Constantes.LIGNE)
					&& (this.getGrilleJoueur()[ligne + 1][col].getType().equals("vide"))) {
				nbrMvtPossible++;
				ligne++;
			}
			// The pivot is the lower bubble here, so its ghost takes the lowest free cell and
			// entry 0's ghost sits one row above.
			mGhostSprite.get(1).setPosition(this.getmActiveSprite().get(0).getX(),
					this.getmActiveSprite().get(0).getY() + (nbrMvtPossible) * Constantes.CASE_HEIGHT_PLY);
			mGhostSprite.get(0).setPosition(this.getmActiveSprite().get(0).getX(),
					this.getmActiveSprite().get(0).getY() + (nbrMvtPossible - 1) * Constantes.CASE_HEIGHT_PLY);
		}

		else if (this.getmActiveSprite().get(0).getPreviousOrientation() == 1) {
			this.getmActiveSprite().get(0).setPosition(this.getmActiveSprite().get(0).getX() - Constantes.CASE_WIDTH_PLY,
					this.getmActiveSprite().get(0).getY() - Constantes.CASE_HEIGHT_PLY);
			// Ghost
			ligne = get_ligne(this.getmActiveSprite().get(0).getY());
			col = get_colonne(this.getmActiveSprite().get(0).getX());
			nbrMvtPossible = 0;
			while ((ligne + 1 < Constantes.LIGNE)
					&& (this.getGrilleJoueur()[ligne + 1][col].getType().equals("vide"))) {
				nbrMvtPossible++;
				ligne++;
			}
			mGhostSprite.get(0).setPosition(this.getmActiveSprite().get(0).getX(),
					this.getmActiveSprite().get(0).getY() + (nbrMvtPossible) * Constantes.CASE_HEIGHT_PLY);

			// Ghost
			ligne = get_ligne(this.getmActiveSprite().get(1).getY());
			col = get_colonne(this.getmActiveSprite().get(1).getX());
			nbrMvtPossible = 0;
			while ((ligne + 1 < Constantes.LIGNE) && (this.getGrilleJoueur()[ligne + 1][col].getType().equals("vide"))) {
				nbrMvtPossible++;
				ligne++;
			}
			mGhostSprite.get(1).setPosition(this.getmActiveSprite().get(1).getX(),
					this.getmActiveSprite().get(1).getY() + (nbrMvtPossible) * Constantes.CASE_HEIGHT_PLY);

		} else if (this.getmActiveSprite().get(0).getPreviousOrientation() == 2) {
			this.getmActiveSprite().get(0).setPosition(this.getmActiveSprite().get(0).getX() - Constantes.CASE_WIDTH_PLY,
					this.getmActiveSprite().get(0).getY() + Constantes.CASE_HEIGHT_PLY);

			// mGhostSprite
			ligne = get_ligne(this.getmActiveSprite().get(0).getY());
			col = get_colonne(this.getmActiveSprite().get(0).getX());
			nbrMvtPossible = 0;
			while ((ligne + 1 < Constantes.LIGNE)
					&& (this.getGrilleJoueur()[ligne + 1][col].getType().equals("vide"))) {
				nbrMvtPossible++;
				ligne++;
			}
			mGhostSprite.get(1).setPosition(this.getmActiveSprite().get(0).getX(),
					this.getmActiveSprite().get(0).getY() + (nbrMvtPossible - 1) * Constantes.CASE_HEIGHT_PLY);
			mGhostSprite.get(0).setPosition(this.getmActiveSprite().get(0).getX(),
					this.getmActiveSprite().get(0).getY() + (nbrMvtPossible) * Constantes.CASE_HEIGHT_PLY);

		} else if (this.getmActiveSprite().get(0).getPreviousOrientation() == 3) {
			this.getmActiveSprite().get(0).setPosition(this.getmActiveSprite().get(0).getX() + Constantes.CASE_WIDTH_PLY,
					this.getmActiveSprite().get(0).getY() + Constantes.CASE_HEIGHT_PLY);
			// Bulle 1 (le new pivot)
			// Ghost
			ligne = get_ligne(this.getmActiveSprite().get(0).getY());
			col = get_colonne(this.getmActiveSprite().get(0).getX());
			nbrMvtPossible = 0;
			while ((ligne + 1 < Constantes.LIGNE)
					&& (this.getGrilleJoueur()[ligne + 1][col].getType().equals("vide"))) {
				nbrMvtPossible++;
				ligne++;
			}
			mGhostSprite.get(0).setPosition(this.getmActiveSprite().get(0).getX(),
					this.getmActiveSprite().get(0).getY() + (nbrMvtPossible) * Constantes.CASE_HEIGHT_PLY);

			// Bulle 2
			ligne = get_ligne(this.getmActiveSprite().get(1).getY());
			col = get_colonne(this.getmActiveSprite().get(1).getX());
			nbrMvtPossible = 0;
			while ((ligne + 1 < Constantes.LIGNE) && (this.getGrilleJoueur()[ligne + 1][col].getType().equals("vide"))) {
				nbrMvtPossible++;
				ligne++;
			}
			mGhostSprite.get(1).setPosition(this.getmActiveSprite().get(1).getX(),
					this.getmActiveSprite().get(1).getY() + (nbrMvtPossible) * Constantes.CASE_HEIGHT_PLY);
		}

		// Refresh the logical coordinates from the new pixel positions; delete finds bubbles to
		// remove by these fields.
		newCol = get_colonne(this.getmActiveSprite().get(0).getX());
		newLigne = get_ligne(this.getmActiveSprite().get(0).getY());
		this.getmActiveSprite().get(0).setCol(newCol);
		this.getmActiveSprite().get(0).setLigne(newLigne);

		newCol = get_colonne(this.getmActiveSprite().get(1).getX());
		newLigne = get_ligne(this.getmActiveSprite().get(1).getY());
		this.getmActiveSprite().get(1).setCol(newCol);
		this.getmActiveSprite().get(1).setLigne(newLigne);
	}

	/**
	 * Moves entry 0 one diagonal step around entry 1 into its next orientation, then places the
	 * ghosts and refreshes both bubbles' col/ligne. The offsets are: target 4 (-W,-H) from the
	 * pivot's right to its top, 1 (-W,+H) from top to left, 2 (+W,+H) from left to below, 3
	 * (+W,-H) from below to right.
	 */
	private void rotateForme() {
		int newCol, newLigne;
		int ligne, col;
		int nbrMvtPossible = 0;
		if (this.getmActiveSprite().get(0).getNextOrientation() == 4) {
			// on place le point de rotation vers le haut
			// Bulle 1
			this.getmActiveSprite().get(0).setPosition(this.getmActiveSprite().get(0).getX() - Constantes.CASE_WIDTH_PLY,
					this.getmActiveSprite().get(0).getY() - Constantes.CASE_HEIGHT_PLY);

			// Drop count for the vertical target is taken once in entry 0's column and shared by
			// both ghosts, since both bubbles end up in that column.
			ligne = get_ligne(this.getmActiveSprite().get(0).getY());
			col = get_colonne(this.getmActiveSprite().get(0).getX());
			nbrMvtPossible = 0;
			while ((ligne + 1 < Constantes.LIGNE)
					&& (this.getGrilleJoueur()[ligne + 1][col].getType().equals("vide"))) {
				nbrMvtPossible++;
				ligne++;
			}
			// ghost
			mGhostSprite.get(1).setPosition(this.getmActiveSprite().get(0).getX(),
					this.getmActiveSprite().get(0).getY() + (nbrMvtPossible) * Constantes.CASE_HEIGHT_PLY);

			// ghost
			mGhostSprite.get(0).setPosition(this.getmActiveSprite().get(0).getX(),
					this.getmActiveSprite().get(0).getY() + (nbrMvtPossible - 1) * Constantes.CASE_HEIGHT_PLY);

		}

		else if (this.getmActiveSprite().get(0).getNextOrientation() == 1) {
			// on place le point de rotation à droite
			// Bulle 1
			this.getmActiveSprite().get(0).setPosition(this.getmActiveSprite().get(0).getX() - Constantes.CASE_WIDTH_PLY,
					this.getmActiveSprite().get(0).getY() + Constantes.CASE_HEIGHT_PLY);
			ligne = get_ligne(this.getmActiveSprite().get(0).getY());
			col = get_colonne(this.getmActiveSprite().get(0).getX());
			nbrMvtPossible = 0;

			// ghost
			while ((ligne + 1 < Constantes.LIGNE)
					&& (this.getGrilleJoueur()[ligne + 1][col].getType().equals("vide"))) {
				nbrMvtPossible++;
				ligne++;
			}
			mGhostSprite.get(0).setPosition(this.getmActiveSprite().get(0).getX(),
					this.getmActiveSprite().get(0).getY() + (nbrMvtPossible) * Constantes.CASE_HEIGHT_PLY);

			// Bulle 2
			ligne = get_ligne(this.getmActiveSprite().get(1).getY());
			col = get_colonne(this.getmActiveSprite().get(1).getX());
			nbrMvtPossible = 0;

			// ghost
			while ((ligne + 1 < Constantes.LIGNE)
					&& (this.getGrilleJoueur()[ligne + 1][col].getType().equals("vide"))) {
				nbrMvtPossible++;
				ligne++;
			}
			mGhostSprite.get(1).setPosition(this.getmActiveSprite().get(1).getX(),
					this.getmActiveSprite().get(1).getY() + (nbrMvtPossible) * Constantes.CASE_HEIGHT_PLY);

		} else if (this.getmActiveSprite().get(0).getNextOrientation() == 2) {
			// on place le point de rotation vers le bas
			// Bulle 1(pivot)
			this.getmActiveSprite().get(0).setPosition(this.getmActiveSprite().get(0).getX() + Constantes.CASE_WIDTH_PLY,
					this.getmActiveSprite().get(0).getY() + Constantes.CASE_HEIGHT_PLY);
			ligne = get_ligne(this.getmActiveSprite().get(0).getY());
			col = get_colonne(this.getmActiveSprite().get(0).getX());
			nbrMvtPossible = 0;

			// MGhost
			while ((ligne + 1 < Constantes.LIGNE)
					&& (this.getGrilleJoueur()[ligne + 1][col].getType().equals("vide"))) {
				nbrMvtPossible++;
				ligne++;
			}
			// Target 2 puts entry 0 under the pivot, so entry 0's ghost takes the lowest free cell
			// and the pivot's ghost sits one row above it.
			mGhostSprite.get(1).setPosition(this.getmActiveSprite().get(0).getX(),
					this.getmActiveSprite().get(0).getY() + (nbrMvtPossible - 1) * Constantes.CASE_HEIGHT_PLY);
			mGhostSprite.get(0).setPosition(this.getmActiveSprite().get(0).getX(),
					this.getmActiveSprite().get(0).getY() + (nbrMvtPossible) * Constantes.CASE_HEIGHT_PLY);

		} else if (this.getmActiveSprite().get(0).getNextOrientation() == 3) {
			// on place le point de rotation à gauche
			// Bulle 1 (pivot)
			this.getmActiveSprite().get(0).setPosition(this.getmActiveSprite().get(0).getX() + Constantes.CASE_WIDTH_PLY,
					this.getmActiveSprite().get(0).getY() - Constantes.CASE_HEIGHT_PLY);
			ligne = get_ligne(this.getmActiveSprite().get(0).getY());
			col = get_colonne(this.getmActiveSprite().get(0).getX());
			nbrMvtPossible = 0;

			// MGhost
			while ((ligne + 1 < Constantes.LIGNE)
					&& (this.getGrilleJoueur()[ligne + 1][col].getType().equals("vide"))) {
				nbrMvtPossible++;
				ligne++;
			}
			mGhostSprite.get(0).setPosition(this.getmActiveSprite().get(0).getX(),
					this.getmActiveSprite().get(0).getY() + (nbrMvtPossible) * Constantes.CASE_HEIGHT_PLY);

			// Bulle 2
			ligne = get_ligne(this.getmActiveSprite().get(1).getY());
			col = get_colonne(this.getmActiveSprite().get(1).getX());
			nbrMvtPossible = 0;

			// ghost
			while ((ligne + 1 < Constantes.LIGNE)
					&& (this.getGrilleJoueur()[ligne + 1][col].getType().equals("vide"))) {
				nbrMvtPossible++;
				ligne++;
			}
			mGhostSprite.get(1).setPosition(this.getmActiveSprite().get(1).getX(),
					this.getmActiveSprite().get(1).getY() + (nbrMvtPossible) * Constantes.CASE_HEIGHT_PLY);
		}

		// Grid coordinates follow the sprites, so this runs after every branch; a target outside
		// 1..4 leaves the positions and therefore these values unchanged.
		newCol = get_colonne(this.getmActiveSprite().get(0).getX());
		newLigne = get_ligne(this.getmActiveSprite().get(0).getY());
		this.getmActiveSprite().get(0).setCol(newCol);
		this.getmActiveSprite().get(0).setLigne(newLigne);

		newCol = get_colonne(this.getmActiveSprite().get(1).getX());
		newLigne = get_ligne(this.getmActiveSprite().get(1).getY());
		this.getmActiveSprite().get(1).setCol(newCol);
		this.getmActiveSprite().get(1).setLigne(newLigne);
	}

	/**
	 * Hard drop, acting only in STATE_FALL_DOWN. It parks the machine in STATE_NOTHING, blanks the
	 * pair's cells, computes each bubble's landing row, writes the grid, col/ligne and
	 * mInActiveSprite at once, and lets MoveYModifier animate at 0.05 s per row. A timer then runs
	 * checkVoisin and sets STATE_BLOQUE if nothing exploded, so the next pair spawns.
	 */
	public void fallPlayerFast() {
		if (this.getmState() == Constantes.STATE_FALL_DOWN) {
			this.setmState(Constantes.STATE_NOTHING);
			for (int i = 0; i < getmActiveSprite().size(); i++) {
				int ligne = get_ligne(getmActiveSprite().get(i).getY());
				int col = get_colonne(getmActiveSprite().get(i).getX());
				getGrilleJoueur()[ligne][col] = new Case("vide");
			}

			// Longest animation of the two bubbles, so the timer waits for the slower one; drops
			// of 3 and 7 rows give 0.35 s.
			float plusLongueDurationAnimationFall = 0;
			int ligne, col;
			int nbrMvtPossible = 0;
			// si les deux bulles ne sont pas dans la même colonne.
			if (getmActiveSprite().get(0).getOrientation() != 4) {
				// Entry 0 goes first: in orientation 2 it is the lower bubble, so once its landing
				// cell is written, entry 1's count stops on top of it.
				for (int i = 0; i < getmActiveSprite().size(); i++) {
					nbrMvtPossible = 0;
					ligne = get_ligne(getmActiveSprite().get(i).getY());
					col = get_colonne(getmActiveSprite().get(i).getX());
					while ((ligne + 1 < Constantes.LIGNE)
							&& (getGrilleJoueur()[ligne + 1][col].getType().equals("vide"))) {
						nbrMvtPossible = nbrMvtPossible + 1;
						ligne = ligne + 1;
					}

					if (nbrMvtPossible > 0) {
						// Records the rows skipped by the hard drop.
						getStat().addTempsDeFallDownRapide(nbrMvtPossible);
						Float y = (getmActiveSprite().get(i)).getY() + Constantes.CASE_HEIGHT_PLY * nbrMvtPossible;
						MoveYModifier moveY = new MoveYModifier(0.05f * nbrMvtPossible,
								getmActiveSprite().get(i).getY(), y.intValue(), EaseLinear.getInstance());

						if (plusLongueDurationAnimationFall < 0.05f * nbrMvtPossible) {
							plusLongueDurationAnimationFall = 0.05f * nbrMvtPossible;
						}
						// The grid and col/ligne take the final row now, before the sprite has
						// moved, so later logic sees the landed board immediately.
						ligne = get_ligne(y.intValue());
						col = get_colonne(getmActiveSprite().get(i).getX());
						getGrilleJoueur()[ligne][col].setType(getmActiveSprite().get(i));
						getmActiveSprite().get(i).setCol(col);
						getmActiveSprite().get(i).setLigne(ligne);
						getmInActivePlayer().add(getmActiveSprite().get(i));
						getmActiveSprite().get(i).registerEntityModifier(moveY);

					} else {
						ligne = get_ligne(getmActiveSprite().get(i).getY());
						col = get_colonne(getmActiveSprite().get(i).getX());
						getGrilleJoueur()[ligne][col].setType(getmActiveSprite().get(i));
						getmActiveSprite().get(i).setCol(col);
						getmActiveSprite().get(i).setLigne(ligne);
						getmInActivePlayer().add(getmActiveSprite().get(i));
					}
				}
			} else {
				// Orientation 4 puts entry 0 above entry 1; counting from entry 1, the lower one,
				// and moving both by the same amount keeps them stacked, whereas the loop above
				// would let entry 0 fall through entry 1's blanked cell.
				ligne = get_ligne(getmActiveSprite().get(1).getY());
				col = get_colonne(getmActiveSprite().get(1).getX());
				while ((ligne + 1 < Constantes.LIGNE)
						&& (getGrilleJoueur()[ligne + 1][col].getType().equals("vide"))) {
					nbrMvtPossible = nbrMvtPossible + 1;
					ligne = ligne + 1;
				}
				if (nbrMvtPossible > 0) {
					getStat().addTempsDeFallDownRapide(nbrMvtPossible);
					Float y1 = getmActiveSprite().get(1).getY() + Constantes.CASE_HEIGHT_PLY * nbrMvtPossible;
					Float y0 = getmActiveSprite().get(0).getY() + Constantes.CASE_HEIGHT_PLY * nbrMvtPossible;

					MoveYModifier moveY1 = new MoveYModifier(0.05f * nbrMvtPossible,
							getmActiveSprite().get(1).getY(), y1.intValue(), EaseLinear.getInstance());
					MoveYModifier moveY0 = new MoveYModifier(0.05f * nbrMvtPossible,
							getmActiveSprite().get(0).getY(), y0.intValue(), EaseLinear.getInstance());

					plusLongueDurationAnimationFall = 0.05f * nbrMvtPossible;

					ligne = get_ligne(y1.intValue());
					col = get_colonne(getmActiveSprite().get(1).getX());
					getGrilleJoueur()[ligne][col].setType(getmActiveSprite().get(1));
					getmActiveSprite().get(1).setCol(col);
					getmActiveSprite().get(1).setLigne(ligne);
					getmInActivePlayer().add(getmActiveSprite().get(1));

					ligne = get_ligne(y0.intValue());
					col = get_colonne(getmActiveSprite().get(0).getX());
					getGrilleJoueur()[ligne][col].setType(getmActiveSprite().get(0));
					getmActiveSprite().get(0).setCol(col);
					getmActiveSprite().get(0).setLigne(ligne);
					getmInActivePlayer().add(getmActiveSprite().get(0));

					getmActiveSprite().get(1).registerEntityModifier(moveY1);
					getmActiveSprite().get(0).registerEntityModifier(moveY0);
				} else {
					// No room below: both bubbles lock where they are and join the placed list.
					for (int i = 0; i < getmActiveSprite().size(); i++) {
						ligne = get_ligne(getmActiveSprite().get(i).getY());
						col = get_colonne(getmActiveSprite().get(i).getX());
						getGrilleJoueur()[ligne][col].setType(getmActiveSprite().get(i));
						getmActiveSprite().get(i).setCol(col);
						getmActiveSprite().get(i).setLigne(ligne);
						getmInActivePlayer().add(getmActiveSprite().get(i));
					}
				}
			}

			// On creer un timer à la fin de l'animation pour dire que tout est
			// arreté
			TimerHandler timerFinAnimation = new TimerHandler((Constantes.vitesse_init / 10.0f)
					+ plusLongueDurationAnimationFall, true, new ITimerCallback() // au
																					// bout
																					// de
																					// cette
																					// variation
			{
				@Override
				public void onTimePassed(final TimerHandler pTimerHandler) {
					if (!Moteurpere.this.checkVoisin())// si le nouveaux bloc
														// n'as
														// rien
														// fait,
														// on fait spawner un
														// nouveau bloc
					{
						Moteurpere.this.setmState(Constantes.STATE_BLOQUE);
					}
					// The handler is created with autoReset true, so removing it here is what
					// makes it fire only once.
					Moteurpere.this.gameScene.unregisterUpdateHandler(pTimerHandler);
				}
			});
			// Example: with a longest drop of 0.35 s the neighbour check runs vitesse_init/10 +
			// 0.35 s after the drop starts, once the sprites have arrived.
			gameScene.registerUpdateHandler(timerFinAnimation);

		}
	}

	///////////////////// CHECK ///////////////
	protected boolean checkVoisin() {
		// détacher les sprites graphiques avant d'afficher les newsSprite sinon
		// les sprites fictifs
		// s'affiche également à l'écran
		for (int k = 0; k < mGhostSprite.size(); k++) {
			gameScene.detachChild(mGhostSprite.get(k));
		}
		// Scans every non-empty, non-malus cell not yet visited, flood-fills its same-type group
		// and keeps groups of four or more together with the malus cells touching them. Any hit
		// goes to delete and the explosion animation, which later sets STATE_FALL_INACTIVE so
		// gravity and a fresh scan follow. Returns true if something exploded, letting callers set
		// STATE_BLOQUE only when the board has settled.
		boolean aFaitQqch = false;
		// Cell codes (ligne+1)*COLONNE+col+1 of everything to remove, gathered across all
		// qualifying groups of this scan.
		LinkedList<Integer> pos = new LinkedList<Integer>();
		for (int i = 0; i < Constantes.LIGNE; i++) {
			for (int j = 0; j < Constantes.COLONNE; j++) {
				// estDejaCompte marks cells already placed in some group during this scan, so each
				// group is measured once, from its first cell in row-major order; groups smaller
				// than four stay marked until RazdejaCompte.
				if ((!getGrilleJoueur()[i][j].getType().equals("vide")) && (!getGrilleJoueur()[i][j].getType().equals("malus"))
						&& (!getGrilleJoueur()[i][j].getEstDejaCompte())) {
					LinkedList<Integer> posADel = new LinkedList<Integer>();
					LinkedList<Integer> posMalusADel = new LinkedList<Integer>();

					int tailleExplo = voisinAdjacentMemeCouleur(i, j, posADel, posMalusADel);

					if (tailleExplo >= 4) {
						// Point.aFaitQqch spans the chain rather than this scan and is set false
						// in createPlayer, so every qualifying group after the first since the
						// pair spawned, in this scan or after a later gravity pass, raises the
						// combo counters.
						if (getPoint().aFaitQqch) {
							getPoint().setColorPlusPlus();
							getPoint().NbrDeComboPlusPlus();
						}
						getPoint().aFaitQqch = true;

						aFaitQqch = true;
						getPoint().setNombrePuyoExplosee(tailleExplo);
						getStat().addNombreExplosion(tailleExplo);

						// Malus cells are removed only alongside a qualifying group; a group of
						// three leaves its adjacent garbage in place.
						posADel.addAll(posMalusADel);
						pos.addAll(posADel);
					}
				}
			}
		}
		if (aFaitQqch) {
			delete(pos);
			this.afficherTextExplosion();
			gameScene.afficherMalusEnAttente();
		}
		// Clearing the marks on every exit matters, otherwise the next scan would skip cells
		// counted here.
		this.RazdejaCompte();

		return aFaitQqch;
	}

	/**
	 * Turns cell codes back into sprites by scanning mInActiveSprite for a bubble whose stored
	 * col/ligne encode to each code, blanks that grid cell, and hands the collected sprites to the
	 * explosion animation. Example with COLONNE 6: code 15 matches ligne 1, col 2, since
	 * (1+1)*6+2+1 = 15.
	 */
	private void delete(LinkedList<Integer> posADel) {
		LinkedList<Bulle> mFormeADelete = new LinkedList<Bulle>();
		int col, ligne;
		for (int j = 0; j < posADel.size(); j++) {
			for (int i = 0; i < getmInActivePlayer().size(); i++) {
				col = getmInActivePlayer().get(i).getCol();
				ligne = getmInActivePlayer().get(i).getLigne();
				if (((ligne + 1) * Constantes.COLONNE + col + 1) == posADel.get(j)) {
					mFormeADelete.add(getmInActivePlayer().get(i));
					getGrilleJoueur()[ligne][col] = new Case("vide");
				}
			}
		}
		animationExplosion(mFormeADelete);
	}

	/**
	 * Shrinks each sprite to nothing over 0.4 s with fireworks at its spot, drops it from
	 * mInActiveSprite at once so gravity ignores it, and after 0.4 s sets STATE_FALL_INACTIVE so
	 * fallInactive fills the holes; STATE_NOTHING keeps jouer idle meanwhile.
	 */
	private void animationExplosion(LinkedList<Bulle> mFormeADelete) {
		RessourcesManager.getInstance().bruitageExplosion.play();
		setmState(Constantes.STATE_NOTHING);
		ScaleModifier sm;
		for (int i = 0; i < mFormeADelete.size(); i++) {
			sm = new ScaleModifier(0.4f, 1f, 0f, EaseLinear.getInstance()) {
				@Override
				protected void onModifierFinished(IEntity pItem) {
					// Detaching is deferred to the engine's update thread rather than done inside
					// the modifier callback.
					RessourcesManager.getInstance().engine.runOnUpdateThread(new Runnable() {
						public void run() {
							gameScene.detachChild(pItem);
						}
					});
				}
			};
			new Fireworks(mFormeADelete.get(i).getType(), mFormeADelete.get(i).getX(), mFormeADelete.get(i).getY(), true,
					gameScene);
			mFormeADelete.get(i).registerEntityModifier(sm);
		}
		getmInActivePlayer().removeAll(mFormeADelete);
		mFormeADelete.clear();
		// Cancels an explosion countdown still pending from an earlier call, so only the newest
		// one changes the state.
		gameScene.unregisterUpdateHandler(timerHandlerAnimationExplosionRotation);
		timerHandlerAnimationExplosionRotation = new TimerHandler(0.4f, true, new ITimerCallback() {
			public void onTimePassed(final TimerHandler pTimerHandler) {
				setmState(Constantes.STATE_FALL_INACTIVE);
				gameScene.unregisterUpdateHandler(pTimerHandler);
			}
		});
		gameScene.registerUpdateHandler(timerHandlerAnimationExplosionRotation);
	}

	///////////////// CREATION JOUEUR ///////////////////////
	private void createPlayer() {
		// Spawns the next pair, or hands over to garbage first. When Malus reports garbage to drop
		// it switches to STATE_MALUS; otherwise it checks the spawn cells, moves the first preview
		// pair into mActiveSprite with their ghosts, shifts the preview up one row and draws two
		// more. An occupied spawn cell ends the game.
		gameScene.majPoint("" + getPoint().getScoreTotal());
		// on peut ajouter des malus
		if (getMalus().needToSpaw()) {
			this.setmState(Constantes.STATE_MALUS); // on passe en animation de
								// malus
			gameScene.afficherMalusEnAttente();
		}

		else {
			// Starts a new chain so the first explosion caused by this pair is not counted as a
			// combo.
			getPoint().aFaitQqch = false;
			// si la colonne de spawn est occupée, en fin de partie
			if ((getGrilleJoueur()[0][2].getType().equals("vide")) && (getGrilleJoueur()[0][3].getType().equals("vide"))) {
				gameScene.setTimerFallActive(Constantes.vitesse_init);
				this.setmState(Constantes.STATE_NORMAL);
				this.getmActiveSprite().clear();
				this.mGhostSprite.clear();

				// Entry 0 spawns at the spawn position and entry 1 one cell to its right, so the
				// pair starts side by side; each ghost then steps down through peut_descendre,
				// which tests mInActiveSprite, until it is blocked.
				for (int i = 0; i < 2; i++) {
					this.getmActiveSprite().add(mNextActiveSprite.get(i));
					this.mGhostSprite.add(mNextGhostSprite.get(i));
					if (i == 0) {
						this.getmActiveSprite().get(i).setPosition(Constantes.POSITION_X_INIT_SPAWN_PLY,
								Constantes.POSITION_Y_INIT_SPAWN);
						this.mGhostSprite.get(i).setPosition(Constantes.POSITION_X_INIT_SPAWN_PLY,
								Constantes.POSITION_Y_INIT_SPAWN);
						this.mGhostSprite.get(i).setAlpha(0.3f);
						while (peut_descendre(this.mGhostSprite.get(i))) {
							this.mGhostSprite.get(i).setPosition(Constantes.POSITION_X_INIT_SPAWN_PLY,
									this.mGhostSprite.get(i).getY() + Constantes.CASE_HEIGHT_PLY);
						}
					} else {
						this.getmActiveSprite().get(i).setPosition(
								Constantes.POSITION_X_INIT_SPAWN_PLY + Constantes.CASE_WIDTH_PLY,
								Constantes.POSITION_Y_INIT_SPAWN);
						this.mGhostSprite.get(i).setPosition(
								Constantes.POSITION_X_INIT_SPAWN_PLY + Constantes.CASE_WIDTH_PLY,
								Constantes.POSITION_Y_INIT_SPAWN);
						this.mGhostSprite.get(i).setAlpha(0.3f);
						while (peut_descendre(this.mGhostSprite.get(i))) {
							this.mGhostSprite.get(i).setPosition(
									Constantes.POSITION_X_INIT_SPAWN_PLY + Constantes.CASE_WIDTH_PLY,
									this.mGhostSprite.get(i).getY() + Constantes.CASE_HEIGHT_PLY);

						}

					}

				}
				// The taken pair is removed from both preview lists, leaving four entries that
				// tirerBlocSuivant(2) extends back to six.
				this.mNextActiveSprite.remove(0); // Efface le premier element de
													// la liste
				this.mNextActiveSprite.remove(0);
				this.mNextGhostSprite.remove(0);
				this.mNextGhostSprite.remove(0);
				// Only the visible preview sprites move up; the ghost previews are invisible and
				// get their position when spawned.
				for (int i = 0; i < mNextActiveSprite.size(); i++) {
					this.mNextActiveSprite.get(i).setPosition(mNextActiveSprite.get(i).getX(),
							this.mNextActiveSprite.get(i).getY() - Constantes.CASE_HEIGHT_PLY);
				}
				this.tirerBlocSuivant(2);
			}
			// la partie est terminé.
			// si la colonne de spawn n'est pas libre
			else {
				// Stops every update handler on the scene, the fall timer included, before
				// reporting the loss.
				this.setFinit(true);
				gameScene.clearUpdateHandlers();
				gameScene.aPerdu(false);
			}
		}

	}


	////////////// BOUGER LE PERSONNAGE COTE //////////////////

	public boolean movePlayer(int mvt) // retourne false si le bloc ne peut plus descendre
	{
		// Moves the pair one step: MVT_DROITE and MVT_GAUCHE shift it sideways if the tested
		// bubble is clear, and any other value tries a one-row descent. Returns false only from
		// the descent when the pair must lock as a whole; when just one bubble can still fall it
		// sets STATE_ONE_LOCKED and returns true, leaving fallPlayer to drop the halves apart. A
		// blocked side move returns true with the pair unmoved.
		int ligne, col;
		for (int i = 0; i < getmActiveSprite().size(); i++) {
			ligne = get_ligne(getmActiveSprite().get(i).getY());
			col = get_colonne(getmActiveSprite().get(i).getX());
			getGrilleJoueur()[ligne][col] = new Case("vide");
		}
		// DROITE OU GAUCHE
		if (mvt == Constantes.MVT_DROITE) {
			// getElementACheck picks which bubble of the pair is tested against the wall and the
			// placed bubbles.
			Bulle elemtACheck = getElementACheck(Constantes.MVT_DROITE);
			if (check_free(Constantes.MVT_DROITE, elemtACheck)) {
				stat.addNombreDeplacement(1);
				for (int i = 0; i < getmActiveSprite().size(); i++) {
					getmActiveSprite().get(i).setPosition(getmActiveSprite().get(i).getX() + Constantes.CASE_WIDTH_PLY,
							getmActiveSprite().get(i).getY());
					mGhostSprite.get(i).setPosition(getmActiveSprite().get(i).getX(), getmActiveSprite().get(i).getY());
					// Ghost refresh: a side-by-side pair drops each ghost in its own column; a
					// vertical pair drops the lower ghost (0 in orientation 2, 1 in orientation 4)
					// and stacks the other one row above, since both share a column.
					if (getmActiveSprite().get(i).getOrientation() != 2
							&& getmActiveSprite().get(i).getOrientation() != 4) {
						while (peut_descendre(mGhostSprite.get(i))) {
							this.mGhostSprite.get(i).setPosition(this.mGhostSprite.get(i).getX(),
									this.mGhostSprite.get(i).getY() + Constantes.CASE_HEIGHT_PLY);
						}
					} else if (getmActiveSprite().get(i).getOrientation() == 2) {
						while (peut_descendre(mGhostSprite.get(0))) {
							this.mGhostSprite.get(0).setPosition(this.mGhostSprite.get(0).getX(),
									this.mGhostSprite.get(0).getY() + Constantes.CASE_HEIGHT_PLY);
						}
						mGhostSprite.get(1).setPosition(this.mGhostSprite.get(0).getX(),
								this.mGhostSprite.get(0).getY() - Constantes.CASE_HEIGHT_PLY);
					} else if (getmActiveSprite().get(i).getOrientation() == 4) {
						while (peut_descendre(mGhostSprite.get(1))) {
							this.mGhostSprite.get(1).setPosition(this.mGhostSprite.get(1).getX(),
									this.mGhostSprite.get(1).getY() + Constantes.CASE_HEIGHT_PLY);
						}
						mGhostSprite.get(0).setPosition(this.mGhostSprite.get(0).getX(),
								this.mGhostSprite.get(1).getY() - Constantes.CASE_HEIGHT_PLY);
					}
				}
			}
		}

		else if (mvt == Constantes.MVT_GAUCHE) {
			Bulle elemtACheck = getElementACheck(Constantes.MVT_GAUCHE);
			if (check_free(Constantes.MVT_GAUCHE, elemtACheck)) {
				stat.addNombreDeplacement(1);
				for (int i = 0; i < getmActiveSprite().size(); i++) {
					getmActiveSprite().get(i).setPosition(getmActiveSprite().get(i).getX() - Constantes.CASE_WIDTH_PLY,
							getmActiveSprite().get(i).getY());
					mGhostSprite.get(i).setPosition(getmActiveSprite().get(i).getX(), getmActiveSprite().get(i).getY());

					if (getmActiveSprite().get(i).getOrientation() != 2
							&& getmActiveSprite().get(i).getOrientation() != 4) {
						while (peut_descendre(mGhostSprite.get(i))) {
							this.mGhostSprite.get(i).setPosition(this.mGhostSprite.get(i).getX(),
									this.mGhostSprite.get(i).getY() + Constantes.CASE_HEIGHT_PLY);
						}
					} else if (getmActiveSprite().get(i).getOrientation() == 2) {
						while (peut_descendre(mGhostSprite.get(0))) {
							this.mGhostSprite.get(0).setPosition(this.mGhostSprite.get(0).getX(),
									this.mGhostSprite.get(0).getY() + Constantes.CASE_HEIGHT_PLY);
						}
						mGhostSprite.get(1).setPosition(this.mGhostSprite.get(0).getX(),
								this.mGhostSprite.get(0).getY() - Constantes.CASE_HEIGHT_PLY);
					} else if (getmActiveSprite().get(i).getOrientation() == 4) {
						while (peut_descendre(mGhostSprite.get(1))) {
							this.mGhostSprite.get(1).setPosition(this.mGhostSprite.get(1).getX(),
									this.mGhostSprite.get(1).getY() + Constantes.CASE_HEIGHT_PLY);
						}
						mGhostSprite.get(0).setPosition(this.mGhostSprite.get(0).getX(),
								this.mGhostSprite.get(1).getY() - Constantes.CASE_HEIGHT_PLY);
					}
				}
			}
		}
		// DESCENTE LENTE
		else {
			// Descent: the pair moves one row only when both bubbles are clear below.
			if (check_free(Constantes.MVT_BA, getmActiveSprite().get(0))
					&& check_free(Constantes.MVT_BA, getmActiveSprite().get(1))) {
				for (int i = 0; i < getmActiveSprite().size(); i++) {
					getmActiveSprite().get(i).setPosition(getmActiveSprite().get(i).getX(),
							getmActiveSprite().get(i).getY() + Constantes.CASE_HEIGHT_PLY);
				}
			} else if (check_free(Constantes.MVT_BA, getmActiveSprite().get(0))) {
				// Entry 0 above a blocked entry 1 (orientation 4) means the pair rests, so it
				// locks; otherwise the free entry 0 will fall alone under STATE_ONE_LOCKED.
				if (getmActiveSprite().get(0).getOrientation() == 4
						&& check_free(Constantes.MVT_BA, getmActiveSprite().get(1))) {
					setmState(Constantes.STATE_ONE_LOCKED);
				} else if (getmActiveSprite().get(0).getOrientation() == 4) {
					return false;
				} else {
					setmState(Constantes.STATE_ONE_LOCKED);
				}
			} else if (check_free(Constantes.MVT_BA, getmActiveSprite().get(1))) {
				// Entry 1 free but entry 0 blocked: when entry 1 is the upper bubble of a vertical
				// pair (orientation 2) the pair locks, otherwise entry 1 falls alone under
				// STATE_ONE_LOCKED.
				if (getmActiveSprite().get(0).getOrientation() == 2
						&& check_free(Constantes.MVT_BA, getmActiveSprite().get(0))) {
					setmState(Constantes.STATE_ONE_LOCKED);
				}

				else {
					if (getmActiveSprite().get(1).getOrientation() == 2) {
						return false;
					} else {
						setmState(Constantes.STATE_ONE_LOCKED);
					}
				}
			} else {
				// Neither bubble can descend, so the caller locks the pair.
				return false;
			}
		}
		return true;
	}

	/**
	 * Chooses which bubble of the pair to test for a move. Right: entry 1 for orientation 1 or 4,
	 * else entry 0. Left: entry 0 for orientation 1 or 2, else entry 1. Any other move: entry 0
	 * for orientation 4, else entry 1.
	 */
	private Bulle getElementACheck(int mvt) {
		Bulle elemtACheck;
		if (mvt == Constantes.MVT_DROITE) {
			if (getmActiveSprite().get(0).getOrientation() == 1) elemtACheck = getmActiveSprite().get(1);
			else if (getmActiveSprite().get(0).getOrientation() == 4) elemtACheck = getmActiveSprite().get(1);
			else elemtACheck = getmActiveSprite().get(0);
		} else if (mvt == Constantes.MVT_GAUCHE) {
			if (getmActiveSprite().get(0).getOrientation() == 1) elemtACheck = getmActiveSprite().get(0);
			else if (getmActiveSprite().get(0).getOrientation() == 2) elemtACheck = getmActiveSprite().get(0);
			else elemtACheck = getmActiveSprite().get(1);

		} else {
			if (getmActiveSprite().get(0).getOrientation() == 4) elemtACheck = getmActiveSprite().get(0);
			else elemtACheck = getmActiveSprite().get(1);
		}
		return elemtACheck;
	}

	/**
	 * Branches on the state. STATE_BLOQUE closes the chain: it scores it, queues garbage for the
	 * opponent and spawns the next pair. STATE_NORMAL steps the pair down and locks it when
	 * movePlayer refuses. STATE_ONE_LOCKED drops each bubble straight to its landing row and locks
	 * both.
	 */
	private void fallPlayer() {
		if (this.getmState() == Constantes.STATE_BLOQUE) { // si on désire
										// créer un
										// nouveau bloc
			for (int i = 0; i < mGhostSprite.size(); i++) {
				gameScene.detachChild(mGhostSprite.get(i));
			}
			getPoint().updateScore();
			// One garbage piece per 70 chain points with integer division: a 150-point chain sends
			// 2, a 69-point chain none.
			int nbrMalusASend = getPoint().getScoreDeLaChaine() / 70;
			if (nbrMalusASend > 0) {
				getMalus().setnbrMalusASend(nbrMalusASend);
				getStat().addNombreMalusSend(nbrMalusASend);
				gameScene.afficherMalusEnAttente();
			}
			// The chain score is read before this reset; STATE_NOTHING is then set ahead of
			// createPlayer, which may replace it with STATE_NORMAL or STATE_MALUS.
			getPoint().reset(); // var du combo remis à zero
			this.setmState(Constantes.STATE_NOTHING);
			this.createPlayer();
		}
		else if (this.getmState() == Constantes.STATE_NORMAL) {
			int ligne;
			int col;

			for (int i = 0; i < getmActiveSprite().size(); i++) {
				ligne = get_ligne(getmActiveSprite().get(i).getY());
				col = get_colonne(getmActiveSprite().get(i).getX());
				getGrilleJoueur()[ligne][col] = new Case("vide");
			}

			if (!this.movePlayer(Constantes.MVT_BA)) {
				// STATE_BLOQUE is set before checkVoisin so that an explosion, whose animation
				// sets STATE_NOTHING, takes precedence; with no explosion the next step spawns a
				// new pair.
				this.setmState(Constantes.STATE_BLOQUE);
				int ligne1;
				int col1;
				for (int i = 0; i < getmActiveSprite().size(); i++) {
					ligne1 = get_ligne(getmActiveSprite().get(i).getY());
					col1 = get_colonne(getmActiveSprite().get(i).getX());
					getGrilleJoueur()[ligne1][col1].setType(getmActiveSprite().get(i));
					getmActiveSprite().get(i).setCol(col1);
					getmActiveSprite().get(i).setLigne(ligne1);
					getmInActivePlayer().add(getmActiveSprite().get(i));
				}

				if (!this.checkVoisin()) this.setmState(Constantes.STATE_BLOQUE);
			}

		} else if (this.getmState() == Constantes.STATE_ONE_LOCKED) {
			int ligne, col, nbrMvtPossible;

			for (int i = 0; i < getmActiveSprite().size(); i++) {
				ligne = get_ligne(getmActiveSprite().get(i).getY());
				col = get_colonne(getmActiveSprite().get(i).getX());
				getGrilleJoueur()[ligne][col] = new Case("vide");
			}

			// Each bubble falls by its own free-cell count; entries go in order and each landing
			// cell is written before the next count, so a later bubble in the same column stops on
			// top of an earlier one.
			for (int i = 0; i < getmActiveSprite().size(); i++) {
				nbrMvtPossible = 0;
				ligne = get_ligne(getmActiveSprite().get(i).getY());
				col = get_colonne(getmActiveSprite().get(i).getX());

				// On calcule le nbr de case de libre
				while ((ligne + 1 < Constantes.LIGNE)
						&& (getGrilleJoueur()[ligne + 1][col].getType().equals("vide"))) {
					nbrMvtPossible = nbrMvtPossible + 1;
					ligne = ligne + 1;
				}
				// Animated at 0.05 s per row; the landing cell is looked up one pixel below the
				// target Y, and the sprite is placed at that same Y right away.
				if (nbrMvtPossible > 0) {
					Float y = (getmActiveSprite().get(i)).getY() + Constantes.CASE_HEIGHT_PLY * nbrMvtPossible;
					getmActiveSprite().get(i).registerEntityModifier(new MoveModifier(
							0.05f * nbrMvtPossible, getmActiveSprite().get(i).getX(),
							getmActiveSprite().get(i).getX(), getmActiveSprite().get(i).getY(), y.intValue(),
							EaseLinear.getInstance()));
					ligne = get_ligne(y.intValue() + 1);
					col = get_colonne(getmActiveSprite().get(i).getX());
					getGrilleJoueur()[ligne][col].setType(getmActiveSprite().get(i));
					getmActiveSprite().get(i).setPosition(getmActiveSprite().get(i).getX(), y.intValue() + 1);

					getmActiveSprite().get(i).setCol(col);
					getmActiveSprite().get(i).setLigne(ligne);
					getmActiveSprite().get(i).setPosition(getmActiveSprite().get(i).getX(), y.intValue() + 1);
					getmInActivePlayer().add(getmActiveSprite().get(i));
				} else // alors le bloc ne bougera pas
				{
					ligne = get_ligne(getmActiveSprite().get(i).getY());
					col = get_colonne(getmActiveSprite().get(i).getX());
					getGrilleJoueur()[ligne][col].setType(getmActiveSprite().get(i));
					getmActiveSprite().get(i).setCol(col);
					getmActiveSprite().get(i).setLigne(ligne);
					getmInActivePlayer().add(getmActiveSprite().get(i));
				}
			}

			if (!this.checkVoisin()) this.setmState(Constantes.STATE_BLOQUE);
		}

	}

	/**
	 * Drops garbage. Malus.spawnMalus fills the active list with garbage sprites and reports
	 * whether everything pending was sent; each sprite falls to its landing row, is written to the
	 * grid and mInActiveSprite, and the active list is emptied. If all was sent the state becomes
	 * STATE_NOTHING and a one-second timer sets STATE_BLOQUE to spawn the next pair; otherwise the
	 * state is left as it was, so in STATE_MALUS the next step drops another batch.
	 */
	private void fallMalus() {
		// Cleared so only sprites created by spawnMalus are processed below.
		getmActiveSprite().clear();
		boolean aToutSend = getMalus().spawnMalus(getmActiveSprite(), gameScene,
				RessourcesManager.getInstance().vbom, true);

		// STATE_NOTHING keeps jouer from calling this again before the timer below has decided.
		if (aToutSend) setmState(Constantes.STATE_NOTHING);
		float timer_pour_lancer_checkvoisin = 0;

		int ligne, col;
		int nbrMvtPossible = 0;
		for (int i = 0; i < getmActiveSprite().size(); i++) {
			nbrMvtPossible = 0;
			ligne = get_ligne(getmActiveSprite().get(i).getY());
			col = get_colonne(getmActiveSprite().get(i).getX());

			// On calcule le nbr de case de libre
			while ((ligne + 1 < Constantes.LIGNE)
					&& (getGrilleJoueur()[ligne + 1][col].getType().equals("vide"))) {
				nbrMvtPossible = nbrMvtPossible + 1;
				ligne = ligne + 1;
			}
			if (nbrMvtPossible > 0) {
				Float y = (getmActiveSprite().get(i)).getY() + Constantes.CASE_HEIGHT_PLY * nbrMvtPossible;
				MoveYModifier moveY = new MoveYModifier(0.05f * nbrMvtPossible,
						getmActiveSprite().get(i).getY(), y.intValue(), EaseLinear.getInstance());

				if (timer_pour_lancer_checkvoisin < 0.05f * nbrMvtPossible) {
					timer_pour_lancer_checkvoisin = 0.05f * nbrMvtPossible;
				}
				ligne = get_ligne(y.intValue());
				col = get_colonne(getmActiveSprite().get(i).getX());
				getGrilleJoueur()[ligne][col].setType(getmActiveSprite().get(i));
				getmActiveSprite().get(i).setCol(col);
				getmActiveSprite().get(i).setLigne(ligne);
				getmInActivePlayer().add(getmActiveSprite().get(i));
				getmActiveSprite().get(i).registerEntityModifier(moveY);

			} else // alors le bloc ne bougera pas
			{
				ligne = get_ligne(getmActiveSprite().get(i).getY());
				col = get_colonne(getmActiveSprite().get(i).getX());
				getGrilleJoueur()[ligne][col].setType(getmActiveSprite().get(i));
				getmActiveSprite().get(i).setCol(col);
				getmActiveSprite().get(i).setLigne(ligne);
				getmInActivePlayer().add(getmActiveSprite().get(i));
			}
		}
		// The garbage now belongs to the board, so the active list is emptied again and is not
		// treated as the player's pair.
		getmActiveSprite().clear();

		gameScene.afficherMalusEnAttente();

		TimerHandler timerFinAnimation = new TimerHandler(1, true, new ITimerCallback() {
			public void onTimePassed(final TimerHandler pTimerHandler) {
				if (aToutSend) {
					Moteurpere.this.setmState(Constantes.STATE_BLOQUE);
				}
				Moteurpere.this.gameScene.unregisterUpdateHandler(pTimerHandler);
			}
		});
		gameScene.registerUpdateHandler(timerFinAnimation);
	}

	////////////// FALL //////////////////
	private void fallInactive() {
		// Gravity pass after an explosion. Each placed bubble with empty cells below moves to its
		// lowest reachable row in the grid and is animated there. If anything moved, a timer
		// re-enters STATE_FALL_INACTIVE for another pass; once a pass moves nothing, a timer runs
		// checkVoisin for chained groups and sets STATE_BLOQUE if none is found.
		if (this.getmState() == Constantes.STATE_FALL_INACTIVE) {
			for (int i = 0; i < mGhostSprite.size(); i++) {
				gameScene.detachChild(mGhostSprite.get(i));
			}
			this.setmState(Constantes.STATE_NOTHING);
			float timerGravite = 0;
			int ligne, col, nbrMvtPossible;

			Boolean aFaitQqch = false;
			// One pass may leave bubbles hanging: the list is not ordered bottom-up, so a bubble
			// counted before the one beneath it has moved stops early, and the repeat pass picks
			// it up.
			for (int i = 0; i < getmInActivePlayer().size(); i++) {
				nbrMvtPossible = 0;
				ligne = get_ligne(getmInActivePlayer().get(i).getY());
				col = get_colonne(getmInActivePlayer().get(i).getX());
				while ((ligne + 1 < Constantes.LIGNE)
						&& (getGrilleJoueur()[ligne + 1][col].getType().equals("vide"))) {
					nbrMvtPossible = nbrMvtPossible + 1;
					ligne = ligne + 1;
				}

				if (nbrMvtPossible > 0) {
					ligne = get_ligne(getmInActivePlayer().get(i).getY());
					col = get_colonne(getmInActivePlayer().get(i).getX());
					getGrilleJoueur()[ligne][col].setType(null);
					getmInActivePlayer().get(i).setCol(col);
					getmInActivePlayer().get(i).setLigne(ligne);

					Float y = (getmInActivePlayer().get(i)).getY() + Constantes.CASE_HEIGHT_PLY * nbrMvtPossible;
					MoveYModifier moveY = new MoveYModifier(0.05f * nbrMvtPossible,
							getmInActivePlayer().get(i).getY(), y.intValue(), EaseLinear.getInstance());

					// timerGravite keeps the longest fall; falls of 2 and 5 rows give 0.25 s,
					// added to vitesse_init/10 for the delay.
					if (timerGravite < 0.05f * nbrMvtPossible) {
						timerGravite = 0.05f * nbrMvtPossible;
					}
					ligne = get_ligne(y.intValue());
					col = get_colonne(getmInActivePlayer().get(i).getX());
					getGrilleJoueur()[ligne][col].setType((getmInActivePlayer().get(i)));
					getmInActivePlayer().get(i).setCol(col);
					getmInActivePlayer().get(i).setLigne(ligne);
					getmInActivePlayer().get(i).registerEntityModifier(moveY);
					aFaitQqch = true;

				}
			}

			if (aFaitQqch) {
				TimerHandler timerFinAnimation = new TimerHandler((Constantes.vitesse_init / 10.0f)
						+ timerGravite, true, new ITimerCallback() {
					public void onTimePassed(final TimerHandler pTimerHandler) {
						Moteurpere.this.setmState(Constantes.STATE_FALL_INACTIVE);
						Moteurpere.this.gameScene.unregisterUpdateHandler(pTimerHandler);
					}
				});
				gameScene.registerUpdateHandler(timerFinAnimation);
			} else {
				// Nothing fell, so the board has settled and a chain check follows after the same
				// delay.
				TimerHandler timerFinAnimation = new TimerHandler((Constantes.vitesse_init / 10.0f)
						+ timerGravite, true, new ITimerCallback() {
					public void onTimePassed(final TimerHandler pTimerHandler) {
						if (!Moteurpere.this.checkVoisin()) {
							Moteurpere.this.setmState(Constantes.STATE_BLOQUE);
						}
						Moteurpere.this.gameScene.unregisterUpdateHandler(pTimerHandler);
					}
				});
				gameScene.registerUpdateHandler(timerFinAnimation);
			}

		}
	}

	/**
	 * Descent test through check_free, used to walk ghosts down one row at a time.
	 */
	private boolean peut_descendre(Bulle forme) {
		return check_free(Constantes.MVT_BA, forme);
	}

	/**
	 * Tests a one-cell move against the walls and mInActiveSprite rather than the grid, so the
	 * active pair never blocks itself. MVT_BA fails from row 11 on, MVT_GAUCHE in column 0 and
	 * MVT_DROITE in column 5; otherwise the move fails if a placed bubble occupies the target
	 * column and row. Any other mvt value returns true. Example: a bubble in row 10 may descend
	 * unless a placed bubble sits in its column at row 11.
	 */
	private boolean check_free(int mvt, Bulle forme) {
		if (mvt == Constantes.MVT_BA) {
			if (get_ligne(forme.getY()) < 11) {
				for (int i = 0; i < getmInActivePlayer().size(); i++) {
					if (get_colonne(getmInActivePlayer().get(i).getX()) == get_colonne(forme.getX())) {
						if (get_ligne(getmInActivePlayer().get(i).getY()) == get_ligne(forme.getY()
								+ Constantes.CASE_HEIGHT_PLY)) {
							return false;
						}
					}
				}
				return true;
			} else return false;
		} else if (mvt == Constantes.MVT_GAUCHE) {
			if (get_colonne(forme.getX()) != 0) {
				for (int i = 0; i < getmInActivePlayer().size(); i++) {
					if (get_colonne(getmInActivePlayer().get(i).getX()) == get_colonne(forme.getX()
							- Constantes.CASE_WIDTH_PLY)) {
						if (get_ligne(getmInActivePlayer().get(i).getY()) == get_ligne(forme.getY())) {
							return false;
						}
					}
				}
				return true;
			} else return false;
		} else if (mvt == Constantes.MVT_DROITE) {
			if (get_colonne(forme.getX()) != 5) {
				for (int i = 0; i < getmInActivePlayer().size(); i++) {
					if (get_colonne(getmInActivePlayer().get(i).getX()) == get_colonne(forme.getX()
							+ Constantes.CASE_WIDTH_PLY)) {
						if (get_ligne(getmInActivePlayer().get(i).getY()) == get_ligne(forme.getY())) {
							return false;
						}
					}
				}
				return true;
			} else return false;
		} else {
			return true;
		}
	}

	/**
	 * Depth-first flood fill from cell (i,j): marks it, records its code, gathers adjacent malus
	 * cells, then recurses into unmarked neighbours below, above, left and right whose type string
	 * equals this cell's. Returns the group size, and marking before recursing counts each cell
	 * once. Example: a 2x2 block of one type returns 4, enough for checkVoisin to explode it.
	 */
	protected int voisinAdjacentMemeCouleur(int i, int j, LinkedList<Integer> posADel,
											LinkedList<Integer> posMalusADel) {
		int taille = 1;

		getGrilleJoueur()[i][j].setEstDejaCompte(true);
		// Cell code (i+1)*COLONNE+j+1, the same encoding delete decodes; codes never collide
		// because the column part runs from 1 to COLONNE.
		posADel.add(((i + 1) * Constantes.COLONNE) + j + 1);
		voisinAdjacentMalus(i, j, posMalusADel);
		if (i + 1 < Constantes.LIGNE) {
			if (!getGrilleJoueur()[i + 1][j].getEstDejaCompte()) {
				// il faut egalement regarder si le voisin est du meme type
				if (getGrilleJoueur()[i + 1][j].getType().equals(getGrilleJoueur()[i][j].getType())) {
					taille += voisinAdjacentMemeCouleur(i + 1, j, posADel, posMalusADel);
				}
			}
		}

		if (i > 0) {
			if (!getGrilleJoueur()[i - 1][j].getEstDejaCompte()) {
				if (getGrilleJoueur()[i - 1][j].getType().equals(getGrilleJoueur()[i][j].getType())) {
					taille += voisinAdjacentMemeCouleur(i - 1, j, posADel, posMalusADel);
				}
			}

		}

		if (j > 0) {
			if (!getGrilleJoueur()[i][j - 1].getEstDejaCompte()) {
				if (getGrilleJoueur()[i][j - 1].getType().equals(getGrilleJoueur()[i][j].getType())) {
					taille += voisinAdjacentMemeCouleur(i, j - 1, posADel, posMalusADel);
				}
			}

		}

		if (j + 1 < Constantes.COLONNE) {
			if (!getGrilleJoueur()[i][j + 1].getEstDejaCompte()) {
				if (getGrilleJoueur()[i][j + 1].getType().equals(getGrilleJoueur()[i][j].getType()))
				{
					taille += voisinAdjacentMemeCouleur(i, j + 1, posADel, posMalusADel);
				}
			}
		}
		return taille;
	}

	////// CALCUL LES VOISINS DE TYPE MALUS QU'IL FAUT RETIRER
	private void voisinAdjacentMalus(int i, int j, LinkedList<Integer> posMalusADel) {
		// Adds the code of each malus cell among the four neighbours of (i,j), with the same
		// encoding as its callers; contains() avoids duplicates within one group, since malus
		// cells are never marked as counted. Example: the cell above (i,j) encodes as
		// ((i-1)+1)*COLONNE+j+1, that is i*COLONNE+j+1.
		if (i + 1 < Constantes.LIGNE) {
			if (!getGrilleJoueur()[i + 1][j].getEstDejaCompte() && !posMalusADel.contains(((i + 1 + 1) * Constantes.COLONNE) + j + 1)) {
				if (getGrilleJoueur()[i + 1][j].getType().equals("malus")) {
					posMalusADel.add(((i + 1 + 1) * Constantes.COLONNE) + j + 1);
				}
			}
		}

		if (i > 0) {
			if (!getGrilleJoueur()[i - 1][j].getEstDejaCompte() && !posMalusADel.contains(((i) * Constantes.COLONNE) + j + 1)) {
				if (getGrilleJoueur()[i - 1][j].getType().equals("malus")) {
					posMalusADel.add(((i) * Constantes.COLONNE) + j + 1);
				}
			}

		}

		if (j > 0) {
			if (!getGrilleJoueur()[i][j - 1].getEstDejaCompte() && !posMalusADel.contains(((i + 1) * Constantes.COLONNE) + j)) {
				if (getGrilleJoueur()[i][j - 1].getType().equals("malus")) {
					posMalusADel.add(((i + 1) * Constantes.COLONNE) + j);
				}
			}

		}

		if (j + 1 < Constantes.COLONNE) {
			if (!getGrilleJoueur()[i][j + 1].getEstDejaCompte() && !posMalusADel.contains(((i + 1) * Constantes.COLONNE) + (j + 2))) {
				if (getGrilleJoueur()[i][j + 1].getType().equals("malus")) {
					posMalusADel.add(((i + 1) * Constantes.COLONNE) + (j + 2));
				}
			}
		}
	}

	/**
	 * Clears every cell's visited mark so the next checkVoisin scan sees the whole board again.
	 */
	protected void RazdejaCompte() {
		for (int i = 0; i < Constantes.LIGNE; i++) {
			for (int j = 0; j < Constantes.COLONNE; j++) {
				getGrilleJoueur()[i][j].setEstDejaCompte(false);
			}
		}
	}

	// /////// UTILS/////////
	public static int get_colonne(float x) {
		// Pixel to column: subtract the left margin, divide by the cell width, truncate. The int
		// cast rounds toward zero, so an x up to one cell width left of the margin still gives 0
		// rather than -1.
		return (int) ((x - Constantes.MARGE_GAUCHE_PLY) / Constantes.CASE_WIDTH_PLY);
	}

	/**
	 * Same conversion for rows with the top margin; callers index the grid with the result
	 * directly.
	 */
	public static int get_ligne(float y) {
		return (int) ((y - Constantes.MARGE_HAUTE) / Constantes.CASE_HEIGHT_PLY);
	}

	/////////////////////// BLOCs Suivants /////////////////////
	public void addBlocSuivants(LinkedList<Integer> suivants) {
		// Appended draws are consumed in order after whatever is already queued, and through value
		// % 4 they choose bubble types.
		blocSuivants.addAll(suivants);

	}

	///// TEXT /////
	private void afficherTextExplosion() {
		// The shown multiplier is the combo count plus one, so a count of 1 displays COMBOOO X2.
		if (getPoint().getNbrDeCombo() > 0) {
			this.afficher_message_dynamique("COMBOOO X" + (getPoint().getNbrDeCombo() + 1),
					Constantes.CAMERA_HEIGHT / 2);
		}
		// The bubble-count line sits 60 pixels above the combo line.
		this.afficher_message_dynamique("X" + getPoint().getNbrOfPuyo(),
				Constantes.CAMERA_HEIGHT / 2 - 60);
	}

	/**
	 * Floating text centred over the grid width that, over 1.5 s, shrinks from scale 1 to 0.5,
	 * fades out and rises 100 pixels.
	 */
	public void afficher_message_dynamique(String msg, float y) {
		Text combo = new Text(Constantes.MARGE_GAUCHE_PLY, y, RessourcesManager.getInstance().font_bouton,
				msg, RessourcesManager.getInstance().vbom);
		combo.setX(combo.getX() + Constantes.LARGEUR_GRILLE_PLY / 2.0f - combo.getWidth() / 2.0f);// centrer
		combo.registerEntityModifier(
				new ScaleModifier(1.5f, 1f, 0.5f));
		combo.registerEntityModifier(
				new AlphaModifier(1.5f, 1f, 0.0f));
		combo.registerEntityModifier(new MoveYModifier(1.5f,
				combo.getY(), combo.getY() - 100));
		gameScene.attachChild(combo);
	}

	//////////////////////////// GETteur & SETTEUR //////////////////////////
	public LinkedList<Bulle> getmActiveSprite() {
		return mActiveSprite;
	}

	public void setmActiveSprite(LinkedList<Bulle> mActiveSprite) {
		this.mActiveSprite = mActiveSprite;
	}

	/**
	 * Returns mInActiveSprite, the placed bubbles that check_free, delete and fallInactive work
	 * on.
	 */
	public LinkedList<Bulle> getmInActivePlayer() {
		return mInActiveSprite;
	}

	public void setmInActivePlayer(LinkedList<Bulle> mInActivePlayer) {
		this.mInActiveSprite = mInActivePlayer;
	}

	public boolean isFinit() {
		return estFinit;
	}

	public void setFinit(boolean finit) {
		this.estFinit = finit;
	}

	public int getmState() {
		return mState;
	}

	/**
	 * Also retunes the scene's fall timer: vitesse_init for STATE_NORMAL, 0.1 for STATE_BLOQUE,
	 * STATE_FALL_INACTIVE, STATE_ONE_LOCKED and STATE_MALUS, no change for any other value. The
	 * timer is set before the field, so gameScene must already be present.
	 */
	public void setmState(int mState) {
		switch (mState) {
			case Constantes.STATE_NORMAL:
				gameScene.setTimerFallActive(Constantes.vitesse_init);
				break;
			case Constantes.STATE_BLOQUE:
				gameScene.setTimerFallActive(0.1f);
				break;
			case Constantes.STATE_FALL_INACTIVE:
				gameScene.setTimerFallActive(0.1f);
				break;
			case Constantes.STATE_ONE_LOCKED:
				gameScene.setTimerFallActive(0.1f);
				break;
			case Constantes.STATE_MALUS:
				gameScene.setTimerFallActive(0.1f);
				break;
			default:
				break;
		}

		this.mState = mState;

	}

	public Malus getMalus() {
		return malus;
	}

	public void setMalus(Malus malus) {
		this.malus = malus;
	}

	public Statistique getStat() {
		return stat;
	}

	public void setStat(Statistique stat) {
		this.stat = stat;
	}

	public CalculPoint getPoint() {
		return Point;
	}

	public void setPoint(CalculPoint point) {
		Point = point;
	}

	public Case[][] getGrilleJoueur() {
		return grilleJoueur;
	}

	public void setGrilleJoueur(Case[][] grilleJoueur) {
		this.grilleJoueur = grilleJoueur;
	}

	/**
	 * Returns the same grid array as getGrilleJoueur.
	 */
	public Case[][] ajouterActif() {
		return grilleJoueur;
	}

}
