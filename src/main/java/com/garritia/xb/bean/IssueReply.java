package com.garritia.xb.bean;

import java.io.Serializable;

/**
 * 问题的补充
 */
public class IssueReply implements Serializable {
}
