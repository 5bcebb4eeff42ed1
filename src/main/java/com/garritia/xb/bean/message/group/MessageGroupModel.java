package com.garritia.xb.bean.message.group;

import java.io.Serializable;

/**
 * 问题的最后一条会话记录
 */
public class MessageGroupModel implements Serializable {
}
