package com.garritia.xb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Part of the test-only replacement of the app's backend: the in-memory data. Rows are JSON
 * objects kept in named tables ("users", "questions", ...), so a row serialises with the field
 * names of the app's beans. Starting data: every file seed/TABLE.json under stubs/server/data
 * holds a JSON array of the rows of TABLE. Ids given there stay below 1000; new rows get ids from
 * 1000 up.
 */
public class Store {

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private long nextId = 1000;

    public Store() {
        loadSeed();
    }

    /** A fresh id, unique in the whole store. */
    public synchronized long nextId() {
        return nextId++;
    }

    /** The live list of a table's rows (created empty when missing); lock the store to iterate. */
    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** Adds the row; when idField is missing from it, gives it a fresh id. */
    public synchronized JsonObject insert(String table, String idField, JsonObject row) {
        if (idField != null && !row.has(idField)) {
            row.addProperty(idField, nextId());
        }
        table(table).add(row);
        return row;
    }

    /** The first row whose field equals value (compared as text), or null. */
    public synchronized JsonObject find(String table, String field, Object value) {
        for (JsonObject row : table(table)) {
            JsonElement element = row.get(field);
            if (element != null && !element.isJsonNull() && element.getAsString().equals(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    public synchronized List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (test.test(row)) {
                result.add(row);
            }
        }
        return result;
    }

    public synchronized int remove(String table, Predicate<JsonObject> test) {
        List<JsonObject> rows = table(table);
        int before = rows.size();
        rows.removeIf(test);
        return before - rows.size();
    }

    /** Drops everything and loads the starting data again. */
    public synchronized void reset() {
        tables.clear();
        nextId = 1000;
        loadSeed();
    }

    private void loadSeed() {
        URL url = Store.class.getClassLoader().getResource("seed");
        if (url == null || !"file".equals(url.getProtocol())) {
            return;
        }
        try {
            File[] files = new File(url.toURI()).listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (!file.getName().endsWith(".json")) {
                    continue;
                }
                String name = file.getName().substring(0, file.getName().length() - 5);
                JsonArray rows = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
                for (JsonElement row : rows) {
                    table(name).add(row.getAsJsonObject());
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("server seed data", e);
        }
    }

    /** The user with that uId; refused when there is none. */
    public synchronized JsonObject user(String id) {
        JsonObject user = find("users", "uId", id);
        if (user == null) {
            throw new ApiError("用户不存在");
        }
        return user;
    }

    /** A field of a row as text: "" when it is missing or null. */
    public static String text(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** A whole-number field of a row: 0 when it is missing, null or not a whole number. */
    public static long number(JsonObject row, String field) {
        try {
            return Long.parseLong(text(row, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Rows as a JSON array, for an answer. */
    public static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row);
        }
        return array;
    }
}
