/*
 * Stand-in for the app's backend (not rebuilt; its real server can't be had here): a small
 * working replacement on the JDK's HttpServer, bound to 127.0.0.1 on a free port. It serves the
 * Thrift services (POST /api/device, /api/geo, /api/booking) through ThriftApi and the JSON API
 * (POST /api/{service}/{method}.json) through JsonApi, over the state kept in Store.
 */
package com.velronor.blink.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class BlinkServer {
    private final HttpServer mServer;
    private final Store mStore;
    private final ThriftApi mThriftApi;
    private final JsonApi mJsonApi;

    public BlinkServer() throws IOException {
        mStore = Store.load();
        mThriftApi = new ThriftApi(mStore);
        mJsonApi = new JsonApi(mStore);
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mStore.setHostAddress(getHostAddress());
    }

    public BlinkServer start() {
        mServer.start();
        return this;
    }

    public void stop() {
        mServer.stop(0);
    }

    /** host:port, as the engines' setters take it */
    public String getHostAddress() {
        return "127.0.0.1:" + mServer.getAddress().getPort();
    }

    public Store getStore() {
        return mStore;
    }

    public JsonApi getJsonApi() {
        return mJsonApi;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            Reply reply;
            if (path.startsWith("/api/") && path.endsWith(".json")) {
                reply = mJsonApi.handle(path.substring("/api/".length(), path.length() - ".json".length()), exchange, body);
            } else if (path.startsWith("/api/")) {
                reply = mThriftApi.handle(path.substring("/api/".length()), body);
            } else {
                reply = mStore.serveFile(path);
            }
            if (reply == null) {
                reply = new Reply(404, "text/plain", "not found".getBytes("UTF-8"));
            }
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        } finally {
            exchange.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** what a handler answers */
    public static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }
}
