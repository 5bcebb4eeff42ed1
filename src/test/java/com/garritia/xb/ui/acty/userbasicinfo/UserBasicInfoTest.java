/*
 * Tests the profile editor UserBasicInfoActy row by row against the server returned by
 * Backend.server(). Each test signs a user in, builds the screen with open(), and clicks a row
 * found through row(activity, position). It then answers a dialog through option() and layout(),
 * or catches the activity started for result and either builds it with edit() or hands a made-up
 * result back through receiveResult. Assertions compare the row's shown text, UserManager's cached
 * user and the user's row in the server store. edit() leaves the started intent in lastIntent, and
 * the caller passes it to receiveResult before any later edit() overwrites it.
 */
package com.garritia.xb.ui.acty.userbasicinfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritia.xb.Backend;
import com.garritia.xb.R;
import com.garritia.xb.bean.User;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.ui.acty.CheckLocationChooseActy;
import com.garritia.xb.ui.acty.ModifyNickOrOther;
import com.garritia.xb.ui.acty.PersonalProfileActivity;
import com.garritia.xb.ui.acty.userinfo.Homepage;
import com.garritia.xb.ui.acty.userinfo.UserPersonalActy;
import com.garritia.xb.ui.acty.webview.CheckWebView;
import com.google.gson.JsonObject;
import com.soundcloud.android.crop.Crop;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing my profile (UserBasicInfoActy and the screens and pickers it opens). */
@RunWith(RobolectricTestRunner.class)
public class UserBasicInfoTest {

    @BeforeClass
    public static void server() {
        Backend.server();
    }

    @Test
    public void editsTheNickname() {
        User me = Backend.signIn("13800000040", "secret1");
        UserBasicInfoActy basic = open();
        // The expected default nickname is 用户 followed by the phone's last four digits:
        // 13800000040 gives 用户0040.
        assertEquals("用户0040", content(basic, 1));

        ModifyNickOrOther modify = edit(basic, 1, 8089, ModifyNickOrOther.class);
        EditText text = (EditText) modify.findViewById(R.id.modify_edit);
        assertEquals("用户0040", text.getText().toString());
        text.setText("小明");
        Backend.click(modify.findViewById(R.id.tb_right_text));
        // Robolectric does not route results between activities, so the editor's result code and
        // intent are handed to the profile screen with the intent that started the editor.
        shadowOf(basic).receiveResult(lastIntent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());

        Backend.waitFor(() -> "小明".equals(content(basic, 1)));
        assertEquals("小明", UserManager.getInstance().getUser().getNickName());
        // The new nickname must reach all three places: the shown row, UserManager's cached user
        // and the server's row.
        assertEquals("小明", row(me).get("nickName").getAsString());

        // the homepage then shows the new nickname
        UserPersonalActy home = Homepage.open(UserPersonalActy.class, UserManager.getInstance().getUser(), true);
        Backend.waitFor(() -> Homepage.count(home) >= 1);
        assertEquals("小明", Homepage.text(Homepage.row(home, 0), R.id.user_info_champion_name));
    }

    @Test
    public void keepsTheNicknameWhenTheNewOneIsEmpty() {
        User me = Backend.signIn("13800000041", "secret1");
        UserBasicInfoActy basic = open();
        ModifyNickOrOther modify = edit(basic, 1, 8089, ModifyNickOrOther.class);
        ((EditText) modify.findViewById(R.id.modify_edit)).setText("  ");
        Backend.click(modify.findViewById(R.id.tb_right_text));
        shadowOf(basic).receiveResult(lastIntent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());

        // nothing goes to the server (which would refuse it with a toast)
        final long until = System.currentTimeMillis() + 500;
        // Polls the clock for half a second, giving any request the screen might send time to come
        // back before the test checks that no toast appeared.
        Backend.waitFor(() -> System.currentTimeMillis() > until);
        assertNull(ShadowToast.getLatestToast());
        assertEquals("用户0041", content(basic, 1));
        assertEquals("用户0041", row(me).get("nickName").getAsString());
    }

    @Test
    public void setsGenderAndAgeLevel() {
        User me = Backend.signIn("13800000042", "secret1");
        UserBasicInfoActy basic = open();
        Backend.click(row(basic, 2));
        // The second option of the gender dialog shows as 女 and is stored as gender 2.
        option(1);
        Backend.waitFor(() -> "女".equals(content(basic, 2)));
        assertEquals(2, row(me).get("gender").getAsInt());

        Backend.click(row(basic, 3));
        RecyclerView levels = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.birthday_recyclerview);
        // The age dialog's list must be laid out before it has child views to click.
        layout(levels);
        // The fifth entry is the one expected to store and show 1990.
        Backend.click(levels.getChildAt(4).findViewById(R.id.ll_sale));
        Backend.waitFor(() -> "1990".equals(content(basic, 3)));
        assertEquals("1990", row(me).get("birthday").getAsString());

