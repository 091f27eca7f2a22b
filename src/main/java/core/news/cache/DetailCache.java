/*
 * Keeps one Gson-serialized ContentPost per id in the dcc table. Each row is keyed by
 * CommonUtils.md5 of the id, so save and load map the same id to the same row. save updates an
 * existing row or inserts a new one. load returns null when the id is empty, the row is missing or
 * SQLite throws.
 */
package core.news.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import core.news.data.post.ContentPost;
import core.news.util.CommonUtils;

public class DetailCache {

  private SQLiteDatabase database;

  public DetailCache(SQLiteDatabase db) {
    this.database = db;
  }

  public ContentPost load(String id) {
    ContentPost content = null;
    if (TextUtils.isEmpty(id)) {
      return content;
    }

    String sql = String.format("select * from %1$s where (%2$s='%3$s')", "dcc",
        "id", CommonUtils.md5(id));

    Cursor cursor = null;
    try {
      cursor = database.rawQuery(sql, null);
      if (cursor != null && cursor.moveToFirst()) {
        String data = cursor.getString(cursor.getColumnIndex("data"));
        if (data != null) {
          content = new Gson().fromJson(data, ContentPost.class);
        }
      }
    } catch (SQLiteException ignored) {
      // content stays null
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return content;
  }

  public void clear() {
    // Passing "1" as the where clause still deletes every row and makes delete return how many
    // were removed, so n is that count.
    int n = database.delete("dcc", "1", null);
    Log.e("xxx", "Clear detail cache called has delete " + n + "item(s)");
  }

  public void save(String id, ContentPost post) {
    if (id != null) {
      ContentValues values = new ContentValues();
      String md5 = CommonUtils.md5(id);
      values.put("data", new Gson().toJson(post));
      // An existing row keeps its key and only gets new data; the id column is added only on
      // insert.
      if (SqlUtils.existsByColumn(database, "dcc", "id", md5)) {
        database.update("dcc", values, "id=?", new String[] { md5 });
      } else {
        values.put("id", md5);
        database.insert("dcc", null, values);
      }
    }
  }
}
