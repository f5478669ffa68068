/*
 * Converts dp to pixels for the current screen.
 */
package com.bradano.youling.utils;

import android.content.Context;

public class DisplayUtil {

	/** dp转px */
	public static int dp2px(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds instead of truncating: 3dp at density 1.5 is 4.5 and becomes 5.
		return (int) (dp * density + 0.5f);
	}
}
