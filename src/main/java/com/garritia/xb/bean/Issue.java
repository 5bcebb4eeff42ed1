/*
 * Holds one question record and its extra data as a Serializable bean: audio and video, bills,
 * replies, classifications and counters. Each field has a plain getter and setter, and nothing is
 * validated. Money fields are stored in fen. The getters for amount, balance, currentMoney,
 * earnestMoneyAmount and myEarnedReward divide by 100, truncating for the int fields and keeping
 * the fraction for the double ones. Setters store the raw value, so a getter's result fed back to
 * its setter is divided again. List getters hand out the stored list itself, so a caller's edits
 * change this object.
 */
package com.garritia.xb.bean;

import com.garritia.baseframe.utils.JsonUtils2;
import com.garritia.xb.bean.message.group.MessageGroupModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 问题详情的bean类
 */
public class Issue implements Serializable {
    /**
     * Fixed stream version for Java serialization. Changing it makes previously serialized Issue
     * objects fail to deserialize with InvalidClassException. Keeping it lets added fields read
     * back with default values and removed fields be ignored.
     */
    private static final long serialVersionUID = 6868444404861223015L;

    private int answerNum; //回复数量（会话记录数量）
    private int answerUid; //回复人id
    private List<User> answerUserList; //所有回复集合
    /**
     * Raw fen as received; only getAmount converts it, so code inside this class sees fen while
     * callers see yuan.
     */
    private int amount; //金额（单位：分）
    private ArrayList<Media> audiovisualList; //以下为网络问题录音（老录音问题）
    private String avContent;
    private int avCreate;
    private int avDuration;
    private int avId;
    private int avSource;
    private String avTitle;
    private int avType;
    private String avUrl;
    private String avater;

    /**
     * Read only through getBalance, which divides by 100 with integer truncation, so a stored
     * 12999 reads as 129.
     */
    private int balance; // 余额
    private Bill billExpertShort; //会话记录对象（老）
    private List<Bill> billList; //会话记录集合（老）
    private String content; //正文
    private int consultingStates; // 当前状态(-1：待支付;1:处理中;2:继续咨询;3:已关闭;4:支付失败;5:待律师抢单;6:待抽签;7排队中;8返回诉求;9互选中)
    private long created; // 创建时间
    /**
     * Stored as a double, unlike the int money fields, so setCurrentMoney accepts fractional fen
     * and getCurrentMoney keeps the fraction.
     */
    private double currentMoney; // 账户金额（单位：分）
    private int currentPacket;  //红包领取金额
    private String dotColor; //标签颜色
    private int earnestMoneyAmount; //保证金（单位：分）
    private String firstClassify; // 一级分类
    private int firstClassifyId; // 一级分类ID
    private int groupId; // 群ID
    /**
     * 群的类型
     */
    private int groupType;
    /**
     * Only 1 and 2 are documented codes, but an int field starts at 0. An Issue whose source never
     * set it reports a value that is neither unanswered nor answered; the same holds for hasRead.
     */
    private int hasAnswer; // 是否已经回复 1 为未回复 2 为已回复
    private int hasRead; //1未读2已读
    private int isSameQuestion; // 是否是同类问题 0、不是 1、是
    private int issueId; // 问题id
    private int issueLiveFailed; //0已发布 1未发布
    private User latestExpertShort; //合作的律师（老）
    private String lawTag; // 律师标签
    private int lawTagId; // 律师标签ID
    private int liveCount; //问题直播量
    private ArrayList<Media> liveList; //直播相关音频视频（老直播问题）
    private int liveNum; //问题直播数量
    private String location; // 发生地
    private double myEarnedReward; // 我获得的奖励（单位：分）
    private int queryType; //查询类型：1申请人 2代理人 3普通人
    private int redPacketNum; //红包总数
    private int sameNumber; //相同问题数量
    private int sameQuestion;
    private String secondClassify; // 二级分类
    private int secondClassifyId; // 二级分类ID
    private User sender;
    private int senderId; //咨询发起id
    private String source; // 来源
    /**
     * Defaults to 0 when never set, which the documented codes map to unavailable, so a freshly
     * built Issue counts as unavailable until setStatus is called.
     */
    private int status; // 1:可用 0:不可用
    private ArrayList<IssueReply> supplyList; //补充列表
    private MessageGroupModel commonMessage; //最后的会话记录
    private String tag; // 标签
    private int tagId; // 标签ID
    private String thirdClassify; // 三级分类
    private int thirdClassifyId; // 三级分类ID
    private int totalNum;
    /**
     * Defaults to 0 when not set, which is outside the documented 1 (question) and 2 (suggestion).
     */
    private int type; //1、问题 2、建议
    private int unReadNum; //未读数量
    private long updated; // 更新时间
    private int viewNum; //浏览数量

    /**
     * Integer division by 100 turns fen into whole yuan and drops the remainder: 1999 gives 19, 99
     * gives 0, and -150 gives -1 because Java truncates toward zero.
     */
    public int getAmount() {
        return amount / 100;
    }

