/*
 * Robolectric test of a lawyer hosting a live. PublishLiveActy starts LiveActivity, stopping it
 * opens LiveOpinionActivity, and submitting the summary closes the live in the store's lives row.
 * The home feed of MainActy is watched the whole time: tags added after its first load show up
 * only once the summary has been submitted.
 */
package com.garritia.xb.ui.acty.ilive;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garritia.xb.Backend;
import com.garritia.xb.ChampionScreens;
import com.garritia.xb.MineScreens;
import com.garritia.xb.R;
import com.garritia.xb.bean.User;
import com.garritia.xb.ui.acty.MainActy;
import com.garritia.xb.ui.acty.PublishLiveActy;
import com.garritia.xb.ui.fragment.MainFragment;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** A lawyer hosts a live and sums it up (an empty summary is refused); the home feed then reloads its tags. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    @BeforeClass
    public static void server() {
        Backend.server();
    }

    @Test
    public void hostPublishesALiveAndSubmitsItsSummary() throws InterruptedException {
        User host = MineScreens.account("13600000001", true, 0);
        // MainActy takes a tab change within 200 ms of the last one for a double tap
        Thread.sleep(250);
        MainActy main = Robolectric.buildActivity(MainActy.class).setup().get();
        // MainActy's first fragment is a MainFragment, and its RecyclerView shows one head text
        // per tag.
        RecyclerView feed = ((MainFragment) main.getSupportFragmentManager().getFragments().get(0)).getRecyclerView();
        // 民事纠纷 is already in the feed, so this wait is only for the first load to finish.
        Backend.waitFor(() -> ChampionScreens.texts(feed, R.id.champion_head_text).contains("民事纠纷"));
        // Tag 3 and its child 31 are added after the first load, so 劳动争议 can appear in the feed
        // only through a later reload.
        ChampionScreens.tag(3, "劳动争议", 0);
        ChampionScreens.tag(31, "劳动合同", 3);
        PublishLiveActy publish = Robolectric.buildActivity(PublishLiveActy.class).setup().get();
        ((EditText) publish.findViewById(R.id.publish_live_edit)).setText("婚姻家庭答疑");
        Backend.click(publish.findViewById(R.id.publish_live_start));

        LiveActivity live = Robolectric.buildActivity(LiveActivity.class, MineScreens.started(publish, LiveActivity.class)).setup().get();
        TextView title = (TextView) live.findViewById(R.id.live_host_title);
        Backend.waitFor(() -> title.getText().toString().equals("婚姻家庭答疑"));
        // The live row is found by the host's uId. state is 1 while the live runs.
        JsonObject row = Backend.server().store.find("lives", "publisherId", host.getuId());
        assertEquals(1, row.get("state").getAsInt());
        Backend.click(live.findViewById(R.id.live_host_stop));

        LiveOpinionActivity opinion = Robolectric.buildActivity(LiveOpinionActivity.class,
                MineScreens.started(live, LiveOpinionActivity.class)).setup().get();
        Backend.click(opinion.findViewById(R.id.invite_live_submit));
        // An empty summary is refused synchronously, so the toast is checked without waiting.
        assertEquals("直播内容总结不能为空", ShadowToast.getTextOfLatestToast());
        // invite_live_et is a container, and its first child is the EditText that takes the
        // summary.
        ViewGroup input = (ViewGroup) opinion.findViewById(R.id.invite_live_et);
        ((EditText) input.getChildAt(0)).setText("讲了离婚时的财产分割");
        Backend.click(opinion.findViewById(R.id.invite_live_submit));
        Backend.waitFor(opinion::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("讲了离婚时的财产分割", row.get("summary").getAsString());
        // Submitting saves the summary and sets state from 1 to 0.
        assertEquals(0, row.get("state").getAsInt());
        Backend.waitFor(() -> ChampionScreens.texts(feed, R.id.champion_head_text).contains("劳动争议"));
    }
}
