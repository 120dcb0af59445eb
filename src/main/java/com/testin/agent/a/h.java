package com.testin.agent.a;

import android.content.Context;

/** The agent's settings (a) and context (b), set when the agent starts. */
public class h {
    public static h a;
    public static Context b;
    private final String appKey;
    private final boolean reportOnlyWifi;

    public h(String appKey, boolean reportOnlyWifi) {
        this.appKey = appKey;
        this.reportOnlyWifi = reportOnlyWifi;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean isReportOnlyWifi() {
        return reportOnlyWifi;
    }
}
