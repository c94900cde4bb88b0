/*
 * Creates and versions the SQLite file that holds a favorites table keyed by video id and a cache
 * table of result rows grouped by a cache id.
 */
package com.branobex.singkaraoke.karaokerecord.b;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "karaoke_viet.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE favorite(videoid TEXT PRIMARY KEY, title TEXT, thumbnail TEXT, duration TEXT, viewcount TEXT, likecount TEXT);");
        db.execSQL("CREATE TABLE karacache(idcache TEXT, videoid TEXT, title TEXT, thumbnail TEXT, duration TEXT, viewcount TEXT, likecount TEXT, nextpage TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops both tables, so saved favorites and cached rows are lost before
        // onCreate rebuilds them empty.
        db.execSQL("DROP TABLE IF EXISTS favorite");
        db.execSQL("DROP TABLE IF EXISTS karacache");
        onCreate(db);
    }
}
