/*
 * Models both a row in the conversation list and a single message inside a conversation, and type
 * and msgType decide how either one is read. Most fields have only getters. type, unReadNum,
 * guideavatar and favoriteLawyerId can also be set, so list code can adjust or build rows locally.
 * The nested Group and Member carry the conversation's times and the current user's unread count,
 * and commonMessage carries the shared message part.
 */
package com.garritia.xb.bean.message;

import com.garritia.xb.bean.User;

import java.io.Serializable;
import java.util.List;

/**
 * 会话列表的一行(一个会话), 也是会话里的一条消息
 */
public class MessageModel implements Serializable {

    /**
     * Pinned so Java serialization does not derive a version from the class shape; changing it
     * makes earlier serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    /** 列表行: 0 会话, 4 置顶的导师消息; 消息: 0 文本, 1 图片, 2/3 通话记录, 8 名片 */
    private int type;
    /** 0 自己发的, 3 系统提示, 其它为对方发的 */
    private int msgType;
    /**
     * Row-level unread count; Member keeps its own count, and nothing here keeps the two equal.
     */
    private int unReadNum;
    /**
     * Settable, so a locally built row such as a pinned mentor row can be given its avatar
     * strings.
     */
    private List<String> guideavatar;
    private int favoriteLawyerId;

    /** 0 单聊, 1 群聊(问题), 2 系统通知, 3 客服 */
    private int groupType;
    private int groupId;
    private int userUid;
    private int lawyerUid;
    /** 会话对方(消息的发送人)的 id */
    private long uId;
    /**
     * created is in seconds while updated is in milliseconds, so scale one before comparing; for
     * example, created 1000 corresponds to updated 1000000.
     */
    private int earnestMoneyAmount;
    private int professionId;
    private int gender;
    private int verifiedStatus;
    /** 消息发送时间(秒) */
    private long created;
    /** 会话最后更新时间(毫秒) */
    private long updated;
    private String content;
    /**
     * Image size is kept as text, so callers must parse it before doing any arithmetic.
     */
    private String imageWidth;
    private String imageHeight;
    private String actionUrl;
    private String nickName;
    private String avatarThubmnail;
    private String latestMessage;
    private User user;
    private Group group;
    private Member member;
    /**
     * The nested objects are never created by this class, so they stay null unless the data
     * supplies them.
     */
    private CommonMessageInfo commonMessage;

    /** 会话(群组)的时间 */
    public static class Group implements Serializable {
        /**
         * Group has no setters, so its times change only when the object is populated again.
         */
        private long created;
        private long updated;

        public long getCreated() {
            return created;
        }

        public long getUpdated() {
            return updated;
        }
    }

    /** 当前用户在会话里的记录 */
    public static class Member implements Serializable {
        /**
         * The current user's own unread count, separate from the row-level unReadNum.
         */
        private int unReadNum;

        public int getUnReadNum() {
            return unReadNum;
        }
    }

    public int getType() {
        return type;
    }

    /**
     * Lets list code retag a row after loading, for example setting 4 to mark a pinned mentor
     * message.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    /**
     * Only the row-level count is writable; Member.unReadNum stays as loaded.
     */
    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public List<String> getGuideavatar() {
        return guideavatar;
    }

    public void setGuideavatar(List<String> guideavatar) {
        this.guideavatar = guideavatar;
    }

    public int getFavoriteLawyerId() {
        return favoriteLawyerId;
    }

    public void setFavoriteLawyerId(int favoriteLawyerId) {
        this.favoriteLawyerId = favoriteLawyerId;
    }

    public int getGroupType() {
        return groupType;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getUserUid() {
        return userUid;
    }

    public int getLawyerUid() {
        return lawyerUid;
    }

    public long getuId() {
        return uId;
    }

    public int getEarnestMoneyAmount() {
        return earnestMoneyAmount;
    }

    public int getProfessionId() {
        return professionId;
    }

    public int getGender() {
        return gender;
    }

    public int getVerifiedStatus() {
        return verifiedStatus;
    }

    public long getCreated() {
        return created;
    }

    public long getUpdated() {
        return updated;
    }

    public String getContent() {
        return content;
    }

    public String getImageWidth() {
        return imageWidth;
    }

    public String getImageHeight() {
        return imageHeight;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarThubmnail() {
        return avatarThubmnail;
    }

    public String getLatestMessage() {
        return latestMessage;
    }

    public User getUser() {
        return user;
    }

    public Group getGroup() {
        return group;
    }

    public Member getMember() {
        return member;
    }

    public CommonMessageInfo getCommonMessage() {
        return commonMessage;
    }
}
