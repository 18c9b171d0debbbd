/*
 * Lists the files in the camera folder, decodes each one as a downsampled Drawable, and shows them
 * in a GridView through GridviewAdpater.
 */
package cn.net.belmerix.photowall;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.RelativeLayout;

import cn.net.belmerix.expo.adpater.GridviewAdpater;
import cn.net.belmerix.expo.utils.DensityUtil;
import cn.net.belmerix.museum.ui.ParentActivity;
import cn.net.belmerix.wuhan.museum.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CameraFileShowActivity extends ParentActivity {
	private GridView gridview;
	private List<Drawable> bitmaps;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camerafile);
		initid();
		initBitmaps();
	}

	private void initid() {
		RelativeLayout title_bg = (RelativeLayout) findViewById(R.id.title_bg);
		title_bg.setBackgroundColor(Color.GRAY);
		title_bg.getBackground().setAlpha(150);

		gridview = (GridView) findViewById(R.id.gridview);

	}

	private void initBitmaps() {
		bitmaps = new ArrayList<Drawable>();

		String path = "mnt/sdcard/DCIM/Camera";

		File dir = new File(path);
		File[] file = dir.listFiles();
		// listFiles() returns null when the directory is missing or unreadable
		if (file != null && file.length > 0) {

			for (int i = 0; i < file.length; i++) {
				// The extension check only controls printing, and every regular file goes on to be
				// decoded.
				if (file[i].isFile()) {
					String imagePath = file[i].getAbsolutePath();
					if (imagePath.endsWith(".png") || imagePath.endsWith(".PNG")
							|| imagePath.endsWith(".jpg") || imagePath.endsWith(".JPG")) {
					System.out.println("路径："+imagePath);
					}
					// Decoded at about the grid's 120dp, not at the photo's full size.
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(imagePath, options);
					// The shorter side is divided by 120dp in pixels. For a 3000x4000 photo on a
					// screen where 120dp is 240 px, 3000 / 240 = 12. Math.max keeps the value at 1
					// or more for images smaller than the cell.
					options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight)
							/ DensityUtil.DipToPixels(this, 120));
					options.inJustDecodeBounds = false;
					Drawable d = new BitmapDrawable(getResources(), BitmapFactory.decodeFile(imagePath, options));
					bitmaps.add(d);
				}

			}

			// The adapter is only set when the directory has entries, so an empty or missing
			// folder leaves the grid without one.
			gridview.setAdapter(new GridviewAdpater(bitmaps, this));
		}

	}
}
