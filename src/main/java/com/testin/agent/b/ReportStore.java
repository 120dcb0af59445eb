/*
 * Keeps report messages in one SQLite table, a row per message, holding its JSON text and a count
 * of failed sends, and hands them back oldest first by autoincrement id. Each call opens the
 * database and closes the helper when done, so no connection stays open between calls. oldest()
 * remembers the id it read, and remove and countFailedSend use that id when given -1. Before any
 * oldest() call, -1 targets id -1, which no row has.
 */
package com.testin.agent.b;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.testin.agent.c.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reports kept for later. oldest() reads the oldest; remove(id) drops a report and
 * countFailedSend(id) counts a failed send of it, where -1 means the one oldest() read last.
 */
public class ReportStore extends SQLiteOpenHelper {
    private long last = -1;

    public ReportStore(Context context) {
        super(context, "testin_reports.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE report (_id INTEGER PRIMARY KEY AUTOINCREMENT, message TEXT NOT NULL, tries INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Keeps a message. */
    public void keep(Message message) {
        ContentValues values = new ContentValues();
        values.put("message", message.toJson().toString());
        getWritableDatabase().insert("report", null, values);
        close();
    }

    /** The oldest kept message, or null. */
    public Message oldest() {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT _id, message FROM report ORDER BY _id LIMIT 1", null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Set before the JSON is parsed, so a row that then fails to parse is still the one
            // that -1 targets afterwards.
            last = cursor.getLong(0);
            JSONObject kept = new JSONObject(cursor.getString(1));
            Message message = new Message();
            message.setAction(kept.getString("action"));
            message.setContent(kept.getJSONObject("content"));
            return message;
        } catch (JSONException e) {
            // A missing "action" or "content" key also lands here, so the caller gets the same
            // null as for an empty table.
            return null;
        } finally {
            cursor.close();
            close();
        }
    }

    private String[] row(int id) {
        return new String[] {String.valueOf(id == -1 ? last : id)};
    }

    public void remove(int id) {
        getWritableDatabase().delete("report", "_id = ?", row(id));
        close();
    }

    public void countFailedSend(int id) {
        getWritableDatabase().execSQL("UPDATE report SET tries = tries + 1 WHERE _id = ?", row(id));
        close();
    }
}
