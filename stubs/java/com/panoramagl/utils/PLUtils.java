/*
 * Stand-in for PanoramaGL's utilities (com.panoramagl.utils, not rebuilt here): only getBitmap.
 */
package com.panoramagl.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class PLUtils {

	public static Bitmap getBitmap(Context context, int resourceId) {
		return BitmapFactory.decodeResource(context.getResources(), resourceId);
	}
}
