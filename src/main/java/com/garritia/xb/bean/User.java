/*
 * Mutable user record shared by ordinary users and experts. It carries identity, login and
 * third-party binding data, social counts, money and billing counters, and nested profile objects.
 * Every field has a plain getter and setter, except afterSale, which has only isAfterSale. Setters
 * store references as given and list getters return the held list itself, so a caller that edits a
 * returned list changes this User.
 */
package com.garritia.xb.bean;

import com.garritia.xb.bean.guide.GuideInfo;
import com.garritia.xb.bean.personal.PersonalDetails;
import com.garritia.xb.bean.personal.PersonalShow;
import com.garritia.xb.bean.reservation.BillOrderInfo;
import com.garritia.xb.bean.userinfo.UserRelationshipInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 用户(普通用户和专家), 登录、注册和用户详情接口都返回它
 */
public class User implements Serializable {

    /**
     * Fixed so that Users serialized by this class stay readable after compatible changes such as
     * added fields, which read back at their defaults. Removing a field or changing its type can
     * still break old data.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A long, so ids beyond int range are kept. Its accessors are named getuId and setuId, from
     * which bean-style tools derive the property name uId; renaming them to getUId would turn that
     * into UId.
     */
    private long uId;
    private String nickName;
    private String realName;
    private String avatar;
    /**
     * Anything that maps by name must use the spelling avatarThubmnail exactly as written here.
     */
    private String avatarThubmnail;
    /**
     * An int here, while QQUserInfo and SinaUesrInfo hold gender as a String, so third-party
     * values need converting before setGender.
     */
    private int gender;
    /**
     * Kept as a String, with no date format enforced by this class.
     */
    private String birthday;
    private String phoneNumber;
    private String password;
    private String thirdBindPhoneNum;
    /**
     * type, verifiedStatus and verifiedType are ints with no range checked here; their setters
     * accept any value.
     */
    private int type;
    private int verifiedStatus;
    private int verifiedType;
    /**
     * checked can be changed through setChecked, unlike afterSale, which has no setter.
     */
    private boolean checked;
    /** 售后账号: 直联走售后回拨 */
    private boolean afterSale;
    private String status;
    private int professionId;
    private String professionName;
    private String company;
    private String signature;
    private String resume;
    private String featuredLabel;
    private String relativeLabel;
    /**
     * lawyerTags and tags are single Strings, not lists like the one LawyertagList holds, so any
     * splitting into separate tags happens outside this class.
     */
    private String lawyerTags;
    private String tags;
    /**
     * thirdAuthType is an int, while thirdAuthId and thirdAuthToken are Strings. Nothing here ties
     * the three together or checks that they are set as a group.
     */
    private int thirdAuthType;
    private String thirdAuthId;
    private String thirdAuthToken;
    /**
     * Because the user record itself carries a message, a reply returning a User can also carry
     * text to show. RecommendLawyerList does the same with its own field.
     */
    private String alertMessage;
    /**
     * isFirstSignin, isBind and isBindedRegistedPhone are ints rather than booleans, so callers
     * compare them to numbers; all three start at 0.
     */
    private int isFirstSignin;
    private int isBind;
    private int isBindedRegistedPhone;
    /**
     * sigName and tencentYunSig are separate Strings. ConfigBean also has a sigName field, and
     * nothing here links the two copies.
     */
    private String sigName;
    private String tencentYunSig;
    private String serviceType;
    /**
     * isFxUser and fxLevel are ints that stay 0 until they are set.
     */
    private int isFxUser;
    private int fxLevel;
    /**
     * A long, like uId.
     */
    private long lastFriendUid;
    /**
     * followingNum and fansNum are stored counts, not computed. Nothing here updates them when
     * userRelationshipList changes.
     */
    private int followingNum;
    private int fansNum;
    /**
     * An int, matching the int flag in Follow, so a Follow result can be copied in with
     * setIsFollowed.
     */
    private int isFollowed;
    /**
     * Returned as stored, unlike Income.getBalance, which multiplies by 100 and rounds. Mixing the
     * two shows values 100 times apart, for example 12.34 here against 1234.0 there; frozen is a
     * plain double too.
     */
    private double balance;
    /**
     * balanceNew is a String while frozenNew is a double, so the two New fields need different
     * handling by callers.
     */
    private String balanceNew;
    private double frozen;
    private double frozenNew;
    /**
     * points, minute, charge, startingPrice and startingMinute are ints with no unit fixed by this
     * class. minute has the same int type as the one in Income.
     */
    private int points;
    private int minute;
    private int charge;
    private int startingPrice;
    private int startingMinute;
    /**
     * A String, not a number or a flag.
     */
    private String freeConsult;
    /**
     * appointment, onlineState and onlineSetState are ints that default to 0, with no range
     * checked.
     */
    private int appointment;
    private int onlineState;
    private int onlineSetState;
    /**
     * A long like Live.getLiveId; isInteractiveLive next to it is an int flag.
     */
    private long liveId;
    private int isInteractiveLive;
    private int isOldUser;
    /**
     * The five BillOrderNum counters are separate stored ints. Nothing here derives them from
     * billOrder or keeps them consistent with one another.
     */
    private int unpaidBillOrderNum;
    private int unacceptedBillOrderNum;
    private int inProgressBillOrderNum;
    private int uncommentBillOrderNum;
    private int unsettledBillOrderNum;
    private BillOrderInfo billOrder;
    /**
     * The accessor names follow the field name guidanceGroupDTO rather than its GuideInfo type.
     */
    private GuideInfo guidanceGroupDTO;
    /**
     * Java serialization of a User writes nested objects too. BillOrderInfo, GuideInfo,
     * RealNameAuth and the element type of every list here must therefore be Serializable, or
     * writeObject throws NotSerializableException.
     */
    private RealNameAuth realNameAuth;
    private List<String> pictures;
    private List<PersonalDetails> personalDataList;
    private List<PersonalShow> personalShowList;
    private List<UserRelationshipInfo> userRelationshipList;
    private List<Issue> answerList;

