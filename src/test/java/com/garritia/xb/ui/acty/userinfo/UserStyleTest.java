/*
 * Drives the photo-post screen of a homepage under Robolectric against the in-process Backend.
 * post seeds rows straight into the server store, and open starts the screen for an owner id.
 * contents and row then read back what the list has drawn. Each test signs in first, so whether
 * the delete button shows depends on whether the signed-in user owns the page. The publish case
 * walks the add screen through request codes 307 and 308, then feeds result code 102 back to the
 * list screen and expects the new post to appear there.
 */
package com.garritia.xb.ui.acty.userinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garritia.xb.Backend;
import com.garritia.xb.R;
import com.garritia.xb.bean.User;
import com.garritia.xb.utils.AppHelper;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Photo posts on a homepage: browse them, delete my own, publish one with a picture. */
@RunWith(RobolectricTestRunner.class)
public class UserStyleTest {

    @BeforeClass
    public static void server() {
        // This runs once before the tests so the shared server and its store exist. The store is
        // shared, so each test signs in with its own phone numbers and its posts stay apart from
        // the others'.
        Backend.server();
    }

    @Test
    public void showsSomeonesPostsNewestFirst() {
        // The viewer signs in, then the owner signs in only to get an id for the seeded posts. The
        // viewer then signs in again, so the page is seen by someone who does not own it.
        Backend.signIn("13800000031", "secret1");
        long owner = Backend.signIn("13800000032", "secret1").getuId();
        // The posts get createTime 1000 and 2000. 第二条 is expected at the top, which matches newest
        // first by createTime.
        post(owner, "第一条", 1000L);
        post(owner, "第二条", 2000L);
        Backend.signIn("13800000031", "secret1");

        UserStyleActivity styles = open(owner);
        // The list fills in after the screen opens, so both rows must be drawn before their text
        // is read.
        Backend.waitFor(() -> contents(styles).size() == 2);
        List<String> shown = contents(styles);
        assertEquals("第二条", shown.get(0));
        assertEquals("第一条", shown.get(1));
        // The signed-in viewer is not the owner, so the row's delete button must be hidden.
        assertEquals(View.GONE, row(styles, 0).findViewById(R.id.user_info_item_style_delete).getVisibility());
    }

