package com.garritia.xb.bean;

import java.io.Serializable;

/**
 * 文字评论
 */
public class TextComment implements Serializable {
}
