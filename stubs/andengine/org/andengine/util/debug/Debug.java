// Stand-in for AndEngine (no rendering): error logging.
package org.andengine.util.debug;

import android.util.Log;

public final class Debug {
	private Debug() {
	}

	public static void e(final Throwable pThrowable) {
		Log.e("AndEngine", String.valueOf(pThrowable.getMessage()), pThrowable);
	}
}
