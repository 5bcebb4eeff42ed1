package com.garritia.xb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import static com.garritia.xb.server.Store.text;

/**
 * Part of the test-only replacement of the app's backend: one-to-one calls, their grades,
 * reservations and lives.
 *
 * A call: the caller's app asks how many minutes the balance buys, makes the call's bill when it
 * calls and tells the other side on the socket (a direct-call message, type 4, passed on to the
 * user it names); the bill's time runs from the answer; whoever hangs up closes it (before the
 * answer, it is a missed call of the called expert: "unconnectBills" of MessageRoutes), and it is
 * settled by the begun minute at the lawyer's charge (yuan a minute; nothing for an after-sale
 * call, or a call that a reservation in progress pays with its minutes): the payer (the side
 * that is not a lawyer) pays, the lawyer earns. A settled bill can be graded once with tags
 * from the table "commentTags" {tagId, tagName, star}.
 * A reservation ("billOrders" {orderId, payerId, expertId, groupId, amount (yuan), minuteBalance,
 * status, hasComment, created, appointmentPayTime, appointmentWaitTime, ...} as bean
 * BillOrderInfo reads it): booked unpaid (-1) for the lawyer's starting package (startingMinute
 * minutes for startingPrice, else 10 minutes at the charge), paid from the balance (0 = waiting to
 * be accepted); the status codes are those of the app's list (1 in progress, 2 cancelled, 5 to 8
 * finished). A live ("lives" {liveId, type 4, roomId, publisherId, title, coverUrl, state 1 on / 0
 * ended, watchPeopleNum, summary}) is opened by its host, counts its viewers and closes with the
 * host's summary. Bills are the table "bills" of MineRoutes; balances are the user row's yuan.
 */
public class CallRoutes {

    private static final long MINUTE = 60 * 1000L;

