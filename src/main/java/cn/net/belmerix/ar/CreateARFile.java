/*
 * Writes ar.json into the image cache directory, with one entry per treasure in list order. Each
 * entry pairs the bean's tagimageid1 png with its arid, and all entries sit in an images array.
 * JSON and I/O failures are only printed, so the caller gets no signal of failure.
 */
package cn.net.belmerix.ar;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.ARBean;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成寻宝扫描的目标文件：列出本局每件宝物的目标图片，EasyAR识别引擎按此识别
 */
public class CreateARFile {
	/**
	 * 目标图片的目录。与图片缓存同一目录，清除缓存时按tagimageid保留这些图片
	 */
	public static String ARPath = Variable.imagedownloadPath;
	/** 目标文件名 */
	public static final String JSON_FILE = "ar.json";

	/**
	 * 按宝物的顺序写出目标列表，第i个目标识别后即返回i
	 * @param beans 本局的宝物
	 */
	public static void createARJsonFile(List<ARBean> beans) {
		JSONArray images = new JSONArray();
		try {
			for (ARBean bean : beans) {
				JSONObject image = new JSONObject();
				image.put("image", bean.getTagimageid1() + ".png");
				// The name is the arid as text, e.g. arid 7 gives "7". An empty list still writes
				// {"images":[]}.
				image.put("name", "" + bean.getArid());
				images.put(image);
			}
			JSONObject json = new JSONObject();
			json.put("images", images);
			FileOutputStream out = new FileOutputStream(ARPath + JSON_FILE);
			out.write(json.toString().getBytes("UTF-8"));
			out.close();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
