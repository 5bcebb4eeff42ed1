/*
 * Both fields are read-only and null until filled. A caller should test alertMessage before it
 * reads lawyerList.
 */
package com.garritia.xb.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 发布问题的应答: 推荐的律师; alertMessage 不为空时问题没有发出(如余额不足)
 */
public class RecommendLawyerList implements Serializable {
    private String alertMessage;
    private List<User> lawyerList;

    public String getAlertMessage() {
        return alertMessage;
    }

    public List<User> getLawyerList() {
        return lawyerList;
    }
}
