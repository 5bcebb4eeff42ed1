package com.garritia.xb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static com.garritia.xb.server.Store.text;
import static com.garritia.xb.server.Store.number;
import static com.garritia.xb.server.Store.array;

/**
 * Part of the test-only replacement of the app's backend: lawyers ("champions") and search. The
 * classify tags (home groups, a tag with its sub-tags), the home page's top questions, the
 * experts of a tag with the filter fields, the structured configs (e.g. type 19, the paper
 * types), the hot search terms, the search queries over users and questions, and the guidance
 * groups.
 * Tables: "classifyTags" {tagId, tagName, tagImage, parentId, level}; "users" (see SessionRoutes;
 * experts are the rows with checked true and carry classifyIds, tags, subjects, paperType);
 * "structuredConfigs" {configType, program, sortNo}; "hotSearches" {id, content, sortNo};
 * "guidanceGroups" {expertId, uId} (the expert guides the user); questions from "issues".
 */
public class ChampionRoutes {

    /** The table of questions that search and the top questions read. */
    static final String ISSUES = "issues";

    /** Questions on one tab of the home page's top questions. */
    private static final int TOP_ISSUES = 5;

    public static void register(final StubServer server) {
        final Store store = server.store;

        // tagId 0: every top group with its tags; a tag id: that tag with its sub-tags;
        // level: every tag of that level with its sub-tags
        server.route("GET", StubServer.API + "/classifyTag/tag/getList", call -> {
            List<JsonObject> heads;
            if (call.param("level") != null) {
                final String level = call.param("level").trim();
                heads = store.where("classifyTags", t -> text(t, "level").equals(level));
            } else {
                final long tagId = call.paramLong("tagId", 0);
                if (tagId == 0) {
                    heads = store.where("classifyTags", t -> number(t, "parentId") == 0);
                } else {
                    JsonObject tag = store.find("classifyTags", "tagId", tagId);
                    if (tag == null) {
                        throw new ApiError("分类不存在");
                    }
                    heads = new ArrayList<>(Arrays.asList(tag));
                }
            }
            JsonArray groups = new JsonArray();
            for (final JsonObject head : heads) {
                JsonObject group = new JsonObject();
                group.add("classifyTag", head);
                group.add("classifyTagList", array(store.where("classifyTags", t -> number(t, "parentId") == number(head, "tagId"))));
                groups.add(group);
            }
            JsonObject answer = new JsonObject();
            answer.add("classifyTagMainPageList", groups);
            return answer;
        });

        // the experts, filtered by sub-tag, subject, verification, gender and paper type (0 = any)
        server.route("GET", StubServer.API + "/user/getExpertListByClassifyTag", call -> {
            final long tagId = call.paramLong("thirdClassifyTagId", 0);
            final String subject = any(call.param("subject"));
            final long verifiedType = call.paramLong("verifiedType", 0);
            final long gender = call.paramLong("gender", 0);
            final String paperType = any(call.param("paperType"));
            final List<String> relevant = csv(call.param("relevantIds"));
            List<JsonObject> experts = store.where("users", u -> u.has("checked") && u.get("checked").getAsBoolean()
                    && (tagId == 0 || covers(store, csv(text(u, "classifyIds")), tagId))
                    && (subject == null || csv(text(u, "subjects")).contains(subject))
                    && (verifiedType == 0 || number(u, "verifiedType") == verifiedType)
                    && (gender == 0 || number(u, "gender") == gender)
                    && (paperType == null || text(u, "paperType").equals(paperType))
                    && (relevant.isEmpty() || relevant.contains(text(u, "uId"))));
            // the recommended order: the longest-standing experts first
            experts.sort(Comparator.comparingLong(u -> number(u, "uId")));
            JsonObject info = pageInfo(call, experts.size());
            info.add("lawyerList", users(call.page(experts)));
            return info;
        });

        // the home page's top questions of a first classify: the most viewed, then the newest
        server.route("GET", StubServer.API + "/issue/getTopIssueList", call -> {
            final long classify = call.paramLong("firstClassifyId", 0);
            List<JsonObject> issues = store.where(ISSUES, i -> number(i, "firstClassifyId") == classify);
            issues.sort(Comparator.comparingLong((JsonObject i) -> number(i, "viewNum"))
                    .thenComparingLong(i -> number(i, "created")).reversed());
            JsonObject answer = new JsonObject();
            answer.add("issueList", array(issues.subList(0, Math.min(TOP_ISSUES, issues.size()))));
            return answer;
        });

        server.route("GET", StubServer.API + "/public/getStructuredConfigListByCondition", call -> {
            final String type = call.require("configType", "请选择配置类型");
            List<JsonObject> configs = store.where("structuredConfigs", c -> text(c, "configType").equals(type));
            configs.sort(Comparator.comparingLong(c -> number(c, "sortNo")));
            JsonObject answer = pageInfo(call, configs.size());
            answer.add("structuredConfigList", array(call.page(configs)));
            return answer;
        });

        server.route("GET", StubServer.API + "/search/getHotSearchList", call -> {
            List<JsonObject> terms = store.where("hotSearches", t -> true);
            terms.sort(Comparator.comparingLong(t -> number(t, "sortNo")));
            JsonObject answer = pageInfo(call, terms.size());
            answer.add("hotSearchList", array(call.page(terms)));
            return answer;
        });

        // users and questions together, at most limitNum of each, with the totals
        server.route("GET", StubServer.API + "/search/getNewQuery", call -> {
            String condition = call.param("condition");
            List<JsonObject> users = matchingUsers(store, condition);
            List<JsonObject> issues = matchingIssues(store, condition);
            int limit = (int) call.paramLong("limitNum", 10);
            JsonObject answer = new JsonObject();
            answer.add("userList", users(users.subList(0, Math.min(limit, users.size()))));
            answer.add("issueList", array(issues.subList(0, Math.min(limit, issues.size()))));
            answer.addProperty("userTotal", users.size());
            answer.addProperty("issueTotal", issues.size());
            return answer;
        });

        server.route("GET", StubServer.API + "/search/users", call -> {
            List<JsonObject> users = matchingUsers(store, call.param("condition"));
            JsonObject answer = pageInfo(call, users.size());
            answer.addProperty("userTotal", users.size());
            answer.add("userList", users(call.page(users)));
            return answer;
        });

        server.route("GET", StubServer.API + "/search/getNewQueryByPaging", call -> {
            List<JsonObject> issues = matchingIssues(store, call.param("condition"));
            JsonObject answer = pageInfo(call, issues.size());
            answer.addProperty("issueTotal", issues.size());
            answer.add("issueList", array(call.page(issues)));
            return answer;
        });

        // uId: the experts who guide this user; expertId: the users this expert guides
        server.route("GET", StubServer.API + "/user/guidanceGroup/getListById", call -> {
            final String expertId = call.param("expertId");
            return guidance(store, expertId, expertId == null ? call.require("uId", "请先登录") : null);
        });
    }

