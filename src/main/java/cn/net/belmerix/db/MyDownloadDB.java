/*
 * Runs the startup sync on a background thread. It registers once to get a token and stores the
 * newest published version. Then, for every table listed in DatabaseTable, it replaces the rows
 * with the server's JSON array while keeping local-only columns, stamps the server table with the
 * sync time and fetches the initial images. All steps share the "sp" preferences and the single
 * MyDatabase connection. Any IOException or JSONException stops the remaining steps and makes the
 * task return false, but tables already filled stay committed.
 */
package cn.net.belmerix.db;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.DatabaseTable;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.utils.MyImageUtils;
import cn.net.belmerix.expo.utils.URLSet;
import cn.net.belmerix.https.MyHttpClient;
import cn.net.belmerix.util.MConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动时在后台注册、取最新版本号，并从服务器下载各表的数据到本地数据库。
 * 须在MConfig.initConfig之后执行。
 */
public class MyDownloadDB extends AsyncTask<Activity, Void, Boolean> {
	private static final String TAG = "MyDownloadDB";
	private Context context;
	private SharedPreferences sp;

	public MyDownloadDB(Context context) {
		this.context = context;
		// The same "sp" file holds the token that the image loaders and BaseActivity read.
		sp = context.getSharedPreferences("sp", Context.MODE_PRIVATE);
	}

	@Override
	protected Boolean doInBackground(Activity... params) {
		try {
			// Registration must come first because the token it saves is read right after and put
			// into every table URL.
			register();
			getNewestVersion();
			String token = sp.getString("token", "");
			SQLiteDatabase db = MyDatabase.getInstance(context);
			// initHashMap fills DatabaseTable.hashmap with each table's server column list before
			// the loop; tables without an entry are skipped.
			DatabaseTable.initHashMap();
			for (String table : DatabaseTable.tables) {
				String[] columns = DatabaseTable.hashmap.get(table);
				if (columns != null) {
					JSONArray rows = new JSONArray(get(URLSet.gettable(Variable.Server, table, token)));
					fillTable(db, table, columns, rows);
				}
			}
			ContentValues values = new ContentValues();
			// Seconds since the epoch. The update has no where clause, so every row of server gets
			// the value.
			values.put("timestampupdate", System.currentTimeMillis() / 1000);
			db.update("server", values, null, null);
			Log.i(TAG, "database downloaded");
			// 寻宝游戏要识别的图片
			new MyImageUtils(context, Variable.Server, Variable.imagedownloadPath).downloadInitImages();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 还没注册时向服务器注册，保存token
	 */
	private void register() throws IOException, JSONException {
		// Registration is skipped only when the flag is set and a non-empty token is stored.
		// Losing either one triggers a new request that overwrites the token.
		if (sp.getBoolean("hasRegister", false) && sp.getString("token", "").length() > 0) {
			return;
		}
		JSONObject json = new JSONObject(get(URLSet.register(Variable.Server, MConfig.Authcode,
				MConfig.versiontype)));
		sp.edit().putString("token", json.getString("token")).putBoolean("hasRegister", true)
				.commit();
	}

	private void getNewestVersion() throws IOException, JSONException {
		JSONObject json = new JSONObject(get(MConfig.apkUrl));
		sp.edit().putString("newestversion", json.getString("version")).commit();
	}

	/**
	 * 用服务器的行替换表中的行；服务器不下发的本地列（收藏、游戏进度、时间戳）按第一列（id）保留
	 */
	private void fillTable(SQLiteDatabase db, String table, String[] columns, JSONArray rows)
			throws JSONException {
		Map<String, ContentValues> local = new HashMap<String, ContentValues>();
		// First pass: remember the values of columns the server does not send, keyed by the first
		// listed column. E.g. a row with id 5 and collect 1 gives local["5"] = {collect: 1}.
		Cursor cursor = db.rawQuery("select * from " + table, null);
		List<String> localColumns = new ArrayList<String>(Arrays.asList(cursor.getColumnNames()));
		localColumns.removeAll(Arrays.asList(columns));
		// When the server sends every local column, the loop stops at once and nothing is kept.
		while (localColumns.size() > 0 && cursor.moveToNext()) {
			ContentValues values = new ContentValues();
			for (String column : localColumns) {
				values.put(column, cursor.getString(cursor.getColumnIndex(column)));
			}
			local.put(cursor.getString(cursor.getColumnIndex(columns[0])), values);
		}
		cursor.close();

		// Delete and reinsert run in one transaction, so a failing row rolls the whole table back
		// to its previous contents.
		db.beginTransaction();
		try {
			db.delete(table, null, null);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				ContentValues values = new ContentValues();
				for (String column : columns) {
					// A JSON null, or a missing key (isNull is true for both), becomes SQL NULL.
					// Other values, numbers included, are stored as their string form.
					if (row.isNull(column)) {
						values.putNull(column);
					} else {
						values.put(column, row.getString(column));
					}
				}
				// Kept local values are laid over the server row. Rows that are new on the server
				// get the column defaults.
				ContentValues kept = local.get(values.getAsString(columns[0]));
				if (kept != null) {
					values.putAll(kept);
				}
				db.insertOrThrow(table, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		Log.i(TAG, table + ": " + rows.length());
	}

	/**
	 * GET url，返回200的内容；其它状态码作为失败
	 */
	static String get(String url) throws IOException {
		HttpClient client = MyHttpClient.getNewHttpClient();
		HttpResponse response = client.execute(new HttpGet(url));
		// Any status other than 200 becomes an IOException, so callers treat it like a network
		// failure.
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			throw new IOException("status " + response.getStatusLine().getStatusCode());
		}
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}
}
