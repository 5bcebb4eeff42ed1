/*
 * Carries either a Live or a Media reference alongside an int liveFlag. TYPE_LIVE and TYPE_MEDIA
 * are declared here, but nothing in the class checks the flag against which reference is filled,
 * so callers must keep them consistent.
 */
package com.garritia.xb.bean.message;

import com.garritia.xb.bean.Live;
import com.garritia.xb.bean.Media;

import java.io.Serializable;

public class MessageAudioInfo implements Serializable {
    public final static int TYPE_LIVE = 1;
    public final static int TYPE_MEDIA = 2;

    private int liveFlag;

    private Live liveUser;

    private Media audiovisual;

    public Media getAudiovisual() {
        return audiovisual;
    }

    public int getLiveFlag() {
        return liveFlag;
    }

    public Live getLiveUser() {
        return liveUser;
    }

    public void setAudiovisual(Media audiovisual) {
        this.audiovisual = audiovisual;
    }

    public void setLiveFlag(int liveFlag) {
        this.liveFlag = liveFlag;
    }

    public void setLiveUser(Live liveUser) {
        this.liveUser = liveUser;
    }
}
