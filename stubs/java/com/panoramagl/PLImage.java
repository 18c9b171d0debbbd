/*
 * Stand-in for PanoramaGL's texture image (com.panoramagl, not rebuilt here): it wraps a Bitmap.
 */
package com.panoramagl;

import android.graphics.Bitmap;

public class PLImage {

	private Bitmap bitmap;

	private PLImage(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public static PLImage imageWithBitmap(Bitmap bitmap, boolean copy) {
		return new PLImage(copy && bitmap != null ? bitmap.copy(bitmap.getConfig(), false) : bitmap);
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
