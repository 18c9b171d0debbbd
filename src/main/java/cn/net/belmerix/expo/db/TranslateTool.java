/*
 * Looks up a string in the translation table and returns the text from the column named by the
 * current language, falling back to the input itself. The database is fetched once in the
 * constructor and reused for every call.
 */
package cn.net.belmerix.expo.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.net.belmerix.expo.constant.Variable;

/**
 * 通过translation表翻译文字，列由当前语言Variable.Language决定
 */
public class TranslateTool {
	private SQLiteDatabase db;

	public TranslateTool(Context context) {
		db = MyDatabase.getInstance(context);
	}

	/**
	 * 返回original在当前语言下的译文；没有译文时返回original本身
	 */
	public String translate(String original) {
		if (original == null) {
			return null;
		}
		String text = original;
		Cursor cursor = db.rawQuery("select * from translation where original = ?",
				new String[] { original });
		if (cursor.moveToFirst()) {
			int index = cursor.getColumnIndex(Variable.Language);
			// A missing column (index -1), a null cell or an empty string all keep the original,
			// so a language with no translation never blanks the text.
			if (index >= 0 && !cursor.isNull(index) && cursor.getString(index).length() > 0) {
				text = cursor.getString(index);
			}
		}
		cursor.close();
		return text;
	}
}
