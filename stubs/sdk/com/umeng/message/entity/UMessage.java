/*
 * Plain stand-in for Umeng push's message (see com.umeng.message.PushAgent): the custom text and
 * the extra key-value pairs a push carries.
 */
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public String custom;
    public Map<String, String> extra = new HashMap<>();
}
