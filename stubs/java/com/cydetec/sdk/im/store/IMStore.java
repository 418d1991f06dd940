// Stand-in for the IM core SDK (not served by any registry): SQL access to the tables of DBManager.
// Every read builds new objects. Runs on IMExecutor.
package com.cydetec.sdk.im.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.cydetec.sdk.im.bean.DraftBean;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.db.table.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class IMStore {

    static final class ConvRow {
        long convId;
        int convType;
        String name;
        String avatar;
        String admin;
        int stickyTop;
        int disturb;
        int unread;
        long createTime;
    }

    private static SQLiteDatabase db() {
        return DBManager.getInstance().getDatabase();
    }

    private static String[] args(Object... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }

    // ---- conversations

    static List<ConvRow> convRows(String where, String... whereArgs) {
        List<ConvRow> rows = new ArrayList<>();
        Cursor c = db().query("conv", null, where, whereArgs, null, null, null);
        try {
            while (c.moveToNext()) {
                ConvRow row = new ConvRow();
                row.convId = c.getLong(c.getColumnIndexOrThrow("conv_id"));
                row.convType = c.getInt(c.getColumnIndexOrThrow("conv_type"));
                row.name = c.getString(c.getColumnIndexOrThrow("name"));
                row.avatar = c.getString(c.getColumnIndexOrThrow("avatar"));
                row.admin = c.getString(c.getColumnIndexOrThrow("admin"));
                row.stickyTop = c.getInt(c.getColumnIndexOrThrow("sticky_top"));
                row.disturb = c.getInt(c.getColumnIndexOrThrow("disturb"));
                row.unread = c.getInt(c.getColumnIndexOrThrow("unread"));
                row.createTime = c.getLong(c.getColumnIndexOrThrow("create_time"));
                rows.add(row);
            }
        } finally {
            c.close();
        }
        return rows;
    }

    static ConvRow convRow(long convId) {
        List<ConvRow> rows = convRows("conv_id = ?", args(convId));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * The single-chat (type 1) or account (type 3) conversation between me and peer, or 0.
     */
    static long findPeerConv(String me, String peer) {
        Cursor c = db().rawQuery("SELECT c.conv_id FROM conv c JOIN conv_member m ON m.conv_id = c.conv_id"
                + " WHERE c.conv_type IN (1, 3) AND m.ucid = ?"
                + " AND (SELECT COUNT(*) FROM conv_member n WHERE n.conv_id = c.conv_id AND n.ucid <> ?) = 1",
                args(peer, me));
        try {
            return c.moveToFirst() ? c.getLong(0) : 0L;
        } finally {
            c.close();
        }
    }

    static long maxConvId() {
        return DatabaseUtils.longForQuery(db(), "SELECT IFNULL(MAX(conv_id), 0) FROM conv", null);
    }

    static void insertConv(long convId, int convType, String name, String avatar, String admin, long createTime) {
        ContentValues values = new ContentValues();
        values.put("conv_id", convId);
        values.put("conv_type", convType);
        values.put("name", name);
        values.put("avatar", avatar);
        values.put("admin", admin);
        values.put("create_time", createTime);
        db().insertOrThrow("conv", null, values);
    }

    static boolean updateConv(long convId, ContentValues values) {
        return db().update("conv", values, "conv_id = ?", args(convId)) > 0;
    }

    static boolean deleteConv(long convId) {
        SQLiteDatabase db = db();
        String[] where = args(convId);
        db.delete("conv_member", "conv_id = ?", where);
        db.delete("msg", "conv_id = ?", where);
        db.delete("draft", "conv_id = ?", where);
        db.delete("msg_card_config", "conv_id = ?", where);
        return db.delete("conv", "conv_id = ?", where) > 0;
    }

    static List<String> members(long convId) {
        List<String> members = new ArrayList<>();
        Cursor c = db().query("conv_member", new String[]{"ucid"}, "conv_id = ?", args(convId), null, null, "pos");
        try {
            while (c.moveToNext()) {
                members.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return members;
    }

    /**
     * Appends the ucids that are not members yet; returns those added.
     */
    static List<String> addMembers(long convId, Collection<String> ucids) {
        List<String> added = new ArrayList<>();
        List<String> present = members(convId);
        long pos = DatabaseUtils.longForQuery(db(), "SELECT IFNULL(MAX(pos), 0) FROM conv_member WHERE conv_id = ?", args(convId));
        for (String ucid : ucids) {
            if (ucid != null && !present.contains(ucid) && !added.contains(ucid)) {
                ContentValues values = new ContentValues();
                values.put("conv_id", convId);
                values.put("ucid", ucid);
                values.put("pos", ++pos);
                db().insertOrThrow("conv_member", null, values);
                added.add(ucid);
            }
        }
        return added;
    }

    static List<String> removeMembers(long convId, Collection<String> ucids) {
        List<String> removed = new ArrayList<>();
        for (String ucid : ucids) {
            if (db().delete("conv_member", "conv_id = ? AND ucid = ?", args(convId, ucid)) > 0) {
                removed.add(ucid);
            }
        }
        return removed;
    }

    // ---- messages

    static List<Msg> msgs(String where, String[] whereArgs, String orderBy, String limit) {
        List<Msg> list = new ArrayList<>();
        Cursor c = db().query("msg", null, where, whereArgs, null, null, orderBy, limit);
        try {
            while (c.moveToNext()) {
                Msg msg = new Msg();
                msg.setLocalMsgId(c.getLong(c.getColumnIndexOrThrow("local_id")));
                msg.setMsgId(c.getLong(c.getColumnIndexOrThrow("msg_id")));
                msg.setConvId(c.getLong(c.getColumnIndexOrThrow("conv_id")));
                msg.setMsgFrom(c.getString(c.getColumnIndexOrThrow("msg_from")));
                msg.setMsgType(c.getInt(c.getColumnIndexOrThrow("msg_type")));
                msg.setMsgContent(c.getString(c.getColumnIndexOrThrow("content")));
                msg.setSendTime(c.getLong(c.getColumnIndexOrThrow("send_time")));
                msg.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
                msg.setFilePath(c.getString(c.getColumnIndexOrThrow("file_path")));
                list.add(msg);
            }
        } finally {
            c.close();
        }
        return list;
    }

    static Msg latestMsg(long convId) {
        List<Msg> list = msgs("conv_id = ?", args(convId), "send_time DESC, local_id DESC", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    static Msg msgByLocalId(long localId) {
        List<Msg> list = msgs("local_id = ?", args(localId), null, null);
        return list.isEmpty() ? null : list.get(0);
    }

    static Msg msgById(long convId, long msgId) {
        List<Msg> list = msgs("conv_id = ? AND msg_id = ?", args(convId, msgId), null, null);
        return list.isEmpty() ? null : list.get(0);
    }

    static long nextMsgId() {
        return DatabaseUtils.longForQuery(db(), "SELECT IFNULL(MAX(msg_id), 0) + 1 FROM msg", null);
    }

    /**
     * Inserts the message (localMsgId 0) or updates the row of its localMsgId, and sets the id.
     */
    static void saveMsg(Msg msg) {
        ContentValues values = new ContentValues();
        values.put("msg_id", msg.getMsgId());
        values.put("conv_id", msg.getConvId());
        values.put("msg_from", msg.getMsgFrom());
        values.put("msg_type", msg.getMsgType());
        values.put("content", msg.getMsgContent());
        values.put("send_time", msg.getSendTime());
        values.put("status", msg.getStatus());
        values.put("file_path", msg.getFilePath());
        if (msg.getLocalMsgId() == 0 || db().update("msg", values, "local_id = ?", args(msg.getLocalMsgId())) == 0) {
            msg.setLocalMsgId(db().insertOrThrow("msg", null, values));
        }
    }

    // ---- drafts

    static DraftBean draft(long convId) {
        Cursor c = db().query("draft", null, "conv_id = ?", args(convId), null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            DraftBean draft = new DraftBean();
            draft.setConvId(convId);
            draft.setContent(c.getString(c.getColumnIndexOrThrow("content")));
            draft.setMsgType(c.getInt(c.getColumnIndexOrThrow("msg_type")));
            draft.setTime(c.getLong(c.getColumnIndexOrThrow("time")));
            return draft;
        } finally {
            c.close();
        }
    }

    static void putDraft(DraftBean draft) {
        ContentValues values = new ContentValues();
        values.put("conv_id", draft.getConvId());
        values.put("content", draft.getContent());
        values.put("msg_type", draft.getMsgType());
        values.put("time", draft.getTime());
        db().insertWithOnConflict("draft", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    static boolean deleteDraft(long convId) {
        return db().delete("draft", "conv_id = ?", args(convId)) > 0;
    }

    // ---- users

    static User user(String ucid) {
        Cursor c = db().query("user", null, "ucid = ?", args(ucid), null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            User user = new User();
            user.setUcid(ucid);
            user.setName(c.getString(c.getColumnIndexOrThrow("name")));
            user.setRemark(c.getString(c.getColumnIndexOrThrow("remark")));
            user.setAvatar(c.getString(c.getColumnIndexOrThrow("avatar")));
            user.setOrg(c.getString(c.getColumnIndexOrThrow("org")));
            user.setMobile(c.getString(c.getColumnIndexOrThrow("mobile")));
            user.setCompPhone(c.getString(c.getColumnIndexOrThrow("comp_phone")));
            user.setType(c.getInt(c.getColumnIndexOrThrow("type")));
            return user;
        } finally {
            c.close();
        }
    }

    /**
     * Inserts or updates the row; a null remark keeps the one stored.
     */
    static void putUser(User user) {
        ContentValues values = new ContentValues();
        values.put("name", user.getName());
        if (user.getRemark() != null) {
            values.put("remark", user.getRemark());
        }
        values.put("avatar", user.getAvatar());
        values.put("org", user.getOrg());
        values.put("mobile", user.getMobile());
        values.put("comp_phone", user.getCompPhone());
        values.put("type", user.getType());
        if (db().update("user", values, "ucid = ?", args(user.getUcid())) == 0) {
            values.put("ucid", user.getUcid());
            db().insertOrThrow("user", null, values);
        }
    }

    static void setRemark(String ucid, String remark) {
        ContentValues values = new ContentValues();
        values.put("remark", remark);
        if (db().update("user", values, "ucid = ?", args(ucid)) == 0) {
            values.put("ucid", ucid);
            db().insertOrThrow("user", null, values);
        }
    }
}
