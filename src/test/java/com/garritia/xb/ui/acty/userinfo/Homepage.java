/*
 * Shared helpers for the homepage tests. lawyer() writes a verified lawyer into the server store
 * and returns that row as a User parsed from SessionRoutes.publicUser. open() builds
 * UserPersonalActy or a subclass with the extras lawyerId, nickname and isSelf, the way its
 * callers start it. list, count, row and text read the screen's RecyclerView. Tests wait on
 * count() before calling row(), since the list fills only after the server answers.
 */
package com.garritia.xb.ui.acty.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garritia.baseframe.utils.ProfessionUtils;
import com.garritia.xb.Backend;
import com.garritia.xb.R;
import com.garritia.xb.bean.User;
import com.garritia.xb.server.SessionRoutes;
import com.garritia.xb.ui.personal.PersonalInfoAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test support for the homepage: lawyers in the store, the screen opened as its callers do, its rows. */
public final class Homepage {

    private Homepage() {
    }

    /** A verified lawyer in the server replacement's store. */
    public static User lawyer(String phone, String realName) {
        // Every lawyer made here has the password secret1; the fields below are written onto the
        // created row, and startingMinute 5 is what the homepage shows as 直联咨询5分钟起.
        JsonObject row = SessionRoutes.newUser(Backend.server().store, phone, "secret1");
        row.addProperty("checked", true);
        row.addProperty("verifiedStatus", 2);
        row.addProperty("verifiedType", 1);
        row.addProperty("professionId", ProfessionUtils.getChampionProfessionId());
        row.addProperty("realName", realName);
        row.addProperty("gender", 1);
        row.addProperty("startingMinute", 5);
        row.addProperty("signature", "婚姻家事");
        row.addProperty("tags", "离婚,继承");
        row.addProperty("lawyerTags", "婚姻家事");
        // Returns the public form of the row, so the User carries only what publicUser puts in.
        return new Gson().fromJson(SessionRoutes.publicUser(row), User.class);
    }

    public static <T extends UserPersonalActy> T open(Class<T> screen, User user, boolean self) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("lawyerId", user.getuId());
        // The nickname extra is given the real name, so the homepage title shows the lawyer's real
        // name.
        intent.putExtra("nickname", user.getRealName());
        intent.putExtra("isSelf", self);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static RecyclerView list(Activity home) {
        return (RecyclerView) home.findViewById(R.id.recycler_view);
    }

    public static int count(Activity home) {
        // Counts through PersonalInfoAdapter.getDataCount rather than RecyclerView's item count.
        return ((PersonalInfoAdapter) list(home).getAdapter()).getDataCount();
    }

    /**
     * Measures and lays out at 720×1280, scrolls, then lays out again: scrollToPosition only takes
     * effect on the next layout pass, and without that second pass a row below the first screen
     * would not exist and findViewByPosition would return null.
     */
    public static View row(Activity home, int position) {
        RecyclerView list = list(home);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.getLayoutManager().findViewByPosition(position);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

}
