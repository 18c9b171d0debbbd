/*
 * Converts dp to pixels by the display density, rounding to the nearest pixel; 200 dp at density
 * 1.5 gives 300.
 */
package cn.net.belmerix.expo.utils;

import android.content.Context;

public class DensityUtil {

	/**
	 * dp转换成像素
	 */
	public static int DipToPixels(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}
}
