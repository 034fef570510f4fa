/*
 * Serializable record of one player's game counters, identified by the public pseudo field; each
 * counter can be read, accumulated with an add method or overwritten with a set method.
 */
package Tools;

import java.io.Serializable;

public class Statistique implements Serializable
{
	/**
	 * Fixed so serialized instances stay readable as long as the field layout is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	public String pseudo;
	private int nombreDeplacement;
	private int nombreRotation;
	private int nombreExplosion;
	private int nombreMalusSend;
	private int tempsDeFallDownRapide;
	
	public int getNombreDeplacement() {
		return nombreDeplacement;
	}
	public void addNombreDeplacement(int nb) {
		// Adds nb to the running total; negative values lower it and the int sum wraps past
		// Integer.MAX_VALUE, as in every add method here.
		nombreDeplacement += nb;
	}
	public void setNombreDeplacement(int nombreDeplacement) {
		this.nombreDeplacement = nombreDeplacement;
	}
	public int getNombreRotation() {
		return nombreRotation;
	}
	public void addNombreRotation(int nb) {
		this.nombreRotation += nb;
	}
	public void setNombreRotation(int nombreRotation) {
		this.nombreRotation = nombreRotation;
	}
	public int getNombreExplosion() {
		return nombreExplosion;
	}
	public void addNombreExplosion(int nb) {
		nombreExplosion += nb;
	}
	public void setNombreExplosion(int nombreExplosion) {
		this.nombreExplosion = nombreExplosion;
	}
	public int getNombreMalusSend() {
		return nombreMalusSend;
	}
	public void addNombreMalusSend(int nb) {
		nombreMalusSend += nb;
	}
	public void setNombreMalusSend(int nombreMalusSend) {
		this.nombreMalusSend = nombreMalusSend;
	}
	public int getTempsDeFallDownRapide() {
		return tempsDeFallDownRapide;
	}
	public void addTempsDeFallDownRapide(int nb) {
		tempsDeFallDownRapide += nb;
	}
	public void setTempsDeFallDownRapide(int tempsDeFallDownRapide) {
		this.tempsDeFallDownRapide = tempsDeFallDownRapide;
	}
	
}
