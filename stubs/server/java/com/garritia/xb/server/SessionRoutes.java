package com.garritia.xb.server;

import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Part of the test-only replacement of the app's backend: accounts and sessions. Verify codes,
 * sign-up, sign-in by password, by SMS code and by QQ/Weibo/WeChat, binding a phone to a
 * third-party account, resetting and changing the password, changing the phone, the user by id.
 * Users live in the store's table "users" with the field names of bean.User plus "password";
 * answers leave the password out.
 */
public class SessionRoutes {

    /** Verify-code purposes (the app's "condition"): 0 = sign in, 2 = sign up, none = an existing account. */
    private static final String SIGN_UP = "2";
    private static final String SIGN_IN = "0";

    public static void register(final StubServer server) {
        final Store store = server.store;
        final VerifyCodes codes = server.verifyCodes;

        StubServer.Handler sendCode = call -> {
            String phone = phone(call);
            String condition = call.param("condition");
            JsonObject user = store.find("users", "phoneNumber", phone);
            if (SIGN_UP.equals(condition) && user != null) {
                throw new ApiError("该手机号已注册");
            }
            if (condition == null && user == null) {
                throw new ApiError("该手机号未注册");
            }
            codes.send(phone);
            return null;
        };
        server.route("GET", StubServer.API + "/public/vericode", sendCode);
        server.route("POST", StubServer.API + "/public/vericode", sendCode);

        server.route("POST", StubServer.API + "/public/vericodeVerify", call -> {
            if (!codes.peek(phone(call), call.param("veriCode"))) {
                throw new ApiError("验证码错误");
            }
            return null;
        });

        server.route("POST", StubServer.API + "/public/signup", call -> {
            String phone = phone(call);
            checkCode(codes, phone, call);
            String password = password(call, "password");
            if (store.find("users", "phoneNumber", phone) != null) {
                throw new ApiError("该手机号已注册");
            }
            JsonObject user = newUser(store, phone, password);
            user.addProperty("isFirstSignin", 1);
            return signedIn(user);
        });

        server.route("POST", StubServer.API + "/public/signin", call -> {
            String phone = phone(call);
            JsonObject user = store.find("users", "phoneNumber", phone);
            if ("1".equals(call.param("needVeriCode"))) {
                checkCode(codes, phone, call);
                if (user == null) {
                    // signing in by code with a new number opens the account
                    user = newUser(store, phone, null);
                    user.addProperty("isFirstSignin", 1);
                    user.addProperty("isBindedRegistedPhone", 0);
                    return signedIn(user);
                }
            } else {
                if (user == null) {
                    throw new ApiError("该手机号未注册");
                }
                if (!user.has("password") || !user.get("password").getAsString().equals(call.param("password"))) {
                    throw new ApiError("密码错误");
                }
            }
            closeOtherSession(server, user, call.param("deviceToken"));
            user.addProperty("isFirstSignin", 0);
            return signedIn(user);
        });

        server.route("POST", StubServer.API + "/public/third-part-signin", call -> {
            String type = call.require("thirdAuthType", "登录方式错误");
            String id = call.require("thirdAuthId", "授权失败");
            JsonObject user = null;
            for (JsonObject row : store.where("users", u -> u.has("thirdAuthId") && u.get("thirdAuthId").getAsString().equals(id)
                    && u.get("thirdAuthType").getAsString().equals(type))) {
                user = row;
            }
            boolean first = user == null;
            if (first) {
                user = newUser(store, null, null);
                user.addProperty("thirdAuthType", Integer.parseInt(type));
                user.addProperty("thirdAuthId", id);
                user.addProperty("nickName", call.param("nickName"));
                user.addProperty("avatar", call.param("avatar"));
                user.addProperty("avatarThubmnail", call.param("avatar"));
                user.addProperty("gender", (int) call.paramLong("gender", 0));
            }
            user.addProperty("thirdAuthToken", call.param("thirdAuthToken"));
            JsonObject answer = signedIn(user);
            answer.addProperty("isFirstSignin", first ? 1 : 0);
            // 1: the account has no phone yet and is to be bound in ThirdBindPhoneActy
            answer.addProperty("isBind", isBlank(user, "phoneNumber") ? 1 : 0);
            return answer;
        });

        // binds a phone to a third-party account; a phone that has an account takes the sign-in over
        server.route("POST", StubServer.API + "/public/phoneNumber", call -> {
            String phone = phone(call);
            checkCode(codes, phone, call);
            JsonObject third = store.find("users", "uId", call.require("uId", "用户不存在"));
            if (third == null) {
                throw new ApiError("用户不存在");
            }
            JsonObject user = store.find("users", "phoneNumber", phone);
            if (user != null && user != third) {
                user.add("thirdAuthType", third.get("thirdAuthType"));
                user.add("thirdAuthId", third.get("thirdAuthId"));
                store.remove("users", u -> u == third);
            } else {
                user = third;
                user.addProperty("phoneNumber", phone);
            }
            user.addProperty("thirdBindPhoneNum", phone);
            return signedIn(user);
        });

        server.route("POST", StubServer.API + "/public/resetpassword", call -> {
            String phone = phone(call);
            JsonObject user = store.find("users", "phoneNumber", phone);
            if (user == null) {
                throw new ApiError("该手机号未注册");
            }
            checkCode(codes, phone, call);
            user.addProperty("password", password(call, "password"));
            return signedIn(user);
        });

        server.route("POST", StubServer.API + "/user/{id}/updatePassWord", call -> {
            JsonObject user = user(store, call);
            if (!isBlank(user, "password") && !user.get("password").getAsString().equals(call.param("oldPassword"))) {
                throw new ApiError("原密码错误");
            }
            user.addProperty("password", password(call, "newPassword"));
            return publicUser(user);
        });

        server.route("POST", StubServer.API + "/user/{id}/updatePhoneNumber", call -> {
            JsonObject user = user(store, call);
            String phone = phone(call);
            JsonObject owner = store.find("users", "phoneNumber", phone);
            if (owner != null) {
                throw new ApiError(owner == user ? "新手机号与原手机号相同" : "该手机号已注册");
            }
            checkCode(codes, phone, call);
            user.addProperty("phoneNumber", phone);
            return publicUser(user);
        });

        server.route("GET", StubServer.API + "/user/{id}", call -> withOrderCounts(store, publicUser(user(store, call))));

        // the service tag of a type-8 account
        server.route("GET", StubServer.API + "/user/{id}/role", call -> {
            JsonObject user = user(store, call);
            return isBlank(user, "serviceType") ? "" : user.get("serviceType").getAsString();
        });
    }

