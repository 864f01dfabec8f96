// Stand-in for the SNS SDK's ad-config and report server: a small HTTP server on this machine that
// decodes the requests RequestParams builds, answers them (README, "Stand-ins") and keeps them.
package com.android.sns.stub;

import com.android.sns.sdk.Base642;
import com.android.sns.sdk.base.constants.BaseJniConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SnsServerStub {

    private HttpServer server;
    private final List<Map<String, String>> received = new ArrayList<Map<String, String>>();
    private volatile String config;
    private volatile String preConfig;
    private volatile File agreementDir;

    /** Binds 127.0.0.1 on the port of BaseJniConstants.SERVER_URLS[0] and starts serving. */
    public static SnsServerStub start() throws IOException {
        int port = URI.create(BaseJniConstants.SERVER_URLS[0]).getPort();
        final SnsServerStub stub = new SnsServerStub();
        stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port == -1 ? 80 : port), 0);
        stub.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    stub.answer(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        stub.server.start();
        return stub;
    }

    public void setConfig(String json) {
        config = json;
    }

    public void setPreConfig(String json) {
        preConfig = json;
    }

    public void setAgreementDir(File dir) {
        agreementDir = dir;
    }

    /** The decoded requests so far, in arrival order. */
    public List<Map<String, String>> received() {
        synchronized (received) {
            return new ArrayList<Map<String, String>>(received);
        }
    }

    /** Waits until a received request has key=value and returns it; null on timeout. */
    public Map<String, String> await(String key, String value, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        synchronized (received) {
            while (true) {
                for (Map<String, String> request : received) {
                    if (value.equals(request.get(key))) {
                        return request;
                    }
                }
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                try {
                    received.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> request = decode(exchange.getRequestURI().getRawQuery());
        synchronized (received) {
            received.add(request);
            received.notifyAll();
        }
        String api = request.get("api");
        if ("adconf".equals(api)) {
            send(exchange, config, "application/json");
        } else if ("preconfig".equals(api)) {
            send(exchange, preConfig, "application/json");
        } else if ("law".equals(api)) {
            send(exchange, readAgreement(request.get("name")), "text/plain");
        } else if ("logupc".equals(api) || "adevent".equals(api)) {
            send(exchange, "ok", "text/plain");
        } else {
            send(exchange, null, null);
        }
    }

    /** Sends body (UTF-8) with 200, or 404 with an empty body when body is null. */
    private static void send(HttpExchange exchange, String body, String type) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The text of a file directly inside the agreement folder, or null. */
    private String readAgreement(String name) throws IOException {
        File dir = agreementDir;
        File file = dir == null || name == null ? null : new File(dir, name);
        if (file == null || !file.isFile()) {
            return null;
        }
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Parameter d: URL-decoded, Base642-decoded, URL-decoded, split into pairs. */
    private static Map<String, String> decode(String rawQuery) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        String d = null;
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            if (pair.startsWith("d=")) {
                d = URLDecoder.decode(pair.substring(2), StandardCharsets.UTF_8);
            }
        }
        for (String pair : URLDecoder.decode(Base642.decode(d), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq >= 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            } else if (pair.length() > 0) {
                params.put(pair, "");
            }
        }
        return Collections.unmodifiableMap(params);
    }
}
