// Stand-in for AndEngine (no rendering): a BaseGameActivity whose content is an XML layout; the render view ID is asked for but nothing renders into it.
package org.andengine.ui.activity;

public abstract class LayoutGameActivity extends BaseGameActivity {
	protected abstract int getLayoutID();

	protected abstract int getRenderSurfaceViewID();

	@Override
	protected void onSetContentView() {
		setContentView(getLayoutID());
	}
}
