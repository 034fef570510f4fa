// Stand-in for AndEngine (no rendering): accumulates update seconds and calls its callback when its time has passed.
package org.andengine.engine.handler.timer;

import org.andengine.engine.handler.IUpdateHandler;

public class TimerHandler implements IUpdateHandler {
	private float mTimerSeconds;
	private float mSecondsElapsed;
	private boolean mAutoReset;
	private boolean mTriggered;
	private final ITimerCallback mTimerCallback;

	public TimerHandler(final float pTimerSeconds, final ITimerCallback pTimerCallback) {
		this(pTimerSeconds, false, pTimerCallback);
	}

	public TimerHandler(final float pTimerSeconds, final boolean pAutoReset, final ITimerCallback pTimerCallback) {
		mTimerSeconds = pTimerSeconds;
		mAutoReset = pAutoReset;
		mTimerCallback = pTimerCallback;
	}


	/** Changes the period; the seconds already accumulated are kept. */
	public void setTimerSeconds(final float pTimerSeconds) { mTimerSeconds = pTimerSeconds; }

	public void setAutoReset(final boolean pAutoReset) { mAutoReset = pAutoReset; }

	/**
	 * Fires at most once per update. With autoReset the period is subtracted and the rest carried
	 * over; without it the timer fires once until reset().
	 */
	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if (mTriggered && !mAutoReset) {
			return;
		}
		mSecondsElapsed += pSecondsElapsed;
		if (mSecondsElapsed >= mTimerSeconds) {
			if (mAutoReset) {
				mSecondsElapsed = mTimerSeconds > 0 ? mSecondsElapsed - mTimerSeconds : 0;
			}
			mTriggered = true;
			mTimerCallback.onTimePassed(this);
		}
	}

	@Override
	public void reset() {
		mTriggered = false;
		mSecondsElapsed = 0;
	}
}
