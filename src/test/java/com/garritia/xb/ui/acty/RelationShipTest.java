/*
 * Robolectric tests of the four relation lists reached from the mine screen. Each test makes its
 * own account with its own phone number and seeds follow or favorite rows straight into the test
 * server's store. It then goes through openFrom, which opens the mine screen, clicks one entry and
 * builds the screen that click started. Last, list waits until that screen's RecyclerView has
 * rows, and the test checks their texts.
 */
package com.garritia.xb.ui.acty;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garritia.xb.Backend;
import com.garritia.xb.MineScreens;
import com.garritia.xb.R;
import com.garritia.xb.bean.User;
import com.garritia.xb.ui.acty.userinfo.UserPersonalActy;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My follows, my fans, my users and my exclusive lawyers, from my page. */
@RunWith(RobolectricTestRunner.class)
public class RelationShipTest {

    @BeforeClass
    public static void server() {
        // The helpers below reach this same server's store through Backend.server() again.
        Backend.server();
    }

    @Test
    public void myFollowsListTheLawyerIFollowAndOpenTheirHomepage() {
        User me = MineScreens.account("13500000001", false, 0);
        // Id 11 is not made by this test; the assertions expect its row to read 张律师 and its
        // homepage to open with lawyerId 11.
        follow(me.getuId(), 11);
        // The title count is read from followingNum, set by hand to 1 to match the one follow row,
        // so the title reads 我的关注(1).
        MineScreens.row(me).addProperty("followingNum", 1);

        RelationShipActy follows = openFrom(R.id.mine_four_item, RelationShipActy.class);
        assertEquals("我的关注(1)", ((TextView) follows.findViewById(R.id.tb_tv)).getText().toString());
        RecyclerView list = list(follows);
        assertTrue(MineScreens.texts(list).contains("张律师"));
        Backend.click(list.getChildAt(0).findViewById(R.id.ll_content));
        assertEquals(11, MineScreens.started(follows, UserPersonalActy.class).getLongExtra("lawyerId", 0));
    }

    @Test
    public void myFansShowVerifiedUsersFirstThenOrdinaryOnes() {
        User lawyer = MineScreens.account("13500000002", true, 0);
        User fan = MineScreens.account("13500000003", false, 0);
        follow(fan.getuId(), lawyer.getuId());
        // Id 12 is the follower that the last test shows as 李律师. The expected list is compared in
        // order, so that follower's row must come before the other two texts.
        follow(12, lawyer.getuId());
        // The fan's account was made after the lawyer's, so the lawyer signs in again before the
        // screens open on the lawyer's fans.
        Backend.signIn("13500000002", "secret1");

        List<String> rows = MineScreens.texts(list(openFrom(R.id.follow_fans_rl, RelationShipActy.class)));
        assertEquals(Arrays.asList("李律师", "普通用户", fan.getNickName()), rows);
    }

    @Test
    public void myUsersAreThoseWhoMadeMeTheirLawyer() {
        User lawyer = MineScreens.account("13500000004", true, 0);
        User client = MineScreens.account("13500000005", false, 0);
        favorite(client.getuId(), lawyer.getuId());
        Backend.signIn("13500000004", "secret1");

        // The same mine_three_item entry opens RelationShipActy for this lawyer but MyLawyerActy
        // for the plain user in the next test.
        assertTrue(MineScreens.texts(list(openFrom(R.id.mine_three_item, RelationShipActy.class))).contains(client.getNickName()));
    }

    @Test
    public void myExclusiveLawyersAreMyFavourites() {
        User me = MineScreens.account("13500000006", false, 0);
        favorite(me.getuId(), 12);

        assertTrue(MineScreens.texts(list(openFrom(R.id.mine_three_item, MyLawyerActy.class))).contains("李律师"));
    }

    /**
     * Robolectric only records the intent the click starts, so the target screen is built here
     * from that intent. The settle before the click lets the mine screen's own loading finish
     * first.
     */
    private static <T extends Activity> T openFrom(int entry, Class<T> screen) {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        Backend.settle();
        Backend.click(mine.findViewById(entry));
        return Robolectric.buildActivity(screen, MineScreens.started(mine, screen)).setup().get();
    }

    private static RecyclerView list(Activity screen) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        // A list that gets its adapter but has no items yet is not returned.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    private static void follow(long userId, long followedId) {
        JsonObject follow = new JsonObject();
        follow.addProperty("userId", userId);
        follow.addProperty("followedId", followedId);
        follow.addProperty("createTime", System.nanoTime());
        Backend.server().store.insert("follows", null, follow);
    }

    private static void favorite(long uId, long lawyerId) {
        JsonObject favorite = new JsonObject();
        favorite.addProperty("uId", uId);
        favorite.addProperty("lawyerId", lawyerId);
        favorite.addProperty("createTime", System.currentTimeMillis());
        Backend.server().store.insert("favorites", null, favorite);
    }
}