    public static void register(final StubServer server) {
        final Store store = server.store;

        // the whole minutes the user's balance pays for at the lawyer's charge
        server.route("GET", StubServer.API + "/bill/calcBillMaxTime", call -> {
            JsonObject user = store.user(call.require("userId", "请先登录"));
            JsonObject lawyer = store.user(call.require("lawyerId", "专家不存在"));
            double charge = number(lawyer, "charge");
            return charge <= 0 ? Integer.MAX_VALUE : (int) Math.floor(number(user, "balance") / charge);
        });

        server.route("POST", StubServer.API + "/bill/createBill", call -> {
            JsonObject a = store.user(call.require("senderUid", "请先登录"));
            JsonObject b = store.user(call.require("receiverUid", "对方不存在"));
            boolean aLawyer = bool(a, "checked");
            JsonObject bill = new JsonObject();
            bill.add("senderUid", a.get("uId"));
            bill.add("userUid", (aLawyer ? b : a).get("uId"));
            bill.add("expertUid", (aLawyer ? a : b).get("uId"));
            bill.addProperty("charge", "1".equals(call.param("afterSale")) ? 0 : number(aLawyer ? a : b, "charge"));
            bill.addProperty("status", 0);
            bill.addProperty("duration", 0);
            bill.addProperty("totalOrderDuration", 0);
            bill.addProperty("hasComment", 0);
            bill.addProperty("created", System.currentTimeMillis());
            store.insert("bills", "billId", bill);
            // a reservation in progress pays for its calls with its minutes
            for (JsonObject order : store.where("billOrders", o -> text(o, "payerId").equals(text(bill, "userUid"))
                    && text(o, "expertId").equals(text(bill, "expertUid")) && number(o, "status") == 1)) {
                bill.add("orderId", order.get("orderId"));
                bill.addProperty("charge", 0);
                order.add("latestBillId", bill.get("billId"));
            }
            return bill;
        });

        // the other side answered: the bill's time runs from now
        server.route("POST", StubServer.API + "/bill/updateBillWhenStart", call -> {
            JsonObject bill = bill(store, call.require("billId", "订单不存在"));
            if (number(bill, "startTime") == 0) {
                bill.addProperty("startTime", System.currentTimeMillis());
            }
            return bill;
        });

        server.route("POST", StubServer.API + "/bill/{billId}/{uId}/userCloseConnect", call -> {
            JsonObject bill = bill(store, call.var("billId"));
            if (!text(bill, "userUid").equals(call.var("uId")) && !text(bill, "expertUid").equals(call.var("uId"))) {
                throw new ApiError("订单不存在");
            }
            synchronized (store) {
                if (number(bill, "status") == 0) {
                    long start = (long) number(bill, "startTime");
                    long seconds = start == 0 ? 0 : (System.currentTimeMillis() - start) / 1000;
                    long minutes = (seconds + 59) / 60;
                    double cost = minutes * number(bill, "charge");
                    bill.addProperty("status", 1);
                    bill.addProperty("duration", seconds);
                    bill.addProperty("totalOrderDuration", seconds);
                    bill.addProperty("cost", cost);
                    if (start == 0 && !text(bill, "senderUid").equals(text(bill, "expertUid"))) {
                        JsonObject missed = new JsonObject();
                        missed.add("lawyerId", bill.get("expertUid"));
                        missed.add("uId", bill.get("userUid"));
                        missed.addProperty("status", 0);
                        missed.addProperty("callTime", (long) number(bill, "created") / 1000);
                        missed.addProperty("created", System.currentTimeMillis());
                        store.insert("unconnectBills", "billId", missed);
                    }
                    JsonObject order = store.find("billOrders", "orderId", text(bill, "orderId"));
                    if (order != null) {
                        long left = Math.max(0, (long) number(order, "minuteBalance") - minutes);
                        order.addProperty("minuteBalance", left);
                        if (left == 0) {
                            order.addProperty("status", 5);
                            order.addProperty("finishTime", System.currentTimeMillis());
                        }
                    }
                    if (cost > 0) {
                        JsonObject payer = store.user(text(bill, "userUid"));
                        JsonObject expert = store.user(text(bill, "expertUid"));
                        MineRoutes.setBalance(payer, number(payer, "balance") - cost);
                        MineRoutes.setBalance(expert, number(expert, "balance") + cost);
                        MineRoutes.addRecord(store, (long) number(payer, "uId"), "一对一咨询", Math.round(cost * 100), 0, 1);
                        MineRoutes.addRecord(store, (long) number(expert, "uId"), "咨询收入", Math.round(cost * 100), 0, 0);
                    }
                }
            }
            return bill;
        });

        server.route("GET", StubServer.API + "/bill/billInfo", call -> bill(store, call.require("billId", "订单不存在")));

        server.route("GET", StubServer.API + "/lawyer-comment-tag/comment-tag-list", call -> {
            final String star = call.require("star", "请先评分");
            JsonArray tags = new JsonArray();
            for (JsonObject tag : store.where("commentTags", t -> text(t, "star").equals(star))) {
                tags.add(tag);
            }
            JsonObject list = new JsonObject();
            list.add("lawyerTagList", tags);
            return list;
        });

        server.route("POST", StubServer.API + "/bill/grade/{billId}", call -> {
            JsonObject bill = bill(store, call.var("billId"));
            if (!text(bill, "userUid").equals(call.param("uId"))) {
                throw new ApiError("只有付费用户可以评价");
            }
            if (number(bill, "status") != 1) {
                throw new ApiError("通话结算后才能评价");
            }
            if (number(bill, "hasComment") == 1) {
                throw new ApiError("已经评价过了");
            }
            JsonObject grade = new JsonObject();
            grade.add("billId", bill.get("billId"));
            grade.add("lawyerId", bill.get("expertUid"));
            for (String field : new String[]{"uId", "onTimeStar", "communicateStar", "abilityStar", "tagIds", "isShowFace", "comment"}) {
                grade.addProperty(field, call.param(field));
            }
            for (String field : new String[]{"onTimeStar", "communicateStar", "abilityStar"}) {
                long star = (long) number(grade, field);
                if (star < 1 || star > 5) {
                    throw new ApiError("评分为1到5颗星");
                }
            }
            store.insert("grades", "gradeId", grade);
            bill.addProperty("hasComment", 1);
            for (JsonObject order : store.where("billOrders", o -> text(o, "latestBillId").equals(text(bill, "billId")))) {
                order.addProperty("hasComment", 1);
            }
            return grade;
        });

        server.route("POST", StubServer.API + "/billOrder/createBillOrder", call -> {
            JsonObject payer = store.user(call.require("payerId", "请先登录"));
            JsonObject expert = store.user(call.require("expertId", "专家不存在"));
            if (payer == expert) {
                throw new ApiError("不能预约自己");
            }
            if (number(expert, "appointment") != 1) {
                throw new ApiError("该专家暂不接受预约");
            }
            JsonObject order;
            synchronized (store) {
                for (JsonObject open : orders(store, payer, expert)) {
                    long status = (long) number(open, "status");
                    if (status == -1 || status == 0 || status == 1) {
                        throw new ApiError("您与该专家还有未完成的预约");
                    }
                }
                long minutes = (long) number(expert, "startingMinute");
                order = new JsonObject();
                order.add("payerId", payer.get("uId"));
                order.add("expertId", expert.get("uId"));
                order.add("groupId", MessageRoutes.pairGroup(store, (long) number(payer, "uId"), (long) number(expert, "uId")).get("groupId"));
                order.addProperty("minuteBalance", minutes > 0 ? minutes : 10);
                order.addProperty("amount", minutes > 0 ? number(expert, "startingPrice") : 10 * number(expert, "charge"));
                order.addProperty("status", -1);
                order.addProperty("hasComment", 0);
                order.addProperty("settlementStatus", 0);
                order.addProperty("created", System.currentTimeMillis());
                order.addProperty("appointmentPayTime", System.currentTimeMillis() + 30 * MINUTE);
                store.insert("billOrders", "orderId", order);
            }
            JsonObject info = new JsonObject();
            info.add("billOrder", order);
            return info;
        });

        // my reservations, as payer or as expert, newest first, 10 a page
        server.route("POST", StubServer.API + "/billOrder/getBillOrderListForApp", call -> {
            final String uId = call.require("uId", "请先登录");
            List<JsonObject> orders = store.where("billOrders", o -> text(o, "payerId").equals(uId) || text(o, "expertId").equals(uId));
            orders.sort((x, y) -> Double.compare(number(y, "created"), number(x, "created")));
            int from = (int) Math.max(0, (call.paramLong("pageNum", 1) - 1) * 10);
            JsonArray rows = new JsonArray();
            for (int i = from; i < orders.size() && i < from + 10; i++) {
                JsonObject order = orders.get(i);
                JsonObject other = store.user(text(order, text(order, "payerId").equals(uId) ? "expertId" : "payerId"));
                JsonObject group = new JsonObject();
                group.add("groupId", order.get("groupId"));
                JsonObject row = new JsonObject();
                row.add("user", SessionRoutes.publicUser(other));
                row.add("billOrder", order);
                row.addProperty("latestBillId", (long) number(order, "latestBillId"));
                row.add("group", group);
                rows.add(row);
            }
            long pageTime = call.paramLong("pageTime", 0);
            JsonObject page = new JsonObject();
            page.addProperty("pageTime", pageTime == 0 ? System.currentTimeMillis() : pageTime);
            page.add("messageList", rows);
            return page;
        });

        // paid from the balance; the lawyer then has a day to accept
        server.route("POST", StubServer.API + "/billOrder/payBillOrder", call -> {
            JsonObject order = store.find("billOrders", "orderId", call.require("orderId", "订单不存在"));
            if (order == null || !text(order, "payerId").equals(call.param("uId"))) {
                throw new ApiError("订单不存在");
            }
            synchronized (store) {
                if (number(order, "status") != -1) {
                    throw new ApiError("订单已支付");
                }
                JsonObject payer = store.user(text(order, "payerId"));
                double amount = number(order, "amount");
                if (number(payer, "balance") < amount) {
                    throw new ApiError("余额不足，请先充值");
                }
                MineRoutes.setBalance(payer, number(payer, "balance") - amount);
                MineRoutes.addRecord(store, (long) number(payer, "uId"), "预约咨询", Math.round(amount * 100), 0, 1);
                order.addProperty("status", 0);
                order.addProperty("appointmentWaitTime", System.currentTimeMillis() + 24 * 60 * MINUTE);
            }
            return order;
        });

        // a direct-call message (type 4, an HDMessage) goes on to the user it names
        server.onSocketMessage((uid, text) -> {
            JsonObject message = JsonParser.parseString(text).getAsJsonObject();
            if (number(message, "messageType") == 4) {
                server.socket().send((long) number(message, "messageReceiverUid"), 4, text(message, "messageContent"));
            }
        });

        server.route("GET", StubServer.API + "/live/", call -> {
            JsonObject live = live(store, call.require("liveId", "直播不存在"));
            JsonObject shown = live.deepCopy();
            shown.add("publisher", SessionRoutes.publicUser(store.user(text(live, "publisherId"))));
            return shown;
        });

        server.route("POST", StubServer.API + "/live", call -> {
            JsonObject host = store.user(call.require("publisherId", "请先登录"));
            JsonObject live = new JsonObject();
            live.addProperty("type", 4);
            live.add("publisherId", host.get("uId"));
            live.addProperty("title", call.require("title", "请填写直播标题"));
            live.add("advisoringAvatar", host.get("avatarThubmnail"));
            live.addProperty("state", 1);
            live.addProperty("watchPeopleNum", 0);
            live.addProperty("created", System.currentTimeMillis());
            store.insert("lives", "liveId", live);
            live.add("roomId", live.get("liveId"));
            return live;
        });

        server.route("POST", StubServer.API + "/live/count-watch-people-num", call -> {
            JsonObject live = live(store, call.require("liveId", "直播不存在"));
            synchronized (store) {
                live.addProperty("watchPeopleNum", (long) number(live, "watchPeopleNum") + 1);
            }
            return null;
        });

        server.route("GET", StubServer.API + "/live/watch-people-num", call -> {
            JsonObject count = new JsonObject();
            count.add("watchPeopleNum", live(store, call.require("liveId", "直播不存在")).get("watchPeopleNum"));
            return count;
        });

        server.route("POST", StubServer.API + "/live/summary", call -> {
            JsonObject live = live(store, call.require("liveId", "直播不存在"));
            live.addProperty("summary", call.require("summary", "直播内容总结不能为空"));
            live.addProperty("state", 0);
            return null;
        });
    }

