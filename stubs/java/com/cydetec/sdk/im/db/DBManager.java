// Stand-in for the IM core SDK (not served by any registry): the logged-in user's SQLite database
// ("im_<ucid>.db" in the app's database folder), opened by IM.initIM and closed by IM.close.
// Tables: conv, conv_member, msg (Msg), draft, user (User), msg_card_config (MsgCardConfig).
package com.cydetec.sdk.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cydetec.sdk.im.db.table.MsgCardConfig;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

    private static final DBManager INSTANCE = new DBManager();
    private static final int VERSION = 1;
    private static final String[] SCHEMA = {
            "CREATE TABLE conv (conv_id INTEGER PRIMARY KEY, conv_type INTEGER NOT NULL, name TEXT,"
                    + " avatar TEXT, admin TEXT, sticky_top INTEGER NOT NULL DEFAULT 0,"
                    + " disturb INTEGER NOT NULL DEFAULT 0, unread INTEGER NOT NULL DEFAULT 0,"
                    + " create_time INTEGER NOT NULL)",
            "CREATE TABLE conv_member (conv_id INTEGER NOT NULL, ucid TEXT NOT NULL, pos INTEGER NOT NULL,"
                    + " PRIMARY KEY (conv_id, ucid))",
            "CREATE TABLE msg (local_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER NOT NULL,"
                    + " conv_id INTEGER NOT NULL, msg_from TEXT, msg_type INTEGER NOT NULL, content TEXT,"
                    + " send_time INTEGER NOT NULL, status INTEGER NOT NULL, file_path TEXT)",
            "CREATE INDEX msg_conv ON msg (conv_id, send_time)",
            "CREATE TABLE draft (conv_id INTEGER PRIMARY KEY, content TEXT, msg_type INTEGER NOT NULL,"
                    + " time INTEGER NOT NULL)",
            "CREATE TABLE user (ucid TEXT PRIMARY KEY, name TEXT, remark TEXT, avatar TEXT, org TEXT,"
                    + " mobile TEXT, comp_phone TEXT, type INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE msg_card_config (conv_id INTEGER NOT NULL, msg_id INTEGER NOT NULL, scheme TEXT,"
                    + " card_id INTEGER NOT NULL, expires_time INTEGER NOT NULL, forwardable INTEGER NOT NULL,"
                    + " withdraw INTEGER NOT NULL, native_scheme TEXT, web_scheme TEXT, ui_model TEXT,"
                    + " update_time INTEGER NOT NULL, PRIMARY KEY (conv_id, msg_id))"
    };

    private final MsgCardConfigDaoHelper mMsgCardConfigDaoHelper = new MsgCardConfigDaoHelper();
    private SQLiteOpenHelper mHelper;

    private DBManager() {
    }

    public static DBManager getInstance() {
        return INSTANCE;
    }

    public synchronized void open(Context context, String ucid) {
        close();
        mHelper = new SQLiteOpenHelper(context, "im_" + ucid.replaceAll("[^A-Za-z0-9_-]", "_") + ".db", null, VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : SCHEMA) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public synchronized void close() {
        if (mHelper != null) {
            mHelper.close();
            mHelper = null;
        }
    }

    /**
     * @throws IllegalStateException when no user is logged in
     */
    public synchronized SQLiteDatabase getDatabase() {
        if (mHelper == null) {
            throw new IllegalStateException("IM is not logged in");
        }
        return mHelper.getWritableDatabase();
    }

    public MsgCardConfigDaoHelper getMsgCardConfigDaoHelper() {
        return mMsgCardConfigDaoHelper;
    }

    public static class MsgCardConfigDaoHelper {

        private static final String WHERE_KEY = "conv_id = ? AND msg_id = ?";

        public MsgCardConfig getMsgCardConfig(long convId, long msgId) {
            List<MsgCardConfig> list = query(WHERE_KEY, String.valueOf(convId), String.valueOf(msgId));
            return list.isEmpty() ? null : list.get(0);
        }

        public List<MsgCardConfig> queryMsgCardConfigs(long convId, String cardScheme) {
            return query("conv_id = ? AND scheme = ?", String.valueOf(convId), cardScheme == null ? "" : cardScheme);
        }

        public void insertMsgCardConfigs(List<MsgCardConfig> configs) {
            SQLiteDatabase db = getInstance().getDatabase();
            db.beginTransaction();
            try {
                for (MsgCardConfig config : configs) {
                    ContentValues values = new ContentValues();
                    values.put("conv_id", config.getConvId());
                    values.put("msg_id", config.getMsgId());
                    values.put("scheme", config.getScheme() == null ? "" : config.getScheme());
                    values.put("card_id", config.getCardId());
                    values.put("expires_time", config.getExpiresTime());
                    values.put("forwardable", config.getForwardable() ? 1 : 0);
                    values.put("withdraw", config.getWithdraw() ? 1 : 0);
                    values.put("native_scheme", config.getNativeScheme());
                    values.put("web_scheme", config.getWebScheme());
                    values.put("ui_model", config.getUiModel());
                    values.put("update_time", config.getUndateTime());
                    db.insertWithOnConflict("msg_card_config", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        private static List<MsgCardConfig> query(String where, String... args) {
            List<MsgCardConfig> list = new ArrayList<>();
            Cursor c = getInstance().getDatabase().query("msg_card_config", null, where, args, null, null, null);
            try {
                while (c.moveToNext()) {
                    MsgCardConfig config = new MsgCardConfig();
                    config.setConvId(c.getLong(c.getColumnIndexOrThrow("conv_id")));
                    config.setMsgId(c.getLong(c.getColumnIndexOrThrow("msg_id")));
                    config.setScheme(c.getString(c.getColumnIndexOrThrow("scheme")));
                    config.setCardId(c.getInt(c.getColumnIndexOrThrow("card_id")));
                    config.setExpiresTime(c.getLong(c.getColumnIndexOrThrow("expires_time")));
                    config.setForwardable(c.getInt(c.getColumnIndexOrThrow("forwardable")) != 0);
                    config.setWithdraw(c.getInt(c.getColumnIndexOrThrow("withdraw")) != 0);
                    config.setNativeScheme(c.getString(c.getColumnIndexOrThrow("native_scheme")));
                    config.setWebScheme(c.getString(c.getColumnIndexOrThrow("web_scheme")));
                    config.setUiModel(c.getString(c.getColumnIndexOrThrow("ui_model")));
                    config.setUndateTime(c.getLong(c.getColumnIndexOrThrow("update_time")));
                    list.add(config);
                }
            } finally {
                c.close();
            }
            return list;
        }
    }
}
