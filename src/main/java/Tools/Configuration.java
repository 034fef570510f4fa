/*
 * Serializable snapshot of a grid, the next blocks, a score and a ping, with each cell stored as
 * an integer code instead of a Case.
 */
package Tools;

import java.io.Serializable;

public class Configuration implements Serializable
{
	private static final long serialVersionUID = 1L;
	public Integer[][] grilleJoueur;
	public Integer[] blocSuivant;
	public int score;
	public float ping;
	
	public Configuration(Case[][] grilleJoueur, int score,float ping,Integer[] blocSuivant)
	{
		// Fixed LIGNE×COLONNE size: a larger source grid throws, and a smaller one leaves the
		// extra cells null.
		this.grilleJoueur = new Integer[Constantes.LIGNE][Constantes.COLONNE];
		// Six entries: a longer blocSuivant throws, and a shorter one leaves the rest null.
		this.blocSuivant = new Integer[6];
		for (int i = 0; i < grilleJoueur.length; i++)
		{
			for (int j = 0; j < grilleJoueur[i].length; j++)
			{
				// Codes: herbe 0, feu 1, vent 2, eau 3, malus 4, and any other type 9.
				if (grilleJoueur[i][j].getType().equals("herbe")) 
					this.grilleJoueur[i][j]=0;
				else if (grilleJoueur[i][j].getType().equals("feu"))
						this.grilleJoueur[i][j]=1;
					else if (grilleJoueur[i][j].getType().equals("vent"))
						this.grilleJoueur[i][j]=2;
						else if (grilleJoueur[i][j].getType().equals("eau"))
							this.grilleJoueur[i][j]=3;
							else if (grilleJoueur[i][j].getType().equals("malus"))
								this.grilleJoueur[i][j]=4;
								else
									this.grilleJoueur[i][j]=9;
			}
		}
		for (int i = 0; i < blocSuivant.length; i++)
		{
				this.blocSuivant[i]=blocSuivant[i];
		}
		this.score=score;
		this.ping=ping;
	}
}
