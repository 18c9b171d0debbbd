/*
 * Shows a list of places, each row an icon and a translated title. getView inflates list_item
 * fresh for every position, fills it through the one shared viewholder, and sizes the icon to a
 * square a quarter of the screen wide. loadImageSrcthis uses the icon from the local download
 * folder when a file is there, rounding its corners. When no file is there, it starts a download
 * and hands the view, URL and path to an ImageLoader to fill in.
 */
package cn.net.belmerix.expo.adpater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.belmerix.adapter.MyBaseAdapter;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.expo.utils.MyImageUtils;
import cn.net.belmerix.expo.utils.URLSet;
import cn.net.belmerix.util.MConfig;
import cn.net.belmerix.wuhan.museum.R;
import cn.net.belmerix.wuhan.uitl.BitmapUitl;
import cn.net.belmerix.wuhan.uitl.ImageLoader;

import java.util.List;

public class RimMuseumListViewAdpater extends MyBaseAdapter{
	private List<PlaceBean> placebeans;
	private Context context;
	TranslateTool translateTool;
	public RimMuseumListViewAdpater(List<PlaceBean> placebeans,Context context) {
		super();
		this.placebeans = placebeans;
		this.context = context;
		// One holder object serves all rows, and getView overwrites its fields on each call, so
		// they only ever point at the row built last.
		viewholder = new viewholder();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call inflates a new row instead of recycling an old one.
		View view = View.inflate(context, R.layout.list_item, null);
		viewholder.imageView = (ImageView) view.findViewById(R.id.image);
		viewholder.textView = (TextView) view.findViewById(R.id.textview);
		viewholder.textView.setTypeface(MConfig.fontFace);
		// A place with a null icon id gets no image request, and its row keeps whatever list_item
		// shows by default.
		if(placebeans.get(position).getIcon_imageid()!=null){
			// 加载左侧的图片
			loadImageSrcthis(viewholder.imageView, placebeans.get(position)
					.getIcon_imageid(), context);
		}
		// With originals of 200 by 200 the ratio is 1, so a 1080 px wide screen gives a 270 by 270
		// icon.
		resetImageSize(viewholder.imageView, Variable.ScreenWidth/4, 200, 200);
		viewholder.textView.setText(translateTool.translate(placebeans.get(position).getTitle()));
		return view;
	}
	viewholder viewholder;

	class viewholder{
		ImageView imageView;
		TextView textView;
	}
    
    public void resetImageSize(ImageView image,int width,int originalwidth,int originalheigth) {
    	// Scales the original height by width/originalwidth in float before truncating; for
    	// example, width 270 with an original of 200 by 300 gives 405.
    	int height = (int) ((float)originalheigth*width/(float)originalwidth);
		Log.i(this.getClass().getSimpleName(), "width:"+width+" height:"+height);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height);
		image.setLayoutParams(params);
	}
    /**
	 * 加载listview 里的图片
	 * 
	 * @param image
	 * @param imageid
	 * @param context
	 */
	@SuppressLint("NewApi")
	public void loadImageSrcthis(ImageView image, String imageid, Context context) {
		// The cached file is looked for at the download folder plus the id plus ".png", and
		// createFromPath returns null when nothing decodable is there.
		String path = Variable.imagedownloadPath + imageid + ".png";
		Drawable dra = Drawable.createFromPath(path);
		if (dra == null) {
			ImageLoader loader = new ImageLoader();
			SharedPreferences sp = context.getSharedPreferences("sp",
					Context.MODE_PRIVATE);
			// A missing token becomes the empty string, which still goes into the URL.
			String token = sp.getString("token", "");
			String url = URLSet
					.getimagefile(Variable.Server, imageid, token);
			MyImageUtils myutils = new MyImageUtils(context,
					Variable.Server, Variable.imagedownloadPath);
			// Asks MyImageUtils to download the same id into the same folder that the ImageLoader
			// below is given as its path.
			myutils.downloadImageById(imageid, false);
			loader.execute(image, url, path);
		} else {
			// The cast relies on createFromPath having produced a BitmapDrawable, as it does for a
			// decoded image file.
			BitmapDrawable bd = (BitmapDrawable) dra;
			Bitmap bm = BitmapUitl.getRoundedCornerBitmap(bd.getBitmap(), 10.0F);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				image.setImageBitmap(bm);
			} else {
				image.setImageBitmap(bm);
			}

		}
	}
}
