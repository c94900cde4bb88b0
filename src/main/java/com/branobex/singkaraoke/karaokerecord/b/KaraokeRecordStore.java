/*
 * Reads and writes favorites and cached result rows through one shared writable SQLiteDatabase,
 * which getInstance creates on its first call and opens through DatabaseHelper. If opening fails,
 * the database field stays null; the writers then skip their SQL, and the lookups return false or
 * an empty list. saveCache routes its delete and inserts through runInTransaction so a replacement
 * commits as one unit. Both tables map to VideoItem, and cache rows also carry nextPage and are
 * grouped under an idcache key.
 */
package com.branobex.singkaraoke.karaokerecord.b;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.branobex.singkaraoke.karaokerecord.d.VideoItem;

import java.util.ArrayList;
import java.util.Collections;

public class KaraokeRecordStore {
    /**
     * This is the projection for getFavorites, and the cursor indices 0 to 5 read there follow
     * this order, so reordering these names changes which field gets which value.
     */
    private final String[] favoriteColumns = {
            "videoid",
            "title",
            "thumbnail",
            "duration",
            "viewcount",
            "likecount"
    };

    /**
     * idcache is left out, so nextpage sits at index 6 in getCache.
     */
    private final String[] cacheColumns = {
            "videoid",
            "title",
            "thumbnail",
            "duration",
            "viewcount",
            "likecount",
            "nextpage"
    };
    /**
     * Only getInstance sets this; a store built with the public constructor is separate, and its
     * database stays null until open is called.
     */
    private static KaraokeRecordStore instance;
    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;