    /** Makes an account (phone and password may be null). */
    public static JsonObject newUser(Store store, String phone, String password) {
        JsonObject user = new JsonObject();
        long id = store.nextId();
        user.addProperty("uId", id);
        if (phone != null) {
            user.addProperty("phoneNumber", phone);
            user.addProperty("nickName", "用户" + phone.substring(phone.length() - 4));
        }
        if (password != null) {
            user.addProperty("password", password);
        }
        user.addProperty("type", 0);
        user.addProperty("verifiedStatus", 0);
        user.addProperty("checked", false);
        return store.insert("users", "uId", user);
    }

    /** The user as answers show it: no password, no device. */
    public static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        copy.remove("deviceToken");
        return copy;
    }

    /**
     * My page's order badges, counted from the user's reservations (CallRoutes) by status and side:
     * as payer, unpaid (-1) and to be graded (5 or 6, hasComment 0); on either side, to be
     * accepted (0) and in progress (1); as expert, to be settled (6 to 8, settlementStatus 0).
     */
    private static JsonObject withOrderCounts(Store store, JsonObject user) {
        String id = Store.text(user, "uId");
        int[] counts = new int[5];
        for (JsonObject order : store.where("billOrders", o -> Store.text(o, "payerId").equals(id) || Store.text(o, "expertId").equals(id))) {
            long status = Store.number(order, "status");
            boolean payer = Store.text(order, "payerId").equals(id);
            counts[0] += payer && status == -1 ? 1 : 0;
            counts[1] += status == 0 ? 1 : 0;
            counts[2] += status == 1 ? 1 : 0;
            counts[3] += payer && (status == 5 || status == 6) && Store.number(order, "hasComment") == 0 ? 1 : 0;
            counts[4] += !payer && status >= 6 && status <= 8 && Store.number(order, "settlementStatus") == 0 ? 1 : 0;
        }
        String[] names = {"unpaidBillOrderNum", "unacceptedBillOrderNum", "inProgressBillOrderNum", "uncommentBillOrderNum", "unsettledBillOrderNum"};
        for (int i = 0; i < names.length; i++) {
            user.addProperty(names[i], counts[i]);
        }
        return user;
    }

    /** A sign-in answer: the user with a fresh live-service signature. */
    private static JsonObject signedIn(JsonObject user) {
        user.addProperty("sigName", "xb_" + user.get("uId").getAsLong());
        user.addProperty("tencentYunSig", UUID.randomUUID().toString());
        return publicUser(user);
    }

    /**
     * Signing in on another device ends the session of the one signed in before (socket message
     * type 2); the socket of the device that signs in is not told.
     */
    private static void closeOtherSession(StubServer server, JsonObject user, String deviceToken) {
        String device = String.valueOf(deviceToken);
        long uid = user.get("uId").getAsLong();
        if (user.has("deviceToken") && !user.get("deviceToken").getAsString().equals(device) && !device.equals(server.socket().device(uid))) {
            server.socket().send(uid, 2, "当前您的账号在另一设备上登录");
        }
        user.addProperty("deviceToken", device);
    }

    private static JsonObject user(Store store, Call call) {
        JsonObject user = store.find("users", "uId", call.var("id"));
        if (user == null) {
            throw new ApiError("用户不存在");
        }
        return user;
    }

    private static String phone(Call call) {
        String phone = call.require("phoneNum", "请输入手机号");
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError("手机号格式错误");
        }
        return phone;
    }

    private static String password(Call call, String name) {
        String password = call.require(name, "请输入密码");
        if (password.length() < 6 || password.length() > 30) {
            throw new ApiError("密码长度为6-30位");
        }
        return password;
    }

    private static void checkCode(VerifyCodes codes, String phone, Call call) {
        if (!codes.check(phone, call.param("veriCode"))) {
            throw new ApiError("验证码错误");
        }
    }

    private static boolean isBlank(JsonObject row, String field) {
        return !row.has(field) || row.get(field).isJsonNull() || row.get(field).getAsString().isEmpty();
    }
}
