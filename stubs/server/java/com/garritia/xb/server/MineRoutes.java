package com.garritia.xb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.garritia.xb.server.Store.array;

/**
 * Part of the test-only replacement of the app's backend: my page. Banners, the online state and
 * its custom hours, the account and the withdrawal that moves money from the balance to the
 * frozen part, the inviter and the invitees, the distributor's earnings and their withdrawal, the
 * lists of fans, follows and favourites, the real-name profession, my consultations, logging out.
 * Amounts are in fen, but the user row's balance, frozen and incomeTotal are in yuan. Tables: "banners" {bannerId, position, type, coverUrl, actionUrl},
 * "onlineSets" {osId, uId, startTime, endTime}, "accountRecords" {arId, uId, recordName, money,
 * frozen, moneyType, minute, created}, "cashOrders" and "fxCashOrders" {orderId, uId, amount,
 * accountName, accountNo, status (0 = under review)}, "fxAccounts" {uId, saleAmount,
 * repurchaseAmount, teamAmount}, "fxRecords" {uId, amount, created}, "follows" (see
 * ProfileRoutes), "favorites" {uId, lawyerId, createTime}, "bills" {billId, userUid, expertUid,
 * duration, totalOrderDuration (seconds), created}. The user row holds balance and frozen, and
 * the inviter as lastFriendUid, bound at bindTime.
 */
public class MineRoutes {

    private static final long DAY = 24L * 3600 * 1000;