    public KaraokeRecordStore(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * Only the first call's context is used; later calls return the same store whatever context
     * they pass.
     */
    public static KaraokeRecordStore getInstance(Context context) {
        if (instance == null) {
            instance = new KaraokeRecordStore(context);
            instance.open();
        }
        return instance;
    }

    /**
     * getWritableDatabase may create or upgrade the file through DatabaseHelper; any exception
     * leaves database null instead of propagating.
     */
    public void open() {
        try {
            database = this.dbHelper.getWritableDatabase();
        } catch (Exception e) {
            database = null;
        }

    }

    /**
     * The transaction commits only when the runnable returns normally. If the runnable throws, the
     * transaction ends without being marked successful, so SQLite rolls it back, and the throwable
     * is swallowed. With no database, the runnable is not run at all.
     */
    public void runInTransaction(Runnable runnable) {
        boolean begin = false;
        if (database != null) {
            try {
                database.beginTransaction();
                begin = true;
                runnable.run();
                database.setTransactionSuccessful();
            } catch (Throwable throwable) {
                // begin keeps endTransaction from being called when beginTransaction itself threw.
                if (begin) {
                    database.endTransaction();
                }
                return;
            }
            database.endTransaction();
        }
    }

    public boolean insertFavorite(final VideoItem videoItem) {
        try {
            if (database != null) {
                ContentValues values = new ContentValues();
                values.put("videoid", videoItem.videoId);
                values.put("title", videoItem.title);
                values.put("thumbnail", videoItem.thumbnail);
                values.put("duration", videoItem.duration);
                values.put("viewcount", videoItem.viewCount);
                values.put("likecount", videoItem.likeCount);
                // videoid is the primary key, so adding an id that is already a favorite throws
                // SQLException here and the method returns false.
                database.insertOrThrow("favorite", null, values);
            }
            return true;
        } catch (SQLException ex) {

        }
        return false;
    }

    public boolean removeFavorite(String videoId) {
        try {
            if (database != null) {
                // Deleting an id that is not saved still returns true; String.valueOf turns a null
                // id into the text "null".
                database.execSQL("DELETE FROM favorite where videoid = ?", new Object[]{String.valueOf(videoId)});
            }
            return true;
        } catch (SQLException ex) {

        }
        return false;
    }

    /**
     * The rows replace those already saved under the cacheId, so saving the same cacheId twice
     * keeps one copy. A row that fails to insert is skipped and the remaining rows still go in.
     */
    public boolean saveCache(final ArrayList<VideoItem> items, final String cacheId) {
        // Per-row SQLExceptions are caught inside the runnable, so only a non-SQL exception
        // reaches runInTransaction and rolls back the delete along with the inserts.
        runInTransaction(new Runnable() {
            @Override
            public void run() {
                if (database != null) {
                    database.delete("karacache", "idcache = ?", new String[]{cacheId});
                }
                for (VideoItem item : items) {
                    try {
                        if (database != null) {
                            ContentValues values = new ContentValues();
                            values.put("idcache", cacheId);
                            values.put("videoid", item.videoId);
                            values.put("title", item.title);
                            values.put("thumbnail", item.thumbnail);
                            values.put("duration", item.duration);
                            values.put("viewcount", item.viewCount);
                            values.put("likecount", item.likeCount);
                            values.put("nextpage", item.nextPage);
                            database.insertOrThrow("karacache", null, values);
                        }
                    } catch (SQLException ex) {

                    }
                }
            }
        });
        // The result is true even when the transaction rolled back or no database is open.
        return true;
    }

    public boolean clearCache() {
        try {
            if (database != null) {
                // A null where-clause deletes rows for every cache id; favorites are untouched.
                database.delete("karacache", null, null);
            }
            return true;
        } catch (Exception ex) {

        }
        return false;
    }

    public boolean isFavorite(String videoId) {
        if (database != null) {
            // LIMIT 0, 1 means offset 0 and at most one row, so the count is 0 or 1.
            Cursor cursor = database.rawQuery("SELECT 1 FROM favorite WHERE videoid=? limit 0, 1", new String[]{String.valueOf(videoId)});
            if (cursor.getCount() > 0) {
                if (cursor != null) {
                    cursor.close();
                }
                return true;
            }
            cursor.close();
        }
        return false;
    }

    public ArrayList<VideoItem> getFavorites() {
        ArrayList<VideoItem> videoItems = new ArrayList<VideoItem>(4);
        if (database != null) {
            // No ORDER BY is given, so the list keeps whatever order the query returns until it is
            // reversed below.
            Cursor cursor = database.query("favorite", favoriteColumns, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                // An exception while reading keeps the items built so far, and the finally block
                // still closes the cursor.
                try {
                    cursor.moveToFirst();
                    do {
                        VideoItem videoItem = new VideoItem();
                        videoItem.videoId = cursor.getString(0);
                        videoItem.title = cursor.getString(1);
                        videoItem.thumbnail = cursor.getString(2);
                        videoItem.duration = cursor.getString(3);
                        videoItem.viewCount = cursor.getString(4);
                        videoItem.likeCount = cursor.getString(5);
                        videoItems.add(videoItem);
                    } while (cursor.moveToNext());
                } catch (Exception ex) {

                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else {
                cursor.close();
            }
        }
        // Newest favorites first
        Collections.reverse(videoItems);
        return videoItems;
    }

    public ArrayList<VideoItem> getCache(String cacheId) {
        ArrayList<VideoItem> videoItems = new ArrayList<VideoItem>();
        if (database != null) {
            // Rows are filtered by cacheId and are not reversed; an unknown id gives an empty
            // list.
            Cursor cursor = database.query("karacache", cacheColumns, "idcache = ?", new String[]{cacheId}, null, null, null);
            if (cursor.getCount() > 0) {
                try {
                    cursor.moveToFirst();
                    do {
                        VideoItem videoItem = new VideoItem();
                        videoItem.videoId = cursor.getString(0);
                        videoItem.title = cursor.getString(1);
                        videoItem.thumbnail = cursor.getString(2);
                        videoItem.duration = cursor.getString(3);
                        videoItem.viewCount = cursor.getString(4);
                        videoItem.likeCount = cursor.getString(5);
                        videoItem.nextPage = cursor.getString(6);
                        videoItems.add(videoItem);
                    } while (cursor.moveToNext());
                } catch (Exception ex) {

                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else {
                cursor.close();
            }
        }
        return videoItems;
    }
}
