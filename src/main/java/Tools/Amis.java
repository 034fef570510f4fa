/*
 * Holds one serializable player record: an id and counts of victories, defeats and disconnections
 * fixed at construction, plus a pseudo and a state value that can be set afterwards.
 */
package Tools;

import java.io.Serializable;

public class Amis implements Serializable{
	private String Pseudo = "";
	private int Id;
	private int nbDefaite;
	private int nbVictoire;
	private int nbDeco;
	private int etat;
	private static final long serialVersionUID = 8704766130982740264L;


	/**
	 * The arguments come in the order id, victories, defeats, disconnections, which differs from
	 * the order the fields are declared in.
	 */
	public Amis(int ID, int vict, int defaite, int deco)
	{
		Id = ID;
		nbDefaite = defaite;
		nbVictoire = vict;
		nbDeco = deco;
	}

	public void setPseudo(String Pseudo)
	{
		this.Pseudo = Pseudo;		
	}

	public void setEtat(int etat)
	{
		this.etat = etat;
	}

	public String getPseudo()
	{
		return Pseudo;
	}
		
	public int getEtat()
	{
		return etat;
	}
	
	
	public int getID()
	{
		return Id;
	}
	
	public int getVictoire()
	{
		return nbVictoire;
	}
	
	public int getDef()
	{
		return nbDefaite;
	}

	public int getDec()
	{
		return nbDeco;
	}
}
