/*
 * Game scene contract: subclasses react to fall-timer changes, end of game, a lost connection,
 * score updates and pending maluses.
 */
package com.elberen.scenes;

import Tools.BaseScene;

public abstract class AbstractGameScene extends BaseScene {

	public abstract void setTimerFallActive(float pValue);

	public abstract void aPerdu(boolean victoire);

	public abstract void connexionPerdu();

	public abstract void majPoint(String score);

	public abstract void afficherMalusEnAttente();
}
