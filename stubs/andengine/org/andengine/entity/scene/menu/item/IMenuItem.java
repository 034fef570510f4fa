// Stand-in for AndEngine (no rendering): an item of a MenuScene, known by its ID.
package org.andengine.entity.scene.menu.item;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.ITouchArea;

public interface IMenuItem extends IEntity, ITouchArea {
	int getID();

	/** A touch went down on the item. */
	void onSelected();

	/** The touch on the item ended. */
	void onUnselected();
}
