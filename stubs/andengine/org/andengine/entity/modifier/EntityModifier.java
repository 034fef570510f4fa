// Stand-in for AndEngine (no rendering): base of the from/to modifiers; eases from start to end values and lands exactly on the end.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.EaseLinear;
import org.andengine.util.modifier.ease.IEaseFunction;

public abstract class EntityModifier implements IEntityModifier {
	private final float mDuration;
	private final IEaseFunction mEaseFunction;
	private float mSecondsElapsed;
	private boolean mStarted, mFinished;

	protected EntityModifier(final float pDuration, final IEaseFunction pEaseFunction) {
		mDuration = pDuration;
		mEaseFunction = pEaseFunction == null ? EaseLinear.getInstance() : pEaseFunction;
	}


	@Override
	public boolean isFinished() { return mFinished; }

	/** Sets the entity's values for the fraction pPercentage (0 start, 1 end) of the way. */
	protected abstract void onSetValue(IEntity pEntity, float pPercentage);

	protected void onModifierStarted(final IEntity pItem) {
	}

	protected void onModifierFinished(final IEntity pItem) {
	}

	@Override
	public void onUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		if (mFinished) {
			return;
		}
		if (!mStarted) {
			mStarted = true;
			onSetValue(pEntity, 0);
			onModifierStarted(pEntity);
		}
		mSecondsElapsed = Math.min(mDuration, mSecondsElapsed + pSecondsElapsed);
		if (mSecondsElapsed >= mDuration) {
			onSetValue(pEntity, 1);
			mFinished = true;
			onModifierFinished(pEntity);
		} else {
			onSetValue(pEntity, mEaseFunction.getPercentage(mSecondsElapsed, mDuration));
		}
	}

	protected static float between(final float pFrom, final float pTo, final float pPercentage) {
		return pPercentage >= 1 ? pTo : pFrom + (pTo - pFrom) * pPercentage;
	}
}
