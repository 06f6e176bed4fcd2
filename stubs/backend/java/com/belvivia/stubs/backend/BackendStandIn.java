package com.belvivia.stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * STAND-IN for the workshop backend, which is an outside server: okhttp's MockWebServer on
 * 127.0.0.1 with a Dispatcher over an in-memory store seeded from seed.json. Every endpoint the
 * app calls is answered from the store in the backend's envelope {status, message, data}; writes
 * change the store and later reads show them.
 */
public class BackendStandIn extends Dispatcher {
    private static final Pattern PART_NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern PART_FILE = Pattern.compile("\\bfilename=\"([^\"]*)\"");
    private final Gson gson = new Gson();
    private final JsonObject store;
    private final Map<String, Function<Call, Object>> routes = new HashMap<>();
    private final Map<Long, Upload> files = new HashMap<>();
    private final MockWebServer server = new MockWebServer();

    /** One request: its query parameters and its JSON body, or its multipart parts. */
    public static class Call {
        public final RecordedRequest request;
        /** The JSON body as sent (object, array or null). */
        public final JsonElement json;
        /** The JSON body when it is an object, else empty. */
        public final JsonObject body;
        /** Multipart parts by name. */
        public final Map<String, Upload> parts = new HashMap<>();

        Call(RecordedRequest request) {
            this.request = request;
            String type = request.getHeader("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                readParts(type, request.getBody().readByteArray());
                this.json = JsonNull.INSTANCE;
            } else {
                String text = request.getBody().readUtf8();
                this.json = text.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(text);
            }
            this.body = json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        }

        private void readParts(String type, byte[] bytes) {
            try (MultipartReader reader = new MultipartReader(ResponseBody.create(bytes, MediaType.get(type)))) {
                MultipartReader.Part part;
                while ((part = reader.nextPart()) != null) {
                    Matcher name = PART_NAME.matcher(part.headers().get("Content-Disposition"));
                    Matcher file = PART_FILE.matcher(part.headers().get("Content-Disposition"));
                    Upload upload = new Upload();
                    upload.fileName = file.find() ? URLDecoder.decode(file.group(1), "UTF-8") : null;
                    upload.contentType = part.headers().get("Content-Type");
                    upload.bytes = part.body().readByteArray();
                    if (name.find()) {
                        parts.put(name.group(1), upload);
                    }
                }
            } catch (IOException e) {
                throw new Failure(1, "bad multipart body: " + e.getMessage());
            }
        }

        public String query(String name) {
            return request.getRequestUrl().queryParameter(name);
        }

        public long queryLong(String name) {
            String value = query(name);
            return value == null || value.isEmpty() ? 0 : Long.parseLong(value);
        }

        public boolean queryBoolean(String name) {
            return Boolean.parseBoolean(query(name));
        }

        /** A text part, or a query parameter of that name. */
        public String text(String name) {
            Upload part = parts.get(name);
            return part == null ? query(name) : new String(part.bytes, StandardCharsets.UTF_8);
        }

        /** The one part that carries a file, or null. */
        public Upload file() {
            for (Upload part : parts.values()) {
                if (part.fileName != null) {
                    return part;
                }
            }
            return null;
        }
    }

    /** One multipart part. */
    public static class Upload {
        public String fileName;
        public String contentType;
        public byte[] bytes;
    }

    /** An answer with a non-zero status. */
    public static class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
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
        WorkOrders.register(this);
        Inspections.register(this);
        Resources.register(this);
        Services.register(this);
        QuestionBases.register(this);
        Voice.register(this);
        Ai.register(this);
        Live.register(this);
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

    public synchronized JsonArray table(String name) {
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

    /** The rows of a table whose field equals the given number. */
    public List<JsonObject> where(String table, String field, long value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : table(table)) {
            JsonElement cell = row.getAsJsonObject().get(field);
            if (cell != null && cell.isJsonPrimitive() && cell.getAsLong() == value) {
                rows.add(row.getAsJsonObject());
            }
        }
        return rows;
    }

    /** Like find, but an unknown id answers with status 1. */
    public JsonObject get(String table, long id) {
        JsonObject row = find(table, id);
        if (row == null) {
            throw new Failure(1, "no " + table + " " + id);
        }
        return row;
    }

    /** Keeps an uploaded file and returns its resource row: id, name, size and the URL that serves it. */
    public JsonObject storeFile(Upload upload) {
        if (upload == null) {
            throw new Failure(1, "no file");
        }
        long id = nextId("resources");
        files.put(id, upload);
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("name", upload.fileName);
        row.addProperty("size", upload.bytes.length);
        row.addProperty("url", server.url("/files/" + id + "/" + upload.fileName).toString());
        table("resources").add(row);
        return row;
    }

    /** A work order's row; an unknown id answers with status 1. */
    public JsonObject workBase(long workBaseId) {
        return get("workBases", workBaseId);
    }

    /** The car of a work order. */
    public JsonObject carOf(JsonObject workBase) {
        return get("cars", num(workBase, "carId"));
    }

    public static String str(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    public static long num(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() || value.getAsString().isEmpty() ? 0 : value.getAsLong();
    }

    public static double dbl(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() || value.getAsString().isEmpty() ? 0 : value.getAsDouble();
    }

    public static boolean bool(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }

    /** An array field of a row, added empty when missing. */
    public static JsonArray list(JsonObject row, String field) {
        if (!row.has(field) || !row.get(field).isJsonArray()) {
            row.add(field, new JsonArray());
        }
        return row.getAsJsonArray(field);
    }

    public static JsonArray array(Iterable<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row);
        }
        return array;
    }

    /** The lower-case words of a text (letters and digits, three or more). */
    public static Set<String> words(String text) {
        Set<String> words = new HashSet<>();
        for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (word.length() >= 3) {
                words.add(word);
            }
        }
        return words;
    }

    /** How many words two texts have in common. */
    public static int sharedWords(String a, String b) {
        Set<String> common = words(a);
        common.retainAll(words(b));
        return common.size();
    }

    public void route(String path, Function<Call, Object> handler) {
        routes.put(path, handler);
    }

    /** The handler now answering a path (a test may wrap it, e.g. to fail one call), or null. */
    public Function<Call, Object> route(String path) {
        return routes.get(path);
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath().substring(1);
        if (path.startsWith("files/")) {
            Upload file = files.get(Long.parseLong(path.split("/")[1]));
            return file == null ? new MockResponse().setResponseCode(404)
                    : new MockResponse().setHeader("Content-Type", file.contentType == null
                    ? "application/octet-stream" : file.contentType).setBody(new Buffer().write(file.bytes));
        }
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
