/*
 * Read-side data access over the shared MyDatabase connection. Each method runs a query, walks the
 * cursor, copies named columns into a new bean and closes the cursor before returning. Columns are
 * found with getColumnIndexOrThrow, so a query that lacks any expected column throws
 * IllegalArgumentException instead of leaving a default. Methods that take SQL from callers run it
 * unchanged without bound arguments, so those callers decide the filtering and order. Empty
 * results give empty lists, or null for the single-row lookups.
 */
package cn.net.belmerix.expo.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询本地数据库，把结果行转换成Bean
 */
public class DBSearch {
	/**
	 * Only the Context is kept, and the connection is looked up again on every query.
	 */
	private Context context;

	/**
	 * 第一次查询时才打开数据库：Activity可能在字段初始化时创建DBSearch，那时还没有base context
	 */
	public DBSearch(Context context) {
		this.context = context;
	}

	/**
	 * Fetched for each query, so a connection that MyDatabase.getInstance closed or reopened is
	 * picked up.
	 */
	private SQLiteDatabase db() {
		return MyDatabase.getInstance(context);
	}

	/**
	 * sql须查出place表的全部列（select * 或 place.*），位置取realx、realy列
	 */
	public List<PlaceBean> getPlaceBeans(String sql) {
		return getPlaceBeans(sql, null);
	}

