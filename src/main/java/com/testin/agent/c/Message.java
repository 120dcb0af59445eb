/*
 * Holds an action and a JSON content, both empty until set, and joins them into the object with
 * "action" and "content" keys that ReportStore writes and later reads back key by key.
 */
package com.testin.agent.c;

import org.json.JSONException;
import org.json.JSONObject;

/** A message for the report server: its action and its content. */
public class Message {
    private String action = "";
    private JSONObject content = new JSONObject();

    public void setAction(String action) {
        this.action = action;
    }

    public void setContent(JSONObject content) {
        this.content = content;
    }

    public JSONObject toJson() {
        try {
            return new JSONObject().put("action", action).put("content", content);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
