/*
 * Holds shared game constants: bubble states, move codes, directions, grid size and screen layout
 * sizes derived from the camera size. The layout values are computed once, when the class is first
 * loaded, from RessourcesManager.getInstance(). That manager must already hold its camera size by
 * then. Later changes to the non-final CAMERA_WIDTH or CAMERA_HEIGHT do not update the derived
 * values.
 */
package Tools;

public final class Constantes
{
	public static final short FLAG_MESSAGE_SERVER_ADD_FACE = 1;
	public static final short FLAG_MESSAGE_SERVER_MOVE_FACE = 2;
	public final static String MY_UUID = "6D2DF50E-06EF-C21C-7DB0-345099A5F64F";
	public final static float RAPPORT_GRILLE_PLY_ADV = 0.9f;
	public static final int JOUEUR = 0;
	public static final int IA = 1;
	// STATE des spirtes bombes
	public static final int STATE_NORMAL = 0, STATE_BLOQUE = 1, STATE_FALL_INACTIVE = 2,

	STATE_ONE_LOCKED = 3, STATE_MALUS = 4, STATE_LOOSE = 5, STATE_NOTHING = 6, STATE_FALL_DOWN = 7;

	public static final int MVT_DROITE = 0; //<---    |    --->
	public static final int MVT_GAUCHE = 1; //--->    |    <---
	public static final int MVT_BA = 2; //BA

	public static final int NORD = 4;
	public static final int OUEST = 3;
	public static final int EST = 1;
	public static final int SUD = 2;

	public static int CAMERA_WIDTH = RessourcesManager.getInstance().CAMERA_WIDTH;
	public static int CAMERA_HEIGHT = RessourcesManager.getInstance().CAMERA_HEIGHT;
	public static final float MARGE_GAUCHE_PLY = (int) (CAMERA_WIDTH / 4.6);
	public static final float MARGE_GAUCHE_ADV = (int) (CAMERA_WIDTH / 1.9);
	public static final float LARGEUR_GRILLE_PLY = (float) (CAMERA_WIDTH / 3.5);
	public static final float HAUTEUR_GRILLE_PLY = (float) (CAMERA_HEIGHT / (1.08));
	/**
	 * The adversary grid is 0.9 times the player grid in each direction.
	 */
	public static final float LARGEUR_GRILLE_ADV = RAPPORT_GRILLE_PLY_ADV * LARGEUR_GRILLE_PLY;
	public static final float HAUTEUR_GRILLE_ADV = RAPPORT_GRILLE_PLY_ADV * HAUTEUR_GRILLE_PLY;
	public static final float MARGE_HAUTE = (int) (CAMERA_HEIGHT / (14.63));
	/**
	 * LIGNE and COLONNE are compile-time constants, so they can be used here even though they are
	 * declared further down. With a camera width of 800, the margin is (int)(800/4.6) = 173, the
	 * grid width is 800/3.5 ≈ 228.57, the cell width is (int)(228.57/6) = 38, and the player spawn
	 * x is (int)(173 + 114.29 - 38) = 249.
	 */
	public static final float CASE_WIDTH_PLY = (int) (LARGEUR_GRILLE_PLY / Constantes.COLONNE);
	public static final float CASE_WIDTH_ADV = (int) (LARGEUR_GRILLE_ADV / Constantes.COLONNE);
	public static final float CASE_HEIGHT_PLY = (int) (HAUTEUR_GRILLE_PLY / Constantes.LIGNE);
	public static final float CASE_HEIGHT_ADV = (int) (HAUTEUR_GRILLE_ADV / Constantes.LIGNE);
	public static final float POSITION_X_INIT_SPAWN_PLY = (int) (MARGE_GAUCHE_PLY + LARGEUR_GRILLE_PLY / 2.f - CASE_WIDTH_PLY);
	public static final float POSITION_X_INIT_SPAWN_ADV = (int) (MARGE_GAUCHE_ADV + LARGEUR_GRILLE_ADV / 2.f - CASE_WIDTH_ADV);

	public static final float POSITION_Y_INIT_SPAWN = MARGE_HAUTE;

	public static final int MARGE_GAUCHE_POST_IT = 30;

	public static final int LIGNE = 12;
	public static final int COLONNE = 6;
	public static float vitesse_init = 0.7f;

	public static final float hauteur_bouton = 105f;

	public static final int FINIT = 8;
	public static int TIME_OUT_SERVER = 100;
}
