package com.testin.agent.e;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The network and the report server's address. */
public class Network {
    static NetworkInfo activeNetwork(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    /** Is the network up? */
    public static boolean isConnected(Context context) {
        NetworkInfo network = activeNetwork(context);
        return network != null && network.isConnected();
    }

    /** The report server's address of the path: the setting is the system property "testin.server". */
    public static String reportUrl(String path) {
        return System.getProperty("testin.server", "http://localhost:8765") + path;
    }
}
