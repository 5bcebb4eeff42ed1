/*
 * Models one row of a question detail list. type marks the row kind as 1 for question, 2 for
 * responder or 3 for recommended expert, but the class does not enforce which of issue, answerUser
 * or championUser is filled for each kind. Every field has a setter, so rows are assembled in
 * code, and answerNum carries a count alongside them.
 */
package com.garritia.xb.bean.question;

import com.garritia.xb.bean.Issue;
import com.garritia.xb.bean.User;

import java.io.Serializable;

/**
 * 问题详情页的一行: type 1 问题, 2 回应的用户, 3 推荐的专家
 */
public class QuestionInfo implements Serializable {
    private int type;
    private Issue issue;
    /**
     * first and last are independent flags, so a single row can have both set.
     */
    private boolean first;
    private boolean last;
    private int answerNum;
    private User answerUser;
    private User championUser;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Issue getIssue() {
        return issue;
    }

    public void setIssue(Issue issue) {
        this.issue = issue;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public int getAnswerNum() {
        return answerNum;
    }

    public void setAnswerNum(int answerNum) {
        this.answerNum = answerNum;
    }

    public User getAnswerUser() {
        return answerUser;
    }

    public void setAnswerUser(User answerUser) {
        this.answerUser = answerUser;
    }

    public User getChampionUser() {
        return championUser;
    }

    public void setChampionUser(User championUser) {
        this.championUser = championUser;
    }
}
