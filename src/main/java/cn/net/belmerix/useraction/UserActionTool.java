/*
 * Keeps a local queue of collect records in SQLite and pushes the new ones to the server.
 * saveCollect writes or replaces one row in upload_collect. uploadCollect reads the cutoff
 * timestamp from the server table, gathers the later rows and sends them in one GET. It moves the
 * cutoff forward only after the server answers 200 with status 0. Both methods run on the caller's
 * thread and use the open database they are given.
 */
package cn.net.belmerix.useraction;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.net.belmerix.expo.utils.URLSet;
import cn.net.belmerix.https.MyHttpClient;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserActionTool {

	private static final String TAG = "UserActionTool";

	/**
	 * All four values are bound as strings. With "replace into", SQLite first deletes any existing
	 * row that clashes with a unique key of the table and then inserts, so repeated calls for a
	 * clashing key leave one row.
	 */
	public static void saveCollect(SQLiteDatabase db,String id,long timestamp,String type,int value){

		String sql="replace into upload_collect "+" ('typeid','timestamp','type','collect') values (?,?,?,?)";
		db.execSQL(sql,new String[] { id, String.valueOf(timestamp), type,  String.valueOf(value) });

	}



	/**
	 * Sends the upload_collect rows newer than the stored upload timestamp to the server as one
	 * JSON array, and once the server takes them stores the newest one's timestamp. It does
	 * nothing when the server table has no rows.
	 */
	public  static void uploadCollect(final Context context,final SQLiteDatabase db,String server,final String token){
		// 待上传的收藏记录
		JSONArray jsonArray = new JSONArray();

		//sqlite中保存的上次上传成功的时间
		String sql_uploaded_timestamp="select * from server";
		String uploaded_timestamp= null;
		Cursor cursor_uploaded_timestamp=db.rawQuery(sql_uploaded_timestamp, null);
		if (cursor_uploaded_timestamp.getCount()!=0){
			cursor_uploaded_timestamp.moveToFirst();

			// Only the first row of the server table is read. Its timestamp_upload_collect is the
			// cutoff, and that value is pasted into the next query's text rather than bound.
			uploaded_timestamp=cursor_uploaded_timestamp.getString(cursor_uploaded_timestamp.getColumnIndexOrThrow("timestamp_upload_collect"));

			//sqlite中上一次上传成功到现在的内容

			String sql="select * from upload_collect where timestamp>"+uploaded_timestamp;
			Cursor cursor=db.rawQuery(sql, null);
			// Holds the largest timestamp among the rows read. Rows at 1000 and 1500 leave 1500,
			// which becomes the next cutoff.
			long newest = 0; // 本次上传的最新时间

			while (cursor.moveToNext()) {
				JSONObject json = new JSONObject();
				try {
					newest = Math.max(newest, cursor.getLong(cursor.getColumnIndexOrThrow("timestamp")));
					json.put("id",
							cursor.getString(cursor
									.getColumnIndexOrThrow("typeid")));
					json.put("value",
							cursor.getString(cursor
									.getColumnIndexOrThrow("collect")));
					json.put("type",
							cursor.getString(cursor
									.getColumnIndexOrThrow("type")));
					jsonArray.put(json);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();

				} catch (JSONException e) {
					e.printStackTrace();

				}
			}
			cursor.close();
			Log.i(TAG, jsonArray.toString());
			try {
				// The request is sent even when no rows passed the cutoff. The array and the token
				// go into the URL of a GET.
				String upload_url = URLSet.upload_like(server, jsonArray, token);
				Log.i(TAG, upload_url);
				HttpGet httpGet;
				httpGet = new HttpGet(upload_url);
				HttpClient httpClient = MyHttpClient.getNewHttpClient();
				HttpResponse response = httpClient.execute(httpGet);
				Log.i(TAG,
						"responseCode:"
								+ response.getStatusLine().getStatusCode());
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					// 请求和响应都成功了
					HttpEntity entity = response.getEntity();
					String callBack = EntityUtils.toString(entity);
					Log.i(TAG, "callBack:" + callBack);
					JSONObject object = new JSONObject(callBack);
					// 上传成功：记下上传到的时间，下次只传之后的
					if (object.getInt("status") == 0 && jsonArray.length() > 0) {
						// The cutoff moves only on status 0 with at least one row sent. A failed
						// or refused upload leaves the rows to be sent again on the next call.
						db.execSQL("update server set timestamp_upload_collect=?", new Object[] { newest });
					}

				}

			} catch (ClientProtocolException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		cursor_uploaded_timestamp.close();

	}
}
