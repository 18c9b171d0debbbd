/*
 * Holder for one panorama row, filled by DBSearch.getPanoramaBeans. Only the title and the
 * equirectangular image id have getters.
 */
package cn.net.belmerix.expo.db;

/**
 * panorama表的一行（360全景图）
 */
public class PanoramaBean {
	private int panoramaid;
	private String placeid;
	private String title;
	private String sequence;
	private String imageid_equirect;

	public void setPanoramaid(int panoramaid) {
		this.panoramaid = panoramaid;
	}

	public void setPlaceid(String placeid) {
		this.placeid = placeid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public String getImageid_equirect() {
		return imageid_equirect;
	}

	public void setImageid_equirect(String imageid_equirect) {
		this.imageid_equirect = imageid_equirect;
	}
}
