/*
 * Adds a voice clip URL and duration to the SocketUserInfo user fields, so one object holds both
 * the sender and the clip. Duration stays a String and is not parsed. The two-argument constructor
 * leaves the inherited user fields unset.
 */
package com.garritia.xb.bean.websocket.live;

import java.io.Serializable;

/**
 * 直播语音消息
 */

public class VoiceInfo extends SocketUserInfo implements Serializable {

    private String voiceUrl;
    private String duration;

    public VoiceInfo() {
    }

    public VoiceInfo(String voiceUrl, String duration) {
        this.voiceUrl = voiceUrl;
        this.duration = duration;
    }

    public String getDuration() {
        return duration;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }
}
