/*
 * Lays out five game images as a row of strips. The item at showIndex is widened to the screen
 * width less 50 px for each other item, and the rest are 50 px strips placed around it by margins.
 * The count comes from the five-entry image array, not from the ARBean list, and getItem returns
 * that array's number. showIndex is static and each constructor resets it to 0, so every instance
 * shares one selected position.
 */
package cn.net.belmerix.expo.adpater;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.ARBean;
import cn.net.belmerix.wuhan.museum.R;

import java.util.List;

public class Game_GalleryAdpater extends BaseAdapter {
	private Context context; // 上下文
	private Viewholder viewholder; // ViewHolder类
	public static int showIndex; // 当前页面
	private int[] image = {1,2,3,4,5};
	private List<ARBean> arbeans;

	public Game_GalleryAdpater(List<ARBean> arbeans, Context context) {
		super();
		this.arbeans = arbeans;
		this.context = context;
		viewholder = new Viewholder();
		showIndex = 0;
	}

	@Override
	public int getCount() {
		return image.length;
	}

	@Override
	public Object getItem(int position) {
		return image[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 设置页面的布局Layout

		convertView = View.inflate(context, R.layout.game_item, null);

		viewholder.imageview = (ImageView) convertView
				.findViewById(R.id.image);

		resetView(viewholder.imageview, position);


		return convertView;
	}

	/**
	 * 改变图片高度使宽高按比例显示
	 */
	public void resetImageSize(final ImageView image, final int width,
			final int originalWidth, final int originalHeight) {
		int height = (int) ((float) originalHeight * width / originalWidth);
		Log.i(getClass().getSimpleName(), "width:" + width + " height:"
				+ height);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				height);
		image.setLayoutParams(params);
	}



	public void resetView(View view, int postion) {
		// Example: ScreenWidth 1080 with five items gives 1080 - 4*50 = 880 px for the wide item.
		int image_length =  (Variable.ScreenWidth - (image.length - 1) * 50);
		LinearLayout.LayoutParams params = null;
		if (showIndex  == postion ) {
			params = new LinearLayout.LayoutParams(
					image_length,
					LinearLayout.LayoutParams.MATCH_PARENT);
			// A left margin of showIndex*50 leaves room for the strips before it; showIndex 2
			// starts the wide item at 100 px.
			params.setMargins(showIndex * 50, 0, 0, 0);
		} else if (postion < showIndex) {
			System.out.println("小");
			params = new LinearLayout.LayoutParams(
					50,
					LinearLayout.LayoutParams.MATCH_PARENT);
		} else {
			System.out.println("大");
			params = new LinearLayout.LayoutParams(
					50,
					LinearLayout.LayoutParams.MATCH_PARENT);
			// A negative margin pulls each later strip back by the wide item's width, then offsets
			// it by (position+1)*50. With image_length 880, position 3 gets -880+200 = -680.
			params.setMargins(-image_length + (postion + 1) * 50, 0, 0, 0);
		}
		view.setLayoutParams(params);
	}



	class Viewholder {
		ImageView imageview;

	}
}