    public int getAnswerNum() {
        return answerNum;
    }

    public int getAnswerUid() {
        return answerUid;
    }

    /**
     * Returns the stored reference, or null if setAnswerUserList was never called. The same
     * applies to every list getter in this class, so callers must null-check and should copy
     * before modifying.
     */
    public List<User> getAnswerUserList() {
        return answerUserList;
    }

    public ArrayList<Media> getAudiovisualList() {
        return audiovisualList;
    }

    public String getAvContent() {
        return avContent;
    }

    public int getAvCreate() {
        return avCreate;
    }

    public int getAvDuration() {
        return avDuration;
    }

    public int getAvId() {
        return avId;
    }

    public int getAvSource() {
        return avSource;
    }

    public String getAvTitle() {
        return avTitle;
    }

    public int getAvType() {
        return avType;
    }

    public String getAvUrl() {
        return avUrl;
    }

    public String getAvater() {
        return avater;
    }

    public int getBalance() {
        return balance / 100;
    }

    public Bill getBillExpertShort() {
        return billExpertShort;
    }

    public List<Bill> getBillList() {
        return billList;
    }

    public MessageGroupModel getCommonMessage() {
        return commonMessage;
    }

    /**
     * Returns the raw code with no mapping to the states listed on the field, so unlisted values
     * such as the default 0 pass through unchanged.
     */
    public int getConsultingStates() {
        return consultingStates;
    }

    public String getContent() {
        return content;
    }

    public long getCreated() {
        return created;
    }

    /**
     * Plain double division, so fractional amounts survive: 12345.0 gives 123.45 and 5.0 gives
     * 0.05.
     */
    public double getCurrentMoney() {
        return currentMoney / 100;
    }

    /**
     * Formats the already converted yuan value, not the raw fen, so callers must not divide again;
     * the exact text depends on JsonUtils2.formatDouble.
     */
    public String getCurrentMoneyShow() {
        return JsonUtils2.formatDouble(getCurrentMoney());
    }

    public int getCurrentPacket() {
        return currentPacket;
    }

    public String getDotColor() {
        return dotColor;
    }

    /**
     * The field is int, so the division truncates: 5050 fen gives 50.
     */
    public int getEarnestMoneyAmount() {
        return earnestMoneyAmount / 100;
    }

    /**
     * Widens the truncated yuan int to double, formats it with JsonUtils2.formatDouble and parses
     * the text back. Integer.parseInt throws NumberFormatException unless that text is a plain
     * integer, so the result hinges on how formatDouble renders whole numbers.
     */
    public int getEarnestMoneyAmountSum() {
        return Integer.parseInt(JsonUtils2.formatDouble((double) getEarnestMoneyAmount()));
    }

    public String getFirstClassify() {
        return firstClassify;
    }

