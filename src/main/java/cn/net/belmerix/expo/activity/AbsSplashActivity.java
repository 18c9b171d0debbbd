/*
 * Installs the local database from a SQL script kept as a raw resource. The script is read as
 * UTF-8, stripped of -- comments, split on semicolons and run statement by statement. All
 * statements run in one transaction, which also sets the user version to 1. That version is the
 * installed flag, so later calls return early unless update is true.
 */
package cn.net.belmerix.expo.activity;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.utils.StreamTool;

import java.io.IOException;
import java.io.InputStream;

/**
 * 启动页的父类：安装本地数据库
 */
public abstract class AbsSplashActivity extends Activity {

	/**
	 * 执行raw资源中的建表语句，安装本地数据库
	 * @param update 为true时即使已安装也再执行一次（建表语句为IF NOT EXISTS，已有的数据保留）
	 * @param rawid 建表语句的raw资源，如R.raw.database
	 */
	public void initDatabase(boolean update, int rawid) {
		initDatabase(this, update, rawid);
	}

	/**
	 * This static form lets code without an activity instance install the database with any
	 * Context.
	 */
	public static void initDatabase(Context context, boolean update, int rawid) {
		SQLiteDatabase db = MyDatabase.getInstance(context);
		if (!update && db.getVersion() > 0) {
			return;
		}
		String script;
		try {
			InputStream input = context.getResources().openRawResource(rawid);
			script = new String(StreamTool.input2byte(input), "UTF-8");
			input.close();
		} catch (IOException e) {
			// A missing or unreadable script stops startup with an unchecked exception and runs no
			// statements.
			throw new RuntimeException(e);
		}
		// 去掉注释，按分号分成语句
		script = script.replaceAll("--[^\n]*", "");
		db.beginTransaction();
		try {
			// Splitting on every semicolon requires that no statement contains one inside a
			// literal or trigger body. Blank pieces, such as the text after the last semicolon,
			// are skipped.
			for (String sql : script.split(";")) {
				if (sql.trim().length() > 0) {
					db.execSQL(sql);
				}
			}
			db.setVersion(1);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
