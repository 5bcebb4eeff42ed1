package com.garritia.xb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import static com.garritia.xb.server.Store.text;

/**
 * Part of the test-only replacement of the app's backend: conversations and their messages, unread
 * counts, system notices and the unconnected direct calls.
 *
 * Tables: "groups" (groupId, groupType 0 one-to-one / 1 an issue's / 3 service, issueId, userUid,
 * lawyerUid, earnestMoneyAmount, guidance, created and updated in ms), "groupMembers" (groupId,
 * uId, unReadNum, deleted), "commonMessages" (groupId, senderUid, type, content, created in s),
 * "systemMessages" (uId, content, created in ms, read), "unconnectBills" (lawyerId, uId of the
 * caller, status 0 unread, callTime in s, created in ms), "billOrders" (payerId, expertId, ...).
 * A text message is kept as {"content": text}, the form the chat list parses first. Socket
 * messages of type 1 (a UserMessage) are stored like pushMessageToGroup and passed on.
 */
public class MessageRoutes {

    private static final String M = StubServer.API + "/message";

    public static void register(final StubServer server) {
        final Store store = server.store;

        StubServer.Handler conversations = call -> conversationPage(store, call);
        server.route("POST", M + "/getCommonMessage/{id}", conversations);
        server.route("POST", M + "/getLawyerCommonMessage/{id}", conversations);
        server.route("POST", M + "/getLawyerFreedomCommonMessage/{id}", conversations);

        server.route("POST", M + "/getGuidanceGroupCommonMessageList/{id}", call -> {
            long uId = call.varLong("id");
            JsonArray rows = new JsonArray();
            int unread = 0;
            for (JsonObject group : groupsOf(store, uId)) {
                if (bool(group, "guidance")) {
                    JsonObject member = member(store, group, uId);
                    JsonObject row = new JsonObject();
                    row.add("user", otherUser(store, group, uId));
                    row.add("group", group);
                    row.add("member", member);
                    JsonObject last = lastMessage(store, group);
                    if (last != null) {
                        row.add("commonMessage", last);
                    }
                    rows.add(row);
                    unread += member.get("unReadNum").getAsInt();
                }
            }
            JsonObject base = new JsonObject();
            base.add("messageList", rows);
            base.addProperty("unReadNum", unread);
            return base;
        });

        server.route("POST", M + "/addNewGroupForOneToOne", call -> {
            long sender = call.paramLong("senderUid", 0);
            JsonObject receiver = user(store, call.param("receiverUid"));
            if (user(store, String.valueOf(sender)) == null || receiver == null) {
                throw new ApiError("用户不存在");
            }
            if (sender == uId(receiver)) {
                throw new ApiError("不能与自己聊天");
            }
            JsonObject group = pairGroup(store, sender, uId(receiver));
            JsonObject info = new JsonObject();
            info.addProperty("isSuccess", 1);
            info.addProperty("senderUid", sender);
            info.addProperty("receiverUid", uId(receiver));
            info.addProperty("nickName", text(receiver, "nickName"));
            info.addProperty("groupType", 0);
            info.addProperty("groupId", group.get("groupId").getAsLong());
            info.addProperty("uId", String.valueOf(uId(receiver)));
            return info;
        });

        server.route("GET", M + "/getCommonMessageDetailList/{id}", call -> {
            long uId = call.varLong("id");
            JsonObject group = group(store, call, uId);
            member(store, group, uId).addProperty("unReadNum", 0);
            JsonArray rows = new JsonArray();
            for (JsonObject message : messagesOf(store, group)) {
                rows.add(asSeenBy(store, message, uId));
            }
            JsonObject base = new JsonObject();
            base.add("messageList", rows);
            base.addProperty("pageTime", System.currentTimeMillis());
            base.addProperty("earnestMoneyAmount", num(group, "earnestMoneyAmount"));
            return base;
        });

        server.route("POST", M + "/pushMessageToGroup", call -> {
            long sender = call.paramLong("senderUid", 0);
            JsonObject group = group(store, call, sender);
            String content = call.require("content", "消息内容不能为空");
            JsonObject message = send(server, group, sender, (int) call.paramLong("type", 0), content);
            for (String field : new String[]{"actionUrl", "imageWidth", "imageHeight"}) {
                if (call.param(field) != null) {
                    message.addProperty(field, call.param(field));
                }
            }
            return asSeenBy(store, message, sender);
        });

        server.route("GET", M + "/updateCommonMessageUnReadNum", call -> {
            long uId = call.paramLong("uId", 0);
            JsonObject group = store.find("groups", "groupId", call.paramLong("groupId", 0));
            if (group == null) {
                throw new ApiError("会话不存在");
            }
            member(store, group, uId).addProperty("unReadNum", 0);
            return String.valueOf(totalUnread(store, uId));
        });

        server.route("GET", M + "/updateFreeCommonMessageAllUnReadNum", call -> {
            long uId = call.paramLong("uId", 0);
            for (JsonObject group : groupsOf(store, uId)) {
                if (isFree(group)) {
                    member(store, group, uId).addProperty("unReadNum", 0);
                }
            }
            return String.valueOf(totalUnread(store, uId));
        });

        server.route("POST", M + "/updateCommonMessageAllUnReadNum", call -> {
            long uId = call.paramLong("uId", 0);
            for (JsonObject group : groupsOf(store, uId)) {
                member(store, group, uId).addProperty("unReadNum", 0);
            }
            readSystemMessages(store, uId);
            return "0";
        });

        server.route("GET", M + "/getCommonMessageUnReadTotalNum/{id}", call -> {
            JsonObject count = new JsonObject();
            count.addProperty("totalUnReadCount", totalUnread(store, call.varLong("id")));
            return count;
        });

        server.route("GET", M + "/userDeleteMessage", call -> {
            long uId = call.paramLong("uId", 0);
            JsonObject group = store.find("groups", "groupId", call.paramLong("groupId", 0));
            if (group == null) {
                throw new ApiError("会话不存在");
            }
            member(store, group, uId).addProperty("deleted", true);
            return "0";
        });

        // system notices of a user
        server.route("GET", M + "/{id}", call -> {
            final long uId = call.varLong("id");
            long pageTime = call.paramLong("pageTime", 0);
            final long until = pageTime == 0 ? System.currentTimeMillis() : pageTime;
            List<JsonObject> rows = store.where("systemMessages", m -> m.get("uId").getAsLong() == uId
                    && m.get("created").getAsLong() <= until);
            rows.sort((a, b) -> Long.compare(b.get("created").getAsLong(), a.get("created").getAsLong()));
            JsonObject page = new JsonObject();
            page.add("messageList", page(rows, call, 30));
            page.addProperty("pageTime", until);
            return page;
        });
        server.route("DELETE", M + "/{id}", call -> {
            final long uId = call.varLong("id");
            store.remove("systemMessages", m -> m.get("uId").getAsLong() == uId);
            return "0";
        });
        StubServer.Handler readSystem = call -> {
            readSystemMessages(store, call.varLong("id"));
            return "0";
        };
        server.route("DELETE", M + "/{id}/unread-num", readSystem);

        // the latest order between a payer and an expert; an empty one when there is none
        StubServer.Handler billOrder = call -> {
            final String payer = call.param("payerId");
            final String expert = call.param("expertId");
            List<JsonObject> orders = store.where("billOrders", o -> text(o, "payerId").equals(payer)
                    && text(o, "expertId").equals(expert));
            return orders.isEmpty() ? new JsonObject() : orders.get(orders.size() - 1);
        };
        server.route("GET", StubServer.API + "/billOrder/getBillOrderByUserAndExpert", billOrder);
        server.route("POST", StubServer.API + "/billOrder/getBillOrderByUserAndExpert", billOrder);

        // unconnected direct calls to a lawyer
        server.route("GET", StubServer.API + "/bill/{id}/unConnectBillList", call -> {
            final long lawyerId = call.varLong("id");
            JsonArray records = new JsonArray();
            int unread = 0;
            List<JsonObject> bills = store.where("unconnectBills", b -> b.get("lawyerId").getAsLong() == lawyerId);
            bills.sort((a, b) -> Long.compare(b.get("created").getAsLong(), a.get("created").getAsLong()));
            for (JsonObject bill : bills) {
                JsonObject record = bill.deepCopy();
                record.add("user", SessionRoutes.publicUser(user(store, text(bill, "uId"))));
                records.add(record);
                unread += bill.get("status").getAsInt() == 0 ? 1 : 0;
            }
            JsonObject info = new JsonObject();
            info.addProperty("unReadCount", unread);
            info.add("recordList", records);
            return info;
        });
        server.route("PUT", StubServer.API + "/bill/{id}/updateUnconnectBillRecord", call -> {
            for (JsonObject bill : store.where("unconnectBills", b -> text(b, "lawyerId").equals(call.var("id")))) {
                bill.addProperty("status", 1);
            }
            return "0";
        });
        server.route("DELETE", StubServer.API + "/bill/{id}/deleteUnconnectBillRecord", call -> {
            store.remove("unconnectBills", b -> text(b, "lawyerId").equals(call.var("id")));
            return "0";
        });

        // a chat message sent on the socket (type 1): {"messageType":1,"messageContent":UserMessage}
        server.onSocketMessage((uid, text) -> {
            JsonObject socketMessage = JsonParser.parseString(text).getAsJsonObject();
            if (num(socketMessage, "messageType") != 1) {
                return;
            }
            JsonObject userMessage = JsonParser.parseString(text(socketMessage, "messageContent")).getAsJsonObject();
            long from = num(userMessage, "fromUid");
            JsonObject group = store.find("groups", "groupId", num(userMessage, "groupId"));
            if (group == null) {
                group = pairGroup(store, from, num(userMessage, "toUid"));
            }
            if (!text(userMessage, "content").trim().isEmpty() && isMember(store, group, from)) {
                send(server, group, from, (int) num(userMessage, "type"), text(userMessage, "content"));
            }
        });
    }

