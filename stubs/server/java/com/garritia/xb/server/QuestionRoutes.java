package com.garritia.xb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Part of the test-only replacement of the app's backend: questions and answers. Tables:
 * "issues" (field names of bean.Issue), "answers" (issueId, answerUId, answerType, content,
 * created), "classifyTags" (tagId, tagName, level, parentId), "sysConfigs" (program,
 * programValue), "structuredConfigs" (configType, program). A question with earnest money (in fen)
 * takes it from the sender's balance (in yuan); only checked experts answer.
 */
public class QuestionRoutes {

    private static final int PAGE_SIZE = 10;

    public static void register(final StubServer server) {
        final Store store = server.store;

        server.route("GET", StubServer.API + "/public/sys-config/", call -> {
            JsonObject data = new JsonObject();
            String program = call.param("program");
            data.add("systemConfigList", server.gson.toJsonTree(store.where("sysConfigs", c -> program == null || program.equals(c.get("program").getAsString()))));
            return data;
        });

        // publish: the answer names recommended experts, or only alertMessage when not published
        server.route("POST", StubServer.API + "/issue/postQuestion", call -> {
            JsonObject sender = store.user(call.require("senderUid", "请先登录"));
            String content = call.require("content", "提问内容不能为空");
            JsonObject second = store.find("classifyTags", "tagId", call.paramLong("secondClassifyId", 0));
            if (second == null) {
                throw new ApiError("问题类型不能为空");
            }
            long amount = call.paramLong("earnestMoneyAmount", 0);
            JsonObject data = new JsonObject();
            if (amount > 0) {
                double balance = number(sender, "balance");
                if (balance * 100 < amount) {
                    data.addProperty("alertMessage", "余额不足，请先充值");
                    return data;
                }
                setBalance(sender, balance - amount / 100.0);
            }
            JsonObject first = store.find("classifyTags", "tagId", second.get("parentId").getAsLong());
            JsonObject issue = new JsonObject();
            issue.addProperty("content", content);
            issue.addProperty("senderId", sender.get("uId").getAsLong());
            issue.addProperty("firstClassifyId", first == null ? 0 : first.get("tagId").getAsLong());
            issue.addProperty("firstClassify", first == null ? "" : first.get("tagName").getAsString());
            issue.addProperty("secondClassifyId", second.get("tagId").getAsLong());
            issue.addProperty("secondClassify", second.get("tagName").getAsString());
            issue.addProperty("thirdClassifyId", call.paramLong("thirdClassifyId", 0));
            issue.addProperty("thirdClassify", call.param("thirdClassify") == null ? "" : call.param("thirdClassify"));
            issue.addProperty("earnestMoneyAmount", amount);
            issue.addProperty("location", call.param("location"));
            issue.addProperty("created", System.currentTimeMillis());
            issue.addProperty("viewNum", 0);
            issue.addProperty("type", 1);
            issue.addProperty("status", 1);
            store.insert("issues", "issueId", issue);
            JsonArray lawyers = new JsonArray();
            for (JsonObject expert : store.where("users", u -> isExpert(u) && has(u, "classifyIds")
                    && Arrays.asList(u.get("classifyIds").getAsString().split(",")).contains(second.get("tagId").getAsString()))) {
                lawyers.add(SessionRoutes.publicUser(expert));
            }
            data.add("lawyerList", lawyers);
            return data;
        });

        // lists: senderUId = the user's questions, answerUId = those the user answered, else by
        // classify; newest first, pageTime keeps the pages of one list steady
        StubServer.Handler issueList = call -> {
            String senderId = call.param("senderUId");
            String answerId = call.param("answerUId");
            long second = call.paramLong("secondClassifyId", -1);
            long third = call.paramLong("thirdClassifyId", -1);
            long pageTime = call.paramLong("pageTime", 0) > 0 ? call.paramLong("pageTime", 0) : System.currentTimeMillis();
            List<JsonObject> rows = store.where("issues", q -> number(q, "created") <= pageTime
                    && (senderId == null || String.valueOf((long) number(q, "senderId")).equals(senderId))
                    && (answerId == null || !store.where("answers", a -> a.get("issueId").equals(q.get("issueId"))
                            && a.get("answerUId").getAsString().equals(answerId)).isEmpty())
                    && (senderId != null || answerId != null || second < 0 || number(q, "secondClassifyId") == second)
                    && (senderId != null || answerId != null || third < 0 || number(q, "thirdClassifyId") == third));
            rows.sort((a, b) -> Double.compare(number(b, "created"), number(a, "created")));
            JsonArray issues = new JsonArray();
            for (JsonObject q : page(rows, call, PAGE_SIZE)) {
                issues.add(issueView(store, q, false));
            }
            JsonObject data = new JsonObject();
            data.add("issueList", issues);
            data.addProperty("pageNum", call.paramLong("pageNum", 1));
            data.addProperty("pageTime", pageTime);
            data.addProperty("totalCount", rows.size());
            return data;
        };
        server.route("GET", StubServer.API + "/issue/getIssueListByClassifyTag", issueList);
        server.route("POST", StubServer.API + "/issue/getIssueListByClassifyTag", issueList);

        // one question with every answerer and that answerer's answers; each opening counts a view
        server.route("GET", StubServer.API + "/issue/issueDetailGroupByAnswer", call -> {
            JsonObject issue = question(store, call.param("issueId"));
            issue.addProperty("viewNum", (int) number(issue, "viewNum") + 1);
            return issueView(store, issue, true);
        });

        // ApiUrls.EDIT_ISSUE, sent by ApiClient.request (GET)
        server.route("GET", StubServer.API + "/issue/", call -> {
            JsonObject issue = question(store, call.param("issueId"));
            issue.addProperty("content", call.require("content", "提问内容不能为空"));
            return "修改成功";
        });

        server.route("POST", StubServer.API + "/issue/answerIssue", call -> {
            JsonObject issue = question(store, call.param("issueId"));
            JsonObject expert = store.user(call.require("answerUId", "请先登录"));
            if (!isExpert(expert)) {
                throw new ApiError("认证后才能回应");
            }
            JsonObject answer = new JsonObject();
            answer.add("issueId", issue.get("issueId"));
            answer.add("answerUId", expert.get("uId"));
            answer.addProperty("answerType", call.paramLong("answerType", 1));
            answer.addProperty("content", call.require("content", "回应内容不能为空"));
            answer.addProperty("created", System.currentTimeMillis());
            store.insert("answers", "answerId", answer);
            return "回应成功";
        });

        // a short balance: the first top-up goes to the normal recharge page, later ones to the quick one
        server.route("GET", StubServer.API + "/issue/checkEarnestMoneyIssueMessage", call -> {
            JsonObject user = store.user(call.require("uId", "请先登录"));
            double amount = call.paramLong("amount", 0) / 100.0;
            JsonObject data = new JsonObject();
            if (!has(user, "recharged")) {
                JsonObject limit = store.find("sysConfigs", "program", "firstRechargeMinLimitDWQW");
                data.addProperty("alertCode", "forward:normal-recharge");
                data.addProperty("alertMessage", "首次充值不少于" + (limit == null ? "" : limit.get("programValue").getAsString()) + "元");
            } else {
                data.addProperty("alertCode", "forward:quick-recharge");
                data.addProperty("alertMessage", "余额不足，还需充值" + (amount - number(user, "balance")) + "元");
            }
            return data;
        });
    }