    /**
     * What the expert's detail adds for the one who views it: the viewer's money (the call dialog
     * shows it), their latest reservation with the expert, the expert's open live, and no free
     * time unless the expert gives some.
     */
    public static void forViewer(Store store, JsonObject expert, long viewer) {
        JsonObject me = store.find("users", "uId", viewer);
        if (me != null && me != expert) {
            for (String field : new String[]{"balance", "balanceNew", "frozen", "frozenNew"}) {
                expert.remove(field);
                if (me.has(field)) {
                    expert.add(field, me.get(field));
                }
            }
            List<JsonObject> orders = orders(store, me, expert);
            if (!orders.isEmpty()) {
                expert.add("billOrder", orders.get(orders.size() - 1));
            }
        }
        for (JsonObject live : store.where("lives", l -> text(l, "publisherId").equals(text(expert, "uId")) && number(l, "state") == 1)) {
            expert.addProperty("isInteractiveLive", 1);
            expert.add("liveId", live.get("liveId"));
        }
        if (!expert.has("freeConsult")) {
            expert.addProperty("freeConsult", "0");
        }
    }

    private static List<JsonObject> orders(Store store, JsonObject payer, JsonObject expert) {
        return store.where("billOrders", o -> text(o, "payerId").equals(text(payer, "uId")) && text(o, "expertId").equals(text(expert, "uId")));
    }

    private static JsonObject bill(Store store, String id) {
        JsonObject bill = store.find("bills", "billId", id);
        if (bill == null) {
            throw new ApiError("订单不存在");
        }
        return bill;
    }

    private static JsonObject live(Store store, String id) {
        JsonObject live = store.find("lives", "liveId", id);
        if (live == null) {
            throw new ApiError("直播不存在");
        }
        return live;
    }

    private static double number(JsonObject row, String field) {
        JsonElement value = row.get(field);
        try {
            return value == null || value.isJsonNull() ? 0 : value.getAsDouble();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean bool(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }
}
