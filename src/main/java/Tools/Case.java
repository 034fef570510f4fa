/*
 * One cell of a playing grid. It holds a type string, its coordinates, a counted flag, and a
 * reference to the Bulle that occupies it.
 */
package Tools;

import java.io.Serializable;

public class Case  implements Serializable{
	private static final long serialVersionUID = 1L;
	private String type;
	private int i;
	private int j;
	private Boolean estDejaCompte = false;
	public Bulle b;
	
	public Case(String t) {
		type = t;
	}
	
	public Boolean getEstDejaCompte() {
		return estDejaCompte;
	}

	public void setEstDejaCompte(Boolean estDejaCompte) {
		this.estDejaCompte = estDejaCompte;
	}
	
	public String getType() {	
		return type;
	}
	
	/**
	 * A null bulle marks the cell "vide" but leaves the previous b reference in place. Otherwise
	 * the cell takes both the type and the reference from the bulle.
	 */
	public void setType(Bulle b)
	{
		if (b == null)
			type = "vide";
		else
		{
			type=b.getType();
			this.b = b;
		}
	}

	public void setCoordonnees(int i, int j)
	{
		this.i = i;
		this.j = j;
	}
	
	public int getI()
	{
		return i;
	}
	
	public void setI(int i)
	{
		this.i = i;
	}
	
	public int getJ()
	{
		return j;
	}
	
	public void setJ(int j)
	{
		this.j = j;
	}

	/**
	 * The copy takes this.type, shares the same Bulle, and gets default i, j and estDejaCompte.
	 */
	public Case clone() {
		Case c = new Case(type);
		c.b = b;
		return c;
	}
}
