// Stand-in for AndEngine (no rendering): the visible area of the scene (x, y, width, height), its centre and HUD.
package org.andengine.engine.camera;

import org.andengine.engine.camera.hud.HUD;

public class Camera {
	private float mXMin, mYMin;
	private final float mWidth, mHeight;
	private HUD mHUD;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		mXMin = pX;
		mYMin = pY;
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public float getXMin() { return mXMin; }
	public float getYMin() { return mYMin; }
	public float getWidth() { return mWidth; }
	public float getHeight() { return mHeight; }

	public void setCenter(final float pCenterX, final float pCenterY) {
		mXMin = pCenterX - mWidth / 2;
		mYMin = pCenterY - mHeight / 2;
	}

	public void setHUD(final HUD pHUD) { mHUD = pHUD; }
}
