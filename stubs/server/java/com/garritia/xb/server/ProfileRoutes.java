package com.garritia.xb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.List;

import static com.garritia.xb.server.Store.text;

/**
 * Part of the test-only replacement of the app's backend: profiles. A lawyer's or user's homepage
 * (the lawyer detail with the viewer's follow state, the photo posts, the guide group and the
 * relatives from ChampionRoutes' guidance groups, the recommended lawyers below it), follow and unfollow, photo posts (list, add, delete), image uploads, and profile
 * updates (the fields of bean.User, the avatar sent as base64, the rows of the personal data list).
 * Tables: "users" (see SessionRoutes), "follows" {userId, followedId}, "personalShows" {showId,
 * uId, content, picture, createTime}, "files" {name, content in base64}. The acting user is the
 * id that the app sends under an empty name (or as uId).
 */
public class ProfileRoutes {

    public static void register(final StubServer server) {
        final Store store = server.store;

        StubServer.Handler lawyerDetail = call -> {
            JsonObject row = store.user(call.var("id"));
            JsonObject user = shown(row);
            long viewer = call.paramLong("currentUid", 0);
            user.addProperty("isFollowed", isFollowed(store, viewer, uId(row)) ? 1 : 0);
            CallRoutes.forViewer(store, user, viewer);
            named(user);
            // the guide group: the experts who guide the user; the relatives: the users it guides
            user.add("guidanceGroupDTO", ChampionRoutes.guidance(store, null, text(row, "uId")));
            JsonObject relatives = new JsonObject();
            relatives.add("userList", ChampionRoutes.guidance(store, text(row, "uId"), null).get("members"));
            JsonArray relationships = new JsonArray();
            relationships.add(relatives);
            user.add("userRelationshipList", relationships);
            JsonArray shows = new JsonArray();
            for (JsonObject show : shows(store, uId(row))) {
                shows.add(show);
            }
            user.add("personalShowList", shows);
            return user;
        };
        server.route("GET", StubServer.API + "/user/lawyerDetail/{id}", lawyerDetail);
        server.route("POST", StubServer.API + "/user/lawyerDetail/{id}", lawyerDetail);

        server.route("GET", StubServer.API + "/follow/isfollowed", call -> {
            JsonObject follow = new JsonObject();
            boolean followed = isFollowed(store, call.paramLong("userId", 0), call.paramLong("followedId", 0));
            follow.addProperty("isFollowed", followed ? 1 : 0);
            return follow;
        });

        server.route("POST", StubServer.API + "/follow/", call -> {
            JsonObject me = store.user(String.valueOf(actor(call)));
            JsonObject other = store.user(call.require("followedId", "请选择要关注的用户"));
            if (me == other) {
                throw new ApiError("不能关注自己");
            }
            if (!isFollowed(store, uId(me), uId(other))) {
                JsonObject follow = new JsonObject();
                follow.addProperty("userId", uId(me));
                follow.addProperty("followedId", uId(other));
                follow.addProperty("createTime", System.currentTimeMillis());
                store.insert("follows", null, follow);
                count(me, "followingNum", 1);
                count(other, "fansNum", 1);
            }
            return null;
        });

        server.route("DELETE", StubServer.API + "/follow/", call -> {
            final long me = actor(call);
            final long other = call.paramLong("followedId", 0);
            if (store.remove("follows", f -> f.get("userId").getAsLong() == me && f.get("followedId").getAsLong() == other) > 0) {
                count(store.user(String.valueOf(me)), "followingNum", -1);
                count(store.user(String.valueOf(other)), "fansNum", -1);
            }
            return null;
        });

        // the lawyers recommended under a homepage: verified users other than the one viewed
        server.route("GET", StubServer.API + "/user/lawyerList", call -> {
            String relevant = call.param("relevantIds") == null ? "" : call.param("relevantIds");
            final String viewed = relevant.split(",")[0].trim();
            List<JsonObject> lawyers = store.where("users", u -> u.has("checked") && u.get("checked").getAsBoolean()
                    && !u.get("uId").getAsString().equals(viewed));
            JsonArray list = new JsonArray();
            for (JsonObject lawyer : call.page(lawyers)) {
                list.add(shown(lawyer));
            }
            long pageTime = call.paramLong("pageTime", 0);
            JsonObject info = new JsonObject();
            info.addProperty("pageNum", call.paramLong("pageNum", 1));
            info.addProperty("pageTime", pageTime > 0 ? pageTime : System.currentTimeMillis());
            info.addProperty("totalCount", lawyers.size());
            info.add("lawyerList", list);
            return info;
        });

        server.route("GET", StubServer.API + "/user/getPersonalShowList", call ->
                call.page(shows(store, call.paramLong("uId", 0))));

        server.route("POST", StubServer.API + "/user/addPersonalShow", call -> {
            long me = uId(store.user(String.valueOf(actor(call))));
            String content = call.param("content") == null ? "" : call.param("content").trim();
            String picture = call.param("picture") == null ? "" : call.param("picture");
            if (content.isEmpty() && picture.isEmpty()) {
                throw new ApiError("请输入内容或选择图片");
            }
            JsonObject show = new JsonObject();
            show.addProperty("uId", me);
            show.addProperty("content", content);
            show.addProperty("picture", picture);
            show.addProperty("createTime", System.currentTimeMillis());
            store.insert("personalShows", "showId", show);
            return null;
        });

        server.route("POST", StubServer.API + "/user/deletePersonalShow", call -> {
            final long me = actor(call);
            final String showId = call.require("showId", "动态不存在");
            if (store.remove("personalShows", s -> s.get("showId").getAsString().equals(showId) && s.get("uId").getAsLong() == me) == 0) {
                throw new ApiError("动态不存在");
            }
            return null;
        });

        // image uploads: each file gets a name under the file host (ApiUrls.FILE_HOST)
        server.route("POST", StubServer.API + "/file/", call -> {
            if (call.files.isEmpty()) {
                throw new ApiError("请选择文件");
            }
            JsonArray uploaded = new JsonArray();
            for (Call.Upload upload : call.files.values()) {
                JsonObject file = new JsonObject();
                file.addProperty("uri", saveFile(store, upload.fileName, upload.content));
                uploaded.add(file);
            }
            return uploaded;
        });

        // an uploaded file, as its bytes
        server.route("GET", StubServer.API + "/file/{name}", call -> {
            JsonObject file = store.find("files", "name", call.var("name"));
            if (file == null) {
                throw new ApiError(404, "文件不存在");
            }
            return Base64.getDecoder().decode(file.get("content").getAsString());
        });

        // the user; sent by its owner (uId), it also takes the fields sent
        server.route("POST", StubServer.API + "/user/{id}", call -> {
            JsonObject row = store.user(call.var("id"));
            if (call.var("id").equals(call.param("uId"))) {
                update(server, row, call);
            }
            return SessionRoutes.publicUser(row);
        });
    }

