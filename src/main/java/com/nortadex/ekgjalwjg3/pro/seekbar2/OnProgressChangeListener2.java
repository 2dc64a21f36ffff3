/*
 * Callback that the seekbars invoke with the view and its new progress.
 */
package com.nortadex.ekgjalwjg3.pro.seekbar2;

import android.view.View;

public interface OnProgressChangeListener2 {
	public void onEvent(View v, int progressChanged);
}
