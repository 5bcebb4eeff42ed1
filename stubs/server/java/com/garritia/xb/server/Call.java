package com.garritia.xb.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the test-only replacement of the app's backend: one request as a route sees it. Params
 * merge the query, a form body, the top-level fields of a JSON body and the text fields of a
 * multipart body; path variables come from the route pattern ({id}).
 */
public class Call {

    public final String method;
    public final String path;
    public final Map<String, String> vars = new LinkedHashMap<>();
    public final Map<String, String> params = new LinkedHashMap<>();
    /** Uploaded files of a multipart body: field name to file content. */
    public final Map<String, Upload> files = new LinkedHashMap<>();
    public final Map<String, List<String>> headers;
    public final byte[] body;

    public static class Upload {
        public final String fileName;
        public final byte[] content;

        Upload(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }
    }

    Call(String method, String path, Map<String, List<String>> headers, byte[] body) {
        this.method = method;
        this.path = path;
        this.headers = headers;
        this.body = body;
    }

    /** The path variable, e.g. var("id") for /user/{id}. */
    public String var(String name) {
        return vars.get(name);
    }

    public long varLong(String name) {
        return Long.parseLong(vars.get(name));
    }

    /** The param, or null when it was not sent. */
    public String param(String name) {
        return params.get(name);
    }

    /** The param, refused with the given message when missing or blank. */
    public String require(String name, String message) {
        String value = params.get(name);
        if (value == null || value.trim().isEmpty()) {
            throw new ApiError(message);
        }
        return value.trim();
    }

    public long paramLong(String name, long def) {
        String value = params.get(name);
        try {
            return value == null || value.isEmpty() ? def : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The rows of the page that pageNum and pageSize (10 unless given) ask for. */
    public List<JsonObject> page(List<JsonObject> rows) {
        int size = (int) Math.max(1, paramLong("pageSize", 10));
        int from = (int) Math.max(0, (paramLong("pageNum", 1) - 1) * size);
        return new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The JSON body, or an empty object when the body is not JSON. */
    public JsonObject json() {
        try {
            JsonElement element = JsonParser.parseString(text());
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    public String header(String name) {
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(name) && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }
}
