// Stand-in for AndEngine (no rendering): a child scene holding menu items; a touch released on an item is passed to its click listener.
package org.andengine.entity.scene.menu;

import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.input.touch.TouchEvent;

public class MenuScene extends Scene {
	public interface IOnMenuItemClickListener {
		boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY);
	}

	private final Camera mCamera;
	private final ArrayList<IMenuItem> mMenuItems = new ArrayList<IMenuItem>();
	private IOnMenuItemClickListener mOnMenuItemClickListener;
	private IMenuItem mSelectedMenuItem;

	public MenuScene(final Camera pCamera) {
		mCamera = pCamera;
	}

	public void setOnMenuItemClickListener(final IOnMenuItemClickListener pOnMenuItemClickListener) {
		mOnMenuItemClickListener = pOnMenuItemClickListener;
	}

	/** Adds the item to the menu and attaches it as a child. */
	public void addMenuItem(final IMenuItem pMenuItem) {
		mMenuItems.add(pMenuItem);
		attachChild(pMenuItem);
	}

	/** Detaches every item and forgets them. */
	public void clearMenuItems() {
		for (final IMenuItem item : mMenuItems) {
			detachChild(item);
		}
		mMenuItems.clear();
		mSelectedMenuItem = null;
	}

	/** Lays out the items still attached in a column centred on the camera, in the order they were added, without gaps. */
	public void buildAnimations() {
		final ArrayList<IMenuItem> items = attachedItems();
		float height = 0;
		for (final IMenuItem item : items) {
			height += item.getHeight();
		}
		float y = mCamera.getYMin() + (mCamera.getHeight() - height) / 2;
		for (final IMenuItem item : items) {
			item.setPosition(mCamera.getXMin() + (mCamera.getWidth() - item.getWidth()) / 2, y);
			y += item.getHeight();
		}
	}

	/** The parent scene stops showing this menu. */
	public void closeMenuScene() {
		if (getParentScene() != null) {
			getParentScene().clearChildScene();
		}
	}

	/**
	 * Items first (the one added last first): ACTION_DOWN on a shown item selects it; ACTION_UP on
	 * it unselects it and calls the listener with the point in the item's coordinates. Any touch on
	 * an item is used; elsewhere Scene's dispatch follows.
	 */
	@Override
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final ArrayList<IMenuItem> items = attachedItems();
		for (int i = items.size() - 1; i >= 0; i--) {
			final IMenuItem item = items.get(i);
			if (isShown(item) && item.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
				if (pSceneTouchEvent.isActionDown()) {
					unselect();
					mSelectedMenuItem = item;
					item.onSelected();
				} else if (pSceneTouchEvent.isActionUp()) {
					unselect();
					if (mOnMenuItemClickListener != null) {
						final float[] local = item.convertSceneToLocalCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
						mOnMenuItemClickListener.onMenuItemClicked(this, item, local[0], local[1]);
					}
				}
				return true;
			}
		}
		if (pSceneTouchEvent.isActionUp()) {
			unselect();
		}
		return super.onSceneTouchEvent(pSceneTouchEvent);
	}

	private void unselect() {
		if (mSelectedMenuItem != null) {
			mSelectedMenuItem.onUnselected();
			mSelectedMenuItem = null;
		}
	}

	private ArrayList<IMenuItem> attachedItems() {
		final ArrayList<IMenuItem> items = new ArrayList<IMenuItem>();
		for (final IMenuItem item : mMenuItems) {
			if (item.getParent() == this) {
				items.add(item);
			}
		}
		return items;
	}
}
