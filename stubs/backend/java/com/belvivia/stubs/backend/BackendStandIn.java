package com.belvivia.stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * STAND-IN for the workshop backend, which is an outside server: okhttp's MockWebServer on
 * 127.0.0.1 with a Dispatcher over an in-memory store seeded from seed.json. Every endpoint the
 * app calls is answered from the store in the backend's envelope {status, message, data}; writes
 * change the store and later reads show them.
 */
public class BackendStandIn extends Dispatcher {
    private final Gson gson = new Gson();
    private final JsonObject store;
    private final Map<String, Function<Call, Object>> routes = new HashMap<>();
    private final MockWebServer server = new MockWebServer();

    /** One request: its query parameters and JSON body. */
    public static class Call {
        public final RecordedRequest request;
        public final JsonObject body;

        Call(RecordedRequest request) {
            this.request = request;
            String text = request.getBody().readUtf8();
            JsonElement parsed = text.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(text);
            this.body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        }

        public String query(String name) {
            return request.getRequestUrl().queryParameter(name);
        }

        public long queryLong(String name) {
            String value = query(name);
            return value == null ? 0 : Long.parseLong(value);
        }
    }

    /** An answer with a non-zero status. */
    public static class Failure extends RuntimeException {
        final int status;

        public Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public BackendStandIn() {
        try (InputStreamReader reader = new InputStreamReader(
                BackendStandIn.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            store = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        PointApplications.register(this);
        server.setDispatcher(this);
    }

    /** Starts on the loopback address and returns the base URL to give the app. */
    public String start() throws IOException {
        server.start(java.net.InetAddress.getLoopbackAddress(), 0);
        return server.url("/").toString();
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    public int requestCount() {
        return server.getRequestCount();
    }

    public JsonObject store() {
        return store;
    }

    public JsonArray table(String name) {
        if (!store.has(name)) {
            store.add(name, new JsonArray());
        }
        return store.getAsJsonArray(name);
    }

    /** The row of a table whose "id" is the given one, or null. */
    public JsonObject find(String table, long id) {
        for (JsonElement row : table(table)) {
            if (row.getAsJsonObject().get("id").getAsLong() == id) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /** The next free id of a table. */
    public long nextId(String table) {
        long max = 0;
        for (JsonElement row : table(table)) {
            max = Math.max(max, row.getAsJsonObject().get("id").getAsLong());
        }
        return max + 1;
    }

    public void route(String path, Function<Call, Object> handler) {
        routes.put(path, handler);
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath().substring(1);
        Function<Call, Object> handler = routes.get(path);
        JsonObject answer = new JsonObject();
        if (handler == null) {
            return new MockResponse().setResponseCode(404);
        }
        try {
            Object data = handler.apply(new Call(request));
            answer.addProperty("status", 0);
            answer.addProperty("message", "");
            answer.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        } catch (Failure failure) {
            answer.addProperty("status", failure.status);
            answer.addProperty("message", failure.getMessage());
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(answer.toString());
    }
}
