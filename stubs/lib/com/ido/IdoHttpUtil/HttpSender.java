// Stand-in for the IdoHttpUtil library's HttpSender: posts form fields to a URL on a background
// thread, reads the {"returnCode","reason","resultInfo"} envelope and calls the listener on the
// main looper, showing a progress dialog while the request is in flight.
package com.ido.IdoHttpUtil;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.ido.customView.CustomProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpSender {
    public enum HttpMode { Post, Get }

    private final String url;
    private final String name;
    private final Map<String, Object> params;
    private final OnHttpResListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile String token;
    private volatile String sessionId;
    private volatile Context context;
    private volatile boolean showDialog = true;
    // The fields below are only touched on the main looper.
    private int pending;
    private boolean dismissed;
    private CustomProgressDialog dialog;

    public HttpSender(String url, String name, Map<String, Object> params, OnHttpResListener listener) {
        this.url = url;
        this.name = name;
        this.params = params;
        this.listener = listener;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setContext(Context context) {
        this.context = context;
        main.post(this::showIfPending);
    }

    public void setIsShowDialog(boolean show) {
        this.showDialog = show;
    }

    public void dismissDialog() {
        main.post(() -> {
            dismissed = true;
            closeDialog();
        });
    }

    public void send(final HttpMode mode) {
        final String form = formBody();
        main.post(() -> {
            pending++;
            dismissed = false;
            showIfPending();
        });
        new Thread(() -> request(mode, form), "HttpSender " + name).start();
    }

    private String formBody() {
        StringBuilder sb = new StringBuilder();
        try {
            if (params != null) {
                for (Map.Entry<String, Object> e : params.entrySet()) {
                    append(sb, e.getKey(), String.valueOf(e.getValue()));
                }
            }
            if (token != null) append(sb, "token", token);
            if (sessionId != null) append(sb, "sessionId", sessionId);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static void append(StringBuilder sb, String key, String value) throws IOException {
        if (sb.length() > 0) sb.append('&');
        sb.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
    }

    private void request(HttpMode mode, String form) {
        String body;
        try {
            boolean post = mode != HttpMode.Get;
            String target = post ? url : url + (url.contains("?") ? "&" : "?") + form;
            HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            if (post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.getBytes("UTF-8"));
                }
            }
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                deliver(() -> listener.serveError("HTTP status " + status, name));
                return;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
                body = buf.toString("UTF-8");
            }
            conn.disconnect();
        } catch (IOException e) {
            String msg = e.getMessage() == null || e.getMessage().isEmpty() ? e.toString() : e.getMessage();
            deliver(() -> listener.serveError(msg, name));
            return;
        }
        final String text = body;
        JsonObject envelope;
        try {
            JsonElement root = JsonParser.parseString(text);
            envelope = root.isJsonObject() && root.getAsJsonObject().has("returnCode") ? root.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            envelope = null;
        }
        if (envelope == null) {
            deliver(() -> listener.localError("not a result envelope: " + text, name));
            return;
        }
        final String returnCode = text(envelope.get("returnCode"));
        final String reason = text(envelope.get("reason"));
        final String data = text(envelope.get("resultInfo"));
        if ("1000".equals(returnCode)) {
            deliver(() -> listener.doSuccess(data, text, reason, returnCode));
        } else {
            deliver(() -> listener.doFailure(data, text, reason, returnCode));
        }
    }

    /** A JSON string, number or boolean as its own text, an object or array as JSON, else "". */
    private static String text(JsonElement e) {
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private void deliver(final Runnable call) {
        main.post(() -> {
            pending--;
            if (pending <= 0) {
                pending = 0;
                closeDialog();
            }
            call.run();
        });
    }

    private void showIfPending() {
        Context c = context;
        if (pending == 0 || dismissed || !showDialog || c == null || dialog != null) return;
        if (c instanceof Activity && ((Activity) c).isFinishing()) return;
        dialog = new CustomProgressDialog(c, "", com.ab.R.anim.frame);
        dialog.show();
    }

    private void closeDialog() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = null;
    }
}
