/*
 * Viewer screen for a live broadcast. It takes the Live object from the liveBundle extra, shows
 * its advisoring avatar in a circle and puts its room id into the live_member_room string.
 */
package com.garritia.xb.ui.acty;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritia.baseframe.ui.acty.BaseActivity;
import com.garritia.xb.R;
import com.garritia.xb.bean.Live;
import com.garritia.xb.utils.ViewHelper;

/**
 * 观众进入的直播间(互动直播以外的直播)。liveBundle 里的 liveInfo 是这场直播
 */
public class LiveMemberActy extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_live_member);
        initTitleBar(R.id.live_member_bar, R.drawable.back_icon, 0, getString(R.string.live_member_title));
        Bundle bundle = getIntent().getBundleExtra("liveBundle");
        Live live = bundle == null ? null : (Live) bundle.getSerializable("liveInfo");
        // With no bundle or no liveInfo, only the title bar is set, and the avatar and room views
        // keep their layout defaults.
        if (live != null) {
            ViewHelper.loadImageCircle(this, (ImageView) findViewById(R.id.live_member_avatar), live.getAdvisoringAvatar());
            ((TextView) findViewById(R.id.live_member_room)).setText(getString(R.string.live_member_room, live.getRoomId()));
        }
    }
}
