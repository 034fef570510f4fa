/*
 * Tracks penalty bubbles (malus) due to this player and those owed to the opponent, and drops them
 * onto the scene. setnbrMalusASpawn splits the pending count into full rows and single bubbles.
 * spawnMalus then places one full row per call, or failing that the singles in distinct random
 * columns, and reports when the count is used up. addNbrMalusASpawn, setnbrMalusASend and
 * getnbrMalusASend net incoming against outgoing counts, so only the surplus on one side remains.
 */
package Tools;

import java.util.LinkedList;
import java.util.Random;

import org.andengine.entity.scene.Scene;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Malus {
		private int nbrMalusASpawn=0;
		private int nbrLignesDeMalus=0;
		private int simpleMalus=0;
		private int nbrDeMalusASend=0;
		private Random mRand=new Random();
		private int nombreDeLigneDejaSpawn=0;
		private LinkedList<Integer> positionFree= new LinkedList<Integer>();
		
		public boolean needToSpaw(){
			return this.nbrMalusASpawn>0;
		}
		
		public boolean spawnMalus(LinkedList<Bulle> mActiveSprite,Scene mScene, VertexBufferObjectManager vertexBufferObjectManager, boolean estPlayer){
			
			// Recomputes the row/single split from the current count, so each call acts on what is
			// still pending after earlier calls.
			setnbrMalusASpawn(this.nbrMalusASpawn);
			
			float x_init;
			float case_width;
			float case_height;
			TextureRegion bulle;
			
			if(estPlayer){
				x_init=Constantes.POSITION_X_INIT_SPAWN_PLY;
				case_width=Constantes.CASE_WIDTH_PLY;
				case_height=Constantes.CASE_HEIGHT_PLY;
				bulle=RessourcesManager.getInstance().bulle_malus;
			}
			else {
				x_init=Constantes.POSITION_X_INIT_SPAWN_ADV;
				case_width=Constantes.CASE_WIDTH_ADV;
				case_height=Constantes.CASE_HEIGHT_ADV;
				bulle=RessourcesManager.getInstance().bulle_malus_adv;
			}
			
			// Reset on each call and raised only after a full row, so every bubble spawned by one
			// call sits on the top row at MARGE_HAUTE.
			nombreDeLigneDejaSpawn=0;
			
			if(this.nbrLignesDeMalus>0){
				for (int j = 0; j < Constantes.COLONNE; j++) {
					Bulle malusAAdd = new Bulle(x_init-2*case_width+j*case_width,Constantes.MARGE_HAUTE+nombreDeLigneDejaSpawn*case_height, bulle ,vertexBufferObjectManager);
					int ligne = Moteur.get_ligne(malusAAdd.getY());
					int col = Moteur.get_colonne(malusAAdd.getX());
					malusAAdd.setType("malus");
					malusAAdd.setLigne(ligne);
					malusAAdd.setCol(col);
					mActiveSprite.add(malusAAdd);
					mScene.attachChild(malusAAdd);
				}
				nombreDeLigneDejaSpawn++;
				this.nbrMalusASpawn=this.nbrMalusASpawn-Constantes.COLONNE;
			}
			else if(this.simpleMalus>0){
				// setnbrMalusASpawn leaves simpleMalus below COLONNE, so enough distinct columns
				// exist for the fill loop to end.
				genererAleatoirementPosition();
				for (int i = 0; i < this.simpleMalus; i++) {
					int colonneLibre = this.positionFree.removeFirst();
					Bulle malusAAdd = new Bulle(x_init-2*case_width+colonneLibre*case_width,Constantes.MARGE_HAUTE+nombreDeLigneDejaSpawn*case_height, bulle ,vertexBufferObjectManager);
					int ligne = Moteur.get_ligne(malusAAdd.getY());
					int col = Moteur.get_colonne(malusAAdd.getX());
					malusAAdd.setType("malus");
					malusAAdd.setLigne(ligne);
					malusAAdd.setCol(col);
					mActiveSprite.add(malusAAdd);
					mScene.attachChild(malusAAdd);
				}
				this.nbrMalusASpawn=this.nbrMalusASpawn-this.simpleMalus;
			}
			
			return this.aToutSend();
		}
		

		private void genererAleatoirementPosition() {
			while(this.positionFree.size()<this.simpleMalus){
				int colonne = mRand.nextInt(Constantes.COLONNE);
				if(!this.positionFree.contains(colonne))
					this.positionFree.add(colonne);
				}
		}

		private boolean aToutSend(){
			return this.nbrMalusASpawn<=0;
		}
		
		public int getnbrMalusASpawn(){
			return this.nbrMalusASpawn;
		}
		
		public void setnbrMalusASpawn(int nombreMalus) {
			int reste = nombreMalus;
			this.nbrMalusASpawn = nombreMalus;
			this.simpleMalus = 0;
			this.nbrLignesDeMalus = 0;
			// Example: with COLONNE of 6, a count of 14 gives 2 rows and 2 single bubbles; a count
			// of 0 or below leaves both at 0.
			while(reste >= Constantes.COLONNE){
				this.nbrLignesDeMalus++;
				reste = reste - Constantes.COLONNE;
			}
			while(reste >= 1){
				this.simpleMalus++;
				reste = reste - 1;
			}
		}
		
		/**
		 * Overwrites any earlier send count, then cancels it against pending spawns: with 5 to
		 * spawn and 8 to send, 3 remain to send and 0 to spawn; with 8 and 5, 3 remain to spawn.
		 */
		public void setnbrMalusASend(int nombreMalus) {
			this.nbrDeMalusASend=nombreMalus;
			if(this.nbrMalusASpawn<=this.nbrDeMalusASend){
				this.nbrDeMalusASend-=this.nbrMalusASpawn;
				this.nbrMalusASpawn=0;
			}
			else {
				this.nbrMalusASpawn-=this.nbrDeMalusASend;
				this.nbrDeMalusASend=0;
			}
		}
		
		/**
		 * Runs the same netting before returning, so calling it can lower nbrMalusASpawn.
		 */
		public int getnbrMalusASend(){
			if(this.nbrMalusASpawn<=this.nbrDeMalusASend){
				this.nbrDeMalusASend-=this.nbrMalusASpawn;
				this.nbrMalusASpawn=0;
			}
			else {
				this.nbrMalusASpawn-=this.nbrDeMalusASend;
				this.nbrDeMalusASend=0;
			}
			return this.nbrDeMalusASend;
		}

		/**
		 * Adds the incoming penalties first, then nets them against any pending send.
		 */
		public void addNbrMalusASpawn(int nbr) {
			this.nbrMalusASpawn+=nbr;
			if(this.nbrMalusASpawn<=this.nbrDeMalusASend){
				this.nbrDeMalusASend-=this.nbrMalusASpawn;
				this.nbrMalusASpawn=0;
			}
			else {
				this.nbrMalusASpawn-=this.nbrDeMalusASend;
				this.nbrDeMalusASend=0;
			}
		}

}