    public static void register(final StubServer server) {
        final Store store = server.store;

        server.route("GET", StubServer.API + "/banner/bannerList", call -> {
            final String position = call.param("position");
            JsonArray banners = new JsonArray();
            for (JsonObject row : store.where("banners", b -> b.get("position").getAsString().equals(position))) {
                JsonObject banner = row.deepCopy();
                // pictures are files of this server; a web banner's page path is on this server too
                if (!banner.get("coverUrl").getAsString().contains("://")) {
                    banner.addProperty("coverUrl", server.origin() + StubServer.API + "/file/" + banner.get("coverUrl").getAsString());
                }
                if (banner.get("actionUrl").getAsString().startsWith("/")) {
                    banner.addProperty("actionUrl", server.origin() + banner.get("actionUrl").getAsString());
                }
                banners.add(banner);
            }
            JsonObject data = new JsonObject();
            data.add("bannerList", banners);
            return data;
        });

        // online state: 0 offline, 1 online, 2 online in the custom hours (up to three)
        server.route("POST", StubServer.API + "/user/{id}/setOnlineState", call -> {
            JsonObject user = store.user(call.var("id"));
            int state = (int) call.paramLong("onlineSetState", -1);
            if (state != 0 && state != 1) {
                throw new ApiError("在线状态错误");
            }
            final long uId = call.varLong("id");
            store.remove("onlineSets", s -> s.get("uId").getAsLong() == uId);
            user.addProperty("onlineSetState", state);
            user.addProperty("onlineState", state);
            return null;
        });
        server.route("GET", StubServer.API + "/user/{id}/onlineSet", call -> onlineSets(store, call.varLong("id")));
        server.route("POST", StubServer.API + "/user/{id}/onlineSet", call -> {
            JsonObject user = store.user(call.var("id"));
            long start = call.paramLong("startTime", -1);
            long end = call.paramLong("endTime", -1);
            if (start < 0 || end <= start || end > 24) {
                throw new ApiError("请输入0-24点之间的时段");
            }
            long uId = call.varLong("id");
            if (store.where("onlineSets", s -> s.get("uId").getAsLong() == uId).size() >= 3) {
                throw new ApiError("最多设置3个时段");
            }
            JsonObject set = new JsonObject();
            set.addProperty("uId", uId);
            set.addProperty("startTime", start);
            set.addProperty("endTime", end);
            store.insert("onlineSets", "osId", set);
            user.addProperty("onlineSetState", 2);
            return onlineSets(store, uId);
        });

        // the account records, newest first; pageTime keeps the pages of one list steady
        server.route("GET", StubServer.API + "/user-account/{id}/accountRecord", call -> {
            final long uId = call.varLong("id");
            final long pageTime = pageTime(call);
            List<JsonObject> rows = store.where("accountRecords", r -> r.get("uId").getAsLong() == uId
                    && r.get("created").getAsLong() <= pageTime);
            rows.sort((a, b) -> Long.compare(b.get("created").getAsLong(), a.get("created").getAsLong()));
            JsonObject data = pageInfo(call, pageTime, rows.size());
            data.add("transactionRecordList", array(call.page(rows)));
            return data;
        });

        // withdraw: the amount goes from the balance to the frozen money until paid out
        server.route("POST", StubServer.API + "/cashOrder/{id}/createCashOrder", call -> {
            JsonObject user = store.user(call.var("id"));
            long fen = fen(call);
            long balance = Math.round(number(user, "balance") * 100);
            if (fen > balance) {
                throw new ApiError("可提现金额不足");
            }
            setBalance(user, (balance - fen) / 100.0);
            user.addProperty("frozen", (Math.round(number(user, "frozen") * 100) + fen) / 100.0);
            insertOrder(store, "cashOrders", user, call, fen);
            addRecord(store, uId(user), "提现", 0, fen, 1);
            return null;
        });

        // the profession chosen when applying for verification
        server.route("GET", StubServer.API + "/real-name-auth/getRealNameAuthByUId", call -> {
            JsonObject user = store.user(call.require("uId", "请先登录"));
            if (number(user, "professionId") == 0) {
                throw new ApiError("未找到认证信息");
            }
            JsonObject check = new JsonObject();
            check.add("professionId", user.get("professionId"));
            check.add("professionName", user.get("professionName"));
            return check;
        });

        // bind my inviter: the code is the inviter's uid, zero-padded or not
        server.route("POST", StubServer.API + "/distribute/inviteFriend", call -> {
            JsonObject user = store.user(call.require("uId", "请先登录"));
            String code = call.require("referralCode", "请输入邀请码").replaceFirst("^0+", "");
            JsonObject inviter = code.matches("\\d+") ? store.find("users", "uId", code) : null;
            String alert = null;
            if (number(user, "lastFriendUid") > 0) {
                alert = "您已有邀请人";
            } else if (inviter == null) {
                alert = "邀请码不存在";
            } else if (inviter == user) {
                alert = "不能填写自己的邀请码";
            }
            if (alert != null) {
                JsonObject data = new JsonObject();
                data.addProperty("alertMessage", alert);
                return data;
            }
            user.addProperty("lastFriendUid", uId(inviter));
            user.addProperty("bindTime", System.currentTimeMillis());
            return "success";
        });

        // my level-one invitees, grouped by the day they bound me (time in seconds), latest first
        server.route("GET", StubServer.API + "/distribute/getDistributorListGroupByTime", call -> {
            final long inviter = call.paramLong("lastUid", 0);
            final long pageTime = pageTime(call);
            List<JsonObject> invitees = store.where("users", u -> number(u, "lastFriendUid") == inviter
                    && number(u, "bindTime") <= pageTime);
            invitees.sort((a, b) -> Double.compare(number(b, "bindTime"), number(a, "bindTime")));
            Map<Long, JsonArray> days = new LinkedHashMap<>();
            for (JsonObject invitee : invitees) {
                long day = (long) number(invitee, "bindTime") / DAY * DAY;
                if (!days.containsKey(day)) {
                    days.put(day, new JsonArray());
                }
                days.get(day).add(SessionRoutes.publicUser(invitee));
            }
            List<JsonObject> groups = new ArrayList<>();
            for (Map.Entry<Long, JsonArray> day : days.entrySet()) {
                JsonObject group = new JsonObject();
                group.addProperty("time", day.getKey() / 1000);
                group.add("fxUserShowList", day.getValue());
                groups.add(group);
            }
            JsonObject data = pageInfo(call, pageTime, groups.size());
            data.add("fxUserShowList", array(call.page(groups)));
            return data;
        });

        // the counts of invitees, the earnings and the withdrawals
        server.route("GET", StubServer.API + "/distribute/distributorDetail", call -> {
            final long uId = uId(store.user(call.require("uId", "请先登录")));
            List<JsonObject> direct = store.where("users", u -> number(u, "lastFriendUid") == uId);
            int all = direct.size();
            for (JsonObject invitee : direct) {
                all += store.where("users", u -> number(u, "lastFriendUid") == uId(invitee)).size();
            }
            JsonObject fxUser = new JsonObject();
            fxUser.addProperty("uId", uId);
            fxUser.addProperty("directNextUserNum", direct.size());
            fxUser.addProperty("allNextUserNum", all);
            double total = 0;
            double untreated = 0;
            for (JsonObject order : store.where("fxCashOrders", o -> o.get("uId").getAsLong() == uId)) {
                total += number(order, "amount");
                untreated += number(order, "status") == 0 ? number(order, "amount") : 0;
            }
            JsonObject data = new JsonObject();
            data.add("fxUser", fxUser);
            data.add("fxUserAccount", fxAccount(store, uId));
            data.addProperty("cashOrderTotalAmount", total);
            data.addProperty("untreatedCashOrderAmount", untreated);
            return data;
        });

        // the distributor's earnings by day (fen), latest first
        server.route("GET", StubServer.API + "/distribute/{id}/fxAccountRecordGroupByTime", call -> {
            final long uId = call.varLong("id");
            final long pageTime = pageTime(call);
            List<JsonObject> records = store.where("fxRecords", r -> r.get("uId").getAsLong() == uId
                    && r.get("created").getAsLong() <= pageTime);
            records.sort((a, b) -> Long.compare(b.get("created").getAsLong(), a.get("created").getAsLong()));
            Map<String, Double> days = new LinkedHashMap<>();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            for (JsonObject record : records) {
                String day = format.format(new Date(record.get("created").getAsLong()));
                days.put(day, days.getOrDefault(day, 0.0) + number(record, "amount"));
            }
            List<JsonObject> rows = new ArrayList<>();
            for (Map.Entry<String, Double> day : days.entrySet()) {
                JsonObject row = new JsonObject();
                row.addProperty("totalDate", day.getKey());
                row.addProperty("totalAmount", day.getValue());
                rows.add(row);
            }
            JsonObject data = pageInfo(call, pageTime, rows.size());
            data.add("fxTransactionRecordList", array(call.page(rows)));
            return data;
        });

        // withdraw the earnings: taken from sale, then repurchase, then team earnings
        server.route("POST", StubServer.API + "/distribute/createDistributorCashOrder", call -> {
            JsonObject user = store.user(call.require("uId", "请先登录"));
            long amount = fen(call);
            JsonObject account = fxAccount(store, uId(user));
            String[] parts = {"saleAmount", "repurchaseAmount", "teamAmount"};
            double available = 0;
            for (String part : parts) {
                available += number(account, part);
            }
            if (amount > available) {
                throw new ApiError("可提现金额不足");
            }
            double rest = amount;
            for (String part : parts) {
                double taken = Math.min(rest, number(account, part));
                account.addProperty(part, number(account, part) - taken);
                rest -= taken;
            }
            insertOrder(store, "fxCashOrders", user, call, amount);
            return null;
        });

        // my fans: who follows followedId
        server.route("GET", StubServer.API + "/follow/", call -> {
            final long followed = call.paramLong("followedId", 0);
            List<JsonObject> users = new ArrayList<>();
            for (JsonObject follow : newestFirst(store.where("follows", f -> f.get("followedId").getAsLong() == followed))) {
                users.add(store.find("users", "uId", follow.get("userId").getAsString()));
            }
            return relationPage(users, call);
        });

        // whom the user follows
        server.route("GET", StubServer.API + "/user/{id}/followinges-4", call -> {
            final long uId = call.varLong("id");
            List<JsonObject> users = new ArrayList<>();
            for (JsonObject follow : newestFirst(store.where("follows", f -> f.get("userId").getAsLong() == uId))) {
                users.add(store.find("users", "uId", follow.get("followedId").getAsString()));
            }
            return relationPage(users, call);
        });

        // favourites: "/favorite/{id}/" makes lawyerId one of the user's lawyers; the list without
        // the slash: with lawyerId, the users who made that lawyer theirs, else the user's lawyers
        server.route("GET", StubServer.API + "/favorite/{id}", call -> {
            final long uId = call.varLong("id");
            final String lawyerId = call.param("lawyerId");
            if (call.path.endsWith("/")) {
                JsonObject lawyer = store.user(call.require("lawyerId", "请选择律师"));
                if (store.where("favorites", f -> f.get("uId").getAsLong() == uId && f.get("lawyerId").getAsLong() == uId(lawyer)).isEmpty()) {
                    JsonObject favorite = new JsonObject();
                    favorite.addProperty("uId", uId);
                    favorite.addProperty("lawyerId", uId(lawyer));
                    favorite.addProperty("createTime", System.currentTimeMillis());
                    store.insert("favorites", null, favorite);
                }
                return null;
            }
            List<JsonObject> users = new ArrayList<>();
            for (JsonObject favorite : newestFirst(store.where("favorites", f -> lawyerId == null
                    ? f.get("uId").getAsLong() == uId : f.get("lawyerId").getAsString().equals(lawyerId)))) {
                users.add(store.find("users", "uId", favorite.get(lawyerId == null ? "lawyerId" : "uId").getAsString()));
            }
            return relationPage(users, call);
        });
        // log out: the device no longer gets the account's pushes
        server.route("DELETE", StubServer.API + "/user/{id}/signin-info", call -> {
            store.user(call.var("id")).remove("deviceToken");
            return "success";
        });

        // my one-to-one consultations, newest first, each with the other side's name
        server.route("GET", StubServer.API + "/bill/billList/{id}", call -> {
            final String uId = call.var("id");
            List<JsonObject> bills = store.where("bills", b -> b.get("userUid").getAsString().equals(uId)
                    || b.get("expertUid").getAsString().equals(uId));
            bills.sort((a, b) -> Double.compare(number(b, "created"), number(a, "created")));
            JsonArray list = new JsonArray();
            for (JsonObject row : call.page(bills)) {
                JsonObject bill = row.deepCopy();
                boolean mine = row.get("userUid").getAsString().equals(uId);
                JsonObject other = store.user(row.get(mine ? "expertUid" : "userUid").getAsString());
                bill.add("nickName", other.get(mine && other.has("realName") ? "realName" : "nickName"));
                list.add(bill);
            }
            return list;
        });
        server.route("DELETE", StubServer.API + "/favorite/{id}/{lawyerId}", call -> {
            store.remove("favorites", f -> f.get("uId").getAsString().equals(call.var("id"))
                    && f.get("lawyerId").getAsString().equals(call.var("lawyerId")));
            return null;
        });
    }

