/*
 * Sends a form-encoded POST on a new thread and hands the parsed JSON object answer, or a failure
 * message, to a RequestCallback. Both callbacks run on that background thread, not on the UI
 * thread.
 */
package com.galrodex.utilities;

import android.util.Pair;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class DodRequest {
    /** Posts the params form-encoded, off the UI thread; a JSON object answer goes to onSuccess, all else to onFail. */
    public static void request(final String url, final List<Pair<String, String>> params, final RequestCallback callback) {
        // Network calls are not allowed on Android's main thread, so the whole exchange runs on
        // this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject answer;
                try {
                    StringBuilder form = new StringBuilder();
                    for (Pair<String, String> param : params) {
                        // Keys and values are encoded as UTF-8, and only the first pair has no "&"
                        // before it. For example, ("a","x y") and ("b","1") give "a=x+y&b=1". A
                        // null list, key or value throws inside the try and ends in onFail.
                        form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.first, "UTF-8"))
                                .append('=').append(URLEncoder.encode(param.second, "UTF-8"));
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    out.write(form.toString().getBytes("UTF-8"));
                    out.close();
                    // getResponseCode completes the request. Any status but 200, including other
                    // 2xx codes, goes to onFail as text such as "HTTP 500", and the body is not
                    // read.
                    int status = connection.getResponseCode();
                    if (status != HttpURLConnection.HTTP_OK) {
                        callback.onFail("HTTP " + status);
                        return;
                    }
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    // Reads until the stream ends, in 4096-byte chunks, before anything is parsed.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                    in.close();
                    // An answer that is a JSON array or plain text throws a JSONException here,
                    // which reaches onFail through the catch.
                    answer = new JSONObject(body.toString("UTF-8"));
                } catch (Exception e) {
                    callback.onFail(e.toString());
                    return;
                }
                // This call sits after the try, so an exception thrown from onSuccess is not
                // caught here and does not turn into an onFail.
                callback.onSuccess(answer);
            }
        }).start();
    }
}