	/**
	 * Binds placeid as a selection argument and returns the first match, or null when no place has
	 * that id.
	 */
	public PlaceBean getPlaceBeanbyId(String placeid) {
		List<PlaceBean> list = getPlaceBeans("select * from place where placeid = ?",
				new String[] { placeid });
		return list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * Shared mapper behind both place queries; args may be null for SQL without placeholders.
	 */
	private List<PlaceBean> getPlaceBeans(String sql, String[] args) {
		List<PlaceBean> list = new ArrayList<PlaceBean>();
		Cursor cursor = db().rawQuery(sql, args);
		while (cursor.moveToNext()) {
			PlaceBean placeBean = new PlaceBean();
			// Per SQLite conversion, a NULL placeid or parentid reads as 0 through getInt.
			placeBean.setPlaceid(cursor.getInt(cursor.getColumnIndexOrThrow("placeid")));
			placeBean.setParentid(cursor.getInt(cursor.getColumnIndexOrThrow("parentid")));
			placeBean.setPlacetypeid(cursor.getString(cursor.getColumnIndexOrThrow("placetypeid")));
			placeBean.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
			placeBean.setSubtitle(cursor.getString(cursor.getColumnIndexOrThrow("subtitle")));
			placeBean.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
			placeBean.setIcon_imageid(cursor.getString(cursor.getColumnIndexOrThrow("icon_imageid")));
			placeBean.setImageid1(cursor.getString(cursor.getColumnIndexOrThrow("imageid1")));
			placeBean.setImageid2(cursor.getString(cursor.getColumnIndexOrThrow("imageid2")));
			placeBean.setImageid3(cursor.getString(cursor.getColumnIndexOrThrow("imageid3")));
			placeBean.setImageid4(cursor.getString(cursor.getColumnIndexOrThrow("imageid4")));
			placeBean.setImageid5(cursor.getString(cursor.getColumnIndexOrThrow("imageid5")));
			placeBean.setProvider(cursor.getString(cursor.getColumnIndexOrThrow("provider")));
			placeBean.setSimple_page(cursor.getString(cursor.getColumnIndexOrThrow("simple_page")));
			placeBean.setMapid(cursor.getString(cursor.getColumnIndexOrThrow("mapid")));
			// The bean's x and y come from the realx and realy columns.
			placeBean.setX(cursor.getInt(cursor.getColumnIndexOrThrow("realx")));
			placeBean.setY(cursor.getInt(cursor.getColumnIndexOrThrow("realy")));
			placeBean.setR(cursor.getInt(cursor.getColumnIndexOrThrow("r")));
			// collect is read as an int. MyDownloadDB.fillTable keeps it across syncs when it is
			// not among the server columns.
			placeBean.setCollect(cursor.getInt(cursor.getColumnIndexOrThrow("collect")));
			placeBean.setSequence(cursor.getString(cursor.getColumnIndexOrThrow("sequence")));
			placeBean.setSymbol(cursor.getString(cursor.getColumnIndexOrThrow("symbol")));
			list.add(placeBean);
		}
		cursor.close();
		return list;
	}

	/**
	 * 全部全景图，按sequence排序
	 */
	public List<PanoramaBean> getPanoramaBeans() {
		List<PanoramaBean> list = new ArrayList<PanoramaBean>();
		// Panoramas come back ordered by their sequence column; the bean keeps sequence as a
		// string.
		Cursor cursor = db().rawQuery("select * from panorama order by sequence", null);
		while (cursor.moveToNext()) {
			PanoramaBean bean = new PanoramaBean();
			bean.setPanoramaid(cursor.getInt(cursor.getColumnIndexOrThrow("panoramaid")));
			bean.setPlaceid(cursor.getString(cursor.getColumnIndexOrThrow("placeid")));
			bean.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
			bean.setSequence(cursor.getString(cursor.getColumnIndexOrThrow("sequence")));
			bean.setImageid_equirect(cursor.getString(cursor.getColumnIndexOrThrow("imageid_equirect")));
			list.add(bean);
		}
		cursor.close();
		return list;
	}

	/**
	 * 该地点的第一个文件（fileid最小），没有时返回null
	 */
	public FileBean getFileByPlaceid(String placeid) {
		FileBean bean = null;
		// Ordering by fileid and reading only the first row picks the smallest fileid. E.g. files
		// 9 and 4 for a place return file 4. Only fileid and title are copied.
		Cursor cursor = db().rawQuery("select * from file where placeid = ? order by fileid",
				new String[] { placeid });
		if (cursor.moveToFirst()) {
			bean = new FileBean();
			bean.setFileid(cursor.getInt(cursor.getColumnIndexOrThrow("fileid")));
			bean.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
		}
		cursor.close();
		return bean;
	}

	/**
	 * 全部地图，按sequence排序
	 */
	public List<MapBean> getMapBeans() {
		List<MapBean> list = new ArrayList<MapBean>();
		Cursor cursor = db().rawQuery("select * from map order by sequence", null);
		while (cursor.moveToNext()) {
			MapBean bean = new MapBean();
			bean.setMapid(cursor.getInt(cursor.getColumnIndexOrThrow("mapid")));
			bean.setBuildingName(cursor.getString(cursor.getColumnIndexOrThrow("buildingname")));
			bean.setFloor(cursor.getString(cursor.getColumnIndexOrThrow("floor")));
			bean.setFloorName(cursor.getString(cursor.getColumnIndexOrThrow("floorname")));
			// map_imageid is read as an int here, while the other image ids in these beans are
			// strings.
			bean.setMap_imageid(cursor.getInt(cursor.getColumnIndexOrThrow("map_imageid")));
			bean.setBgcolor(cursor.getString(cursor.getColumnIndexOrThrow("bgcolor")));
			bean.setSequence(cursor.getInt(cursor.getColumnIndexOrThrow("sequence")));
			list.add(bean);
		}
		cursor.close();
		return list;
	}

	/**
	 * sql须查出ar表的全部列
	 */
	public List<ARBean> getTreasureARBeans(String sql) {
		List<ARBean> list = new ArrayList<ARBean>();
		// No arguments are bound, so the caller's SQL must be complete and must select every
		// column read below.
		Cursor cursor = db().rawQuery(sql, null);
		while (cursor.moveToNext()) {
			ARBean bean = new ARBean();
			bean.setArid(cursor.getInt(cursor.getColumnIndexOrThrow("arid")));
			bean.setTagimageid1(cursor.getString(cursor.getColumnIndexOrThrow("tagimageid1")));
			bean.setTagimageid2(cursor.getString(cursor.getColumnIndexOrThrow("tagimageid2")));
			bean.setTagimageid3(cursor.getString(cursor.getColumnIndexOrThrow("tagimageid3")));
			bean.setTagimageid4(cursor.getString(cursor.getColumnIndexOrThrow("tagimageid4")));
			bean.setShowimageid(cursor.getString(cursor.getColumnIndexOrThrow("showimageid")));
			bean.setSuccess(cursor.getInt(cursor.getColumnIndexOrThrow("success")));
			list.add(bean);
		}
		cursor.close();
		return list;
	}

	/**
	 * Runs caller SQL that must select photoid and imageid. photoid stays text, while imageid is
	 * read as an int.
	 */
	public List<PhotoWallBean> getPhotoWallBeans(String sql) {
		List<PhotoWallBean> list = new ArrayList<PhotoWallBean>();
		Cursor cursor = db().rawQuery(sql, null);
		while (cursor.moveToNext()) {
			PhotoWallBean bean = new PhotoWallBean();
			bean.setPhotoid(cursor.getString(cursor.getColumnIndexOrThrow("photoid")));
			bean.setImageid(cursor.getInt(cursor.getColumnIndexOrThrow("imageid")));
			list.add(bean);
		}
		cursor.close();
		return list;
	}

	/**
	 * Runs caller SQL that must select title, message, announce and imageid; all four are copied
	 * as strings.
	 */
	public List<MessageBean> getMessageBeans(String sql) {
		List<MessageBean> list = new ArrayList<MessageBean>();
		Cursor cursor = db().rawQuery(sql, null);
		while (cursor.moveToNext()) {
			MessageBean bean = new MessageBean();
			bean.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
			bean.setMessage(cursor.getString(cursor.getColumnIndexOrThrow("message")));
			bean.setAnnounce(cursor.getString(cursor.getColumnIndexOrThrow("announce")));
			bean.setImageid(cursor.getString(cursor.getColumnIndexOrThrow("imageid")));
			list.add(bean);
		}
		cursor.close();
		return list;
	}
}
