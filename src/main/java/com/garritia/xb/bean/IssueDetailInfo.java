/*
 * Bundles an Issue with the live-audio, comment and count data shown alongside it, as plain
 * Serializable fields with accessors and no logic. The int constants 0 to 8 are distinct codes
 * that this class itself never reads.
 */
package com.garritia.xb.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class IssueDetailInfo implements Serializable {

    /**
     * These nine codes run from 0 to 8 without gaps. They are separate from the type field, whose
     * documented values run from -1 to 3 and overlap them numerically, though the comments give
     * them different meanings.
     */
    public static final int ISSUE_DETAIL_CONSUL = 0; //咨询类型
    public static final int ISSUE_DETAIL_LIVE = 1;//直播类型
    public static final int ISSUE_DETAIL_MEDIA_OK = 2;//音视频加载成功
    public static final int ISSUE_DETAIL_MEDIA_LOAD = 3;//音视频加载中
    public static final int EMPTY_REPLAY = 4;//没有选择义工或者没有选择律师
    public static final int ISSUE_DETAIL_REPLY = 5;//回复
    public static final int ISSUE_DETAIL_COMMENT = 6;//评论
    public static final int ISSUE_DETAIL_COMMENT_TIP = 7;//评论提示
    public static final int ISSUE_DETAIL_MEDIA_TIP = 8;//音视频提示

    private Issue consult;
    private ArrayList<IssueDetailLiveAudio> liveAudio;// 直播、录音、附加材料信息
    private TextComment textComment;//评论信息
    private IssueReply issueReply;//回复信息
    private int totalCount;
    /**
     * An unset instance reads 0, which the listed codes treat as neither lawyer nor volunteer
     * chosen, not as the -1 show-everything mode.
     */
    private int type; //-1：全部显示 0：律师义工都没选；1：只显示同问题附加内容;2:只显示补充录音,3:律师义工都选了，只显示补充录音
    /**
     * Defaults to 0, so a detail whose source omits this flag is treated as still listed.
     */
    private int isOffList;              /** 0没下架1已下架 */
    private IssueDetailLiveAudio issueDetailLiveAudio;

    public Issue getConsult() {
        return consult;
    }

    public int getIsOffList() {
        return isOffList;
    }

    public IssueDetailLiveAudio getIssueDetailLiveAudio() {
        return issueDetailLiveAudio;
    }

    public ArrayList<IssueDetailLiveAudio> getLiveAudio() {
        return liveAudio;
    }

    public TextComment getTextComment() {
        return textComment;
    }

    public int getTotalCount() {
        return totalCount;
    }
    public int getType() {
        return type;
    }

    public void setConsult(Issue consult) {
        this.consult = consult;
    }

    public void setIsOffList(int isOffList) {
        this.isOffList = isOffList;
    }

    public void setIssueDetailLiveAudio(IssueDetailLiveAudio issueDetailLiveAudio) {
        this.issueDetailLiveAudio = issueDetailLiveAudio;
    }

    public void setLiveAudio(ArrayList<IssueDetailLiveAudio> liveAudio) {
        this.liveAudio = liveAudio;
    }

    public void setTextComment(TextComment textComment) {
        this.textComment = textComment;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setType(int type) {
        this.type = type;
    }

}
