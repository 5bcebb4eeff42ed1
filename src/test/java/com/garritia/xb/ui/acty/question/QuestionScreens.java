package com.garritia.xb.ui.acty.question;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garritia.xb.Backend;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for the question screens: the screens an activity started, the dialog on top, the
 * texts a list shows, questions put straight into the server replacement's store.
 */
final class QuestionScreens {

    private QuestionScreens() {
    }

    /** The next activity of the given class that the activity started (others are skipped). */
    static Intent started(Activity activity, Class<?> screen) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        throw new AssertionError("no " + screen.getSimpleName() + " started");
    }

    /** Waits for the dialog on top to be showing and returns it. */
    static Dialog dialog() {
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Taps row position of a dialog's list once the list has that many rows. */
    static void pick(Dialog dialog, int listId, int position) {
        ListView list = (ListView) dialog.findViewById(listId);
        Backend.waitFor(() -> list.getAdapter().getCount() > position);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The texts of every TextView in the list's bound rows (the list is laid out first). */
    static List<String> texts(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The row view at position of a laid-out list. */
    static View row(RecyclerView list, int position) {
        texts(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** A question in the store as a publish leaves it, sent by senderId in classify 11 / 112. */
    static JsonObject question(long senderId, String content, long created) {
        JsonObject issue = new JsonObject();
        issue.addProperty("content", content);
        issue.addProperty("senderId", senderId);
        issue.addProperty("firstClassifyId", 1);
        issue.addProperty("firstClassify", "民事纠纷");
        issue.addProperty("secondClassifyId", 11);
        issue.addProperty("secondClassify", "婚姻家庭");
        issue.addProperty("thirdClassifyId", 112);
        issue.addProperty("thirdClassify", "抚养权");
        issue.addProperty("created", created);
        issue.addProperty("viewNum", 0);
        return Backend.server().store.insert("issues", "issueId", issue);
    }
}