    /** Adds a system notice for the user (as the service's operators would). */
    public static JsonObject notify(Store store, long uId, String content) {
        JsonObject message = new JsonObject();
        message.addProperty("uId", uId);
        message.addProperty("content", content);
        message.addProperty("created", System.currentTimeMillis());
        message.addProperty("read", false);
        return store.insert("systemMessages", "messageId", message);
    }

    /** Stores the message, raises the others' unread counts and passes it on to their sockets. */
    private static JsonObject send(StubServer server, JsonObject group, long sender, int type, String content) {
        Store store = server.store;
        JsonObject message = new JsonObject();
        message.addProperty("groupId", group.get("groupId").getAsLong());
        message.addProperty("senderUid", sender);
        message.addProperty("type", type);
        if (type == 0) {
            JsonObject text = new JsonObject();
            text.addProperty("content", content);
            message.addProperty("content", text.toString());
        } else {
            message.addProperty("content", content);
        }
        message.addProperty("created", System.currentTimeMillis() / 1000);
        store.insert("commonMessages", "commonMessageId", message);
        group.addProperty("updated", System.currentTimeMillis());
        for (JsonObject member : store.where("groupMembers", m -> m.get("groupId").equals(group.get("groupId")))) {
            if (num(member, "uId") != sender) {
                member.addProperty("unReadNum", member.get("unReadNum").getAsInt() + 1);
                member.addProperty("deleted", false);
                JsonObject userMessage = new JsonObject();
                userMessage.addProperty("type", type);
                userMessage.add("groupId", group.get("groupId"));
                userMessage.add("groupType", group.get("groupType"));
                userMessage.addProperty("fromUid", sender);
                userMessage.addProperty("toUid", num(member, "uId"));
                userMessage.addProperty("content", content);
                server.socket().send(num(member, "uId"), 1, userMessage.toString());
            }
        }
        return message;
    }

