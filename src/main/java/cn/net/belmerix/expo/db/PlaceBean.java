/*
 * Serializable holder for one place row, filled column by column in DBSearch.getPlaceBeans.
 * Because it is Serializable, it can be put into an Intent or Bundle. placeid and parentid are
 * ints, while placetypeid, mapid and the image ids stay strings, so any comparison must use the
 * matching type.
 */
package cn.net.belmerix.expo.db;

import java.io.Serializable;

/**
 * place表的一行（展厅、展品、服务点）
 */
public class PlaceBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int placeid;
	private int parentid;
	private String placetypeid;
	private String title;
	private String subtitle;
	private String description;
	private String icon_imageid;
	private String imageid1;
	private String imageid2;
	private String imageid3;
	private String imageid4;
	private String imageid5;
	private String provider;
	private String simple_page;
	/**
	 * mapid is text here although MapBean holds its mapid as an int, so matching a place to a map
	 * needs a conversion.
	 */
	private String mapid;
	/**
	 * x and y are filled from the realx and realy columns, not from columns named x and y.
	 */
	private int x;
	private int y;
	/**
	 * Filled from the r column as an int.
	 */
	private int r;
	/**
	 * collect is an int that MyDownloadDB keeps across syncs when the server does not send that
	 * column.
	 */
	private int collect;
	/**
	 * sequence is kept as text, so sorting these beans in Java compares strings, e.g. "10" sorts
	 * before "9".
	 */
	private String sequence;
	private String symbol;

	public int getPlaceid() {
		return placeid;
	}

	public void setPlaceid(int placeid) {
		this.placeid = placeid;
	}

	public void setParentid(int parentid) {
		this.parentid = parentid;
	}

	public String getPlacetypeid() {
		return placetypeid;
	}

	public void setPlacetypeid(String placetypeid) {
		this.placetypeid = placetypeid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIcon_imageid() {
		return icon_imageid;
	}

	public void setIcon_imageid(String icon_imageid) {
		this.icon_imageid = icon_imageid;
	}

	public String getImageid1() {
		return imageid1;
	}

	public void setImageid1(String imageid1) {
		this.imageid1 = imageid1;
	}

	public String getImageid2() {
		return imageid2;
	}

	public void setImageid2(String imageid2) {
		this.imageid2 = imageid2;
	}

	public String getImageid3() {
		return imageid3;
	}

	public void setImageid3(String imageid3) {
		this.imageid3 = imageid3;
	}

	public String getImageid4() {
		return imageid4;
	}

	public void setImageid4(String imageid4) {
		this.imageid4 = imageid4;
	}

	public String getImageid5() {
		return imageid5;
	}

	public void setImageid5(String imageid5) {
		this.imageid5 = imageid5;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public void setSimple_page(String simple_page) {
		this.simple_page = simple_page;
	}

	public String getMapid() {
		return mapid;
	}

	public void setMapid(String mapid) {
		this.mapid = mapid;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setR(int r) {
		this.r = r;
	}

	public void setCollect(int collect) {
		this.collect = collect;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}
}
