package com.belvivia.mechanic_base.gen;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.alone.AloneImageBean;
import com.belvivia.mechanic_base.bean.alone.AloneItemCommentBean;
import com.belvivia.mechanic_base.bean.alone.AloneSearchBean;
import com.belvivia.mechanic_base.bean.alone.X3AloneChangeStanderBean;
import com.belvivia.mechanic_base.bean.alone.X3AloneProgressCacheBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local data, in its SQLite database: each row keeps the whole bean as JSON, next to
 * the key columns the look-ups filter on. Tables: photos of an item (by their key), comments of
 * a point (by comment id), search history (by user), answered points (by point key, grouped by
 * work order), swapped point standards (by work order) and services recommended by a point (by
 * its question id).
 */
public class DaoSessionUtils {
    private static final String DB_NAME = "x3_local.db";
    /**
     * onCreate runs only when the database file does not exist yet. A table change here reaches
     * installed apps only if this number is raised and onUpgrade handles the old tables.
     */
    private static final int DB_VERSION = 1;
    private static final String T_IMAGE = "alone_image";
    private static final String T_COMMENT = "alone_item_comment";
    private static final String T_SEARCH = "alone_search";
    private static final String T_PROGRESS = "alone_progress_cache";
    private static final String T_STANDER = "alone_change_stander";
    private static final String T_POINT_SERVICE = "alone_point_service";
    private static DaoSessionUtils instance;
    private final Context context;
    private final SQLiteOpenHelper helper;
    /**
     * Every bean is kept as this Gson's JSON of its fields and read back into the same class.
     * Renaming a field leaves stored rows with the old name unread.
     */
    private final Gson gson = new Gson();

