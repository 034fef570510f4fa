/*
 * Drives the online game: it builds an empty player grid, keeps the queue of upcoming blocks
 * topped up by asking the server for more, and redraws the opponent's grid and next blocks from a
 * received Configuration. Incoming penalties go to the Malus object from the parent. getSuivant
 * and ajouterActif export the player's state as type codes and as a grid snapshot. The block queue
 * starts from RessourcesManager and grows through addBlocSuivants.
 */
package Tools;

import com.elberen.scenes.GameScene;

import communication.Message;

import java.io.IOException;
import java.util.LinkedList;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;

public class Moteur extends Moteurpere {


	private Rectangle fondGrilleAdvNextBloc;
	private Rectangle fondGrilleAdv; 

	public Moteur(final GameScene gameScene,Sprite postit, Rectangle fondGrilleAdvNextBloc, Rectangle fondGrilleAdv)
	{
		
		super();
		this.postit=postit;
		this.estFinit=false;
		this.getStat().pseudo=RessourcesManager.getInstance().getPseudo();
		this.gameScene=gameScene;	
		this.blocSuivants=RessourcesManager.getInstance().getTab();
		this.fondGrilleAdvNextBloc=fondGrilleAdvNextBloc;
		this.fondGrilleAdv=fondGrilleAdv;
		
		// Fills every cell with an empty Case so the grid has no null entries before the first six
		// blocks are drawn.
		for (int i = 0; i < Constantes.LIGNE; i++) {
			for (int j = 0; j < Constantes.COLONNE; j++) {
				getGrilleJoueur()[i][j]=new Tools.Case("vide");
			}
		}

		this.tirerBlocSuivant(6);
	}
	
	@Override
	public void tirerBlocSuivant(int nbrBlocATirer){
		super.tirerBlocSuivant(nbrBlocATirer);
		// While fewer than 40 blocks are queued, every draw sends Message(BLOCS_SUIVANT) again until the queue
		// grows. A send failure ends the session through connexionPerdu.
		if(blocSuivants.size()<40)
			try {
				RessourcesManager.getInstance().sendMessage(new Message(Message.BLOCS_SUIVANT));
			} catch (IOException e) {
				gameScene.connexionPerdu();
				e.printStackTrace();
			}
	}
	
