/*
 * Describes one live or recorded media entry of an issue: the media, a live flag, the helper's
 * Live data and a red-packet amount kept in fen.
 */
package com.garritia.xb.bean;

import java.io.Serializable;

public class IssueDetailLiveAudio implements Serializable {
    public static final int ISSUE_LIVE = 0;//发布已经是正在直播，申请人点击要加载录音
    public static final int ISSUE_LOAD = 1;//正在加载
    public static final int ISSUE_OK = 2;//加载完毕

    private Media audiovisual;
    private int liveFlag; //是否正在直播 0:不在直播 1:正在直播
    private Live liveUser; //律师义工信息
    private int redPacket; //红包金额

    public Media getAudiovisual() {
        return audiovisual;
    }

    public int getLiveFlag() {
        return liveFlag;
    }

    public Live getLiveUser() {
        return liveUser;
    }

    /**
     * Integer division truncates: 250 fen gives 2.
     */
    public int getRedPacket() {
        return redPacket / 100;
    }

    /**
     * Multiplies by 0.01 instead of truncating, so 250 gives 2.5. Because 0.01 has no exact binary
     * form, some results carry small rounding errors in the last digits.
     */
    public double getRedPacketNew() {
        return redPacket * 0.01;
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

    public void setRedPacket(int redPacket) {
        this.redPacket = redPacket;
    }
}
