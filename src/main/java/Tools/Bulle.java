/*
 * A sprite for one grid bubble that also carries its grid row and column, a type string, a weight,
 * two flags, and an orientation. The orientation cycles through 1, 2, 3 and 4, and wraps around in
 * both directions.
 */
package Tools;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Bulle extends Sprite {
	public int ligne;
	public int col;
	private int poids;
	private String type;
	private Boolean estDejaComptee = false;
	private Boolean estRempli = false;
	/**
	 * Valid values are 1 to 4. The step methods below leave any other value unchanged.
	 */
	private int orientation = 1;
	public Bulle(float pX, float pY, TextureRegion texture,
			VertexBufferObjectManager vbom) {
		super(pX, pY, texture, vbom);
	}
	
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	public int getLigne() {
		return ligne;
	}
	public void setLigne(int ligne) {
		this.ligne = ligne;
	}
	public int getCol() {
		return col;
	}
	public void setCol(int col) {
		this.col = col;
	}

	public Boolean getEstDejaComptee() {
		return estDejaComptee;
	}

	public void setEstDejaComptee(Boolean estDejaComptee) {
		this.estDejaComptee = estDejaComptee;
	}

	public Boolean getEstRempli() {
		return estRempli;
	}

	public void setEstRempli(Boolean estRempli) {
		this.estRempli = estRempli;
	}
	
	public int getOrientation() {
		return orientation;
	}
	
	public void setOrientation(int orientation)
	{
		this.orientation = orientation;
	}

	/**
	 * Advances the orientation through 1→2→3→4→1. A value outside 1..4 is left as it is.
	 */
	public void setNextOrientation() {
		if (orientation == 1)
			orientation = 2;
		else if (orientation == 2)
			orientation = 3;
		else if (orientation == 3)
			orientation = 4;
		else if (orientation == 4)
			orientation = 1;
	}


	/**
	 * Returns the value setNextOrientation would assign, without changing any state. For example,
	 * 4 gives 1. A value outside 1..4 falls through to the default and gives 4.
	 */
	public int getNextOrientation() {
		int result = 4;
				
		if (orientation == 1)
			result = 2;
		else if (orientation == 2)
			result = 3;
		else if (orientation == 3)
			result = 4;
		else if (orientation == 4)
			result = 1;
		
		return result;
	}


	public int getPoids() {
		return poids;
	}


	public void setPoids(int poids) {
		this.poids = poids;
	}


	/**
	 * Steps the orientation backward through 4→3→2→1→4. A value outside 1..4 is left unchanged.
	 */
	public void setPreviousOrientation() {
		if (orientation == 1)
			orientation = 4;
		else if (orientation == 2)
			orientation = 1;
		else if (orientation == 3)
			orientation = 2;
		else if (orientation == 4)
			orientation = 3;		
	}


	/**
	 * Returns the value setPreviousOrientation would assign, without changing any state. For
	 * example, 1 gives 4, and any value outside 1..4 also gives 4.
	 */
	public int getPreviousOrientation() {
		int result = 4;
		if (orientation == 1)
			result = 4;
		else if (orientation == 2)
			result = 1;
		else if (orientation == 3)
			result = 2;
		else if (orientation == 4)
			result = 3;	
		
		return result;		
	}
	
	
}
