// Stand-in for AndEngine (no rendering): a change applied to an entity over time.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public interface IEntityModifier {
	void onUpdate(float pSecondsElapsed, IEntity pEntity);

	boolean isFinished();
}
