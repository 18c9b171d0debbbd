/*
 * Holder for the id and title of a file row, built by DBSearch.getFileByPlaceid. Because it is
 * Serializable, it can be put into an Intent or Bundle.
 */
package cn.net.belmerix.expo.db;

import java.io.Serializable;

/**
 * file表的一行（语音mp3或视频）
 */
public class FileBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int fileid;
	private String title;

	public int getFileid() {
		return fileid;
	}

	public void setFileid(int fileid) {
		this.fileid = fileid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
