/*
 * Caches news posts as Gson JSON in two SQLite tables. Type 1 goes to downloaded_post, keyed by id
 * plus category c_id; every other type, 10 by default, goes to post, which carries a bookmark
 * flag. saveDetailFor checks whether a row exists, then updates it in place or, above 110 rows,
 * trims ten rows before inserting. updated_date holds the save time and orders every list query
 * and trim. SqlUtils runs the existence and count queries, and read methods turn SQLite errors
 * into null, zero or false.
 */
package core.news.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.google.gson.Gson;

import core.news.data.BaseDetailPostData;
import core.news.data.post.Post;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PostCache {

  private SQLiteDatabase database;

  public PostCache(SQLiteDatabase db) {
    this.database = db;
  }

  /**
   * Builds a one-column update, so setBookmark changes only the flag and leaves data and
   * updated_date as they were.
   */
  private ContentValues bookmarkValues(int shouldSave) {
    ContentValues values = new ContentValues();
    values.put("bookmark", shouldSave);
    return values;
  }

  /**
   * The caller must already have moved the cursor onto a row; a null data column yields null.
   */
  private BaseDetailPostData readDetail(Cursor cursor, Type type) {
    BaseDetailPostData content = null;
    if (cursor != null) {
      String data = cursor.getString(cursor.getColumnIndex("data"));
      if (data != null) {
        content = new Gson().fromJson(data, type);
      }
    }
    return content;
  }

  /**
   * An empty root means the stored JSON is the post itself; otherwise the object under that key is
   * decoded, e.g. root "post" reads the inner object of {"post":{...}}. A missing key raises
   * JSONException, which is printed, and null is returned so list readers skip the row.
   */
  private Post readPost(Cursor cursor, String root, Type type) {
    Post content = null;
    if (cursor != null) {
      String data = cursor.getString(cursor.getColumnIndex("data"));
      if (data != null) {
        try {
          JSONObject json = new JSONObject(data);
          if (root.length() != 0) {
            json = json.getJSONObject(root);
          }
          content = new Gson().fromJson(json.toString(), type);
          if (content != null) {
            content.stripDetailContent();
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
    return content;
  }

  /**
   * Full insert row, or null when canSave would be false. Only type 10 sets bookmark to 0, so new
   * post rows start unbookmarked; only type 1 stores the category.
   */
  private ContentValues detailValues(BaseDetailPostData data, String categoryId, int type) {
    ContentValues values = null;
    if (data != null && data.hasContent() && data.getPostId() != null) {
      values = new ContentValues();
      values.put("id", data.getPostId());
      values.put("updated_date", System.currentTimeMillis());
      values.put("data", new Gson().toJson(data));
      if (type == 10) {
        values.put("bookmark", 0);
      }
      if (type == 1) {
        values.put("c_id", categoryId);
      }
    }
    return values;
  }

  // type 1 is stored in the downloaded table, every other type in the post table
  private String tableName(int type) {
    return type == 1 ? "downloaded_post"
        : "post";
  }

  /**
   * Deletes up to ROW_LIMITS rows and always returns false. For type 10 the order bookmark asc
   * puts unbookmarked rows (0) before bookmarked ones (1), then oldest first, so bookmarked rows
   * go only when fewer than ten others remain. Any other type removes the ten oldest
   * downloaded_post rows of the category.
   */
  private boolean trimOldest(String categoryId, int type) {

    final int ROW_LIMITS = 10;
    String clearSql;
    String[] args = {};

    if (type == 10) {

      clearSql =
          String.format(Locale.US,
              "delete from %1$s where %2$s in (select %2$s from %1$s order by %3$s asc, %4$s asc limit %5$s)",
              "post", "id", "bookmark", "updated_date",
              ROW_LIMITS);
    } else {
      // The outer c_id is bound through args while the subquery uses the escaped literal; both
      // carry the same category, so only that category's rows are deleted.
      clearSql = String.format(Locale.US,
          "delete from %1$s where %5$s=? and %2$s in (select %2$s from %1$s where %5$s=%6$s order by %3$s asc limit %4$s)",
          "downloaded_post", "id", "updated_date", ROW_LIMITS,
          "c_id", DatabaseUtils.sqlEscapeString(String.valueOf(categoryId)));
      args = new String[] { String.valueOf(categoryId) };
    }

    try {
      database.execSQL(clearSql, args);
    } catch (SQLiteException e) {
      // ignored, the caller inserts anyway
    }

    return false;
  }

  /**
   * Like detailValues but without id and bookmark, so an update keeps the row key and its current
   * bookmark flag while refreshing data and updated_date.
   */
  private ContentValues updateValues(BaseDetailPostData data, String categoryId, int type) {
    ContentValues values = null;
    if (data != null && data.hasContent() && data.getPostId() != null) {
      values = new ContentValues();
      values.put("updated_date", System.currentTimeMillis());
      values.put("data", new Gson().toJson(data));
      if (type == 1) {
        values.put("c_id", categoryId);
      }
    }
    return values;
  }

  /**
   * Same test saveDetailFor applies before writing anything.
   */
  public boolean canSave(BaseDetailPostData data) {
    return data != null && data.hasContent() && data.getPostId() != null;
  }

  /**
   * execSQL returns no count, so select changes() reads how many rows the previous statement on
   * this connection deleted; the result is 0 on an SQLite error.
   */
  public int deleteBookmarks() {
    int result = 0;
    String sql = String.format(
        "delete from %1$s where %2$s in (select %2$s from %1$s where %3$s = 1)", "post",
        "id", "bookmark");

    Cursor cursor = null;
    try {
      database.execSQL(sql);
      cursor = database.rawQuery("select changes()", null);
      if (cursor != null && cursor.moveToFirst()) {
        result = (int) cursor.getLong(0);
      }
    } catch (SQLiteException exception) {
      // result stays 0
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return result;
  }

  /**
   * Type 1 clears one category of downloaded_post whatever the flag says. For other types, false
   * empties post, and true deletes only rows whose bookmark is not 1. In SQL a NULL bookmark does
   * not match != 1, so such rows also stay.
   */
  public int deleteByType(boolean exceptBookmarkedPost, String categoryId, int type) {
    int result = 0;

    String sql;
    if (type == 1 || !exceptBookmarkedPost) {
      if (type == 1) {
        sql = String.format("delete from %1$s where %2$s=%3$s", tableName(type),
            "c_id", DatabaseUtils.sqlEscapeString(String.valueOf(categoryId)));
      } else {
        sql = String.format("delete from %1$s", tableName(type));
      }
    } else {
      sql = String.format(Locale.US,
          "delete from %1$s where %2$s in (select %2$s from %1$s where %3$s != 1)",
          tableName(type), "id", "bookmark");
    }

    Cursor cursor = null;
    try {
      database.execSQL(sql);
      cursor = database.rawQuery("select changes()", null);
      if (cursor != null && cursor.moveToFirst()) {
        result = (int) cursor.getLong(0);
      }
    } catch (SQLiteException exception) {
      // result stays 0
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return result;
  }

  /**
   * Looks in post first, then in downloaded_post; the first hit wins.
   */
  public BaseDetailPostData getDetail(String id, Type type) {
    BaseDetailPostData content = getDetailByTable(id, type, 10);
    if (content == null) {
      content =
          getDetailByTable(id, type, 1);
    }
    return content;
  }

  public BaseDetailPostData getDetailByTable(String id, Type type, int table) {
    BaseDetailPostData content = null;
    String sql = "select * from " + tableName(table) + " where id="
        + DatabaseUtils.sqlEscapeString(String.valueOf(id));
    Cursor cursor = null;
    try {
      cursor = database.rawQuery(sql, null);
      if (cursor != null && cursor.moveToFirst()) {
        content = readDetail(cursor, type);
      }
    } catch (SQLiteException e) {
      // content stays null
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return content;
  }

  /**
   * Table 1 is filtered by category; both queries list newest first. The result is an empty list
   * when no rows match, and null after any exception. Rows that fail to decode are skipped, and
   * each kept post gets view type 20 (bookmarks get 21).
   */
  public List<Post> getPosts(String root, String categoryId, Type type, int table) {
    List<Post> result = null;
    String sql;
    if (table == 1) {
      sql =
          String.format(Locale.US, "select * from %1$s where %3$s=%4$s order by %2$s desc",
              tableName(table), "updated_date", "c_id",
              DatabaseUtils.sqlEscapeString(String.valueOf(categoryId)));
    } else {
      sql = String.format(Locale.US, "select * from %1$s order by %2$s desc", tableName(table), "updated_date");
    }
    Cursor cursor = null;
    try {
      cursor = database.rawQuery(sql, null);
      if (cursor != null) {
        result = new ArrayList<>();
        while (cursor.moveToNext()) {
          Post content = readPost(cursor, root, type);
          if (content != null) {
            content.setViewType(20);
            result.add(content);
          }
        }
      }
    } catch (Exception exception) {
      exception.printStackTrace();
      result = null;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return result;
  }

  public boolean saveDetail(BaseDetailPostData data) {
    return saveDetail(data, 10);
  }

  /**
   * Uses category "0", so every downloaded row saved through this overload shares that c_id.
   */
  public boolean saveDetail(BaseDetailPostData data, int type) {
    return saveDetailFor(data, "0", type);
  }

  /**
   * Returns true when a row was updated or inserted. It returns false when data fails canSave, the
   * update touches no row, or insert returns -1.
   */
  public boolean saveDetailFor(BaseDetailPostData data, String categoryId, int type) {
    boolean result = false;

    if (data != null && data.hasContent() && data.getPostId() != null) {

      result = true;

      String tableName = tableName(type);

      boolean exists;

      // Downloaded rows match on id and category, so the same post saved under two categories
      // makes two rows; post rows match on id alone.
      if (type == 1) {
        String stmt = String.format(Locale.US, "where %1$s=%2$s and %3$s=%4$s", "id",
            DatabaseUtils.sqlEscapeString(data.getPostId()), "c_id",
            DatabaseUtils.sqlEscapeString(String.valueOf(categoryId)));
        exists = SqlUtils.exists(database, tableName, stmt);
      } else {
        exists = SqlUtils.existsByColumn(database, tableName, "id", data.getPostId());
      }

      if (exists) {
        Log.e("xxx", "syncDetailData: Updated for " + data.getPostId() + ". Type: " + type);
        ContentValues values = updateValues(data, categoryId, type);
        int affected = type == 1
            ? database.update(tableName, values, "id=? and c_id=?",
                new String[] { data.getPostId(), String.valueOf(categoryId) })
            : database.update(tableName, values, "id=?",
                new String[] { data.getPostId() });
        if (affected <= 0) {
          result = false;
        }
      } else {

        int currentCount;

        if (type == 1) {
          currentCount = countDownloaded(categoryId);
        } else {
          currentCount = SqlUtils.count(database, tableName);
        }
        // With 111 rows the trim leaves 101 and the insert makes 102, so the table grows back past
        // 110 before the next trim. For type 1 the count is taken per category.
        if (currentCount > 110) {
          trimOldest(categoryId, type);
          Log.e("xxx", "syncDetailData: removed 10 post");
        }
        ContentValues values = detailValues(data, categoryId, type);
        Log.e("xxx", "syncDetailData: Adding for " + data.getPostId() + ". Type: " + type);
        long newRowId =
            database.insert(tableName, null, values);
        if (newRowId == -1) {
          result = false;
        }
      }
    }
    return result;
  }

  /**
   * Only rows already in post are updated; a post that was never saved returns false and nothing
   * is written. post must be non-null.
   */
  public boolean setBookmark(Post post, boolean shouldSave) {
    boolean result = false;
    if (SqlUtils.existsByColumn(database, "post", "id", post.getId())) {
      result = true;
      Log.e("xxx", "bookmark: Updated for " + post);
      ContentValues values = bookmarkValues(shouldSave ? 1 : 0);
      int affected =
          database.update("post", values, "id=?",
              new String[] { post.getId() });
      if (affected <= 0) {
        result = false;
      }
    }
    return result;
  }

  public boolean isPostBookmarked(String postId) {
    return isBookmarked(postId);
  }

  public boolean deleteById(String id, int type) {
    return database.delete(tableName(type), "id=?", new String[]{String.valueOf(id)}) > 0;
  }

  /**
   * Lists rows with bookmark 1, newest first, using the same null and empty-list rules as
   * getPosts.
   */
  public List<Post> getBookmarks(String root, Type type) {

    String sql = String.format("select * from %1$s where %2$s = %3$s order by %4$s  desc",
        "post", "bookmark", 1, "updated_date");

    Cursor cursor = null;
    List<Post> result = null;
    try {
      cursor = database.rawQuery(sql, null);
      if (cursor != null) {
        result = new ArrayList<>();
        while (cursor.moveToNext()) {
          Post content = readPost(cursor, root, type);
          if (content != null) {
            content.setViewType(21);
            result.add(content);
          }
        }
      }
    } catch (Exception exception) {
      exception.printStackTrace();
      result = null;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return result;
  }

  /**
   * True only when the row exists and its flag is 1; an SQLite error gives false.
   */
  public boolean isBookmarked(String postId) {
    boolean bookmarked = false;
    String sql =
        String.format("select * from %1$s where (%2$s=%3$s) and (%4$s=1)", "post",
            "id", DatabaseUtils.sqlEscapeString(String.valueOf(postId)), "bookmark");
    Cursor cursor = null;
    try {
      cursor = database.rawQuery(sql, null);
      if (cursor != null && cursor.moveToFirst()) {
        bookmarked = true;
      }
    } catch (SQLiteException ignored) {
      // bookmarked stays false
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return bookmarked;
  }

  /**
   * Deletes the whole row from post, cached data included, not just the flag; returns true when a
   * row was removed.
   */
  public boolean removeBookmark(String id) {
    return database.delete("post", "id=?",
        new String[] { String.valueOf(id) }) > 0;
  }

  /**
   * The filter starts with a space because countRows appends it directly after the table name.
   */
  public int countDownloaded(String categoryId) {
    return SqlUtils.countRows(database, "downloaded_post",
        String.format(Locale.US, " where %1$s=%2$s", "c_id",
            DatabaseUtils.sqlEscapeString(String.valueOf(categoryId))));
  }

  /**
   * Returns the newest updated_date of the category, in milliseconds from System.currentTimeMillis
   * at save time, or 0 when there are no rows or SQLite throws.
   */
  public long latestDownloadTime(String categoryId) {
    long result = 0;

    String sql = String.format(Locale.US,
        "select %1$s from %2$s where %3$s=%4$s order by %1$s desc limit 1",
        "updated_date", "downloaded_post", "c_id",
        DatabaseUtils.sqlEscapeString(String.valueOf(categoryId)));

    Cursor cursor = null;

    try {
      cursor = database.rawQuery(sql, null);
      if (cursor != null && cursor.moveToFirst()) {
        result = cursor.getLong(0);
      }
    } catch (SQLiteException ignored) {
      // result stays 0
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return result;
  }
}
