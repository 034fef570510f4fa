/*
 * Runs a second falling-bubble board in the training scene, using the opponent-side sizes and fall
 * timer. Bubble pairs are drawn from a code queue into a six-bubble preview, then spawned, moved,
 * rotated and dropped, and same-colour groups of four or more explode. Each jouer call acts on
 * mState, and setmStateAdv sets that state and the timer delay together. A turn runs through
 * spawn, fall, landing, match check, explosion, gravity passes and further match checks, then
 * scoring, penalties and the next spawn. Settled bubbles are kept both in the Case grid and in the
 * inactive list, so both must change together.
 */
package Tools;

import com.elberen.scenes.TrainingScene;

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
 * Subclass of Moteurpere; the grid, sprite lists, preview lists and mState it works on are
 * inherited.
 */
public class MoteurIA extends Moteurpere {

    // -------------------------------------
    // CLASS VARIABLES
    // -------------------------------------
    private TimerHandler timerHandlerAnimationExplosionRotation;
    /**
     * Score and chain bookkeeping. Its aFaitQqch flag is cleared at each spawn and marks whether a
     * group has already exploded for the current pair, which is how checkVoisin tells a first
     * explosion from a combo.
     */
    public CalculPoint Point;
    /**
     * Penalty counter. fallPlayer feeds it from the chain score, createPlayer asks it whether
     * penalty bubbles are due, and fallMalus spawns them.
     */
    public Malus malus;
    /**
     * Running counts of rotations, sideways moves, fast-drop cells, exploded bubbles and penalties
     * sent.
     */
    public Statistique stat;
    private int nbrBlocDescante = 0;
    /**
     * Anchor sprite for the preview; the six queued bubbles are laid out from its position.
     */
    private Sprite postit;
    private TrainingScene trainingScene;
    /**
     * Set to true only when createPlayer finds a spawn cell occupied and ends the game.
     */
    public boolean finit;

    private Text scoreText;

    /**
     * Queue of element codes shared by reference with the caller. Each code modulo 4 picks the
     * element, and addBlocSuivants can append more.
     */
    private LinkedList<Integer> blocSuivants;

    /**
     * Every cell gets a fresh empty Case before anything reads the grid, because every scan calls
     * getType on the cells it touches and no cell may be left null.
     */
    public MoteurIA(TrainingScene trainingScene, Sprite postit,
                    Text scoreText, LinkedList<Integer> blocSuivants) {
        Point = new CalculPoint();
        malus = new Malus();
        stat = new Statistique();
        this.postit = postit;
        this.trainingScene = trainingScene;
        this.finit = false;
        this.scoreText = scoreText;
        this.blocSuivants = blocSuivants;

        for (int i = 0; i < Constantes.LIGNE; i++) {
            for (int j = 0; j < Constantes.COLONNE; j++) {
                getGrilleJoueur()[i][j] = new Case("vide");
            }
        }
        // Drawing six bubbles also sets STATE_BLOQUE, so the first jouer call goes through
        // fallPlayer's scoring branch into createPlayer, which spawns the first pair.
        tirerBlocSuivant(6);
    }

    /**
     * Draws nbrBlocATirer bubbles into the preview lists, two per row, from the front of the code
     * queue. A count of 6 builds the whole three-row preview starting at its first row; any other
     * count starts two rows lower, so the pair lands on the third row. Example with 6, where y0 is
     * the post-it's y plus 35: i=0 and 1 share row y0+H, i=2 and 3 row y0+2H, i=4 and 5 row y0+3H.
     * With 2, both land on y0+3H.
     */
    @Override
    public void tirerBlocSuivant(int nbrBlocATirer) {
        boolean toutTire = false;
        float y;
        if (nbrBlocATirer == 6) {
            y = postit.getY() + 35;
            toutTire = true;
        } else {
            y = postit.getY() + 35 + 2
                    * Constantes.CASE_HEIGHT_ADV;
        }
        // Once fewer than 40 codes remain, the queue is refilled with 400 draws, as in Moteurpere.
        if (blocSuivants.size() < 40) {
            Random r = new Random();
            for (int i = 0; i < 400; i++) {
                blocSuivants.add(r.nextInt(10));
            }
        }
        // Odd indices sit one cell right of even ones, and y grows only on even indices, so each
        // consecutive pair shares a row.
        for (int i = 0; i < nbrBlocATirer; i++) {

            int x = (int) (65 + postit.getX());
            if (i % 2 == 1)
                x += Constantes.CASE_WIDTH_ADV;
            if (i % 2 == 0)
                y += Constantes.CASE_HEIGHT_ADV;
            Bulle formeaAdd;
            Bulle formeGhost;
            // The refill above keeps at least 40 codes here, so removeFirst always finds one.
            int tirage = blocSuivants.removeFirst();
            // The code modulo 4 picks the element. For the 0 to 9 codes drawn here, 0, 4 and 8
            // give water, 1, 5 and 9 fire, 2 and 6 wind, and 3 and 7 grass.
            if (tirage % 4 == 0) {
                formeaAdd = new Bulle(x, y, RessourcesManager.getInstance().bulle_eau_adv,
                        RessourcesManager.getInstance().vbom);
                formeGhost = new Bulle(x, y, RessourcesManager.getInstance().bulle_eau_adv,
                        RessourcesManager.getInstance().vbom);
                // The ghost copy starts fully transparent; createPlayer makes it faint and lowers
                // it to show where the bubble will land.
                formeGhost.setAlpha(0.0f);
                formeaAdd.setType("eau");

            } else if (tirage % 4 == 1) {
                formeaAdd = new Bulle(x, y, RessourcesManager.getInstance().bulle_feu_adv,
                        RessourcesManager.getInstance().vbom);
                formeGhost = new Bulle(x, y, RessourcesManager.getInstance().bulle_feu_adv,
                        RessourcesManager.getInstance().vbom);
                formeGhost.setAlpha(0.0f);
                formeaAdd.setType("feu");
            } else if (tirage % 4 == 2) {
                formeaAdd = new Bulle(x, y, RessourcesManager.getInstance().bulle_vent_adv,
                        RessourcesManager.getInstance().vbom);
                formeGhost = new Bulle(x, y, RessourcesManager.getInstance().bulle_vent_adv,
                        RessourcesManager.getInstance().vbom);
                formeGhost.setAlpha(0.0f);
                formeaAdd.setType("vent");
            } else {
                formeaAdd = new Bulle(x, y, RessourcesManager.getInstance().bulle_herbe_adv,
                        RessourcesManager.getInstance().vbom);
                formeGhost = new Bulle(x, y, RessourcesManager.getInstance().bulle_herbe_adv,
                        RessourcesManager.getInstance().vbom);
                formeGhost.setAlpha(0.0f);
                formeaAdd.setType("herbe");
            }
            // Both lists grow in step, so index i in one always matches index i in the other.
            mNextGhostSprite.add(formeGhost);
            mNextActiveSprite.add(formeaAdd);
            // In a full draw, every bubble and ghost is attached to the scene, and the state is
            // set to STATE_BLOQUE once per bubble.
            if (toutTire) {
                trainingScene.attachChild(mNextActiveSprite.get(i));
                trainingScene.attachChild(mNextGhostSprite.get(i));
                setmStateAdv(Constantes.STATE_BLOQUE);
            }
        }
        // After a two-bubble draw, the lists are expected to hold six entries again, so indices 4
        // and 5 are the new pair. createPlayer removes two entries before calling, which keeps
        // that count.
        if (!toutTire) {
            trainingScene.attachChild(mNextActiveSprite.get(4));
            trainingScene.attachChild(mNextActiveSprite.get(5));
            trainingScene.attachChild(mNextGhostSprite.get(4));
            trainingScene.attachChild(mNextGhostSprite.get(5));

        }
    }

    // -------------------------------------------
    // MAIN DE L'APPLI
    // -------------------------------------------
    @Override
    public void jouer() {
        // Performs one step for the current state. States not listed here, such as STATE_NOTHING
        // or STATE_FALL_DOWN, make jouer do nothing, which is how the board pauses while
        // animations and their timers run.
        if (getmState() == Constantes.STATE_BLOQUE || getmState() == Constantes.STATE_ONE_LOCKED) {
            fallPlayer();
        } else if (getmState() == Constantes.STATE_MALUS) {
            fallMalus();
        } else if (getmState() == Constantes.STATE_NORMAL) {
            fallPlayer();
        } else if (getmState() == Constantes.STATE_FALL_INACTIVE) {
            fallInactive();
        }
    }

    /**
     * Turns the active pair one step. When sensHoraire is false it moves to the next orientation
     * through rotateForme; when true it moves to the previous one through rotateFormeInverse. The
     * position moves must run before setNextOrientation or setPreviousOrientation, because they
     * read the target orientation from bubble 0. Both bubbles' orientations change together, since
     * movePlayer and getElementACheck read either one. A refused rotation changes no orientation,
     * but peutTourner may already have kicked or swapped the pair.
     */
    @Override
    public void faireTourner(boolean sensHoraire) {

        // Clears the pair's grid cells so the ghost scans in the rotation can fall through them.
        for (int i = 0; i < getmActiveSprite().size(); i++) {
            int ligne = get_ligne(getmActiveSprite().get(i).getY());
            int col = get_colonne(getmActiveSprite().get(i).getX());
            getGrilleJoueur()[ligne][col] = new Case("vide");
        }

        if (!sensHoraire
                && peutTourner(sensHoraire,
                getmActiveSprite().get(0).getNextOrientation())) {
            stat.addNombreRotation(1);
            rotateForme();
            getmActiveSprite().get(0).setNextOrientation();
            getmActiveSprite().get(1).setNextOrientation();
        }
        if (sensHoraire
                && peutTourner(sensHoraire,
                getmActiveSprite().get(0).getPreviousOrientation())) {
            stat.addNombreRotation(1);
            rotateFormeInverse();
            getmActiveSprite().get(0).setPreviousOrientation();
            getmActiveSprite().get(1).setPreviousOrientation();
        }
    }

