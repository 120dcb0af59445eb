package com.testin.agent.e;

import android.content.Context;
import android.os.Build;

import com.testin.agent.a.AgentSettings;
import com.testin.agent.b.Event;
import com.testin.agent.b.ReportStore;
import com.testin.agent.c.Message;

import org.json.JSONException;
import org.json.JSONObject;

/** Events: building them, their contents for the report server, and keeping them for later. */
public class Events {

    /** A new event of the given kind, stamped with the report time that Util.markReportTime marked. */
    public static Event create(Context context, int type, int kind, String message, String stack, String rfName) {
        return new Event(type, kind, AgentSettings.current.getAppKey(), message, stack, rfName, Util.reportTime);
    }

    private static JSONObject content(Event evt, String stackKey) {
        try {
            return new JSONObject().put("ak", evt.appKey).put("tp", evt.type).put("tm", evt.time).put("ms", evt.message)
                    .put(stackKey, evt.stack).put("rf", evt.rfName).put("dv", Build.MODEL).put("os", Build.VERSION.RELEASE);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The content of a submitted report. */
    public static JSONObject submitContent(Event evt) {
        return content(evt, "st");
    }

    /** The content of a submitted exception. */
    public static JSONObject exceptionContent(Event evt) {
        return content(evt, "et");
    }

    /** Keeps the event in the store, to ride with the next report. */
    public static void keep(Context context, Event evt) {
        Message message = new Message();
        message.setAction(evt.kind == 11 ? "exception" : "submit");
        message.setContent(evt.kind == 11 ? exceptionContent(evt) : submitContent(evt));
        new ReportStore(context).keep(message);
    }
}
