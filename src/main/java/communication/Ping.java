/*
 * Keeps the last ten round-trip times in a ring buffer and averages them, with the result capped
 * at 9999.
 */
package communication;

public class Ping {

	int taille = 10;
	private long[] tab = new long[taille];
	private int indice = 0;
	
	public void addValues(long temps){
		tab[indice%taille] = temps;
		indice++;
	}
	
	public float getMoyenne(){
		int somme = 0;
		
		for(int i = 0;i<tab.length;i++){
			somme+=tab[i];
		}
		
		int res;
		
		// E.g. three samples 10, 20, 30 give 60/3 = 20; unwritten slots are zero and add nothing.
		if(indice == 0)
			res = 0;
		else if(indice < taille)
			res = somme/indice;
		else
			res = somme/taille;
		
		return res>9999?9999:res;
	}
	
	public static long getTime(){
	        return System.currentTimeMillis();
	}
	
	public static long tempsEcoulee(long temps){
		return (getTime()-temps)/2;
	}
}
