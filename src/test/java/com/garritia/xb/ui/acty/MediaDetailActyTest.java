/*
 * Checks that a media item stored on the stub server reaches MediaDetailActy by two routes. One is
 * a MediaAdapter row whose tap listener starts the detail with the item's id. The other is a
 * direct start with an id never inserted, which must end in the server's refusal shown as a toast.
 * The stored row is turned into a Media with Gson, so the list shows the same fields the detail
 * page later loads from the server.
 */
package com.garritia.xb.ui.acty;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garritia.xb.Backend;
import com.garritia.xb.MineScreens;
import com.garritia.xb.R;
import com.garritia.xb.bean.Media;
import com.garritia.xb.ui.adapter.MediaAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

/** A content card's media row opens the media detail page, which shows the item or the server's refusal. */
@RunWith(RobolectricTestRunner.class)
public class MediaDetailActyTest {

    @BeforeClass
    public static void server() {
        // Only makes sure the shared server exists before any test runs.
        Backend.server();
    }

    @Test
    public void tappingACardsMediaOpensItsDetail() {
        JsonObject row = new JsonObject();
        row.addProperty("title", "离婚财产怎么分");
        row.addProperty("description", "律师讲解");
        row.addProperty("tagName", "婚姻家庭");
        Backend.server().store.insert("media", "avId", row);
        // Converted after the insert, so the Media carries whatever the insert put into the row,
        // including the avId read below.
        Media media = new Gson().fromJson(row, Media.class);

        // the content card binds its media list with MediaAdapter and opens the tapped item's detail
        android.app.Activity card = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        RecyclerView list = new RecyclerView(card);
        list.setLayoutManager(new LinearLayoutManager(card));
        // A single-item list, so the row at child index 0 is this media item.
        MediaAdapter adapter = new MediaAdapter(card, Collections.singletonList(media), 0);
        // The listener starts the detail with the id as a string under string_data and 1 under
        // where_jump_mediadetail, the extras the detail page reads.
        adapter.setListener((view, position) -> {
            Intent intent = new Intent(card, MediaDetailActy.class);
            intent.putExtra("string_data", String.valueOf(media.getAvId()));
            intent.putExtra("where_jump_mediadetail", 1);
            card.startActivity(intent);
        });
        list.setAdapter(adapter);
        card.setContentView(list);
        MineScreens.texts(list);
        assertEquals("婚姻家庭", ((TextView) list.getChildAt(0).findViewById(R.id.media_tag_tv)).getText().toString());
        list.getChildAt(0).performClick();

        // Built from the intent the row tap started, so the detail reads the same extras. Its
        // title arrives from the server, hence the wait.
        MediaDetailActy detail = Robolectric.buildActivity(MediaDetailActy.class, MineScreens.started(card, MediaDetailActy.class)).setup().get();
        TextView title = (TextView) detail.findViewById(R.id.media_title);
        Backend.waitFor(() -> title.getText().toString().equals("离婚财产怎么分"));

        // 999999 is an id the test never inserted. Built without the jump extra, the page is still
        // expected to toast the refusal.
        Intent missing = new Intent().putExtra("string_data", "999999");
        Robolectric.buildActivity(MediaDetailActy.class, missing).setup();
        Backend.waitFor(() -> "内容不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
