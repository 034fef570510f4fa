// Stand-in for AndEngine (no rendering): the root of a scene graph, with a child scene, touch areas and touch dispatch.
package org.andengine.entity.scene;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	private Scene mParentScene;
	private Scene mChildScene;
	private final List<ITouchArea> mTouchAreas = new CopyOnWriteArrayList<ITouchArea>();
	private boolean mFrontToBack;
	private boolean mTouchAreaBindingOnActionDown;
	private ITouchArea mBoundTouchArea;
	private boolean mBackgroundEnabled = true;

	// ---- child scene ----

	/** pChildScene is shown over this scene, updated after it and given touches before it. It is not one of this scene's children. */
	public void setChildScene(final Scene pChildScene) {
		clearChildScene();
		pChildScene.mParentScene = this;
		mChildScene = pChildScene;
	}

	public void clearChildScene() {
		if (mChildScene != null) {
			mChildScene.mParentScene = null;
			mChildScene = null;
		}
	}

	public Scene getChildScene() { return mChildScene; }
	public boolean hasChildScene() { return mChildScene != null; }
	public Scene getParentScene() { return mParentScene; }

	public void setBackgroundEnabled(final boolean pEnabled) { mBackgroundEnabled = pEnabled; }

	/** Update handlers, entity modifiers and children (Entity.onUpdate), then the child scene. */
	@Override
	public void onUpdate(final float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);
		final Scene childScene = mChildScene;
		if (childScene != null) {
			childScene.onUpdate(pSecondsElapsed);
		}
	}

	// ---- touch ----

	public void registerTouchArea(final ITouchArea pTouchArea) {
		if (pTouchArea != null) {
			mTouchAreas.add(pTouchArea);
		}
	}

	public boolean unregisterTouchArea(final ITouchArea pTouchArea) {
		if (mBoundTouchArea == pTouchArea) {
			mBoundTouchArea = null;
		}
		return mTouchAreas.remove(pTouchArea);
	}

	/** The area registered last is asked first; by default the one registered first is. */
	public void setOnAreaTouchTraversalFrontToBack() { mFrontToBack = true; }

	/** When enabled, the area that used an ACTION_DOWN gets the following MOVE and UP events wherever they are. */
	public void setTouchAreaBindingOnActionDownEnabled(final boolean pEnabled) {
		mTouchAreaBindingOnActionDown = pEnabled;
		if (!pEnabled) {
			mBoundTouchArea = null;
		}
	}

	/**
	 * A touch in scene coordinates. The child scene (when visible) gets it first; if it does not use
	 * it, the bound area (see setTouchAreaBindingOnActionDownEnabled) or else the registered touch
	 * areas that contain the point and are shown (the area and its parents visible, attached under
	 * this scene) are asked in traversal order, with the point in the area's own coordinates, until
	 * one's onAreaTouched returns true. Returns whether the touch was used.
	 */
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final Scene childScene = mChildScene;
		if (childScene != null && childScene.isVisible() && childScene.onSceneTouchEvent(pSceneTouchEvent)) {
			return true;
		}
		final float x = pSceneTouchEvent.getX(), y = pSceneTouchEvent.getY();
		if (mTouchAreaBindingOnActionDown && mBoundTouchArea != null && !pSceneTouchEvent.isActionDown()) {
			final ITouchArea bound = mBoundTouchArea;
			if (pSceneTouchEvent.isActionUp()) {
				mBoundTouchArea = null;
			}
			final float[] local = bound.convertSceneToLocalCoordinates(x, y);
			return bound.onAreaTouched(pSceneTouchEvent, local[0], local[1]);
		}
		final ArrayList<ITouchArea> areas = new ArrayList<ITouchArea>(mTouchAreas);
		if (mFrontToBack) {
			Collections.reverse(areas);
		}
		for (final ITouchArea area : areas) {
			if (isShown(area) && area.contains(x, y)) {
				final float[] local = area.convertSceneToLocalCoordinates(x, y);
				if (area.onAreaTouched(pSceneTouchEvent, local[0], local[1])) {
					if (mTouchAreaBindingOnActionDown && pSceneTouchEvent.isActionDown()) {
						mBoundTouchArea = area;
					}
					return true;
				}
			}
		}
		return false;
	}

	/** Whether pTouchArea is an entity that is visible, with visible parents, attached under this scene. */
	protected boolean isShown(final Object pTouchArea) {
		return pTouchArea instanceof Entity && ((Entity) pTouchArea).isShownIn(this);
	}
}
