/*
 * Sends one POST with a UTF-8 JSON body and an "action" header, and returns the whole reply as
 * UTF-8 text. One timeout bounds both connecting and each read. The body stream is closed before
 * the reply is read, and the finally block drops the connection even when a step throws.
 */
package com.testin.agent.a;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Posts to the report server. */
public class HttpSender {
    /** Posts the JSON body with its action and returns the server's reply. */
    public static String post(String url, String body, String action, int timeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.setRequestProperty("action", action);
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read gives -1 at end of stream, which ends the loop; a status of 400 or more makes
            // getInputStream throw an IOException that reaches the caller instead.
            for (int n; (n = in.read(buffer)) > 0;) {
                reply.write(buffer, 0, n);
            }
            return reply.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