	/**
	 * Being synchronized keeps two calls from interleaving their detach and rebuild. Both
	 * backgrounds are cleared first, so each Configuration replaces the previous drawing instead
	 * of stacking on it.
	 */
	public synchronized void setGrilleAdv(Configuration conf) {
		fondGrilleAdv.detachChildren();
		fondGrilleAdvNextBloc.detachChildren();
		
		for (int i = 0; i < conf.grilleJoueur.length; i++) {
			for (int j = 0; j < conf.grilleJoueur[i].length; j++) {
				// Positions are relative to fondGrilleAdv. Codes 0 to 4 map to the herbe, feu,
				// vent, eau and malus textures, and any other code leaves the cell blank.
				int x= (int)(j*Constantes.CASE_WIDTH_ADV);
				int y= (int)(i*Constantes.CASE_HEIGHT_ADV);
			 	if(conf.grilleJoueur[i][j]==0){
	    			Bulle formeaAdv = new Bulle(x,y,RessourcesManager.getInstance().bulle_herbe_adv ,RessourcesManager.getInstance().vbom);
	    			fondGrilleAdv.attachChild(formeaAdv);
				}
			 	else if(conf.grilleJoueur[i][j]==1){
	    			Bulle formeaAdv = new Bulle(x,y,RessourcesManager.getInstance().bulle_feu_adv ,RessourcesManager.getInstance().vbom);
	    			fondGrilleAdv.attachChild(formeaAdv);
				}
			 	else if(conf.grilleJoueur[i][j]==2){
	    			Bulle formeaAdv = new Bulle(x,y,RessourcesManager.getInstance().bulle_vent_adv ,RessourcesManager.getInstance().vbom);
	    			fondGrilleAdv.attachChild(formeaAdv);
				}
			 	else if(conf.grilleJoueur[i][j]==3){
	    			Bulle formeaAdv = new Bulle(x,y,RessourcesManager.getInstance().bulle_eau_adv ,RessourcesManager.getInstance().vbom);
	    			fondGrilleAdv.attachChild(formeaAdv);	
				}
			 	else if(conf.grilleJoueur[i][j]==4){
	    			Bulle formeaAdv = new Bulle(x,y,RessourcesManager.getInstance().bulle_malus_adv ,RessourcesManager.getInstance().vbom);
	    			fondGrilleAdv.attachChild(formeaAdv);
				}
			}
		}
	    
	    // Next blocks are laid out two per row: y advances before each even index, and odd indices
	    // shift one cell right. Example: i=0 is drawn at (95, postitY+35+h), i=1 at (95+w, same
	    // y), and i=2 at (95, postitY+35+2h).
	    float y = postit.getY()+35;
	    float x;
	    for (int i = 0; i < conf.blocSuivant.length; i++) {
	    	x = 95;
	    	if(i%2 ==1)
	    		x = x+Constantes.CASE_WIDTH_PLY;
	
	    	if(i%2 ==0)
	    		y = y+Constantes.CASE_HEIGHT_PLY;
	
	    	// Only codes 0 to 3 are drawn here; a code of 4 or above draws nothing.
	    	if(conf.blocSuivant[i]==0){
	    		Bulle formeaAdd = new Bulle(x,y,RessourcesManager.getInstance().bulle_herbe ,RessourcesManager.getInstance().vbom);
	    		fondGrilleAdvNextBloc.attachChild(formeaAdd);
				}
	    	else if(conf.blocSuivant[i]==1){
	    		Bulle formeaAdd = new Bulle(x,y,RessourcesManager.getInstance().bulle_feu ,RessourcesManager.getInstance().vbom);
	    		fondGrilleAdvNextBloc.attachChild(formeaAdd);
				}
	    	else if(conf.blocSuivant[i]==2){		    		 
	    		Bulle formeaAdd = new Bulle(x,y,RessourcesManager.getInstance().bulle_vent ,RessourcesManager.getInstance().vbom);
	    		fondGrilleAdvNextBloc.attachChild(formeaAdd);
				}

	    	else if(conf.blocSuivant[i]==3){
	    		Bulle formeaAdd = new Bulle(x,y,RessourcesManager.getInstance().bulle_eau ,RessourcesManager.getInstance().vbom);
	    		fondGrilleAdvNextBloc.attachChild(formeaAdd);
				}	
	    } 
	}
	
	/**
	 * The count is netted against penalties waiting to be sent, so only the surplus is queued for
	 * spawning.
	 */
	public void spawnMalus(int nbrMalus){
		this.getMalus().addNbrMalusASpawn(nbrMalus);
	}
	
	@Override
	public void addBlocSuivants(LinkedList<Integer> suivants) {
		blocSuivants.addAll(suivants);
	}                                                                      

	public int getScore() {
		return getPoint().getScoreTotal();
	}
	
	/**
	 * Uses the same codes as setGrilleAdv. Slots past the size of mNextActiveSprite, or for other
	 * types, stay null, and more than six sprites would exceed the array.
	 */
	public Integer[] getSuivant() {
		Integer[] res= new Integer[6];
		for (int i = 0; i < mNextActiveSprite.size(); i++) {
			if(mNextActiveSprite.get(i).getType().equals("herbe")){
				res[i]=0;
			}
			else if(mNextActiveSprite.get(i).getType().equals("feu")){
				res[i]=1;
			}
			else if(mNextActiveSprite.get(i).getType().equals("vent")){
				res[i]=2;
			}
			else if(mNextActiveSprite.get(i).getType().equals("eau")){
				res[i]=3;
			}
		}
		return res;
	}

	@Override
	public Tools.Case[][]ajouterActif() {
		// Builds a fresh Case per cell from the player grid's types, then writes each active
		// sprite into the cell computed from its coordinates.
		Tools.Case[][] copieGrille = new Tools.Case[Constantes.LIGNE][Constantes.COLONNE];
		for (int i = 0; i < Constantes.LIGNE; i++) {
			for (int j = 0; j < Constantes.COLONNE; j++) {
				copieGrille[i][j]=new Tools.Case(getGrilleJoueur()[i][j].getType());
			}
		}
		for (int i = 0; i < mActiveSprite.size(); i++) {
			Bulle b=mActiveSprite.get(i);
			copieGrille[get_ligne(b.getY())][get_colonne(b.getX())].setType(b);
		}
		return copieGrille;
	}
	
}
