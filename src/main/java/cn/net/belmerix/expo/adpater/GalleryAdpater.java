/*
 * Feeds a gallery widget with one row per PlaceBean, each showing a translated title and a
 * thumbnail. The row whose position equals showIndex gets a fixed-size title, horizontal 50 px
 * margins and padding. Every other row gets top and bottom 50 px margins instead. Each thumbnail
 * comes from a local .png named after its image id; when that file cannot be decoded, a background
 * loader fetches it from the server with the saved token. showIndex is public and is read only
 * while a row is built, so rows show a new value only after they are rebuilt.
 */
package cn.net.belmerix.expo.adpater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.belmerix.adapter.MyBaseAdapter;
import cn.net.belmerix.expo.constant.MyConst;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.expo.utils.DensityUtil;
import cn.net.belmerix.expo.utils.MyAsyncImageLoader;
import cn.net.belmerix.expo.utils.MyImageUtils;
import cn.net.belmerix.expo.utils.URLSet;
import cn.net.belmerix.util.MConfig;
import cn.net.belmerix.wuhan.museum.R;

import java.util.List;

public class GalleryAdpater extends MyBaseAdapter {
	private List<PlaceBean> placebeans;
	private Context context; // 上下文
	/**
	 * One holder shared by all rows; each getView call overwrites its fields, so it only refers to
	 * the views of the row built last.
	 */
	private Viewholder viewholder; // ViewHolder类
	public int showIndex; // 当前页面


	/**
	 * Translates each place title before it is set on the row's TextView.
	 */
	private TranslateTool translateTool;



	public GalleryAdpater(List<PlaceBean> placebeans, Context context,
			int showIndex) {
		super();
		this.placebeans = placebeans;
		this.context = context;
		viewholder = new Viewholder();
		this.showIndex = showIndex;
		translateTool = new TranslateTool(context);

	}

	@Override
	public int getCount() {
		return placebeans.size();
	}

