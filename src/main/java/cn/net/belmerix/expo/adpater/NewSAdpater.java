/*
 * Builds news rows from MessageBean items. Each row shows the announce time, a translated title in
 * the font passed to the constructor, and the translated message rendered from HTML. When a
 * message has an image id, the image goes through both the base class's loadImageSrc and
 * loadImageSrc_parent before its final sizing. loadImageSrc_parent either shows a cached .png at
 * the given width or starts a download that receives that width.
 */
package cn.net.belmerix.expo.adpater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.belmerix.adapter.MyBaseAdapter;
import cn.net.belmerix.expo.constant.MyConst;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.MessageBean;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.expo.utils.DensityUtil;
import cn.net.belmerix.expo.utils.MyImageUtils;
import cn.net.belmerix.expo.utils.URLSet;
import cn.net.belmerix.util.MyImageDown_width;
import cn.net.belmerix.wuhan.museum.R;

import java.util.List;

public class NewSAdpater extends MyBaseAdapter {

	private Context context;
	private List<MessageBean> list;
	private ViewHolder viewHolder;
	private SQLiteDatabase db;
	private TranslateTool translateTool;
	private Typeface fontFace;

	public NewSAdpater(Context context, List<MessageBean> list,Typeface fontFace) {
		super();
		this.context = context;
		this.list = list;
		// One holder for all rows; each getView call overwrites its views.
		viewHolder=new ViewHolder();
		db=MyDatabase.getInstance(context);
		translateTool=new TranslateTool(context);
		this.fontFace=fontFace;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageBean messageBean=list.get(position);
		System.out.println("messageBean:"+messageBean.toString());
		convertView=View.inflate(context, R.layout.adpater_news, null);
		viewHolder.time=(TextView)convertView.findViewById(R.id.time);
		
		viewHolder.time.setVisibility(View.VISIBLE);
		viewHolder.title=(TextView)convertView.findViewById(R.id.title);
		viewHolder.contex=(TextView) convertView.findViewById(R.id.tv_context);
		viewHolder.image=(ImageView)convertView.findViewById(R.id.image);
		
		viewHolder.title.setTypeface(fontFace);
		// Only messages with a non-null image id get an image; for the others the ImageView keeps
		// its layout defaults.
		if(messageBean.getImageid()!=null){
			loadImageSrc(viewHolder.image, messageBean.getImageid(), context);
			loadImageSrc_parent(viewHolder.image, messageBean.getImageid(), Variable.ScreenWidth-DensityUtil.DipToPixels(context, 20));
			// Runs after loadImageSrc_parent, so for a cached image these 620:244 params replace the
			// ones from the bitmap. Example: width 1020 gives height 244*1020/620 = 401. A row
			// without an image keeps no image area.
			resetImageSize(viewHolder.image, Variable.ScreenWidth-DensityUtil.DipToPixels(context, 20), 620,244);
		}else{
			// The message is set here and again after the if, so rows with and without images end
			// up with the same text.
			viewHolder.contex.setText(Html.fromHtml(translateTool.translate(messageBean.getMessage())));
		}
		
		
		
		// The message is translated before Html.fromHtml parses it, so tags in the translated
		// string become styled text.
		viewHolder.contex.setText(Html.fromHtml(translateTool.translate(messageBean.getMessage())));
		// The announce value is shown as is, without translation.
		viewHolder.time.setText(messageBean.getAnnounce());
		viewHolder.title.setText(translateTool.translate(messageBean.getTitle()));
		System.out.println("内容："+translateTool.translate(messageBean.getMessage()));
		return convertView;
	}

	class ViewHolder{

		ImageView image;
		TextView title;
		TextView time;
		TextView contex;
	}
	
	@SuppressLint("NewApi")
	public void loadImageSrc_parent(ImageView image,String ImageID,int ViewWidth) {
		// Every exception in this load is caught and dropped, so a failure leaves the ImageView as
		// it was.
		try {
			// Cached images live at imagedownloadPath + id + ".png"; createFromPath returns null
			// when that file is absent or undecodable.
			String path = Variable.imagedownloadPath + ImageID + ".png";
			System.out.println("路径："+path);
			Drawable drawable = Drawable.createFromPath(path);

			// 如果图片未装载
			if (drawable == null) {

				// Unlike the plain loader, this one is also given ViewWidth.
				MyImageDown_width imageLoader = new MyImageDown_width(context,ViewWidth);

				SharedPreferences sp=context.getSharedPreferences("sp", context.MODE_PRIVATE);

				// The token saved under "token" in the "sp" preferences goes into the URL; if none
				// is saved, an empty string is used.
				String url = URLSet.getimagefile(Variable.Server, ImageID,sp.getString("token",""));
				MyImageUtils imageUtils = new MyImageUtils(context, Variable.Server, Variable.imagedownloadPath);
				imageUtils.downloadImageById(ImageID, false);

				// The shared counter goes up once for each download started here.
				MyConst.DIALOG_SUM++;
				// 此处指定加载图片的位置
				imageLoader.execute(image, url, path);
			} else {
				if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					image.setImageDrawable(drawable);
				} else {
					image.setImageDrawable(drawable);
				}
				// 获取Bitmap宽高
				BitmapDrawable bd = (BitmapDrawable) drawable;
				Bitmap bitmap = bd.getBitmap();
				int height = bitmap.getHeight();
				int width = bitmap.getWidth();
				System.out.println(width+"--"+height);
				// Sizes from the bitmap's own ratio: ViewWidth 1020 with a 600x300 bitmap gives
				// height 300*1020/600 = 510.
				resetImageSize(image, ViewWidth,width, height);
			}
		} catch (Exception e) {
		}

	}
	
	public void resetImageSize(final ImageView image, final int width,
			final int originalWidth, final int originalHeight) {

		// Height follows width at the original ratio; the float cast avoids integer truncation
		// before the multiply. 1020 wide at 620:244 gives 401.
		int height=(int) ((float)originalHeight * width / originalWidth);
		
		
		Log.i(getClass().getSimpleName(), "width:" + width + " height:"
				+ height);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				height);
		image.setLayoutParams(params);
	}

}
