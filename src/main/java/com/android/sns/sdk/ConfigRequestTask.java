package com.android.sns.sdk;

import android.content.Context;

import com.android.sns.sdk.ab.entry.PreConfigEntry;
import com.android.sns.sdk.base.net.ErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Work task that runs a pre-config HttpRequest and hands the parsed answer to its callback. Also
 * holds the SDK's request helpers: every server request is a GET of the current host with the
 * parameters RequestParams encodes in "d".
 */
public class ConfigRequestTask implements Runnable {

    private static final int TIMEOUT_MS = 10000;

    private final HttpRequest request;
    private ResponseCallback<PreConfigEntry> responseCallback;

    public ConfigRequestTask(Context context, HttpRequest request) {
        this.request = request;
    }

    public ConfigRequestTask setResponseCallback(ResponseCallback<PreConfigEntry> responseCallback) {
        this.responseCallback = responseCallback;
        return this;
    }

    @Override
    public void run() {
        PreConfigEntry entry = null;
        ErrorCode code;
        try {
            entry = new PreConfigEntry(new JSONObject(fetch(request)));
            code = ErrorCode.SUCCESS;
        } catch (IOException e) {
            code = ErrorCode.NETWORK_ERROR;
        } catch (JSONException e) {
            code = ErrorCode.DATA_ERROR;
        }
        if (responseCallback != null) {
            responseCallback.onResponse(entry, code);
        }
    }

    /**
     * The request URL for these parameters on the current host.
     */
    public static String buildUrl(LinkedHashMap<String, String> params) {
        try {
            return NetConfig.currentHost + "?d="
                    + URLEncoder.encode(RequestParams.buildEncodedParams(params), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the request and returns the answer's body. Throws FileNotFoundException when the server
     * has nothing for it (404), another IOException when it cannot be reached or fails.
     */
    public static String fetch(HttpRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setRequestMethod(request.getMethod());
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new FileNotFoundException(request.getUrl());
            }
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " " + request.getUrl());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            request.setFinished(true);
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