    /** The conversation list: one row per group, free issue groups of a lawyer as one row, the notices. */
    private static JsonObject conversationPage(Store store, Call call) {
        long uId = call.varLong("id");
        boolean lawyerList = call.path.contains("/getLawyerCommonMessage/");
        boolean freeList = call.path.contains("/getLawyerFreedomCommonMessage/");
        long pageTime = call.paramLong("pageTime", 0);
        long until = pageTime == 0 ? System.currentTimeMillis() : pageTime;
        List<JsonObject> rows = new ArrayList<>();
        JsonObject freeRow = null;
        for (JsonObject group : groupsOf(store, uId)) {
            JsonObject member = member(store, group, uId);
            if (bool(group, "guidance") || bool(member, "deleted") || freeList && !isFree(group)) {
                continue;
            }
            JsonObject row = row(store, group, member, uId);
            if (lawyerList && isFree(group)) {
                if (freeRow == null) {
                    freeRow = row;
                    freeRow.addProperty("content", "免费问题");
                    rows.add(freeRow);
                } else {
                    freeRow.addProperty("unReadNum", num(freeRow, "unReadNum") + num(row, "unReadNum"));
                    if (num(row, "updated") > num(freeRow, "updated")) {
                        freeRow.add("updated", row.get("updated"));
                        freeRow.add("latestMessage", row.get("latestMessage"));
                    }
                }
            } else {
                rows.add(row);
            }
        }
        List<JsonObject> notices = store.where("systemMessages", m -> m.get("uId").getAsLong() == uId);
        if (!freeList && !notices.isEmpty()) {
            JsonObject row = new JsonObject();
            row.addProperty("groupType", 2);
            row.addProperty("content", "系统通知");
            JsonObject last = notices.get(notices.size() - 1);
            row.add("latestMessage", last.get("content"));
            row.add("updated", last.get("created"));
            row.addProperty("unReadNum", unreadNotices(store, uId));
            rows.add(row);
        }
        rows.removeIf(r -> num(r, "updated") > until);
        rows.sort((a, b) -> Long.compare(num(b, "updated"), num(a, "updated")));
        JsonObject base = new JsonObject();
        base.add("messageList", page(rows, call, 20));
        base.addProperty("pageTime", until);
        base.addProperty("totalCount", rows.size());
        base.addProperty("unReadNum", totalUnread(store, uId));
        return base;
    }