    /** Puts a record (fen) on a user's account, e.g. an income or a top-up. */
    public static void addRecord(Store store, long uId, String name, long money, long frozen, int moneyType) {
        JsonObject record = new JsonObject();
        record.addProperty("uId", uId);
        record.addProperty("recordName", name);
        record.addProperty("money", money);
        record.addProperty("frozen", frozen);
        record.addProperty("moneyType", moneyType);
        record.addProperty("created", System.currentTimeMillis());
        store.insert("accountRecords", "arId", record);
    }

    /** The balance in yuan, with its text for the header. */
    public static void setBalance(JsonObject user, double yuan) {
        user.addProperty("balance", yuan);
        user.addProperty("balanceNew", String.format(Locale.US, "%.2f", yuan));
    }

    private static JsonObject onlineSets(Store store, final long uId) {
        JsonArray sets = new JsonArray();
        List<JsonObject> rows = store.where("onlineSets", s -> s.get("uId").getAsLong() == uId);
        rows.sort((a, b) -> Long.compare(a.get("startTime").getAsLong(), b.get("startTime").getAsLong()));
        for (JsonObject row : rows) {
            sets.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("onlineSetList", sets);
        return data;
    }

    private static JsonObject fxAccount(Store store, long uId) {
        JsonObject account = store.find("fxAccounts", "uId", uId);
        if (account == null) {
            account = new JsonObject();
            account.addProperty("uId", uId);
            store.insert("fxAccounts", null, account);
        }
        return account;
    }

    private static void insertOrder(Store store, String table, JsonObject user, Call call, long amount) {
        JsonObject order = new JsonObject();
        order.addProperty("uId", uId(user));
        order.addProperty("amount", amount);
        order.addProperty("accountName", call.require("accountName", "请填写收款人"));
        order.addProperty("accountNo", call.require("accountNo", "请填写收款账号"));
        order.addProperty("status", 0);
        store.insert(table, "orderId", order);
    }

    /** The amount param (yuan) in fen, refused unless above 0. */
    private static long fen(Call call) {
        double amount;
        try {
            amount = Double.parseDouble(call.require("amount", "请输入提现金额"));
        } catch (NumberFormatException e) {
            throw new ApiError("请输入提现金额");
        }
        if (amount <= 0) {
            throw new ApiError("请输入提现金额");
        }
        return Math.round(amount * 100);
    }

    private static JsonObject relationPage(List<JsonObject> users, Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject user : call.page(users)) {
            list.add(SessionRoutes.publicUser(user));
        }
        JsonObject data = new JsonObject();
        data.addProperty("pageTime", pageTime(call));
        data.add("userList", list);
        return data;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        rows.sort((a, b) -> Double.compare(number(b, "createTime"), number(a, "createTime")));
        return rows;
    }

    private static long pageTime(Call call) {
        long pageTime = call.paramLong("pageTime", 0);
        return pageTime > 0 ? pageTime : System.currentTimeMillis();
    }

    private static JsonObject pageInfo(Call call, long pageTime, int total) {
        JsonObject data = new JsonObject();
        data.addProperty("pageNum", call.paramLong("pageNum", 1));
        data.addProperty("pageTime", pageTime);
        data.addProperty("totalCount", total);
        return data;
    }

    /** The rows of page pageNum (from 1) of pageSize rows (10 when not sent). */

    private static long uId(JsonObject row) {
        return row.get("uId").getAsLong();
    }

    private static double number(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() || value.getAsString().isEmpty() ? 0 : value.getAsDouble();
    }
}
