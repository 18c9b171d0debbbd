/*
 * Holder for one photo wall entry, with photoid as text and imageid as an int, as
 * DBSearch.getPhotoWallBeans reads them.
 */
package cn.net.belmerix.expo.db;

/**
 * photowall表的一行（照片墙的一张照片）
 */
public class PhotoWallBean {
	private String photoid;
	private int imageid;

	public String getPhotoid() {
		return photoid;
	}

	public void setPhotoid(String photoid) {
		this.photoid = photoid;
	}

	public int getImageid() {
		return imageid;
	}

	public void setImageid(int imageid) {
		this.imageid = imageid;
	}
}
