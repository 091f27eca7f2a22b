/*
 * Keeps one process-wide SQLite helper for the cache database and hands out the two DAOs built on
 * its writable connection. init must run once before getInstance is used, and it stores the
 * application context rather than the one passed in. On the first open, the constructor's
 * getWritableDatabase call makes SQLite run onCreate, which creates the post, downloaded_post and
 * dcc tables at schema version 1. Only after that do the DAOs receive the handle.
 */
package core.news.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns the cache database and the DAOs on it: posts and bookmarks (PostCache) and detail bodies
 * embedded in list items (DetailCache).
 */
public class CacheManager extends SQLiteOpenHelper {
    /**
     * Set only by init, under the class lock; later init calls leave it unchanged.
     */
    private static CacheManager instance;
    private final PostCache postCache;
    private final DetailCache detailCache;

    private CacheManager(Context context) {
        super(context, "news_cache.db", null, 1);
        SQLiteDatabase db = getWritableDatabase();
        postCache = new PostCache(db);
        detailCache = new DetailCache(db);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new CacheManager(context.getApplicationContext());
        }
    }

    /**
     * Null before init.
     */
    public static CacheManager getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table post (id text primary key, updated_date integer, data text, bookmark integer)");
        db.execSQL("create table downloaded_post (id text, updated_date integer, data text, c_id text)");
        db.execSQL("create table dcc (id text primary key, data text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public DetailCache getDetailCache() {
        return detailCache;
    }

    public PostCache getPostCache() {
        return postCache;
    }

    /**
     * Returns the same PostCache instance as getPostCache and getBookmarks.
     */
    public PostCache getPostDao() {
        return postCache;
    }

    public PostCache getBookmarks() {
        return postCache;
    }
}
