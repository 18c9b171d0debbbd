/*
 * Builds request URLs for the server API by appending query parameters to the server base; no
 * request is sent here. Every operation except registration carries the token.
 */
package cn.net.belmerix.expo.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;

/**
 * 服务器接口地址。server以"/tess/"结尾，操作都在 server + "api/ips.php?操作=参数&token=..." 中
 */
public class URLSet {

	/**
	 * 注册，返回 {"status":"0","token":"..."}
	 */
	public static String register(String server, String authcode, String versiontype) {
		// authcode and versiontype are appended as given, without URL encoding, so they must
		// contain no characters that need escaping.
		return server + "api/ips.php?register=" + authcode + "&vi=" + versiontype;
	}

	/**
	 * 一张表的全部行（JSON数组）
	 */
	public static String gettable(String server, String table, String token) {
		// The table name and token are also appended unencoded; the same holds for the image, file
		// and code ids below.
		return server + "api/ips.php?gettable=" + table + "&token=" + token;
	}

	public static String getimagefile(String server, String imageid, String token) {
		return server + "api/ips.php?getimagefile=" + imageid + "&token=" + token;
	}

	/**
	 * 缩略图
	 */
	public static String getimageth(String server, String imageid, String token) {
		return server + "api/ips.php?getimageth=" + imageid + "&token=" + token;
	}

	/**
	 * 文件（mp3、视频）
	 */
	public static String getfile(String server, String fileid, String token) {
		return server + "api/ips.php?getfile=" + fileid + "&token=" + token;
	}

	public static String getBarCodeImage(String server, String token, String code) {
		return server + "api/ips.php?getbarcodeimage=" + code + "&token=" + token;
	}

	public static String getimagezip(String server, String token) {
		// The zip request always asks for all with a fixed parameter value; only the token varies.
		return server + "api/ips.php?getimagezip=all&token=" + token;
	}

	/**
	 * 提交数据到controller，返回 {"status":"0"}
	 */
	public static String submitdata(String server, String controller, JSONArray jsonArray,
			String token) throws UnsupportedEncodingException {
		// Only the JSON data is URL-encoded as UTF-8. The whole array travels in the query string,
		// so a large array makes a long URL.
		return server + "api/ips.php?submitdata=" + controller + "&data="
				+ URLEncoder.encode(jsonArray.toString(), "UTF-8") + "&token=" + token;
	}

	/**
	 * 上传收藏
	 */
	public static String upload_like(String server, JSONArray jsonArray, String token)
			throws UnsupportedEncodingException {
		// Same as submitdata, but with no controller: the encoded array is the value of the
		// upload_like parameter itself.
		return server + "api/ips.php?upload_like="
				+ URLEncoder.encode(jsonArray.toString(), "UTF-8") + "&token=" + token;
	}
}
