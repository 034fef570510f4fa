/*
 * Serializable holder for a list of upcoming block identifiers kept as strings, starting empty.
 */
package communication;

import java.io.Serializable;
import java.util.ArrayList;

public class BlocSuivants implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public ArrayList<String> prochainsBlocs;

	public BlocSuivants(){
		prochainsBlocs = new ArrayList<String>();
	}
}
