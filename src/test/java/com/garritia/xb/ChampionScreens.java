package com.garritia.xb;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garritia.xb.server.SessionRoutes;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test support for the lawyer lists, search and guides: data in the server and rows on screen. */
public final class ChampionScreens {

    private ChampionScreens() {
    }

    /** A classify tag in the server's data. */
    public static void tag(long tagId, String name, long parentId) {
        JsonObject tag = new JsonObject();
        tag.addProperty("tagId", tagId);
        tag.addProperty("tagName", name);
        tag.addProperty("parentId", parentId);
        tag.addProperty("level", parentId == 0 ? 1 : 2);
        Backend.server().store.insert("classifyTags", null, tag);
    }

    /** A verified expert in the server's data. */
    public static JsonObject lawyer(String phone, String name, int gender, int verifiedType, String classifyIds, String paperType) {
        JsonObject user = SessionRoutes.newUser(Backend.server().store, phone, "secret1");
        user.addProperty("realName", name);
        user.addProperty("nickName", name);
        user.addProperty("gender", gender);
        user.addProperty("verifiedType", verifiedType);
        user.addProperty("verifiedStatus", 1);
        user.addProperty("checked", true);
        user.addProperty("professionId", 2);
        user.addProperty("classifyIds", classifyIds);
        user.addProperty("tags", "");
        user.addProperty("lawyerTags", "");
        user.addProperty("paperType", paperType);
        return user;
    }

    /** In the server's data, the expert guides the user. */
    public static void guides(long expertId, long uId) {
        JsonObject link = new JsonObject();
        link.addProperty("expertId", expertId);
        link.addProperty("uId", uId);
        Backend.server().store.insert("guidanceGroups", null, link);
    }

    /** A question of the first classify 民事纠纷 in the server's data. */
    public static JsonObject issue(String content, long created) {
        JsonObject issue = new JsonObject();
        issue.addProperty("content", content);
        issue.addProperty("senderId", 11);
        issue.addProperty("firstClassifyId", 1);
        issue.addProperty("firstClassify", "民事纠纷");
        issue.addProperty("secondClassify", "婚姻家庭");
        issue.addProperty("created", created);
        return Backend.server().store.insert("issues", "issueId", issue);
    }

    /** Lays the list out and reads the text of the view with textId in each shown row. */
    public static List<String> texts(RecyclerView list, int textId) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View text = list.getChildAt(i).findViewById(textId);
            if (text instanceof TextView) {
                texts.add(((TextView) text).getText().toString());
            }
        }
        return texts;
    }

    /** The shown row whose view textId reads text. */
    public static View row(RecyclerView list, int textId, String text) {
        texts(list, textId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(textId);
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }
}
