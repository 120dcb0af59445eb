package com.testin.agent.e;

import android.content.Context;

/** How to report on the network there is. */
public class d {
    /** The timeout, in milliseconds: longer off Wi-Fi. */
    public static int f(Context context) {
        return g.h() ? 30000 : 60000;
    }

    /** 0: send now; 1: no network, keep it for later. */
    public static int b(Context context) {
        return c.a(context) ? 0 : 1;
    }
}
