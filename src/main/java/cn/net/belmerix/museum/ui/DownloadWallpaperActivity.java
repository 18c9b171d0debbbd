/*
 * Shows every image of type wallpaper from the image table in a grid and starts a download of the
 * full image when one is tapped. The id list is read once in onCreate and shared by the adapter
 * and the click listener, so positions in both refer to the same list. The thumbnail and
 * full-image loaders, db and getStr all come from ParentActivity.
 */
package cn.net.belmerix.museum.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.belmerix.expo.utils.DensityUtil;
import cn.net.belmerix.wuhan.museum.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 壁纸下载：寻宝游戏和问卷调查完成后进入，点击壁纸即保存到MConfig.cameraPath
 */
public class DownloadWallpaperActivity extends ParentActivity {
	private GridView gridView;
	/** 壁纸的图片id */
	private List<String> imageids;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_wallpaper);
		// The title image is hidden and the text title is shown in its place.
		findViewById(R.id.titleimage).setVisibility(View.GONE);
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText(getStr(R.string.wallpaper));
		imageids = new ArrayList<String>();
		// 壁纸是image表里类型为wallpaper的图片
		Cursor c = db.rawQuery("select imageid from image where image_type=?",
				new String[] { "wallpaper" });
		while (c.moveToNext()) {
			imageids.add(c.getString(0));
		}
		c.close();
		gridView = (GridView) findViewById(R.id.wallpaper_grid);
		gridView.setAdapter(new WallpaperAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// position indexes imageids directly, matching getItemId. The tapped view is cast to
			// the ImageView that getView built for that cell.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 下载原图保存为壁纸
				DownloadImageSrcid((ImageView) view, imageids.get(position));
			}
		});
	}

	class WallpaperAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return imageids.size();
		}

		@Override
		public Object getItem(int position) {
			return imageids.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not reused: each call builds a new view and loads its thumbnail
			// again.
			ImageView image = new ImageView(DownloadWallpaperActivity.this);
			// Cells fill the column width and are 200 dp tall, with the image center-cropped to
			// fit.
			image.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					DensityUtil.DipToPixels(DownloadWallpaperActivity.this, 200)));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			MyloadImagethSrc(image, imageids.get(position));
			return image;
		}
	}
}
