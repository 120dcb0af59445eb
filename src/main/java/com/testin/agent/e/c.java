package com.testin.agent.e;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The network and the report server's address. */
public class c {
    static NetworkInfo b(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    /** Is the network up? */
    public static boolean a(Context context) {
        NetworkInfo network = b(context);
        return network != null && network.isConnected();
    }

    /** The report server's address of the path: the setting is the system property "testin.server". */
    public static String a(String path) {
        return System.getProperty("testin.server", "http://localhost:8765") + path;
    }
}
