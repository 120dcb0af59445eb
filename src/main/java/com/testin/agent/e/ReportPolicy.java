package com.testin.agent.e;

import android.content.Context;

/** How to report on the network there is. */
public class ReportPolicy {
    /** The timeout, in milliseconds: longer off Wi-Fi. */
    public static int timeout(Context context) {
        return Util.isWifi() ? 30000 : 60000;
    }

    /** 0: send now; 1: no network, keep it for later. */
    public static int mode(Context context) {
        return Network.isConnected(context) ? 0 : 1;
    }
}
