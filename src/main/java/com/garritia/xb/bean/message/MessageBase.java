/*
 * Bundles one page of MessageModel entries with its paging fields, pageNum, pageTime and
 * totalCount, and the counters unReadNum, openFreeNum and openPayNum. The same object also carries
 * an Issue with issue-level values such as earnestMoneyAmount, issueCanAnswer, tip, professionId
 * and a customerService string. Every accessor stores or returns values unchanged; int fields read
 * 0 and references read null until set.
 */
package com.garritia.xb.bean.message;

import com.garritia.xb.bean.Issue;

import java.io.Serializable;
import java.util.List;

public class MessageBase implements Serializable {

    private int openFreeNum;
    private int openPayNum;
    private int unReadNum;
    private int pageNum;
    private long pageTime;
    private int totalCount;
    private List<MessageModel> messageList;

    /**
     * The field has the same name as its type. Where an expression is expected, Java resolves
     * Issue to this field, which is why the unqualified assignment in setIssue stores into it.
     */
    private Issue Issue;

    private String customerService;
    private int earnestMoneyAmount;
    /**
     * issueCanAnswer is an int rather than a boolean, and this class attaches no meaning to its
     * values.
     */
    private int issueCanAnswer;
    private String tip;
    private int professionId;

    public String getCustomerService() {
        return customerService;
    }

    public int getEarnestMoneyAmount() {
        return earnestMoneyAmount;
    }

    public Issue getIssue() {
        return Issue;
    }

    public int getIssueCanAnswer() {
        return issueCanAnswer;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that edits it changes this object's
     * list.
     */
    public List<MessageModel> getMessageList() {
        return messageList;
    }

    public int getOpenFreeNum() {
        return openFreeNum;
    }

    public int getOpenPayNum() {
        return openPayNum;
    }

    public int getPageNum() {
        return pageNum;
    }

    public long getPageTime() {
        return pageTime;
    }

    public int getProfessionId() {
        return professionId;
    }

    public String getTip() {
        return tip;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setCustomerService(String customerService) {
        this.customerService = customerService;
    }

    public void setEarnestMoneyAmount(int earnestMoneyAmount) {
        this.earnestMoneyAmount = earnestMoneyAmount;
    }

    public void setIssue(Issue issue) {
        Issue = issue;
    }

    public void setIssueCanAnswer(int issueCanAnswer) {
        this.issueCanAnswer = issueCanAnswer;
    }

    public void setMessageList(List<MessageModel> messageList) {
        this.messageList = messageList;
    }

    public void setOpenFreeNum(int openFreeNum) {
        this.openFreeNum = openFreeNum;
    }

    public void setOpenPayNum(int openPayNum) {
        this.openPayNum = openPayNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageTime(long pageTime) {
        this.pageTime = pageTime;
    }

    public void setProfessionId(int professionId) {
        this.professionId = professionId;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }
}