	@Override
	public Object getItem(int position) {
		return placebeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 设置页面的布局Layout
		convertView = View.inflate(context, R.layout.gallery_item, null);

		// A fresh row is inflated on every call and convertView is never reused, so these lookups
		// run for each row.
		viewholder.imageview = (ImageView) convertView
				.findViewById(R.id.imageview);
		viewholder.textView = (TextView) convertView.findViewById(R.id.textview);
		viewholder.linearlayout = (LinearLayout) convertView
				.findViewById(R.id.linearlayout);
		viewholder.image_lin = (LinearLayout)convertView.findViewById(R.id.image_lin);


		viewholder.textView.setText(translateTool.translate(placebeans.get(position).getTitle()));
		viewholder.textView.setTypeface(MConfig.fontFace);
		/**
		 * 动态加载图片并且动态调整当前图片的大小
		 * */
		if (showIndex == position) {


			loadImagethSrc(viewholder.imageview, placebeans.get(position)
					.getImageid1(),context);

			// Both branches give the image the same size: screen width less 100 px and 20 dp, by
			// screen height less 70 dp. Example: with ScreenWidth 1080 and 20 dp worth 60 px, the
			// width is 1080-100-60 = 920.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					Variable.ScreenWidth-100- DensityUtil.DipToPixels(context, 20),
					Variable.ScreenHeight-DensityUtil.DipToPixels(context, 70)
			);

			// Only the highlighted row fixes the title at 100 px high and a width 4 dp narrower
			// than the image.
			resetTextviewSize(viewholder.textView);

			viewholder.imageview.setLayoutParams(params);
			// The casts require image_lin and linearlayout to carry FrameLayout params from
			// gallery_item; any other params type throws ClassCastException.
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)viewholder.image_lin.getLayoutParams();
			// The margins are changed on the params object already attached to the view, so they
			// take effect at layout without another setLayoutParams call.
			layoutParams.setMargins(50,5,50,0);
			viewholder.image_lin.setPadding(5,5,5,5);
			FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams)viewholder.linearlayout.getLayoutParams();
			layoutParams2.setMargins(50,5,50,0);
			viewholder.linearlayout.setPadding(0,0,0,DensityUtil.DipToPixels(context,2));
		} else {

			loadImagethSrc(viewholder.imageview, placebeans.get(position)
					.getImageid1(),context);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					Variable.ScreenWidth-100- DensityUtil.DipToPixels(context, 20),
					Variable.ScreenHeight-DensityUtil.DipToPixels(context, 70)
			);

			viewholder.imageview.setLayoutParams(params);
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)viewholder.image_lin.getLayoutParams();
			// Other rows move the 50 px margins from the sides to the top and bottom, and keep the
			// title at its layout size because resetTextviewSize is not called.
			layoutParams.setMargins(0,50,0,50);
			FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams)viewholder.linearlayout.getLayoutParams();
			layoutParams2.setMargins(0,50,0,50);
			// Bottom padding is 1 dp here against 2 dp on the highlighted row.
			viewholder.linearlayout.setPadding(0,0,0,DensityUtil.DipToPixels(context,1));

		}

		return convertView;
	}

	/**
	 * 改变图片高度使宽高按比例显示
	 **/
	public void resetImageSize(final ImageView image, final int width,
			final int originalWidth, final int originalHeight) {
		// Scales the height to the given width so the aspect ratio is kept; the float cast stops
		// integer division from truncating early. Example: width 300 for a 200x100 original gives
		// 100*300/200 = 150.
		int height = (int) ((float) originalHeight * width / originalWidth);
		Log.i(getClass().getSimpleName(), "width:" + width + " height:"
				+ height);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				height);
		image.setLayoutParams(params);
	}

	/**
	 * 按高度计算宽度，返回宽高按比例的布局参数
	 **/
	public LinearLayout.LayoutParams resetImageSize(final View view, final int height,
									   final int originalWidth, final int originalHeight) {
		// Works like the method above but from height to width. Example: height 400 for a 600x300
		// original gives 600*400/300 = 800. The params are returned for the caller to apply.
		int width = (int) ((float) originalWidth * height / originalHeight);
		Log.i(getClass().getSimpleName(), "width:" + width + " height:"
				+ height);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				height);
		return params;
	}

	public void resetTextviewSize(View view){

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				Variable.ScreenWidth-100- DensityUtil.DipToPixels(context, 24)
				,100
		);

		view.setLayoutParams(params);
	}

	/**
	 * 加载图片
	 * */
	@Override
	@SuppressLint("NewApi")
	public void loadImagethSrc(ImageView image, String imageid,Context context) {

		// createFromPath returns null when the cached file is missing or cannot be decoded, and
		// that null sends control to the download branch.
		String path = Variable.imagedownloadPath + imageid + ".png";
		Drawable drawable = Drawable.createFromPath(path);
		if (drawable == null) {
			// Sets the shared counter to 1 rather than adding to it.
			MyConst.DIALOG_SUM = 1;
			MyAsyncImageLoader imageLoader = new MyAsyncImageLoader(context);

			SharedPreferences sp = context.getSharedPreferences("sp", context.MODE_PRIVATE);
			// The token saved under "token" in the "sp" preferences goes into the thumbnail URL;
			// if no token is saved, an empty string is passed.
			String url = URLSet.getimageth(Variable.Server, imageid, sp.getString("token", ""));

			MyImageUtils imageUtils = new MyImageUtils(context, Variable.Server, Variable.imagedownloadPath);
			// Two fetches start for the same id: MyImageUtils by id, and the async loader, which
			// gets the ImageView, the URL and the cache path.
			imageUtils.downloadImageThById(imageid);
			imageLoader.execute(image, url, path);
		} else {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				image.setImageDrawable(drawable);
			} else {
				image.setImageDrawable(drawable);
			}
		}
	}



	/**
	 * Holds the four views that getView looks up and fills for the current row.
	 */
	class Viewholder {
		ImageView imageview;
		TextView textView;
		LinearLayout linearlayout;
		LinearLayout image_lin;
	}
}