    @Test
    public void deletesMyPostAfterConfirming() {
        User me = Backend.signIn("13800000033", "secret1");
        post(me.getuId(), "要删除的", 1000L);
        post(me.getuId(), "留下的", 2000L);
        UserStyleActivity styles = open(me.getuId());
        Backend.waitFor(() -> contents(styles).size() == 2);

        // Rows are newest first, so row 1 is 要删除的 (createTime 1000). Deleting it should leave only
        // 留下的.
        Backend.click(row(styles, 1).findViewById(R.id.user_info_item_style_delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        Backend.click(confirm.findViewById(R.id.ok));
        Backend.waitFor(() -> contents(styles).size() == 1);
        assertEquals("留下的", contents(styles).get(0));
        // The store is checked as well as the screen: exactly one personalShows row may remain for
        // this uId.
        assertEquals(1, Backend.server().store.where("personalShows", s -> s.get("uId").getAsLong() == me.getuId()).size());
    }

    /** The confirm dialog calls back once: confirm alone, cancel alone, and cancel when dismissed by back. */
    @Test
    public void theConfirmDialogCallsBackOnce() {
        UserStyleActivity styles = open(Backend.signIn("13800000035", "secret1").getuId());
        List<String> calls = new ArrayList<>();
        AppHelper.DialogCallback callback = new AppHelper.DialogCallback() {
            @Override
            public void onConfirm() {
                calls.add("confirm");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        };
        // Each call shows a fresh dialog, and getLatestDialog picks the one just shown. The list
        // must hold one entry per dialog, in the order the dialogs were answered.
        AppHelper.showPublicDialog(styles, "确定?", callback, 0, "", "");
        Backend.click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        AppHelper.showPublicDialog(styles, "确定?", callback, 0, "", "");
        Backend.click(ShadowDialog.getLatestDialog().findViewById(R.id.cancel));
        AppHelper.showPublicDialog(styles, "确定?", callback, 0, "", "");
        // Dialog.cancel is the path the back key takes, not a button. Its listener is delivered
        // through a message, so the looper is settled before the list is checked.
        ShadowDialog.getLatestDialog().cancel();
        Backend.settle();
        assertEquals(Arrays.asList("confirm", "cancel", "cancel"), calls);
    }

    @Test
    public void publishesAPostWithAPickedPicture() throws Exception {
        User me = Backend.signIn("13800000034", "secret1");
        UserStyleActivity styles = open(me.getuId());
        // Waits for the list's adapter, so the screen has finished setting up before its toolbar
        // button is used.
        Backend.waitFor(() -> list(styles).getAdapter() != null);
        Backend.click(styles.findViewById(R.id.tb_right));
        ShadowActivity.IntentForResult addIntent = shadowOf(styles).getNextStartedActivityForResult();
        // The list screen starts the add screen for result with 307. The same intent is handed
        // back later with result 102.
        assertEquals(307, addIntent.requestCode);
        AddStyleActivity add = Robolectric.buildActivity(AddStyleActivity.class, addIntent.intent).setup().get();

        ((EditText) add.findViewById(R.id.add_style_content)).setText("今天的分享");
        RecyclerView pictures = (RecyclerView) add.findViewById(R.id.add_style_pictures);
        // The picture grid starts with one cell. Clicking it opens an options dialog, and the
        // first option starts a GET_CONTENT picker with request code 308.
        Backend.click(pictures.getChildAt(0));
        ViewGroup options = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.bf_dialog_options);
        Backend.click(options.getChildAt(0));
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(308, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // A real PNG file is returned as the picker's result, so the screen has an image it can
        // read. Afterwards the grid holds two cells.
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        assertEquals(2, pictures.getAdapter().getItemCount());

        Backend.click(add.findViewById(R.id.tb_right_text));
        Backend.waitFor(add::isFinishing);
        // The add screen finishes with result code 102 once the post is saved.
        assertEquals(102, shadowOf(add).getResultCode());
        JsonObject saved = Backend.server().store.find("personalShows", "uId", me.getuId());
        assertEquals("今天的分享", saved.get("content").getAsString());
        // The stored picture value must be f, digits, .jpg, a question mark, digits, an ampersand
        // and digits.
        assertTrue(saved.get("picture").getAsString().matches("f\\d+\\.jpg\\?\\d+&\\d+"));

        shadowOf(styles).receiveResult(addIntent.intent, 102, null);
        // Advances the main looper by a second, so work the list screen delays after the result
        // can run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Backend.waitFor(() -> contents(styles).size() == 1);
        assertEquals("今天的分享", contents(styles).get(0));
    }

    /**
     * The owner id travels in the lawyerId extra. setup takes the activity to the resumed, visible
     * state.
     */
    private static UserStyleActivity open(long lawyerId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserStyleActivity.class);
        intent.putExtra("lawyerId", lawyerId);
        return Robolectric.buildActivity(UserStyleActivity.class, intent).setup().get();
    }

    private static void post(long uId, String content, long time) {
        JsonObject show = new JsonObject();
        show.addProperty("uId", uId);
        show.addProperty("content", content);
        show.addProperty("picture", "");
        show.addProperty("createTime", time);
        Backend.server().store.insert("personalShows", "showId", show);
    }

    private static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    /**
     * Measures and lays the list out at 720x2000 so the layout manager has attached views.
     * findViewByPosition gives null for a position that is not laid out.
     */
    private static View row(Activity activity, int position) {
        RecyclerView list = list(activity);
        list.measure(0, 0);
        list.layout(0, 0, 720, 2000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Idles the main looper for 500 ms first, so posted work runs before the list is laid out and
     * read. Children without a personal_show_content view are skipped, so only post rows are
     * counted.
     */
    private static List<String> contents(Activity activity) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        RecyclerView list = list(activity);
        list.measure(0, 0);
        list.layout(0, 0, 720, 2000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = (TextView) list.getChildAt(i).findViewById(R.id.personal_show_content);
            if (content != null) {
                texts.add(content.getText().toString());
            }
        }
        return texts;
    }

    /**
     * Writes a 40x30 ARGB bitmap as PNG to a temporary file. The test does not delete the file.
     */
    private static File picture() throws Exception {
        File file = File.createTempFile("pick", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
