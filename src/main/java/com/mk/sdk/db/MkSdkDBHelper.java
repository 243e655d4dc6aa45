/*
 * Stores saved login accounts (account, encrypted password, last login time, login type, game id)
 * in a table named mk_id_game. The main copy lives in the app's database, opened through
 * MkSQLiteOpenHelper; a mirror file on external storage under MkConstant.PLATFORM_PATH is used
 * only when isHasAttachDB allows it. initDB opens the main database and calls attachDB, which
 * creates the mirror and syncs the two stores in both directions. Writes and deletes go to the
 * mirror first and then to the main copy. Reads merge both stores by account and sort the result
 * by last login time, newest first.
 */
package com.mk.sdk.db;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.mk.sdk.common.MkConstant;
import com.mk.sdk.entity.MkSdkLocalAccountInfo;
import com.mk.sdk.utils.AESUtils;
import com.mk.sdk.utils.MkLog;
import com.mk.sdk.utils.MkUtil;
import com.mk.sdk.utils.SdkUtils;
import com.mk.sdk.utils.UsLocalSaveHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 原理：db host-db 主数据库，所有的账号信息会优先存储在host-db中
 *       attach db 附属数据库，所有的账号信息会优先尝试去读和写
 *       如果设备有SD卡并且有存储权限，那么游戏账号数据会和附属数据库同步
 *       反之，如果设备无法读取SD卡的信息，那么游戏账号的信息只存储在host-db中
 */
public class MkSdkDBHelper {

    /**
     * Created in initDB; getMkSQLiteOpenHelper also creates it lazily if another method runs
     * first.
     */
    private MkSQLiteOpenHelper mSQLiteOpenHelper;
    private static MkSdkDBHelper instance = null;
    private MkSdkDBHelper() {

    }

    /**
     * Lazily created single instance; it is not thread-aware, so callers share one helper.
     */
    public static MkSdkDBHelper getInstance() {
        if (null == instance) {
            instance = new MkSdkDBHelper();
        }
        return instance;
    }

    /**
     * Opening a writable database here makes the helper create the main store before attachDB
     * copies rows to or from it.
     */
    public void initDB(Activity context) {
        mSQLiteOpenHelper = new MkSQLiteOpenHelper(context);
        mSQLiteOpenHelper.getWritableDatabase();
        attachDB(context);
    }