    /** The question as lists and the detail show it: its sender and its answerers. */
    private static JsonObject issueView(Store store, JsonObject issue, boolean withAnswers) {
        JsonObject view = issue.deepCopy();
        JsonObject sender = store.find("users", "uId", (long) number(issue, "senderId"));
        view.add("sender", sender == null ? new JsonObject() : SessionRoutes.publicUser(sender));
        List<JsonObject> answers = store.where("answers", a -> a.get("issueId").equals(issue.get("issueId")));
        List<String> answererIds = new ArrayList<>();
        JsonArray answerers = new JsonArray();
        for (JsonObject answer : answers) {
            String id = answer.get("answerUId").getAsString();
            if (answererIds.contains(id)) {
                continue;
            }
            answererIds.add(id);
            JsonObject answerer = SessionRoutes.publicUser(store.find("users", "uId", id));
            if (withAnswers) {
                JsonArray list = new JsonArray();
                for (JsonObject own : answers) {
                    if (own.get("answerUId").getAsString().equals(id)) {
                        list.add(own);
                    }
                }
                answerer.add("answerList", list);
            }
            answerers.add(answerer);
        }
        view.add("answerUserList", answerers);
        view.addProperty("answerNum", answers.size());
        return view;
    }

    private static <T> List<T> page(List<T> rows, Call call, int size) {
        int from = (int) Math.max(0, (call.paramLong("pageNum", 1) - 1) * size);
        return from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(rows.size(), from + size));
    }

    private static JsonObject question(Store store, String issueId) {
        JsonObject issue = store.find("issues", "issueId", issueId);
        if (issue == null) {
            throw new ApiError("问题不存在");
        }
        return issue;
    }

    private static boolean isExpert(JsonObject user) {
        return has(user, "checked") && user.get("checked").getAsBoolean();
    }

    private static boolean has(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value != null && !value.isJsonNull();
    }

    private static double number(JsonObject row, String field) {
        return has(row, field) ? row.get(field).getAsDouble() : 0;
    }

    private static void setBalance(JsonObject user, double balance) {
        user.addProperty("balance", balance);
        user.addProperty("balanceNew", String.format("%.2f", balance));
    }
}
