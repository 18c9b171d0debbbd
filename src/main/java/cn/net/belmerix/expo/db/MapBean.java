/*
 * Holder for one map row, filled by DBSearch.getMapBeans in sequence order. The id, map image id
 * and sequence are ints, while building, floor, floor name and colour are kept as text.
 */
package cn.net.belmerix.expo.db;

/**
 * map表的一行（一层楼的地图）
 */
public class MapBean {
	private int mapid;
	private String buildingName;
	private String floor;
	private String floorName;
	/**
	 * An integer image id, unlike the string image ids in PlaceBean, ARBean and MessageBean.
	 */
	private int map_imageid;
	private String bgcolor;
	private int sequence;

	public int getMapid() {
		return mapid;
	}

	public void setMapid(int mapid) {
		this.mapid = mapid;
	}

	public String getBuildingName() {
		return buildingName;
	}

	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getFloorName() {
		return floorName;
	}

	public void setFloorName(String floorName) {
		this.floorName = floorName;
	}

	public int getMap_imageid() {
		return map_imageid;
	}

	public void setMap_imageid(int map_imageid) {
		this.map_imageid = map_imageid;
	}

	public void setBgcolor(String bgcolor) {
		this.bgcolor = bgcolor;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
}