    /**
     * The password is encrypted with AESUtils.des before storage, and a null result is stored as
     * "". The mirror is updated only if its file already exists; this method never creates it.
     * Each store gets its own System.currentTimeMillis(), so the two timestamps can differ by a
     * few milliseconds. Errors are logged and swallowed, and a mirror failure is caught separately
     * so the main copy is still written.
     */
    public void insertOrUpdate(Activity context, String name, String pwd, int loginType) {
        try {
            String pwdEn = AESUtils.des(pwd, "MkGameSdk", AESUtils.ENCRYPT);
            if (null == pwdEn) {
                pwdEn = "";
            }
            if (isHasAttachDB(context)) {
                // 保存一份数据到SD卡
                File root = Environment.getExternalStorageDirectory();
                File dir = new File(root, MkConstant.PLATFORM_PATH);
                File dbfile = new File(dir, "mk_sdk_user.db");
                if (dbfile.exists()) {
                    // 需要处理删除或者更新
                    SQLiteDatabase db = null;
                    try {
                        db = SQLiteDatabase.openOrCreateDatabase(dbfile.getPath(), null);
                        insertOrUpdateSub(db, name, pwdEn, System.currentTimeMillis(), loginType);
                    } catch (Exception e) {
                        MkLog.e(e.getMessage(), e);
                    }
                    if (db != null && db.isOpen()) {
                        db.close();
                    }
                }
            }
            // host db 存储
            MkSQLiteOpenHelper tmpDBHelper = getMkSQLiteOpenHelper(context);
            SQLiteDatabase tmpDB = tmpDBHelper.getWritableDatabase();

            insertOrUpdateSub(tmpDB, name, pwdEn, System.currentTimeMillis(), loginType);

        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * Upsert keyed on account: an existing row is updated, otherwise a new one is inserted. Both
     * paths use getContentValues, so game_id is always overwritten with the current game id. A
     * null or closed database does nothing.
     */
    private void insertOrUpdateSub(SQLiteDatabase db, String name, String pwd, long lasttime, int loginType) {
        if (db != null && db.isOpen()) {
            Cursor cursor = db.query("mk_id_game", null, "account=?", new String[]{name}, null, null, null);

            if (cursor.moveToNext()) {
                db.update("mk_id_game", getContentValues(name, pwd, lasttime, loginType), "account=?", new String[]{name});
            } else {
                db.insert("mk_id_game", null, getContentValues(name, pwd, lasttime, loginType));

            }
            cursor.close();
        }
    }

    /**
     * A null or empty account does nothing. The row is removed from the mirror first and then from
     * the main copy, so a mirror failure does not stop the main delete.
     */
    public void deleteAccountInfo(Activity activity, String account) {
        try {
            if (null != account && account.length() > 0) {
                // 如果SD卡有存储数据,优先删除SD卡数据，然后再删除 host_db 中的
                if (isHasAttachDB(activity)) {
                    File root = Environment.getExternalStorageDirectory();
                    File dir = new File(root, MkConstant.PLATFORM_PATH);
                    File dbfile = new File(dir, "mk_sdk_user.db");

                    if (dbfile.exists()) {
                        SQLiteDatabase db = null;
                        try {
                            db = SQLiteDatabase.openOrCreateDatabase(dbfile.getPath(), null);
                            deleteAccountInfo(db, account);
                        } catch (Exception e) {
                            MkLog.e(e.getMessage(), e);
                        }
                        if (db != null && db.isOpen()) {
                            db.close();
                        }
                    }
                }

                MkSQLiteOpenHelper dbHelper = getMkSQLiteOpenHelper(activity);
                SQLiteDatabase wdb = dbHelper.getWritableDatabase();
                deleteAccountInfo(wdb, account);
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * Deletes only when a matching row exists; missing accounts are silently ignored.
     */
    private void deleteAccountInfo(SQLiteDatabase db, String account) {
        if (db != null && db.isOpen()) {
            Cursor cursor = db.query("mk_id_game", null, "account=?", new String[]{account}, null, null, null);
            if (cursor.moveToNext()) {
                db.delete("mk_id_game", "account=?", new String[]{account});
            }
            cursor.close();
        }
    }

    public ArrayList<MkSdkLocalAccountInfo> getAllDBAccountInfos(Activity context) {
        return getAccountInfoArrayList(context);
    }

    /**
     * When the mirror is usable, it creates the directory, the empty file and the table if they
     * are missing. The parameter order of insertDataToAttachDB is (target, source), so the
     * mirror's rows are copied into the main store first, and then all main rows are copied back
     * to the mirror. For an account present in both, the mirror's values therefore win, and both
     * stores end up with the union of accounts.
     */
    public void attachDB(Activity context) {
        SQLiteDatabase attachdb = null;
        try {
            if (isHasAttachDB(context)) {
                File root = Environment.getExternalStorageDirectory();
                File dir = new File(root, MkConstant.PLATFORM_PATH);
                File dbfile = new File(dir, "mk_sdk_user.db");

                if (!dir.exists()) {
                    dir.mkdirs();
                }

                if (dir.exists() && !dbfile.exists()) {
                    try {
                        dbfile.createNewFile();
                    } catch (IOException e) {
                        MkLog.e(e.getMessage(), e);
                    }
                }

                if (dbfile.exists()) {
                    attachdb = SQLiteDatabase.openOrCreateDatabase(dbfile.getPath(), null);
                    final String CREATE_ID_GAME_SQL = "CREATE TABLE IF NOT EXISTS mk_id_game("
                            + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + "account text,"
                            + "game_id INTEGER,"
                            + "last_login_time text,"
                            + "game_pwd text,"
                            + "login_type INTEGER"
                            + ");";
                    attachdb.execSQL(CREATE_ID_GAME_SQL);

                    SQLiteDatabase hostdb = getMkSQLiteOpenHelper(context).getWritableDatabase();
                    insertDataToAttachDB(hostdb, attachdb);
                }
            }

            // Runs even when the mirror is unavailable, so the main store still gets opened; the
            // mirror is closed here after the second copy pass.
            SQLiteDatabase hostdb = getMkSQLiteOpenHelper(context).getWritableDatabase();
            if (attachdb == null) {
                MkLog.e("attach db 失败，设备没有SD卡或者没有存储权限");
            } else {
                insertDataToAttachDB(attachdb, hostdb);
                attachdb.close();
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }

    }

    /**
     * From Android 10 (API level Q) the mirror is used only when the app has legacy external
     * storage access. Below that, it needs write-storage permission and mounted external storage.
     */
    private boolean isHasAttachDB(Activity context) {
        boolean flag = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            flag = Environment.isExternalStorageLegacy();
        } else {
            if (MkUtil.checkWriteStoragePermission(context) && SdkUtils.isSDMOUNTED()) {
                flag = true;
            } else {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Falls back to creating the helper if initDB has not run; the given context is used only on
     * that first creation.
     */
    private MkSQLiteOpenHelper getMkSQLiteOpenHelper(Activity context) {
        if (null == mSQLiteOpenHelper) {
            mSQLiteOpenHelper = new MkSQLiteOpenHelper(context);
        }
        return mSQLiteOpenHelper;
    }

    /**
     * The mirror is read first and the main store second into a map keyed by account. A duplicate
     * account therefore ends with the main store's values. Any exception is logged, and whatever
     * the list holds at that point (possibly nothing) is returned.
     */
    private ArrayList<MkSdkLocalAccountInfo> getAccountInfoArrayList(Activity activity) {
        ArrayList array = new ArrayList<MkSdkLocalAccountInfo>();
        SQLiteDatabase attachdb = null;
        HashMap<String, MkSdkLocalAccountInfo> map = new HashMap<String, MkSdkLocalAccountInfo>();

        try {
            if (isHasAttachDB(activity)) {
                File root = Environment.getExternalStorageDirectory();
                File dir = new File(root, MkConstant.PLATFORM_PATH);
                File dbfile = new File(dir, "mk_sdk_user.db");
                if (dbfile.exists()) {
                    try {
                        attachdb = SQLiteDatabase.openOrCreateDatabase(dbfile.getPath(), null);
                        if (attachdb.isOpen()) {
                            queryAccountInfo4DB(map, attachdb);
                        }
                    } catch (Exception e) {
                        MkLog.e(e.getMessage(), e);
                    }
                    if (attachdb != null && attachdb.isOpen()) {
                        attachdb.close();
                    }
                }
            }

            // 从指定的数据库中获取信息
            SQLiteDatabase hostdb = getMkSQLiteOpenHelper(activity).getWritableDatabase();
            if (hostdb.isOpen()) {
                queryAccountInfo4DB(map, hostdb);
            }

            Iterator<String> itor = map.keySet().iterator();
            array.clear();
            while (itor.hasNext()) {
                array.add(map.get(itor.next()));
            }

            // Newest first: when both times have at least 5 characters, they are parsed and
            // compared numerically in descending order; otherwise the longer string sorts first,
            // e.g. "123456" vs "99" returns 2 - 6 = -4, placing "123456" first. A null time or
            // non-numeric text throws, which the outer catch logs.
            Collections.sort(array, new Comparator<MkSdkLocalAccountInfo>() {
                @Override
                public int compare(MkSdkLocalAccountInfo o1, MkSdkLocalAccountInfo o2) {
                    String o1lts = o1.getLastLoginTime();
                    String o2lts = o2.getLastLoginTime();
                    if (o1lts.length() >= 5 && o2lts.length() >= 5) {
                        long o1ltsl = Long.parseLong(o1lts);
                        long o2ltsl = Long.parseLong(o2lts);
                        return Long.compare(o2ltsl, o1ltsl);
                    }
                    return o2lts.length() - o1lts.length();
                }
            });
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
        return array;
    }

    /**
     * Copies every row from the second argument into the first through the upsert. Long.parseLong
     * throws on a null or non-numeric last_login_time, which stops the copy and is caught by
     * attachDB's outer catch.
     */
    private void insertDataToAttachDB(SQLiteDatabase attachdb, SQLiteDatabase hostdb) {
        if (hostdb.isOpen()) {
            String orderBy = "last_login_time DESC";

            Cursor cursor = hostdb.query("mk_id_game", null, null, null, null, null, orderBy);
            while (cursor.moveToNext()) {
                String account = cursor.getString(cursor.getColumnIndex("account"));
                String lasttime = cursor.getString(cursor.getColumnIndex("last_login_time"));
                String game_pwd = cursor.getString(cursor.getColumnIndex("game_pwd"));
                int logintype = cursor.getInt(cursor.getColumnIndex("login_type"));

                insertOrUpdateSub(attachdb, account, game_pwd, Long.parseLong(lasttime), logintype);
            }

            cursor.close();
        }
    }

    /**
     * The ORDER BY has no effect on the result, because rows land in a map keyed by account, with
     * later rows replacing earlier ones. Passwords are decrypted with the same key used in
     * insertOrUpdate.
     */
    private void queryAccountInfo4DB(HashMap<String, MkSdkLocalAccountInfo> map, SQLiteDatabase db) {
        String orderBy = "last_login_time DESC";
        Cursor cursor = db.query("mk_id_game", null, null, null, null, null, orderBy);
        while (cursor.moveToNext()) {
            String account = cursor.getString(cursor.getColumnIndex("account"));
            int gameId = cursor.getInt(cursor.getColumnIndex("game_id"));
            String lastLoginTime = cursor.getString(cursor.getColumnIndex("last_login_time"));
            String password = cursor.getString(cursor.getColumnIndex("game_pwd"));
            int loginType = cursor.getInt(cursor.getColumnIndex("login_type"));
            password = AESUtils.des(password, "MkGameSdk", AESUtils.DECRYPT);
            MkSdkLocalAccountInfo account4DB = getAccountInfoInstance(account, gameId, password, lastLoginTime, loginType);
            map.put(account, account4DB);
        }
        cursor.close();
    }

    @NonNull
    private ContentValues getContentValues(String name, String pwd, long lasttime, int loginType) {
        ContentValues cv = new ContentValues();
        cv.put("game_id", UsLocalSaveHelper.getInstance().getSdkParamGameId());
        cv.put("last_login_time", lasttime);
        cv.put("account", name);
        cv.put("game_pwd", pwd);
        cv.put("login_type", loginType);
        return cv;
    }

    private MkSdkLocalAccountInfo getAccountInfoInstance(String account, int gameId, String password, String lastLoginTime, int loginType) {
        MkSdkLocalAccountInfo accountInfo = new MkSdkLocalAccountInfo();
        accountInfo.setGameId(gameId);
        accountInfo.setAccount(account);
        accountInfo.setPassword(password);
        accountInfo.setLastLoginTime(lastLoginTime);
        accountInfo.setLoginType(loginType);
        return accountInfo;
    }

}