    /** A group as a row of the viewer's list. */
    private static JsonObject row(Store store, JsonObject group, JsonObject member, long viewer) {
        JsonObject other = otherUser(store, group, viewer);
        JsonObject row = new JsonObject();
        for (String field : new String[]{"groupId", "groupType", "userUid", "lawyerUid", "earnestMoneyAmount", "updated"}) {
            row.add(field, group.get(field));
        }
        row.add("unReadNum", member.get("unReadNum"));
        if (other != null) {
            row.add("uId", other.get("uId"));
            row.addProperty("content", text(other, "nickName"));
            for (String field : new String[]{"avatarThubmnail", "gender", "verifiedStatus", "professionId"}) {
                if (other.has(field)) {
                    row.add(field, other.get(field));
                }
            }
        }
        JsonObject issue = store.find("issues", "issueId", num(group, "issueId"));
        if (num(group, "groupType") == 1 && issue != null) {
            row.addProperty("content", text(issue, "content"));
        }
        JsonObject last = lastMessage(store, group);
        row.addProperty("latestMessage", last == null ? "" : plainText(last));
        final long lawyer = num(group, "lawyerUid");
        boolean favorite = lawyer > 0 && !store.where("favorites", f -> num(f, "uId") == viewer && num(f, "lawyerId") == lawyer).isEmpty();
        row.addProperty("favoriteLawyerId", favorite ? lawyer : 0);
        return row;
    }

    /** A message as the viewer reads it: msgType 0 own, 1 the other side's, 3 a system line. */
    private static JsonObject asSeenBy(Store store, JsonObject message, long viewer) {
        JsonObject row = message.deepCopy();
        long sender = num(message, "senderUid");
        row.addProperty("msgType", sender == viewer ? 0 : sender == 0 ? 3 : 1);
        JsonObject user = user(store, String.valueOf(sender));
        row.add("user", user == null ? new JsonObject() : SessionRoutes.publicUser(user));
        return row;
    }

    /** The group named by groupId, or the question's group (made when missing); the user must be in it. */
    private static JsonObject group(Store store, Call call, long uId) {
        JsonObject group = store.find("groups", "groupId", call.paramLong("groupId", 0));
        if (group == null && call.paramLong("issueId", 0) > 0) {
            JsonObject issue = store.find("issues", "issueId", call.paramLong("issueId", 0));
            if (issue == null) {
                throw new ApiError("问题不存在");
            }
            for (JsonObject g : store.where("groups", g -> num(g, "issueId") == num(issue, "issueId"))) {
                group = g;
            }
            if (group == null) {
                group = newGroup(store, 1, num(issue, "senderId"), 0);
                group.addProperty("issueId", num(issue, "issueId"));
                group.addProperty("earnestMoneyAmount", num(issue, "earnestMoneyAmount"));
            }
            // a lawyer who opens the question joins its conversation
            JsonObject viewer = user(store, String.valueOf(uId));
            if (!isMember(store, group, uId) && viewer != null && bool(viewer, "checked")) {
                addMember(store, group, uId);
                group.addProperty("lawyerUid", uId);
            }
        }
        if (group == null || !isMember(store, group, uId)) {
            throw new ApiError("会话不存在");
        }
        return group;
    }

    /** The one-to-one group of two users, made when missing; the checked one is its lawyer. */
    static JsonObject pairGroup(Store store, long a, long b) {
        for (JsonObject group : groupsOf(store, a)) {
            if (num(group, "groupType") == 0 && isMember(store, group, b)) {
                return group;
            }
        }
        JsonObject userB = user(store, String.valueOf(b));
        JsonObject userA = user(store, String.valueOf(a));
        boolean bLawyer = userB != null && bool(userB, "checked");
        boolean aLawyer = userA != null && bool(userA, "checked");
        long user = bLawyer || !aLawyer ? a : b;
        long lawyer = bLawyer ? b : aLawyer ? a : 0;
        JsonObject group = newGroup(store, 0, user, lawyer);
        if (lawyer == 0) {
            addMember(store, group, user == a ? b : a);
        }
        return group;
    }

