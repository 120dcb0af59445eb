package com.testin.agent.a;

import android.content.Context;

/** The agent's settings (current) and context, set when the agent starts. */
public class AgentSettings {
    public static AgentSettings current;
    public static Context context;
    private final String appKey;
    private final boolean reportOnlyWifi;

    public AgentSettings(String appKey, boolean reportOnlyWifi) {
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
