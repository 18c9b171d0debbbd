/*
 * Sends text fields and files to a URL in one multipart/form-data POST and reports whether the
 * server answered 200. The text parts are written first, then each file is streamed in 8 KB
 * chunks, then the closing boundary, with every part separated by a random UUID boundary.
 */
package cn.net.belmerix.wuhan.uitl;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 以multipart/form-data方式上传照片
 */
public class UploadPhotoUtil {
	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";
	/**
	 * Timeout in milliseconds, used for both connecting and reading.
	 */
	private static final int TIMEOUT = 30000;

	/**
	 * @param url 上传地址
	 * @param params 文本字段
	 * @param files 文件字段（字段名 - 文件）
	 * @return 服务器返回200时为true
	 */
	public static boolean post(String url, Map<String, String> params, Map<String, File> files)
			throws IOException {
		// A fresh random boundary is made for each request so that it is unlikely to appear inside
		// the file data.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Charset", "UTF-8");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				StringBuilder sb = new StringBuilder();
				// Each part is written as --boundary, its headers, a blank line, the value, then
				// CRLF.
				sb.append(PREFIX).append(boundary).append(LINE_END);
				sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
						.append("\"").append(LINE_END);
				sb.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
				sb.append(LINE_END);
				sb.append(entry.getValue()).append(LINE_END);
				out.write(sb.toString().getBytes("UTF-8"));
			}
		}
		if (files != null) {
			for (Map.Entry<String, File> entry : files.entrySet()) {
				StringBuilder sb = new StringBuilder();
				sb.append(PREFIX).append(boundary).append(LINE_END);
				sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
						.append("\"; filename=\"").append(entry.getValue().getName()).append("\"")
						.append(LINE_END);
				sb.append("Content-Type: application/octet-stream").append(LINE_END);
				sb.append(LINE_END);
				out.write(sb.toString().getBytes("UTF-8"));
				InputStream is = new FileInputStream(entry.getValue());
				byte[] buffer = new byte[8 * 1024];
				int len;
				while ((len = is.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				is.close();
				// This CRLF ends the file's part before the next boundary.
				out.write(LINE_END.getBytes());
			}
		}
		// The final boundary gets a trailing -- to close the body.
		out.write((PREFIX + boundary + PREFIX + LINE_END).getBytes());
		out.flush();
		out.close();

		// Reading the response code waits for the server's reply. Any code but 200 gives false,
		// while IO failures are thrown to the caller.
		int code = conn.getResponseCode();
		conn.disconnect();
		return code == HttpURLConnection.HTTP_OK;
	}
}