    /**
     * Tests whether the pair may turn to the given orientation, and may adjust it first. Judging
     * from the position moves, orientation 1 puts bubble 0 left of bubble 1, 2 below it, 3 right
     * of it and 4 above it, with bubble 1 as the pivot. When a horizontal target's side is
     * blocked, the pair is pushed one cell the other way. When both sides are blocked, the bubbles
     * swap places, the orientation is set directly and false is returned, so no rotation is
     * counted.
     */
    private boolean peutTourner(boolean sensHoraire, int orientation) {
        // Turning to 4 lifts bubble 0 one row above bubble 1, so bubble 0 cannot start in row 0.
        if (orientation == 4) {
            if (get_ligne(getmActiveSprite().get(0).getY()) == 0)
                return false;
        } else if (orientation == 2) {
            // Turning to 2 puts bubble 0 one row below bubble 1, which needs that cell free of
            // settled bubbles.
            if (!check_free(Constantes.MVT_BA, getmActiveSprite().get(1)))
                return false;
        } else if (orientation == 3) {
            int col = get_colonne(getmActiveSprite().get(1).getX());
            int ligne = get_ligne(getmActiveSprite().get(1).getY());
            // estVide treats columns outside the board as occupied. Example: with bubble 1 in the
            // last column, the right test fails, so the pair shifts one column left if the cell on
            // that side is empty.
            if (estVide(col + 1, ligne)) {
            } else if (!estVide(col + 1, ligne) && estVide(col - 1, ligne)) {
                // Wall kick: both bubbles shift one cell left, after which the rotation places
                // bubble 0 to bubble 1's right.
                for (int j = 0; j < getmActiveSprite().size(); j++) {
                    getmActiveSprite().get(j).setPosition(
                            getmActiveSprite().get(j).getX()
                                    - Constantes.CASE_WIDTH_ADV,
                            getmActiveSprite().get(j).getY());
                }

            } else if (!estVide(col + 1, ligne) && !estVide(col - 1, ligne)) {
                // Both sides are blocked, so swapping positions flips the vertical pair end over
                // end. Counterclockwise from 2, bubble 0 ends on top (4); clockwise from 4, it
                // ends below (2), matching the orientation set here.
                inverserBulle(getmActiveSprite().get(0),
                        getmActiveSprite().get(1));
                if (sensHoraire) {
                    mActiveSprite.get(0).setOrientation(2);
                    mActiveSprite.get(1).setOrientation(2);
                } else {
                    mActiveSprite.get(0).setOrientation(4);
                    mActiveSprite.get(1).setOrientation(4);
                }
                return false;
            }
        } else if (orientation == 1) {

            // Mirror of the case above: target 1 puts bubble 0 on bubble 1's left, so a blocked
            // left side kicks the pair one cell right.
            int col = get_colonne(getmActiveSprite().get(1).getX());
            int ligne = get_ligne(getmActiveSprite().get(1).getY());
            if (estVide(col - 1, ligne)) {

            } else if (!estVide(col - 1, ligne) && estVide(col + 1, ligne)) {
                for (int j = 0; j < getmActiveSprite().size(); j++) {
                    getmActiveSprite().get(j).setPosition(
                            getmActiveSprite().get(j).getX()
                                    + Constantes.CASE_WIDTH_ADV,
                            getmActiveSprite().get(j).getY());
                }
            } else if (!estVide(col - 1, ligne) && !estVide(col + 1, ligne)) {
                // swap des deux elt de la liste
                inverserBulle(getmActiveSprite().get(0),
                        getmActiveSprite().get(1));

                // Same rule after the swap: counterclockwise from 4, bubble 0 ends below (2);
                // clockwise from 2, it ends on top (4).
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
        return true;
    }

    /**
     * Exchanges the screen positions of the two bubbles, saving bubble2's coordinates first. The
     * list order and the stored col and ligne are left as they were.
     */
    private void inverserBulle(Bulle bulle, Bulle bulle2) {
        float save_x = bulle2.getX();
        float save_y = bulle2.getY();
        bulle2.setPosition(bulle.getX(), bulle.getY());
        bulle.setPosition(save_x, save_y);
    }

    /**
     * Columns outside the board count as occupied, so walls block kicks. The row is not
     * range-checked, so ligne must be a valid row.
     */
    private boolean estVide(int col, int ligne) {
        if (col >= 0 && col < Constantes.COLONNE)
            return getGrilleJoueur()[ligne][col].getType().equals("vide");
        else
            return false;
    }

    /**
     * Moves bubble 0 a quarter turn around bubble 1 towards the previous orientation, repositions
     * the ghosts, then refreshes both bubbles' stored col and ligne. Each scan counts the empty
     * grid cells below a bubble's new cell. The pair's own cells were cleared in faireTourner, so
     * the scan for a vertical pair runs through the lower bubble's cell.
     */
    private void rotateFormeInverse() {

        // Target 4: bubble 0 goes from bubble 1's left to above it, one cell right and one up.
        if (getmActiveSprite().get(0).getPreviousOrientation() == 4) {
            getmActiveSprite().get(0).setPosition(
                    getmActiveSprite().get(0).getX()
                            + Constantes.CASE_WIDTH_ADV,
                    getmActiveSprite().get(0).getY()
                            - Constantes.CASE_HEIGHT_ADV);
            int ligne = get_ligne(getmActiveSprite().get(0).getY());
            int col = get_colonne(getmActiveSprite().get(0).getX());
            int nbrMvtPossible = 0;
            
            // Counts the empty cells below bubble 0, including bubble 1's cleared cell just
            // beneath it. Example: bubble 0 in row 5 and the first settled bubble in row 10 give
            // 4, so ghost 1 goes to row 9 and ghost 0 to row 8.
            while (ligne + 1 < Constantes.LIGNE
                    && getGrilleJoueur()[ligne + 1][col].getType().equals("vide")) {
                nbrMvtPossible++;
                ligne++;
            }
            // Bubble 1 is the lower one in orientation 4, so its ghost takes the bottom spot and
            // ghost 0 sits one cell above.
            mGhostSprite.get(1).setPosition(
            getmActiveSprite().get(0).getX(),
            getmActiveSprite().get(0).getY() + nbrMvtPossible
            * Constantes.CASE_HEIGHT_ADV);

            mGhostSprite.get(0).setPosition(
            getmActiveSprite().get(0).getX(),
            getmActiveSprite().get(0).getY() + (nbrMvtPossible - 1)
            * Constantes.CASE_HEIGHT_ADV);

        } else if (getmActiveSprite().get(0).getPreviousOrientation() == 1) {
            // Target 1: bubble 0 goes from below bubble 1 to its left, one cell left and one up.
            // The pair is now horizontal, so each ghost drops in its own column.
            getmActiveSprite().get(0).setPosition(
                    getmActiveSprite().get(0).getX()
                            - Constantes.CASE_WIDTH_ADV,
                    getmActiveSprite().get(0).getY()
                            - Constantes.CASE_HEIGHT_ADV);

            int ligne = get_ligne(getmActiveSprite().get(0).getY());
            int col = get_colonne(getmActiveSprite().get(0).getX());
            int nbrMvtPossible = 0;
            while (ligne + 1 < Constantes.LIGNE
                    && getGrilleJoueur()[ligne + 1][col].getType().equals("vide")) {
                nbrMvtPossible++;
                ligne++;
            }
            mGhostSprite.get(0).setPosition(
            getmActiveSprite().get(0).getX(),
            getmActiveSprite().get(0).getY() + nbrMvtPossible
            * Constantes.CASE_HEIGHT_ADV);

            ligne = get_ligne(getmActiveSprite().get(1).getY());
            col = get_colonne(getmActiveSprite().get(1).getX());
            nbrMvtPossible = 0;
            while (ligne + 1 < Constantes.LIGNE
                    && getGrilleJoueur()[ligne + 1][col].getType().equals("vide")) {
                nbrMvtPossible++;
                ligne++;
            }
            mGhostSprite.get(1).setPosition(
            getmActiveSprite().get(1).getX(),
            getmActiveSprite().get(1).getY() + nbrMvtPossible
            * Constantes.CASE_HEIGHT_ADV);

        } else if (getmActiveSprite().get(0).getPreviousOrientation() == 2) {
            // Target 2: bubble 0 goes from bubble 1's right to below it. Bubble 0 is now the lower
            // bubble, so ghost 0 takes the bottom spot and ghost 1 the cell above.
            getmActiveSprite().get(0).setPosition(
                    getmActiveSprite().get(0).getX()
                            - Constantes.CASE_WIDTH_ADV,
                    getmActiveSprite().get(0).getY()
                            + Constantes.CASE_HEIGHT_ADV);
            int ligne = get_ligne(getmActiveSprite().get(0).getY());
            int col = get_colonne(getmActiveSprite().get(0).getX());

            int nbrMvtPossible = 0;
            while (ligne + 1 < Constantes.LIGNE
                    && getGrilleJoueur()[ligne + 1][col].getType().equals("vide")) {
                nbrMvtPossible++;
                ligne++;
            }
            mGhostSprite.get(1).setPosition(
            getmActiveSprite().get(0).getX(),
            getmActiveSprite().get(0).getY() + (nbrMvtPossible - 1)
            * Constantes.CASE_HEIGHT_ADV);
            mGhostSprite.get(0).setPosition(
            getmActiveSprite().get(0).getX(),
            getmActiveSprite().get(0).getY() + nbrMvtPossible
            * Constantes.CASE_HEIGHT_ADV);

        } else if (getmActiveSprite().get(0).getPreviousOrientation() == 3) {
            // Target 3: bubble 0 goes from above bubble 1 to its right, one cell right and one
            // down; each ghost then drops in its own column.
            getmActiveSprite().get(0).setPosition(
                    getmActiveSprite().get(0).getX()
                            + Constantes.CASE_WIDTH_ADV,
                    getmActiveSprite().get(0).getY()
                            + Constantes.CASE_HEIGHT_ADV);
            int ligne = get_ligne(getmActiveSprite().get(0).getY());
            int col = get_colonne(getmActiveSprite().get(0).getX());
            int nbrMvtPossible = 0;
            while (ligne + 1 < Constantes.LIGNE
                    && getGrilleJoueur()[ligne + 1][col].getType().equals("vide")) {
                nbrMvtPossible++;
                ligne++;
            }
            mGhostSprite.get(0).setPosition(
            getmActiveSprite().get(0).getX(),
            getmActiveSprite().get(0).getY() + nbrMvtPossible
            * Constantes.CASE_HEIGHT_ADV);

            ligne = get_ligne(getmActiveSprite().get(1).getY());
            col = get_colonne(getmActiveSprite().get(1).getX());
            nbrMvtPossible = 0;
            while (ligne + 1 < Constantes.LIGNE
                    && getGrilleJoueur()[ligne + 1][col].getType().equals("vide")) {
                nbrMvtPossible++;
                ligne++;
            }
            mGhostSprite.get(1).setPosition(
            getmActiveSprite().get(1).getX(),
            getmActiveSprite().get(1).getY() + nbrMvtPossible
            * Constantes.CASE_HEIGHT_ADV);

        }

        // Stores the cell each bubble now occupies. delete and setPoid find bubbles by these
        // stored values, not by pixels.
        int newCol = get_colonne(getmActiveSprite().get(0).getX());
        int newLigne = get_ligne(getmActiveSprite().get(0).getY());
        getmActiveSprite().get(0).setCol(newCol);
        getmActiveSprite().get(0).setLigne(newLigne);

        newCol = get_colonne(getmActiveSprite().get(1).getX());
        newLigne = get_ligne(getmActiveSprite().get(1).getY());
        getmActiveSprite().get(1).setCol(newCol);
        getmActiveSprite().get(1).setLigne(newLigne);
    }

    /**
     * Counterpart of rotateFormeInverse for the next orientation. Each of the four targets is
     * reached from the opposite side, with the same ghost placement and the same refresh of col
     * and ligne.
     */
    private void rotateForme() {

        // Target 4: bubble 0 goes from bubble 1's right to above it, one cell left and one up.
        // Ghost 1 takes the bottom spot and ghost 0 the cell above.
        if (getmActiveSprite().get(0).getNextOrientation() == 4) {
            getmActiveSprite().get(0).setPosition(
                    getmActiveSprite().get(0).getX()
                            - Constantes.CASE_WIDTH_ADV,
                    getmActiveSprite().get(0).getY()
                            - Constantes.CASE_HEIGHT_ADV);
            int ligne = get_ligne(getmActiveSprite().get(0).getY());
            int col = get_colonne(getmActiveSprite().get(0).getX());
            int nbrMvtPossible = 0;
            while (ligne + 1 < Constantes.LIGNE
                    && getGrilleJoueur()[ligne + 1][col].getType().equals("vide")) {
                nbrMvtPossible++;
                ligne++;
            }
            mGhostSprite.get(1).setPosition(
            getmActiveSprite().get(0).getX(),
            getmActiveSprite().get(0).getY() + nbrMvtPossible
            * Constantes.CASE_HEIGHT_ADV);
            mGhostSprite.get(0).setPosition(
            getmActiveSprite().get(0).getX(),
            getmActiveSprite().get(0).getY() + (nbrMvtPossible - 1)
            * Constantes.CASE_HEIGHT_ADV);

        } else if (getmActiveSprite().get(0).getNextOrientation() == 1) {
            // Target 1: bubble 0 goes from above bubble 1 to its left, one cell left and one down;
            // each ghost drops in its own column.
            getmActiveSprite().get(0).setPosition(
                    getmActiveSprite().get(0).getX()
                            - Constantes.CASE_WIDTH_ADV,
                    getmActiveSprite().get(0).getY()
                            + Constantes.CASE_HEIGHT_ADV);
            int ligne = get_ligne(getmActiveSprite().get(0).getY());
            int col = get_colonne(getmActiveSprite().get(0).getX());
            int nbrMvtPossible = 0;

            while (ligne + 1 < Constantes.LIGNE
                    && getGrilleJoueur()[ligne + 1][col].getType().equals("vide")) {
                nbrMvtPossible++;
                ligne++;
            }
            mGhostSprite.get(0).setPosition(
            getmActiveSprite().get(0).getX(),
            getmActiveSprite().get(0).getY() + nbrMvtPossible
            * Constantes.CASE_HEIGHT_ADV);

            ligne = get_ligne(getmActiveSprite().get(1).getY());
            col = get_colonne(getmActiveSprite().get(1).getX());
            nbrMvtPossible = 0;
            while (ligne + 1 < Constantes.LIGNE
                    && getGrilleJoueur()[ligne + 1][col].getType().equals("vide")) {
                nbrMvtPossible++;
                ligne++;
            }
            mGhostSprite.get(1).setPosition(
            getmActiveSprite().get(1).getX(),
            getmActiveSprite().get(1).getY() + nbrMvtPossible
            * Constantes.CASE_HEIGHT_ADV);

        } else if (getmActiveSprite().get(0).getNextOrientation() == 2) {
            // Target 2: bubble 0 goes from bubble 1's left to below it, one cell right and one
            // down. Ghost 0 takes the bottom spot.
            getmActiveSprite().get(0).setPosition(
                    getmActiveSprite().get(0).getX()
                            + Constantes.CASE_WIDTH_ADV,
                    getmActiveSprite().get(0).getY()
                            + Constantes.CASE_HEIGHT_ADV);
            int ligne = get_ligne(getmActiveSprite().get(0).getY());
            int col = get_colonne(getmActiveSprite().get(0).getX());
            int nbrMvtPossible = 0;
            while (ligne + 1 < Constantes.LIGNE
                    && getGrilleJoueur()[ligne + 1][col].getType().equals("vide")) {
                nbrMvtPossible++;
                ligne++;
            }
            mGhostSprite.get(1).setPosition(
            getmActiveSprite().get(0).getX(),
            getmActiveSprite().get(0).getY() + (nbrMvtPossible - 1)
            * Constantes.CASE_HEIGHT_ADV);
            mGhostSprite.get(0).setPosition(
            getmActiveSprite().get(0).getX(),
            getmActiveSprite().get(0).getY() + nbrMvtPossible
            * Constantes.CASE_HEIGHT_ADV);

        } else if (getmActiveSprite().get(0).getNextOrientation() == 3) {
            // Target 3: bubble 0 goes from below bubble 1 to its right, one cell right and one up;
            // each ghost drops in its own column.
            getmActiveSprite().get(0).setPosition(
                    getmActiveSprite().get(0).getX()
                            + Constantes.CASE_WIDTH_ADV,
                    getmActiveSprite().get(0).getY()
                            - Constantes.CASE_HEIGHT_ADV);
            int ligne = get_ligne(getmActiveSprite().get(0).getY());
            int col = get_colonne(getmActiveSprite().get(0).getX());
            int nbrMvtPossible = 0;
            while (ligne + 1 < Constantes.LIGNE
                    && getGrilleJoueur()[ligne + 1][col].getType().equals("vide")) {
                nbrMvtPossible++;
                ligne++;
            }
            mGhostSprite.get(0).setPosition(
            getmActiveSprite().get(0).getX(),
            getmActiveSprite().get(0).getY() + nbrMvtPossible
            * Constantes.CASE_HEIGHT_ADV);

            ligne = get_ligne(getmActiveSprite().get(1).getY());
            col = get_colonne(getmActiveSprite().get(1).getX());
            nbrMvtPossible = 0;
            while (ligne + 1 < Constantes.LIGNE
                    && getGrilleJoueur()[ligne + 1][col].getType().equals("vide")) {
                nbrMvtPossible++;
                ligne++;
            }
            mGhostSprite.get(1).setPosition(
            getmActiveSprite().get(1).getX(),
            getmActiveSprite().get(1).getY() + nbrMvtPossible
            * Constantes.CASE_HEIGHT_ADV);

        }

        int newCol = get_colonne(getmActiveSprite().get(0).getX());
        int newLigne = get_ligne(getmActiveSprite().get(0).getY());
        getmActiveSprite().get(0).setCol(newCol);
        getmActiveSprite().get(0).setLigne(newLigne);

        newCol = get_colonne(getmActiveSprite().get(1).getX());
        newLigne = get_ligne(getmActiveSprite().get(1).getY());
        getmActiveSprite().get(1).setCol(newCol);
        getmActiveSprite().get(1).setLigne(newLigne);

    }

    /**
     * Hard drop, acting only in STATE_FALL_DOWN. The pair is placed in its landing cells at once
     * in the grid and the inactive list, the fall is animated at 0.05 s per cell, and matches are
     * checked after a wait. Setting STATE_NOTHING first stops jouer from moving the pair while the
     * animation runs.
     */
    @Override
    public void fallPlayerFast() {
        if (getmState() == Constantes.STATE_FALL_DOWN) {
            setmStateAdv(Constantes.STATE_NOTHING);
            for ( int i = 0; i < getmActiveSprite().size(); i++) {
                int ligne = get_ligne(getmActiveSprite().get(i).getY());
                int col = get_colonne(getmActiveSprite().get(i).getX());
                getGrilleJoueur()[ligne][col] = new Case("vide");

            }
            float plusLongueDurationAnimationFall = 0;
            int nbrMvtPossible = 0;
            // Bubbles are handled in list order, which works when bubble 0 is the lower one or the
            // pair is horizontal: bubble 0 is written into the grid first, so bubble 1's scan
            // stops on it. In orientation 4, bubble 0 is on top and would fall into bubble 1's
            // cleared cell, so that case scans from bubble 1 and moves both bubbles by the same
            // count.
            if (getmActiveSprite().get(0).getOrientation() != 4) {
                for ( int i = 0; i < getmActiveSprite().size(); i++) {
                    nbrMvtPossible = 0;
                    int ligne = get_ligne(getmActiveSprite().get(i).getY());
                    int col = get_colonne(getmActiveSprite().get(i).getX());
                    while (ligne + 1 < Constantes.LIGNE
                            && getGrilleJoueur()[ligne + 1][col].getType().equals("vide")) {
                        nbrMvtPossible++;
                        ligne++;
                    }
                    if (nbrMvtPossible > 0) {
                        // Adds the number of cells skipped to the fast-drop statistic.
                        stat.addTempsDeFallDownRapide(nbrMvtPossible);
                        Float y = getmActiveSprite().get(i).getY()+Constantes.CASE_HEIGHT_ADV * nbrMvtPossible;
                        // Example: 3 free cells give a 0.15 s linear animation; the longest one
                        // sets the delay of the timer below.
                        MoveYModifier moveY = new MoveYModifier(nbrMvtPossible * 0.05f,getmActiveSprite().get(i).getY(), y.intValue(),EaseLinear.getInstance());
                        if (plusLongueDurationAnimationFall < nbrMvtPossible* 0.05f)
                            plusLongueDurationAnimationFall = nbrMvtPossible* 0.05f;
                        ligne = get_ligne(y.intValue());
                        col = get_colonne(getmActiveSprite().get(i).getX());
                        // The grid, the stored cell and the inactive list are updated before the
                        // animation ends, so collision and match checks already see the landed
                        // bubble.
                        getGrilleJoueur()[ligne][col].setType(getmActiveSprite().get(i));
                        getmActiveSprite().get(i).setCol(col);
                        getmActiveSprite().get(i).setLigne(ligne);
                        getmInActivePlayer().add(getmActiveSprite().get(i));
                        getmActiveSprite().get(i).registerEntityModifier(moveY);
                    } else{
                        ligne = get_ligne(getmActiveSprite().get(i).getY());
                        col = get_colonne(getmActiveSprite().get(i).getX());
                        getGrilleJoueur()[ligne][col].setType(getmActiveSprite().get(i));
                        getmActiveSprite().get(i).setCol(col);
                        getmActiveSprite().get(i).setLigne(ligne);
                        getmInActivePlayer().add(getmActiveSprite().get(i));
                    }
                }
            } else {
                int ligne = get_ligne(getmActiveSprite().get(1).getY());
                int col = get_colonne(getmActiveSprite().get(1).getX());
                while (ligne + 1 < Constantes.LIGNE
                        && getGrilleJoueur()[ligne + 1][col].getType().equals("vide")) {
                    nbrMvtPossible++;
                    ligne++;
                }
                if (nbrMvtPossible > 0) {
                    stat.addTempsDeFallDownRapide(nbrMvtPossible);
                    Float y1 = getmActiveSprite().get(1).getY()+Constantes.CASE_HEIGHT_ADV * nbrMvtPossible;
                    Float y0 = getmActiveSprite().get(0).getY() +Constantes.CASE_HEIGHT_ADV * nbrMvtPossible;

                    MoveYModifier moveY1 = new MoveYModifier(nbrMvtPossible * 0.05f,getmActiveSprite().get(1).getY(), y1.intValue(),EaseLinear.getInstance());
                    MoveYModifier moveY0 = new MoveYModifier(nbrMvtPossible * 0.05f,getmActiveSprite().get(0).getY(), y0.intValue(),EaseLinear.getInstance());

                    // Both bubbles fall the same distance, so this single duration is the longest
                    // one.
                    plusLongueDurationAnimationFall = nbrMvtPossible * 0.05f;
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

                }else {
                    // No room to fall, so both bubbles settle where they are.
                    for ( int i = 0; i < getmActiveSprite().size(); i++) {
                        ligne = get_ligne(getmActiveSprite().get(i).getY());
                        col = get_colonne(getmActiveSprite().get(i).getX());
                        getGrilleJoueur()[ligne][col].setType(getmActiveSprite().get(i));
                        getmActiveSprite().get(i).setCol(col);
                        getmActiveSprite().get(i).setLigne(ligne);
                        getmInActivePlayer().add(getmActiveSprite().get(i));
                    }
                }
            }
            // The delay is a tenth of the base fall delay plus the longest animation, so matches
            // are checked only once the bubbles have visibly landed. The callback unregisters its
            // own handler, so it runs once.
            TimerHandler timerFinAnimation = new TimerHandler(Constantes.vitesse_init/10.0f+plusLongueDurationAnimationFall, true, new ITimerCallback(){
                public void onTimePassed(final TimerHandler pTimerHandler) {
                    // When no group exploded, STATE_BLOQUE makes the next jouer call score the
                    // drop and spawn a new pair. An explosion instead continues through
                    // animationExplosion.
                    if (!checkVoisin())
                        setmStateAdv(Constantes.STATE_BLOQUE);
                    trainingScene.unregisterUpdateHandler(pTimerHandler);
                }
            });
            trainingScene.registerUpdateHandler(timerFinAnimation);
        }

    }

    /**
     * Starts the next turn after scoring. Pending penalties come first: the state becomes
     * STATE_MALUS, and no pair spawns until fallMalus has dropped them all and set STATE_BLOQUE.
     * Otherwise the first preview pair becomes the active pair, unless a top-row cell in column 2
     * or 3 is occupied, which ends the game.
     */
    private void createPlayer() {
        // Shows the total score on the opponent side.
        trainingScene.majPointAdv(Point.getScoreTotal() + "");
        if (malus.needToSpaw()) {
            setmStateAdv(Constantes.STATE_MALUS);
            trainingScene.afficherMalusEnAttente();
        } else {
            // Clearing the chain flag makes the first explosion caused by this new pair count as a
            // start rather than a combo.
            Point.aFaitQqch = false;
            if (getGrilleJoueur()[0][2].getType().equals("vide")
                    && getGrilleJoueur()[0][3].getType().equals("vide")) {
                trainingScene.timerHandlerFallActiveIA.setTimerSeconds(Constantes.vitesse_init);
                setmStateAdv(Constantes.STATE_NORMAL);
                // The previous pair's lists are emptied. The preview's first two sprites, already
                // attached to the scene, are reused as the active pair and its ghosts.
                getmActiveSprite().clear();
                mGhostSprite.clear();
                for (int i = 0; i < 2; i++) {
                    getmActiveSprite().add(mNextActiveSprite.get(i));
                    mGhostSprite.add(mNextGhostSprite.get(i));
                    if (i == 0) {
                        getmActiveSprite().get(i).setPosition(
                                Constantes.POSITION_X_INIT_SPAWN_ADV,
                                Constantes.POSITION_Y_INIT_SPAWN);
                        mGhostSprite.get(i).setPosition(
                                Constantes.POSITION_X_INIT_SPAWN_ADV,
                                Constantes.POSITION_Y_INIT_SPAWN);
                        // The ghost, transparent while in the preview, becomes faint and is
                        // lowered one cell at a time until a settled bubble or row 11 stops it.
                        mGhostSprite.get(i).setAlpha(0.3f);
                        while (peut_descendre(mGhostSprite.get(i))) {
                            mGhostSprite.get(i).setPosition(
                                    Constantes.POSITION_X_INIT_SPAWN_ADV,
                                    mGhostSprite.get(i).getY()
                                            + Constantes.CASE_HEIGHT_ADV);
                        }
                    } else {
                        // Bubble 1 spawns one cell right of bubble 0, so the pair starts
                        // horizontal with bubble 0 on the left.
                        getmActiveSprite()
                                .get(i)
                                .setPosition(
                                        Constantes.POSITION_X_INIT_SPAWN_ADV
                                                + Constantes.CASE_WIDTH_ADV,
                                        Constantes.POSITION_Y_INIT_SPAWN);
                        mGhostSprite
                                .get(i)
                                .setPosition(
                                        Constantes.POSITION_X_INIT_SPAWN_ADV
                                                + Constantes.CASE_WIDTH_ADV,
                                        Constantes.POSITION_Y_INIT_SPAWN);
                        mGhostSprite.get(i).setAlpha(0.3f);
                        while (peut_descendre(mGhostSprite.get(i))) {
                            mGhostSprite.get(i).setPosition(
                                    Constantes.POSITION_X_INIT_SPAWN_ADV
                                            + Constantes.CASE_WIDTH_ADV,
                                    mGhostSprite.get(i).getY()
                                            + Constantes.CASE_HEIGHT_ADV);
                        }
                    }
                }
                // Removing index 0 twice drops the two spawned entries from each preview list,
                // leaving four.
                mNextActiveSprite.remove(0);
                mNextActiveSprite.remove(0);
                mNextGhostSprite.remove(0);
                mNextGhostSprite.remove(0);

                // The remaining two preview rows move up one cell, freeing the bottom row for the
                // pair drawn next.
                for (int i = 0; i < mNextActiveSprite.size(); i++) {
                    mNextActiveSprite.get(i).setPosition(
                            mNextActiveSprite.get(i).getX(),
                            mNextActiveSprite.get(i).getY()
                                    - Constantes.CASE_HEIGHT_ADV);
                }
                tirerBlocSuivant(2);

            } else {
                // Game over: both fall timers are unregistered, so they stop driving the board,
                // and the scene is told of the loss.
                finit = true;
                trainingScene
                        .unregisterUpdateHandler(trainingScene.timerHandlerFallActiveIA);
                trainingScene
                        .unregisterUpdateHandler(trainingScene.timerHandlerFallActive);

                trainingScene.aPerdu(true);


            }

        }
    }

    // -------------------------------------------
    // FONCTION DE DEPLACEMENT
    // -------------------------------------------

    @Override
    public boolean movePlayer(int mvt) {
        // mvt is 0 for right, 1 for left and anything else for one cell down. The pair's cells are
        // cleared first; check_free only looks at settled bubbles, and landing writes the grid
        // again.
        for (int i = 0; i < getmActiveSprite().size(); i++) {

            int ligne = get_ligne(getmActiveSprite().get(i).getY());
            int col = get_colonne(getmActiveSprite().get(i).getX());
            getGrilleJoueur()[ligne][col] = new Case("vide");

        }
        Bulle elemtACheck;
        // Sideways moves test only the leading bubble returned by getElementACheck, because the
        // trailing bubble moves into a cell the pair already held.
        if (mvt == Constantes.MVT_DROITE) {
            elemtACheck = getElementACheck(mvt);
            if (check_free(Constantes.MVT_DROITE, elemtACheck)) {
                stat.addNombreDeplacement(1);
                for (int i = 0; i < getmActiveSprite().size(); i++) {
                    getmActiveSprite().get(i).setPosition(
                            getmActiveSprite().get(i).getX()
                                    + Constantes.CASE_WIDTH_ADV,
                            getmActiveSprite().get(i).getY());

                    // Each ghost is first reset to its bubble's new spot, then lowered. check_free
                    // sees only settled bubbles, so two ghosts in one column would both reach the
                    // same cell. For a vertical pair, only the lower ghost is lowered, and the
                    // other is placed one cell above it.
                    mGhostSprite.get(i).setPosition(
                            getmActiveSprite().get(i).getX(),
                            getmActiveSprite().get(i).getY());
                    // FAUT FAIRE UN MOVE GHOST UNIQUEMENT SI , LES DEUX BULLE
                    // HORIZONTALES
                    if (getmActiveSprite().get(i).getOrientation() != 2
                            && getmActiveSprite().get(i).getOrientation() != 4) {
                        while (peut_descendre(mGhostSprite
                                .get(i))) {
                            mGhostSprite.get(i).setPosition(mGhostSprite.get(i).getX(),
                                    mGhostSprite.get(i).getY()+Constantes.CASE_HEIGHT_ADV);
                        }
                    } else if (getmActiveSprite().get(i).getOrientation() == 2) {
                        // Orientation 2: bubble 0 is lower, so ghost 0 drops and ghost 1 sits on
                        // top of it. The second loop pass finds ghost 0 already down and only sets
                        // ghost 1 again.
                        while (peut_descendre(mGhostSprite
                                .get(0))) {
                            mGhostSprite.get(0).setPosition(mGhostSprite.get(0).getX(),
                                    mGhostSprite.get(0).getY()+Constantes.CASE_HEIGHT_ADV);
                        }
                        mGhostSprite.get(1).setPosition(mGhostSprite.get(0).getX(),
                                mGhostSprite.get(0).getY()-Constantes.CASE_HEIGHT_ADV);
                    }else if ( getmActiveSprite().get(i).getOrientation() == 4) {
                        // Orientation 4: bubble 1 is lower, so ghost 1 drops and ghost 0 sits on
                        // top of it.
                        while (peut_descendre(mGhostSprite
                                .get(1))) {
                            mGhostSprite.get(1).setPosition(mGhostSprite.get(1).getX(),
                                    mGhostSprite.get(1).getY()+Constantes.CASE_HEIGHT_ADV);
                        }
                        mGhostSprite.get(0).setPosition(mGhostSprite.get(0).getX(),
                                mGhostSprite.get(1).getY()-Constantes.CASE_HEIGHT_ADV);
                    }
                }
            }
        } else if (mvt == Constantes.MVT_GAUCHE) {
            elemtACheck = getElementACheck(mvt);
            // Mirror of the right move, one cell left, with the same ghost handling.
            if (check_free(Constantes.MVT_GAUCHE, elemtACheck)) {
                stat.addNombreDeplacement(1);
                for (int i = 0; i < getmActiveSprite().size(); i++) {
                    getmActiveSprite().get(i).setPosition(
                            getmActiveSprite().get(i).getX()
                                    - Constantes.CASE_WIDTH_ADV,
                            getmActiveSprite().get(i).getY());

                    mGhostSprite.get(i).setPosition(
                            getmActiveSprite().get(i).getX(),
                            getmActiveSprite().get(i).getY());
                    if (getmActiveSprite().get(i).getOrientation() != 2
                            && getmActiveSprite().get(i).getOrientation() != 4) {
                        while (peut_descendre(mGhostSprite
                                .get(i))) {
                            mGhostSprite.get(i).setPosition(mGhostSprite.get(i).getX(),
                                    mGhostSprite.get(i).getY()+Constantes.CASE_HEIGHT_ADV);
                        }
                    } else if (getmActiveSprite().get(i).getOrientation() == 2) {
                        while (peut_descendre(mGhostSprite
                                .get(0))) {
                            mGhostSprite.get(0).setPosition(mGhostSprite.get(0).getX(),
                                    mGhostSprite.get(0).getY()+Constantes.CASE_HEIGHT_ADV);
                        }
                        mGhostSprite.get(1).setPosition(mGhostSprite.get(0).getX(),
                                mGhostSprite.get(0).getY()-Constantes.CASE_HEIGHT_ADV);
                    }else if ( getmActiveSprite().get(i).getOrientation() == 4) {
                        while (peut_descendre(mGhostSprite
                                .get(1))) {
                            mGhostSprite.get(1).setPosition(mGhostSprite.get(1).getX(),
                                    mGhostSprite.get(1).getY()+Constantes.CASE_HEIGHT_ADV);
                        }
                        mGhostSprite.get(0).setPosition(mGhostSprite.get(0).getX(),
                                mGhostSprite.get(1).getY()-Constantes.CASE_HEIGHT_ADV);
                    }
                }
            }

        } else { // descend

            // Both bubbles are free below, so the pair moves down one row and stays in
            // STATE_NORMAL.
            if (check_free(Constantes.MVT_BA, getmActiveSprite().get(0))
                    && check_free(Constantes.MVT_BA, getmActiveSprite().get(1))) {
                for (int i = 0; i < getmActiveSprite().size(); i++) {

                    getmActiveSprite().get(i).setPosition(
                            getmActiveSprite().get(i).getX(),
                            getmActiveSprite().get(i).getY()
                                    + Constantes.CASE_HEIGHT_ADV);
                }
            } else if (check_free(Constantes.MVT_BA, getmActiveSprite().get(0))) {
                // Only bubble 0 can go down. In orientation 4, bubble 0 rests on bubble 1, so the
                // pair lands and false is returned. Otherwise the pair splits: STATE_ONE_LOCKED
                // makes fallPlayer drop each bubble on its own, and returning true keeps
                // fallPlayer from landing the pair now.
                if (getmActiveSprite().get(0).getOrientation() == 4
                        && check_free(Constantes.MVT_BA, getmActiveSprite().get(1))) {

                    setmStateAdv(Constantes.STATE_ONE_LOCKED);
                } else if (getmActiveSprite().get(0).getOrientation() == 4) {
                    return false;
                } else {
                    setmStateAdv(Constantes.STATE_ONE_LOCKED);
                }

            } else if (check_free(Constantes.MVT_BA, getmActiveSprite().get(1))) {

                // Mirror case for bubble 1. A pair in orientation 2, where bubble 1 rests on
                // bubble 0, lands with false; any other pair splits.
                if (getmActiveSprite().get(0).getOrientation() == 2
                        && check_free(Constantes.MVT_BA, getmActiveSprite().get(0))) {
                    setmStateAdv(Constantes.STATE_ONE_LOCKED);

                } else if (getmActiveSprite().get(1).getOrientation() == 2) {
                    return false;
                } else {
                    setmStateAdv(Constantes.STATE_ONE_LOCKED);
                }

            } else {
                // Neither bubble can go down, so the pair lands.
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the bubble on the leading side. For right (0) it is bubble 1 in orientations 1 and
     * 4, otherwise bubble 0. For left (1) it is bubble 0 in orientations 1 and 2, otherwise bubble
     * 1. Any other mvt gives bubble 0 in orientation 4, otherwise bubble 1.
     */
    private Bulle getElementACheck(int mvt) {
        Bulle elemtACheck;
        if (mvt == Constantes.MVT_DROITE) {
            if (getmActiveSprite().get(0).getOrientation() == 1) {
                elemtACheck = getmActiveSprite().get(1);

            } else if (getmActiveSprite().get(0).getOrientation() == 4) {
                elemtACheck = getmActiveSprite().get(1);
            } else {
                elemtACheck = getmActiveSprite().get(0);
            }

        } else if (mvt == Constantes.MVT_GAUCHE) {
            if (getmActiveSprite().get(0).getOrientation() == 1) {
                elemtACheck = getmActiveSprite().get(0);
            } else if (getmActiveSprite().get(0).getOrientation() == 2) {
                elemtACheck = getmActiveSprite().get(0);
            } else {
                elemtACheck = getmActiveSprite().get(1);
            }
        } else {
            if (getmActiveSprite().get(0).getOrientation() == 4) {
                elemtACheck = getmActiveSprite().get(0);
            } else {
                elemtACheck = getmActiveSprite().get(1);
            }
        }
        return elemtACheck;
    }

    // -------------------------------------------
    // FONCTION DE FALL (ACTIVE ,INACTIVE ,MALUS)
    // -------------------------------------------
    private void fallPlayer() {
        // STATE_BLOQUE means the last action has fully settled. The ghosts leave the scene, the
        // chain is scored, penalties are worked out, and the next turn begins.
        if (getmState() == Constantes.STATE_BLOQUE) {
            for (int i = 0; i < mGhostSprite.size(); i++) {
                trainingScene.detachChild(mGhostSprite.get(i));
            }
            // recuperer point de l'action effectuer ...
            Point.updateScore();
            // One penalty per full 70 points of chain score, by integer division: 150 gives 2, and
            // 69 gives none.
            int nbrMalusASend = Point.getScoreDeLaChaine() / 70;
            if (nbrMalusASend > 0) {
                malus.setnbrMalusASend(nbrMalusASend);
                stat.addNombreMalusSend(nbrMalusASend);
                trainingScene.afficherMalusEnAttente();
            }
            // Must run after getScoreDeLaChaine has been read above.
            Point.reset();

            // STATE_NOTHING is set first, so the board stays idle if createPlayer ends the game;
            // otherwise createPlayer replaces it with STATE_NORMAL or STATE_MALUS.
            setmStateAdv(Constantes.STATE_NOTHING);
            createPlayer();

        } else if (getmState() == Constantes.STATE_NORMAL) {
            // One normal fall step: the timer delay is restored and the pair moves down one row,
            // or lands if it cannot.
            trainingScene.timerHandlerFallActiveIA.setTimerSeconds(Constantes.vitesse_init);
            for (int i = 0; i < getmActiveSprite().size(); i++) {
                int ligne = get_ligne(getmActiveSprite().get(i).getY());
                int col = get_colonne(getmActiveSprite().get(i).getX());
                getGrilleJoueur()[ligne][col] = new Case("vide");
            }
            // movePlayer returns false only when the pair can neither move down nor split, so both
            // bubbles land in their current cells.
            if (!movePlayer(Constantes.MVT_BA)) {
                // ajout de la case dans la grille du player

                // transfert le active dans le inactiv
                setmStateAdv(Constantes.STATE_BLOQUE);

                for (int i = 0; i < getmActiveSprite().size(); i++) {
                    int ligne = get_ligne(getmActiveSprite().get(i).getY());
                    int col = get_colonne(getmActiveSprite().get(i).getX());
                    getGrilleJoueur()[ligne][col]
                            .setType(getmActiveSprite().get(i));
                    // The stored col and ligne must be set whenever a bubble settles, since delete
                    // finds bubbles by them.
                    getmActiveSprite().get(i).setCol(col);
                    getmActiveSprite().get(i).setLigne(ligne);
                    getmInActivePlayer().add(getmActiveSprite().get(i));
                }
                // A match continues through animationExplosion and the gravity passes. With no
                // match the state stays STATE_BLOQUE, so the next step scores the drop and spawns
                // a pair.
                if (!checkVoisin())
                    setmStateAdv(Constantes.STATE_BLOQUE);
            }

        } else if (getmState() == Constantes.STATE_ONE_LOCKED) {
            // After a split, each bubble falls on its own to the lowest free cell of its column.
            // Matches are then checked at once, without waiting for the animation.
            for (int i = 0; i < getmActiveSprite().size(); i++) {
                int ligne = get_ligne(getmActiveSprite().get(i).getY());
                int col = get_colonne(getmActiveSprite().get(i).getX());
                getGrilleJoueur()[ligne][col] = new Case("vide");
            }

            for (int i = 0; i < getmActiveSprite().size(); i++) {
                int nbrMvtPossible = 0;
                int ligne = get_ligne(getmActiveSprite().get(i).getY());
                int col = get_colonne(getmActiveSprite().get(i).getX());
                while (ligne + 1 < Constantes.LIGNE
                        && getGrilleJoueur()[ligne + 1][col].getType().equals(
                        "vide")) {
                    nbrMvtPossible++;
                    ligne++;
                }
                if (nbrMvtPossible > 0) {
                    Float y = getmActiveSprite().get(i).getY()+ Constantes.CASE_HEIGHT_ADV
                            * nbrMvtPossible;
                    getmActiveSprite()
                            .get(i)
                            .registerEntityModifier(
                                    new MoveModifier(0.05f * nbrMvtPossible, getmActiveSprite().get(i).getX(),
                                            getmActiveSprite().get(i).getX(),
                                            getmActiveSprite().get(i).getY(),
                                            y.intValue(), EaseLinear
                                            .getInstance()));
                    // One pixel is added before converting, so a landing y that the float sum
                    // leaves just under a row boundary does not truncate into the row above. The
                    // sprite is also set to that y at once, ahead of the animation.
                    ligne = get_ligne(y.intValue() + 1);
                    col = get_colonne(getmActiveSprite().get(i).getX());
                    getGrilleJoueur()[ligne][col]
                            .setType(getmActiveSprite().get(i));
                    getmActiveSprite().get(i)
                            .setPosition(getmActiveSprite().get(i).getX(), y.intValue() + 1);
                    getmActiveSprite().get(i).setCol(col);
                    getmActiveSprite().get(i).setLigne(ligne);
                    getmActiveSprite().get(i)
                            .setPosition(getmActiveSprite().get(i).getX(), y.intValue() + 1);
                    getmInActivePlayer().add(getmActiveSprite().get(i));
                } else {
                    ligne = get_ligne(getmActiveSprite().get(i).getY());
                    col = get_colonne(getmActiveSprite().get(i).getX());
                    getGrilleJoueur()[ligne][col]
                            .setType(getmActiveSprite().get(i));
                    getmActiveSprite().get(i).setCol(col);
                    getmActiveSprite().get(i).setLigne(ligne);
                    getmInActivePlayer().add(getmActiveSprite().get(i));
                }
            }
            if (!checkVoisin())
                setmStateAdv(Constantes.STATE_BLOQUE);

        }
    }

    /**
     * Drops one batch of penalty bubbles. spawnMalus fills the emptied active list and reports
     * whether every pending penalty is now out; if not, the state stays STATE_MALUS and the next
     * jouer call drops another batch. Each bubble falls to the lowest free cell of its column and
     * settles at once. The active list is then emptied again, so the penalty bubbles never act as
     * a pair.
     */
    private void fallMalus() {
        getmActiveSprite().clear();

        boolean aToutSend = malus.spawnMalus(getmActiveSprite(), trainingScene,
                trainingScene.getVertexBufferObjectManager(), false);
        // STATE_NOTHING holds jouer off until the one-second timer below.
        if (aToutSend)
            setmStateAdv(Constantes.STATE_NOTHING);
        float plusLongueDurationAnimationFall = 0;
        // List order matters for bubbles sharing a column: each one is written into the grid
        // before the next one scans, so a later bubble stops on an earlier one.
        for (int i = 0; i < getmActiveSprite().size(); i++) {
            int nbrMvtPossible = 0;
            int ligne = get_ligne(getmActiveSprite().get(i).getY());
            int col = get_colonne(getmActiveSprite().get(i).getX());
            while (ligne + 1 < Constantes.LIGNE
                    && getGrilleJoueur()[ligne + 1][col].getType().equals(
                    "vide")) {
                nbrMvtPossible++;
                ligne++;
            }
            if (nbrMvtPossible > 0) {

                Float y = getmActiveSprite().get(i).getY() + (Constantes.CASE_HEIGHT_ADV * nbrMvtPossible);

                MoveYModifier moveY =new MoveYModifier(0.05f * nbrMvtPossible, getmActiveSprite().get(i).getY(),
                        y.intValue(), EaseLinear.getInstance());
                if (plusLongueDurationAnimationFall < nbrMvtPossible * 0.05f)
                    plusLongueDurationAnimationFall = 0.05f * nbrMvtPossible;
                ligne = get_ligne(y.intValue());
                col = get_colonne(getmActiveSprite().get(i).getX());
                getGrilleJoueur()[ligne][col]
                        .setType(getmActiveSprite().get(i));
                getmActiveSprite().get(i).setCol(col);
                getmActiveSprite().get(i).setLigne(ligne);
                getmInActivePlayer().add(getmActiveSprite().get(i));

                getmActiveSprite().get(i).registerEntityModifier(moveY);
            } else {
                ligne = get_ligne(getmActiveSprite().get(i).getY());
                col = get_colonne(getmActiveSprite().get(i).getX());
                getGrilleJoueur()[ligne][col]
                        .setType(getmActiveSprite().get(i));
                getmActiveSprite().get(i).setCol(col);
                getmActiveSprite().get(i).setLigne(ligne);
                getmInActivePlayer().add(getmActiveSprite().get(i));
            }
        }
        getmActiveSprite().clear();
        trainingScene.afficherMalusEnAttente();
        // The wait is a fixed second, not tied to the longest fall. Only a finished batch sets
        // STATE_BLOQUE, which ends the turn through fallPlayer.
        TimerHandler timerFinAnimation = new TimerHandler(1, true,
                new ITimerCallback() {
                    public void onTimePassed(final TimerHandler pTimerHandler) {
                        if (aToutSend)
                            setmStateAdv(Constantes.STATE_BLOQUE);
                        trainingScene
                                .unregisterUpdateHandler(pTimerHandler);
                    }
                });
        trainingScene.registerUpdateHandler(timerFinAnimation);
    }

    /**
     * Gravity pass after an explosion. In list order, every settled bubble with empty cells below
     * it falls to the lowest one; the grid and stored cells are updated at once, and the fall is
     * animated at 0.05 s per cell. If anything moved, the state returns to STATE_FALL_INACTIVE
     * after the animations, so passes repeat until one moves nothing. That last pass checks for
     * new matches, which can continue the chain, or sets STATE_BLOQUE.
     */
    private void fallInactive() {

        if (getmState() == Constantes.STATE_FALL_INACTIVE) {
            for (int i = 0; i < mGhostSprite.size(); i++) {
                trainingScene.detachChild(mGhostSprite.get(i));
            }
            // STATE_NOTHING holds jouer off until one of the timers below sets the next state.
            setmStateAdv(Constantes.STATE_NOTHING);
            float plusLongueDurationAnimationFall = 0;
            Boolean aFaitQqch = false;
            for (int i = 0; i < getmInActivePlayer().size(); i++) {
                int nbrMvtPossible = 0;
                int ligne = get_ligne(getmInActivePlayer().get(i).getY());
                int col = get_colonne(getmInActivePlayer().get(i).getX());

                while (ligne + 1 < Constantes.LIGNE
                        && getGrilleJoueur()[ligne + 1][col].getType().equals(
                        "vide")) {
                    nbrMvtPossible++;
                    ligne++;
                }
                if (nbrMvtPossible > 0) {
                    ligne = get_ligne(getmInActivePlayer().get(i).getY());
                    col = get_colonne(getmInActivePlayer().get(i).getX());
                    getGrilleJoueur()[ligne][col].setType(null);
                    getmInActivePlayer().get(i).setCol(col);
                    getmInActivePlayer().get(i).setLigne(ligne);
                    aFaitQqch = true;
                    Float y = getmInActivePlayer().get(i).getY()
                            + Constantes.CASE_HEIGHT_ADV * nbrMvtPossible;

                    MoveYModifier moveY = new MoveYModifier(nbrMvtPossible * 0.05f,
                            getmInActivePlayer().get(i).getY(),
                            y.intValue(), EaseLinear.getInstance());
                    if (plusLongueDurationAnimationFall < 0.05f
                            * nbrMvtPossible)
                        plusLongueDurationAnimationFall = 0.05f
                                * nbrMvtPossible;
                    ligne = get_ligne(y.intValue());
                    col = get_colonne(getmInActivePlayer().get(i).getX());
                    getGrilleJoueur()[ligne][col].setType(getmInActivePlayer()
                            .get(i));
                    getmInActivePlayer().get(i).setCol(col);
                    getmInActivePlayer().get(i).setLigne(ligne);
                    getmInActivePlayer().get(i).registerEntityModifier(moveY);

                }
            }
            if (aFaitQqch)
            {
                // Waits a tenth of the base delay plus the longest fall, then triggers another
                // pass.
                TimerHandler timerFinAnimation = new TimerHandler(
                        (Constantes.vitesse_init / 10.0f)
                                + plusLongueDurationAnimationFall, true,
                        new ITimerCallback() {
                            public void onTimePassed(
                                    final TimerHandler pTimerHandler) {
                                setmStateAdv(Constantes.STATE_FALL_INACTIVE);
                                trainingScene
                                        .unregisterUpdateHandler(pTimerHandler);
                            }
                        });
                trainingScene.registerUpdateHandler(timerFinAnimation);
            }
            else{
                // Nothing fell. After the same wait, matches are checked; if none are found, the
                // chain is over and STATE_BLOQUE lets fallPlayer score it.
                TimerHandler timerFinAnimation = new TimerHandler(
                        (Constantes.vitesse_init / 10.0f)
                                + plusLongueDurationAnimationFall, true,
                        new ITimerCallback() {
                            public void onTimePassed(
                                    final TimerHandler pTimerHandler) {
                                if (!checkVoisin())
                                    setmStateAdv(Constantes.STATE_BLOQUE);
                                trainingScene
                                        .unregisterUpdateHandler(pTimerHandler);
                            }
                        });
                trainingScene.registerUpdateHandler(timerFinAnimation);
            }
        }
    }

    /**
     * Shorthand for a downward check_free, used to lower ghosts one cell at a time.
     */
    private boolean peut_descendre(Bulle forme) {
        return check_free(Constantes.MVT_BA, forme);
    }

    /*
     * check_free(0,bubble) : s'il y a une bulle a droite Ici on suppose que
     * les bulles sont deja alignees dans les cases alors on peut se
     * contenter d'utiliser la position X
     */
    private boolean check_free(int mvt, Bulle forme) {
        // Reads only the inactive list, never the grid, and compares cells derived from pixel
        // positions. Row 11 is treated as the bottom and column 5 as the right edge. Example: a
        // bubble in row 4, column 2 cannot go down if any settled bubble sits in row 5, column 2.
        if (mvt == Constantes.MVT_BA) {

            if (get_ligne(forme.getY()) < 11) {

                for (int i = 0; i < getmInActivePlayer().size(); i++) {
                    if (get_colonne(getmInActivePlayer().get(i).getX()) == get_colonne(forme
                            .getX())
                            && get_ligne(getmInActivePlayer().get(i).getY()) == get_ligne(forme
                            .getY()
                            + Constantes.CASE_HEIGHT_ADV)) {

                        return false;
                    }
                }
                return true;
            } else
                return false;

        } else if (mvt == Constantes.MVT_GAUCHE) {

            // A left move is blocked at column 0, or by a settled bubble one column left in the
            // same row.
            if (get_colonne(forme.getX()) != 0) {

                for (int i = 0; i < getmInActivePlayer().size(); i++) {
                    if (get_colonne(getmInActivePlayer().get(i).getX()) == get_colonne(forme
                            .getX()
                            - Constantes.CASE_WIDTH_ADV)
                            && get_ligne(getmInActivePlayer().get(i).getY()) == get_ligne(forme
                            .getY())) {

                        return false;
                    }
                }
                return true;

            } else
                return false;

        }
        // test a la droite de la bulle
        else if (mvt == Constantes.MVT_DROITE) {

            // A right move is blocked at column 5, or by a settled bubble one column right in the
            // same row.
            if (get_colonne(forme.getX()) != 5) {

                for (int i = 0; i < getmInActivePlayer().size(); i++) {
                    if (get_colonne(getmInActivePlayer().get(i).getX()) == get_colonne(forme
                            .getX()
                            + Constantes.CASE_WIDTH_ADV)
                            && get_ligne(getmInActivePlayer().get(i).getY()) == get_ligne(forme
                            .getY())) {

                        return false;
                    }
                }
                return true;

            } else
                return false;
        } else
            return true;
    }

    // -------------------------------------------
    // FONCTION DELETE
    // -------------------------------------------

    @Override
    protected boolean checkVoisin() {
        // Scans the whole grid for same-colour groups of four or more. A group is started from
        // each cell that is not empty, not a penalty bubble and not yet counted, and all groups
        // found in one scan are deleted together. Returns whether any group exploded. When one
        // did, animationExplosion has set STATE_NOTHING and will later set STATE_FALL_INACTIVE, so
        // callers set STATE_BLOQUE only on false.
        boolean aFaitQqch = false;

        // Ghosts are removed first, because the pair has settled by the time this runs.
        for (int k = 0; k < mGhostSprite.size(); k++) {
            trainingScene.detachChild(mGhostSprite.get(k));
        }
        LinkedList<Integer> pos = new LinkedList<Integer>();

        for (int i = 0; i < Constantes.LIGNE; i++) {
            for (int j = 0; j < Constantes.COLONNE; j++) {

                if (!getGrilleJoueur()[i][j].getType().equals("vide")
                        && !getGrilleJoueur()[i][j].getType().equals("malus")
                        && !getGrilleJoueur()[i][j].getEstDejaCompte()) {

                    LinkedList<Integer> posADel = new LinkedList<Integer>();
                    LinkedList<Integer> posMalusADel = new LinkedList<Integer>();
                    // The group size and both position lists come from voisinAdjacentMemeCouleur.
                    // delete matches these positions against the code (ligne+1)*COLONNE+col+1.
                    int tailleExplo = voisinAdjacentMemeCouleur(i, j, posADel,posMalusADel);

                    if (tailleExplo >= 4) {

                        // The first group since the pair spawned only sets the chain flag. Every
                        // later group, whether in this scan or after a gravity pass, raises the
                        // colour and combo counters. Example: two groups in one scan give one
                        // combo step.
                        if (Point.aFaitQqch == true) {

                            Point.setColorPlusPlus();
                            Point.NbrDeComboPlusPlus();
                        } else {
                            Point.aFaitQqch = true;
                        }
                        aFaitQqch = true;
                        Point.setNombrePuyoExplosee(tailleExplo);
                        stat.addNombreExplosion(tailleExplo);
                        // The second list, filled by the same call, joins the group's positions,
                        // so those cells are deleted too.
                        posADel.addAll(posMalusADel);
                        pos.addAll(posADel);
                    }
                }
            }
        }

        if (aFaitQqch) {
            delete(pos);
            afficherTextExplosion();
            trainingScene.afficherMalusEnAttente();
        }
        // Counted flags are cleared on every call, whether or not anything exploded, so the next
        // scan starts fresh.
        RazdejaCompte();
        return aFaitQqch;
    }

    /**
     * Finds the settled bubbles to remove by encoding each bubble's stored ligne and col as
     * (ligne+1)*COLONNE+col+1 and comparing the result with every listed position, so stored cells
     * must be current. Example: a bubble in row 2, column 3 matches code 3*COLONNE+4. Matching
     * cells are emptied in the grid at once, and the collected bubbles go to animationExplosion.
     */
    private void delete(LinkedList<Integer> posADel) {

        LinkedList<Bulle> mFormeADelete = new LinkedList<Bulle>();
        for (int j = 0; j < posADel.size(); j++) {
            for (int i = 0; i < getmInActivePlayer().size(); i++) {
                int col = getmInActivePlayer().get(i).getCol();
                int ligne = getmInActivePlayer().get(i).getLigne();
                if (((ligne + 1) * Constantes.COLONNE) + col + 1 == posADel
                        .get(j)) {
                    mFormeADelete.add(getmInActivePlayer().get(i));
                    getGrilleJoueur()[ligne][col] = new Case("vide");
                }
            }
        }

        animationExplosion(mFormeADelete);
    }

    /**
     * Each bubble gets a fireworks effect and a 0.4 s shrink, and is detached from the scene only
     * when the shrink ends. Bubbles leave the inactive list at once, so collision checks ignore
     * them. A pending timer from an earlier explosion is unregistered before a new 0.4 s timer is
     * set, so a single switch to STATE_FALL_INACTIVE follows once the shrink is over.
     */
    private void animationExplosion(final LinkedList<Bulle> mFormeADelete) {
        setmStateAdv(Constantes.STATE_NOTHING);
        for (int i = 0; i < mFormeADelete.size(); i++) {
            final ScaleModifier sm = new ScaleModifier(0.4f, 1, 0, EaseLinear.getInstance()) {
                @Override
                protected void onModifierFinished(final IEntity pItem) {
                    // Detaching is deferred to the engine's update thread instead of being done
                    // inside the modifier callback.
                    RessourcesManager.getInstance().engine.runOnUpdateThread(new Runnable() {
                        @Override
                        public void run() {
                            trainingScene.detachChild(pItem);
                        }
                    });

                }
            };
            new Fireworks(mFormeADelete.get(i).getType(), mFormeADelete.get(i)
                    .getX(), mFormeADelete.get(i).getY(), false, trainingScene);
            mFormeADelete.get(i).registerEntityModifier(sm);
        }
        getmInActivePlayer().removeAll(mFormeADelete);
        mFormeADelete.clear();
        if (timerHandlerAnimationExplosionRotation != null)
            trainingScene.unregisterUpdateHandler(timerHandlerAnimationExplosionRotation);

        timerHandlerAnimationExplosionRotation = new TimerHandler(0.4f, true,
                new ITimerCallback() {
                    public void onTimePassed(final TimerHandler pTimerHandler) {

                        setmStateAdv(Constantes.STATE_FALL_INACTIVE);


                        trainingScene.unregisterUpdateHandler(pTimerHandler);
                    }
                });
        trainingScene.registerUpdateHandler(timerHandlerAnimationExplosionRotation);
    }

    // -------------------------------------------
    // SETTERS AND GETTERS
    // -------------------------------------------
    // adjusts the opponent fall timer according to the state being entered
    protected void setmStateAdv(int state) {
        // Entering state 0 restores the normal delay, and entering states 1 to 4 sets 0.1 s so
        // follow-up steps run quickly. States 6 and 7 keep the current delay, as in
        // Moteurpere.setmState.
        switch (state) {
            case Constantes.STATE_NORMAL:
                trainingScene.setTimerFallActiveAdv(Constantes.vitesse_init);
                break;
            case Constantes.STATE_BLOQUE:
                trainingScene.setTimerFallActiveAdv(0.1f);
                break;
            case Constantes.STATE_FALL_INACTIVE:
                trainingScene.setTimerFallActiveAdv(0.1f);
                break;
            case Constantes.STATE_ONE_LOCKED:
                trainingScene.setTimerFallActiveAdv(0.1f);
                break;
            case Constantes.STATE_MALUS:
                trainingScene.setTimerFallActiveAdv(0.1f);
                break;
            default:
                break;
        }
        mState = state;
    }

    @Override
    protected void RazdejaCompte() {
        // Clears the counted flag on every cell of the live grid, so the next match scan or weight
        // count starts with nothing visited.
        for (int i = 0; i < Constantes.LIGNE; i++) {
            for (int j = 0; j < Constantes.COLONNE; j++) {
                getGrilleJoueur()[i][j].setEstDejaCompte(false);
            }
        }
    }

    /**
     * Converts a pixel x to a column by truncating the offset from the left margin; values left of
     * the margin give 0. Example: MARGE_GAUCHE_ADV plus 2.5 cell widths gives column 2. There is
     * no upper clamp.
     */
    public static int get_colonne(float x) {
        return Math.max((int) ((x - Constantes.MARGE_GAUCHE_ADV) / Constantes.CASE_WIDTH_ADV), 0);
    }

    /**
     * Converts a pixel y to a row the same way but without clamping. A y less than one cell above
     * MARGE_HAUTE truncates to 0, and higher values give negative rows.
     */
    public static int get_ligne(float y) {

        return (int) ((y - Constantes.MARGE_HAUTE) / Constantes.CASE_HEIGHT_ADV);
    }

    @Override
    public void addBlocSuivants(LinkedList<Integer> suivants) {
        // Appended codes are used from the front by tirerBlocSuivant, after the codes already
        // queued.
        blocSuivants.addAll(suivants);

    }

    /**
     * Shows a combo banner at mid-screen when at least one combo step was counted, numbered one
     * higher (one step shows X2). It always shows the exploded count at a y 60 less.
     */
    private void afficherTextExplosion() {
        if (Point.getNbrDeCombo() > 0)
            afficher_message_dynamique("COMBOOO X" + (Point.getNbrDeCombo() + 1),
                    Constantes.CAMERA_HEIGHT / 2);
        afficher_message_dynamique("X" + Point.getNbrOfPuyo(), (Constantes.CAMERA_HEIGHT / 2) - 60);

    }

    @Override
    public void afficher_message_dynamique(String msg, float y) {
        // The text is centred over the opponent grid: x starts at the grid's left margin, then
        // moves by half the grid width minus half the text width. Over 1.5 s it shrinks from full
        // to half size, fades out and shifts 100 pixels in y.
        Text combo = new Text(Constantes.MARGE_GAUCHE_ADV, y,
                RessourcesManager.getInstance().font_bouton, msg,RessourcesManager.getInstance().vbom);
        combo.setX(combo.getX() + Constantes.LARGEUR_GRILLE_ADV / 2.0f
                - combo.getWidth() / 2);
        combo.registerEntityModifier(new ScaleModifier(1.5f, 1f, 0.5f));
        combo.registerEntityModifier(new AlphaModifier(1.5f, 1.0f, 0.0f));
        combo.registerEntityModifier(new MoveYModifier(1.5f, combo.getY(),
                combo.getY() - 100));
        trainingScene.attachChild(combo);

    }

    @Override
    public LinkedList<Bulle> getmActiveSprite() {
        return mActiveSprite;
    }

    @Override
    public void setmActiveSprite(LinkedList<Bulle> mActiveSprite) {
        this.mActiveSprite = mActiveSprite;
    }

    /**
     * Returns mInActiveSprite, the settled-bubble list read by check_free, delete and the gravity
     * passes.
     */
    @Override
    public LinkedList<Bulle> getmInActivePlayer() {
        return mInActiveSprite;
    }

    @Override
    public void setmInActivePlayer(LinkedList<Bulle> mInActivePlayer) {
        this.mInActiveSprite = mInActivePlayer;
    }

    /**
     * Collects the bubbles in non-empty cells that touch an empty cell on the right, on the left
     * or above, scanning each row from the right. A cell with empty cells on both sides is added
     * twice, because the left test ignores ajoute; the above test runs only when neither side
     * matched. Entries are the cells' b fields, which setPoidsBulles checks for null.
     */
    public LinkedList<Bulle> getBullesAccessibles() {
        LinkedList<Bulle> bulles = new LinkedList<>();
        for (int i = 0; i < getGrilleJoueur().length; i++) {
            for (int j = getGrilleJoueur()[i].length - 1; j >= 0; j--) {
                if (!getGrilleJoueur()[i][j].getType().equals("vide")) {
                    boolean ajoute = false;
                    if (!ajoute && j + 1 < getGrilleJoueur()[i].length &&
                            getGrilleJoueur()[i][j + 1].getType().equals("vide")) {
                        bulles.add(getGrilleJoueur()[i][j].b);
                        ajoute = true;
                    }
                    if (j - 1 >= 0 &&
                            getGrilleJoueur()[i][j - 1].getType().equals("vide")) {
                        bulles.add(getGrilleJoueur()[i][j].b);
                        ajoute = true;
                    }
                    if (!ajoute && i - 1 >= 0 &&
                            getGrilleJoueur()[i - 1][j].getType().equals("vide")) {
                        bulles.add(getGrilleJoueur()[i][j].b);
                    }
                }
            }
        }
        return bulles;
    }

    /**
     * Null entries are skipped; every other bubble gets its weight through setPoid.
     */
    public void setPoidsBulles(LinkedList<Bulle> bulleAccessible) {
        for (int i = 0; i < bulleAccessible.size(); i++) {
            if (bulleAccessible.get(i) != null)
                setPoid(bulleAccessible.get(i));
        }

    }

    /**
     * A bubble's weight is the size of its same-colour group, counted from its stored ligne and
     * col. The flags are cleared right after, so each bubble is counted independently even when
     * several share a group.
     */
    private void setPoid(Bulle bulleACheck) {
        LinkedList<Integer> posADel = new LinkedList<Integer>();
        LinkedList<Integer> posMalusADel = new LinkedList<Integer>();
        bulleACheck.setPoids(voisinAdjacentMemeCouleur(bulleACheck.ligne, bulleACheck.col, posADel,posMalusADel));
        RazdejaCompte();
    }

    /**
     * Puts the bubble in the lowest empty cell of the column, scanning from the bottom row up, and
     * returns that row, or -1 when the column is full. Only the grid passed in is changed.
     */
    public int placerDansGrille(Case[][] grille, Bulle bulle, int col) {
        int i;
        for ( i = grille.length-1; i >= 0; i--) {
            if (grille[i][col].getType().equals("vide")) {
                grille[i][col].setType(bulle);
                return i;
            }
        }
        return -1;
    }

    /**
     * Sums getPoids over the bubbles' stored cells in the given grid. Counted flags are not
     * cleared between bubbles or afterwards, so a group is counted in full only once. Example:
     * with two adjacent same-type bubbles listed, the first gives 2 and the second 1, for a total
     * of 3.
     */
    int getPoidsGrille(Case[][] grille, LinkedList<Bulle> bulles) {
        int poids = 0;
        for (int i = 0; i < bulles.size(); i++) {
            poids += getPoids(grille, bulles.get(i).ligne, bulles.get(i).col);
        }
        return poids;
    }

    /**
     * Recursive flood fill over neighbouring cells whose type string equals this cell's, looking
     * down, up, left, then right. Each visited cell is flagged, so it is never counted twice in
     * one fill. Returns the group size including the start cell, and the recursion depth is
     * bounded by the number of cells.
     */
    private int getPoids(Case[][] grille, int i, int j) {
        int taille = 1;

        grille[i][j].setEstDejaCompte(true);

        if ((i + 1 < Constantes.LIGNE
                && !grille[i + 1][j].getEstDejaCompte()
                && grille[i + 1][j].getType()
                .equals(grille[i][j].getType())
        )
                )
            taille += getPoids(grille, i + 1, j);

        if (i > 0 && !grille[i - 1][j].getEstDejaCompte()
                && grille[i - 1][j].getType()
                .equals(grille[i][j].getType())
                )
            taille += getPoids(grille, i - 1, j);

        if (j > 0 && !grille[i][j - 1].getEstDejaCompte()
                && grille[i][j - 1].getType()
                .equals(grille[i][j].getType())
                )
            taille += getPoids(grille, i, j - 1);

        if (j + 1 < Constantes.COLONNE
                && !grille[i][j + 1].getEstDejaCompte()
                && grille[i][j + 1].getType()
                .equals(grille[i][j].getType())
                )
            taille += getPoids(grille, i, j + 1);
        return taille;
    }

    /**
     * Removes the first settled bubble from the list and plays the same fireworks and 0.4 s shrink
     * as an explosion, detaching the bubble when the shrink ends. Each call handles one bubble,
     * and the list must not be empty, because removeFirst throws on an empty LinkedList.
     */
    public void AnimationFinDePartie(){
        Bulle b = getmInActivePlayer().removeFirst();
        final ScaleModifier sm = new ScaleModifier(0.4f, 1, 0, EaseLinear.getInstance()) {
            @Override
            protected void onModifierFinished(final IEntity pItem) {
                RessourcesManager.getInstance().engine.runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        trainingScene.detachChild(pItem);
                    }
                });

            }
        };
        new Fireworks(b.getType(), b.getX(), b.getY(),
                false, trainingScene);
        b.registerEntityModifier(sm);
    }
}
