/*
 * Stand-in for the ad service SDK that the thermal screen calls; the SDK itself can't be had.
 * It shows no ads: start and exit only let the screen run.
 */
package com.nortadex.ekgjalwjg3.pro;

import android.app.Activity;

public class GraphObjectJOService {

	public static void start(Activity activity, boolean a, boolean b, Object c, boolean d, boolean e, boolean f) {
	}

	public static void exit(Activity activity) {
	}
}
