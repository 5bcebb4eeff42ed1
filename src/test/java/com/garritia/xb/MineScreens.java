package com.garritia.xb;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garritia.xb.bean.User;
import com.garritia.xb.server.MineRoutes;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for my page and the screens it opens: accounts made in the server replacement's
 * store, the screen an activity started, the texts a list shows.
 */
public final class MineScreens {

    private MineScreens() {
    }

    /** A signed-in client (or a verified lawyer) with the given balance in yuan. */
    public static User account(String phone, boolean lawyer, double balance) {
        Backend.signIn(phone, "secret1");
        JsonObject row = Backend.server().store.find("users", "phoneNumber", phone);
        row.addProperty("checked", lawyer);
        row.addProperty("verifiedStatus", lawyer ? 2 : 0);
        row.addProperty("lawyerTags", "");
        row.addProperty("realName", "测试" + phone.substring(7));
        MineRoutes.setBalance(row, balance);
        return Backend.signIn(phone, "secret1");
    }

    public static JsonObject row(User user) {
        return Backend.server().store.find("users", "uId", user.getuId());
    }

    /** The next activity of the given class that the activity started (others are skipped). */
    public static Intent started(Activity activity, Class<?> screen) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        throw new AssertionError("no " + screen.getSimpleName() + " started");
    }

    /** The texts of every TextView in the list's rows, after laying the list out tall. */
    public static List<String> texts(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<String> texts = new ArrayList<>();
        collect(list, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
