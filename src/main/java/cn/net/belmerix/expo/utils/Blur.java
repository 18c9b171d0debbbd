/*
 * Returns a blurred copy of a bitmap by running a box filter twice in each direction, leaving the
 * input bitmap unchanged. Each blur call averages along rows and writes its result transposed, so
 * a second call with width and height swapped blurs the other axis and restores the original
 * layout.
 */
package cn.net.belmerix.expo.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 图片模糊：对位图做两遍水平、垂直方框模糊，返回新的位图，原图不变。
 */
public class Blur {

	public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
		Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		for (int pass = 0; pass < 2; pass++) {
			pix = blur(pix, w, h, radius); // 水平，结果转置
			pix = blur(pix, h, w, radius); // 再水平即原图的垂直，转置回来
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	// 每行取半径内的平均值，输出按列写（转置）
	private static int[] blur(int[] in, int w, int h, int radius) {
		int[] out = new int[w * h];
		for (int y = 0; y < h; y++) {
			int[] sum = new int[4];
			int row = y * w;
			for (int i = -radius; i <= radius; i++) {
				// Indices outside the row repeat the edge pixel. For radius 2 at x = 0 the window
				// holds pixel 0 three times, then pixels 1 and 2.
				add(sum, in[row + Math.min(w - 1, Math.max(0, i))], 1);
			}
			for (int x = 0; x < w; x++) {
				int n = radius * 2 + 1;
				// Each channel sum divided by n = 2r+1 gives its mean, and the four means are
				// packed back as ARGB.
				out[x * h + y] = (sum[0] / n) << 24 | (sum[1] / n) << 16 | (sum[2] / n) << 8 | sum[3] / n;
				// The window slides one step: the pixel entering at x+r+1 is added and the one
				// leaving at x-r is dropped, both clamped to the row.
				add(sum, in[row + Math.min(w - 1, x + radius + 1)], 1);
				add(sum, in[row + Math.max(0, x - radius)], -1);
			}
		}
		return out;
	}

	private static void add(int[] sum, int c, int sign) {
		sum[0] += sign * (c >>> 24);
		sum[1] += sign * (c >> 16 & 0xff);
		sum[2] += sign * (c >> 8 & 0xff);
		sum[3] += sign * (c & 0xff);
	}
}
