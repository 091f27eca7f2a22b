/*
 * Runs the raw select queries the cache classes use to test whether a row exists and to count
 * rows. Each query joins a caller-given table name and clause, closes its cursor in finally, and
 * returns false or 0 on SQLiteException.
 */
package core.news.cache;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public class SqlUtils {

  /**
   * Counts the records from a given table
   */
  public static int count(SQLiteDatabase db, String table) {
    return countRows(db, table, null);
  }

  public static boolean exists(SQLiteDatabase db, String tableName, String statement) {
    boolean exists = false;
    // statement is appended after the table name, so callers must write the where keyword
    // themselves.
    String sql = "select * from " + tableName + " " + statement;
    Cursor cursor = null;
    try {
      cursor = db.rawQuery(sql, null);
      if (cursor != null && cursor.moveToFirst()) {
        exists = true;
      }
    } catch (SQLiteException e) {
      // exists stays false
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return exists;
  }

  public static boolean existsByColumn(SQLiteDatabase db, String tableName, String columnName,
      String columnValue) {
    // String.valueOf turns a null value into the text "null" before escaping, so it matches only
    // that literal.
    return exists(db, tableName,
        "where " + columnName + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(columnValue)));
  }

  public static int countRows(SQLiteDatabase db, String table, String filter) {
    int result = 0;
    // Fetches every matching row and counts the cursor. filter is appended with no separator and
    // must begin with a space.
    String sql = "select * from " + table + (filter == null ? "" : filter);
    Cursor cursor = null;
    try {
      cursor = db.rawQuery(sql, null);
      if (cursor != null) {
        result = cursor.getCount();
      }
    } catch (SQLiteException e) {
      // result stays 0
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return result;
  }
}
