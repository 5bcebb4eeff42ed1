/*
 * Mutable holder for texts and settings. Every field has a setter, but only readyToCallText,
 * firstRechargeMinLimitDWQW, appointmentBillEffectiveTime and structuredConfig1 have getters here.
 * The other values can be written into this object and serialized with it, but they cannot be read
 * back through its methods. Values are stored exactly as given, without any checks.
 */
package com.garritia.xb.bean;

import java.io.Serializable;

/**
 * 系统配置和结构化配置, 启动时从服务器加载后保存在本地
 */
public class ConfigBean implements Serializable {
    private String lawyerCallBackUserUserText;
    private String lawyerCallBackUserLawyerText;
    private String userCallLawyerWaiting;
    private String readyToCallText;
    /**
     * heartBeat is a long with no unit fixed by this class, and it stays 0 until setHeartBeat
     * runs.
     */
    private long heartBeat;
    private String usersig;
    private String sigName;
    private String justAskUserWithoutDataTips;
    private String justAskProfessionWithoutDataTips;
    private String dwqwInviteFriendLink;
    /**
     * An int that defaults to 0 until setFirstRechargeMinLimitDWQW stores a value.
     */
    private int firstRechargeMinLimitDWQW;
    private String aliCashOrderText;
    /**
     * Held as a String rather than a boolean, so any flag meaning depends on how callers compare
     * the text.
     */
    private String showFxPackageEntrance;
    /**
     * Also a String, so callers that need a number or a time must parse it themselves.
     */
    private String appointmentBillEffectiveTime;
    private String acceptBillOrderMsg;
    private String smartStudentTagName;
    /**
     * A single StructuredConfig1 rather than a list; the list form is the one held by
     * StructuredConfigBase1.
     */
    private StructuredConfig1 structuredConfig1;

    public void setLawyerCallBackUserUserText(String lawyerCallBackUserUserText) {
        this.lawyerCallBackUserUserText = lawyerCallBackUserUserText;
    }

    public void setLawyerCallBackUserLawyerText(String lawyerCallBackUserLawyerText) {
        this.lawyerCallBackUserLawyerText = lawyerCallBackUserLawyerText;
    }

    public void setUserCallLawyerWaiting(String userCallLawyerWaiting) {
        this.userCallLawyerWaiting = userCallLawyerWaiting;
    }

    public String getReadyToCallText() {
        return readyToCallText;
    }

    public void setReadyToCallText(String readyToCallText) {
        this.readyToCallText = readyToCallText;
    }

    public void setHeartBeat(long heartBeat) {
        this.heartBeat = heartBeat;
    }

    public void setUsersig(String usersig) {
        this.usersig = usersig;
    }

    public void setSigName(String sigName) {
        this.sigName = sigName;
    }

    public void setJustAskUserWithoutDataTips(String justAskUserWithoutDataTips) {
        this.justAskUserWithoutDataTips = justAskUserWithoutDataTips;
    }

    public void setJustAskProfessionWithoutDataTips(String justAskProfessionWithoutDataTips) {
        this.justAskProfessionWithoutDataTips = justAskProfessionWithoutDataTips;
    }

    public void setDwqwInviteFriendLink(String dwqwInviteFriendLink) {
        this.dwqwInviteFriendLink = dwqwInviteFriendLink;
    }

    public int getFirstRechargeMinLimitDWQW() {
        return firstRechargeMinLimitDWQW;
    }

    public void setFirstRechargeMinLimitDWQW(int firstRechargeMinLimitDWQW) {
        this.firstRechargeMinLimitDWQW = firstRechargeMinLimitDWQW;
    }

    public void setAliCashOrderText(String aliCashOrderText) {
        this.aliCashOrderText = aliCashOrderText;
    }

    public void setShowFxPackageEntrance(String showFxPackageEntrance) {
        this.showFxPackageEntrance = showFxPackageEntrance;
    }

    public String getAppointmentBillEffectiveTime() {
        return appointmentBillEffectiveTime;
    }

    public void setAppointmentBillEffectiveTime(String appointmentBillEffectiveTime) {
        this.appointmentBillEffectiveTime = appointmentBillEffectiveTime;
    }

    public void setAcceptBillOrderMsg(String acceptBillOrderMsg) {
        this.acceptBillOrderMsg = acceptBillOrderMsg;
    }

    public void setSmartStudentTagName(String smartStudentTagName) {
        this.smartStudentTagName = smartStudentTagName;
    }

    public StructuredConfig1 getStructuredConfig1() {
        return structuredConfig1;
    }

    /**
     * Stores the reference passed in, not a copy. Later changes to that object, such as setSelect,
     * show through getStructuredConfig1.
     */
    public void setStructuredConfig1(StructuredConfig1 structuredConfig1) {
        this.structuredConfig1 = structuredConfig1;
    }
}
