// Stand-in for AndEngine (no rendering): what every node of the scene graph offers.
package org.andengine.entity;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.color.Color;

/**
 * Declares a small part of AndEngine's IEntity: rotation, skew, z-index, tags, attach and detach
 * callbacks and drawing are not part of it.
 */
public interface IEntity {
	float getX();
	float getY();
	void setX(float pX);
	void setY(float pY);
	void setPosition(float pX, float pY);
	float getWidth();
	float getHeight();
	boolean isVisible();
	void setVisible(boolean pVisible);
	float getAlpha();
	void setAlpha(float pAlpha);
	void setColor(float pRed, float pGreen, float pBlue);
	void setColor(Color pColor);
	Color getColor();
	float getScaleX();
	float getScaleY();
	void setScale(float pScale);

	IEntity getParent();
	/** Called by attachChild/detachChild only. */
	void setParent(IEntity pParent);
	boolean hasParent();
	void attachChild(IEntity pEntity);
	boolean detachChild(IEntity pEntity);
	boolean detachSelf();
	void detachChildren();
	int getChildCount();
	IEntity getChildByIndex(int pIndex);

	void registerUpdateHandler(IUpdateHandler pUpdateHandler);
	boolean unregisterUpdateHandler(IUpdateHandler pUpdateHandler);
	void clearUpdateHandlers();
	void registerEntityModifier(IEntityModifier pEntityModifier);
	boolean unregisterEntityModifier(IEntityModifier pEntityModifier);
	void clearEntityModifiers();

	void onUpdate(float pSecondsElapsed);

	/** Local point (this entity's top-left origin, y down) to scene coordinates. */
	float[] convertLocalToSceneCoordinates(float pX, float pY);
	float[] convertSceneToLocalCoordinates(float pX, float pY);
}
