/*
 * Gives list adapters one way to fill an ImageView from an image id. The shared load method first
 * tries the cached png under Variable.imagedownloadPath and shows it at once when it decodes. On a
 * miss it builds the server URL with the saved token, asks MyImageUtils to download the image, and
 * hands the view, URL and cache path to MyAsyncImageLoader.
 */
package cn.net.belmerix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.utils.MyAsyncImageLoader;
import cn.net.belmerix.expo.utils.MyImageUtils;
import cn.net.belmerix.expo.utils.URLSet;

/**
 * 列表适配器的父类：图片先读sd卡缓存，没有再下载
 */
public abstract class MyBaseAdapter extends BaseAdapter {

	/**
	 * 加载原图，缓存在Variable.imagedownloadPath + imageid + ".png"
	 */
	public void loadImageSrc(ImageView image, String imageid, Context context) {
		load(image, imageid, context, false);
	}

	/**
	 * 加载缩略图，与原图缓存在同一个文件名下
	 */
	public void loadImagethSrc(ImageView image, String imageid, Context context) {
		load(image, imageid, context, true);
	}

	@SuppressLint("NewApi")
	private void load(ImageView image, String imageid, Context context, boolean thumbnail) {
		// Full image and thumbnail use this same file name, so both calls show whichever file is
		// already cached; e.g. id 42 maps to <imagedownloadPath>42.png.
		String path = Variable.imagedownloadPath + imageid + ".png";
		Drawable drawable = Drawable.createFromPath(path);
		// createFromPath gives null both when the file is missing and when it cannot be decoded,
		// so both cases lead to a download.
		if (drawable == null) {
			MyAsyncImageLoader imageLoader = new MyAsyncImageLoader(context);
			SharedPreferences sp = context.getSharedPreferences("sp", Context.MODE_PRIVATE);
			// When no token has been saved yet, an empty token goes into the URL.
			String token = sp.getString("token", "");
			MyImageUtils imageUtils = new MyImageUtils(context, Variable.Server, Variable.imagedownloadPath);
			String url;
			if (thumbnail) {
				url = URLSet.getimageth(Variable.Server, imageid, token);
				imageUtils.downloadImageThById(imageid);
			} else {
				url = URLSet.getimagefile(Variable.Server, imageid, token);
				imageUtils.downloadImageById(imageid, false);
			}
			imageLoader.execute(image, url, path);
		} else {
			image.setImageDrawable(drawable);
		}
	}
}
