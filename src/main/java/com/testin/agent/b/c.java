package com.testin.agent.b;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.testin.agent.c.m;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reports kept for later. b() reads the oldest; a(id) drops a report and b(id) counts a failed
 * send of it, where -1 means the one b() read last.
 */
public class c extends SQLiteOpenHelper {
    private long last = -1;

    public c(Context context) {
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
    public void a(m message) {
        ContentValues values = new ContentValues();
        values.put("message", message.a().toString());
        getWritableDatabase().insert("report", null, values);
        close();
    }

    /** The oldest kept message, or null. */
    public m b() {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT _id, message FROM report ORDER BY _id LIMIT 1", null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            last = cursor.getLong(0);
            JSONObject kept = new JSONObject(cursor.getString(1));
            m message = new m();
            message.a(kept.getString("action"));
            message.b(kept.getJSONObject("content"));
            return message;
        } catch (JSONException e) {
            return null;
        } finally {
            cursor.close();
            close();
        }
    }

    private String[] row(int id) {
        return new String[] {String.valueOf(id == -1 ? last : id)};
    }

    public void a(int id) {
        getWritableDatabase().delete("report", "_id = ?", row(id));
        close();
    }

    public void b(int id) {
        getWritableDatabase().execSQL("UPDATE report SET tries = tries + 1 WHERE _id = ?", row(id));
        close();
    }
}
