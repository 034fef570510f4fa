// Stand-in for AndEngine (no rendering): a scene-graph node with position, size, colour, children, update handlers and modifiers.
package org.andengine.entity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.opengl.util.GLState;
import org.andengine.util.color.Color;

/**
 * Keeps an entity's values and runs its update handlers, modifiers and children in onUpdate;
 * unlike AndEngine's Entity it has no rotation, skew, z-index or drawing.
 */
public class Entity implements IEntity {
	protected float mX, mY, mWidth, mHeight;
	protected boolean mVisible = true;
	protected float mRed = 1, mGreen = 1, mBlue = 1, mAlpha = 1;
	protected float mScaleX = 1, mScaleY = 1;
	private IEntity mParent;
	// Copy-on-write lists: iterations see a snapshot while callbacks (or other threads) change them.
	private final List<IEntity> mChildren = new CopyOnWriteArrayList<IEntity>();
	private final List<IUpdateHandler> mUpdateHandlers = new CopyOnWriteArrayList<IUpdateHandler>();
	private final List<IEntityModifier> mEntityModifiers = new CopyOnWriteArrayList<IEntityModifier>();

	public Entity() {
	}

	public Entity(final float pX, final float pY) {
		mX = pX;
		mY = pY;
	}

	/** What the start prints of this entity: its class, position and size. */
	@Override
	public String toString() {
		final Class<?> type = getClass().isAnonymousClass() ? getClass().getSuperclass() : getClass();
		return type.getSimpleName() + " (" + mX + ", " + mY + ") " + mWidth + "x" + mHeight;
	}

	public float getX() { return mX; }
	public float getY() { return mY; }
	public void setX(final float pX) { mX = pX; }
	public void setY(final float pY) { mY = pY; }
	public void setPosition(final float pX, final float pY) { mX = pX; mY = pY; }
	public float getWidth() { return mWidth; }
	public float getHeight() { return mHeight; }
	public boolean isVisible() { return mVisible; }
	public void setVisible(final boolean pVisible) { mVisible = pVisible; }
	public float getAlpha() { return mAlpha; }
	public void setAlpha(final float pAlpha) { mAlpha = pAlpha; }
	public void setColor(final float pRed, final float pGreen, final float pBlue) { mRed = pRed; mGreen = pGreen; mBlue = pBlue; }
	public void setColor(final Color pColor) { setColor(pColor.getRed(), pColor.getGreen(), pColor.getBlue()); }
	public Color getColor() { return new Color(mRed, mGreen, mBlue, mAlpha); }
	public float getScaleX() { return mScaleX; }
	public float getScaleY() { return mScaleY; }
	public void setScale(final float pScale) { mScaleX = pScale; mScaleY = pScale; }

	/** Drawing hook kept only so that overrides compile; nothing calls it. */
	protected void preDraw(final GLState pGLState, final Camera pCamera) {
	}

	// ---- children ----

	public IEntity getParent() { return mParent; }
	public void setParent(final IEntity pParent) { mParent = pParent; }
	public boolean hasParent() { return mParent != null; }

	public void attachChild(final IEntity pEntity) {
		if (pEntity.hasParent()) {
			throw new IllegalStateException("pEntity already has a parent: " + pEntity);
		}
		mChildren.add(pEntity);
		// AndEngine also calls the child's onAttached after setting its parent, and onDetached
		// when detaching; this stub only sets and clears the parent.
		pEntity.setParent(this);
	}

	public boolean detachChild(final IEntity pEntity) {
		if (pEntity == null || pEntity.getParent() != this || !mChildren.remove(pEntity)) {
			return false;
		}
		pEntity.setParent(null);
		return true;
	}

	public boolean detachSelf() {
		return mParent != null && mParent.detachChild(this);
	}

	public void detachChildren() {
		for (final IEntity child : mChildren) {
			detachChild(child);
		}
	}

	public int getChildCount() { return mChildren.size(); }
	public IEntity getChildByIndex(final int pIndex) { return mChildren.get(pIndex); }

	// ---- updates ----

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		if (pUpdateHandler != null) {
			mUpdateHandlers.add(pUpdateHandler);
		}
	}

	public boolean unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		return mUpdateHandlers.remove(pUpdateHandler);
	}

	public void clearUpdateHandlers() { mUpdateHandlers.clear(); }

	public void registerEntityModifier(final IEntityModifier pEntityModifier) {
		if (pEntityModifier != null) {
			mEntityModifiers.add(pEntityModifier);
		}
	}

	public boolean unregisterEntityModifier(final IEntityModifier pEntityModifier) {
		return mEntityModifiers.remove(pEntityModifier);
	}

	public void clearEntityModifiers() { mEntityModifiers.clear(); }

	/** Update handlers, then entity modifiers (finished ones are removed), then children; each over a snapshot; an item removed meanwhile is skipped. */
	public void onUpdate(final float pSecondsElapsed) {
		for (final IUpdateHandler handler : mUpdateHandlers) {
			if (mUpdateHandlers.contains(handler)) {
				handler.onUpdate(pSecondsElapsed);
			}
		}
		for (final IEntityModifier modifier : mEntityModifiers) {
			if (mEntityModifiers.contains(modifier)) {
				modifier.onUpdate(pSecondsElapsed, this);
				if (modifier.isFinished()) {
					mEntityModifiers.remove(modifier);
				}
			}
		}
		for (final IEntity child : mChildren) {
			if (child.getParent() == this) {
				child.onUpdate(pSecondsElapsed);
			}
		}
	}

	// ---- coordinates: translation plus scale about the entity's centre ----

	public float[] convertLocalToSceneCoordinates(final float pX, final float pY) {
		// Only translation and scale about the centre are applied here; AndEngine's conversion
		// goes through the entity's full transformation, which also includes rotation and skew.
		final float cx = mWidth / 2, cy = mHeight / 2;
		final float px = mX + cx + (pX - cx) * mScaleX;
		final float py = mY + cy + (pY - cy) * mScaleY;
		return mParent == null ? new float[] { px, py } : mParent.convertLocalToSceneCoordinates(px, py);
	}

	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		final float[] p = mParent == null ? new float[] { pX, pY } : mParent.convertSceneToLocalCoordinates(pX, pY);
		final float cx = mWidth / 2, cy = mHeight / 2;
		return new float[] { cx + (p[0] - mX - cx) / mScaleX, cy + (p[1] - mY - cy) / mScaleY };
	}

	/** True when this entity and all its ancestors up to pRoot are visible and pRoot is one of its ancestors (or itself). */
	public boolean isShownIn(final IEntity pRoot) {
		IEntity entity = this;
		while (entity != null) {
			if (!entity.isVisible()) {
				return false;
			}
			if (entity == pRoot) {
				return true;
			}
			entity = entity.getParent();
		}
		return false;
	}
}
