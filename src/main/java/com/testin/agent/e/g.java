package com.testin.agent.e;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.testin.agent.a.h;

import java.io.PrintWriter;
import java.io.StringWriter;

public class g {
    /** The report time last marked, in milliseconds. */
    static long b;

    /** Is the agent on Wi-Fi? */
    public static boolean h() {
        NetworkInfo network = c.b(h.b);
        return network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Marks the report time: the given one, or now for null. */
    public static void a(Long time) {
        b = time == null ? System.currentTimeMillis() : time;
    }

    /** The throwable's stack as text. */
    public static String a(Throwable throwable) {
        StringWriter text = new StringWriter();
        throwable.printStackTrace(new PrintWriter(text));
        return text.toString();
    }
}
