/*
 * Holds one image row's id and type; only the id can be read back.
 */
package cn.net.belmerix.wuhan.uitl;

/**
 * image表的一行（数据包下载的图片）
 */
public class ImageBean {
	private int imageid;
	private String image_type;

	public int getImageid() {
		return imageid;
	}

	public void setImageid(int imageid) {
		this.imageid = imageid;
	}

	public void setImage_type(String image_type) {
		this.image_type = image_type;
	}
}
