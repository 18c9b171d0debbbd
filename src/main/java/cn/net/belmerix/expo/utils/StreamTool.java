/*
 * Reads an input stream to its end into a byte array, using an 8 KB buffer.
 */
package cn.net.belmerix.expo.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamTool {

	/**
	 * 读出输入流的全部内容
	 */
	public static byte[] input2byte(InputStream input) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buffer = new byte[8 * 1024];
		int len;
		// The loop stops only when read returns -1. The stream is not closed here, so the caller
		// still owns it.
		while ((len = input.read(buffer)) != -1) {
			output.write(buffer, 0, len);
		}
		return output.toByteArray();
	}
}
