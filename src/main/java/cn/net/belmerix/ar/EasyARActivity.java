package cn.net.belmerix.ar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stub.camera.CameraStandIn;

/**
 * 寻宝的扫描界面：取摄像头的一帧，与CreateARFile列出的目标图片逐一比对，
 * 返回RESULT_OK和识别到的目标序号"index"，没有识别到时"index"为-1
 */
public class EasyARActivity extends Activity {
	private static final String TAG = "EasyARActivity";
	/** 调用者传入的识别授权码的参数名 */
	public static final String KEY = "key";
	/** 比对时图片缩小到的边长 */
	private static final int SIZE = 16;
	/** 平均色差（0-255）小于此值才算识别到 */
	private static final int MAX_DISTANCE = 30;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("index", scan(CameraStandIn.frame()));
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * 找出与画面最接近的目标
	 * @return 目标序号，没有足够接近的目标时为-1
	 */
	private int scan(Bitmap frame) {
		int index = -1;
		if (frame == null) {
			return index;
		}
		int best = MAX_DISTANCE;
		try {
			File file = new File(CreateARFile.ARPath + CreateARFile.JSON_FILE);
			byte[] buff = new byte[(int) file.length()];
			FileInputStream in = new FileInputStream(file);
			in.read(buff);
			in.close();
			JSONArray images = new JSONObject(new String(buff, "UTF-8")).getJSONArray("images");
			for (int i = 0; i < images.length(); i++) {
				// 目标图片还没下载时跳过
				Bitmap target = BitmapFactory.decodeFile(CreateARFile.ARPath
						+ images.getJSONObject(i).getString("image"));
				if (target == null) {
					continue;
				}
				int distance = distance(frame, target);
				Log.i(TAG, "target " + i + " distance " + distance);
				if (distance < best) {
					best = distance;
					index = i;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return index;
	}

	/**
	 * 两图缩小到SIZE*SIZE后每个颜色通道的平均差
	 */
	private static int distance(Bitmap a, Bitmap b) {
		a = Bitmap.createScaledBitmap(a, SIZE, SIZE, true);
		b = Bitmap.createScaledBitmap(b, SIZE, SIZE, true);
		long sum = 0;
		for (int x = 0; x < SIZE; x++) {
			for (int y = 0; y < SIZE; y++) {
				int p = a.getPixel(x, y);
				int q = b.getPixel(x, y);
				for (int shift = 0; shift <= 16; shift += 8) {
					sum += Math.abs(onWhite(p, shift) - onWhite(q, shift));
				}
			}
		}
		return (int) (sum / (SIZE * SIZE * 3));
	}

	/** 透明的部分按白底计算 */
	private static int onWhite(int color, int shift) {
		int alpha = Color.alpha(color);
		return (((color >> shift) & 0xff) * alpha + 255 * (255 - alpha)) / 255;
	}
}
