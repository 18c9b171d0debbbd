/*
 * Plain holder for one ar row, as filled by DBSearch.getTreasureARBeans. It adds one derived
 * query, getReferenceTagimageids, which collects the tag image ids used as reference images.
 */
package cn.net.belmerix.expo.db;

import java.util.ArrayList;
import java.util.List;

/**
 * ar表的一行（寻宝游戏的一件展品）
 */
public class ARBean {
	private int arid;
	private String tagimageid1;
	private String tagimageid2;
	private String tagimageid3;
	private String tagimageid4;
	private String showimageid;
	/**
	 * Read from the success column as an int.
	 */
	private int success;

	public int getArid() {
		return arid;
	}

	public void setArid(int arid) {
		this.arid = arid;
	}

	public String getTagimageid1() {
		return tagimageid1;
	}

	public void setTagimageid1(String tagimageid1) {
		this.tagimageid1 = tagimageid1;
	}

	public String getTagimageid2() {
		return tagimageid2;
	}

	public void setTagimageid2(String tagimageid2) {
		this.tagimageid2 = tagimageid2;
	}

	public String getTagimageid3() {
		return tagimageid3;
	}

	public void setTagimageid3(String tagimageid3) {
		this.tagimageid3 = tagimageid3;
	}

	public String getTagimageid4() {
		return tagimageid4;
	}

	public void setTagimageid4(String tagimageid4) {
		this.tagimageid4 = tagimageid4;
	}

	public String getShowimageid() {
		return showimageid;
	}

	public void setShowimageid(String showimageid) {
		this.showimageid = showimageid;
	}

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	/**
	 * 扫描时识别的参照图片：tagimageid2到tagimageid4中有值的（tagimageid1是卡片上的线索图）
	 */
	public List<String> getReferenceTagimageids() {
		List<String> list = new ArrayList<String>();
		// Only slots 2 to 4 are checked, in that order. Values that are null, empty or the text
		// "null" are dropped, e.g. ("12", "", "null") yields ["12"].
		for (String tagimageid : new String[] { tagimageid2, tagimageid3, tagimageid4 }) {
			if (tagimageid != null && tagimageid.length() > 0 && !"null".equals(tagimageid)) {
				list.add(tagimageid);
			}
		}
		return list;
	}
}
