/*
 * Robolectric tests for guide relations between lawyers and users. guides() records which lawyer
 * guides which user. GuideListActy, opened with the "from" extra, then lists my guides, refuses a
 * signed-out user, and turns a row's button into a chat. The last test checks the lawyer's side:
 * the guide strip in MineActivity and the GuideChampionListActy it opens.
 */
package com.garritia.xb.ui.acty.guide;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.garritia.xb.Backend;
import com.garritia.xb.MineScreens;
import com.garritia.xb.R;
import com.garritia.xb.bean.User;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.ui.acty.MineActivity;
import com.garritia.xb.ui.acty.message.MessageChatServiceActivity;
import com.garritia.xb.ui.acty.userinfo.UserPersonalActy;
import com.garritia.xb.server.SessionRoutes;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.garritia.xb.ChampionScreens.guides;
import static com.garritia.xb.ChampionScreens.row;
import static com.garritia.xb.ChampionScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My guide members, the guide strip and the students a lawyer guides, asking for guidance. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @BeforeClass
    public static void server() {
        Backend.server();
    }

    @Test
    public void listsTheLawyersWhoGuideMe() {
        User me = Backend.signIn("13700000701", "secret1");
        // Lawyers 12 and 13 are made my guides. The names asserted below are the ones the backend
        // holds for those ids, as the lawyerId check on 王强's row confirms.
        guides(12, me.getuId());
        guides(13, me.getuId());
        GuideListActy screen = Robolectric.buildActivity(GuideListActy.class,
                new Intent(RuntimeEnvironment.getApplication(), GuideListActy.class).putExtra("from", 1)).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        Backend.waitFor(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("李芳", "王强"), texts(list, R.id.champion_name));

        // A row click opens UserPersonalActy, and "lawyerId" carries the id as a long, so 王强 maps
        // to 13.
        Backend.click(row(list, R.id.champion_name, "王强").findViewById(R.id.question_answer_lay_ll));
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserPersonalActy.class.getName(), profile.getComponent().getClassName());
        assertEquals(13L, profile.getLongExtra("lawyerId", 0));
    }

    @Test
    public void asksToSignInFirst() {
        // With no signed-in user, setup alone raises the 请先登录 toast, so nothing has to be awaited.
        UserManager.getInstance().setUser(null);
        Robolectric.buildActivity(GuideListActy.class,
                new Intent(RuntimeEnvironment.getApplication(), GuideListActy.class).putExtra("from", 1)).setup();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void asksForGuidanceFromAGuideRow() {
        User me = Backend.signIn("13700000703", "secret1");
        guides(11, me.getuId());
        GuideListActy screen = Robolectric.buildActivity(GuideListActy.class,
                new Intent(RuntimeEnvironment.getApplication(), GuideListActy.class).putExtra("from", 1)).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        Backend.waitFor(() -> list.getAdapter() != null);
        // guide_list_btn on 张明's row, the guide added as 11, starts the chat screen. The test
        // checks for a chat activity rather than a profile.
        Backend.click(row(list, R.id.champion_name, "张明").findViewById(R.id.guide_list_btn));

        Backend.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(MessageChatServiceActivity.class.getName(), chat.getComponent().getClassName());
        // otherID is a String extra, so it is compared as a string.
        assertEquals("9", chat.getStringExtra("otherID"));
    }

    @Test
    public void aLawyersGuideStripOpensTheStudentsList() {
        // newUser returns the stored row, and its uId is the student's id.
        long student = SessionRoutes.newUser(Backend.server().store, "13700000704", "secret1").get("uId").getAsLong();
        // Created with true, as the host lawyers in the live tests are, so MineActivity shows the
        // guide strip.
        User lawyer = MineScreens.account("13700000705", true, 0);
        guides(lawyer.getuId(), student);
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        RecyclerView strip = (RecyclerView) mine.findViewById(R.id.recycler_view);
        Backend.waitFor(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 1);
        // The student's shown name ends with the last four digits of its phone.
        assertEquals(Arrays.asList("用户0704"), texts(strip, R.id.guide_name));

        Backend.click(strip.getChildAt(0).findViewById(R.id.guide_icon_ll));
        // started() takes the Intent the mine screen started for GuideChampionListActy, which is
        // then built with it.
        Intent students = MineScreens.started(mine, GuideChampionListActy.class);
        GuideChampionListActy screen = Robolectric.buildActivity(GuideChampionListActy.class, students).setup().get();
        // There is no wait, so the student list is filled by the time setup returns.
        assertEquals(Arrays.asList("用户0704"), texts((RecyclerView) screen.findViewById(R.id.recyclerView), R.id.champion_name));
    }
}
