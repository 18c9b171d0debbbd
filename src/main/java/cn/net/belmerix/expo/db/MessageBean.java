/*
 * Serializable holder for a message row's title, body, announce text and image id.
 * DBSearch.getMessageBeans copies each of them as a string, and the bean can travel in an Intent
 * or Bundle.
 */
package cn.net.belmerix.expo.db;

import java.io.Serializable;

/**
 * message表的一行（资讯）
 */
public class MessageBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String message;
	private String announce;
	private String imageid;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getAnnounce() {
		return announce;
	}

	public void setAnnounce(String announce) {
		this.announce = announce;
	}

	public String getImageid() {
		return imageid;
	}

	public void setImageid(String imageid) {
		this.imageid = imageid;
	}
}
