package com.testin.agent.e;

import android.content.Context;
import android.os.Build;

import com.testin.agent.a.h;
import com.testin.agent.c.m;

import org.json.JSONException;
import org.json.JSONObject;

/** Events: building them, their contents for the report server, and keeping them for later. */
public class a {

    /** A new event of the given kind, stamped with the report time that g.a(Long) marked. */
    public static com.testin.agent.b.a a(Context context, int type, int kind, String message, String stack, String rfName) {
        return new com.testin.agent.b.a(type, kind, h.a.getAppKey(), message, stack, rfName, g.b);
    }

    private static JSONObject content(com.testin.agent.b.a evt, String stackKey) {
        try {
            return new JSONObject().put("ak", evt.appKey).put("tp", evt.type).put("tm", evt.time).put("ms", evt.message)
                    .put(stackKey, evt.stack).put("rf", evt.rfName).put("dv", Build.MODEL).put("os", Build.VERSION.RELEASE);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The content of a submitted report. */
    public static JSONObject a(com.testin.agent.b.a evt) {
        return content(evt, "st");
    }

    /** The content of a submitted exception. */
    public static JSONObject b(com.testin.agent.b.a evt) {
        return content(evt, "et");
    }

    /** Keeps the event in the store, to ride with the next report. */
    public static void a(Context context, com.testin.agent.b.a evt) {
        m message = new m();
        message.a(evt.kind == 11 ? "exception" : "submit");
        message.b(evt.kind == 11 ? b(evt) : a(evt));
        new com.testin.agent.b.c(context).a(message);
    }
}