    /** expertId given: the users this expert guides; else the experts who guide uId; members by name. */
    static JsonObject guidance(Store store, String expertId, String uId) {
        List<JsonObject> members = new ArrayList<>();
        for (JsonObject link : store.where("guidanceGroups", g -> expertId != null ? text(g, "expertId").equals(expertId) : text(g, "uId").equals(uId))) {
            JsonObject member = store.find("users", "uId", text(link, expertId != null ? "uId" : "expertId"));
            if (member != null) {
                members.add(member);
            }
        }
        JsonArray shown = users(members);
        for (JsonElement member : shown) {
            ProfileRoutes.named(member.getAsJsonObject());
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("uId", Long.parseLong(expertId != null ? expertId : uId));
        answer.add("members", shown);
        return answer;
    }

    /** An expert of a category also answers for its sub-categories: the tag or its parent. */
    private static boolean covers(Store store, List<String> classifyIds, long tagId) {
        JsonObject tag = store.find("classifyTags", "tagId", tagId);
        return classifyIds.contains(String.valueOf(tagId))
                || (tag != null && classifyIds.contains(text(tag, "parentId")));
    }

    /** Users whose names, company or tags hold the condition; none for a blank one. */
    static List<JsonObject> matchingUsers(Store store, String condition) {
        final String word = words(condition);
        if (word == null) {
            return new ArrayList<>();
        }
        return store.where("users", u -> contains(u, word, "nickName", "realName", "company", "tags"));
    }

    /** Questions whose text or category holds the condition, newest first; none for a blank one. */
    static List<JsonObject> matchingIssues(Store store, String condition) {
        final String word = words(condition);
        if (word == null) {
            return new ArrayList<>();
        }
        List<JsonObject> issues = store.where(ISSUES, i -> contains(i, word, "content", "secondClassify", "thirdClassify"));
        issues.sort(Comparator.comparingLong((JsonObject i) -> number(i, "created")).reversed());
        return issues;
    }

    private static String words(String condition) {
        return condition == null || condition.trim().isEmpty() ? null : condition.trim().toLowerCase(Locale.ROOT);
    }

    private static boolean contains(JsonObject row, String word, String... fields) {
        for (String field : fields) {
            if (text(row, field).toLowerCase(Locale.ROOT).contains(word)) {
                return true;
            }
        }
        return false;
    }

    /** pageNum, pageTime (the time of the first page, sent back for the later ones), totalCount. */
    private static JsonObject pageInfo(Call call, int total) {
        long pageTime = call.paramLong("pageTime", 0);
        JsonObject info = new JsonObject();
        info.addProperty("pageNum", call.paramLong("pageNum", 1));
        info.addProperty("pageTime", pageTime > 0 ? pageTime : System.currentTimeMillis());
        info.addProperty("totalCount", total);
        return info;
    }

    /** The rows of page pageNum (from 1) of pageSize rows (10 when not sent). */

    /** The users as lists show them; the tag lists are always text (empty when none), as the app reads them. */
    private static JsonArray users(List<JsonObject> rows) {
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject user = SessionRoutes.publicUser(row);
            for (String field : new String[]{"tags", "lawyerTags"}) {
                if (!user.has(field) || user.get(field).isJsonNull()) {
                    user.addProperty(field, "");
                }
            }
            list.add(user);
        }
        return list;
    }

    /** "0" and blank mean any. */
    private static String any(String value) {
        return value == null || value.trim().isEmpty() || value.trim().equals("0") ? null : value.trim();
    }

    private static List<String> csv(String value) {
        List<String> items = new ArrayList<>();
        if (value != null) {
            for (String item : value.split(",")) {
                if (!item.trim().isEmpty()) {
                    items.add(item.trim());
                }
            }
        }
        return items;
    }
}