    private static JsonObject newGroup(Store store, int type, long userUid, long lawyerUid) {
        JsonObject group = new JsonObject();
        group.addProperty("groupType", type);
        group.addProperty("userUid", userUid);
        group.addProperty("lawyerUid", lawyerUid);
        group.addProperty("earnestMoneyAmount", 0);
        group.addProperty("created", System.currentTimeMillis());
        group.addProperty("updated", System.currentTimeMillis());
        store.insert("groups", "groupId", group);
        addMember(store, group, userUid);
        if (lawyerUid > 0) {
            addMember(store, group, lawyerUid);
        }
        return group;
    }

    private static void addMember(Store store, JsonObject group, long uId) {
        JsonObject member = new JsonObject();
        member.add("groupId", group.get("groupId"));
        member.addProperty("uId", uId);
        member.addProperty("unReadNum", 0);
        member.addProperty("deleted", false);
        store.insert("groupMembers", null, member);
    }

    private static JsonObject member(Store store, JsonObject group, long uId) {
        for (JsonObject member : store.where("groupMembers", m -> m.get("groupId").equals(group.get("groupId")))) {
            if (num(member, "uId") == uId) {
                return member;
            }
        }
        throw new ApiError("会话不存在");
    }

    private static boolean isMember(Store store, JsonObject group, long uId) {
        return !store.where("groupMembers", m -> m.get("groupId").equals(group.get("groupId")) && num(m, "uId") == uId).isEmpty();
    }

    private static List<JsonObject> groupsOf(Store store, long uId) {
        List<JsonObject> groups = new ArrayList<>();
        for (JsonObject member : store.where("groupMembers", m -> num(m, "uId") == uId)) {
            groups.add(store.find("groups", "groupId", member.get("groupId").getAsLong()));
        }
        return groups;
    }

    private static JsonObject otherUser(Store store, JsonObject group, long viewer) {
        for (JsonObject member : store.where("groupMembers", m -> m.get("groupId").equals(group.get("groupId")))) {
            if (num(member, "uId") != viewer) {
                JsonObject user = user(store, text(member, "uId"));
                return user == null ? null : SessionRoutes.publicUser(user);
            }
        }
        return null;
    }

    private static List<JsonObject> messagesOf(Store store, JsonObject group) {
        return store.where("commonMessages", m -> m.get("groupId").equals(group.get("groupId")));
    }

    private static JsonObject lastMessage(Store store, JsonObject group) {
        List<JsonObject> messages = messagesOf(store, group);
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** The text of a message: the content of {"content": ...}, a mark for pictures and calls. */
    private static String plainText(JsonObject message) {
        int type = (int) num(message, "type");
        if (type == 1) {
            return "[图片]";
        }
        try {
            JsonElement json = JsonParser.parseString(text(message, "content"));
            if (json.isJsonObject()) {
                return json.getAsJsonObject().has("content") ? text(json.getAsJsonObject(), "content") : "[名片]";
            }
        } catch (RuntimeException notJson) {
            // plain text
        }
        return text(message, "content");
    }

    private static boolean isFree(JsonObject group) {
        return num(group, "groupType") == 1 && num(group, "earnestMoneyAmount") == 0;
    }

    private static int unreadNotices(Store store, long uId) {
        return store.where("systemMessages", m -> num(m, "uId") == uId && !bool(m, "read")).size();
    }

    private static void readSystemMessages(Store store, long uId) {
        for (JsonObject message : store.where("systemMessages", m -> num(m, "uId") == uId)) {
            message.addProperty("read", true);
        }
    }

    private static int totalUnread(Store store, long uId) {
        int total = unreadNotices(store, uId);
        for (JsonObject member : store.where("groupMembers", m -> num(m, "uId") == uId && !bool(m, "deleted"))) {
            total += member.get("unReadNum").getAsInt();
        }
        return total;
    }

    private static JsonArray page(List<JsonObject> rows, Call call, int defaultSize) {
        int size = (int) call.paramLong("pageSize", 0);
        size = size <= 0 ? defaultSize : size;
        int from = (int) Math.max(0, (call.paramLong("pageNum", 1) - 1) * size);
        JsonArray page = new JsonArray();
        for (int i = from; i < rows.size() && i < from + size; i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    private static JsonObject user(Store store, String id) {
        return id == null ? null : store.find("users", "uId", id);
    }

    private static long uId(JsonObject user) {
        return user.get("uId").getAsLong();
    }

    private static long num(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? 0 : value.getAsLong();
    }

    private static boolean bool(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }
}