        // the homepage shows the age and the sex
        UserPersonalActy home = Homepage.open(UserPersonalActy.class, UserManager.getInstance().getUser(), true);
        Backend.waitFor(() -> Homepage.count(home) >= 1);
        View head = Homepage.row(home, 0);
        // Expected age is computed from the current year minus 1990, so the assertion does not
        // depend on when the test runs.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1990), Homepage.text(head, R.id.age_champion));
        assertEquals(R.drawable.user_info_woman_img,
                shadowOf(((ImageView) head.findViewById(R.id.age_champion_sex_img)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void uploadsAPickedAndCroppedAvatar() throws Exception {
        User me = Backend.signIn("13800000043", "secret1");
        UserBasicInfoActy basic = open();
        Backend.click(row(basic, 0));
        // The first option of the avatar dialog starts Crop's picker, checked by its request code.
        option(0);
        ShadowActivity.IntentForResult pick = shadowOf(basic).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_PICK, pick.requestCode);
        // The picked image is a real 40×40 PNG in a temp file, so the crop step gets a readable
        // Uri.
        shadowOf(basic).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(File.createTempFile("pick", ".png")))));

        ShadowActivity.IntentForResult crop = shadowOf(basic).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        Uri output = crop.intent.getParcelableExtra("output");
        // No crop activity runs, so the test writes an image at the crop's output Uri itself
        // before returning it.
        png(new File(output.getPath()));
        shadowOf(basic).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("output", output));

        Backend.waitFor(() -> UserManager.getInstance().getUser().getAvatar() != null);
        // The uploaded avatar must be a URL under the server's /v1/file/ path, and UserManager
        // must hold that same URL.
        assertTrue(row(me).get("avatar").getAsString().startsWith(Backend.server().origin() + "/v1/file/"));
        assertEquals(row(me).get("avatar").getAsString(), UserManager.getInstance().getUser().getAvatar());
    }

    @Test
    public void setsTheLocationOfAVerifiedUser() {
        User me = lawyer();
        UserBasicInfoActy basic = open();
        assertEquals("所在地区", name(basic, 6));
        Backend.click(row(basic, 6));
        ShadowActivity.IntentForResult choose = shadowOf(basic).getNextStartedActivityForResult();
        assertEquals(CheckLocationChooseActy.class.getName(), choose.intent.getComponent().getClassName());
        assertEquals(8085, choose.requestCode);
        // The chooser's result carries city and province separately; the row and the store must
        // show them joined, province first, as 广东省广州市.
        shadowOf(basic).receiveResult(choose.intent, Activity.RESULT_OK,
                new Intent().putExtra("city", "广州市").putExtra("provinceAddress", "广东省"));

        Backend.waitFor(() -> "广东省广州市".equals(content(basic, 6)));
        assertEquals("广东省广州市", row(me).getAsJsonObject("realNameAuth").get("locationProvince").getAsString());
    }

    @Test
    public void editsTheLongProfileText() {
        User me = lawyer();
        UserBasicInfoActy basic = open();
        PersonalProfileActivity profile = edit(basic, 7, 8084, PersonalProfileActivity.class);
        ((EditText) profile.findViewById(R.id.personal_profile_edit)).setText("十年婚姻家事律师");
        // The profile editor saves through the same tb_right_text button as the nickname editor.
        Backend.click(profile.findViewById(R.id.tb_right_text));
        shadowOf(basic).receiveResult(lastIntent, shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());

        Backend.waitFor(() -> "十年婚姻家事律师".equals(content(basic, 7)));
        assertEquals("十年婚姻家事律师", row(me).get("resume").getAsString());
    }

    @Test
    public void opensTagsAndChoicesOnTheWebAndReloadsAfter() {
        User me = lawyer();
        UserBasicInfoActy basic = open();
        Backend.click(row(basic, 8));
        ShadowActivity.IntentForResult tags = shadowOf(basic).getNextStartedActivityForResult();
        assertEquals(CheckWebView.class.getName(), tags.intent.getComponent().getClassName());
        assertEquals(8086, tags.requestCode);
        // Both web rows open CheckWebView with the page URL in string_data; the tag page and the
        // choice page differ by route, and the choice URL also names the column it edits,
        // workYears.
        assertTrue(tags.intent.getStringExtra("string_data").contains("/app/certif/#/changetag?tagId="));
        Backend.click(row(basic, 9));
        ShadowActivity.IntentForResult choice = shadowOf(basic).getNextStartedActivityForResult();
        assertTrue(choice.intent.getStringExtra("string_data").contains("/app/certif/#/changesel?tagId="));
        assertTrue(choice.intent.getStringExtra("string_data").contains("columnName=workYears"));

        // the page changed a choice on the server; closing it reloads the list
        row(me).getAsJsonArray("personalDataList").get(3).getAsJsonObject().addProperty("content", "12年");
        // RESULT_OK with no data is enough to make the screen reload its rows.
        shadowOf(basic).receiveResult(choice.intent, Activity.RESULT_OK, null);
        Backend.waitFor(() -> "12年".equals(content(basic, 9)));
    }

    @Test
    public void appliesForVerification() {
        // a new user picks a profession first, then the certification page opens
        Backend.signIn("13800000048", "secret1");
        UserBasicInfoActy fresh = open();
        Backend.click(fresh.findViewById(R.id.go_check));
        // The profession dialog is waited for rather than read at once, and it counts only when
        // its list view is present.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_recyclerview) != null);
        RecyclerView professions = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_recyclerview);
        layout(professions);
        // Picking the first profession goes straight on to the certification page, started with
        // request code 8090.
        Backend.click(professions.getChildAt(0));
        ShadowActivity.IntentForResult page = shadowOf(fresh).getNextStartedActivityForResult();
        assertEquals(8090, page.requestCode);
        assertTrue(page.intent.getStringExtra("string_data").contains("certification_android.html?tagId="));

        // a verified user opens the page of the own profession from the row
        lawyer();
        UserBasicInfoActy basic = open();
        assertEquals("专家认证", name(basic, 4));
        Backend.click(row(basic, 4));
        ShadowActivity.IntentForResult check = shadowOf(basic).getNextStartedActivityForResult();
        assertEquals(CheckWebView.class.getName(), check.intent.getComponent().getClassName());
        assertEquals(8090, check.requestCode);
        // For a verified user the certification row opens the page directly; its URL is expected
        // to carry tagId=2 for this account.
        assertTrue(check.intent.getStringExtra("string_data").contains("certification_android.html?tagId=2"));
    }

    /**
     * Written by edit() and read by the calling test; tests in this class share it, so each test
     * uses it right after its own edit() call.
     */
    private static Intent lastIntent;

    private static UserBasicInfoActy open() {
        return Robolectric.buildActivity(UserBasicInfoActy.class).setup().get();
    }

    /** Clicks row position, checks the screen it opens for result and builds that screen. */
    private static <T extends Activity> T edit(Activity basic, int position, int requestCode, Class<T> screen) {
        // Both the request code and the target class are asserted before building, so a click on
        // the wrong row fails here and not in a later step.
        Backend.click(row(basic, position));
        ShadowActivity.IntentForResult next = shadowOf(basic).getNextStartedActivityForResult();
        assertEquals(requestCode, next.requestCode);
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        lastIntent = next.intent;
        return Robolectric.buildActivity(screen, next.intent).setup().get();
    }

    /** A lawyer of the server's data (with the personal data rows it keeps for lawyers), signed in. */
    private static User lawyer() {
        // Signs in again on every call, so each test that uses it works on the same stored lawyer
        // row.
        return Backend.signIn("13900000011", "123456");
    }

    /**
     * Reads the user's row from the server store, which is what the assertions compare against the
     * screen.
     */
    private static JsonObject row(User user) {
        return Backend.server().store.find("users", "uId", user.getuId());
    }

    private static void option(int position) {
        // Options are the children of bf_dialog_options in display order, so position 0 is the
        // first option.
        ViewGroup options = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.bf_dialog_options);
        Backend.click(options.getChildAt(position));
    }

    private static void layout(RecyclerView list) {
        // An exact 720×2400 measure followed by layout makes RecyclerView create its child views;
        // without a layout pass getChildAt and findViewByPosition have nothing to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2400);
    }

    private static View row(Activity activity, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.user_basic_info_recyclerview);
        layout(list);
        // Lays the list out on every call, so rows reflect the latest data; a position outside the
        // laid-out area gives null.
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String name(Activity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.user_basic_item_name)).getText().toString();
    }

    private static String content(Activity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.user_basic_item_content)).getText().toString();
    }

    private static File png(File file) throws Exception {
        // Creates the parent directories first because the crop output path's directory may not
        // exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Compresses a blank 40×40 ARGB_8888 bitmap, enough for a valid PNG file.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
