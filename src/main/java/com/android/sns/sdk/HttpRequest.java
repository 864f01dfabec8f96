/*
 * Holds one outgoing request's URL, method name and header map, along with enabled, finished and
 * label values that callers set and read. Each new request starts with a Content-Encoding header,
 * and callers can then merge in more headers or replace the whole set.
 */
package com.android.sns.sdk;

import android.util.ArrayMap;

import com.android.sns.sdk.base.constants.BaseJniConstants;

/**
 * 请求
 */
public class HttpRequest {

    /**
     * Method names passed to the constructor; the method is fixed once the request is built, while
     * the URL can still be changed.
     */
    public static final String METHOD_DOWNLOAD = "DOWNLOAD";
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
    private String url;
    private boolean enabled = false;
    private boolean finished = false;
    private final String requestType = "HttpRequest";
    private ArrayMap<String, String> headers = new ArrayMap<String, String>();
    private final String method;
    private String label;

    public HttpRequest(String url, String method) {
        this.url = url;
        this.method = method;
        headers.put("Content-Encoding", BaseJniConstants.HEADER_CONTENT_ENCODING);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void logUrl() {
        String.format("%s url %s", method, url);
    }

    public String getMethod() {
        return method;
    }

    public ArrayMap<String, String> getHeaders() {
        return headers;
    }

    /**
     * Merges in the given entries; a key that is already present takes the new value.
     */
    public void addHeaders(ArrayMap<String, String> headers) {
        if (this.headers != null)
            this.headers.putAll(headers);
    }

    public String getUrl() {
        return url;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Replaces every header, including the default Content-Encoding one, unless the new map
     * supplies it again.
     */
    public void setHeaders(ArrayMap<String, String> headers) {
        if (this.headers != null) {
            this.headers.clear();
            this.headers.putAll(headers);
        }
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
