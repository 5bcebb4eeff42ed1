package com.garritia.xb.server;

import com.google.gson.JsonObject;

/**
 * Plain stand-in for Weibo's open API (a sign-in service, not rebuilt), for SinaUserApi: users/show
 * answers the Weibo profile that a test put in the store's table "weibo_users"
 * ({"id", "name", "gender", "profile_image_url", "access_token"}) when the token is that user's.
 * Weibo answers with the profile itself, not the app's envelope.
 */
public class WeiboRoutes {

    public static void register(final StubServer server) {
        server.route("GET", "/2/users/show.json", call -> {
            JsonObject user = server.store.find("weibo_users", "id", call.param("uid"));
            if (user == null || !user.get("access_token").getAsString().equals(call.param("access_token"))) {
                JsonObject error = new JsonObject();
                error.addProperty("error_code", 21332);
                error.addProperty("error", "invalid_access_token");
                return new StubServer.Raw(400, error);
            }
            JsonObject profile = user.deepCopy();
            profile.remove("access_token");
            return new StubServer.Raw(200, profile);
        });
    }
}
