// Stand-in for AndEngine (no rendering): wraps a menu item (same ID and size) and is the entity put in the menu; scaled while selected.
package org.andengine.entity.scene.menu.item.decorator;

import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.shape.Shape;

public class ScaleMenuItemDecorator extends Shape implements IMenuItem {
	private final IMenuItem mMenuItem;
	private final float mSelectedScale, mUnselectedScale;

	public ScaleMenuItemDecorator(final IMenuItem pMenuItem, final float pSelectedScale, final float pUnselectedScale) {
		super(pMenuItem.getX(), pMenuItem.getY(), pMenuItem.getWidth(), pMenuItem.getHeight(), null);
		mMenuItem = pMenuItem;
		mSelectedScale = pSelectedScale;
		mUnselectedScale = pUnselectedScale;
		setScale(pUnselectedScale);
	}

	@Override
	public int getID() { return mMenuItem.getID(); }

	@Override
	public String toString() { return "item " + getID() + ": " + mMenuItem; }

	@Override
	public void onSelected() {
		setScale(mSelectedScale);
		mMenuItem.onSelected();
	}

	@Override
	public void onUnselected() {
		setScale(mUnselectedScale);
		mMenuItem.onUnselected();
	}
}
