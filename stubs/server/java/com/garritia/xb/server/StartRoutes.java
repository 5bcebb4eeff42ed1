package com.garritia.xb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.garritia.xb.server.Store.text;
import static com.garritia.xb.server.Store.number;
import static com.garritia.xb.server.Store.array;

/**
 * Part of the test-only replacement of the app's backend: what the app asks for when it starts.
 * The device and push token report, the app version (the latest one, and whether the running
 * version is still supported), the structured configs by type, the lawyer tags to certify in,
 * the customer service to talk to, an audio or video item by id, the caller of a lawyer's missed
 * direct call and the measured length of a call.
 * Tables: "devices" {deviceToken, deviceModel, manufacturers, systemVersion, uId, systerm};
 * "appVersions" {deviceOs, version, minVersion, description, downloadUrl}; "structuredConfigs"
 * {configType, program, sortNo}; "media" {avId, title, coverUrl, description}; the level-1
 * "classifyTags" are the fields a lawyer certifies in; customer service are the "users" with a
 * serviceType; "unconnectBills" (see MessageRoutes); "bills" {billId, appDuration, ...}.
 */
public class StartRoutes {

    public static void register(final StubServer server) {
        final Store store = server.store;

        // one row per device, replaced on every report; the user is 0 while signed out
        server.route("PUT", StubServer.API + "/user/signin-info", call -> {
            String token = call.require("deviceToken", "设备标识为空");
            synchronized (store) {
                store.remove("devices", d -> text(d, "deviceToken").equals(token));
                JsonObject device = new JsonObject();
                for (String field : new String[]{"deviceToken", "deviceModel", "manufacturers", "systemVersion", "uId", "systerm"}) {
                    device.addProperty(field, call.param(field));
                }
                store.insert("devices", null, device);
            }
            return null;
        });

        // forcedUpdate 1 when the running version is below the oldest one still supported
        server.route("GET", StubServer.API + "/public/app-config", call -> {
            String version = call.require("version", "版本号为空");
            JsonObject latest = latest(store, "Android");
            JsonObject config = new JsonObject();
            config.addProperty("forcedUpdate", latest != null && compare(version, text(latest, "minVersion")) < 0 ? 1 : 0);
            return config;
        });

        StubServer.Handler version = call -> {
            JsonObject latest = latest(store, call.var("os"));
            if (latest == null) {
                throw new ApiError("没有该系统的版本");
            }
            JsonObject info = new JsonObject();
            for (String field : new String[]{"version", "description", "downloadUrl"}) {
                info.add(field, latest.get(field));
            }
            return info;
        };
        server.route("GET", StubServer.API + "/public/version/{os}", version);
        server.route("POST", StubServer.API + "/public/version/{os}", version);

        server.route("GET", StubServer.API + "/public/getStructuredConfigList", call -> {
            final String type = call.require("configType", "请选择配置类型");
            List<JsonObject> configs = store.where("structuredConfigs", c -> text(c, "configType").equals(type));
            configs.sort(Comparator.comparingLong(c -> number(c, "sortNo")));
            int size = (int) Math.max(1, call.paramLong("pageSize", 10));
            int from = (int) Math.max(0, (call.paramLong("pageNum", 1) - 1) * size);
            JsonObject answer = new JsonObject();
            answer.addProperty("pageNum", call.paramLong("pageNum", 1));
            answer.addProperty("totalCount", configs.size());
            answer.add("structuredConfigList", array(from >= configs.size() ? new ArrayList<JsonObject>() : configs.subList(from, Math.min(configs.size(), from + size))));
            return answer;
        });

        server.route("GET", StubServer.API + "/law-tag/lawyer/all", call -> {
            JsonArray tags = new JsonArray();
            for (JsonObject field : store.where("classifyTags", t -> number(t, "level") == 1)) {
                JsonObject tag = new JsonObject();
                tag.add("tagId", field.get("tagId"));
                tag.add("tagName", field.get("tagName"));
                tags.add(tag);
            }
            JsonObject answer = new JsonObject();
            answer.add("lawyerTagList", tags);
            return answer;
        });

        // the caller of the lawyer's latest unconnected direct call not seen yet, or no data
        server.route("GET", StubServer.API + "/bill/{id}/unConnectUserInfo", call -> {
            JsonObject latest = null;
            for (JsonObject bill : store.where("unconnectBills", b -> text(b, "lawyerId").equals(call.var("id")) && number(b, "status") == 0)) {
                if (latest == null || number(bill, "created") > number(latest, "created")) {
                    latest = bill;
                }
            }
            JsonObject caller = latest == null ? null : store.find("users", "uId", text(latest, "uId"));
            return caller == null ? null : SessionRoutes.publicUser(caller);
        });

        // the call time the app measured for a finished call
        server.route("PUT", StubServer.API + "/bill/updateAPPDuration", call -> {
            JsonObject bill = store.find("bills", "billId", call.require("billId", "订单不存在"));
            if (bill == null) {
                throw new ApiError("订单不存在");
            }
            bill.addProperty("appDuration", call.paramLong("appDuration", 0));
            return null;
        });

        server.route("GET", StubServer.API + "/audiovisual/{id}", call -> {
            JsonObject media = store.find("media", "avId", call.var("id"));
            if (media == null) {
                throw new ApiError("内容不存在");
            }
            return media;
        });

        server.route("GET", StubServer.API + "/user/getCustomerServiceList", call -> {
            JsonArray services = new JsonArray();
            for (JsonObject user : store.where("users", u -> !text(u, "serviceType").isEmpty())) {
                services.add(SessionRoutes.publicUser(user));
            }
            return services;
        });
    }

    /** The newest version row of the system, or null. */
    private static JsonObject latest(Store store, String os) {
        JsonObject latest = null;
        for (JsonObject row : store.where("appVersions", v -> text(v, "deviceOs").equalsIgnoreCase(os))) {
            if (latest == null || compare(text(row, "version"), text(latest, "version")) > 0) {
                latest = row;
            }
        }
        return latest;
    }

    /** Compares dotted versions part by part as numbers: "1.10" is after "1.9", "1.0" equals "1.0.0". */
    static int compare(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }
}