    private DaoSessionUtils(Context context) {
        this.context = context;
        // Nothing is opened here. The file is created and onCreate runs on the first
        // getReadableDatabase or getWritableDatabase call.
        helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // A TEXT primary key in SQLite still accepts NULL, and NULLs never conflict. A
                // bean with a null key would add a new row on each replace instead of overwriting.
                db.execSQL("CREATE TABLE " + T_IMAGE + " (only_logo TEXT PRIMARY KEY, json TEXT NOT NULL)");
                db.execSQL("CREATE TABLE " + T_COMMENT + " (comment_id TEXT PRIMARY KEY, json TEXT NOT NULL)");
                db.execSQL("CREATE TABLE " + T_SEARCH + " (user_name TEXT PRIMARY KEY, json TEXT NOT NULL)");
                // search_key is unique per point. cache_key is indexed because the list look-up
                // filters on it.
                db.execSQL("CREATE TABLE " + T_PROGRESS + " (search_key TEXT PRIMARY KEY, cache_key TEXT,"
                        + " json TEXT NOT NULL)");
                db.execSQL("CREATE INDEX idx_progress_key ON " + T_PROGRESS + " (cache_key)");
                // The autoincrement id lets the same swap be stored more than once. The row order
                // also follows insertion, which is what makes searchChangeStanderList oldest
                // first.
                db.execSQL("CREATE TABLE " + T_STANDER + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, search_key TEXT,"
                        + " current_question_id INTEGER, replace_question_id INTEGER, json TEXT NOT NULL)");
                db.execSQL("CREATE INDEX idx_stander_key ON " + T_STANDER + " (search_key)");
                // No column is unique, so a service recommended twice for the same question
                // becomes two rows.
                db.execSQL("CREATE TABLE " + T_POINT_SERVICE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " question_base_id TEXT, touch_service_sn TEXT, json TEXT NOT NULL)");
                db.execSQL("CREATE INDEX idx_point_service_question ON " + T_POINT_SERVICE + " (question_base_id)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** The database of the running application (a new application, as each test starts one, gets its own). */
    public static synchronized DaoSessionUtils getInstance() {
        // The application is compared by identity. When it changes, the old helper is closed
        // before a helper on the new context replaces it.
        if (instance == null || instance.context != X3MyApp.getInstance()) {
            if (instance != null) {
                instance.helper.close();
            }
            instance = new DaoSessionUtils(X3MyApp.getInstance());
        }
        return instance;
    }

    // ---- photos of an item (AloneImageBean, by onlyLogo) ----

    /** The photos stored under the key, or null. */
    public AloneImageBean searchByImageOnlyLogo(String onlyLogo) {
        return queryOne(T_IMAGE, "only_logo = ?", new String[]{onlyLogo}, AloneImageBean.class);
    }

    /** Stores the photos under their key, replacing what the key held. */
    public void insertAloneImageAndRecordBean(AloneImageBean bean) {
        replace(T_IMAGE, imageValues(bean));
    }

    /** Writes the photos back under their key. */
    public void updateAloneAndRecord(AloneImageBean bean) {
        update(T_IMAGE, imageValues(bean), "only_logo = ?", new String[]{bean.getOnlyLogo()});
    }

    /** Removes the photos stored under the bean's key. */
    public void deleteRecentAloneBean(AloneImageBean bean) {
        // Every look-up, update and delete binds its keys as selection arguments. Android throws
        // on a null argument, so a bean with a null key throws here and in the other methods.
        delete(T_IMAGE, "only_logo = ?", new String[]{bean.getOnlyLogo()});
    }

    // ---- comments of a point (AloneItemCommentBean, by commentId) ----

    /** The comment of the id, or null. */
    public AloneItemCommentBean getAloneItemCommentBean(String commentId) {
        return queryOne(T_COMMENT, "comment_id = ?", new String[]{commentId}, AloneItemCommentBean.class);
    }

    /** Stores the comment under its id, replacing what the id held. */
    public void insertAloneItemCommentBean(AloneItemCommentBean bean) {
        replace(T_COMMENT, commentValues(bean));
    }

    public void updateAloneItemCommentBean(AloneItemCommentBean bean) {
        update(T_COMMENT, commentValues(bean), "comment_id = ?", new String[]{bean.getCommentId()});
    }

    public void deleteAloneItemCommentBean(String commentId) {
        delete(T_COMMENT, "comment_id = ?", new String[]{commentId});
    }

    // ---- search history (AloneSearchBean, one row a user) ----

    /** The search history of the user, or null. */
    public AloneSearchBean selectAloneBean(String userName) {
        return queryOne(T_SEARCH, "user_name = ?", new String[]{userName}, AloneSearchBean.class);
    }

    public void insertAloneSearch(AloneSearchBean bean) {
        replace(T_SEARCH, searchValues(bean));
    }

    public void updateAloneSearchBean(AloneSearchBean bean) {
        update(T_SEARCH, searchValues(bean), "user_name = ?", new String[]{bean.getUserName()});
    }

    /** Clears the search history. */
    public void deleteAloneSearch() {
        // There is no where clause, so this removes every user's history, not just one user's.
        delete(T_SEARCH, null, null);
    }

    // ---- answered points (X3AloneProgressCacheBean: searchKey per point, key per work order) ----

    /** All answered points stored with the key (a work order's id). */
    public List<X3AloneProgressCacheBean> searchAloneProgressCache(String key) {
        return query(T_PROGRESS, "cache_key = ?", new String[]{key}, X3AloneProgressCacheBean.class);
    }

    /** The answered point of the search key, or null. */
    public X3AloneProgressCacheBean searchSingleAloneProgressCache(String searchKey) {
        return queryOne(T_PROGRESS, "search_key = ?", new String[]{searchKey}, X3AloneProgressCacheBean.class);
    }

    public void insertAloneProgressCache(X3AloneProgressCacheBean bean) {
        replace(T_PROGRESS, progressValues(bean));
    }

    public void updateAloneProgressCache(X3AloneProgressCacheBean bean) {
        update(T_PROGRESS, progressValues(bean), "search_key = ?", new String[]{bean.searchKey});
    }

    public void deleteAloneProgressCache(X3AloneProgressCacheBean bean) {
        delete(T_PROGRESS, "search_key = ?", new String[]{bean.searchKey});
    }

    // ---- swapped point standards (X3AloneChangeStanderBean, by work order) ----

    /** The standard swaps stored with the search key (a work order's id), oldest first. */
    public List<X3AloneChangeStanderBean> searchChangeStanderList(String searchKey) {
        return query(T_STANDER, "search_key = ?", new String[]{searchKey}, X3AloneChangeStanderBean.class);
    }

    public void insertChangeStanderBean(X3AloneChangeStanderBean bean) {
        ContentValues values = new ContentValues();
        values.put("search_key", bean.searchKey);
        values.put("current_question_id", bean.currentQuestionId);
        values.put("replace_question_id", bean.replaceQuestionId);
        values.put("json", gson.toJson(bean));
        // This is a plain insert, so a swap that is already stored is added again. The result id,
        // which is -1 on failure, is ignored.
        helper.getWritableDatabase().insert(T_STANDER, null, values);
    }

    /** Removes the swap of the bean's work order, question and replacement. */
    public void delChangeStanderBean(X3AloneChangeStanderBean bean) {
        // The ids are bound as text. The columns' INTEGER affinity turns the text back into a
        // number, so the values still match. Every duplicate row of the swap is removed together.
        delete(T_STANDER, "search_key = ? AND current_question_id = ? AND replace_question_id = ?",
                new String[]{bean.searchKey, String.valueOf(bean.currentQuestionId),
                        String.valueOf(bean.replaceQuestionId)});
    }

    // ---- services recommended by a point (AloneServiceListBean, by question id) ----

    /** The services stored as recommended by the point of the question id. */
    public List<AloneServiceListBean> searchAlonePointService(String questionBaseId) {
        return query(T_POINT_SERVICE, "question_base_id = ?", new String[]{questionBaseId}, AloneServiceListBean.class);
    }

    /** Removes the given recommended services of their points. */
    public void delAlonePointService(List<AloneServiceListBean> services) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // All deletes commit together. If one throws, for example on a null touchServiceSn, the
        // success mark is never set and none of them take effect. An empty list deletes nothing.
        db.beginTransaction();
        try {
            for (AloneServiceListBean bean : services) {
                db.delete(T_POINT_SERVICE, "question_base_id = ? AND touch_service_sn = ?",
                        new String[]{String.valueOf(bean.getQuestionBaseId()), bean.getTouchServiceSn()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---- rows ----

    private ContentValues imageValues(AloneImageBean bean) {
        ContentValues values = new ContentValues();
        values.put("only_logo", bean.getOnlyLogo());
        values.put("json", gson.toJson(bean));
        return values;
    }

    private ContentValues commentValues(AloneItemCommentBean bean) {
        ContentValues values = new ContentValues();
        values.put("comment_id", bean.getCommentId());
        values.put("json", gson.toJson(bean));
        return values;
    }

    private ContentValues searchValues(AloneSearchBean bean) {
        ContentValues values = new ContentValues();
        values.put("user_name", bean.getUserName());
        values.put("json", gson.toJson(bean));
        return values;
    }

    private ContentValues progressValues(X3AloneProgressCacheBean bean) {
        ContentValues values = new ContentValues();
        values.put("search_key", bean.searchKey);
        values.put("cache_key", bean.key);
        values.put("json", gson.toJson(bean));
        return values;
    }

    private void replace(String table, ContentValues values) {
        // On a key conflict, SQLite deletes the old row and inserts a new one with a new rowid. A
        // replaced entry therefore moves to the end of the rowid order.
        helper.getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private void update(String table, ContentValues values, String where, String[] args) {
        // Unlike replace, this changes nothing when no row has the key. It never inserts.
        helper.getWritableDatabase().update(table, values, where, args);
    }

    private void delete(String table, String where, String[] args) {
        helper.getWritableDatabase().delete(table, where, args);
    }

    private <T> T queryOne(String table, String where, String[] args, Class<T> type) {
        List<T> rows = query(table, where, args, type);
        // When several rows match, the one with the lowest rowid wins.
        return rows.isEmpty() ? null : rows.get(0);
    }

    private <T> List<T> query(String table, String where, String[] args, Class<T> type) {
        List<T> rows = new ArrayList<>();
        // Rows come in rowid order. The cursor is closed even if Gson throws on a row.
        try (Cursor cursor = helper.getReadableDatabase().query(table, new String[]{"json"}, where, args,
                null, null, "rowid")) {
            while (cursor.moveToNext()) {
                rows.add(gson.fromJson(cursor.getString(0), type));
            }
        }
        return rows;
    }
}
