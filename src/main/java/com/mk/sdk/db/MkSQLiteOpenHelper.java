/*
 * Opens or creates the mk_sdk_user.db file through SQLiteOpenHelper, which calls onCreate only
 * when the file does not exist yet.
 */
package com.mk.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The host account database (in the app's own storage): the table mk_id_game, as MkSdkDBHelper
 * also creates it in the copy on external storage.
 */
public class MkSQLiteOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "mk_sdk_user.db";
    private static final int DB_VERSION = 1;

    public MkSQLiteOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is assigned by SQLite, and last_login_time is stored as text.
        db.execSQL("CREATE TABLE IF NOT EXISTS mk_id_game("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "account text,"
                + "game_id INTEGER,"
                + "last_login_time text,"
                + "game_pwd text,"
                + "login_type INTEGER"
                + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
