/*
 * Keeps one open SQLite connection to museum.db for the whole process.
 */
package cn.net.belmerix.expo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 本地数据库，整个应用共用一个打开的连接
 */
public class MyDatabase {
	public static final String NAME = "museum.db";
	private static SQLiteDatabase db;

	/**
	 * 返回打开的数据库，第一次调用时打开（不存在则创建）应用数据目录下的museum.db
	 */
	public static synchronized SQLiteDatabase getInstance(Context context) {
		String path = context.getDatabasePath(NAME).getPath();
		// Reopens when there is no connection, when it was closed, or when the Context resolves
		// museum.db to a different path; an open stale connection is closed first. The method is
		// synchronized, so concurrent callers share one instance.
		if (db == null || !db.isOpen() || !path.equals(db.getPath())) {
			if (db != null && db.isOpen()) {
				db.close();
			}
			db = context.openOrCreateDatabase(NAME, Context.MODE_PRIVATE, null);
		}
		return db;
	}
}
