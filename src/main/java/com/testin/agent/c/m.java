package com.testin.agent.c;

import org.json.JSONException;
import org.json.JSONObject;

/** A message for the report server: its action and its content. */
public class m {
    private String action = "";
    private JSONObject content = new JSONObject();

    public void a(String action) {
        this.action = action;
    }

    public void b(JSONObject content) {
        this.content = content;
    }

    public JSONObject a() {
        try {
            return new JSONObject().put("action", action).put("content", content);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