    public int getFirstClassifyId() {
        return firstClassifyId;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getGroupType() {
        return groupType;
    }

    public int getHasAnswer() {
        return hasAnswer;
    }

    public int getHasRead() {
        return hasRead;
    }

    public int getIsSameQuestion() {
        return isSameQuestion;
    }

    public int getIssueId() {
        return issueId;
    }

    public int getIssueLiveFailed() {
        return issueLiveFailed;
    }

    public User getLatestExpertShort() {
        return latestExpertShort;
    }

    public String getLawTag() {
        return lawTag;
    }

    public int getLawTagId() {
        return lawTagId;
    }

    public int getLiveCount() {
        return liveCount;
    }

    public ArrayList<Media> getLiveList() {
        return liveList;
    }

    public int getLiveNum() {
        return liveNum;
    }

    public String getLocation() {
        return location;
    }

    /**
     * Divides the double fen value by 100 without truncating, so 250.0 gives 2.5.
     */
    public double getMyEarnedReward() {
        return myEarnedReward / 100;
    }

    /**
     * Formats the yuan value returned by getMyEarnedReward, following the same pattern as
     * getCurrentMoneyShow.
     */
    public String getMyEarnedRewardShow() {
        return JsonUtils2.formatDouble(getMyEarnedReward());
    }

    public int getQueryType() {
        return queryType;
    }

    public int getRedPacketNum() {
        return redPacketNum;
    }

    public int getSameNumber() {
        return sameNumber;
    }

    public int getSameQuestion() {
        return sameQuestion;
    }

    public String getSecondClassify() {
        return secondClassify;
    }

    public int getSecondClassifyId() {
        return secondClassifyId;
    }

    public User getSender() {
        return sender;
    }

    public int getSenderId() {
        return senderId;
    }

    public String getSource() {
        return source;
    }

    public int getStatus() {
        return status;
    }

    public ArrayList<IssueReply> getSupplyList() {
        return supplyList;
    }

    public String getTag() {
        return tag;
    }

    public int getTagId() {
        return tagId;
    }

    public String getThirdClassify() {
        return thirdClassify;
    }

    public int getThirdClassifyId() {
        return thirdClassifyId;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public int getType() {
        return type;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public long getUpdated() {
        return updated;
    }

    public int getViewNum() {
        return viewNum;
    }

    /**
     * Stores fen unchanged while getAmount returns yuan, so setAmount(getAmount()) on a stored
     * 5000 leaves 50. Pass fen from the source, not a value read back.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setAnswerNum(int answerNum) {
        this.answerNum = answerNum;
    }

    public void setAnswerUid(int answerUid) {
        this.answerUid = answerUid;
    }

    public void setAnswerUserList(List<User> answerUserList) {
        this.answerUserList = answerUserList;
    }

    public void setAudiovisualList(ArrayList<Media> audiovisualList) {
        this.audiovisualList = audiovisualList;
    }

    public void setAvContent(String avContent) {
        this.avContent = avContent;
    }

    public void setAvCreate(int avCreate) {
        this.avCreate = avCreate;
    }

    public void setAvDuration(int avDuration) {
        this.avDuration = avDuration;
    }

    public void setAvId(int avId) {
        this.avId = avId;
    }

    public void setAvSource(int avSource) {
        this.avSource = avSource;
    }

    public void setAvTitle(String avTitle) {
        this.avTitle = avTitle;
    }

    public void setAvType(int avType) {
        this.avType = avType;
    }

    public void setAvUrl(String avUrl) {
        this.avUrl = avUrl;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    /**
     * Has the same fen-in, yuan-out asymmetry as setAmount: setBalance(getBalance()) shrinks the
     * stored balance a hundredfold.
     */
    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setBillExpertShort(Bill billExpertShort) {
        this.billExpertShort = billExpertShort;
    }

    public void setBillList(List<Bill> billList) {
        this.billList = billList;
    }

    public void setCommonMessage(MessageGroupModel commonMessage) {
        this.commonMessage = commonMessage;
    }

    public void setConsultingStates(int consultingStates) {
        this.consultingStates = consultingStates;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    /**
     * Expects fen; getCurrentMoney divides by 100 on the way out.
     */
    public void setCurrentMoney(double currentMoney) {
        this.currentMoney = currentMoney;
    }

    public void setCurrentPacket(int currentPacket) {
        this.currentPacket = currentPacket;
    }

    public void setDotColor(String dotColor) {
        this.dotColor = dotColor;
    }

    /**
     * Expects fen as an int; getEarnestMoneyAmount and getEarnestMoneyAmountSum both read it back
     * as truncated yuan.
     */
    public void setEarnestMoneyAmount(int earnestMoneyAmount) {
        this.earnestMoneyAmount = earnestMoneyAmount;
    }

    public void setFirstClassify(String firstClassify) {
        this.firstClassify = firstClassify;
    }

    public void setFirstClassifyId(int firstClassifyId) {
        this.firstClassifyId = firstClassifyId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setHasAnswer(int hasAnswer) {
        this.hasAnswer = hasAnswer;
    }

    public void setHasRead(int hasRead) {
        this.hasRead = hasRead;
    }

    public void setIsSameQuestion(int isSameQuestion) {
        this.isSameQuestion = isSameQuestion;
    }

    public void setIssueId(int issueId) {
        this.issueId = issueId;
    }

    public void setIssueLiveFailed(int issueLiveFailed) {
        this.issueLiveFailed = issueLiveFailed;
    }

    public void setLatestExpertShort(User latestExpertShort) {
        this.latestExpertShort = latestExpertShort;
    }

    public void setLawTag(String lawTag) {
        this.lawTag = lawTag;
    }

    public void setLawTagId(int lawTagId) {
        this.lawTagId = lawTagId;
    }

    public void setLiveCount(int liveCount) {
        this.liveCount = liveCount;
    }

    public void setLiveList(ArrayList<Media> liveList) {
        this.liveList = liveList;
    }

    public void setLiveNum(int liveNum) {
        this.liveNum = liveNum;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Expects fen; getMyEarnedReward and getMyEarnedRewardShow convert to yuan on read.
     */
    public void setMyEarnedReward(double myEarnedReward) {
        this.myEarnedReward = myEarnedReward;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    public void setRedPacketNum(int redPacketNum) {
        this.redPacketNum = redPacketNum;
    }

    public void setSameNumber(int sameNumber) {
        this.sameNumber = sameNumber;
    }

    public void setSameQuestion(int sameQuestion) {
        this.sameQuestion = sameQuestion;
    }

    public void setSecondClassify(String secondClassify) {
        this.secondClassify = secondClassify;
    }

    public void setSecondClassifyId(int secondClassifyId) {
        this.secondClassifyId = secondClassifyId;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSupplyList(ArrayList<IssueReply> supplyList) {
        this.supplyList = supplyList;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setThirdClassify(String thirdClassify) {
        this.thirdClassify = thirdClassify;
    }

    public void setThirdClassifyId(int thirdClassifyId) {
        this.thirdClassifyId = thirdClassifyId;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }
}
