package com.testin.agent.e;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.testin.agent.a.AgentSettings;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Util {
    /** The report time last marked, in milliseconds. */
    static long reportTime;

    /** Is the agent on Wi-Fi? */
    public static boolean isWifi() {
        NetworkInfo network = Network.activeNetwork(AgentSettings.context);
        return network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Marks the report time: the given one, or now for null. */
    public static void markReportTime(Long time) {
        reportTime = time == null ? System.currentTimeMillis() : time;
    }

    /** The throwable's stack as text. */
    public static String stackTrace(Throwable throwable) {
        StringWriter text = new StringWriter();
        throwable.printStackTrace(new PrintWriter(text));
        return text.toString();
    }
}