    private static void update(StubServer server, JsonObject row, Call call) {
        String nickName = call.param("nickName");
        if (nickName != null) {
            if (nickName.trim().isEmpty()) {
                throw new ApiError("昵称不能为空");
            }
            row.addProperty("nickName", nickName.trim());
        }
        if (call.param("gender") != null) {
            row.addProperty("gender", (int) call.paramLong("gender", 0));
        }
        for (String field : new String[]{"birthday", "signature"}) {
            if (call.param(field) != null) {
                row.addProperty(field, call.param(field));
            }
        }
        // a lawyer's charge (yuan a minute) and starting minutes and price (my page)
        for (String field : new String[]{"charge", "startingMinute", "startingPrice"}) {
            if (call.param(field) != null) {
                row.addProperty(field, call.paramLong(field, 0));
            }
        }
        String icon = call.param("icon");
        if (icon != null) {
            byte[] image;
            try {
                image = Base64.getMimeDecoder().decode(icon);
            } catch (IllegalArgumentException e) {
                throw new ApiError("图片格式错误");
            }
            String url = server.origin() + StubServer.API + "/file/" + saveFile(server.store, "avatar.png", image);
            row.addProperty("avatar", url);
            row.addProperty("avatarThubmnail", url);
        }
        // the rows of the personal data list, by column name; the resume and the place also show
        // on the homepage
        JsonElement rows = row.get("personalDataList");
        if (rows != null && rows.isJsonArray()) {
            for (JsonElement element : rows.getAsJsonArray()) {
                JsonObject detail = element.getAsJsonObject();
                String value = call.param(detail.get("columnName").getAsString());
                if (value == null) {
                    continue;
                }
                detail.addProperty("content", value);
                if ("resume".equals(detail.get("columnName").getAsString())) {
                    row.addProperty("resume", value);
                } else if ("location".equals(detail.get("columnName").getAsString())) {
                    if (!row.has("realNameAuth") || !row.get("realNameAuth").isJsonObject()) {
                        row.add("realNameAuth", new JsonObject());
                    }
                    row.getAsJsonObject("realNameAuth").addProperty("locationProvince", value);
                }
            }
        }
    }

    /** The acting user: the id the app sends under an empty name, else the uId param. */
    private static long actor(Call call) {
        String id = call.param("") != null && !call.param("").isEmpty() ? call.param("") : call.param("uId");
        if (id == null || id.isEmpty()) {
            throw new ApiError(401, "请先登录");
        }
        return Long.parseLong(id);
    }

    private static long uId(JsonObject row) {
        return row.get("uId").getAsLong();
    }

    /** A user without a verified real name is shown under the nickname. */
    static void named(JsonObject user) {
        if (isBlank(user, "realName")) {
            user.add("realName", user.get("nickName"));
        }
    }

    /** The user as lists show it: the tag texts the rows split are never missing. */
    private static JsonObject shown(JsonObject row) {
        JsonObject user = SessionRoutes.publicUser(row);
        for (String field : new String[]{"tags", "lawyerTags"}) {
            if (isBlank(user, field)) {
                user.addProperty(field, "");
            }
        }
        return user;
    }

    private static boolean isFollowed(Store store, final long userId, final long followedId) {
        return !store.where("follows", f -> f.get("userId").getAsLong() == userId
                && f.get("followedId").getAsLong() == followedId).isEmpty();
    }

    private static void count(JsonObject row, String field, int delta) {
        long value = row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsLong() : 0;
        row.addProperty(field, Math.max(0, value + delta));
    }

    /** A user's photo posts, newest first. */
    private static List<JsonObject> shows(Store store, final long uId) {
        List<JsonObject> shows = store.where("personalShows", s -> s.get("uId").getAsLong() == uId);
        shows.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        return shows;
    }

    /** The rows of page pageNum (from 1) of pageSize rows (10 when not sent). */

    private static String saveFile(Store store, String fileName, byte[] content) {
        String type = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "";
        String name = "f" + store.nextId() + type;
        JsonObject file = new JsonObject();
        file.addProperty("name", name);
        file.addProperty("content", Base64.getEncoder().encodeToString(content));
        store.insert("files", null, file);
        return name;
    }

    private static boolean isBlank(JsonObject row, String field) {
        return !row.has(field) || row.get(field).isJsonNull() || row.get(field).getAsString().isEmpty();
    }
}
