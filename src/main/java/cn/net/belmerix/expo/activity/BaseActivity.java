/*
 * Base activity with short helpers for resource colours, strings and images. loadImageSrc shows
 * the cached png from Variable.imagedownloadPath when it decodes. Otherwise it builds the file URL
 * with the saved token, starts a MyImageUtils download, and lets MyAsyncImageLoader fill the view
 * from that URL and cache path.
 */
package cn.net.belmerix.expo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.utils.MyAsyncImageLoader;
import cn.net.belmerix.expo.utils.MyImageUtils;
import cn.net.belmerix.expo.utils.URLSet;

/**
 * 所有界面的基类：颜色、字符串和图片加载
 */
public class BaseActivity extends Activity {

	/**
	 * 按资源id取颜色值
	 */
	@SuppressWarnings("deprecation")
	public int getBGColor(int colorid) {
		// Resources.getColor without a theme is deprecated on newer platforms, hence the
		// suppression.
		return getResources().getColor(colorid);
	}

	/**
	 * 按资源id取字符串
	 */
	public String getStr(int stringid) {
		return getResources().getString(stringid);
	}

	/**
	 * 缓存调用时根据是否存在于sd卡，如果存在即调用，不存在即下载并保存在sd卡里
	 * @param image 显示图片的ImageView
	 * @param imageid 图片id
	 */
	@SuppressLint("NewApi")
	public void loadImageSrc(final ImageView image, String imageid) {
		final String path = Variable.imagedownloadPath + imageid + ".png";//缓存路径
		Drawable mDrawable = Drawable.createFromPath(path);//直接加载
		if (mDrawable == null) {//如果缓存没有加载
			MyAsyncImageLoader imageLoader = new MyAsyncImageLoader(this);
			SharedPreferences sp = this.getSharedPreferences("sp", MODE_PRIVATE);
			// Without a saved token, an empty token goes into the URL.
			String url = URLSet.getimagefile(Variable.Server, imageid, sp.getString("token", ""));
			MyImageUtils imageUtils = new MyImageUtils(this, Variable.Server, Variable.imagedownloadPath);
			imageUtils.downloadImageById(imageid, false);
			imageLoader.execute(image, url, path);
		} else {
			image.setImageDrawable(mDrawable);
		}
	}
}
