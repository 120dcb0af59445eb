package com.testin.agent.b;

/** A crash event: kind 10 is a submitted report, 11 a submitted exception. */
public class Event {
    public final int type;
    public final int kind;
    public final String appKey;
    public final String message;
    public final String stack;
    public final String rfName;
    public final long time;

    public Event(int type, int kind, String appKey, String message, String stack, String rfName, long time) {
        this.type = type;
        this.kind = kind;
        this.appKey = appKey;
        this.message = message;
        this.stack = stack;
        this.rfName = rfName;
        this.time = time;
    }

    /** The kind as text. */
    public String kindText() {
        return String.valueOf(kind);
    }
}
