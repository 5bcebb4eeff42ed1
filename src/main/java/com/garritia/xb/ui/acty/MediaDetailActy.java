/*
 * Loads one audio or video item by id from the server and fills in its title, description and
 * cover image. The id comes from getIntentData and fills the item URL, and the request is made
 * once in onCreate with empty parameters. The class also holds static screen size and profession
 * fields, which other screens write and which outlive any single instance.
 */
package com.garritia.xb.ui.acty;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.ui.acty.BaseActivity;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.xb.R;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.Media;
import com.garritia.xb.utils.ViewHelper;
import com.squareup.okhttp.Request;

import java.util.HashMap;

/**
 * 音视频详情: string_data 为内容id(avId), where_jump_mediadetail 为从哪里进入。
 * 屏幕宽高和当前职业由打开它的界面事先写入
 */
public class MediaDetailActy extends BaseActivity {

    /**
     * These fields are static, so every instance shares them and they keep their values after the
     * activity closes until something overwrites them.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static int professionType;
    public static String professionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_media_detail);
        initTitleBar(R.id.media_bar, R.drawable.back_icon, 0, getString(R.string.media_detail_title));
        // getIntentData is inherited, and its result fills the format placeholder of the item URL.
        ApiClient.get(String.format(ApiUrls.audiovisualItemUrl, getIntentData(getIntent())), new HashMap<String, String>(),
                new ResponseCallback<AbsResponse<Media>>() {
                    @Override
                    public void onResponse(AbsResponse<Media> response) {
                        // Views are filled only when the response, its success flag and its data
                        // are all present.
                        if (response != null && response.isSuccess() && response.getData() != null) {
                            Media media = response.getData();
                            ((TextView) findViewById(R.id.media_title)).setText(media.getTitle());
                            ((TextView) findViewById(R.id.media_description)).setText(media.getDescription());
                            ViewHelper.loadImageFromContext(MediaDetailActy.this, (ImageView) findViewById(R.id.media_cover), media.getCoverUrl());
                        } else if (response != null) {
                            // A failed response shows the server's header description, while a
                            // null response shows nothing.
                            ToastUtil.show(MediaDetailActy.this, response.getHeader().getDescription());
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // A request error shows the fixed media_detail_error text.
                        ToastUtil.show(MediaDetailActy.this, R.string.media_detail_error);
                    }
                });
    }
}