    public long getuId() {
        return uId;
    }

    public void setuId(long uId) {
        this.uId = uId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatarThubmnail() {
        return avatarThubmnail;
    }

    public void setAvatarThubmnail(String avatarThubmnail) {
        this.avatarThubmnail = avatarThubmnail;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getThirdBindPhoneNum() {
        return thirdBindPhoneNum;
    }

    public void setThirdBindPhoneNum(String thirdBindPhoneNum) {
        this.thirdBindPhoneNum = thirdBindPhoneNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVerifiedStatus() {
        return verifiedStatus;
    }

    public void setVerifiedStatus(int verifiedStatus) {
        this.verifiedStatus = verifiedStatus;
    }

    public int getVerifiedType() {
        return verifiedType;
    }

    public void setVerifiedType(int verifiedType) {
        this.verifiedType = verifiedType;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * The only accessor for afterSale. With no setter, the value stays false unless something
     * writes the field directly.
     */
    public boolean isAfterSale() {
        return afterSale;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getProfessionId() {
        return professionId;
    }

    public void setProfessionId(int professionId) {
        this.professionId = professionId;
    }

    public String getProfessionName() {
        return professionName;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getResume() {
        return resume;
    }

    public void setResume(String resume) {
        this.resume = resume;
    }

    public String getFeaturedLabel() {
        return featuredLabel;
    }

    public void setFeaturedLabel(String featuredLabel) {
        this.featuredLabel = featuredLabel;
    }

    public String getRelativeLabel() {
        return relativeLabel;
    }

    public void setRelativeLabel(String relativeLabel) {
        this.relativeLabel = relativeLabel;
    }

    public String getLawyerTags() {
        return lawyerTags;
    }

    public void setLawyerTags(String lawyerTags) {
        this.lawyerTags = lawyerTags;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getThirdAuthType() {
        return thirdAuthType;
    }

    public void setThirdAuthType(int thirdAuthType) {
        this.thirdAuthType = thirdAuthType;
    }

    public String getThirdAuthId() {
        return thirdAuthId;
    }

    public void setThirdAuthId(String thirdAuthId) {
        this.thirdAuthId = thirdAuthId;
    }

    public String getThirdAuthToken() {
        return thirdAuthToken;
    }

    public void setThirdAuthToken(String thirdAuthToken) {
        this.thirdAuthToken = thirdAuthToken;
    }

    public String getAlertMessage() {
        return alertMessage;
    }

    public void setAlertMessage(String alertMessage) {
        this.alertMessage = alertMessage;
    }

    public int getIsFirstSignin() {
        return isFirstSignin;
    }

    public void setIsFirstSignin(int isFirstSignin) {
        this.isFirstSignin = isFirstSignin;
    }

    public int getIsBind() {
        return isBind;
    }

    public void setIsBind(int isBind) {
        this.isBind = isBind;
    }

    public int getIsBindedRegistedPhone() {
        return isBindedRegistedPhone;
    }

    public void setIsBindedRegistedPhone(int isBindedRegistedPhone) {
        this.isBindedRegistedPhone = isBindedRegistedPhone;
    }

    public String getSigName() {
        return sigName;
    }

    public void setSigName(String sigName) {
        this.sigName = sigName;
    }

    public String getTencentYunSig() {
        return tencentYunSig;
    }

    public void setTencentYunSig(String tencentYunSig) {
        this.tencentYunSig = tencentYunSig;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public int getIsFxUser() {
        return isFxUser;
    }

    public void setIsFxUser(int isFxUser) {
        this.isFxUser = isFxUser;
    }

    public int getFxLevel() {
        return fxLevel;
    }

    public void setFxLevel(int fxLevel) {
        this.fxLevel = fxLevel;
    }

    public long getLastFriendUid() {
        return lastFriendUid;
    }

    public void setLastFriendUid(long lastFriendUid) {
        this.lastFriendUid = lastFriendUid;
    }

    public int getFollowingNum() {
        return followingNum;
    }

    public void setFollowingNum(int followingNum) {
        this.followingNum = followingNum;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public int getIsFollowed() {
        return isFollowed;
    }

    public void setIsFollowed(int isFollowed) {
        this.isFollowed = isFollowed;
    }

    public double getBalance() {
        return balance;
    }

    /**
     * Stores the double as given, with no rounding or scaling. A value such as 0.1 + 0.2 keeps its
     * binary error and reads back as 0.30000000000000004.
     */
    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getBalanceNew() {
        return balanceNew;
    }

    public void setBalanceNew(String balanceNew) {
        this.balanceNew = balanceNew;
    }

    public double getFrozen() {
        return frozen;
    }

    public void setFrozen(double frozen) {
        this.frozen = frozen;
    }

    public double getFrozenNew() {
        return frozenNew;
    }

    public void setFrozenNew(double frozenNew) {
        this.frozenNew = frozenNew;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getCharge() {
        return charge;
    }

    public void setCharge(int charge) {
        this.charge = charge;
    }

    public int getStartingPrice() {
        return startingPrice;
    }

    public void setStartingPrice(int startingPrice) {
        this.startingPrice = startingPrice;
    }

    public int getStartingMinute() {
        return startingMinute;
    }

    public void setStartingMinute(int startingMinute) {
        this.startingMinute = startingMinute;
    }

    public String getFreeConsult() {
        return freeConsult;
    }

    public void setFreeConsult(String freeConsult) {
        this.freeConsult = freeConsult;
    }

    public int getAppointment() {
        return appointment;
    }

    public void setAppointment(int appointment) {
        this.appointment = appointment;
    }

    public int getOnlineState() {
        return onlineState;
    }

    public void setOnlineState(int onlineState) {
        this.onlineState = onlineState;
    }

    public int getOnlineSetState() {
        return onlineSetState;
    }

    public void setOnlineSetState(int onlineSetState) {
        this.onlineSetState = onlineSetState;
    }

    public long getLiveId() {
        return liveId;
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    public int getIsInteractiveLive() {
        return isInteractiveLive;
    }

    public void setIsInteractiveLive(int isInteractiveLive) {
        this.isInteractiveLive = isInteractiveLive;
    }

    public int getIsOldUser() {
        return isOldUser;
    }

    public void setIsOldUser(int isOldUser) {
        this.isOldUser = isOldUser;
    }

    public int getUnpaidBillOrderNum() {
        return unpaidBillOrderNum;
    }

    public void setUnpaidBillOrderNum(int unpaidBillOrderNum) {
        this.unpaidBillOrderNum = unpaidBillOrderNum;
    }

    public int getUnacceptedBillOrderNum() {
        return unacceptedBillOrderNum;
    }

    public void setUnacceptedBillOrderNum(int unacceptedBillOrderNum) {
        this.unacceptedBillOrderNum = unacceptedBillOrderNum;
    }

    public int getInProgressBillOrderNum() {
        return inProgressBillOrderNum;
    }

    public void setInProgressBillOrderNum(int inProgressBillOrderNum) {
        this.inProgressBillOrderNum = inProgressBillOrderNum;
    }

    public int getUncommentBillOrderNum() {
        return uncommentBillOrderNum;
    }

    public void setUncommentBillOrderNum(int uncommentBillOrderNum) {
        this.uncommentBillOrderNum = uncommentBillOrderNum;
    }

    public int getUnsettledBillOrderNum() {
        return unsettledBillOrderNum;
    }

    public void setUnsettledBillOrderNum(int unsettledBillOrderNum) {
        this.unsettledBillOrderNum = unsettledBillOrderNum;
    }

    public BillOrderInfo getBillOrder() {
        return billOrder;
    }

    public void setBillOrder(BillOrderInfo billOrder) {
        this.billOrder = billOrder;
    }

    public GuideInfo getGuidanceGroupDTO() {
        return guidanceGroupDTO;
    }

    public void setGuidanceGroupDTO(GuideInfo guidanceGroupDTO) {
        this.guidanceGroupDTO = guidanceGroupDTO;
    }

    /**
     * Returns the held RealNameAuth itself, so edits made through its setters change what this
     * User carries.
     */
    public RealNameAuth getRealNameAuth() {
        return realNameAuth;
    }

    public void setRealNameAuth(RealNameAuth realNameAuth) {
        this.realNameAuth = realNameAuth;
    }

    public List<String> getPictures() {
        return pictures;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later edits to that list show through
     * getPictures.
     */
    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }

    public List<PersonalDetails> getPersonalDataList() {
        return personalDataList;
    }

    public void setPersonalDataList(List<PersonalDetails> personalDataList) {
        this.personalDataList = personalDataList;
    }

    public List<PersonalShow> getPersonalShowList() {
        return personalShowList;
    }

    public void setPersonalShowList(List<PersonalShow> personalShowList) {
        this.personalShowList = personalShowList;
    }

    public List<UserRelationshipInfo> getUserRelationshipList() {
        return userRelationshipList;
    }

    public void setUserRelationshipList(List<UserRelationshipInfo> userRelationshipList) {
        this.userRelationshipList = userRelationshipList;
    }

    /**
     * Returns the held list, or null when none was set, so callers iterating it need a null check.
     */
    public List<Issue> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(List<Issue> answerList) {
        this.answerList = answerList;
    }
}
